package galnoRa.dialogs;

import static galnoRa.StandInFixture.closeMessage;
import static galnoRa.StandInFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import galnoRa.StandInFixture;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Arrays;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zallaDex.TaggerAccount;
import zallaDex.TextUtils;

class AccountDialogTest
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

	private static void type(AccountDialog dialog, String field, String text) throws Exception
	{
		Field f = AccountDialog.class.getDeclaredField(field);
		f.setAccessible(true);
		((JTextComponent) f.get(dialog)).setText(text);
	}

	@Test
	void anUnknownAddressRegistersANewAccountWhosePasswordThenLogsIn() throws Exception
	{
		LoginDialog[] login = new LoginDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			login[0] = new LoginDialog(fixture.tagger, true);
			find(login[0], JTextField.class, f -> !(f instanceof JPasswordField)).setText("new@example.com");
		});
		SwingUtilities.invokeLater(() -> find(login[0], JButton.class, b -> b.getText().equals("OK")).doClick());
		AccountDialog dialog = null;
		for (int i = 0; i < 300 && dialog == null; i++)
		{
			Thread.sleep(100);
			dialog = (AccountDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof AccountDialog && w.isShowing()).findFirst().orElse(null);
		}
		assertEquals("Register", dialog.getTitle());
		AccountDialog form = dialog;
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				type(form, "passwordField", "new-pw");
				type(form, "firstNameField", "Nia");
				type(form, "lastNameField", "Cole");
				type(form, "cellPhoneField", "555-0101");
				type(form, "cameraField", "Sony A7");
				type(form, "wideAngleField", "16-35mm");
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		SwingUtilities.invokeLater(() -> find(form, JButton.class, b -> b.getText().equals("OK")).doClick());

		assertTrue(closeMessage().startsWith("Thank you for registering."));
		assertEquals("Nia", fixture.tagger.getSettings().getProperties().getProperty("userFirstName"));
		TaggerAccount input = new TaggerAccount();
		input.email = "new@example.com";
		input.action = "Get Account";
		input.passwordMD5Hash = TextUtils.md5Hash("new-pw");
		TaggerAccount output = fixture.tagger.requestAccount(input);
		assertEquals("OK", output.status);
		assertEquals("Sony A7", output.camera);
	}
}
