/*
 * Shows push notifications as HTML in a modal dialog, reading the list from its last entry
 * backwards and turning URL-like words into numbered links. The constructor builds the components,
 * sizes the window and calls renderNotifications once. That method fills linkTargets and gives
 * each link the number of its place in that list, which is both its href and the suffix of its CSS
 * class. onHyperlinkUpdate reads that number back from the event to open the target, or to switch
 * the underline of that one link on hover. Unless showAll is set, only notifications newer than
 * the stored timeOfLastPushNotification setting are shown.
 */
package galnoRa.dialogs;

import com.google.common.base.Splitter;

import zallaDex.TextUtils;
import zallaDex.TaggerPushNotificationsOutput;

import galnoRa.GalnoRa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.lang3.StringEscapeUtils;

public class NotificationsDialog extends javax.swing.JDialog {

    GalnoRa tagger;
    /**
     * Unescaped URL of each link, indexed by the number written into that link's href; only
     * renderNotifications fills it.
     */
    List<String> linkTargets = new ArrayList<>(); 
    
    public NotificationsDialog(GalnoRa parent, TaggerPushNotificationsOutput pushNotifications, boolean showAll) {
        super(parent, true);
        tagger = parent;
        initComponents();
        
        // Set starting dialog size to at least 1/3 of the screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Each axis takes the larger of the packed size and a third of the screen; e.g. on a
        // 1920x1080 screen a smaller packed dialog starts at 640x360.
        int width = Math.max(scrollPane.getTopLevelAncestor().getPreferredSize().width, screenSize.width / 3);
        int height = Math.max(scrollPane.getTopLevelAncestor().getPreferredSize().height, screenSize.height / 3);
        scrollPane.getTopLevelAncestor().setPreferredSize(new Dimension(width, height));
        scrollPane.getTopLevelAncestor().setSize(new Dimension(width, height));
        
        // Pressing Enter activates Close and so dismisses the dialog.
        getRootPane().setDefaultButton(closeButton);
        
        // Rendering needs editorPane from initComponents, and it fills linkTargets, which the
        // hyperlink listener reads.
        renderNotifications(pushNotifications, showAll);
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Notifications");

        scrollPane.setFocusable(false);

        editorPane.setFocusable(false);
        // JEditorPane fires ACTIVATED, ENTERED and EXITED hyperlink events only while it is not
        // editable, which renderNotifications sets.
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                onHyperlinkUpdate(evt);
            }
        });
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

    private void onHyperlinkUpdate(HyperlinkEvent evt) {
        // The description is the href text, which linkHtml sets to the link's index; indexes
        // outside linkTargets are ignored.
        int index = Integer.parseInt(evt.getDescription());
        if (index < 0 || index >= linkTargets.size()) {
            return;
        }

        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Open the link target.
            TextUtils.openUrl(linkTargets.get(index));
        } else if (evt.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            // Hover is shown by adding a new rule for this link's class with underline on; on exit
            // a rule with it off is added.
            updateLinkHover(index, true);
        } else if (evt.getEventType() == HyperlinkEvent.EventType.EXITED) {
            updateLinkHover(index, false);
        }        
    }
    
    private void renderNotifications(TaggerPushNotificationsOutput pushNotifications, boolean showAll) {
        StringBuilder doc = new StringBuilder();
        
        editorPane.getEditorKit().createDefaultDocument();
        // An HTML content type makes getDocument return an HTMLDocument, which the casts that add
        // style rules rely on.
        editorPane.setContentType("text/html; charset=UTF-8");
        
        Font font = UIManager.getFont("Label.font");
        // The body rule copies the look-and-feel label font, so the text matches ordinary labels.
        String rule = "body { font-family: " + font.getFamily() + "; font-size: " + font.getSize()
                + "pt; margin: 8px; }";
        ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addRule(rule);
        rule = "ul {list-style-type:circle; margin-left: 20px;}";
        ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addRule(rule);
        editorPane.setOpaque(false);
        editorPane.setEditable(false);
        
        DateFormat df = new SimpleDateFormat("MMMM d, yyyy");
        
        long lastTime = 0;
        try {
            // A missing or unparsable setting leaves lastTime at 0, so every notification with a
            // positive timestamp counts as new.
            lastTime = Long.parseLong(tagger.getSettings().getProperties().getProperty("timeOfLastPushNotification"));
        } catch (Exception e) {
        }
        int numHyperlinks = 0;
        // Walks from the last entry to the first. Without showAll, the loop stops at the first
        // entry that is not newer than lastTime, so only the run of newer entries at the end of
        // the list is shown.
        for (int i = pushNotifications.notifications.size() - 1; i >= 0; i--) {
            long timestamp = pushNotifications.notifications.get(i).timestamp;
            if (showAll || timestamp > lastTime) {
                doc.append("<h3>");
                // DateFormat formats a Long as milliseconds since the epoch.
                doc.append(df.format(timestamp));
                doc.append("</h3>");
                // Escaping happens before link detection, so each candidate is tested in escaped
                // form and is unescaped again only for linkTargets.
                String text = StringEscapeUtils.escapeHtml4(pushNotifications.notifications.get(i).text);
                for (String line : Splitter.on('\n').splitToList(text)) {
                    List<String> words = new ArrayList<>();
                    for (String word : (line).split(" ")) {
                        StringBuilder start = new StringBuilder();
                        StringBuilder end = new StringBuilder();
                        try {
                            // Retain non-alphanumeric characters that precede the link.
                            for (int n = 0; n < word.length() && !Character.isLetterOrDigit(word.charAt(n)); n++) {
                                start.append(word.charAt(n));
                            }
                            // Retain punctuation that follows the link.
                            for (int n = word.length() - 1; n >= start.length() && !Character.isLetterOrDigit(word.charAt(n)); n--) {
                                end.append(word.charAt(n));
                            }
                            // Trailing characters were collected last first, e.g. a word ending in
                            // ').' leaves '.)' in the builder, and reversing restores ').'.
                            end.reverse();
                            
                            // Strip away enclosing non-alphanumeric characters.
                            String remainder = word.substring(start.length(), word.length() - end.length());
                            // Test if we can make a URL out of it.
                            new URL(remainder);
                            // If so, treat it as a link.
                            linkTargets.add(StringEscapeUtils.unescapeHtml4(remainder));
                            // numHyperlinks still equals the index of the target just added, so
                            // the href and the list index agree.
                            remainder = linkHtml(numHyperlinks, remainder);
                            numHyperlinks++;
                            // Reattach the stripped leading and trailing characters.
                            words.add(start.toString() + remainder + end.toString());
                        } catch (Exception e) {
                            // If it is not a URL, treat it as a simple word.
                            words.add(word);
                        }
                    }
                    // Splitting on single spaces keeps empty strings for runs of spaces, so
                    // joining restores the original spacing.
                    line = String.join(" ", words);
                    // Replace leading spaces with non-breaking spaces
                    boolean leadingSpace = true;
                    // HTML collapses whitespace, so leading spaces become non-breaking ones to
                    // keep the indentation; later spaces are left as they are.
                    for (char c : line.toCharArray()) {
                        if (Character.isSpaceChar(c) && leadingSpace) {
                            doc.append("&#160;");
                        } else {
                            leadingSpace = false;
                            doc.append(c);
                        }
                    }
                    // One break ends each text line, and a second break after each notification
                    // separates the notifications.
                    doc.append("<br>");
                }
                doc.append("<br>");
            } else {
                break;
            }
        }
        // Each link gets its own class rule with no underline, which the hover rules later switch.
        for (int i = 0; i < numHyperlinks; i++) {
            ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addRule(linkStyleRule(i, false));
        }
        if (!showAll) {
            // The pointer to the menu entry appears only in the new-notifications view.
            doc.append("<p>Note that you can view these and earlier notifications at Help > Notifications.</p>");
        }
        ((DefaultCaret) editorPane.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        // ALWAYS_UPDATE lets the caret move after the text is loaded, so setting it to 0 brings
        // the view back to the top.
        editorPane.setText(doc.toString());
        editorPane.setCaretPosition(0);
    }

    /**
     * Builds an anchor whose href and class suffix are both the link number; e.g. index 2 gives
     * href 2 and class attribute2. The text is inserted as given, already HTML-escaped by the
     * caller.
     */
    private String linkHtml(int indexHyperlink, String text) {
        StringBuilder html = new StringBuilder();
        html.append("<a href=\"");
        html.append(Integer.toString(indexHyperlink));
        html.append("\" class=\"attribute");
        html.append(Integer.toString(indexHyperlink));
        html.append("\">");
        html.append(text);
        html.append("</a>");
        return html.toString();
    }
    
    /**
     * Called from onHyperlinkUpdate; the index should match a class created by
     * renderNotifications, or the rule styles nothing.
     */
    public void updateLinkHover(int index, boolean bHover) {
        ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addRule(linkStyleRule(index, bHover));
    }

    /**
     * E.g. index 3 with hover on gives a.attribute3 {color: blue; text-decoration: underline}.
     */
    private String linkStyleRule(int index, boolean hover) {
        StringBuilder rule = new StringBuilder();
        rule.append("a.attribute");
        rule.append(Integer.toString(index));
        rule.append(" {color: blue; text-decoration: ");
        if (hover) {
            rule.append("underline");
        } else {
            rule.append("none");
        }
        rule.append("}");
        return rule.toString();
    }

    private JButton closeButton;
    private JEditorPane editorPane;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    
}
