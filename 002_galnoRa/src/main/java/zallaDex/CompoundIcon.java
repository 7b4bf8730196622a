package zallaDex;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Icons stacked top to bottom (Y_AXIS), each placed across by alignmentX (0 left, 0.5 centre,
 * 1 right). Null icons are left out. Sizes are read from the icons at each call, so an icon that
 * resizes (TextIcon) keeps the compound up to date.
 */
public class CompoundIcon implements Icon {

	public enum Axis {
		Y_AXIS
	}

	private final int gap;
	private final float alignmentX;
	private final List<Icon> icons = new ArrayList<>();

	/** alignmentY has no effect on a Y_AXIS stack. */
	public CompoundIcon(Axis axis, int gap, float alignmentY, float alignmentX, Icon... icons) {
		this.gap = gap;
		this.alignmentX = alignmentX;
		for (Icon icon : icons) {
			if (icon != null) {
				this.icons.add(icon);
			}
		}
	}

	@Override
	public int getIconWidth() {
		int width = 0;
		for (Icon icon : icons) {
			width = Math.max(width, icon.getIconWidth());
		}
		return width;
	}

	@Override
	public int getIconHeight() {
		int height = 0;
		for (Icon icon : icons) {
			height += icon.getIconHeight();
		}
		if (!icons.isEmpty()) {
			height += gap * (icons.size() - 1);
		}
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int width = getIconWidth();
		int offsetY = y;
		for (Icon icon : icons) {
			icon.paintIcon(c, g, x + Math.round((width - icon.getIconWidth()) * alignmentX), offsetY);
			offsetY += icon.getIconHeight() + gap;
		}
	}
}
