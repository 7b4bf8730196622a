/*
 * Recolors a text area after every document change. It turns red when the text is the literal
 * "various", blue when the text equals the notes of the parent's editTag, and black otherwise,
 * including when those notes are null.
 */
package galnoRa.support;

import galnoRa.GalnoRa;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FieldHighlightListener implements DocumentListener
{
	final GalnoRa tagger;
	final JTextArea textArea;

	public FieldHighlightListener(GalnoRa parent, JTextArea textArea)
	{
		tagger = parent;
		this.textArea = textArea;
	}

	public void changedUpdate(DocumentEvent ev)
	{
		updateTextColor(tagger, textArea);
	}

	public void removeUpdate(DocumentEvent ev)
	{
		updateTextColor(tagger, textArea);
	}

	public void insertUpdate(DocumentEvent ev)
	{
		updateTextColor(tagger, textArea);
	}

	private static void updateTextColor(GalnoRa parent, JTextArea textArea)
	{
		// This check runs first, so the text stays red even if the notes are also "various".
		if (textArea.getText().equals("various")) {
			textArea.setForeground(Color.RED);
			return;
		}

		String tag = parent.editTag.notes;

		if (tag == null) {
			textArea.setForeground(Color.BLACK);
		}
		else if (tag.equals(textArea.getText())) {
			textArea.setForeground(Color.BLUE);
		}
		else {
			textArea.setForeground(Color.BLACK);
		}
	}
}
