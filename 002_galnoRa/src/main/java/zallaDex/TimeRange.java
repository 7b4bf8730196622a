/*
 * Tests whether a calendar's clock time falls between two HH:mm bounds given as one string such as
 * "08:00-17:30", comparing on the same day in the America/Denver time zone.
 */
package zallaDex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeRange {
    private final String start;
    private final String end;
    public TimeRange(String range) {
        // The range needs a hyphen between two bounds; with none, reading bounds[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] bounds = range.split("-");
        start = bounds[0];
        end = bounds[1];
    }

    public boolean isWithinRange(Calendar cal) {
        TimeZone tz = TimeZone.getTimeZone("America/Denver");
        Calendar testCal = (Calendar) cal.clone();
        testCal.setTimeZone(tz);
        // Zeroing seconds and milliseconds makes a time such as 17:30:45 still count as inside a
        // range that ends at 17:30.
        testCal.set(Calendar.SECOND, 0);
        testCal.set(Calendar.MILLISECOND, 0);

        DateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(tz);
        try {
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeZone(tz);
            startCal.setTime(sdf.parse(start));
            // A parsed bound carries the epoch date, so the test date is copied onto each bound
            // before the comparison.
            startCal.set(Calendar.YEAR, testCal.get(Calendar.YEAR));
            startCal.set(Calendar.MONTH, testCal.get(Calendar.MONTH));
            startCal.set(Calendar.DAY_OF_MONTH, testCal.get(Calendar.DAY_OF_MONTH));
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeZone(tz);
            endCal.setTime(sdf.parse(end));
            endCal.set(Calendar.YEAR, testCal.get(Calendar.YEAR));
            endCal.set(Calendar.MONTH, testCal.get(Calendar.MONTH));
            endCal.set(Calendar.DAY_OF_MONTH, testCal.get(Calendar.DAY_OF_MONTH));
            // Both ends are inclusive. Since both bounds share one day, a range whose end is
            // earlier than its start, such as 22:00-06:00, matches no time.
            return !testCal.before(startCal) && !testCal.after(endCal);

        } catch (Exception e) {
            // A bound that does not parse as HH:mm prints its stack trace, and the method returns
            // false.
            e.printStackTrace();
        }
        return false;
    }
}
