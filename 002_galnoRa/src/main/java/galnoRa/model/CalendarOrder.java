/*
 * Turns a JSON object string into a set of calendar counts, accepting two layouts. In one, short
 * keys are read into eight counts one by one. In the other, keys match the field names and Gson
 * maps them onto the class directly. Any parse or type failure returns null rather than a partly
 * filled order.
 */
package galnoRa.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CalendarOrder
{
	/**
	 * Counts start at zero and flags at false, so an object with neither "gr" nor "numStills"
	 * comes back as an all-zero order, not null.
	 */
	public int numStills = 0;
	public int numInterior = 0;
	public int numExterior = 0;
	public int numViews = 0;
	public int numPanos = 0;
	public int numSubdivision = 0;
	public int numAerialImages = 0;
	public int numAerialVideos = 0;
	public int numWalkthroughVideos = 0;
	public boolean hasWalkthroughVideoOutdoors = false;
	public boolean hasMutatedWalkthroughVideo = false;

	/**
	 * @param jsonString JSON order object
	 * @return order object with calendar counts, or null if jsonString is not properly formatted
	 */
	public static CalendarOrder parse(String jsonString)
	{
		CalendarOrder order = new CalendarOrder();
		try
		{
			JsonElement orderElement = new JsonParser().parse(jsonString);
			// A JSON array or primitive makes getAsJsonObject throw, and the catch turns that into
			// a null result.
			JsonObject rootObject = orderElement.getAsJsonObject();
			if (rootObject.has("gr"))
			{
				// Once "gr" is present, every key from "gr" to "gy" must exist and be numeric, or
				// the lookup chain throws and the whole result is null. The walkthrough count and
				// both flags are never set on this path.
				order.numStills = rootObject.get("gr").getAsInt();
				order.numInterior = rootObject.get("gs").getAsInt();
				order.numExterior = rootObject.get("gt").getAsInt();
				order.numViews = rootObject.get("gu").getAsInt();
				order.numPanos = rootObject.get("gv").getAsInt();
				order.numSubdivision = rootObject.get("gw").getAsInt();
				order.numAerialImages = rootObject.get("gx").getAsInt();
				order.numAerialVideos = rootObject.get("gy").getAsInt();
			} else if (rootObject.has("numStills"))
			{
				Gson gson = new Gson();
				// Fields missing from the JSON keep the defaults from the field initializers.
				order = gson.fromJson(jsonString, CalendarOrder.class);
			}
		} catch (Exception ex)
		{
			order = null;
		}
		return order;
	}
}
