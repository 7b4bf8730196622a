/*
 * Shows the bundled release-notes HTML in a dialog, either in full or, after an update, only the
 * version blocks newer than the stored version setting. renderReleaseNotes reads the resource and
 * filters list items reserved for one audience by the user's authorization and registration
 * setting. It then either copies the notes whole or picks version blocks, which are div elements
 * whose id is the version. If the resource cannot be read, the dialog disposes itself and renders
 * nothing.
 */
package galnoRa.dialogs;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTMLDocument;

public class ReleaseNotesDialog extends javax.swing.JDialog {

    GalnoRa tagger;
    
    public ReleaseNotesDialog(GalnoRa parent, boolean modal, boolean isUpdate) {
        super(parent, modal);
        tagger = parent;
        initComponents();
        
        // Set starting dialog size to at least 1/3 of the screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Each axis takes the larger of the packed size and a third of the screen.
        int width = Math.max(scrollPane.getTopLevelAncestor().getPreferredSize().width, screenSize.width / 3);
        int height = Math.max(scrollPane.getTopLevelAncestor().getPreferredSize().height, screenSize.height / 3);
        scrollPane.getTopLevelAncestor().setPreferredSize(new Dimension(width, height));
        scrollPane.getTopLevelAncestor().setSize(new Dimension(width, height));
        
        // Pressing Enter activates Close and so dismisses the dialog.
        getRootPane().setDefaultButton(closeButton);
        
        renderReleaseNotes(isUpdate);
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Release Notes");

        scrollPane.setFocusable(false);

        editorPane.setFocusable(false);
        scrollPane.setViewportView(editorPane);

        getContentPane().add(scrollPane, BorderLayout.CENTER);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onClose(evt);
            }
        });
        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    private void onClose(ActionEvent evt) {
        dispose();
    }
    
    private void renderReleaseNotes(boolean isUpdate) {
        StringBuilder doc = new StringBuilder();
        
        editorPane.getEditorKit().createDefaultDocument();
        editorPane.setContentType("text/html; charset=UTF-8");
        
        Font font = UIManager.getFont("Label.font");
        String rule = "body { font-family: " + font.getFamily() + "; font-size: " + font.getSize()
                + "pt; margin: 8px; }";
        ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addRule(rule);
        rule = "ul {list-style-type:circle; margin-left: 20px;}";
        ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addRule(rule);
        editorPane.setOpaque(false);
        editorPane.setEditable(false);
        
        String notes;
        try {
            notes = TextUtils.readResource("galnoRa/resources/ReleaseNotes.html");
        } catch (Exception e) {
            // Disposing here ends rendering before any text is set.
            dispose();
            return;
        }
        // The lazy [\w\W]*? matches any characters, newlines included, up to the first closing li
        // tag, so each item is captured on its own.
        Pattern format = Pattern.compile("<li>For Example Realty photographers only: ([\\w\\W]*?)</li>");
        Matcher matcher = format.matcher(notes);
        while (matcher.find()) {
            String match = matcher.group(1);
            String replacement;
            // The item is kept without its prefix only if the user is authorized and the
            // isRegisteredUser setting is true; otherwise the whole item is removed.
            if (tagger.isUserAuthorized() && Boolean.parseBoolean(tagger.getSettings().getProperties().getProperty("isRegisteredUser"))) {
                replacement = "<li>" + match + "</li>";
            } else {
                replacement = "";
            }
            // Quoting both sides makes the item text literal, so characters such as $ or ( in it
            // act neither as regex syntax nor as group references; replaceAll handles every
            // identical copy at once.
            notes = notes.replaceAll(Pattern.quote("<li>For Example Realty photographers only: " + match + "</li>"), Matcher.quoteReplacement(replacement));
        }
        
        if (isUpdate) {
            // Output any interim release notes plus the current one.
            int startDivIndex = 0;
            int endDivIndex = 0;
            int numberUpdates = 0;
            String refVersion = tagger.getSettings().getProperties().getProperty("version");
            while (true) {
                String divStart = "<div id=\"";
                // Each search starts after the end of the previous block, and each index found in
                // the substring is shifted by that offset to get a position in notes.
                startDivIndex = notes.substring(endDivIndex).indexOf(divStart);
                if (startDivIndex < 0) {
                    break;
                }
                startDivIndex += endDivIndex;
                int startVersionIndex = startDivIndex + divStart.length();
                String idEnd = "\">";
                int endVersionIndex = notes.substring(startVersionIndex).indexOf(idEnd);
                // A block without a closing quote on its id ends the scan.
                if (endVersionIndex < 0) {
                    break;
                }
                endVersionIndex += startVersionIndex;
                String divEnd = "</div>";
                endDivIndex = notes.substring(endVersionIndex).indexOf(divEnd);
                if (endDivIndex < 0) {
                    break;
                }
                // endDivIndex now points just past the closing div, where the next search begins.
                endDivIndex += endVersionIndex + divEnd.length();
                String version = notes.substring(startVersionIndex, endVersionIndex);
                // Blocks above the fixed ceiling are skipped, and the scan stops at the first
                // block that is not newer than the stored version, so only blocks before it count.
                // E.g. ids A, B, C in that order with stored version C append A and B and give a
                // heading for 2 updates.
                if (TextUtils.compareVersions(version, "3.35.2") > 0) {
                    // Skip notes of versions newer than 3.35.2.
                    continue;
                } else if (TextUtils.compareVersions(version, refVersion) <= 0) {
                    break;
                } else {
                    doc.append(notes.substring(startDivIndex, endDivIndex));
                    numberUpdates++;
                }
            }
            // Zero or one appended block both get the singular heading.
            if (numberUpdates <= 1) {
                doc.insert(0, "<h3>The following update has been installed:</h3>");
            } else {
                doc.insert(0, "<h3>The following " + numberUpdates + " updates have been installed:</h3>");
            }
            doc.append("<p>Note that you can view these and earlier release notes at Help > Release Notes.</p>");
        } else {
            // The full view shows all notes after the audience filtering.
            doc.append(notes);
        }
        ((DefaultCaret) editorPane.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        // With ALWAYS_UPDATE set, moving the caret to 0 after loading brings the view back to the
        // top.
        editorPane.setText(doc.toString());
        editorPane.setCaretPosition(0);       
    }
    
    private JButton closeButton;
    private JEditorPane editorPane;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    
}
