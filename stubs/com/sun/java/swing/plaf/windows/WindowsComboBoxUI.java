// Stand-in for com.sun.java.swing.plaf.windows.WindowsComboBoxUI (only in Windows JDKs): the basic
// combo box UI, so that subclasses build and run on any platform.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI
{
}
