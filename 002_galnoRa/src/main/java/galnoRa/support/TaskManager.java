/*
 * Starts and tracks three kinds of background work for the GalnoRa window: tag writes, imports and
 * uploads. Each kind has its own single-thread executor, so tasks of one kind run one after
 * another in submission order while the kinds run side by side. The task lists keep every task
 * started. The history lists hold only the batch started since that kind was last idle, and the
 * progress bars are computed from history through the FolderProgress stored per task. confirmAbort
 * asks the user before cancelling running imports or uploads, then waits for them to end.
 */
package galnoRa.support;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;
import galnoRa.model.FolderProgress;
import galnoRa.tasks.CalendarSyncTask;
import galnoRa.tasks.ReadTask;
import galnoRa.tasks.UploadTask;
import galnoRa.tasks.WriteTagsTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TaskManager
{
	private static final Logger LOGGER = Logger.getLogger("HDReal Tagger");
	GalnoRa tagger;

	// IMAGE TAGGING
	List<WriteTagsTask> tagQueue;						// writing tags
	List<ReadTask> importTasks, importHistory;
	Map<ReadTask, FolderProgress> importInfos;
	List<UploadTask> uploadTasks, uploadHistory;
	Map<UploadTask, FolderProgress> uploadInfos;

	ExecutorService importExecutor;
	ExecutorService tagExecutor;
	ExecutorService uploadExecutor;

	public TaskManager(GalnoRa parent)
	{
		tagger = parent;
		// Copy-on-write lists and concurrent maps let one thread iterate while another adds
		// entries, without ConcurrentModificationException; each iteration sees a snapshot.
		tagQueue = new CopyOnWriteArrayList();
		importTasks = new CopyOnWriteArrayList();
		importHistory = new CopyOnWriteArrayList();
		importInfos = new ConcurrentHashMap();
		uploadTasks = new CopyOnWriteArrayList();
		uploadHistory = new CopyOnWriteArrayList();
		uploadInfos = new ConcurrentHashMap();
		importExecutor = Executors.newSingleThreadExecutor();
		tagExecutor = Executors.newSingleThreadExecutor();
		uploadExecutor = Executors.newSingleThreadExecutor();
	}

	public FolderProgress getImportInfo(ReadTask task)
	{
		return importInfos.get(task);
	}

	public FolderProgress getUploadInfo(UploadTask task)
	{
		return uploadInfos.get(task);
	}

	public FolderProgress findMostRecentUploadInfo(File folder)
	{
		// Starting at -1 lets a finished time of 0 still be chosen. With equal times the earlier
		// task in the list is kept, and null is returned when no upload matches the folder.
		long mostRecentTime = -1L;
		FolderProgress mostRecentInfo = null;

		for (UploadTask task : uploadTasks) {
			FolderProgress info = uploadInfos.get(task);
			if (folder.getPath().equals(info.getFolder().getPath()) && info.getTimeFinished() > mostRecentTime) {
				mostRecentTime = info.getTimeFinished();
				mostRecentInfo = info;
			}
		}

		return mostRecentInfo;
	}

	public void updateUploadProgress(UploadTask task, int numCompleted, int numTotal)
	{
		getUploadInfo(task).updateProgress(numCompleted, numTotal);
	}

	public void updateImportProgress(ReadTask task, int numCompleted)
	{
		getImportInfo(task).setCompletedFiles(numCompleted);
	}

	public boolean isUploadingFolder(File folder)
	{
		boolean isUploading = false;

		for (UploadTask task : uploadTasks) {
			// Only tasks not yet done count, so a finished or cancelled upload of the same folder
			// makes this return false.
			if (!task.isDone() && getUploadInfo(task).getFolder().getPath().equals(folder.getPath())) {
				isUploading = true;
				break;
			}
		}

		return isUploading;
	}

	public void removeFromUploadHistory(UploadTask task)
	{
		uploadHistory.remove(task);
	}

	public int getImportProgress()
	{
		int numCompleted = 0;
		int numTotal = 0;

		// Sums over history rather than all imports, so the result covers only the current batch;
		// e.g. 3 of 10 plus 5 of 10 gives 8 * 100 / 20 = 40. Integer division truncates, and
		// Math.min caps the result at 100 if completed counts exceed totals.
		for (ReadTask task : importHistory) {
			numCompleted += importInfos.get(task).getCompletedFiles();
			numTotal += importInfos.get(task).getTotalFiles();
		}

		int progress = 0;

		if (numTotal > 0) {
			progress = Math.min(100, 100 * numCompleted / numTotal);
		}

		return progress;
	}

	public int getUploadProgress()
	{
		int numCompleted = 0;
		int numTotal = 0;

		// Same calculation as getImportProgress, over the upload history.
		for (UploadTask task : uploadHistory) {
			numCompleted += uploadInfos.get(task).getCompletedFiles();
			numTotal += uploadInfos.get(task).getTotalFiles();
		}

		int progress = 0;

		if (numTotal > 0) {
			progress = Math.min(100, 100 * numCompleted / numTotal);
		}

		return progress;
	}

	public int countQueuedTags()
	{
		int numQueued = 0;

		for (WriteTagsTask task : tagQueue) {
			if (!task.isFinished()) {
				numQueued++;
			}
		}

		return numQueued;
	}

	public int countQueuedTagsIn(File folder)
	{
		int numQueued = 0;

		for (WriteTagsTask task : tagQueue) {
			if (!task.isFinished() && task.getFolder().getPath().equals(folder.getPath())) {
				numQueued++;
			}
		}

		return numQueued;
	}

	public int countActiveImports()
	{
		int numActive = 0;

		for (ReadTask task : importTasks) {
			if (!task.isDone()) {
				numActive++;
			}
		}

		return numActive;
	}

	public int countActiveImportsNotLoading()
	{
		int numActive = 0;

		for (ReadTask task : importTasks) {
			// Tasks in LOAD mode are left out, so confirmAbort does not ask the user before
			// cancelling them.
			if (!task.isDone() && task.getMode() != TaggerConstants.LoadMode.LOAD) {
				numActive++;
			}
		}

		return numActive;
	}

	public int countActiveUploads()
	{
		int numActive = 0;

		for (UploadTask task : uploadTasks) {
			if (!task.isDone()) {
				numActive++;
			}
		}

		return numActive;
	}

	public UploadTask findActiveUploadTask(File folder)
	{
		for (UploadTask task : uploadTasks) {
			if (!task.isDone() && folder.getPath().equals(uploadInfos.get(task).getFolder().getPath())) {
				return task;
			}
		}

		return null;
	}

	public boolean isFirstActiveUpload(UploadTask task)
	{
		// If no upload is active, firstActiveTask stays null, so a null argument returns true and
		// any real task returns false.
		UploadTask firstActiveTask = null;

		for (UploadTask t : uploadTasks) {
			if (!t.isDone()) {
				firstActiveTask = t;
				break;
			}
		}

		return (task == firstActiveTask);
	}

	public void queueTagging(Collection<File> files, Map<String, String> tags)
	{
		// The files go to SessionChangedFiles with the session settings before the write task is
		// queued.
		SessionChangedFiles.recordChangedFiles(tagger.getSessionSettings(), files);
		WriteTagsTask task = new WriteTagsTask(tagger, files, tags);
		tagQueue.add(task);
		tagExecutor.execute(task);
	}

	public void startImport(List<File> fileList, TaggerConstants.LoadMode mode)
	{
// New import means clear previous tasks from the history

		ReadTask task = new ReadTask(tagger, fileList, mode);
		task.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Updates stop once the task is done, leaving the bar at its last value.
				if ("progress".equals(evt.getPropertyName()) && !task.isDone()) {
					tagger.getProgressBar().setValue(getImportProgress());
				}
			}
		});

		// Counted before the new task is added, so only imports already running matter; a new
		// import that joins a running batch adds to its progress instead of resetting it.
		if (countActiveImports() == 0) {
			importHistory.clear();
		}

		importInfos.put(task, new FolderProgress(null, 0, fileList.size(), 0L, 0L));
		importHistory.add(task);
		importTasks.add(task);
		importExecutor.execute(task);

		// Set right away so the bar reflects the enlarged batch before the task reports any
		// progress.
		tagger.getProgressBar().setValue(getImportProgress());
	}

	public void startUpload(FolderProgress info, boolean bResume)
	{
		LOGGER.log(Level.INFO, "launchUpload called for folder={0}, bResume={1}", new Object[]{info.getFolder(), bResume});
		final UploadTask task = new UploadTask(tagger, info.getFolder(), bResume);
		task.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName()) && !task.isDone()) {
					tagger.getSecondaryProgressBar().setValue(getUploadProgress());
				}
			}
		});

		if (countActiveUploads() == 0) {		// no upload running, so clear previous tasks from the history
			uploadHistory.clear();
		}

		// The caller's FolderProgress is stored as is, so updateUploadProgress changes that same
		// object.
		uploadInfos.put(task, info);			// associate task with the info about the folder being uploaded
		uploadHistory.add(task);
		uploadTasks.add(task);
		uploadExecutor.execute(task);

		tagger.getSecondaryProgressBar().setValue(getUploadProgress());
	}

	public void startRescan()
	{
		CalendarSyncTask task = new CalendarSyncTask(tagger);
		// Runs on its own thread outside the executors and lists, so nothing here counts or
		// cancels it.
		new Thread(task).start();
	}

	public boolean confirmAbort(boolean bRead, boolean bUpload)
	{
		boolean bAbortImport = false;

		if (bRead) {
			bAbortImport = (countActiveImportsNotLoading() > 0);
		}

		boolean bAbortUpload = false;

		if (bUpload) {
			bAbortUpload = (countActiveUploads() > 0);
		}

		// A dialog appears only when something would be aborted; with both kinds running it reads
		// "Are you sure you want to abort the\nimporting and uploading of photos?".
		if ((bAbortImport || bAbortUpload)) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append("Are you sure you want to abort the\n");

			if (bAbortImport) {
				errorMessage.append("importing ");

				if (bAbortUpload) {
					errorMessage.append("and ");
				}
			}

			if (bAbortUpload) {
				errorMessage.append("uploading ");
			}

			errorMessage.append("of photos?");
			int returnValue = JOptionPane.showConfirmDialog(tagger, errorMessage.toString(), "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (returnValue != JOptionPane.YES_OPTION) {
				return false;
			}
		}

		// When bRead is true, imports are cancelled even without a dialog, LOAD-mode ones
		// included. cancel(false) does not interrupt a running import, while uploads below use
		// cancel(true).
		if (bRead) {
			for (ReadTask task : importTasks) {
				if (!task.isDone()) {
					task.cancel(false);
				}
			}

			// Blocks the calling thread, polling every 300 ms until every import reports done.
			while (countActiveImports() > 0) {
				TextUtils.sleep(300L, TimeUnit.MILLISECONDS);                                      // keep looping until all aborted 
			}
		}

		if (bAbortUpload) {
			for (UploadTask task : uploadTasks) {
				if (!task.isDone()) {
					task.cancel(true);
				}
			}

			while (countActiveUploads() > 0) {
				TextUtils.sleep(300L, TimeUnit.MILLISECONDS);                                   // keep looping until all aborted
			}

			// Reached only after uploads were cancelled, so the upload dialog's history reflects
			// the interruption.
			tagger.getUploadDialog().updateHistory();   // make sure we update the history tab because we interrupted
		}

		return true;
	}
	
}
