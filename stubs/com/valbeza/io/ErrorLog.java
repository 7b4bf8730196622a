// Plain stand-in for com.valbeza.io.ErrorLog of the JExpress installer builder's runtime:
// write appends a line to the installer's error log, installerErrors.log in the user home folder.
package com.valbeza.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ErrorLog {

   private static final ErrorLog log = new ErrorLog();

   public static ErrorLog getLog() {
      return log;
   }

   public synchronized void write(String line) {
      File file = new File(System.getProperty("user.home"), "installerErrors.log");
      try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
         out.println(line);
      } catch (IOException e) {
         Logger.getLogger("HDReal Tagger").log(Level.WARNING, "Cannot write " + file, e);
      }
   }

}
