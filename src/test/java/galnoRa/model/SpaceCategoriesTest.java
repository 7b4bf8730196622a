/*
 * Checks the TagRequirement lists SpaceCategories returns per package type. The outdoor
 * walkthrough list is the walkthrough list with one outdoor requirement at the end. Changing a
 * returned list does not affect the next call. Mini residential asks for fewer kitchens than basic
 * residential at the same position.
 */
package galnoRa.model;

import static org.junit.jupiter.api.Assertions.*;

import galnoRa.support.TaggerConstants.PackageType;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SpaceCategoriesTest
{
	@Test
	void outdoorWalkthroughAddsOneOutdoorRequirementAfterTheBaseOnes()
	{
		List<TagRequirement> base = SpaceCategories.requirementsFor(PackageType.WALKTHROUGH_VIDEOS);
		List<TagRequirement> outdoors = SpaceCategories.requirementsFor(PackageType.WALKTHROUGH_VIDEOS_WITH_OUTDOORS);
		assertEquals(base.size() + 1, outdoors.size());
		// Entries are compared field by field, by requirements and minCount, at the same index in
		// both lists.
		for (int i = 0; i < base.size(); i++)
		{
			assertEquals(base.get(i).requirements, outdoors.get(i).requirements);
			assertEquals(base.get(i).minCount, outdoors.get(i).minCount);
		}
		// The extra entry sits at index base.size(), right after the copied ones.
		TagRequirement last = outdoors.get(base.size());
		assertEquals(Arrays.asList("Patio", "Deck", "Balcony"), last.requirements);
		assertEquals(1, last.minCount);

		// ErrorChecker adds Stairway clips to the list it gets; the next call starts afresh
		base.add(new TagRequirement("space", Arrays.asList("Stairway"), 1, 100000));
		// base now holds one added entry, so size() - 1 is its original length, which a new call
		// must still return.
		assertEquals(base.size() - 1, SpaceCategories.requirementsFor(PackageType.WALKTHROUGH_VIDEOS).size());
	}

	@Test
	void miniResidentialAsksForFewerOfTheSameSpaces()
	{
		List<TagRequirement> basic = SpaceCategories.requirementsFor(PackageType.BASIC_RESIDENTIAL);
		List<TagRequirement> mini = SpaceCategories.requirementsFor(PackageType.MINI_RESIDENTIAL);
		// Basic residential has eight entries. Entry 3 is the kitchen one with a minimum of 3,
		// where mini asks for 2.
		assertEquals(8, basic.size());
		assertEquals(Arrays.asList("Kitchen"), basic.get(3).requirements);
		assertEquals(3, basic.get(3).minCount);
		assertEquals(2, mini.get(3).minCount);
		assertEquals(Arrays.asList("Views", "Patio", "Deck", "Balcony"), basic.get(6).requirements);
	}
}
