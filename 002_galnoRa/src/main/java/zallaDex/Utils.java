package zallaDex;

/**
 * TextUtils under the name its callers here use; it adds no members.
 */
public class Utils extends TextUtils {
}
