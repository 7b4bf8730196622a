/*
 * Tests CalendarSync and its use in SessionDialog, with each user's calendar stored as a JSON file
 * named after the address. syncCalendars writes the shoot count, the time zone and one
 * TextProperties text per shoot into the settings it is given. SessionDialog then offers those
 * shoots and fills its fields from the chosen one. Event times are set relative to the current
 * time, so the tests hold whenever they run.
 */
package galnoRa.support;

import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import galnoRa.dialogs.SessionDialog;
import galnoRa.model.CalendarOrder;
import galnoRa.model.TextProperties;
import java.nio.file.Files;
import java.util.Properties;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class CalendarSyncTest
{
	@RegisterExtension
	final StandInFixture fixture = new StandInFixture();

	/** Stores the user's calendar on the stand-in. */
	private void calendar(String email, String json) throws Exception
	{
		Files.createDirectories(fixture.data.resolve("calendar"));
		// The file name is the address as given, so callers pass it in lower case.
		Files.writeString(fixture.data.resolve("calendar/" + email + ".json"), json);
	}

	@Test
	void theUsersShootsComeFromTheEncryptedCalendarReplyInStartOrder() throws Exception
	{
		long now = System.currentTimeMillis();
		// Three events out of start order, at now+2h (S-2), now (S-3, no location) and now+1h
		// (S-1). The one without a location is dropped, leaving S-1 then S-2 as shoots 0 and 1.
		calendar("ann@example.com", "{\"timeZone\":\"America/Denver\",\"eventList\":["
			+ "{\"summary\":\"late\",\"location\":\"9 Oak Ave, Denver\",\"description\":\"Client: Bay Homes\\nID: S-2\","
			+ "\"startTimeInMillis\":" + (now + 7200000) + "},"
			+ "{\"summary\":\"no address\",\"location\":\"\",\"description\":\"ID: S-3\",\"startTimeInMillis\":" + now + "},"
			+ "{\"summary\":\"early\",\"location\":\"12 Elm St, Denver\",\"description\":\"ID: S-1\\nPackage: twilight\","
			+ "\"startTimeInMillis\":" + (now + 3600000) + "}]}");
		Properties settings = new Properties();
		// The address has capitals while the file name is lower case, so the lookup must ignore
		// case.
		settings.setProperty("userEmail", "Ann@Example.com");

		CalendarSync.syncCalendars(settings);

		assertEquals("2", settings.getProperty("numberCalendarShoots"));
		assertEquals("America/Denver", settings.getProperty("timeZone"));
		TextProperties first = new TextProperties();
		first.load(settings.getProperty("calendarShoot0"));
		assertEquals("S-1", first.getValue("calendarInfoShootId"));
		// "Package: twilight" in the description becomes the time of day "Twilight", with its
		// first letter raised.
		assertEquals("Twilight", first.getValue("calendarInfoTimeOfDay"));
		TextProperties second = new TextProperties();
		second.load(settings.getProperty("calendarShoot1"));
		assertEquals("S-2", second.getValue("calendarInfoShootId"));
		assertTrue(second.getValue("calendarInfoAddress").contains("9 Oak Ave"), second.getValue("calendarInfoAddress"));
	}

	@Test
	void aUserWithoutACalendarGetsNoShoots() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("userEmail", "bob@example.com");

		CalendarSync.syncCalendars(settings);

		// With no calendar file the count is written as "0" rather than left unset.
		assertEquals("0", settings.getProperty("numberCalendarShoots"));
	}

	@Test
	void anAuthorizedUserPicksTodaysShootWhenCreatingASession() throws Exception
	{
		long now = System.currentTimeMillis();
		// One shoot an hour from now and one 48 hours away; only the first should be offered as
		// today's.
		calendar("ann@studio.example", "{\"eventList\":["
			+ "{\"summary\":\"today\",\"location\":\"12 Elm St, Denver\",\"description\":\"Client: Bay Homes\\nID: S-1\\nStills: 25\","
			+ "\"startTimeInMillis\":" + (now + 3600000) + "},"
			+ "{\"summary\":\"in two days\",\"location\":\"9 Oak Ave, Denver\",\"description\":\"ID: S-2\","
			+ "\"startTimeInMillis\":" + (now + 48 * 3600000L) + "}]}");
		Properties settings = fixture.tagger.getSettings().getProperties();
		settings.setProperty("userEmail", "ann@studio.example");
		settings.setProperty("isRegisteredUser", "true");

		// The rescan syncs the calendar in the background, so the test polls up to 100 times at
		// 100 ms until the count reaches 2.
		fixture.tagger.getTaskManager().startRescan();
		for (int i = 0; i < 100 && !"2".equals(settings.getProperty("numberCalendarShoots")); i++)
		{
			Thread.sleep(100);
		}
		SessionDialog[] dialog = new SessionDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new SessionDialog(fixture.tagger, true, true));
		JComboBox<?> shoots = StandInFixture.field(dialog[0], "shootCombo");
		// Only today's shoot is listed, plus the "Other" entry.
		assertEquals(2, shoots.getItemCount());  // today's shoot and "Other"
		SwingUtilities.invokeAndWait(() -> shoots.setSelectedIndex(0));

		assertEquals("S-1", StandInFixture.<JTextField>field(dialog[0], "shootIdField").getText());
		assertEquals("Bay Homes", StandInFixture.<JTextField>field(dialog[0], "clientField").getText());
		assertTrue(StandInFixture.<JTextComponent>field(dialog[0], "addressArea").getText().contains("12 Elm St"));
		// "Stills: 25" in the event description becomes numStills in the dialog's CalendarOrder.
		assertEquals(25, StandInFixture.<CalendarOrder>field(dialog[0], "calendarOrder").numStills);
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
	}
}
