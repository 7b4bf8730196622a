// Stand-in for com.apple.eawt.QuitResponse (Apple's macOS Java extensions, absent elsewhere): passes the
// answer on to the java.awt.desktop quit response of the desktop's quit request.
package com.apple.eawt;

public class QuitResponse
{
	private final java.awt.desktop.QuitResponse response;

	QuitResponse(java.awt.desktop.QuitResponse response)
	{
		this.response = response;
	}

	public void performQuit()
	{
		response.performQuit();
	}

	public void cancelQuit()
	{
		response.cancelQuit();
	}
}
