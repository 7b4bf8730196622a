package zallaDex;

/**
 * Exposure values and times in exiftool's print form.
 */
public class ExposureUtils {

	/**
	 * Sum of the exposure compensation and Canon's AEB bracket value, printed as exiftool prints
	 * such values ("0", "+1", "-2/3", "+4/3"); the compensation unchanged if either is unreadable.
	 */
	public static String combineExposureValues(String exposureCompensation, String aebBracketValue) {
		try {
			return formatExposureValue(parseExposureValue(exposureCompensation) + parseExposureValue(aebBracketValue));
		} catch (NumberFormatException e) {
			return exposureCompensation;
		}
	}

	/** "1/160", "0.4" or "2" in seconds; 0 when missing or unreadable. */
	public static float parseExposureTime(String exposureTime) {
		try {
			return parseExposureValue(exposureTime);
		} catch (RuntimeException e) {
			return 0f;
		}
	}

	/**
	 * "+2/3", "-2", "+1 1/3", "0.7": a signed sum of whole numbers, decimals and fractions.
	 * Throws NumberFormatException (NullPointerException for null) when unreadable.
	 */
	public static float parseExposureValue(String text) {
		String value = text.trim();
		float sign = 1f;
		if (value.startsWith("+") || value.startsWith("-")) {
			sign = value.startsWith("-") ? -1f : 1f;
			value = value.substring(1).trim();
		}
		float sum = 0f;
		for (String part : value.split("\\s+")) {
			int slash = part.indexOf('/');
			sum += slash < 0 ? Float.parseFloat(part)
				: Float.parseFloat(part.substring(0, slash)) / Float.parseFloat(part.substring(slash + 1));
		}
		return sign * sum;
	}

	// Whole numbers, halves and thirds as signed fractions, as exiftool's PrintFraction does.
	private static String formatExposureValue(float value) {
		int thirds = Math.round(value * 3);
		int halves = Math.round(value * 2);
		if (Math.abs(value) < 1e-4f) {
			return "0";
		} else if (Math.abs(value - Math.round(value)) < 1e-4f) {
			return String.format("%+d", Math.round(value));
		} else if (Math.abs(value * 2 - halves) < 1e-3f) {
			return String.format("%+d/2", halves);
		} else if (Math.abs(value * 3 - thirds) < 1e-3f) {
			return String.format("%+d/3", thirds);
		}
		return String.format("%+.3g", value);
	}
}
