/*
 * Handles the platform quit request: if the user agrees to abort running tasks, the session is
 * saved and disconnected before the quit goes ahead; otherwise the quit is cancelled.
 */
package galnoRa.support;

import com.apple.eawt.AppEvent;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import galnoRa.GalnoRa;

public class QuitMenuHandler implements QuitHandler
{
	private GalnoRa tagger;

	public QuitMenuHandler(GalnoRa parent) {
		tagger = parent;
	}

	public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
		if (tagger.confirmAbortTasks()) {
			tagger.saveAndDisconnect();
			response.performQuit();
		}
		else {
			response.cancelQuit();
		}
	}
}
