package galnoRa.tasks;

import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import galnoRa.model.FolderProgress;
import galnoRa.support.SessionSettings;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UploadTaskTest
{
	@TempDir
	Path dir;

	StandInFixture fixture;

	@BeforeEach
	void start() throws Exception
	{
		fixture = new StandInFixture(dir);
	}

	@AfterEach
	void stop() throws Exception
	{
		fixture.close();
	}

	/** A session folder of two pictures, uploaded by Ann Lee, started through the task manager as the Uploads window does. */
	private File startUpload() throws Exception
	{
		Properties user = fixture.tagger.getSettings().getProperties();
		user.setProperty("userFirstName", "Ann");
		user.setProperty("userLastName", "Lee");
		user.setProperty("userEmail", "ann@example.com");
		File folder = Files.createDirectories(dir.resolve("ElmSt")).toFile();
		Files.write(new File(folder, "00001_IMG_1.jpg").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(folder, "00002_IMG_2.jpg").toPath(), new byte[] {4, 5});
		SessionSettings session = new SessionSettings();
		session.getProperties().setProperty("sessionDirPath", folder.getPath());
		session.getProperties().setProperty("numMediaFiles", "2");
		session.getProperties().setProperty("numStillsUploaded", "2");
		session.save();

		SwingUtilities.invokeAndWait(() -> fixture.tagger.getUploader()
			.startUpload(new FolderProgress(folder, 0, 0, 0, System.currentTimeMillis()), false));
		return folder;
	}

	@Test
	void aSessionIsUploadedBySftpWithItsUploadDone() throws Exception
	{
		startUpload();
		Path done = fixture.data.resolve("sftp/ann lee ann@example.com/Ann-Lee_ElmSt/upload_done");
		for (int i = 0; i < 300 && (fixture.tagger.getUploader().countActiveUploads() > 0 || !Files.exists(done)); i++)
		{
			Thread.sleep(100);
		}

		assertTrue(Files.readString(done).contains("<numberStills>2</numberStills>"));
		List<String> names;
		try (Stream<Path> files = Files.list(done.getParent()))
		{
			names = files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
		}
		assertEquals(List.of("00001_IMG_1.jpg", "00002_IMG_2.jpg", "session.settings", "upload_done"), names);
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(done.resolveSibling("00002_IMG_2.jpg")));
	}

	@Test
	void quittingDuringAnUploadCancelsItOnceConfirmed() throws Exception
	{
		System.setProperty("galnora.sftpPort", "1");  // nothing listens: the upload keeps retrying
		startUpload();
		boolean[] quit = new boolean[1];
		SwingUtilities.invokeLater(() -> quit[0] = fixture.tagger.getUploader().confirmAbort(true, true));

		assertEquals("Are you sure you want to abort the\nuploading of photos?", StandInFixture.closeMessage());
		for (int i = 0; i < 100 && !quit[0]; i++)
		{
			Thread.sleep(100);
		}
		assertTrue(quit[0]);
		assertEquals(0, fixture.tagger.getUploader().countActiveUploads());
	}
}
