/*
 * Supplies one shared name list for address combos, kept in alphabetical order with District of
 * Columbia placed by its spelling, so a combo shows it sorted as given.
 */
package zallaDex;

/**
 * Declares only a static array, so callers read LibraryConstants.stateNames directly without
 * creating an instance.
 */
public class LibraryConstants {
	/** US states and the District of Columbia, for the address state combos. */
	public static final String[] stateNames = {
		"Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado", "Connecticut",
		"Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois",
		"Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts",
		"Michigan", "Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada",
		"New Hampshire", "New Jersey", "New Mexico", "New York", "North Carolina", "North Dakota",
		"Ohio", "Oklahoma", "Oregon", "Pennsylvania", "Rhode Island", "South Carolina",
		"South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington",
		"West Virginia", "Wisconsin", "Wyoming"
	};
}
