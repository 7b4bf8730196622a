/*
 * Logs a user in through a two-step dialog, with firstStep choosing which step submit runs. The
 * first OK checks the email. An address accepted by isGmailOrCompanyEmail swaps OK for a Google
 * button that runs GoogleLoginTask on a new thread. Any other address is looked up through the
 * main window, which either reveals the password row or passes control to the account dialog. The
 * second OK sends the MD5 hash of the trimmed password; on success it writes the user fields to
 * the main window's settings, closes the dialog, updates the menus and may start a rescan.
 */
package galnoRa.dialogs;

import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

import zallaDex.EmailValidator;
import zallaDex.TaggerAccount;
import zallaDex.TextUtils;

import galnoRa.GalnoRa;
import galnoRa.support.TaggerConstants;
import galnoRa.tasks.GoogleLoginTask;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class LoginDialog extends JDialog {

    private static final Logger LOGGER = Logger.getLogger("HDReal Tagger");
    GalnoRa tagger;
    /**
     * The main window's settings properties. The saved email is read from here, and login results
     * are written back here.
     */
    Properties settings;
    /**
     * firstStep is cleared only when step one reaches a looked-up, non-Google account; it stays
     * true after the Google branch.
     */
    boolean firstStep = true, accountExists = false;
    /**
     * Created once here and handed to every GoogleLoginTask.
     */
    NetHttpTransport httpTransport;

    /**
     * Creates new form LoginDialog
     */
    public LoginDialog(GalnoRa parent, boolean modal) {
        super(parent, modal);
        // initComponents runs before tagger and settings are assigned; loadSavedEmail reads
        // settings, so it must come after that assignment.
        initComponents();
        tagger = parent;
        settings = parent.getSettings().getProperties();
        try {
            httpTransport = GoogleNetHttpTransport.newTrustedTransport();
        }
        catch (Exception ex) {
        }
        bindKeys();
        loadSavedEmail();
        styleComponents();
        // The password row, Forgot Password and the Google button stay hidden until step one
        // decides which apply. The pack() call sizes the dialog for the email row and OK alone.
        passwordPanel.setVisible(false);
        forgotPasswordButton.setVisible(false);
        googleSignInButton.setVisible(false);
        pack();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
  private void initComponents() {//GEN-BEGIN:initComponents
    emailPanel = new javax.swing.JPanel();
    emailLabel = new javax.swing.JLabel();
    emailField = new javax.swing.JTextField();
    passwordPanel = new javax.swing.JPanel();
    passwordLabel = new javax.swing.JLabel();
    passwordField = new javax.swing.JPasswordField();
    buttonPanel = new javax.swing.JPanel();
    forgotPasswordButton = new javax.swing.JButton();
    spacer = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, Short.MAX_VALUE));
    okButton = new javax.swing.JButton();
    googleSignInButton = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Login");
    getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

    emailPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    emailLabel.setText("Email Address:");
    emailPanel.add(emailLabel);

    emailField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onEmailFocus(evt);
      }
    });
    emailPanel.add(emailField);

    getContentPane().add(emailPanel);

    passwordPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    passwordLabel.setText("Password:");
    passwordPanel.add(passwordLabel);

    passwordField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onPasswordFocus(evt);
      }
    });
    passwordPanel.add(passwordField);

    getContentPane().add(passwordPanel);

    forgotPasswordButton.setText("Forgot Password?");
    forgotPasswordButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        forgotPassword(evt);
      }
    });
    buttonPanel.add(forgotPasswordButton);
    buttonPanel.add(spacer);

    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        submit(evt);
      }
    });
    buttonPanel.add(okButton);

    googleSignInButton.setText("Sign in with Google");
    googleSignInButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        signInWithGoogle(evt);
      }
    });
    buttonPanel.add(googleSignInButton);

    getContentPane().add(buttonPanel);

    pack();
  }//GEN-END:initComponents

  private void submit(java.awt.event.ActionEvent evt) {                        
      // first step checks for a Google or an existing account, second step the password
      StringBuilder errorMessage = new StringBuilder();
      JComponent componentForNextFocus = null;
      String email = emailField.getText().toLowerCase().trim();
      if (firstStep) {
          // An empty field and a malformed address give separate messages; either one returns
          // focus to the email field and stops here.
          if (TextUtils.isEmpty(email)) {
              errorMessage.append("No Email Address specified.\n");
              if (componentForNextFocus == null)
                  componentForNextFocus = emailField;
          }
          else if (!EmailValidator.isValidEmail(email)) {
              errorMessage.append("Invalid Email Address specified.\n");
              if (componentForNextFocus == null)
                  componentForNextFocus = emailField;
          }
          if (errorMessage.length() > 0) {
              JOptionPane.showMessageDialog(this,
                      TextUtils.formatMessage(errorMessage.toString()), "Error",
                      JOptionPane.ERROR_MESSAGE);
              if (componentForNextFocus != null)
                  componentForNextFocus.requestFocusInWindow();
              return;
          }
          // Google path: OK is hidden, so the second step is not reached through the button, and
          // firstStep stays true.
          if (EmailValidator.isGmailOrCompanyEmail(email)) {
              googleSignInButton.setVisible(true);
              okButton.setVisible(false);
              googleSignInButton.requestFocusInWindow();
          }
          else {
              TaggerAccount input = new TaggerAccount();
              input.email = email;
              input.action = TaggerAccount.ACTION_GET_ACCOUNT;
              TaggerAccount output = tagger.requestAccount(input);
              // Besides OK, INCORRECT_PASSWORD also passes here (this request sets no password
              // hash). Any other status is shown over the main window and closes the dialog.
              if (!output.status.equals(TaggerAccount.STATUS_OK) && !output.status.equals(TaggerAccount.STATUS_INCORRECT_PASSWORD)) {
                  TextUtils.showMessageDialog(tagger,
                          TextUtils.formatMessage(output.status), "Error",
                          JOptionPane.ERROR_MESSAGE);
                  dispose();
                  return;
              }
              // An existing account reveals the password row and Forgot Password. Otherwise the
              // dialog closes, the email is saved, and the main window opens its account dialog
              // with the lookup result.
              if (output.accountExists) {
                  passwordPanel.setVisible(true);
                  forgotPasswordButton.setVisible(true);
                  passwordField.requestFocusInWindow();
              }
              else {
                  dispose();
                  settings.setProperty("userEmail", email);
                  tagger.showAccountDialog(output);
              }
              // Locks the email so the second step checks the password against the same address.
              emailField.setEditable(false);
              pack();
              firstStep = false;
          }
      }
      else {
          // A password is required only when its row is visible.
          if (passwordPanel.isVisible() && TextUtils.isEmpty(String.valueOf(passwordField.getPassword()))) {
              errorMessage.append("No Password specified.\n");
              if (componentForNextFocus == null) componentForNextFocus = passwordField;
          }
          if (errorMessage.length() > 0) {
              JOptionPane.showMessageDialog(this,
                      TextUtils.formatMessage(errorMessage.toString()), "Error",
                      JOptionPane.ERROR_MESSAGE);
              if (componentForNextFocus != null)
                  componentForNextFocus.requestFocusInWindow();
              return;
          }
          TaggerAccount input = new TaggerAccount();
          input.email = email;
          // The request carries only the hash of the trimmed password; on success, the trimmed
          // password itself is stored in settings.
          input.passwordMD5Hash = TextUtils.md5Hash(String.valueOf(passwordField.getPassword()).trim());
          input.action = TaggerAccount.ACTION_GET_ACCOUNT;
          TaggerAccount output = tagger.requestAccount(input);
          boolean success = output.status.equals(TaggerAccount.STATUS_OK);
          if (success) {
              settings.setProperty("userEmail", email);
              settings.setProperty("userPassword",
                      String.valueOf(passwordField.getPassword()).trim());
              settings.setProperty("userFirstName", output.firstName);
              settings.setProperty("userLastName", output.lastName);
              // Always "true" here, because this branch runs only on success.
              settings.setProperty("isRegisteredUser", Boolean.toString(success));
              // finishLogin closes the dialog and sets the menus before the confirmation appears;
              // a rescan starts only for an authorized user.
              finishLogin();
              JOptionPane.showMessageDialog(tagger,
                      "You are now logged in.",
                      "Log In",
                      JOptionPane.INFORMATION_MESSAGE);
              if (tagger.isUserAuthorized()) {
                  tagger.getTaskManager().startRescan();
              }
          }
          else {
              // On failure the dialog stays open at the second step, so the password can be
              // entered again.
              TextUtils.showMessageDialog(tagger,
                      TextUtils.formatMessage(output.status), "Error",
                      JOptionPane.ERROR_MESSAGE);
          }
      }
  }

  /**
   * Uses the same email checks as step one, whichever step is showing. On success the dialog stays
   * open; on failure it closes after the error.
   */
  private void forgotPassword(java.awt.event.ActionEvent evt) {                                        
      StringBuilder errorMessage = new StringBuilder();
      JComponent componentForNextFocus = null;
      String email = emailField.getText().toLowerCase().trim();
      if (TextUtils.isEmpty(email)) {
          errorMessage.append("No Email Address specified.\n");
          if (componentForNextFocus == null)
              componentForNextFocus = emailField;
      }
      else if (!EmailValidator.isValidEmail(email)) {
          errorMessage.append("Invalid Email Address specified.\n");
          if (componentForNextFocus == null)
              componentForNextFocus = emailField;
      }
      if (errorMessage.length() > 0) {
          JOptionPane.showMessageDialog(this,
                  TextUtils.formatMessage(errorMessage.toString()), "Error",
                  JOptionPane.ERROR_MESSAGE);
          if (componentForNextFocus != null)
              componentForNextFocus.requestFocusInWindow();
          return;
      }
      TaggerAccount input = new TaggerAccount();
      input.email = email;
      input.action = TaggerAccount.ACTION_FORGOT_PASSWORD;
      TaggerAccount output = tagger.requestAccount(input);
      boolean success = output.status.equals(TaggerAccount.STATUS_OK);
      if (success) {
          JOptionPane.showMessageDialog(tagger,
                  "A temporary password has been emailed to you.",
                  "Forgot Password",
                  JOptionPane.INFORMATION_MESSAGE);
      }
      else {
          TextUtils.showMessageDialog(tagger,
                  TextUtils.formatMessage(output.status), "Error",
                  JOptionPane.ERROR_MESSAGE);
          dispose();
      }
  }                                       

  private void onEmailFocus(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onEmailFocus
      TextUtils.focusGained(evt);
  }//GEN-LAST:event_onEmailFocus

  private void onPasswordFocus(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onPasswordFocus
      TextUtils.focusGained(evt);
  }//GEN-LAST:event_onPasswordFocus

  /**
   * The task runs on its own thread, so the event thread is not held up; the email passed is
   * trimmed but, unlike in submit, keeps its case. The task also receives this dialog.
   */
  private void signInWithGoogle(java.awt.event.ActionEvent evt) {                                  
      LOGGER.log(Level.INFO, "{0} button activated", googleSignInButton.getText());
      GoogleLoginTask task = new GoogleLoginTask(tagger, emailField.getText().trim(), httpTransport, this);
      Thread thread = new Thread(task);
      thread.start();
  }                                 

  private void finishLogin() {
      // Disposes first, then adds or removes the menu items according to isUserAuthorized.
      dispose();
      if (tagger.isUserAuthorized())
          tagger.addMenuItems();
      else
          tagger.removeMenuItems();
  }

  private void bindKeys() {
      // With OK as the default button, Enter in the email field submits. The password field gets
      // its own Enter binding that calls submit directly.
      getRootPane().setDefaultButton(okButton);
      bindEnterKey(passwordField);
  }

  private void bindEnterKey(JComponent component) {
      // Enter key with no modifier
      Action enter = new AbstractAction() {
          @Override
          public void actionPerformed(ActionEvent e) {
              submit(e);
          }
      };
      component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
              "enter");
      component.getActionMap().put("enter", enter);
  }

  private void loadSavedEmail() {
      // With no saved email the property is null, and setText(null) leaves the field empty.
      emailField.setText(settings.getProperty("userEmail"));
  }

  private void styleComponents() {
      // The two labels are given equal width, so both fields start at the same x; both fields also
      // get the same preferred width.
      List<java.awt.Component> componentList = new ArrayList<>();
      componentList.clear();
      componentList.add(emailLabel);
      componentList.add(passwordLabel);
      TextUtils.setSameWidth(componentList);
      TextUtils.setPreferredWidth(emailField, TaggerConstants.labelWidth);
      TextUtils.setPreferredWidth(passwordField, TaggerConstants.labelWidth);
  }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JPanel emailPanel;
    private javax.swing.JTextField emailField;
    private javax.swing.Box.Filler spacer;
    private javax.swing.JButton forgotPasswordButton;
    private javax.swing.JButton googleSignInButton;
    private javax.swing.JButton okButton;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JPanel passwordPanel;
    // End of variables declaration//GEN-END:variables

}
