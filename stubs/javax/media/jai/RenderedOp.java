// Stand-in for javax.media.jai.RenderedOp (Java Advanced Imaging 1.1): the result of a JAI.create call,
// holding the computed image and, for "histogram", the Histogram property.
package javax.media.jai;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class RenderedOp
{
	private final BufferedImage image;
	private final Histogram histogram;

	RenderedOp(BufferedImage image, Histogram histogram)
	{
		this.image = image;
		this.histogram = histogram;
	}

	public Object getProperty(String name)
	{
		if ("histogram".equalsIgnoreCase(name) && histogram != null)
		{
			return histogram;
		}
		return Image.UndefinedProperty;
	}

	public BufferedImage getAsBufferedImage()
	{
		return image;
	}
}
