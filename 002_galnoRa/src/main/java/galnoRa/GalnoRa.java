/*
 * Main application window and the hub that its dialogs, tasks and menu handlers call back into.
 * main sets the look and feel, starts file logging and builds the window on the event thread, then
 * startUp runs the first-run checks. Every exposure of the session lives in pictures. refreshView
 * reduces that list to one representative per bracket, numbers the brackets, applies the view
 * filter and copies the result into shownPictures, which backs the list model. startNewSession,
 * openSession and setSessionPath move sessionLoaded, and that flag decides which menu items are
 * enabled and whether session settings are saved. Account requests and notifications go over HTTP,
 * and both quit paths end in saveAndDisconnect.
 */
package galnoRa;

import zallaDex.EmailValidator;
import zallaDex.ImageFileUtils;
import zallaDex.ObservableList;
import zallaDex.TaggerAccount;
import zallaDex.TaggerPushNotificationsOutput;
import zallaDex.TextUtils;
import zallaDex.UserTagProperties;

import galnoRa.dialogs.AccountDialog;
import galnoRa.dialogs.DocumentationDialog;
import galnoRa.dialogs.EditSettingsDialog;
import galnoRa.dialogs.ExposureViewDialog;
import galnoRa.dialogs.LoginDialog;
import galnoRa.dialogs.NotificationsDialog;
import galnoRa.dialogs.ReleaseNotesDialog;
import galnoRa.dialogs.ReportProblemDialog;
import galnoRa.dialogs.SessionDialog;
import galnoRa.dialogs.UploadDialog;
import galnoRa.model.ImageDetails;
import galnoRa.model.Picture;
import galnoRa.model.ThumbnailListRenderer;
import galnoRa.support.AboutMenuHandler;
import galnoRa.support.AutoCompleteEditor;
import galnoRa.support.CameraDatabase;
import galnoRa.support.ErrorChecker;
import galnoRa.support.ExifToolWrapper;
import galnoRa.support.FtpConnectionPool;
import galnoRa.support.HttpHelper;
import galnoRa.support.QuitMenuHandler;
import galnoRa.support.SessionSettings;
import galnoRa.support.TaggerConstants;
import galnoRa.support.TaggerConstants.LoadMode;
import galnoRa.support.TaggerConstants.PhotoFilter;
import galnoRa.support.TaskManager;
import galnoRa.support.UploadHistory;
import galnoRa.support.UserPreferences;

import com.apple.eawt.Application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The main window of HDReal Tagger: the session's picture list (one entry per exposure bracket), the tag
 * panel, the error check pane, the status bar and the menus. Dialogs, tasks and handlers reach the
 * session, the settings and the services through it.
 */
public class GalnoRa extends JFrame
{
	/**
	 * Once startLogging succeeds, records go only to the rotating XML files in the data folder and
	 * no longer reach the console.
	 */
	private static final Logger LOGGER = Logger.getLogger("HDReal Tagger");

	/** Name of the file writeComments writes into a session folder */
	public static final String COMMENTS_FILE_NAME = "Comments.txt";

	/**
	 * Set by setSessionPath and cleared by startNewSession. It enables the session menu items and
	 * gates saving in recordTimestamp and saveAndDisconnect, deleteSelected and runErrorCheck.
	 */
	public boolean sessionLoaded = false;

	// Tag editors and the stored tags of the selection, set up by the tag panel
	public AutoCompleteEditor spaceEditor, locationEditor, floorEditor, unitEditor, timeOfDayEditor, numberPhotosEditor, importanceEditor;
	public ImageDetails editTag;

	private UserPreferences settings;
	private SessionSettings sessionSettings;
	private TaskManager taskManager;
	private FtpConnectionPool connectionPool;
	private ExifToolWrapper exifTool;
	private CameraDatabase cameraDatabase;
	private UploadDialog uploadDialog;
	/**
	 * Handed out through getLock; no method in this class takes it itself.
	 */
	private final Lock lock = new ReentrantLock();

	// Every exposure of the session, and the list's model with one picture per bracket
	private final List<Picture> pictures = new CopyOnWriteArrayList<Picture>();
	/**
	 * Backing list of pictureSet. Change it only together with a following pictureSet.refresh(),
	 * as refreshView does, so the JList sees the new rows.
	 */
	private final List<Picture> shownPictures = new ArrayList<Picture>();
	private final ObservableList<Picture> pictureSet = new ObservableList<Picture>(shownPictures);
	/**
	 * Keyed by exposure file. Entries are dropped when a file is deleted and the whole map is
	 * cleared for a new session.
	 */
	private final Map<File, Boolean> fileFlags = new ConcurrentHashMap<File, Boolean>();
	/**
	 * Rebuilt by refreshView for every exposure, including exposures whose bracket the view filter
	 * hides, so numbering does not depend on the filter.
	 */
	private final Map<Picture, Integer> bracketIndexes = new ConcurrentHashMap<Picture, Integer>();
	private PhotoFilter photoFilter = PhotoFilter.ALL;

	private JList<Picture> pictureList;
	private TagPanel tagPanel;
	private JLabel sessionInfoLabel;
	private JLabel statusLabel;
	private JLabel connectionLabel;
	private JProgressBar progressBar;
	private JProgressBar secondaryProgressBar;
	private JPanel errorPanel;
	private JEditorPane errorPane;
	private ErrorChecker errorChecker;
	/**
	 * Enabled only while a session is loaded; see updateSessionItems.
	 */
	private List<JMenuItem> sessionItems = new ArrayList<JMenuItem>();
	/**
	 * Shown only to an authorized user; see updateMenuItems.
	 */
	private List<JMenuItem> authorizedItems = new ArrayList<JMenuItem>();

	public GalnoRa()
	{
		settings = new UserPreferences();
		settings.loadPreferences();

		sessionSettings = new SessionSettings();
		exifTool = new ExifToolWrapper();
		cameraDatabase = new CameraDatabase();

		initComponents();
		initMenus();

		taskManager = new TaskManager(this);
		connectionPool = new FtpConnectionPool(this);

		Application.getApplication().setAboutHandler(new AboutMenuHandler(this));
		Application.getApplication().setQuitHandler(new QuitMenuHandler(this));

		// sessionInfoLabel exists by now because initComponents created it; with no session this
		// shows "No session".
		refreshSessionInfo();
		LOGGER.log(Level.INFO, "HDReal Tagger 3.35.2 started");
	}

	/**
	 * Starts the program: the look and feel is set before TaggerConstants first loads, since its
	 * static initializer measures a label.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e)
		{
			LOGGER.log(Level.WARNING, "Unable to set the look and feel: {0}", e.toString());
		}
		// Logging is set up before the window exists, so construction messages land in the log
		// files.
		startLogging(new File(TaggerConstants.devPath));

		// Swing components are built on the event dispatch thread. startUp runs after setVisible
		// so its dialogs have a visible owner to centre on.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				GalnoRa tagger = new GalnoRa();
				tagger.setLocationRelativeTo(null);
				tagger.setVisible(true);
				tagger.startUp();
			}
		});
	}

	/**
	 * Release notes after an update, the login when nobody is logged in, the calendar for authorized
	 * users and new notifications.
	 */
	private void startUp()
	{
		Properties properties = settings.getProperties();
		// Example: a stored "3.30.0" compares below the running version, so the notes are shown. A
		// missing or empty version, as on a first run, skips them.
		String version = properties.getProperty("version");
		// The stored version is the one that last saved the preferences, so the notes are read before they are saved
		if (!TextUtils.isEmpty(version) && TextUtils.compareVersions(version, "3.35.2") < 0)
		{
			ReleaseNotesDialog dialog = new ReleaseNotesDialog(this, true, true);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		}
		// Saving right after the check records this run, so the notes appear only once after each
		// update.
		settings.savePreferences();

		// The login dialog syncs an authorized user's calendar itself once it closes
		if (!isLoggedIn())
		{
			showLoginDialog();
		} else if (isUserAuthorized())
		{
			taskManager.startRescan();
		}

		// false means the dialog only opens when there are newer notifications, and a failed fetch
		// stays silent.
		showNotifications(false);
	}

	private static void startLogging(File dataDir)
	{
		try
		{
			dataDir.mkdirs();
			// %g is the generation number, so the pattern yields tagger0.xml to tagger4.xml, each
			// up to 1,000,000 bytes, with appending on. A FileHandler writes with the XML
			// formatter by default.
			FileHandler handler = new FileHandler(new File(dataDir, "tagger%g.xml").getPath(), 1000000, 5, true);
			LOGGER.addHandler(handler);
			LOGGER.setLevel(Level.FINE);
			// Set only after the handler is attached. If opening the file fails, the warning below
			// still reaches the console through the parent handlers.
			LOGGER.setUseParentHandlers(false);
		} catch (IOException e)
		{
			LOGGER.log(Level.WARNING, "Unable to write the log in {0}: {1}", new Object[] {dataDir, e.toString()});
		}
	}

	private void initComponents()
	{
		setTitle("HDReal Tagger");
		// Closing is left to quit(), so the window stays open when the user declines to abort
		// running tasks.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				quit();
			}
		});

		// Top: session information, thumbnail size and displayed brightness
		JPanel topPanel = new JPanel(new BorderLayout());
		sessionInfoLabel = new JLabel();
		sessionInfoLabel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		topPanel.add(sessionInfoLabel, BorderLayout.CENTER);

		JPanel viewPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		viewPanel.add(new JLabel("Thumbnail Size"));
		viewPanel.add(createSettingSlider("displayedScale", 25, 100));
		viewPanel.add(new JLabel("Displayed Brightness"));
		viewPanel.add(createSettingSlider("displayedBrightness", 0, 100));
		topPanel.add(viewPanel, BorderLayout.EAST);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		// Center: the picture list
		pictureList = new JList<Picture>();
		pictureList.setModel(pictureSet);
		pictureList.setCellRenderer(new ThumbnailListRenderer(this));
		pictureList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// Zero visible rows together with HORIZONTAL_WRAP makes the list wrap cells to the width
		// of its viewport.
		pictureList.setVisibleRowCount(0);
		pictureList.setBackground(Color.GRAY);
		pictureList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pictureList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				// Skipping adjusting events refreshes the tag panel once per finished selection
				// change rather than on every step of a drag.
				if (!evt.getValueIsAdjusting())
				{
					tagPanel.refresh();
				}
			}
		});
		bindListKeys();
		JScrollPane listScrollPane = new JScrollPane(pictureList);
		listScrollPane.setPreferredSize(new java.awt.Dimension(800, 500));
		getContentPane().add(listScrollPane, BorderLayout.CENTER);

		// Left: the tag panel
		tagPanel = new TagPanel(this);
		getContentPane().add(tagPanel, BorderLayout.WEST);

		// Right: the error check pane, shown by Tools > Error Check
		errorPanel = new JPanel(new BorderLayout());
		errorPane = new JEditorPane();
		errorPane.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent evt)
			{
				onErrorLink(evt);
			}
		});
		// Registration is needed for the error pane's tool tips to show at all.
		ToolTipManager.sharedInstance().registerComponent(errorPane);
		JScrollPane errorScrollPane = new JScrollPane(errorPane);
		errorScrollPane.setPreferredSize(new java.awt.Dimension(350, 500));
		errorPanel.add(errorScrollPane, BorderLayout.CENTER);
		JButton closeErrorButton = new JButton("Close");
		closeErrorButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				errorPanel.setVisible(false);
			}
		});
		JPanel errorButtonPanel = new JPanel();
		errorButtonPanel.add(closeErrorButton);
		errorPanel.add(errorButtonPanel, BorderLayout.SOUTH);
		errorPanel.setVisible(false);
		// The checker writes its report into errorPane and gets errorPanel so it can work with the
		// pane's container.
		errorChecker = new ErrorChecker(this, errorPane, errorPanel);
		getContentPane().add(errorPanel, BorderLayout.EAST);

		// Bottom: the status bar
		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		statusLabel = new JLabel("No Task");
		progressBar = new JProgressBar(0, 100);
		connectionLabel = new JLabel("Disconnected");
		secondaryProgressBar = new JProgressBar(0, 100);
		statusPanel.add(statusLabel);
		statusPanel.add(progressBar);
		statusPanel.add(connectionLabel);
		statusPanel.add(secondaryProgressBar);
		getContentPane().add(statusPanel, BorderLayout.SOUTH);

		// Sizes the frame from the preferred sizes above; the hidden error panel takes no space
		// until it is shown.
		pack();
	}

	private JSlider createSettingSlider(final String key, int min, int max)
	{
		// The start value comes from the preferences. A missing or non-numeric value throws
		// NumberFormatException, which aborts construction of the window.
		final JSlider slider = new JSlider(min, max, Integer.parseInt(settings.getProperties().getProperty(key)));
		slider.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(javax.swing.event.ChangeEvent evt)
			{
				// Acts only when the knob is released. The value is stored as a string in the
				// preferences and written to disk later by savePreferences, then the list is
				// rebuilt.
				if (!slider.getValueIsAdjusting())
				{
					settings.getProperties().setProperty(key, Integer.toString(slider.getValue()));
					refreshView();
				}
			}
		});
		return slider;
	}

	private void bindListKeys()
	{
		AbstractAction delete = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteSelected();
			}
		};
		// Three keys map to one action name, so Delete, Clear and Backspace all run
		// deleteSelected.
		pictureList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		pictureList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_CLEAR, 0), "delete");
		pictureList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete");
		pictureList.getActionMap().put("delete", delete);
		// Cmd/Ctrl+A reaches the Edit menu's "Additional" instead of the list's select-all
		pictureList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, getShortcutMask()), "none");
	}

	/**
	 * Returns the item so callers can chain setAccelerator or collect it into sessionItems.
	 */
	private JMenuItem addItem(JMenu menu, String text, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	private void initMenus()
	{
		JMenuBar menuBar = new JMenuBar();
		// Cmd on macOS and Ctrl elsewhere; see getShortcutMask.
		int mask = getShortcutMask();

		JMenu fileMenu = new JMenu("File");
		addItem(fileMenu, "New Session", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showDialog(new SessionDialog(GalnoRa.this, true, true));
			}
		}).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, mask));
		addItem(fileMenu, "Open Session", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Starts in the parent folder remembered by openSession; chooseFolder returns null
				// on cancel.
				File folder = chooseFolder("Open Session", new File(settings.getProperties().getProperty("sessionParentPath")));
				if (folder != null)
				{
					openSession(folder);
				}
			}
		}).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, mask));
		sessionItems.add(addItem(fileMenu, "Import Photos", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				File folder = chooseFolder("Import Photos", new File(settings.getProperties().getProperty("importDirPath")));
				if (folder != null)
				{
					importPhotos(folder);
				}
			}
		}));
		sessionItems.add(addItem(fileMenu, "Undelete", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				chooseUndelete();
			}
		}));
		fileMenu.addSeparator();
		addItem(fileMenu, "Log In", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showLoginDialog();
			}
		});
		addItem(fileMenu, "My Account", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showMyAccount();
			}
		});
		fileMenu.addSeparator();
		addItem(fileMenu, "Uploads", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The previous Uploads window is disposed first, so only one is open at a time;
				// getUploadDialog then returns the new one.
				if (uploadDialog != null)
				{
					uploadDialog.dispose();
				}
				uploadDialog = new UploadDialog(GalnoRa.this, false);
				showDialog(uploadDialog);
			}
		}).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, mask));
		menuBar.add(fileMenu);

		JMenu editMenu = new JMenu("Edit");
		sessionItems.add(addItem(editMenu, "Session Info/Comments", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showDialog(new SessionDialog(GalnoRa.this, true, false));
			}
		}));
		editMenu.addSeparator();
		// importances and importanceKeys are parallel arrays, so index i pairs Keep with K,
		// Additional with A and Requested with R.
		String[] importances = {"Keep", "Additional", "Requested"};
		int[] importanceKeys = {KeyEvent.VK_K, KeyEvent.VK_A, KeyEvent.VK_R};
		for (int i = 0; i < importances.length; i++)
		{
			// A final copy is needed for the anonymous listener to capture the loop's current
			// value.
			final String importance = importances[i];
			addItem(editMenu, importance, new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					assignImportance(importance);
				}
			}).setAccelerator(KeyStroke.getKeyStroke(importanceKeys[i], mask));
		}
		addItem(editMenu, "Picture of the Week", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				nominatePotw();
			}
		}).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, mask));
		addItem(editMenu, "Delete", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				deleteSelected();
			}
		});
		editMenu.addSeparator();
		addItem(editMenu, "Edit Settings", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showDialog(new EditSettingsDialog(GalnoRa.this, true));
			}
		});
		menuBar.add(editMenu);

		JMenu viewMenu = new JMenu("View");
		addItem(viewMenu, "Exposure Sequence View", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showExposureView(true);
			}
		}).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, mask));
		addItem(viewMenu, "Large View", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showExposureView(false);
			}
		}).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, mask));
		viewMenu.addSeparator();
		ButtonGroup filterGroup = new ButtonGroup();
		// Indexed by ordinal, so this array must list names in PhotoFilter's declaration order
		// with one name per constant; for example ordinal 0 is "All".
		String[] filterNames = {"All", "All but Additional", "Tagged", "Untagged", "Feature", "Detail", "Sort by Name", "Requested", "Additional"};
		for (final PhotoFilter filter : PhotoFilter.values())
		{
			// Only the item for the current filter, ALL at startup, begins selected; the button
			// group keeps exactly one selected afterwards.
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(filterNames[filter.ordinal()], filter == photoFilter);
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					setPhotoFilter(filter);
				}
			});
			filterGroup.add(item);
			viewMenu.add(item);
			// The importance filters serve the onsite checks of authorized users
			if (filter == PhotoFilter.ALL_BUT_ADDITIONAL || filter == PhotoFilter.REQUESTED || filter == PhotoFilter.ADDITIONAL)
			{
				authorizedItems.add(item);
			}
		}
		menuBar.add(viewMenu);

		JMenu toolsMenu = new JMenu("Tools");
		sessionItems.add(addItem(toolsMenu, "Error Check", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				runErrorCheck();
			}
		}));
		menuBar.add(toolsMenu);

		JMenu helpMenu = new JMenu("Help");
		addItem(helpMenu, "Documentation", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showDialog(new DocumentationDialog(GalnoRa.this, false));
			}
		});
		addItem(helpMenu, "Release Notes", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showDialog(new ReleaseNotesDialog(GalnoRa.this, false, false));
			}
		});
		addItem(helpMenu, "Notifications", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showNotifications(true);
			}
		});
		addItem(helpMenu, "Report a Problem", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showDialog(new ReportProblemDialog(GalnoRa.this, true));
			}
		});
		menuBar.add(helpMenu);

		setJMenuBar(menuBar);
		// Runs after all items exist. With no session the session items start disabled, and the
		// authorized items start hidden unless the stored email qualifies.
		updateSessionItems();
		updateMenuItems();
	}

	private void showDialog(java.awt.Window dialog)
	{
		// For a modal dialog setVisible blocks until it closes, which is what lets showLoginDialog
		// act on the result right after this call.
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	private File chooseFolder(String title, File start)
	{
		JFileChooser chooser = new JFileChooser(start);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancel or closing the chooser returns null; callers skip their action in that case.
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		return chooser.getSelectedFile();
	}

	private void updateSessionItems()
	{
		for (JMenuItem item : sessionItems)
		{
			// Items stay visible and only go grey, unlike the authorized items, which are hidden.
			item.setEnabled(sessionLoaded);
		}
	}

	/** The authorized items are shown exactly for an authorized user */
	private void updateMenuItems()
	{
		if (isUserAuthorized())
		{
			addMenuItems();
		} else
		{
			removeMenuItems();
		}
	}

	public void addMenuItems()
	{
		for (JMenuItem item : authorizedItems)
		{
			item.setVisible(true);
		}
	}

	public void removeMenuItems()
	{
		for (JMenuItem item : authorizedItems)
		{
			item.setVisible(false);
		}
	}

	// ---------------------------------------------------------------- settings and session

	public UserPreferences getSettings()
	{
		return settings;
	}

	public SessionSettings getSessionSettings()
	{
		return sessionSettings;
	}

	/**
	 * The live settings for the open session, otherwise the folder's settings read fresh; null when the
	 * folder has no session.settings.
	 */
	public SessionSettings loadSettings(File folder)
	{
		// The paths are compared as strings, so the same folder written another way gets a freshly
		// loaded copy instead of the live one.
		if (sessionLoaded && folder.getPath().equals(sessionSettings.getProperties().getProperty("sessionDirPath")))
		{
			return sessionSettings;
		}
		if (!new File(folder, "session.settings").isFile())
		{
			return null;
		}
		SessionSettings folderSettings = new SessionSettings();
		folderSettings.load(folder, settings.getProperties());
		return folderSettings;
	}

	/**
	 * Puts the current time into the session and saves session.settings.
	 */
	public void recordTimestamp(String key)
	{
		// Milliseconds since the epoch, stored as a string. Without a session the value stays in
		// memory only.
		sessionSettings.getProperties().setProperty(key, Long.toString(System.currentTimeMillis()));
		if (sessionLoaded)
		{
			sessionSettings.save();
		}
	}

	/**
	 * Writes the session information fields and the explanations of the folder's session into its
	 * comments file.
	 */
	public void writeComments(File folder)
	{
		SessionSettings folderSettings = loadSettings(folder);
		if (folderSettings == null)
		{
			return;
		}
		Properties properties = folderSettings.getProperties();
		// Session fields come first, then the three explanations. Example line: "clientName: "
		// when the property is unset.
		List<String> keys = new ArrayList<String>(Arrays.asList(TaggerConstants.sessionFieldNames));
		keys.addAll(Arrays.asList("outOfRangeExplanation", "excessiveAdditionalsExplanation", "excessiveRequestedExplanation"));
		StringBuilder text = new StringBuilder();
		for (String key : keys)
		{
			text.append(key).append(": ").append(properties.getProperty(key, "")).append(TaggerConstants.lineSeparator);
		}
		File file = new File(folder, COMMENTS_FILE_NAME);
		try
		{
			// A failed write is logged and not passed on, so callers cannot tell that it failed.
			TextUtils.writeFile(text.toString(), file.getPath());
		} catch (IOException e)
		{
			LOGGER.log(Level.SEVERE, "Error writing comments file {0}: {1}", new Object[] {file, TextUtils.stackTraceToString(e)});
		}
	}

	/**
	 * Called by the new-session dialog before it fills in the session: the previous session is closed.
	 */
	public void startNewSession()
	{
		// Clears the exposures and flags; refreshView below then empties bracketIndexes and the
		// shown list too.
		sessionSettings.resetDefaults();
		sessionLoaded = false;
		pictures.clear();
		fileFlags.clear();
		errorPanel.setVisible(false);
		updateSessionItems();
		refreshView();
	}

	public void setSessionPath(File folder)
	{
		sessionSettings.getProperties().setProperty("sessionDirPath", folder.getPath());
		// Sets the flag and enables the session items; the title and label follow only after
		// refreshSessionInfo.
		sessionLoaded = true;
		updateSessionItems();
	}

	public void refreshSessionInfo()
	{
		if (!sessionLoaded)
		{
			sessionInfoLabel.setText("No session");
			setTitle("HDReal Tagger");
			return;
		}
		Properties properties = sessionSettings.getProperties();
		// HTML lets the session ID be bold, and the non-breaking spaces keep a fixed gap between
		// the three values.
		sessionInfoLabel.setText("<html><b>" + properties.getProperty("sessionID") + "</b>&nbsp;&nbsp;&nbsp;"
				+ properties.getProperty("clientName") + "&nbsp;&nbsp;&nbsp;" + properties.getProperty("propertyAddress") + "</html>");
		setTitle("HDReal Tagger - " + properties.getProperty("sessionID"));
	}

	/**
	 * Opens a session folder: its settings become the live session and its pictures are loaded.
	 */
	public void openSession(File folder)
	{
		// Checked before asking about running tasks, so a wrong folder never aborts anything.
		if (!new File(folder, "session.settings").isFile())
		{
			JOptionPane.showMessageDialog(this, "The folder " + folder.getName() + " is not a Tagger session.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// If the user declines to abort running tasks, the current session stays untouched.
		if (!taskManager.confirmAbort(true, false))
		{
			return;
		}
		// The old session is cleared before the new settings are read into the same
		// SessionSettings object.
		startNewSession();
		sessionSettings.load(folder, settings.getProperties());
		setSessionPath(folder);
		// Remembered so the next Open Session chooser starts next to this folder.
		settings.getProperties().setProperty("sessionParentPath", folder.getParent());
		UploadHistory.update(settings, sessionSettings, UploadHistory.getSessionInfo(sessionSettings), true);
		refreshSessionInfo();
		tagPanel.refresh();
		// false here, against true in importPhotos, lists only the session folder itself, with the
		// camera media filter.
		List<File> files = TextUtils.listFiles(folder, new ImageFileUtils.CameraMediaFilter(), false);
		taskManager.startImport(files, LoadMode.LOAD);
	}

	/**
	 * Imports the photos of a folder and its subfolders into the open session.
	 */
	public void importPhotos(File folder)
	{
		File sessionPath = new File(sessionSettings.getProperties().getProperty("sessionDirPath"));
		boolean isSubDir = false;
		// An IOException counts as "not a subfolder", so the import goes ahead.
		try
		{
			isSubDir = TextUtils.isSubDirectory(folder, sessionPath);
		} catch (IOException e)
		{
		}
		if (isSubDir)
		{
			JOptionPane.showMessageDialog(this, "The session folder cannot be the same or a subfolder of\nthe import folder.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		settings.getProperties().setProperty("importDirPath", folder.getPath());
		// Chooses between the wider media filter and the camera image filter, depending on
		// useAlternateFileFilter.
		FileFilter fileFilter = useAlternateFileFilter() ? new ImageFileUtils.MediaFileFilter() : new ImageFileUtils.CameraImageFilter();
		taskManager.startImport(TextUtils.listFiles(folder, fileFilter, true), LoadMode.IMPORT);
	}

	private void chooseUndelete()
	{
		// deleteSelected moves files into this folder, so the chooser opens where they are.
		File deletedFolder = new File(sessionSettings.getProperties().getProperty("sessionDirPath"), "Deleted");
		JFileChooser chooser = new JFileChooser(deletedFolder);
		chooser.setDialogTitle("Undelete");
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new javax.swing.filechooser.FileFilter()
		{
			// Directories are accepted so the user can navigate; among files only deleted_ ones
			// are offered.
			public boolean accept(File file)
			{
				return file.isDirectory() || ImageFileUtils.isDeleted(file);
			}

			public String getDescription()
			{
				return "Deleted photos";
			}
		});
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			undeleteFiles(Arrays.asList(chooser.getSelectedFiles()));
		}
	}

	/**
	 * Moves deleted files back into the session under their names before the deletion.
	 */
	public void undeleteFiles(List<File> deletedFiles)
	{
		List<File> files = new ArrayList<File>();
		for (File file : deletedFiles)
		{
			// Removes the 8-character "deleted_" prefix and keeps the parent folder. Example:
			// Deleted/deleted_IMG_7.jpg becomes Deleted/IMG_7.jpg.
			File restored = new File(file.getParentFile(), file.getName().substring("deleted_".length()));
			// isDeleted is checked first, so only files that pass it are renamed; a failed rename
			// is logged and the file is left out of the import.
			if (ImageFileUtils.isDeleted(file) && file.renameTo(restored))
			{
				files.add(restored);
			} else
			{
				LOGGER.log(Level.SEVERE, "Unable to undelete {0}", file);
			}
		}
		// Sorted so the undelete import handles files in file-comparator order regardless of
		// selection order.
		Collections.sort(files, new TextUtils.FileComparator());
		taskManager.startImport(files, LoadMode.UNDELETE);
	}

	// ---------------------------------------------------------------- flags

	public boolean isUserAuthorized()
	{
		return EmailValidator.isCompanyEmail(settings.getProperties().getProperty("userEmail"));
	}

	public boolean isOnsiteMode()
	{
		return isUserAuthorized();
	}

	public boolean useAlternateFileFilter()
	{
		return false;
	}

	/** Shoot IDs are numbers, as the calendar's and the trainee ID 123456 are. */
	public boolean isValidShootId(String id)
	{
		// Surrounding spaces are ignored and at least one digit is needed. Example: " 4821 " is
		// valid; "48-21" and "" are not.
		return id.trim().matches("\\d+");
	}

	/** "" (the default) groups by image similarity. */
	public boolean isGroupingByShutterTiming()
	{
		// parseBoolean gives true only for "true" in any letter case; an unset value gives false.
		return Boolean.parseBoolean(settings.getProperties().getProperty("groupExposuresByShutterTiming"));
	}

	/**
	 * True, after telling the user, while the open session is being uploaded.
	 */
	public boolean isBusy()
	{
		// Short-circuits: without a session the task manager is not asked, and no message is
		// shown.
		boolean busy = sessionLoaded && taskManager.isUploadingFolder(new File(sessionSettings.getProperties().getProperty("sessionDirPath")));
		if (busy)
		{
			JOptionPane.showMessageDialog(this, "You cannot change the session while it is being uploaded.", "Error", JOptionPane.ERROR_MESSAGE);
		}
		return busy;
	}

	public boolean confirmAbortTasks()
	{
		return taskManager.confirmAbort(true, true);
	}

	// ---------------------------------------------------------------- tasks and services

	public TaskManager getTaskManager()
	{
		return taskManager;
	}

	public FtpConnectionPool getConnectionPool()
	{
		return connectionPool;
	}

	/**
	 * The Uploads window, made on first use.
	 */
	public UploadDialog getUploadDialog()
	{
		// Created lazily and then reused; the Uploads menu replaces it with a fresh window.
		if (uploadDialog == null)
		{
			uploadDialog = new UploadDialog(this, false);
		}
		return uploadDialog;
	}

	public ExifToolWrapper getExifTool()
	{
		return exifTool;
	}

	public CameraDatabase getCameraDatabase()
	{
		return cameraDatabase;
	}

	public TagPanel getTagPanel()
	{
		return tagPanel;
	}

	public Lock getLock()
	{
		return lock;
	}

	/** The folder of the XML log files */
	public File getDataDir()
	{
		return new File(TaggerConstants.devPath);
	}

	// ---------------------------------------------------------------- pictures and the list

	public List<Picture> getPictures()
	{
		return pictures;
	}

	public ObservableList<Picture> getPictureSet()
	{
		return pictureSet;
	}

	public JList<Picture> getPictureList()
	{
		return pictureList;
	}

	public Map<File, Boolean> getFileFlags()
	{
		return fileFlags;
	}

	/**
	 * The pictures whose files are in the picture's bracket, in session order.
	 */
	public List<Picture> getBracket(Picture pic)
	{
		List<Picture> bracket = new ArrayList<Picture>();
		// A picture without a group is a bracket of one.
		if (pic.getGroup() == null)
		{
			bracket.add(pic);
			return bracket;
		}
		List<File> files = Arrays.asList(pic.getGroup());
		// Walks pictures rather than the group array, so the result follows session order and
		// leaves out group files that are no longer in the session.
		for (Picture p : pictures)
		{
			if (files.contains(p.getFile()))
			{
				bracket.add(p);
			}
		}
		return bracket;
	}

	/** The number of the picture's bracket in the session, from 1 */
	public int getBracketIndex(Picture pic)
	{
		Integer index = bracketIndexes.get(pic);
		// 0 means not yet numbered, for example before the first refreshView or after the picture
		// left the session.
		return index == null ? 0 : index;
	}

	private static File bracketKey(Picture pic)
	{
		// The first file of the group identifies the bracket, so every exposure of a bracket gets
		// the same key; an empty group is treated like no group.
		return (pic.getGroup() == null || pic.getGroup().length == 0) ? pic.getFile() : pic.getGroup()[0];
	}

	/**
	 * One picture per bracket, in list order: the exposure whose mean luminance is nearest the displayed
	 * brightness (0 to 100).
	 */
	public List<Picture> filterPictures(List<Picture> list, int displayedBrightness)
	{
		List<Picture> result = new ArrayList<Picture>();
		Map<File, Integer> positions = new HashMap<File, Integer>();
		// Scales the slider value to 0..1 to compare with mean luminance. Example at 50: exposures
		// with 0.2, 0.45 and 0.7 give 0.2 first, 0.45 replaces it (0.05 < 0.3), and 0.7 does not
		// (0.2 > 0.05).
		double target = displayedBrightness / 100.0;
		for (Picture pic : list)
		{
			File key = bracketKey(pic);
			Integer position = positions.get(key);
			if (position == null)
			{
				// The bracket keeps the slot of its first exposure, so replacing the
				// representative never reorders the result.
				positions.put(key, result.size());
				result.add(pic);
			} else if (Math.abs(pic.getMeanLuminance() - target) < Math.abs(result.get(position).getMeanLuminance() - target))
			{
				result.set(position, pic);
			}
		}
		return result;
	}

	private boolean isShown(Picture pic)
	{
		String importance = pic.getUserTag("importance");
		switch (photoFilter)
		{
			case ALL_BUT_ADDITIONAL:
				// ALL falls through to default, and so does SORT_BY_NAME, which only changes order
				// in refreshView.
				return !importance.equals("Additional");
			case TAGGED:
				return UserTagProperties.hasAnyProperty(pic.getTags());
			case UNTAGGED:
				return !UserTagProperties.hasAnyProperty(pic.getTags());
			case FEATURE:
				// Lowercased and matched on word boundaries. "Feature Wall" matches; "features"
				// does not, because \b needs a non-word character after "feature".
				return Pattern.compile("\\bfeature\\b").matcher(pic.getUserTag("space").toLowerCase()).find();
			case DETAIL:
				return Pattern.compile("\\bdetail\\b").matcher(pic.getUserTag("space").toLowerCase()).find();
			case REQUESTED:
				return importance.equals("Requested");
			case ADDITIONAL:
				return importance.equals("Additional");
			default:
				return true;
		}
	}

	public void setPhotoFilter(PhotoFilter filter)
	{
		photoFilter = filter;
		// Rebuilds the list at once; the radio items call this on every choice.
		refreshView();
	}

	/**
	 * Rebuilds the list from the pictures (numbers, brightness choice, view filter) and keeps the
	 * selected brackets selected.
	 */
	public void refreshView()
	{
		// Selection is remembered by bracket key, since a brightness change may swap which
		// exposure represents a bracket.
		List<File> selectedKeys = new ArrayList<File>();
		for (Picture pic : pictureList.getSelectedValuesList())
		{
			selectedKeys.add(bracketKey(pic));
		}

		int brightness = Integer.parseInt(settings.getProperties().getProperty("displayedBrightness"));
		List<Picture> brackets = filterPictures(pictures, brightness);
		// Brackets are numbered before the view filter. Example: with brackets A, B and C and B
		// hidden, the list shows A as 1 and C as 3.
		Map<File, Integer> numbers = new HashMap<File, Integer>();
		for (int i = 0; i < brackets.size(); i++)
		{
			numbers.put(bracketKey(brackets.get(i)), i + 1);
		}
		bracketIndexes.clear();
		for (Picture pic : pictures)
		{
			Integer number = numbers.get(bracketKey(pic));
			if (number != null)
			{
				bracketIndexes.put(pic, number);
			}
		}

		List<Picture> shown = new ArrayList<Picture>();
		for (Picture pic : brackets)
		{
			if (isShown(pic))
			{
				shown.add(pic);
			}
		}
		// Sorting happens after numbering, so under Sort by Name the numbers no longer run in list
		// order.
		if (photoFilter == PhotoFilter.SORT_BY_NAME)
		{
			Collections.sort(shown, new Comparator<Picture>()
			{
				public int compare(Picture p1, Picture p2)
				{
					return p1.getDisplayName().compareToIgnoreCase(p2.getDisplayName());
				}
			});
		}

		// The selection is cleared before the rows are swapped so it never points at stale rows;
		// this fires the selection listener, which refreshes the tag panel.
		pictureList.clearSelection();
		shownPictures.clear();
		shownPictures.addAll(shown);
		// Notifies the JList that the backing list changed; without it the view keeps the old
		// rows.
		pictureSet.refresh();
		for (int i = 0; i < shown.size(); i++)
		{
			// Re-selects each shown bracket that was selected before; brackets now hidden by the
			// filter stay unselected.
			if (selectedKeys.contains(bracketKey(shown.get(i))))
			{
				pictureList.addSelectionInterval(i, i);
			}
		}
		pictureList.revalidate();
		pictureList.repaint();
	}

	private void showExposureView(boolean showBracket)
	{
		// Both views need a selected picture; without one the menu does nothing.
		if (pictureList.getSelectedIndex() < 0)
		{
			return;
		}
		showDialog(new ExposureViewDialog(this, true, showBracket));
	}

	/**
	 * Moves the files of the selected brackets into the session's Deleted folder as deleted_ files
	 * and takes them off the list.
	 */
	public void deleteSelected()
	{
		List<Picture> selected = pictureList.getSelectedValuesList();
		if (!sessionLoaded || selected.isEmpty())
		{
			return;
		}
		// The lowest selected row, kept so a neighbouring row can be selected after the list
		// shrinks.
		int index = pictureList.getMinSelectionIndex();
		Properties properties = sessionSettings.getProperties();
		File deletedFolder = new File(properties.getProperty("sessionDirPath"), "Deleted");
		deletedFolder.mkdirs();
		int numDeleted = 0;
		for (Picture pic : selected)
		{
			// Every exposure of the bracket is moved, including ones the list does not show.
			for (Picture exposure : getBracket(pic))
			{
				File file = exposure.getFile();
				try
				{
					// If the move fails, the exposure stays in pictures and fileFlags and is not
					// counted.
					TextUtils.moveFile(file, new File(deletedFolder, "deleted_" + file.getName()));
					pictures.remove(exposure);
					fileFlags.remove(file);
					numDeleted++;
				} catch (IOException e)
				{
					LOGGER.log(Level.SEVERE, "Error deleting file {0}: {1}", new Object[] {file, TextUtils.stackTraceToString(e)});
				}
			}
		}
		LOGGER.log(Level.INFO, "Deleted {0} files", numDeleted);
		// Adds to the running session total. Example: two brackets of three exposures each add 6.
		properties.setProperty("numPhotoDeletions", Integer.toString(Integer.parseInt(properties.getProperty("numPhotoDeletions", "0")) + numDeleted));
		// This also saves session.settings, because a session is loaded here.
		recordTimestamp("timeOfLastSessionChange");
		refreshView();
		if (!shownPictures.isEmpty())
		{
			// Clamped: deleting the last rows selects the new last row; an empty list selects
			// nothing.
			pictureList.setSelectedIndex(Math.min(index, shownPictures.size() - 1));
		}
	}

	// ---------------------------------------------------------------- tag-editing actions

	public void tagSelected(ActionEvent e)
	{
		// The event is ignored; the tag panel works from the current selection.
		tagPanel.tagSelected();
	}

	public void assignImportance(String importance)
	{
		tagPanel.assignImportance(importance);
	}

	public void nominatePotw()
	{
		tagPanel.nominatePotw();
	}

	public int getShortcutMask()
	{
		// Extended modifier mask of the platform's menu shortcut key, as KeyStroke.getKeyStroke
		// expects.
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
	}

	// ---------------------------------------------------------------- error check

	public void runErrorCheck()
	{
		if (!sessionLoaded)
		{
			return;
		}
		// The panel is shown and laid out before the check runs, so the report appears in a
		// visible pane.
		errorPanel.setVisible(true);
		getContentPane().validate();
		errorChecker.runErrorCheck();
	}

	private void onErrorLink(HyperlinkEvent evt)
	{
		int index;
		try
		{
			// Link descriptions hold a link index; any non-numeric description is ignored.
			index = Integer.parseInt(evt.getDescription());
		} catch (NumberFormatException e)
		{
			return;
		}
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			// A click selects the bracket of the file named by that link's text; entering and
			// leaving only toggle the link's hover style.
			selectFile(errorChecker.getHyperlinkText(index));
		} else if (evt.getEventType() == HyperlinkEvent.EventType.ENTERED)
		{
			errorChecker.addHyperlinkStyle(index, true);
		} else if (evt.getEventType() == HyperlinkEvent.EventType.EXITED)
		{
			errorChecker.addHyperlinkStyle(index, false);
		}
	}

	/**
	 * Selects the list entry of the bracket holding the named file.
	 */
	public void selectFile(String fileName)
	{
		if (TextUtils.isEmpty(fileName))
		{
			return;
		}
		// Only shown brackets are searched, but every exposure in each one, so a file hidden by
		// the view filter selects nothing. The first match wins.
		for (int i = 0; i < shownPictures.size(); i++)
		{
			for (Picture pic : getBracket(shownPictures.get(i)))
			{
				if (pic.getFile().getName().equals(fileName))
				{
					pictureList.setSelectedIndex(i);
					pictureList.ensureIndexIsVisible(i);
					return;
				}
			}
		}
	}

	// ---------------------------------------------------------------- status widgets

	public JProgressBar getProgressBar()
	{
		return progressBar;
	}

	public JLabel getStatusLabel()
	{
		return statusLabel;
	}

	public JProgressBar getSecondaryProgressBar()
	{
		return secondaryProgressBar;
	}

	public JLabel getConnectionLabel()
	{
		return connectionLabel;
	}

	// ---------------------------------------------------------------- account

	private boolean isLoggedIn()
	{
		Properties properties = settings.getProperties();
		// Both a registered flag of "true" and a non-empty email are needed.
		return Boolean.parseBoolean(properties.getProperty("isRegisteredUser")) && !TextUtils.isEmpty(properties.getProperty("userEmail"));
	}

	/**
	 * The login dialog is modal, so when it closes the user is known, whichever way they logged in: the
	 * menus follow the user and an authorized user's calendar is synced.
	 */
	private void showLoginDialog()
	{
		showDialog(new LoginDialog(this, true));
		updateMenuItems();
		if (isUserAuthorized())
		{
			taskManager.startRescan();
		}
	}

	private void showMyAccount()
	{
		if (!isLoggedIn())
		{
			showLoginDialog();
			return;
		}
		Properties properties = settings.getProperties();
		TaggerAccount input = new TaggerAccount();
		input.email = properties.getProperty("userEmail");
		// Gmail and company addresses sign in with Google and have no password here
		if (!EmailValidator.isGmailOrCompanyEmail(input.email) && !TextUtils.isEmpty(properties.getProperty("userPassword")))
		{
			input.passwordMD5Hash = TextUtils.md5Hash(properties.getProperty("userPassword"));
		}
		input.action = TaggerAccount.ACTION_GET_ACCOUNT;
		TaggerAccount output = requestAccount(input);
		// A failed request returns the request itself with the error as its status (see
		// requestAccount), so the status is always set here.
		if (output.status.equals(TaggerAccount.STATUS_OK))
		{
			showAccountDialog(output);
		} else
		{
			TextUtils.showMessageDialog(this, TextUtils.formatMessage(output.status), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void showAccountDialog(TaggerAccount account)
	{
		showDialog(new AccountDialog(this, true, account));
	}

	public String getUserName()
	{
		Properties properties = settings.getProperties();
		// Trimmed so an empty first or last name leaves no stray space.
		return (properties.getProperty("userFirstName") + " " + properties.getProperty("userLastName")).trim();
	}

	/**
	 * Sends an account request to the account service; on failure the request comes back with the
	 * error as its status.
	 */
	public TaggerAccount requestAccount(TaggerAccount input)
	{
		LOGGER.log(Level.INFO, "Account request: {0}", input.action);
		Map response = HttpHelper.postJson(TextUtils.getServiceUrl("taggerAccount", false), input);
		// An empty error message means the HTTP call succeeded and the reply is under "response".
		String error = HttpHelper.getErrorMessage(response);
		if (error.isEmpty())
		{
			try
			{
				TaggerAccount output = TextUtils.jsonMapper.fromJson((String) response.get("response"), TaggerAccount.class);
				// A reply that parses but has no status counts as a failure.
				if (output != null && output.status != null)
				{
					return output;
				}
			} catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, "Bad account reply: {0}", TextUtils.stackTraceToString(e));
			}
			// Parse failures and status-less replies both end as the unknown-error status.
			error = TaggerAccount.STATUS_UNKNOWN_ERROR;
		}
		// The caller's input object is changed and returned, so callers only need to check status.
		input.status = error;
		return input;
	}

	// ---------------------------------------------------------------- notifications and about

	/**
	 * The notifications for the user, or null when the service cannot be reached.
	 */
	public TaggerPushNotificationsOutput fetchNotifications()
	{
		HttpURLConnection connection = null;
		try
		{
			String email = settings.getProperties().getProperty("userEmail");
			// The email is URL-encoded into the query. If it is unset, URLEncoder.encode throws,
			// and the catch below turns that into null.
			URL url = new URL(TextUtils.getServiceUrl("taggerPushNotifications", false) + "?email=" + URLEncoder.encode(email, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			// Connect and read use the same timeout, cast from long to int as URLConnection needs.
			connection.setConnectTimeout((int) TaggerConstants.timeoutMillis);
			connection.setReadTimeout((int) TaggerConstants.timeoutMillis);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				LOGGER.log(Level.WARNING, "Notifications not available: {0}", connection.getResponseCode());
				return null;
			}
			// try-with-resources closes the stream, and the finally block disconnects on every
			// path, the early returns included.
			try (InputStream in = connection.getInputStream())
			{
				return TextUtils.jsonMapper.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), TaggerPushNotificationsOutput.class);
			}
		} catch (Exception e)
		{
			LOGGER.log(Level.WARNING, "Unable to fetch notifications: {0}", e.toString());
			return null;
		} finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	/**
	 * Shows all notifications, or at start only those newer than the last one shown.
	 */
	public void showNotifications(boolean showAll)
	{
		TaggerPushNotificationsOutput output = fetchNotifications();
		if (output == null || output.notifications == null)
		{
			if (showAll)
			{
				JOptionPane.showMessageDialog(this, "Unable to get the notifications at this time.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		Properties properties = settings.getProperties();
		long lastTime = 0;
		try
		{
			// A missing or non-numeric stored time counts as 0, so every notification is newer.
			lastTime = Long.parseLong(properties.getProperty("timeOfLastPushNotification"));
		} catch (NumberFormatException e)
		{
		}
		long newestTime = lastTime;
		for (TaggerPushNotificationsOutput.PushNotification notification : output.notifications)
		{
			// Example: stored 1000 with notifications at 900 and 1200 gives 1200, so the dialog
			// opens. At the next start 1200 equals the stored value and nothing is shown.
			newestTime = Math.max(newestTime, notification.timestamp);
		}
		if (showAll || newestTime > lastTime)
		{
			showDialog(new NotificationsDialog(this, output, showAll));
		}
		// Stored even when no dialog opened; it reaches disk with the next savePreferences.
		properties.setProperty("timeOfLastPushNotification", Long.toString(newestTime));
	}

	public void showAboutDialog()
	{
		JOptionPane.showMessageDialog(this, "HDReal Tagger\nVersion 3.35.2", "About HDReal Tagger", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Window close: stops on "No" while photos are imported or uploaded, else saves and exits.
	 */
	private void quit()
	{
		// If the user declines to abort running tasks, nothing is saved and the window stays open.
		if (!confirmAbortTasks())
		{
			return;
		}
		saveAndDisconnect();
		System.exit(0);
	}

	/**
	 * Saves the preferences and the open session and disconnects: the window's close button and the
	 * macOS Quit (QuitMenuHandler) both end here.
	 */
	public void saveAndDisconnect()
	{
		// Preferences are always saved, session settings only with a session loaded, and only then
		// are the FTP connections closed.
		settings.savePreferences();
		if (sessionLoaded)
		{
			sessionSettings.save();
		}
		connectionPool.disconnectAll();
		LOGGER.log(Level.INFO, "HDReal Tagger quit");
	}
}
