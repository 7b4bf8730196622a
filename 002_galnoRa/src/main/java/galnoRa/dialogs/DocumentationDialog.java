/*
 * Shows the bundled HTML documentation in a read-only, scrollable dialog with one Close button.
 * The constructor builds the widgets, grows the window to at least half the screen in each
 * dimension, makes Close the default button and only then loads the page. Loading styles the HTML
 * document to match the look-and-feel label font before the resource text is set into the pane.
 */
package galnoRa.dialogs;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTMLDocument;

public class DocumentationDialog extends JDialog
{
    GalnoRa mainFrame;

    public DocumentationDialog(GalnoRa parent, boolean modal)
    {
        super(parent, modal);
        initComponents();

        mainFrame = parent;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The packed size is kept unless it is smaller than half the screen, e.g. a 400x300 packed
        // dialog on a 1920x1080 screen becomes 960x540.
        int width = Math.max(scrollPane.getTopLevelAncestor().getPreferredSize().width, screenSize.width / 2);
        int height = Math.max(scrollPane.getTopLevelAncestor().getPreferredSize().height, screenSize.height / 2);

        // Both the preferred and the actual size are set because pack() has already run in
        // initComponents, so changing only the preferred size would not resize the window.
        scrollPane.getTopLevelAncestor().setPreferredSize(new Dimension(width, height));
        scrollPane.getTopLevelAncestor().setSize(new Dimension(width, height));
        // Pressing Enter anywhere in the dialog triggers Close.
        getRootPane().setDefaultButton(closeButton);

        loadDocumentation();
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Documentation");
        scrollPane.setFocusable(false);
        
        editorPane.setFocusable(false);
        scrollPane.setViewportView(editorPane);

        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {onClose(evt);}
            });

        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
        pack();
    }//GEN-END:initComponents

    private void onClose(ActionEvent evt)
    {
        dispose();
    }

    private void loadDocumentation()
    {
        String rule;

        StringBuilder doc = new StringBuilder();

        // Set up editor pane for HTML content.
        editorPane.getEditorKit().createDefaultDocument();

        // The content type must be set before the HTMLDocument casts below, since it installs the
        // HTML editor kit and its document; with the plain-text document the cast would throw a
        // ClassCastException.
        editorPane.setContentType("text/html; charset=UTF-8");
        
        Font font = UIManager.getFont("Label.font");
        // Builds a CSS rule from the look-and-feel label font, e.g. a 12-point "Dialog" font gives
        // "body { font-family: Dialog; font-size: 12pt; margin: 8px; }".
        rule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; margin: 8px; }";    
        
        ((HTMLDocument)editorPane.getDocument()).getStyleSheet().addRule(rule);

        rule = "ul {list-style-type:circle; margin-left: 20px;}";    
        
        ((HTMLDocument)editorPane.getDocument()).getStyleSheet().addRule(rule);
        // A non-opaque pane lets the dialog background show behind the text.
        editorPane.setOpaque(false);
        editorPane.setEditable(false);

        try
        {
            doc.append(TextUtils.readResource("galnoRa/resources/Documentation.html"));

        }
        catch (Exception ex)
        {
            // If the resource cannot be read the dialog is disposed, and doc stays empty, so the
            // pane is given an empty page.
            dispose();
        }
        ((DefaultCaret) editorPane.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        editorPane.setText(doc.toString());
        // Moving the caret to the start scrolls the view back to the top after the text is
        // replaced.
        editorPane.setCaretPosition(0);
    }

    private JButton closeButton;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JEditorPane editorPane;
}
