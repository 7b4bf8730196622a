/*
 * Holds one session's settings as string properties and persists them to an encrypted
 * "session.settings" file inside the session folder. The constructor fills every key with a
 * default. load reads the decrypted file over those values, then takes the folder path and session
 * ID from the folder itself. save stamps the version and writes the encrypted text back to the
 * folder held in "sessionDirPath". Errors in either direction are logged, not thrown, so callers
 * get no signal that a load or save failed.
 */
package galnoRa.support;

import zallaDex.DesCrypto;
import zallaDex.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionSettings
{
	private static final Logger LOGGER = Logger.getLogger("HDReal Tagger");
	/**
	 * Replaced by each resetDefaults call, so a Properties reference obtained earlier from
	 * getProperties keeps the old values after a reset.
	 */
	private Properties properties;

	public SessionSettings()
	{
		resetDefaults();
	}

	public Properties getProperties()
	{
		return properties;
	}

	public void resetDefaults()
	{
		// Every value is a string and the session folder defaults to the user's home directory, so
		// save before any load writes there. Counters start at "0" and flags at "false" so
		// Integer.parseInt and Boolean.parseBoolean accept them, whereas keys defaulted to "" make
		// Integer.parseInt throw NumberFormatException.
		properties = new Properties();

		/** Folder holding pictures */
		properties.setProperty("sessionDirPath", System.getProperty("user.home"));
		properties.setProperty("userFirstName", "");
		properties.setProperty("userLastName", "");
		properties.setProperty("userEmail", "");
		properties.setProperty("timeZone", "");
		properties.setProperty("sessionID", "");
		properties.setProperty("shootID", "");
		properties.setProperty("clientName", "");
		properties.setProperty("propertyAddress", "");
		properties.setProperty("propertyType", "");
		properties.setProperty("numberFloors", "");
		properties.setProperty("imageNaming", "");
		properties.setProperty("numberOrderedStills", "");
		properties.setProperty("numberOrderedInteriorStills", "");
		properties.setProperty("numberOrderedExteriorStills", "");
		properties.setProperty("numberOrderedViewStills", "");
		properties.setProperty("numberOrderedPanos", "");
		properties.setProperty("numberOrderedAerialImages", "");
		properties.setProperty("numberOrderedVideos", "");
		properties.setProperty("numberOrderedWalkthroughVideos", "");
		properties.setProperty("numberOrderedSubdivision", "");
		properties.setProperty("notesToPhotographer", "");
		properties.setProperty("hasDisplayedNotes", "false");
		properties.setProperty("hasDisplayedUnitWarning", "false");
		properties.setProperty("photoShootTimeOfDay", "");
		properties.setProperty("importedPropertyAddress", "");
		properties.setProperty("numSelectedExposureFiles", "0");
		properties.setProperty("numExposureGroups", "0");
		properties.setProperty("numUnitGroups", "0");
		properties.setProperty("numPhotoDeletions", "0");
		properties.setProperty("version", "");

		properties.setProperty("timeOfLastSessionChange", "0");
		properties.setProperty("timeOfFirstErrorCheck", "0");
		properties.setProperty("timeOfLastErrorCheck", "0");

		properties.setProperty("hasTooFewImages", "false");
		properties.setProperty("hasTooFewVideos", "false");
		properties.setProperty("notTaggedOnsite", "false");
		properties.setProperty("exceedsMaxUploadRange", "false");
		properties.setProperty("hasExcessiveAdditionals", "false");
		properties.setProperty("hasExcessiveRequested", "false");
		properties.setProperty("hasUnrequestedDetails", "false");

		// Four fields separated by "|", all starting at zero.
		properties.setProperty("uploadHistory", "0|0|0|0");
		/** Extra Services Upgrades */
				properties.setProperty("hasRushDeliveryUpgrade", "false");
				properties.setProperty("rushDeliveryComments", "");
				properties.setProperty("hasBlueSkyUpgrade", "false");
				properties.setProperty("blueSkyComments", "");
				properties.setProperty("hasStockImagesUpgrade", "false");
				properties.setProperty("stockImagesComments", "");
				properties.setProperty("hasPhotoshopUpgrade", "false");
				properties.setProperty("photoshopComments", "");
				properties.setProperty("hasMatterportUpgrade", "false");
				properties.setProperty("matterportComments", "");
				properties.setProperty("hasZillowUpgrade", "false");
				properties.setProperty("zillowComments", "");
				properties.setProperty("hasZillowFloorplanUpgrade", "false");
				properties.setProperty("zillowFloorplanComments", "");
				properties.setProperty("hasCubiCasaFloorPlanUpgrade", "false");
				properties.setProperty("cubiCasaFloorPlanComments", "");
				properties.setProperty("hasCubiCasaExteriorsUpgrade", "false");
				properties.setProperty("cubiCasaExteriorsComments", "");
				properties.setProperty("hasCubiCasaDetachedUpgrade", "false");
				properties.setProperty("cubiCasaDetachedComments", "");
				/** Additional Content Upgrades */
						properties.setProperty("numAerialImagesUpgrade", "");
						properties.setProperty("aerialImagesComments", "");
						properties.setProperty("hasAerialVideoUpgrade", "false");
						properties.setProperty("aerialVideoComments", "");
						properties.setProperty("hasWalkthroughVideoUpgrade", "false");
						properties.setProperty("walkthroughVideoComments", "");
						properties.setProperty("hasWalkthroughOutdoorsUpgrade", "false");
						properties.setProperty("walkthroughOutdoorsComments", "");
						properties.setProperty("hasSubdivisionUpgrade", "false");
						properties.setProperty("subdivisionComments", "");
				/** Additional Photo Upgrades */
						properties.setProperty("numStillsUpgrade", "");
						properties.setProperty("extraStillsComments", "");
						properties.setProperty("numStillsPackageUpgrade", "");
						properties.setProperty("extraStillsPackageComments", "");
						properties.setProperty("numPanosUpgrade", "");
						properties.setProperty("extraPanosComments", "");
						/** Downgrade */
						properties.setProperty("hasDowngrade", "false");
						properties.setProperty("downgradeComments", "");
			/** Additional Information */
						properties.setProperty("clientProblems", ""); 
						properties.setProperty("generalComments", "");
			/** Justifications */
					properties.setProperty("outOfRangeExplanation", "");
					properties.setProperty("excessiveAdditionalsExplanation", "");
					properties.setProperty("excessiveRequestedExplanation", "");


			properties.setProperty("shootTime", "0");
			properties.setProperty("shootEndTime", "0");
			properties.setProperty("numStillsUploaded", "0");
			properties.setProperty("numInteriorsUploaded", "0");
			properties.setProperty("numExteriorsUploaded", "0");
			properties.setProperty("numViewsUploaded", "0");
			properties.setProperty("numPanosUploaded", "0");
			properties.setProperty("numPortraitStillsUploaded", "0");
			properties.setProperty("numAerialImagesUploaded", "0");
			properties.setProperty("numAerialVideosUploaded", "0");
			properties.setProperty("numWalkthroughVideosUploaded", "0");
			properties.setProperty("num360PanosUploaded", "0");
			properties.setProperty("numMediaFiles", "0");
			properties.setProperty("numUntagged", "0");
			properties.setProperty("numChangedFiles", "0");
			properties.setProperty("strictMinStills", "false");
			properties.setProperty("hasWalkthroughVideoOutdoors", "false");
	}

	public void load(File folder, Properties userProperties)
	{
		// The file name is fixed, so each folder holds at most one session file.
		String filename = new File(folder, "session.settings").getPath();
		StringReader sr = null;
		LOGGER.log(Level.FINE, "Loading session file: {0}", filename);

		try {
			// The whole file is read and decrypted as one string before parsing. Properties.load
			// adds to the current table, so keys missing from the file keep the values already
			// there, normally the defaults.
			sr = new StringReader(DesCrypto.decrypt(TextUtils.readFile(filename)));
			properties.load(sr);

			// The stored path and ID are overwritten from the folder being loaded, so a folder
			// that was moved or renamed still saves back to where it now is. The session ID is the
			// last path element; for example, a folder ending in "A17" gives "A17".
			properties.setProperty("sessionDirPath", folder.getPath());
			properties.setProperty("sessionID", new File(folder.getPath()).getName());

			// userProperties must hold all four keys, since Properties.setProperty throws
			// NullPointerException for a null value and that exception is not caught below. The
			// copy depends only on the first name being empty, so an existing last name, email or
			// time zone is overwritten as well.
			if (TextUtils.isEmpty(properties.getProperty("userFirstName"))) {	// fill in the user fields when the session has none
				properties.setProperty("userFirstName", userProperties.getProperty("userFirstName"));
				properties.setProperty("userLastName", userProperties.getProperty("userLastName"));
				properties.setProperty("userEmail", userProperties.getProperty("userEmail"));
				properties.setProperty("timeZone", userProperties.getProperty("timeZone"));
			}
		}
		catch (IOException e) {
			// After an IOException, any keys parsed before the failure stay in place, and the
			// folder path and ID are not updated.
			LOGGER.log(Level.SEVERE, "Error loading session file {0}: {1}", new Object[]{filename, TextUtils.stackTraceToString(e)});
		}
		finally {
			if (sr != null) {
				sr.close();
			}
		}
	}

	public void save()
	{
		// Writes to the folder named in the properties, which load sets to the folder it read
		// from.
		String filename = new File(properties.getProperty("sessionDirPath"), "session.settings").getPath();
		// Stamped on every save, replacing whatever version the loaded file carried.
		properties.setProperty("version", "3.35.2");

		StringWriter writer = null;
		LOGGER.log(Level.FINEST, "Storing session file: {0}", filename);

		try {
			writer = new StringWriter();
			// Properties.store writes a comment line and a date line before the key=value lines;
			// the whole text is then encrypted and written in one piece.
			properties.store(writer, "");
			TextUtils.writeFile(DesCrypto.encrypt(writer.toString()), filename);
		}
		catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Error storing session file {0}: {1}", new Object[]{filename, TextUtils.stackTraceToString(e)});
		}
		finally {
			try {
				if (writer != null) {
					writer.close();
				}
			}
			catch (IOException e) {}

		}
	}
}
