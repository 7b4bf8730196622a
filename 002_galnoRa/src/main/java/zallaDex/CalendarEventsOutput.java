/*
 * Carries the result of a calendar query: a status string with two predefined values, a time zone
 * name, and events whose start and end are epoch milliseconds.
 */
package zallaDex;

import java.util.ArrayList;
import java.util.List;

public class CalendarEventsOutput {

	public static final String STATUS_OK = "OK";
	public static final String STATUS_UNKNOWN_ERROR = "Unknown Error";
	public String status;
	public String timeZone;
	/**
	 * Starts as an empty list, so it can be iterated without a null check unless it is reassigned.
	 */
	public List<Event> eventList = new ArrayList<Event>();
	
	public static class Event {
		public String summary;
		public String location;
		public String description;
		public boolean isWholeDay;
		public boolean isShoot;
		public boolean isTraineeShoot;
		public long startTimeInMillis;
		public long endTimeInMillis;
	}
}
