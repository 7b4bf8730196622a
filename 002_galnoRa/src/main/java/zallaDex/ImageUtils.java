/*
 * Helpers for BufferedImage that change the pixel type by redrawing, or rotate an image using
 * imgscalr according to an EXIF orientation description.
 */
package zallaDex;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

import org.imgscalr.Scalr;

public class ImageUtils {
    public static BufferedImage convertImageType(BufferedImage image, int imageType) {
        // Returns the same instance when the type already matches, so the caller may get its input
        // back rather than a copy.
        if (image.getType() == imageType) {
            return image;
        }
        // The new image keeps the width and height and takes the requested type. Drawing at 0,0
        // converts the pixels into it.
        BufferedImage convertedImage = new BufferedImage(image.getWidth(), image.getHeight(), imageType);
        Graphics2D g2d = convertedImage.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        return convertedImage;
    }

    public static BufferedImage applyOrientation(BufferedImage image, String exifOrientation) {
        // Only these three exact strings rotate the image. Any other text, null or empty leaves it
        // as it is, and a null image comes back as null.
        if (image != null && !TextUtils.isEmpty(exifOrientation)) {
            if (exifOrientation.equals("Rotate 90 CW")) {
                image = Scalr.rotate(image, Scalr.Rotation.CW_90, new BufferedImageOp[0]);
            } else if (exifOrientation.equals("Rotate 180 CW")) {
                image = Scalr.rotate(image, Scalr.Rotation.CW_180, new BufferedImageOp[0]);
            } else if (exifOrientation.equals("Rotate 270 CW")) {
                image = Scalr.rotate(image, Scalr.Rotation.CW_270, new BufferedImageOp[0]);
            }
        }
        return image;
    }
}
