package zallaDex;

import java.awt.Component;
import java.io.File;
import java.util.List;

/**
 * TextUtils under the name its callers here use; only the differently named members are added.
 */
public class StringUtils2 extends TextUtils {

	public static class ErrorDialogRunnable extends ErrorMessageDialog {
		public ErrorDialogRunnable(Component parent, String message) {
			super(parent, message);
		}
	}

	public static class AlphabeticComparator extends FileComparator {
	}

	public static String getFileExtension(File file) {
		return getExtension(file);
	}

	public static String md5(String text) {
		return md5Hash(text);
	}

	public static int parseInteger(String text) {
		return parseInt(text);
	}

	public static void matchWidths(List<? extends Component> components) {
		setSameWidth(components);
	}

	public static void setWidth(Component component, int width) {
		setPreferredWidth(component, width);
	}

	public static String getText(Component component) {
		return getSelectedText(component);
	}

	public static boolean isValidText(String text) {
		return isValidFileName(text);
	}

	public static String getInvalidCharacter(String text) {
		return getInvalidChar(text);
	}
}
