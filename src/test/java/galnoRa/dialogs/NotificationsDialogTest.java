/*
 * Checks which pushed notifications the tagger shows: at start only those newer than the stored
 * timeOfLastPushNotification mark, from the Notifications menu all of them. After the start-up
 * window, the mark moves to the newest timestamp shown. closeNotifications reads the editor text
 * and disposes the dialog on the event thread.
 */
package galnoRa.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class NotificationsDialogTest
{
	@RegisterExtension
	final StandInFixture fixture = new StandInFixture();

	/** Waits for the notifications window, closes it and returns its text. */
	private String closeNotifications() throws Exception
	{
		NotificationsDialog dialog = StandInFixture.showing(NotificationsDialog.class);
		String text = StandInFixture.<JEditorPane>field(dialog, "editorPane").getText();
		SwingUtilities.invokeAndWait(dialog::dispose);
		return text;
	}

	@Test
	void atStartOnlyNewNotificationsShowAndHelpNotificationsShowsThemAll() throws Exception
	{
		// One notification is newer than the stored mark (…300000 > …200000) and one is older
		// (…100000), so only the first should show at start.
		Files.writeString(fixture.data.resolve("notifications.json"), "{\"taggerVersion\":\"3.35.2\",\"notifications\":["
			+ "{\"timestamp\":1700000300000,\"text\":\"Uploads resume tonight\"},"
			+ "{\"timestamp\":1700000100000,\"text\":\"Server maintenance Sunday, see https://status.example/?a=1&b=2.\"}]}");
		Properties settings = fixture.tagger.getSettings().getProperties();
		settings.setProperty("userEmail", "ann@example.com");
		settings.setProperty("timeOfLastPushNotification", "1700000200000");

		// Queued because the window it opens is taken and closed from the test thread by
		// closeNotifications.
		SwingUtilities.invokeLater(() -> fixture.tagger.showNotifications(false));
		String atStart = closeNotifications();
		assertTrue(atStart.contains("Uploads resume tonight") && !atStart.contains("Server maintenance"), atStart);
		// The mark can change after the window is shown, so this polls up to 50 times at 100 ms,
		// about five seconds, while it still holds the old value.
		for (int i = 0; i < 50 && settings.getProperty("timeOfLastPushNotification").equals("1700000200000"); i++)
		{
			Thread.sleep(100);
		}
		// The mark becomes the newest timestamp, not the current time.
		assertEquals("1700000300000", settings.getProperty("timeOfLastPushNotification"));

		fixture.clickMenu("Notifications");
		// a link opens the address as written, not its HTML text
		assertEquals(List.of("https://status.example/?a=1&b=2"), StandInFixture.field(StandInFixture.showing(NotificationsDialog.class), "linkTargets"));
		String all = closeNotifications();
		assertTrue(all.contains("Uploads resume tonight") && all.contains("Server maintenance Sunday"), all);
	}
}
