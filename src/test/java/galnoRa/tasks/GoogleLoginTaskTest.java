package galnoRa.tasks;

import static galnoRa.StandInFixture.closeMessage;
import static galnoRa.StandInFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import galnoRa.dialogs.LoginDialog;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class GoogleLoginTaskTest
{
	@RegisterExtension
	final StandInFixture fixture = new StandInFixture();
	PrintStream stdout = System.out;

	@BeforeEach
	void start() throws Exception
	{
		Files.createDirectories(fixture.data.resolve("accounts"));
		Files.writeString(fixture.data.resolve("accounts/ann@gmail.com.json"), "{\"accountExists\":true,\"email\":\"ann@gmail.com\","
			+ "\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"cellPhone\":\"555-0100\",\"camera\":\"Nikon D850\",\"wideAngleLens\":\"14-24mm\"}");
	}

	@AfterEach
	void stop() throws Exception
	{
		System.setOut(stdout);
	}

	/** Types the address, presses "Sign in with Google" and signs in on the stand-in's page as signInAs. */
	private String signIn(String typed, String signInAs) throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		LoginDialog[] dialog = new LoginDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new LoginDialog(fixture.tagger, true);
			find(dialog[0], JTextField.class, f -> !(f instanceof JPasswordField)).setText(typed);
			find(dialog[0], JButton.class, b -> b.getText().equals("OK")).doClick();
		});
		SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
		SwingUtilities.invokeLater(() -> find(dialog[0], JButton.class, b -> b.getText().equals("Sign in with Google")).doClick());

		String authUrl = System.getProperty("galnora.authUrl");
		for (int i = 0; i < 300 && !printed.toString().contains(authUrl); i++)
		{
			Thread.sleep(100);
		}
		String text = printed.toString();
		String url = text.substring(text.indexOf(authUrl)).split("\\s")[0];
		HttpURLConnection browser = (HttpURLConnection) new URL(url + "&email=" + URLEncoder.encode(signInAs, StandardCharsets.UTF_8)).openConnection();
		assertEquals(200, browser.getResponseCode());
		assertTrue(browser.getURL().getPath().equals("/Callback"), browser.getURL().toString());
		return closeMessage();
	}

	@Test
	void signingInWithTheTypedGoogleAccountLogsIn() throws Exception
	{
		assertEquals("You are now logged in.", signIn("ann@gmail.com", "Ann@gmail.com"));
		Properties settings = fixture.tagger.getSettings().getProperties();
		assertEquals("Lee", settings.getProperty("userLastName"));
		assertEquals("true", settings.getProperty("isRegisteredUser"));
	}

	@Test
	void signingInWithAnotherGoogleAccountIsRefused() throws Exception
	{
		String message = signIn("ann@gmail.com", "bob@gmail.com");
		assertTrue(message.contains("bob@gmail.com") && message.contains("instead of ann@gmail.com"), message);
		assertNotEquals("true", fixture.tagger.getSettings().getProperties().getProperty("isRegisteredUser"));
	}
}
