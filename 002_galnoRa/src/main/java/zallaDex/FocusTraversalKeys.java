/*
 * Replaces a component's focus traversal keys so that only Tab moves focus forward and only
 * Shift+Tab moves it backward.
 */
package zallaDex;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.KeyStroke;

public class FocusTraversalKeys {
	
	public static void applyTabFocusKeys(Component c) {
		//Use the tab and shift-tab keys to navigate to next focusable component
		@SuppressWarnings("serial")
		Set<KeyStroke> forwardKeys = new HashSet<KeyStroke>(
                Arrays.asList(KeyStroke.getKeyStroke("pressed TAB")));
		// The given set replaces whatever forward keys the component had before, including default
		// ones.
		c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		
		@SuppressWarnings("serial")
		Set<KeyStroke> backwardKeys = new HashSet<KeyStroke>(
	            Arrays.asList(KeyStroke.getKeyStroke("shift pressed TAB")));
		c.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}
}
