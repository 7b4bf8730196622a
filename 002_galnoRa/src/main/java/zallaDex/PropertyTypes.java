package zallaDex;

/**
 * The property types of the session form, the calendar import and the space category tables.
 */
public class PropertyTypes {
	public static final String[] ALL = {"Residential", "Office / Retail", "Industrial", "Multifamily", "VRM"};
}
