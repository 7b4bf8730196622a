/*
 * Plain holder for one image's descriptive fields, set once through the constructor and exposed as
 * public mutable fields.
 */
package galnoRa.model;

public class ImageDetails
{

	public String space;
	public String location;
	public String floor;
	public String unit;
	public String timeOfDay;
	/**
	 * The photo count is kept as text, like every field except potw.
	 */
	public String numberPhotos;
	public String importance;
	public boolean potw;
	public String notes;

	public ImageDetails(String space, String location, String floor, String unit, String timeOfDay, String numberPhotos, String importance, boolean potw, String notes)
	{
		this.space = space;
		this.location = location;
		this.floor = floor;
		this.unit = unit;
		this.timeOfDay = timeOfDay;
		this.numberPhotos = numberPhotos;
		this.importance = importance;
		this.potw = potw;
		this.notes = notes;
	}

}
