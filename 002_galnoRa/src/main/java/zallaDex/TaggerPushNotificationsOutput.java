/*
 * Holds the data for a push-notification response: a status string, a version string and a list of
 * timestamped texts.
 */
package zallaDex;

import java.util.ArrayList;
import java.util.List;

public class TaggerPushNotificationsOutput {
    public static final String STATUS_OK = "OK";
    public static final String STATUS_UNKNOWN_ERROR = "Unknown Error";

    public String status;
    public String taggerVersion;
    /**
     * Starts as an empty list, so callers can append without a null check.
     */
    public List<PushNotification> notifications = new ArrayList<>();

    public static class PushNotification {
        public long timestamp;
        public String text;
    }
}
