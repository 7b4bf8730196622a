package zallaDex;

import java.awt.Color;

public class ColorScheme {
	/** Name colour of a picture flagged as picture of the week. */
	public static final Color POTW_COLOR = new Color(230, 110, 0);
}
