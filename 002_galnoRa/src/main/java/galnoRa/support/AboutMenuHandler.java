/*
 * Forwards the platform's About menu event to the owning GalnoRa window, which shows its about
 * dialog.
 */
package galnoRa.support;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;

import galnoRa.GalnoRa;

public class AboutMenuHandler implements AboutHandler	
{
	private GalnoRa tagger;

	public AboutMenuHandler(GalnoRa parent) {
		tagger = parent;
	}

	public void handleAbout(AppEvent.AboutEvent e) {
		tagger.showAboutDialog();
	}
}
