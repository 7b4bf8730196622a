/*
 * A wizard step that just shows a centered bold message; it does nothing on entry, logs a line if
 * the user cancels, and offers only a forward button labelled Next.
 */
import com.valbeza.io.ErrorLog;
import com.valbeza.ui.Fonts;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class ShortcutPanel extends WizardPanel {

   public ShortcutPanel(PropertyList properties) {
      super(properties);

      setLayout(new BorderLayout());
      JLabel messageLabel = new JLabel("A shortcut has been created on your desktop.");
      messageLabel.setFont(Fonts.Bold);
      messageLabel.setHorizontalAlignment(JLabel.CENTER);
      add(messageLabel, BorderLayout.CENTER);
   }


   public void enter() {
   }

   /**
    * Only records the cancellation in the error log; no cleanup happens here.
    */
   public void userCanceled() {
      ErrorLog.getLog().write("User cancelled installation.");
   }

   public String getNextButtonLabel() {
      return "Next";
   }

   public boolean isPreviousButtonEnabled() {
      return false;
   }

}
