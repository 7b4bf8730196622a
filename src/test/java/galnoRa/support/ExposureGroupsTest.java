/*
 * Checks exposure groups, which are kept as file-name strings in a plain list and stored in
 * session properties. The first test builds groups with addGroup and then queries them with
 * findGroup and containsFile. The second writes the groups with writeExposureGroups, saves and
 * reloads a SessionSettings, and reads the groups back.
 */
package galnoRa.support;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExposureGroupsTest
{
	@TempDir
	File dir;

	@Test
	void groupsSharingAFileAreKeptOnceAndRemovedTogether()
	{
		List<String> groups = new ArrayList<>();
		// The middle name contains a space, yet the test expects findGroup to match it against
		// "img2.jpg", which is lower case and has no separator.
		File[] bracket = {new File(dir, "IMG_1.JPG"), new File(dir, "IMG 2.JPG"), new File(dir, "IMG_3.JPG")};
		ExposureGroups.addGroup(groups, ExposureGroups.joinFileNames(bracket));
		// This group shares IMG_3.JPG with the first group, and the next call passes an empty
		// string. Neither is kept: the four calls leave the two groups asserted below, and
		// IMG_4.JPG ends up in no group.
		ExposureGroups.addGroup(groups, "IMG_3.JPG IMG_4.JPG");
		ExposureGroups.addGroup(groups, "");
		ExposureGroups.addGroup(groups, "IMG_5.JPG IMG_6.JPG");
		assertEquals(2, groups.size());
		assertEquals(groups.get(0), ExposureGroups.findGroup(groups, new File(dir, "img2.jpg")));
		assertTrue(ExposureGroups.containsFile(groups, bracket[2]));
		assertNull(ExposureGroups.findGroup(groups, new File("IMG_4.JPG")));

		// The string names one file from each group, and the test expects both groups to be
		// removed, so any shared file is enough to match.
		ExposureGroups.removeGroup(groups, "IMG_1.JPG IMG_6.JPG");
		assertTrue(groups.isEmpty());
	}

	@Test
	void groupsPersistWithTheSessionSettings()
	{
		// ReadTask writes the groups into the session properties and saves them when done
		SessionSettings session = new SessionSettings();
		// save writes into the folder named by sessionDirPath, which is the same folder that load
		// reads from below.
		session.getProperties().setProperty("sessionDirPath", dir.getPath());
		List<String> groups = new ArrayList<>();
		ExposureGroups.addGroup(groups, "A.JPG B.JPG C.JPG");
		ExposureGroups.addGroup(groups, "D.JPG E.JPG");
		ExposureGroups.writeExposureGroups(groups, session.getProperties());
		session.save();

		java.util.Properties user = new java.util.Properties();
		// load also takes the user properties; here the four user keys are present but blank.
		for (String key : new String[] {"userFirstName", "userLastName", "userEmail", "timeZone"})
		{
			user.setProperty(key, "");
		}
		SessionSettings loaded = new SessionSettings();
		loaded.load(dir, user);
		// The round trip must return the same groups in the same order.
		assertEquals(groups, ExposureGroups.readExposureGroups(loaded.getProperties()));
	}
}
