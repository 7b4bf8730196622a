// Stand-in for com.apple.eawt.AboutHandler (Apple's macOS Java extensions, absent elsewhere).
package com.apple.eawt;

public interface AboutHandler
{
	void handleAbout(AppEvent.AboutEvent e);
}
