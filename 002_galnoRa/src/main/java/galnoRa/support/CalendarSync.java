/*
 * Pulls a user's calendar events from a web service and turns the usable ones into numbered shoot
 * records written back into the given Properties. syncCalendars drives the flow:
 * fetchCalendarEvents downloads, decrypts and parses the event list, then each event with a
 * location, a description and a nonzero start time gets a TextProperties filled by applyLocation,
 * applyDescription and applyTraineeOverride in that order, so the trainee values replace anything
 * parsed from the description. The records are sorted by start time with ShootStartComparator and
 * stored as calendarShoot0 to calendarShootN-1, followed by numberCalendarShoots and timeZone.
 */
package galnoRa.support;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.common.base.Charsets;

import zallaDex.CalendarEventsOutput;
import zallaDex.DesCrypto;
import zallaDex.PropertyTypes;
import zallaDex.TextUtils;

import galnoRa.model.TextProperties;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarSync
{

	private final static Logger logger = Logger.getLogger("HDReal Tagger");

	/**
	 * Built once for the class and shared by every fetch.
	 */
	private final static HttpRequestFactory httpRequestFactory = new NetHttpTransport().createRequestFactory();

	/**
	 * Returns without touching properties when userEmail is empty; if the fetch throws, the
	 * exception propagates before any calendar key is written.
	 */
	public static void syncCalendars (Properties properties)
	throws Exception
	{

		String userEmail = (String)properties.get("userEmail");
		if (TextUtils.isEmpty(userEmail)) {
			return;
		}
		// Lowercased before logging and before it goes into the service query, so the service
		// always receives one form of the address.
		userEmail = userEmail.toLowerCase();

		logger.log(Level.INFO,"Syncing calendars for: {0}",userEmail);

		CalendarEventsOutput output = fetchCalendarEvents(userEmail);

		// Falls back to the JVM default zone when the service reports none; the chosen zone is
		// stored after the shoot entries.
		String timeZone = TimeZone.getDefault().getID();
		if (!TextUtils.isEmpty(output.timeZone)) {
			timeZone = output.timeZone;
		}

		List<TextProperties> infoList = new ArrayList<TextProperties>();
		for (CalendarEventsOutput.Event event : output.eventList) {

			TextProperties info = new TextProperties();

			// Events without a location or a description are dropped before anything is read from
			// them, and the TextProperties created above is discarded.
			if (TextUtils.isEmpty(event.location) || TextUtils.isEmpty(event.description)) {
				continue;
			}
			logger.log(Level.FINE,"Parsing event: {0}",event.summary);

			// A start time of zero counts as missing and drops the event; the end time is not
			// checked and is stored as it comes.
			if (event.startTimeInMillis == 0) {
				continue;
			}
			info.setValue("calendarInfoStartTime",Long.toString(event.startTimeInMillis));
			info.setValue("calendarInfoEndTime",Long.toString(event.endTimeInMillis));

			applyLocation(event.location,info);

			applyDescription(event.description,info);

			// Runs last so that, for trainee events, the fixed shoot ID and the trainee's name
			// replace the ID and client parsed from the description.
			applyTraineeOverride(event,info,properties);

			infoList.add(info);

		}

		// Ascending by start time, so calendarShoot0 is the earliest event and indexes follow this
		// order rather than the service's order.
		Collections.sort(infoList,new ShootStartComparator());

		int numberShoots = infoList.size();
		TextProperties info;
		// Only keys 0 to numberShoots-1 are written; higher-index keys left from an earlier,
		// longer run stay in properties, and numberCalendarShoots is what bounds the valid range.
		for (int i = 0; i < numberShoots; i++) {
			info = infoList.get(i);
			logger.log(Level.FINE,"Adding {0}: ID={1}, Address={2}",new Object[]{"calendarShoot"+i,info.getValue("calendarInfoShootId"),info.getValue("calendarInfoAddress")});
			properties.setProperty("calendarShoot"+i,info.toText());
		}
		properties.setProperty("numberCalendarShoots",Integer.toString(numberShoots));

		properties.setProperty("timeZone",timeZone);

	}

	private static void applyLocation (String location, TextProperties info) {
		info.setValue("calendarInfoAddress",TextUtils.normalizeText(location));
	}

	/**
	 * Sets the Daylight and 5:00 PM defaults first so matching lines can override them, then reads
	 * the description line by line. A "notes to photographer" line starts a notes block, and every
	 * following line is appended with a newline until a line beginning with upper-case "PROPERTY".
	 * For example, "Notes to photographer: Gate code", "Use side door", "PROPERTY TYPE: Condo"
	 * gives notes "Gate code\nUse side door", and the third line is still parsed as a property
	 * type because the block ends before the notes check.
	 */
	private static void applyDescription (String description, TextProperties info) {

		info.setValue("calendarInfoTimeOfDay","Daylight");
		info.setValue("calendarInfoDeadlineTime","5:00 PM");

		Scanner scanner = new Scanner(description);
		String line, notes;
		String lowerCaseLine;
		boolean belongsToNotes = false;
		while (scanner.hasNextLine()) {

			line = scanner.nextLine();

			// Only one leading pipe is removed, before both the case-sensitive and the lower-case
			// checks.
			if (line.startsWith("|")) {
				line = line.substring(1);
			}

			lowerCaseLine = line.toLowerCase();

			// This test is case-sensitive on the original line, so "Property type:" in mixed case
			// does not end a notes block and is appended to the notes.
			if (line.startsWith("PROPERTY")) {
				belongsToNotes = false;
			}

			if (belongsToNotes) {
				notes = info.getValue("calendarInfoNotes");
				if (!TextUtils.isEmpty(notes)) {
					notes += "\n";
				}
				notes += line;
				info.setValue("calendarInfoNotes",notes);
				continue;
			}

			// Matches with or without a colon; without one, valueAfterColon returns the whole
			// line, so the heading itself becomes the first notes line.
			if (lowerCaseLine.startsWith("notes to photographer")) {
				info.setValue("calendarInfoNotes",valueAfterColon(line));
				belongsToNotes = true;
				continue;
			}
			// The checks below are separate ifs, not else-ifs, so a line may set several keys, and
			// a later line with the same key overwrites an earlier one.
			if (lowerCaseLine.startsWith("property type:")) {
				info.setValue("calendarInfoPropertyType",matchPropertyType(valueAfterColon(line)));
			}
			if (lowerCaseLine.startsWith("stills:")) {
				info.setValue("calendarInfoNumberStills",extractNumber(valueAfterColon(line)));
			}
			if (lowerCaseLine.startsWith("exterior stills:")) {
				info.setValue("calendarInfoNumberExteriorStills",extractNumber(valueAfterColon(line)));
			}
			if (lowerCaseLine.startsWith("interior stills:")) {
				info.setValue("calendarInfoNumberInteriorStills",extractNumber(valueAfterColon(line)));
			}
			if (lowerCaseLine.startsWith("view stills:")) {
				info.setValue("calendarInfoNumberViewStills",extractNumber(valueAfterColon(line)));
			}
			if (lowerCaseLine.startsWith("panos:")) {
				info.setValue("calendarInfoNumberPanos",extractNumber(valueAfterColon(line)));
			}
			// Subdivision and neighborhood lines write the same key, and whichever appears last
			// wins.
			if (lowerCaseLine.startsWith("subdivision:") || lowerCaseLine.startsWith("neighborhood:")) {
				info.setValue("calendarInfoNumberSubdivision",extractNumber(valueAfterColon(line)));
			}
			if (lowerCaseLine.startsWith("aerial images:")) {
				info.setValue("calendarInfoNumberAerialImages",extractNumber(valueAfterColon(line)));
			}
			// The single space after the colon is part of the match, and the video count is always
			// set to the text "1".
			if (lowerCaseLine.startsWith("aerial video: yes")) {
				info.setValue("calendarInfoNumberAerialVideos","1");
			}
			if (lowerCaseLine.startsWith("walkthrough video: yes")) {
				info.setValue("calendarInfoHasWalkthroughVideo","true");
			}
			// Any "walkthrough video" line that mentions outdoor and contains ": yes" sets both
			// flags.
			if (lowerCaseLine.startsWith("walkthrough video") && lowerCaseLine.contains("outdoor") && lowerCaseLine.contains(": yes")) {
				info.setValue("calendarInfoHasWalkthroughVideo","true");
				info.setValue("calendarInfoHasWalkthroughOutdoors","true");
			}
			if (lowerCaseLine.startsWith("walkthrough video mutated tour: yes")) {
				info.setValue("calendarInfoHasWalkthroughVideo","true");
				info.setValue("calendarInfoHasMutatedWalkthrough","true");
			}
			if (lowerCaseLine.startsWith("virtuance floorplan: yes")) {
				info.setValue("calendarInfoHasVirtuanceFloorplan","true");
			}
			if (lowerCaseLine.startsWith("pre-market insidemaps: yes")) {
				info.setValue("calendarInfoStrictMinStills","true");
			}
			// Any package value containing "twili", ignoring case, switches the default Daylight
			// to Twilight.
			if (lowerCaseLine.startsWith("package:") && valueAfterColon(line).toLowerCase().contains("twili")) {
				info.setValue("calendarInfoTimeOfDay","Twilight");
			}
			if (lowerCaseLine.startsWith("client:")) {
				info.setValue("calendarInfoClient",parseClientName(valueAfterColon(line)));
			}
			if (lowerCaseLine.startsWith("deadline time:")) {
				info.setValue("calendarInfoDeadlineTime",valueAfterColon(line));
			}
			if (lowerCaseLine.startsWith("id:") || lowerCaseLine.startsWith("shoot id:")) {
				info.setValue("calendarInfoShootId",valueAfterColon(line));
			}

		}

	}

	/**
	 * Takes the text after the first colon, trims it and collapses runs of spaces; with no colon,
	 * indexOf gives -1 and the whole text is kept. Example: "Stills:  25   photos" becomes "25
	 * photos".
	 */
	private static String valueAfterColon (String text) {
		return text.substring(text.indexOf(':') + 1).trim().replaceAll(" +"," ");
	}

	/**
	 * Compares with spaces removed and case ignored, and returns the first entry of
	 * PropertyTypes.ALL whose compacted form occurs in the compacted text, so the order of ALL
	 * decides between several matches; returns an empty string when none match.
	 */
	private static String matchPropertyType (String text) {
		String match = "";
		for (String choice : PropertyTypes.ALL) {
			if (text.replaceAll(" +","").toLowerCase().contains(choice.replaceAll(" +","").toLowerCase())) {
				match = choice;
				break;
			}
		}
		return match;
	}

	/**
	 * Only a value containing a comma followed by a space is cut at its first comma: "Acme Realty,
	 * North" gives "Acme Realty", while "Acme,North" is kept whole.
	 */
	private static String parseClientName (String text) {
		String clientName = text;
		if (clientName.contains(", ")) {
			String[] parts = text.split(",");
			if (parts.length >= 1) {
				clientName = parts[0];
			}
		}
		return TextUtils.normalizeText(clientName);
	}

	/**
	 * Returns the first run of digits, e.g. "about 25-30" gives "25", or an empty string when the
	 * text has no digit.
	 */
	private static String extractNumber (String text) {
		String result = "";
		Pattern pattern = Pattern.compile("(\\d+)");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			result = matcher.group(1).trim();
		}
		return result;
	}

	/**
	 * For trainee events only, sets a fixed shoot ID and uses the user's first and last name as
	 * the client; a missing name property is concatenated as the text "null".
	 */
	private static void applyTraineeOverride (CalendarEventsOutput.Event event, TextProperties info, Properties properties) {
		if (event.isTraineeShoot) {
			info.setValue("calendarInfoShootId","123456");
			String traineeName = properties.getProperty("userFirstName")+" "+properties.getProperty("userLastName");
			info.setValue("calendarInfoClient",traineeName);
		}
	}

	/**
	 * Builds the GET URL from the configured "taggerCalendarEvents" service with the email
	 * URL-encoded, decrypts the response body as UTF-8 with DesCrypto, and parses the JSON into
	 * CalendarEventsOutput. Any status other than STATUS_OK is thrown as an Exception, so callers
	 * only ever receive an output with an OK status.
	 */
	private static CalendarEventsOutput fetchCalendarEvents (String userEmail)
	throws Exception
	{
		String urlString = TextUtils.getServiceUrl("taggerCalendarEvents", false) + "?email=" + URLEncoder.encode(userEmail,"UTF-8");

		HttpRequest httpRequest = httpRequestFactory.buildGetRequest(new GenericUrl(urlString));
		HttpResponse response = httpRequest.execute();
        String json = DesCrypto.decrypt(
			response.parseAsString(),
			"",
			Charsets.UTF_8
		);

		CalendarEventsOutput output = TextUtils.jsonMapper.fromJson(
			json,
			CalendarEventsOutput.class
		);

		if (!CalendarEventsOutput.STATUS_OK.equals(output.status)) {
			throw new Exception("CalendarEventsOutput status: "+output.status);
		}

		return output;
	}
	
	/**
	 * Raw Comparator that casts both arguments to TextProperties and orders them by
	 * calendarInfoStartTime parsed as a long, ascending; a missing or non-numeric start time
	 * throws NumberFormatException out of the sort.
	 */
	public static class ShootStartComparator implements Comparator
	{
		public int compareStartTimes (TextProperties info1, TextProperties info2) {
			Long time1 = Long.parseLong(info1.getValue("calendarInfoStartTime"));
			Long time2 = Long.parseLong(info2.getValue("calendarInfoStartTime"));
			return time1.compareTo(time2);
		}
		@Override
		public int compare (Object o1, Object o2) {
			return compareStartTimes((TextProperties)o1,(TextProperties)o2);
		}
	}
	
}
