/*
 * Reads typed values out of a map of EXIF tag names to text values. Getters turn missing or
 * unparsable tags into "", 0 or -1, so the classifiers built on them (make checks, fisheye
 * detection, crop factor, borders) can run without null checks.
 */
package zallaDex;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExifUtils {
	/**
	 * Of the three lens tags, keeps the longest non-null value, and on equal length the earlier
	 * one; with none present it returns "".
	 */
	public static String getLensName(Map<String, String> exifTags)
	{
		List<String> fields = Arrays.asList("Lens", "LensID", "LensModel");
		String lens = "";

		for (String field : fields) {
			String value = exifTags.get(field);
			if (value != null && value.length() > lens.length()) {
				lens = value;
			}
		}

		return lens;
	}

	public static boolean isFisheye(Map<String, String> exifTags)
	{
		String lens = getLensName(exifTags).toLowerCase();

		// This lens is never treated as a fisheye
		if (lens.equalsIgnoreCase("Sigma 8-16mm f/4.5-5.6 DC HSM")) {
			return false;
		}

		// getFocalLength and getScaleFactor35mm both give 0 when their tag is missing or unusable.
		float focalLength = getFocalLength(exifTags);
		float cropFactor = getScaleFactor35mm(exifTags);
		// && binds tighter than ||. Example for the focal test: 8 mm with a scale factor of 1.5
		// gives 12, which passes because 12 <= 13. A missing scale factor reads as 0, so any
		// nonzero focal length up to 8 mm passes.
		return lens.contains("fish") && lens.contains("eye") ||
			lens.equals("unknown (173) 15mm") ||
			(focalLength != 0 && focalLength <= 8 && focalLength * cropFactor <= 13);
	}

	public static boolean isCircularFisheye(Map<String, String> exifTags)
	{
		String lens = getLensName(exifTags).toLowerCase();

		// This lens is never treated as a fisheye
		if (lens.equalsIgnoreCase("Sigma 8-16mm f/4.5-5.6 DC HSM")) {
			return false;
		}

		float focalLength = getFocalLength(exifTags);
		float cropFactor = getScaleFactor35mm(exifTags);
		// The second clause repeats isFisheye's focal-length test, so a short focal length counts
		// as circular even when the lens name lacks "circular".
		return isFisheye(exifTags) && lens.contains("circular") ||
			(focalLength != 0 && focalLength <= 8 && focalLength * cropFactor <= 13);
	}

	public static boolean isPentax(Map<String, String> exifTags)
	{
		return getMake(exifTags).toLowerCase().contains("pentax") || getModel(exifTags).toLowerCase().contains("pentax");
	}

	public static boolean isSupportedNikon(Map<String, String> exifTags)
	{
		// Upper-casing the model makes "Nikon D750" match the list entry "NIKON D750".
		return CameraConstants.NIKON_MODELS.contains(getModel(exifTags).toUpperCase());
	}

	public static boolean isCanon(Map<String, String> exifTags) {
		return getMake(exifTags).toLowerCase().contains("canon");
	}

	public static boolean isDji(Map<String, String> exifTags) {
		// Unlike the other make checks, this needs the whole Make value to be "dji", so "DJI Inc."
		// would fail it.
		return getMake(exifTags).equalsIgnoreCase("dji");
	}

	public static boolean isRicoh(Map<String, String> exifTags) {
		return getMake(exifTags).toLowerCase().contains("ricoh");
	}

	public static boolean isSony(Map<String, String> exifTags) {
		return getMake(exifTags).toLowerCase().contains("sony");
	}

	public static boolean isDrone(Map<String, String> exifTags) {
		String make = getMake(exifTags).toLowerCase();
		return isDji(exifTags) || make.contains("hasselblad") || make.contains("autel robotics") ||
			make.contains("parrot");
	}

	/**
	 * Whether the image width is exactly twice its height
	 */
	public static boolean isTwoToOneRatio(Map<String, String> exifTags)
	{
		int width = getImageWidth(exifTags);
		int height = getImageHeight(exifTags);
		// Requiring width > 0 stops a missing size, where both values are 0, from counting as 2:1.
		return (width > 0 && width == (2 * height));
	}

	public static String getProjectionType(Map<String, String> exifTags)
	{
		String projection = exifTags.get("ProjectionType");
		if (TextUtils.isEmpty(projection)) {
			return "";
		}

		return projection;
	}

	public static float getFocalLength(Map<String, String> exifTags) {
		float focalLength = TextUtils.toFloat(exifTags.get("FocalLength"));
		// Zero and negative values both become 0, which callers such as isFisheye treat as
		// unknown.
		if (focalLength <= 0) {
			focalLength = 0f;
		}

		return focalLength;
	}

	public static String getExposureCompensation(Map<String, String> exifTags) {
		String exposureValue = exifTags.get("ExposureCompensation");

		if (TextUtils.isEmpty(exposureValue)) {
			exposureValue = "+0";
		} else if (isCanon(exifTags)) {
			String bracketValue = exifTags.get("AEBBracketValue");
			if (!TextUtils.isEmpty(bracketValue)) {
				exposureValue = ExposureUtils.combineExposureValues(exposureValue, bracketValue);
			}
		}

		return exposureValue;
	}

	public static String getShutterSpeed(Map<String, String> exifTags) {
		String shutterSpeed = exifTags.get("ShutterSpeed");
		return TextUtils.isEmpty(shutterSpeed) ? "0" : shutterSpeed;
	}

	public static String getOrientation(Map<String, String> exifTags) {
		// CameraOrientation wins over the standard Orientation tag whenever it is non-empty.
		String value = exifTags.get("CameraOrientation");
		if (!TextUtils.isEmpty(value)) {
			return value;
		}

		value = exifTags.get("Orientation");

		return TextUtils.isEmpty(value) ? "" : value;
	}

	public static boolean isRotated90(Map<String, String> exifTags) {
		String orientation = getOrientation(exifTags);
		return orientation.equals("Rotate 90 CW") || orientation.equals("Rotate 270 CW");
	}

	public static String getMake(Map<String, String> exifTags) {
		String make = exifTags.get("Make");
		return TextUtils.isEmpty(make) ? "" : make;
	}

	public static String getModel(Map<String, String> exifTags) {
		String model = exifTags.get("Model");
		return TextUtils.isEmpty(model) ? "" : model;
	}

	public static float getScaleFactor35mm(Map<String, String> exifTags) {
		float cropFactor = 0f;

		try {
			// Float.parseFloat throws on a missing tag as well as on bad text, and both cases
			// leave 0.
			cropFactor = Float.parseFloat(exifTags.get("ScaleFactor35efl"));
		} catch (Exception e) {}

		return cropFactor;
	}

	public static float getApsCropFactor(Map<String, String> exifTags) {
		float cropFactor = 1f;

		String text = exifTags.get("APS-CSizeCapture");
		// With APS-C capture set to "on", the factor is 1.5.
		if (!TextUtils.isEmpty(text) && text.toLowerCase().equals("on")) {
			cropFactor = 1.5f;
		}

		text = exifTags.get("CropHiSpeed");
		if (!TextUtils.isEmpty(text)) {
			// When the pattern matches and all four numbers parse, the result replaces the APS-C
			// value.
			Pattern format = Pattern.compile("(\\d+)x(\\d+) cropped to (\\d+)x(\\d+)");
			Matcher matcher = format.matcher(text);

			if (matcher.find()) {
				try {
					float origWidth = Integer.parseInt(matcher.group(1));
					float origHeight = Integer.parseInt(matcher.group(2));
					float cropWidth = Integer.parseInt(matcher.group(3));
					float cropHeight = Integer.parseInt(matcher.group(4));

					// The crop factor is the ratio of the two diagonals; for example "6000x4000
					// cropped to 4000x2667" gives sqrt(52000000/23112889), about 1.5. If a number
					// fails to parse, the earlier value stays.
					cropFactor = (float)Math.sqrt((origWidth*origWidth + origHeight*origHeight) /
						(cropWidth*cropWidth + cropHeight*cropHeight));
				} catch (Exception ex) {}
			}
		}

		return cropFactor;
	}

	// Returns the effective crop factor, usually it is the lens crop factor * the cropping from the APS-C sizing, unless
	// the camera is a Pentax in which case we use the scale factor from the EXIF tag
	public static float getEffectiveCropFactor(float databaseCropFactor, Map<String, String> exifTags) {
		float exifCropFactor = getScaleFactor35mm(exifTags);
		// The Pentax scale factor is used only when it is positive; otherwise the caller's factor
		// is multiplied by the APS-C factor, for example 1.0 × 1.5 = 1.5.
		if (exifCropFactor > 0 && isPentax(exifTags)) {
			return exifCropFactor;
		}
		return databaseCropFactor * getApsCropFactor(exifTags);
	}

	public static int getPixelCount(Map<String, String> exifTags) {
		// A missing width or height gives 0 pixels.
		return getImageWidth(exifTags) * getImageHeight(exifTags);
	}

	public static int getImageWidth(Map<String, String> exifTags) {
		int width = 0;
		try {
			width = Integer.parseInt(exifTags.get("ImageWidth"));
		} catch (Exception ex) {}

		return width;
	}

	public static int getImageHeight(Map<String, String> exifTags) {
		int height = 0;
		try {
			height = Integer.parseInt(exifTags.get("ImageHeight"));
		} catch (Exception ex) {}

		return height;
	}

	public static float getVideoFrameRate(Map<String, String> exifTags)
	{
		float frameRate = 0f;
		try {
			frameRate = Float.parseFloat(exifTags.get("VideoFrameRate"));
		} catch (Exception ex) {}

		return frameRate;
	}

	public static String getCompressorName(Map<String, String> exifTags)
	{
		String compression = exifTags.get("CompressorName");
		return TextUtils.isEmpty(compression) ? "" : compression;
	}

	public static float getExposureTime(Map<String, String> exifTags) {
		return ExposureUtils.parseExposureTime(exifTags.get("ExposureTime"));
	}

	public static boolean isNikonD200OrSony(Map<String, String> exifTags) {
		return getModel(exifTags).equals("NIKON D200") || isSony(exifTags);
	}

	public static long getDateTimeOriginalMillis(Map<String, String> exifTags) {
		String dateTimeString = exifTags.get("DateTimeOriginal");
		if (dateTimeString == null) {
			return -1;
		}

		// Expects the EXIF form "yyyy:MM:dd HH:mm:ss"; any other shape returns -1 before parsing
		// begins.
		String[] dateTimeToken = dateTimeString.split(" ");
		if (dateTimeToken.length != 2) {
			return -1;
		}

		String[] dateToken = dateTimeToken[0].split(":");
		if (dateToken.length != 3) {
			return -1;
		}

		String[] timeToken = dateTimeToken[1].split(":");
		if (timeToken.length != 3) {
			return -1;
		}

		Calendar calendar = new GregorianCalendar();
		// clear zeroes every field, milliseconds included, so the result depends only on the
		// parsed values and the default time zone.
		calendar.clear();
		// Calendar months start at 0, hence the -1. Non-numeric parts throw NumberFormatException
		// to the caller, and a lenient calendar rolls over out-of-range values.
		calendar.set(Integer.parseInt(dateToken[0]),
			Integer.parseInt(dateToken[1]) - 1,
			Integer.parseInt(dateToken[2]),
			Integer.parseInt(timeToken[0]),
			Integer.parseInt(timeToken[1]),
			Integer.parseInt(timeToken[2]));

		return calendar.getTimeInMillis();
	}

	public static int getThumbnailBorderWidth(int thumbnailShortEdge, Map<String, String> exifTags) {
		int imageWidth = getImageWidth(exifTags);
		int imageHeight = getImageHeight(exifTags);

		int imageLongEdge = Math.max(imageWidth, imageHeight);
		int imageShortEdge = Math.min(imageWidth, imageHeight);

		int border = 0;
		if (thumbnailShortEdge < 120){
			border = 0;
		} else if (imageLongEdge > 0) {
			// Scales the image so its long edge is 160 and keeps the border only if the short edge
			// falls below 120. Example: 6000x4000 gives 106, so the border is max(8, 15/2 = 7) =
			// 8; 8000x2000 gives 40, so the border is 40.
			int shortEdge = 160*imageShortEdge/imageLongEdge;
			if (shortEdge < 120) {
				border = Math.max(8, (120-shortEdge+1)/2);
			}
		}

		return border;
	}

	public static int [] getPreviewImageBorders(Map<String, String> exifTags) {
		int [] border = new int[4];
		String borderString = exifTags.get("PreviewImageBorders");
		if (!TextUtils.isEmpty(borderString)) {
			String [] items = borderString.split(" ");
			// The array is filled only when there are exactly four space-separated values;
			// otherwise all four stay 0. Non-numeric items throw NumberFormatException.
			if (items.length == 4) {
				int i = 0;
				for (String stringValue : borderString.split(" ")) {
					border[i++] = Integer.parseInt(stringValue);
				}
			}
		}

		return border;
	}

	public static int getThumbnailImageSize(Map<String, String> exifTags) {
		int byteSize = 0;
		String byteSizeString = exifTags.get("ThumbnailImage");
		if (byteSizeString != null) {
			// Every digit in the text is kept and joined, so "12345 bytes" gives 12345, but other
			// digits in the value would be merged into the number.
			byteSizeString = byteSizeString.replaceAll("\\D", "");	// parse out all non-digits
			if (!TextUtils.isEmpty(byteSizeString)) {
				byteSize = Integer.parseInt(byteSizeString);
			}
		}
		return byteSize;
	}

	public static int getPreviewImageSize(Map<String, String> exifTags) {
		int byteSize = 0;
		String byteSizeString = exifTags.get("PreviewImage");
		if (byteSizeString != null) {
			byteSizeString = byteSizeString.replaceAll("\\D", "");	// parse out all non-digits
			if (!TextUtils.isEmpty(byteSizeString)) {
				byteSize = Integer.parseInt(byteSizeString);
			}
		}
		return byteSize;
	}

	public static boolean isDualLensFisheyeJpeg(File file, Map<String, String> exifTags) {
		// Matches only the lower-case extension "jpg", so ".jpeg" files fail. All three conditions
		// must hold.
		return TextUtils.getExtension(file).toLowerCase().equals("jpg") && UserTagProperties.getLensType(exifTags) ==
			CameraConstants.ProjectionType.DUAL_LENS_FISHEYE && isRicoh(exifTags);
	}

}
