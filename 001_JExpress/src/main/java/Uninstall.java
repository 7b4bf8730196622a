/*
 * Uninstaller status step that, when entered, hands the preferences file paths and the application
 * directory to a new CustomUninstaller and then moves straight to the next panel without waiting
 * for input.
 */
import com.valbeza.JExpress.Installer.CustomUninstaller;
import com.valbeza.JExpress.Installer.StatusPanel;
import com.valbeza.util.PropertyList;

import java.io.File;

public class Uninstall extends StatusPanel {

   private String progressLabel = "Configuring uninstaller";


   public Uninstall(PropertyList properties) {
      super(properties);
      updateProgressBarLabel(progressLabel);
   }

   public void enter() {
      updateProgressBarLabel(progressLabel);
      CustomUninstaller uninstaller = new CustomUninstaller();
      File preferencesFile = new File(System.getProperty("user.home"), Constant.USER_PREFERENCES_FILE_NAME);
      // The home-folder copy is always queued; when isMac() is true, a second copy under
      // Library/Preferences is queued only if that folder exists.
      uninstaller.deleteFile(preferencesFile.getAbsolutePath());

      if (isMac()) {
         File folder = new File(System.getProperty("user.home"), "Library/Preferences");

         if (folder.exists() && folder.isDirectory()) {
            preferencesFile = new File(folder, Constant.USER_PREFERENCES_FILE_NAME);
            uninstaller.deleteFile(preferencesFile.getAbsolutePath());
         }
      }

      // A missing property yields an empty string rather than null for append.
      String applicationDirectory = getPropertyList().getProperty("applicationDirectory", "");

      uninstaller.append(applicationDirectory);

      showNextPanel();
   }
}
