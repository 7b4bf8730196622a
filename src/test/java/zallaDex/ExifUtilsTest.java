/*
 * Writes tags into a freshly made JPEG through ExifToolWrapper, reads them back as exiftool prints
 * them, and checks how ExifUtils parses those strings. writeAndRead requires that exactly one file
 * was updated, then reads only the tags in tagNames. Exposure compensation is checked with an
 * added AEB bracket value, with a different Make, and with no value at all.
 */
package zallaDex;

import static org.junit.jupiter.api.Assertions.*;

import galnoRa.support.ExifToolWrapper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ExifUtils on the values exiftool prints, read through the wrapper from a JPEG made here. */
class ExifUtilsTest
{
	private final ExifToolWrapper exifTool = new ExifToolWrapper();
	private final Set<String> tagNames = new HashSet<String>(Arrays.asList("Make", "Model", "FocalLength",
			"ExposureTime", "ExposureCompensation", "AEBBracketValue", "DateTimeOriginal", "Orientation"));

	@TempDir
	Path dir;

	private Map<String, String> writeAndRead(File file, Map<String, String> tags) throws Exception
	{
		// countUpdated reads the write output, and that output is also the failure message.
		String output = exifTool.setTagsToFiles(Collections.singletonList(file), tags);
		assertEquals(1, exifTool.countUpdated(output), output);
		return exifTool.getTagsFromFiles(Collections.singletonList(file), tagNames).get(file);
	}

	@Test
	void readsExiftoolsPrintedValues() throws Exception
	{
		File file = dir.resolve("canon.jpg").toFile();
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file);
		Map<String, String> tagsToWrite = new HashMap<String, String>();
		tagsToWrite.put("Make", "Canon");
		tagsToWrite.put("Model", "Canon EOS 5D Mark IV");
		tagsToWrite.put("FocalLength", "24");
		tagsToWrite.put("ExposureTime", "1/160");
		tagsToWrite.put("ExposureCompensation", "+2/3");
		tagsToWrite.put("DateTimeOriginal", "2020:01:02 03:04:05");
		tagsToWrite.put("Orientation", "Rotate 90 CW");
		Map<String, String> tags = writeAndRead(file, tagsToWrite);

		// exiftool prints the focal length with a decimal and a unit, and getFocalLength still
		// yields the plain number 24.
		assertEquals("24.0 mm", tags.get("FocalLength"));
		assertEquals(24f, ExifUtils.getFocalLength(tags));
		assertEquals("1/160", tags.get("ExposureTime"));
		// The 1e-7 tolerance allows for float rounding of 1/160.
		assertEquals(1f / 160, ExifUtils.getExposureTime(tags), 1e-7);
		assertTrue(ExifUtils.isRotated90(tags));
		// The expected time is built in the JVM's default time zone, as GregorianCalendar does.
		assertEquals(new java.util.GregorianCalendar(2020, java.util.Calendar.JANUARY, 2, 3, 4, 5).getTimeInMillis(), ExifUtils.getDateTimeOriginalMillis(tags));
		assertEquals("+2/3", ExifUtils.getExposureCompensation(tags));

		// exiftool cannot create Canon maker notes in a plain JPEG: its printed AEB value is added here
		tags.put("AEBBracketValue", "-1");
		// The AEB value is added to the compensation: 2/3 − 1 = −1/3.
		assertEquals("-1/3", ExifUtils.getExposureCompensation(tags));

		// A real zero stays exiftool's "0"; only a missing value is the code's "+0"
		tags = writeAndRead(file, Collections.singletonMap("ExposureCompensation", "0"));
		assertEquals("0", tags.get("ExposureCompensation"));
		tags.put("AEBBracketValue", "+4/3");
		// 0 + 4/3 gives "+4/3".
		assertEquals("+4/3", ExifUtils.getExposureCompensation(tags));
		tags.put("Make", "NIKON CORPORATION");
		// With this Make, the AEB value is ignored and exiftool's "0" is returned as it is.
		assertEquals("0", ExifUtils.getExposureCompensation(tags));
		tags.remove("ExposureCompensation");
		assertEquals("+0", ExifUtils.getExposureCompensation(tags));
		// no ImageWidth/ImageHeight read: no border, as the width and height getters give 0
		assertEquals(0, ExifUtils.getThumbnailBorderWidth(160, tags));
	}
}
