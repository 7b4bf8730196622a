/*
 * Drives the account dialogs on the Swing event thread and checks their effect through the
 * tagger's own account requests. One test types an unknown address into LoginDialog, completes the
 * AccountDialog that follows and logs in with the new password. The other seeds an account, opens
 * it from the My Account menu and changes its password. Fields are filled through their private
 * names. OK clicks are queued with invokeLater so the test thread stays free to reach the modal
 * dialog or message they open.
 */
package galnoRa.dialogs;

import static galnoRa.StandInFixture.closeMessage;
import static galnoRa.StandInFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import zallaDex.TaggerAccount;
import zallaDex.TextUtils;

class AccountDialogTest
{
	/**
	 * JUnit makes a new test instance for each test method by default, so each test gets its own
	 * fixture and data folder.
	 */
	@RegisterExtension
	final StandInFixture fixture = new StandInFixture();
	/**
	 * Captured when the instance is built, before any test changes it, so restoreLocale can put
	 * the original back.
	 */
	private final Locale locale = Locale.getDefault();

	@AfterEach
	void restoreLocale()
	{
		Locale.setDefault(locale);
	}

	/**
	 * Looks the component up by its field name, so renaming a field in AccountDialog breaks these
	 * tests. The declared exception is why callers wrap the calls in a try.
	 */
	private static void type(AccountDialog dialog, String field, String text) throws Exception
	{
		StandInFixture.<JTextComponent>field(dialog, field).setText(text);
	}

	@Test
	void anUnknownAddressRegistersANewAccountWhosePasswordThenLogsIn() throws Exception
	{
		// Registration must still reach the account service and succeed under a locale whose
		// number format differs from the usual one.
		Locale.setDefault(Locale.GERMANY);  // a decimal comma
		// A one-element array lets the event-thread lambda hand the created dialog back to the
		// test thread.
		LoginDialog[] login = new LoginDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			login[0] = new LoginDialog(fixture.tagger, true);
			// JPasswordField extends JTextField, so the filter skips it to reach the address
			// field.
			find(login[0], JTextField.class, f -> !(f instanceof JPasswordField)).setText("new@example.com");
		});
		// invokeAndWait would not return while the modal dialog this click opens stays up, so the
		// click is only queued.
		SwingUtilities.invokeLater(() -> find(login[0], JButton.class, b -> b.getText().equals("OK")).doClick());
		AccountDialog dialog = StandInFixture.showing(AccountDialog.class);
		assertEquals("Register", dialog.getTitle());
		// Runnable cannot throw checked exceptions, so a failure in type is rethrown as an
		// AssertionError that fails the test.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				type(dialog, "passwordField", "new-pw");
				type(dialog, "firstNameField", "Nia");
				type(dialog, "lastNameField", "Cole");
				type(dialog, "cellPhoneField", "555-0101");
				type(dialog, "cameraField", "Sony A7");
				type(dialog, "wideAngleField", "16-35mm");
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		SwingUtilities.invokeLater(() -> find(dialog, JButton.class, b -> b.getText().equals("OK")).doClick());

		assertTrue(closeMessage().startsWith("Thank you for registering."));
		assertEquals("Nia", fixture.tagger.getSettings().getProperties().getProperty("userFirstName"));
		// A fresh login request with the MD5 of the chosen password proves the service stored that
		// hash; an OK status plus the camera value shows the profile fields were saved with it.
		TaggerAccount input = new TaggerAccount();
		input.email = "new@example.com";
		input.action = TaggerAccount.ACTION_GET_ACCOUNT;
		input.passwordMD5Hash = TextUtils.md5Hash("new-pw");
		TaggerAccount output = fixture.tagger.requestAccount(input);
		assertEquals("OK", output.status);
		assertEquals("Sony A7", output.camera);
	}

	@Test
	void myAccountShowsTheStoredAccountAndAChangedPasswordIsWhatTheServerAcceptsThen() throws Exception
	{
		// Seeds the account with the MD5 of the old password, so only "old-pw" opens it before the
		// change.
		Files.createDirectories(fixture.data.resolve("accounts"));
		Files.writeString(fixture.data.resolve("accounts/ann@example.com.json"), "{\"accountExists\":true,\"email\":\"ann@example.com\","
			+ "\"passwordMD5Hash\":\"" + TextUtils.md5Hash("old-pw") + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
			+ "\"cellPhone\":\"555-0100\",\"camera\":\"Nikon D850\",\"wideAngleLens\":\"14-24mm\"}");
		// These settings make the tagger treat the user as logged in, which is what lets My
		// Account load the stored account.
		Properties settings = fixture.tagger.getSettings().getProperties();
		settings.setProperty("userEmail", "ann@example.com");
		settings.setProperty("userPassword", "old-pw");
		settings.setProperty("isRegisteredUser", "true");

		fixture.clickMenu("My Account");
		AccountDialog dialog = StandInFixture.showing(AccountDialog.class);
		assertEquals("My Account", dialog.getTitle());
		// The camera field shows the seeded value, so the dialog filled its fields from the stored
		// account before any edit.
		assertEquals("Nikon D850", StandInFixture.<JTextComponent>field(dialog, "cameraField").getText());
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				type(dialog, "passwordField", "new-pw");
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		SwingUtilities.invokeLater(() -> find(dialog, JButton.class, b -> b.getText().equals("OK")).doClick());

		assertEquals("Your password has been updated.", closeMessage());
		TaggerAccount input = new TaggerAccount();
		input.email = "ann@example.com";
		input.action = TaggerAccount.ACTION_GET_ACCOUNT;
		input.passwordMD5Hash = TextUtils.md5Hash("old-pw");
		// After the change the old hash is refused with the service's status text.
		assertEquals("Incorrect Password", fixture.tagger.requestAccount(input).status);
		input.passwordMD5Hash = TextUtils.md5Hash("new-pw");
		TaggerAccount output = fixture.tagger.requestAccount(input);
		assertEquals("OK", output.status);
		// Changing only the password keeps the other stored fields.
		assertEquals("Nikon D850", output.camera);
	}
}
