/*
 * Shows notes to the photographer read-only, and OK closes the dialog only after both checkboxes
 * are ticked and the bottom of the notes has been reached. The scrolledToBottom field tracks the
 * bottom. A deferred check after construction covers text that needs no scrolling, and a listener
 * on the vertical scrollbar model sets the field once the view reaches the end. On a passing
 * confirmation, the session settings record hasDisplayedNotes as "true".
 */
package galnoRa.dialogs;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.BoundedRangeModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NotesToPhotographerDialog extends JDialog {

    GalnoRa tagger;
    /**
     * Once true it never returns to false, so scrolling back up does not undo it.
     */
    boolean scrolledToBottom = false;

    /** Creates new form NotesToPhotographerDialog */
    public NotesToPhotographerDialog(GalnoRa parent, boolean modal) {
        super(parent, modal);
        initComponents();
        tagger = parent;
        Properties sessionProperties = parent.getSessionSettings().getProperties();
        // The notes are a fixed reminder, plus a second one for the "VRM" property type, plus the
        // session's own notes when not empty. The trim drops the trailing blank lines left when
        // nothing follows.
        String notesToPhotographer = "If the client requested a specific image onsite, tag its Importance as Requested!\n\n";
        if ("VRM".equals(sessionProperties.getProperty("propertyType")))
            notesToPhotographer = notesToPhotographer + "Before uploading, please double check all Interior and Exterior tags to make sure Views, Balconies and all other exteriors are tagged correctly.\n\n";
        if (!TextUtils.isEmpty(sessionProperties.getProperty("notesToPhotographer"))) {
            notesToPhotographer = notesToPhotographer + sessionProperties.getProperty("notesToPhotographer");
        }
        notesArea.setText(notesToPhotographer.trim());
        // Moves the caret to the start so the view opens at the top of the text.
        notesArea.setCaretPosition(0);

        // Deferred until after the constructor, including the resize below. If the whole text fits
        // by then, value + extent already equals maximum and the flag starts true.
        EventQueue.invokeLater(
            new Runnable() {
                public void run() {
                    notesArea.requestFocusInWindow();
                    BoundedRangeModel model = notesScrollPane.getVerticalScrollBar().getModel();
                    scrolledToBottom = (model.getValue() + model.getExtent() == model.getMaximum());
                }
            }
        );

        // Example: maximum 500, extent 200; the flag is set once value reaches 300, since 300 +
        // 200 = 500.
        notesScrollPane.getVerticalScrollBar().getModel().addChangeListener(
            new ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    onScrollChanged(evt);
                }
            }
        );

        // resize dialog
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Makes the dialog at least a quarter of the screen each way. For a 1920x1080 screen and a
        // preferred 300x400, the result is 480x400. The top-level ancestor is this dialog, because
        // initComponents already put the scroll pane in its content pane.
        int width = Math.max(notesScrollPane.getTopLevelAncestor().getPreferredSize().width, screenSize.width / 4);
        int height = Math.max(notesScrollPane.getTopLevelAncestor().getPreferredSize().height, screenSize.height / 4);
        notesScrollPane.getTopLevelAncestor().setPreferredSize(new Dimension(width, height));
        notesScrollPane.getTopLevelAncestor().setSize(new Dimension(width, height));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    notesScrollPane = new javax.swing.JScrollPane();
    notesArea = new javax.swing.JTextArea();
    mainPanel = new javax.swing.JPanel();
    acknowledgePanel = new javax.swing.JPanel();
    noteAcknowledgeBox = new javax.swing.JCheckBox();
    understandPanel = new javax.swing.JPanel();
    understandBox = new javax.swing.JCheckBox();
    buttonPanel = new javax.swing.JPanel();
    okButton = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Notes To Photographer");

    notesScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // The scroll pane takes no focus; the text area gets it through the deferred request in the
    // constructor.
    notesScrollPane.setFocusable(false);

    notesArea.setEditable(false);
    notesArea.setColumns(20);
    notesArea.setLineWrap(true);
    notesArea.setRows(5);
    notesArea.setWrapStyleWord(true);
    notesScrollPane.setViewportView(notesArea);

    getContentPane().add(notesScrollPane, java.awt.BorderLayout.CENTER);

    mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.Y_AXIS));

    acknowledgePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    noteAcknowledgeBox.setText("I took note of the above");
    acknowledgePanel.add(noteAcknowledgeBox);

    mainPanel.add(acknowledgePanel);

    understandPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    understandBox.setText("<html>I understand I will be asked to return to the property at my own expense<br> to photograph any image that was requested and not delivered.</html>");
    understandPanel.add(understandBox);

    mainPanel.add(understandPanel);

    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        confirm(evt);
      }
    });
    buttonPanel.add(okButton);

    mainPanel.add(buttonPanel);

    getContentPane().add(mainPanel, java.awt.BorderLayout.SOUTH);

    pack();
  }// </editor-fold>//GEN-END:initComponents

    private void confirm(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirm
        // The checkboxes are checked first, then the scroll. Only when both pass is the setting
        // recorded and the dialog closed; closing through the window frame disposes without
        // recording it.
        if (!noteAcknowledgeBox.isSelected() || !understandBox.isSelected()) {
            JOptionPane.showMessageDialog(this,
                    "You need to provide your acknowledgment by checking the checkboxes.",
                    "Warning",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (!scrolledToBottom) {
            JOptionPane.showMessageDialog(this,
                    "You need to scroll the notes to the bottom.",
                    "Warning",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        tagger.getSessionSettings().getProperties().setProperty("hasDisplayedNotes", "true");
        dispose();
    }//GEN-LAST:event_confirm

    private void onScrollChanged(ChangeEvent evt) {
        BoundedRangeModel model = (BoundedRangeModel)evt.getSource();
        if (model.getValue() + model.getExtent() == model.getMaximum())
            scrolledToBottom = true;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel acknowledgePanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JCheckBox noteAcknowledgeBox;
    private javax.swing.JTextArea notesArea;
    private javax.swing.JScrollPane notesScrollPane;
    private javax.swing.JButton okButton;
    private javax.swing.JCheckBox understandBox;
    private javax.swing.JPanel understandPanel;
    // End of variables declaration//GEN-END:variables

}
