// Plain stand-in for com.valbeza.JExpress.Installer.CustomUninstaller of the JExpress installer builder's runtime:
// deleteFile deletes the file; append keeps a folder for the uninstall to remove (getAppendedFolders).
package com.valbeza.JExpress.Installer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomUninstaller {

   private static final List<String> appendedFolders = new ArrayList<>();

   public void deleteFile(String absolutePath) {
      new File(absolutePath).delete();
   }

   public void append(String folder) {
      appendedFolders.add(folder);
   }

   public static List<String> getAppendedFolders() {
      return appendedFolders;
   }

}
