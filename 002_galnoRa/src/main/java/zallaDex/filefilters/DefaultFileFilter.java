package zallaDex.filefilters;

import zallaDex.ImageFileUtils;

/** Import filter: camera-named images and videos (IMG_0034, DJI timestamps). */
public class DefaultFileFilter extends ImageFileUtils.CameraImageFilter {
}
