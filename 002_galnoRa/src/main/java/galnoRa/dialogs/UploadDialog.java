package galnoRa.dialogs;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;
import galnoRa.model.FolderProgress;
import galnoRa.support.SessionSettings;
import galnoRa.support.TaggerConstants.ImageCategory;
import galnoRa.support.TaggerConstants.JobCommand;
import galnoRa.support.TaskManager;
import galnoRa.support.UploadHistory;
import galnoRa.tasks.UploadTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

public class UploadDialog extends javax.swing.JDialog {
    private static final Logger LOG = Logger.getLogger("HDReal Tagger");
    
    GalnoRa tagger;
    ArrayList<SessionPanel> sessionPanels;
    TaskManager uploadManager;
    
    
    /**
     * Simple struct for UI elements associated with a session panel.
     */
    private class SessionPanel {
        File folder;  // Session folder
        JPanel rowPanel;
        JPanel leftPanel;
        JPanel rightPanel;
        JPanel titlePanel;
        JPanel progressRow;
        JPanel buttonRow;
        JPanel infoRow;
        JLabel nameLabel;
        JLabel statusLabel;
        JLabel startedLabel;  // Date/time started
        JLabel stoppedLabel;  // Date/time stopped or cancellation requested
        JProgressBar progressBar;
        JButton actionButton;
        /**
         * Set by refreshPanel from getPanelAction. onPanelButtonClick dispatches on this value
         * rather than on the button text.
         */
        JobCommand action;
        UploadTask listenedTask;  // the task whose events this panel already follows
    }
    
    
    
    /**
     * Implement cancelation of upload on the event dispatch thread.
     */
    private class CancelTask implements Runnable {
        UploadTask task;
        SessionPanel panel;
        
        CancelTask(UploadTask task, SessionPanel panel) {
            this.task = task;
            this.panel = panel;
        }

        @Override
        public void run() {
            LOG.log(Level.INFO, "User canceled upload for: {0}", uploadManager.getUploadInfo(task));

            // Disable user from pressing buttons while waiting for cancelation
            try {
                TextUtils.disableComponents(buttonPanel);
        
                // cancel(true) allows the worker thread to be interrupted if it is still running.
                task.cancel(true);
                uploadManager.removeFromUploadHistory(task);
                refreshPanel(panel);
            }
            finally {
                TextUtils.enableComponents(buttonPanel);
            }
        }
    }

    

    /**
     * Time in milliseconds of the most recent row-button click, ignored ones included.
     */
    private long lastButtonClickTime = 0;
    
    /** Creates new form UploadDialog 
     * @param parent
     * @param modal
     */
    public UploadDialog(GalnoRa parent, boolean modal) {
        super(parent, modal);
        tagger = parent;
        sessionPanels = new ArrayList<>();
        uploadManager = parent.getTaskManager();
        
        initComponents();
        // Replaces the shortened placeholder text set in initComponents.
        messageLabel.setText("<html>Due to system maintenance, you may not<br>be able to upload Sunday 10 pm - Monday 2 am MT.</html>");
        // Panels must exist before initFocus binds their buttons and before layoutPanels measures
        // them.
        loadSessionPanels();
        initFocus();
        layoutPanels();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        headerPanel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel();
        scrollPane = new javax.swing.JScrollPane();
        contentPanel = new javax.swing.JPanel();
        panelList = new javax.swing.JPanel();
        listHolder = new javax.swing.JPanel();
        listFiller = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(0, Short.MAX_VALUE));
        buttonPanel = new javax.swing.JPanel();
        clearHistoryButton = new javax.swing.JButton();
        // Fixed 20-pixel gap between Clear History and OK.
        buttonFiller = new javax.swing.Box.Filler(new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 0), new java.awt.Dimension(20, Short.MAX_VALUE));
        okButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Uploads");

        messageLabel.setText("<html>Due to system maintenance, you may not<br>be able to upload...</html>");
        headerPanel.add(messageLabel);

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        // Column widths are fixed by layoutPanels, so horizontal scrolling is never needed.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        contentPanel.setLayout(new java.awt.BorderLayout());

        panelList.setLayout(new javax.swing.BoxLayout(panelList, javax.swing.BoxLayout.Y_AXIS));
        contentPanel.add(panelList, java.awt.BorderLayout.NORTH);

        listHolder.add(listFiller);

        contentPanel.add(listHolder, java.awt.BorderLayout.CENTER);

        scrollPane.setViewportView(contentPanel);

        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

        clearHistoryButton.setText("Clear History");
        clearHistoryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearHistory(evt);
            }
        });
        buttonPanel.add(clearHistoryButton);
        buttonPanel.add(buttonFiller);

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });
        buttonPanel.add(okButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }// </editor-fold>                        

    
    /**
     * Clear the upload history list.  Do not clear the row for any active
     * upload, or for the currently selected session.
     * @param evt
     */
    private void clearHistory(ActionEvent evt) {
        // Create a list of folders to keep in the history list
        List<String> keepFileList = new ArrayList<>();
        // The loaded session and every folder with an active upload keep their rows. A duplicate
        // entry is harmless because only contains() is used.
        if(tagger.sessionLoaded) {
            keepFileList.add(tagger.getSessionSettings().getProperties().getProperty("sessionDirPath"));
        }
        for(SessionPanel panel : sessionPanels) {
            if (uploadManager.findActiveUploadTask(panel.folder) != null) {
                keepFileList.add(panel.folder.getPath());
            }
        }
        for(int i=sessionPanels.size()-1; i>=0; i--) {
            if (!keepFileList.contains(sessionPanels.get(i).folder.getPath())) {
                // panelList holds two children per session, the row panel at 2*i and its separator
                // at 2*i+1. The separator is removed first so that index 2*i still points at the
                // row, and the loop runs backwards so removals never shift the indices of rows not
                // yet visited.
                panelList.remove(2*i + 1);
                panelList.remove(2*i);
                sessionPanels.remove(sessionPanels.get(i));
            }
        }
        pack();
                
        // Delete expired history files
        UploadHistory.pruneHistory(tagger.getSettings(), keepFileList);
    }
    
    
    private void closeDialog(java.awt.event.ActionEvent evt) {                              
        dispose();
    }                             

    
    
    /**
     * Initialize the panels based on the upload history folder.
     */
    private void loadSessionPanels() {
        // Get a list of folders for which we have history files.
        List<File> folderList = UploadHistory.listFolders(tagger.getSettings());
        
        // Panels are added in reverse list order, so the last folder returned by listFolders
        // appears at the top.
        for (int i=folderList.size()-1; i>=0; i--) {
            addSessionPanel(folderList.get(i));
        }
    }
    
    
    
    /**
     * Refresh every row from its upload history, after uploads were aborted.
     */
    public void updateHistory() {
        for (SessionPanel panel : sessionPanels) {
            refreshPanel(panel);
        }
    }
    
    
    
    /**
     * Create a single session panel.  Carefully ensure that all fields of
     * the SessionPanel struct are assigned. 
     * @param folder    Full path of session folder
     */
    private void addSessionPanel(File folder) {
        SessionPanel panel = new SessionPanel();
        panel.folder = folder;
        panel.rowPanel = new javax.swing.JPanel();
        panel.leftPanel = new javax.swing.JPanel();
        panel.rightPanel = new javax.swing.JPanel();
        panel.titlePanel = new javax.swing.JPanel();
        panel.progressRow = new javax.swing.JPanel();
        panel.buttonRow = new javax.swing.JPanel();
        panel.infoRow = new javax.swing.JPanel();
        panel.nameLabel = new javax.swing.JLabel();
        panel.statusLabel = new javax.swing.JLabel();
        panel.startedLabel = new javax.swing.JLabel();
        panel.stoppedLabel = new javax.swing.JLabel();
        panel.progressBar = new javax.swing.JProgressBar();
        panel.actionButton = new javax.swing.JButton();        
        
        panel.titlePanel.add(panel.nameLabel);
        
        panel.progressBar.setPreferredSize(new java.awt.Dimension(100, 14));
        panel.progressBar.setStringPainted(true);
        panel.progressRow.add(panel.progressBar);
        
        panel.progressRow.add(panel.statusLabel);
        
        panel.leftPanel.setLayout(new javax.swing.BoxLayout(panel.leftPanel, javax.swing.BoxLayout.Y_AXIS));
        panel.leftPanel.add(panel.titlePanel);
        panel.leftPanel.add(panel.progressRow);
        
        
      
        panel.actionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPanelButtonClick(evt);
            }
        });
        panel.buttonRow.add(panel.actionButton);

        
        
        panel.buttonRow.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        
        panel.infoRow.setLayout(new java.awt.BorderLayout());
        panel.infoRow.add(panel.startedLabel, BorderLayout.NORTH);
        panel.infoRow.add(panel.stoppedLabel, BorderLayout.BEFORE_LINE_BEGINS);
        
        panel.rightPanel.add(panel.buttonRow);
        panel.rightPanel.add(panel.infoRow);
        panel.rightPanel.setLayout(new javax.swing.BoxLayout(panel.rightPanel, javax.swing.BoxLayout.Y_AXIS));

        
        
        panel.rowPanel.setLayout(new java.awt.BorderLayout());
        panel.rowPanel.add(panel.leftPanel, java.awt.BorderLayout.WEST);
        panel.rowPanel.add(panel.rightPanel, java.awt.BorderLayout.EAST);
         
        
        
        panelList.add(panel.rowPanel);
        panelList.add(new javax.swing.JSeparator());
        
        refreshPanel(panel);
        // The panel is registered only after refreshPanel has filled it in.
        sessionPanels.add(panel);
    }
    
    
    
    /**
     * Update the panel UI for a specified session panel.  
     * @param panel     Referenced session panel
     */
    private void refreshPanel(SessionPanel panel) {
        File folder = panel.folder;
        UploadTask task = uploadManager.findActiveUploadTask(folder);  // null for history panel
        FolderProgress info = getSessionInfo(folder);  // Info from either history or current task
        
        // Set or reset values
        panel.nameLabel.setText(folder.getName());
     
        if (task != null && task != panel.listenedTask) {
            panel.listenedTask = task;
            // Update progress bar when running, then done
            final SessionPanel activePanel = panel;
            // Once the task reports done or cancelled, the listener calls refreshPanel, which
            // swaps the progress bar for the history status text. On STARTED it records the start
            // time in the same FolderProgress object before refreshing.
            task.addPropertyChangeListener(new PropertyChangeListener() {
                public  void propertyChange(PropertyChangeEvent evt) {
                    if ("progress".equals(evt.getPropertyName())) {
                        if (task.isCancelled() || task.isDone()) {
                            refreshPanel(activePanel);
                        } else {
                            activePanel.progressBar.setValue(task.getProgress());
                            activePanel.stoppedLabel.setText("uploading");
                        }
                    } else {
                        if ("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.STARTED.equals(evt.getNewValue())) {
                            info.setTimeStarted(System.currentTimeMillis());
                            refreshPanel(activePanel);
                        }
                    }
                }
            });
        }
        if (task != null) {
            // Integer percentage, guarded against a zero total. For example, 3 of 8 files gives
            // 37.
            if (info.getTotalFiles() > 0) {
                panel.progressBar.setValue(100 * info.getCompletedFiles() / info.getTotalFiles());
            }
            panel.progressBar.setVisible(true);
            panel.statusLabel.setVisible(false);
            
        } else {
            // View progress info from history file
            panel.statusLabel.setText(progressText(info));
            panel.statusLabel.setForeground(progressColor(info));
            panel.statusLabel.setVisible(true);
            panel.progressBar.setVisible(false);
        }
        panel.action = getPanelAction(info);
        // DONE hides the button. actionLabel has no text for it.
        if (panel.action != JobCommand.DONE) {
            panel.actionButton.setText(actionLabel(panel.action));
            panel.actionButton.setVisible(true);
        }
        else {
            panel.actionButton.setVisible(false);
        }
        if (info.getTimeStarted() > 0) {
            panel.startedLabel.setText("Started:  " + formatTime(info.getTimeStarted()));
        }
        // Row labels are only set when there is data, so a row with no start or finish time keeps
        // whatever text it had before.
        if (task == null) {
            if (info.getTimeFinished() > 0) {
                panel.stoppedLabel.setText("Stopped: " + formatTime(info.getTimeFinished()));
            }
        }
        else if (uploadManager.isFirstActiveUpload(task)) {
            panel.stoppedLabel.setText("uploading");
        }
        else {
            panel.stoppedLabel.setText("queued");
        }
    }   

    
    
    /**
     * Given a time in milliseconds, return a formatted date/time string.
     * @param time      Time in milliseconds
     * @return          Local day of week, date, and time
     */
    private String formatTime(long time) {
        String formattedTime = "";
        // Zero or negative times are treated as unset and produce an empty string.
        if (time <= 0) {
            return formattedTime;
        }
        DateFormat dateFormat = new SimpleDateFormat("EEE M/d h:mm a");  // e.g. Mon 1/6 8:15 AM
        formattedTime = dateFormat.format(time);
        return formattedTime;
    }
    
    
    
    /**
     * Return the status string for display below the progress bar.
     * @param info    Consolidated progress info from either the history file
                      or the current task.
     * @return        Completed count out of total result e.g. "25% uploaded". Return ""
     *                if the upload has not stopped or the total is unknown.
     */
    private String progressText(FolderProgress info) {
        String text = "";
        if (info.getTimeFinished() > 0 && info.getTotalFiles() > 0) {
            // The doubled %% prints a literal percent sign. For example, 25 of 80 files gives "31%
            // uploaded". An unfinished upload or a zero total yields "".
            text = String.format("%d%% uploaded", 100 * info.getCompletedFiles() / info.getTotalFiles());
        }
        return text;
    }
    
    
    
    /**
     * We want to display "50% uploaded" in red to indicate that the upload is
     * not finished.  In any other situation, display black text.
     * @param info    Consolidated progress info from either the history file
                      or the current task.
     * @return        Text color
     */
    private Color progressColor(FolderProgress info) {
        Color color = Color.BLACK;
        if (info.getTimeFinished() > 0 && info.getTotalFiles() > 0) {
            // Red marks only a finished upload that stopped short of its total. Complete,
            // unfinished or unknown uploads stay black.
            if (info.getCompletedFiles() < info.getTotalFiles()) {
                color = Color.RED;
            }
        }
        return color;
    }
    
    
    
    /**
     * We should look in three places for session information: current uploads,
     * current session settings, and upload history files.
     * @param folder    Full path of session folder
     * @return          Consolidated session information
     */
    private FolderProgress getSessionInfo(File folder) {
        // Sources are tried in priority order: upload manager info first, then the session's own
        // settings, then the history file.
        FolderProgress info;
        
        // Get info from current tasks
        info = uploadManager.findMostRecentUploadInfo(folder);
        if (info != null) {
            return info;
        }
        
        // Get info from current session
        SessionSettings sessionSettings = tagger.loadSettings(folder);
        if (sessionSettings != null) {
            return UploadHistory.getSessionInfo(sessionSettings);
        }
        
        // Last resort - get info from upload history file
        info = UploadHistory.getInfoForFolder(tagger.getSettings(), folder);
        return info;
    } 
    
    
    
    /**
     * Request number of untagged images in the session.
     * @param folder        Session folder
     * @return              Number of untagged images.  Return zero if untagged
     *                      image count is not provided.
     */
        private int getNumUntagged(File folder) {
        int numUntagged = 0;
        
        SessionSettings sessionSettings = tagger.loadSettings(folder);
        if (sessionSettings != null) {
            try {
                // A missing or non-numeric "numUntagged" is swallowed and counts as 0 untagged,
                // which lets the upload proceed.
                numUntagged = Integer.parseInt(sessionSettings.getProperties().getProperty("numUntagged"));
            } catch (Exception e) {}
        }
        
        return numUntagged;
    } 
    
    
    
    
    /**
     * Request information on the current session to determine whether the
     * error check is current (all checks have been done with the current
     * tag values).
     * @param folder        Session folder
     * @return              True if error checks have been done more recently
     *                      than any tag value change
     */
    private boolean isErrorCheckCurrent(File folder) {
        boolean isCurrent;
        long errorCheckTime=0;
        long changeTime=0;
        
        SessionSettings sessionSettings = tagger.loadSettings(folder);
        // With no session settings both times stay 0, and 0 >= 0 makes the check report current.
        // With settings, both properties must parse as longs or NumberFormatException propagates
        // to the caller.
        if (sessionSettings != null) {
            errorCheckTime = Long.parseLong(sessionSettings.getProperties().getProperty("timeOfLastErrorCheck"));
            changeTime = Long.parseLong(sessionSettings.getProperties().getProperty("timeOfLastSessionChange"));
        }
        isCurrent = (errorCheckTime >= changeTime);
        return isCurrent;
    } 
    
    
    
    
    /**
     * Do we have too many additionals or requested, or too few
     * images or videos?
     * @param folder        Session folder
     * @param outOfRangeType Which of the three out of range messages?
     * @return              Is this message warranted?  Return false if no
     *                      session settings are available
     */
    private boolean isOutOfRange(File folder, ImageCategory outOfRangeType) {
        boolean isOutOfRange = false;
        
        SessionSettings sessionSettings = tagger.loadSettings(folder);
        if (sessionSettings != null) {
            String explanationKey;
            switch(outOfRangeType) {
                case ADDITIONAL:
                    isOutOfRange = Boolean.parseBoolean(sessionSettings.getProperties().getProperty("hasExcessiveAdditionals"));
                    explanationKey = "excessiveAdditionalsExplanation";
                    break;
                case REQUESTED:
                    isOutOfRange = Boolean.parseBoolean(sessionSettings.getProperties().getProperty("hasExcessiveRequested"));
                    explanationKey = "excessiveRequestedExplanation";
                    break;
                // Every category other than ADDITIONAL and REQUESTED uses the combined too-few
                // images or videos check. A missing property parses as false.
                default:
                    isOutOfRange = Boolean.parseBoolean(sessionSettings.getProperties().getProperty("hasTooFewImages"))
                                        || Boolean.parseBoolean(sessionSettings.getProperties().getProperty("hasTooFewVideos"));
                    explanationKey = "outOfRangeExplanation";
                    break;
            }
            // A non-empty explanation already recorded for this category clears the flag, so the
            // warning dialog is shown only until the user has supplied one.
            if (!TextUtils.isEmpty(sessionSettings.getProperties().getProperty(explanationKey))) {
                isOutOfRange = false;
            }
        }
        
        return isOutOfRange;
    } 
    
    
    
    /**
     * Has the photographer tagged more images than are allocated to the package?
     * @param folder        Session folder
     * @return              Does the image allocation exceed the package allotment?  
     */
    private boolean exceedsMaxUploadRange(File folder) {
        SessionSettings sessionSettings;
        boolean hasIssue = false;
               
        sessionSettings = tagger.loadSettings(folder);
        if (sessionSettings == null) {
            return hasIssue;
        }
       
        hasIssue = Boolean.parseBoolean(sessionSettings.getProperties().getProperty("exceedsMaxUploadRange"));
        
        return hasIssue;
    }

    
    
    /**
     * Has the photographer tagged Detail images that are not Requested?
     * @param folder        Session folder
     * @return              Does the session have a detail image that is NOT
     *                      Requested?
     */
    private boolean hasUnrequestedDetails(File folder) {
        SessionSettings sessionSettings;
        boolean hasIssue = false;
               
        sessionSettings = tagger.loadSettings(folder);
        if (sessionSettings == null) {
            return hasIssue;
        }
       
        hasIssue = Boolean.parseBoolean(sessionSettings.getProperties().getProperty("hasUnrequestedDetails"));
        
        return hasIssue;
    }

    
    
    /**
     * User pressed Start/Restart/Resume/Cancel button associated with this folder.
     * @param evt   Button press event
     */
    private void onPanelButtonClick(java.awt.event.ActionEvent evt) {
        // Ignore multiple button clicks occuring within 1 second
        long previousButtonClickTime = lastButtonClickTime;
        lastButtonClickTime = System.currentTimeMillis();
        // The first click always passes because lastButtonClickTime starts at 0. The timestamp is
        // updated even for ignored clicks, so a steady burst of clicks less than 1000 ms apart
        // keeps being ignored until there is a one-second gap.
        if (lastButtonClickTime - previousButtonClickTime < 1000) {  // Milliseconds since last click
            LOG.log(Level.FINE, "Ignored button click");
            return;
        }
    
        // Launch new upload task or cancel active task
        JButton activatedButton = (JButton) evt.getSource();
        SessionPanel panel = null;
        for(SessionPanel pan : sessionPanels) {
            if (activatedButton == pan.actionButton) {
                panel = pan;
                break;
            }
        }
        // No row owns the clicked button, so there is nothing to act on.
        if (panel == null) {
            return;
        }
        
        if (panel.action == JobCommand.CANCEL) {
            UploadTask task = uploadManager.findActiveUploadTask(panel.folder);
            // If the task has already finished, nothing happens and the row keeps its current
            // state until the next refresh.
            if (task != null) {
                panel.stoppedLabel.setText("cancelling");  // Provide immediate feedback
                try {
                    // The cancel runs as a later event on the dispatch thread. The "cancelling"
                    // text is therefore set before the buttons are disabled and the task is
                    // cancelled. CancelTask refreshes the row itself, which is why this branch
                    // returns before the refreshPanel below.
                    EventQueue.invokeLater(new CancelTask(task, panel));             
                } catch (Exception ex) {
                }
            }
            return;
        }
        else if (panel.action != JobCommand.DONE) {
            // Jump through several conditional hoops before doing a Start action.
            if (tagger.sessionLoaded && panel.folder.getPath().equals(tagger.getSessionSettings().getProperties().getProperty("sessionDirPath"))) {
                if (uploadManager.countActiveImportsNotLoading() > 0) {
                    JOptionPane.showMessageDialog(this, 
                            "You cannot upload this session until all photos have imported.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            
            if (!isErrorCheckCurrent(panel.folder)) {
                JOptionPane.showMessageDialog(this, "You cannot upload this session until \nyou have checked the most recent changes \nfor errors (invoke Tools > Error Check).", 
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            int numUntagged = getNumUntagged(panel.folder);
            if (numUntagged > 0) {
                JOptionPane.showMessageDialog(this, 
                        "You cannot upload this session until all photos have been tagged.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (exceedsMaxUploadRange(panel.folder)) {
                JOptionPane.showMessageDialog(this, "Total number of images exceeds the package in the keep folder.\nPlease put any extra images in the Additional Folder prior to uploading.", 
                    "Error", JOptionPane.ERROR_MESSAGE);
                    return;
            }            

            if (hasUnrequestedDetails(panel.folder)) {
                JOptionPane.showMessageDialog(this, "Detail images are not accepted unless Requested. Please change the Importance field\nfor any Detail image to Requested or Additional as appropriate.", 
                    "Error", JOptionPane.ERROR_MESSAGE);
                    return;
            }            
            
            // Display too many / too few warning messages
            for (ImageCategory outOfRangeType : ImageCategory.values()) {
                if (isOutOfRange(panel.folder, outOfRangeType)) {
                    OutOfRangeDialog dialog = new OutOfRangeDialog(tagger, panel.folder, true, outOfRangeType);
                    dialog.setLocationRelativeTo(this);
                    dialog.setVisible(true);
                    if (!dialog.isSubmitted()) {
                        // User did not complete the message
                        return;
                    }
                }
            }

            // Only Resume carries over the completed count. Start and Restart begin again from 0
            // completed files.
            boolean bResume = panel.action == JobCommand.RESUME;
            
            // Launch new upload job
            FolderProgress info = getSessionInfo(panel.folder);
            int numCompletedFiles = 0;
            if (bResume) {
                numCompletedFiles = info.getCompletedFiles();
            }
            
            // Pre-walk the upload folders. 
            List<ArrayList<File>> localFilesList = new ArrayList<>();
            List<String> folderNameList = new ArrayList<>();
            // Returns the number of files to upload, which becomes the new total. The two lists
            // are filled in by the call.
            int numUploadFiles = UploadTask.prepareUploadFolders(tagger, panel.folder, localFilesList, folderNameList);
    
            // Records the completed and total counts on the info before startUpload receives it.
            info.setProgress(numCompletedFiles, numUploadFiles, false);
            uploadManager.startUpload(info, bResume);
    
            // If the user is authorized, rescan the session folder for status on the image package
            if (tagger.isUserAuthorized()) uploadManager.startRescan();
        }
        refreshPanel(panel);
    }

    
    
    /**
     * Translate the Action enum to an action label.
     * @param action    Enum defining action to take
     * @return          Label associated with enum value
     */
    private String actionLabel(JobCommand action) {
        // DONE, or any value not listed, yields an empty label.
        String text = "";
        switch(action) {
            case CANCEL:
                text = "Cancel";
                break;
            case START:
                text = "Start";
                break;
            case RESTART:
                text = "Restart";
                break;
            case RESUME:
                text = "Resume";
                break;
        }
        return text;
    }

    
    
    /**
     * Given the upload info, return the action for the button.
     * @param info   Upload info
     * @return       Button action
     */
    private JobCommand getPanelAction(FolderProgress info) {
        // The order of these tests sets priority. An active task always shows Cancel. A session
        // with no settings always ends in DONE.
        if (uploadManager.findActiveUploadTask(info.getFolder()) != null) {
            // Show Cancel when currently uploading
            return JobCommand.CANCEL;
        }
        
        SessionSettings sessionSettings = tagger.loadSettings(info.getFolder());
        if (sessionSettings != null) {
            // Long.parseLong throws NumberFormatException if "timeOfLastSessionChange" is missing
            // or not numeric, so a settings file without it fails here instead of falling back.
            long changeTime = Long.parseLong(sessionSettings.getProperties().getProperty("timeOfLastSessionChange"));
            int numVisiblePhotos = TextUtils.listVisibleFiles(info.getFolder(), null, false).size();
            // A folder with one visible file or fewer counts as empty and falls through to DONE.
            if (numVisiblePhotos <= 1) {
                // Show nothing for an empty folder
            }
            else if (info.getTimeFinished() == 0) {
                // Show start for a folder with no upload history
                return JobCommand.START;
            }
            else if (changeTime >= info.getTimeFinished()) {
                // Show Restart if uploaded session was subsequently changed
                return JobCommand.RESTART;
            } 
            else if (info.getCompletedFiles() < info.getTotalFiles()) {
                // Show Resume for incomplete upload
                return JobCommand.RESUME;
            }
        }
        
        // Show nothing for a previously uploaded session
        return JobCommand.DONE;
    }

    
    
    
    
    private void layoutPanels() {
        if (this.sessionPanels.isEmpty()) {
            return;
        }
        
        // First pass determines the left panel width
        int width = 0;
        for(SessionPanel panel : this.sessionPanels) {
            width = Math.max(width, panel.nameLabel.getPreferredSize().width);
        }
        JProgressBar progressBar = new JProgressBar();
        progressBar.setPreferredSize(new java.awt.Dimension(100, 14));
        width = Math.max(width, progressBar.getPreferredSize().width);
        JLabel completionLabel = new JLabel();
        // A sample progress is measured so the left column reserves room for the status text.
        completionLabel.setText(progressText(new FolderProgress(null, 9999, 9999, 0, 0)));
        width = Math.max(width, completionLabel.getPreferredSize().width);
        width += 20;
        for(SessionPanel panel : this.sessionPanels) {
            TextUtils.setFixedWidth(panel.leftPanel, width);
        }
        
        // Next pass determines the right panel width
        width = 0;
        JButton actionButton = new JButton();
        // Measures every command label so the right column fits the widest button.
        for (JobCommand action : JobCommand.values()) {
            actionButton.setText(actionLabel(action));
            width = Math.max(width, actionButton.getPreferredSize().width);
        }
        JLabel timeLabel = new JLabel();
        // Sample text used only to measure a wide "Stopped:" label for the right column.
        timeLabel.setText("Stopped: Wed 17 Oct 2016 11:24 AM");
        width = Math.max(width, timeLabel.getPreferredSize().width);
        timeLabel.setText("uploading");
        width = Math.max(width, timeLabel.getPreferredSize().width);
        width += 40;
        for(SessionPanel panel : this.sessionPanels) {
            TextUtils.setFixedWidth(panel.rightPanel, width);
        }
        
        // Layout title panel
        actionButton.setText(actionLabel(JobCommand.START));
        // The early return above guarantees that sessionPanels.get(0) exists.
        int height = Math.max(sessionPanels.get(0).nameLabel.getPreferredSize().height, actionButton.getPreferredSize().height);
        for(SessionPanel panel : this.sessionPanels) {
            // Fixed-height fillers keep every row the same height even when the action button or
            // progress bar is hidden.
            javax.swing.Box.Filler filler = new javax.swing.Box.Filler(new java.awt.Dimension(0, height), new java.awt.Dimension(0, height), new java.awt.Dimension(0, height));      
            panel.titlePanel.add(filler);
            filler = new javax.swing.Box.Filler(new java.awt.Dimension(0, height), new java.awt.Dimension(0, height), new java.awt.Dimension(0, height));      
            panel.buttonRow.add(filler);
        }
        
        // Layout progress panel
        height = Math.max(progressBar.getPreferredSize().height, timeLabel.getPreferredSize().height + 10);
        for(SessionPanel panel : this.sessionPanels) {
            javax.swing.Box.Filler filler = new javax.swing.Box.Filler(new java.awt.Dimension(0, height), new java.awt.Dimension(0, height), new java.awt.Dimension(0, height));      
            panel.progressRow.add(filler);
            filler = new javax.swing.Box.Filler(new java.awt.Dimension(0, height), new java.awt.Dimension(0, height), new java.awt.Dimension(0, height));      
            panel.infoRow.add(filler);
        }
        
        // Set uniform panel width and height
        height = this.sessionPanels.get(0).titlePanel.getPreferredSize().height + this.sessionPanels.get(0).progressRow.getPreferredSize().height;
        for(SessionPanel panel : this.sessionPanels) {
            TextUtils.setFixedHeight(panel.leftPanel, height);
        }
        height = this.sessionPanels.get(0).buttonRow.getPreferredSize().height + this.sessionPanels.get(0).infoRow.getPreferredSize().height;
        for(SessionPanel panel : this.sessionPanels) {
            TextUtils.setFixedHeight(panel.rightPanel, height);
        }
        
        
        // Constrain the maximum dialog size to half the screen size
        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The preferred size is capped at half the screen in each dimension. Anything larger
        // scrolls, vertically only.
        width = Math.min(this.contentPanel.getTopLevelAncestor().getPreferredSize().width, screenSize.width / 2);
        height = Math.min(this.contentPanel.getTopLevelAncestor().getPreferredSize().height, screenSize.height / 2);
        this.contentPanel.getTopLevelAncestor().setPreferredSize(new java.awt.Dimension(width, height));
        
        pack();
    }

   
    
    /**
     * Set window focus and bind the Enter key on every panel button.
     */
    private void initFocus() {
        // Enter triggers OK by default. The row buttons are bound below so that Enter on a focused
        // row button also closes the dialog instead of starting or cancelling anything.
        getRootPane().setDefaultButton(okButton);
        okButton.requestFocusInWindow();
        
        for (SessionPanel panel : sessionPanels) {
            bindEnterKey(panel.actionButton);
        }
    }
    
    /**
     * Bind the Enter key on the component to close the dialog.
     */
    private void bindEnterKey(JComponent component) {
        Action enter = new AbstractAction() {
           @Override
           public void actionPerformed(ActionEvent e) {
              closeDialog(e);
           }
        };
        // Uses the WHEN_FOCUSED input map, so the binding applies only while this button has
        // focus.
        component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        component.getActionMap().put("enter", enter);            
    }



    // Variables declaration                     
    private javax.swing.JButton clearHistoryButton;
    private javax.swing.Box.Filler buttonFiller;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.Box.Filler listFiller;
    private javax.swing.JPanel listHolder;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel panelList;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration                   
}
