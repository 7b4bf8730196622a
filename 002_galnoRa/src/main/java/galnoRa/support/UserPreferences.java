package galnoRa.support;

import zallaDex.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserPreferences
{
    private Properties properties;
    private File preferencesFile;

    public UserPreferences()
    {
        initDefaults();
    }

    public Properties getProperties() { return properties; }

    private void initDefaults()
    {
        preferencesFile = new File(System.getProperty("user.home"), "hdrealTagger.preferences");

        if (TextUtils.isMac()) // If running on MAC OS X...
        {
            File folder = new File(System.getProperty("user.home"), "Library/Preferences");

            if (folder.exists() && folder.isDirectory())
            {
                preferencesFile = new File(folder, "hdrealTagger.preferences");
            }
        }

        properties = new Properties();

        properties.setProperty("clientName", "");
        properties.setProperty("propertyAddress", "");
        properties.setProperty("propertyType", "");
        properties.setProperty("sessionParentPath", System.getProperty("user.home")); // Default importer parent folder path.
        properties.setProperty("importDirPath", System.getProperty("user.home"));
        properties.setProperty("version", ""); // Version of the app that last saved preferences.
        properties.setProperty("displayedBrightness", Integer.toString(60));
        properties.setProperty("displayedScale", Integer.toString(100));
        properties.setProperty("numberInPanoPreset", Integer.toString(5));
        properties.setProperty("groupExposuresByShutterTiming", "");
        
        properties.setProperty("useFixedShutterSpeeds", "false");
        properties.setProperty("numberExposuresPerBracket", "6"); // Num exposures per bracket in list below.
        properties.setProperty("shutterSpeedSequence0", "1/1600");
        properties.setProperty("shutterSpeedSequence1", "1/320");	
        properties.setProperty("shutterSpeedSequence2", "1/60");	
        properties.setProperty("shutterSpeedSequence3", "1/13");	
        properties.setProperty("shutterSpeedSequence4", "0.4");
        properties.setProperty("shutterSpeedSequence5", "2");
        
        // Server login credentials.
        properties.setProperty("userFirstName", "");
        properties.setProperty("userLastName", "");
        properties.setProperty("userEmail", "");
        properties.setProperty("userPassword", "");
        
        // Camera data.
        properties.setProperty("userCamera", ""); // Camera user owns.
        properties.setProperty("userWideAngleLens", ""); // Wide Angle Lens user owns.
        properties.setProperty("userFisheyeLens", ""); // Fisheye Camera Lens user owns.
        properties.setProperty("userSmartPhone", ""); // Smart Phone user owns.
        properties.setProperty("userRicohTheta", ""); // Ricoh Theta camera user owns.
        
        // User travel details.
        properties.setProperty("userAdditionalTravelTime", "0");
        properties.setProperty("userMileageThreshold", String.format("%.1f",  15f)); // 15 miles by default.
        
        // User business data.
        properties.setProperty("userCompanyName", "");
        properties.setProperty("userWebsite", "");
        properties.setProperty("userEIN", ""); // Stored as a string.
        properties.setProperty("userPhone", "");
        properties.setProperty("userPersonalEmail", "");
        properties.setProperty("userDateOfBirth", ""); // Stored as a string.
        
        // Where user lives or works.
        properties.setProperty("userAddress1", "");
        properties.setProperty("userAddress2", "");
        properties.setProperty("userCity", "");
        properties.setProperty("userState", "");
        properties.setProperty("userPostalCode", "");
        properties.setProperty("userCountry", "");
        
        // Mailing address.
        properties.setProperty("userMailingAddress1", "");
        properties.setProperty("userMailingAddress2", "");
        properties.setProperty("userMailingCity", "");
        properties.setProperty("userMailingState", "");
        properties.setProperty("userMailingPostalCode", "");
        properties.setProperty("userMailingCountry", "");
        
        // Registration variables.
        properties.setProperty("isRegisteredUser", "false"); // User has registered their contact details.
        properties.setProperty("hasForcedLogOut", "false");
        properties.setProperty("timeZone", TimeZone.getDefault().getID()); // Acquire user's local time zone.
        properties.setProperty("numUploads", "0"); // Number of folders in upload history.
        
        properties.setProperty("numberCalendarShoots", "0");

        // Email server credentials.
        properties.setProperty("emailServerUsername", "");
        properties.setProperty("emailServerPassword", "");
        
        properties.setProperty("timeOfLastPushNotification", "0"); // Timestamp of last push notification.
    }
    
    // Reads and decrypts preferences from the preferences file into a map.
    public void loadPreferences()
    {
        StringReader input = null;

        try
        {
            input = new StringReader(zallaDex.DesCrypto.decrypt(TextUtils.readFile(preferencesFile.getAbsolutePath())));
            properties.load(input);
        }
        catch (IOException ex)
        {
            return;
        }
        finally
        {
            if (input != null)
                input.close();
        }
    }
    
    // Update the version property then write encrypted map contents to the preferences file.
    public void savePreferences()
    {
        properties.setProperty("version", "3.35.2");

        StringWriter writer = null;

        try
        {
            writer = new StringWriter();
            properties.store(writer, "");
            TextUtils.writeFile(zallaDex.DesCrypto.encrypt(writer.toString()), preferencesFile.getAbsolutePath());
        } 
        catch (IOException ex)
        {
            Logger.getLogger("HDReal Tagger").log(Level.SEVERE, "Unable to save the preferences in {0}: {1}", new Object[] {preferencesFile, ex.toString()});
        }
        finally
        {
            try
            {
                if (writer != null)
                    writer.close();
            }
            catch (IOException ex) {}
        }
    }
}
