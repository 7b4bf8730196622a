/*
 * Exercises UploadHistory, which keeps per-folder upload progress in the preferences as numbered
 * "uploadHistoryN" entries plus a "numUploads" count. Each entry is the folder path followed by
 * four progress numbers, joined by "|". update rewrites an entry in place or moves it to the end,
 * getSessionInfo reads a session's own progress, and pruneHistory drops every folder not named in
 * a list.
 */
package galnoRa.support;

import static org.junit.jupiter.api.Assertions.*;

import galnoRa.model.FolderProgress;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UploadHistoryTest
{
	@TempDir
	File dir;

	@Test
	void sessionUpdateMovesTheFolderToTheEndAndPruneKeepsOnlyListedFolders()
	{
		UserPreferences prefs = new UserPreferences();
		Properties history = prefs.getProperties();
		File a = new File(dir, "a");
		File b = new File(dir, "b");
		SessionSettings sessionA = new SessionSettings();
		sessionA.getProperties().setProperty("sessionDirPath", a.getPath());
		UploadHistory.update(prefs, sessionA, new FolderProgress(a, 3, 10, 200L, 100L), false);
		// A session with no sessionDirPath still records the folder from its FolderProgress, so b
		// becomes entry 1 after a's entry 0.
		UploadHistory.update(prefs, new SessionSettings(), new FolderProgress(b, 1, 5, 0L, 0L), false);
		// The entry holds the path and then the constructor's remaining arguments in order: 3, 10,
		// 200, 100.
		assertEquals(a.getPath() + "|3|10|200|100", history.getProperty("uploadHistory0"));

		// as SessionDialog does for a new session: the session's own progress, moved to the end
		FolderProgress info = UploadHistory.getSessionInfo(sessionA);
		assertEquals(a, info.getFolder());
		assertEquals(3, info.getCompletedFiles());
		assertEquals(100L, info.getTimeStarted());
		// With true, a's entry moves to the end: b shifts to index 0, a to index 1, and the count
		// stays at 2 with no duplicate.
		UploadHistory.update(prefs, sessionA, info, true);
		assertEquals("2", history.getProperty("numUploads"));
		assertTrue(history.getProperty("uploadHistory0").startsWith(b.getPath() + "|"));
		assertEquals(a.getPath() + "|3|10|200|100", history.getProperty("uploadHistory1"));

		// With false, the existing entry at index 1 is overwritten in place with the new numbers.
		UploadHistory.update(prefs, sessionA, new FolderProgress(a, 10, 10, 300L, 100L), false);
		assertEquals(a.getPath() + "|10|10|300|100", history.getProperty("uploadHistory1"));

		// Only a's path is listed, so b's entry is dropped and the count falls to 1.
		UploadHistory.pruneHistory(prefs, Arrays.asList(a.getPath()));
		assertEquals("1", history.getProperty("numUploads"));
		assertEquals(Arrays.asList(a), UploadHistory.listFolders(prefs));
	}
}
