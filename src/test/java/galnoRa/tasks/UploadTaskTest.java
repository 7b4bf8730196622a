/*
 * Runs uploads through the fixture's task manager against its SFTP server and checks what arrives
 * under the server's data folder. session builds a folder with two small picture files and a saved
 * session. Uploads are started either directly or from rows in the Uploads window, and the tests
 * poll until no upload is active and upload_done exists. Setting galnora.sftpPort to 1 keeps an
 * upload retrying, so it stays active for the cancel, quit and clear-history checks; one test then
 * points the property back at the server's port.
 */
package galnoRa.tasks;

import static org.junit.jupiter.api.Assertions.*;

import galnoRa.GalnoRa;
import galnoRa.StandInFixture;
import galnoRa.dialogs.OutOfRangeDialog;
import galnoRa.dialogs.UploadDialog;
import galnoRa.model.FolderProgress;
import galnoRa.support.SessionSettings;
import galnoRa.support.UploadHistory;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class UploadTaskTest
{
	@RegisterExtension
	final StandInFixture fixture = new StandInFixture();

	/** A session folder of two pictures by Ann Lee, its settings given as key, value pairs. */
	private File session(String name, String... settings) throws Exception
	{
		// The remote folder checked by uploaded is named from these user fields and the session
		// folder's name.
		Properties user = fixture.tagger.getSettings().getProperties();
		user.setProperty("userFirstName", "Ann");
		user.setProperty("userLastName", "Lee");
		user.setProperty("userEmail", "ann@example.com");
		File folder = Files.createDirectories(fixture.dir.resolve(name)).toFile();
		Files.write(new File(folder, "00001_IMG_1.jpg").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(folder, "00002_IMG_2.jpg").toPath(), new byte[] {4, 5});
		SessionSettings session = new SessionSettings();
		session.getProperties().setProperty("sessionDirPath", folder.getPath());
		// Two media files, both counted as uploaded stills; the first test expects numberStills 2
		// in upload_done.
		session.getProperties().setProperty("numMediaFiles", "2");
		session.getProperties().setProperty("numStillsUploaded", "2");
		// The extra settings come in key, value pairs, read two at a time.
		for (int i = 0; i < settings.length; i += 2)
		{
			session.getProperties().setProperty(settings[i], settings[i + 1]);
		}
		session.save();
		return folder;
	}

	/** Started through the task manager as the Uploads window does. */
	private File startUpload() throws Exception
	{
		File folder = session("ElmSt");
		SwingUtilities.invokeAndWait(() -> fixture.tagger.getTaskManager()
			.startUpload(new FolderProgress(folder, 0, 0, 0, System.currentTimeMillis()), false));
		return folder;
	}

	/** Lists the folders in the upload history as a new session does. */
	private void listInHistory(File... folders)
	{
		for (File folder : folders)
		{
			SessionSettings session = fixture.tagger.loadSettings(folder);
			// true moves each folder's entry to the end of the upload history, as
			// UploadHistoryTest shows.
			UploadHistory.update(fixture.tagger.getSettings(), session, UploadHistory.getSessionInfo(session), true);
		}
	}

	/** Lists the folders in the upload history, then opens File > Uploads. */
	private UploadDialog openUploads(File... folders) throws Exception
	{
		listInHistory(folders);
		fixture.clickMenu("Uploads");
		return StandInFixture.showing(UploadDialog.class);
	}

	/** Presses the row button once it shows the text; the window ignores clicks less than a second apart. */
	private void clickRow(UploadDialog dialog, String text) throws Exception
	{
		JButton button = null;
		for (int i = 0; i < 100 && button == null; i++)
		{
			Thread.sleep(100);
			button = StandInFixture.find(dialog, JButton.class, b -> b.isShowing() && b.getText().equals(text));
		}
		// The extra second keeps consecutive clicks apart, and invokeLater keeps a dialog opened
		// by the click from blocking this thread.
		Thread.sleep(1000);
		SwingUtilities.invokeLater(button::doClick);
	}

	private Path uploaded(String name)
	{
		return fixture.data.resolve("sftp/ann lee ann@example.com/Ann-Lee_ElmSt").resolve(name);
	}

	private void waitForUploadDone() throws Exception
	{
		// Polls for up to 30 s until no upload is active and upload_done exists.
		for (int i = 0; i < 300 && (fixture.tagger.getTaskManager().countActiveUploads() > 0 || !Files.exists(uploaded("upload_done"))); i++)
		{
			Thread.sleep(100);
		}
	}

	@Test
	void aSessionIsUploadedBySftpWithItsUploadDone() throws Exception
	{
		startUpload();
		Path done = uploaded("upload_done");
		waitForUploadDone();

		// upload_done carries the still count from the session settings.
		assertTrue(Files.readString(done).contains("<numberStills>2</numberStills>"));
		List<String> names;
		try (Stream<Path> files = Files.list(done.getParent()))
		{
			names = files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
		}
		// The remote folder must hold exactly both pictures under their own names, the settings
		// file and upload_done.
		assertEquals(List.of("00001_IMG_1.jpg", "00002_IMG_2.jpg", "session.settings", "upload_done"), names);
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(done.resolveSibling("00002_IMG_2.jpg")));

		// the next session's upload_done goes to its own folder, though a pooled client was left in ElmSt
		File oak = Files.createDirectories(fixture.dir.resolve("Oak")).toFile();
		SessionSettings session = new SessionSettings();
		session.getProperties().setProperty("sessionDirPath", oak.getPath());
		session.save();
		SwingUtilities.invokeAndWait(() -> fixture.tagger.getTaskManager()
			.startUpload(new FolderProgress(oak, 0, 0, 0, System.currentTimeMillis()), false));
		// Oak's remote folder is expected beside ElmSt's and is named the same way.
		Path oakDone = done.resolveSibling("../Ann-Lee_Oak/upload_done").normalize();
		for (int i = 0; i < 300 && !Files.exists(oakDone); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(Files.exists(oakDone));
	}

	@Test
	void quittingDuringAnUploadCancelsItOnceConfirmed() throws Exception
	{
		System.setProperty("galnora.sftpPort", "1");  // nothing listens: the upload keeps retrying
		startUpload();
		boolean[] quit = new boolean[1];
		// the question closed without an answer aborts nothing
		SwingUtilities.invokeLater(() -> quit[0] = fixture.tagger.getTaskManager().confirmAbort(true, true));
		SwingUtilities.invokeAndWait(StandInFixture.showing(JDialog.class)::dispose);
		// The empty call runs after the event that called confirmAbort, so quit[0] is settled
		// before it is checked.
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(quit[0]);
		assertEquals(1, fixture.tagger.getTaskManager().countActiveUploads());

		SwingUtilities.invokeLater(() -> quit[0] = fixture.tagger.getTaskManager().confirmAbort(true, true));
		// Closing the question through closeMessage, unlike the dispose above, is expected to
		// confirm the abort: quit becomes true and no upload stays active.
		assertEquals("Are you sure you want to abort the\nuploading of photos?", StandInFixture.closeMessage());
		for (int i = 0; i < 100 && !quit[0]; i++)
		{
			Thread.sleep(100);
		}
		assertTrue(quit[0]);
		assertEquals(0, fixture.tagger.getTaskManager().countActiveUploads());
	}

	@Test
	void aRowCancelledInTheUploadsWindowResumesWithoutTheFilesAlreadySent() throws Exception
	{
		long earlier = System.currentTimeMillis() - 60000;
		// The session starts with an earlier, partial uploadHistory value, so its row offers
		// Resume.
		File folder = session("ElmSt", "uploadHistory", "1|4|" + earlier + "|" + earlier);
		Files.createDirectories(uploaded("00001_IMG_1.jpg").getParent());
		// These bytes differ from the local {1, 2, 3}. The final assertion expects them unchanged,
		// which shows that a file already sent is skipped on resume.
		Files.write(uploaded("00001_IMG_1.jpg"), new byte[] {9});  // sent before the upload stopped
		System.setProperty("galnora.sftpPort", "1");  // nothing listens: the upload keeps retrying
		UploadDialog dialog = openUploads(folder);
		clickRow(dialog, "Resume");
		clickRow(dialog, "Cancel");
		// Waits up to 10 s for the cancelled task to stop being active.
		for (int i = 0; i < 100 && fixture.tagger.getTaskManager().findActiveUploadTask(folder) != null; i++)
		{
			Thread.sleep(100);
		}
		assertNull(fixture.tagger.getTaskManager().findActiveUploadTask(folder));

		// Points uploads at the fixture server's port before resuming.
		System.setProperty("galnora.sftpPort", Integer.toString(fixture.server.getSftpPort()));
		clickRow(dialog, "Resume");
		waitForUploadDone();
		assertTrue(Files.exists(uploaded("upload_done")));
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(uploaded("00002_IMG_2.jpg")));
		assertArrayEquals(new byte[] {9}, Files.readAllBytes(uploaded("00001_IMG_1.jpg")));
	}

	@Test
	void clearHistoryKeepsOnlyTheOpenSessionAndTheActiveUpload() throws Exception
	{
		long earlier = System.currentTimeMillis() - 60000;
		File open = session("Open");
		File old = session("Old", "uploadHistory", "4|4|" + earlier + "|" + earlier);
		// Marks Open as the loaded session's folder, so Clear History has to keep it.
		fixture.tagger.sessionLoaded = true;
		fixture.tagger.getSessionSettings().getProperties().setProperty("sessionDirPath", open.getPath());
		System.setProperty("galnora.sftpPort", "1");  // nothing listens: the upload stays active
		File active = startUpload();
		UploadDialog dialog = openUploads(open, active, old);
		// The window shows three rows: the open session, the active upload and the old finished
		// session.
		assertEquals(3, StandInFixture.<List<?>>field(dialog, "sessionPanels").size());

		SwingUtilities.invokeAndWait(() -> StandInFixture.find(dialog, JButton.class, b -> b.getText().equals("Clear History")).doClick());

		// Only the old row goes, from both the window and the saved history, and the two remaining
		// folders keep their order.
		assertEquals(2, StandInFixture.<List<?>>field(dialog, "sessionPanels").size());
		assertEquals(List.of(open, active), UploadHistory.listFolders(fixture.tagger.getSettings()));
		// Cancels the retrying upload so that it does not outlive the test.
		fixture.tagger.getTaskManager().findActiveUploadTask(active).cancel(true);
	}

	@Test
	void aReopenedSessionMovesToTheTopOfTheUploadsAndUploads() throws Exception
	{
		File reopened = session("ElmSt");
		for (File photo : reopened.listFiles((dir, name) -> name.endsWith(".jpg")))
		{
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);  // opened photos are read by exiftool
		}
		// Oak is listed after ElmSt, so ElmSt is not at the top until it is reopened.
		listInHistory(reopened, session("Oak"));
		SwingUtilities.invokeAndWait(() -> fixture.tagger.openSession(reopened));

		UploadDialog dialog = openUploads();
		// After openSession, the first row's folder must be the reopened session.
		assertEquals(reopened, StandInFixture.field(StandInFixture.<List<?>>field(dialog, "sessionPanels").get(0), "folder"));
		clickRow(dialog, "Start");
		waitForUploadDone();
		assertTrue(Files.exists(uploaded("upload_done")));
	}

	@Test
	void anOutOfRangeSessionUploadsOnceTheExplanationIsSavedInTheSessionAndComments() throws Exception
	{
		// hasTooFewImages makes Start ask for an explanation in OutOfRangeDialog before uploading.
		File folder = session("ElmSt", "hasTooFewImages", "true");
		UploadDialog dialog = openUploads(folder);
		clickRow(dialog, "Start");
		OutOfRangeDialog explain = StandInFixture.showing(OutOfRangeDialog.class);
		// The fields are set on the event thread. The field lookup can throw checked exceptions,
		// which are rethrown as AssertionError so the test fails.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				StandInFixture.<JRadioButton>field(explain, "approvedButton").setSelected(true);
				StandInFixture.<JTextArea>field(explain, "explanationArea").setText("Owner kept two rooms locked");
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		SwingUtilities.invokeLater(() -> StandInFixture.find(explain, JButton.class, b -> b.getText().equals("OK")).doClick());

		waitForUploadDone();
		assertTrue(Files.exists(uploaded("upload_done")));
		// The stored text is the sentence for the approved option followed by the typed
		// explanation, and it is saved to both the session settings and the comments file.
		String explanation = "Client approved taking fewer images/videos. Owner kept two rooms locked";
		assertEquals(explanation, fixture.tagger.loadSettings(folder).getProperties().getProperty("outOfRangeExplanation"));
		assertTrue(Files.readString(new File(folder, GalnoRa.COMMENTS_FILE_NAME).toPath()).contains("outOfRangeExplanation: " + explanation));
	}

	@Test
	void anUploadIsRefusedWhileTheErrorCheckIsStaleOrPicturesAreUntagged() throws Exception
	{
		// The last change (2000) comes after the last error check (1000), so Start is refused with
		// the error-check message.
		File folder = session("ElmSt", "timeOfLastSessionChange", "2000", "timeOfLastErrorCheck", "1000");
		UploadDialog dialog = openUploads(folder);
		clickRow(dialog, "Start");
		assertTrue(StandInFixture.closeMessage().contains("checked the most recent changes \nfor errors"));

		SessionSettings session = fixture.tagger.loadSettings(folder);
		// Once the error check is newer than the change, the next refusal comes from the untagged
		// count.
		session.getProperties().setProperty("timeOfLastErrorCheck", "3000");
		session.getProperties().setProperty("numUntagged", "1");
		session.save();
		clickRow(dialog, "Start");
		assertEquals("You cannot upload this session until all photos have been tagged.", StandInFixture.closeMessage());
		// Neither refusal started an upload.
		assertEquals(0, fixture.tagger.getTaskManager().countActiveUploads());
	}
}
