/*
 * Drives the login flow end to end through the fixture: File > Log In, a typed address, the Google
 * sign-in button, then an HTTP request to the printed authorization URL that names the account to
 * sign in as. Before each test, account and calendar JSON files for three addresses are written
 * into the fixture's data folder. The tests check the closing message, the synced settings, the
 * extra View items shown for company users, and the account that My Account opens. System.out is
 * captured during sign-in to read the URL and is restored after each test.
 */
package galnoRa.tasks;

import static galnoRa.StandInFixture.closeMessage;
import static galnoRa.StandInFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import galnoRa.dialogs.AccountDialog;
import galnoRa.dialogs.LoginDialog;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import javax.swing.JMenu;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class GoogleLoginTaskTest
{
	@RegisterExtension
	final StandInFixture fixture = new StandInFixture();
	/**
	 * The original standard output, kept so that stop can restore it after signIn replaces
	 * System.out.
	 */
	PrintStream stdout = System.out;

	@BeforeEach
	void start() throws Exception
	{
		Files.createDirectories(fixture.data.resolve("accounts"));
		Files.createDirectories(fixture.data.resolve("calendar"));
		// Writes files for one plain address and two addresses on the company domain.
		for (String email : List.of("ann@gmail.com", "ann@studio.example", "bob@studio.example"))
		{
			// complete, with the fields that company accounts need too
			StringBuilder account = new StringBuilder("{\"accountExists\":true,\"birthDateInMillis\":1,\"email\":\"" + email + "\",\"camera\":\"Nikon " + email + "\"");
			for (String key : List.of("firstName", "lastName", "cellPhone", "wideAngleLens", "smartPhoneModel", "ricohThetaV", "ricohThetaZ1", "companyName", "website",
				"personalEmail", "homeAddress1", "homeCity", "homeState", "homePostalCode", "homeCountry", "mailingAddress1", "mailingCity", "mailingState",
				"mailingPostalCode", "mailingCountry"))
			{
				account.append(",\"").append(key).append("\":\"Lee\"");
			}
			Files.writeString(fixture.data.resolve("accounts/" + email + ".json"), account + "}");
			// The calendar event starts an hour ahead (3600000 ms), and its description holds the
			// address's hash in hex, which waitForShootOf looks for in calendarShoot0.
			Files.writeString(fixture.data.resolve("calendar/" + email + ".json"), "{\"eventList\":[{\"summary\":\"shoot\",\"location\":\"12 Elm St\","
				+ "\"description\":\"ID: " + Integer.toHexString(email.hashCode()) + "\",\"startTimeInMillis\":" + (System.currentTimeMillis() + 3600000) + "}]}");
		}
	}

	@AfterEach
	void stop() throws Exception
	{
		System.setOut(stdout);
	}

	/** File > Log In: types the address, presses "Sign in with Google" and signs in on the stand-in's page as signInAs. */
	private String signIn(String typed, String signInAs) throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes the printed URL appear in the buffer as soon as it is written.
		System.setOut(new PrintStream(printed, true));
		fixture.clickMenu("Log In");
		LoginDialog dialog = StandInFixture.showing(LoginDialog.class);
		// On the event thread, fills the first text field that is not a password field and
		// confirms with OK.
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JTextField.class, f -> !(f instanceof JPasswordField)).setText(typed);
			find(dialog, JButton.class, b -> b.getText().equals("OK")).doClick();
		});
		// invokeLater means this thread does not wait for the click's handling and can poll the
		// output meanwhile.
		SwingUtilities.invokeLater(() -> find(dialog, JButton.class, b -> b.getText().equals("Sign in with Google")).doClick());

		String authUrl = System.getProperty("galnora.authUrl");
		// Polls for up to 30 s (300 × 100 ms) until the URL prefix from the galnora.authUrl
		// property has been printed.
		for (int i = 0; i < 300 && !printed.toString().contains(authUrl); i++)
		{
			Thread.sleep(100);
		}
		String text = printed.toString();
		// The URL runs from its first occurrence up to the next whitespace.
		String url = text.substring(text.indexOf(authUrl)).split("\\s")[0];
		// The email parameter tells the served sign-in page which account signs in. After
		// redirects, the final URL must have the path /Callback.
		HttpURLConnection browser = (HttpURLConnection) new URL(url + "&email=" + URLEncoder.encode(signInAs, StandardCharsets.UTF_8)).openConnection();
		assertEquals(HttpURLConnection.HTTP_OK, browser.getResponseCode());
		assertTrue(browser.getURL().getPath().equals("/Callback"), browser.getURL().toString());
		// Returns the text of the message dialog shown at the end of the login.
		return closeMessage();
	}

	@Test
	void signingInWithTheTypedGoogleAccountLogsIn() throws Exception
	{
		// The account differs from the typed address only in letter case and is still accepted.
		assertEquals("You are now logged in.", signIn("ann@gmail.com", "Ann@gmail.com"));
		Properties settings = fixture.tagger.getSettings().getProperties();
		assertEquals("Lee", settings.getProperty("userLastName"));
		assertEquals("true", settings.getProperty("isRegisteredUser"));
	}

	@Test
	void signingInWithAnotherGoogleAccountIsRefused() throws Exception
	{
		// Signing in with an account other than the typed one is refused: the message names both
		// addresses, and the user is not marked as registered.
		String message = signIn("ann@gmail.com", "bob@gmail.com");
		assertTrue(message.contains("bob@gmail.com") && message.contains("instead of ann@gmail.com"), message);
		assertNotEquals("true", fixture.tagger.getSettings().getProperties().getProperty("isRegisteredUser"));
	}

	/** Waits until the three authorized View items are shown or hidden, as the test expects. */
	private void waitForViewItems(boolean visible) throws Exception
	{
		// The third menu (index 2) is View. 12 visible items means the three extra items are
		// shown, 9 means they are hidden; polling lasts up to 10 s.
		JMenu view = fixture.tagger.getJMenuBar().getMenu(2);
		for (int i = 0; i < 100 && Stream.of(view.getMenuComponents()).filter(Component::isVisible).count() != (visible ? 12 : 9); i++)
		{
			Thread.sleep(100);
		}
		assertEquals(visible ? 12 : 9, Stream.of(view.getMenuComponents()).filter(Component::isVisible).count());
	}

	/** Waits for the calendar shoot of the address in the synced settings. */
	private void waitForShootOf(String email) throws Exception
	{
		Properties settings = fixture.tagger.getSettings().getProperties();
		// String.valueOf turns a missing property into "null", so contains does not throw while
		// waiting.
		for (int i = 0; i < 100 && !String.valueOf(settings.getProperty("calendarShoot0")).contains(Integer.toHexString(email.hashCode())); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(settings.getProperty("calendarShoot0").contains(Integer.toHexString(email.hashCode())));
	}

	@Test
	void companyUsersSignedInFromFileLogInGetTheOnsiteViewItemsAndTheirCalendar() throws Exception
	{
		// Before any login, the three items are hidden.
		waitForViewItems(false);
		assertEquals("You are now logged in.", signIn("ann@studio.example", "ann@studio.example"));
		waitForShootOf("ann@studio.example");
		waitForViewItems(true);

		// Switching from one company user to another replaces the synced calendar shoot.
		assertEquals("You are now logged in.", signIn("bob@studio.example", "bob@studio.example"));
		waitForShootOf("bob@studio.example");

		// Logging in with a non-company address hides the items again.
		assertEquals("You are now logged in.", signIn("ann@gmail.com", "ann@gmail.com"));
		waitForViewItems(false);
	}

	@Test
	void myAccountAfterAPasswordUserOpensTheGoogleUsersAccount() throws Exception
	{
		Properties settings = fixture.tagger.getSettings().getProperties();
		// Sets up a previous password login; My Account must still open the account that signed in
		// through Google, recognized by its camera field.
		settings.setProperty("userEmail", "tester@home.example");
		settings.setProperty("userPassword", "tester-pw");
		settings.setProperty("isRegisteredUser", "true");
		assertEquals("You are now logged in.", signIn("ann@studio.example", "ann@studio.example"));

		fixture.clickMenu("My Account");
		AccountDialog dialog = StandInFixture.showing(AccountDialog.class);
		assertEquals("Nikon ann@studio.example", StandInFixture.<JTextComponent>field(dialog, "cameraField").getText());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
