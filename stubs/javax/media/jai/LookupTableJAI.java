// Stand-in for javax.media.jai.LookupTableJAI (Java Advanced Imaging 1.1): a byte table per band,
// applied by JAI.create("lookup", ...).
package javax.media.jai;

public class LookupTableJAI
{
	private final byte[][] data;

	public LookupTableJAI(byte[][] data)
	{
		this.data = data;
	}

	byte[][] getByteData()
	{
		return data;
	}
}
