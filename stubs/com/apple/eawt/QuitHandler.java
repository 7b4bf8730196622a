// Stand-in for com.apple.eawt.QuitHandler (Apple's macOS Java extensions, absent elsewhere).
package com.apple.eawt;

public interface QuitHandler
{
	void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response);
}
