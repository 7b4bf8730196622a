/*
 * Swing list cell renderer for the main picture list. Each cell stacks the picture's bracket index
 * above its scaled thumbnail. Text and colour come from the display name and potw flag, and cell
 * size follows the displayedScale setting.
 */
package galnoRa.model;

import zallaDex.TextUtils;
import zallaDex.ColorScheme;
import zallaDex.CompoundIcon;
import zallaDex.TextIcon;

import galnoRa.GalnoRa;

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
import javax.swing.border.Border;

public class ThumbnailListRenderer extends JLabel implements ListCellRenderer
{
	private GalnoRa tagger;

	public ThumbnailListRenderer(GalnoRa parent)
	{
		this.tagger = parent;
		setVerticalAlignment(CENTER);
		setHorizontalAlignment(CENTER);
		setVerticalTextPosition(BOTTOM);
		setHorizontalTextPosition(CENTER);
	}

	private static final Border selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.WHITE, 1), BorderFactory.createLineBorder(Color.BLACK));
	private static final Border normalBorder = BorderFactory.createLineBorder(Color.WHITE, 1);

	//Placeholder icon chosen by file extension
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
			} else if (extension.equals("mp4"))
			{
				img = TextUtils.loadImage("galnoRa/resources/icon/video.png");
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

		this.setBorder(isSelected ? selectedBorder : normalBorder);

		// The index number comes from the tagger's bracket index for this picture.
		TextIcon num = new TextIcon(this, Integer.toString(((Picture) value).getIndex()));
		num.setColor(Color.BLACK);
		ImageIcon icon;
		// getDisplayThumbnail is called twice, but the second call returns the cached image
		// because the scale setting hasn't changed in between.
		if (((Picture) value).getDisplayThumbnail() != null)
		{
			icon = new ImageIcon(((Picture) value).getDisplayThumbnail());
		} else
		{
			icon = iconForFile(((Picture) value).getFile());
		}

		// The number icon sits above the image, centred horizontally.
		this.setIcon(new CompoundIcon(CompoundIcon.Axis.Y_AXIS, 0, 0, 0.5f, num, icon));

		int scale = Integer.parseInt(tagger.getSettings().getProperties().getProperty("displayedScale"));
		// The cell is square, sized to the scaled 160-pixel thumbnail plus 30 pixels for the
		// number and border. Scale 50 gives 30 + 80 = 110.
		int size = 30 + (int) (160 * scale / 100.0);
		this.setPreferredSize(new Dimension(size, size));

		return this;
	}

}
