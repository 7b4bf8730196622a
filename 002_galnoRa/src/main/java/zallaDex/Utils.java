package zallaDex;

/**
 * TextUtils under the name its callers here use; only the differently named members are added.
 */
public class Utils extends TextUtils {

	public static String getStackTraceString(Throwable t) {
		return stackTraceToString(t);
	}
}
