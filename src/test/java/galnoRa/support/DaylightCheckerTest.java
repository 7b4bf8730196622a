/*
 * Checks DaylightChecker.isNightTime against a rough sunrise and sunset worked out here for the
 * point listed for each of six US zones. The test sets the JVM default time zone to each zone in
 * turn and restores it at the end. Zones within 30 minutes of either event are skipped, since the
 * estimate is only good to a few minutes, and at least three of the six must still be checked.
 */
package galnoRa.support;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DaylightCheckerTest
{
	// Zone, then the point DaylightChecker keeps for the zone with that raw offset.
	private static final Object[][] ZONES = {
		{"America/New_York", 44.8149373, -66.9505618},
		{"America/Chicago", 35.9015774, -84.8616394},
		{"America/Denver", 44.3863886, -100.6988802},
		{"America/Los_Angeles", 41.993366, -114.042087},
		{"America/Anchorage", 55.9357135, -129.996333},
		{"Pacific/Honolulu", 19.517929, -154.807292},
	};

	// Rough sunrise (direction -1) or sunset (1), a few minutes' error, of the local day, from the
	// textbook approximations.
	private static long roughEvent(long now, ZoneId zone, double lat, double lon, int direction)
	{
		// The day is taken in the zone, so sunrise and sunset belong to the zone's current date.
		LocalDate day = Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
		int n = day.getDayOfYear();
		// Solar declination, where 23.44 is Earth's axial tilt and n + 10 counts days from about
		// the December solstice.
		double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (n + 10) / 365));
		double b = 2 * Math.PI * (n - 81) / 364;
		// Equation of time in minutes, the gap between solar and clock noon over the year.
		double eqTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		double phi = Math.toRadians(lat);
		// Hour angle at which the sun's centre is 0.833° below the horizon, covering refraction
		// and the sun's radius.
		double hourAngle = Math.toDegrees(Math.acos((Math.cos(Math.toRadians(90.833)) - Math.sin(phi) * Math.sin(decl))
				/ (Math.cos(phi) * Math.cos(decl))));
		// Solar noon in UTC minutes is 720 - 4·lon - eqTime, with four minutes per degree. For lon
		// -100.7, 720 + 402.8 gives about 1123 minutes, 18:43 UTC, before the equation of time.
		// The hour angle is subtracted for sunrise and added for sunset.
		double minutesUtc = 720 - 4 * lon - eqTime + direction * 4 * hourAngle;
		// Minutes past 1440 simply run into the next UTC day, which is right for western zones
		// whose sunset falls after UTC midnight.
		return day.toEpochDay() * 86400000L + (long) (minutesUtc * 60000);
	}

	@Test
	void nightIsBeforeTodaysSunriseAndAfterItsSunsetInTheMatchingZone()
	{
		TimeZone saved = TimeZone.getDefault();
		try
		{
			// This zone's offset of +5:30 matches none of the listed zones, so isNightTime must
			// return false.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			assertFalse(DaylightChecker.isNightTime(), "no listed zone has this offset");

			int checked = 0;
			for (Object[] zoneRow : ZONES)
			{
				ZoneId zone = ZoneId.of((String) zoneRow[0]);
				TimeZone.setDefault(TimeZone.getTimeZone(zone));
				long now = System.currentTimeMillis();
				long sunrise = roughEvent(now, zone, (Double) zoneRow[1], (Double) zoneRow[2], -1);
				long sunset = roughEvent(now, zone, (Double) zoneRow[1], (Double) zoneRow[2], 1);
				// Skip a zone whose sunrise or sunset is too close to call with the rough estimate.
				if (Math.abs(now - sunrise) > 30 * 60000L && Math.abs(now - sunset) > 30 * 60000L)
				{
					assertEquals(now < sunrise || now > sunset, DaylightChecker.isNightTime(), zoneRow[0] + " at " + Instant.ofEpochMilli(now));
					checked++;
				}
			}
			assertTrue(checked >= 3);
		} finally
		{
			TimeZone.setDefault(saved);
		}
	}
}
