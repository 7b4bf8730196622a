/*
 * Decides whether it is night now by matching the JVM's default time zone to one of six fixed
 * reference points. It computes sunrise and sunset for the current date at that point with
 * SolarCalculator and compares the current time against them. When no reference zone has the same
 * raw offset, isNightTime returns false without computing anything.
 */
package galnoRa.support;

import com.google.common.collect.ImmutableMap;

import zallaDex.GeoPoint;
import zallaDex.SolarCalculator;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DaylightChecker
{
	private static final Logger LOGGER = Logger.getLogger("HDReal Tagger");
	/**
	 * Keys are matched by raw UTC offset only, and the immutable map keeps insertion order, so if
	 * two keys share an offset the earlier entry is used.
	 */
	private static Map<TimeZone, GeoPoint> locations = ImmutableMap.<TimeZone, GeoPoint>builder()
		.put(TimeZone.getTimeZone("HST"), new GeoPoint(19.517929, -154.807292))
		.put(TimeZone.getTimeZone("US/Alaska"), new GeoPoint(55.9357135, -129.996333))
		.put(TimeZone.getTimeZone("PST"), new GeoPoint(41.993366, -114.042087))
		.put(TimeZone.getTimeZone("MST"), new GeoPoint(44.3863886, -100.6988802))
		.put(TimeZone.getTimeZone("CST"), new GeoPoint(35.9015774, -84.8616394))
		.put(TimeZone.getTimeZone("EST"), new GeoPoint(44.8149373, -66.9505618))
		.build();

	public static boolean isNightTime()
	{
		TimeZone mapTimeZone = findMatchingZone(TimeZone.getDefault());

		if (mapTimeZone != null) {
			GeoPoint geolocation = locations.get(mapTimeZone);
			SolarCalculator solarEvent = new SolarCalculator(new Date(), geolocation.getLatitude(), geolocation.getLongitude());
			// Night means after sunset or before sunrise, so the hours from midnight until sunrise
			// count as night as well as the evening.
			boolean isNight = System.currentTimeMillis() > solarEvent.sunset.time || System.currentTimeMillis() < solarEvent.sunrise.time;
			LOGGER.log(Level.FINE, "isNight={0}, TZ={1}, sunrise={2}, sunset={3}", new Object[]{isNight, mapTimeZone.getID(), solarEvent.sunrise.time, solarEvent.sunset.time});
			return isNight;
		}
		else {
			return false;
		}
	}

	// checks the specified timeZone against our list by comparing offsets
	private static TimeZone findMatchingZone(TimeZone localTimeZone)
	{
		for (TimeZone zone : locations.keySet()) {
			if (zone.getRawOffset() == localTimeZone.getRawOffset()) {
				return zone;
			}
		}

		return null;
	}
}
