package galnoRa.support;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zallaDex.DesCrypto;
import zallaDex.ExifUtils;
import zallaDex.UserTagProperties;

/** The wrapper as ReadTask and WriteTagsTask call it, on JPEGs made here, with the real exiftool. */
class ExifToolWrapperTest
{
	private final ExifToolWrapper exifTool = new ExifToolWrapper();

	@TempDir
	Path dir;

	private File jpeg(String name, int width) throws Exception
	{
		File file = dir.resolve(name).toFile();
		ImageIO.write(new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static Set<String> tagNames(String... names)
	{
		return new HashSet<String>(Arrays.asList(names));
	}

	@Test
	void unreadableFilesComeBackAsReadTaskDropsThem() throws Exception
	{
		File good = jpeg("good.jpg", 40);
		File empty = dir.resolve("empty.jpg").toFile();
		Files.write(empty.toPath(), new byte[0]);
		File missing = dir.resolve("missing.jpg").toFile();

		Map<File, Map<String, String>> tags = exifTool.getTagsFromFiles(Arrays.asList(good, empty, missing),
				tagNames("Error", "ImageWidth", "Make"));

		// ReadTask:326 deletes a file when this holds
		for (File file : Arrays.asList(empty, missing))
		{
			assertTrue(tags.get(file) == null || tags.get(file).get("Error") != null, file.getName());
		}
		assertEquals("File is empty", tags.get(empty).get("Error"));
		assertNull(tags.get(good).get("Error"));
		assertEquals(40, ExifUtils.getImageWidth(tags.get(good)));
	}

	@Test
	void userCommentAndThumbnailRoundTripAsTheTasksUseThem() throws Exception
	{
		File withThumb = jpeg("a.jpg", 64);
		File plain = jpeg("b.jpg", 64);
		File thumb = jpeg("thumb.jpg", 16);
		Process p = new ProcessBuilder("exiftool", "-overwrite_original", "-ThumbnailImage<=" + thumb.getPath(),
				withThumb.getPath()).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());

		UserTagProperties userTags = new UserTagProperties();
		userTags.getProperties().setProperty("space", "Kitchen");
		userTags.getProperties().setProperty("floor", "Main Floor");
		String comment = userTags.serialize();
		List<File> files = new ArrayList<File>(Arrays.asList(withThumb, plain));

		// WriteTagsTask: success is one update per file
		String output = exifTool.setTagsToFiles(files, Collections.singletonMap("UserComment", DesCrypto.encrypt(comment)));
		assertEquals(files.size(), exifTool.countUpdated(output), output);
		assertEquals(0, exifTool.countUpdated(null));
		assertFalse(new File(withThumb.getPath() + "_original").exists());

		// ReadTask: sizes from the printed tags, then the binary values split per file
		Map<File, Map<String, String>> tags = exifTool.getTagsFromFiles(files, tagNames("Error", "UserComment", "ThumbnailImage"));
		Map<File, List<Integer>> byteSizes = new HashMap<File, List<Integer>>();
		for (File file : files)
		{
			byteSizes.put(file, Arrays.asList(UserTagProperties.getUserCommentLength(tags.get(file)),
					ExifUtils.getThumbnailImageSize(tags.get(file))));
		}
		Map<File, List<byte[]>> binary = exifTool.getBinaryTagsFromFiles(byteSizes, Arrays.asList("UserComment", "ThumbnailImage"));
		for (File file : files)
		{
			assertEquals(comment, DesCrypto.decrypt(new String(binary.get(file).get(0))), file.getName());
		}
		assertEquals(16, ImageIO.read(new java.io.ByteArrayInputStream(binary.get(withThumb).get(1))).getWidth());
		assertNull(binary.get(plain).get(1));

		// "" clears the comment again (ReadTask:700)
		output = exifTool.setTagsToFiles(files, Collections.singletonMap("UserComment", ""));
		assertEquals(files.size(), exifTool.countUpdated(output), output);
		tags = exifTool.getTagsFromFiles(files, tagNames("UserComment"));
		assertNull(tags.get(plain).get("UserComment"));
	}
}
