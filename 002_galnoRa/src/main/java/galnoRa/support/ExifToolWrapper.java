package galnoRa.support;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes metadata by running the exiftool program, one process per call, so the
 * import and tagging threads can use it at the same time. Values are exiftool's printed forms.
 */
public class ExifToolWrapper
{
	private static final Logger logger = Logger.getLogger("HDReal Tagger");

	// A file holding the written value counts as done, whether exiftool changed it or not
	private static final Pattern COUNT_FORMAT = Pattern.compile("(\\d+) image files (updated|unchanged)");

	/**
	 * The requested tags of each file, keyed by the given File objects. A file exiftool cannot
	 * read has an "Error" tag, or no entry when it does not exist.
	 */
	public Map<File, Map<String, String>> getTagsFromFiles(Collection<File> files, Set<String> tags) throws InterruptedException
	{
		Map<File, Map<String, String>> result = new HashMap<File, Map<String, String>>();
		Map<String, File> filesByPath = new HashMap<String, File>();
		List<String> args = new ArrayList<String>();
		args.add("-j");
		for (String tag : tags)
		{
			args.add("-" + tag);
		}
		for (File file : files)
		{
			filesByPath.put(file.getPath(), file);
			args.add(file.getPath());
		}

		JsonElement records;
		try
		{
			records = JsonParser.parseString(new String(run(args, false), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			logger.log(Level.SEVERE, "ExifToolWrapper cannot run exiftool: {0}", e.toString());
			return result;
		}
		if (!records.isJsonArray())  // no file could be found
		{
			return result;
		}
		for (JsonElement record : records.getAsJsonArray())
		{
			// Numbers come unquoted ("ImageWidth": 600); getAsString keeps exiftool's text
			Map<String, String> fileTags = new HashMap<String, String>();
			for (Map.Entry<String, JsonElement> entry : record.getAsJsonObject().entrySet())
			{
				JsonElement value = entry.getValue();
				fileTags.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
			File file = filesByPath.get(fileTags.remove("SourceFile"));
			if (file != null)
			{
				result.put(file, fileTags);
			}
		}
		return result;
	}

	/**
	 * The raw values of the given tags for each file, split by the byte sizes given per file in
	 * tag order; an element is null where its size is 0.
	 */
	public Map<File, List<byte[]>> getBinaryTagsFromFiles(Map<File, List<Integer>> byteSizes, List<String> tags) throws InterruptedException
	{
		Map<File, List<byte[]>> result = new HashMap<File, List<byte[]>>();
		List<File> files = new ArrayList<File>(byteSizes.keySet());  // one order for the command and the split
		if (files.isEmpty())
		{
			return result;
		}
		List<String> args = new ArrayList<String>();
		args.add("-b");
		for (String tag : tags)
		{
			args.add("-" + tag);
		}
		for (File file : files)
		{
			args.add(file.getPath());
		}

		byte[] output;
		try
		{
			output = run(args, false);
		}
		catch (IOException e)
		{
			logger.log(Level.SEVERE, "ExifToolWrapper cannot run exiftool: {0}", e.toString());
			return result;
		}
		// exiftool writes the values back to back, file by file in tag order, with no separator
		int offset = 0;
		for (File file : files)
		{
			List<byte[]> values = new ArrayList<byte[]>();
			for (int size : byteSizes.get(file))
			{
				byte[] value = null;
				if (size > 0 && offset + size <= output.length)
				{
					value = Arrays.copyOfRange(output, offset, offset + size);
					offset += size;
				}
				values.add(value);
			}
			result.put(file, values);
		}
		return result;
	}

	/**
	 * The raw value of one tag, null when the file has none. The whole value is read; size is
	 * the length exiftool announced.
	 */
	public byte[] getBinaryTag(File file, String tag, int size) throws IOException, InterruptedException
	{
		byte[] value = run(Arrays.asList("-b", "-" + tag, file.getPath()), false);
		return value.length > 0 ? value : null;
	}

	/**
	 * Writes the tags into the files in place ("" deletes a tag).
	 * @return exiftool's messages, for countUpdated and for the user on failure
	 */
	public String setTagsToFiles(Collection<File> files, Map<String, String> tags) throws InterruptedException
	{
		List<String> args = new ArrayList<String>();
		args.add("-overwrite_original");  // no *_original backups in the session folder
		for (Map.Entry<String, String> tag : tags.entrySet())
		{
			args.add("-" + tag.getKey() + "=" + tag.getValue());
		}
		for (File file : files)
		{
			args.add(file.getPath());
		}
		try
		{
			return new String(run(args, true), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			logger.log(Level.SEVERE, "ExifToolWrapper cannot run exiftool: {0}", e.toString());
			return e.toString();
		}
	}

	/**
	 * The number of files that setTagsToFiles left holding the written values; 0 for null.
	 */
	public int countUpdated(String output)
	{
		int count = 0;
		if (output != null)
		{
			Matcher matcher = COUNT_FORMAT.matcher(output);
			while (matcher.find())
			{
				count += Integer.parseInt(matcher.group(1));
			}
		}
		return count;
	}

	private byte[] run(List<String> args, boolean withMessages) throws IOException, InterruptedException
	{
		List<String> command = new ArrayList<String>();
		command.add("exiftool");
		command.addAll(args);
		ProcessBuilder builder = new ProcessBuilder(command);
		if (withMessages)
		{
			builder.redirectErrorStream(true);
		}
		else
		{
			builder.redirectError(Redirect.DISCARD);
		}
		Process process = builder.start();
		byte[] output = process.getInputStream().readAllBytes();
		process.waitFor();
		return output;
	}
}
