/*
 * Classifies media files by extension and by the shape of their base names, and wraps those checks
 * in FileFilter classes that also need an existing, readable regular file. readGrouping scans a
 * shell script for the first align_image_stack or enfuse command and passes its tokens to
 * extractGroupingArgs, which keeps only the trailing arguments after the options. buildIndexedName
 * adds a five-digit index prefix to a display name, and parseIndex and stripIndexPrefix read that
 * prefix back or remove it. All members are static, and no state is shared between calls.
 */
package zallaDex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageFileUtils {
    public static class MediaFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file != null && file.exists() && file.isFile() && file.canRead() && (ImageFileUtils.isImage(file) || ImageFileUtils.isVideo(file));
        }
    }

    /**
     * Adds the camera-name test, so the base name must match isPrefixedName or isTimestampName and
     * the extension must be an image or video one.
     */
    public static class CameraImageFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file != null && file.exists() && file.isFile() && file.canRead() && ImageFileUtils.isCameraName(file) && (ImageFileUtils.isImage(file) || ImageFileUtils.isVideo(file));
        }
    }

    /**
     * Also accepts names that already carry a five-digit index prefix, e.g. 00042_IMG_1234.jpg.
     */
    public static class CameraMediaFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file != null && file.exists() && file.isFile() && file.canRead() && (ImageFileUtils.isCameraName(file) || ImageFileUtils.isIndexedName(file)) && (ImageFileUtils.isImage(file) || ImageFileUtils.isVideo(file));
        }
    }

    public static class ShellScriptFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // The extension is compared ignoring case, so run.SH passes.
            return file != null && file.exists() && file.isFile() && file.canRead() && TextUtils.getExtension(file).toLowerCase().matches("^sh$");
        }
    }

    public static class DeletedFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file != null && file.exists() && file.isFile() && file.canRead() && ImageFileUtils.isDeleted(file);
        }
    }

    private static boolean isCameraName(File file) {
        return ImageFileUtils.isPrefixedName(file) || ImageFileUtils.isTimestampName(file);
    }

    public static boolean isPrefixedName(File file) {
        // Digits and underscore are in the character class, so IMG_1234 passes as IMG_ plus 1234.
        // The base name must be exactly eight characters long.
        return file != null && TextUtils.getBaseName(file).matches("^[A-Z0-9_-]{4}+\\d{4}+$");
    }

    public static boolean isTimestampName(File file) {
        // Example: name_12345678901234_0042_W passes, because it has any text, then 14 digits, 4
        // digits and one capital letter, each after an underscore.
        return file != null && TextUtils.getBaseName(file).matches("(.*)_\\d{14}+_\\d{4}+_[A-Z]$");
    }

    private static boolean isIndexedName(File file) {
        // Matches five digits and an underscore followed by the isPrefixedName shape, which is
        // what buildIndexedName yields for a prefixed name.
        return file != null && TextUtils.getBaseName(file).matches("^\\d{5}+_[A-Z0-9_-]{4}+\\d{4}+$");
    }

    public static boolean isVideo(File file) {
        return file != null && TextUtils.getExtension(file).toLowerCase().matches("^(mp4|mov)$");
    }

    public static boolean isImage(File file) {
        return file != null && TextUtils.getExtension(file).toLowerCase().matches("^(jpg|jpeg|png|orf|nef|crw|ciff|cr2|tif|tiff|bmp|dng|erf|pef|x3f|mrw|jp2|jpx|rw2|arw)$");
    }

    public static boolean isDeleted(File file) {
        // Checks the whole name ignoring case, so Deleted_x.jpg counts.
        return file != null && file.getName().toLowerCase().startsWith("deleted_");
    }

    public static String readGrouping(File file) {
        String grouping = "";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                // Each line is trimmed first. Blank lines, # comment lines and lines for any other
                // command are passed over.
                if (TextUtils.isEmpty(line = line.trim()) || line.startsWith("#")) continue;
                String[] tokens = line.split(" ");
                // Only the first align_image_stack or enfuse line decides the result. Each command
                // has its own set of single-letter options that take a value.
                if (tokens[0].equals("align_image_stack")) {
                    grouping = ImageFileUtils.extractGroupingArgs(tokens, "[paotfcsg]");
                    break;
                }
                if (!tokens[0].equals("enfuse")) continue;
                grouping = ImageFileUtils.extractGroupingArgs(tokens, "[lobfm]");
                break;
            }
        }
        catch (IOException e) {
            // unreadable script: fall through with what was read so far
        }
        finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            }
            catch (IOException e) {
                // ignored on close
            }
        }
        // Removes the leading space that extractGroupingArgs puts before each argument. The result
        // stays empty if no matching line was read.
        return grouping.trim();
    }

    // Skips the command's options (and the values of options that take one) and joins the remaining arguments.
    private static String extractGroupingArgs(String[] tokens, String optionsWithArgument) {
        String grouping = "";
        int index = tokens.length;
        // Example: "enfuse -o out.tif  a.tif b.tif" splits to enfuse,-o,out.tif,,a.tif,b.tif. Here
        // -o skips out.tif, the empty token is skipped, and a.tif stops the loop at index 4.
        for (index = 1; index < tokens.length; ++index) {
            if (tokens[index].contains("@")) continue;
            if (tokens[index].startsWith("--")) continue;
            if (TextUtils.isEmpty(tokens[index])) continue;
            if (!tokens[index].startsWith("-")) break;
            // Only a two-character option whose letter is in the set takes a value. The do-while
            // lands on the next non-empty token, and the loop increment then steps past it.
            if (tokens[index].length() != 2 || !Character.toString(tokens[index].charAt(1)).matches(optionsWithArgument)) continue;
            do {
                ++index;
            } while (index < tokens.length && TextUtils.isEmpty(tokens[index]));
        }
        // Keeps everything from the first non-option token to the end, each token preceded by one
        // space. Empty tokens from repeated spaces are dropped.
        while (index < tokens.length) {
            if (!TextUtils.isEmpty(tokens[index])) {
                grouping = grouping + " " + tokens[index];
            }
            ++index;
        }
        return grouping;
    }

    public static String buildIndexedName(File sourceFile, int index) {
        String filename = ImageFileUtils.getDisplayName(sourceFile);
        // Pads index to five digits, the width parseIndex and stripIndexPrefix look for.
        return TextUtils.padNumber(index, 5) + "_" + filename;
    }

    public static String stripIndexPrefix(File sessionFile) {
        Pattern r = Pattern.compile("\\d{5}_");
        String filename = sessionFile.getName();
        Matcher m = r.matcher(filename);
        if (m.lookingAt()) {
            // Drops the five digits and the underscore, so 00042_IMG_1234.jpg becomes
            // IMG_1234.jpg. lookingAt only matches at the start of the name.
            return filename.substring(6, filename.length());
        }
        return filename;
    }

    public static int parseIndex(File sessionFile) {
        Pattern r = Pattern.compile("(\\d{5})_");
        String filename = sessionFile.getName();
        Matcher m = r.matcher(filename);
        // find searches anywhere in the name. For 123456_x the match at position 0 fails, and
        // 23456 is returned. No match gives -1.
        if (m.find()) {
            return Integer.parseInt(m.group(1));
        }
        return -1;
    }

    public static String getDisplayName(File file) {
        // For name_12345678901234_0042_W.jpg the 0042 group gives DJI_0042.jpg. find always
        // succeeds here because isTimestampName already matched. Other names come back unchanged.
        if (ImageFileUtils.isTimestampName(file)) {
            Pattern format = Pattern.compile("_(\\d{4}+)_[A-Z]$");
            Matcher matcher = format.matcher(TextUtils.getBaseName(file));
            if (matcher.find()) {
                return "DJI_" + matcher.group(1) + "." + TextUtils.getExtension(file);
            }
        }
        return file.getName();
    }
}
