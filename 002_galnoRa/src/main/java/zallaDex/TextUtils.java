package zallaDex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.text.WordUtils;

import com.google.common.base.Strings;
import com.google.common.io.Resources;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.gson.Gson;

/**
 * Text, file and Swing helpers.
 */
public class TextUtils {
	private static final Logger LOGGER = Logger.getLogger("HDReal Tagger");

	private static final Pattern LEADING_INTEGER = Pattern.compile("^\\s*([-+]?\\d+)");
	private static final Pattern LEADING_DECIMAL = Pattern.compile("^\\s*([-+]?\\d*\\.?\\d+)");
	private static final String INVALID_CHARACTERS = "\\/:*?\"<>|";
	private static final MouseAdapter INPUT_BLOCKER = new MouseAdapter() {};

	public static final Gson jsonMapper = new Gson();

	// Empty, blank, numbers

	/** True for null or ""; whitespace is not empty. */
	public static boolean isEmpty(String text) {
		return Strings.isNullOrEmpty(text);
	}

	public static boolean isBlank(String text) {
		return StringUtils.isBlank(text);
	}

	/** Non-empty digits only. */
	public static boolean isNumber(String text) {
		return StringUtils.isNumeric(text);
	}

	/** The leading signed integer, e.g. "+5 min" gives 5; 0 when there is none. */
	public static int parseInt(String text) {
		if (text == null) {
			return 0;
		}
		Matcher m = LEADING_INTEGER.matcher(text);
		try {
			return m.find() ? Integer.parseInt(m.group(1)) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The leading decimal, e.g. "24.0 mm" gives 24.0; 0 when there is none. */
	public static float toFloat(String text) {
		if (text == null) {
			return 0f;
		}
		Matcher m = LEADING_DECIMAL.matcher(text);
		return m.find() ? Float.parseFloat(m.group(1)) : 0f;
	}

	public static String padNumber(int number, int width) {
		return String.format("%0" + width + "d", number);
	}

	/** Compares dotted version numbers part by part; missing or non-numeric parts count 0. */
	public static int compareVersions(String version1, String version2) {
		String[] parts1 = Strings.nullToEmpty(version1).split("\\.");
		String[] parts2 = Strings.nullToEmpty(version2).split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int v1 = i < parts1.length ? parseInt(parts1[i]) : 0;
			int v2 = i < parts2.length ? parseInt(parts2[i]) : 0;
			if (v1 != v2) {
				return Integer.compare(v1, v2);
			}
		}
		return 0;
	}

	// Strings

	/** Joins with one space, the separator the exposure groups are split on. */
	public static String join(String[] parts) {
		return String.join(" ", parts);
	}

	/** The first wordCount whitespace-separated words. */
	public static String abbreviate(String text, int wordCount) {
		String[] words = text.trim().split("\\s+");
		List<String> kept = new ArrayList<>();
		for (int i = 0; i < words.length && i < wordCount; i++) {
			kept.add(words[i]);
		}
		return String.join(" ", kept);
	}

	public static String normalizeText(String text) {
		return StringUtils.normalizeSpace(text);
	}

	public static String normalizeEmail(String email) {
		return email.trim().toLowerCase();
	}

	public static String md5Hash(String text) {
		return DigestUtils.md5Hex(text);
	}

	// Messages and dialogs

	/** Wraps each line of a dialog message at 80 characters. */
	public static String formatMessage(String message) {
		StringBuilder sb = new StringBuilder();
		for (String line : message.split("\n", -1)) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(WordUtils.wrap(line, 80, "\n", false));
		}
		return sb.toString();
	}

	public static String toHtml(String text) {
		return "<html>" + StringEscapeUtils.escapeHtml4(text).replace("\n", "<br>") + "</html>";
	}

	/** JOptionPane.showMessageDialog on the event thread. */
	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		if (EventQueue.isDispatchThread()) {
			JOptionPane.showMessageDialog(parent, message, title, messageType);
		} else {
			EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(parent, message, title, messageType));
		}
	}

	/** Shows an error message when run, e.g. through EventQueue.invokeLater. */
	public static class ErrorDialogRunnable implements Runnable {
		private final Component parent;
		private final String message;

		public ErrorDialogRunnable(Component parent, String message) {
			this.parent = parent;
			this.message = message;
		}

		@Override
		public void run() {
			JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	// Stack traces

	public static String stackTraceToString(Throwable t) {
		return ExceptionUtils.getStackTrace(t);
	}

	// Files and names

	/**
	 * The entries of dir that the filter accepts (all with a null filter, directories too); with
	 * recursive, every subdirectory is searched whatever the filter says. A missing dir gives an
	 * empty list.
	 */
	public static List<File> listFiles(File dir, FileFilter filter, boolean recursive) {
		List<File> result = new ArrayList<>();
		collectFiles(dir, filter, recursive, true, result);
		return result;
	}

	/** As listFiles, without hidden entries. */
	public static List<File> listVisibleFiles(File dir, FileFilter filter, boolean recursive) {
		List<File> result = new ArrayList<>();
		collectFiles(dir, filter, recursive, false, result);
		return result;
	}

	private static void collectFiles(File dir, FileFilter filter, boolean recursive, boolean withHidden, List<File> result) {
		File[] entries = dir.listFiles();
		if (entries == null) {
			return;
		}
		for (File entry : entries) {
			if (!withHidden && entry.isHidden()) {
				continue;
			}
			if (filter == null || filter.accept(entry)) {
				result.add(entry);
			}
			if (recursive && entry.isDirectory()) {
				collectFiles(entry, filter, true, withHidden, result);
			}
		}
	}

	/** Orders files by name. */
	public static class FileComparator implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			return file1.getName().compareTo(file2.getName());
		}
	}

	/** The extension as written, "" when there is none. */
	public static String getExtension(File file) {
		return com.google.common.io.Files.getFileExtension(file.getName());
	}

	public static String getBaseName(File file) {
		return com.google.common.io.Files.getNameWithoutExtension(file.getName());
	}

	/** Throws IOException for a missing file. */
	public static String readFile(String path) throws IOException {
		return Files.readString(new File(path).toPath(), StandardCharsets.UTF_8);
	}

	public static void writeFile(String content, String path) throws IOException {
		Files.writeString(new File(path).toPath(), content, StandardCharsets.UTF_8);
	}

	public static void writeHtml(HTMLDocument document, File file) throws Exception {
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new HTMLEditorKit().write(writer, document, 0, document.getLength());
		}
	}

	public static String readResource(String path) throws IOException {
		return Resources.toString(Resources.getResource(path), StandardCharsets.UTF_8);
	}

	/** A class-path image, null when it is missing or unreadable. */
	public static Image loadImage(String path) {
		URL url = TextUtils.class.getClassLoader().getResource(path);
		if (url == null) {
			return null;
		}
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to load image {0}", path);
			return null;
		}
	}

	public static void copyFile(File source, File destination) throws IOException {
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}

	public static void moveFile(File source, File destination) throws IOException {
		Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** True when child is parent or lies below it, on canonical paths. */
	public static boolean isSubDirectory(File parent, File child) throws IOException {
		return child.getCanonicalFile().toPath().startsWith(parent.getCanonicalFile().toPath());
	}

	/** Replaces characters not allowed in local or FTP file names with "_". */
	public static String sanitizeFileName(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			sb.append(INVALID_CHARACTERS.indexOf(c) >= 0 || Character.isISOControl(c) ? '_' : c);
		}
		return sb.toString();
	}

	public static boolean isValidFileName(String name) {
		return getInvalidCharacter(name).isEmpty();
	}

	/** The first character not allowed in a file name, "" when there is none. */
	public static String getInvalidCharacter(String name) {
		for (char c : name.toCharArray()) {
			if (INVALID_CHARACTERS.indexOf(c) >= 0) {
				return String.valueOf(c);
			}
		}
		return "";
	}

	// Swing

	/** Selects all text of the text component that gained the focus. */
	public static void focusGained(FocusEvent evt) {
		if (evt.getSource() instanceof JTextComponent) {
			((JTextComponent) evt.getSource()).selectAll();
		}
	}

	public static void setPreferredWidth(Component component, int width) {
		component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
	}

	/** Gives every component the largest preferred width among them. */
	public static void setSameWidth(List<? extends Component> components) {
		int width = 0;
		for (Component component : components) {
			width = Math.max(width, component.getPreferredSize().width);
		}
		for (Component component : components) {
			setPreferredWidth(component, width);
		}
	}

	public static void setFixedWidth(Component component, int width) {
		component.setMinimumSize(new Dimension(width, component.getMinimumSize().height));
		component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
		component.setMaximumSize(new Dimension(width, component.getMaximumSize().height));
	}

	public static void setFixedHeight(Component component, int height) {
		component.setMinimumSize(new Dimension(component.getMinimumSize().width, height));
		component.setPreferredSize(new Dimension(component.getPreferredSize().width, height));
		component.setMaximumSize(new Dimension(component.getMaximumSize().width, height));
	}

	public static void disableComponents(Container container) {
		for (Component component : container.getComponents()) {
			component.setEnabled(false);
		}
	}

	public static void enableComponents(Container container) {
		for (Component component : container.getComponents()) {
			component.setEnabled(true);
		}
	}

	/** The text of a combo box (editor text if editable) or text component; never null. */
	public static String getText(Component component) {
		Object value = null;
		if (component instanceof JComboBox) {
			JComboBox<?> combo = (JComboBox<?>) component;
			value = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		} else if (component instanceof JTextComponent) {
			value = ((JTextComponent) component).getText();
		}
		return value == null ? "" : value.toString();
	}

	public static void setWaitCursor(Component component) {
		component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setDefaultCursor(Component component) {
		component.setCursor(Cursor.getDefaultCursor());
	}

	/** Wait cursor over the window, whose mouse input the glass pane swallows until endBusy. */
	public static void beginBusy(JRootPane rootPane) {
		Component glassPane = rootPane.getGlassPane();
		glassPane.removeMouseListener(INPUT_BLOCKER);
		glassPane.addMouseListener(INPUT_BLOCKER);
		setWaitCursor(glassPane);
		glassPane.setVisible(true);
	}

	public static void endBusy(JRootPane rootPane) {
		Component glassPane = rootPane.getGlassPane();
		glassPane.removeMouseListener(INPUT_BLOCKER);
		setDefaultCursor(glassPane);
		glassPane.setVisible(false);
	}

	/** Opens the URL in the browser; failures are logged only. */
	public static void openUrl(String url) {
		try {
			if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(new URI(url));
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to open {0}: {1}", new Object[]{url, e.toString()});
		}
	}

	// Other

	public static boolean isMac() {
		return SystemUtils.IS_OS_MAC;
	}

	/** Sleeps without a checked exception; an interrupt is kept for the caller. */
	public static void sleep(long duration, TimeUnit unit) {
		Uninterruptibles.sleepUninterruptibly(duration, unit);
	}

	public static void lock(Lock lock) {
		lock.lock();
	}

	public static void unlock(Lock lock) {
		lock.unlock();
	}

	/** Base URL from the system property galnora.serviceBaseUrl, then the service name. */
	public static String getServiceUrl(String service, boolean flag) {
		return System.getProperty("galnora.serviceBaseUrl", "https://api.tagger-calendar.example:443/") + service;
	}
}
