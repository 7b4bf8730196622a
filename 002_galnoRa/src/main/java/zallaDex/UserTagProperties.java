/*
 * Parses the "UserComment" entry of a tag map as Java properties text and reads values from it.
 * Each static helper builds a fresh UserTagProperties, loads the comment and inspects the result,
 * so nothing is cached between calls.
 */
package zallaDex;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

public class UserTagProperties {
	private Properties properties = new Properties();

	public UserTagProperties() {
		clearProperties();
	}
	
	public Properties getProperties() {
		return properties;
	}

	private void clearProperties() {
		for (String key : properties.stringPropertyNames()) {
			properties.setProperty(key,"");
		}
	}
	
	/**
	 * Existing keys are blanked rather than removed before the new entries are added, so a key
	 * absent from the new text stays present with an empty value.
	 */
	public void load(String string) {
		clearProperties();
		StringReader input = null;
		try {
			input = new StringReader(string);
			properties.load(input);
		}
		catch (IOException e) {
			//Fail gracefully
			return;
		}
		finally {
			if (input != null) {
				input.close();
			}
		}
	}
	
	/**
	 * Properties.store writes comment lines, including a timestamp, before the entries, so equal
	 * entries can serialize to different text; null comes back only if store fails.
	 */
	public String serialize() {
		String output = null;
		StringWriter writer = null;
		try {
			writer = new StringWriter();
			properties.store(writer,"");
			output = writer.toString();
		}
		catch (IOException e) {
			//Should really never happen
		}
		finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {}
		}
		
		return output;
	}
	
	/**
	 * Zero when the map is null or has no "UserComment" entry.
	 */
	public static int getUserCommentLength(Map<String,String> tag) {
		int length = 0;
		if(tag != null && tag.get("UserComment") != null){
			length = tag.get("UserComment").length();
		}
		return length;
	}
			
	public static boolean isStill(Map<String,String> tag){
		return "Still".equals(getTagValue(tag,"numberPhotos"));
	}
	
	/**
	 * The order of checks decides the result: the EXIF projection name wins, then the two-to-one
	 * check, then isCircularFisheye, split at a 35mm scale factor of 1.2, and only then a photo
	 * count of 2 to 8. E.g. three photos with no EXIF markers gives DIAGONAL_FISHEYE.
	 */
	public static CameraConstants.ProjectionType getLensType(Map<String,String> tag){
		int numPhotos = getNumberPhotos(tag);
		if(ExifUtils.getProjectionType(tag).equalsIgnoreCase("equirectangular")){
			return CameraConstants.ProjectionType.EQUIRECTANGULAR;
		}
		else if(ExifUtils.getProjectionType(tag).equalsIgnoreCase("cylindrical")){
			return CameraConstants.ProjectionType.CYLINDRICAL;
		}
		else if(ExifUtils.isTwoToOneRatio(tag)) {
			return CameraConstants.ProjectionType.DUAL_LENS_FISHEYE;
		}
		else if(ExifUtils.isCircularFisheye(tag)){
			if(ExifUtils.getScaleFactor35mm(tag) < 1.2) {
				return CameraConstants.ProjectionType.CIRCULAR_FISHEYE;
			}
			else{
				return CameraConstants.ProjectionType.FULL_FRAME_FISHEYE;
			}
		}
		else if(numPhotos > 1 && numPhotos < 9){
			return CameraConstants.ProjectionType.DIAGONAL_FISHEYE;
		}
		else{
			return CameraConstants.ProjectionType.RECTILINEAR;
		}
	}
	
	public static boolean isInterior(Map<String,String> tag){
		return "Interior".equals(getTagValue(tag,"location"));
	}
	
	public static boolean isAerial(Map<String,String> tag){
		boolean isAerial = false;
		try {
			// parseBoolean is true only for "true" in any letter case; a null value gives false.
			isAerial = Boolean.parseBoolean(getTagValue(tag,"isAerials"));
		}
		catch(Exception e) {
			isAerial = false;
		}
		return isAerial;
	}
	
	public static int getNumberPhotos(Map<String,String> tag){
		int numberPhotos = TextUtils.parseInt(getTagValue(tag,"numberPhotos"));
		// Values below 1 become 1, so callers always get at least one.
		if(numberPhotos<1) numberPhotos=1;
		return numberPhotos;
	}
	
	public static boolean hasAnyProperty(Map<String,String> tags){
		if (tags == null) {
			return false;
		}
		String userTag = tags.get("UserComment");
		if(TextUtils.isEmpty(userTag)){
			return false;
		}
		else{
			UserTagProperties parsed = new UserTagProperties();
			parsed.load(userTag);
			for (String key : parsed.getProperties().stringPropertyNames()) {
				if (!TextUtils.isEmpty(parsed.getProperties().getProperty(key))) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Returns null when there is no map or no comment, and an empty string when the comment lacks
	 * the key or leaves it blank, so callers can tell the two apart.
	 */
	public static String getTagValue(Map<String,String> tag,String key){
		if(tag == null){
			return null;
		}
		String userTag = tag.get("UserComment");
		if(TextUtils.isEmpty(userTag)){
			return null;
		}
		else{
			UserTagProperties parsed = new UserTagProperties();
			parsed.load(userTag);
			if(TextUtils.isEmpty(parsed.getProperties().getProperty(key))){
				return "";
			}
			else{
				return parsed.getProperties().getProperty(key);
			}
		}
	}
	
	public static boolean hasSameUserTags(Map<String,String> tags1, Map<String,String> tags2){		
		String userTag1 = tags1.get("UserComment");
		String userTag2 = tags2.get("UserComment");
		if(TextUtils.isEmpty(userTag1) || TextUtils.isEmpty(userTag2)){
			return false;
		}
		else{
			UserTagProperties parsed1 = new UserTagProperties();
			UserTagProperties parsed2 = new UserTagProperties();
			parsed1.load(userTag1);
			parsed2.load(userTag2);
			
			// Only keys from the first comment are compared; a key absent from the second gives
			// null there and makes the result false.
			for (String key : parsed1.getProperties().stringPropertyNames()) {
				if(!parsed1.properties.getProperty(key).equals(parsed2.properties.getProperty(key))){
					return false;
				}
			}
			return true;
		}
	}
	
}
