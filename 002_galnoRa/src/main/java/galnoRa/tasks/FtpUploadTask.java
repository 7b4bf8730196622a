package galnoRa.tasks;

import com.enterprisedt.net.ftp.SecureFileTransferClient;

import zallaDex.ImageFileUtils;
import zallaDex.TextUtils;

import galnoRa.support.TaggerConstants;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/*************************************************
 * Uploads a single file over a pooled FTP connection and records its
 * upload state with the managing UploadTask.
 */
public class FtpUploadTask extends SwingWorker {

    private static final Logger logger = Logger.getLogger("HDReal Tagger");  // Pointer to the Java style "logger" object

    UploadTask manager;
    SecureFileTransferClient ftpClient;
    String targetFolder;
    File sourceFile;

    public FtpUploadTask(UploadTask parent, SecureFileTransferClient ftp, String targetFolder, File sourceFile) {
        super();
        this.manager = parent;
        ftpClient = ftp;
        this.targetFolder = targetFolder;
        this.sourceFile = sourceFile;
    }

    /**
     * Always returns 0. The outcome is recorded in the manager's file status instead.
     */
    public Integer upload() {
        logger.log(Level.FINE, "SimultaneousFtpTask starting upload for file={0}, ftp index={1}", new Object[]{sourceFile, manager.connectionPool.indexOf(ftpClient)});
        boolean success = false;        // Until proven otherwise
        // Stays true until connecting succeeds, so the cleanup below can tell that the failure
        // came before the login.
        boolean loginFailure = true;    // Until proven otherwise
        boolean inTargetFolder = false;
        String tmpFilename = sourceFile.getName() + "." + "tmp";
        try {
            if (!ftpClient.isConnected()) {
                manager.connect(ftpClient);
            }
            loginFailure = false;   // We succeeded in connecting.

            // The folder names are relative, so each upload starts from the root. A pooled client
            // may still be in the folder of an earlier upload.
            ftpClient.changeDirectory("/");   // Go to the root directory
            ftpClient.changeDirectory(manager.getUserFolderName());     // Go to the user's folder
            ftpClient.changeDirectory(targetFolder);
            inTargetFolder = true;
            manager.showUploadingStatus();             // Tell the user that 'it's working on it...'
            // Uploads under a temporary name and renames afterwards, so the real name only appears
            // once the whole file is there.
            ftpClient.uploadFile(sourceFile.getAbsolutePath(), tmpFilename);

            ftpClient.rename(tmpFilename, sourceFile.getName());        // Rename the temporary filename to the 'real' one.
            success = true;
            logger.log(Level.FINE, "SimultaneousFtpTask finished uploading for file={0}, ftp index={1}", new Object[]{sourceFile, manager.connectionPool.indexOf(ftpClient)});
        } catch (Exception e) {
            logger.log(Level.SEVERE, "SimultaneousFtpTask 1st exception: {0}", TextUtils.stackTraceToString(e));
            try {
                if (loginFailure) {
                    // Waits five seconds before talking to the server again after a failed
                    // connect.
                    TextUtils.sleep(5, TimeUnit.SECONDS);
                }
                // Removes both names from the target folder if the client reached it before
                // failing, then disconnects so the next upload on this client reconnects.
                if (inTargetFolder && ftpClient.exists(sourceFile.getName())) {
                    ftpClient.deleteFile(sourceFile.getName());
                }
                if (inTargetFolder && ftpClient.exists(tmpFilename)) {
                    ftpClient.deleteFile(tmpFilename);
                }
                ftpClient.disconnect(true);

            } catch (Exception f) {
                logger.log(Level.SEVERE, "SimultaneousFtpTask 2nd exception: {0}", TextUtils.stackTraceToString(f));
                try {
                    ftpClient.disconnect(true);                 // Back to a good starting point
                } catch (Exception g) {
                    logger.log(Level.SEVERE, "SimultaneousFtpTask 3rd exception: {0}", TextUtils.stackTraceToString(g));
                }
            }
        } finally {
            // Status is written on every path, success or not. A failed upload still counts as
            // uploaded when the local file no longer exists and isMediaFile is false.
            try {
                String id = UploadTask.makeStatusKey(targetFolder, sourceFile.getName());
                boolean isMediaFile = !ImageFileUtils.isDeleted(sourceFile) && (ImageFileUtils.isImage(sourceFile) || ImageFileUtils.isVideo(sourceFile));
                if(!success && (sourceFile.exists() || isMediaFile)) {   // Upload failed and the file still exists or is an image/video
                    manager.fileStatus.put(id, TaggerConstants.UploadState.NOT_UPLOADED);
                } else {
                    manager.fileStatus.put(id, TaggerConstants.UploadState.UPLOADED);
                }
                manager.updateProgress();

            } catch (Exception f) {
                logger.log(Level.SEVERE, "SimultaneousFtpTask 4th exception: {0}", TextUtils.stackTraceToString(f));
            }

            // Kept in a separate try so the client goes back to the pool even when the status
            // update throws.
            try {
                manager.connectionPool.returnConnection(ftpClient);
            } catch (Exception f) {
                logger.log(Level.SEVERE, "SimultaneousFtpTask 5th exception: {0}", TextUtils.stackTraceToString(f));
            }
        }
        return 0;
    }

    @Override
    public Object doInBackground() throws Exception {
        return upload();
    }
}
