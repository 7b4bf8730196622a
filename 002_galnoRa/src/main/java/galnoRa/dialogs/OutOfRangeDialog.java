/*
 * Asks the user to explain an out-of-range image count before a session upload, and stores the
 * answer in the settings of that session folder. The ImageCategory passed in picks the title, the
 * instructions and the settings key. Any category other than ADDITIONAL and REQUESTED also shows a
 * required yes/no choice about client approval, which is stored as a sentence ahead of the
 * explanation. onOk checks the input, saves the settings, calls writeComments for the folder and
 * marks the dialog as submitted. The caller reads isSubmitted after the dialog closes to learn
 * whether an explanation was stored.
 */
package galnoRa.dialogs;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;

import galnoRa.support.SessionSettings;
import galnoRa.support.TaggerConstants.ImageCategory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.prompt.PromptSupport;

public class OutOfRangeDialog extends javax.swing.JDialog {

    
    private GalnoRa tagger;
    private File folder;
    /**
     * Set only by onOk once its checks pass; Cancel and closing the window leave it false.
     */
    private boolean explanationSubmitted = false;
    private ImageCategory rangeType;

    public OutOfRangeDialog(GalnoRa parent, File folder, boolean modal, ImageCategory outOfRangeType) {
        super(parent, modal);
        
        initComponents();
        
        // Grouping makes the two answers exclusive and leaves neither selected at first, which
        // onOk checks for.
        approvalGroup.add(approvedButton);
        approvalGroup.add(notApprovedButton);
        // Hidden by default; only the default case of the switch below shows it.
        approvalPanel.setVisible(false);
        // The prompt text shows while the explanation area is empty.
        PromptSupport.setPrompt("We will contact you for an explanation if none is provided here.", explanationArea);

        tagger = parent;
        this.folder = folder;
        this.rangeType = outOfRangeType;
        
        String title;
        String instructions;
        switch (outOfRangeType) {
            case ADDITIONAL:
                title = "Excessive Additional images";
                instructions = "<html>Before you can upload this session, you have to explain why <br>"
                        + "the number of <b>Additional</b> images is excessive:</html>";
                break;
            case REQUESTED:
                title = "Excessive Requested images";
                instructions = "<html>The number of requested images is excessive. <br>"
                        + "If this is due to an onsite upgrade, first add the upgrade in <br>"
                        + "Edit > Session Info/Comments. Otherwise you have to explain why <br>"
                        + "the number of <b>Requested</b> images is excessive:</html>";
                break;
            // Every other category shows the approval choice, which onOk then requires.
            default:
                title = "Didn\u2019t Meet Minimum Upload Requirement";
                instructions = "<html>You\u2019re not uploading enough images or videos! Before you can upload, <br>"
                        + "we MUST know why you\u2019re uploading fewer images or videos than required <br>"
                        + "AND if the client is aware:</html>";
                approvalPanel.setVisible(true);
                break;
        }
        
        this.setTitle(title);
        instructionLabel.setText(instructions);
        instructionLabel.requestFocusInWindow();
        
        // Set starting dialog size to at least 1/4 of the screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Each axis takes the larger of the packed size and a quarter of the screen; e.g. on
        // 1920x1080 the dialog starts at least at 480x270.
        int width = Math.max(scrollPane.getTopLevelAncestor().getPreferredSize().width, screenSize.width / 4);
        int height = Math.max(scrollPane.getTopLevelAncestor().getPreferredSize().height, screenSize.height / 4);
        scrollPane.getTopLevelAncestor().setPreferredSize(new Dimension(width, height));
        scrollPane.getTopLevelAncestor().setSize(new Dimension(width, height));

    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        approvalGroup = new ButtonGroup();
        mainPanel = new JPanel();
        labelPanel = new JPanel();
        instructionLabel = new JLabel();
        approvalPanel = new JPanel();
        approvedButton = new JRadioButton();
        notApprovedButton = new JRadioButton();
        scrollPane = new JScrollPane();
        explanationArea = new JTextArea();
        buttonPanel = new JPanel();
        okButton = new JButton();
        // Fixed 20-pixel gap between OK and Cancel.
        spacer = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, 0));
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Out-of-range Explanation");

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        instructionLabel.setText("<html>Before you can upload this session, you have to explain why <br>the number of images does not fall into the required range:</html>");
        instructionLabel.setFocusCycleRoot(true);
        labelPanel.add(instructionLabel);

        mainPanel.add(labelPanel);

        approvalPanel.setLayout(new BoxLayout(approvalPanel, BoxLayout.Y_AXIS));

        approvedButton.setText("Yes, client approved taking fewer images/videos");
        approvalPanel.add(approvedButton);

        notApprovedButton.setText("No, client did not approve taking fewer images/videos");
        approvalPanel.add(notApprovedButton);

        mainPanel.add(approvalPanel);

        getContentPane().add(mainPanel, BorderLayout.PAGE_START);

        // With word wrap on, long lines wrap at the area's width, so no horizontal bar is needed.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        explanationArea.setLineWrap(true);
        explanationArea.setWrapStyleWord(true);
        scrollPane.setViewportView(explanationArea);

        getContentPane().add(scrollPane, BorderLayout.CENTER);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOk(evt);
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(spacer);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }
    
    private void onOk(ActionEvent evt) {
        // The checks run in order and stop at the first failure, leaving the dialog open; the
        // approval answer is required only while its panel is visible.
        if (approvalPanel.isVisible() && (approvalGroup.getSelection() == null)) {
            JOptionPane.showMessageDialog(this, "You need to specify whether or not the\nclient approved taking fewer images/videos.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } else if (TextUtils.isBlank(explanationArea.getText())) {
            JOptionPane.showMessageDialog(this, "You need to provide an explanation.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // The folder's settings are loaded here, one key is set and they are saved again.
        SessionSettings sessionSettings = tagger.loadSettings(folder);
        String key;
        String text = "";
        switch (rangeType) {
            case ADDITIONAL:
                key = "excessiveAdditionalsExplanation";
                break;
            case REQUESTED:
                key = "excessiveRequestedExplanation";
                break;
            default:
                key = "outOfRangeExplanation";
                // E.g. with No selected and the explanation 'Rain', the stored text is 'Client did
                // not approve taking fewer images/videos. Rain'.
                if (approvedButton.isSelected()) {
                    text = "Client approved taking fewer images/videos. ";
                } else {
                    text = "Client did not approve taking fewer images/videos. ";
                };
                break;
        };
        
        text += explanationArea.getText();
        
        // Replaces any earlier explanation stored under the same key.
        sessionSettings.getProperties().setProperty(key, text);
        sessionSettings.save();
        // Runs only after the settings are saved; then the dialog marks success and closes.
        tagger.writeComments(folder);
        
        explanationSubmitted = true;
        dispose();
    }
    
    private void onCancel(ActionEvent evt) {
        dispose();
    }

    /**
     * True only after OK passed the checks and the settings were saved.
     */
    public boolean isSubmitted() {
        return explanationSubmitted;
    }
    
    private JButton cancelButton;
    private ButtonGroup approvalGroup;
    private JRadioButton approvedButton;
    private JRadioButton notApprovedButton;
    private JTextArea explanationArea;
    private Box.Filler spacer;
    private JLabel instructionLabel;
    private JPanel buttonPanel;
    private JPanel labelPanel;
    private JPanel mainPanel;
    private JButton okButton;
    private JPanel approvalPanel;
    private JScrollPane scrollPane;
    
}
