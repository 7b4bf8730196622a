/*
 * Shared constant tables for the package: string arrays of recognised setting values, two lists of
 * order field names, the lens projection enum and the model list that ExifUtils.isSupportedNikon
 * matches against.
 */
package zallaDex;

import java.util.Arrays;
import java.util.List;

public class CameraConstants
{
	static public final String[] AUTO_MODES = new String[]{"Auto", "Auto1"};
	static public final String[] WHITE_BALANCE_VALUES = new String[]{"0", "0 0", "Red +0, Blue +0"};
	static public final String[] METERING_MODES = new String[]{"Evaluative", "Multi-segment", "ESP"};
	static public final String[] AVERAGE_METERING_MODES = new String[]{"Center-weighted average", "Average"};
	static public final String[] PICTURE_STYLES = new String[]{"Neutral", "0300NEUTRAL"};
	/**
	 * Each array is public and final, but only the reference is fixed, so any caller can still
	 * overwrite its elements.
	 */
	static public final String[] DEFAULT_SETTINGS = new String[]{
		"Off",
		"(none)",
		"n/a",
		"Standard",
		"0 (Normal)"
	};

	/**
	 * Holds thirty names: the nineteen in ORDER_FIELD_NAMES_BASE in the same order, followed by
	 * eleven per-image fields from exposureGroup to notes.
	 */
	static public final String[] ORDER_FIELD_NAMES = new String[] {
		"userFirstName",
		"userLastName",
		"userEmail",
		"timeZone",
		"sessionID",
		"shootID",
		"clientName",
		"propertyAddress",
		"propertyType",
		"imageNaming",
		"numberOrderedStills",
		"numberOrderedExteriorStills",
		"numberOrderedInteriorStills",
		"numberOrderedViewStills",
		"numberOrderedPanos",
		"numberOrderedAerialImages",
		"numberOrderedVideos",
		"numberOrderedWalkthroughVideos",
		"numberOrderedSubdivision",
		"exposureGroup",
		"space",
		"location",
		"floor",
		"unit",
		"timeOfDay",
		"numberPhotos",
		"importance",
		"isPotw",
		"isAerials",
		"notes",
	};

	/**
	 * Matches the first nineteen entries of ORDER_FIELD_NAMES exactly, so an edit to one list's
	 * shared part must be repeated in the other.
	 */
	static public final String[] ORDER_FIELD_NAMES_BASE = new String[] {
		"userFirstName",
		"userLastName",
		"userEmail",
		"timeZone",
		"sessionID",
		"shootID",
		"clientName",
		"propertyAddress",
		"propertyType",
		"imageNaming",
		"numberOrderedStills",
		"numberOrderedExteriorStills",
		"numberOrderedInteriorStills",
		"numberOrderedViewStills",
		"numberOrderedPanos",
		"numberOrderedAerialImages",
		"numberOrderedVideos",
		"numberOrderedWalkthroughVideos",
		"numberOrderedSubdivision",
	};

	// Lens projection types
	public enum ProjectionType {RECTILINEAR, DIAGONAL_FISHEYE, FULL_FRAME_FISHEYE,
		/**
		 * ExifUtils.isDualLensFisheyeJpeg compares against DUAL_LENS_FISHEYE, so renaming that
		 * constant changes that check.
		 */
		CIRCULAR_FISHEYE, DUAL_LENS_FISHEYE, CYLINDRICAL, EQUIRECTANGULAR}

	/**
	 * ExifUtils.isSupportedNikon looks up the upper-cased Model tag here by exact string equality,
	 * so a model is supported only if spelled exactly as listed. Arrays.asList gives a fixed-size
	 * list, so add or remove throws UnsupportedOperationException.
	 */
	static public final List<String> NIKON_MODELS = Arrays.asList("NIKON D750", "NIKON D500", "NIKON D810", "NIKON D850", "NIKON D7100", "NIKON D7200");
}
