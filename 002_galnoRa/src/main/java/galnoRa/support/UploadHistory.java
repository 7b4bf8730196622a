package galnoRa.support;

import galnoRa.model.FolderProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UploadHistory
{
    private static final Logger log = Logger.getLogger("HDReal Tagger");

    // Updates upload history in user preferences with specified info.
    public static synchronized void update(UserPreferences userPreferences, SessionSettings sessionSettings, FolderProgress info, boolean isSessionUpdate)
    {
        // Update session properties with current upload progress.
        Properties sessionProperties = sessionSettings.getProperties();
        String updateString = Integer.toString(info.getCompletedFiles()) + "|" + Integer.toString(info.getTotalFiles()) + "|" + 
                              Long.toString(info.getTimeFinished()) + "|" + Long.toString(info.getTimeStarted());
        sessionProperties.setProperty("uploadHistory", updateString);

        // Update user properties with current upload progress.
        Properties userProperties = userPreferences.getProperties();
        String folder = info.getFolder().getPath();
        updateString = folder + "|" + updateString;

        log.log(Level.FINE, "UploadHistory.update: {0}", updateString);
        
        // Search for folder entry, then update specified folder's progress with specified info, else add new entry.
        int index = -1;
        int numUploads = Integer.parseInt(userProperties.getProperty("numUploads")); // Fetch latest value.
        for (int i = 0; i < numUploads; i++)
        {
            String existingString = userProperties.getProperty("uploadHistory" + i);
            String[] token = existingString.split("\\|");

            if (token.length >= 4 && folder.equals(token[0]))
            {
                index = i;
                break;
            }
        }

        if (index < 0) // Adding this folder the first time.
        {
            userProperties.setProperty("uploadHistory" + numUploads, updateString);
            numUploads++;
            userProperties.setProperty("numUploads", Integer.toString(numUploads));
        }
        else if (!isSessionUpdate) // Ongoing update for existing entry of previous upload.
        {
            userProperties.setProperty("uploadHistory" + index, updateString);
        }
        else // Session update moves this folder's entry to the end.
        {
            // Shift up all subsequent values then update last value with session update.
            for (int i = index; i < numUploads - 1; i++)
            {
                String existingString = userProperties.getProperty("uploadHistory" + (i + 1));
                userProperties.setProperty("uploadHistory" + i, existingString);
            }

            userProperties.setProperty("uploadHistory" + (numUploads - 1), updateString);	
        }
    }

    // Removes upload history entries in properties for folders not in the supplied folder list.
    // keepFolderList contains only those folders, each as full path, to be kept in history.
    public static synchronized void pruneHistory(UserPreferences userPreferences, List<String> keepFolderList)
    {
        Properties properties = userPreferences.getProperties();

        int numOldUploads = Integer.parseInt(properties.getProperty("numUploads"));
        int numNewUploads = 0;

        // For each folder entry, if folder found in keepFolderList, add entry to new list.
        for (int i = 0; i < numOldUploads; i++)
        {
            String existingString = properties.getProperty("uploadHistory" + i);
            String[] token = existingString.split("\\|");

            if (token.length >= 4 && keepFolderList.contains(token[0]))
            {
                // Copy this upload history entry to the new list.
                properties.setProperty("uploadHistory" + numNewUploads, existingString);
                numNewUploads++;
            }
        }

        // Set the new number of history entries.
        properties.setProperty("numUploads", Integer.toString(numNewUploads));
    }
    
    public static synchronized FolderProgress getInfoForFolder(UserPreferences userPreferences, File folder)
    {
        Properties properties = userPreferences.getProperties();
        String uploadString;
        int numUploads = Integer.parseInt(properties.getProperty("numUploads"));
        
        for (int i = 0; i < numUploads; i++)
        {
            uploadString = properties.getProperty("uploadHistory" + i);
            String[] token = uploadString.split("\\|");

            if (folder.getPath().equals(token[0]))
            {
                if (token.length == 4)
                {
                    return new FolderProgress(folder, Integer.parseInt(token[1]), Integer.parseInt(token[2]),
                                              Long.parseLong(token[3]), 0l);
                }
                else if (token.length == 5)
                {
                    return new FolderProgress(folder, Integer.parseInt(token[1]), Integer.parseInt(token[2]),
                                              Long.parseLong(token[3]), Long.parseLong(token[4]));
                }
            }
        }
        return new FolderProgress(folder, 0, 0, 0l, 0l); // No matching record found.
    }    

    // Returns data for folder associated with specified SessionSettings object.
    public static FolderProgress getSessionInfo(SessionSettings sessionSettings)
    {
        Properties properties = sessionSettings.getProperties();
        File folder = new File(properties.getProperty("sessionDirPath"));
        String uploadString = properties.getProperty("uploadHistory");
        String[] token = uploadString.split("\\|");

        if (token.length == 3)
        {
            return new FolderProgress(folder, Integer.parseInt(token[0]), Integer.parseInt(token[1]),
                                      Long.parseLong(token[2]), 0l);
        }
        else if (token.length == 4)
        {
            return new FolderProgress(folder, Integer.parseInt(token[0]), Integer.parseInt(token[1]),
                                      Long.parseLong(token[2]), Long.parseLong(token[3]));	
        }
        else
        {
            return new FolderProgress(folder, 0, 0, 0l, 0l); // No records found.
        }
    }
    
    // Returns a list of folders in upload history.
    public static synchronized List<File> listFolders(UserPreferences userPreferences)
    {
        Properties properties = userPreferences.getProperties();
        String uploadString;

        List<File> folderList = new ArrayList<>();
        int numUploads = Integer.parseInt(properties.getProperty("numUploads"));

        for (int i = 0; i < numUploads; i++)
        {
            uploadString = properties.getProperty("uploadHistory" + i);
            String[] token = uploadString.split("\\|");

            if (token.length >= 4)
            {
                folderList.add(new File(token[0]));
            }
        }
        return folderList;
    }
}
