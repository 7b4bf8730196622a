/*
 * Builds a session folder by hand, with four JPEGs and settings that name two exposure groups,
 * opens it in a new window for each test, and drives the tag panel's editors on the event thread.
 * Text goes in through type() and is committed through the editor's "enter" action. Results are
 * read in three places: the UserComment that exiftool returns from each file (decrypted and parsed
 * by storedTags), the caption the list renderer draws for each bracket, and the editors' text and
 * colour. Tag writes are queued, so the tests wait for countQueuedTags to reach zero before
 * reading files.
 */
package galnoRa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zallaDex.ColorScheme;
import zallaDex.DesCrypto;

import galnoRa.model.Picture;
import galnoRa.support.AutoCompleteEditor;
import galnoRa.support.ExposureGroups;
import galnoRa.support.SessionSettings;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tagging through the main window's tag panel: two brackets of two photos, loaded as a session,
 * tags written by exiftool.
 */
class TagPanelTest
{
	@TempDir
	File session;

	private GalnoRa tagger;
	/**
	 * Kept in name order: indexes 0 and 1 form the first bracket, 2 and 3 the second.
	 */
	private final List<File> files = new ArrayList<File>();

	@BeforeEach
	void loadSession() throws Exception
	{
		for (int i = 0; i < 4; i++)
		{
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics graphics = image.getGraphics();
			// The red part is 0, 40, 80 and 120 for i = 0 to 3, so no two images are alike.
			graphics.setColor(new Color(40 * i, 100, 200));
			graphics.fillRect(0, 0, 64, 48);
			// For example, i = 2 gives 00002_IMG_0003.jpg.
			File file = new File(session, String.format("%05d_IMG_%04d.jpg", i, i + 1));
			ImageIO.write(image, "jpg", file);
			files.add(file);
		}
		SessionSettings settings = new SessionSettings();
		Properties properties = settings.getProperties();
		properties.setProperty("sessionDirPath", session.getPath());
		properties.setProperty("propertyType", "Residential");
		properties.setProperty("imageNaming", "By Space");
		// The photos carry no EXIF times, so the brackets come only from these two groups stored
		// in the settings.
		ExposureGroups.writeExposureGroups(Arrays.asList(ExposureGroups.joinFileNames(new File[] {files.get(0), files.get(1)}),
				ExposureGroups.joinFileNames(new File[] {files.get(2), files.get(3)})), properties);
		settings.save();
		SwingUtilities.invokeAndWait(() ->
		{
			tagger = new GalnoRa();
			tagger.openSession(session);
		});
		waitFor(() -> tagger.getPictures().size() == 4 && tagger.getTaskManager().countActiveImports() == 0);
		// the load's last view refresh reaches the window later, with its "No Task"
		SwingUtilities.invokeAndWait(() -> {});
		waitFor(() -> "No Task".equals(tagger.getStatusLabel().getText()));
		SwingUtilities.invokeAndWait(() -> tagger.refreshView());
	}

	@AfterEach
	void close() throws Exception
	{
		// Disposing every window also closes message boxes, such as the one a failed write shows,
		// so the next test's window is the only one open.
		SwingUtilities.invokeAndWait(() ->
		{
			for (Window window : Window.getWindows())
			{
				window.dispose();
			}
		});
	}

	/**
	 * One Enter in the space editor commits both the space and the location typed into the two
	 * editors, plus the bracket's exposure group.
	 */
	@Test
	void enterWritesTheEditorsIntoTheSelectedBracket() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			tagger.getPictureList().setSelectedIndex(0);
			type(tagger.spaceEditor, "Kitchen");
			type(tagger.locationEditor, "Interior");
			pressEnter(tagger.spaceEditor);
		});
		waitFor(() -> tagger.getTaskManager().countQueuedTags() == 0);

		for (File file : files.subList(0, 2))
		{
			Properties stored = storedTags(file);
			assertEquals("Kitchen", stored.getProperty("space"));
			assertEquals("Interior", stored.getProperty("location"));
			assertEquals(ExposureGroups.joinFileNames(new File[] {files.get(0), files.get(1)}), stored.getProperty("exposureGroup"));
		}
		// The other bracket's file has no UserComment, so storedTags returns empty properties.
		assertTrue(storedTags(files.get(2)).isEmpty());
		SwingUtilities.invokeAndWait(() ->
		{
			assertEquals("Kitchen", caption(0).getText());
			assertEquals("untagged", caption(1).getText());
			assertEquals(Color.BLUE, tagger.spaceEditor.getTextColor());
		});
		assertTrue(Long.parseLong(tagger.getSessionSettings().getProperties().getProperty("timeOfLastSessionChange")) > 0);
	}

	/**
	 * Index 1 is the second bracket, so file 3 must carry all three tags.
	 */
	@Test
	void importanceAndPictureOfTheWeek() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			tagger.getPictureList().setSelectedIndex(1);
			type(tagger.spaceEditor, "Kitchen");
			pressEnter(tagger.spaceEditor);
			tagger.assignImportance("Requested");
			tagger.nominatePotw();
		});
		waitFor(() -> tagger.getTaskManager().countQueuedTags() == 0);

		Properties stored = storedTags(files.get(3));
		assertEquals("Kitchen", stored.getProperty("space"));
		assertEquals("Requested", stored.getProperty("importance"));
		assertEquals("true", stored.getProperty("isPotw"));
		SwingUtilities.invokeAndWait(() ->
		{
			assertEquals(ColorScheme.POTW_COLOR, caption(1).getForeground());
			assertEquals("Requested", tagger.importanceEditor.getText());
			// The other bracket has no importance, so the two together show "various"
			tagger.getPictureList().setSelectionInterval(0, 1);
			tagger.getTagPanel().refresh();
			assertEquals("various", tagger.importanceEditor.getText());
			assertEquals(Color.RED, tagger.importanceEditor.getTextColor());
		});
	}

	/**
	 * Typing a value that is not in the list into importance or location shows "invalid" and keeps
	 * the saved value; the unit editor takes free text.
	 */
	@Test
	void listOnlyEditorsMarkATypedValueInvalidAndKeepTheStoredOne() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			tagger.getPictureList().setSelectedIndex(0);
			type(tagger.locationEditor, "Exterior");
			pressEnter(tagger.locationEditor);
			tagger.assignImportance("Requested");
			type(tagger.importanceEditor, "maybe");
			type(tagger.locationEditor, "Inside");
			type(tagger.unitEditor, "Carriage House");
		});
		// the editors complete or mark the typed text in a later event
		SwingUtilities.invokeAndWait(() ->
		{
			AutoCompleteEditor.refreshAllEditors(tagger);
			assertEquals("invalid", tagger.importanceEditor.getText());
			assertEquals(Color.RED, tagger.importanceEditor.getTextColor());
			assertEquals("invalid", tagger.locationEditor.getText());
			pressEnter(tagger.unitEditor);
		});
		waitFor(() -> tagger.getTaskManager().countQueuedTags() == 0);

		Properties stored = storedTags(files.get(0));
		assertEquals("Requested", stored.getProperty("importance"));
		assertEquals("Exterior", stored.getProperty("location"));
		assertEquals("Carriage House", stored.getProperty("unit"));
	}

	/**
	 * The caption shows "Kitchen" straight after Enter. Once the write of file 1 fails, the
	 * bracket's UserComment tags are cleared, the caption goes back to "untagged" and an error
	 * dialog shows.
	 */
	@Test
	void failedWriteClearsTheBracketsTags() throws Exception
	{
		// exiftool refuses a file that is not an image
		Files.write(files.get(1).toPath(), "not an image".getBytes(StandardCharsets.US_ASCII));
		SwingUtilities.invokeAndWait(() ->
		{
			tagger.getPictureList().setSelectedIndex(0);
			type(tagger.spaceEditor, "Kitchen");
			pressEnter(tagger.spaceEditor);
			assertEquals("Kitchen", caption(0).getText());
		});
		List<Picture> bracket = tagger.getBracket(tagger.getPictureList().getModel().getElementAt(0));
		waitFor(() -> bracket.stream().allMatch(pic -> pic.getTag("UserComment") == null));
		SwingUtilities.invokeAndWait(() -> assertEquals("untagged", caption(0).getText()));
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
		assertNull(storedTags(files.get(1)).getProperty("space"));
	}

	private static void type(AutoCompleteEditor editor, String text)
	{
		// Selecting all first makes the text replace what the editor held instead of adding to it.
		editor.selectAllText();
		editor.setTextWithColor(text, Color.BLACK);
	}

	private static void pressEnter(AutoCompleteEditor editor)
	{
		// Calls the action bound to "enter" on the combo box's edit field, as a key press would,
		// without posting a key event.
		JTextComponent field = (JTextComponent) editor.getComboBox().getEditor().getEditorComponent();
		field.getActionMap().get("enter").actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
	}

	private JLabel caption(int index)
	{
		JList<Picture> list = tagger.getPictureList();
		// The entry is drawn unselected and unfocused, so the label's text and colour are those of
		// a plain list entry.
		return (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
	}

	/**
	 * The UserComment in the file as exiftool reads it, decrypted and parsed
	 */
	private static Properties storedTags(File file) throws Exception
	{
		// -b prints the raw value alone; errors go to a separate stream, so they never mix with
		// the comment.
		Process process = new ProcessBuilder("exiftool", "-b", "-UserComment", file.getPath()).redirectErrorStream(false).start();
		// ISO-8859-1 maps each byte to one char, so the bytes reach decrypt unchanged.
		String comment = new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		process.waitFor();
		Properties properties = new Properties();
		// A file without the tag prints nothing, which yields empty properties rather than a
		// decrypt call.
		if (!comment.isEmpty())
		{
			properties.load(new StringReader(DesCrypto.decrypt(comment)));
		}
		return properties;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// The time limit is 60 seconds; the condition is a Callable, so it may throw, and a
		// timeout fails the test through assertTrue.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(100);
		}
	}
}
