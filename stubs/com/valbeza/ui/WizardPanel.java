// Plain stand-in for com.valbeza.ui.WizardPanel of the JExpress installer builder's runtime: one step of the
// installer wizard. The wizard that shows the panel sets what showNextPanel does (setNextPanelAction).
package com.valbeza.ui;

import com.valbeza.util.PropertyList;

import javax.swing.JPanel;

public class WizardPanel extends JPanel {

   private final PropertyList properties;
   private Runnable nextPanelAction;

   public WizardPanel(PropertyList properties) {
      this.properties = properties;
   }

   /** Called by the wizard each time the panel is shown. */
   public void enter() {
   }

   /** Called by the wizard when the user cancels on this panel. */
   public void userCanceled() {
   }

   public String getNextButtonLabel() {
      return "Next";
   }

   public boolean isPreviousButtonEnabled() {
      return true;
   }

   public PropertyList getPropertyList() {
      return properties;
   }

   public boolean isMac() {
      return System.getProperty("os.name").startsWith("Mac");
   }

   public void setNextPanelAction(Runnable nextPanelAction) {
      this.nextPanelAction = nextPanelAction;
   }

   public void showNextPanel() {
      nextPanelAction.run();
   }

}
