package galnoRa.support;

import zallaDex.TextUtils;

import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

/**
 * Hard-coded values used throughout Tagger, gathered together in this static class.
 */
public class TaggerConstants
{
  /**
   * Base folder of Tagger's files, from the dev.path property or the user's documents folder
   */
  public static String devPath;

  /**
   * Compatible line separator for the machine and OS
   */
  public static final String lineSeparator;

  /**
   * Width to use for label fields that don't need to cover more than thirty-three characters
   */
  public static final int labelWidth;

  /**
   * The standard width of components throughout Tagger
   */
  public static final int defaultWidth;

  /**
   * How much time to wait before failing to respond.
   */
  public static final long timeoutMillis;

  /**
   * A set of number choices
   */
  public static final int [] numberChoices;

  /**
   * An alternative set of number choices
   */
  public static final int [] altNumberChoices;

  /**
   * The ownership options: owning, leasing or not having
   */
  public static final String [] ownershipOptions;

  /**
   * The full set of months in a year
   */
  public static final String [] monthNames;

  /**
   * The available modes: by space, by unit or custom
   */
  public static final String [] measurementModes;

  /**
   * List of problems that may occur
   */
  public static final String [] problemOptions;

  /**
   * List of fields in the session info
   */
  public static final String [] sessionFieldNames;

  /**
   * The upload states of a photo
   */
  public enum UploadState
  {
    NOT_UPLOADED,
    UPLOADING,
    UPLOADED
  }

  /**
   * The commands that move a job between its states
   */
  public enum JobCommand
  {
    START, CANCEL, RESUME, RESTART, DONE
  }

  /**
   * Often we view photos only of a certain type or using a certain tag.  We can show all the photos in a session.  We can
   * filter to be all but the additional images. We can filter to those photos that have been tagged.  We can filter to those
   * photos that have not been tagged. We can filter to those photos that are set as a marketing feature.  We can filter to
   * those photos that are a detail.  We can pile the photos up in alphabetical order. We can filter to only those photos
   * requested photos. We can filter to the additional photos.
   */
  public enum PhotoFilter
  {
    /**
     * Declaration order fixes ordinal() and values(), so moving or inserting a constant changes
     * both for any code that relies on them.
     */
    ALL, ALL_BUT_ADDITIONAL, TAGGED, UNTAGGED, FEATURE , DETAIL, SORT_BY_NAME, REQUESTED, ADDITIONAL
  }

  /**
   * The mode which currently dictates what actions to perform with files and directories
   */
  public enum LoadMode
  {
    IMPORT, LOAD, UNDELETE
  }

  /**
   * The categories of images
   */
  public enum ImageCategory
  {
    ADDITIONAL, REQUESTED, TOO_FEW
  }

  /**
   * The package types
   */
  public enum PackageType
  {
    BASIC_RESIDENTIAL, MINI_RESIDENTIAL, RESIDENTIAL_PATHLIGHT, WALKTHROUGH_VIDEOS, WALKTHROUGH_VIDEOS_WITH_OUTDOORS,
    AERIAL_VIDEOS, LENNAR_AERIAL_VIDEOS, LENNAR_10_IMAGES, LENNAR_15_IMAGES, LENNAR_25_IMAGES, ORCHARD_25_IMAGES,
    ORCHARD_35_IMAGES
  }

  /**
   * Set up the application's hard-coded resources.
   */
  static
  {
    // Use the dev.path property if it is set, else the Tagger folder in the user's Documents folder.
    String devPathProp = System.getProperty ("dev.path");
    // A blank or missing dev.path falls back to a fixed folder under the user's home directory,
    // joined with forward slashes. devPath is not final and can be reassigned later.
    if (!TextUtils.isBlank (devPathProp))
      devPath = devPathProp;
    else
      devPath = System.getProperty ("user.home") + "/Documents/ExampleCo/Software/Tagger";
    // Read from the JVM once, when this class is first loaded.
    lineSeparator = System.getProperty ("line.separator");

    // Measure the width of a label holding thirty-three characters.
    labelWidth = new JLabel ("888888888888888888888888888888888").getPreferredSize ().width;
    // labelWidth is measured on a real JLabel, so it depends on the look and feel and font in
    // effect when this class first loads. That component is created on whichever thread first uses
    // the class. defaultWidth simply reuses the same value.
    defaultWidth = labelWidth;

    // 8 seconds, that is 8000 milliseconds.
    timeoutMillis = TimeUnit.SECONDS.toMillis (8);

    // These are values, not indices: both arrays start at 1, and the alternative set skips 3, 7
    // and 8.
    numberChoices = new int[] {1,2,3,4,5,6};
    altNumberChoices = new int[] {1,2,4,5,6,9};

    ownershipOptions = new String[]{"Owning", "Leasing", "Don't Have"};

    // Zero-based, so calendar month m sits at index m - 1. Month 12 is December at index 11.
    monthNames = new String[] {"January", "February", "March", "April", "May", "June",
      "July", "August", "September", "October", "November", "December"};

    measurementModes = new String[]{"By Space", "By Unit", "Custom"};

    // Problems that can be noted for a shoot.
    problemOptions = new String[]{"None", "House dirty/not prepped", "Tenant Occupied Problems", "House under construction",
        "Agent is late", "Pets not Caged", "Lockbox Info incorrect", "Lights/Blinds Broken or Out", "Kids/Toys Everywhere",
        "Not Respecting Time Onsite"};

    // Complete set of fields in the session info
    sessionFieldNames = new String[] {"sessionDirPath", "sessionID", "shootID", "clientName",
      "propertyAddress", "importedPropertyAddress", "propertyType",
      "numberFloors", "generalComments", "clientProblems", "imageNaming",
      "hasRushDeliveryUpgrade", "rushDeliveryComments", "hasBlueSkyUpgrade", "blueSkyComments",
      "hasStockImagesUpgrade", "stockImagesComments", "hasPhotoshopUpgrade", "photoshopComments",
      "hasMatterportUpgrade", "matterportComments", "hasZillowUpgrade", "zillowComments",
      "hasZillowFloorplanUpgrade", "zillowFloorplanComments", "hasCubiCasaFloorPlanUpgrade", "cubiCasaFloorPlanComments",
      "hasCubiCasaExteriorsUpgrade", "cubiCasaExteriorsComments", "hasCubiCasaDetachedUpgrade",
      "cubiCasaDetachedComments", "numAerialImagesUpgrade", "aerialImagesComments",
      "hasAerialVideoUpgrade", "aerialVideoComments", "hasWalkthroughVideoUpgrade", "walkthroughVideoComments",
      "hasWalkthroughOutdoorsUpgrade", "walkthroughOutdoorsComments", "hasWalkthroughVideoOutdoors", "hasSubdivisionUpgrade",
      "subdivisionComments", "numStillsUpgrade", "extraStillsComments", "numStillsPackageUpgrade",
      "extraStillsPackageComments", "numPanosUpgrade", "extraPanosComments", "hasDowngrade",
      "downgradeComments", "strictMinStills", "shootTime", "shootEndTime", "photoShootTimeOfDay",
      "numberOrderedStills", "numberOrderedInteriorStills", "numberOrderedExteriorStills", "numberOrderedViewStills",
      "numberOrderedPanos", "numberOrderedVideos", "numberOrderedWalkthroughVideos", "numberOrderedSubdivision", "numberOrderedAerialImages"
    };
  }
}
