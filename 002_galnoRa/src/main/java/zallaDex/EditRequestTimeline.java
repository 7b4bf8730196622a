/*
 * Picks a deadline message from a fixed weekly schedule by day of week, time of day and edit type.
 * A builder fills a nested, insertion-ordered map once at class load: day sets hold time ranges,
 * and each range holds one message per edit type. getEditDeadline walks that map in build order,
 * returns the first match and turns the plus-two-hours marker into a clock time. main checks that
 * every minute of a week yields a message.
 */
package zallaDex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used for populating messages for dynamically scheduled edit-request deadlines, based on current system time.
 */
public class EditRequestTimeline {

	public enum EditType {
		PROCESSING,
		QA_EDITS,
		NON_RUSH
	}
	
	/**
	 * Each builder call attaches to the most recent day set and time range, so the calls must run
	 * in this order: day set, then range, then messages.
	 */
	private static final Map<Set<Integer>,Map<TimeRange,Map<EditType,String>>> schedule = 
		new TimelineBuilder()
			.addDays(Calendar.SUNDAY).addTimeRange("00:00-23:59")
				.addMessage(EditType.PROCESSING, "Monday Morning by 11 AM")
				.addMessage(EditType.QA_EDITS, "Monday by 2 PM")
				.addMessage(EditType.NON_RUSH, "Monday by 2 PM")
			
			
			.addDays(Calendar.MONDAY).addTimeRange("00:00-09:00")
				.addMessage(EditType.PROCESSING, "11 AM")
				.addMessage(EditType.QA_EDITS, "2 PM")
				.addMessage(EditType.NON_RUSH, "EOD")
				.addTimeRange("09:01-12:00")
					.addMessage(EditType.PROCESSING, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.QA_EDITS, "2 PM")
					.addMessage(EditType.NON_RUSH, "EOD")
				.addTimeRange("12:01-16:00")
					.addMessage(EditType.PROCESSING, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.QA_EDITS, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.NON_RUSH, "Tomorrow by 2 PM")
				.addTimeRange("16:01-23:59")
					.addMessage(EditType.PROCESSING, "Tomorrow morning by 11 AM")
					.addMessage(EditType.QA_EDITS, "Tomorrow by 2 PM")
					.addMessage(EditType.NON_RUSH, "Tomorrow by 2 PM")
					
					
			.addDays(Calendar.TUESDAY,Calendar.WEDNESDAY,Calendar.THURSDAY,Calendar.FRIDAY).addTimeRange("00:00-09:00")
				.addMessage(EditType.PROCESSING, "11 AM")
				.addMessage(EditType.QA_EDITS, "2 PM")
				.addMessage(EditType.NON_RUSH, "EOD")
				.addTimeRange("09:01-12:00")
					.addMessage(EditType.PROCESSING, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.QA_EDITS, "2 PM")
					.addMessage(EditType.NON_RUSH, "EOD")
				.addTimeRange("12:01-16:00")
					.addMessage(EditType.PROCESSING, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.QA_EDITS, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.NON_RUSH, "EOD")
				.addTimeRange("16:01-23:59")
					.addMessage(EditType.PROCESSING, "Tomorrow morning by 11 AM")
					.addMessage(EditType.QA_EDITS, "Tomorrow by 2 PM")
					.addMessage(EditType.NON_RUSH, "Tomorrow by 2 PM")
	
	
			.addDays(Calendar.SATURDAY).addTimeRange("00:00-09:00")
				.addMessage(EditType.PROCESSING, "11 AM")
				.addMessage(EditType.QA_EDITS, "2 PM")
				.addMessage(EditType.NON_RUSH, "EOD")
				.addTimeRange("09:01-12:00")
					.addMessage(EditType.PROCESSING, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.QA_EDITS, "2 PM")
					.addMessage(EditType.NON_RUSH, "EOD")
				.addTimeRange("12:01-15:00")
					.addMessage(EditType.PROCESSING, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.QA_EDITS, "_CURRENT_TIME_PLUS_TWO_HOURS_")
					.addMessage(EditType.NON_RUSH, "EOD")
				.addTimeRange("15:01-23:59")
					.addMessage(EditType.PROCESSING, "Monday Morning by 11 AM")
					.addMessage(EditType.QA_EDITS, "Monday by 2 PM")
					.addMessage(EditType.NON_RUSH, "Monday by 2 PM")
			.build();
	
	
	/**
	 * Returns the first non-empty message found in build order, or "N/A" when no day set holds the
	 * day or no range accepts the time. E.g. take a Monday at 10:30 that TimeRange places in the
	 * range built from "09:01-12:00": PROCESSING gets the marker, so two hours are added and a
	 * short time such as 12:30 PM is returned, formatted for the default locale.
	 */
	public static String getEditDeadline(Calendar currentTime, EditType editType) {
		// Cloned so that adding hours never moves the caller's Calendar.
		Calendar futureTime = (Calendar) currentTime.clone();
		int currentDayOfWeek = currentTime.get(Calendar.DAY_OF_WEEK);
		
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		
		//Lookup the timeline
		for (Set<Integer> daysOfWeek : schedule.keySet()) {
			if (daysOfWeek.contains(currentDayOfWeek)) {
				for (TimeRange timeOfDayRange : schedule.get(daysOfWeek).keySet()) {
					if (timeOfDayRange.isWithinRange(currentTime)) {
						
						//Return the scheduled deadline message
						String message = schedule.get(daysOfWeek).get(timeOfDayRange).get(editType);
						// An empty entry does not end the search; later ranges and day sets are
						// still tried.
						if (!TextUtils.isEmpty(message)) {
							
							//Check for special edit deadline strings like "SOME STRING IDENTIFIER" 
							if (message.equals("_CURRENT_TIME_PLUS_TWO_HOURS_")) {
								futureTime.add(Calendar.HOUR_OF_DAY, 2);
								message = timeFormat.format(futureTime.getTime());
							}
							else if (message.equals("_CURRENT_TIME_PLUS_THREE_HOURS_")) {
								futureTime.add(Calendar.HOUR_OF_DAY, 3);
								message = timeFormat.format(futureTime.getTime());
							}
							
							return message;
						}
					}
				}
			}
		}
		
		return "N/A";
	}
	
	/**
	 * Fills a LinkedHashMap through chained calls, so getEditDeadline sees day sets and ranges in
	 * the order they were added.
	 */
	private static class TimelineBuilder {
		
		private final Map<Set<Integer>,Map<TimeRange,Map<EditType,String>>> schedules = new LinkedHashMap<Set<Integer>,Map<TimeRange,Map<EditType,String>>>();
		
		/**
		 * Targets of later addTimeRange and addMessage calls; both are null until first set.
		 */
		private Set<Integer> currentDays;
		private TimeRange currentTimeRange;
		
		public TimelineBuilder() {
			
		}
		
		/**
		 * A day set equal to one added earlier replaces that set's ranges but keeps its original
		 * position.
		 */
		public TimelineBuilder addDays(Integer... daysOfWeek) {
			currentDays = new LinkedHashSet<Integer>(Arrays.asList(daysOfWeek));	
			schedules.put(currentDays, new LinkedHashMap<TimeRange,Map<EditType,String>>());
			return this;
		}
		
		/**
		 * If this runs before any addDays, the lookup finds no map for a null day set and the put
		 * throws NullPointerException.
		 */
		public TimelineBuilder addTimeRange(String timeRangeString) {
			currentTimeRange = new TimeRange(timeRangeString);
			schedules.get(currentDays).put(currentTimeRange, new LinkedHashMap<EditType,String>());
			return this;
		}
		
		/**
		 * A second message for the same edit type in one range overwrites the first.
		 */
		public TimelineBuilder addMessage(EditType editType, String message) {
			schedules.get(currentDays).get(currentTimeRange).put(editType, message);
			return this;
		}
		
		/**
		 * Hands back the builder's own map, not a copy.
		 */
		public Map<Set<Integer>,Map<TimeRange,Map<EditType,String>>> build() {
			return schedules;
		}
	}
	
	/**
	 * Steps one minute at a time from Sunday 00:00 until WEEK_OF_YEAR changes, printing the three
	 * messages for each minute, and throws as soon as any edit type gets "N/A".
	 */
	public static void main(String args[]) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		int currentWeek = cal.get(Calendar.WEEK_OF_YEAR);
		while (cal.get(Calendar.WEEK_OF_YEAR) == currentWeek) {
			
			List<String> messages = new ArrayList<String>();
			for (EditType editType : EditType.values()) {
				String deadlineMessage = getEditDeadline(cal, editType);
				if (deadlineMessage.equals("N/A")) {
					throw new Exception();
				}
				messages.add(deadlineMessage);
			}
			System.out.println(cal.getTime().toString() + " " + messages);
			
			cal.add(Calendar.MINUTE, 1);
		}
	}
	
}
