/*
 * Paints a string as a Swing icon, either on one line or one character per row stacked downward.
 * Its size comes from the owning component's font metrics. The size is recomputed when the text
 * changes, and also when the component's font property changes while the icon's own font field is
 * null. paintIcon then draws with the same metrics and with the character widths that updateSize
 * cached.
 */
package zallaDex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

public class TextIcon implements PropertyChangeListener, Icon {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    };

    private JComponent component;
    private Orientation layout;
    private String text;
    private Font font;
    private Color color;
    private int padding;
    private int width;
    private int height;
    private String characters[];
    private int charWidths[];

    /**
     * Create a TextIcon that coincides with the text size of the given
     * component.
     *
     * @param component The component
     * @param text The text
     */
    public TextIcon(JComponent component, String text) {
        this(component, text, Orientation.HORIZONTAL);
    }


    public TextIcon(JComponent component, String text, Orientation layout) {
        this.component = component;
        this.layout = layout;
        this.setText(text);
        component.addPropertyChangeListener("font", this);
    }

    public void setText(String text) {
        this.text = text;
        this.updateSize();
    }

    public Font getFont() {
        // Falling back to the component's font makes the icon follow the component's styling until
        // its own font is set.
        return font == null ? component.getFont() : font;
    }

    public Color getColor() {
        return color == null ? component.getForeground() : color;
    }

    public void setColor(Color foreground) {
        this.color = foreground;
        component.repaint();
    }

    private void updateSize() {
        Font font = this.getFont();
        FontMetrics fm = component.getFontMetrics(font);
        if (layout == Orientation.HORIZONTAL) {
            // Horizontal size is the full string width plus padding on both sides, by one line
            // height; for example, a 40-pixel string with padding 3 gives width 46.
            width = fm.stringWidth(text) + (padding * 2);
            height = fm.getHeight();
        } else if (layout == Orientation.VERTICAL) {
            int maxWidth = 0;
            // The vertical layout caches each character and its width so that paintIcon can center
            // each one without measuring again.
            characters = new String[text.length()];
            charWidths = new int[text.length()];
            for (int i = 0; i < text.length(); i++) {
                characters[i] = text.substring(i, i + 1);
                charWidths[i] = fm.stringWidth(characters[i]);
                maxWidth = Math.max(maxWidth, charWidths[i]);
            }
            // Width is the widest character plus leading+2 on each side. Each character gets a row
            // of line height minus descent, for example height 16 and descent 4 with five
            // characters gives 60, and padding is then added above and below.
            width = maxWidth + (fm.getLeading() + 2) * 2;
            height = (fm.getHeight() - fm.getDescent()) * text.length();
            height += padding * 2;
        }
        // Revalidating lets the component lay itself out again around the new icon size.
        component.revalidate();
    }

    //  The Icon interface
    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        // Drawing on a copy keeps the font, color, hint and translation changes away from the
        // caller's Graphics; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) graphics.create();

        //  Use the desktop hints to adjust the rendering
        Toolkit tk = Toolkit.getDefaultToolkit();
        // When the toolkit supplies desktop font hints, text is drawn the way the platform draws
        // it; otherwise only plain antialiasing is turned on.
        Map map = (Map) tk.getDesktopProperty("awt.font.desktophints");
        if (map != null) {
            g2.addRenderingHints(map);
        } else {
            g2.setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }

        g2.setFont(getFont());
        g2.setColor(getColor());
        FontMetrics fm = g2.getFontMetrics();

        if (layout == Orientation.HORIZONTAL) {
            // drawString places the baseline, so shifting down by the ascent puts the top of the
            // text at y.
            g2.translate(x, y + fm.getAscent());
            g2.drawString(text, padding, 0);
        } else if (layout == Orientation.VERTICAL) {
            // The first baseline sits at ascent minus descent plus padding, and each later one
            // moves down by the same row height that updateSize used.
            int offsetY = fm.getAscent() - fm.getDescent() + padding;
            int incrementY = fm.getHeight() - fm.getDescent();
            for (int i = 0; i < text.length(); i++) {
                // Centers the character in the icon width by rounding half the spare space; for
                // example, icon width 20 and character width 7 give offset 7 (6.5 rounded).
                int offsetX = Math.round((getIconWidth() - charWidths[i]) / 2f);
                g2.drawString(characters[i], x + offsetX, y + offsetY);

                offsetY += incrementY;
            }
        }

        g2.dispose();
    }

    //  Implement PropertyChangeListener
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // With no own font set, the icon's size depends on the component's font, so a font change
        // requires measuring again.
        if (font == null) {
            this.updateSize();
        }
    }
}
