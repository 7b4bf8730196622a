/*
 * Holds a fixed set of three SFTP clients and hands them out through a blocking queue, so at most
 * three callers hold a connection at once. The constructor configures each client and queues it;
 * callers takeConnection, use the client, then pass the same object to returnConnection.
 * countConnected, cancelAllTransfers and disconnectAll go through the array, so they act on every
 * client whether it is currently taken or not.
 */
package galnoRa.support;

import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.SecureFileTransferClient;
import com.enterprisedt.util.debug.Appender;

import zallaDex.TextUtils;

import galnoRa.GalnoRa;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpConnectionPool
{

	private final static Logger logger = Logger.getLogger("HDReal Tagger");

	private SecureFileTransferClient[] connections;
	/**
	 * Holds only the clients not currently taken; its capacity equals the array length.
	 */
	private BlockingQueue<SecureFileTransferClient> availableConnections;

	public FtpConnectionPool (GalnoRa parent) {

		// Sends the FTP library's own log output to this class's logger at FINEST; a failure to
		// add the appender is ignored.
		com.enterprisedt.util.debug.Logger.setLevel(com.enterprisedt.util.debug.Level.INFO);
		try {
			com.enterprisedt.util.debug.Logger.addAppender(new Appender() {
				public void close () {}
				public void log (String msg) {
					logger.log(
						Level.FINEST,
						"FTP: {0}",
						msg
					);
				}
				public void log (Throwable t) {
					logger.log(
						Level.FINEST,
						"FTP: {0}",
						TextUtils.stackTraceToString(t)
					);
				}
			});
		} catch (Exception ex) {}

		connections = new SecureFileTransferClient[3];
		availableConnections = new ArrayBlockingQueue<SecureFileTransferClient>(connections.length);
		for (int i = 0; i < connections.length; i++) {
			connections[i] = new SecureFileTransferClient();
			// A client whose setup throws stays in the array but is never queued, leaving fewer
			// clients available to take.
			try {
				connections[i].getAdvancedSettings().setTransferBufferSize(300000);
				connections[i].getAdvancedFTPSettings().setConnectMode(FTPConnectMode.PASV);
				connections[i].setTimeout((int)TimeUnit.SECONDS.toMillis(20));
				connections[i].setContentType(FTPTransferType.BINARY);
				connections[i].getAdvancedSettings().setDeleteOnFailure(true);
				connections[i].setKeepAliveEnabled(true);
				connections[i].setProtocol(Protocol.SFTP);
				connections[i].setServerValidationEnabled(false);
				availableConnections.put(connections[i]);
			} catch (Exception ex) {
				logger.log(
					Level.SEVERE,
					"Error initializing FtpConnections: {0}",
					TextUtils.stackTraceToString(ex)
				);
			}
		}
	}

	/**
	 * Polls in 5-minute steps with no overall limit, logging the total wait each time; it either
	 * returns a client or ends with InterruptedException.
	 */
	public SecureFileTransferClient takeConnection ()
	throws InterruptedException
	{
		int numMinutesWaiting = 0;
		while (true) {
			SecureFileTransferClient ftpConnection = availableConnections.poll(5, TimeUnit.MINUTES);
			if (ftpConnection != null) {
				logger.log(
					Level.FINEST,
					"FtpConnections.take index={0}",
					indexOf(ftpConnection)
				);
				return ftpConnection;
			} else {
				numMinutesWaiting += 5;
				logger.log(
					Level.FINEST,
					"FtpConnections.take waiting for {0} minutes",
					numMinutesWaiting
				);
			}
		}
	}

	public void returnConnection (SecureFileTransferClient ftpConnection)
	throws InterruptedException
	{
		logger.log(
			Level.FINEST,
			"FtpConnections.put index={0}",
			indexOf(ftpConnection)
		);
		// Blocks if the queue is already full; a client from outside this pool is logged with
		// index -1.
		availableConnections.put(ftpConnection);
	}

	/**
	 * Uses identity comparison and returns -1 for a client that is not in the array.
	 */
	public int indexOf (SecureFileTransferClient ftpConnection) {
		int index = -1;
		for (int i = 0; i < connections.length; i++) {
			if (ftpConnection == connections[i]) {
				index = i;
				break;
			}
		}
		return index;
	}

	public int countConnected () {
		int numConnected = 0;
		for (int i = 0; i < connections.length; i++) {
			if (connections[i].isConnected()) numConnected++;
		}
		return numConnected;
	}

	public void cancelAllTransfers () {
		for (int i = 0; i < connections.length; i++) {
			connections[i].cancelAllTransfers();
		}
	}

	public void disconnectAll () {
		for (int i = 0; i < connections.length; i++) {
			try {
				connections[i].disconnect(true);
			} catch (Exception ex) {}
		}
	}

}
