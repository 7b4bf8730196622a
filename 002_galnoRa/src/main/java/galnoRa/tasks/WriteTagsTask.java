package galnoRa.tasks;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;
import galnoRa.model.Picture;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes tag values to a set of image files in the background, retrying when not every file was updated.
 */
public class WriteTagsTask implements Runnable
{
  /**
   * Same logger name as GoogleLoginTask.
   */
  private static final Logger LOGGER = Logger.getLogger ("HDReal Tagger");

  /**
   * Reference to the main frame
   */
  GalnoRa tagger;

  /**
   * List of files impacted by these writes
   */
  Collection <File> files;

  /**
   * List of tags and their new values
   */
  Map <String, String> tags;

  /**
   * Flag denoting this task is finished
   */
  boolean finished;

  /**
   * Create a task to write tag information
   *
   * @param parentFrame Main frame of the app into which this task has been created
   * @param files  List of files impacted by these writes
   * @param tags   List of tags and their new values
   */
  public WriteTagsTask (GalnoRa parentFrame, Collection <File> files, Map <String, String> tags)
  {
    this.tagger = parentFrame;
    this.files = files;
    this.tags = tags;
    finished = false;
  }

  @Override
  public void run()
  {
    String exifToolOutput = null;
    boolean updated = false;
    LOGGER.log (Level.FINE, "Starting WriteTask for: {0}", files.toString ());

    // If the EXIF tool fails to update every file, retry a few times
    for (int i = 0; i < 5; i++)
    {
      // Skip files that no longer exist on disk
      Iterator<File> iter = files.iterator();
      // Prunes the caller's own collection, so it must support Iterator.remove. Deleted files also
      // disappear from what getFolder() sees.
      while (iter.hasNext())
        if (!iter.next().exists())
          iter.remove();

      // Now we'll try to write the tags to the meta data
      try
      {
        // On interruption exifToolOutput keeps the previous attempt's output (null on the first
        // attempt), and that value is what gets counted.
        exifToolOutput = tagger.getExifTool().setTagsToFiles(files, tags);
      }
      catch (InterruptedException e)
      {
        LOGGER.log (Level.WARNING, "ExifToolWrapper.setTagsToFiles() interrupted");
      }
      // Success means every remaining file was reported updated; otherwise the loop tries again,
      // up to five attempts in all.
      updated = (tagger.getExifTool().countUpdated (exifToolOutput) == files.size());
      if (updated)
        break;
    }

    // Set before the failure handling, so isFinished() is already true while the error dialog and
    // tag clearing are still pending.
    finished = true;
    if (!updated)
    {
      StringBuilder message = new StringBuilder();
      message.append("Trying to write tags to the image files failed with the message:\n");
      message.append(exifToolOutput);
      LOGGER.log (Level.SEVERE, message.toString ());

      // Report the failure to the user
      EventQueue.invokeLater (new TextUtils.ErrorDialogRunnable(tagger, message.toString()));

      // Clear the UserComment tag of the pictures whose files were not written
      for (File file : files)
      {
        // Search for model pictures with the same file
        for (Picture pic : tagger.getPictures())
        {
          // Only the first picture with this file is cleared. The change is in memory and shown by
          // the refresh below.
          if (pic.getFile ().equals (file))
          {
            pic.setTag ("UserComment", null);
            break;
          }
        }
      }
      EventQueue.invokeLater (new Runnable()
      {
        @Override
        public void run()
        {
          tagger.getPictureSet ().refresh ();
        }
      });
    }
  }

  /**
   * Several operations need to know whether writing has completed before proceeding.
   *
   * @return true if the writing task is completed
   */
  public boolean isFinished()
  {
    return finished;
  }

  /**
   * Find the parent folder related to this write task
   *
   * @return The folder where these images reside
   */
  public File getFolder()
  {
    // Requires an ArrayList, else ClassCastException. Takes the folder of the first file; null
    // when the collection is empty.
    File folder = null;
    if (!files.isEmpty())
      folder = ((ArrayList <File>) files).get(0).getParentFile();
    return folder;
  }
}
