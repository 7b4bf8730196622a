package galnoRa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import standin.StandInServer;

/**
 * For tests of the jobs that reach the servers: the stand-in server on free ports of 127.0.0.1, the
 * system properties that point the program at it, a fresh home folder and the main window.
 */
public class StandInFixture implements AutoCloseable
{
	public final Path data;
	public final StandInServer server;
	public GalnoRa tagger;
	private final String home = System.getProperty("user.home");

	public StandInFixture(Path dir) throws Exception
	{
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
	public void close() throws Exception
	{
		server.stop();
		SwingUtilities.invokeAndWait(() -> tagger.dispose());
		System.setProperty("user.home", home);
	}
}
