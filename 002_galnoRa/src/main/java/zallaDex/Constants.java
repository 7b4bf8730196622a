package zallaDex;

public class Constants {
	/** The same array as PropertyTypes.ALL. */
	public static final String[] propertyTypes = PropertyTypes.ALL;
}
