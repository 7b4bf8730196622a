package galnoRa;

import zallaDex.CameraConstants;
import zallaDex.DesCrypto;
import zallaDex.FocusTraversalKeys;
import zallaDex.UserTagProperties;

import galnoRa.model.ImageDetails;
import galnoRa.model.Picture;
import galnoRa.model.SpaceCategories;
import galnoRa.support.AutoCompleteEditor;
import galnoRa.support.ExposureGroups;
import galnoRa.support.FieldHighlightListener;
import galnoRa.support.TaggerConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * The tag editors of the main window: seven auto completing combo boxes and the notes of the
 * selected pictures. Enter writes their values into the UserComment of every picture of each
 * selected bracket.
 */
public class TagPanel extends JPanel
{
	private static final Logger logger = Logger.getLogger("HDReal Tagger");

	/**
	 * User tag keys of the seven editors, in editor order. ErrorChecker compares them across the
	 * pictures of one pano.
	 */
	public static final String[] TAG_NAMES = new String[] {"space", "location", "floor", "unit", "timeOfDay", "numberPhotos", "importance"};

	private final GalnoRa tagger;
	private final JTextArea notesArea;
	private final JComboBox<String> spaceBox;
	/**
	 * Property type the space list was built for
	 */
	private String spaceType;
	private int row = 0;

	public TagPanel(GalnoRa tagger)
	{
		super(new GridBagLayout());
		this.tagger = tagger;
		tagger.editTag = new ImageDetails(null, null, null, null, null, null, null, false, null);

		spaceBox = addCombo("Space", new String[0]);
		tagger.spaceEditor = new AutoCompleteEditor(tagger, spaceBox, true);
		loadSpaces();
		tagger.locationEditor = new AutoCompleteEditor(tagger, addCombo("Location", new String[] {"Interior", "Exterior"}), false);
		tagger.floorEditor = new AutoCompleteEditor(tagger, addCombo("Floor", new String[] {"Main Floor", "N/A"}), true);
		tagger.unitEditor = new AutoCompleteEditor(tagger, addCombo("Unit", new String[] {"N/A", "Guest House"}), true);
		tagger.timeOfDayEditor = new AutoCompleteEditor(tagger, addCombo("Time of Day", new String[] {"Daylight", "Twilight"}), false);
		List<String> numbers = new ArrayList<String>();
		numbers.add("Still");
		for (int n : TaggerConstants.numberChoices)
		{
			// One photo is a still; larger counts are the photos of a pano
			if (n > 1)
			{
				numbers.add(Integer.toString(n));
			}
		}
		tagger.numberPhotosEditor = new AutoCompleteEditor(tagger, addCombo("# Photos", numbers.toArray(new String[0])), false);
		tagger.importanceEditor = new AutoCompleteEditor(tagger, addCombo("Importance", new String[] {"Keep", "Additional", "Requested"}), false);

		notesArea = new JTextArea(4, 16);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.getDocument().addDocumentListener(new FieldHighlightListener(tagger, notesArea));
		FocusTraversalKeys.applyTabFocusKeys(notesArea);
		// Enter applies the notes along with the editors, as in the combo boxes
		notesArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		notesArea.getActionMap().put("enter", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				TagPanel.this.tagger.tagSelected(e);
			}
		});
		addRow("Notes", new JScrollPane(notesArea));
	}

	private JComboBox<String> addCombo(String label, String[] values)
	{
		JComboBox<String> combo = new JComboBox<String>(sortedModel(values));
		combo.setEditable(true);
		addRow(label, combo);
		return combo;
	}

	private void addRow(String label, java.awt.Component component)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row++;
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(component, c);
	}

	/**
	 * The items sorted by their lower-cased text, as AutoCompleteEditor's binary search needs, and
	 * none selected.
	 */
	private static DefaultComboBoxModel<String> sortedModel(Iterable<String> values)
	{
		TreeSet<String> sorted = new TreeSet<String>((a, b) -> a.toLowerCase().compareTo(b.toLowerCase()));
		for (String value : values)
		{
			sorted.add(value);
		}
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(sorted.toArray(new String[0]));
		model.setSelectedItem(null);
		return model;
	}

	private static DefaultComboBoxModel<String> sortedModel(String[] values)
	{
		return sortedModel(java.util.Arrays.asList(values));
	}

	/**
	 * Fill the space list for the session's property type, when that type has changed.
	 */
	private void loadSpaces()
	{
		String type = tagger.getSessionSettings().getProperties().getProperty("propertyType", "");
		if (type.equals(spaceType))
		{
			return;
		}
		spaceType = type;
		List<String> spaces = new ArrayList<String>(SpaceCategories.categoriesFor(type).keySet());
		spaces.add("Undefined");
		spaceBox.setModel(sortedModel(spaces));
		tagger.spaceEditor.refreshItems();
	}

	private AutoCompleteEditor[] getEditors()
	{
		return new AutoCompleteEditor[] {tagger.spaceEditor, tagger.locationEditor, tagger.floorEditor, tagger.unitEditor, tagger.timeOfDayEditor, tagger.numberPhotosEditor, tagger.importanceEditor};
	}

	/**
	 * The pictures of every selected bracket
	 */
	private List<Picture> getSelectedPictures()
	{
		List<Picture> pictures = new ArrayList<Picture>();
		for (Picture selected : tagger.getPictureList().getSelectedValuesList())
		{
			pictures.addAll(tagger.getBracket(selected));
		}
		return pictures;
	}

	/**
	 * The value all pictures share for the key, "various" where they differ, null for no pictures.
	 */
	private static String commonValue(List<Picture> pictures, String key)
	{
		String value = null;
		for (Picture pic : pictures)
		{
			String tag = pic.getUserTag(key);
			if (value == null)
			{
				value = tag;
			}
			else if (!value.equals(tag))
			{
				return "various";
			}
		}
		return value;
	}

	/**
	 * Reload the editors and the notes from the stored tags of the selected pictures.
	 */
	public void refresh()
	{
		loadSpaces();
		List<Picture> pictures = getSelectedPictures();
		boolean potw = !pictures.isEmpty();
		for (Picture pic : pictures)
		{
			potw &= pic.isPotw();
		}
		tagger.editTag = new ImageDetails(commonValue(pictures, "space"), commonValue(pictures, "location"), commonValue(pictures, "floor"),
				commonValue(pictures, "unit"), commonValue(pictures, "timeOfDay"), commonValue(pictures, "numberPhotos"),
				commonValue(pictures, "importance"), potw, commonValue(pictures, "notes"));
		String[] values = new String[] {tagger.editTag.space, tagger.editTag.location, tagger.editTag.floor, tagger.editTag.unit,
				tagger.editTag.timeOfDay, tagger.editTag.numberPhotos, tagger.editTag.importance};
		AutoCompleteEditor[] editors = getEditors();
		for (int i = 0; i < editors.length; i++)
		{
			AutoCompleteEditor.setValue(editors[i], values[i]);
		}
		notesArea.setText(tagger.editTag.notes == null ? "" : tagger.editTag.notes);
		AutoCompleteEditor.refreshAllEditors(tagger);
	}

	/**
	 * Enter in an editor: write the editors and the notes into the selected pictures.
	 */
	public void tagSelected()
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		AutoCompleteEditor[] editors = getEditors();
		for (int i = 0; i < editors.length; i++)
		{
			values.put(TAG_NAMES[i], editors[i].getText().trim());
		}
		values.put("notes", notesArea.getText());
		writeTags(values);
	}

	/**
	 * @param value "Keep", "Additional" or "Requested"
	 */
	public void assignImportance(String value)
	{
		Map<String, String> values = new HashMap<String, String>();
		values.put("importance", value);
		writeTags(values);
	}

	/**
	 * Make the selected pictures the pictures of the week, or withdraw them when all already are.
	 */
	public void nominatePotw()
	{
		boolean potw = true;
		for (Picture pic : getSelectedPictures())
		{
			potw &= pic.isPotw();
		}
		Map<String, String> values = new HashMap<String, String>();
		values.put("isPotw", Boolean.toString(!potw));
		writeTags(values);
	}

	/**
	 * Set the values in the UserComment of every picture of the selected brackets, with the session
	 * fields and the exposure group, and queue the writes to the files. The "various" and "invalid"
	 * markers leave each picture's own value.
	 */
	private void writeTags(Map<String, String> values)
	{
		List<Picture> pictures = getSelectedPictures();
		if (pictures.isEmpty())
		{
			return;
		}
		Properties session = tagger.getSessionSettings().getProperties();
		// Pictures whose new comments are equal share one write
		Map<String, ArrayList<File>> writes = new LinkedHashMap<String, ArrayList<File>>();
		for (Picture pic : pictures)
		{
			UserTagProperties userTags = new UserTagProperties();
			Properties tagProperties = userTags.getProperties();
			String userCommentString = pic.getTag("UserComment");
			if (userCommentString != null)
			{
				userTags.load(userCommentString);
			}
			for (String tag : CameraConstants.ORDER_FIELD_NAMES_BASE)
			{
				tagProperties.setProperty(tag, session.getProperty(tag, ""));
			}
			tagProperties.setProperty("exposureGroup", ExposureGroups.joinFileNames(pic.getGroup()));
			for (Map.Entry<String, String> entry : values.entrySet())
			{
				if (!entry.getValue().equals("various") && !entry.getValue().equals("invalid"))
				{
					tagProperties.setProperty(entry.getKey(), entry.getValue());
				}
			}
			userCommentString = userTags.serialize();
			pic.setTag("UserComment", userCommentString);
			writes.computeIfAbsent(userCommentString, k -> new ArrayList<File>()).add(pic.getFile());
		}
		for (Map.Entry<String, ArrayList<File>> write : writes.entrySet())
		{
			logger.log(Level.FINE, "Tagging {0}", write.getValue());
			Map<String, String> writeTags = new HashMap<String, String>();
			writeTags.put("UserComment", DesCrypto.encrypt(write.getKey()));
			tagger.getTaskManager().queueTagging(write.getValue(), writeTags);
		}
		tagger.recordTimestamp("timeOfLastSessionChange");
		refresh();
		tagger.refreshView();
	}
}
