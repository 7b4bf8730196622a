/*
 * Checks the indexed file-name scheme. buildIndexedName adds a five-digit zero-padded index and an
 * underscore, parseIndex reads the index back, and stripIndexPrefix removes it. Names without a
 * prefix give -1 or come back unchanged.
 */
package zallaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class ImageFileUtilsTest
{
	@Test
	void indexedNamesCarryAFiveDigitPrefixThatReadsBack()
	{
		String camera = ImageFileUtils.buildIndexedName(new File("/shoot/IMG_0034.JPG"), 12);
		// 12 is zero-padded to five digits and joined to the original name with an underscore.
		assertEquals("00012_IMG_0034.JPG", camera);
		assertEquals(12, ImageFileUtils.parseIndex(new File(camera)));
		assertEquals("IMG_0034.JPG", ImageFileUtils.stripIndexPrefix(new File(camera)));

		// DJI timestamp names shrink to the four-digit counter; the extension keeps its case.
		String drone = ImageFileUtils.buildIndexedName(new File("/shoot/DJI_20200102030405_0034_W.JPG"), 123);
		// The timestamp and the trailing suffix are dropped, leaving the prefix, the counter and
		// the original extension.
		assertEquals("00123_DJI_0034.JPG", drone);
		assertEquals(123, ImageFileUtils.parseIndex(new File(drone)));
	}

	@Test
	void namesWithoutAnIndexAreLeftAlone()
	{
		// -1 means the name carries no index prefix.
		assertEquals(-1, ImageFileUtils.parseIndex(new File("IMG_0034.JPG")));
		assertEquals("IMG_0034.JPG", ImageFileUtils.stripIndexPrefix(new File("IMG_0034.JPG")));
		assertEquals("IMG_0034.JPG", ImageFileUtils.getDisplayName(new File("IMG_0034.JPG")));
	}
}
