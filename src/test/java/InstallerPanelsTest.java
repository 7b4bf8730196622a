/*
 * Drives an installer example through its first panels with the user's home folder moved into a
 * temporary directory. Before each test, user.home is pointed at that directory, the installer is
 * built with its application folder inside it, and the first panel is shown; after each test, the
 * frame is disposed and the saved user.home and os.name are put back. The first panel is a
 * shortcut notice whose Cancel writes to installerErrors.log in the home folder. Next runs an
 * uninstall step that deletes preference files, appends the application folder to
 * CustomUninstaller's list and shows the third panel.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.valbeza.JExpress.Installer.CustomUninstaller;
import com.valbeza.util.PropertyList;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerPanelsTest
{
	@TempDir
	Path home;
	/**
	 * Saved here because the tests change JVM-wide system properties that would otherwise carry
	 * over into later tests.
	 */
	private final String userHome = System.getProperty("user.home");
	private final String osName = System.getProperty("os.name");
	private InstallerExample installer;

	@BeforeEach
	void startInstaller()
	{
		// Set before the installer is built, so the log and preference files it resolves from the
		// home folder land where the test looks.
		System.setProperty("user.home", home.toString());
		PropertyList properties = new PropertyList();
		properties.setProperty("applicationDirectory", home.resolve("HDReal Tagger").toString());
		installer = new InstallerExample(properties);
		installer.showPanel(0);
	}

	@AfterEach
	void restore()
	{
		installer.frame.dispose();
		System.setProperty("user.home", userHome);
		System.setProperty("os.name", osName);
	}

	@Test
	void shortcutNoticeShowsNextWithoutPreviousAndLogsCancel() throws Exception
	{
		Component label = ((ShortcutPanel) installer.currentPanel()).getComponent(0);
		assertEquals("A shortcut has been created on your desktop.", ((JLabel) label).getText());
		assertEquals("Next", installer.nextButton.getText());
		assertFalse(installer.previousButton.isEnabled());

		installer.cancelButton.doClick();
		assertEquals("User cancelled installation.", Files.readAllLines(home.resolve("installerErrors.log")).get(0));
	}

	@Test
	void uninstallOnMacDeletesBothPreferenceFilesAppendsTheAppFolderAndMovesOn() throws Exception
	{
		// Set before the click, so the uninstall takes its Mac path and also deletes the copy
		// under Library/Preferences.
		System.setProperty("os.name", "Mac OS X");
		Path homeFile = Files.createFile(home.resolve("hdrealTagger.preferences"));
		Path macFile = Files.createFile(Files.createDirectories(home.resolve("Library/Preferences")).resolve("hdrealTagger.preferences"));

		installer.nextButton.doClick();

		assertFalse(Files.exists(homeFile));
		assertFalse(Files.exists(macFile));
		assertEquals(home.resolve("HDReal Tagger").toString(), lastAppended());
		assertSame(installer.panels.get(2), installer.currentPanel());
	}

	@Test
	void uninstallOnMacWithoutLibraryPreferencesDeletesOnlyTheHomeFile() throws Exception
	{
		System.setProperty("os.name", "Mac OS X");
		Path homeFile = Files.createFile(home.resolve("hdrealTagger.preferences"));

		installer.nextButton.doClick();

		assertFalse(Files.exists(homeFile));
		// With no Library folder present, the Mac path must not create one while deleting.
		assertFalse(new File(home.toFile(), "Library").exists());
		assertEquals(home.resolve("HDReal Tagger").toString(), lastAppended());
		assertSame(installer.panels.get(2), installer.currentPanel());
	}

	@Test
	void uninstallElsewhereKeepsTheLibraryPreferencesCopy() throws Exception
	{
		System.setProperty("os.name", "Linux");
		Path homeFile = Files.createFile(home.resolve("hdrealTagger.preferences"));
		Path macFile = Files.createFile(Files.createDirectories(home.resolve("Library/Preferences")).resolve("hdrealTagger.preferences"));

		installer.nextButton.doClick();

		assertFalse(Files.exists(homeFile));
		// On other systems only the home-folder file goes; the Library/Preferences copy stays.
		assertTrue(Files.exists(macFile));
	}

	private static String lastAppended()
	{
		// The newest entry of the uninstaller's list of appended folders, which the step under
		// test has just added.
		return CustomUninstaller.getAppendedFolders().get(CustomUninstaller.getAppendedFolders().size() - 1);
	}
}
