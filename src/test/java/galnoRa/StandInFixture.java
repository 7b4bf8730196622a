package galnoRa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import standin.StandInServer;

/**
 * For tests of the parts of the program that reach the servers, registered with @RegisterExtension: before each test
 * a scratch folder, the stand-in server on free ports of 127.0.0.1, the system properties that point
 * the program at it, a fresh home folder and the main window.
 */
public class StandInFixture implements BeforeEachCallback, AfterEachCallback
{
	public Path dir;
	public Path data;
	public StandInServer server;
	public GalnoRa tagger;
	private final String home = System.getProperty("user.home");

	@Override
	public void beforeEach(ExtensionContext context) throws Exception
	{
		dir = Files.createTempDirectory("standin");
		data = dir.resolve("server");
		server = new StandInServer(data, 0, 0);
		String base = "http://127.0.0.1:" + server.getHttpPort() + "/";
		System.setProperty("galnora.serviceBaseUrl", base);
		System.setProperty("galnora.authUrl", base + "auth");
		System.setProperty("galnora.tokenUrl", base + "token");
		System.setProperty("galnora.sftpHost", "127.0.0.1");
		System.setProperty("galnora.sftpPort", Integer.toString(server.getSftpPort()));
		System.setProperty("user.home", Files.createDirectories(dir.resolve("home")).toString());
		SwingUtilities.invokeAndWait(() -> tagger = new GalnoRa());
	}

	/** Waits for a message box, closes it and returns its message. */
	public static String closeMessage() throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			for (Window window : Window.getWindows())
			{
				JOptionPane pane = window instanceof JDialog && window.isShowing() ? find((JDialog) window, JOptionPane.class, p -> true) : null;
				if (pane != null)
				{
					SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message box appeared");
	}

	/** Chooses the menu item of the main window, without waiting for what it opens. */
	public void clickMenu(String text)
	{
		JMenuBar bar = tagger.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			for (Component item : bar.getMenu(i).getMenuComponents())
			{
				if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText()))
				{
					SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Waits for a window of the type to show and returns it. */
	public static <T extends Window> T showing(Class<T> type) throws Exception
	{
		for (int i = 0; i < 300; i++)
		{
			for (Window window : Window.getWindows())
			{
				if (type.isInstance(window) && window.isShowing())
				{
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " appeared");
	}

	/** A private field of a dialog, read as the user sees it on screen. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** The first component of the type under root that matches. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c) && match.test(type.cast(c)))
			{
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, match) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Override
	public void afterEach(ExtensionContext context) throws Exception
	{
		server.stop();
		SwingUtilities.invokeAndWait(() -> tagger.dispose());
		System.setProperty("user.home", home);
		try (Stream<Path> files = Files.walk(dir))
		{
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
