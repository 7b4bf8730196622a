/*
 * Exercises the main window's view sliders, photo filter and Tools > Error Check on sessions
 * imported from photos the fixture writes into a temporary folder. Each test starts the window
 * through the fixture, builds a session with makePhotos and newSession, and drives Swing on the
 * event thread through onEdt, polling with waitFor where work goes on elsewhere. tag types a still
 * and an importance into the tag editors and then waits for the task manager's tag queue to empty.
 * errorCheck deletes the old report, clicks the first Tools item and reads ErrorCheck.html back.
 * Tests that change the view or preferences put them back in finally blocks.
 */
package galnoRa;

import static galnoRa.GalnoRaFixture.exiftool;
import static galnoRa.GalnoRaFixture.makePhotos;
import static galnoRa.GalnoRaFixture.newSession;
import static galnoRa.GalnoRaFixture.onEdt;
import static galnoRa.GalnoRaFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galnoRa.dialogs.NotesToPhotographerDialog;
import galnoRa.model.Picture;
import galnoRa.support.SessionSettings;
import galnoRa.support.TaggerConstants.PhotoFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The view controls and Tools > Error Check of the main window, on sessions made through the
 * new-session dialog from photos written by exiftool.
 */
class ErrorCheckTest
{
	@TempDir
	File work;

	private GalnoRa tagger;

	@BeforeEach
	void start() throws Exception
	{
		tagger = GalnoRaFixture.start();
	}

	@Test
	void slidersResizeTheCellsAndShowTheExposureNearestTheBrightness() throws Exception
	{
		// One bracket of three photos, so newSession is told to expect 3 files.
		makePhotos(new File(work, "card"), 1, 1, 3);
		newSession(work, "View", new File(work, "card"), 3);
		List<JSlider> sliders = onEdt(() -> components(tagger.getContentPane(), JSlider.class));
		try
		{
			onEdt(() ->
			{
				sliders.get(0).setValue(50);
				// Brightness 0 shows the bracket's darkest exposure, the first file; at 100 the
				// third file, 00002, is shown instead.
				sliders.get(1).setValue(0);
				return null;
			});
			assertEquals("50", tagger.getSettings().getProperties().getProperty("displayedScale"));
			assertEquals(30 + 80, (int) onEdt(() -> tagger.getPictureList().getCellBounds(0, 0).width));
			assertEquals("00000_IMG_0001.JPG", shown(0).getFile().getName());

			onEdt(() ->
			{
				sliders.get(1).setValue(100);
				return null;
			});
			assertEquals("00002_IMG_0003.JPG", shown(0).getFile().getName());
		} finally
		{
			onEdt(() ->
			{
				// Puts both sliders back at 100 and 60, because the scale is stored in the
				// preferences and the view settings would otherwise carry over.
				sliders.get(0).setValue(100);
				sliders.get(1).setValue(60);
				return null;
			});
		}
	}

	@Test
	void filterShowsTheBracketsItNames() throws Exception
	{
		// Three brackets of three photos each, 9 files, listed as brackets 1 to 3.
		makePhotos(new File(work, "card"), 1, 3, 3);
		newSession(work, "Filter", new File(work, "card"), 9);
		tag(0, "Requested");
		tag(1, "Keep");
		try
		{
			// Bracket 1 is Requested and bracket 2 is Keep, so only bracket 3 is untagged and only
			// bracket 1 passes the REQUESTED filter.
			assertEquals(List.of(3), filtered(PhotoFilter.UNTAGGED));
			assertEquals(List.of(1, 2), filtered(PhotoFilter.TAGGED));
			assertEquals(List.of(1), filtered(PhotoFilter.REQUESTED));
			assertEquals(List.of(1, 2, 3), filtered(PhotoFilter.ALL));
		} finally
		{
			onEdt(() ->
			{
				// The filter changes which brackets the window lists, so it is reset to ALL for
				// whatever runs next.
				tagger.setPhotoFilter(PhotoFilter.ALL);
				return null;
			});
		}
	}

	@Test
	void errorCheckReportsTheUntaggedBracketLinksToItAndPassesOnceTagged() throws Exception
	{
		// Two brackets with only the first tagged, so the check fails on the second.
		File session = checkableSession("Check", 2);
		tag(0, "Keep");

		String report = errorCheck(session);
		assertTrue(report.contains("FAILED"), report);
		assertTrue(report.contains("untagged photos"), report);
		// Read from the session saved on disk, which shows that the check also saved the session.
		long firstCheck = Long.parseLong(savedSession(session).getProperty("timeOfLastErrorCheck"));
		assertTrue(firstCheck > 0);

		// The link's text is the bracket number, its description the index of the file it selects
		Matcher link = Pattern.compile("href=\"(\\d+)\"[^>]*>\\s*2\\s*</a>").matcher(report);
		// Captures the href of the link whose text is 2; the hyperlink event below passes that
		// href as its description.
		assertTrue(link.find(), report);
		onEdt(() ->
		{
			// Selection starts at 0, so reaching index 1 shows that the link moved the selection
			// to the second bracket.
			tagger.getPictureList().setSelectedIndex(0);
			JEditorPane pane = components(tagger.getContentPane(), JEditorPane.class).get(0);
			pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, link.group(1)));
			return null;
		});
		assertEquals(1, (int) onEdt(() -> tagger.getPictureList().getSelectedIndex()));

		tag(1, "Keep");
		report = errorCheck(session);
		assertTrue(report.contains("PASSED"), report);
		assertFalse(report.contains("untagged"), report);
		// ">=" allows both checks to land on the same clock reading.
		assertTrue(Long.parseLong(savedSession(session).getProperty("timeOfLastErrorCheck")) >= firstCheck);
		assertTrue(new File(session, GalnoRa.COMMENTS_FILE_NAME).isFile());
	}

	@Test
	void onsiteCheckWaitsForTheNotesToBeAcknowledged() throws Exception
	{
		File session = checkableSession("Onsite", 1);
		tag(0, "Keep");
		tagger.getSessionSettings().getProperties().setProperty("numberOrderedStills", "5");
		Properties preferences = tagger.getSettings().getProperties();
		String email = preferences.getProperty("userEmail");
		// The preferences belong to the running window, so the email is changed for this test only
		// and restored in finally.
		preferences.setProperty("userEmail", "sam@studio.example");
		try
		{
			// Closed without acknowledging: the check stops there
			SwingUtilities.invokeLater(() -> errorCheckItem().doClick());
			NotesToPhotographerDialog unread = notesDialog();
			SwingUtilities.invokeLater(() -> unread.dispose());
			waitFor(() -> !notesShowing());
			// Closing the dialog unacknowledged still writes a report, and it says so.
			String report = onEdt(() -> new String(Files.readAllBytes(new File(session, "ErrorCheck.html").toPath()), StandardCharsets.UTF_8));
			assertTrue(report.contains("Notes to Photographer not acknowledged"), report);

			// Both boxes ticked and the notes scrolled to the end: the check runs
			SwingUtilities.invokeLater(() -> errorCheckItem().doClick());
			NotesToPhotographerDialog dialog = notesDialog();
			onEdt(() ->
			{
				for (JCheckBox box : components(dialog, JCheckBox.class))
				{
					box.setSelected(true);
				}
				JScrollBar bar = components(dialog, JScrollPane.class).get(0).getVerticalScrollBar();
				bar.setValue(bar.getMaximum());
				for (JButton button : components(dialog, JButton.class))
				{
					if (button.getText().equals("OK"))
					{
						button.doClick();
					}
				}
				return null;
			});
			waitFor(() -> !notesShowing());
			// Once acknowledged, the session records it, so the next check below runs through
			// onEdt without the dialog appearing again.
			assertEquals("true", tagger.getSessionSettings().getProperties().getProperty("hasDisplayedNotes"));
			report = errorCheck(session);
			assertFalse(report.contains("Notes to Photographer"), report);
			// One tagged still is reported against the minimum the check derives from the ordered
			// count of 5.
			assertTrue(report.contains("1 Stills total (expected min. 6)"), report);
			assertTrue(Long.parseLong(savedSession(session).getProperty("timeOfFirstErrorCheck")) > 0);
		} finally
		{
			preferences.setProperty("userEmail", email);
		}
	}

	/**
	 * Brackets of three photos with the orientation and lens the checks ask for
	 */
	private File checkableSession(String name, int brackets) throws Exception
	{
		List<File> files = makePhotos(new File(work, "card"), 1, brackets, 3);
		// A single exiftool call writes both tags into every file of the session.
		List<String> args = new ArrayList<String>(List.of("-Orientation=Horizontal (normal)", "-LensModel=EF16-35mm f/4L IS USM"));
		for (File file : files)
		{
			args.add(file.getPath());
		}
		exiftool(args.toArray(new String[0]));
		// The expected count is three files per bracket.
		return newSession(work, name, new File(work, "card"), 3 * brackets);
	}

	/** A still of the importance, as typed into the tag panel with Enter */
	private void tag(int index, String importance) throws Exception
	{
		onEdt(() ->
		{
			tagger.getPictureList().setSelectedIndex(index);
			// Selecting all first makes the new text replace the editor's old value, as typing
			// would.
			tagger.numberPhotosEditor.selectAllText();
			tagger.numberPhotosEditor.setTextWithColor("Still", Color.BLACK);
			tagger.importanceEditor.selectAllText();
			tagger.importanceEditor.setTextWithColor(importance, Color.BLACK);
			tagger.tagSelected(null);
			return null;
		});
		// Tags are queued on the task manager; waiting for an empty queue makes the next step see
		// the tag.
		waitFor(() -> tagger.getTaskManager().countQueuedTags() == 0);
	}

	private List<Integer> filtered(PhotoFilter filter) throws Exception
	{
		return onEdt(() ->
		{
			tagger.setPhotoFilter(filter);
			List<Integer> numbers = new ArrayList<Integer>();
			JList<Picture> list = tagger.getPictureList();
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				// One entry per listed bracket, so the result holds bracket numbers, not file
				// positions.
				numbers.add(list.getModel().getElementAt(i).getIndex());
			}
			return numbers;
		});
	}

	private Picture shown(int index) throws Exception
	{
		return onEdt(() -> tagger.getPictureList().getModel().getElementAt(index));
	}

	private JMenuItem errorCheckItem()
	{
		JMenu tools = tagger.getJMenuBar().getMenu(3);
		// Checks that menu 3 really is Tools, so a reordered menu bar fails here instead of
		// clicking some other item.
		assertEquals("Tools", tools.getText());
		return tools.getItem(0);
	}

	/** Runs Tools > Error Check and returns the report written into the session folder */
	private String errorCheck(File session) throws Exception
	{
		File file = new File(session, "ErrorCheck.html");
		// Deleting the old report first means the file read below can only be the one this check
		// wrote during the click.
		file.delete();
		onEdt(() ->
		{
			errorCheckItem().doClick();
			return null;
		});
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private Properties savedSession(File session) throws Exception
	{
		SessionSettings saved = new SessionSettings();
		// Loaded fresh from the session folder, so the values seen are those saved to disk, not
		// the window's copy in memory.
		saved.load(session, tagger.getSettings().getProperties());
		return saved.getProperties();
	}

	private static NotesToPhotographerDialog notesDialog() throws Exception
	{
		waitFor(() -> notesShowing());
		return onEdt(() ->
		{
			for (Window window : Window.getWindows())
			{
				if (window instanceof NotesToPhotographerDialog && window.isShowing())
				{
					return (NotesToPhotographerDialog) window;
				}
			}
			// Reached only if the dialog closed between the wait and this lookup.
			return null;
		});
	}

	private static boolean notesShowing()
	{
		for (Window window : Window.getWindows())
		{
			if (window instanceof NotesToPhotographerDialog && window.isShowing())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first through nested containers, so get(0) is the first match in component-tree order.
	 */
	private static <T> List<T> components(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
			{
				found.add(type.cast(component));
			}
			if (component instanceof Container)
			{
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}
}
