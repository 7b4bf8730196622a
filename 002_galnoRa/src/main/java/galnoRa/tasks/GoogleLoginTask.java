package galnoRa.tasks;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleIdToken;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import zallaDex.TextUtils;
import zallaDex.TaggerAccount;

import galnoRa.GalnoRa;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Signs the user into their Google account from their default browser, using a local server receiver, and checks
 * that the account signed into matches the email the user typed.
 */
public class GoogleLoginTask extends SwingWorker
{
  /**
   * Same logger name as WriteTagsTask, so one logging setup controls both tasks.
   */
  private final static Logger LOGGER = Logger.getLogger("HDReal Tagger");

  /**
   * The call to the main Tagger frame
   */
  private final GalnoRa tagger;

  /**
   * The dialog telling the user to sign in from their default browser
   */
  private final JDialog dialog;

  /**
   * This is the email the user typed so as to validate what Google account was used to sign in
   */
  private final String email;

  /**
   * This is the net transport used to create the Google authorization model
   */
  private final NetHttpTransport transport;

  /**
   * The email of the Google account the user actually signed into
   */
  private String signedInEmail;

  /**
   * Create a task to perform the GoogleSignIn process.
   *
   * @param parent     A reference to the main Tagger frame
   * @param email      The registered Google email of the user who wants to sign in
   * @param transport  The network transport to use while completing the sign in
   * @param dialog     A reference to the visible dialog telling the user to sign in from their default browser
   */
  public GoogleLoginTask (GalnoRa parent, String email, NetHttpTransport transport, JDialog dialog)
  {
    tagger = parent;
    this.email = email;
    this.transport = transport;
    this.dialog = dialog;
  }

  /**
   * Starts a local server receiver to get the results of the user's login in the browser.
   **/
  public Integer requestUserCredentials ()
  {
    // Blocks until the browser round trip finishes or fails. Every exception is logged and
    // swallowed, and the result is always 0. done() therefore runs either way, and only
    // signedInEmail tells success from failure.
    try
    {
      JsonFactory jsonFactory = GsonFactory.getDefaultInstance ();
      // Read from the classpath through the system class loader. If the file is absent the stream
      // is null, the reader constructor throws, and the catch below logs it.
      InputStream inputStream = ClassLoader.getSystemResourceAsStream ("galnoRa/resources/client_secrets.json");
      GoogleClientSecrets clientSecrets;
      try (InputStreamReader secretsReader = new InputStreamReader (inputStream))
      {
        clientSecrets = GoogleClientSecrets.load (jsonFactory, secretsReader);
      }
      List <String> scopes = new ArrayList <> ();
      // Only the email scope is requested; the token response is used solely to learn which
      // account signed in.
      scopes.add ("email");

      // Create a flow object that handles communication with Google's servers
      GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder (transport, jsonFactory, clientSecrets,
            scopes)
            .setAccessType ("offline")
            .setAuthorizationServerEncodedUrl (System.getProperty ("galnora.authUrl", GoogleOAuthConstants.AUTHORIZATION_SERVER_URL))
            .setTokenServerUrl (new GenericUrl (System.getProperty ("galnora.tokenUrl", GoogleOAuthConstants.TOKEN_SERVER_URL)))
            .setCredentialCreatedListener (new AuthorizationCodeFlow.CredentialCreatedListener ()
            {
              // Runs on this worker thread inside authorize(), once the authorization code has
              // been exchanged for tokens.
              @Override
              public void onCredentialCreated (Credential credential, TokenResponse tokenResponse) throws IOException
              {
                LOGGER.log (Level.FINE, "received token response");
                // The user closed the dialog while the browser was open, so the result is dropped
                // and signedInEmail stays null.
                if (!dialog.isVisible ())
                  return;

                // If the dialog is still open, use the tokenResponse to identify the user's account.
                LOGGER.log (Level.FINE, "reading the user profile");
                try
                {
                  // Any failure here leaves signedInEmail null, which done() reports as a
                  // mismatch.
                  GoogleIdToken idToken = ((GoogleTokenResponse) tokenResponse).parseIdToken ();
                  GoogleIdToken.Payload payload = idToken.getPayload ();
                  // done() compares this, ignoring case, with the typed email, which is not
                  // normalized.
                  signedInEmail = TextUtils.normalizeEmail (payload.getEmail ());
                  LOGGER.log (Level.FINE, "signed into email: {0}", signedInEmail);
                }
                catch (Exception exc)
                {
                  LOGGER.log (Level.SEVERE, "onCredentialCreated: {0}", TextUtils.stackTraceToString (exc));
                }
              }
            }).build ();

      // Create a local server receiver and authorize the request for user credentials
      LOGGER.log (Level.FINE, "starting local server receiver");
      // Port -1 lets the receiver pick any free local port, and the redirect URI is built from
      // that port.
      LocalServerReceiver receiver = new LocalServerReceiver.Builder ().setPort (-1).build ();

      LOGGER.log (Level.FINE, "listening for user credentials");
      // No credential store is set on the flow, so every call goes through the browser again.
      // "user" is only the credential key.
      new AuthorizationCodeInstalledApp (flow, receiver).authorize ("user");
      LOGGER.log (Level.FINE, "user credentials received at: {0}", receiver.getRedirectUri ());
      receiver.stop ();
    }
    catch (Exception exc)
    {
      LOGGER.log (Level.SEVERE, "UserCredentialsTask: {0}", TextUtils.stackTraceToString (exc));
    }
    return 0;
  }

  /**
   * Runs on the event dispatch thread after doInBackground returns, including after a failed
   * sign-in.
   */
  @Override
  protected void done()
  {
    // If the user has closed the dialog, ignore the login attempt
    if (!dialog.isVisible ())
      return;

    // Was there a successful sign in for a Tagger?
    if (email.equalsIgnoreCase (signedInEmail))
    {
      Properties userProperties = tagger.getSettings ().getProperties ();
      // Saved before the account lookup, so the email is kept even if the lookup fails.
      userProperties.setProperty ("userEmail", email);

      // The sign in worked, so close the dialog.
      dialog.dispose ();
      
      // This account request runs on the event dispatch thread, after the dialog has been
      // disposed.
      TaggerAccount input = new TaggerAccount ();
      input.email = email;
      input.action = TaggerAccount.ACTION_GET_ACCOUNT;
      TaggerAccount output = tagger.requestAccount (input);
      boolean success = output.status.equals (TaggerAccount.STATUS_OK);
      if (success)
      {
        // If the account data exists, refresh the application's copy.
        if ((output.accountExists) && (output.isProfileComplete ()))
        {
          // Names are stored only for a complete existing account; otherwise the account dialog
          // opens with the returned data.
          userProperties.setProperty ("userFirstName", output.firstName);
          userProperties.setProperty ("userLastName", output.lastName);
          // success is always true on this path.
          userProperties.setProperty ("isRegisteredUser", Boolean.toString (success));
          JOptionPane.showMessageDialog (tagger, "You are now logged in.", "Log In", JOptionPane.INFORMATION_MESSAGE);
        }
        else
          tagger.showAccountDialog (output);
      }
      else
        JOptionPane.showMessageDialog (tagger, TextUtils.toHtml (output.status), "Error", JOptionPane.ERROR_MESSAGE);
    }

    // The user signed into a different Google account, so we're not going to keep that one.
    else
    {
      // signedInEmail is null when sign-in failed.
      String errorMessage = signedInEmail == null ? "Sign in with Google failed for " + email
          : "You have signed into " + signedInEmail + "\ninstead of " + email;
      JOptionPane.showMessageDialog (tagger, TextUtils.toHtml (errorMessage), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Runs off the event dispatch thread, so waiting for the browser does not block the UI.
   */
  @Override
  public Object doInBackground() throws Exception
  {
    return requestUserCredentials ();
  }
}
