/*
 * Holds a camera's maker, model, mount and crop factor in public mutable fields that the
 * constructor sets.
 */
package zallaDex;

public class CameraInfo
{
	public CameraInfo(
		String maker,
		String model,
		String mount,
		float cropFactor)
	{
		this.maker = maker;
		this.model = model;
		this.mount = mount;
		this.cropFactor = cropFactor;
	}

	public String maker, model, mount;
	public float cropFactor;
}
