/*
 * Sets up Windows-style combo box popups so that, with nothing selected, the list opens scrolled
 * to its first item.
 */
package zallaDex;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class TopOfListComboBoxUI extends WindowsComboBoxUI {
	/**
	 * Swing's UIManager finds this static factory by reflection when the class is registered as a
	 * combo box UI.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new TopOfListComboBoxUI();
	}

	protected ComboPopup createPopup() {
		BasicComboPopup popup = new BasicComboPopup(comboBox);

		popup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Deferred to the event queue because this listener runs before the popup is
				// shown; by the time the task runs the list has been laid out and can scroll.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						JList list = popup.getList();
						// A selected item keeps the default scrolling; only when nothing is
						// selected (index -1) does the view move to row 0.
						if(list.getSelectedIndex() < 0) {
							list.ensureIndexIsVisible(0);
						}
					} // end run
				});
			} // end popupMenuWillBecomeVisible

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});

		return popup;
	} // end createPopup

} // end class TopOfListComboBoxUI
