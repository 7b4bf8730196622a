/*
 * Holds progress for one folder: completed and total file counts plus start and finish timestamps.
 * Every getter and setter is synchronized on the instance, so one thread can update counts while
 * another reads them.
 */
package galnoRa.model;

import java.io.File;

public class FolderProgress
{

	File folder;
	int numCompletedFiles, numTotalFiles;
	long timeFinished, timeStarted;

	public FolderProgress(File folder, int numCompleted, int numTotal, long timeFinished, long timeStarted)
	{
		this.folder = folder;
		numCompletedFiles = numCompleted;
		numTotalFiles = numTotal;
		this.timeFinished = timeFinished;
		this.timeStarted = timeStarted;
	}

	public synchronized File getFolder()
	{
		return folder;
	}

	public synchronized int getTotalFiles()
	{
		return numTotalFiles;
	}

	public synchronized int getCompletedFiles()
	{
		return numCompletedFiles;
	}

	public synchronized void setCompletedFiles(int completedFiles)
	{
		numCompletedFiles = completedFiles;
	}

	/**
	 * Stamps timeFinished with the current wall-clock time, so it always reflects the most recent
	 * update.
	 */
	public synchronized void updateProgress(int completed, int total)
	{
		setProgress(completed, total, true);
	}

	/**
	 * With updateTimeFinished false, only the two counts change and the finish timestamp keeps its
	 * earlier value.
	 */
	public synchronized void setProgress(int numCompleted, int numTotal, boolean updateTimeFinished)
	{
		numCompletedFiles = numCompleted;
		numTotalFiles = numTotal;
		if (updateTimeFinished)
		{
			timeFinished = System.currentTimeMillis();
		}
	}

	public synchronized void setTimeStarted(long timestamp)
	{
		timeStarted = timestamp;
	}

	public synchronized long getTimeStarted()
	{
		return timeStarted;
	}

	public synchronized long getTimeFinished()
	{
		return timeFinished;
	}

	@Override
	public String toString()
	{
		return "folder=" + folder + ", numCompletedFiles=" + numCompletedFiles + ", numTotalFiles=" + numTotalFiles + ", timeFinished=" + timeFinished + ", timeStarted=" + timeStarted;
	}

}
