/*
 * Swing list cell renderer for the exposure dialog. Each cell is one picture shown at the dialog's
 * viewport size. It reuses one JLabel for every cell, taking the text and colour from the
 * picture's display name and potw flag. The image comes from Picture.getDialogThumbnail, or from
 * an icon chosen by file extension when none can be loaded.
 */
package galnoRa.model;

import zallaDex.TextUtils;
import zallaDex.ColorScheme;
import zallaDex.TextIcon;

import galnoRa.dialogs.ExposureViewDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class PictureListRenderer extends JLabel implements ListCellRenderer
{
	private ExposureViewDialog owner;

	public PictureListRenderer(ExposureViewDialog dialog)
	{
		this.owner = dialog;
		setVerticalAlignment(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	private static final Border selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.WHITE, 1), BorderFactory.createLineBorder(Color.BLACK));
	private static final Border normalBorder = BorderFactory.createLineBorder(Color.WHITE, 1);

	/**
	 * Extension matching is exact and has no video case here, so any other extension gets the
	 * generic unknown icon. A null extension or a failed load yields a null icon, and the cell
	 * shows no image.
	 */
	private static ImageIcon iconForFile(File f)
	{
		ImageIcon ii = null;
		String extension = TextUtils.getExtension(f);
		Image img = null;
		if (extension != null)
		{
			if (extension.equals("jpg") || extension.equals("jpeg"))
			{
				img = TextUtils.loadImage("galnoRa/resources/icon/jpg.jpg");
			} else if (extension.equals("pef"))
			{
				img = TextUtils.loadImage("galnoRa/resources/icon/pef.png");
			} else if (extension.equals("dng"))
			{
				img = TextUtils.loadImage("galnoRa/resources/icon/dng.png");
			} else if (extension.equals("tif") || extension.equals("tiff"))
			{
				img = TextUtils.loadImage("galnoRa/resources/icon/tiff.jpg");
			} else
			{
				img = TextUtils.loadImage("galnoRa/resources/icon/unknown.jpg");
			}
		}
		if (img != null)
		{
			ii = new ImageIcon(img);
		}
		return ii;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// An empty display name, for example from a picture with no UserComment, shows as
		// "untagged" in white.
		if (TextUtils.isEmpty(((Picture) value).getDisplayName()))
		{
			this.setForeground(Color.WHITE);
			this.setText("untagged");
		} else
		{
			this.setText(((Picture) value).getDisplayName());
			if (((Picture) value).isPotw())
			{
				this.setForeground(ColorScheme.POTW_COLOR);
			} else
			{
				this.setForeground(Color.BLUE);
			}

		}
		// The selected border adds a black line inside the white one.
		this.setBorder(isSelected ? selectedBorder : normalBorder);

		TextIcon num = new TextIcon(this, Integer.toString(((Picture) value).getIndex()));
		num.setColor(Color.BLACK);
		ImageIcon icon;
		// The first call may read and scale the full image; the second one, just below, returns
		// the cached copy because the first cleared the file's flag.
		if (((Picture) value).getDialogThumbnail(owner) != null)
		{
			icon = new ImageIcon(((Picture) value).getDialogThumbnail(owner));
		} else
		{
			icon = iconForFile(((Picture) value).getFile());
		}
		this.setIcon(icon);
		// Each cell spans the viewport's full height and its width minus the scrollbar, so the
		// list shows one picture per screen.
		Dimension pref = new Dimension(owner.getScrollPane().getSize().width - (Integer) UIManager.get("ScrollBar.width"), owner.getScrollPane().getSize().height);
		this.setPreferredSize(pref);

		return this;
	}

}
