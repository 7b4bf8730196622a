package zallaDex;

import java.time.ZoneId;
import java.util.Date;

/**
 * Official sunrise and sunset (sun's centre 0.833 degrees below the horizon) after the NOAA solar
 * calculator, for the calendar day that the date falls on in the default time zone. Longitudes
 * are positive east; accurate to about a minute between the polar circles.
 */
public class SolarCalculator {

	private static final double ZENITH = 90.833;

	/** A moment of a solar event. */
	public static class SolarEvent {
		/** Epoch milliseconds. */
		public final long time;

		public SolarEvent(long time) {
			this.time = time;
		}
	}

	public final SolarEvent sunrise;
	public final SolarEvent sunset;

	public SolarCalculator(Date date, double latitude, double longitude) {
		long epochDay = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
		// First pass at local noon, second pass at the estimated event.
		double minutes = eventMinutesUtc(epochDay, 720 - 4 * longitude, latitude, longitude, -1);
		minutes = eventMinutesUtc(epochDay, minutes, latitude, longitude, -1);
		sunrise = new SolarEvent(Math.round((epochDay * 1440 + minutes) * 60000));
		minutes = eventMinutesUtc(epochDay, 720 - 4 * longitude, latitude, longitude, 1);
		minutes = eventMinutesUtc(epochDay, minutes, latitude, longitude, 1);
		sunset = new SolarEvent(Math.round((epochDay * 1440 + minutes) * 60000));
	}

	/**
	 * Sunrise (direction -1) or sunset (1) in minutes after 0h UTC of the day, with the sun's
	 * position taken at minutesUtc.
	 */
	private static double eventMinutesUtc(long epochDay, double minutesUtc, double latitude, double longitude, int direction) {
		double julianDay = epochDay + 2440587.5 + minutesUtc / 1440;
		double t = (julianDay - 2451545.0) / 36525;
		double meanLongitude = normalize(280.46646 + t * (36000.76983 + t * 0.0003032));
		CelestialPosition sun = sunPosition(t, meanLongitude);
		// Equation of time from the right ascension (Meeus 28.3, without nutation), in minutes.
		double equationOfTime = 4 * (normalize(meanLongitude - 0.0057183 - sun.rightAscension + 180) - 180);
		double lat = Math.toRadians(latitude);
		double dec = Math.toRadians(sun.declination);
		double cosHourAngle = Math.cos(Math.toRadians(ZENITH)) / (Math.cos(lat) * Math.cos(dec)) - Math.tan(lat) * Math.tan(dec);
		double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
		double solarNoon = 720 - 4 * longitude - equationOfTime;
		return solarNoon + direction * 4 * hourAngle;
	}

	/** Apparent declination and right ascension of the sun in degrees, t in Julian centuries. */
	private static CelestialPosition sunPosition(double t, double meanLongitude) {
		double meanAnomaly = Math.toRadians(357.52911 + t * (35999.05029 - 0.0001537 * t));
		double center = Math.sin(meanAnomaly) * (1.914602 - t * (0.004817 + 0.000014 * t))
			+ Math.sin(2 * meanAnomaly) * (0.019993 - 0.000101 * t)
			+ Math.sin(3 * meanAnomaly) * 0.000289;
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double apparentLongitude = Math.toRadians(meanLongitude + center - 0.00569 - 0.00478 * Math.sin(omega));
		double meanObliquity = 23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60;
		double obliquity = Math.toRadians(meanObliquity + 0.00256 * Math.cos(omega));
		double declination = Math.asin(Math.sin(obliquity) * Math.sin(apparentLongitude));
		double rightAscension = Math.atan2(Math.cos(obliquity) * Math.sin(apparentLongitude), Math.cos(apparentLongitude));
		return new CelestialPosition(Math.toDegrees(declination), normalize(Math.toDegrees(rightAscension)));
	}

	private static double normalize(double degrees) {
		return ((degrees % 360) + 360) % 360;
	}
}
