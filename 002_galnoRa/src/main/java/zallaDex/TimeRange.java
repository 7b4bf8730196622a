package zallaDex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeRange {
    private final String start;
    private final String end;
    /**
     * Expects "HH:mm-HH:mm". Text without a hyphen throws when the second element is read.
     */
    public TimeRange(String range) {
        String[] x = range.split("-");
        start = x[0];
        end = x[1];
    }

    /**
     * Compares wall-clock minutes in Denver time, with both ends inclusive. Start and end are
     * placed on the tested day, so a range whose end is before its start never matches. An
     * unparseable bound prints the trace and returns false.
     */
    public boolean isWithinRange(Calendar cal) {
        TimeZone tz = TimeZone.getTimeZone("America/Denver");
        // Cloned so the caller's calendar keeps its own zone and fields.
        Calendar testCal = (Calendar) cal.clone();
        testCal.setTimeZone(tz);
        testCal.set(Calendar.SECOND, 0);
        testCal.set(Calendar.MILLISECOND, 0);

        DateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(tz);
        try {
            Calendar e = Calendar.getInstance();
            e.setTimeZone(tz);
            e.setTime(sdf.parse(start));
            e.set(Calendar.YEAR, testCal.get(Calendar.YEAR));
            e.set(Calendar.MONTH, testCal.get(Calendar.MONTH));
            e.set(Calendar.DAY_OF_MONTH, testCal.get(Calendar.DAY_OF_MONTH));
            Calendar l = Calendar.getInstance();
            l.setTimeZone(tz);
            l.setTime(sdf.parse(end));
            l.set(Calendar.YEAR, testCal.get(Calendar.YEAR));
            l.set(Calendar.MONTH, testCal.get(Calendar.MONTH));
            l.set(Calendar.DAY_OF_MONTH, testCal.get(Calendar.DAY_OF_MONTH));
            return !testCal.before(e) && !testCal.after(l);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
