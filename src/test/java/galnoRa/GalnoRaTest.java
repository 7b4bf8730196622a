/*
 * Drives the one main window that the fixture starts through main() and keeps for every test, so
 * each test makes its own session under a fresh folder and puts back, in a finally block, any
 * preference it changes. Photos come from makePhotos with EXIF set by exiftool, sessions are made
 * through the new-session dialog, and checks read both the window (on the event thread through
 * onEdt) and the files and UserComment tags on disk. Imports and tag writes run in the background,
 * so the tests wait on active imports, queued tags and the status label before each check.
 */
package galnoRa;

import static galnoRa.GalnoRaFixture.clickMenu;
import static galnoRa.GalnoRaFixture.closeMessage;
import static galnoRa.GalnoRaFixture.field;
import static galnoRa.GalnoRaFixture.findWindow;
import static galnoRa.GalnoRaFixture.makePhotos;
import static galnoRa.GalnoRaFixture.newSession;
import static galnoRa.GalnoRaFixture.onEdt;
import static galnoRa.GalnoRaFixture.shownText;
import static galnoRa.GalnoRaFixture.waitFor;
import static galnoRa.GalnoRaFixture.waitForPictures;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zallaDex.DesCrypto;
import zallaDex.ImageFileUtils;
import zallaDex.TextUtils;
import zallaDex.UserTagProperties;

import galnoRa.dialogs.DocumentationDialog;
import galnoRa.dialogs.EditSettingsDialog;
import galnoRa.dialogs.ExposureViewDialog;
import galnoRa.dialogs.ReleaseNotesDialog;
import galnoRa.dialogs.SessionDialog;
import galnoRa.model.Picture;
import galnoRa.support.SessionSettings;

import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the main window does, run as main() starts it, with photos made by exiftool.
 */
class GalnoRaTest
{
	/**
	 * A new folder for each test serves as the card and the session parent, so one test's photos
	 * never turn up in another test's import.
	 */
	@TempDir
	File work;

	private GalnoRa tagger;

	/**
	 * The window is shared, so the session the previous test left open stays loaded until this
	 * test makes or opens one of its own.
	 */
	@BeforeEach
	void start() throws Exception
	{
		tagger = GalnoRaFixture.start();
	}

	/**
	 * The suffix check is case-sensitive and matches only ".JPG", which leaves out
	 * session.settings and the Deleted folder; sorting makes the array comparable in a fixed
	 * order.
	 */
	private static String[] names(File folder)
	{
		String[] names = folder.list((dir, name) -> name.endsWith(".JPG"));
		Arrays.sort(names);
		return names;
	}

	/**
	 * The user name "Pat Lee" joins the first and last names that the fixture wrote to the
	 * preferences file before main() ran.
	 */
	@Test
	void startOpensTheWindowWithThePreferencesAndTheLog() throws Exception
	{
		assertTrue(onEdt(() -> tagger.isShowing()));
		assertEquals("Pat Lee", tagger.getUserName());
		assertEquals("File", onEdt(() -> tagger.getJMenuBar().getMenu(0).getText()));
		// The log file can appear after the window shows, so it is polled for rather than checked
		// once.
		waitFor(() -> new File(tagger.getDataDir(), "tagger0.xml").isFile());
		assertEquals("No Task", onEdt(() -> tagger.getStatusLabel().getText()));
	}

	/**
	 * makePhotos(card, 1, 2, 3) writes IMG_0001 to IMG_0006: the second bracket's times are 60 *
	 * (1 + 1) + e seconds, a minute after the first, so the list shows two entries of three
	 * exposures each.
	 */
	@Test
	void newSessionCopiesThePhotosAndGroupsTheBrackets() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 2, 3);
		File session = newSession(work, "Session A", new File(work, "card"), 6);

		// Copies get a five-digit prefix that starts at 00000, so the first photo becomes
		// 00000_IMG_0001.JPG.
		assertArrayEquals(new String[] {"00000_IMG_0001.JPG", "00001_IMG_0002.JPG", "00002_IMG_0003.JPG",
				"00003_IMG_0004.JPG", "00004_IMG_0005.JPG", "00005_IMG_0006.JPG"}, names(session));
		assertTrue(new File(session, "session.settings").isFile());
		assertTrue(tagger.sessionLoaded);
		assertEquals(2, (int) onEdt(() -> tagger.getPictureList().getModel().getSize()));
		Picture second = onEdt(() -> tagger.getPictureList().getModel().getElementAt(1));
		assertEquals(3, tagger.getBracket(second).size());
		assertEquals(2, second.getIndex());
	}

	/**
	 * The importance must be written into the files before startNewSession clears the window;
	 * otherwise reopening would show nothing to check.
	 */
	@Test
	void openSessionLoadsTheSavedSession() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 2, 3);
		File session = newSession(work, "Session B", new File(work, "card"), 6);
		onEdt(() ->
		{
			tagger.getPictureList().setSelectedIndex(1);
			tagger.assignImportance("Requested");
			return null;
		});
		waitFor(() -> tagger.getTaskManager().countQueuedTags() == 0);
		onEdt(() ->
		{
			tagger.startNewSession();
			return null;
		});
		assertEquals(0, tagger.getPictures().size());

		onEdt(() ->
		{
			tagger.openSession(session);
			return null;
		});
		waitForPictures(6);
		assertEquals("Session B", tagger.getSessionSettings().getProperties().getProperty("sessionID"));
		assertEquals(2, (int) onEdt(() -> tagger.getPictureList().getModel().getSize()));
		// the tags written into the files come back with the session
		Picture second = onEdt(() -> tagger.getPictureList().getModel().getElementAt(1));
		for (Picture exposure : tagger.getBracket(second))
		{
			assertEquals("Requested", exposure.getUserTag("importance"), exposure.getFile().getName());
		}
		// A bracket that was never tagged reads back as the empty string, not null.
		assertEquals("", onEdt(() -> tagger.getPictureList().getModel().getElementAt(0)).getUserTag("importance"));
	}

	/**
	 * The key is sent with the platform shortcut mask directly to the list, the way a key press
	 * reaches it.
	 */
	@Test
	void shortcutAInTheListMarksTheSelectedBracketAdditional() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 2, 3);
		newSession(work, "Session J", new File(work, "card"), 6);
		onEdt(() ->
		{
			JList<Picture> list = tagger.getPictureList();
			list.setSelectedIndex(1);
			list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), tagger.getShortcutMask(), KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		waitFor(() -> tagger.getTaskManager().countQueuedTags() == 0);

		// The selection is still only index 1, so the key marked the bracket and did not select
		// every entry.
		assertArrayEquals(new int[] {1}, onEdt(() -> tagger.getPictureList().getSelectedIndices()));
		List<File> files = new ArrayList<File>();
		for (Picture exposure : tagger.getBracket(onEdt(() -> tagger.getPictureList().getModel().getElementAt(1))))
		{
			files.add(exposure.getFile());
		}
		assertEquals(3, files.size());
		// The tags are read through the program's own exiftool and then decrypted and parsed,
		// which checks the stored form and not just the window's copy.
		for (Map<String, String> tags : tagger.getExifTool().getTagsFromFiles(files, Set.of("UserComment")).values())
		{
			UserTagProperties stored = new UserTagProperties();
			stored.load(DesCrypto.decrypt(tags.get("UserComment")));
			assertEquals("Additional", stored.getProperties().getProperty("importance"));
		}
	}

	/**
	 * card2 holds IMG_0004 to IMG_0006, at minute 4, plus a copy of IMG_0001. The import adds
	 * three files, not four, and the new ones continue the numbering, so the last is
	 * 00005_IMG_0006.JPG.
	 */
	@Test
	void importAddsNewPhotosAndSkipsThoseAlreadyInTheSession() throws Exception
	{
		makePhotos(new File(work, "card1"), 1, 1, 3);
		File session = newSession(work, "Session C", new File(work, "card1"), 3);
		makePhotos(new File(work, "card2"), 4, 1, 3);
		Files.copy(new File(work, "card1/IMG_0001.JPG").toPath(), new File(work, "card2/IMG_0001.JPG").toPath());

		onEdt(() ->
		{
			tagger.importPhotos(new File(work, "card2"));
			return null;
		});
		waitForPictures(6);
		assertEquals(6, names(session).length);
		assertTrue(new File(session, "00005_IMG_0006.JPG").isFile());
		// Minute 1 and minute 4 are far enough apart to fall into separate brackets, which gives
		// two list entries.
		assertEquals(2, (int) onEdt(() -> tagger.getPictureList().getModel().getSize()));
	}

	/**
	 * Deleting the first bracket moves its three files into Deleted with a "deleted_" prefix and
	 * leaves one list entry; undeleting restores the original name, 00000_IMG_0001.JPG.
	 */
	@Test
	void deletedBracketGoesToDeletedAndUndeleteBringsItBack() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 2, 3);
		File session = newSession(work, "Session D", new File(work, "card"), 6);

		onEdt(() ->
		{
			tagger.getPictureList().setSelectedIndex(0);
			tagger.deleteSelected();
			return null;
		});
		File deleted = new File(session, "Deleted");
		List<File> deletedFiles = TextUtils.listFiles(deleted, new ImageFileUtils.DeletedFileFilter(), false);
		assertEquals(3, deletedFiles.size());
		assertTrue(new File(deleted, "deleted_00000_IMG_0001.JPG").isFile());
		assertEquals(3, tagger.getPictures().size());
		assertEquals(1, (int) onEdt(() -> tagger.getPictureList().getModel().getSize()));

		onEdt(() ->
		{
			tagger.undeleteFiles(deletedFiles);
			return null;
		});
		waitForPictures(6);
		assertEquals(6, names(session).length);
		assertEquals("00000_IMG_0001.JPG", tagger.getPictures().get(0).getFile().getName());
		assertEquals(2, (int) onEdt(() -> tagger.getPictureList().getModel().getSize()));
	}

	/**
	 * A fourth .JPG that holds only text cannot be read. submitNewSession returns at once, so the
	 * test can close the message box that the import raises.
	 */
	@Test
	void aFileExiftoolCannotReadIsDropped() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 1, 3);
		Files.write(new File(work, "card/IMG_0009.JPG").toPath(), "not a picture".getBytes());

		GalnoRaFixture.submitNewSession(work, "Session E", new File(work, "card"));
		assertTrue(closeMessage().contains("Unable to read 1 image files."));
		waitForPictures(3);
		// The unreadable file would have been the fourth copy, 00003_; it must not be in the
		// session.
		assertFalse(new File(work, "Session E/00003_IMG_0009.JPG").exists());
		assertEquals(3, names(new File(work, "Session E")).length);
	}

	/**
	 * The session's parent is the card itself, so the export folder would sit inside the import
	 * folder; the dialog refuses and no folder is made.
	 */
	@Test
	void aSessionInsideTheImportFolderIsRefused() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 1, 3);

		GalnoRaFixture.submitNewSession(new File(work, "card"), "Session F", new File(work, "card"));
		assertTrue(closeMessage().contains("The export folder cannot be the same or a subfolder of"));
		assertFalse(new File(work, "card/Session F").exists());
	}

	/**
	 * Changing the session info saves it to session.settings and rewrites the tags of pictures
	 * already tagged, keeping their own tags.
	 */
	@Test
	void editedSessionInfoIsSavedAndTheTaggedPicturesRetagged() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 1, 3);
		File session = newSession(work, "Session G", new File(work, "card"), 3);
		onEdt(() ->
		{
			tagger.getPictureList().setSelectedIndex(0);
			tagger.assignImportance("Keep");
			return null;
		});
		waitFor(() -> tagger.getTaskManager().countQueuedTags() == 0);

		clickMenu("Edit", "Session Info/Comments");
		// clickMenu returns at once because the dialog is modal; findWindow then waits for it to
		// show.
		SessionDialog dialog = findWindow(SessionDialog.class);
		onEdt(() ->
		{
			((JTextField) field(dialog, "clientField")).setText("Harbor Homes");
			return null;
		});
		// OK is pressed with invokeLater so the test thread is not held if the click opens
		// something modal.
		SwingUtilities.invokeLater(((JButton) field(dialog, "okButton"))::doClick);
		waitFor(() -> !dialog.isDisplayable());
		// The settings are loaded again from the session folder to prove they reached the disk,
		// not just memory.
		SessionSettings saved = new SessionSettings();
		saved.load(session, tagger.getSettings().getProperties());
		assertEquals("Harbor Homes", saved.getProperties().getProperty("clientName"));

		waitFor(() -> tagger.getTaskManager().countQueuedTags() == 0);
		// The bracket's last file shows that the retag merged the new client name with the earlier
		// "Keep" importance.
		File file = new File(session, "00002_IMG_0003.JPG");
		String comment = tagger.getExifTool().getTagsFromFiles(List.of(file), Set.of("UserComment")).get(file).get("UserComment");
		UserTagProperties tags = new UserTagProperties();
		tags.load(DesCrypto.decrypt(comment));
		assertEquals("Harbor Homes", tags.getProperties().getProperty("clientName"));
		assertEquals("Keep", tags.getProperties().getProperty("importance"));
	}

	/**
	 * An order of 25 stills is set up and one upgrade box is ticked; pressing OK lists validation
	 * errors in a message, and the test checks only that the walkthrough-video count is not among
	 * them.
	 */
	@Test
	void theOutdoorsUpgradeAloneAddsTheWalkthroughVideoThatTheTotalOrderExpects() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 1, 3);
		newSession(work, "Session K", new File(work, "card"), 3);
		tagger.getSessionSettings().getProperties().setProperty("calendarOrder", "{\"numStills\":25}");
		tagger.getSessionSettings().getProperties().setProperty("numberOrderedStills", "25");
		tagger.getSettings().getProperties().setProperty("userEmail", "pat@studio.example");  // onsite upgrades show
		try
		{
			clickMenu("Edit", "Session Info/Comments");
			SessionDialog dialog = findWindow(SessionDialog.class);
			onEdt(() ->
			{
				((JCheckBox) field(dialog, "outdoorsCheck")).doClick();
				return null;
			});
			SwingUtilities.invokeLater(((JButton) field(dialog, "okButton"))::doClick);
			String errors = closeMessage();  // the fields this test leaves empty
			assertFalse(errors.contains("unexpected number of Walkthrough Videos"), errors);
			onEdt(() ->
			{
				// The dialog is closed here, after its error message has been read.
				dialog.dispose();
				return null;
			});
		} finally
		{
			// The window is shared, so the email is put back even when an assertion fails.
			tagger.getSettings().getProperties().setProperty("userEmail", "pat@photos.example");
		}
	}

	/**
	 * Closing Reset's confirmation without an answer must leave grouping by shutter timing on.
	 * Choosing similarity then turns it off, and the same six photos that make two brackets by
	 * timing come in as one entry.
	 */
	@Test
	void groupingChosenInEditSettingsAppliesToTheNextImport() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 2, 3);
		clickMenu("Edit", "Edit Settings");
		EditSettingsDialog dialog = findWindow(EditSettingsDialog.class);
		try
		{
			// Reset's question closed without an answer resets nothing
			SwingUtilities.invokeLater(((JButton) field(dialog, "resetButton"))::doClick);
			assertTrue(closeMessage().startsWith("Are you sure"));
			assertEquals("true", onEdt(() -> tagger.getSettings().getProperties().getProperty("groupExposuresByShutterTiming")));
			onEdt(() ->
			{
				((JRadioButton) field(dialog, "similarityRadio")).doClick();
				((JButton) field(dialog, "okButton")).doClick();
				return null;
			});
			assertEquals("false", tagger.getSettings().getProperties().getProperty("groupExposuresByShutterTiming"));
			assertFalse(tagger.isGroupingByShutterTiming());

			newSession(work, "Session H", new File(work, "card"), 6);
			assertEquals(1, (int) onEdt(() -> tagger.getPictureList().getModel().getSize()));
		} finally
		{
			// Only the preference is restored; later tests read grouping from it.
			tagger.getSettings().getProperties().setProperty("groupExposuresByShutterTiming", "true");
		}
	}

	@Test
	void exposureViewShowsTheBracketAndLargeViewTheSelection() throws Exception
	{
		makePhotos(new File(work, "card"), 1, 2, 3);
		newSession(work, "Session I", new File(work, "card"), 6);
		List<Picture> second = onEdt(() -> tagger.getBracket(tagger.getPictureList().getModel().getElementAt(1)));
		onEdt(() ->
		{
			tagger.getPictureList().setSelectedIndex(0);
			return null;
		});

		// Starting from index 0, next moves the view to the second bracket and selects index 1 in
		// the main list; next is then disabled because no bracket follows.
		clickMenu("View", "Exposure Sequence View");
		ExposureViewDialog bracketView = findWindow(ExposureViewDialog.class);
		List<Picture> shown = onEdt(() ->
		{
			((JButton) field(bracketView, "nextButton")).doClick();
			return viewed(bracketView);
		});
		assertEquals(second, shown);
		assertEquals(1, (int) onEdt(() -> tagger.getPictureList().getSelectedIndex()));
		assertFalse(onEdt(() -> ((JButton) field(bracketView, "nextButton")).isEnabled()));
		onEdt(() ->
		{
			bracketView.dispose();
			return null;
		});

		clickMenu("View", "Large View");
		ExposureViewDialog largeView = findWindow(ExposureViewDialog.class);
		// Large View shows only the selected entry, so it equals a one-element list.
		assertEquals(List.of(onEdt(() -> tagger.getPictureList().getSelectedValue())), onEdt(() -> viewed(largeView)));
		onEdt(() ->
		{
			// resized after the selection is gone (as after Delete)
			tagger.getPictureList().clearSelection();
			// Two resizes with no selection. dispatchEvent runs the handler at once, so any
			// exception it throws fails onEdt and the test.
			for (int i = 1; i <= 2; i++)
			{
				largeView.setSize(largeView.getWidth() + 20, largeView.getHeight());
				largeView.dispatchEvent(new ComponentEvent(largeView, ComponentEvent.COMPONENT_RESIZED));
			}
			largeView.dispose();
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Picture> viewed(ExposureViewDialog dialog) throws Exception
	{
		// The dialog's private list is read through reflection and copied into a List, so
		// assertEquals compares the pictures one by one.
		ListModel<Picture> model = ((JList<Picture>) field(dialog, "pictureList")).getModel();
		List<Picture> list = new ArrayList<Picture>();
		for (int i = 0; i < model.getSize(); i++)
		{
			list.add(model.getElementAt(i));
		}
		return list;
	}

	@Test
	void documentationAndReleaseNotesShowTheirHtml() throws Exception
	{
		// The fixture saved version 3.35.1, so main() updated it to 3.35.2 and showed these notes;
		// the fixture captured their text and closed the dialog.
		assertTrue(GalnoRaFixture.releaseNotesAtStart.contains("The following update has been installed"));
		assertTrue(GalnoRaFixture.releaseNotesAtStart.contains("Version 3.35.2"));
		assertEquals("3.35.2", tagger.getSettings().getProperties().getProperty("version"));

		clickMenu("Help", "Documentation");
		DocumentationDialog documentation = findWindow(DocumentationDialog.class);
		assertTrue(shownText(documentation).contains("Session Info/Comments"));
		clickMenu("Help", "Release Notes");
		ReleaseNotesDialog notes = findWindow(ReleaseNotesDialog.class);
		String text = shownText(notes);
		assertTrue(text.contains("Tools > Error Check"));
		assertFalse(text.contains("File > Uploads"));
		onEdt(() ->
		{
			documentation.dispose();
			notes.dispose();
			return null;
		});
	}
}
