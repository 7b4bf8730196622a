/*
 * Plain holder pairing a tag name with its list of requirements and an allowed count range from
 * minCount to maxCount.
 */
package galnoRa.model;

import java.util.List;

public class TagRequirement
{

	public String tag;
	public List<String> requirements;
	public int minCount;
	public int maxCount;

	public TagRequirement(String tag, List<String> requirements, int minCount, int maxCount)
	{
		this.tag = tag;
		this.requirements = requirements;
		this.minCount = minCount;
		this.maxCount = maxCount;
	}

}
