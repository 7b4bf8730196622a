// Stand-in for com.apple.eawt.Application (Apple's macOS Java extensions, absent elsewhere): hands the
// About and Quit handlers on to java.awt.Desktop where the desktop offers those actions; elsewhere
// they are not called (the window's close button reaches the quit path instead).
package com.apple.eawt;

import java.awt.Desktop;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Application
{
	private static final Logger logger = Logger.getLogger("HDReal Tagger");
	private static final Application application = new Application();

	private Application()
	{
	}

	public static Application getApplication()
	{
		return application;
	}

	public void setAboutHandler(AboutHandler handler)
	{
		if (supports(Desktop.Action.APP_ABOUT))
		{
			Desktop.getDesktop().setAboutHandler(e -> handler.handleAbout(new AppEvent.AboutEvent(e)));
		}
	}

	public void setQuitHandler(QuitHandler handler)
	{
		if (supports(Desktop.Action.APP_QUIT_HANDLER))
		{
			Desktop.getDesktop().setQuitHandler(
				(e, response) -> handler.handleQuitRequestWith(new AppEvent.QuitEvent(e), new QuitResponse(response)));
		}
	}

	private static boolean supports(Desktop.Action action)
	{
		boolean supported = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
		logger.log(Level.FINE, "Desktop action {0} supported: {1}", new Object[] {action, supported});
		return supported;
	}
}
