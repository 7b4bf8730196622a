/*
 * Shows a Swing dialog that loads a TaggerAccount into a form, lets the user edit it, checks the
 * entries and sends an update request through the parent GalnoRa window. The constructor builds
 * the widgets, reads the stored email and password from the parent's settings and derives two
 * flags from the email: isCompanyUser and passwordless. It then fills the choice lists, binds
 * Enter to submit, copies the account into the form, and sizes and hides sections by those flags.
 * submit() runs each check in turn, and each failing check appends a line to the shared
 * errorMessage buffer and records the first failing widget in firstInvalidComponent; requireField
 * and hasInvalidCharacter work on the same pair. If no check fails, submit builds a new
 * TaggerAccount from the form, sends it with GalnoRa.requestAccount, stores the credentials in the
 * settings on success and closes, which adds or removes the parent's menu items.
 */
package galnoRa.dialogs;

import zallaDex.TextUtils;
import zallaDex.TaggerAccount;
import zallaDex.LibraryConstants;

import zallaDex.EmailValidator;

import galnoRa.GalnoRa;
import galnoRa.support.TaggerConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Holds every form widget as a field, plus validation state that is reset on each submit; the
 * final flags are fixed once in the constructor and decide both what is shown and what is
 * required.
 */
public class AccountDialog extends JDialog {
    /**
     * Parent window; it sends account requests, owns the message boxes shown after the dialog is
     * disposed, and has its menu items changed in close().
     */
    GalnoRa tagger;
    /**
     * Settings Properties from the parent; read for userEmail and userPassword when the dialog is
     * built, and written with the new credentials after a successful update.
     */
    Properties properties;
    /**
     * Rebuilt at the start of every submit; each failed check appends one line ending in a
     * newline, and a non-empty buffer after all checks means nothing is sent.
     */
    StringBuilder errorMessage;
    /**
     * First widget that failed, in the order the checks run; set only while still null so later
     * failures never replace it, and given focus after the error box closes.
     */
    JComponent firstInvalidComponent;

    /**
     * True when the passed account reports accountExists as false; it selects the "Register"
     * title, a blank password, the first focused widget and the thank-you message.
     */
    final boolean isNewAccount;
    final String dialogTitle;
    /**
     * From EmailValidator.isCompanyEmail on the stored email; it decides most required fields,
     * which panels are visible, and whether close() adds or removes menu items.
     */
    final boolean isCompanyUser;
    /**
     * When true the password panel is hidden and the password check in submit is skipped.
     */
    final boolean passwordless;
    /**
     * Read from settings at construction; Properties.getProperty returns null when the key is
     * absent.
     */
    final String userEmail;
    /**
     * Password stored before this dialog opened; submit compares it with the field to tell whether
     * the password was changed.
     */
    final String userPassword;
    TaggerAccount account;

    /**
     * Setup order matters: widgets must exist before anything reads them, and the choice lists
     * must hold their real items before values are selected or widths measured.
     */
    public AccountDialog(GalnoRa parent, boolean modal, TaggerAccount taggerAccount) {
        super(parent, modal);
        // Creates all widget fields, which are null until this call returns, so it must come
        // before every step below.
        initComponents();
        this.tagger = parent;
        this.properties = parent.getSettings().getProperties();
        // An account that does not exist yet is treated as a registration.
        this.isNewAccount = !taggerAccount.accountExists;
        this.account = taggerAccount;

        userEmail = properties.getProperty("userEmail");
        userPassword = properties.getProperty("userPassword");

        // Both flags are derived only from the stored login email, not from anything typed in the
        // form.
        isCompanyUser = EmailValidator.isCompanyEmail(userEmail);

        passwordless = EmailValidator.isGmailOrCompanyEmail(userEmail);

        // Must run before loadAccount, because loadAccount selects combo entries by value and the
        // placeholder lists would not contain them.
        populateChoices();
        // Enter on the bound widgets calls submit directly, and the OK button becomes the root
        // pane's default button.
        bindEnterKeys();
        loadAccount(account);
        // Runs after populateChoices because it measures the preferred widths of the filled birth
        // date and travel time combos.
        layoutForm();

        // use autocomplete decorators
        AutoCompleteDecorator.decorate(ricohThetaVCombo);
        // SwingX AutoCompleteDecorator lets typing in a combo jump to the first matching entry;
        // the same is applied to each choice list below.
        AutoCompleteDecorator.decorate(ricohThetaZ1Combo);
        AutoCompleteDecorator.decorate(travelTimeCombo);
        AutoCompleteDecorator.decorate(birthMonthCombo);
        AutoCompleteDecorator.decorate(birthDayCombo);
        AutoCompleteDecorator.decorate(birthYearCombo);
        AutoCompleteDecorator.decorate(homeStateCombo);
        AutoCompleteDecorator.decorate(mailingStateCombo);

        // Picks the title and the widget that first gets focus, by whether this is a registration
        // and whether the password panel is shown.
        if (isNewAccount) {
            dialogTitle = "Register";
            if (passwordless) {
                // The password panel is hidden for passwordless users, so focus starts at the
                // first editable field instead.
                firstNameField.requestFocusInWindow();
            } else {
                passwordField.requestFocusInWindow();
            }
        } else {
            dialogTitle = "My Account";
            // An existing account arrives filled in, so focus on OK lets a single Enter resubmit
            // it unchanged.
            okButton.requestFocusInWindow();
        }

        // Replaces the fixed "Register" title set in initComponents.
        this.setTitle(dialogTitle);
    }

    /**
     * Runs from the OK button and from every Enter binding; it checks the form from top to bottom
     * so the error list and the focused widget follow the layout, and it sends a request only when
     * no check failed.
     */
    private void submit(java.awt.event.ActionEvent evt) {
        // Fresh buffer and cleared marker each time, so messages from an earlier failed attempt do
        // not carry over.
        errorMessage = new StringBuilder();
        firstInvalidComponent = null;

        // PASSWORD
        if (!passwordless && TextUtils.isEmpty(String.valueOf(passwordField.getPassword()))) {
            // The label text, minus its colon, names the field in the message: "Password:" gives
            // "No Password specified."
            errorMessage.append("No ");
            errorMessage.append(passwordLabel.getText().replaceAll(":", ""));
            errorMessage.append(" specified.\n");
            if (firstInvalidComponent == null) {
                firstInvalidComponent = passwordField;
            }
        }

        // FIRST NAME
        if (!hasInvalidCharacter(firstNameField, firstNameLabel.getText())) {
            requireField(firstNameField, firstNameLabel.getText());
        }

        // LAST NAME
        if (!hasInvalidCharacter(lastNameField, lastNameLabel.getText())) {
            requireField(lastNameField, lastNameLabel.getText());
        }

        // EMAIL
        // do nothing; uses account email -- readonly field

        // CELL PHONE
        requireField(cellPhoneField, cellPhoneLabel.getText());

        // PERSONAL EMAIL
        // validity check performed below

        // CAMERA
        requireField(cameraField, cameraLabel.getText());

        // WIDE ANGLE LENS
        requireField(wideAngleField, wideAngleLabel.getText());

        // FISHEYE LENS
        // optional

        // DRONE
        // optional

        // SMART PHONE
        if (isCompanyUser) {
            // Smart phone, the two ownership choices, travel, business, birth date and address
            // checks below apply to company users only, matching the panels layoutForm shows to
            // them.
            requireField(smartPhoneField, smartPhoneLabel.getText());
        }

        // RICOH THETA V
        if (isCompanyUser) {
            // Index below zero means nothing is chosen; populateChoices starts this combo at -1,
            // so a choice is needed unless loadAccount selected a stored value.
            if (ricohThetaVCombo.getSelectedIndex() < 0) {
                errorMessage.append("No choice selected for ");
                errorMessage.append(ricohThetaVLabel.getText().replaceAll(":", ""));
                errorMessage.append(".\n");
                if (firstInvalidComponent == null) {
                    firstInvalidComponent = ricohThetaVCombo;
                }
            }
        }

        // RICOH THETA Z1
        if (isCompanyUser) {
            // Same rule as the other ownership combo: a selected index of -1 counts as missing.
            if (ricohThetaZ1Combo.getSelectedIndex() < 0) {
                errorMessage.append("No choice selected for ");
                errorMessage.append(ricohThetaZ1Label.getText().replaceAll(":", ""));
                errorMessage.append(".\n");
                if (firstInvalidComponent == null) {
                    firstInvalidComponent = ricohThetaZ1Combo;
                }
            }
        }

        // ADDITIONAL TRAVEL TIME
        if (isCompanyUser) {
            // This combo is not cleared in populateChoices, so its first entry is selected by
            // default and this check fails only if the selection is removed.
            requireField(travelTimeCombo, travelTimeLabel.getText());
        }

        // PAID TRAVEL THRESHOLD
        if (isCompanyUser) {
            // Empty and too-small thresholds get different messages; both point focus at the same
            // field.
            if (TextUtils.isEmpty(paidTravelField.getText())) {
                errorMessage.append("No ");
                // This label has no colon, so it is used without the replaceAll step the other
                // messages use.
                errorMessage.append(paidTravelLabel.getText());
                errorMessage.append(" specified.\n");
                if (firstInvalidComponent == null) {
                    firstInvalidComponent = paidTravelField;
                }
            } else {
                // -1 is the fallback when parsing fails, and it is below the minimum, so text such
                // as "abc" also gets the "at least" message. For example "12.5" fails (12.5 < 15),
                // while "15" and "20.0" pass.
                float threshold = -1f;
                try {
                    threshold = Float.parseFloat(paidTravelField.getText());
                } catch (Exception e) {
                    // ignore error
                }
                if (threshold < 15f) {
                    errorMessage.append("Enter a ");
                    errorMessage.append(paidTravelLabel.getText());
                    errorMessage.append(" of at least ");
                    // Formats the minimum with one decimal, giving "15.0 mi" in a locale that uses
                    // a dot as decimal separator.
                    errorMessage.append(String.format("%.1f mi\n", 15f));
                    if (firstInvalidComponent == null) {
                        firstInvalidComponent = paidTravelField;
                    }
                }
            }
        }

        // COMPANY
        if (isCompanyUser) {
            requireField(companyField, companyLabel.getText());
        }

        // WEBSITE
        if (isCompanyUser) {
            // An empty website is refused; the message asks the user to type N/A instead of
            // leaving it blank.
            if (TextUtils.isEmpty(TextUtils.getText(websiteField))) {
                errorMessage.append("No ");
                errorMessage.append(websiteLabel.getText().replaceAll(":", ""));
                errorMessage.append(" specified: enter N/A if not applicable\n");
                if (firstInvalidComponent == null) {
                    firstInvalidComponent = websiteField;
                }
            }
        }

        // PERSONAL EMAIL
        if (isCompanyUser) {
            // The lowercased, trimmed copy is used for the empty check and the company-domain
            // check; the untrimmed text goes to isValidEmail.
            String personalEmail = personalEmailField.getText().toLowerCase().trim();
            // As with the names, a disallowed character blocks the other checks, so this field
            // adds at most one message.
            if (!hasInvalidCharacter(personalEmailField, personalEmailLabel.getText())) {
                if (TextUtils.isEmpty(personalEmail)) {
                    requireField(personalEmailField, personalEmailLabel.getText());
                } else if (!EmailValidator.isValidEmail(personalEmailField.getText())
                        || EmailValidator.isCompanyEmail(personalEmail)) {
                    // Reached when the address is malformed or is itself a company address; this
                    // field must hold an address outside the company domain.
                    errorMessage.append("Invalid ");
                    errorMessage.append(personalEmailLabel.getText().replaceAll(":", ""));
                    errorMessage.append(" specified.\n");
                    if (firstInvalidComponent == null) {
                        firstInvalidComponent = personalEmailField;
                    }
                }
            }
        }

        // BIRTH DATE
        if (isCompanyUser) {
            // Birth Month
            if (birthMonthCombo.getSelectedIndex() < 0) {
                // Each birth date part starts unselected after populateChoices, and each part that
                // is still unselected adds its own line.
                errorMessage.append("No Birth Month specified.\n");
                if (firstInvalidComponent == null) {
                    firstInvalidComponent = birthMonthCombo;
                }
            }

            // Birth Day
            if (birthDayCombo.getSelectedIndex() < 0) {
                // Day entries run from 1 to 31 whatever month is chosen; only a missing choice is
                // flagged here.
                errorMessage.append("No Birth Day specified.\n");
                if (firstInvalidComponent == null) {
                    firstInvalidComponent = birthDayCombo;
                }
            }

            // Birth Year
            if (birthYearCombo.getSelectedIndex() < 0) {
                // Only years from 1920 through 2010 are offered, so any selected year is inside
                // that range.
                errorMessage.append("No Birth Year specified.\n");
                if (firstInvalidComponent == null) {
                    firstInvalidComponent = birthYearCombo;
                }
            }
        }

        // ADDRESS
        if (isCompanyUser) {
            // ADDRESS 1

            // Home Address 1
            requireField(homeAddress1Field, "Home " + homeAddress1Label.getText());

            // ADDRESS 2
            // Home Address 2 optional

            // CITY
            // Home City
            requireField(homeCityField, "Home " + homeCityLabel.getText());

            // STATE
            // Home State
            requireField(homeStateCombo, "Home " + homeStateLabel.getText());

            // POSTAL CODE
            // Home Postal Code
            requireField(homePostalField, "Home " + homePostalLabel.getText());

            // COUNTRY
            // Home Country
            requireField(homeCountryField, "Home " + homeCountryLabel.getText());

            // MAILING ADDRESS

            // ADDRESS 1
            requireField(mailingAddress1Field, "Mailing " + mailingAddress1Label.getText());

            // ADDRESS 2
            // Mailing Address 2 optional

            // CITY
            // Mailing City
            requireField(mailingCityField, "Mailing " + mailingCityLabel.getText());

            // STATE
            // Mailing State
            requireField(mailingStateCombo, "Mailing " + mailingStateLabel.getText());

            // POSTAL CODE
            // Mailing Postal Code
            requireField(mailingPostalField, "Mailing " + mailingPostalLabel.getText());

            // COUNTRY
            // Mailing Country
            requireField(mailingCountryField, "Mailing " + mailingCountryLabel.getText());
        }

        // All problems are shown together in one box, and only afterwards is focus moved, so the
        // user lands on the top-most bad field.
        if (errorMessage.length() > 0) {
            JOptionPane.showMessageDialog(this,
                    TextUtils.formatMessage(errorMessage.toString()),
                    "Error", JOptionPane.ERROR_MESSAGE);
            if (firstInvalidComponent != null) {
                firstInvalidComponent.requestFocusInWindow();
            }
        } else {
            // Building the request starts only when no check failed; every text value is trimmed
            // before it is stored.
            TaggerAccount input = new TaggerAccount();

            // The same action is used for new and existing accounts; the server tells them apart
            // by the email.
            input.action = TaggerAccount.ACTION_UPDATE_ACCOUNT;
            // The email field is read-only and its text is not read back; the settings value is
            // sent instead.
            input.email = properties.getProperty("userEmail"); // don't accept any changes
            // The password is sent only as an MD5 hash of its trimmed text; for passwordless users
            // the hidden field still holds whatever loadAccount put there.
            input.passwordMD5Hash = TextUtils.md5Hash(String.valueOf(passwordField.getPassword()).trim());
            input.firstName = firstNameField.getText().trim();
            input.lastName = lastNameField.getText().trim();
            input.cellPhone = cellPhoneField.getText().trim();
            // The opt-out box is read for every user, even when its panel is hidden.
            input.smsOptOut = smsOptOutCheck.isSelected();
            input.camera = cameraField.getText().trim();
            input.wideAngleLens = wideAngleField.getText().trim();
            input.fisheyeLens = fisheyeField.getText().trim();
            input.droneModel = droneField.getText().trim();
            input.smartPhoneModel = smartPhoneField.getText().trim();
            // Combo values are read as their display text through TextUtils.getText.
            input.ricohThetaV = TextUtils.getText(ricohThetaVCombo).trim();
            input.ricohThetaZ1 = TextUtils.getText(ricohThetaZ1Combo).trim();
            // The text was built by formatTravelTime, for example "+15 min", and
            // TextUtils.parseInt turns it back into the stored minute count.
            input.additionalTravelTime = parseTravelTime(TextUtils.getText(travelTimeCombo).trim());
            // For company users the check above ensured this parses to at least 15; otherwise the
            // field holds the Locale.ROOT text written by loadAccount, which uses a dot that
            // parseFloat accepts.
            input.mileageThreshold = Float.parseFloat((paidTravelField.getText().trim()));
            input.companyName = companyField.getText().trim();
            input.website = websiteField.getText().trim();
            input.ein = einField.getText().trim();
            input.personalEmail = personalEmailField.getText().trim();
            // getInstance starts from the current moment, and set(year, month, date) does not
            // clear the time fields, so the stored value keeps today's time of day.
            Calendar birthDate = Calendar.getInstance();
            try {
                // The month index is passed as a zero-based Calendar month, so the order of the
                // month names must follow Calendar's order. For example year "1985", month index 2
                // and day index 14 give day 15 of the third month of 1985.
                birthDate.set(
                    Integer.parseInt((String) birthYearCombo.getSelectedItem()),
                    birthMonthCombo.getSelectedIndex(), // might be -1
                    birthDayCombo.getSelectedIndex() + 1 // might be 0
                );
                input.birthDateInMillis = birthDate.getTime().getTime();
            } catch (Exception e) {
                // Any failure, such as no year chosen (parseInt on null), stores 0, which
                // loadAccount reads back as no birth date.
                input.birthDateInMillis = 0;
            }
            input.homeAddress1 = homeAddress1Field.getText().trim();
            input.homeAddress2 = homeAddress2Field.getText().trim();
            input.homeCity = homeCityField.getText().trim();
            // State values are taken as displayed and, unlike the text fields, are not trimmed.
            input.homeState = TextUtils.getText(homeStateCombo);
            input.homePostalCode = homePostalField.getText().trim();
            input.homeCountry = homeCountryField.getText().trim();
            input.mailingAddress1 = mailingAddress1Field.getText().trim();
            input.mailingAddress2 = mailingAddress2Field.getText().trim();
            input.mailingCity = mailingCityField.getText().trim();
            input.mailingState = TextUtils.getText(mailingStateCombo);
            input.mailingPostalCode = mailingPostalField.getText().trim();
            input.mailingCountry = mailingCountryField.getText().trim();

            // Sends the request and waits for the reply; the reply's status text decides between
            // success and an error box.
            TaggerAccount output = tagger.requestAccount(input);

            // Only an exact match with STATUS_OK counts as success; any other status text is shown
            // to the user as the error.
            if (output.status.equals(TaggerAccount.STATUS_OK)) {
                // update user credentials
                properties.setProperty("isRegisteredUser", Boolean.toString(true));
                properties.setProperty("userPassword", String.valueOf(passwordField.getPassword()).trim());
                properties.setProperty("userFirstName", input.firstName);
                properties.setProperty("userLastName", input.lastName);

                // The dialog is disposed before any message, which is why the messages below use
                // the parent window as their owner.
                close();

                String message = "";
                // Only a new registration by a non-company user gets the billing notice.
                if (!isCompanyUser && isNewAccount) {
                    message = "Thank you for registering. Now that you're registered,\nwe'll need a valid credit card on file for you in order to\nprocess your images. Please contact our office to provide\na credit card that will be billed on a monthly basis based\non the number of images you upload (Your first 10 images are\nfree of charge).\n\nOur office can be reached 8 AM - 6 PM MST at 555-010-0199 ext 1.";
                }
                // Counts as a change only when a password was stored before and the new trimmed
                // text differs from it; a first password on a new account is not a change.
                boolean isPasswordChange = !TextUtils.isEmpty(userPassword)
                        && !userPassword.equals(String.valueOf(passwordField.getPassword()).trim());
                // This message is assigned after the registration notice, so when both apply the
                // user sees only the password message.
                if (passwordPanel.isVisible() && isPasswordChange) {
                    message = "Your password has been updated.";
                }
                // No box is shown when neither message applies, so a plain update closes silently.
                if (!TextUtils.isEmpty(message)) {
                    JOptionPane.showMessageDialog(tagger,
                            TextUtils.formatMessage(message),
                            dialogTitle, JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                // On failure the dialog stays open with the user's entries, so they can correct
                // them and submit again.
                TextUtils.showMessageDialog(tagger,
                        TextUtils.formatMessage(output.status),
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Closes without sending anything, but close() still updates the parent's menu items.
     */
    private void cancel(java.awt.event.ActionEvent evt) {
        close();
    }

    /**
     * This and the other focus handlers only forward the event to TextUtils.focusGained; each is
     * attached to its field in initComponents.
     */
    private void onFirstNameFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onLastNameFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    /**
     * The email field is read-only but still gets the same focus handling as the editable fields.
     */
    private void onEmailFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onPasswordFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onHomeAddress1Focus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onCellPhoneFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onHomePostalFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onHomeCountryFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onHomeAddress2Focus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onHomeCityFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onPersonalEmailFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onCameraFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onWideAngleFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onFisheyeFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onCompanyFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onEinFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    /**
     * Overwrites every mailing field with the home values, including empty ones, so a later edit
     * to the home address is not copied unless the button is pressed again.
     */
    private void onCopyHomeAddress(java.awt.event.ActionEvent evt) {
        mailingAddress1Field.setText(homeAddress1Field.getText());
        mailingAddress2Field.setText(homeAddress2Field.getText());
        mailingCityField.setText(homeCityField.getText());
        // The mailing state is matched by the home state's displayed text, so it becomes selected
        // only when that text is an entry in the mailing list.
        mailingStateCombo.setSelectedItem(TextUtils.getText(homeStateCombo));
        mailingPostalField.setText(homePostalField.getText());
        mailingCountryField.setText(homeCountryField.getText());
    }

    private void onMailingAddress1Focus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onMailingAddress2Focus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onMailingCityFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onMailingPostalFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onMailingCountryFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onWebsiteFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    /**
     * The note appears only when the box becomes checked; unchecking it shows nothing.
     */
    private void onSmsOptOutChanged(java.awt.event.ActionEvent evt) {
        if (smsOptOutCheck.isSelected()) {
            String message = "Note that SMS reminders will only stop after delivery of 25 shoots.";
            // The parent window owns this box, and dialogTitle is already set because the
            // constructor has finished by the time a user can click.
            JOptionPane.showMessageDialog(tagger,
                TextUtils.formatMessage(message),
                dialogTitle, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void onSmartPhoneFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onPaidTravelFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    private void onSubmitNotification(java.awt.event.ActionEvent evt) {
        // Opens a fixed web form through TextUtils.openUrl; nothing in the dialog changes.
        TextUtils.openUrl("https://brightvale.example/to/FORM_ID");
    }

    private void onDroneFocus(java.awt.event.FocusEvent evt) {
        TextUtils.focusGained(evt);
    }

    /**
     * Close the dialog.
     */
    private void close() {
        // Both successful submit and Cancel come here; closing with the window's close button uses
        // DISPOSE_ON_CLOSE and skips this menu update, since no window listener is added.
        this.dispose();
        // Company users get the extra menu items; everyone else has them removed.
        if (isCompanyUser) {
            tagger.addMenuItems();
        } else {
            tagger.removeMenuItems();
        }
    }

    /**
     * Appends a "No ... specified." line and marks the widget when its text is empty, and returns
     * whether it did. For example homeCityField with "Home " + "City:" gives "No Home City
     * specified."
     */
    private boolean requireField(JComponent component, String labelText) {
        // TextUtils.getText reads both text fields and combos, which is why plain fields and state
        // combos share this check.
        if (TextUtils.isEmpty(TextUtils.getText(component))) {
            errorMessage.append("No ");
            errorMessage.append(labelText.replaceAll(":", ""));
            errorMessage.append(" specified.\n");
            if (firstInvalidComponent == null) {
                firstInvalidComponent = component;
            }
            return true;
        }
        return false;
    }

    /**
     * Rejects text that TextUtils.isValidFileName refuses, naming the first bad character found by
     * TextUtils.getInvalidCharacter; returns true when it added a message, and callers use that to
     * skip their empty check.
     */
    private boolean hasInvalidCharacter(JComponent component, String labelText) {
        if (!TextUtils.isValidFileName(TextUtils.getText(component))) {
            // The message starts with the label minus its colon, such as "Last Name cannot contain
            // character ...".
            errorMessage.append(labelText.replaceAll(":", ""));
            errorMessage.append(" cannot contain character \"");
            errorMessage.append(TextUtils.getInvalidCharacter(
                TextUtils.getText(component))
            );
            errorMessage.append("\".\n");
            if (firstInvalidComponent == null) {
                firstInvalidComponent = component;
            }
            return true;
        }
        return false;
    }

    /**
     * The default button handles Enter for ordinary text fields; the password field and the combos
     * get their own binding that calls submit directly.
     */
    private void bindEnterKeys() {
        getRootPane().setDefaultButton(okButton);
        bindEnterKey(passwordField);
        bindEnterKey(ricohThetaVCombo);
        bindEnterKey(ricohThetaZ1Combo);
        bindEnterKey(travelTimeCombo);
        bindEnterKey(birthMonthCombo);
        bindEnterKey(birthDayCombo);
        bindEnterKey(birthYearCombo);
    }

    /**
     * The binding goes into the component's own focused-state input map, so it fires only while
     * that component has focus, and it replaces any earlier mapping of plain Enter in that map.
     */
    private void bindEnterKey(JComponent component) {
        Action enter = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                submit(e);
            }
        };
        component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        component.getActionMap().put("enter", enter);
    }

    /**
     * Replaces the placeholder "Item" models from initComponents with real entries; each combo set
     * to -1 starts with nothing selected, so submit can tell that no choice was made.
     */
    private void populateChoices() {
        ricohThetaVCombo.setModel(new DefaultComboBoxModel<>(TaggerConstants.ownershipOptions));
        ricohThetaVCombo.setSelectedIndex(-1);
        ricohThetaZ1Combo.setModel(new DefaultComboBoxModel<>(TaggerConstants.ownershipOptions));
        ricohThetaZ1Combo.setSelectedIndex(-1);
        List<String> choiceList = new ArrayList<>();
        // The allowed minute offsets; formatted they read "-10 min", "-5 min", "0 min", "+5 min"
        // up to "+40 min", and loadAccount can select a stored value only if it is one of these.
        int[] travelTimes = new int[]{-10, -5, 0, 5, 10, 15, 20, 30, 40};
        for (int travelTime : travelTimes) {
            choiceList.add(formatTravelTime(travelTime));
        }
        // Travel time is not set to -1, so the default model keeps its first entry, "-10 min",
        // selected.
        travelTimeCombo.setModel(new DefaultComboBoxModel<>(choiceList.toArray()));
        birthMonthCombo.setModel(new DefaultComboBoxModel<>(TaggerConstants.monthNames));
        birthMonthCombo.setSelectedIndex(-1);
        // The same list is cleared and refilled for each combo; each model is built from a toArray
        // copy, so clearing does not affect lists already set.
        choiceList.clear();
        for (int i = 1; i <= 31; i++) {
            choiceList.add(Integer.toString(i));
        }
        birthDayCombo.setModel(new DefaultComboBoxModel<>(choiceList.toArray()));
        birthDayCombo.setSelectedIndex(-1);
        choiceList.clear();
        // 91 years, 1920 through 2010 inclusive, stored as strings so submit can parse the
        // selected item with Integer.parseInt.
        for (int i = 1920; i <= 2010; i++) {
            choiceList.add(Integer.toString(i));
        }
        birthYearCombo.setModel(new DefaultComboBoxModel<>(choiceList.toArray()));
        birthYearCombo.setSelectedIndex(-1);
        homeStateCombo.setModel(new DefaultComboBoxModel<>(LibraryConstants.stateNames));
        homeStateCombo.setSelectedIndex(-1);
        // Home and mailing states each get their own model over the same names, so selecting in
        // one does not change the other.
        mailingStateCombo.setModel(new DefaultComboBoxModel<>(LibraryConstants.stateNames));
        mailingStateCombo.setSelectedIndex(-1);
    }

    /**
     * Copies the account into the form; the email and password come from the settings, and combos
     * are selected by value, so a stored value missing from a list leaves that combo as it was.
     */
    private void loadAccount(TaggerAccount output) {
        emailField.setText(userEmail);
        // A new account starts with an empty password; an existing one shows the stored password,
        // which submit later compares with userPassword.
        passwordField.setText(isNewAccount ? "" : properties.getProperty("userPassword"));
        firstNameField.setText(output.firstName);
        lastNameField.setText(output.lastName);
        cellPhoneField.setText(output.cellPhone);
        smsOptOutCheck.setSelected(output.smsOptOut);
        cameraField.setText(output.camera);
        wideAngleField.setText(output.wideAngleLens);
        fisheyeField.setText(output.fisheyeLens);
        droneField.setText(output.droneModel);
        smartPhoneField.setText(output.smartPhoneModel);
        ricohThetaVCombo.setSelectedItem(output.ricohThetaV);
        ricohThetaZ1Combo.setSelectedItem(output.ricohThetaZ1);
        // Formatting the stored minutes the same way as the list entries lets the match succeed;
        // for example 15 becomes "+15 min".
        travelTimeCombo.setSelectedItem(formatTravelTime(output.additionalTravelTime));
        // Locale.ROOT always writes a dot, such as "15.0" for 15, so submit's Float.parseFloat can
        // read the value back in any default locale.
        paidTravelField.setText(String.format(Locale.ROOT, "%.1f", output.mileageThreshold));
        companyField.setText(output.companyName);
        websiteField.setText(output.website);
        einField.setText(output.ein);
        personalEmailField.setText(output.personalEmail);
        try {
            // 0 is the value submit stores when no birth date could be built; throwing sends it to
            // the same reset as any other failure here.
            if (output.birthDateInMillis == 0) {
                throw new Exception("invalid birth date");
            } else {
                Calendar birthDate = Calendar.getInstance();
                birthDate.setTimeInMillis(output.birthDateInMillis);
                // Calendar.MONTH is zero-based and is used directly as the month index; the day
                // and year are matched as strings against "1".."31" and "1920".."2010".
                birthMonthCombo.setSelectedIndex(birthDate.get(Calendar.MONTH));
                birthDayCombo.setSelectedItem(Integer.toString(birthDate.get(Calendar.DATE)));
                birthYearCombo.setSelectedItem(Integer.toString(birthDate.get(Calendar.YEAR)));
            }
        } catch (Exception e) {
            // On any failure all three parts are cleared together, so a partial date is never
            // shown.
            birthMonthCombo.setSelectedIndex(-1);
            birthDayCombo.setSelectedIndex(-1);
            birthYearCombo.setSelectedIndex(-1);
        }
        homeAddress1Field.setText(output.homeAddress1);
        homeAddress2Field.setText(output.homeAddress2);
        homeCityField.setText(output.homeCity);
        homeStateCombo.setSelectedItem(output.homeState);
        homePostalField.setText(output.homePostalCode);
        homeCountryField.setText(output.homeCountry);
        mailingAddress1Field.setText(output.mailingAddress1);
        mailingAddress2Field.setText(output.mailingAddress2);
        mailingCityField.setText(output.mailingCity);
        mailingStateCombo.setSelectedItem(output.mailingState);
        mailingPostalField.setText(output.mailingPostalCode);
        mailingCountryField.setText(output.mailingCountry);
    }

    /**
     * Gives each group of labels one shared width and sizes the fields so rows line up, then hides
     * sections by user type and packs the window.
     */
    private void layoutForm() {
        List<Component> componentList = new ArrayList<>();
        int width;

        componentList.clear();
        componentList.add(firstNameLabel);
        componentList.add(lastNameLabel);
        componentList.add(emailLabel);
        componentList.add(cellPhoneLabel);
        componentList.add(passwordLabel);
        TextUtils.setSameWidth(componentList);
        // After setSameWidth all five labels share one width, so fields get whatever is left of
        // 1.5 label widths; for example with a labelWidth of 200 and labels of 80 px, fields get
        // 220.
        width = (int) (1.5 * TaggerConstants.labelWidth) - firstNameLabel.getPreferredSize().width;
        TextUtils.setPreferredWidth(firstNameField, width);
        TextUtils.setPreferredWidth(lastNameField, width);
        TextUtils.setPreferredWidth(emailField, width);
        TextUtils.setPreferredWidth(cellPhoneField, width);
        TextUtils.setPreferredWidth(passwordField, width);
        componentList.clear();
        componentList.add(companyLabel);
        componentList.add(websiteLabel);
        componentList.add(einLabel);
        componentList.add(personalEmailLabel);
        componentList.add(birthDateLabel);
        TextUtils.setSameWidth(componentList);
        componentList.clear();
        componentList.add(homeAddress1Label);
        componentList.add(homeAddress2Label);
        componentList.add(homeCityLabel);
        componentList.add(homeStateLabel);
        componentList.add(homePostalLabel);
        componentList.add(homeCountryLabel);
        TextUtils.setSameWidth(componentList);
        componentList.clear();
        componentList.add(mailingAddress1Label);
        componentList.add(mailingAddress2Label);
        componentList.add(mailingCityLabel);
        componentList.add(mailingStateLabel);
        componentList.add(mailingPostalLabel);
        componentList.add(mailingCountryLabel);
        TextUtils.setSameWidth(componentList);
        // Business and address fields are as wide as the three birth date combos plus 10 px, so
        // they end level with the date row; for example 60 + 40 + 70 + 10 = 180.
        width = birthMonthCombo.getPreferredSize().width
            + birthDayCombo.getPreferredSize().width
            + birthYearCombo.getPreferredSize().width + 10;
        TextUtils.setPreferredWidth(companyField, width);
        TextUtils.setPreferredWidth(websiteField, width);
        TextUtils.setPreferredWidth(einField, width);
        TextUtils.setPreferredWidth(personalEmailField, width);
        TextUtils.setPreferredWidth(homeAddress1Field, width);
        TextUtils.setPreferredWidth(homeAddress2Field, width);
        TextUtils.setPreferredWidth(homeCityField, width);
        TextUtils.setPreferredWidth(homeStateCombo, width);
        TextUtils.setPreferredWidth(homePostalField, width);
        TextUtils.setPreferredWidth(homeCountryField, width);
        TextUtils.setPreferredWidth(mailingAddress1Field, width);
        TextUtils.setPreferredWidth(mailingAddress2Field, width);
        TextUtils.setPreferredWidth(mailingCityField, width);
        TextUtils.setPreferredWidth(mailingStateCombo, width);
        TextUtils.setPreferredWidth(mailingPostalField, width);
        TextUtils.setPreferredWidth(mailingCountryField, width);
        componentList.clear();
        componentList.add(cameraLabel);
        componentList.add(wideAngleLabel);
        componentList.add(fisheyeLabel);
        componentList.add(droneLabel);
        componentList.add(smartPhoneLabel);
        componentList.add(ricohThetaVLabel);
        componentList.add(ricohThetaZ1Label);
        TextUtils.setSameWidth(componentList);
        // Same rule as the account fields, measured from the equipment labels.
        width = (int) (1.5 * TaggerConstants.labelWidth) - cameraLabel.getPreferredSize().width;
        TextUtils.setPreferredWidth(cameraField, width);
        TextUtils.setPreferredWidth(wideAngleField, width);
        TextUtils.setPreferredWidth(fisheyeField, width);
        TextUtils.setPreferredWidth(droneField, width);
        TextUtils.setPreferredWidth(smartPhoneField, width);
        componentList.clear();
        componentList.add(paidTravelLabel);
        componentList.add(travelTimeLabel);
        TextUtils.setSameWidth(componentList);
        // The threshold field takes the travel time combo's width so both travel rows match.
        width = travelTimeCombo.getPreferredSize().width;
        TextUtils.setPreferredWidth(paidTravelField, width);
        // Non-company users see only the account and basic equipment rows; opt-out and the
        // notification button appear only for existing company accounts.
        passwordPanel.setVisible(!passwordless);
        smsOptOutPanel.setVisible(isCompanyUser && !isNewAccount);
        submitNotificationPanel.setVisible(isCompanyUser && !isNewAccount);
        smartPhonePanel.setVisible(isCompanyUser);
        ricohThetaVPanel.setVisible(isCompanyUser);
        ricohThetaZ1Panel.setVisible(isCompanyUser);
        travelPanel.setVisible(isCompanyUser);
        travelTimePanel.setVisible(isCompanyUser);
        paidTravelPanel.setVisible(isCompanyUser);
        businessInfoPanel.setVisible(isCompanyUser);
        homeAddressTitlePanel.setVisible(isCompanyUser);
        mailingAddressPanel.setVisible(isCompanyUser);
        requiredNotePanel.setVisible(isCompanyUser);
        // Packing after the visibility changes means hidden panels take no space in the final
        // window size.
        this.pack();
    }

    /**
     * Only positive values get a "+"; negatives keep the "-" from Integer.toString, so 0 gives "0
     * min", 5 gives "+5 min" and -10 gives "-10 min".
     */
    private String formatTravelTime(int travelTime) {
        String prefix = (travelTime > 0) ? "+" : "";
        return prefix + Integer.toString(travelTime) + " min";
    }

    /**
     * Turns text made by formatTravelTime back into minutes through TextUtils.parseInt.
     */
    private int parseTravelTime(String text) {
        return TextUtils.parseInt(text);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the widget tree: a vertical content pane holding mainPanel (three titled column
        // panels in a flow layout), the optional-field note and the button row, with one
        // left-aligned flow panel per row.
        mainPanel = new javax.swing.JPanel();
        accountInfoPanel = new javax.swing.JPanel();
        emailPanel = new javax.swing.JPanel();
        emailLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();
        passwordPanel = new javax.swing.JPanel();
        passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        firstNamePanel = new javax.swing.JPanel();
        firstNameLabel = new javax.swing.JLabel();
        firstNameField = new javax.swing.JTextField();
        lastNamePanel = new javax.swing.JPanel();
        lastNameLabel = new javax.swing.JLabel();
        lastNameField = new javax.swing.JTextField();
        cellPhonePanel = new javax.swing.JPanel();
        cellPhoneLabel = new javax.swing.JLabel();
        cellPhoneField = new javax.swing.JTextField();
        smsOptOutPanel = new javax.swing.JPanel();
        smsOptOutCheck = new javax.swing.JCheckBox();
        submitNotificationPanel = new javax.swing.JPanel();
        submitNotificationButton = new javax.swing.JButton();
        // A fixed 20 px vertical gap that may stretch only sideways; the other vertical spacers
        // use the same sizes.
        accountSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(0, 20), new java.awt.Dimension(0, 20), new java.awt.Dimension(Short.MAX_VALUE, 20));
        equipmentPanel = new javax.swing.JPanel();
        equipmentLabel = new javax.swing.JLabel();
        cameraPanel = new javax.swing.JPanel();
        cameraLabel = new javax.swing.JLabel();
        cameraField = new javax.swing.JTextField();
        wideAnglePanel = new javax.swing.JPanel();
        wideAngleLabel = new javax.swing.JLabel();
        wideAngleField = new javax.swing.JTextField();
        fisheyePanel = new javax.swing.JPanel();
        fisheyeLabel = new javax.swing.JLabel();
        fisheyeField = new javax.swing.JTextField();
        dronePanel = new javax.swing.JPanel();
        droneLabel = new javax.swing.JLabel();
        droneField = new javax.swing.JTextField();
        smartPhonePanel = new javax.swing.JPanel();
        smartPhoneLabel = new javax.swing.JLabel();
        smartPhoneField = new javax.swing.JTextField();
        ricohThetaVPanel = new javax.swing.JPanel();
        ricohThetaVLabel = new javax.swing.JLabel();
        ricohThetaVCombo = new javax.swing.JComboBox<>();
        ricohThetaZ1Panel = new javax.swing.JPanel();
        ricohThetaZ1Label = new javax.swing.JLabel();
        ricohThetaZ1Combo = new javax.swing.JComboBox<>();
        equipmentSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(0, 20), new java.awt.Dimension(0, 20), new java.awt.Dimension(Short.MAX_VALUE, 20));
        travelPanel = new javax.swing.JPanel();
        travelLabel = new javax.swing.JLabel();
        travelTimePanel = new javax.swing.JPanel();
        travelTimeLabel = new javax.swing.JLabel();
        travelTimeCombo = new javax.swing.JComboBox<>();
        paidTravelPanel = new javax.swing.JPanel();
        paidTravelLabel = new javax.swing.JLabel();
        paidTravelField = new javax.swing.JTextField();
        milesLabel = new javax.swing.JLabel();
        businessInfoPanel = new javax.swing.JPanel();
        companyPanel = new javax.swing.JPanel();
        companyLabel = new javax.swing.JLabel();
        companyField = new javax.swing.JTextField();
        websitePanel = new javax.swing.JPanel();
        websiteLabel = new javax.swing.JLabel();
        websiteField = new javax.swing.JTextField();
        einPanel = new javax.swing.JPanel();
        einLabel = new javax.swing.JLabel();
        einField = new javax.swing.JTextField();
        personalEmailPanel = new javax.swing.JPanel();
        personalEmailLabel = new javax.swing.JLabel();
        personalEmailField = new javax.swing.JTextField();
        personalEmailSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(0, 20), new java.awt.Dimension(0, 20), new java.awt.Dimension(Short.MAX_VALUE, 20));
        birthDatePanel = new javax.swing.JPanel();
        birthDateLabel = new javax.swing.JLabel();
        birthMonthCombo = new javax.swing.JComboBox<>();
        birthDayCombo = new javax.swing.JComboBox<>();
        birthYearCombo = new javax.swing.JComboBox<>();
        businessSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(0, 20), new java.awt.Dimension(0, 20), new java.awt.Dimension(Short.MAX_VALUE, 20));
        homeAddressTitlePanel = new javax.swing.JPanel();
        homeAddressLabel = new javax.swing.JLabel();
        homeAddressHintPanel = new javax.swing.JPanel();
        homeAddressHintLabel = new javax.swing.JLabel();
        homeAddress1Panel = new javax.swing.JPanel();
        homeAddress1Label = new javax.swing.JLabel();
        homeAddress1Field = new javax.swing.JTextField();
        homeAddress2Panel = new javax.swing.JPanel();
        homeAddress2Label = new javax.swing.JLabel();
        homeAddress2Field = new javax.swing.JTextField();
        homeCityPanel = new javax.swing.JPanel();
        homeCityLabel = new javax.swing.JLabel();
        homeCityField = new javax.swing.JTextField();
        homeStatePanel = new javax.swing.JPanel();
        homeStateLabel = new javax.swing.JLabel();
        homeStateCombo = new javax.swing.JComboBox<>();
        homePostalPanel = new javax.swing.JPanel();
        homePostalLabel = new javax.swing.JLabel();
        homePostalField = new javax.swing.JTextField();
        homeCountryPanel = new javax.swing.JPanel();
        homeCountryLabel = new javax.swing.JLabel();
        homeCountryField = new javax.swing.JTextField();
        mailingAddressPanel = new javax.swing.JPanel();
        mailingHintPanel = new javax.swing.JPanel();
        mailingHintLabel = new javax.swing.JLabel();
        copyButtonPanel = new javax.swing.JPanel();
        copyFromHomeButton = new javax.swing.JButton();
        mailingAddress1Panel = new javax.swing.JPanel();
        mailingAddress1Label = new javax.swing.JLabel();
        mailingAddress1Field = new javax.swing.JTextField();
        mailingAddress2Panel = new javax.swing.JPanel();
        mailingAddress2Label = new javax.swing.JLabel();
        mailingAddress2Field = new javax.swing.JTextField();
        mailingCityPanel = new javax.swing.JPanel();
        mailingCityLabel = new javax.swing.JLabel();
        mailingCityField = new javax.swing.JTextField();
        mailingStatePanel = new javax.swing.JPanel();
        mailingStateLabel = new javax.swing.JLabel();
        mailingStateCombo = new javax.swing.JComboBox<>();
        mailingPostalPanel = new javax.swing.JPanel();
        mailingPostalLabel = new javax.swing.JLabel();
        mailingPostalField = new javax.swing.JTextField();
        mailingCountryPanel = new javax.swing.JPanel();
        mailingCountryLabel = new javax.swing.JLabel();
        mailingCountryField = new javax.swing.JTextField();
        requiredNotePanel = new javax.swing.JPanel();
        requiredNoteLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        // A fixed 20 px horizontal gap that keeps the OK and Cancel buttons apart.
        buttonSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 0), new java.awt.Dimension(20, Short.MAX_VALUE));
        cancelButton = new javax.swing.JButton();

        // The window's close button disposes the dialog directly and does not go through close().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // A temporary title; the constructor replaces it with "Register" or "My Account".
        setTitle("Register");
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        java.awt.FlowLayout mainLayout = new java.awt.FlowLayout();
        // Aligns the three column panels on their baselines.
        mainLayout.setAlignOnBaseline(true);
        mainPanel.setLayout(mainLayout);

        accountInfoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Account Info"));
        accountInfoPanel.setLayout(new javax.swing.BoxLayout(accountInfoPanel, javax.swing.BoxLayout.Y_AXIS));

        emailPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        emailLabel.setText("Email:");
        emailPanel.add(emailLabel);

        // Read-only because submit always sends the email stored in the settings.
        emailField.setEditable(false);
        emailField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onEmailFocus(evt);
            }
        });
        emailPanel.add(emailField);

        accountInfoPanel.add(emailPanel);

        passwordPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        passwordLabel.setText("Password:");
        passwordPanel.add(passwordLabel);

        passwordField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onPasswordFocus(evt);
            }
        });
        passwordPanel.add(passwordField);

        accountInfoPanel.add(passwordPanel);

        firstNamePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        firstNameLabel.setText("First Name:");
        firstNamePanel.add(firstNameLabel);

        firstNameField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onFirstNameFocus(evt);
            }
        });
        firstNamePanel.add(firstNameField);

        accountInfoPanel.add(firstNamePanel);

        lastNamePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        lastNameLabel.setText("Last Name:");
        lastNamePanel.add(lastNameLabel);

        lastNameField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onLastNameFocus(evt);
            }
        });
        lastNamePanel.add(lastNameField);

        accountInfoPanel.add(lastNamePanel);

        cellPhonePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cellPhoneLabel.setText("Cell Phone:");
        cellPhonePanel.add(cellPhoneLabel);

        cellPhoneField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onCellPhoneFocus(evt);
            }
        });
        cellPhonePanel.add(cellPhoneField);

        accountInfoPanel.add(cellPhonePanel);

        smsOptOutPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        smsOptOutCheck.setText("Opt out of SMS reminders");
        smsOptOutCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSmsOptOutChanged(evt);
            }
        });
        smsOptOutPanel.add(smsOptOutCheck);

        accountInfoPanel.add(smsOptOutPanel);

        submitNotificationPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        submitNotificationButton.setText("Submit Blocked Off Notification");
        submitNotificationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSubmitNotification(evt);
            }
        });
        submitNotificationPanel.add(submitNotificationButton);

        accountInfoPanel.add(submitNotificationPanel);
        accountInfoPanel.add(accountSpacer);

        equipmentPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Section headings use a bold 11-point font; the travel, birth date and home address
        // headings use the same setting.
        equipmentLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        equipmentLabel.setText("Equipment");
        equipmentPanel.add(equipmentLabel);

        accountInfoPanel.add(equipmentPanel);

        cameraPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cameraLabel.setText("Camera (Brand and Model):");
        cameraPanel.add(cameraLabel);

        cameraField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onCameraFocus(evt);
            }
        });
        cameraPanel.add(cameraField);

        accountInfoPanel.add(cameraPanel);

        wideAnglePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        wideAngleLabel.setText("Wide Angle Lens:");
        wideAnglePanel.add(wideAngleLabel);

        wideAngleField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onWideAngleFocus(evt);
            }
        });
        wideAnglePanel.add(wideAngleField);

        accountInfoPanel.add(wideAnglePanel);

        fisheyePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // An HTML label, so the optional hint is shown in italics.
        fisheyeLabel.setText("<html>Fisheye Lens: <i>(if applicable)</i></html>");
        fisheyePanel.add(fisheyeLabel);

        fisheyeField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onFisheyeFocus(evt);
            }
        });
        fisheyePanel.add(fisheyeField);

        accountInfoPanel.add(fisheyePanel);

        dronePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        droneLabel.setText("<html>Aerial Drone: <i>(if applicable)</i></html>");
        dronePanel.add(droneLabel);

        droneField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onDroneFocus(evt);
            }
        });
        dronePanel.add(droneField);

        accountInfoPanel.add(dronePanel);

        smartPhonePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        smartPhoneLabel.setText("Smart Phone (Brand and Model):");
        smartPhonePanel.add(smartPhoneLabel);

        smartPhoneField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onSmartPhoneFocus(evt);
            }
        });
        smartPhonePanel.add(smartPhoneField);

        accountInfoPanel.add(smartPhonePanel);

        ricohThetaVPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ricohThetaVLabel.setText("Ricoh Theta V:");
        ricohThetaVPanel.add(ricohThetaVLabel);

        // Placeholder entries only; populateChoices replaces this and every other combo model
        // before the dialog is shown.
        ricohThetaVCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        ricohThetaVPanel.add(ricohThetaVCombo);

        accountInfoPanel.add(ricohThetaVPanel);

        ricohThetaZ1Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ricohThetaZ1Label.setText("Ricoh Theta Z1:");
        ricohThetaZ1Panel.add(ricohThetaZ1Label);

        ricohThetaZ1Combo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        ricohThetaZ1Panel.add(ricohThetaZ1Combo);

        accountInfoPanel.add(ricohThetaZ1Panel);
        accountInfoPanel.add(equipmentSpacer);

        travelPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        travelLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        travelLabel.setText("Travel");
        travelPanel.add(travelLabel);

        accountInfoPanel.add(travelPanel);

        travelTimePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        travelTimeLabel.setText("Additional Travel Time");
        travelTimePanel.add(travelTimeLabel);

        travelTimeCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        travelTimePanel.add(travelTimeCombo);

        accountInfoPanel.add(travelTimePanel);

        paidTravelPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        paidTravelLabel.setText("Paid Travel Threshold");
        paidTravelPanel.add(paidTravelLabel);

        paidTravelField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onPaidTravelFocus(evt);
            }
        });
        paidTravelPanel.add(paidTravelField);

        milesLabel.setText("mi");
        paidTravelPanel.add(milesLabel);

        accountInfoPanel.add(paidTravelPanel);

        mainPanel.add(accountInfoPanel);

        businessInfoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Business Info"));
        businessInfoPanel.setLayout(new javax.swing.BoxLayout(businessInfoPanel, javax.swing.BoxLayout.Y_AXIS));

        companyPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        companyLabel.setText("Company:");
        companyPanel.add(companyLabel);

        companyField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onCompanyFocus(evt);
            }
        });
        companyPanel.add(companyField);

        businessInfoPanel.add(companyPanel);

        websitePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        websiteLabel.setText("Website:");
        websitePanel.add(websiteLabel);

        websiteField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onWebsiteFocus(evt);
            }
        });
        websitePanel.add(websiteField);

        businessInfoPanel.add(websitePanel);

        einPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The leading asterisk marks the field as optional, as the note at the bottom says; submit
        // never checks this field.
        einLabel.setText("* EIN:");
        einPanel.add(einLabel);

        einField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onEinFocus(evt);
            }
        });
        einPanel.add(einField);

        businessInfoPanel.add(einPanel);

        personalEmailPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // submit requires this address, when shown, to be valid and outside the company domain.
        personalEmailLabel.setText("Non-Brightvale Email:");
        personalEmailPanel.add(personalEmailLabel);

        personalEmailField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onPersonalEmailFocus(evt);
            }
        });
        personalEmailPanel.add(personalEmailField);

        businessInfoPanel.add(personalEmailPanel);
        businessInfoPanel.add(personalEmailSpacer);

        birthDatePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        birthDateLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        birthDateLabel.setText("Date of Birth");
        birthDatePanel.add(birthDateLabel);

        birthMonthCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        birthDatePanel.add(birthMonthCombo);

        birthDayCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        birthDatePanel.add(birthDayCombo);

        birthYearCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        birthDatePanel.add(birthYearCombo);

        businessInfoPanel.add(birthDatePanel);
        businessInfoPanel.add(businessSpacer);

        homeAddressTitlePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        homeAddressLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        homeAddressLabel.setText("Home Address");
        homeAddressTitlePanel.add(homeAddressLabel);

        businessInfoPanel.add(homeAddressTitlePanel);

        homeAddressHintPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // A hint shown under the heading; it is not hidden with the title panel, only through its
        // parent section.
        homeAddressHintLabel.setText("used to determine driving distances; no PO Boxes");
        homeAddressHintPanel.add(homeAddressHintLabel);

        businessInfoPanel.add(homeAddressHintPanel);

        homeAddress1Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        homeAddress1Label.setText("Address1:");
        homeAddress1Panel.add(homeAddress1Label);

        homeAddress1Field.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onHomeAddress1Focus(evt);
            }
        });
        homeAddress1Panel.add(homeAddress1Field);

        businessInfoPanel.add(homeAddress1Panel);

        homeAddress2Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Optional, so submit has no check for either Address2 field.
        homeAddress2Label.setText("* Address2:");
        homeAddress2Panel.add(homeAddress2Label);

        homeAddress2Field.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onHomeAddress2Focus(evt);
            }
        });
        homeAddress2Panel.add(homeAddress2Field);

        businessInfoPanel.add(homeAddress2Panel);

        homeCityPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        homeCityLabel.setText("City:");
        homeCityPanel.add(homeCityLabel);

        homeCityField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onHomeCityFocus(evt);
            }
        });
        homeCityPanel.add(homeCityField);

        businessInfoPanel.add(homeCityPanel);

        homeStatePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        homeStateLabel.setText("State:");
        homeStatePanel.add(homeStateLabel);

        homeStateCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        homeStatePanel.add(homeStateCombo);

        businessInfoPanel.add(homeStatePanel);

        homePostalPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        homePostalLabel.setText("Postal Code:");
        homePostalPanel.add(homePostalLabel);

        homePostalField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onHomePostalFocus(evt);
            }
        });
        homePostalPanel.add(homePostalField);

        businessInfoPanel.add(homePostalPanel);

        homeCountryPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        homeCountryLabel.setText("Country:");
        homeCountryPanel.add(homeCountryLabel);

        homeCountryField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onHomeCountryFocus(evt);
            }
        });
        homeCountryPanel.add(homeCountryField);

        businessInfoPanel.add(homeCountryPanel);

        mainPanel.add(businessInfoPanel);

        mailingAddressPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Mailing Address"));
        mailingAddressPanel.setLayout(new javax.swing.BoxLayout(mailingAddressPanel, javax.swing.BoxLayout.Y_AXIS));

        mailingHintPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mailingHintLabel.setText("used to send your mail to");
        mailingHintPanel.add(mailingHintLabel);

        mailingAddressPanel.add(mailingHintPanel);

        // Fills the mailing fields from the home fields through onCopyHomeAddress.
        copyFromHomeButton.setText("from Home Address");
        copyFromHomeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCopyHomeAddress(evt);
            }
        });
        copyButtonPanel.add(copyFromHomeButton);

        mailingAddressPanel.add(copyButtonPanel);

        mailingAddress1Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mailingAddress1Label.setText("Address1:");
        mailingAddress1Panel.add(mailingAddress1Label);

        mailingAddress1Field.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onMailingAddress1Focus(evt);
            }
        });
        mailingAddress1Panel.add(mailingAddress1Field);

        mailingAddressPanel.add(mailingAddress1Panel);

        mailingAddress2Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mailingAddress2Label.setText("* Address2:");
        mailingAddress2Panel.add(mailingAddress2Label);

        mailingAddress2Field.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onMailingAddress2Focus(evt);
            }
        });
        mailingAddress2Panel.add(mailingAddress2Field);

        mailingAddressPanel.add(mailingAddress2Panel);

        mailingCityPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mailingCityLabel.setText("City:");
        mailingCityPanel.add(mailingCityLabel);

        mailingCityField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onMailingCityFocus(evt);
            }
        });
        mailingCityPanel.add(mailingCityField);

        mailingAddressPanel.add(mailingCityPanel);

        mailingStatePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mailingStateLabel.setText("State:");
        mailingStatePanel.add(mailingStateLabel);

        mailingStateCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        mailingStatePanel.add(mailingStateCombo);

        mailingAddressPanel.add(mailingStatePanel);

        mailingPostalPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mailingPostalLabel.setText("Postal Code:");
        mailingPostalPanel.add(mailingPostalLabel);

        mailingPostalField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onMailingPostalFocus(evt);
            }
        });
        mailingPostalPanel.add(mailingPostalField);

        mailingAddressPanel.add(mailingPostalPanel);

        mailingCountryPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mailingCountryLabel.setText("Country:");
        mailingCountryPanel.add(mailingCountryLabel);

        mailingCountryField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onMailingCountryFocus(evt);
            }
        });
        mailingCountryPanel.add(mailingCountryField);

        mailingAddressPanel.add(mailingCountryPanel);

        mainPanel.add(mailingAddressPanel);

        getContentPane().add(mainPanel);

        // Explains the asterisk labels; layoutForm shows it only to company users.
        requiredNoteLabel.setText("* indicates optional field");
        requiredNotePanel.add(requiredNoteLabel);

        getContentPane().add(requiredNotePanel);

        okButton.setText("OK");
        // OK runs the same submit as the Enter bindings.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submit(evt);
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(buttonSpacer);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel);

        // A first pack with placeholder content; layoutForm packs again once sizes and visibility
        // are final.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel accountInfoPanel;
    /**
     * Left as raw JComboBox; submit casts the year's selected item to String, which holds because
     * populateChoices fills it with strings.
     */
    private javax.swing.JComboBox birthDayCombo;
    private javax.swing.JComboBox birthMonthCombo;
    private javax.swing.JComboBox birthYearCombo;
    private javax.swing.JPanel businessInfoPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel cameraLabel;
    private javax.swing.JPanel cameraPanel;
    private javax.swing.JTextField cameraField;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel companyLabel;
    private javax.swing.JPanel companyPanel;
    private javax.swing.JTextField companyField;
    private javax.swing.JLabel birthDateLabel;
    private javax.swing.JPanel birthDatePanel;
    private javax.swing.JLabel droneLabel;
    private javax.swing.JPanel dronePanel;
    private javax.swing.JTextField droneField;
    private javax.swing.JLabel einLabel;
    private javax.swing.JPanel einPanel;
    private javax.swing.JTextField einField;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JPanel emailPanel;
    /**
     * Shows the stored login email; it is written by loadAccount and never read back.
     */
    private javax.swing.JTextField emailField;
    private javax.swing.JLabel equipmentLabel;
    private javax.swing.JPanel equipmentPanel;
    private javax.swing.Box.Filler buttonSpacer;
    private javax.swing.Box.Filler accountSpacer;
    private javax.swing.Box.Filler businessSpacer;
    private javax.swing.Box.Filler personalEmailSpacer;
    private javax.swing.Box.Filler equipmentSpacer;
    private javax.swing.JLabel firstNameLabel;
    private javax.swing.JPanel firstNamePanel;
    private javax.swing.JTextField firstNameField;
    private javax.swing.JLabel fisheyeLabel;
    private javax.swing.JPanel fisheyePanel;
    private javax.swing.JTextField fisheyeField;
    private javax.swing.JLabel homeAddress1Label;
    private javax.swing.JPanel homeAddress1Panel;
    private javax.swing.JTextField homeAddress1Field;
    private javax.swing.JLabel homeAddress2Label;
    private javax.swing.JPanel homeAddress2Panel;
    private javax.swing.JTextField homeAddress2Field;
    private javax.swing.JLabel homeAddressHintLabel;
    private javax.swing.JPanel homeAddressHintPanel;
    private javax.swing.JLabel homeAddressLabel;
    private javax.swing.JPanel homeAddressTitlePanel;
    private javax.swing.JLabel homeCityLabel;
    private javax.swing.JPanel homeCityPanel;
    private javax.swing.JTextField homeCityField;
    private javax.swing.JLabel homeCountryLabel;
    private javax.swing.JPanel homeCountryPanel;
    private javax.swing.JTextField homeCountryField;
    private javax.swing.JLabel homePostalLabel;
    private javax.swing.JPanel homePostalPanel;
    private javax.swing.JTextField homePostalField;
    private javax.swing.JComboBox homeStateCombo;
    private javax.swing.JLabel homeStateLabel;
    private javax.swing.JPanel homeStatePanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel lastNameLabel;
    private javax.swing.JPanel lastNamePanel;
    private javax.swing.JTextField lastNameField;
    private javax.swing.JLabel mailingAddress1Label;
    private javax.swing.JPanel mailingAddress1Panel;
    private javax.swing.JTextField mailingAddress1Field;
    private javax.swing.JLabel mailingAddress2Label;
    private javax.swing.JPanel mailingAddress2Panel;
    private javax.swing.JTextField mailingAddress2Field;
    private javax.swing.JLabel mailingHintLabel;
    private javax.swing.JPanel mailingHintPanel;
    private javax.swing.JPanel mailingAddressPanel;
    private javax.swing.JLabel mailingCityLabel;
    private javax.swing.JPanel mailingCityPanel;
    private javax.swing.JTextField mailingCityField;
    private javax.swing.JLabel mailingCountryLabel;
    private javax.swing.JPanel mailingCountryPanel;
    private javax.swing.JTextField mailingCountryField;
    private javax.swing.JLabel mailingPostalLabel;
    private javax.swing.JPanel mailingPostalPanel;
    private javax.swing.JTextField mailingPostalField;
    private javax.swing.JComboBox mailingStateCombo;
    private javax.swing.JLabel mailingStateLabel;
    private javax.swing.JPanel mailingStatePanel;
    private javax.swing.JLabel milesLabel;
    private javax.swing.JLabel paidTravelLabel;
    private javax.swing.JPanel paidTravelPanel;
    /**
     * Holds the mileage threshold as text; submit parses it with Float.parseFloat.
     */
    private javax.swing.JTextField paidTravelField;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel requiredNoteLabel;
    private javax.swing.JPanel requiredNotePanel;
    /**
     * Read with getPassword for the empty check, the hash and the stored settings value.
     */
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;
    /**
     * Hidden for passwordless users, and its visibility also gates the password-updated message.
     */
    private javax.swing.JPanel passwordPanel;
    private javax.swing.JLabel personalEmailLabel;
    private javax.swing.JPanel personalEmailPanel;
    private javax.swing.JTextField personalEmailField;
    private javax.swing.JLabel cellPhoneLabel;
    private javax.swing.JPanel cellPhonePanel;
    private javax.swing.JTextField cellPhoneField;
    /**
     * This and the other ownership combo use TaggerConstants.ownershipOptions and start with
     * nothing selected.
     */
    private javax.swing.JComboBox ricohThetaVCombo;
    private javax.swing.JLabel ricohThetaVLabel;
    private javax.swing.JPanel ricohThetaVPanel;
    private javax.swing.JComboBox ricohThetaZ1Combo;
    private javax.swing.JLabel ricohThetaZ1Label;
    private javax.swing.JPanel ricohThetaZ1Panel;
    private javax.swing.JButton copyFromHomeButton;
    private javax.swing.JPanel copyButtonPanel;
    private javax.swing.JLabel smartPhoneLabel;
    private javax.swing.JPanel smartPhonePanel;
    private javax.swing.JTextField smartPhoneField;
    private javax.swing.JCheckBox smsOptOutCheck;
    private javax.swing.JPanel smsOptOutPanel;
    private javax.swing.JButton submitNotificationButton;
    private javax.swing.JPanel submitNotificationPanel;
    private javax.swing.JLabel travelLabel;
    private javax.swing.JPanel travelPanel;
    /**
     * Entries are strings made by formatTravelTime, read back through parseTravelTime.
     */
    private javax.swing.JComboBox travelTimeCombo;
    private javax.swing.JLabel travelTimeLabel;
    private javax.swing.JPanel travelTimePanel;
    private javax.swing.JLabel websiteLabel;
    private javax.swing.JPanel websitePanel;
    private javax.swing.JTextField websiteField;
    private javax.swing.JLabel wideAngleLabel;
    private javax.swing.JPanel wideAnglePanel;
    private javax.swing.JTextField wideAngleField;
    // End of variables declaration//GEN-END:variables

}
