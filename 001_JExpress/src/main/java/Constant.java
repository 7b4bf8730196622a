/**
 * Names the preferences file that the uninstall step deletes from the user's home folders.
 */
public class Constant {

   public static final String USER_PREFERENCES_FILE_NAME =
      "hdrealTagger.preferences";

}
