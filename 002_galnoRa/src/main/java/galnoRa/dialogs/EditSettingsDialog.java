/*
 * Lets the user choose how exposures are grouped, by image similarity or by shutter timing, using
 * two radio buttons in one ButtonGroup so exactly one is selected. The dialog edits the Properties
 * object it gets from the parent's settings; OK writes the choice to the
 * "groupExposuresByShutterTiming" key, and Cancel closes without writing. Reset, after a
 * confirmation prompt, clears that key at once and reselects the radio from the parent's
 * isGroupingByShutterTiming(). The constructor must build the components before selectGroupingMode
 * runs, because that method clicks the radios.
 */
package galnoRa.dialogs;

import galnoRa.GalnoRa;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class EditSettingsDialog extends JDialog
{
    private GalnoRa mainFrame;
    Properties settings;

    public EditSettingsDialog(GalnoRa parent, boolean modal)
    {
        super(parent, modal);
        mainFrame = parent;
        // settings is read before initComponents, so it is available to every handler.
        settings = parent.getSettings().getProperties();

        initComponents();
        initDefaultButton();

        // Called after initComponents, since the radio buttons must already exist to be clicked.
        selectGroupingMode();   
        repack();
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        buttonGroup = new ButtonGroup();
        groupingPanel = new JPanel();
        similarityPanel = new JPanel();
        similarityRadio = new JRadioButton();
        timingPanel = new JPanel();
        timingRadio = new JRadioButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        // Fixed 20-pixel gaps separate OK from Cancel and Cancel from Reset.
        okSpacer = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, 0));
        cancelButton = new JButton();
        cancelSpacer = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, 0));
        resetButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Edit Settings");
        setMinimumSize(new Dimension(150, 100));
        // With resizing off, the size comes only from pack() here and in repack().
        setResizable(false);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        groupingPanel.setBorder(BorderFactory.createTitledBorder("Exposure Grouping"));
        groupingPanel.setLayout(new BoxLayout(groupingPanel, BoxLayout.Y_AXIS));

        similarityPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        buttonGroup.add(similarityRadio);
        similarityRadio.setText("By Image Similarity");
        similarityPanel.add(similarityRadio);

        groupingPanel.add(similarityPanel);

        timingPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        buttonGroup.add(timingRadio);
        timingRadio.setText("By Shutter Timing");
        timingPanel.add(timingRadio);

        groupingPanel.add(timingPanel);

        getContentPane().add(groupingPanel);

        okButton.setText("OK");
        okButton.setHorizontalTextPosition(SwingConstants.CENTER);
        okButton.setVerticalAlignment(SwingConstants.TOP);
        okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {onOk(evt);}
            });
        buttonPanel.add(okButton);
        buttonPanel.add(okSpacer);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {onCancel(evt);}
            });
        buttonPanel.add(cancelButton);
        buttonPanel.add(cancelSpacer);

        resetButton.setText("Reset");
        resetButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {onReset(evt);}
            });
        buttonPanel.add(resetButton);

        getContentPane().add(buttonPanel);

        pack();
    }//GEN-END:initComponents
    
    private void onOk(ActionEvent evt)
    {
        // Stores "true" or "false"; because the radios share a ButtonGroup, timing not being
        // selected means similarity is selected.
        settings.setProperty("groupExposuresByShutterTiming", String.valueOf(timingRadio.isSelected()));
        dispose();
    }

    private void onCancel(ActionEvent evt)
    {
        dispose();
    }

    private void onReset(ActionEvent evt)
    {
        // Any answer other than Yes, including closing the prompt, leaves the settings unchanged.
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to reset all settings \n" +
                                          "to their factory default values?", "Warning",
                                          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
            return;

        // The key is cleared directly in the shared settings, so a later Cancel does not undo the
        // reset.
        settings.setProperty("groupExposuresByShutterTiming", "");
        // Re-selects the radio from the parent's current grouping mode, so the dialog shows what
        // the cleared setting now resolves to.
        selectGroupingMode();
        repack();
    }

    private void initDefaultButton()
    {
        // Pressing Enter triggers OK, which saves the choice.
        getRootPane().setDefaultButton(okButton);
    }

    private void selectGroupingMode()
    {
        if (mainFrame.isGroupingByShutterTiming())
        {
            // doClick selects the button as a user click would, and the ButtonGroup deselects the
            // other radio.
            timingRadio.doClick();
        }
        else
        {
            similarityRadio.doClick();
        }
    }

	// Refreshes the dialog layout.
    private void repack()
    {
        pack();
    }

    private ButtonGroup buttonGroup;
    private Box.Filler okSpacer;
    private Box.Filler cancelSpacer;
    private JButton cancelButton;
    private JButton okButton;
    private JButton resetButton;
    private JPanel buttonPanel;
    private JPanel groupingPanel;
    private JPanel similarityPanel;
    private JPanel timingPanel;
    private JRadioButton similarityRadio;
    private JRadioButton timingRadio;
}
