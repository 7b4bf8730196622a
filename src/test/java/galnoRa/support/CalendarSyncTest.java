package galnoRa.support;

import static org.junit.jupiter.api.Assertions.*;

import galnoRa.model.TextProperties;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class CalendarSyncTest
{
	@TempDir
	Path data;

	StandInServer server;

	@BeforeEach
	void start() throws Exception
	{
		server = new StandInServer(data, 0, 0);
		System.setProperty("galnora.serviceBaseUrl", "http://127.0.0.1:" + server.getHttpPort() + "/");
	}

	@AfterEach
	void stop() throws Exception
	{
		server.stop();
	}

	@Test
	void theUsersShootsComeFromTheEncryptedCalendarReplyInStartOrder() throws Exception
	{
		long now = System.currentTimeMillis();
		Files.createDirectories(data.resolve("calendar"));
		Files.writeString(data.resolve("calendar/ann@example.com.json"), "{\"timeZone\":\"America/Denver\",\"eventList\":["
			+ "{\"summary\":\"late\",\"location\":\"9 Oak Ave, Denver\",\"description\":\"Client: Bay Homes\\nID: S-2\","
			+ "\"startTimeInMillis\":" + (now + 7200000) + "},"
			+ "{\"summary\":\"no address\",\"location\":\"\",\"description\":\"ID: S-3\",\"startTimeInMillis\":" + now + "},"
			+ "{\"summary\":\"early\",\"location\":\"12 Elm St, Denver\",\"description\":\"ID: S-1\\nPackage: twilight\","
			+ "\"startTimeInMillis\":" + (now + 3600000) + "}]}");
		Properties settings = new Properties();
		settings.setProperty("userEmail", "Ann@Example.com");

		CalendarSync.syncCalendars(settings);

		assertEquals("2", settings.getProperty("numberCalendarShoots"));
		assertEquals("America/Denver", settings.getProperty("timeZone"));
		TextProperties first = new TextProperties();
		first.load(settings.getProperty("calendarShoot0"));
		assertEquals("S-1", first.getValue("calendarInfoShootId"));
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

		assertEquals("0", settings.getProperty("numberCalendarShoots"));
	}
}
