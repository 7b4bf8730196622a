package galnoRa.support;

import zallaDex.CameraConstants;
import zallaDex.CameraInfo;
import zallaDex.ExifUtils;
import zallaDex.ExposureUtils;
import zallaDex.ImageFileUtils;
import zallaDex.TextUtils;
import zallaDex.UploadLimits;
import zallaDex.UserTagProperties;

import galnoRa.GalnoRa;
import galnoRa.TagPanel;
import galnoRa.dialogs.NotesToPhotographerDialog;
import galnoRa.model.CalendarOrder;
import galnoRa.model.Picture;
import galnoRa.model.SpaceCategories;
import galnoRa.model.TagRequirement;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.lang3.StringUtils;

/**
 * this class builds the HTML error report in the editor pane. Each run rebuilds the general,
 * ground and aerial sections and writes counts and flags into the session properties.
 */
public class ErrorChecker
{
   private static final Logger LOG = Logger.getLogger("HDReal Tagger");

   private final GalnoRa tagger;
   private final JEditorPane editorPane;
   private final JPanel panel;

   private int errorCount;

   /**
    * index i is the href "i" and CSS class "attributei" of a link.
    */
   private List<String> hyperlinkTargets;//each hyperlink gets its own target

   //to separate ground vs. aerial shoots, keys are constructed by concatenating
   //these prefixes with the ExifTool field name
   private final String aerialPrefix = "__aerial__";
   /**
    * prefixed keys apply only to that kind of picture. The prefix is stripped before the field
    * lookup.
    */
   private final String groundPrefix = "__ground__";

   StringBuilder generalDoc;
   StringBuilder groundDoc;
   StringBuilder aerialDoc;

   /* ----------------------------------------------------------------------- */
   /* runs the error check and reports errors in the error pane, with
   /*  separate sections for ground and aerial shoot errors
   /* ----------------------------------------------------------------------- */
   public ErrorChecker(GalnoRa parent, JEditorPane editorPane,
                       JPanel panel)
   {
      tagger = parent;
      this.editorPane = editorPane;
      this.panel = panel;
   }

   /**
    * the main method to run (and report) the onsite error check
    */
   public void runErrorCheck()
   {
      // pictures is the full set. picList is the brightness-filtered set that most checks use.
      List<Picture> pictures = tagger.getPictures();
      List<Picture> picList;
      List<Picture> importantPicList = new ArrayList<>();
      List<Picture> failedList = new ArrayList<>();

      generalDoc = new StringBuilder();
      groundDoc = new StringBuilder();
      aerialDoc = new StringBuilder();
      errorCount = 0;//use to change background color in header
      hyperlinkTargets = new ArrayList<>();

      Properties userProperties = tagger.getSettings().getProperties();
      Properties sessionProperties = tagger.getSessionSettings().getProperties();

      boolean hasAcknowledgedNotes;
      boolean isTwilightShoot;

      // returning here leaves the pane and ErrorCheck.html as they were, and records no timestamp.
      if (!panel.isVisible() || pictures.isEmpty())
      {
         return;
      }

      editorPane.getEditorKit().createDefaultDocument();

      //set html content type
      editorPane.setContentType("text/html; charset=UTF-8");

      //set font
      Font font = UIManager.getFont("Label.font");
      String bodyRule
              = "body { font-family: "
              + font.getFamily()
              + "; font-size: "
              + font.getSize() + "pt; margin: 8px; }";
      ((HTMLDocument)editorPane.getDocument()).getStyleSheet().addRule(bodyRule);
      
      //set other text options
      editorPane.setOpaque(false);
      editorPane.setEditable(false);
      // this clears the previous report. Stylesheet rules keep accumulating across runs.
      editorPane.setText("");

      // the notes gate runs before any check. The property is read again after the dialog closes,
      // so acknowledging it in the dialog lets this run continue. Boolean.valueOf(null) is false,
      // so a missing property counts as not acknowledged.
      if (tagger.isOnsiteMode())
      {
         //before the error check begins, ensure that the notes to photographer
         //have been displayed prior
         hasAcknowledgedNotes = Boolean.valueOf(sessionProperties.getProperty("hasDisplayedNotes"));
         if (!hasAcknowledgedNotes)
         {
            JDialog dialog = new NotesToPhotographerDialog(tagger, true);
            dialog.setLocationRelativeTo(tagger);
            dialog.setVisible(true);
         }

         hasAcknowledgedNotes = Boolean.valueOf(sessionProperties.getProperty("hasDisplayedNotes"));
         if (!hasAcknowledgedNotes)
         {
            //it's still not acknowledged
            addError("Notes to Photographer not acknowledged", null, ErrorCategory.GENERAL, false);

            // this path shows only the general error. errorCount is 1, so the summary reads
            // FAILED. The file is written, but timeOfLastErrorCheck is not recorded and no session
            // counts are updated.
            generalDoc.insert(0, buildSummaryHtml(errorCount));
            ((DefaultCaret) editorPane.getCaret()).setUpdatePolicy(
                    DefaultCaret.ALWAYS_UPDATE);
            editorPane.setText(generalDoc.toString());
            editorPane.setCaretPosition(0);//setText() sets caret to where the text ends, but we want at top

            writeErrorCheckFile();

            return;
         }
      }

      //filter the pictures to check
      int displayedBrightness = Integer.parseInt(
              userProperties.getProperty("displayedBrightness"));
      picList = tagger.filterPictures(pictures, displayedBrightness);
      
      //get the latest Date/Time Original among all images, and we'll verify if 
      //this is less than 45 minutes before the time of the first error check
      if (tagger.isOnsiteMode())
      {
         // maxImageTime is taken over all pictures, not the brightness-filtered list.
         long maxImageTime = 0;
         for (Picture pic : pictures)
         {
            long time = ExifUtils.getDateTimeOriginalMillis(pic.getTags());
            if (time > maxImageTime)
            {
               maxImageTime = time;
            }
         }

         long shootEndTime = 0;
         try
         {
            // a missing or unparseable shootEndTime stays 0, so only the image times set the
            // deadline.
            shootEndTime = Long.parseLong(sessionProperties.getProperty("shootEndTime"));
         } catch (Exception e)
         {
         }
         
         // the property must exist and be numeric, or parseLong throws. 0 means not yet recorded.
         // It is recorded once and never changed, so later runs are judged by the first check.
         long timeOfFirstErrorCheck = 
                  Long.parseLong(sessionProperties.getProperty("timeOfFirstErrorCheck"));
         if (timeOfFirstErrorCheck == 0)
         {
            //not recorded yet, so record it now
            tagger.recordTimestamp("timeOfFirstErrorCheck");
            timeOfFirstErrorCheck = Long.parseLong(sessionProperties.getProperty("timeOfFirstErrorCheck"));
         }
         
         // for example, the last image at 14:00 and shootEndTime at 14:10 give a deadline of
         // 14:55. A first check at 15:00 then sets notTaggedOnsite.
         long taggingDeadline = Math.max(maxImageTime, shootEndTime) + 
                                TimeUnit.MINUTES.toMillis(45);
                  
         boolean notTaggedOnsite = (timeOfFirstErrorCheck > taggingDeadline);
         sessionProperties.setProperty("notTaggedOnsite", Boolean.toString(notTaggedOnsite));
         
         if (notTaggedOnsite)
         {
            addErrorWithTooltip("not tagged onsite", null, ErrorCategory.GENERAL, false,
                    "<html>Images should be tagged in your car while still near the property <br>"
                    + "so you can reshoot to correct any mistakes. Do not leave without <br>"
                    + "running the error check onsite.</html>");
         }
      }

      //untagged photos are reported in the general section
      failedList.clear();
      int numUntagged = 0;
      for (Picture pic : picList)
      {
         if (!UserTagProperties.hasAnyProperty(pic.getTags()))
         {
            failedList.add(pic);
            numUntagged++;//track count for summary
         }
      }

      if (!failedList.isEmpty())
      {
         // throughout this method itemize is false when every filtered picture fails, so the file
         // links are left out when they would list everything.
         addErrorWithTooltip("untagged photos", failedList, ErrorCategory.GENERAL, failedList.size() < picList.size(),
                 "<html>Tagger will not let you upload untagged images. Make sure<br>"
                 + "all images have a blue text label underneath the image.</html>");
      }

      //save the number untagged in the session log
      sessionProperties.setProperty("numUntagged", Integer.toString(numUntagged));

      /* begin in-depth checks */

      //create the list of important pics to analyze, which if in onsite mode
      //  will ignore pics tagged as "Additional" and everything else otherwise
      if (!tagger.isOnsiteMode())
      {
         importantPicList.addAll(picList);
      }
      else
      {
         // in onsite mode, untagged and "Additional" pictures are left out of the count and
         // coverage checks. Outside onsite mode every filtered picture is included.
         for (Picture pic : picList)
         {
            if (UserTagProperties.hasAnyProperty(pic.getTags())
              && !UserTagProperties.getTagValue(pic.getTags(), "importance").equals("Additional"))
            {
               importantPicList.add(pic);
            }
         }
      }

      /* Find problems that need to show separately for ground and aerial sections */

      //find orientation, ex comp, shutter speed, and lens problems
      for (int i = 0; i <= 3; i++)
      {
         // cameraCharacteristic is set inside the picture loop. It stays "" only when every
         // picture is skipped, and then failedList is empty and nothing is reported.
         String cameraCharacteristic = "";
         failedList.clear();

         for (Picture pic : picList)
         {
            //skip videos and 2:1 images
            Map<String, String> exifTags = pic.getTags();
            if (ImageFileUtils.isVideo(pic.getFile())
                    || ExifUtils.isTwoToOneRatio(exifTags))
            {
               continue;
            }

            switch (i)
            {
               case 0:
                  cameraCharacteristic = "image orientation";
                  if (TextUtils.isEmpty(ExifUtils.getOrientation(exifTags)))
                  {
                     failedList.add(pic);
                  }
                  break;
               case 1:
                  cameraCharacteristic = "exposure value";
                  // an exposure compensation of "+0" is treated here as not determinable.
                  if (ExifUtils.getExposureCompensation(exifTags).equals("+0"))
                  {
                     failedList.add(pic);
                  }
                  break;
               case 2:
                  cameraCharacteristic = "shutter speed";
                  if (ExifUtils.getShutterSpeed(exifTags).equals("0"))
                  {
                     failedList.add(pic);
                  }
                  break;
               case 3:
                  cameraCharacteristic = "lens";
                  // aerial pictures are exempt from the lens check.
                  if (TextUtils.isEmpty(ExifUtils.getLensName(exifTags))
                          && !UserTagProperties.isAerial(exifTags))
                  {
                     failedList.add(pic);
                  }
                  break;
            }
         }

         if (!failedList.isEmpty())
         {
            //report error in right section, but don't itemize if they pick all
            addError("cannot determine " + cameraCharacteristic, failedList,
                    ErrorCategory.GROUND_VS_AERIAL, failedList.size() < picList.size());
         }
      }

      /* white balance auto, auto fine tune, metering modes */
      Map<String, List<String>> settingsMap = new HashMap<>();

      // unprefixed keys apply to both ground and aerial pictures. HashMap iteration means the
      // order of these errors in the report is not fixed.
      settingsMap.put("WhiteBalance", Arrays.asList(CameraConstants.AUTO_MODES));
      settingsMap.put("WhiteBalanceFineTune", Arrays.asList(CameraConstants.WHITE_BALANCE_VALUES));
      settingsMap.put(aerialPrefix + "MeteringMode", Arrays.asList(CameraConstants.AVERAGE_METERING_MODES));
      settingsMap.put(groundPrefix + "MeteringMode", Arrays.asList(CameraConstants.METERING_MODES));
      
      settingsMap.put(groundPrefix + "AspectRatio", Arrays.asList("3:2"));
      settingsMap.put(groundPrefix + "ExposureProgram", Arrays.asList("Aperture-priority AE"));

      settingsMap.put("PictureStyle", Arrays.asList("Neutral"));
      settingsMap.put("PictureControlName", Arrays.asList(CameraConstants.PICTURE_STYLES));
      settingsMap.put("PictureEffect", Arrays.asList("Off"));
      settingsMap.put("CreativeStyle", Arrays.asList("Neutral"));
      settingsMap.put("ImageOptimization", Arrays.asList("Normal"));
      settingsMap.put("ImageTone", Arrays.asList("Natural"));
      settingsMap.put("NoiseReduction", Arrays.asList(CameraConstants.DEFAULT_SETTINGS));
      settingsMap.put("LongExposureNoiseReduction", Arrays.asList("Off"));

      for (String key : settingsMap.keySet())
      {
         failedList.clear();
         List<String> unexpectedValuesList = new ArrayList<>();
         
         //map entries might have a prefix to designate them as ground or 
         //  aerial only, if so isolate the exif field from the prefix
         boolean isAerialKey = key.startsWith(aerialPrefix);
         boolean isGroundKey = key.startsWith(groundPrefix);
         // this removes either prefix, so "__ground__MeteringMode" looks up "MeteringMode".
         String exifKey = key.replace(aerialPrefix, "").replace(groundPrefix, "");

         for (Picture pic : picList)
         {
            Map<String, String> exifTags = pic.getTags();
            if (ImageFileUtils.isVideo(pic.getFile()) || ExifUtils.isTwoToOneRatio(exifTags))
            {
               continue;
            }

            boolean isAerial = UserTagProperties.isAerial(exifTags);
            if ((isAerial && isGroundKey) || (!isAerial && isAerialKey))
            {
               //key is specific to either aerial or ground and the pic is the
               //  opposite so we ignore this pic
               continue;
            }

            String value = pic.getTag(exifKey);
            
            /* derive the AspectRatio from the image size when it is missing or unknown */
            if (exifKey.equals("AspectRatio"))
            {
               try
               {
                  if (TextUtils.isEmpty(value)
                          || value.toLowerCase().contains("unknown"))
                  {
                     // a missing or non-numeric ImageWidth or ImageHeight makes parseInt throw,
                     // and that picture is skipped for AspectRatio only.
                     int intWidth = Integer.parseInt(pic.getTag("ImageWidth"));
                     int intHeight = Integer.parseInt(pic.getTag("ImageHeight"));
                     
                     // max/min makes the ratio independent of orientation. 6000x4000 and 4000x6000
                     // both give 1.50, which becomes "3:2". 4000x3000 gives 1.33 and is reported
                     // as "1.33". The accepted window 1.48 to 1.52 excludes both ends. A recorded
                     // value that is neither empty nor "unknown", such as "16:9", is compared as
                     // is.
                     double ratio = (double) Math.max(intWidth, intHeight)
                             / Math.min(intWidth, intHeight);

                     //check if ratio is CLOSE to 3:2, between 1.48 and 1.52
                     if (ratio > 1.48 && ratio < 1.52)
                     {
                        value = "3:2";
                     }
                     else
                     {
                        //will be unexpected value, value must be set for the check
                        value = String.format("%.2f", ratio);
                     }
                  }
               } catch (Exception e)
               {
                  //no usable ImageWidth and ImageHeight, skip these images
                  continue;
               }
            }

            // a field that is absent or empty never fails. Only a present value that matches no
            // expected entry is reported.
            if (TextUtils.isEmpty(value))
            {
               continue;//some images won't have certain fields like MeteringMode, White Balance, AspectRatio
            }
            //check if value we got does NOT match with anything in the needed list
            boolean isExpectedValue = false;

            // matching is exact text with case ignored, not numeric, so "8" would not match "8.0".
            for (String expectedValue : settingsMap.get(key))
            {
               if (expectedValue.equalsIgnoreCase(value))
               {
                  isExpectedValue = true;
                  break;
               }
            }

            if (!isExpectedValue)
            {
               /* do Auto white balance special checks before reporting */
               if (exifKey.equals("WhiteBalance"))
               {
                  String colorTemperature = pic.getTag("ColorTemperature");
                  // the ternary takes the whole || as its else branch. When isSony is true, only
                  // ColorTemperature "4500" is accepted. Otherwise ColorTemperature "4000" or a
                  // WhiteBalance value containing "4000" is accepted. The "contains 4000" rule
                  // never applies when isSony is true.
                  if (ExifUtils.isSony(exifTags)
                          ? "4500".equals(colorTemperature)
                          : "4000".equals(colorTemperature) || value.contains("4000"))
                  {
                     //accepted when the color temperature is 4500 (Sony) or 4000,
                     //or if the WB value contains 4000
                     continue;//skip adding as a failing image
                  }
               }
               
               //didn't match the exception, mark as failed
               failedList.add(pic);

               // unexpected values are listed once each, in the order first seen, and joined with
               // ", ".
               if (!unexpectedValuesList.contains(value))
               {
                  unexpectedValuesList.add(value);
               }
            }
         }

         //construct the list of unexpected values we found
         String unexpectedValues = "";//assume there will be a least one if failedlist is not empty
         for (int i = 0; i < unexpectedValuesList.size(); i++)
         {
            if (i > 0)
            {
               unexpectedValues += ", ";
            }

            unexpectedValues += unexpectedValuesList.get(i);
         }

         //put in expected value
         if (!failedList.isEmpty())
         {
            String expectedString;
            // for example, ["3:2"] gives "3:2" and a two-value list gives "A or B".
            if (settingsMap.get(key).size() > 1)
            {
               expectedString = StringUtils.join(settingsMap.get(key), " or ");
            }
            else
            {
               expectedString = settingsMap.get(key).get(0);
            }

            // splitCamelCase turns "WhiteBalanceFineTune" into "White Balance Fine Tune".
            String errorType = splitCamelCase(exifKey) + " is set to "
                    + unexpectedValues + " (expected: " + expectedString + ")";

            addError(errorType, failedList,
                    ErrorCategory.GROUND_VS_AERIAL, failedList.size() < picList.size());
         }
      }

      /* aperture and ISO checks */
      settingsMap = new HashMap<>();
      // each list holds the Daylight value at index 0 and the Twilight value at index 1, so every
      // entry needs exactly two values. Only ground pictures have an Aperture expectation.
      settingsMap.put(groundPrefix + "Aperture", Arrays.asList("8.0", "7.1"));
      settingsMap.put(groundPrefix + "ISO", Arrays.asList("400", "800"));
      settingsMap.put(aerialPrefix + "ISO", Arrays.asList("100", "400"));

      /* run each check twice, once for 'Daylight', then for 'Twilight' times of day,
      /*  each of these maps to the index 0 for 'Daylight' and 1 for 'Twilight' values */
      for (int timeOfDayIndex = 0; timeOfDayIndex < 2; timeOfDayIndex++)
      {
         String timeOfDay = timeOfDayIndex == 0 ? "Daylight" : "Twilight";

         for (String key : settingsMap.keySet())
         {
            boolean isAerialKey = key.startsWith(aerialPrefix);
            boolean isGroundKey = key.startsWith(groundPrefix);
            String exifKey = key.replace(aerialPrefix, "").replace(groundPrefix, "");
            failedList.clear();
            List<String> unexpectedValuesList = new ArrayList<>();
            String expectedValue = settingsMap.get(key).get(timeOfDayIndex);

            for (Picture pic : picList)
            {
               Map<String, String> exifTags = pic.getTags();
               boolean isAerial = UserTagProperties.isAerial(exifTags);
               if ((isAerial && isGroundKey) || (!isAerial && isAerialKey)
                       || ImageFileUtils.isVideo(pic.getFile())
                       || ExifUtils.isTwoToOneRatio(exifTags))
               {
                  continue;
               }
               String value = pic.getTag(exifKey);

               if (TextUtils.isEmpty(value))
               {
                  continue;
               }
               // pictures whose timeOfDay is neither "Daylight" nor "Twilight" are never checked
               // here. getUserTag must not return null, since untagged pictures also reach this
               // line.
               if (pic.getUserTag("timeOfDay").equals(timeOfDay)
                       && !expectedValue.equalsIgnoreCase(value))
               {
                  failedList.add(pic);
                  if (!unexpectedValuesList.contains(value))
                  {
                     unexpectedValuesList.add(value);
                  }
               }
            }
            //construct the list of unexpected values we found
            String unexpectedValues = "";
            for (int i = 0; i < unexpectedValuesList.size(); i++)
            {
               if (i > 0)
               {
                  unexpectedValues += ", ";
               }
               unexpectedValues += unexpectedValuesList.get(i);
            }

            if (!failedList.isEmpty())
            {
               // unlike the settings above, exifKey is used here without splitCamelCase, so "ISO"
               // stays readable.
               String errorType = timeOfDay + " " + exifKey + " is set to " 
                                  + unexpectedValues + " (expected: "+ expectedValue + ")";
               
               String tooltip = null;
               // aerial ISO errors fall through both branches and keep a null tooltip.
               if (exifKey.equals("ISO") && isGroundKey)
               {
                  if (timeOfDay.equals("Daylight"))
                  {
                     //find if contains ISO 1000 or higher
                     boolean isoAbove1000 = false;
                     for (String value : unexpectedValuesList)
                     {
                        try
                        {
                           // any unexpected Daylight ground ISO of 1000 or more switches to the
                           // "must reshoot" tooltip. Non-numeric values are ignored.
                           if (Integer.parseInt(value) >= 1000)
                           {
                              isoAbove1000 = true;
                           }
                        } catch (Exception e)
                        {};//just skip this value
                     }
                     
                     if (isoAbove1000)
                     {
                        tooltip = "<html>At this high an ISO, image quality will suffer. <br>"
                             + "You MUST reshoot these images at ISO " + expectedValue 
                             + ".</html>";
                     }
                     else
                     {
                        tooltip = "<html>ISO " + expectedValue + " is required, even though the "
                             + "exteriors should not change. <br>You do NOT need to reshoot these "
                             + "images.</html>";
                     }
                     
                  }
                  else
                  {
                     //check if value has 400 in it, if so add tooltip
                     if (unexpectedValuesList.contains("400"))
                     {
                        tooltip = "<html>It's okay if you shot at ISO 400. <br>The image quality "
                                + "will be fine.</html>";
                     }
                  }
                  
               }
               else if (exifKey.equals("Aperture"))
               {
                  if (timeOfDay.equals("Daylight"))
                  {
                     tooltip = "<html>F" + expectedValue + " is required. If your Aperture was LESS THAN F"
                           + expectedValue + "<br>such as F2.8, 4, 4.5, or 5.6 you will need to reshoot "
                           + "<br>those images as those images will likely be out of focus. "
                           + "<br>If your Aperture was GREATER THAN F" + expectedValue + " such as F9, "
                           + "11, 13, 16, 22 <br>you DO NOT need to reshoot those image. They will "
                           + "be sharp. </html>";
                  }
                  else
                  {
                     boolean aperture8 = false;
                     //verify Aperture 8 is in here, if it is then add this tooltip
                     for (String value : unexpectedValuesList)
                     {
                        try
                        {
                           // parsed as a number, so both "8" and "8.0" count as F8.
                           if (Double.parseDouble(value) == 8.0)
                           {
                              aperture8 = true;
                           }
                        } catch (Exception e)
                        {};//just skip this value
                     }
                     
                     if (aperture8)
                     {
                        tooltip = "<html>It's okay if you shot at F8, you do NOT need to reshoot.</html>";
                     }
                  }
               }
               
               addErrorWithTooltip(errorType, failedList, ErrorCategory.GROUND_VS_AERIAL,
                       failedList.size() < picList.size(), tooltip);
            }
         }
      }

      //check image file format is jpg
      failedList.clear();
      
      // videos are exempt, but 2:1 images are still checked. The extension match ignores case.
      for (Picture pic : picList)
      {
         if (ImageFileUtils.isVideo(pic.getFile()))
         {
            continue;
         }

         String extension = TextUtils.getExtension(pic.getFile());
         if (!extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("jpeg"))
         {
            failedList.add(pic);
         }
      }

      if (!failedList.isEmpty())
      {
         addErrorWithTooltip("image file format is not JPG", failedList,
                 ErrorCategory.GROUND_VS_AERIAL, failedList.size() < picList.size(),
                 "<html>Your camera Image Quality setting is likely <br>"
                  + "set to RAW or something other than JPG. <br>"
                  + "You need to reshoot now.");
      }

      /* check Image Size Resolution range (9-20MP) */
      if (tagger.isOnsiteMode())
      {
         List<Picture> failedTooLargeList = new ArrayList<>();
         failedList.clear();

         for (Picture pic : picList)
         {
            //ignore videos and 2:1 images
            if (!ImageFileUtils.isVideo(pic.getFile()) && !ExifUtils.isTwoToOneRatio(pic.getTags()))
            {
               // integer division floors the megapixels. 8,900,000 pixels gives 8 and is flagged
               // as too small. 20,900,000 gives 20 and passes. 21,000,000 gives 21 and is flagged
               // as too large. A result of 0, meaning unknown or below one million pixels, is
               // never flagged.
               int resolution = ExifUtils.getPixelCount(pic.getTags()) / 1000000;
               if (resolution > 0 && resolution < 9)
               {
                  failedList.add(pic);
               }
               if (resolution > 20)
               {
                  failedTooLargeList.add(pic);
               }
            }
         }

         if (!failedList.isEmpty())
         {
            String errorType = "image resolution is less than 9 Mpix";
            addErrorWithTooltip(errorType, failedList,
                    ErrorCategory.GROUND_VS_AERIAL,
                    failedList.size() < picList.size(),
                    "<html>Image size between 9-20MP is required. <br>"
                    + "Your Image Size camera setting is set to either Medium or Small <br>"
                    + "which results in your megapixels being less than 9MP. <br>"
                    + "If your image size is less than 6MP then you NEED TO RESHOOT."
                    + "</html>");
         }

         if (!failedTooLargeList.isEmpty())
         {
            String errorType = "image resolution is more than 20 Mpix";
            addErrorWithTooltip(errorType, failedTooLargeList,
                    ErrorCategory.GROUND_VS_AERIAL,
                    failedTooLargeList.size() < picList.size(),
                    "<html>Image size between 9-20MP is required. <br>"
                    + "Your Image Size camera setting is set to either Large or Medium <br>"
                    + "which results in your megapixels being more than 20MP. <br>"
                    + "You do NOT need to reshoot."
                    + "</html>");
         }
      }

      //check focal length if RECTILINEAR, for OnSite only, using the crop factor
      //  from the camera database or else from the 35mm scale factor
      if (tagger.isOnsiteMode())
      {
         List<Picture> failedFullFrameSmallerList = new ArrayList<>();
         List<Picture> failedFullFrameLargerList = new ArrayList<>();
         List<Picture> failedCropSensorSmallerList = new ArrayList<>();
         List<Picture> failedCropSensorLargerList = new ArrayList<>();

         for (Picture pic : picList)
         {
            //ignore aerial, non RECTILINEAR lenses, and non residential space categories
            if (UserTagProperties.hasAnyProperty(pic.getTags())
               && !UserTagProperties.isAerial(pic.getTags())
               && UserTagProperties.getLensType(pic.getTags()).equals(CameraConstants.ProjectionType.RECTILINEAR))
            {
               //limit this check to Residential space categories
               String space = pic.getUserTag("space");
               // only these residential spaces are checked. getUserTag("space") must return
               // non-null for tagged pictures, or equals() would throw.
               if (!space.equals("Kitchen") && !space.equals("Living Room")
                  && !space.equals("Family Room") && !space.equals("Primary Bedroom")
                  && !space.equals("Dining Room") && !space.equals("Bedroom")
                  && !space.equals("Breakfast Area"))
               {
                  continue;//not a space we're checking, skip
               }

               float focalLength = ExifUtils.getFocalLength(pic.getTags());
               if (focalLength == 0)
               {
                  continue;//focal length data missing
               }

               float cropFactor;//converts focal length to full frame
               String cameraMake = ExifUtils.getMake(pic.getTags());
               String cameraModel = ExifUtils.getModel(pic.getTags());
               CameraInfo camera = tagger.getCameraDatabase().findCamera(cameraMake, cameraModel);
               
               // the camera database crop factor, adjusted by getEffectiveCropFactor, takes
               // priority. The 35mm scale factor is used only when the model is unknown or has no
               // positive crop factor.
               if (camera != null && camera.cropFactor > 0)
               {
                  cropFactor = ExifUtils.getEffectiveCropFactor(camera.cropFactor, pic.getTags());
               }
               else
               {
                  //can't get the camera info from the database, get the Scale Factor
                  //  35mm metadata value, which is 1 for full frame or higher otherwise
                  cropFactor = ExifUtils.getScaleFactor35mm(pic.getTags());
               }

               if (cropFactor <= 0)
               {
                  continue;//don't have the crop factor so can't determine limits
               }

               // a crop factor of exactly 1.3 or less counts as full frame. The limits apply to
               // the focal length as recorded, not the 35mm equivalent. Allowed ranges are 10 to
               // 13 mm on crop sensors and 14 to 19 mm on full frame, both ends included.
               if (cropFactor > 1.3)
               {
                  //crop sensor
                  if (focalLength < 10.0)
                  {
                     failedCropSensorSmallerList.add(pic);
                  }
                  if (focalLength > 13.0)
                  {
                     failedCropSensorLargerList.add(pic);
                  }
               }
               else
               {
                  //full frame sensor
                  if (focalLength < 14.0)
                  {
                     failedFullFrameSmallerList.add(pic);
                  }
                  if (focalLength > 19.0)
                  {
                     failedFullFrameLargerList.add(pic);
                  }
               }
            }
         }

         //FOR OnSite ONLY

         if (!failedCropSensorSmallerList.isEmpty())
         {
            String errorType = "crop sensor focal length is smaller (wider) than 10 mm";
            addErrorWithTooltip(errorType, failedCropSensorSmallerList,
                    ErrorCategory.GROUND_VS_AERIAL,
                    failedCropSensorSmallerList.size() < picList.size(),
                    "<html>You are shooting TOO WIDE. Restrict your focal length <br>"
                    + "to no wider than 10mm. You do NOT need to reshoot.</html>");
         }
         if (!failedCropSensorLargerList.isEmpty())
         {
            String errorType = "crop sensor focal length is larger (zoomed-in) than 13 mm";
            addErrorWithTooltip(errorType, failedCropSensorLargerList,
                    ErrorCategory.GROUND_VS_AERIAL,
                    failedCropSensorLargerList.size() < picList.size(),
                    "<html>You are shooting ZOOMED IN. If this was not intentional <br>"
                    + "then the rooms will look small and you NEED TO RESHOOT.</html>");
         }
         if (!failedFullFrameSmallerList.isEmpty())
         {
            String errorType = "full frame focal length is smaller (wider) than 14 mm";
            addErrorWithTooltip(errorType, failedFullFrameSmallerList,
                    ErrorCategory.GROUND_VS_AERIAL,
                    failedFullFrameSmallerList.size() < picList.size(),
                    "<html>You are shooting TOO WIDE. Restrict your focal length <br>"
                    + "to no wider than 14mm. You do NOT need to reshoot.</html>");
         }
         if (!failedFullFrameLargerList.isEmpty())
         {
            String errorType = "full frame focal length is larger (zoomed-in) than 19 mm";
            addErrorWithTooltip(errorType, failedFullFrameLargerList,
                    ErrorCategory.GROUND_VS_AERIAL,
                    failedFullFrameLargerList.size() < picList.size(),
                    "<html>You are shooting ZOOMED IN. If this was not intentional <br>"
                    + "then the rooms will look small and you NEED TO RESHOOT.</html>");
         }
      }

      //check bracketing increments
      List<Picture> failedList5 = new ArrayList<>();
      List<Picture> failedList7 = new ArrayList<>();
      List<Picture> failedNikonList7 = new ArrayList<>();//7-exposure brackets from these Nikon cameras
      List<String> stepList5 = new ArrayList<>();
      List<String> stepList7 = new ArrayList<>();
      
      //use for bracket calculations
      List<Float> valueList;
      List<Picture> pictureBracket;
      String step;
      
      //calculate the bracket increments based on exposure values in pictureBracket
      for (Picture pic : picList)
      {
         //skip videos and aerial media
         if (ImageFileUtils.isVideo(pic.getFile())
                 || UserTagProperties.isAerial(pic.getTags()))
         {
            continue;
         }

         pictureBracket = tagger.getBracket(pic);
         valueList = new ArrayList<>();

         for (Picture pic2 : pictureBracket)
         {
            // "+0" values and strings that parseExposureValue rejects are left out of the bracket
            // before the gaps are measured.
            String text = ExifUtils.getExposureCompensation(pic2.getTags());
            if (text.equals("+0"))
            {
               continue;
            }
            try
            {
               valueList.add(ExposureUtils.parseExposureValue(text));
            } catch (Exception e)
            {
               /*bad string format, just ignore*/
            }
         }
         Collections.sort(valueList);
         for (int i = 0; i < valueList.size() - 1; i++)
         {
            step = String.format("%.1f",
                    valueList.get(i + 1) - valueList.get(i));
            // each step is formatted to one decimal and parsed back before the comparison, so
            // float noise is absorbed. For example, a gap of 1.96 becomes "2.0" and passes. Only
            // brackets of exactly 5 or 7 exposures are checked. Other sizes are handled by the
            // bracket-size check further down.
            if (pic.getGroup().length == 5 && Float.parseFloat(step) != 2.0f)
            {
               if (!stepList5.contains(step))
               {
                  stepList5.add(step);
               }
               if (!failedList5.contains(pic))
               {
                  failedList5.add(pic);
               }
            }
            if (pic.getGroup().length == 7 && Float.parseFloat(step) != 1.0f)
            {
               if (!stepList7.contains(step))
               {
                  stepList7.add(step);
               }
               if (!failedList7.contains(pic))
               {
                  failedList7.add(pic);
               }
            }
         }

         //flag 7-exposure brackets from these Nikon cameras
         if (pic.getGroup().length == 7
                 && ExifUtils.isSupportedNikon(pic.getTags())
                 && !failedNikonList7.contains(pic))
         {
            // any 7-exposure bracket from the cameras this check matches is reported as expecting
            // 5, even when its steps are correct. contains() keeps each picture listed once.
            failedNikonList7.add(pic);
         }
      }

      //report errors for bracketing increments
      String errorType = "found bracketing increment";
      // the message is always built, but it is reported only when failedList5 is non-empty. For
      // example, steps "1.0" and "3.0" give "found bracketing increments of 1.0, 3.0 (expected
      // 2.0)".
      if (stepList5.size() > 1)
      {
         errorType += "s";
      }
      errorType += " of ";
      for (int i = 0; i < stepList5.size(); i++)
      {
         if (i > 0)
         {
            errorType += ", ";
         }
         errorType += stepList5.get(i);
      }
      errorType += String.format(" (expected %.1f)", 2.0f);
      if (!failedList5.isEmpty())
      {
         //if all images have a wrong step then don't itemize
         addError(errorType, failedList5, ErrorCategory.GROUND_VS_AERIAL,
                 failedList5.size() < picList.size());
      }

      errorType = "found bracketing increment";
      if (stepList7.size() > 1)
      {
         errorType += "s";
      }
      errorType += " of ";
      for (int i = 0; i < stepList7.size(); i++)
      {
         if (i > 0)
         {
            errorType += ", ";
         }
         errorType += stepList7.get(i);
      }
      errorType += String.format(" (expected %.1f)", 1.0f);
      if (!failedList7.isEmpty())
      {
         addError(errorType, failedList7, ErrorCategory.GROUND_VS_AERIAL,
                 failedList7.size() < picList.size());
      }

      errorType = "found 7 exposure bracket size (expected 5)";
      if (!failedNikonList7.isEmpty())
      {
         addError(errorType, failedNikonList7, ErrorCategory.GROUND_VS_AERIAL,
                 failedNikonList7.size() < picList.size());
      }

      /* verify videos are 60fps and have a resolution of 1080p */
      if (tagger.isOnsiteMode())
      {
         failedList.clear();
         
         //init value will be overwritten on first fail found
         int unexpectedRate = 0;

         for (Picture pic : picList)
         {
            //filter out any non video media
            if (!ImageFileUtils.isVideo(pic.getFile()))
            {
               continue;
            }

            float rate = ExifUtils.getVideoFrameRate(pic.getTags());
            // 55 to 65 fps passes, since only a difference greater than 5 fails. 29.97 fails and
            // is shown as 30. The message shows only the rate of the last failing video.
            if (Math.abs(rate - 60.0f) > 5.0f)
            {
               failedList.add(pic);
               unexpectedRate = Math.round(rate);
            }
         }

         if (!failedList.isEmpty())
         {
            errorType = "video frame rate is " + unexpectedRate 
                     + " (expected " + 60 + ")";
            
            addError(errorType, failedList, ErrorCategory.GROUND_VS_AERIAL,
               failedList.size() < picList.size());
         }
         
         //verify video resolution is 1080p
         failedList.clear();

         //init value will be overwritten on first fail found
         int unexpectedResolution = 0;

         for (Picture pic : picList)
         {
            //filter out any non video media
            if (!ImageFileUtils.isVideo(pic.getFile()))
            {
               continue;
            }

            //ex: 1920 x 1080 will be high=1920, low=1080 but the resolution is the 1080
            int resolution = Math.min(ExifUtils.getImageWidth(pic.getTags()),
                    ExifUtils.getImageHeight(pic.getTags()));
            // 980 to 1180 passes. 720 and 2160 fail. As with frame rate, only the last failing
            // value is shown.
            if (Math.abs(resolution - 1080) > 100)
            {
               failedList.add(pic);
               unexpectedResolution = resolution;
            }
         }

         if (!failedList.isEmpty())
         {
            errorType = "video resolution is " + unexpectedResolution 
                     + "p (expected " + 1080 + "p)";
            
            addError(errorType, failedList, ErrorCategory.GROUND_VS_AERIAL,
               failedList.size() < picList.size());
         }
         
         /************* video compression should be H.264  ********************/
         failedList.clear();
         
         //init value will be overwritten on first fail found
         String unexpected = "";

         for (Picture pic : picList)
         {
            //only tagged ground videos
            if (!ImageFileUtils.isVideo(pic.getFile())
                    || !UserTagProperties.hasAnyProperty(pic.getTags())
                    || UserTagProperties.isAerial(pic.getTags()))
            {
               continue;
            }

            String compression = ExifUtils.getCompressorName(pic.getTags());
            // a missing compressor name is not flagged. Only tagged ground videos are checked, and
            // the error goes to the ground section only.
            if (!TextUtils.isEmpty(compression) 
                 && !compression.equalsIgnoreCase("H.264"))
            {
               failedList.add(pic);
               
               unexpected = compression;
            }
         }

         if (!failedList.isEmpty())
         {
            errorType = "video compression is " + unexpected 
                     + " (expected " + "H.264" + ")";
            addError(errorType, failedList, ErrorCategory.GROUND,
                     failedList.size() < picList.size());
         }
         
         /************* video type should be MOV  ********************/
         failedList.clear();
         
         //init value will be overwritten on first fail found
         unexpected = "";

         for (Picture pic : picList)
         {
            //only tagged ground videos
            if (!ImageFileUtils.isVideo(pic.getFile())
                    || !UserTagProperties.hasAnyProperty(pic.getTags())
                    || UserTagProperties.isAerial(pic.getTags()))
            {
               continue;
            }

            String type = TextUtils.getExtension(pic.getFile());
            // for example, "mp4" fails. The match ignores case, and only the last failing
            // extension is named.
            if (!TextUtils.isEmpty(type)
                 && !type.equalsIgnoreCase("MOV")) 
            {
               failedList.add(pic);
               
               unexpected = type;
            }
         }
         
         if (!failedList.isEmpty())
         {
            errorType = "video type is " + unexpected 
                     + " (expected " + "MOV" + ")";
            addError(errorType, failedList, ErrorCategory.GROUND,
                     failedList.size() < picList.size());
         }
      }

      //check for over or under exposure of each image if in OnSite mode
      if (tagger.isOnsiteMode())
      {
         List<Picture> failedUnderExposureList = new ArrayList<>();//for underexposures
         failedList.clear();//for overexposures

         for (Picture pic : picList)
         {
            //ignore videos
            if (ImageFileUtils.isVideo(pic.getFile()))
            {
               continue;
            }

            //find the darkest and the brightest exposure of the bracket
            double minBrightness = pic.getMeanLuminance();
            // the picture itself seeds both extremes. Strict comparisons keep the first exposure
            // found on equal brightness.
            double maxBrightness = pic.getMeanLuminance();
            Picture darkestPic = pic;
            Picture brightestPic = pic;

            for (Picture pic2 : tagger.getBracket(pic))
            {
               double brightness = pic2.getMeanLuminance();
               if (brightness < minBrightness)
               {
                  minBrightness = brightness;
                  darkestPic = pic2;
               }
               if (brightness > maxBrightness)
               {
                  maxBrightness = brightness;
                  brightestPic = pic2;
               }
            }

            // highlights are judged on the darkest exposure and shadows on the brightest, so a
            // single good exposure at each end is enough for the bracket to pass.
            if (darkestPic.getHighLuminance() > 0.01f)
            {
               failedList.add(pic);
            }
            if (brightestPic.getLowLuminance() > 0.01f)
            {
               failedUnderExposureList.add(pic);
            }
         }

         if (!failedList.isEmpty())
         {
            addError("over-exposures", failedList, ErrorCategory.GROUND_VS_AERIAL,
                    failedList.size() < picList.size());
         }

         if (!failedUnderExposureList.isEmpty())
         {
            addErrorWithTooltip("under-exposures", failedUnderExposureList, ErrorCategory.GROUND_VS_AERIAL,
                    failedUnderExposureList.size() < picList.size(), "<html>Check your brightest exposure to make sure it's bright enough. <br>"
                    + "If so, you do not need to reshoot those images.</html>");
         }
      }

      /*find missing pano images */
      for (int i = 0; i < picList.size(); i++)
      {
         Picture pic = picList.get(i);

         //we are looking at a pano
         if (!ImageFileUtils.isVideo(pic.getFile()))
         {
            int numberPhotos = UserTagProperties.getNumberPhotos(pic.getTags());
            // panos are found only by position. A picture starts a pano when numberPhotos > 1, and
            // the following pictures in picList that carry the same numberPhotos belong to it, up
            // to that count. For example, with numberPhotos 3, if only one following picture
            // shares the value, the report is "incomplete pano of 2 photos (expected 3 photos)".
            // Six consecutive pictures tagged 3 are read as two complete panos.
            if (numberPhotos > 1)
            {
               failedList.clear();
               failedList.add(picList.get(i));
               int j;
               for (j = 1; j < numberPhotos; j++)
               {
                  //don't overrun the array
                  if (i + j >= picList.size())
                  {
                     break;
                  }
                  pic = picList.get(i + j);
                  if (numberPhotos == UserTagProperties.getNumberPhotos(pic.getTags()))
                  {
                     failedList.add(pic);
                  }
                  else
                  {
                     //this next one isn't part of the pano
                     break;
                  }
               }

               //check pic count for pano
               if (j < numberPhotos)
               {
                  if (!failedList.isEmpty())
                  {
                     errorType = String.format(
                             "incomplete pano of %d photos (expected %d photos)",
                             j, numberPhotos);
                     addError(errorType, failedList, ErrorCategory.GROUND_VS_AERIAL, true);
                  }
               }

               // this skips past the run just examined, so each pano is checked once. When the run
               // was cut short, the next picture with a different count starts fresh.
               i += j - 1;//due to the for loop will add 1 back
            }
         }
      }

      /* find pano issues */
      for (int i = 0; i < picList.size(); i++)
      {
         Picture pic = picList.get(i);

         //we are looking at a pano
         if (!ImageFileUtils.isVideo(pic.getFile()))
         {
            int numberPhotos = UserTagProperties.getNumberPhotos(pic.getTags());
            if (numberPhotos > 1)
            {
               failedList.clear();
               failedList.add(picList.get(i));
               // every picture in the run is compared against the first picture of the pano, not
               // against its neighbour, for both the tag values and the lens name. These errors
               // are always itemized.
               boolean hasConflictingTags = false;
               boolean hasConflictingLens = false;
               int j;
               for (j = 1; j < numberPhotos; j++)
               {
                  //don't overrun the array
                  if (i + j >= picList.size())
                  {
                     break;
                  }
                  pic = picList.get(i + j);
                  if (numberPhotos == UserTagProperties.getNumberPhotos(pic.getTags()))
                  {
                     failedList.add(pic);
                     if (!hasSameTags(picList.get(i), pic))
                     {
                        hasConflictingTags = true;
                     }
                     //also make sure the lenses are same here
                     if (!ExifUtils.getLensName(picList.get(i).getTags()).equals(ExifUtils.getLensName(pic.getTags())))
                     {
                        hasConflictingLens = true;
                     }
                  }
                  else
                  {
                     //this next one isn't part of the pano
                     break;
                  }
               }

               //check errors for pano
               if (hasConflictingTags)
               {
                  if (!failedList.isEmpty())
                  {
                     addError("conflicting tags for images of same pano", failedList, ErrorCategory.GROUND_VS_AERIAL, true);
                  }
               }
               
               if (hasConflictingLens)
               {
                  if (!failedList.isEmpty())
                  {
                     addError("multiple lenses used for pano", failedList, ErrorCategory.GROUND_VS_AERIAL, true);
                  }
               }

               i += j - 1;//we subtract 1 because when we loop the i++ will add 1 back
            }
         }
      }

      //check for still shot with a fisheye lens
      failedList.clear();
      for (Picture pic : picList)
      {
         if (UserTagProperties.hasAnyProperty(pic.getTags())
                 && !UserTagProperties.isAerial(pic.getTags())
                 && !ImageFileUtils.isVideo(pic.getFile()))
         {
            if (UserTagProperties.isStill(pic.getTags())
                    && ExifUtils.isFisheye(pic.getTags()))
            {
               failedList.add(pic);
            }
         }
      }
      
      if (!failedList.isEmpty())
      {
         addError("still shot with fisheye lens", failedList,
                 ErrorCategory.GROUND_VS_AERIAL,
                 failedList.size() < picList.size());
      }

      //check for inconsistent image size
      failedList.clear();
      for (Picture pic : picList)
      {
         if (ImageFileUtils.isVideo(pic.getFile()))
         {
            continue;
         }
         
         // zero sizes are ignored, and the first valid size in the bracket is the reference. The
         // picture being iterated is flagged, not the mismatched exposure.
         Integer refWidth = null;
         Integer refHeight = null;
         for (Picture pic2 : tagger.getBracket(pic))
         {
            int width = ExifUtils.getImageWidth(pic2.getTags());
            int height = ExifUtils.getImageHeight(pic2.getTags());
            //skip if image size failed to be derived
            if (width == 0 || height == 0)
            {
               continue;
            }

            //set the reference size the first time
            if (refWidth == null || refHeight == null)
            {
               refWidth = width;
               refHeight = height;
            }
            else if (width != refWidth || height != refHeight)
            {
               //doesn't match, add to failedList and move on
               failedList.add(pic);
               break;
            }
         }
      }
      if (!failedList.isEmpty())
      {
         addError("inconsistent image size across bracket", failedList,
                 ErrorCategory.GROUND_VS_AERIAL,
                 failedList.size() < picList.size());
      }
      
      //check the number of exposures per bracket, grouped by camera model
      
      boolean[] haveChecked = new boolean[picList.size()];
      // bracket sizes are compared only among pictures from the same camera model. Pictures of one
      // model form a single group, built from the first unchecked picture of that model.
      // haveChecked keeps a picture from joining a second group.
      Arrays.fill(haveChecked, false);//initialize to false, no pic has been checked yet
      
      for (int i = 0; i < picList.size(); i++)
      {
         if (haveChecked[i])
         {
            continue;//skip if this pic already checked, avoids double counting numberMap values
         }
         
         Picture pic = picList.get(i);
         //ignore videos
         if (ImageFileUtils.isVideo(pic.getFile()))
         {
            continue;
         }
         
         // getModel must return non-null here, since it is the target of equals() for every other
         // picture.
         String cameraModel = ExifUtils.getModel(pic.getTags());
         haveChecked[i] = true;//mark first pic checked
         
         Map<Integer, List<Picture>> numberMap = new HashMap<>();
         List<Picture> firstCountList = new ArrayList<>();
         firstCountList.add(pic);
         numberMap.put(pic.getGroup().length, firstCountList);
         
         //loop over remaining pics, get number of images that have not been checked
         for (int j = i + 1; j < picList.size(); j++)
         {
            if (haveChecked[j])
            {
               continue;//skip if this pic already checked, avoids double counting numberMap values
            }
            
            Picture pic2 = picList.get(j);
            //ignore videos and different camera models
            if (ImageFileUtils.isVideo(pic2.getFile())
                  || !cameraModel.equals(ExifUtils.getModel(pic2.getTags())))
            {
               continue;
            }

            if (numberMap.containsKey(pic2.getGroup().length))
            {
               //add pic into the existing list
               numberMap.get(pic2.getGroup().length).add(pic2);
            }
            else
            {
               //adding new list and add picture to that key
               List<Picture> newCountList = new ArrayList<>();
               newCountList.add(pic2);
               numberMap.put(pic2.getGroup().length, newCountList);
            }
            haveChecked[j] = true;//mark this pic as checked
         }
         
         //find the most frequent odd bracket size of at least 3
         int mostFrequentOddNumber = 0;
         int frequency = 0;
         
         for (int exposureCount : numberMap.keySet())
         {
            // the expected size is the odd count of at least 3 that occurs most often. On a tie
            // the strict > keeps the one met first in HashMap order, which is not fixed. Example:
            // 10 pictures of 5 exposures, 2 of 3 and 1 of 1 make 5 expected, and the 3 and 1
            // groups are reported.
            if (numberMap.get(exposureCount).size() > frequency
                && exposureCount % 2 == 1 && exposureCount >= 3)
            {
               frequency = numberMap.get(exposureCount).size();
               mostFrequentOddNumber = exposureCount;
            }
         }
         
         //build error string for each numberMap value that is not the most frequent bracket
         for (int exposureCount : numberMap.keySet())
         {
            String errorMessage;
            if (exposureCount == mostFrequentOddNumber)
            {
               continue;//skip over any exposures that match, not an error
            }

            if (exposureCount == 1)
            {
               errorMessage = String.format("found single exposure", exposureCount);
            }
            else
            {
               errorMessage = String.format("found %d-exposure bracket", exposureCount);
            }

            // when no odd size of 3 or more exists, sizes below 3 and even sizes are still
            // reported with a general hint. An odd size of 3 or more is only ever reported against
            // a more frequent odd size.
            if (mostFrequentOddNumber > 0)
            {
               //only add the expected bracket part if a value was found
               errorMessage += String.format(" (expected %d-exposure bracket)", mostFrequentOddNumber);
            }
            else if (exposureCount < 3)
            {
               errorMessage += String.format(" (expected at least 3 exposures)");
            }
            else if (exposureCount % 2 == 0)
            {
               errorMessage += String.format(" (expected odd number of exposures)");
            }
            else
            {
               continue;//odd bracket of 3 or more is not reported
            }

            if (!numberMap.get(exposureCount).isEmpty())
            {
               addError(errorMessage, numberMap.get(exposureCount),
                       ErrorCategory.GROUND_VS_AERIAL, numberMap.get(exposureCount).size() < picList.size());

            }
         }
      }
      
      //check for time of day, some images could be in violation of what was reported
      String expectedTimeOfDay = sessionProperties.getProperty("photoShootTimeOfDay");
      // an empty or missing photoShootTimeOfDay skips this check. isTwilightShoot is still set,
      // because the duplicate check below uses it.
      isTwilightShoot = "Twilight".equals(expectedTimeOfDay);

      if (!TextUtils.isEmpty(expectedTimeOfDay))
      {
         String foundTimeOfDay = "";
         failedList.clear();
         for (Picture pic : picList)
         {
            if (!UserTagProperties.hasAnyProperty(pic.getTags()))
            {
               continue;//skip over untagged pictures
            }

            String timeOfDay = UserTagProperties.getTagValue(pic.getTags(), "timeOfDay");
            if (!expectedTimeOfDay.equals(timeOfDay))
            {
               // only the last mismatching value appears in the message.
               foundTimeOfDay = timeOfDay;
               failedList.add(pic);
            }
         }

         if (!failedList.isEmpty())
         {
            errorType = "found " + foundTimeOfDay + " (expected " + expectedTimeOfDay + ")";
            addError(errorType, failedList, ErrorCategory.GROUND_VS_AERIAL,
                    failedList.size() < picList.size());
         }
      }
      
      
      
      /* check that there are equal or more landscape stills for each space
      /*  only in on-site mode and if photo naming is by space
      /* ---------------------------------------------------------------- */
      if (tagger.isOnsiteMode() && sessionProperties.getProperty("imageNaming").equals("By Space"))
      {
         // imageNaming must be present, since equals() is called on it. Only important, tagged
         // stills are counted. Equal portrait and landscape counts pass. For example, 3 portrait
         // and 2 landscape give "3 Stills of Kitchen in portrait orientation but only 2 in
         // landscape orientation".
         String key;
         Map<String, Integer> portraitMap = new HashMap<>();
         Map<String, Integer> landscapeMap = new HashMap<>();
         
         for (Picture pic : importantPicList)
         {
            if (ImageFileUtils.isVideo(pic.getFile())
                 || !UserTagProperties.hasAnyProperty(pic.getTags())
                 || !UserTagProperties.isStill(pic.getTags()))
            {
               continue;
            }
            
            key = pic.getUserTag("space");
            if (ExifUtils.isRotated90(pic.getTags()))
            {
               if (portraitMap.containsKey(key))
               {
                  portraitMap.put(key, portraitMap.get(key) + 1);
               }
               else
               {
                  portraitMap.put(key, 1);
               }
            }
            else 
            {
               if (landscapeMap.containsKey(key))
               {
                  landscapeMap.put(key, landscapeMap.get(key) + 1);
               }
               else
               {
                  landscapeMap.put(key, 1);
               }
            }
         }
         
         //compare values between portrait and landscape maps
         for (String space : portraitMap.keySet())
         {
            if (!landscapeMap.containsKey(space))
            {
               landscapeMap.put(space, 0);
            }

            //check if more portraits than landscapes, if so, add error
            if (portraitMap.get(space) > landscapeMap.get(space))
            {
               failedList.clear();
               for (Picture pic : importantPicList)
               {
                  if (UserTagProperties.hasAnyProperty(pic.getTags())
                          && UserTagProperties.isStill(pic.getTags())
                          && ExifUtils.isRotated90(pic.getTags())
                          && space.equals(pic.getUserTag("space")))
                  {
                     failedList.add(pic);
                  }
               }

               if (!failedList.isEmpty())
               {
                  //report error for this space
                  errorType = String.format("%d Stills of %s in portrait orientation "
                          + "but only %d in landscape orientation",
                          portraitMap.get(space), space, landscapeMap.get(space));

                  addError(errorType, failedList, ErrorCategory.GROUND_VS_AERIAL,
                          failedList.size() < importantPicList.size());
               }
            }
         }
      }//skip if not in onsite mode or if not naming by space

      /* calculate uploads per category and update properties file
      /*  if there are less than the requested space/quantity then add error */
      if (tagger.isOnsiteMode())
      {
         // each pano counts once. Portrait stills and aerial stills are kept out of numStills.
         // Views are a subset of exteriors. Any tagged non-video that is not a still counts as a
         // pano.
         int numStills = 0;
         int numInteriors = 0;
         int numExteriors = 0;
         int numViews = 0;
         int numPanos = 0;
         int numPortraitStills = 0;
         int numAerialImages = 0;
         int numAerialVideos = 0;
         int numWalkthroughVideos = 0;

         //calculate uploads for each category
         for (int i = 0; i < importantPicList.size(); i++)
         {
            Picture pic = importantPicList.get(i);
            if (!UserTagProperties.hasAnyProperty(pic.getTags()))
            {
               continue;
            }
            if (ImageFileUtils.isVideo(pic.getFile()))
            {
               if (UserTagProperties.isAerial(pic.getTags()))
               {
                  numAerialVideos++;
               }
               else
               {
                  numWalkthroughVideos++;
               }
            }
            else if (UserTagProperties.isStill(pic.getTags()))
            {
               if (UserTagProperties.isAerial(pic.getTags()))
               {
                  numAerialImages++;
               }
               else if (ExifUtils.isRotated90(pic.getTags()))
               {
                  numPortraitStills++;
               }
               else
               {
                  numStills++;

                  if (UserTagProperties.isInterior(pic.getTags()))
                  {
                     numInteriors++;
                  }
                  else
                  {
                     numExteriors++;

                     if (pic.getUserTag("space").equals("Views"))
                     {
                        numViews++;
                     }
                  }
               }
            }
            else
            {
               numPanos++;
            }

            //skip the remaining pics of this pano
            int numPhotos = UserTagProperties.getNumberPhotos(pic.getTags());
            // this advances i over the remaining frames of a pano so it is counted once. The i--
            // undoes the ++i when the next picture has a different count, because the outer loop's
            // i++ would otherwise skip it. It uses the same adjacency rule as the pano checks, but
            // on importantPicList.
            for (int j = 1; j < numPhotos; j++)
            {
               //don't overrun the end of the list
               if (++i >= importantPicList.size())
               {
                  break;
               }
               pic = importantPicList.get(i);
               if (numPhotos == UserTagProperties.getNumberPhotos(pic.getTags()))
               {
                  //it is the next pic in this pano
                  continue;
               }
               //this next pic isn't part of the pano, back out of the loop and position index back 1
               i--;
               break;
            }
         }

         //save these for later use
         sessionProperties.setProperty("numStillsUploaded", Integer.toString(numStills));
         sessionProperties.setProperty("numInteriorsUploaded", Integer.toString(numInteriors));
         sessionProperties.setProperty("numExteriorsUploaded", Integer.toString(numExteriors));
         sessionProperties.setProperty("numViewsUploaded", Integer.toString(numViews));
         sessionProperties.setProperty("numPanosUploaded", Integer.toString(numPanos));
         sessionProperties.setProperty("numPortraitStillsUploaded", Integer.toString(numPortraitStills));
         sessionProperties.setProperty("numAerialImagesUploaded", Integer.toString(numAerialImages));
         sessionProperties.setProperty("numAerialVideosUploaded", Integer.toString(numAerialVideos));
         sessionProperties.setProperty("numWalkthroughVideosUploaded", Integer.toString(numWalkthroughVideos));

         // a missing or unparseable ordered count becomes 0.
         int numberOrderedStills = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedStills"));

         int numberOrderedInteriors = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedInteriorStills"));

         int numberOrderedExteriors = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedExteriorStills"));

         int numberOrderedViews = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedViewStills"));

         int numberOrderedSubdivision = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedSubdivision"));

         int numberOrderedPanos = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedPanos"));

         int numberOrderedAerialImages = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedAerialImages"));

         int numberOrderedAerialVideos = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedVideos"));

         int numberOrderedWalkthroughVideos = parseIntOrZero(
                 sessionProperties.getProperty("numberOrderedWalkthroughVideos"));

         boolean strictMinStills = Boolean.parseBoolean(
                 sessionProperties.getProperty("strictMinStills"));
         
         boolean hasMutatedWalkthroughVideo = false;
         CalendarOrder calendarOrder = CalendarOrder.parse(
              sessionProperties.getProperty("calendarOrder"));
         if (calendarOrder != null)
         {
            hasMutatedWalkthroughVideo = calendarOrder.hasMutatedWalkthroughVideo;
         }
         
         UploadLimits.ValidationResult uploadCountResult
                 = UploadLimits.validateCounts(
                         strictMinStills,
                         numberOrderedStills, numStills,
                         numberOrderedInteriors, numInteriors,
                         numberOrderedExteriors, numExteriors,
                         numberOrderedViews, numViews,
                         numberOrderedPanos, numPanos,
                         numberOrderedSubdivision, 0,
                         numberOrderedAerialImages, numAerialImages,
                         numberOrderedAerialVideos, numAerialVideos,
                         numberOrderedWalkthroughVideos,
                         numWalkthroughVideos,
                         hasMutatedWalkthroughVideo);
         
         //if a walkthrough video was ordered then check that we have at least 
         //  3 walking clips total and max of 10
         //  and min of 6 spaces clips and max of 140
         //will be skipped if hasMutatedWalkthroughVideo is true
         if (numberOrderedWalkthroughVideos > 0 && !hasMutatedWalkthroughVideo)
         {
            // these limits are added to the same result before the loop below, so they reach the
            // report and the flags. "walking" is matched as a prefix, ignoring case. The limits
            // are 3 to 10 walking clips and 6 to 140 spaces clips.
            int numWalkingVideos = 0;
            int numSpacesVideos = 0;
            
            for (Picture pic : importantPicList)
            {
               //only tagged ground videos
               if (!ImageFileUtils.isVideo(pic.getFile())
                       || !UserTagProperties.hasAnyProperty(pic.getTags())
                       || UserTagProperties.isAerial(pic.getTags()))
               {
                  continue;
               }
               
               //walking categories start with the value "Walking"
               String space = pic.getUserTag("space").toLowerCase();
               if (space.startsWith("walking"))
               {
                  numWalkingVideos++;
               }
               else
               {
                  numSpacesVideos++;
               }
            }
            
            //check min and max for walking and spaces clips
            if (numWalkingVideos < 3)
            {
               uploadCountResult.errors.add(String.format(
                     "%d Walking Clips total (expected min. %d)",
                     numWalkingVideos, 3));
               uploadCountResult.hasTooFewVideos = true;
            }
            if (numWalkingVideos > 10)
            {
               uploadCountResult.errors.add(String.format(
                     "%d Walking Clips total (expected max. %d)",
                     numWalkingVideos, 10));
               uploadCountResult.hasMaxExceededErrors = true;
            }
            if (numSpacesVideos < 6)
            {
               uploadCountResult.errors.add(String.format(
                     "%d Spaces Clips total (expected min. %d)",
                     numSpacesVideos, 6));
               uploadCountResult.hasTooFewVideos = true;
            }
            if (numSpacesVideos > 140)
            {
               uploadCountResult.errors.add(String.format(
                     "%d Spaces Clips total (expected max. %d)",
                     numSpacesVideos, 140));
               uploadCountResult.hasMaxExceededErrors = true;
            }
         }//end if ordered walkthrough videos and have not mutated package
         
         //convert count errors into error check items
         for (String uploadCountError : uploadCountResult.errors)
         {
            //check if aerial, if yes then report to aerial only
            if (uploadCountError.toLowerCase().contains("aerial"))
            {
               // errors whose text contains "aerial", in any case, go to the aerial section. All
               // others go to the ground section.
               addError(uploadCountError, null, ErrorCategory.AERIAL, false);
            }
            else
            {
               addError(uploadCountError, null, ErrorCategory.GROUND, false);
            }
         }

         //set user session properties with the boolean info
         sessionProperties.setProperty("exceedsMaxUploadRange",
                 Boolean.toString(uploadCountResult.hasMaxExceededErrors));

         // these flags are written on every onsite run, so a later passing run clears them.
         sessionProperties.setProperty("hasTooFewImages",
                 Boolean.toString(uploadCountResult.hasTooFewImages));

         sessionProperties.setProperty("hasTooFewVideos",
                 Boolean.toString(uploadCountResult.hasTooFewVideos));

         //check for excessive additionals and or requested counts
         int numAdditionalStills = 0;
         int numRequestedStills = 0;

         // this loop uses picList, not importantPicList, because in onsite mode importantPicList
         // has already dropped every "Additional" picture and could never count them.
         for (Picture pic : picList)
         {
            int numPhotos = UserTagProperties.getNumberPhotos(pic.getTags());
            if (!UserTagProperties.hasAnyProperty(pic.getTags()))
            {
               continue;//skip over untagged pictures
            }
            if (ImageFileUtils.isVideo(pic.getFile()) || numPhotos > 1)
            {
               continue;//skip over videos and panos
            }

            String importance = UserTagProperties.getTagValue(pic.getTags(), "importance");
            if (importance.equals("Additional"))
            {
               numAdditionalStills++;
            }
            else if (importance.equals("Requested"))
            {
               numRequestedStills++;
            }
         }

         // ordered panos and videos are not part of this total.
         int numTotalOrdered = numberOrderedStills + numberOrderedInteriors
                 + numberOrderedExteriors + numberOrderedViews
                 + numberOrderedSubdivision + numberOrderedAerialImages;

         //check if num additionals > 75% of total ordered
         boolean hasExcessiveAdditionals = numAdditionalStills > 0.75 * numTotalOrdered;
         sessionProperties.setProperty("hasExcessiveAdditionals",
                 Boolean.toString(hasExcessiveAdditionals));

         //check if excessive numRequested compared to num ordered images
         boolean hasExcessiveRequested = numRequestedStills > numTotalOrdered;
         sessionProperties.setProperty("hasExcessiveRequested",
                 Boolean.toString(hasExcessiveRequested));

         //check for unrequested Detail images
         int numDetails = 0;
         int numRequestedDetails = 0;
         failedList.clear();

         for (Picture pic : importantPicList)
         {
            int numPhotos = UserTagProperties.getNumberPhotos(pic.getTags());
            if (!UserTagProperties.hasAnyProperty(pic.getTags()))
            {
               continue;//skip over untagged pictures
            }
            if (ImageFileUtils.isVideo(pic.getFile()) || numPhotos > 1)
            {
               continue;//skip over videos and panos
            }

            String space = pic.getUserTag("space");
            String importance = pic.getUserTag("importance");
            // in onsite mode, "Additional" pictures are already excluded, so tagging a detail as
            // Additional removes it from this count. This is what the tooltip advises. "Requested"
            // details are never flagged.
            if (isDetailSpace(space))
            {
               numDetails++;

               if (importance.equals("Requested"))
               {
                  numRequestedDetails++;
               }
               else
               {
                  failedList.add(pic);
               }
            }
         }

         boolean hasUnrequestedDetails = numDetails > numRequestedDetails;
         if (hasUnrequestedDetails)
         {
            addErrorWithTooltip(String.format(
                    "%d Stills of Detail (expected max. %d)", numDetails, numRequestedDetails),
                    failedList, ErrorCategory.GENERAL,
                    failedList.size() < importantPicList.size(),
                    "<html>Detail images are not accepted unless Requested by the client.<br>"
                    + "If the client requested this image, change the Importance Field to Requested.<br>"
                    + "Otherwise change the Importance field to Additional.</html>");
         }
         //save result to property file
         sessionProperties.setProperty("hasUnrequestedDetails", Boolean.toString(hasUnrequestedDetails));

         /* if multifamily property, make sure a custom unit name is applied */
         if (sessionProperties.getProperty("propertyType").equals("Multifamily"))
         {
            // the first untagged picture ends the search without an error, because untagged
            // pictures are reported separately. The first ground still with a unit other than
            // empty, "N/A" or "Guest House" satisfies the check.
            boolean hasCustomUnit = false;
            boolean hasUntagged = false;

            for (Picture pic : importantPicList)
            {
               if (!UserTagProperties.hasAnyProperty(pic.getTags()))
               {
                  //we have found an untagged pic, this is reported elsewhere
                  hasUntagged = true;
                  break;
               }
               
               if (ImageFileUtils.isVideo(pic.getFile())
                   || UserTagProperties.isAerial(pic.getTags()))
               {
                  continue;
               }

               String unit = pic.getUserTag("unit");
               if (!TextUtils.isEmpty(unit)
                   && !unit.equals("N/A") && !unit.equals("Guest House"))
               {
                  hasCustomUnit = true;
                  break;//we have a custom unit, it's all good
               }
            }

            if (!hasUntagged && !hasCustomUnit)
            {
               //no custom unit found, report the error and display to the photographer
               addErrorWithTooltip("0 images tagged with a custom Unit name", null,
                       ErrorCategory.GENERAL, false,
                       "<html>The images of an individual unit must have a Unit name applied. <br>"
                       + "You need to modify the Unit field by typing in the unit name or number <br>"
                       + "for each of the images of that unit (apartment), e.g. Unit 306. <br>"
                       + "N/A or Guest House are not acceptable options in the Unit field.</html>");

               // the pop-up appears once per session. The error line is added on every run.
               boolean hasDisplayed = Boolean.valueOf(sessionProperties.getProperty("hasDisplayedUnitWarning"));
               if (!hasDisplayed)
               {
                  String message = "If you captured one or more individual units,"
                          + "\nthe images for that unit need to have a Unit name."
                          + "\nPlease add custom text to the Unit field to specify"
                          + "\nthe unit name or number.";
                  TextUtils.showMessageDialog(tagger, message, "Missing Custom Unit",
                          JOptionPane.WARNING_MESSAGE);

                  //mark done so not displays more than once
                  sessionProperties.setProperty("hasDisplayedUnitWarning", "true");
               }
            }
         }
         
         /* if aerial videos are ordered then check if the required tags 
         /*  have been applied
         /* ------------------------------------------------------------------------------------- */
         
         if (numberOrderedAerialVideos > 0)
         {
            // the package is chosen by a word match on clientName.
            TaggerConstants.PackageType coverageType;
            if (isTieredPackageClient())
            {
               coverageType = TaggerConstants.PackageType.LENNAR_AERIAL_VIDEOS;
            }
            else
            {
               coverageType = TaggerConstants.PackageType.AERIAL_VIDEOS;
            }
            
            List<TagRequirement> spaceCoverageList
                = SpaceCategories.requirementsFor(coverageType);
               
            for (TagRequirement coverage : spaceCoverageList)
            {
               int numFound = 0;
               
               for (Picture pic : importantPicList)
               {
                  //only tagged aerial videos
                  if (!ImageFileUtils.isVideo(pic.getFile())
                      || !UserTagProperties.hasAnyProperty(pic.getTags())
                      || !UserTagProperties.isAerial(pic.getTags()))
                  {
                     continue;
                  }

                  // a clip counts at most once for each requirement, even if it matches several
                  // choices. There is no upper limit for clips.
                  for (String requirement : coverage.requirements)
                  {
                     if (pic.getUserTag(coverage.tag).equals(requirement))
                     {
                        numFound++;
                        break;//don't "find" images multiple times
                     }
                  }
               }//end for each important pic
               
               //create requirements list, e.g. Dining or Kitchen
               String rule = "";
               for (String requirement : coverage.requirements)
               {
                  if (!TextUtils.isEmpty(rule))
                  {
                     rule += " or ";
                  }

                  rule += requirement;
               }
               
               //if too few videos found then add error to list (no max here)
               //  these will be for the Aerial section ONLY
               if (numFound < coverage.minCount)
               {
                  addError(String.format(
                         "%d Clips of %s (expected min. %d)", numFound, rule,
                          coverage.minCount), null, ErrorCategory.AERIAL, false);
               }
               
            }//end for each coverage requirement
         }//end is ordered aerial videos
         
         /* if walkthrough videos are ordered then check if the required tags 
         /*  have been applied
         /* ------------------------------------------------------------------------------------- */
         
         if (numberOrderedWalkthroughVideos > 0 && !hasMutatedWalkthroughVideo)
         {
            TaggerConstants.PackageType coverageType;
            if (Boolean.parseBoolean(sessionProperties.getProperty("hasWalkthroughVideoOutdoors")))
            {
               coverageType = TaggerConstants.PackageType.WALKTHROUGH_VIDEOS_WITH_OUTDOORS;
            }
            else
            {
               coverageType = TaggerConstants.PackageType.WALKTHROUGH_VIDEOS;
            }
            
            List<TagRequirement> spaceCoverageList
                = SpaceCategories.requirementsFor(coverageType);
            
            //add additional coverage requirements for the floor transitions
            int numFloors = parseIntOrZero(
                 sessionProperties.getProperty("numberFloors"));
            
            // for example, 3 floors add a need for 2 Stairway clips and 3 Walking clips. 100000
            // works as "no maximum". requirementsFor must return a list that accepts add().
            if (numFloors >= 2)
            {
               //1 Stairway video needed for each transition between 2 floors
               List<String> choiceList = new ArrayList<>();
               choiceList.add("Stairway");
               spaceCoverageList.add(new TagRequirement("space", choiceList, numFloors - 1, 100000));
               
               //1 Walking or Walking Interior Front Entry needed for each floor
               choiceList = new ArrayList<>();
               choiceList.add("Walking");
               choiceList.add("Walking Interior Front Entry");
               spaceCoverageList.add(new TagRequirement("space", choiceList, numFloors, 100000));
            }
               
            //check for required coverage of the clip tags
            for (TagRequirement coverage : spaceCoverageList)
            {
               int numFound = 0;
               
               for (Picture pic : importantPicList)
               {
                  //only tagged ground videos
                  if (!ImageFileUtils.isVideo(pic.getFile())
                      || !UserTagProperties.hasAnyProperty(pic.getTags())
                      || UserTagProperties.isAerial(pic.getTags()))
                  {
                     continue;
                  }

                  for (String requirement : coverage.requirements)
                  {
                     if (pic.getUserTag(coverage.tag).equals(requirement))
                     {
                        numFound++;
                        break;//don't "find" images multiple times
                     }
                  }
               }//end for each important pic
               
               //create requirements list, e.g. Dining or Kitchen
               String rule = "";
               for (String requirement : coverage.requirements)
               {
                  if (!TextUtils.isEmpty(rule))
                  {
                     rule += " or ";
                  }

                  rule += requirement;
               }
               
               //if too few videos found then add error to list (no max here)
               //  these will be for the Ground section ONLY
               if (numFound < coverage.minCount)
               {
                  addError(String.format(
                         "%d Clips of %s (expected min. %d)", numFound, rule,
                          coverage.minCount), null, ErrorCategory.GROUND, false);
               }
               
            }//end for each coverage requirement
         }//end is ordered walkthrough videos and have not mutated package
         
         /* --------------------------------------------------------------------------- */
         /* check the still coverage of each space for ground shoots of
         /*  residential properties named by space
         /* --------------------------------------------------------------------------- */
         
         //check if we have any ground images
         boolean hasGroundImages = false;
         // untagged pictures count here, so any ground image enables the coverage check.
         for (Picture pic : picList)
         {
            if (!ImageFileUtils.isVideo(pic.getFile())
               && !UserTagProperties.isAerial(pic.getTags()))
            {
               hasGroundImages = true;
               break;
            }
         }
         
         if (sessionProperties.getProperty("imageNaming").equals("By Space")
             && sessionProperties.getProperty("propertyType").equals("Residential")
             && hasGroundImages)
         {
            //has an ordered interior if ordered interior stills or any stills
            boolean hasOrderedInteriors = (numberOrderedInteriors > 0
               || numberOrderedStills > 0);

            //has an ordered exterior if ordered exterior stills or any stills
            boolean hasOrderedExteriors = (numberOrderedExteriors > 0
               || numberOrderedStills > 0);

            // for example, 20 total stills with no client match gives the mini package and 25
            // gives the basic one. Tiered clients get 25+, 15+ or the 10-image package.
            int totalStills
               = numberOrderedStills + numberOrderedInteriors + numberOrderedExteriors;
            
            TaggerConstants.PackageType coverageType;
            if (isCustomResidentialClient())
            {
               coverageType = TaggerConstants.PackageType.RESIDENTIAL_PATHLIGHT;
            }
            else if (isTieredPackageClient())
            {
               if (totalStills >= 25)
               {
                  coverageType = TaggerConstants.PackageType.LENNAR_25_IMAGES;
               }
               else if (totalStills >= 15)
               {
                  coverageType = TaggerConstants.PackageType.LENNAR_15_IMAGES;
               }
               else
               {
                  coverageType = TaggerConstants.PackageType.LENNAR_10_IMAGES;
               }
            }
            else if (isLargePackageClient())
            {
               if (totalStills >= 35)
               {
                  coverageType = TaggerConstants.PackageType.ORCHARD_35_IMAGES;
               }
               else
               {
                  coverageType = TaggerConstants.PackageType.ORCHARD_25_IMAGES;
               }
            }
            else if (totalStills <= 24)
            {
               coverageType = TaggerConstants.PackageType.MINI_RESIDENTIAL;
            }
            else
            {
               coverageType = TaggerConstants.PackageType.BASIC_RESIDENTIAL;
            }
            
            List<TagRequirement> spaceCoverageList
                = SpaceCategories.requirementsFor(coverageType);
            
            //map space strings to check interior vs. exterior strings
            Map<String, String> spaceMap = SpaceCategories.categoriesFor("Residential");
            
            for (TagRequirement coverage : spaceCoverageList)
            {
               //skip interior requirement checks when we have not ordered interior 
               //  images, or skip exterior requirement checks if we have not ordered
               //  exterior images.
               boolean isInteriorRequirement = false;
               boolean isExteriorRequirement = false;
               
               // a space that the map does not mark "Interior", including an unknown one, counts
               // as exterior. A floor requirement is interior unless it is "N/A". A mixed
               // requirement can be both, and is then skipped if either kind was not ordered.
               for (String requirement : coverage.requirements)
               {
                  //for "space" coverage requirements, determine the space string is interior or exterior
                  if (coverage.tag.equals("space"))
                  {
                     if ("Interior".equals(spaceMap.get(requirement)))
                     {
                        isInteriorRequirement = true;
                     }
                     else
                     {
                        isExteriorRequirement = true;
                     }
                  }
                  else if (coverage.tag.equals("floor"))
                  {
                     //treat every floor as interior except for N/A
                     if (requirement.equals("N/A"))
                     {
                        //the N/A floor means this is an exterior image
                        isExteriorRequirement = true;
                     }
                     else
                     {
                        isInteriorRequirement = true;
                     }
                  }
               }//end for each string in requirements list

               //does not meet ordered criteria, skip this requirement
               if ((!hasOrderedInteriors && isInteriorRequirement)
                  || (!hasOrderedExteriors && isExteriorRequirement))
               {
                  continue;
               }

               int numFound = 0;

               // only tagged, landscape, ground stills are counted toward coverage.
               for (Picture pic : importantPicList)
               {
                  if (!UserTagProperties.hasAnyProperty(pic.getTags())
                     || ImageFileUtils.isVideo(pic.getFile())
                     || UserTagProperties.isAerial(pic.getTags()))
                  {
                     continue;//skip untagged, video and aerial images
                  }
                  if (ExifUtils.isRotated90(pic.getTags())//skip portraits
                     || !UserTagProperties.isStill(pic.getTags()))
                  {
                     continue;
                  }

                  for (String requirement : coverage.requirements)
                  {
                     if (pic.getUserTag(coverage.tag).equals(requirement))
                     {
                        numFound++;
                        break;//don't "find" images multiple times
                     }
                  }
               }//end for each important pic

               //construct the requirement string
               String rule = "";
               for (String requirement : coverage.requirements)
               {
                  if (!TextUtils.isEmpty(rule))
                  {
                     rule += " or ";
                  }

                  rule += requirement;
               }

               //if same min and max, check value is equal to numFound, if not add error
               if (coverage.minCount == coverage.maxCount && numFound != coverage.minCount)
               {
                  // when min and max are equal the count must match exactly. For example, min =
                  // max = 1 with 0 found gives "0 Stills of Kitchen (expected 1)".
                  addError(String.format("%d Stills of %s (expected %d)", numFound, rule,
                     coverage.minCount), null, ErrorCategory.GROUND, false);
               }
               else if (numFound < coverage.minCount)
               {
                  addError(String.format("%d Stills of %s (expected min. %d)", numFound, rule,
                     coverage.minCount), null, ErrorCategory.GROUND, false);
               }
               else if (numFound > coverage.maxCount)
               {
                  addError(String.format("%d Stills of %s (expected max. %d)", numFound, rule,
                     coverage.maxCount), null, ErrorCategory.GROUND, false);
               }
            }//end for each interior or exterior category coverage requirement
         }
      }

      // this counts every loaded file, not just the filtered ones.
      sessionProperties.setProperty("numMediaFiles", Integer.toString(pictures.size()));

      /* find stills with possible duplicate info, do not do if twilight shoot */
      //make copy of importantPicList and remove all the videos and aerial media
      if (tagger.isOnsiteMode() && !isTwilightShoot)
      {
         List<Picture> sortedImportantPics = new ArrayList<>(importantPicList);
         Iterator<Picture> it = sortedImportantPics.iterator();
         while (it.hasNext())
         {
            Picture pic = it.next();
            if (UserTagProperties.isAerial(pic.getTags())
                  || ImageFileUtils.isVideo(pic.getFile()))
            {
               it.remove();
            }
         }
         //sort important Pic list from earliest/first image to the latest/last image
         Collections.sort(sortedImportantPics, new Picture.TimestampComparator());

         //loop over list and flag neighbours that were shot too close together
         for (int i = 1; i < sortedImportantPics.size(); i++)
         {
            //compare first exposure of current pic
            //  with the last exposure of the picture before it
            long currentPicFirstExposureTimestamp = Long.MAX_VALUE;//assume none
            Picture currentPic = sortedImportantPics.get(i);//not a video or aerial

            //get this current index's bracketed pictures
            for (Picture bracketPic : tagger.getBracket(currentPic))
            {
               long timestamp = ExifUtils.getDateTimeOriginalMillis(bracketPic.getTags());
               if (timestamp < currentPicFirstExposureTimestamp)
               {
                  currentPicFirstExposureTimestamp = timestamp;
               }
            }

            long prevPicLastExposureTimestamp = 0;//assume none
            Picture prevPic = sortedImportantPics.get(i - 1);
            for (Picture bracketPic : tagger.getBracket(prevPic))
            {
               long timestamp = ExifUtils.getDateTimeOriginalMillis(bracketPic.getTags());
               if (timestamp > prevPicLastExposureTimestamp)
               {
                  prevPicLastExposureTimestamp = timestamp;
               }
            }
            
            // a bracket without usable timestamps leaves its value at Long.MAX_VALUE or 0, and the
            // pair is then never flagged. Both neighbours must be stills.
            if (currentPicFirstExposureTimestamp > 0
                    && prevPicLastExposureTimestamp > 0 
                    && UserTagProperties.isStill(prevPic.getTags())
                    && UserTagProperties.isStill(currentPic.getTags()))
            {
               // the gap runs from the last exposure of the previous bracket to the first exposure
               // of this one. Each close pair is a separate error, so one picture can appear in
               // two reports.
               long delta = currentPicFirstExposureTimestamp
                       - prevPicLastExposureTimestamp;

               if (delta < TaggerConstants.timeoutMillis)
               {
                  //we found a possible 2 duplicates, add both to a list
                  List<Picture> possibleDuplicates = new ArrayList<>();
                  possibleDuplicates.add(prevPic);
                  possibleDuplicates.add(currentPic);
                  //report it
                  LOG.log(Level.FINE,
                          "Possible duplicates: {0}, {1} ms delta",
                          new Object[]
                          {
                             possibleDuplicates.toString(),
                             delta
                          });

                  addErrorWithTooltip("Possible Duplicate Images", possibleDuplicates,
                          ErrorCategory.GROUND_VS_AERIAL, true,
                          "<html>You have two or more images with the same information.<br>"
                          + "Tag one as Additional.</html>");
               }
            }
         }
      }

      //when we get to this point we have finished the error check
      //construct a doc with separate sections only if there are both aerial and ground errors
      if (groundDoc.length() > 0 && aerialDoc.length() > 0)
      {
         //ground and aerial both have errors output separately for each section
         generalDoc.append("<br>Ground Shoot:<br>");
         // the section headings appear only when both sections have errors.
         generalDoc.append(groundDoc);
         generalDoc.append("<br>Aerial Shoot:<br>");
         generalDoc.append(aerialDoc);
      }
      else
      {
         //at most one has errors, so append both together
         generalDoc.append(groundDoc);
         generalDoc.append(aerialDoc);
      }
      //generalDoc complete, build summary for the top
      generalDoc.insert(0, buildSummaryHtml(errorCount));
      
      //if unit naming applied then append image count per unit
      if (sessionProperties.getProperty("imageNaming").equals("By Unit"))
      {
         // unit counts follow the summary and do not count as errors. Units are listed in the
         // order first seen.
         List<String> unitList = new ArrayList<>();
         List<Integer> countList = new ArrayList<>();
         for (Picture pic : importantPicList)
         {
            //if pic doesn't have tag properties don't include in count (e.g. untagged)
            if (!UserTagProperties.hasAnyProperty(pic.getTags())
                  || ImageFileUtils.isVideo(pic.getFile()))
            {
               continue;
            }
            
            String unit = pic.getUserTag("unit");
            if (TextUtils.isEmpty(unit))
            {
               continue;//skip pictures without a unit
            }
            
            int unitIndex = unitList.indexOf(unit);
            if (unitIndex < 0)
            {
               //new entry
               unitList.add(unit);
               countList.add(1);
            }
            else
            {
               //value exists, increment the integer value by 1
               countList.set(unitIndex, countList.get(unitIndex) + 1);
            }
         }
         //after calculating number for each string, iterate over list and append to generalDoc
         generalDoc.append("<p>");
         for (int i = 0; i < unitList.size(); i++)
         {
            generalDoc.append("Unit ");
            generalDoc.append(unitList.get(i));
            generalDoc.append(": ");
            generalDoc.append(countList.get(i));
            generalDoc.append(" images");
            generalDoc.append("<br>");
         }
         generalDoc.append("</p>");
      }
      
      //set the label text and scroll to top
      ((DefaultCaret) editorPane.getCaret()).setUpdatePolicy(
              DefaultCaret.ALWAYS_UPDATE);
      // ALWAYS_UPDATE makes the caret follow document changes even off the event thread, so
      // setCaretPosition(0) scrolls back to the top.
      editorPane.setText(generalDoc.toString());
      editorPane.setCaretPosition(0);//setText() sets caret to where the text ends, but we want at top

      // writeErrorCheckFile saves the pane's document, so it must follow setText.
      tagger.recordTimestamp("timeOfLastErrorCheck");
      writeErrorCheckFile();
      // session comments are written last, after the report file.
      tagger.writeComments(new File(sessionProperties.getProperty("sessionDirPath")));
   }
   
   private boolean isCustomResidentialClient()
   {
      String clientName = tagger.getSessionSettings().getProperties().getProperty("clientName");
      
      //this verifies the client word is not part of a larger word with
      //  another letter next to it
      Pattern wordPattern = Pattern.compile("\\bpathlight\\b");

      // clientName must be non-null. The match ignores case and needs the word to stand alone, so
      // "x word inc" matches and "wordsmith" does not.
      return (wordPattern.matcher(clientName.toLowerCase()).find());  
   }
   
   private boolean isTieredPackageClient()
   {
      String clientName = tagger.getSessionSettings().getProperties().getProperty("clientName");
      
      //this verifies the client word is not part of a larger word with
      //  another letter next to it, word boundary check
      Pattern wordPattern = Pattern.compile("\\blennar\\b");

      return (wordPattern.matcher(clientName.toLowerCase()).find());
   }
   
   private boolean isLargePackageClient()
   {
      String clientName = tagger.getSessionSettings().getProperties().getProperty("clientName");
      
      //this verifies the client word is not part of a larger word with
      //  another letter next to it, word boundary check
      Pattern wordPattern = Pattern.compile("\\borchard\\b");

      return (wordPattern.matcher(clientName.toLowerCase()).find());
   }
   
   /* ----------------------------------------------------------------------- */
   /* handle hyperlinks either via hover or click 
   /* ----------------------------------------------------------------------- */
   public String getHyperlinkText(int indexHyperlink)
   {
      // any index out of range yields "". Tooltip links also hold "".
      if (indexHyperlink >= 0 && indexHyperlink < hyperlinkTargets.size())
      {
         return hyperlinkTargets.get(indexHyperlink);
      }
      else
      {
         return "";
      }
   }

   public void addHyperlinkStyle(int index, boolean bHover)
   {
      ((HTMLDocument) editorPane.getDocument()).getStyleSheet()
              .addRule(buildHoverRule(index, bHover));
   }

   /* ----------------------------------------------------------------------- */
   /* all the add error methods use the pictureList to add an itemized list of
   /*   files flagged. If the itemize parameter is false then skip this
   /* ----------------------------------------------------------------------- */
   private void addError(String errorMessage, List<Picture> pictureList,
                         ErrorCategory category, boolean itemize)
   {
      addErrorWithTooltip(errorMessage, pictureList, category, itemize, null);     
   }
   
   /**
    * each call counts as exactly one error, however many sections it reaches. Ground means any
    * picture for which isAerial is false, untagged ones included. GENERAL gets the full
    * pictureList. In the two tests below && binds tighter than ||, so GROUND and AERIAL always
    * append to their section, with an empty list when pictureList is null. GROUND_VS_AERIAL
    * appends only to the sections that received pictures, so an error with both ground and aerial
    * pictures appears in both sections but still counts once.
    */
   private void addErrorWithTooltip(String errorMessage, List<Picture> pictureList,
                         ErrorCategory category, boolean itemize, String tooltip)
   {
      errorCount++;
      List<Picture> groundPics = new ArrayList<>();
      List<Picture> aerialPics = new ArrayList<>();
      if (pictureList != null)
      {
         for (Picture pic : pictureList)
         {
            if (UserTagProperties.isAerial(pic.getTags()))
            {
               aerialPics.add(pic);
            }
            else
            {
               groundPics.add(pic);
            }
         }
      }

      if (category.equals(ErrorCategory.GENERAL))
      {
         appendErrorSection(generalDoc, errorMessage, pictureList, itemize, tooltip);
      }

      if (category.equals(ErrorCategory.GROUND)
              || category.equals(ErrorCategory.GROUND_VS_AERIAL)
                 && !groundPics.isEmpty())
      {
         appendErrorSection(groundDoc, errorMessage, groundPics, itemize, tooltip);
      }

      if (category.equals(ErrorCategory.AERIAL)
              || category.equals(ErrorCategory.GROUND_VS_AERIAL)
                 && !aerialPics.isEmpty())
      {
         appendErrorSection(aerialDoc, errorMessage, aerialPics, itemize, tooltip);
      }
   }

   private void appendErrorSection(StringBuilder doc, String errorMessage,
                                   List<Picture> pictureList, boolean itemize, String tooltip)
   {
      doc.append(buildMessageHtml(errorMessage));
      
      //if we have a tooltip, place a help link right next to the message
      if (!TextUtils.isEmpty(tooltip))
      {
         // the href and class of every link are the index into hyperlinkTargets, so the empty
         // target must be added before size() - 1 is taken. It also keeps file links numbered
         // after tooltip links. getHyperlinkText returns "" for a help link.
         hyperlinkTargets.add("");//it's important to add to hyperlinks for the getter method
         // the tooltip text is written unescaped into a title attribute, so it must not contain a
         // double quote.
         doc.append(buildTooltipHtml(hyperlinkTargets.size() - 1, tooltip));
         ((HTMLDocument)editorPane.getDocument()).getStyleSheet()
                    .addRule(buildHoverRule(hyperlinkTargets.size() - 1, false));
      }

      //add a link for each file when itemizing
      if (pictureList != null && itemize)
      {
         for (Picture pic : pictureList)
         {
            String filename = pic.getFile().getName();
            hyperlinkTargets.add(filename);

            doc.append(buildFileLinkHtml(hyperlinkTargets.size() - 1, filename));
            ((HTMLDocument) editorPane.getDocument()).getStyleSheet()
                    .addRule(buildHoverRule(hyperlinkTargets.size() - 1,
                                            false));
         }
      }
      
      doc.append("</p></div>");//finish div and paragraph
   }

   /* ----------------------------------------------------------------------- */
   /* build html for hyperlink
   /* ----------------------------------------------------------------------- */
   private String buildHoverRule(int indexHyperlink, boolean bHover)
   {
      // for example, index 3 with hover gives "a.attribute3 {color: blue; text-decoration:
      // underline}".
      StringBuilder rule = new StringBuilder();

      rule.append("a.attribute");
      rule.append(Integer.toString(indexHyperlink));
      rule.append(" {color: blue; text-decoration: ");
      if (bHover)
      {
         rule.append("underline");
      }
      else
      {
         rule.append("none");
      }
      rule.append("}");

      return (rule.toString());
   }

   /* ----------------------------------------------------------------------- */
   /* build html for error check stuff
   /* ----------------------------------------------------------------------- */
   private String buildSummaryHtml(int numErrors)
   {
      StringBuilder html = new StringBuilder();

      html.append("<div id=\"summary\"><p><b>Error Check <font color=");
      // any recorded error turns the summary into FAILED.
      if (numErrors > 0)
      {
         html.append("#ff0000>FAILED");
      }
      else
      {
         html.append("#00b400>PASSED");
      }
      html.append("</font></b></p></div>");

      return (html.toString());
   }

   private String buildMessageHtml(String errorMessage)
   {
      StringBuilder html = new StringBuilder();

      html.append("<p><font color=#ff0000>");
      //messages can contain metadata and tag values, so escape them
      html.append(errorMessage.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
      html.append("</font>");

      return (html.toString());
   }

   private String buildFileLinkHtml(int indexHyperlink, String filename)
   {
      StringBuilder html = new StringBuilder();

      // the href is the hyperlink index, not the file name. The target is looked up with
      // getHyperlinkText. The link text is the picture number.
      html.append("<div id=\"");
      html.append(Integer.toString(indexHyperlink));
      html.append("\">");
      html.append("&#160;");//&nbsp; non-breaking space
      html.append("&#160;");//&nbsp; two times to get a two character indent
      html.append("<a href=\"");
      html.append(Integer.toString(indexHyperlink));
      html.append("\" class=\"attribute");
      html.append(Integer.toString(indexHyperlink));
      html.append("\">");
      html.append(findPictureNumber(filename));
      html.append("</a><br>");
      html.append("</div>");

      return (html.toString());
   }
   
   private String buildTooltipHtml(int indexHyperlink, String tooltip)
   {
      StringBuilder html = new StringBuilder();
      
      html.append("&#160;");//&nbsp; non-breaking space
      html.append("<a href=\"");
      html.append(Integer.toString(indexHyperlink));
      html.append("\" class=\"attribute");
      html.append(Integer.toString(indexHyperlink));
      html.append("\"");
      html.append(" title=\"");
      html.append(tooltip);
      html.append("\">");
      html.append("<img src=\"");
      html.append(ClassLoader.getSystemResource("galnoRa/resources/icon/question.png"));
      html.append("\" border=\"0\">");//border=0 so we don't get a bold border around the link
      html.append("</a>");
      
      return (html.toString());
   }

   private String findPictureNumber(String filename)
   {
      // this returns "1" when no picture has that file name. When names repeat, the last match
      // wins.
      String number = "1";

      for (Picture pic : tagger.getPictures())
      {
         if (pic.getFile().getName().equals(filename))
         {
            number = Integer.toString(pic.getIndex());
         }
      }
      return (number);
   }

   private boolean hasSameTags(Picture pic1, Picture pic2)
   {
      // this compares every tag in TagPanel.TAG_NAMES. getUserTag must not return null.
      for (String tag : TagPanel.TAG_NAMES)
      {
         if (!pic1.getUserTag(tag).equals(pic2.getUserTag(tag)))
         {
            return (false);
         }
      }
      return (true);
   }

   /* ----------------------------------------------------------------------- */
   /* write the error check file to disk
   /* ----------------------------------------------------------------------- */
   private void writeErrorCheckFile()
   {
      File errorFile = new File(
              tagger.getSessionSettings().getProperties().getProperty("sessionDirPath"),
              "ErrorCheck.html");

      // failures are logged, not thrown, so the check result still shows.
      try
      {
         TextUtils.writeHtml((HTMLDocument) editorPane.getDocument(), errorFile);
      } catch (Exception e)
      {
         LOG.log(Level.SEVERE, "Error writing error check file {0}: {1}",
                 new Object[]
                 {
                    errorFile.getAbsolutePath(),
                    TextUtils.stackTraceToString(e)
                 });
      }
   }

   /* ----------------------------------------------------------------------- */
   /* split string in camelCase by a space in between caps
   /* ----------------------------------------------------------------------- */
   private static String splitCamelCase(String text)
   {
      // this splits before every capital, so "WhiteBalance" becomes "White Balance" but "ISO"
      // would become "I S O".
      String[] splitWords = text.split("(?=\\p{Upper})");
      String output = "";

      for (int i = 0; i < splitWords.length; i++)
      {
         if (i > 0)
         {
            output += " ";
         }
         output += splitWords[i];
      }

      return (output);
   }

   
   /* ----------------------------------------------------------------------- */
   /* ErrorCategory enum
   /* ----------------------------------------------------------------------- */
   private enum ErrorCategory
   {
      /**
       * GENERAL errors go to the top section with the full list. GROUND and AERIAL go to that
       * section only. GROUND_VS_AERIAL is split by isAerial.
       */
      GENERAL,
      GROUND,
      AERIAL,
      GROUND_VS_AERIAL
   }
   
   /**
    * determine if the passed in space tag is a Detail shot category
    * @param space the space tag to check
    * @return true if space is a Detail category
    */
   private static boolean isDetailSpace(String space)
   {
      // null or empty is false. \b needs a word boundary, so "Kitchen Detail" matches and
      // "Details" does not.
      if (TextUtils.isEmpty(space))
      {
         return false;
      }
      
      //finds the whole word "detail", with word boundaries on each side
      Pattern wordPattern = Pattern.compile("\\bdetail\\b");

      return (wordPattern.matcher(space.toLowerCase().trim()).find());
   }
   
   /**
    * convert a text field to an Integer, returning zero if it can't be parsed
    * @param text string to convert
    * @return converted int or zero
    */
   private int parseIntOrZero(String text)
   {
      // null, "", "abc" and "2147483648", which overflows int, all return 0.
      int num = 0;
      try
      {
         num = Integer.parseInt(text);
      } catch (Exception e)
      {
         //return 0
      }
      
      return (num);
   }

}//end class ErrorChecker
