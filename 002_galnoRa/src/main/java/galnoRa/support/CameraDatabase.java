package galnoRa.support;

import zallaDex.CameraInfo;
import zallaDex.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cameras known by their EXIF Make and Model, read from the resource cameras.csv
 * (make,model,mount,cropFactor after a header line).
 */
public class CameraDatabase
{
	private static final Logger logger = Logger.getLogger("HDReal Tagger");

	private final Map<String, CameraInfo> cameras = new HashMap<String, CameraInfo>();

	public CameraDatabase()
	{
		try
		{
			String[] lines = TextUtils.readResource("galnoRa/resources/cameras.csv").split("\\R");
			for (int i = 1; i < lines.length; i++)  // after the header
			{
				String[] field = lines[i].split(",");
				cameras.put(key(field[0], field[1]), new CameraInfo(field[0], field[1], field[2], Float.parseFloat(field[3])));
			}
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "Camera database not loaded: {0}", e.toString());
		}
	}

	/**
	 * @return the camera with this EXIF Make and Model (case ignored), or null when unknown
	 */
	public CameraInfo findCamera(String make, String model)
	{
		return cameras.get(key(make, model));
	}

	private static String key(String make, String model)
	{
		return make.trim().toLowerCase() + "," + model.trim().toLowerCase();
	}
}
