package galnoRa.support;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Keeps the changed-file set in the session properties as numChangedFiles plus changedFile0,
 * changedFile1 and so on.
 */
public class SessionChangedFiles
{
  /**
   * Retrieve the last list of changed files from the session settings.
   *
   * @param sessionSettings The session settings with information about the current project
   * @return The list of changed filenames
   */
  public static Set <String> getChangedFiles (SessionSettings sessionSettings)
  {
    Properties properties = sessionSettings.getProperties ();
    // numChangedFiles must be present and numeric, else parseInt throws NumberFormatException.
    int numFiles = Integer.parseInt (properties.getProperty ("numChangedFiles"));
    Set <String> files = new HashSet <> ();
    for (int i = 0; i < numFiles; i++)
      files.add (properties.getProperty ("changedFile" + i));
    return files;
  }

  /**
   * Set a new list of changed files.
   *
   * @param sessionSettings The session settings with information about the current project
   * @param files The new list of changed files
   */
  public static void setChangedFiles (SessionSettings sessionSettings, Set <String> files)
  {
    Properties properties = sessionSettings.getProperties ();
    // Shrinking leaves old keys behind. Going from 5 names to 3 keeps changedFile3 and
    // changedFile4, which reads ignore because they stop at the count.
    properties.setProperty ("numChangedFiles", Integer.toString (files.size ()));
    // Indices follow HashSet iteration order, so a name may get a different index on each write.
    int i = 0;
    for (String file : files)
      properties.setProperty ("changedFile" + i++, file);
  }

  /**
   * Call this function to add the list of changed files to the ones that have changed. This function will
   * maintain a unique list of the files that have changed.
   *
   * @param sessionSettings The session settings with information about the current project
   * @param filenames The files that have been changed
   */
  private static void addChangedFiles (SessionSettings sessionSettings, Collection <String> filenames)
  {
    // The set drops duplicates, so each name is kept once.
    Set <String> changedFiles = getChangedFiles (sessionSettings);
    changedFiles.addAll (filenames);
    setChangedFiles (sessionSettings, changedFiles);
  }

  /**
   * Call this function to record the names of the given files as changed.
   *
   * @param sessionSettings The session settings with information about the current project
   * @param files The set of photos that need to be added to the list of photos that have changed
   */
  public static void recordChangedFiles (SessionSettings sessionSettings, Collection <File> files)
  {
    // Only bare names are kept, so same-named files in different folders count as one.
    Set <String> names = new HashSet <> ();
    for (File file : files)
      names.add (file.getName ());
    addChangedFiles (sessionSettings, names);
  }

  /**
   * Call this function to remove filenames from the list of changed files.
   *
   * @param sessionSettings The session settings with information about the current project
   * @param filenames The names of the files that need to be removed from the changed list
   */
  public static void removeChangedFiles (SessionSettings sessionSettings, Collection <String> filenames)
  {
    Set <String> changedFiles = getChangedFiles (sessionSettings);
    // Names must match exactly to be removed.
    changedFiles.removeAll (filenames);
    setChangedFiles (sessionSettings, changedFiles);
  }
}
