/*
 * Verifies SessionSettings persistence. save writes an encrypted "session.settings" file into the
 * folder named by sessionDirPath, and load decrypts it from a given folder and merges in the
 * supplied user properties. After loading, sessionID comes from the folder name and version is
 * filled in. Every order field key is present even when the file predates some of them, as with
 * the file written directly through DesCrypto in the second test.
 */
package galnoRa.support;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zallaDex.CameraConstants;
import zallaDex.DesCrypto;

class SessionSettingsTest
{
	@TempDir
	File dir;

	/**
	 * These user properties are passed to load, and the first test expects userFirstName to be
	 * copied into the loaded settings.
	 */
	private Properties user()
	{
		Properties user = new Properties();
		user.setProperty("userFirstName", "Ann");
		user.setProperty("userLastName", "Lee");
		user.setProperty("userEmail", "ann@example.com");
		user.setProperty("timeZone", "UTC");
		return user;
	}

	@Test
	void sessionFolderIsSavedEncryptedAndLoadedBack()
	{
		File folder = new File(dir, "12ElmSt_A-17");
		folder.mkdir();
		SessionSettings session = new SessionSettings();
		session.getProperties().setProperty("sessionDirPath", folder.getPath());
		session.getProperties().setProperty("shootID", "A-17");
		session.save();

		File file = new File(folder, "session.settings");
		assertTrue(file.isFile());
		// The saved file must not contain the shoot ID as plain text, which shows that the content
		// is encrypted on disk.
		assertFalse(assertDoesNotThrow(() -> Files.readString(file.toPath())).contains("A-17"));

		SessionSettings loaded = new SessionSettings();
		loaded.load(folder, user());
		Properties properties = loaded.getProperties();
		assertEquals("A-17", properties.getProperty("shootID"));
		// sessionID was never set before saving, so load must derive it from the name of the
		// folder it reads.
		assertEquals("12ElmSt_A-17", properties.getProperty("sessionID"));
		assertEquals("3.35.2", properties.getProperty("version"));
		assertEquals("Ann", properties.getProperty("userFirstName"));
	}

	@Test
	void aSessionWrittenWithoutTheSubdivisionCountStillHasEveryOrderField() throws Exception
	{
		// sessions from before the subdivision count; ReadTask reads every ORDER_FIELD_NAMES_BASE key
		Properties old = new Properties();
		old.setProperty("shootID", "B-2");
		old.setProperty("numberOrderedStills", "25");
		// The old-style file is built by hand: the properties are stored as text, encrypted with
		// DesCrypto and written where load looks, without going through save.
		StringWriter text = new StringWriter();
		old.store(text, "");
		Files.writeString(new File(dir, "session.settings").toPath(), DesCrypto.encrypt(text.toString()));

		SessionSettings loaded = new SessionSettings();
		loaded.load(dir, user());
		assertEquals("25", loaded.getProperties().getProperty("numberOrderedStills"));
		for (String key : CameraConstants.ORDER_FIELD_NAMES_BASE)
		{
			assertNotNull(loaded.getProperties().getProperty(key), key);
		}
		// A key that is missing from the file comes back as an empty string, not null, so readers
		// of every order field get a value.
		assertEquals("", loaded.getProperties().getProperty("numberOrderedSubdivision"));
	}
}
