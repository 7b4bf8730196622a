package zallaDex;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Several icons painted as one: side by side (X_AXIS), stacked (Y_AXIS) or on top of each other
 * (Z_AXIS). Null icons are left out. Sizes are read from the icons at each call, so an icon that
 * resizes (TextIcon) keeps the compound up to date.
 */
public class CompoundIcon implements Icon {

	public enum Axis {
		X_AXIS, Y_AXIS, Z_AXIS
	}

	private final Axis axis;
	private final int gap;
	private final float alignmentY;
	private final float alignmentX;
	private final List<Icon> icons = new ArrayList<>();

	/**
	 * alignmentY places the icons vertically (X_AXIS, Z_AXIS), alignmentX horizontally (Y_AXIS,
	 * Z_AXIS); 0 is top or left, 0.5 centre, 1 bottom or right.
	 */
	public CompoundIcon(Axis axis, int gap, float alignmentY, float alignmentX, Icon... icons) {
		this.axis = axis;
		this.gap = gap;
		this.alignmentY = alignmentY;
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
			width = axis == Axis.X_AXIS ? width + icon.getIconWidth() : Math.max(width, icon.getIconWidth());
		}
		if (axis == Axis.X_AXIS && !icons.isEmpty()) {
			width += gap * (icons.size() - 1);
		}
		return width;
	}

	@Override
	public int getIconHeight() {
		int height = 0;
		for (Icon icon : icons) {
			height = axis == Axis.Y_AXIS ? height + icon.getIconHeight() : Math.max(height, icon.getIconHeight());
		}
		if (axis == Axis.Y_AXIS && !icons.isEmpty()) {
			height += gap * (icons.size() - 1);
		}
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int width = getIconWidth();
		int height = getIconHeight();
		int offsetX = x;
		int offsetY = y;
		for (Icon icon : icons) {
			int iconX = axis == Axis.X_AXIS ? offsetX : x + Math.round((width - icon.getIconWidth()) * alignmentX);
			int iconY = axis == Axis.Y_AXIS ? offsetY : y + Math.round((height - icon.getIconHeight()) * alignmentY);
			icon.paintIcon(c, g, iconX, iconY);
			offsetX += icon.getIconWidth() + gap;
			offsetY += icon.getIconHeight() + gap;
		}
	}
}
