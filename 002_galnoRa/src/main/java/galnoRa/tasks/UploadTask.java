/*
 * Uploads one local session folder to a remote SFTP server as a background worker. runUpload first
 * waits for queued tag writes, then has prepareUploadFolders split the folder's files into one or
 * more remote target folders. For each target, it creates the user and target directories, clears
 * stale remote files unless resuming, and marks files already present. It then hands each missing
 * file to a pooled connection and writes an upload_done marker once every file reads UPLOADED. The
 * shared fileStatus map drives the waiting loop, progress reporting and the final session
 * bookkeeping in finishSession.
 */
package galnoRa.tasks;

import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.SecureFileTransferClient;
import com.google.common.base.Joiner;

import zallaDex.TextUtils;
import zallaDex.ImageFileUtils;

import galnoRa.GalnoRa;
import galnoRa.model.FolderProgress;
import galnoRa.model.Picture;
import galnoRa.support.FtpConnectionPool;
import galnoRa.support.SessionChangedFiles;
import galnoRa.support.SessionSettings;
import galnoRa.support.TaggerConstants;
import galnoRa.support.TaskManager;
import galnoRa.support.UnitGroups;
import galnoRa.support.UploadHistory;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class UploadTask extends SwingWorker {
  private static final Logger logger = Logger.getLogger("HDReal Tagger");
  GalnoRa tagger;
  File folder;
  boolean resume;
  /**
   * Last value sent to setProgress, kept in 0..100 by updateProgress and advanced by done.
   */
  int progress;
  Properties settings;
  TaskManager uploadManager;
  FtpConnectionPool connectionPool;
  /**
   * One entry per local file plus one "upload_done" entry per target folder, keyed by
   * makeStatusKey; its size is the denominator for progress.
   */
  Map<String, TaggerConstants.UploadState> fileStatus;  // <pathAsID, UploadState>
  
  
  public UploadTask(GalnoRa parent, File folder, boolean resume) {
    this.tagger = parent;
    this.folder = folder;
    this.resume = resume;
    progress = 0;
    settings = parent.getSettings().getProperties();
    uploadManager = parent.getTaskManager();
    connectionPool = parent.getConnectionPool();
    fileStatus = new ConcurrentHashMap<String, TaggerConstants.UploadState>();
  }
  
  public Integer runUpload() {
    logger.log(Level.INFO, "UploadTask starting for folder={0}, bResume={1}", new Object[]{folder, resume});
    
    // Don't start the upload unless the queued tags for this folder have been written.
    while (tagger.getTaskManager().countQueuedTagsIn(folder) > 0) {
      TextUtils.sleep(300, TimeUnit.MILLISECONDS);
    }
    
    List<ArrayList<File>> localFilesList = new ArrayList<ArrayList<File>>();
    List<String> folderNameList = new ArrayList<String>();
    prepareUploadFolders(tagger, folder, localFilesList, folderNameList);
    logger.log(Level.FINE, "UploadTask folderNameList={0}", folderNameList);
    
    final FolderProgress info = tagger.getTaskManager().getUploadInfo(this);
    logger.log(Level.FINE, "UploadTask TaskInfo={0}", info);
    int numPriorUpload = info.getCompletedFiles();
    
    int num = 0;
    int numMediaFiles = 0;
    // Seeds statuses in the same order as the folder lists, counting each folder's upload_done as
    // one slot. With two folders of 3 files each and numPriorUpload = 5, folder A's 3 files and
    // its marker plus B's first file start as UPLOADED.
    for (int indexFolder = 0; indexFolder < folderNameList.size(); ++indexFolder) {
      List<File> localList = localFilesList.get(indexFolder);
      String folderName = folderNameList.get(indexFolder);
      String id;
      for (File file : localList) {
        id = makeStatusKey(folderName, file.getName());
        if (num < numPriorUpload) {
          fileStatus.put(id, TaggerConstants.UploadState.UPLOADED);
        } else {
          fileStatus.put(id, TaggerConstants.UploadState.NOT_UPLOADED);
        }
        ++num;
        // Only media files that are not marked deleted count toward the session's expected media
        // total.
        if (!ImageFileUtils.isDeleted(file) && (ImageFileUtils.isImage(file) || ImageFileUtils.isVideo(file))) {
          ++numMediaFiles;
        }
      }
      id = makeStatusKey(folderName, "upload_done");
      if (num < numPriorUpload) {
        fileStatus.put(id, TaggerConstants.UploadState.UPLOADED);
      } else {
        fileStatus.put(id, TaggerConstants.UploadState.NOT_UPLOADED);
      }
      ++num;
    }
    logger.log(Level.FINEST, "UploadTask fileUploadStatus={0}", Joiner.on('\n').join(fileStatus.entrySet()));
    
    // Cancel the upload if the number of local media files doesn't match the expected number.
    SessionSettings sessionSettings = loadSessionSettings(tagger, folder);
    int numExpectedMediaFiles = Integer.parseInt(sessionSettings.getProperties().getProperty("numMediaFiles"));
    // An expected count of 0 or less skips the check, so sessions without a recorded total are not
    // cancelled here.
    if (numMediaFiles != numExpectedMediaFiles && numExpectedMediaFiles > 0) {
      String errorMessage = "The session \"" + new File(sessionSettings.getProperties().getProperty("sessionDirPath")).getName()
          + "\"\nappears to be corrupted. Please reload it before uploading.";
      // Cancelling does not return from this method; the folder loop below sees isCancelled() and
      // stops before any transfer.
      cancelWithErrorMessage(errorMessage);
    }
    
    boolean bFolderResume;
    boolean bSuccess;
    SecureFileTransferClient mainFtp = null;
    OutputStream out = null;
    // folderNameList and localFilesList are exactly parallel.
    outerLoop:
    for (int indexFolder = 0; indexFolder < folderNameList.size() && !isCancelled(); ++indexFolder) {
      List<File> localList = localFilesList.get(indexFolder);
      String targetFolder = folderNameList.get(indexFolder);
      bFolderResume = resume;
      // A folder with no local files starts as succeeded, so nothing is created or uploaded for
      // it, not even an upload_done marker.
      bSuccess = (localList.size() <= 0);
      while (!bSuccess) {
        try {
          if (mainFtp == null) {
            // The main connection is kept across retries; after a failure it is returned in
            // finally and a fresh one is taken here.
            mainFtp = connectionPool.takeConnection();
          }
          if (!mainFtp.isConnected()) {
            connect(mainFtp);
          }
          mainFtp.changeDirectory("/");
          String userFolder = getUserFolderName();
          FTPFile[] remoteList = mainFtp.directoryList();
          // Folder names are matched case-insensitively against directory entries only, so a file
          // with the same name does not count.
          if (!folderExists(userFolder, remoteList)) {
            mainFtp.createDirectory(userFolder);
          }
          mainFtp.changeDirectory(userFolder);
          remoteList = mainFtp.directoryList();
          
          if (!folderExists(targetFolder, remoteList)) {
            mainFtp.createDirectory(targetFolder);
          }
          mainFtp.changeDirectory(targetFolder);
          remoteList = mainFtp.directoryList();
          // Non-media remote files are always deleted, since hasChanged stays true for them. A
          // media file is deleted only if it is in the session's changed list, so unchanged media
          // already on the server are kept and then marked UPLOADED below. The .lock file is never
          // removed.
          if (!bFolderResume) {
            // If this is not a "resume" upload, remove all remote files except the lock file,
            // keeping only media files that are not in the session's changed file list.
            Set<String> changedFiles = SessionChangedFiles.getChangedFiles(sessionSettings);
            for (FTPFile file : remoteList) {
              if (!file.isDir()) {
                String fileName = file.getName();
                boolean hasChanged = true;
                if (ImageFileUtils.isImage(new File(fileName)) || ImageFileUtils.isVideo(new File(fileName))) {
                  hasChanged = changedFiles.contains(fileName);
                }
                if (!file.getName().equals(".lock") && hasChanged) {
                  mainFtp.deleteFile(file.getName());
                }
              }
            }
            // Relisting after deletion lets the status pass below see only what remains.
            remoteList = mainFtp.directoryList();
          }
          // Set after the first pass so that a retry after an exception never deletes remote files
          // a second time.
          bFolderResume = true;
          
          // Check for already-uploaded files.
          String id;
          // The remote listing overrides the seeded statuses, so progress reflects what is
          // actually on the server.
          for (File file : localList) {
            id = makeStatusKey(targetFolder, file.getName());
            if (fileExists(file.getName(), remoteList)) {
              fileStatus.put(id, TaggerConstants.UploadState.UPLOADED);
            } else {
              fileStatus.put(id, TaggerConstants.UploadState.NOT_UPLOADED);
            }
          }
          
          id = makeStatusKey(targetFolder, "upload_done");
          if (fileExists("upload_done", remoteList)) {
            fileStatus.put(id, TaggerConstants.UploadState.UPLOADED);
          } else {
            fileStatus.put(id, TaggerConstants.UploadState.NOT_UPLOADED);
          }
          updateProgress();
          // The main connection is handed back before dispatching so the pool can lend it to a
          // per-file transfer.
          connectionPool.returnConnection(mainFtp);
          mainFtp = null;
          
          // The loop ends only when every local file's status reads UPLOADED. This method sets
          // only UPLOADING, so the change to UPLOADED has to come from the FtpUploadTask that
          // receives this task.
          while (countUploaded(targetFolder, localList) != localList.size()) {
            File fileToUpload = null;
            // Picks the first NOT_UPLOADED file in list order. Files in UPLOADING are skipped, so
            // each file is dispatched once per attempt.
            for (File file : localList) {
              id = makeStatusKey(targetFolder, file.getName());
              if (fileStatus.get(id) == TaggerConstants.UploadState.NOT_UPLOADED) {
                fileToUpload = file;
                break;
              }
            }
            if (fileToUpload != null) {
              // Wait up to 5 more seconds for a media file to be available before canceling the task.
              if (!ImageFileUtils.isDeleted(fileToUpload) && (ImageFileUtils.isImage(fileToUpload) || ImageFileUtils.isVideo(fileToUpload))) {
                boolean fileExists = fileToUpload.exists();
                if (!fileExists) {
                  for (int attempt=0; attempt<5; ++attempt) {
                    TextUtils.sleep(1, TimeUnit.SECONDS);
                    fileExists = fileToUpload.exists();
                    if (fileExists) {
                      break;
                    }
                  }
                }
                if (!fileExists) {
                  String errorMessage = "Upload cannot be completed because the file\n"
                      + fileToUpload.getAbsolutePath() + "\ncan no longer be found.";
                  cancelWithErrorMessage(errorMessage);
                  // Leaving the outer loop still runs finally, which returns any held connection
                  // before finishSession.
                  break outerLoop;
                }
              }
              SecureFileTransferClient availableConnection = connectionPool.takeConnection();
              id = makeStatusKey(targetFolder, fileToUpload.getName());
              fileStatus.put(id, TaggerConstants.UploadState.UPLOADING);
              new FtpUploadTask(this, availableConnection, targetFolder, fileToUpload).execute();
            } else {
              // With every remaining file already UPLOADING, the loop sleeps 300 ms before
              // checking again.
              TextUtils.sleep(300, TimeUnit.MILLISECONDS);
            }
          }
          
          mainFtp = connectionPool.takeConnection();
          // A pooled client may be in another folder, so the user and target folders are entered
          // again.
          if (!mainFtp.isConnected()) {
            connect(mainFtp);
          }
          mainFtp.changeDirectory("/");
          mainFtp.changeDirectory(getUserFolderName());
          mainFtp.changeDirectory(targetFolder);
          
          id = makeStatusKey(targetFolder, "upload_done");
          // The marker is written only when the remote listing did not already show it. Because it
          // goes last, an upload_done on the server implies every file before it was transferred.
          if (fileStatus.get(id) != TaggerConstants.UploadState.UPLOADED) {
            String doneXml = buildUploadDoneXml();
            // The stream is closed in finally, which completes the remote write.
            out = mainFtp.uploadStream("upload_done");
            out.write(doneXml.getBytes());
            fileStatus.put(id, TaggerConstants.UploadState.UPLOADED);
          }
          updateProgress();
          bSuccess = true;
        } catch (Exception e) {
          logger.log(Level.SEVERE, "UploadTask 1st exception: {0}", TextUtils.stackTraceToString(e));
          // Any failure stops all pool transfers and drops the main connection. The next attempt
          // then recomputes statuses from a fresh remote listing.
          connectionPool.cancelAllTransfers();
          if (mainFtp != null) {
            try {
              mainFtp.disconnect(true);
            } catch (Exception e2) {
              logger.log(Level.SEVERE, "UploadTask 2nd exception: {0}", TextUtils.stackTraceToString(e2));
            }
          }
        } finally {
          if (out != null) {
            try {
              out.close();
            } catch (IOException e) {
              logger.log(Level.SEVERE, "UploadTask 3rd exception: {0}", TextUtils.stackTraceToString(e));
            }
          }
          if (mainFtp != null) {
            try {
              connectionPool.returnConnection(mainFtp);
              mainFtp = null;
            } catch (Exception e) {
              logger.log(Level.SEVERE, "UploadTask 4th exception: {0}", TextUtils.stackTraceToString(e));
            }
          }
          // Checked in finally so a cancellation during a failed attempt also ends the loop
          // without the 5-second retry delay.
          if (isCancelled()) {
            break outerLoop;
          }
        }
        if (!bSuccess) {
          // Failed attempts retry the same folder every 5 seconds with no attempt limit until they
          // succeed or the task is cancelled.
          TextUtils.sleep(5, TimeUnit.SECONDS);
        }
      } // while (!bSuccess)
      if (isCancelled()) {
        break;
      }
    } // outerLoop
    // Runs after cancellation and errors too, so whatever reached UPLOADED is still recorded.
    finishSession();
    
    return 0;
  }
  
  @Override
  public void done() {
    logger.log(Level.INFO, "UploadTask done for folder={0}", folder);
    if (progress < 100) {
      ++progress;
    } else {
      progress = 0;
    }
    setProgress(progress);
    // The shared progress bar and label are reset only when no other upload is still active.
    if (tagger.getTaskManager().countActiveUploads() == 0) {
      tagger.getSecondaryProgressBar().setValue(tagger.getSecondaryProgressBar().getMinimum());
      tagger.getSecondaryProgressBar().setStringPainted(false);
      if (connectionPool.countConnected() > 0) {
        tagger.getConnectionLabel().setText("Connected");
      } else {
        tagger.getConnectionLabel().setText("Disconnected");
      }
    }
  }
  
  public void connect(SecureFileTransferClient ftp) throws Exception {
    logger.log(Level.FINE, "UploadTask.connect index={0}", connectionPool.indexOf(ftp));
    // Captured before connecting so the "Connected" label is posted only on the change from zero
    // connected clients to at least one.
    final int numInitialConnected = connectionPool.countConnected();
    if (!ftp.isConnected() && !isCancelled()) {
      if (connectionPool.countConnected() == 0 && !isCancelled()) {
        // Label updates are queued onto the event dispatch thread because this method runs on the
        // worker thread.
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            tagger.getConnectionLabel().setText("Connecting");
          }
        });
      }
      // Host and port are read from system properties, with defaults when they are unset.
      ftp.setRemoteHost(System.getProperty("galnora.sftpHost", "ftp.uploads.example"));
      ftp.setRemotePort(Integer.getInteger("galnora.sftpPort", 2222));
      ftp.setUserName("ftp");
      ftp.setPassword("FTP_PASSWORD");
      ftp.getAdvancedFTPSettings().setConnectMode(FTPConnectMode.PASV);
      ftp.connect();
    }
    if (numInitialConnected == 0 && connectionPool.countConnected() > 0 && !isCancelled()) {
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          tagger.getConnectionLabel().setText("Connected");
        }
      });
    }
  }
  
  /**
   * Counts only the given folder's files, not its upload_done entry, so the result can equal
   * fileList.size() before the marker is written.
   */
  public int countUploaded(String folderName, List<File> fileList) {
    int numUploaded = 0;
    String id;
    for (File file : fileList) {
      id = makeStatusKey(folderName, file.getName());
      if (fileStatus.get(id) == TaggerConstants.UploadState.UPLOADED) {
        ++numUploaded;
      }
    }
    return numUploaded;
  }
  
  /**
   * Counts across every folder, upload_done entries included; updateProgress uses this as the
   * numerator.
   */
  public int getUploadedCount() {
    int numUploaded = 0;
    for (TaggerConstants.UploadState status : fileStatus.values()) {
      if (status == TaggerConstants.UploadState.UPLOADED) {
        ++numUploaded;
      }
    }
    return numUploaded;
  }
  
  public void showUploadingStatus() {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!isCancelled()) {
          tagger.getSecondaryProgressBar().setStringPainted(true);
          tagger.getConnectionLabel().setText("Uploading");
          tagger.getSecondaryProgressBar().setValue(tagger.getTaskManager().getUploadProgress());
        }
      }
    });
  }
  
  public void updateProgress() {
    // Returning on an empty map avoids a division by zero.
    if (fileStatus.isEmpty()) return;
    int numUploaded = getUploadedCount();
    tagger.getTaskManager().updateUploadProgress(this, numUploaded, fileStatus.size());
    // Integer division rounds down: 7 of 10 entries gives 70, and 2 of 3 gives 66.
    progress = 100 * numUploaded / fileStatus.size();
    logger.log(Level.FINE, "UploadTask updateProgress folder={0}, progress={1}", new Object[]{folder, progress});
    setProgress(progress);
  }
  
  private void finishSession() {
    // Records the upload history, then removes every uploaded name from the session's changed list
    // and saves. This lets a later non-resume upload keep those remote media files.
    SessionSettings sessionSettings = loadSessionSettings(tagger, folder);
    FolderProgress info = tagger.getTaskManager().getUploadInfo(this);
    UploadHistory.update(tagger.getSettings(), sessionSettings, info, false);
    
    Set<String> uploadedFiles = new HashSet<String>();
    for (String key : fileStatus.keySet()) {
      if (fileStatus.get(key) == TaggerConstants.UploadState.UPLOADED) {
        // Keys are "folder/file", so getName() strips the folder. The same file name uploaded to
        // several unit folders collapses into one entry.
        uploadedFiles.add(new File(key).getName());
      }
    }
    SessionChangedFiles.removeChangedFiles(sessionSettings, uploadedFiles);
    sessionSettings.save();
  }
  
  private boolean folderExists(String folderName, FTPFile[] fileList) {
    boolean exists = false;
    for (FTPFile file : fileList) {
      // Scans the whole list without stopping early; the result is the same either way.
      if (file.getName().toLowerCase().equals(folderName.toLowerCase()) && file.isDir()) {
        exists = true;
      }
    }
    return exists;
  }
  
  private boolean fileExists(String fileName, FTPFile[] fileList) {
    boolean exists = false;
    for (FTPFile file : fileList) {
      if (file.getName().toLowerCase().equals(fileName.toLowerCase()) && !file.isDir()) {
        exists = true;
      }
    }
    return exists;
  }
  
  /**
   * Each count element is emitted only when its session property is non-empty. For example, with
   * numStillsUploaded=12 and nothing else set, the result is
   * "<upload_done>\n\t<numberStills>12</numberStills>\n</upload_done>\n".
   */
  private String buildUploadDoneXml() {
    SessionSettings sessionSettings = loadSessionSettings(tagger, folder);
    Properties properties = sessionSettings.getProperties();
    String text = "<upload_done>\n";
    if (!TextUtils.isEmpty(properties.getProperty("numStillsUploaded"))) {
      text += "\t<numberStills>" + properties.getProperty("numStillsUploaded") 
          + "</" + "numberStills" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("numInteriorsUploaded"))) {
      text += "\t<numberInteriors>" + properties.getProperty("numInteriorsUploaded")
          + "</" + "numberInteriors" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("numExteriorsUploaded"))) {
      text += "\t<numberExteriors>" + properties.getProperty("numExteriorsUploaded")
          + "</" + "numberExteriors" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("numViewsUploaded"))) {
      text += "\t<numberViews>" + properties.getProperty("numViewsUploaded")
          + "</" + "numberViews" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("numPanosUploaded"))) {
      text += "\t<numberPanos>" + properties.getProperty("numPanosUploaded")
          + "</" + "numberPanos" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("numPortraitStillsUploaded"))) {
      text += "\t<numberPortraitStills>" + properties.getProperty("numPortraitStillsUploaded")
          + "</" + "numberPortraitStills" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("numAerialVideosUploaded"))) {
      text += "\t<numberAerialVideos>" + properties.getProperty("numAerialVideosUploaded")
          + "</" + "numberAerialVideos" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("numWalkthroughVideosUploaded"))) {
      text += "\t<numberWalkthroughVideos>" + properties.getProperty("numWalkthroughVideosUploaded")
          + "</" + "numberWalkthroughVideos" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("num360PanosUploaded"))) {
      text += "\t<number360Panos>" + properties.getProperty("num360PanosUploaded")
          + "</" + "number360Panos" + ">\n";
    }
    if (!TextUtils.isEmpty(properties.getProperty("numAerialImagesUploaded"))) {
      text += "\t<numberAerialImages>" + properties.getProperty("numAerialImagesUploaded")
          + "</" + "numberAerialImages" + ">\n";
    }
    text += "</upload_done>\n";
    return text;
  }
  
  /**
   * Prepares a list of upload folders corresponding to the specified folder.
   * <p>
   * If the user is not authorized, or the folder's session has image naming other than "By Unit",
   * one upload folder is returned.
   * <p>
   * If the folder's session has image naming = "By Unit", then an upload folder is returned
   * for each unit, plus possibly an extra "Untagged" folder to contain any media files that 
   * remain untagged by unit.
   * 
   * @param folder - the folder to examine
   * @param localFilesList - this list will be populated with a list of files to upload to each corresponding upload folder
   * @param folderNameList - this list will be populated with the upload folders' names
   * 
   * @return the number of files to upload, counting one "upload_done" file per upload folder
   */
  public static int prepareUploadFolders(GalnoRa parent, File folder, List<ArrayList<File>> localFilesList, List<String> folderNameList) {
    SessionSettings sessionSettings = loadSessionSettings(parent, folder);
    // Save the units that apply to every picture in the current session.
    if (parent.sessionLoaded && folder.getPath().equals(parent.getSessionSettings().getProperties().getProperty("sessionDirPath"))) {
      List<String> unitGroupList = new ArrayList<String>();
      for (Picture pic : parent.getPictures()) {
        UnitGroups.updateUnitGroups(unitGroupList, pic.getUserTag("unit"), pic.getFile());
      }
      UnitGroups.saveUnitGroups(unitGroupList, sessionSettings.getProperties());
    }
    Properties sessionProperties = sessionSettings.getProperties();
    
    // Get all the files in the folder other than directories, sorted.
    ArrayList<File> fullFileList = new ArrayList<File>();
    // The listing is filtered to files and sorted, giving a fixed order that the seeding pass in
    // runUpload depends on.
    fullFileList.addAll(TextUtils.listFiles(folder, null, false));
    Iterator<File> iter = fullFileList.iterator();
    while (iter.hasNext()) {
      if (iter.next().isDirectory()) {
        iter.remove();
      }
    }
    Collections.sort(fullFileList, new TextUtils.FileComparator());
    
    // Get all the deleted images in the folder's Deleted directory.
    File deletedFolder = new File(folder, "Deleted");
    List<File> deletedImagesFileList = TextUtils.listFiles(deletedFolder, new ImageFileUtils.DeletedFileFilter(), false);
    
    // Configure the upload directories.
    localFilesList.clear();
    folderNameList.clear();
    String sessionID = sessionProperties.getProperty("sessionID");
    String shootID = sessionProperties.getProperty("shootID");
    String id;
    // An authorized user gets the shoot ID when one exists and the property type is not "VRM";
    // every other case falls back to the session ID.
    if (parent.isUserAuthorized() && !"VRM".equals(sessionProperties.getProperty("propertyType")) && !TextUtils.isEmpty(shootID)) {
      id = shootID;
    } else {
      id = sessionID;
    }
    String imageNaming = sessionProperties.getProperty("imageNaming");
    if (!parent.isUserAuthorized()) {  // Non-iconiq user
      // For a user named "Ann Lee" and id "42", this becomes "Ann-Lee_42" before sanitizing.
      String folderName = (parent.getUserName() + "_" + id);
      folderName = folderName.replaceAll(" ", "-");
      folderName = TextUtils.sanitizeFileName(folderName);
      folderNameList.add(folderName);
      localFilesList.add(fullFileList);
    } else if (!imageNaming.equals("By Unit")) {  // Authorized user with image naming other than "By Unit"
      String address = sessionProperties.getProperty("importedPropertyAddress");
      if (TextUtils.isEmpty(address)) {
        address = sessionProperties.getProperty("propertyAddress");
      }
      // Commas are removed from the address before it is passed to TextUtils.abbreviate with 4.
      String folderName = (sessionProperties.getProperty("clientName") + "_" + TextUtils.abbreviate(address.replaceAll(",", ""), 4));
      folderName = folderName.replaceAll(" ", "-");
      // The result has the form "Client_Addr (42)"; spaces become dashes before the parenthesised
      // id is appended.
      folderName = folderName + " (" + id + ")";
      folderName = TextUtils.sanitizeFileName(folderName);
      folderNameList.add(folderName);
      
      fullFileList.addAll(deletedImagesFileList);
      localFilesList.add(fullFileList);
    } else {  // Authorized user with image naming = "By Unit"
      List<String> unitGroupList = UnitGroups.loadUnitGroups(sessionProperties);
      List<File> imageFileList = TextUtils.listFiles(folder, new ImageFileUtils.CameraMediaFilter(), false);
      
      // Sort files into per-unit lists.
      ArrayList<File> untaggedList = new ArrayList<File>();
      List<File> metaFileList = new ArrayList<File>();
      for (File file : fullFileList) {
        // Anything the camera media filter does not list is a meta file and will be copied into
        // every unit folder.
        if (!imageFileList.contains(file)) {
          // Save the meta files to be added to all the unit folders' upload lists.
          metaFileList.add(file);
        }
      }
      
      for (File file : imageFileList) {
        String unit = UnitGroups.findUnitForFile(unitGroupList, file);
        if (TextUtils.isEmpty(unit)) {
          untaggedList.add(file);
        } else {
          String folderName = (sessionProperties.getProperty("clientName") + "_" + unit);
          folderName = folderName.replaceAll(" ", "-");
          folderName = folderName + " (" + id + ")";
          folderName = TextUtils.sanitizeFileName(folderName);
          Boolean isAssigned = false;
          // Check if the file naturally belongs in a previously-assigned unit folder.
          for (int index = 0; index < folderNameList.size(); ++index) {
            if (folderName.equals(folderNameList.get(index))) {
              localFilesList.get(index).add(file);
              isAssigned = true;
              break;
            }
          }
          // Create a new folder for the unit since a folder didn't already exist for it.
          if (!isAssigned) {
            folderNameList.add(folderName);
            ArrayList<File> localList = new ArrayList<File>();
            localList.add(file);
            localFilesList.add(localList);
          }
        }
      }
      if (!untaggedList.isEmpty()) {
        // Untagged media get their own "Untagged" folder only when no unit folder exists;
        // otherwise they join the last unit folder created.
        if (localFilesList.isEmpty()) {
          String unit = "Untagged";
          String folderName = (sessionProperties.getProperty("clientName") + "_" + unit);
          folderName = folderName.replaceAll(" ", "-");
          folderName = folderName + " (" + id + ")";
          folderName = TextUtils.sanitizeFileName(folderName);
          folderNameList.add(folderName);
          localFilesList.add(untaggedList);
        } else {
          localFilesList.get(localFilesList.size() - 1).addAll(untaggedList);
        }
      }
      // Meta files and deleted images are appended to every folder's list, so each of them is
      // uploaded once per unit folder.
      for (int index = 0; index < folderNameList.size(); ++index) {
        // Add all "meta" files to every unit's upload list.
        localFilesList.get(index).addAll(metaFileList);
        // Add all deleted images to every unit's upload list.
        localFilesList.get(index).addAll(deletedImagesFileList);
      }
    }
    
    int numUploadFiles = 0;
    for (List<File> localList : localFilesList) {
      // For example, two folders holding 4 and 6 files return 12.
      numUploadFiles += localList.size() + 1;  // Uploading is considered "done" when "upload_done" file is created, add 1 for it.
    }
    return numUploadFiles;
  }
  
  public static String makeStatusKey(String folderName, String fileName) {
    // For example, folder "Client_A (42)" and file "img.jpg" give "Client_A (42)/img.jpg", the
    // form finishSession later splits with File.getName().
    return folderName + "/" + fileName;
  }
  
  /**
   * Returns the current-session settings if the current session corresponds to the specified
   * folder, else loads the settings from the session in the folder.  If the settings are loaded
   * as a side-effect of this method, they could be saved by calling the SessionSettings.save()
   * method.
   * 
   * @param folder - the folder for which you want session settings
   * @return the session settings
   */
  private static SessionSettings loadSessionSettings(GalnoRa parent, File folder) {
    SessionSettings sessionSettings;
    // The comparison is an exact string match on the path, so an equivalent path written
    // differently loads a separate settings copy.
    if (parent.sessionLoaded && folder.getPath().equals(parent.getSessionSettings().getProperties().getProperty("sessionDirPath"))) {
      sessionSettings = parent.getSessionSettings();
    } else {
      sessionSettings = new SessionSettings();
      sessionSettings.load(folder, parent.getSettings().getProperties());
    }
    return sessionSettings;
  }
  
  private void cancelWithErrorMessage(String errorMessage) {
    logger.log(Level.SEVERE, "UploadTask.cancelWithErrorMessage: {0}", errorMessage);
    SessionSettings sessionSettings = loadSessionSettings(tagger, folder);
    // The dialog is queued on the event dispatch thread because this runs on the worker thread.
    EventQueue.invokeLater(new TextUtils.ErrorDialogRunnable(tagger, errorMessage));
    sessionSettings.getProperties().setProperty("timeOfLastSessionChange", Long.toString(System.currentTimeMillis()));
    setProgress(progress+1);
    // cancel(true) interrupts the worker thread; the upload loops then stop at their next
    // isCancelled() check.
    cancel(true);
  }
  
  public String getUserFolderName() {
    // First name, last name and email are joined by spaces, sanitized and lowercased. This is the
    // top-level remote directory that runUpload creates and enters for each folder.
    return TextUtils.sanitizeFileName(settings.getProperty("userFirstName") + " " + settings.getProperty("userLastName")
        + " " + settings.getProperty("userEmail")).toLowerCase();
  }

  @Override
  public Object doInBackground() throws Exception {
    return runUpload();
  }
}
