/*
 * A Swing dialog that gathers the details of a photo session: property and client data, the export
 * and import folders, onsite upgrades and downgrades with their required comments, and the Total
 * Order counts. It either starts a new session or edits the current one. The constructor builds
 * the widgets and pairs each upgrade trigger with its comment area in commentRows. It then reads
 * the calendar shoots from the user settings, fills the combos, adjusts the layout to the user's
 * authorization and loads the initial values, in that order. Choosing a shoot fills the form and a
 * CalendarOrder, and every upgrade change recomputes the totals as calendar order plus upgrades.
 * onOk validates, writes session and user Properties, then either creates the export folder and
 * starts an import or rewrites the order fields in the tags of loaded pictures.
 */
package galnoRa.dialogs;

import com.google.gson.Gson;

import zallaDex.FocusTraversalKeys;
import zallaDex.UploadLimits;
import zallaDex.UserTagProperties;
import zallaDex.TextUtils;
import zallaDex.PropertyTypes;
import zallaDex.DesCrypto;
import zallaDex.CameraConstants;
import zallaDex.ImageFileUtils;

import galnoRa.GalnoRa;
import galnoRa.support.UploadHistory;
import galnoRa.support.TaggerConstants;
import galnoRa.model.CalendarOrder;
import galnoRa.model.Picture;
import galnoRa.model.TextProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.prompt.PromptSupport;

public class SessionDialog extends javax.swing.JDialog {

  /**
   * Logger for this class
   */
  private static final Logger logger = Logger.getLogger("HDReal Tagger");

  // an upgrade trigger (checkbox or count field) with its optional label and comment area
  private static class CommentRow {

    /**
     * Either a JCheckBox or a JTextField that holds a count. updateCommentArea matches it by
     * identity against an event source, while getCommentLabel and clearUpgrades branch on its
     * class.
     */
    JComponent trigger;
    /**
     * Set only for count-field rows, whose name comes from this label. Checkbox rows pass null and
     * are named by the checkbox text instead.
     */
    JLabel label;
    /**
     * The comment area for this upgrade. Its nearest JPanel ancestor is shown or hidden as a unit,
     * and its text is erased whenever that panel is hidden by updateCommentArea or clearUpgrades.
     */
    JTextArea textArea;

    public CommentRow(JComponent trigger, JLabel label, JTextArea comments) {
      this.trigger = trigger;
      this.label = label;
      this.textArea = comments;
    }
  }
  /**
   * The owning main window. It also supplies the settings, session settings, authorization state,
   * pictures, task manager and lock used throughout the dialog.
   */
  GalnoRa tagger;
  /**
   * Decides which panels layoutDialog shows and whether initValues reads user or session
   * properties. It also decides whether onOk creates a folder and imports files, or rewrites the
   * tags of pictures already loaded.
   */
  boolean newSession;  // is this a new session or an edit?
  /**
   * Filled by loadCalendarShoots in the same order as the entries of shootCombo, so any combo
   * index below the final Other entry is also a valid index here.
   */
  List<TextProperties> shoots = new ArrayList<>();  // photo shoots from the calendar

  /**
   * Copied from the chosen calendar shoot and saved as notesToPhotographer only when a new session
   * is created. Choosing Other resets it to empty.
   */
  String notes = "";
  String photoShootTimeOfDay = "";
  /**
   * The calendar address as it arrived, kept apart from the editable address field so both can be
   * saved for a new session.
   */
  String importedAddress = "";
  /**
   * Start and end of the chosen shoot in epoch milliseconds. They stay 0 when Other is chosen or
   * when the calendar value fails to parse.
   */
  long shootStartTime = 0;
  long shootEndTime = 0;
  /**
   * Passed to UploadLimits.describeUpload for every upload hint. It comes from the calendar shoot
   * for a new session and from the saved session when editing.
   */
  boolean strictMinStills = false;
  /**
   * The counts ordered through the calendar, which updateTotalOrder and findUnreportedProduct use
   * as the base to add upgrades to. It is null for Other or when nothing was saved, and then every
   * base count is 0.
   */
  CalendarOrder calendarOrder;

  /**
   * One entry per upgrade or downgrade trigger. The order of this list sets the order of
   * missing-comment errors in onOk, and therefore which comment area gets focus first.
   */
  List<CommentRow> commentRows;

  /**
   * Creates new form SessionDialog
   */
  public SessionDialog(GalnoRa parent, boolean modal, boolean isNewSession) {
    // The parent serves both as the owner window of the dialog and as the tagger whose settings
    // and state are read and written.
    super(parent, modal);
    tagger = parent;
    newSession = isNewSession;

    // Creates and wires every component. The title it sets is replaced on the next line according
    // to the mode.
    buildComponents();
    this.setTitle(isNewSession ? "New Session" : "Edit Session Info");

    // The rows must exist before layoutDialog and initValues, which walk this list to size, clear
    // or fill the comment areas.
    commentRows = new ArrayList<>();

    // Checkbox rows pass no label, so getCommentLabel uses the checkbox text as the row name.
    commentRows.add(new CommentRow(rushDeliveryCheck, null, rushDeliveryArea));
    commentRows.add(new CommentRow(blueSkyCheck, null, blueSkyArea));
    commentRows.add(new CommentRow(stockImagesCheck, null, stockImagesArea));

    commentRows.add(new CommentRow(photoshopCheck, null, photoshopArea));
    commentRows.add(new CommentRow(matterportCheck, null, matterportArea));
    commentRows.add(new CommentRow(zillowCheck, null, zillowArea));
    commentRows.add(new CommentRow(zillowFloorPlanCheck, null, zillowFloorPlanArea));
    commentRows.add(new CommentRow(cubiCasaFloorPlanCheck, null, cubiCasaFloorPlanArea));
    commentRows.add(new CommentRow(cubiCasaExteriorsCheck, null, cubiCasaExteriorsArea));
    commentRows.add(new CommentRow(cubiCasaDetachedCheck, null, cubiCasaDetachedArea));

    // Count-field rows carry their label, whose text names the upgrade in prompts and error
    // messages. Their comment area appears once the count parses above 0.
    commentRows.add(new CommentRow(aerialImagesField, aerialImagesLabel, aerialImagesArea));
    commentRows.add(new CommentRow(aerialVideoCheck, null, aerialVideoArea));

    commentRows.add(new CommentRow(subdivisionCheck, null, subdivisionArea));

    commentRows.add(new CommentRow(extraStillsField, extraStillsLabel, extraStillsArea));
    commentRows.add(new CommentRow(extraStillsPackageField, extraStillsPackageLabel, extraStillsPackageArea));

    commentRows.add(new CommentRow(extraPanosField, extraPanosLabel, extraPanosArea));

    commentRows.add(new CommentRow(downgradeCheck, null, downgradeArea));

    commentRows.add(new CommentRow(walkthroughVideoCheck, null, walkthroughVideoArea));
    commentRows.add(new CommentRow(outdoorsCheck, null, outdoorsArea));

    // Order matters. Shoots are loaded before populateCombos builds the shoot entries from them,
    // and the combos are filled before initValues selects items. layoutDialog ends with
    // clearUpgrades, so it must run before initValues, or the upgrades restored for an edit would
    // be wiped.
    loadCalendarShoots();
    setupKeyBindings();
    populateCombos();

    layoutDialog();
    initValues();

    // prompts
    PromptSupport.setPrompt("as shown in calendar event", shootIdField);
    // Unauthorized users see only the wording for plain images, matching the reduced set of panels
    // layoutDialog gives them.
    String deliverables = tagger.isUserAuthorized() ? "images or aerial images/video" : "images";
    PromptSupport.setPrompt("Anything special the Image Production\n"
        + "team needs to know to deliver the\n"
        + deliverables + "?", generalCommentsArea);

    PromptSupport.setPrompt("Anything special the Image Production\nteam needs to know to deliver the\n3D Tour or Floorplan?", threeDTourArea);

    // SHOW_PROMPT keeps the grey prompt visible while the field is empty and focused, not only
    // while it is unfocused.
    PromptSupport.setFocusBehavior(PromptSupport.FocusBehavior.SHOW_PROMPT, shootIdField);
    PromptSupport.setFocusBehavior(PromptSupport.FocusBehavior.SHOW_PROMPT, generalCommentsArea);
    PromptSupport.setFocusBehavior(PromptSupport.FocusBehavior.SHOW_PROMPT, threeDTourArea);

    // Each comment area gets questions built from its row label. A checkbox labelled with "3D Tour
    // + Floor Plan" gets the square-footage line followed by the two approval and price lines. The
    // floor-plan rows carrying the vendor name tested first, and rows such as "Extra Stills", get
    // only the two common lines.
    for (CommentRow row : commentRows) {
      String prompt = "";
      if (!getCommentLabel(row).contains("CubiCasa") && (getCommentLabel(row).contains("Floor Plan") || getCommentLabel(row).contains("3D Tour"))) {
        prompt = "What is the approx. square footage?\n";
      } else if (getCommentLabel(row).contains("Stock Images")) {
        prompt = "What images did the client request?\n";
      }
      prompt = prompt + "Did the agent approve the upgrade?\n"
          + "What price did you quote the agent?";
      PromptSupport.setPrompt(prompt, row.textArea);
      PromptSupport.setFocusBehavior(PromptSupport.FocusBehavior.SHOW_PROMPT, row.textArea);
    }

    // These two prompts replace the ones the loop just assigned to the retouching and downgrade
    // areas, so they have to stay after the loop.
    PromptSupport.setPrompt("Was cost discussed?\n"
        + "What PS work was requested?", photoshopArea);

    PromptSupport.setPrompt("What product are you downgrading?\n"
        + "What product is the agent expecting?\n"
        + "Did they approve the new price?", downgradeArea);

    // Packs once more so the final size reflects the values and prompts set above.
    this.pack();

  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void buildComponents() {

    // All widgets are created before any is configured. Several models and texts given below are
    // placeholders that populateCombos, layoutDialog and initValues replace.
    photoShootBlock = new javax.swing.JPanel();
    shootRow = new javax.swing.JPanel();
    shootCombo = new javax.swing.JComboBox<>();
    photoShootNotePanel = new javax.swing.JPanel();
    photoShootNoteLabel = new javax.swing.JLabel();
    mainScroll = new javax.swing.JScrollPane();
    formPanel = new javax.swing.JPanel();
    leftColumn = new javax.swing.JPanel();
    propertyInfoPanel = new javax.swing.JPanel();
    clientPanel = new javax.swing.JPanel();
    clientLabel = new javax.swing.JLabel();
    clientField = new javax.swing.JTextField();
    addressPanel = new javax.swing.JPanel();
    addressLabel = new javax.swing.JLabel();
    addressScroll = new javax.swing.JScrollPane();
    addressArea = new javax.swing.JTextArea();
    propertyTypePanel = new javax.swing.JPanel();
    propertyTypeLabel = new javax.swing.JLabel();
    propertyTypeCombo = new javax.swing.JComboBox<>();
    floorsPanel = new javax.swing.JPanel();
    floorsLabel = new javax.swing.JLabel();
    floorsCombo = new javax.swing.JComboBox<>();
    idPanel = new javax.swing.JPanel();
    idLabel = new javax.swing.JLabel();
    shootIdField = new javax.swing.JTextField();
    exportFolderBlock = new javax.swing.JPanel();
    exportNamePanel = new javax.swing.JPanel();
    exportNameLabel = new javax.swing.JLabel();
    exportNameField = new javax.swing.JTextField();
    exportParentPanel = new javax.swing.JPanel();
    parentFolderLabel = new javax.swing.JLabel();
    parentFolderField = new javax.swing.JTextField();
    chooseParentButton = new javax.swing.JButton();
    importFolderPanel = new javax.swing.JPanel();
    importFolderLabel = new javax.swing.JLabel();
    importFolderField = new javax.swing.JTextField();
    chooseImportButton = new javax.swing.JButton();
    commentsColumn = new javax.swing.JPanel();
    onsiteIssuesPanel = new javax.swing.JPanel();
    onsiteIssuesRow = new javax.swing.JPanel();
    clientProblemsCombo = new javax.swing.JComboBox<>();
    generalCommentsPanel = new javax.swing.JPanel();
    generalCommentsScroll = new javax.swing.JScrollPane();
    generalCommentsArea = new javax.swing.JTextArea();
    threeDTourRow = new javax.swing.JPanel();
    threeDTourScroll = new javax.swing.JScrollPane();
    threeDTourArea = new javax.swing.JTextArea();
    upgradesPanel = new javax.swing.JPanel();
    upgradesColumn = new javax.swing.JPanel();
    extraStillsBlock = new javax.swing.JPanel();
    extraStillsInputPanel = new javax.swing.JPanel();
    extraStillsField = new javax.swing.JTextField();
    extraStillsLabel = new javax.swing.JLabel();
    extraStillsRow = new javax.swing.JPanel();
    // Fixed 15-pixel fillers indent each comment scroll under its trigger. The filler and scroll
    // pane share a row panel, which is the nearest JPanel ancestor of the text area and so is the
    // unit that is shown or hidden for the upgrade.
    extraStillsSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    extraStillsScroll = new javax.swing.JScrollPane();
    extraStillsArea = new javax.swing.JTextArea();
    extraStillsPackageBlock = new javax.swing.JPanel();
    extraStillsPackageInputPanel = new javax.swing.JPanel();
    extraStillsPackageField = new javax.swing.JTextField();
    extraStillsPackageLabel = new javax.swing.JLabel();
    extraStillsPackageRow = new javax.swing.JPanel();
    extraStillsPackageSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    extraStillsPackageScroll = new javax.swing.JScrollPane();
    extraStillsPackageArea = new javax.swing.JTextArea();
    extraPanosBlock = new javax.swing.JPanel();
    extraPanosInputPanel = new javax.swing.JPanel();
    extraPanosField = new javax.swing.JTextField();
    extraPanosLabel = new javax.swing.JLabel();
    extraPanosRow = new javax.swing.JPanel();
    extraPanosSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    extraPanosScroll = new javax.swing.JScrollPane();
    extraPanosArea = new javax.swing.JTextArea();
    aerialImagesBlock = new javax.swing.JPanel();
    aerialImagesInputPanel = new javax.swing.JPanel();
    aerialImagesField = new javax.swing.JTextField();
    aerialImagesLabel = new javax.swing.JLabel();
    aerialImagesRow = new javax.swing.JPanel();
    aerialImagesSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    aerialImagesScroll = new javax.swing.JScrollPane();
    aerialImagesArea = new javax.swing.JTextArea();
    aerialVideoBlock = new javax.swing.JPanel();
    aerialVideoCheckPanel = new javax.swing.JPanel();
    aerialVideoCheck = new javax.swing.JCheckBox();
    aerialVideoRow = new javax.swing.JPanel();
    aerialVideoSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    aerialVideoScroll = new javax.swing.JScrollPane();
    aerialVideoArea = new javax.swing.JTextArea();
    walkthroughVideoBlock = new javax.swing.JPanel();
    walkthroughVideoCheckPanel = new javax.swing.JPanel();
    walkthroughVideoCheck = new javax.swing.JCheckBox();
    walkthroughVideoRow = new javax.swing.JPanel();
    walkthroughVideoSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    walkthroughVideoScroll = new javax.swing.JScrollPane();
    walkthroughVideoArea = new javax.swing.JTextArea();
    outdoorsBlock = new javax.swing.JPanel();
    outdoorsCheckPanel = new javax.swing.JPanel();
    outdoorsCheck = new javax.swing.JCheckBox();
    outdoorsRow = new javax.swing.JPanel();
    outdoorsSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    outdoorsScroll = new javax.swing.JScrollPane();
    outdoorsArea = new javax.swing.JTextArea();
    subdivisionBlock = new javax.swing.JPanel();
    subdivisionCheckPanel = new javax.swing.JPanel();
    subdivisionCheck = new javax.swing.JCheckBox();
    subdivisionRow = new javax.swing.JPanel();
    subdivisionSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    subdivisionScroll = new javax.swing.JScrollPane();
    subdivisionArea = new javax.swing.JTextArea();
    downgradeBlock = new javax.swing.JPanel();
    downgradeCheckPanel = new javax.swing.JPanel();
    downgradeCheck = new javax.swing.JCheckBox();
    downgradeRow = new javax.swing.JPanel();
    downgradeSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    downgradeScroll = new javax.swing.JScrollPane();
    downgradeArea = new javax.swing.JTextArea();
    upgradesRightColumn = new javax.swing.JPanel();
    matterportBlock = new javax.swing.JPanel();
    matterportCheckPanel = new javax.swing.JPanel();
    matterportCheck = new javax.swing.JCheckBox();
    matterportRow = new javax.swing.JPanel();
    matterportSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    matterportScroll = new javax.swing.JScrollPane();
    matterportArea = new javax.swing.JTextArea();
    zillowBlock = new javax.swing.JPanel();
    zillowCheckPanel = new javax.swing.JPanel();
    zillowCheck = new javax.swing.JCheckBox();
    zillowRow = new javax.swing.JPanel();
    zillowSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    zillowScroll = new javax.swing.JScrollPane();
    zillowArea = new javax.swing.JTextArea();
    zillowFloorPlanBlock = new javax.swing.JPanel();
    zillowFloorPlanCheckPanel = new javax.swing.JPanel();
    zillowFloorPlanCheck = new javax.swing.JCheckBox();
    zillowFloorPlanRow = new javax.swing.JPanel();
    zillowFloorPlanSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    zillowFloorPlanScroll = new javax.swing.JScrollPane();
    zillowFloorPlanArea = new javax.swing.JTextArea();
    cubiCasaFloorPlanBlock = new javax.swing.JPanel();
    cubiCasaFloorPlanCheckPanel = new javax.swing.JPanel();
    cubiCasaFloorPlanCheck = new javax.swing.JCheckBox();
    cubiCasaFloorPlanRow = new javax.swing.JPanel();
    cubiCasaFloorPlanSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    cubiCasaFloorPlanScroll = new javax.swing.JScrollPane();
    cubiCasaFloorPlanArea = new javax.swing.JTextArea();
    cubiCasaExteriorsBlock = new javax.swing.JPanel();
    cubiCasaExteriorsCheckPanel = new javax.swing.JPanel();
    cubiCasaExteriorsCheck = new javax.swing.JCheckBox();
    cubiCasaExteriorsRow = new javax.swing.JPanel();
    cubiCasaExteriorsSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    cubiCasaExteriorsScroll = new javax.swing.JScrollPane();
    cubiCasaExteriorsArea = new javax.swing.JTextArea();
    cubiCasaDetachedBlock = new javax.swing.JPanel();
    cubiCasaDetachedCheckPanel = new javax.swing.JPanel();
    cubiCasaDetachedCheck = new javax.swing.JCheckBox();
    cubiCasaDetachedRow = new javax.swing.JPanel();
    cubiCasaDetachedSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    cubiCasaDetachedScroll = new javax.swing.JScrollPane();
    cubiCasaDetachedArea = new javax.swing.JTextArea();
    rushDeliveryBlock = new javax.swing.JPanel();
    rushDeliveryCheckPanel = new javax.swing.JPanel();
    rushDeliveryCheck = new javax.swing.JCheckBox();
    rushDeliveryRow = new javax.swing.JPanel();
    rushDeliverySpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    rushDeliveryScroll = new javax.swing.JScrollPane();
    rushDeliveryArea = new javax.swing.JTextArea();
    blueSkyBlock = new javax.swing.JPanel();
    blueSkyCheckPanel = new javax.swing.JPanel();
    blueSkyCheck = new javax.swing.JCheckBox();
    blueSkyRow = new javax.swing.JPanel();
    blueSkySpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    blueSkyScroll = new javax.swing.JScrollPane();
    blueSkyArea = new javax.swing.JTextArea();
    photoshopBlock = new javax.swing.JPanel();
    photoshopCheckPanel = new javax.swing.JPanel();
    photoshopCheck = new javax.swing.JCheckBox();
    photoshopRow = new javax.swing.JPanel();
    photoshopSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    photoshopScroll = new javax.swing.JScrollPane();
    photoshopArea = new javax.swing.JTextArea();
    stockImagesBlock = new javax.swing.JPanel();
    stockImagesCheckPanel = new javax.swing.JPanel();
    stockImagesCheck = new javax.swing.JCheckBox();
    stockImagesRow = new javax.swing.JPanel();
    stockImagesSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(15, 0), new java.awt.Dimension(15, 0), new java.awt.Dimension(15, Short.MAX_VALUE));
    stockImagesScroll = new javax.swing.JScrollPane();
    stockImagesArea = new javax.swing.JTextArea();
    totalOrderPanel = new javax.swing.JPanel();
    stillsRow = new javax.swing.JPanel();
    stillsLabel = new javax.swing.JLabel();
    stillsField = new javax.swing.JTextField();
    // Total-order rows separate each count field from its upload hint label with a fixed 10-pixel
    // filler.
    stillsSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    stillsUploadLabel = new javax.swing.JLabel();
    interiorStillsPanel = new javax.swing.JPanel();
    interiorStillsLabel = new javax.swing.JLabel();
    interiorStillsField = new javax.swing.JTextField();
    interiorStillsSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    interiorStillsUploadLabel = new javax.swing.JLabel();
    exteriorStillsPanel = new javax.swing.JPanel();
    exteriorStillsLabel = new javax.swing.JLabel();
    exteriorStillsField = new javax.swing.JTextField();
    exteriorStillsSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    exteriorStillsUploadLabel = new javax.swing.JLabel();
    viewStillsRow = new javax.swing.JPanel();
    viewStillsLabel = new javax.swing.JLabel();
    viewStillsField = new javax.swing.JTextField();
    viewStillsSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    viewStillsUploadLabel = new javax.swing.JLabel();
    walkthroughVideosRow = new javax.swing.JPanel();
    walkthroughVideosLabel = new javax.swing.JLabel();
    walkthroughVideosField = new javax.swing.JTextField();
    walkthroughVideosSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    walkthroughVideosUploadLabel = new javax.swing.JLabel();
    panosRow = new javax.swing.JPanel();
    panosLabel = new javax.swing.JLabel();
    panosField = new javax.swing.JTextField();
    panosSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    panosUploadLabel = new javax.swing.JLabel();
    aerialStillsPanel = new javax.swing.JPanel();
    aerialStillsLabel = new javax.swing.JLabel();
    aerialStillsField = new javax.swing.JTextField();
    aerialStillsSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    aerialStillsUploadLabel = new javax.swing.JLabel();
    aerialVideosPanel = new javax.swing.JPanel();
    aerialVideosLabel = new javax.swing.JLabel();
    aerialVideosField = new javax.swing.JTextField();
    aerialVideosSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    aerialVideosUploadLabel = new javax.swing.JLabel();
    neighborhoodRow = new javax.swing.JPanel();
    neighborhoodLabel = new javax.swing.JLabel();
    subdivisionField = new javax.swing.JTextField();
    neighborhoodSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, Short.MAX_VALUE));
    neighborhoodUploadLabel = new javax.swing.JLabel();
    buttonPanel = new javax.swing.JPanel();
    okButton = new javax.swing.JButton();
    // Fixed 20-pixel gap between the OK and Cancel buttons.
    buttonSpacer = new javax.swing.Box.Filler(new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 0));
    cancelButton = new javax.swing.JButton();

    // Closing the window disposes the dialog without running onOk, with the same effect as Cancel.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    // Overwritten by the constructor with the title for a new session or an edit.
    setTitle("New Session");

    photoShootBlock.setBorder(javax.swing.BorderFactory.createTitledBorder("Photo Shoot"));
    photoShootBlock.setLayout(new javax.swing.BoxLayout(photoShootBlock, javax.swing.BoxLayout.Y_AXIS));

    shootRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // Placeholder entry. populateCombos installs the calendar entries followed by Other.
    shootCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Sun 1:00 PM"}));
    // JComboBox fires this on user choice and on programmatic selection, including the selection
    // made in initValues, so every selection refills the form through onShootSelected.
    shootCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onShootSelected(evt);
      }
    });
    shootRow.add(shootCombo);

    photoShootBlock.add(shootRow);

    photoShootNotePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    photoShootNoteLabel.setText("Choose \"Other\" if your shoot is not listed.");
    photoShootNotePanel.add(photoShootNoteLabel);

    photoShootBlock.add(photoShootNotePanel);

    // The photo shoot picker sits above the scrolling form, and the button row below it.
    getContentPane().add(photoShootBlock, java.awt.BorderLayout.NORTH);

    // formPanel columns by gridx: 0 property and folder blocks, 1 comments, 2 upgrades and
    // downgrades, 3 total order. All are anchored to the top.
    formPanel.setLayout(new java.awt.GridBagLayout());

    leftColumn.setLayout(new javax.swing.BoxLayout(leftColumn, javax.swing.BoxLayout.Y_AXIS));

    propertyInfoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Property Information"));
    propertyInfoPanel.setLayout(new javax.swing.BoxLayout(propertyInfoPanel, javax.swing.BoxLayout.Y_AXIS));

    clientPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    clientLabel.setText("Client:");
    clientPanel.add(clientLabel);

    // Typing in the client name re-evaluates whether the upgrades panel is offered.
    clientField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onClientFocus(evt);
      }
    });
    clientField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onClientTyped(evt);
      }
    });
    clientPanel.add(clientField);

    propertyInfoPanel.add(clientPanel);

    addressPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    addressLabel.setText("Address:");
    addressPanel.add(addressLabel);

    // Horizontal scrolling is disabled on each text area scroll, and the areas wrap by word
    // instead.
    addressScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    addressArea.setLineWrap(true);
    addressArea.setRows(3);
    addressArea.setWrapStyleWord(true);
    addressArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onAddressFocus(evt);
      }
    });
    addressArea.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onAddressTyped(evt);
      }
    });
    addressScroll.setViewportView(addressArea);

    addressPanel.add(addressScroll);

    propertyInfoPanel.add(addressPanel);

    propertyTypePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    propertyTypeLabel.setText("Type:");
    propertyTypePanel.add(propertyTypeLabel);

    // Placeholder model. populateCombos installs the sorted property types, and each change
    // relabels the subdivision controls and recomputes totals.
    propertyTypeCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Residential", "Commercial"}));
    propertyTypeCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onPropertyTypeChanged(evt);
      }
    });
    propertyTypePanel.add(propertyTypeCombo);

    propertyInfoPanel.add(propertyTypePanel);

    floorsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    floorsLabel.setText("# Floors in Primary Home");
    floorsPanel.add(floorsLabel);

    // Placeholder values, replaced with TaggerConstants.numberChoices in populateCombos.
    floorsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", " "}));
    floorsPanel.add(floorsCombo);

    propertyInfoPanel.add(floorsPanel);

    idPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    idLabel.setText("ID:");
    idPanel.add(idLabel);

    // Typing the ID rebuilds the suggested export folder name from the address and ID.
    shootIdField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onShootIdFocus(evt);
      }
    });
    shootIdField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onShootIdTyped(evt);
      }
    });
    idPanel.add(shootIdField);

    propertyInfoPanel.add(idPanel);

    leftColumn.add(propertyInfoPanel);

    exportFolderBlock.setBorder(javax.swing.BorderFactory.createTitledBorder("Folder To Export Photos To"));
    exportFolderBlock.setLayout(new javax.swing.BoxLayout(exportFolderBlock, javax.swing.BoxLayout.Y_AXIS));

    exportNamePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    exportNameLabel.setText("Name:");
    exportNamePanel.add(exportNameLabel);

    exportNameField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onExportNameFocus(evt);
      }
    });
    exportNamePanel.add(exportNameField);

    exportFolderBlock.add(exportNamePanel);

    exportParentPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    parentFolderLabel.setText("Parent Folder:");
    exportParentPanel.add(parentFolderLabel);

    // Neither editable nor focusable, so the parent path changes only through the Choose button or
    // the remembered default. That is why onOk focuses the button on errors about this path.
    parentFolderField.setEditable(false);
    parentFolderField.setFocusable(false);
    parentFolderField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onParentFolderFocus(evt);
      }
    });
    exportParentPanel.add(parentFolderField);

    chooseParentButton.setText("Choose");
    chooseParentButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        chooseParentFolder(evt);
      }
    });
    exportParentPanel.add(chooseParentButton);

    exportFolderBlock.add(exportParentPanel);

    leftColumn.add(exportFolderBlock);

    importFolderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Folder To Import Photos From"));
    importFolderPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    importFolderLabel.setText("Folder:");
    importFolderPanel.add(importFolderLabel);

    // Like the parent folder field, this one can only be filled by chooseImportFolder or the
    // remembered import path.
    importFolderField.setEditable(false);
    importFolderField.setFocusable(false);
    importFolderPanel.add(importFolderField);

    chooseImportButton.setText("Choose");
    chooseImportButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        chooseImportFolder(evt);
      }
    });
    importFolderPanel.add(chooseImportButton);

    leftColumn.add(importFolderPanel);

    // Left column at gridx 0, holding the property information and both folder blocks.
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    formPanel.add(leftColumn, gridBagConstraints);

    commentsColumn.setLayout(new javax.swing.BoxLayout(commentsColumn, javax.swing.BoxLayout.Y_AXIS));

    onsiteIssuesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Onsite Issues caused by Client"));
    onsiteIssuesPanel.setLayout(new javax.swing.BoxLayout(onsiteIssuesPanel, javax.swing.BoxLayout.Y_AXIS));

    onsiteIssuesRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // Placeholder model, replaced with TaggerConstants.problemOptions in populateCombos.
    clientProblemsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
    onsiteIssuesRow.add(clientProblemsCombo);

    onsiteIssuesPanel.add(onsiteIssuesRow);

    commentsColumn.add(onsiteIssuesPanel);

    generalCommentsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("General Comments"));
    generalCommentsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    generalCommentsScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    generalCommentsArea.setLineWrap(true);
    generalCommentsArea.setRows(3);
    generalCommentsArea.setWrapStyleWord(true);
    generalCommentsArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onGeneralCommentsFocus(evt);
      }
    });
    generalCommentsScroll.setViewportView(generalCommentsArea);

    generalCommentsPanel.add(generalCommentsScroll);

    commentsColumn.add(generalCommentsPanel);

    // Tour and floor-plan comments block. layoutDialog hides it for unauthorized users.
    threeDTourRow.setBorder(javax.swing.BorderFactory.createTitledBorder("Matterport/CubiCasa/Zillow Comments"));
    threeDTourRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    threeDTourScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    threeDTourArea.setLineWrap(true);
    threeDTourArea.setRows(3);
    threeDTourArea.setWrapStyleWord(true);
    threeDTourArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onThreeDTourFocus(evt);
      }
    });
    threeDTourScroll.setViewportView(threeDTourArea);

    threeDTourRow.add(threeDTourScroll);

    commentsColumn.add(threeDTourRow);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    formPanel.add(commentsColumn, gridBagConstraints);

    // The upgrades panel has two inner columns. gridx 0 holds the count upgrades, video,
    // subdivision and downgrade rows. gridx 1 holds the tour, floor-plan, delivery, sky,
    // retouching and stock-image rows.
    upgradesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Onsite Upgrades / Downgrades"));
    upgradesPanel.setLayout(new java.awt.GridBagLayout());

    upgradesColumn.setLayout(new javax.swing.BoxLayout(upgradesColumn, javax.swing.BoxLayout.Y_AXIS));

    extraStillsBlock.setLayout(new javax.swing.BoxLayout(extraStillsBlock, javax.swing.BoxLayout.Y_AXIS));

    extraStillsInputPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // Count fields right-align their digits, like the total order fields.
    extraStillsField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    extraStillsField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onExtraStillsFocus(evt);
      }
    });
    // Count-field triggers react on key typed and checkbox triggers on action. Both paths end in
    // updateCommentArea, and the count fields also in updateTotalOrder.
    extraStillsField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onExtraStillsTyped(evt);
      }
    });
    extraStillsInputPanel.add(extraStillsField);

    extraStillsLabel.setText("Extra Stills");
    extraStillsInputPanel.add(extraStillsLabel);

    extraStillsBlock.add(extraStillsInputPanel);

    extraStillsRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    extraStillsRow.add(extraStillsSpacer);

    extraStillsScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    extraStillsArea.setLineWrap(true);
    extraStillsArea.setRows(3);
    extraStillsArea.setWrapStyleWord(true);
    extraStillsArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onExtraStillsCommentsFocus(evt);
      }
    });
    extraStillsScroll.setViewportView(extraStillsArea);

    extraStillsRow.add(extraStillsScroll);

    extraStillsBlock.add(extraStillsRow);

    upgradesColumn.add(extraStillsBlock);

    extraStillsPackageBlock.setLayout(new javax.swing.BoxLayout(extraStillsPackageBlock, javax.swing.BoxLayout.Y_AXIS));

    extraStillsPackageInputPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    extraStillsPackageField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    extraStillsPackageField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onExtraStillsPackageFocus(evt);
      }
    });
    extraStillsPackageField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onExtraStillsPackageTyped(evt);
      }
    });
    extraStillsPackageInputPanel.add(extraStillsPackageField);

    // The label states the package size. updateTotalOrder and findUnreportedProduct count each
    // package as 10 stills.
    extraStillsPackageLabel.setText("10 Extra Stills Packages");
    extraStillsPackageInputPanel.add(extraStillsPackageLabel);

    extraStillsPackageBlock.add(extraStillsPackageInputPanel);

    extraStillsPackageRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    extraStillsPackageRow.add(extraStillsPackageSpacer);

    extraStillsPackageScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    extraStillsPackageArea.setLineWrap(true);
    extraStillsPackageArea.setRows(3);
    extraStillsPackageArea.setWrapStyleWord(true);
    extraStillsPackageArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onExtraStillsPackageCommentsFocus(evt);
      }
    });
    extraStillsPackageScroll.setViewportView(extraStillsPackageArea);

    extraStillsPackageRow.add(extraStillsPackageScroll);

    extraStillsPackageBlock.add(extraStillsPackageRow);

    upgradesColumn.add(extraStillsPackageBlock);

    extraPanosBlock.setLayout(new javax.swing.BoxLayout(extraPanosBlock, javax.swing.BoxLayout.Y_AXIS));

    extraPanosInputPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    extraPanosField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    extraPanosField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onExtraPanosFocus(evt);
      }
    });
    extraPanosField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onExtraPanosTyped(evt);
      }
    });
    extraPanosInputPanel.add(extraPanosField);

    extraPanosLabel.setText("Extra Panos");
    extraPanosInputPanel.add(extraPanosLabel);

    extraPanosBlock.add(extraPanosInputPanel);

    extraPanosRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    extraPanosRow.add(extraPanosSpacer);

    extraPanosScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    extraPanosArea.setLineWrap(true);
    extraPanosArea.setRows(3);
    extraPanosArea.setWrapStyleWord(true);
    extraPanosArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onExtraPanosCommentsFocus(evt);
      }
    });
    extraPanosScroll.setViewportView(extraPanosArea);

    extraPanosRow.add(extraPanosScroll);

    extraPanosBlock.add(extraPanosRow);

    upgradesColumn.add(extraPanosBlock);

    aerialImagesBlock.setLayout(new javax.swing.BoxLayout(aerialImagesBlock, javax.swing.BoxLayout.Y_AXIS));

    aerialImagesInputPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    aerialImagesField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    aerialImagesField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onAerialImagesFocus(evt);
      }
    });
    aerialImagesField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onAerialImagesTyped(evt);
      }
    });
    aerialImagesInputPanel.add(aerialImagesField);

    aerialImagesLabel.setText("Aerial Images");
    aerialImagesInputPanel.add(aerialImagesLabel);

    aerialImagesBlock.add(aerialImagesInputPanel);

    aerialImagesRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    aerialImagesRow.add(aerialImagesSpacer);

    aerialImagesScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    aerialImagesArea.setLineWrap(true);
    aerialImagesArea.setRows(3);
    aerialImagesArea.setWrapStyleWord(true);
    aerialImagesArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onAerialImagesCommentsFocus(evt);
      }
    });
    aerialImagesScroll.setViewportView(aerialImagesArea);

    aerialImagesRow.add(aerialImagesScroll);

    aerialImagesBlock.add(aerialImagesRow);

    upgradesColumn.add(aerialImagesBlock);

    aerialVideoBlock.setLayout(new javax.swing.BoxLayout(aerialVideoBlock, javax.swing.BoxLayout.Y_AXIS));

    aerialVideoCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    aerialVideoCheck.setText("Aerial Video");
    aerialVideoCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onAerialVideoToggled(evt);
      }
    });
    aerialVideoCheckPanel.add(aerialVideoCheck);

    aerialVideoBlock.add(aerialVideoCheckPanel);

    aerialVideoRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    aerialVideoRow.add(aerialVideoSpacer);

    aerialVideoScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    aerialVideoArea.setLineWrap(true);
    aerialVideoArea.setRows(3);
    aerialVideoArea.setWrapStyleWord(true);
    aerialVideoArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onAerialVideoCommentsFocus(evt);
      }
    });
    aerialVideoScroll.setViewportView(aerialVideoArea);

    aerialVideoRow.add(aerialVideoScroll);

    aerialVideoBlock.add(aerialVideoRow);

    upgradesColumn.add(aerialVideoBlock);

    walkthroughVideoBlock.setLayout(new javax.swing.BoxLayout(walkthroughVideoBlock, javax.swing.BoxLayout.Y_AXIS));

    walkthroughVideoCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    walkthroughVideoCheck.setText("Walkthrough Video");
    walkthroughVideoCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onWalkthroughVideoToggled(evt);
      }
    });
    walkthroughVideoCheckPanel.add(walkthroughVideoCheck);

    walkthroughVideoBlock.add(walkthroughVideoCheckPanel);

    walkthroughVideoRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    walkthroughVideoRow.add(walkthroughVideoSpacer);

    walkthroughVideoScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    walkthroughVideoArea.setLineWrap(true);
    walkthroughVideoArea.setRows(3);
    walkthroughVideoArea.setWrapStyleWord(true);
    walkthroughVideoArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onWalkthroughVideoCommentsFocus(evt);
      }
    });
    walkthroughVideoScroll.setViewportView(walkthroughVideoArea);

    walkthroughVideoRow.add(walkthroughVideoScroll);

    walkthroughVideoBlock.add(walkthroughVideoRow);

    upgradesColumn.add(walkthroughVideoBlock);

    outdoorsBlock.setLayout(new javax.swing.BoxLayout(outdoorsBlock, javax.swing.BoxLayout.Y_AXIS));

    outdoorsCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // HTML markup splits the checkbox text over two lines. getCommentLabel returns this raw text,
    // which the constructor's prompt keyword tests are run against.
    outdoorsCheck.setText("<html>Walkthrough Video <br>Outdoor Living Spaces</html>");
    outdoorsCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onOutdoorsToggled(evt);
      }
    });
    outdoorsCheckPanel.add(outdoorsCheck);

    outdoorsBlock.add(outdoorsCheckPanel);

    outdoorsRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    outdoorsRow.add(outdoorsSpacer);

    outdoorsScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    outdoorsArea.setLineWrap(true);
    outdoorsArea.setRows(3);
    outdoorsArea.setWrapStyleWord(true);
    outdoorsArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onOutdoorsCommentsFocus(evt);
      }
    });
    outdoorsScroll.setViewportView(outdoorsArea);

    outdoorsRow.add(outdoorsScroll);

    outdoorsBlock.add(outdoorsRow);

    upgradesColumn.add(outdoorsBlock);

    subdivisionBlock.setLayout(new javax.swing.BoxLayout(subdivisionBlock, javax.swing.BoxLayout.Y_AXIS));

    subdivisionCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // The text is replaced by getSubdivisionName, so it reads Subdivision for residential
    // properties and Neighborhood otherwise.
    subdivisionCheck.setText("Subdivision");
    subdivisionCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onSubdivisionToggled(evt);
      }
    });
    subdivisionCheckPanel.add(subdivisionCheck);

    subdivisionBlock.add(subdivisionCheckPanel);

    subdivisionRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    subdivisionRow.add(subdivisionSpacer);

    subdivisionScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    subdivisionArea.setLineWrap(true);
    subdivisionArea.setRows(3);
    subdivisionArea.setWrapStyleWord(true);
    subdivisionArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onSubdivisionCommentsFocus(evt);
      }
    });
    subdivisionScroll.setViewportView(subdivisionArea);

    subdivisionRow.add(subdivisionScroll);

    subdivisionBlock.add(subdivisionRow);

    upgradesColumn.add(subdivisionBlock);

    downgradeBlock.setLayout(new javax.swing.BoxLayout(downgradeBlock, javax.swing.BoxLayout.Y_AXIS));

    downgradeCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // Its label contains "downgrade", so onOk words its missing-comment error without the trailing
    // "upgrade". When checked, it also suppresses the unexpected-count report in
    // findUnreportedProduct.
    downgradeCheck.setText("Onsite Downgrades");
    downgradeCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDowngradeToggled(evt);
      }
    });
    downgradeCheckPanel.add(downgradeCheck);

    downgradeBlock.add(downgradeCheckPanel);

    downgradeRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    downgradeRow.add(downgradeSpacer);

    downgradeScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    downgradeArea.setLineWrap(true);
    downgradeArea.setRows(3);
    downgradeArea.setWrapStyleWord(true);
    downgradeArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onDowngradeFocus(evt);
      }
    });
    downgradeScroll.setViewportView(downgradeArea);

    downgradeRow.add(downgradeScroll);

    downgradeBlock.add(downgradeRow);

    upgradesColumn.add(downgradeBlock);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    upgradesPanel.add(upgradesColumn, gridBagConstraints);

    upgradesRightColumn.setLayout(new javax.swing.BoxLayout(upgradesRightColumn, javax.swing.BoxLayout.Y_AXIS));

    matterportBlock.setLayout(new javax.swing.BoxLayout(matterportBlock, javax.swing.BoxLayout.Y_AXIS));

    matterportCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    matterportCheck.setText("Matterport 3D Tour");
    matterportCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onMatterportToggled(evt);
      }
    });
    matterportCheckPanel.add(matterportCheck);

    matterportBlock.add(matterportCheckPanel);

    matterportRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    matterportRow.add(matterportSpacer);

    matterportScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    matterportArea.setLineWrap(true);
    matterportArea.setRows(3);
    matterportArea.setWrapStyleWord(true);
    matterportArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onMatterportFocus(evt);
      }
    });
    matterportScroll.setViewportView(matterportArea);

    matterportRow.add(matterportScroll);

    matterportBlock.add(matterportRow);

    upgradesRightColumn.add(matterportBlock);

    zillowBlock.setLayout(new javax.swing.BoxLayout(zillowBlock, javax.swing.BoxLayout.Y_AXIS));

    zillowCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    zillowCheck.setText("Zillow 3D Tour");
    zillowCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onZillowToggled(evt);
      }
    });
    zillowCheckPanel.add(zillowCheck);

    zillowBlock.add(zillowCheckPanel);

    zillowRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    zillowRow.add(zillowSpacer);

    zillowScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    zillowArea.setLineWrap(true);
    zillowArea.setRows(3);
    zillowArea.setWrapStyleWord(true);
    zillowArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onZillowFocus(evt);
      }
    });
    zillowScroll.setViewportView(zillowArea);

    zillowRow.add(zillowScroll);

    zillowBlock.add(zillowRow);

    upgradesRightColumn.add(zillowBlock);

    zillowFloorPlanBlock.setLayout(new javax.swing.BoxLayout(zillowFloorPlanBlock, javax.swing.BoxLayout.Y_AXIS));

    zillowFloorPlanCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // Contains both "Floor Plan" and "3D Tour" and no excluded vendor name, so its comment area
    // gets the square-footage question.
    zillowFloorPlanCheck.setText("Zillow 3D Tour + Floor Plan");
    zillowFloorPlanCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onZillowFloorPlanToggled(evt);
      }
    });
    zillowFloorPlanCheckPanel.add(zillowFloorPlanCheck);

    zillowFloorPlanBlock.add(zillowFloorPlanCheckPanel);

    zillowFloorPlanRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    zillowFloorPlanRow.add(zillowFloorPlanSpacer);

    zillowFloorPlanScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    zillowFloorPlanArea.setLineWrap(true);
    zillowFloorPlanArea.setRows(3);
    zillowFloorPlanArea.setWrapStyleWord(true);
    zillowFloorPlanArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onZillowFloorPlanFocus(evt);
      }
    });
    zillowFloorPlanScroll.setViewportView(zillowFloorPlanArea);

    zillowFloorPlanRow.add(zillowFloorPlanScroll);

    zillowFloorPlanBlock.add(zillowFloorPlanRow);

    upgradesRightColumn.add(zillowFloorPlanBlock);

    cubiCasaFloorPlanBlock.setLayout(new javax.swing.BoxLayout(cubiCasaFloorPlanBlock, javax.swing.BoxLayout.Y_AXIS));

    cubiCasaFloorPlanCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // Contains "Floor Plan" but also the vendor name the constructor excludes, so its prompt has
    // only the approval and price lines.
    cubiCasaFloorPlanCheck.setText("CubiCasa Floor Plan");
    cubiCasaFloorPlanCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCubiCasaFloorPlanToggled(evt);
      }
    });
    cubiCasaFloorPlanCheckPanel.add(cubiCasaFloorPlanCheck);

    cubiCasaFloorPlanBlock.add(cubiCasaFloorPlanCheckPanel);

    cubiCasaFloorPlanRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    cubiCasaFloorPlanRow.add(cubiCasaFloorPlanSpacer);

    cubiCasaFloorPlanScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    cubiCasaFloorPlanArea.setLineWrap(true);
    cubiCasaFloorPlanArea.setRows(3);
    cubiCasaFloorPlanArea.setWrapStyleWord(true);
    cubiCasaFloorPlanArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onCubiCasaFloorPlanFocus(evt);
      }
    });
    cubiCasaFloorPlanScroll.setViewportView(cubiCasaFloorPlanArea);

    cubiCasaFloorPlanRow.add(cubiCasaFloorPlanScroll);

    cubiCasaFloorPlanBlock.add(cubiCasaFloorPlanRow);

    upgradesRightColumn.add(cubiCasaFloorPlanBlock);

    cubiCasaExteriorsBlock.setLayout(new javax.swing.BoxLayout(cubiCasaExteriorsBlock, javax.swing.BoxLayout.Y_AXIS));

    cubiCasaExteriorsCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    cubiCasaExteriorsCheck.setText("CubiCasa Exteriors");
    cubiCasaExteriorsCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCubiCasaExteriorsToggled(evt);
      }
    });
    cubiCasaExteriorsCheckPanel.add(cubiCasaExteriorsCheck);

    cubiCasaExteriorsBlock.add(cubiCasaExteriorsCheckPanel);

    cubiCasaExteriorsRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    cubiCasaExteriorsRow.add(cubiCasaExteriorsSpacer);

    cubiCasaExteriorsScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    cubiCasaExteriorsArea.setLineWrap(true);
    cubiCasaExteriorsArea.setRows(3);
    cubiCasaExteriorsArea.setWrapStyleWord(true);
    cubiCasaExteriorsArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onCubiCasaExteriorsCommentsFocus(evt);
      }
    });
    cubiCasaExteriorsScroll.setViewportView(cubiCasaExteriorsArea);

    cubiCasaExteriorsRow.add(cubiCasaExteriorsScroll);

    cubiCasaExteriorsBlock.add(cubiCasaExteriorsRow);

    upgradesRightColumn.add(cubiCasaExteriorsBlock);

    cubiCasaDetachedBlock.setLayout(new javax.swing.BoxLayout(cubiCasaDetachedBlock, javax.swing.BoxLayout.Y_AXIS));

    cubiCasaDetachedCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    cubiCasaDetachedCheck.setText("CubiCasa Detached Structures");
    cubiCasaDetachedCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCubiCasaDetachedToggled(evt);
      }
    });
    cubiCasaDetachedCheckPanel.add(cubiCasaDetachedCheck);

    cubiCasaDetachedBlock.add(cubiCasaDetachedCheckPanel);

    cubiCasaDetachedRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    cubiCasaDetachedRow.add(cubiCasaDetachedSpacer);

    cubiCasaDetachedScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    cubiCasaDetachedArea.setLineWrap(true);
    cubiCasaDetachedArea.setRows(3);
    cubiCasaDetachedArea.setWrapStyleWord(true);
    cubiCasaDetachedArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onCubiCasaDetachedCommentsFocus(evt);
      }
    });
    cubiCasaDetachedScroll.setViewportView(cubiCasaDetachedArea);

    cubiCasaDetachedRow.add(cubiCasaDetachedScroll);

    cubiCasaDetachedBlock.add(cubiCasaDetachedRow);

    upgradesRightColumn.add(cubiCasaDetachedBlock);

    rushDeliveryBlock.setLayout(new javax.swing.BoxLayout(rushDeliveryBlock, javax.swing.BoxLayout.Y_AXIS));

    rushDeliveryCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    rushDeliveryCheck.setText("Rush Delivery");
    rushDeliveryCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onRushDeliveryToggled(evt);
      }
    });
    rushDeliveryCheckPanel.add(rushDeliveryCheck);

    rushDeliveryBlock.add(rushDeliveryCheckPanel);

    rushDeliveryRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    rushDeliveryRow.add(rushDeliverySpacer);

    rushDeliveryScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    rushDeliveryArea.setLineWrap(true);
    rushDeliveryArea.setRows(3);
    rushDeliveryArea.setWrapStyleWord(true);
    rushDeliveryArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onRushDeliveryFocus(evt);
      }
    });
    rushDeliveryScroll.setViewportView(rushDeliveryArea);

    rushDeliveryRow.add(rushDeliveryScroll);

    rushDeliveryBlock.add(rushDeliveryRow);

    upgradesRightColumn.add(rushDeliveryBlock);

    blueSkyBlock.setLayout(new javax.swing.BoxLayout(blueSkyBlock, javax.swing.BoxLayout.Y_AXIS));

    blueSkyCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    blueSkyCheck.setText("Blue Sky Guarantee");
    blueSkyCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onBlueSkyToggled(evt);
      }
    });
    blueSkyCheckPanel.add(blueSkyCheck);

    blueSkyBlock.add(blueSkyCheckPanel);

    blueSkyRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    blueSkyRow.add(blueSkySpacer);

    blueSkyScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    blueSkyArea.setLineWrap(true);
    blueSkyArea.setRows(3);
    blueSkyArea.setWrapStyleWord(true);
    blueSkyArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onBlueSkyFocus(evt);
      }
    });
    blueSkyScroll.setViewportView(blueSkyArea);

    blueSkyRow.add(blueSkyScroll);

    blueSkyBlock.add(blueSkyRow);

    upgradesRightColumn.add(blueSkyBlock);

    photoshopBlock.setLayout(new javax.swing.BoxLayout(photoshopBlock, javax.swing.BoxLayout.Y_AXIS));

    photoshopCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    photoshopCheck.setText("Photoshop Retouching");
    photoshopCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onPhotoshopToggled(evt);
      }
    });
    photoshopCheckPanel.add(photoshopCheck);

    photoshopBlock.add(photoshopCheckPanel);

    photoshopRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    photoshopRow.add(photoshopSpacer);

    photoshopScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    photoshopArea.setLineWrap(true);
    photoshopArea.setRows(3);
    photoshopArea.setWrapStyleWord(true);
    photoshopArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onPhotoshopFocus(evt);
      }
    });
    photoshopScroll.setViewportView(photoshopArea);

    photoshopRow.add(photoshopScroll);

    photoshopBlock.add(photoshopRow);

    upgradesRightColumn.add(photoshopBlock);

    stockImagesBlock.setLayout(new javax.swing.BoxLayout(stockImagesBlock, javax.swing.BoxLayout.Y_AXIS));

    stockImagesCheckPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // This label makes the constructor add the question about which images the client requested.
    stockImagesCheck.setText("Stock Images");
    stockImagesCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onStockImagesToggled(evt);
      }
    });
    stockImagesCheckPanel.add(stockImagesCheck);

    stockImagesBlock.add(stockImagesCheckPanel);

    stockImagesRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
    stockImagesRow.add(stockImagesSpacer);

    stockImagesScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    stockImagesArea.setLineWrap(true);
    stockImagesArea.setRows(3);
    stockImagesArea.setWrapStyleWord(true);
    stockImagesArea.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onStockImagesFocus(evt);
      }
    });
    stockImagesScroll.setViewportView(stockImagesArea);

    stockImagesRow.add(stockImagesScroll);

    stockImagesBlock.add(stockImagesRow);

    upgradesRightColumn.add(stockImagesBlock);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    upgradesPanel.add(upgradesRightColumn, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    formPanel.add(upgradesPanel, gridBagConstraints);

    // Totals column. Its fields are recomputed from calendar order plus upgrades but stay
    // editable, and onOk checks that the edited values still match that sum.
    totalOrderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Total Order"));
    totalOrderPanel.setLayout(new javax.swing.BoxLayout(totalOrderPanel, javax.swing.BoxLayout.Y_AXIS));

    stillsRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    stillsLabel.setText("Stills:");
    stillsRow.add(stillsLabel);

    // Each total row holds a label, a count field, a filler and an upload hint label that
    // getUploadText fills from the count.
    stillsField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    stillsField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onStillsFocus(evt);
      }
    });
    stillsField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onStillsTyped(evt);
      }
    });
    stillsRow.add(stillsField);
    stillsRow.add(stillsSpacer);

    stillsUploadLabel.setText("upload ");
    stillsRow.add(stillsUploadLabel);

    totalOrderPanel.add(stillsRow);

    interiorStillsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    interiorStillsLabel.setText("Interior Stills:");
    interiorStillsPanel.add(interiorStillsLabel);

    interiorStillsField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    interiorStillsField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onInteriorStillsFocus(evt);
      }
    });
    interiorStillsField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onInteriorStillsTyped(evt);
      }
    });
    interiorStillsPanel.add(interiorStillsField);
    interiorStillsPanel.add(interiorStillsSpacer);

    interiorStillsUploadLabel.setText("upload ");
    interiorStillsPanel.add(interiorStillsUploadLabel);

    totalOrderPanel.add(interiorStillsPanel);

    exteriorStillsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    exteriorStillsLabel.setText("Exterior Stills:");
    exteriorStillsPanel.add(exteriorStillsLabel);

    exteriorStillsField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    exteriorStillsField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onExteriorStillsFocus(evt);
      }
    });
    exteriorStillsField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onExteriorStillsTyped(evt);
      }
    });
    exteriorStillsPanel.add(exteriorStillsField);
    exteriorStillsPanel.add(exteriorStillsSpacer);

    exteriorStillsUploadLabel.setText("upload ");
    exteriorStillsPanel.add(exteriorStillsUploadLabel);

    totalOrderPanel.add(exteriorStillsPanel);

    viewStillsRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    viewStillsLabel.setText("View Stills:");
    viewStillsRow.add(viewStillsLabel);

    viewStillsField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    viewStillsField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onViewStillsFocus(evt);
      }
    });
    viewStillsField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onViewStillsTyped(evt);
      }
    });
    viewStillsRow.add(viewStillsField);
    viewStillsRow.add(viewStillsSpacer);

    viewStillsUploadLabel.setText("upload ");
    viewStillsRow.add(viewStillsUploadLabel);

    totalOrderPanel.add(viewStillsRow);

    walkthroughVideosRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    walkthroughVideosLabel.setText("Walkthrough Videos:");
    walkthroughVideosRow.add(walkthroughVideosLabel);

    walkthroughVideosField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    walkthroughVideosField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onWalkthroughVideosFocus(evt);
      }
    });
    walkthroughVideosField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onWalkthroughVideosTyped(evt);
      }
    });
    walkthroughVideosRow.add(walkthroughVideosField);
    walkthroughVideosRow.add(walkthroughVideosSpacer);

    walkthroughVideosUploadLabel.setText("upload ");
    walkthroughVideosRow.add(walkthroughVideosUploadLabel);

    totalOrderPanel.add(walkthroughVideosRow);

    panosRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    panosLabel.setText("Panos:");
    panosRow.add(panosLabel);

    panosField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    panosField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onPanosFocus(evt);
      }
    });
    panosField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onPanosTyped(evt);
      }
    });
    panosRow.add(panosField);
    panosRow.add(panosSpacer);

    panosUploadLabel.setText("upload ");
    panosRow.add(panosUploadLabel);

    totalOrderPanel.add(panosRow);

    aerialStillsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    aerialStillsLabel.setText("Aerial Images:");
    aerialStillsPanel.add(aerialStillsLabel);

    aerialStillsField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    aerialStillsField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onAerialStillsFocus(evt);
      }
    });
    aerialStillsField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onAerialStillsTyped(evt);
      }
    });
    aerialStillsPanel.add(aerialStillsField);
    aerialStillsPanel.add(aerialStillsSpacer);

    aerialStillsUploadLabel.setText("upload ");
    aerialStillsPanel.add(aerialStillsUploadLabel);

    totalOrderPanel.add(aerialStillsPanel);

    aerialVideosPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    aerialVideosLabel.setText("Aerial Videos:");
    aerialVideosPanel.add(aerialVideosLabel);

    aerialVideosField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    aerialVideosField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onAerialVideosFocus(evt);
      }
    });
    aerialVideosField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onAerialVideosTyped(evt);
      }
    });
    aerialVideosPanel.add(aerialVideosField);
    aerialVideosPanel.add(aerialVideosSpacer);

    aerialVideosUploadLabel.setText("upload ");
    aerialVideosPanel.add(aerialVideosUploadLabel);

    totalOrderPanel.add(aerialVideosPanel);

    neighborhoodRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    neighborhoodLabel.setText("Neighborhood:");
    neighborhoodRow.add(neighborhoodLabel);

    // Holds the Subdivision or Neighborhood total, not the upgrade checkbox. The checkbox adds 5
    // or 10 to this total.
    subdivisionField.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
    subdivisionField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        onSubdivisionCountFocus(evt);
      }
    });
    subdivisionField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onNeighborhoodTyped(evt);
      }
    });
    neighborhoodRow.add(subdivisionField);
    neighborhoodRow.add(neighborhoodSpacer);

    neighborhoodUploadLabel.setText("upload ");
    neighborhoodRow.add(neighborhoodUploadLabel);

    totalOrderPanel.add(neighborhoodRow);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    // Total order column at gridx 3, to the right of the upgrades.
    formPanel.add(totalOrderPanel, gridBagConstraints);

    mainScroll.setViewportView(formPanel);

    getContentPane().add(mainScroll, java.awt.BorderLayout.CENTER);

    // OK is also the root pane default button, and bindEnterKey makes Enter on some controls call
    // onOk directly.
    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onOk(evt);
      }
    });
    buttonPanel.add(okButton);
    buttonPanel.add(buttonSpacer);

    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCancel(evt);
      }
    });
    buttonPanel.add(cancelButton);

    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

    // First pack. layoutDialog later reads the actual widths that result from it.
    pack();
  }// </editor-fold>

  /**
   * Lets the user pick the parent folder for exports, starting at the current field value. A
   * cancelled dialog leaves the field unchanged.
   */
  private void chooseParentFolder(ActionEvent evt) {
    String title = "Select parent folder for exporting ...";
    String path = parentFolderField.getText();
    File file;
    // On macOS the native FileDialog is used. The process-wide system property switches it to
    // folder selection, and it reports the choice as a directory plus a name, which are joined
    // again below.
    if (TextUtils.isMac()) {
      System.setProperty("apple.awt.fileDialogForDirectories", "true");
      FileDialog fileDialog = new FileDialog(this, title, FileDialog.LOAD);
      fileDialog.setDirectory(path);
      fileDialog.setLocationRelativeTo(this);
      fileDialog.setVisible(true);
      String selectedDirectory = fileDialog.getDirectory();
      String selectedFile = fileDialog.getFile();
      fileDialog.dispose();
      // Either part is null when the native dialog is cancelled.
      if (selectedDirectory == null || selectedFile == null) {
        return;
      }
      file = new File(selectedDirectory, selectedFile);
    } else {
      // Elsewhere, a JFileChooser opened at the current path and limited to directories is used.
      JFileChooser fileChooser = new JFileChooser(path);
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setDialogTitle(title);
      int returnValue = fileChooser.showOpenDialog(this);
      if (returnValue != JFileChooser.APPROVE_OPTION) {
        return;
      }
      file = fileChooser.getSelectedFile();
    }
    parentFolderField.setText(file.getAbsolutePath());
  }

  private void onParentFolderFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Validates, saves and applies the form. On any error, all messages are shown together, the
   * first failing component gets focus, and the dialog stays open.
   */
  private void onOk(ActionEvent evt) {
    StringBuilder errorMessage = new StringBuilder();
    // Holds the first failing component in check order. Every check only sets it while it is still
    // null.
    JComponent componentForNextFocus = null;
    // Property fields are required only from authorized users, who are also the only ones shown
    // the ID and type rows.
    if (tagger.isUserAuthorized()) {
      if (TextUtils.isEmpty(clientField.getText())) {
        errorMessage.append("No Client specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = clientField;
        }
      }
      if (TextUtils.isEmpty(addressArea.getText())) {
        errorMessage.append("No Address specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = addressArea;
        }
      }
      // The combo starts with nothing selected, and a calendar type that is not among its items
      // also leaves it empty, so the type must be chosen explicitly.
      if (propertyTypeCombo.getSelectedIndex() < 0) {
        errorMessage.append("No Property Type specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = propertyTypeCombo;
        }
      }
      // The floor count is required only when its row is shown, which happens when the walkthrough
      // video total is above 0.
      if (floorsPanel.isVisible() && floorsCombo.getSelectedIndex() < 0) {
        errorMessage.append("No # Floors in Primary Home specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = floorsCombo;
        }
      }
      // An empty ID and an invalid ID give separate messages. tagger.isValidShootId is consulted
      // only when text is present.
      if (TextUtils.isEmpty(shootIdField.getText())) {
        errorMessage.append("No ID specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = shootIdField;
        }
      } else if (!tagger.isValidShootId(shootIdField.getText())) {
        errorMessage.append("Invalid ID specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = shootIdField;
        }
      }
    }
    // These paths are built in both modes but validated only for a new session. A parent of /work
    // and a name n give /work/n when sanitizing leaves n unchanged.
    File sessionParentPath = new File(parentFolderField.getText());
    String sessionID = TextUtils.sanitizeFileName(exportNameField.getText());
    File sessionPath = new File(parentFolderField.getText(), sessionID);
    File importPath = new File(importFolderField.getText());
    if (newSession) {
      // An empty name and an empty parent give separate messages. The parent error focuses the
      // Choose button because the field itself cannot take focus.
      if (TextUtils.isEmpty(exportNameField.getText())) {
        errorMessage.append("No Export Folder specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = exportNameField;
        }
      }
      if (TextUtils.isEmpty(parentFolderField.getText())) {
        errorMessage.append("No Path for Export Folder specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = chooseParentButton;
        }
      }
      // This checks the raw name as typed, while sessionPath uses the sanitized name.
      if (!TextUtils.isValidFileName(exportNameField.getText())) {
        errorMessage.append("Export folder cannot contain character \"");
        errorMessage.append(TextUtils.getInvalidCharacter(exportNameField.getText()));
        errorMessage.append("\".\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = exportNameField;
        }
      }
      if (TextUtils.isEmpty(importFolderField.getText())) {
        errorMessage.append("No import folder specified.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = chooseImportButton;
        }
      }
      // Import folder checks apply only while its panel is shown and a path is set. An empty path
      // has already been reported above.
      boolean checkImportFolder = importFolderPanel.isVisible() && !TextUtils.isEmpty(importFolderField.getText());
      // Runs only when both name and parent are set. It tests, in order, that the parent is a
      // directory, that the target does not exist yet, and that the target does not lie in the
      // import folder.
      if (!TextUtils.isEmpty(exportNameField.getText()) && !TextUtils.isEmpty(parentFolderField.getText())) {
        if (!sessionParentPath.isDirectory()) {
          errorMessage.append("Invalid Parent Folder to export to.\n");
          if (componentForNextFocus == null) {
            componentForNextFocus = chooseParentButton;
          }
        } else if (sessionPath.exists()) {
          errorMessage.append("Export folder already exists.\n");
          if (componentForNextFocus == null) {
            componentForNextFocus = exportNameField;
          }
        } else if (checkImportFolder && importPath.isDirectory() && importPath.canRead()) {
          boolean isSubDir = false;
          // If TextUtils.isSubDirectory throws, isSubDir stays false and no error is added for
          // this case.
          try {
            isSubDir = TextUtils.isSubDirectory(importPath, sessionPath);
          } catch (IOException e1) {
          }
          if (isSubDir) {
            errorMessage.append("The export folder cannot be the same or a subfolder of\nthe import folder.");
            if (componentForNextFocus == null) {
              componentForNextFocus = chooseParentButton;
            }
          }
        }
      }
      // Checked after the export folder, so import folder problems are listed after export folder
      // problems.
      if (checkImportFolder) {
        if (!importPath.isDirectory()) {
          errorMessage.append("Invalid import folder.\n");
          if (componentForNextFocus == null) {
            componentForNextFocus = chooseImportButton;
          }
        } else if (!importPath.canRead()) {
          errorMessage.append("The import folder is not readable.\n");
          if (componentForNextFocus == null) {
            componentForNextFocus = chooseImportButton;
          }
        }
      }
    }
    // Every comment area whose row is visible must be non-empty. Hidden rows are skipped, so an
    // unchecked upgrade or a count of 0 needs no comment.
    for (CommentRow row : commentRows) {
      if (getEnclosingPanel(row.textArea).isVisible() && TextUtils.isEmpty(row.textArea.getText())) {
        errorMessage.append("No comments specified for ");
        errorMessage.append(getCommentLabel(row));
        // The downgrade row yields "No comments specified for Onsite Downgrades." and the extra
        // stills row yields "No comments specified for Extra Stills upgrade."
        if (getCommentLabel(row).toLowerCase().contains("downgrade")) {
          errorMessage.append(".\n");
        } else {
          errorMessage.append(" upgrade.\n");
        }
        if (componentForNextFocus == null) {
          componentForNextFocus = row.textArea;
        }
      }
    }
    // Sums all nine total fields through parseCount, so blank or non-numeric entries count as 0.
    // An order whose sum is 0 is rejected.
    if (totalOrderPanel.isVisible()) {
      int num = parseCount(stillsField.getText());
      num += parseCount(interiorStillsField.getText());
      num += parseCount(exteriorStillsField.getText());
      num += parseCount(aerialStillsField.getText());
      num += parseCount(viewStillsField.getText());
      num += parseCount(panosField.getText());
      num += parseCount(aerialVideosField.getText());
      num += parseCount(walkthroughVideosField.getText());
      num += parseCount(subdivisionField.getText());
      if (num < 1) {
        errorMessage.append("No products specified in Total Order.\n");
        if (componentForNextFocus == null) {
          componentForNextFocus = stillsField;
        }
      }
      // A mismatch between the totals and calendar plus upgrades is reported unless a downgrade is
      // checked. This message sets no focus target.
      String unreportedProduct = findUnreportedProduct();
      if (!TextUtils.isEmpty(unreportedProduct)) {
        errorMessage.append("Found unexpected number of ");
        errorMessage.append(unreportedProduct);
        errorMessage.append(" in Total Order.\n");
        errorMessage.append("Please specify Onsite Upgrades / Downgrades.\n");
      }
    }
    if (errorMessage.length() > 0) {
      JOptionPane.showMessageDialog(this, TextUtils.formatMessage(errorMessage.toString()), "Error", JOptionPane.ERROR_MESSAGE);
      if (componentForNextFocus != null) {
        componentForNextFocus.requestFocusInWindow();
      }
      return;
    }
    String action = newSession ? "creating" : "editing";
    logger.log(Level.INFO, "SessionDialog {0} session for shootId={1}", new Object[]{action, orNotAvailable(shootIdField.getText().trim())});
    // Only an edit can need retagging. A busy tagger ends onOk silently with the dialog still
    // open, and active imports end it with a message.
    boolean needsRetagging = isRetaggingNeeded();
    if (needsRetagging) {
      if (tagger.isBusy()) {
        return;
      }
      if (tagger.getTaskManager().countActiveImports() > 0) {
        JOptionPane.showMessageDialog(this,
            "You have to wait until all photos have loaded\nin order to apply these changes\n.", "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    if (newSession) {
      // mkdir creates only the last level and fails if the folder exists or the parent is missing.
      // The folder is made before startNewSession, so a failure leaves the current session
      // untouched.
      if (!sessionPath.mkdir()) {
        JOptionPane.showMessageDialog(this, "Cannot create export folder.\n", "Error", JOptionPane.ERROR_MESSAGE);
        exportNameField.requestFocusInWindow();
        return;
      }
      // The result of setWritable is not checked.
      sessionPath.setWritable(true);
    }
    if (newSession) {
      // The new session is started before its Properties are fetched below, so every value is
      // written into the new session's settings.
      tagger.startNewSession();
    }
    Properties userProperties = tagger.getSettings().getProperties();
    Properties sessionProperties = tagger.getSessionSettings().getProperties();
    // These values are written only when creating: the folder and name, the user identity copied
    // from the user settings, and the calendar details held in this dialog. calendarOrder is
    // stored as Gson JSON, where a null order becomes the text null. initValues reads it back
    // through CalendarOrder.parse.
    if (newSession) {
      sessionProperties.setProperty("sessionDirPath", sessionPath.getPath());
      sessionProperties.setProperty("sessionID", sessionID);
      sessionProperties.setProperty("userFirstName", userProperties.getProperty("userFirstName"));
      sessionProperties.setProperty("userLastName", userProperties.getProperty("userLastName"));
      sessionProperties.setProperty("userEmail", userProperties.getProperty("userEmail"));
      sessionProperties.setProperty("timeZone", userProperties.getProperty("timeZone"));
      sessionProperties.setProperty("importedPropertyAddress", importedAddress);
      sessionProperties.setProperty("strictMinStills", Boolean.toString(strictMinStills));
      sessionProperties.setProperty("shootTime", Long.toString(shootStartTime));
      sessionProperties.setProperty("shootEndTime", Long.toString(shootEndTime));
      sessionProperties.setProperty("notesToPhotographer", notes);
      sessionProperties.setProperty("hasDisplayedNotes", "false");
      sessionProperties.setProperty("photoShootTimeOfDay", photoShootTimeOfDay);
      sessionProperties.setProperty("calendarOrder", new Gson().toJson(calendarOrder));
    } else {
      // When editing, the folder comes from the saved session, replacing the path built from the
      // hidden export fields.
      sessionPath = new File(sessionProperties.getProperty("sessionDirPath"));
    }
    // Blank text is stored as N/A. When the session is edited, getInitialValue turns N/A back into
    // an empty field.
    sessionProperties.setProperty("shootID", orNotAvailable(shootIdField.getText().trim()));
    sessionProperties.setProperty("clientName", orNotAvailable(clientField.getText().trim()));
    sessionProperties.setProperty("propertyAddress", orNotAvailable(addressArea.getText().trim()));
    String propertyType;
    // A hidden type panel stores N/A even when an item is selected. The floor count below follows
    // the same rule with its own panel.
    if (propertyTypeCombo.getSelectedIndex() >= 0 && propertyTypePanel.isVisible()) {
      propertyType = propertyTypeCombo.getSelectedItem().toString().trim();
    } else {
      propertyType = "N/A";
    }
    sessionProperties.setProperty("propertyType", propertyType);
    String numberFloors;
    if (floorsCombo.getSelectedIndex() >= 0 && floorsPanel.isVisible()) {
      numberFloors = floorsCombo.getSelectedItem().toString().trim();
    } else {
      numberFloors = "N/A";
    }
    sessionProperties.setProperty("numberFloors", numberFloors);
    sessionProperties.setProperty("generalComments", generalCommentsArea.getText());
    sessionProperties.setProperty("threeDTourComments", threeDTourArea.getText());
    // The None choice is stored as an empty string, and any other choice is stored as its text.
    if (TextUtils.getText(clientProblemsCombo).equals("None")) {
      sessionProperties.setProperty("clientProblems", "");
    } else {
      sessionProperties.setProperty("clientProblems", TextUtils.getText(clientProblemsCombo));
    }
    // The image naming mode depends only on whether the user is authorized.
    String imageNaming = tagger.isUserAuthorized() ? "By Space" : "Custom";
    sessionProperties.setProperty("imageNaming", imageNaming);
    // Each checkbox upgrade is stored as a has... flag and each count upgrade as a num... value,
    // both with their comments. initValues reads the same keys back when the session is edited.
    sessionProperties.setProperty("hasRushDeliveryUpgrade", Boolean.toString(rushDeliveryCheck.isSelected()));
    sessionProperties.setProperty("rushDeliveryComments", rushDeliveryArea.getText());
    sessionProperties.setProperty("hasBlueSkyUpgrade", Boolean.toString(blueSkyCheck.isSelected()));
    sessionProperties.setProperty("blueSkyComments", blueSkyArea.getText());
    sessionProperties.setProperty("hasStockImagesUpgrade", Boolean.toString(stockImagesCheck.isSelected()));
    sessionProperties.setProperty("stockImagesComments", stockImagesArea.getText());
    sessionProperties.setProperty("hasPhotoshopUpgrade", Boolean.toString(photoshopCheck.isSelected()));
    sessionProperties.setProperty("photoshopComments", photoshopArea.getText());
    sessionProperties.setProperty("hasMatterportUpgrade", Boolean.toString(matterportCheck.isSelected()));
    sessionProperties.setProperty("matterportComments", matterportArea.getText());
    sessionProperties.setProperty("hasZillowUpgrade", Boolean.toString(zillowCheck.isSelected()));
    sessionProperties.setProperty("zillowComments", zillowArea.getText());
    sessionProperties.setProperty("hasZillowFloorplanUpgrade", Boolean.toString(zillowFloorPlanCheck.isSelected()));
    sessionProperties.setProperty("zillowFloorplanComments", zillowFloorPlanArea.getText());
    sessionProperties.setProperty("hasCubiCasaFloorPlanUpgrade", Boolean.toString(cubiCasaFloorPlanCheck.isSelected()));
    sessionProperties.setProperty("cubiCasaFloorPlanComments", cubiCasaFloorPlanArea.getText());
    sessionProperties.setProperty("hasCubiCasaExteriorsUpgrade", Boolean.toString(cubiCasaExteriorsCheck.isSelected()));
    sessionProperties.setProperty("cubiCasaExteriorsComments", cubiCasaExteriorsArea.getText());
    sessionProperties.setProperty("hasCubiCasaDetachedUpgrade", Boolean.toString(cubiCasaDetachedCheck.isSelected()));
    sessionProperties.setProperty("cubiCasaDetachedComments", cubiCasaDetachedArea.getText());
    sessionProperties.setProperty("numAerialImagesUpgrade", aerialImagesField.getText());
    sessionProperties.setProperty("aerialImagesComments", aerialImagesArea.getText());
    sessionProperties.setProperty("hasAerialVideoUpgrade", Boolean.toString(aerialVideoCheck.isSelected()));
    sessionProperties.setProperty("aerialVideoComments", aerialVideoArea.getText());
    sessionProperties.setProperty("hasWalkthroughVideoUpgrade", Boolean.toString(walkthroughVideoCheck.isSelected()));
    sessionProperties.setProperty("walkthroughVideoComments", walkthroughVideoArea.getText());
    sessionProperties.setProperty("hasWalkthroughOutdoorsUpgrade", Boolean.toString(outdoorsCheck.isSelected()));
    sessionProperties.setProperty("walkthroughOutdoorsComments", outdoorsArea.getText());
    sessionProperties.setProperty("hasSubdivisionUpgrade", Boolean.toString(subdivisionCheck.isSelected()));
    sessionProperties.setProperty("subdivisionComments", subdivisionArea.getText());
    sessionProperties.setProperty("numStillsUpgrade", extraStillsField.getText());
    sessionProperties.setProperty("extraStillsComments", extraStillsArea.getText());
    sessionProperties.setProperty("numStillsPackageUpgrade", extraStillsPackageField.getText());
    sessionProperties.setProperty("extraStillsPackageComments", extraStillsPackageArea.getText());
    sessionProperties.setProperty("numPanosUpgrade", extraPanosField.getText());
    sessionProperties.setProperty("extraPanosComments", extraPanosArea.getText());
    sessionProperties.setProperty("hasDowngrade", Boolean.toString(downgradeCheck.isSelected()));
    sessionProperties.setProperty("downgradeComments", downgradeArea.getText());
    // Totals are stored as typed, with blanks as N/A. isRetaggingNeeded compares the form against
    // these same stored strings.
    sessionProperties.setProperty("numberOrderedStills", orNotAvailable(stillsField.getText()));
    sessionProperties.setProperty("numberOrderedInteriorStills", orNotAvailable(interiorStillsField.getText()));
    sessionProperties.setProperty("numberOrderedExteriorStills", orNotAvailable(exteriorStillsField.getText()));
    sessionProperties.setProperty("numberOrderedViewStills", orNotAvailable(viewStillsField.getText()));
    sessionProperties.setProperty("numberOrderedPanos", orNotAvailable(panosField.getText()));
    sessionProperties.setProperty("numberOrderedSubdivision", orNotAvailable(subdivisionField.getText()));
    sessionProperties.setProperty("numberOrderedAerialImages", orNotAvailable(aerialStillsField.getText()));
    sessionProperties.setProperty("numberOrderedVideos", orNotAvailable(aerialVideosField.getText()));
    sessionProperties.setProperty("numberOrderedWalkthroughVideos", orNotAvailable(walkthroughVideosField.getText()));
    // The outdoor flag is true when either the calendar order or the onsite checkbox has it.
    boolean hasOutdoors = calendarOrder == null ? false : calendarOrder.hasWalkthroughVideoOutdoors;
    if (outdoorsCheck.isSelected()) {
      hasOutdoors = true;
    }
    sessionProperties.setProperty("hasWalkthroughVideoOutdoors", Boolean.toString(hasOutdoors));
    // Saved before setSessionPath and the refresh calls, so that those calls see the new values.
    tagger.getSessionSettings().save();
    tagger.setSessionPath(sessionPath);
    StringBuilder logSessionProps = new StringBuilder();
    // Only the keys listed in TaggerConstants.sessionFieldNames are logged, one per line, at FINE
    // level.
    for (String key : TaggerConstants.sessionFieldNames) {
      logSessionProps.append(key).append("=").append(sessionProperties.getProperty(key)).append('\n');
    }
    logger.log(Level.FINE, "SessionDialog session properties:\n{0}", logSessionProps.toString());
    logger.log(Level.FINE, "SessionDialog import folder: {0}", importPath.getAbsolutePath());
    // The user settings remember the last client, address and type. initValues prefills these for
    // the next new session when the calendar picker is hidden.
    userProperties.setProperty("clientName", orNotAvailable(clientField.getText().trim()));
    userProperties.setProperty("propertyAddress", orNotAvailable(addressArea.getText().trim()));
    userProperties.setProperty("propertyType", propertyType);
    // Parent and import folders are remembered as defaults for the next new session, then the
    // upload history is updated from the new session settings.
    if (newSession) {
      userProperties.setProperty("sessionParentPath", sessionPath.getParent());
      userProperties.setProperty("importDirPath", importPath.getPath());
      UploadHistory.update(tagger.getSettings(), tagger.getSessionSettings(), UploadHistory.getSessionInfo(tagger.getSessionSettings()), true);
    }
    tagger.refreshSessionInfo();
    tagger.refreshView();
    if (newSession) {
      // The tagger chooses between two filters. Files in the filtered listing are imported, while
      // files that appear only in the unfiltered listing are logged as skipped.
      FileFilter fileFilter = tagger.useAlternateFileFilter() ? new ImageFileUtils.MediaFileFilter() : new ImageFileUtils.CameraImageFilter();
      List<File> fileList = TextUtils.listFiles(importPath, fileFilter, true);
      List<File> skippedFileList = TextUtils.listFiles(importPath, null, true);
      skippedFileList.removeAll(fileList);
      for (File file : fileList) {
        logger.log(Level.FINE, "Importing file: {0}", file.getAbsolutePath());
      }
      for (File file : skippedFileList) {
        logger.log(Level.FINE, "Skipping import of file: {0}", file.getAbsolutePath());
      }
      tagger.getTaskManager().startImport(fileList, TaggerConstants.LoadMode.IMPORT);
    } else {
      try {
        // The tag panel refresh runs while the tagger lock is held. unlock sits in finally, so an
        // exception during the refresh does not leave the lock held.
        TextUtils.lock(tagger.getLock());
        tagger.getTagPanel().refresh();
      } finally {
        TextUtils.unlock(tagger.getLock());
      }
      if (needsRetagging) {
        // Records the change time before the tag rewrites are queued.
        tagger.recordTimestamp("timeOfLastSessionChange");
        // rewrite the session tags of every picture, one write per group of pictures sharing their tags
        boolean[] updated = new boolean[tagger.getPictures().size()];
        // updated marks pictures already placed in a group started by an earlier index, so each
        // picture is written at most once.
        Arrays.fill(updated, false);
        // Example: for pictures A, B and C where A and C carry the same user tags, i = 0 groups A
        // with C and marks C, i = 1 groups B alone, and i = 2 is skipped. Two writes are queued.
        // Pictures with no user tag property are never rewritten.
        for (int i = 0; i < tagger.getPictures().size(); i++) {
          Picture pic = tagger.getPictures().get(i);
          if (!updated[i] && UserTagProperties.hasAnyProperty(pic.getTags())) {
            List<File> updatedFiles = new ArrayList<>();
            List<Picture> updatedPics = new ArrayList<>();
            updatedFiles.add(pic.getFile());
            updatedPics.add(pic);
            for (int j = i + 1; j < tagger.getPictures().size(); j++) {
              Picture pic2 = tagger.getPictures().get(j);
              if (!updated[j] && UserTagProperties.hasAnyProperty(pic2.getTags()) && UserTagProperties.hasSameUserTags(pic.getTags(), pic2.getTags())) {
                updatedFiles.add(pic2.getFile());
                updatedPics.add(pic2);
                updated[j] = true;
              }
            }
            // The first picture of the group is the template. Its UserComment is parsed, the order
            // fields in ORDER_FIELD_NAMES_BASE are overwritten with the values just saved to the
            // session, and the result is serialized for the whole group.
            UserTagProperties userTags = new UserTagProperties();
            Properties tagProperties = userTags.getProperties();
            String userCommentString = pic.getTag("UserComment");
            userTags.load(userCommentString);
            for (String tag : CameraConstants.ORDER_FIELD_NAMES_BASE) {
              tagProperties.setProperty(tag, sessionProperties.getProperty(tag));
            }
            userCommentString = userTags.serialize();
            // The in-memory tags are changed here, while the file writes are only handed to the
            // task manager queue.
            for (Picture updatedPic : updatedPics) {
              updatedPic.setTag("UserComment", userCommentString);
            }
            Map<String, String> writeTags = new HashMap<>();
            // Files receive the comment after DesCrypto.encrypt, while the in-memory tag keeps the
            // plain serialized text.
            writeTags.put("UserComment", DesCrypto.encrypt(userCommentString));
            tagger.getTaskManager().queueTagging(updatedFiles, writeTags);
          }
        }
      }
    }
    // Reached only after a successful save, since every error path above returns first and leaves
    // the dialog open.
    dispose();
  }

  private void onExportNameFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Closes the dialog without touching the session or user settings.
   */
  private void onCancel(ActionEvent evt) {
    dispose();
  }

  /**
   * Picks the import folder, starting at the parent of the current path. When that parent is null,
   * as for an empty field, the dialog starts at the user's home directory.
   */
  private void chooseImportFolder(ActionEvent evt) {
    String title = "Select folder to import from ...";
    File file = new File(importFolderField.getText()).getParentFile();
    if (file == null) {
      file = new File(System.getProperty("user.home"));
    }
    if (TextUtils.isMac()) {
      System.setProperty("apple.awt.fileDialogForDirectories", "true");
      FileDialog fileDialog = new FileDialog(this, title, FileDialog.LOAD);
      fileDialog.setDirectory(file.getAbsolutePath());
      fileDialog.setLocationRelativeTo(this);
      fileDialog.setVisible(true);
      String selectedDirectory = fileDialog.getDirectory();
      String selectedFile = fileDialog.getFile();
      fileDialog.dispose();
      if (selectedDirectory == null || selectedFile == null) {
        return;
      }
      file = new File(selectedDirectory, selectedFile);
    } else {
      JFileChooser fileChooser = new JFileChooser(file);
      // Files may be selected here too. They are rejected below with a message, and the field
      // keeps its old value.
      fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      fileChooser.setDialogTitle(title);
      int returnValue = fileChooser.showOpenDialog(this);
      if (returnValue != JFileChooser.APPROVE_OPTION) {
        return;
      }
      file = fileChooser.getSelectedFile();
    }
    if (file.isFile()) {
      JOptionPane.showMessageDialog(this, "You need to select a folder, not a file.", "Error", JOptionPane.ERROR_MESSAGE);
    } else {
      importFolderField.setText(file.getAbsolutePath());
    }
  }

  private void onClientFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Focus handlers like this one only delegate to TextUtils.focusGained.
   */
  private void onStillsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onPanosFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Refills the form from the chosen calendar shoot, or clears it for Other, then rebuilds totals
   * and upgrade visibility. It runs for every selection, including the one made by initValues.
   */
  private void onShootSelected(ActionEvent evt) {
    // An index of -1 means nothing is selected, and then the form is left as it is.
    if (shootCombo.getSelectedIndex() < 0) {
      return;
    }
    // Upgrades, totals, times and selections are reset first so nothing carries over from the
    // previous choice. Clearing the type combo also fires onPropertyTypeChanged, whose totals are
    // superseded by the updateTotalOrder at the end.
    clearUpgrades();
    stillsField.setText("");
    interiorStillsField.setText("");
    exteriorStillsField.setText("");
    aerialStillsField.setText("");
    viewStillsField.setText("");
    panosField.setText("");
    aerialVideosField.setText("");
    walkthroughVideosField.setText("");
    subdivisionField.setText("");
    shootStartTime = 0L;
    shootEndTime = 0L;
    propertyTypeCombo.setSelectedIndex(-1);
    floorsCombo.setSelectedIndex(-1);
    // the last entry is "Other"
    if (shootCombo.getSelectedIndex() < shootCombo.getItemCount() - 1) {
      // Valid because shoots and the combo entries share the same order, with Other as the only
      // extra entry at the end.
      TextProperties shoot = shoots.get(shootCombo.getSelectedIndex());
      logger.log(Level.FINE, "SessionDialog selected CalendarInfo: {0}", shoot.toText());
      shootIdField.setText(shoot.getValue("calendarInfoShootId"));
      clientField.setText(shoot.getValue("calendarInfoClient"));
      addressArea.setText(shoot.getValue("calendarInfoAddress"));
      // If the calendar type is not one of the combo's items, the selection stays cleared and onOk
      // will ask for a type.
      propertyTypeCombo.setSelectedItem(shoot.getValue("calendarInfoPropertyType"));
      notes = shoot.getValue("calendarInfoNotes");
      photoShootTimeOfDay = shoot.getValue("calendarInfoTimeOfDay");
      importedAddress = shoot.getValue("calendarInfoAddress");
      // A missing or malformed time leaves the value at the 0 set above.
      try {
        shootStartTime = Long.parseLong(shoot.getValue("calendarInfoStartTime"));
      } catch (Exception e1) {
      }
      try {
        shootEndTime = Long.parseLong(shoot.getValue("calendarInfoEndTime"));
      } catch (Exception e1) {
      }
      strictMinStills = Boolean.parseBoolean(shoot.getValue("calendarInfoStrictMinStills"));
      // Suggests an export folder name from the address and ID just filled in.
      exportNameField.setText(buildSessionId(addressArea.getText(), shootIdField.getText()));
      calendarOrder = new CalendarOrder();
      // Calendar counts go through parseCount, so missing values become 0. A true walkthrough flag
      // counts as exactly one video.
      calendarOrder.numStills = parseCount(shoot.getValue("calendarInfoNumberStills"));
      calendarOrder.numInterior = parseCount(shoot.getValue("calendarInfoNumberInteriorStills"));
      calendarOrder.numExterior = parseCount(shoot.getValue("calendarInfoNumberExteriorStills"));
      calendarOrder.numViews = parseCount(shoot.getValue("calendarInfoNumberViewStills"));
      calendarOrder.numPanos = parseCount(shoot.getValue("calendarInfoNumberPanos"));
      calendarOrder.numSubdivision = parseCount(shoot.getValue("calendarInfoNumberSubdivision"));
      calendarOrder.numAerialImages = parseCount(shoot.getValue("calendarInfoNumberAerialImages"));
      calendarOrder.numAerialVideos = parseCount(shoot.getValue("calendarInfoNumberAerialVideos"));
      calendarOrder.numWalkthroughVideos = isTrue(shoot.getValue("calendarInfoHasWalkthroughVideo")) ? 1 : 0;
      calendarOrder.hasWalkthroughVideoOutdoors = isTrue(shoot.getValue("calendarInfoHasWalkthroughOutdoors"));
      calendarOrder.hasMutatedWalkthroughVideo = isTrue(shoot.getValue("calendarInfoHasMutatedWalkthrough"));
    } else {
      // Other: with no calendar order, every total comes from the upgrades alone, and those were
      // just cleared.
      calendarOrder = null;
      clientField.setText("");
      addressArea.setText("");
      shootIdField.setText("");
      exportNameField.setText("");
      notes = "";
      photoShootTimeOfDay = "";
      importedAddress = "";
      strictMinStills = false;
    }
    // Totals are rebuilt from the new order. The client-name rule is applied to the newly filled
    // client.
    updateTotalOrder();
    updateUpgradesVisibility();
  }

  private void onInteriorStillsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * keyTyped fires before the typed character reaches the field, so the check is deferred to the
   * event queue, when the text includes it. Text that TextUtils.isNumber rejects empties the
   * field, and the upload hint is then refreshed. An empty field shows N/A.
   */
  private void onStillsTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(stillsField.getText())) {
          stillsField.setText("");
        }
        stillsUploadLabel.setText(getUploadText(stillsField.getText(), UploadLimits.MediaType.STILL));
      }
    });
  }

  /**
   * Same deferred check and hint refresh as the stills total, for interior stills.
   */
  private void onInteriorStillsTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(interiorStillsField.getText())) {
          interiorStillsField.setText("");
        }
        interiorStillsUploadLabel.setText(getUploadText(interiorStillsField.getText(), UploadLimits.MediaType.STILL));
      }
    });
  }

  /**
   * Deferred numeric check for the pano total, with a hint computed for the PANO media type.
   */
  private void onPanosTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(panosField.getText())) {
          panosField.setText("");
        }
        panosUploadLabel.setText(getUploadText(panosField.getText(), UploadLimits.MediaType.PANO));
      }
    });
  }

  /**
   * Deferred so the suggested export name is built from the address including the character just
   * typed.
   */
  private void onAddressTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        exportNameField.setText(buildSessionId(addressArea.getText(), shootIdField.getText()));
      }
    });
  }

  /**
   * The type decides both the Subdivision or Neighborhood wording and whether the subdivision
   * upgrade counts 5 or 10, so the totals are recomputed.
   */
  private void onPropertyTypeChanged(ActionEvent evt) {
    neighborhoodLabel.setText(getSubdivisionName());
    subdivisionCheck.setText(getSubdivisionName());
    updateTotalOrder();
  }

  /**
   * Selects the whole address text when the area gains focus.
   */
  private void onAddressFocus(FocusEvent evt) {
    addressArea.selectAll();
  }

  private void onExtraStillsPackageFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * After the key is applied, non-numeric text is cleared and the comment area shows if the count
   * is above 0. Totals then count 10 stills per package, so 2 packages add 20.
   */
  private void onExtraStillsPackageTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(extraStillsPackageField.getText())) {
          extraStillsPackageField.setText("");
        }
        updateCommentArea(evt.getSource());
        updateTotalOrder();
      }
    });
  }

  private void onExtraPanosFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred numeric check. The comment area shows for a positive count, and the extra panos are
   * added to the pano total.
   */
  private void onExtraPanosTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(extraPanosField.getText())) {
          extraPanosField.setText("");
        }
        updateCommentArea(evt.getSource());
        updateTotalOrder();
      }
    });
  }

  private void onExtraStillsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred numeric check, comment area and totals. For example, 3 extra stills on a calendar
   * order of 25 stills make the Stills total 28.
   */
  private void onExtraStillsTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(extraStillsField.getText())) {
          extraStillsField.setText("");
        }
        updateCommentArea(evt.getSource());
        updateTotalOrder();
      }
    });
  }

  private void onGeneralCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onAerialVideosFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred numeric check for the aerial video total, with a hint computed for the AERIAL_VIDEO
   * media type.
   */
  private void onAerialVideosTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(aerialVideosField.getText())) {
          aerialVideosField.setText("");
        }
        aerialVideosUploadLabel.setText(getUploadText(aerialVideosField.getText(), UploadLimits.MediaType.AERIAL_VIDEO));
      }
    });
  }

  private void onShootIdFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred so the suggested export name includes the character just typed into the ID.
   */
  private void onShootIdTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        exportNameField.setText(buildSessionId(addressArea.getText(), shootIdField.getText()));
      }
    });
  }

  private void onSubdivisionCountFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred numeric check for the subdivision total. Its upload hint is computed with the STILL
   * media type.
   */
  private void onNeighborhoodTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(subdivisionField.getText())) {
          subdivisionField.setText("");
        }
        neighborhoodUploadLabel.setText(getUploadText(subdivisionField.getText(), UploadLimits.MediaType.STILL));
      }
    });
  }

  private void onPhotoshopFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Checkboxes like this one only show or hide their comment area. Only the video and subdivision
   * checkboxes also change totals.
   */
  private void onPhotoshopToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onViewStillsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred numeric check for the view stills total, with a STILL hint.
   */
  private void onViewStillsTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(viewStillsField.getText())) {
          viewStillsField.setText("");
        }
        viewStillsUploadLabel.setText(getUploadText(viewStillsField.getText(), UploadLimits.MediaType.STILL));
      }
    });
  }

  /**
   * Deferred so the client-name test in updateUpgradesVisibility sees the name including the typed
   * character.
   */
  private void onClientTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        updateUpgradesVisibility();
      }
    });
  }

  private void onThreeDTourFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onBlueSkyToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onBlueSkyFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onRushDeliveryToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onRushDeliveryFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onMatterportToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onMatterportFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onZillowToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onZillowFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onZillowFloorPlanToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onZillowFloorPlanFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onCubiCasaFloorPlanToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onCubiCasaFloorPlanFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onDowngradeToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onDowngradeFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onExtraStillsCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onExtraStillsPackageCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onExtraPanosCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onStockImagesToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onStockImagesFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * The subdivision upgrade adds 5 or 10 to the subdivision total, so the totals are recomputed
   * after the comment area is updated.
   */
  private void onSubdivisionToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
    updateTotalOrder();
  }

  private void onSubdivisionCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onExteriorStillsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred numeric check for the exterior stills total, with a STILL hint.
   */
  private void onExteriorStillsTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(exteriorStillsField.getText())) {
          exteriorStillsField.setText("");
        }
        exteriorStillsUploadLabel.setText(getUploadText(exteriorStillsField.getText(), UploadLimits.MediaType.STILL));
      }
    });
  }

  private void onAerialStillsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred numeric check for the aerial images total. Its hint uses the STILL media type.
   */
  private void onAerialStillsTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(aerialStillsField.getText())) {
          aerialStillsField.setText("");
        }
        aerialStillsUploadLabel.setText(getUploadText(aerialStillsField.getText(), UploadLimits.MediaType.STILL));
      }
    });
  }

  private void onAerialImagesCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Adds or removes one aerial video in the totals, besides showing or hiding the comment area.
   */
  private void onAerialVideoToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
    updateTotalOrder();
  }

  private void onAerialVideoCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onAerialImagesFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Deferred numeric check. The comment area shows for a positive count, and the count is added to
   * the aerial images total.
   */
  private void onAerialImagesTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(aerialImagesField.getText())) {
          aerialImagesField.setText("");
        }
        updateCommentArea(evt.getSource());
        updateTotalOrder();
      }
    });
  }

  private void onCubiCasaExteriorsToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onCubiCasaExteriorsCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onCubiCasaDetachedToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
  }

  private void onCubiCasaDetachedCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  private void onWalkthroughVideosFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Uses the mutated walkthrough limits when the calendar order is flagged for them. The floor
   * count row is shown only while at least one walkthrough video is entered, and pack resizes for
   * that row.
   */
  private void onWalkthroughVideosTyped(KeyEvent evt) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isNumber(walkthroughVideosField.getText())) {
          walkthroughVideosField.setText("");
        }
        if (calendarOrder != null && calendarOrder.hasMutatedWalkthroughVideo) {
          walkthroughVideosUploadLabel.setText(getUploadText(walkthroughVideosField.getText(), UploadLimits.MediaType.MUTATED_WALKTHROUGH_VIDEO));
        } else {
          walkthroughVideosUploadLabel.setText(getUploadText(walkthroughVideosField.getText(), UploadLimits.MediaType.WALKTHROUGH_VIDEO));
        }
        floorsPanel.setVisible(parseCount(walkthroughVideosField.getText()) > 0);
        pack();
      }
    });
  }

  /**
   * Adds one walkthrough video to the totals when checked.
   */
  private void onWalkthroughVideoToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
    updateTotalOrder();
  }

  private void onWalkthroughVideoCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  /**
   * Outdoor living spaces add a walkthrough video only when the total would otherwise be 0.
   */
  private void onOutdoorsToggled(ActionEvent evt) {
    updateCommentArea(evt.getSource());
    updateTotalOrder();
  }

  private void onOutdoorsCommentsFocus(FocusEvent evt) {
    TextUtils.focusGained(evt);
  }

  // shows the comment area of the row triggered by the given component, or hides and clears it
  private void updateCommentArea(Object evtSource) {
    // Finds the row whose trigger is the event source by identity. A source that is not in
    // commentRows changes nothing.
    for (CommentRow row : commentRows) {
      if (row.trigger != evtSource) {
        continue;
      }
      JTextArea textArea = row.textArea;
      boolean showTextArea;
      // A checkbox shows its area when checked, and a count field when parseCount gives more than
      // 0. Values such as "0", "-2" or an empty field hide it.
      if (evtSource instanceof JCheckBox) {
        showTextArea = ((JCheckBox) evtSource).isSelected();
      } else if (evtSource instanceof JTextField) {
        showTextArea = parseCount(((JTextField) evtSource).getText()) > 0;
      } else {
        showTextArea = false;
      }
      // The change runs later on the event queue. Showing focuses the area so the required comment
      // can be typed, and hiding erases the text, so undoing an upgrade discards its comment.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          getEnclosingPanel(textArea).setVisible(showTextArea);
          if (showTextArea) {
            textArea.requestFocusInWindow();
          } else {
            textArea.setText("");
          }
          pack();
        }
      });
      // Each trigger belongs to a single row, so the search stops at the first match.
      break;
    }
  }

  // total order = calendar order plus the onsite upgrades
  private void updateTotalOrder() {
    // The base counts come from the calendar order, or 0 without one. Running this overwrites any
    // manual edit of the total fields.
    int numStills = calendarOrder == null ? 0 : calendarOrder.numStills;
    int numInterior = calendarOrder == null ? 0 : calendarOrder.numInterior;
    int numExterior = calendarOrder == null ? 0 : calendarOrder.numExterior;
    int numViews = calendarOrder == null ? 0 : calendarOrder.numViews;
    int numPanos = calendarOrder == null ? 0 : calendarOrder.numPanos;
    int numSubdivision = calendarOrder == null ? 0 : calendarOrder.numSubdivision;
    int numAerialImages = calendarOrder == null ? 0 : calendarOrder.numAerialImages;
    int numAerialVideos = calendarOrder == null ? 0 : calendarOrder.numAerialVideos;
    int numWalkthroughVideos = calendarOrder == null ? 0 : calendarOrder.numWalkthroughVideos;
    // Worked example: 25 calendar stills, 3 extra stills and 2 packages give 25 + 3 + 20 = 48.
    numStills += parseCount(extraStillsField.getText());
    numStills += 10 * parseCount(extraStillsPackageField.getText());
    numPanos += parseCount(extraPanosField.getText());
    // The subdivision upgrade adds 5 for residential or unselected types and 10 for other types.
    numSubdivision += getSubdivisionCount();
    numAerialImages += parseCount(aerialImagesField.getText());
    if (aerialVideoCheck.isSelected()) {
      numAerialVideos++;
    }
    if (walkthroughVideoCheck.isSelected()) {
      numWalkthroughVideos++;
    }
    // Outdoors adds a walkthrough video only when none is counted yet. With the walkthrough
    // checkbox also checked and no calendar video, the total stays 1.
    if (outdoorsCheck.isSelected() && numWalkthroughVideos < 1) {
      numWalkthroughVideos++;
    }
    // Counts of 0 appear as empty fields, which onOk stores as N/A and getUploadText shows as N/A.
    if (numStills > 0) {
      stillsField.setText(Integer.toString(numStills));
    } else {
      stillsField.setText("");
    }
    if (numInterior > 0) {
      interiorStillsField.setText(Integer.toString(numInterior));
    } else {
      interiorStillsField.setText("");
    }
    if (numExterior > 0) {
      exteriorStillsField.setText(Integer.toString(numExterior));
    } else {
      exteriorStillsField.setText("");
    }
    if (numViews > 0) {
      viewStillsField.setText(Integer.toString(numViews));
    } else {
      viewStillsField.setText("");
    }
    if (numPanos > 0) {
      panosField.setText(Integer.toString(numPanos));
    } else {
      panosField.setText("");
    }
    if (numAerialImages > 0) {
      aerialStillsField.setText(Integer.toString(numAerialImages));
    } else {
      aerialStillsField.setText("");
    }
    if (numAerialVideos > 0) {
      aerialVideosField.setText(Integer.toString(numAerialVideos));
    } else {
      aerialVideosField.setText("");
    }
    if (numWalkthroughVideos > 0) {
      walkthroughVideosField.setText(Integer.toString(numWalkthroughVideos));
    } else {
      walkthroughVideosField.setText("");
    }
    if (numSubdivision > 0) {
      subdivisionField.setText(Integer.toString(numSubdivision));
    } else {
      subdivisionField.setText("");
    }
    // Every upload hint is refreshed from the new totals. The walkthrough hint switches to the
    // mutated limits when the calendar order is flagged.
    stillsUploadLabel.setText(getUploadText(stillsField.getText(), UploadLimits.MediaType.STILL));
    exteriorStillsUploadLabel.setText(getUploadText(exteriorStillsField.getText(), UploadLimits.MediaType.STILL));
    aerialStillsUploadLabel.setText(getUploadText(aerialStillsField.getText(), UploadLimits.MediaType.STILL));
    interiorStillsUploadLabel.setText(getUploadText(interiorStillsField.getText(), UploadLimits.MediaType.STILL));
    viewStillsUploadLabel.setText(getUploadText(viewStillsField.getText(), UploadLimits.MediaType.STILL));
    if (calendarOrder != null && calendarOrder.hasMutatedWalkthroughVideo) {
      walkthroughVideosUploadLabel.setText(getUploadText(walkthroughVideosField.getText(), UploadLimits.MediaType.MUTATED_WALKTHROUGH_VIDEO));
    } else {
      walkthroughVideosUploadLabel.setText(getUploadText(walkthroughVideosField.getText(), UploadLimits.MediaType.WALKTHROUGH_VIDEO));
    }
    panosUploadLabel.setText(getUploadText(panosField.getText(), UploadLimits.MediaType.PANO));
    aerialVideosUploadLabel.setText(getUploadText(aerialVideosField.getText(), UploadLimits.MediaType.AERIAL_VIDEO));
    neighborhoodUploadLabel.setText(getUploadText(subdivisionField.getText(), UploadLimits.MediaType.STILL));
    // The floor count row follows the walkthrough total, and pack resizes the dialog for rows that
    // were shown or hidden.
    floorsPanel.setVisible(numWalkthroughVideos > 0);
    pack();
  }

  private void updateUpgradesVisibility() {
    // The client name is lowercased and searched for one fixed name bounded by word breaks, so the
    // name matches as a separate word but not inside a longer word.
    String client = clientField.getText().toLowerCase();
    boolean noUpgrades = Pattern.compile("\\binsidemaps\\b").matcher(client).find();
    // Unauthorized users never see upgrades, whatever the client name.
    upgradesPanel.setVisible(!noUpgrades && tagger.isUserAuthorized());
    if (noUpgrades) {
      // clearUpgrades unchecks and empties the triggers without firing their listeners, so the
      // totals are not recomputed here.
      clearUpgrades();
    }
  }

  private void setupKeyBindings() {
    // Enter in ordinary fields presses OK through the default button.
    getRootPane().setDefaultButton(okButton);
    // These controls get their own Enter binding that calls onOk directly, so Enter on a focused
    // Choose button submits the form rather than opening a chooser.
    bindEnterKey(chooseParentButton);
    bindEnterKey(chooseImportButton);
    bindEnterKey(propertyTypeCombo);
    bindEnterKey(floorsCombo);
    // Only these three text areas get the tab focus keys from FocusTraversalKeys. The upgrade
    // comment areas keep their default keys.
    FocusTraversalKeys.applyTabFocusKeys(addressArea);
    FocusTraversalKeys.applyTabFocusKeys(generalCommentsArea);
    FocusTraversalKeys.applyTabFocusKeys(threeDTourArea);
  }

  // Enter on the component acts like the OK button
  private void bindEnterKey(JComponent component) {
    Action enter = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onOk(e);
      }
    };
    // Uses the WHEN_FOCUSED input map, so the binding applies only while this component has focus.
    component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
    component.getActionMap().put("enter", enter);
  }

  // keeps the calendar shoots that start within the next 24 hours, latest first
  private void loadCalendarShoots() {
    // Reads the entries calendarShoot0, calendarShoot1 and so on, up to numberCalendarShoots, from
    // the user settings. A missing count gives 0 shoots.
    Properties properties = tagger.getSettings().getProperties();
    int numberShoots = parseCount(properties.getProperty("numberCalendarShoots"));
    shoots.clear();
    long time = System.currentTimeMillis();
    for (int i = 0; i < numberShoots; i++) {
      TextProperties shoot = new TextProperties();
      shoot.load(properties.getProperty("calendarShoot" + i));
      // Only an upper bound is tested, so shoots that already started are kept along with those
      // starting within the next 24 hours, and later ones are dropped.
      if (Long.parseLong(shoot.getValue("calendarInfoStartTime")) <= time + TimeUnit.HOURS.toMillis(24L)) {
        shoots.add(shoot);
      }
    }
    // Reversing the stored order sets the order of both this list and the combo entries built from
    // it.
    Collections.reverse(shoots);
  }

  private void populateCombos() {
    List<String> comboList = new ArrayList<>();
    // Each entry shows the weekday, month/day and 12-hour start time, followed by the calendar
    // address.
    DateFormat dateFormat = new SimpleDateFormat("EEE M/d h:mm a");
    for (TextProperties info : shoots) {
      String shootName = dateFormat.format(Long.parseLong(info.getValue("calendarInfoStartTime"))) + ": "
          + info.getValue("calendarInfoAddress");
      // keep the entries unique
      while (comboList.contains(shootName)) {
        // Identical labels get dots appended until they are unique, so a third duplicate becomes
        // the label plus two dots. Unique text keeps equality-based combo selection on the right
        // index of shoots.
        shootName = shootName + ".";
      }
      comboList.add(shootName);
    }
    // Other is always the final entry, and onShootSelected and the selection in initValues rely on
    // that position.
    comboList.add("Other");
    logger.log(Level.FINE, "SessionDialog calendar list: {0}", comboList.toString());
    shootCombo.setModel(new DefaultComboBoxModel<>(comboList.toArray()));
    // Property types are offered in sorted order.
    comboList = Arrays.asList(PropertyTypes.ALL);
    Collections.sort(comboList);
    propertyTypeCombo.setModel(new DefaultComboBoxModel<>(comboList.toArray()));
    comboList = new ArrayList<>();
    for (int i : TaggerConstants.numberChoices) {
      comboList.add(Integer.toString(i));
    }
    floorsCombo.setModel(new DefaultComboBoxModel<>(comboList.toArray()));
    comboList = Arrays.asList(TaggerConstants.problemOptions);
    clientProblemsCombo.setModel(new DefaultComboBoxModel<>(comboList.toArray()));
  }

  /**
   * Text that TextUtils.isEmpty accepts becomes N/A, the stored form of a blank value. Anything
   * else is returned unchanged.
   */
  private String orNotAvailable(String text) {
    if (TextUtils.isEmpty(text)) {
      text = "N/A";
    }
    return text;
  }

  /**
   * The reverse of orNotAvailable for filling the form, so a stored N/A shows as an empty field.
   * The key must be present, since the value is compared directly.
   */
  private String getInitialValue(Properties properties, String tag) {
    String initValue = properties.getProperty(tag);
    if (initValue.equals("N/A")) {
      initValue = "";
    }
    return initValue;
  }

  /**
   * Asks UploadLimits for the hint text of a count. Text that does not parse as an int, such as an
   * empty field, or any exception from describeUpload gives N/A.
   */
  private String getUploadText(String text, UploadLimits.MediaType type) {
    try {
      return UploadLimits.describeUpload(Integer.parseInt(text), type, strictMinStills);
    } catch (Exception e) {
      return "N/A";
    }
  }

  /**
   * An abbreviated address X and an ID of 123 give "X (123)" before sanitizing for use as a folder
   * name. With no ID, the abbreviation is used alone.
   */
  private String buildSessionId(String text, String shootId) {
    String sessionId = TextUtils.abbreviate(text, 3);
    if (!TextUtils.isEmpty(shootId)) {
      sessionId = sessionId + " (" + shootId + ")";
    }
    return TextUtils.sanitizeFileName(sessionId);
  }

  // names a product whose total order differs from calendar order plus onsite upgrades
  private String findUnreportedProduct() {
    // Without a calendar order there is no base to compare against, so nothing is reported.
    if (calendarOrder == null) {
      return "";
    }
    // The four still totals are summed and later compared against the four calendar still counts
    // plus the onsite stills.
    int numReportedStills = 0;
    numReportedStills += parseCount(stillsField.getText());
    numReportedStills += parseCount(interiorStillsField.getText());
    numReportedStills += parseCount(exteriorStillsField.getText());
    numReportedStills += parseCount(viewStillsField.getText());
    int numReportedAerialImages = parseCount(aerialStillsField.getText());
    int numReportedPanos = parseCount(panosField.getText());
    int numReportedAerialVideos = parseCount(aerialVideosField.getText());
    int numReportedWalkthroughVideos = parseCount(walkthroughVideosField.getText());
    int numReportedSubdivision = parseCount(subdivisionField.getText());
    int numOnsiteStills = 0;
    numOnsiteStills += parseCount(extraStillsField.getText());
    numOnsiteStills += 10 * parseCount(extraStillsPackageField.getText());
    int numOnsitePanos = parseCount(extraPanosField.getText());
    int numOnsiteSubdivision = getSubdivisionCount();
    int numOnsiteAerialImages = parseCount(aerialImagesField.getText());
    int numOnsiteAerialVideos = aerialVideoCheck.isSelected() ? 1 : 0;
    int numOnsiteWalkthroughVideos = walkthroughVideoCheck.isSelected() ? 1 : 0;
    // Mirrors updateTotalOrder: outdoors counts as a video only when the calendar order and the
    // checkbox together give none.
    if (outdoorsCheck.isSelected() && calendarOrder.numWalkthroughVideos + numOnsiteWalkthroughVideos < 1) {
      numOnsiteWalkthroughVideos++;
    }
    String product = "";
    // Subdivision is tested first and replaced by any mismatch in the chain below. The chain
    // reports only the first mismatch in the order Panos, Stills, Aerial Images, Aerial Videos,
    // Walkthrough Videos. For example, 25 calendar stills plus 3 onsite against a Stills total of
    // 30 return Stills.
    if (calendarOrder.numSubdivision + numOnsiteSubdivision != numReportedSubdivision) {
      product = "Subdivision";
    }
    if (calendarOrder.numPanos + numOnsitePanos != numReportedPanos) {
      product = "Panos";
    } else if (calendarOrder.numStills + calendarOrder.numInterior + calendarOrder.numExterior + calendarOrder.numViews + numOnsiteStills != numReportedStills) {
      product = "Stills";
    } else if (calendarOrder.numAerialImages + numOnsiteAerialImages != numReportedAerialImages) {
      product = "Aerial Images";
    } else if (calendarOrder.numAerialVideos + numOnsiteAerialVideos != numReportedAerialVideos) {
      product = "Aerial Videos";
    } else if (calendarOrder.numWalkthroughVideos + numOnsiteWalkthroughVideos != numReportedWalkthroughVideos) {
      product = "Walkthrough Videos";
    }
    // A checked downgrade suppresses any report.
    return !TextUtils.isEmpty(product) && !downgradeCheck.isSelected() ? product : "";
  }

  /**
   * Fills the form. A new session takes its defaults from the user settings and the calendar,
   * while an edit takes everything from the saved session.
   */
  private void initValues() {
    Properties userProperties = tagger.getSettings().getProperties();
    Properties sessionProperties = tagger.getSessionSettings().getProperties();
    // Selections are cleared first. For an edit they are set from the saved values below, and a
    // saved value not in a combo leaves it cleared.
    propertyTypeCombo.setSelectedIndex(-1);
    floorsCombo.setSelectedIndex(-1);
    clientProblemsCombo.setSelectedIndex(-1);
    if (newSession) {
      exportNameField.setText("");
      shootIdField.setText("");
      // The folders default to the ones remembered from the last new session.
      parentFolderField.setText(userProperties.getProperty("sessionParentPath"));
      importFolderField.setText(userProperties.getProperty("importDirPath"));
      subdivisionCheck.setText(getSubdivisionName());
      neighborhoodLabel.setText(getSubdivisionName());
      // With the picker shown, selects the first shoot in list order whose start has passed.
      // Starts of now+5h, now-1h and now-3h select index 1. If none has started, the last shoot is
      // selected, and with no shoots index 0, which is Other. The selection runs onShootSelected.
      if (photoShootBlock.isVisible()) {
        long time = System.currentTimeMillis();
        int numberShoots = shoots.size();
        int selectedIndex = numberShoots;
        for (int i = 0; i < numberShoots; i++) {
          selectedIndex = i;
          if (time > Long.parseLong(shoots.get(i).getValue("calendarInfoStartTime"))) {
            break;
          }
        }
        shootCombo.setSelectedIndex(selectedIndex);
      } else {
        // Without the picker, client and address come from the last saved user settings.
        clientField.setText(getInitialValue(userProperties, "clientName"));
        addressArea.setText(getInitialValue(userProperties, "propertyAddress"));
        for (int i = 0; i < propertyTypeCombo.getItemCount(); i++) {
          // Compares the saved type by equals against each item. An unmatched type leaves nothing
          // selected.
          if (getInitialValue(userProperties, "propertyType").equals(propertyTypeCombo.getItemAt(i))) {
            propertyTypeCombo.setSelectedIndex(i);
            break;
          }
        }
      }
    } else {
      shootIdField.setText(getInitialValue(sessionProperties, "shootID"));
      clientField.setText(getInitialValue(sessionProperties, "clientName"));
      addressArea.setText(getInitialValue(sessionProperties, "propertyAddress"));
      propertyTypeCombo.setSelectedItem(sessionProperties.getProperty("propertyType"));
      floorsCombo.setSelectedItem(sessionProperties.getProperty("numberFloors"));
      clientProblemsCombo.setSelectedItem(sessionProperties.getProperty("clientProblems"));
      generalCommentsArea.setText(sessionProperties.getProperty("generalComments"));
      threeDTourArea.setText(sessionProperties.getProperty("threeDTourComments"));
      // doClick runs the same action listener as a user click, which shows the comment area on the
      // event queue and, for video and subdivision boxes, recomputes totals. The comment set right
      // after survives, because showing an area does not clear it.
      if (isTrue(sessionProperties.getProperty("hasRushDeliveryUpgrade"))) {
        rushDeliveryCheck.doClick();
        rushDeliveryArea.setText(sessionProperties.getProperty("rushDeliveryComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasBlueSkyUpgrade"))) {
        blueSkyCheck.doClick();
        blueSkyArea.setText(sessionProperties.getProperty("blueSkyComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasStockImagesUpgrade"))) {
        stockImagesCheck.doClick();
        stockImagesArea.setText(sessionProperties.getProperty("stockImagesComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasPhotoshopUpgrade"))) {
        photoshopCheck.doClick();
        photoshopArea.setText(sessionProperties.getProperty("photoshopComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasMatterportUpgrade"))) {
        matterportCheck.doClick();
        matterportArea.setText(sessionProperties.getProperty("matterportComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasZillowUpgrade"))) {
        zillowCheck.doClick();
        zillowArea.setText(sessionProperties.getProperty("zillowComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasZillowFloorplanUpgrade"))) {
        zillowFloorPlanCheck.doClick();
        zillowFloorPlanArea.setText(sessionProperties.getProperty("zillowFloorplanComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasCubiCasaFloorPlanUpgrade"))) {
        cubiCasaFloorPlanCheck.doClick();
        cubiCasaFloorPlanArea.setText(sessionProperties.getProperty("cubiCasaFloorPlanComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasCubiCasaExteriorsUpgrade"))) {
        cubiCasaExteriorsCheck.doClick();
        cubiCasaExteriorsArea.setText(sessionProperties.getProperty("cubiCasaExteriorsComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasCubiCasaDetachedUpgrade"))) {
        cubiCasaDetachedCheck.doClick();
        cubiCasaDetachedArea.setText(sessionProperties.getProperty("cubiCasaDetachedComments"));
      }
      // Count upgrades have no click to replay, so their field, comment and row visibility are set
      // directly.
      if (parseCount(sessionProperties.getProperty("numAerialImagesUpgrade")) > 0) {
        aerialImagesField.setText(sessionProperties.getProperty("numAerialImagesUpgrade"));
        aerialImagesArea.setText(sessionProperties.getProperty("aerialImagesComments"));
        getEnclosingPanel(aerialImagesArea).setVisible(true);
      }
      if (isTrue(sessionProperties.getProperty("hasAerialVideoUpgrade"))) {
        aerialVideoCheck.doClick();
        aerialVideoArea.setText(sessionProperties.getProperty("aerialVideoComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasWalkthroughVideoUpgrade"))) {
        walkthroughVideoCheck.doClick();
        walkthroughVideoArea.setText(sessionProperties.getProperty("walkthroughVideoComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasWalkthroughOutdoorsUpgrade"))) {
        outdoorsCheck.doClick();
        outdoorsArea.setText(sessionProperties.getProperty("walkthroughOutdoorsComments"));
      }
      if (isTrue(sessionProperties.getProperty("hasSubdivisionUpgrade"))) {
        subdivisionCheck.doClick();
        subdivisionArea.setText(sessionProperties.getProperty("subdivisionComments"));
      }
      if (parseCount(sessionProperties.getProperty("numStillsUpgrade")) > 0) {
        extraStillsField.setText(sessionProperties.getProperty("numStillsUpgrade"));
        extraStillsArea.setText(sessionProperties.getProperty("extraStillsComments"));
        getEnclosingPanel(extraStillsArea).setVisible(true);
      }
      if (parseCount(sessionProperties.getProperty("numStillsPackageUpgrade")) > 0) {
        extraStillsPackageField.setText(sessionProperties.getProperty("numStillsPackageUpgrade"));
        extraStillsPackageArea.setText(sessionProperties.getProperty("extraStillsPackageComments"));
        getEnclosingPanel(extraStillsPackageArea).setVisible(true);
      }
      if (parseCount(sessionProperties.getProperty("numPanosUpgrade")) > 0) {
        extraPanosField.setText(sessionProperties.getProperty("numPanosUpgrade"));
        extraPanosArea.setText(sessionProperties.getProperty("extraPanosComments"));
        getEnclosingPanel(extraPanosArea).setVisible(true);
      }
      if (isTrue(sessionProperties.getProperty("hasDowngrade"))) {
        downgradeCheck.doClick();
        downgradeArea.setText(sessionProperties.getProperty("downgradeComments"));
      }
      // Saved totals are written after all the replayed clicks, so they replace the totals those
      // clicks recomputed. Non-numeric values such as N/A show as empty fields.
      String number = sessionProperties.getProperty("numberOrderedStills");
      if (TextUtils.isNumber(number)) {
        stillsField.setText(number);
      } else {
        stillsField.setText("");
      }
      number = sessionProperties.getProperty("numberOrderedInteriorStills");
      if (TextUtils.isNumber(number)) {
        interiorStillsField.setText(number);
      } else {
        interiorStillsField.setText("");
      }
      number = sessionProperties.getProperty("numberOrderedExteriorStills");
      if (TextUtils.isNumber(number)) {
        exteriorStillsField.setText(number);
      } else {
        exteriorStillsField.setText("");
      }
      number = sessionProperties.getProperty("numberOrderedAerialImages");
      if (TextUtils.isNumber(number)) {
        aerialStillsField.setText(number);
      } else {
        aerialStillsField.setText("");
      }
      number = sessionProperties.getProperty("numberOrderedViewStills");
      if (TextUtils.isNumber(number)) {
        viewStillsField.setText(number);
      } else {
        viewStillsField.setText("");
      }
      number = sessionProperties.getProperty("numberOrderedPanos");
      if (TextUtils.isNumber(number)) {
        panosField.setText(number);
      } else {
        panosField.setText("");
      }
      number = sessionProperties.getProperty("numberOrderedVideos");
      if (TextUtils.isNumber(number)) {
        aerialVideosField.setText(number);
      } else {
        aerialVideosField.setText("");
      }
      number = sessionProperties.getProperty("numberOrderedWalkthroughVideos");
      if (TextUtils.isNumber(number)) {
        walkthroughVideosField.setText(number);
      } else {
        walkthroughVideosField.setText("");
      }
      number = sessionProperties.getProperty("numberOrderedSubdivision");
      if (TextUtils.isNumber(number)) {
        subdivisionField.setText(number);
      } else {
        subdivisionField.setText("");
      }
      // The order and strictMinStills are restored before the upload hints, which depend on
      // strictMinStills and on the mutated walkthrough flag.
      calendarOrder = CalendarOrder.parse(sessionProperties.getProperty("calendarOrder"));
      strictMinStills = Boolean.parseBoolean(sessionProperties.getProperty("strictMinStills"));
      stillsUploadLabel.setText(getUploadText(stillsField.getText(), UploadLimits.MediaType.STILL));
      interiorStillsUploadLabel.setText(getUploadText(interiorStillsField.getText(), UploadLimits.MediaType.STILL));
      exteriorStillsUploadLabel.setText(getUploadText(exteriorStillsField.getText(), UploadLimits.MediaType.STILL));
      aerialStillsUploadLabel.setText(getUploadText(aerialStillsField.getText(), UploadLimits.MediaType.STILL));
      viewStillsUploadLabel.setText(getUploadText(viewStillsField.getText(), UploadLimits.MediaType.STILL));
      panosUploadLabel.setText(getUploadText(panosField.getText(), UploadLimits.MediaType.PANO));
      aerialVideosUploadLabel.setText(getUploadText(aerialVideosField.getText(), UploadLimits.MediaType.AERIAL_VIDEO));
      walkthroughVideosUploadLabel.setText(getUploadText(walkthroughVideosField.getText(), calendarOrder != null && calendarOrder.hasMutatedWalkthroughVideo
          ? UploadLimits.MediaType.MUTATED_WALKTHROUGH_VIDEO : UploadLimits.MediaType.WALKTHROUGH_VIDEO));
      neighborhoodUploadLabel.setText(getUploadText(subdivisionField.getText(), UploadLimits.MediaType.STILL));
      // Applies the client-name rule to the restored client, which may hide and clear the upgrades
      // just restored.
      updateUpgradesVisibility();
    }
    // In both modes, the floor count row follows the walkthrough total.
    floorsPanel.setVisible(parseCount(walkthroughVideosField.getText()) > 0);
    pack();
  }

  /**
   * Adjusts panel visibility to authorization and mode, gives label groups equal widths, sizes
   * fields, and caps the dialog at 80% of the screen.
   */
  private void layoutDialog() {
    // The calendar picker appears only for authorized users creating a session. initValues checks
    // this visibility to choose where defaults come from.
    photoShootBlock.setVisible(newSession && tagger.isUserAuthorized());
    idPanel.setVisible(tagger.isUserAuthorized());
    propertyTypePanel.setVisible(tagger.isUserAuthorized());
    // Hidden until a walkthrough video is counted.
    floorsPanel.setVisible(false);
    exportFolderBlock.setVisible(newSession);
    importFolderPanel.setVisible(newSession);
    onsiteIssuesPanel.setVisible(tagger.isUserAuthorized());
    threeDTourRow.setVisible(tagger.isUserAuthorized());
    upgradesPanel.setVisible(tagger.isUserAuthorized());
    totalOrderPanel.setVisible(tagger.isUserAuthorized());
    // Replaces the note text set in buildComponents.
    photoShootNoteLabel.setText("Select \"Other\" if your shoot is not listed.");
    // Scrolls the form 20 pixels per unit step.
    mainScroll.getVerticalScrollBar().setUnitIncrement(20);
    // For unauthorized users the other comment blocks are hidden, so the general comments block
    // moves under the folders in the left column.
    if (!tagger.isUserAuthorized()) {
      commentsColumn.remove(generalCommentsPanel);
      leftColumn.add(generalCommentsPanel);
    }
    List<Component> componentList = new ArrayList<>();
    // One list is reused for three width groups and cleared before each.
    componentList.clear();
    componentList.add(idLabel);
    componentList.add(clientLabel);
    componentList.add(addressLabel);
    componentList.add(exportNameLabel);
    componentList.add(propertyTypeLabel);
    TextUtils.setSameWidth(componentList);
    componentList.clear();
    componentList.add(stillsLabel);
    componentList.add(interiorStillsLabel);
    componentList.add(exteriorStillsLabel);
    componentList.add(aerialStillsLabel);
    componentList.add(viewStillsLabel);
    componentList.add(panosLabel);
    componentList.add(aerialVideosLabel);
    componentList.add(walkthroughVideosLabel);
    componentList.add(neighborhoodLabel);
    TextUtils.setSameWidth(componentList);
    // A label that is never added to the dialog. It is included so its sample text takes part in
    // sizing the upload hint labels.
    JLabel dummyLabel = new JLabel("upload #####-#####");
    componentList.clear();
    componentList.add(dummyLabel);
    componentList.add(stillsUploadLabel);
    componentList.add(interiorStillsUploadLabel);
    componentList.add(exteriorStillsUploadLabel);
    componentList.add(aerialStillsUploadLabel);
    componentList.add(viewStillsUploadLabel);
    componentList.add(panosUploadLabel);
    componentList.add(aerialVideosUploadLabel);
    componentList.add(walkthroughVideosUploadLabel);
    componentList.add(neighborhoodUploadLabel);
    TextUtils.setSameWidth(componentList);
    int width = TaggerConstants.defaultWidth;
    TextUtils.setPreferredWidth(shootIdField, width);
    TextUtils.setPreferredWidth(clientField, width);
    TextUtils.setPreferredWidth(addressScroll, width);
    TextUtils.setPreferredWidth(exportNameField, width);
    // Fits the folder row to roughly the width of the client row. With a default width of 300, a
    // client label of 60, a folder label of 90 and a button of 80, the field gets max(150, 60 +
    // 300 - 170) = 190.
    width = Math.max(TaggerConstants.defaultWidth / 2,
        clientLabel.getPreferredSize().width + TaggerConstants.defaultWidth
        - (parentFolderLabel.getPreferredSize().width + chooseParentButton.getPreferredSize().width));
    TextUtils.setPreferredWidth(parentFolderField, width);
    width = Math.max(TaggerConstants.defaultWidth / 2,
        clientLabel.getPreferredSize().width + TaggerConstants.defaultWidth
        - (importFolderLabel.getPreferredSize().width + chooseImportButton.getPreferredSize().width));
    TextUtils.setPreferredWidth(importFolderField, width);
    // Uses the actual widths from the pack at the end of buildComponents, not the preferred widths
    // just set, so the comment blocks line up with the address row as it was first laid out.
    width = addressLabel.getWidth() + ((FlowLayout) addressPanel.getLayout()).getHgap() + addressScroll.getWidth();
    TextUtils.setPreferredWidth(generalCommentsScroll, width);
    TextUtils.setPreferredWidth(threeDTourScroll, width);
    // Each upgrade comment scroll pane gets the same width as the address scroll.
    for (CommentRow row : commentRows) {
      TextUtils.setPreferredWidth(SwingUtilities.getAncestorOfClass(JScrollPane.class, row.textArea), addressScroll.getWidth());
    }
    // A field holding four digits is measured to size every count field.
    JTextField dummyTextField = new JTextField();
    dummyTextField.setText("8888");
    width = dummyTextField.getPreferredSize().width;
    TextUtils.setPreferredWidth(extraStillsField, width);
    TextUtils.setPreferredWidth(extraStillsPackageField, width);
    TextUtils.setPreferredWidth(extraPanosField, width);
    TextUtils.setPreferredWidth(aerialImagesField, width);
    TextUtils.setPreferredWidth(stillsField, width);
    TextUtils.setPreferredWidth(interiorStillsField, width);
    TextUtils.setPreferredWidth(exteriorStillsField, width);
    TextUtils.setPreferredWidth(viewStillsField, width);
    TextUtils.setPreferredWidth(panosField, width);
    TextUtils.setPreferredWidth(aerialStillsField, width);
    TextUtils.setPreferredWidth(aerialVideosField, width);
    TextUtils.setPreferredWidth(walkthroughVideosField, width);
    TextUtils.setPreferredWidth(subdivisionField, width);
    // Starts with every upgrade unchecked and every comment row hidden. initValues runs
    // afterwards, so the upgrades it restores are kept.
    clearUpgrades();
    pack();
    // Caps the packed size at 80% of the screen in each direction, giving at most 1536 by 864 on a
    // 1920 by 1080 screen.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int maxScreenWidth = (int) (screenSize.width * 0.8);
    int maxScreenHeight = (int) (screenSize.height * 0.8);
    Dimension size = new Dimension(Math.min(maxScreenWidth, getWidth()), Math.min(maxScreenHeight, getHeight()));
    setSize(size);
  }

  /**
   * Returns the nearest JPanel ancestor. For a comment area this is its row panel with filler and
   * scroll pane, because neither the scroll pane nor its viewport is a JPanel.
   */
  private Container getEnclosingPanel(JComponent component) {
    return SwingUtilities.getAncestorOfClass(JPanel.class, component);
  }

  // non-numeric or negative text counts as 0
  private int parseCount(String text) {
    // "12" gives 12 and "-3" gives 0. Empty text, "abc", null and values beyond int range also
    // give 0, because parseInt throws.
    int num = 0;
    try {
      num += Integer.parseInt(text);
    } catch (Exception e1) {
    }
    return Math.max(0, num);
  }

  /**
   * Checkbox rows are named by the checkbox text and count rows by their label. A row with neither
   * yields an empty string.
   */
  private String getCommentLabel(CommentRow row) {
    if (row.trigger instanceof JCheckBox) {
      return ((JCheckBox) row.trigger).getText();
    }
    // instanceof is false for a null label, so a missing label never throws here.
    if (row.label instanceof JLabel) {
      return row.label.getText();
    }
    return "";
  }

  private String getSubdivisionName() {
    return isResidential() ? "Subdivision" : "Neighborhood";
  }

  /**
   * No selection counts as residential.
   */
  private boolean isResidential() {
    String type = TextUtils.getText(propertyTypeCombo);
    return TextUtils.isEmpty(type) || type.equals("Residential");
  }

  private int getSubdivisionCount() {
    // Returns 5 for residential, 10 for other types, and 0 while the subdivision upgrade is
    // unchecked.
    return subdivisionCheck.isSelected() ? isResidential() ? 5 : 10 : 0;
  }

  /**
   * Resets every upgrade without firing listeners, since setSelected and setText raise no action
   * or key events. Callers recompute totals themselves when they need them.
   */
  private void clearUpgrades() {
    for (CommentRow row : commentRows) {
      if (row.trigger instanceof JCheckBox) {
        ((JCheckBox) row.trigger).setSelected(false);
      } else if (row.trigger instanceof JTextField) {
        ((JTextField) row.trigger).setText("");
      }
      row.textArea.setText("");
      getEnclosingPanel(row.textArea).setVisible(false);
    }
  }

  // true if values that are written into the pictures' tags have changed
  private boolean isRetaggingNeeded() {
    // A new session has no tagged pictures to update.
    if (newSession) {
      return false;
    }
    // Compares the form, normalized the way onOk stores it, with the saved session. Any difference
    // in ID, client, address, type or a shown total means the tags of the pictures must be
    // rewritten.
    boolean changed = false;
    Properties properties = tagger.getSessionSettings().getProperties();
    if (!orNotAvailable(shootIdField.getText().trim()).equals(properties.getProperty("shootID"))) {
      changed = true;
    }
    if (!orNotAvailable(clientField.getText().trim()).equals(properties.getProperty("clientName"))) {
      changed = true;
    }
    if (!orNotAvailable(addressArea.getText().trim()).equals(properties.getProperty("propertyAddress"))) {
      changed = true;
    }
    // Unlike onOk, the type here is read whether or not its panel is shown.
    String propertyType = TextUtils.getText(propertyTypeCombo);
    if (TextUtils.isEmpty(propertyType)) {
      propertyType = "N/A";
    }
    if (!propertyType.equals(properties.getProperty("propertyType"))) {
      changed = true;
    }
    // Totals are compared only while their panel is visible.
    if (totalOrderPanel.isVisible()) {
      if (!orNotAvailable(stillsField.getText()).equals(properties.getProperty("numberOrderedStills"))) {
        changed = true;
      }
      if (!orNotAvailable(interiorStillsField.getText()).equals(properties.getProperty("numberOrderedInteriorStills"))) {
        changed = true;
      }
      if (!orNotAvailable(exteriorStillsField.getText()).equals(properties.getProperty("numberOrderedExteriorStills"))) {
        changed = true;
      }
      if (!orNotAvailable(viewStillsField.getText()).equals(properties.getProperty("numberOrderedViewStills"))) {
        changed = true;
      }
      if (!orNotAvailable(panosField.getText()).equals(properties.getProperty("numberOrderedPanos"))) {
        changed = true;
      }
      if (!orNotAvailable(subdivisionField.getText()).equals(properties.getProperty("numberOrderedSubdivision"))) {
        changed = true;
      }
      if (!orNotAvailable(aerialStillsField.getText()).equals(properties.getProperty("numberOrderedAerialImages"))) {
        changed = true;
      }
      if (!orNotAvailable(aerialVideosField.getText()).equals(properties.getProperty("numberOrderedVideos"))) {
        changed = true;
      }
      if (!orNotAvailable(walkthroughVideosField.getText()).equals(properties.getProperty("numberOrderedWalkthroughVideos"))) {
        changed = true;
      }
    }
    return changed;
  }

  /**
   * True only for text Boolean.parseBoolean accepts, that is "true" in any letter case. null and
   * any other text give false.
   */
  private boolean isTrue(String value) {
    try {
      if (!Boolean.parseBoolean(value)) {
        return false;
      }
      return true;
    } catch (Exception e1) {
      return false;
    }
  }

  // Variables declaration - do not modify
  private javax.swing.JLabel addressLabel;
  /**
   * Its FlowLayout gap is read by layoutDialog to size the comments column.
   */
  private javax.swing.JPanel addressPanel;
  private javax.swing.JScrollPane addressScroll;
  /**
   * Editing it rebuilds the suggested export folder name.
   */
  private javax.swing.JTextArea addressArea;
  private javax.swing.JPanel aerialImagesRow;
  private javax.swing.JLabel aerialStillsLabel;
  private javax.swing.JPanel aerialStillsPanel;
  private javax.swing.JLabel aerialStillsUploadLabel;
  private javax.swing.JScrollPane aerialImagesScroll;
  private javax.swing.JTextArea aerialImagesArea;
  /**
   * The total of aerial images, separate from aerialImagesField, which holds the onsite upgrade
   * count.
   */
  private javax.swing.JTextField aerialStillsField;
  private javax.swing.JLabel aerialImagesLabel;
  private javax.swing.JPanel aerialImagesBlock;
  /**
   * Onsite aerial image upgrade count, added to the calendar count to form the total.
   */
  private javax.swing.JTextField aerialImagesField;
  /**
   * Adds exactly one aerial video to the total when checked.
   */
  private javax.swing.JCheckBox aerialVideoCheck;
  private javax.swing.JPanel aerialVideoRow;
  private javax.swing.JPanel aerialVideosPanel;
  private javax.swing.JScrollPane aerialVideoScroll;
  private javax.swing.JTextArea aerialVideoArea;
  private javax.swing.JPanel aerialVideoBlock;
  private javax.swing.JLabel aerialVideosLabel;
  private javax.swing.JLabel aerialVideosUploadLabel;
  private javax.swing.JTextField aerialVideosField;
  private javax.swing.JCheckBox blueSkyCheck;
  private javax.swing.JPanel blueSkyRow;
  private javax.swing.JPanel blueSkyBlock;
  private javax.swing.JScrollPane blueSkyScroll;
  private javax.swing.JTextArea blueSkyArea;
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JButton cancelButton;
  private javax.swing.JLabel clientLabel;
  private javax.swing.JPanel clientPanel;
  /**
   * Its None choice is saved as an empty string.
   */
  private javax.swing.JComboBox clientProblemsCombo;
  private javax.swing.JPanel onsiteIssuesPanel;
  private javax.swing.JPanel onsiteIssuesRow;
  /**
   * Its text decides whether the upgrades panel is offered.
   */
  private javax.swing.JTextField clientField;
  private javax.swing.JPanel commentsColumn;
  private javax.swing.JCheckBox cubiCasaDetachedCheck;
  private javax.swing.JPanel cubiCasaDetachedRow;
  private javax.swing.JPanel cubiCasaDetachedBlock;
  private javax.swing.JScrollPane cubiCasaDetachedScroll;
  private javax.swing.JTextArea cubiCasaDetachedArea;
  private javax.swing.JCheckBox cubiCasaExteriorsCheck;
  private javax.swing.JPanel cubiCasaExteriorsRow;
  private javax.swing.JPanel cubiCasaExteriorsBlock;
  private javax.swing.JScrollPane cubiCasaExteriorsScroll;
  private javax.swing.JTextArea cubiCasaExteriorsArea;
  private javax.swing.JCheckBox cubiCasaFloorPlanCheck;
  private javax.swing.JPanel cubiCasaFloorPlanRow;
  private javax.swing.JPanel cubiCasaFloorPlanBlock;
  private javax.swing.JScrollPane cubiCasaFloorPlanScroll;
  private javax.swing.JTextArea cubiCasaFloorPlanArea;
  /**
   * When checked, it suppresses the unexpected-count report.
   */
  private javax.swing.JCheckBox downgradeCheck;
  private javax.swing.JPanel downgradeRow;
  private javax.swing.JPanel downgradeBlock;
  private javax.swing.JScrollPane downgradeScroll;
  private javax.swing.JTextArea downgradeArea;
  private javax.swing.JLabel exteriorStillsUploadLabel;
  private javax.swing.JLabel exteriorStillsLabel;
  private javax.swing.JPanel exteriorStillsPanel;
  private javax.swing.JTextField exteriorStillsField;
  private javax.swing.JPanel extraPanosRow;
  private javax.swing.JLabel extraPanosLabel;
  private javax.swing.JPanel extraPanosBlock;
  private javax.swing.JScrollPane extraPanosScroll;
  private javax.swing.JTextArea extraPanosArea;
  private javax.swing.JTextField extraPanosField;
  private javax.swing.JPanel extraStillsRow;
  private javax.swing.JLabel extraStillsLabel;
  private javax.swing.JPanel extraStillsPackageRow;
  private javax.swing.JLabel extraStillsPackageLabel;
  private javax.swing.JPanel extraStillsPackageBlock;
  private javax.swing.JScrollPane extraStillsPackageScroll;
  private javax.swing.JTextArea extraStillsPackageArea;
  /**
   * Number of ten-still packages, counted as ten stills each.
   */
  private javax.swing.JTextField extraStillsPackageField;
  private javax.swing.JPanel extraStillsBlock;
  private javax.swing.JScrollPane extraStillsScroll;
  private javax.swing.JTextArea extraStillsArea;
  private javax.swing.JTextField extraStillsField;
  private javax.swing.Box.Filler viewStillsSpacer;
  private javax.swing.Box.Filler blueSkySpacer;
  private javax.swing.Box.Filler rushDeliverySpacer;
  private javax.swing.Box.Filler matterportSpacer;
  private javax.swing.Box.Filler zillowSpacer;
  private javax.swing.Box.Filler zillowFloorPlanSpacer;
  private javax.swing.Box.Filler cubiCasaFloorPlanSpacer;
  private javax.swing.Box.Filler cubiCasaExteriorsSpacer;
  private javax.swing.Box.Filler downgradeSpacer;
  private javax.swing.Box.Filler extraStillsSpacer;
  private javax.swing.Box.Filler photoshopSpacer;
  private javax.swing.Box.Filler extraStillsPackageSpacer;
  private javax.swing.Box.Filler extraPanosSpacer;
  private javax.swing.Box.Filler stockImagesSpacer;
  private javax.swing.Box.Filler subdivisionSpacer;
  private javax.swing.Box.Filler exteriorStillsSpacer;
  private javax.swing.Box.Filler aerialStillsSpacer;
  private javax.swing.Box.Filler aerialImagesSpacer;
  private javax.swing.Box.Filler aerialVideoSpacer;
  private javax.swing.Box.Filler cubiCasaDetachedSpacer;
  private javax.swing.Box.Filler walkthroughVideosSpacer;
  private javax.swing.Box.Filler walkthroughVideoSpacer;
  private javax.swing.Box.Filler outdoorsSpacer;
  private javax.swing.Box.Filler panosSpacer;
  private javax.swing.Box.Filler aerialVideosSpacer;
  private javax.swing.Box.Filler neighborhoodSpacer;
  private javax.swing.Box.Filler stillsSpacer;
  private javax.swing.Box.Filler interiorStillsSpacer;
  private javax.swing.Box.Filler buttonSpacer;
  private javax.swing.JPanel generalCommentsPanel;
  private javax.swing.JScrollPane generalCommentsScroll;
  private javax.swing.JTextArea generalCommentsArea;
  private javax.swing.JButton chooseImportButton;
  private javax.swing.JLabel importFolderLabel;
  private javax.swing.JPanel importFolderPanel;
  /**
   * Filled only by chooseImportFolder or the remembered import path.
   */
  private javax.swing.JTextField importFolderField;
  private javax.swing.JLabel interiorStillsLabel;
  private javax.swing.JPanel interiorStillsPanel;
  private javax.swing.JLabel interiorStillsUploadLabel;
  private javax.swing.JTextField interiorStillsField;
  private javax.swing.JPanel photoshopCheckPanel;
  private javax.swing.JPanel downgradeCheckPanel;
  private javax.swing.JPanel exportNamePanel;
  private javax.swing.JPanel exportParentPanel;
  private javax.swing.JPanel extraStillsInputPanel;
  private javax.swing.JPanel extraStillsPackageInputPanel;
  private javax.swing.JPanel extraPanosInputPanel;
  private javax.swing.JPanel stockImagesCheckPanel;
  private javax.swing.JPanel subdivisionCheckPanel;
  private javax.swing.JPanel cubiCasaDetachedCheckPanel;
  private javax.swing.JPanel aerialVideoCheckPanel;
  private javax.swing.JPanel blueSkyCheckPanel;
  private javax.swing.JPanel aerialImagesInputPanel;
  private javax.swing.JPanel walkthroughVideoCheckPanel;
  private javax.swing.JPanel outdoorsCheckPanel;
  private javax.swing.JPanel rushDeliveryCheckPanel;
  private javax.swing.JPanel photoShootNotePanel;
  private javax.swing.JPanel matterportCheckPanel;
  private javax.swing.JPanel zillowCheckPanel;
  private javax.swing.JPanel zillowFloorPlanCheckPanel;
  private javax.swing.JPanel cubiCasaFloorPlanCheckPanel;
  private javax.swing.JPanel cubiCasaExteriorsCheckPanel;
  private javax.swing.JCheckBox matterportCheck;
  private javax.swing.JPanel matterportRow;
  private javax.swing.JPanel matterportBlock;
  private javax.swing.JScrollPane matterportScroll;
  private javax.swing.JTextArea matterportArea;
  private javax.swing.JLabel exportNameLabel;
  /**
   * Suggested from address and ID but editable. It is validated as typed and sanitized for the
   * folder name.
   */
  private javax.swing.JTextField exportNameField;
  private javax.swing.JPanel exportFolderBlock;
  private javax.swing.JButton chooseParentButton;
  private javax.swing.JLabel parentFolderLabel;
  /**
   * Filled only by chooseParentFolder or the remembered parent path.
   */
  private javax.swing.JTextField parentFolderField;
  private javax.swing.JComboBox floorsCombo;
  private javax.swing.JLabel floorsLabel;
  /**
   * Its visibility decides whether onOk requires and saves a floor count.
   */
  private javax.swing.JPanel floorsPanel;
  private javax.swing.JButton okButton;
  private javax.swing.JPanel formPanel;
  private javax.swing.JLabel panosLabel;
  private javax.swing.JPanel panosRow;
  private javax.swing.JLabel panosUploadLabel;
  private javax.swing.JTextField panosField;
  /**
   * Its entries mirror shoots, followed by a final Other.
   */
  private javax.swing.JComboBox shootCombo;
  private javax.swing.JPanel shootRow;
  /**
   * Visible only for authorized users creating a session, and initValues branches on that
   * visibility.
   */
  private javax.swing.JPanel photoShootBlock;
  private javax.swing.JCheckBox photoshopCheck;
  private javax.swing.JPanel photoshopRow;
  private javax.swing.JPanel photoshopBlock;
  private javax.swing.JScrollPane photoshopScroll;
  private javax.swing.JTextArea photoshopArea;
  private javax.swing.JPanel propertyInfoPanel;
  private javax.swing.JPanel leftColumn;
  private javax.swing.JComboBox propertyTypeCombo;
  private javax.swing.JLabel propertyTypeLabel;
  private javax.swing.JPanel propertyTypePanel;
  private javax.swing.JCheckBox rushDeliveryCheck;
  private javax.swing.JPanel rushDeliveryRow;
  private javax.swing.JPanel rushDeliveryBlock;
  private javax.swing.JScrollPane rushDeliveryScroll;
  private javax.swing.JTextArea rushDeliveryArea;
  private javax.swing.JScrollPane mainScroll;
  private javax.swing.JLabel idLabel;
  private javax.swing.JPanel idPanel;
  /**
   * Checked by tagger.isValidShootId for authorized users.
   */
  private javax.swing.JTextField shootIdField;
  private javax.swing.JLabel photoShootNoteLabel;
  private javax.swing.JLabel stillsLabel;
  private javax.swing.JPanel stillsRow;
  private javax.swing.JLabel stillsUploadLabel;
  /**
   * General stills total. onOk focuses it when the order is empty.
   */
  private javax.swing.JTextField stillsField;
  private javax.swing.JCheckBox stockImagesCheck;
  private javax.swing.JPanel stockImagesRow;
  private javax.swing.JPanel stockImagesBlock;
  private javax.swing.JScrollPane stockImagesScroll;
  private javax.swing.JTextArea stockImagesArea;
  /**
   * Adds 5 or 10 to the subdivision total, depending on the property type.
   */
  private javax.swing.JCheckBox subdivisionCheck;
  private javax.swing.JPanel subdivisionRow;
  private javax.swing.JLabel neighborhoodLabel;
  private javax.swing.JPanel neighborhoodRow;
  private javax.swing.JLabel neighborhoodUploadLabel;
  private javax.swing.JScrollPane subdivisionScroll;
  private javax.swing.JTextArea subdivisionArea;
  /**
   * Holds the Subdivision or Neighborhood total shown in the total order column.
   */
  private javax.swing.JTextField subdivisionField;
  private javax.swing.JPanel subdivisionBlock;
  private javax.swing.JPanel threeDTourRow;
  private javax.swing.JScrollPane threeDTourScroll;
  private javax.swing.JTextArea threeDTourArea;
  /**
   * Its visibility gates the total checks in onOk and isRetaggingNeeded.
   */
  private javax.swing.JPanel totalOrderPanel;
  /**
   * Hidden for unauthorized users and for the client name matched in updateUpgradesVisibility.
   */
  private javax.swing.JPanel upgradesPanel;
  private javax.swing.JPanel upgradesColumn;
  private javax.swing.JPanel upgradesRightColumn;
  private javax.swing.JLabel viewStillsLabel;
  private javax.swing.JPanel viewStillsRow;
  private javax.swing.JLabel viewStillsUploadLabel;
  private javax.swing.JTextField viewStillsField;
  /**
   * Adds a walkthrough video only when none is counted otherwise.
   */
  private javax.swing.JCheckBox outdoorsCheck;
  private javax.swing.JPanel outdoorsRow;
  private javax.swing.JPanel outdoorsBlock;
  private javax.swing.JScrollPane outdoorsScroll;
  private javax.swing.JTextArea outdoorsArea;
  /**
   * Adds one walkthrough video to the total when checked.
   */
  private javax.swing.JCheckBox walkthroughVideoCheck;
  private javax.swing.JPanel walkthroughVideoRow;
  private javax.swing.JPanel walkthroughVideosRow;
  private javax.swing.JScrollPane walkthroughVideoScroll;
  private javax.swing.JTextArea walkthroughVideoArea;
  private javax.swing.JPanel walkthroughVideoBlock;
  private javax.swing.JLabel walkthroughVideosLabel;
  private javax.swing.JLabel walkthroughVideosUploadLabel;
  /**
   * Walkthrough video total. A positive value shows the floor count row.
   */
  private javax.swing.JTextField walkthroughVideosField;
  private javax.swing.JCheckBox zillowCheck;
  private javax.swing.JPanel zillowRow;
  private javax.swing.JCheckBox zillowFloorPlanCheck;
  private javax.swing.JPanel zillowFloorPlanRow;
  private javax.swing.JPanel zillowFloorPlanBlock;
  private javax.swing.JScrollPane zillowFloorPlanScroll;
  private javax.swing.JTextArea zillowFloorPlanArea;
  private javax.swing.JPanel zillowBlock;
  private javax.swing.JScrollPane zillowScroll;
  private javax.swing.JTextArea zillowArea;
  // End of variables declaration//GEN-END:variables

}
