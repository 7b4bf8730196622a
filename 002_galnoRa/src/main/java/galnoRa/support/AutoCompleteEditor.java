package galnoRa.support;

import galnoRa.GalnoRa;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Adds auto completion to a tag's combo box. Typed text is completed from the list of items, the arrow keys move
 * through the list and Enter applies the value.
 */
public class AutoCompleteEditor implements DocumentListener
{
  JTextComponent textField;
  final GalnoRa tagger;
  final JComboBox comboBox;
  boolean editable;
  /**
   * Lower-cased copies of the model items, in model order. Binary search over them only works if
   * the model is sorted by lower-cased text.
   */
  List <String> items = new ArrayList <> ();
  /**
   * Longest text the editor keeps; longer text is cut in DelayedTextUpdate.
   */
  final int MAX_LENGTH = 40;

  /**
   * Imprint auto completion on one of the user's tags.
   *
   * @param parent The main Iconiq Tagger application frame
   * @param comboBox The combo box presenting the list and field
   * @param bEditable True, if the user can enter values not from the list
   */
  public AutoCompleteEditor (GalnoRa parent, JComboBox comboBox, boolean bEditable)
  {
    tagger = parent;
    this.comboBox = comboBox;
    editable = bEditable;
    // Fails with ClassCastException if the combo box editor is not a text component.
    textField = (JTextComponent) comboBox.getEditor().getEditorComponent();

    // Load the items into a list so that binary search can be supported.
    for (int i = 0; i < comboBox.getModel().getSize(); i++)
    {
      String item = comboBox.getModel().getElementAt(i).toString();
      items.add (item.toLowerCase ());
    }

    // Perform the proper actions when the user gains/loses focus
    textField.addFocusListener (new FocusHandler (parent));

    // When the user presses enter, let the main frame apply the tag.
    Action enter = new EnterAction(parent);
    // Bound on the field itself, so these keys replace the combo box's own Enter and arrow
    // handling while the field has focus.
    textField.getInputMap().put (KeyStroke.getKeyStroke (KeyEvent.VK_ENTER,0), "enter");
    textField.getActionMap().put ("enter", enter);

    // Allow the user to navigate the list of valid answers
    Action arrowDown = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        selectNextItem();
      }
    };
    textField.getInputMap().put (KeyStroke.getKeyStroke (KeyEvent.VK_DOWN,0), "arrowDown");
    textField.getActionMap().put ("arrowDown", arrowDown);

    Action arrowUp = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        selectPreviousItem();
      }
    };
    textField.getInputMap().put (KeyStroke.getKeyStroke (KeyEvent.VK_UP,0), "arrowUp");
    textField.getActionMap().put ("arrowUp", arrowUp);

    // As the user modifies the text, we can update the box list in real time
    textField.getDocument().addDocumentListener (this);
  }

  /**
   * Reload the items after the combo box list has changed.
   */
  public void refreshItems ()
  {
    // Must be called after any model change, else completion and arrow navigation search a stale
    // list.
    items.clear ();
    for (int i = 0; i < comboBox.getModel().getSize(); i++)
    {
      String item = comboBox.getModel().getElementAt(i).toString();
      items.add (item.toLowerCase ());
    }
  }

  /**
   * Get the text of the combo box's text field.
   *
   * @return the text in the combo box's text field
   */
  public String getText()
  {
    return textField.getText();
  }

  /**
   * Set the editor's text along with its text color.
   *
   * @param text The text to place into the auto complete editor
   * @param color The text color to use
   */
  public void setTextWithColor (String text, Color color)
  {
    textField.setForeground (color);
    textField.setText (text);
  }

  /**
   * Get the auto complete editor's color
   *
   * @return The color used on the auto complete editor's text
   */
  public Color getTextColor()
  {
    return textField.getForeground();
  }

  /**
   * Set the auto complete editor's color
   *
   * @param color The new text color
   */
  public void setTextColor(Color color)
  {
    textField.setForeground (color);
  }

  /**
   * Get the combo box
   *
   * @return the combo box
   */
  public JComboBox getComboBox()
  {
    return comboBox;
  }

  /**
   * Ensure the current contents within the combo box editor are selected and colored black
   */
  public void selectAllText()
  {
    comboBox.getEditor().selectAll();
    textField.setForeground (Color.BLACK);
  }

  /**
   * Choose the next Item in the combo box.
   */
  public void selectNextItem()
  {
    // If the menu is activated, there will be a selection and increment it
    if (comboBox.getItemCount() == 0)
      return;
    // With the popup open, moves from the current selection. That is -1 when nothing is selected,
    // so the first item comes next.
    int index = comboBox.getSelectedIndex();

    // If the menu is closed, base the next selection on what will be shown in the text editor.
    if (!comboBox.isPopupVisible())
    {
      // A miss returns -(insertion point)-1, and -index-2 then points at the item just before the
      // text. With items a, c, e and text "b", the search gives -2, index becomes 0, and the
      // increment selects "c".
      index = Collections.binarySearch (items, textField.getText().toLowerCase());
      if (index < 0)
        index = -index - 2;
    }

    // Select the next item.
    index++;

    // If there isn't a next item, select the last item
    if (index >= comboBox.getModel().getSize())
      index = comboBox.getModel().getSize() - 1;
    comboBox.setSelectedIndex(index);
    comboBox.getEditor().selectAll();
    comboBox.showPopup();
  }

  /**
   * Choose the previous Item in the combo box.
   */
  public void selectPreviousItem()
  {
    // If the menu is activated, there will be a selection and we have to decrement that
    if (comboBox.getItemCount() == 0)
      return;
    int index = comboBox.getSelectedIndex();

    // If the menu is closed, base the previous selection on the text shown in the editor.
    if (!comboBox.isPopupVisible())
    {
      // Here a miss maps to the insertion point itself, so the decrement selects the item before
      // the text. Text "b" gives -2, then 1, then "a".
      index = Collections.binarySearch (items, textField.getText().toLowerCase());
      if (index < 0)
        index = -index - 1;
    }
    index--;

    // If there is no previous item, select the first item.
    if (index < 0)
      index = 0;
    comboBox.setSelectedIndex(index);
    comboBox.getEditor().selectAll();
    comboBox.showPopup();
  }

  @Override
  public void changedUpdate (DocumentEvent ev)
  {
  }

  @Override
  public void removeUpdate (DocumentEvent ev)
  {
    // Called when the user or our program changes the text. Only react to edits shown in black in the space editor.
    if ((textField.getForeground() == Color.BLACK) && (this == tagger.spaceEditor))
    {
      // If the user has backspaced off the valid options, the option must be invalid if the selection has changed.
      if (Collections.binarySearch (items, textField.getText().toLowerCase()) >= 0);
      else
      {
        // Reset the location and floor values
        tagger.locationEditor.getComboBox ().setSelectedIndex (-1);
        // A space outside the list also clears the location and floor editors.
        tagger.locationEditor.setTextWithColor ("", textField.getForeground ());
        tagger.floorEditor.getComboBox ().setSelectedIndex (-1);
        tagger.floorEditor.setTextWithColor ("", textField.getForeground ());
      }
    }
  }

  @Override
  public void insertUpdate (DocumentEvent ev)
  {
    // Only auto complete text shown in black, and never the various or invalid markers.
    String text = textField.getText();
    // Blue or red text was set by the program, not typed, so it is never completed or changed.
    if (!(textField.getForeground() == Color.BLACK) || text.equals ("various") || text.equals ("invalid"))
      return;

    // Offset of the first inserted character, so text.charAt(pos) is that character.
    int pos = ev.getOffset();
    String prefix = text.toLowerCase ();

    // For editors without a list, capitalize the first letter of each word
    if ((items.isEmpty ()) && (Character.isLowerCase (text.charAt (pos))))
    {
      // Editors with an empty list only get title case: a letter typed first, or after whitespace,
      // becomes upper case.
      boolean bCapitalize = false;
      if (pos == 0) // This is the first character. Capitalize it
        bCapitalize = true;
      else if (Character.isWhitespace (text.charAt (pos - 1)))
        bCapitalize = true;

      if (bCapitalize)
      {
        StringBuilder str = new StringBuilder (text);
        str.setCharAt (pos, Character.toUpperCase (str.charAt (pos)));
        // Deferred because Swing forbids changing a document from inside its own listener. The
        // caret ends just after the capitalized letter.
        SwingUtilities.invokeLater (new DelayedTextUpdate (this, pos + 1, -1, str.toString ()));
        return;
      }
    }

    // Try to match the prefix with an item. A negative result gives the insertion point of the prefix.
    int n = Collections.binarySearch (items, prefix);
    // A prefix past the last item returns -size-1; clamping turns index into the last item. With 3
    // items, -4 becomes -3 and index is 2. With an empty list n becomes 0 and no completion is
    // tried.
    if (n < -items.size ())
      n = -items.size ();
    // An exact match, n >= 0, is left as typed.
    if (n < 0)
    {
      // If the item at the insertion point starts with the prefix, complete the text with that item.
      int index = -n - 1;
      if (items.get (index).startsWith (prefix))
      {
        // Guards against items holding more entries than the model after the model shrank without
        // refreshItems.
        if (index >= comboBox.getItemCount ())
          return;
        // For editable combo boxes keep the typed text and select only the completed rest.
        else if (editable)
          SwingUtilities.invokeLater (new DelayedTextUpdate (this, pos + 1, index, comboBox.getItemAt (index).toString()));

        // Otherwise select the whole completed item.
        else
          SwingUtilities.invokeLater (new DelayedTextUpdate (this, 0, index, comboBox.getItemAt (index).toString()));
        // Editable boxes select from pos+1 to the end, so the completed tail is highlighted and
        // the next keystroke replaces it. Other boxes select the whole item.
        return;
      }
      // No item starts with the typed text.
      else
      {
        // A non-editable editor only accepts items from the list
        if (!editable)
        {
          // The marker keeps the current black color until focus loss recolors it red, and
          // insertUpdate ignores it meanwhile.
          SwingUtilities.invokeLater (new DelayedTextUpdate (this, 0, -1, "invalid"));
          return;
        }

        // Make sure the first letter of a word is a capital letter
        if (Character.isLowerCase (text.charAt (pos)))
        {
          // The same title-case rule as for list-less editors, applied to free text in editable
          // boxes.
          boolean bCapitalize = false;
          if (pos == 0) // This is the first character. Capitalize it
            bCapitalize = true;
          else if (Character.isWhitespace (text.charAt (pos - 1)))
            bCapitalize = true;

          if (bCapitalize)
          {
            StringBuilder str = new StringBuilder (text);
            str.setCharAt (pos, Character.toUpperCase (str.charAt (pos)));
            SwingUtilities.invokeLater (new DelayedTextUpdate (this, pos + 1, -1, str.toString ()));
            return;
          }
        }

        // Correct an error with "And" capitalized internally.
        if (text.contains(" And "))
        {
          // Undoes the title-case rule for the word "and" between spaces: "Living And Dining"
          // becomes "Living and Dining".
          SwingUtilities.invokeLater (new DelayedTextUpdate (this, pos + 1, -1, text.replaceAll(" And "," and ")));
          return;
        }
      }
    }

    // The typed text may be too long. In this case, we want to truncate the string at the maximum length.
    if (text.length() > MAX_LENGTH)
      SwingUtilities.invokeLater (new DelayedTextUpdate (this, pos, -1, text));
  }

  /**
   * Enter applies the tag through the main frame instead of through the combo box's own action.
   */
  private class EnterAction extends AbstractAction
  {
    GalnoRa tagger;

    EnterAction (GalnoRa parent)
    {
      tagger = parent;
    }

    public void actionPerformed(ActionEvent e)
    {
      tagger.tagSelected (e);
    }
  }

  /**
   * Gaining focus selects all text and resets it to black, so what the user types next counts as
   * an edit. Losing focus recolors all editors.
   */
  private class FocusHandler extends FocusAdapter
  {
    GalnoRa tagger;

    FocusHandler(GalnoRa parent)
    {
      tagger = parent;
    }

    @Override
    public void focusGained(FocusEvent evt)
    {
      selectAllText();
    }

    @Override
    public void focusLost(FocusEvent evt)
    {
      // Various and Invalid options should be red to draw attention to the editor. Color all editors as necessary
      refreshAllEditors (tagger);
    }
  }

  // Combo box updates happen in a later invokeLater call on the Event Dispatch Thread, after the document change
  // has finished.
  private class DelayedTextUpdate implements Runnable
  {
    AutoCompleteEditor editor;
    int position;
    int index;
    String text;
    DelayedTextUpdate (AutoCompleteEditor editor, int position, int index, String text)
    {
      this.editor = editor;
      this.position = position;
      this.index = index;
      this.text = text;
    }
    
    @Override
    public void run()
    {
      JTextComponent tc = (JTextComponent) editor.getComboBox().getEditor().getEditorComponent();
      // Selecting first lets the setText below overwrite whatever text the selection put into the
      // editor; index -1 clears the selection.
      editor.getComboBox().setSelectedIndex (index);

      // Truncate text longer than the maximum length.
      if (text.length() > MAX_LENGTH)
        text = text.substring(0, MAX_LENGTH);

      // At most MAX_LENGTH characters reach the field; a 41-character text is cut to its first 40.
      tc.setText (text);

      // Position the cursor
      tc.setCaretPosition (text.length());
      // The caret goes to the end, then the selection is dragged back to position. For "Kitchen"
      // with position 3, "chen" is selected. Position is capped so it stays within the truncated
      // text.
      tc.moveCaretPosition (Math.min(position, MAX_LENGTH) );
    }
  }

  /**
   * Set the selected index for an auto complete editor. Then update the text.
   *
   * @param editor The editor to affect
   * @param index the index to use
   */
  public static void selectIndex (AutoCompleteEditor editor, Integer index)
  {
    // index must be -1 or a valid model index. From 0 up, that item's text is shown in black; -1
    // leaves the editor empty.
    editor.setTextColor (Color.BLACK);
    editor.getComboBox ().setSelectedIndex(index);
    if (index >= 0)
      editor.setTextWithColor (editor.getComboBox ().getSelectedItem ().toString (), Color.BLACK);
    else
      editor.setTextWithColor ("", Color.BLACK);
  }

  /**
   * Set the auto complete value to whatever String value is required. If the resulting String is the various or
   * invalid marker, then color the text in the editor red, else blue.
   *
   * @param editor The editor to affect
   * @param text the text to use
   */
  public static void setValue (AutoCompleteEditor editor, String text)
  {
    // null is shown as empty text.
    if (text == null)
      text = "";
    Color color;
    if (text.equals ("various") || text.equals ("invalid"))
    {
      editor.setTextColor (Color.RED);
      color = Color.RED;
    }
    else
    {
      editor.setTextColor (Color.BLUE);
      color = Color.BLUE;
    }
    // Deselected so the shown value is not tied to a list item. Blue marks it as the stored tag
    // value, which insertUpdate leaves alone.
    editor.getComboBox ().setSelectedIndex (-1);
    editor.setTextWithColor (text, color);
  }

  /**
   * Loop through all editors to identify which ones hold invalid values, predefined values, and customer
   * entered values.
   *
   * @param parent The main application
   */
  public static void refreshAllEditors (GalnoRa parent)
  {
    // A fixed set of seven editors, which updateEditorColor maps to their tags, so a new editor
    // needs adding in both places.
    updateEditorColor (parent, parent.spaceEditor);
    updateEditorColor (parent, parent.locationEditor);
    updateEditorColor (parent, parent.floorEditor);
    updateEditorColor (parent, parent.unitEditor);
    updateEditorColor (parent, parent.timeOfDayEditor);
    updateEditorColor (parent, parent.numberPhotosEditor);
    updateEditorColor (parent, parent.importanceEditor);
  }

  /**
   * Color an editor as the proper color (Red, Blue, or Black) depending on its value.
   *
   * @param parent The main application
   * @param editor The editor to update
   */
  public static void updateEditorColor (GalnoRa parent, AutoCompleteEditor editor)
  {
    // Red is invalid or various
    if ((editor.getText().equals("various")) || (editor.getText().equals("invalid")))
      editor.setTextColor (Color.RED);

    // Blue if the text matches the current tag value, black otherwise
    else
    {
      // What is the current value for this editor's tag?
      String tag = null;
      // Editors are matched by identity; one not listed here gets no tag and turns black.
      if (editor == parent.spaceEditor)
        tag = parent.editTag.space;
      else if (editor == parent.locationEditor)
        tag = parent.editTag.location;
      else if (editor == parent.floorEditor)
        tag = parent.editTag.floor;
      else if (editor == parent.unitEditor)
        tag = parent.editTag.unit;
      else if (editor == parent.timeOfDayEditor)
        tag = parent.editTag.timeOfDay;
      else if (editor == parent.numberPhotosEditor)
        tag = parent.editTag.numberPhotos;
      else if (editor == parent.importanceEditor)
        tag = parent.editTag.importance;

      // Blue only for an exact, case-sensitive match with the stored tag; a null tag always gives
      // black.
      if (tag == null)
        editor.setTextColor (Color.BLACK);
      else if (tag.equals  (editor.getText ()))
        editor.setTextColor (Color.BLUE);
      else
        editor.setTextColor (Color.BLACK);
    }
  }
}
