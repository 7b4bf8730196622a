/*
 * Checks UploadLimits on two fronts: the upload range text shown for an ordered count and media
 * type, and whether validateCounts passes a set of counts or raises the expected flags and
 * messages.
 */
package zallaDex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UploadLimitsTest
{
	@Test
	void describesTheRangeShownForAnOrder()
	{
		// Ten stills give 11-14 when the last argument is false and 10-14 when it is true, so that
		// argument lowers the bottom of the range by one.
		assertEquals("upload 11-14", UploadLimits.describeUpload(10, UploadLimits.MediaType.STILL, false));
		assertEquals("upload 10-14", UploadLimits.describeUpload(10, UploadLimits.MediaType.STILL, true));
		// A count of 3 panos shows as one number rather than a range.
		assertEquals("upload 3", UploadLimits.describeUpload(3, UploadLimits.MediaType.PANO, false));
		assertEquals("upload 22-28", UploadLimits.describeUpload(2, UploadLimits.MediaType.AERIAL_VIDEO, false));
	}

	@Test
	void countsInsideTheOrderedRangePassAndOutsideFail()
	{
		UploadLimits.ValidationResult ok = UploadLimits.validateCounts(false, 0, 22, 10, 11, 10, 11, 0, 0,
				2, 2, 0, 0, 0, 0, 0, 0, 0, 0, false);
		assertTrue(ok.errors.isEmpty(), ok.errors.toString());

		// The assertions below expect the interior-stills message to come first in errors, so a
		// change in check order breaks this test.
		UploadLimits.ValidationResult bad = UploadLimits.validateCounts(false, 0, 21, 10, 10, 10, 11, 0, 0,
				2, 3, 0, 0, 0, 0, 1, 5, 0, 0, false);
		assertTrue(bad.hasTooFewImages);
		assertTrue(bad.hasMaxExceededErrors);
		assertTrue(bad.hasTooFewVideos);
		assertEquals("10 Interior Stills total (expected min. 11)", bad.errors.get(0));
		assertTrue(bad.errors.contains("3 Panos total (expected 2)"));
	}
}
