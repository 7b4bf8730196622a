// Stand-in for javax.media.jai.JAI (Java Advanced Imaging 1.1, not served by any registry): the three
// operations the project runs, "histogram", "bandcombine" and "lookup", computed with java.awt.image.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BandCombineOp;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

public final class JAI
{
	private JAI()
	{
	}

	/**
	 * "histogram": source, ROI (ignored, always null here), x period, y period, int[] bins,
	 * double[] low, double[] high per band. "bandcombine": source, double[][] matrix of one row
	 * (the last column a constant), giving one 8-bit gray band.
	 */
	public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints)
	{
		RenderedImage source = args.getRenderedSource(0);
		if ("histogram".equalsIgnoreCase(opName))
		{
			Histogram histogram = new Histogram((int[]) args.getObjectParameter(3),
				(double[]) args.getObjectParameter(4), (double[]) args.getObjectParameter(5));
			histogram.countPixels(source.getData(), args.getIntParameter(1), args.getIntParameter(2));
			return new RenderedOp((BufferedImage) source, histogram);
		}
		if ("bandcombine".equalsIgnoreCase(opName))
		{
			double[][] matrix = (double[][]) args.getObjectParameter(0);
			float[][] floats = new float[matrix.length][];
			for (int row = 0; row < matrix.length; row++)
			{
				floats[row] = new float[matrix[row].length];
				for (int col = 0; col < matrix[row].length; col++)
				{
					floats[row][col] = (float) matrix[row][col];
				}
			}
			BufferedImage gray = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			new BandCombineOp(floats, hints).filter(source.getData(), gray.getRaster());
			return new RenderedOp(gray, null);
		}
		throw new IllegalArgumentException("Operation not in this stand-in: " + opName);
	}

	/** "lookup": every band of the source through the table (byte data, unsigned). */
	public static RenderedOp create(String opName, RenderedImage source, Object param)
	{
		if (!"lookup".equalsIgnoreCase(opName))
		{
			throw new IllegalArgumentException("Operation not in this stand-in: " + opName);
		}
		LookupTableJAI table = (LookupTableJAI) param;
		LookupOp op = new LookupOp(new ByteLookupTable(0, table.getByteData()), null);
		return new RenderedOp(op.filter((BufferedImage) source, null), null);
	}
}
