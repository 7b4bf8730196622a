// Stand-in for com.apple.eawt.AppEvent (Apple's macOS Java extensions, absent elsewhere): wraps the
// java.awt.desktop event that the desktop delivered.
package com.apple.eawt;

import java.util.EventObject;

public class AppEvent extends EventObject
{
	AppEvent(Object source)
	{
		super(source);
	}

	public static class AboutEvent extends AppEvent
	{
		AboutEvent(java.awt.desktop.AboutEvent source)
		{
			super(source);
		}
	}

	public static class QuitEvent extends AppEvent
	{
		QuitEvent(java.awt.desktop.QuitEvent source)
		{
			super(source);
		}
	}
}
