// Plain stand-in for the JExpress installer builder's runtime, the host's part only: a wizard window that shows
// ShortcutPanel, then Uninstall, then a closing panel, with Previous/Next/Cancel buttons.
// Run: java -cp <classes> InstallerExample [applicationDirectory]

import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class InstallerExample {

   final JFrame frame = new JFrame("HDReal Tagger Installer");
   final JButton previousButton = new JButton("Previous");
   final JButton nextButton = new JButton();
   final JButton cancelButton = new JButton("Cancel");
   final List<WizardPanel> panels;
   private final CardLayout cards = new CardLayout();
   private final JPanel cardPanel = new JPanel(cards);
   private int current;

   public InstallerExample(PropertyList properties) {
      WizardPanel finished = new WizardPanel(properties) {
         public String getNextButtonLabel() {
            return "Finish";
         }
      };
      finished.add(new JLabel("Installation complete."));
      panels = List.of(new ShortcutPanel(properties), new Uninstall(properties), finished);

      for (int i = 0; i < panels.size(); i++) {
         panels.get(i).setNextPanelAction(this::showNextPanel);
         cardPanel.add(panels.get(i), Integer.toString(i));
      }
      previousButton.addActionListener(e -> showPanel(current - 1));
      nextButton.addActionListener(e -> showNextPanel());
      cancelButton.addActionListener(e -> {
         panels.get(current).userCanceled();
         frame.dispose();
      });

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(previousButton);
      buttons.add(nextButton);
      buttons.add(cancelButton);
      frame.add(cardPanel, BorderLayout.CENTER);
      frame.add(buttons, BorderLayout.SOUTH);
      frame.setSize(500, 300);
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
   }

   WizardPanel currentPanel() {
      return panels.get(current);
   }

   void showPanel(int index) {
      current = index;
      WizardPanel panel = panels.get(index);
      Logger.getLogger("HDReal Tagger").info("Installer shows " + panel.getClass().getName());
      cards.show(cardPanel, Integer.toString(index));
      nextButton.setText(panel.getNextButtonLabel());
      previousButton.setEnabled(panel.isPreviousButtonEnabled());
      panel.enter();
   }

   private void showNextPanel() {
      if (current + 1 < panels.size()) {
         showPanel(current + 1);
      } else {
         frame.dispose();
      }
   }

   public static void main(String[] args) {
      PropertyList properties = new PropertyList();
      properties.setProperty("applicationDirectory", args.length > 0 ? args[0]
            : new File(System.getProperty("user.home"), "HDReal Tagger").getPath());
      SwingUtilities.invokeLater(() -> {
         InstallerExample installer = new InstallerExample(properties);
         installer.showPanel(0);
         installer.frame.setVisible(true);
      });
   }

}
