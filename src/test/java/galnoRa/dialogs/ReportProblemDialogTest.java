/*
 * Submits a problem report through ReportProblemDialog and checks both places it lands. One report
 * file in the fixture's feedback folder must hold the user's address and text. One zip in the
 * uploads folder must hold the log folder's contents, less files that are not logs. list gathers a
 * folder's entries into a list.
 */
package galnoRa.dialogs;

import static galnoRa.StandInFixture.closeMessage;
import static galnoRa.StandInFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import galnoRa.support.TaggerConstants;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class ReportProblemDialogTest
{
	@RegisterExtension
	final StandInFixture fixture = new StandInFixture();

	private static List<Path> list(Path folder) throws Exception
	{
		// Files.list keeps the directory open until the stream is closed, hence the
		// try-with-resources.
		try (Stream<Path> files = Files.list(folder))
		{
			return files.collect(Collectors.toList());
		}
	}

	@Test
	void anAuthorizedUsersReportIsStoredWithTheLogsZipped() throws Exception
	{
		fixture.tagger.getSettings().getProperties().setProperty("userEmail", "ann@studio.example");
		// devPath points the tagger at a logs folder inside the fixture's directory, so the zip is
		// built from the two files written next.
		TaggerConstants.devPath = Files.createDirectories(fixture.dir.resolve("logs")).toString();
		Files.writeString(fixture.dir.resolve("logs/tagger0.xml"), "<log/>");
		Files.writeString(fixture.dir.resolve("logs/notes.txt"), "not a log");
		ReportProblemDialog[] dialog = new ReportProblemDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new ReportProblemDialog(fixture.tagger, true);
			find(dialog[0], JTextArea.class, a -> true).setText("Thumbnails stay grey");
		});

		SwingUtilities.invokeLater(() -> find(dialog[0], JButton.class, b -> b.getText().equals("OK")).doClick());

		assertEquals("Thank you for reporting your problem.", closeMessage());
		List<Path> feedback = list(fixture.data.resolve("feedback"));
		// Exactly one report file is expected, so a second write per report would fail here.
		assertEquals(1, feedback.size());
		String stored = Files.readString(feedback.get(0));
		assertTrue(stored.contains("ann@studio.example") && stored.contains("Thumbnails stay grey"), stored);
		List<Path> uploads = list(fixture.data.resolve("uploads"));
		assertEquals(1, uploads.size());
		assertTrue(uploads.get(0).getFileName().toString().endsWith(".zip"));
		// ZipFile holds the file open until closed, hence the try block.
		try (ZipFile zip = new ZipFile(uploads.get(0).toFile()))
		{
			assertEquals(List.of("tagger0.xml"), zip.stream().map(e -> e.getName()).collect(Collectors.toList()));
		}
	}
}
