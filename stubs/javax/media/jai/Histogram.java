// Stand-in for javax.media.jai.Histogram (Java Advanced Imaging 1.1): per-band bin counts over
// [low, high) and the band means taken from the bins, as JAI computes them.
package javax.media.jai;

import java.awt.image.Raster;

public class Histogram
{
	private final int[] numBins;
	private final double[] lowValue;
	private final double[] highValue;
	private final int[][] bins;

	Histogram(int[] numBins, double[] lowValue, double[] highValue)
	{
		this.numBins = numBins.clone();
		this.lowValue = lowValue.clone();
		this.highValue = highValue.clone();
		bins = new int[numBins.length][];
		for (int band = 0; band < numBins.length; band++)
		{
			bins[band] = new int[numBins[band]];
		}
	}

	/** Counts every xPeriod-th sample of every yPeriod-th row; samples outside [low, high) are skipped. */
	void countPixels(Raster raster, int xPeriod, int yPeriod)
	{
		for (int y = raster.getMinY(); y < raster.getMinY() + raster.getHeight(); y += yPeriod)
		{
			for (int x = raster.getMinX(); x < raster.getMinX() + raster.getWidth(); x += xPeriod)
			{
				for (int band = 0; band < bins.length; band++)
				{
					double sample = raster.getSampleDouble(x, y, band);
					if (sample >= lowValue[band] && sample < highValue[band])
					{
						int bin = (int) ((sample - lowValue[band]) / getBinWidth(band));
						bins[band][bin]++;
					}
				}
			}
		}
	}

	private double getBinWidth(int band)
	{
		return (highValue[band] - lowValue[band]) / numBins[band];
	}

	public int getBinSize(int band, int bin)
	{
		return bins[band][bin];
	}

	/** Mean of each band, each bin counted at its low edge (one value per bin gives the sample mean). */
	public double[] getMean()
	{
		double[] mean = new double[bins.length];
		for (int band = 0; band < bins.length; band++)
		{
			long total = 0;
			double sum = 0;
			for (int bin = 0; bin < bins[band].length; bin++)
			{
				total += bins[band][bin];
				sum += bins[band][bin] * (lowValue[band] + bin * getBinWidth(band));
			}
			mean[band] = total > 0 ? sum / total : 0;
		}
		return mean;
	}
}
