/*
 * Runs one calendar synchronization as a Runnable. It reads the properties from the parent's
 * settings and passes them to CalendarSync.syncCalendars, logging any exception from the sync at
 * SEVERE instead of letting it escape the thread.
 */
package galnoRa.tasks;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;
import galnoRa.support.CalendarSync;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CalendarSyncTask implements Runnable {

    private static final Logger logger = Logger.getLogger("HDReal Tagger");  // Pointer to the Java style "logger" object

    GalnoRa tagger;

    public CalendarSyncTask(GalnoRa parent) {
        tagger = parent;
    }

    @Override
    public void run() {
        Properties properties = tagger.getSettings().getProperties();
        try {
            CalendarSync.syncCalendars(properties);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error syncing calendar: {0}", TextUtils.stackTraceToString(e));
        }
    }

}
