/*
 * Tests LoginDialog's two-step login against an account seeded in the fixture's data folder. start
 * types the address with capitals and clicks OK, after which the password panel shows. Each test
 * then submits passwords, an empty address or the forgotten-password button, and reads the message
 * that comes back. submitPassword queues its click and returns the closed message's text so each
 * call can be asserted.
 */
package galnoRa.dialogs;

import static galnoRa.StandInFixture.closeMessage;
import static galnoRa.StandInFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import java.nio.file.Files;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class LoginDialogTest
{
	@RegisterExtension
	final StandInFixture fixture = new StandInFixture();
	LoginDialog dialog;

	@BeforeEach
	void start() throws Exception
	{
		// The account file is named in lower case while the typed address has capitals, so finding
		// it depends on the address being matched without regard to case.
		Files.createDirectories(fixture.data.resolve("accounts"));
		Files.writeString(fixture.data.resolve("accounts/ann@example.com.json"), "{\"accountExists\":true,\"email\":\"ann@example.com\","
			+ "\"passwordMD5Hash\":\"" + DigestUtils.md5Hex("right-pw") + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
		SwingUtilities.invokeAndWait(() -> {
			dialog = new LoginDialog(fixture.tagger, true);
			find(dialog, JTextField.class, f -> !(f instanceof JPasswordField)).setText("Ann@Example.com");
		});
		// first step: the server knows the address, so the dialog asks for the password
		SwingUtilities.invokeAndWait(() -> button("OK").doClick());
		// The password field's parent panel is visible once the address has been accepted.
		assertTrue(find(dialog, JPasswordField.class, f -> true).getParent().isVisible());
	}

	private JButton button(String text)
	{
		return find(dialog, JButton.class, b -> b.getText().equals(text));
	}

	private String submitPassword(String password) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> find(dialog, JPasswordField.class, f -> true).setText(password));
		// Queued rather than awaited: the click raises a modal message, and closeMessage on this
		// thread reads and dismisses it.
		SwingUtilities.invokeLater(() -> button("OK").doClick());
		return closeMessage();
	}

	@Test
	void aWrongPasswordIsRefusedWithTheServersStatusAndTheRightOneLogsIn() throws Exception
	{
		Properties settings = fixture.tagger.getSettings().getProperties();

		assertTrue(submitPassword("wrong-pw").contains("Incorrect Password"));
		// A refused password must not mark the user as registered.
		assertNotEquals("true", settings.getProperty("isRegisteredUser"));

		assertEquals("You are now logged in.", submitPassword("right-pw"));
		// The stored address is lower case even though it was typed with capitals.
		assertEquals("ann@example.com", settings.getProperty("userEmail"));
		assertEquals("Ann", settings.getProperty("userFirstName"));
		assertEquals("true", settings.getProperty("isRegisteredUser"));
	}

	@Test
	void anEmptyAddressIsRefusedByTheDialog() throws Exception
	{
		// A fresh dialog replaces the one from start, so its address field is empty and OK is
		// refused before any password step.
		SwingUtilities.invokeAndWait(() -> dialog = new LoginDialog(fixture.tagger, true));
		SwingUtilities.invokeLater(() -> button("OK").doClick());
		assertTrue(closeMessage().contains("No Email Address specified."));
		assertFalse(find(dialog, JPasswordField.class, f -> true).getParent().isVisible());
	}

	@Test
	void aForgottenPasswordIsReplacedByATemporaryOneThatLogsIn() throws Exception
	{
		SwingUtilities.invokeLater(() -> button("Forgot Password?").doClick());
		assertEquals("A temporary password has been emailed to you.", closeMessage());

		// The reset writes the temporary password to an outbox file for the address; trim drops
		// the surrounding whitespace before it is typed.
		String temporary = Files.readString(fixture.data.resolve("outbox/ann@example.com.txt")).trim();
		// After the reset the old password no longer logs in.
		assertTrue(submitPassword("right-pw").contains("Incorrect Password"));
		assertEquals("You are now logged in.", submitPassword(temporary));
	}
}
