// Plain stand-in for com.valbeza.ui.Fonts of the JExpress installer builder's runtime: the bold font of the panels.
package com.valbeza.ui;

import java.awt.Font;

public class Fonts {

   public static final Font Bold = new Font(Font.DIALOG, Font.BOLD, 14);

}
