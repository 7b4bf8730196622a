/*
 * Wraps one media file together with its metadata tag map and the images drawn from it. The
 * constructor builds a thumbnail about 160 pixels on its long edge. For videos this is the first
 * frame under an overlay icon. For stills it comes from an embedded thumbnail, a preview image or
 * the file itself, and luminance statistics are then computed from it. Display names and the potw
 * flag are parsed from the properties text stored in the UserComment tag. Static fields hold
 * dialog-sized images that all instances share; they are valid for one bracket group and one
 * scroll-pane size.
 */
package galnoRa.model;

import zallaDex.UserTagProperties;
import zallaDex.TextUtils;
import zallaDex.ImageFileUtils;
import zallaDex.ImageUtils;
import zallaDex.ExifUtils;

import galnoRa.GalnoRa;
import galnoRa.dialogs.ExposureViewDialog;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.imgscalr.Scalr;

public class Picture
{

	private static final Logger logger = Logger.getLogger("HDReal Tagger");

	private GalnoRa tagger;
	private File file;
	private Map<String, String> tags;
	private BufferedImage thumbnail = null, displayThumbnail = null;
	private File[] group;
	/**
	 * Luminance values stay 0 for videos, because computeHistogram runs only for still images.
	 */
	private double highLuminance = 0, lowLuminance = 0, meanLuminance = 0;
	/**
	 * Zero marks "no display thumbnail built yet", so the first getDisplayThumbnail call with any
	 * nonzero scale builds one.
	 */
	private int displayedScale = 0;

	//Dialog long-side scroll cache
	private static File[] cachedGroup;
	private static Map<File, Integer> cachedIndexes = new HashMap<File, Integer>();
	private static List<BufferedImage> cachedImages = new ArrayList<BufferedImage>();
	private static java.awt.Dimension cachedDialogSize;

	/**
	 * The tag map is stored by reference: setTag writes into the caller's map, and getTags exposes
	 * it only as a read-only view.
	 */
	public Picture(GalnoRa parent, File file, Map<String, String> tags, byte[] thumbData) throws Exception
	{
		this.tagger = parent;
		this.file = file;
		this.tags = tags;

		if (ImageFileUtils.isVideo(file))
		{
			createVideoThumbnail(file);
		} else
		{
			loadThumbnail(thumbData);
			computeHistogram();
		}
	}

	/**
	 * When no frame can be grabbed, the overlay icon itself becomes the thumbnail, so a video
	 * always gets some thumbnail unless the icon fails to load.
	 */
	private void createVideoThumbnail(File file)
	{
		//Video overlay icon
		BufferedImage overlay = toBufferedImage(TextUtils.loadImage("galnoRa/resources/icon/video.png"));

		//Try embedding thumbnail frame
		try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file))
		{
			grabber.start();
			thumbnail = new Java2DFrameConverter().getBufferedImage(grabber.grabImage());
			grabber.stop();
			if (thumbnail != null)
			{
				thumbnail = Scalr.resize(thumbnail, 160);
				// The overlay is stretched to exactly the frame's size. For a 1920x1080 video, the
				// frame becomes 160x90 and the overlay is drawn at 160x90 over it.
				overlay = Scalr.resize(overlay, Scalr.Mode.FIT_EXACT, thumbnail.getWidth(), thumbnail.getHeight());
				java.awt.Graphics g2 = thumbnail.getGraphics();
				g2.drawImage(overlay, 0, 0, null);
			}
		} catch (Exception ex)
		{
			logger.log(Level.WARNING, "Unable to create thumbnail for {0}: {1}", new Object[] {file, TextUtils.stackTraceToString(ex)});
		}
		if (thumbnail == null)
		{
			thumbnail = overlay;
		}
	}

	/**
	 * Any other Image is painted onto a new ARGB buffer of the same size. This lets Scalr, which
	 * needs a BufferedImage, resize the icon.
	 */
	private static BufferedImage toBufferedImage(java.awt.Image img)
	{
		if (img == null || img instanceof BufferedImage)
		{
			return (BufferedImage) img;
		}
		BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D bGr = bimage.createGraphics();
		bGr.drawImage(img, 0, 0, null);
		bGr.dispose();
		return bimage;
	}

	/**
	 * Tries three sources in order and stops at the first that decodes: the exiftool thumbnail
	 * bytes, the PreviewImage tag and finally the file itself. Orientation and a fixed pixel type
	 * are applied afterwards.
	 */
	private void loadThumbnail(byte[] thumbData) throws IOException, InterruptedException
	{
		//From exiftool thumbnail byte array
		if (thumbData != null)
		{
			thumbnail = ImageIO.read(new ByteArrayInputStream(thumbData));
			if (thumbnail != null)
			{
				int shortEdge = Math.min(thumbnail.getWidth(), thumbnail.getHeight());
				int borderWidth = ExifUtils.getThumbnailBorderWidth(shortEdge, tags);
				// The border is cut from the short sides only. A 160x120 thumbnail with
				// borderWidth 10 becomes 160x100, and a portrait 120x160 becomes 100x160.
				if (borderWidth > 0)
				{
					if (thumbnail.getWidth() >= thumbnail.getHeight())
					{
						thumbnail = thumbnail.getSubimage(0, borderWidth, thumbnail.getWidth(), thumbnail.getHeight() - 2 * borderWidth);
					} else
					{
						thumbnail = thumbnail.getSubimage(borderWidth, 0, thumbnail.getWidth() - 2 * borderWidth, thumbnail.getHeight());
					}
				}
			}
		}
		//From exiftool preview image byte array
		if (thumbnail == null && ExifUtils.getPreviewImageSize(tags) > 0)
		{
			// The preview is fetched only when its recorded size is positive, and that size is
			// passed to getBinaryTag.
			byte[] previewImg = tagger.getExifTool().getBinaryTag(file, "PreviewImage", ExifUtils.getPreviewImageSize(tags));
			if (previewImg != null)
			{
				thumbnail = ImageIO.read(new ByteArrayInputStream(previewImg));
			}
			if (thumbnail != null)
			{
				// Border order follows getSubimage: index 0 is trimmed from the top, 1 from the
				// bottom, 2 from the left and 3 from the right.
				int[] pBorders = ExifUtils.getPreviewImageBorders(tags);
				thumbnail = thumbnail.getSubimage(pBorders[2], pBorders[0], thumbnail.getWidth() - pBorders[2] - pBorders[3], thumbnail.getHeight() - pBorders[0] - pBorders[1]);
			}
		}
		//From image file itself
		if (thumbnail == null)
		{
			thumbnail = ImageIO.read(file);
		}
		if (thumbnail != null)
		{
			// Images already 160 pixels or smaller on the long edge are left at their own size and
			// never scaled up.
			int longEdge = Math.max(thumbnail.getWidth(), thumbnail.getHeight());
			if (longEdge > 160)
			{
				thumbnail = Scalr.resize(thumbnail, 160);
			}
		}
		// Orientation is applied after scaling, so the rotation works on the small image.
		thumbnail = ImageUtils.applyOrientation(thumbnail, ExifUtils.getOrientation(tags));
		// computeHistogram reads the first band's sample size, so this conversion fixes the bin
		// count it uses.
		thumbnail = ImageUtils.convertImageType(thumbnail, BufferedImage.TYPE_3BYTE_BGR);
	}

	/**
	 * Reads the full file and caps its long edge at 320 pixels. It falls back to the small
	 * thumbnail when the file can't be decoded or anything throws.
	 */
	public static BufferedImage createLargeThumbnail(Picture pic)
	{
		try
		{
			BufferedImage image = ImageIO.read(pic.getFile());
			if (image == null)
			{
				return pic.getThumbnail();
			} else
			{
				int longEdge = Math.max(image.getWidth(), image.getHeight());
				if (longEdge > 320)
				{
					image = Scalr.resize(image, 320);
				}
				image = ImageUtils.applyOrientation(image, ExifUtils.getOrientation(pic.getTags()));
				image = ImageUtils.convertImageType(image, BufferedImage.TYPE_3BYTE_BGR);
				return image;
			}
		} catch (Exception ex)
		{
			return pic.getThumbnail();
		}
	}

	/**
	 * Fills low, high and mean luminance from a JAI histogram of the thumbnail with one bin per
	 * sample value.
	 */
	private void computeHistogram()
	{
		if (thumbnail == null)
		{
			return;
		}
		int numBands = thumbnail.getSampleModel().getNumBands();
		int[] numBins = new int[numBands];
		double[] lowValue = new double[numBands];
		double[] highValue = new double[numBands];
		// For 8-bit samples this is 256 bins per band, and highValue 256 makes each bin exactly
		// one value wide.
		int numBins1Band = 1 << thumbnail.getSampleModel().getSampleSize(0);
		for (int i = 0; i < numBands; i++)
		{
			numBins[i] = numBins1Band;
			lowValue[i] = 0;
			highValue[i] = numBins1Band;
		}

		ParameterBlock pb = new ParameterBlock();
		pb.addSource(thumbnail);
		pb.add(null);
		pb.add(1);//x period
		pb.add(1);//y period
		pb.add(numBins);//bins
		pb.add(lowValue);//low value
		pb.add(highValue);//high value
		RenderedOp op = JAI.create("histogram", pb, null);

		Histogram histogram = (Histogram) op.getProperty("histogram");
		lowLuminance = 0;
		highLuminance = 0;
		//Calculate low/high bins for each band
		for (int band = 0; band < numBands; band++)
		{
			// Bins 0 to 7 count as dark and the top eight bins as bright, summed over every band.
			for (int i = 0; i < 8; i++)
			{
				lowLuminance += histogram.getBinSize(band, i);
			}
			for (int i = 0; i < 8; i++)
			{
				highLuminance += histogram.getBinSize(band, numBins1Band - 1 - i);
			}
		}
		//Normalize low/high values
		if (numBands > 0)
		{
			// Divides by the total sample count to get fractions. A 160x120 image with 3 bands has
			// 57600 samples, so 5760 dark samples give lowLuminance 0.1.
			lowLuminance /= numBands * thumbnail.getWidth() * thumbnail.getHeight();
			highLuminance /= numBands * thumbnail.getWidth() * thumbnail.getHeight();
		}

		//Calculate mean luminance
		double[] means = histogram.getMean();
		meanLuminance = 0;
		for (double m : means)
		{
			meanLuminance += m;
		}
		// Scales the summed band means into the range 0 to 1. Three band means of 128 with 256
		// bins give 384 / 768 = 0.5.
		if (numBands * numBins1Band > 0)
		{
			meanLuminance /= numBands * numBins1Band;
		}

	}

	public File getFile()
	{
		return this.file;
	}

	public void setFile(File f)
	{
		this.file = f;
	}

	public void setGroup(File[] bracketGroup)
	{
		this.group = bracketGroup;
	}

	public File[] getGroup()
	{
		return this.group;
	}

	/**
	 * In "By Unit" mode only the unit tag is shown. Otherwise the name joins unit, floor and
	 * space, and placeholder values drop out. Unit "12", floor "2nd Floor" and space "Kitchen"
	 * give "12 2nd Floor Kitchen". With no UserComment every tag is "", which yields an empty name
	 * that the list renderers show as "untagged".
	 */
	public String getDisplayName()
	{
		String displayText;
		if (tagger.getSessionSettings().getProperties().getProperty("imageNaming").equals("By Unit"))
		{
			displayText = getUserTag("unit");
		} else
		{
			StringBuilder sb = new StringBuilder();
			String space = getUserTag("space");
			String floor = getUserTag("floor");
			String unitNo = getUserTag("unit");
			// "N/A" for unit and floor, and "Undefined" for space, mark an unset value and are
			// left out of the name.
			if (!unitNo.equals("N/A"))
			{
				sb.append(unitNo);
			}
			boolean showFloor = false;
			boolean mainFloorApplicable = isNamedAsMainFloor();
			switch (floor)
			{
				case "N/A":
					break;
				case "Main Floor":
					//Main Floor is only shown when it applies or when the name would otherwise be empty
					if (mainFloorApplicable || (space.equals("Undefined") && unitNo.equals("N/A")))
					{
						showFloor = true;
					}
					break;
				default:
					showFloor = true;
					break;
			}
			if (showFloor)
			{
				sb.append(" ").append(floor);
			}
			if (!space.equals("Undefined"))
			{
				sb.append(" ").append(space);
			}
			// Trimming removes the leading space left when the unit was omitted.
			displayText = sb.toString().trim();
		}
		return displayText;
	}

	public int getIndex()
	{
		return tagger.getBracketIndex(this);
	}

	public boolean isPotw()
	{
		return Boolean.parseBoolean(getUserTag("isPotw"));
	}

	public boolean isNamedAsMainFloor()
	{
		return ImageFileUtils.isVideo(getFile()) && !UserTagProperties.isAerial(getTags()); //Videos are displayed as Main Floor unless they are aerial
	}

	public boolean hasSpecialTag()
	{
		return ExifUtils.isDrone(getTags()) && !ImageFileUtils.isVideo(getFile());
	}

	public void setTag(String key, String value)
	{
		tags.put(key, value);
	}

	public String getTag(String key)
	{
		return tags.get(key);
	}

	/**
	 * Re-parses the whole UserComment text on every call, so a change made through
	 * setTag("UserComment", ...) shows up at once. It returns "" rather than null when the comment
	 * or the key is absent.
	 */
	public String getUserTag(String key)
	{
		String userComment = tags.get("UserComment");
		if (userComment == null)
		{
			return "";
		}
		UserTagProperties userTags = new UserTagProperties();
		userTags.load(userComment);
		String value = userTags.getProperties().getProperty(key);
		if (value == null)
		{
			value = "";
		}
		return value;
	}

	/**
	 * Returns null if failed to load thumbnail
	 */
	public BufferedImage getDisplayThumbnail()
	{
		// Rebuilds the display thumbnail only when the scale setting differs from the one last
		// used. Otherwise it returns the cached image, which may be null.
		int newScale = Integer.parseInt(tagger.getSettings().getProperties().getProperty("displayedScale"));
		if (displayedScale == newScale)
		{
			return displayThumbnail;
		} else
		{
			displayedScale = newScale;
		}

		//displayThumbnail should be updated
		if (thumbnail == null)
		{
			displayThumbnail = null;
		} else if (displayedScale == 100)
		{
			displayThumbnail = thumbnail;
		} else
		{
			// The width is a percentage of the 160-pixel thumbnail: scale 50 on a 160-wide
			// thumbnail gives 80, and the height follows the aspect ratio.
			int width = (int) (thumbnail.getWidth() * displayedScale / 100.0);
			displayThumbnail = Scalr.resize(thumbnail, Scalr.Mode.FIT_TO_WIDTH, width);
		}

		return displayThumbnail;
	}

	/**
	 * Returns thumbnail with dimensions 160
	 */
	public BufferedImage getThumbnail()
	{
		return thumbnail;
	}

	/**
	 * Fraction of samples in the lowest luminance bins
	 */
	public double getLowLuminance()
	{
		return lowLuminance;
	}

	/**
	 * Fraction of samples in the highest luminance bins
	 */
	public double getHighLuminance()
	{
		return highLuminance;
	}

	public double getMeanLuminance()
	{
		return meanLuminance;
	}

	/**
	 * Callers can't change tags through this view; setTag is the only mutator.
	 */
	public Map<String, String> getTags()
	{
		return Collections.unmodifiableMap(tags);
	}

	public static class TimestampComparator implements Comparator
	{

		/**
		 * Orders pictures by DateTimeOriginal in milliseconds, earliest first.
		 */
		public int compareTimestamps(Picture pic1, Picture pic2)
		{
			Long t1 = ExifUtils.getDateTimeOriginalMillis(pic1.tags);
			Long t2 = ExifUtils.getDateTimeOriginalMillis(pic2.tags);
			return t1.compareTo(t2);
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			return compareTimestamps((Picture) o1, (Picture) o2);
		}

	}

	/**
	 * Gives a full-resolution image scaled to the dialog's scroll pane. The tagger's file flag for
	 * this file being true means it still has to be loaded. The static cache is reused only while
	 * the same group array, compared by reference, and the same pane size are current; any change
	 * clears it.
	 */
	public BufferedImage getDialogThumbnail(ExposureViewDialog dialog)
	{
		if (tagger.getFileFlags().get(file))
		{
			// A matching cache entry is returned without clearing the flag.
			if (cachedGroup == group && cachedDialogSize.width == dialog.getScrollPane().getSize().width && cachedDialogSize.height == dialog.getScrollPane().getSize().height)
			{
				if (cachedIndexes.get(file) != null)
				{
					return cachedImages.get(cachedIndexes.get(file));
				}
			} else
			{
				cachedGroup = group;
				cachedDialogSize = dialog.getScrollPane().getSize();
				cachedIndexes.clear();
				cachedImages.clear();
			}

			try
			{
				TextUtils.setWaitCursor(tagger.getPictureList());
				TextUtils.setWaitCursor(dialog.getScrollPane());
				// A file ImageIO can't decode is stored as null, and its index is still recorded.
				// Later calls then return null without reading the file again, and the renderer
				// shows a placeholder icon.
				cachedImages.add(ImageIO.read(file));
				int addedIndex = cachedImages.size() - 1;

				if (cachedImages.get(addedIndex) != null)
				{
					cachedImages.set(addedIndex, ImageUtils.applyOrientation(cachedImages.get(addedIndex), ExifUtils.getOrientation(tags)));
				}
				if (cachedImages.get(addedIndex) != null)
				{
					// The target area leaves room for the vertical scrollbar plus 20 pixels across
					// and 30 pixels down.
					int width = dialog.getScrollPane().getSize().width - (Integer) javax.swing.UIManager.get("ScrollBar.width") - 20;
					int height = dialog.getScrollPane().getSize().height - 30;
					// Wider-than-area images fit to width, others to height. In a 780x570 area
					// (ratio 1.37), a 6000x4000 image (ratio 1.5) is scaled to 780 wide.
					if ((float) cachedImages.get(addedIndex).getWidth() / cachedImages.get(addedIndex).getHeight() >= (float) width / height)
					{
						cachedImages.set(addedIndex, Scalr.resize(cachedImages.get(addedIndex), Scalr.Mode.FIT_TO_WIDTH, width));
					} else
					{
						cachedImages.set(addedIndex, Scalr.resize(cachedImages.get(addedIndex), Scalr.Mode.FIT_TO_HEIGHT, height));
					}
				}

				cachedIndexes.put(file, addedIndex);
				// Clearing the flag makes the next call, including the renderer's second call for
				// the same cell, return the cached image instead of reading the file again.
				tagger.getFileFlags().put(file, false);

			} catch (IOException ex)
			{

			} finally
			{
				TextUtils.setDefaultCursor(tagger.getPictureList());
				TextUtils.setDefaultCursor(dialog.getScrollPane());
			}
		}
		// When an IOException stopped loading, no index is recorded and the flag stays true, so
		// this returns null and a later call tries again.
		if (cachedIndexes.get(file) != null)
		{
			return cachedImages.get(cachedIndexes.get(file));
		} else
		{
			return null;
		}
	}

}
