/*
 * Keeps exposure groups, each a string of space-separated file names, in a list saved to
 * Properties as a count plus indexed entries, and scores how far apart the exposures of two images
 * are. readExposureGroups and writeExposureGroups convert the list to and from properties, while
 * addGroup, removeGroup, containsFile and findGroup treat each entry as a set of names matched
 * case-insensitively. exposureDistance converts both images to grayscale, matches their brightness
 * histograms in both directions, and adds up how far each pixel falls outside the other image's
 * local range after mapping. It returns the average per pixel comparison, or 1000000.0 when the
 * images differ in size or type, or when processing fails.
 */
package galnoRa.support;

import zallaDex.TextUtils;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;

public class ExposureGroups
{
	private final static Logger logger = Logger.getLogger("HDReal Tagger");

	public static List<String> readExposureGroups (Properties properties) {
		// numExposureGroups must be present and numeric or parseInt throws; a missing
		// exposureGroupN entry is added to the list as null.
		int numGroupings = Integer.parseInt(properties.getProperty("numExposureGroups"));
		List<String> groupList = new ArrayList<String>();
		for (int i = 0; i < numGroupings; i++) {
			groupList.add(properties.getProperty("exposureGroup"+i));
		}
		return groupList;
	}

	/**
	 * Overwrites the count and entries 0 to n-1; higher entries from an earlier, larger list
	 * remain in properties, but readExposureGroups ignores them because it stops at the count.
	 */
	public static void writeExposureGroups (List<String> groupingList, Properties properties) {
		properties.setProperty("numExposureGroups", Integer.toString(groupingList.size()));
		for (int i = 0; i < groupingList.size(); i++) {
			properties.setProperty("exposureGroup"+i, groupingList.get(i));
		}
	}

	/**
	 * Spaces are stripped from each name because the other methods split group strings on single
	 * spaces; a null slot becomes the literal name "null".
	 */
	public static String joinFileNames (File[] files) {
		String[] group = new String[files.length];
		File file;
		for (int i = 0; i < files.length; i++) {
			file = files[i];
			if (file == null) {
				group[i] = "null";
			} else {
				group[i] = file.getName().replaceAll(" ","");
			}
		}
		return TextUtils.join(group);
	}

	/**
	 * Adds nothing if any member already belongs to some group, so a group is never added in part.
	 * Example: with ["a.jpg b.jpg"], adding "b.jpg c.jpg" leaves the list unchanged.
	 */
	public static void addGroup (List<String> groupList, String group) {

		if (TextUtils.isEmpty(group)) {
			return;
		}

		boolean exists = false;
		String[] filenames = group.split(" ");
		for (String filename : filenames) {
			if (containsFile(groupList,new File(filename))) {
				exists = true;
				break;
			}
		}

		if (!exists) {
			groupList.add(group);
		}

	}

	/**
	 * Removes every existing group that shares any name with the given one. Example: with ["a b",
	 * "c d"], removing "b c" removes both entries.
	 */
	public static void removeGroup (List<String> groupList, String group) {

		if (TextUtils.isEmpty(group)) {
			return;
		}

		String existingGroup;
		String[] filenames = group.split(" ");
		for (String filename : filenames) {
			existingGroup = findGroup(groupList,new File(filename));
			if (existingGroup != null) {
				groupList.remove(existingGroup);
			}
		}

	}

	public static boolean containsFile (List<String> groupList, File file) {
		if (findGroup(groupList,file) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares only the file's name, not its path, ignoring case, and returns the first entry
	 * containing it, or null when none does.
	 */
	public static String findGroup (List<String> groupList, File file) {
		for (String entry : groupList) {
			String[] filenames = entry.split(" ");
			for (String filename : filenames) {
				if (file.getName().equalsIgnoreCase(filename)) {
					return entry;
				}
			}
		}
		return null;
	}

	/**
	 * Gives the same result whichever image comes first, because both directions are scored and
	 * averaged; 0 means every pixel lies within the other image's mapped local range.
	 */
	public static double exposureDistance (BufferedImage image1, BufferedImage image2) {
		double score = 0;

		//
		//	Make sure this is possible
		//
		if (image1 == null || image2 == null || image1.getWidth() != image2.getWidth() || image1.getHeight() != image2.getHeight() || image1.getType() != image2.getType()) {
			score = 1000000.0;
			return score;
		}

		//
		//	Convert the images to grayscale
		//
		double[][] grayMatrix = {{0.299f,0.587f,0.114f,0f}};
		// The one-row matrix weights red, green and blue by 0.299, 0.587 and 0.114 with a zero
		// constant term, giving a single luminance band. grayImage1 is rendered before image2's
		// data is loaded into the same temporary image, which the second bandcombine reuses
		// through the same parameter block.
		try {

			BufferedImage image;
			image = new BufferedImage(image1.getWidth(),image1.getHeight(),image1.getType());
			image.setData(image1.getData());
			ParameterBlock param = new ParameterBlock();
			param.addSource(image);
			param.add(grayMatrix);
			BufferedImage grayImage1 = JAI.create("bandcombine",param,null).getAsBufferedImage();

			image.setData(image2.getData());
			BufferedImage grayImage2 = JAI.create("bandcombine",param,null).getAsBufferedImage();

			//
			//	Calculate the histograms of each image
			//
			int numBands = 1;
			int[] bins = new int[numBands];
			double[] low = new double[numBands];
			double[] high = new double[numBands];
			int band = 0;
			// One bin per gray level: an 8-bit band gives 256 bins over the range 0 to 256.
			int numBins = 1 << grayImage1.getSampleModel().getSampleSize(0);
			bins[band] = numBins;
			low[band] = 0;
			high[band] = numBins;
			param = new ParameterBlock();
			param.addSource(grayImage1);
			// Histogram parameters in order: no region of interest, a sampling period of 1 in x
			// and y, and then the bin count and value range.
			param.add(null);
			param.add(1);
			param.add(1);
			param.add(bins);
			param.add(low);
			param.add(high);
			Histogram histogram1 = (Histogram) JAI.create("histogram",param,null).getProperty("histogram");
			param = new ParameterBlock();
			param.addSource(grayImage2);
			param.add(null);
			param.add(1);
			param.add(1);
			param.add(bins);
			param.add(low);
			param.add(high);
			Histogram histogram2 = (Histogram) JAI.create("histogram",param,null).getProperty("histogram");

			//
			//	Calculate the color lookup table that maps the first image to the second
			//
			byte[] map12 = new byte[numBins];
			// Histogram matching: for each level of image 1, map12 holds the lowest level of image
			// 2 whose cumulative count reaches image 1's cumulative count. Example: counts [2,2]
			// for image 1 and [1,3] for image 2 give cumulative 2 at level 0, which first reaches
			// image 2 at level 1 (1, then 4), so both levels map to 1. Both images have the same
			// pixel count, so every level finds a match.
			int outerBin, innerBin;
			int innerAccumulator, outerAccumulator = 0;
			for (outerBin = 0; outerBin < numBins; outerBin++) {
				outerAccumulator += histogram1.getBinSize(band,outerBin);
				innerAccumulator = 0;
				for (innerBin = 0; innerBin < numBins; innerBin++) {
					innerAccumulator += histogram2.getBinSize(band,innerBin);
					if (innerAccumulator >= outerAccumulator) {
						map12[outerBin] = (byte)innerBin;
						break;
					}
				}
			}

			//
			//	Do the opposite color lookup table that maps the second image to the first
			//
			byte[] map21 = new byte[numBins];
			// The reverse mapping, from image 2's levels to image 1's, built the same way.
			outerAccumulator = 0;
			for (outerBin = 0; outerBin < numBins; outerBin++) {
				outerAccumulator += histogram2.getBinSize(band,outerBin);
				innerAccumulator = 0;
				for (innerBin = 0; innerBin < numBins; innerBin++) {
					innerAccumulator += histogram1.getBinSize(band,innerBin);
					if (innerAccumulator >= outerAccumulator) {
						map21[outerBin] = (byte)innerBin;
						break;
					}
				}
			}

			//
			//	For each pixel, find the minimum and maximum of the pixels in its neighborhood in image 1
			//
			int y, x;
			// A neighborhood of 1 means a 3x3 window, clipped at the image edges by findExtrema.
			int neighborhood = 1;
			BufferedImage lowerBoundImage1 = new BufferedImage(grayImage1.getWidth(),grayImage1.getHeight(),grayImage1.getType());
			BufferedImage upperBoundImage1 = new BufferedImage(grayImage1.getWidth(),grayImage1.getHeight(),grayImage1.getType());
			WritableRaster lowerRaster = lowerBoundImage1.getRaster();
			WritableRaster upperRaster = upperBoundImage1.getRaster();
			PixelExtrema extrema;
			for (y = 0; y < grayImage1.getHeight(); y++) {
				for (x = 0; x < grayImage1.getWidth(); x++) {
					extrema = findExtrema(grayImage1,x,y,band,neighborhood);
					lowerRaster.setSample(x,y,band,extrema.lowerBound);
					upperRaster.setSample(x,y,band,extrema.upperBound);
				}
			}

			//
			//	Map the pixels to the second image's empirical distribution
			//
			byte[][] colorMap = new byte[numBands][numBins];
			// A local minimum v is mapped through map12[v-1] and a local maximum through
			// map12[v+1], which widens the allowed range by one level on each side; 0 and
			// numBins-1 cap the ends. Example: a minimum of 10 becomes map12[9].
			for (outerBin = 0; outerBin < numBins; outerBin++) {
				if (outerBin == 0) {
					colorMap[band][outerBin] = 0;
				} else {
					colorMap[band][outerBin] = map12[outerBin-1];
				}
			}
			LookupTableJAI table = new LookupTableJAI(colorMap);
			// Reassigned to the mapped result, so image 1's bounds are now expressed in image 2's
			// levels.
			lowerBoundImage1 = JAI.create("lookup",lowerBoundImage1,table).getAsBufferedImage();
			for (outerBin = 0; outerBin < numBins; outerBin++) {
				if (outerBin == numBins-1) {
					colorMap[band][outerBin] = (byte)(numBins-1);
				} else {
					colorMap[band][outerBin] = map12[outerBin+1];
				}
			}
			table = new LookupTableJAI(colorMap);
			upperBoundImage1 = JAI.create("lookup",upperBoundImage1,table).getAsBufferedImage();

			//
			//	For each pixel, find the minimum and maximum of the pixels in its neighborhood in image 2
			//
			BufferedImage lowerBoundImage2 = new BufferedImage(grayImage2.getWidth(),grayImage2.getHeight(),grayImage2.getType());
			BufferedImage upperBoundImage2 = new BufferedImage(grayImage2.getWidth(),grayImage2.getHeight(),grayImage2.getType());
			lowerRaster = lowerBoundImage2.getRaster();
			upperRaster = upperBoundImage2.getRaster();
			for (y = 0; y < grayImage2.getHeight(); y++) {
				for (x = 0; x < grayImage2.getWidth(); x++) {
					extrema = findExtrema(grayImage2,x,y,band,neighborhood);
					lowerRaster.setSample(x,y,band,extrema.lowerBound);
					upperRaster.setSample(x,y,band,extrema.upperBound);
				}
			}

			//
			//	Map the pixels to the first image's empirical distribution
			//
			for (outerBin = 0; outerBin < numBins; outerBin++) {
				if (outerBin == 0) {
					colorMap[band][outerBin] = 0;
				} else {
					colorMap[band][outerBin] = map21[outerBin-1];
				}
			}
			// The same widening for image 2's bounds, using map21 so that they land in image 1's
			// levels.
			table = new LookupTableJAI(colorMap);
			lowerBoundImage2 = JAI.create("lookup",lowerBoundImage2,table).getAsBufferedImage();
			for (outerBin = 0; outerBin < numBins; outerBin++) {
				if (outerBin == numBins-1) {
					colorMap[band][outerBin] = (byte)(numBins-1);
				} else {
					colorMap[band][outerBin] = map21[outerBin+1];
				}
			}
			table = new LookupTableJAI(colorMap);
			upperBoundImage2 = JAI.create("lookup",upperBoundImage2,table).getAsBufferedImage();

			//
			//	Calculate a cumulative metric based on how many pixels exceed the allowed range in either direction
			//
			int fixedLuminance;
			int lowerBound;
			int upperBound;
			// Each pixel is compared against the other image's mapped range; a pixel inside the
			// range adds nothing. Example: a luminance of 100 against a range of [104,120] adds 4,
			// and 125 against the same range adds 5.
			Raster raster1 = grayImage1.getRaster();
			Raster raster2 = grayImage2.getRaster();
			for (y = 0; y < grayImage1.getHeight(); y++) {
				for (x = 0; x < grayImage1.getWidth(); x++) {

					//
					//	Compare image 1 to image 2's upper and lower bounds
					//
					fixedLuminance = raster1.getSample(x,y,band);
					lowerBound = lowerBoundImage2.getRaster().getSample(x,y,band);
					if (fixedLuminance < lowerBound) {
						score += (lowerBound-fixedLuminance);
					} else {
						upperBound = upperBoundImage2.getRaster().getSample(x,y,band);
						if (fixedLuminance > upperBound) {
							score += (fixedLuminance-upperBound);
						}
					}

					//
					//	Compare image 2 to image 1's upper and lower bounds
					//
					fixedLuminance = raster2.getSample(x,y,band);
					lowerBound = lowerBoundImage1.getRaster().getSample(x,y,band);
					if (fixedLuminance < lowerBound) {
						score += (lowerBound-fixedLuminance);
					} else {
						upperBound = upperBoundImage1.getRaster().getSample(x,y,band);
						if (fixedLuminance > upperBound) {
							score += (fixedLuminance-upperBound);
						}
					}

				}
			}
			// Divides by the number of comparisons, 2 per pixel, giving an average; a 10x10 image
			// with a total of 50 scores 0.25. A zero-area image leaves the score at 0.
			if (grayImage1.getWidth()*grayImage1.getHeight() > 0) {
				score /= (2.0*grayImage1.getWidth()*grayImage1.getHeight());
			}

		} catch (Exception ex) {
			// Any failure in the image operations is logged and returns the same sentinel as
			// mismatched images, so callers cannot tell the two cases apart.
			logger.log(
				Level.SEVERE,
				"bandcombine exception: {0}",
				TextUtils.stackTraceToString(ex)
			);
			score = 1000000.0;
		}

		return score;
	}

	/**
	 * Starts from the center value and scans the square window clipped to the image, returning its
	 * smallest and largest luminance.
	 */
	private static PixelExtrema findExtrema (BufferedImage image, int xCenter, int yCenter, int band, int neighborhood) {
		int x, y, luminance;
		Raster raster = image.getRaster();
		int minLuminance = raster.getSample(xCenter, yCenter, band);
		int maxLuminance = minLuminance;
		for (y = yCenter-neighborhood; y <= yCenter+neighborhood; y++) {
			if (y >= 0 && y < image.getHeight()) {
				for (x = xCenter-neighborhood; x <= xCenter+neighborhood; x++) {
					if (x >= 0 && x < image.getWidth()) {
						luminance = raster.getSample(x, y, band);
						if (luminance < minLuminance) {
							minLuminance = luminance;
						} else if (luminance > maxLuminance) {
							maxLuminance = luminance;
						}
					}
				}
			}
		}
		PixelExtrema extrema = new PixelExtrema();
		extrema.lowerBound = minLuminance;
		extrema.upperBound = maxLuminance;
		return extrema;
	}

	private static class PixelExtrema
	{
		public int lowerBound;
		public int upperBound;
	}

}
