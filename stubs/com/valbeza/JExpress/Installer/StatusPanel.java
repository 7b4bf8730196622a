// Plain stand-in for com.valbeza.JExpress.Installer.StatusPanel of the JExpress installer builder's runtime:
// a wizard panel showing a progress label over a progress bar.
package com.valbeza.JExpress.Installer;

import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class StatusPanel extends WizardPanel {

   private final JLabel progressLabel = new JLabel("", JLabel.CENTER);

   public StatusPanel(PropertyList properties) {
      super(properties);
      setLayout(new BorderLayout());
      JProgressBar progressBar = new JProgressBar();
      progressBar.setIndeterminate(true);
      add(progressLabel, BorderLayout.CENTER);
      add(progressBar, BorderLayout.SOUTH);
   }

   public void updateProgressBarLabel(String label) {
      progressLabel.setText(label);
   }

}
