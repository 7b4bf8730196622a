package zallaDex.filefilters;

import zallaDex.ImageFileUtils;

/** Import filter without the camera name rule: any readable image or video. */
public class AlternateFileFilter extends ImageFileUtils.MediaFileFilter {
}
