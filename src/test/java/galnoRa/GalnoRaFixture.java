package galnoRa;

import zallaDex.DesCrypto;
import zallaDex.TextUtils;

import galnoRa.dialogs.ReleaseNotesDialog;
import galnoRa.dialogs.SessionDialog;
import galnoRa.support.UserPreferences;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Shared by the main-window tests: a scratch home folder, the program started once through main(),
 * photos with EXIF made by exiftool, and a way to drive the new-session dialog.
 */
final class GalnoRaFixture
{
	static final File HOME;
	private static GalnoRa tagger;
	/** The text of the release notes that main() showed after the update from 3.35.1 */
	static String releaseNotesAtStart;

	static
	{
		try
		{
			HOME = Files.createTempDirectory("galnora-home").toFile();
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		System.setProperty("user.home", HOME.getPath());
		System.setProperty("dev.path", new File(HOME, "data").getPath());
		// nothing listens there, so the notification fetch at start finds nothing
		System.setProperty("galnora.serviceBaseUrl", "http://127.0.0.1:1/");
	}

	private GalnoRaFixture()
	{
	}

	/** The window that main() opened, for a logged-in photographer grouping by shutter timing */
	static synchronized GalnoRa start() throws Exception
	{
		if (tagger == null)
		{
			UserPreferences preferences = new UserPreferences();
			Properties properties = preferences.getProperties();
			properties.setProperty("userEmail", "pat@photos.example");
			properties.setProperty("userFirstName", "Pat");
			properties.setProperty("userLastName", "Lee");
			properties.setProperty("isRegisteredUser", "true");
			properties.setProperty("groupExposuresByShutterTiming", "true");
			// saved as by the previous version, which main() then updates
			properties.setProperty("version", "3.35.1");
			StringWriter writer = new StringWriter();
			properties.store(writer, "");
			TextUtils.writeFile(DesCrypto.encrypt(writer.toString()), new File(HOME, "hdrealTagger.preferences").getPath());

			GalnoRa.main(new String[0]);
			waitFor(() -> findTagger() != null);
			tagger = findTagger();
			ReleaseNotesDialog notes = findWindow(ReleaseNotesDialog.class);
			releaseNotesAtStart = shownText(notes);
			onEdt(() ->
			{
				notes.dispose();
				return null;
			});
		}
		return tagger;
	}

	private static GalnoRa findTagger()
	{
		for (Frame frame : Frame.getFrames())
		{
			if (frame instanceof GalnoRa && frame.isShowing())
			{
				return (GalnoRa) frame;
			}
		}
		return null;
	}

	/**
	 * Writes brackets of 3:2 JPEGs named IMG_0001.JPG on: exposures one second apart, brackets a minute
	 * apart, each exposure brighter than the last.
	 */
	static List<File> makePhotos(File folder, int firstNumber, int brackets, int exposures) throws Exception
	{
		folder.mkdirs();
		List<File> files = new ArrayList<File>();
		int number = firstNumber;
		for (int b = 0; b < brackets; b++)
		{
			for (int e = 0; e < exposures; e++)
			{
				BufferedImage image = new BufferedImage(72, 48, BufferedImage.TYPE_INT_RGB);
				Graphics graphics = image.getGraphics();
				int level = 40 + 60 * e;
				graphics.setColor(new Color(level, level, level));
				graphics.fillRect(0, 0, 72, 48);
				File file = new File(folder, String.format("IMG_%04d.JPG", number++));
				ImageIO.write(image, "jpg", file);
				int seconds = 60 * (firstNumber + b) + e;
				exiftool("-DateTimeOriginal=2024:05:01 10:" + String.format("%02d:%02d", seconds / 60 % 60, seconds % 60),
						"-ExposureTime=0.01", "-ExposureCompensation=" + (e - exposures / 2), "-Make=Canon",
						"-Model=Canon EOS 5D Mark IV", file.getPath());
				files.add(file);
			}
		}
		return files;
	}

	static void exiftool(String... args) throws Exception
	{
		List<String> command = new ArrayList<String>();
		command.add("exiftool");
		command.add("-q");
		command.add("-overwrite_original");
		command.addAll(java.util.Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		process.getInputStream().readAllBytes();
		if (process.waitFor() != 0)
		{
			throw new IllegalStateException("exiftool failed: " + command);
		}
	}

	/**
	 * Fills the new-session dialog (export folder name in the parent folder, import folder) and presses
	 * OK; returns without waiting, since OK may show a message.
	 */
	static void submitNewSession(File parent, String name, File importFolder) throws Exception
	{
		Properties properties = tagger.getSettings().getProperties();
		properties.setProperty("sessionParentPath", parent.getPath());
		properties.setProperty("importDirPath", importFolder.getPath());
		SwingUtilities.invokeLater(() ->
		{
			try
			{
				SessionDialog dialog = new SessionDialog(tagger, true, true);
				((JTextField) field(dialog, "exportNameField")).setText(name);
				((JButton) field(dialog, "okButton")).doClick();
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	/** A new session made through the dialog, waited for until its photos are loaded */
	static File newSession(File parent, String name, File importFolder, int expectedPictures) throws Exception
	{
		File session = new File(parent, name);
		submitNewSession(parent, name, importFolder);
		waitFor(() -> tagger.sessionLoaded && session.getPath().equals(tagger.getSessionSettings().getProperties().getProperty("sessionDirPath")));
		waitForPictures(expectedPictures);
		return session;
	}

	static void waitForPictures(int count) throws Exception
	{
		waitFor(() -> tagger.getPictures().size() == count && tagger.getTaskManager().countActiveImports() == 0);
		onEdt(() -> tagger.getStatusLabel().getText());
		waitFor(() -> "No Task".equals(tagger.getStatusLabel().getText()));
	}

	static Object field(Object object, String name) throws Exception
	{
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** The text that a dialog's editorPane shows */
	static String shownText(Window dialog) throws Exception
	{
		return onEdt(() ->
		{
			JEditorPane pane = (JEditorPane) field(dialog, "editorPane");
			return pane.getDocument().getText(0, pane.getDocument().getLength());
		});
	}

	/** Clicks a menu item as the user does; returns at once, since the item may open a modal dialog */
	static void clickMenu(String menuName, String itemName) throws Exception
	{
		SwingUtilities.invokeLater(() ->
		{
			JMenuBar menuBar = tagger.getJMenuBar();
			for (int i = 0; i < menuBar.getMenuCount(); i++)
			{
				for (int j = 0; menuBar.getMenu(i).getText().equals(menuName) && j < menuBar.getMenu(i).getItemCount(); j++)
				{
					JMenuItem item = menuBar.getMenu(i).getItem(j);
					if (item != null && item.getText().equals(itemName))
					{
						item.doClick();
						return;
					}
				}
			}
			throw new IllegalArgumentException(menuName + " > " + itemName);
		});
	}

	/** Waits for a showing window of the class */
	static <T extends Window> T findWindow(Class<T> type) throws Exception
	{
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() ->
		{
			for (Window window : Window.getWindows())
			{
				if (type.isInstance(window) && window.isShowing())
				{
					found.set(type.cast(window));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Waits for a message box, closes it and returns its text */
	static String closeMessage() throws Exception
	{
		AtomicReference<String> message = new AtomicReference<String>();
		waitFor(() ->
		{
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					message.set(String.valueOf(((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage()));
					SwingUtilities.invokeLater(() -> window.dispose());
					return true;
				}
			}
			return false;
		});
		return message.get();
	}

	static <T> T onEdt(Callable<T> callable) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				result.set(callable.call());
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	static void waitFor(BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}
}
