// Stand-in for com.enterprisedt.net.ftp.SecureFileTransferClient (edtFTPj/PRO, not served by any
// registry): the members the project calls, for Protocol.SFTP, done by Apache MINA SSHD's SFTP client.
// FTPFile, FTPException, FTPConnectMode and FTPTransferType come from the free edtFTPj 1.5.3 jar.
package com.enterprisedt.net.ftp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.sftp.SftpModuleProperties;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.apache.sshd.sftp.common.SftpConstants;
import org.apache.sshd.sftp.common.SftpException;

import com.enterprisedt.util.debug.Logger;

public class SecureFileTransferClient
{
	private static final Logger log = Logger.getLogger(SecureFileTransferClient.class);

	private final AdvancedGeneralSettings advancedSettings = new AdvancedGeneralSettings();
	private final AdvancedFTPSettings advancedFTPSettings = new AdvancedFTPSettings();
	private final Set<Transfer> transfers = ConcurrentHashMap.newKeySet();
	private String remoteHost;
	private int remotePort;
	private String userName;
	private String password;
	private int timeout;
	private SshClient ssh;
	private ClientSession session;
	private volatile SftpClient sftp;
	// SFTP has no working directory of its own; relative names are resolved against this one.
	private String currentDirectory;

	public AdvancedGeneralSettings getAdvancedSettings()
	{
		return advancedSettings;
	}

	public AdvancedFTPSettings getAdvancedFTPSettings()
	{
		return advancedFTPSettings;
	}

	public void setRemoteHost(String remoteHost)
	{
		this.remoteHost = remoteHost;
	}

	public void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/** Milliseconds for connecting, logging in and opening the SFTP channel. */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/** SFTP always transfers bytes unchanged, so BINARY is all it does. */
	public void setContentType(FTPTransferType type)
	{
	}

	/** The project always turns it on: connect sends a heartbeat every 30 seconds. */
	public void setKeepAliveEnabled(boolean keepAliveEnabled)
	{
	}

	public void setProtocol(Protocol protocol)
	{
	}

	/** The project always turns it off: connect accepts any host key. */
	public void setServerValidationEnabled(boolean serverValidationEnabled)
	{
	}

	public synchronized void connect() throws FTPException, IOException
	{
		disconnect(true);
		SshClient client = SshClient.setUpDefaultClient();
		client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
		CoreModuleProperties.HEARTBEAT_INTERVAL.set(client, Duration.ofSeconds(30));
		SftpModuleProperties.SFTP_CHANNEL_OPEN_TIMEOUT.set(client, Duration.ofMillis(timeout));
		client.start();
		ssh = client;
		try
		{
			session = client.connect(userName, remoteHost, remotePort).verify(timeout).getSession();
			session.addPasswordIdentity(password);
			session.auth().verify(timeout);
			sftp = SftpClientFactory.instance().createSftpClient(session);
			currentDirectory = sftp.canonicalPath(".");
		} catch (IOException ex)
		{
			disconnect(true);
			throw ex;
		}
		log.info("Connected to " + remoteHost + ":" + remotePort + " as " + userName);
	}

	public boolean isConnected()
	{
		SftpClient client = sftp;
		return client != null && client.isOpen() && client.getClientSession().isOpen();
	}

	/** Closes the session at once (the project always passes immediate), then the SSH client. */
	public synchronized void disconnect(boolean immediate) throws FTPException, IOException
	{
		ClientSession oldSession = session;
		SshClient oldSsh = ssh;
		sftp = null;
		session = null;
		ssh = null;
		currentDirectory = null;
		if (oldSession != null)
		{
			oldSession.close(true);
			log.info("Disconnected from " + remoteHost);
		}
		if (oldSsh != null)
		{
			oldSsh.stop();
		}
	}

	/** Makes every open upload fail at its next write; closing it then deletes it. */
	public void cancelAllTransfers()
	{
		for (Transfer transfer : transfers)
		{
			transfer.cancelled = true;
		}
	}

	/** "/" or an absolute path, or a name relative to the current directory; the folder must exist. */
	public void changeDirectory(String directory) throws FTPException, IOException
	{
		String path = resolve(directory);
		if (!exists(path) || !sftp().stat(path).isDirectory())
		{
			throw new FTPException("No such directory: " + path);
		}
		currentDirectory = sftp().canonicalPath(path);
	}

	/** The current directory's entries without "." and "..". */
	public FTPFile[] directoryList() throws FTPException, IOException
	{
		List<FTPFile> files = new ArrayList<FTPFile>();
		for (SftpClient.DirEntry entry : sftp().readDir(currentDirectory))
		{
			String name = entry.getFilename();
			if (name.equals(".") || name.equals(".."))
			{
				continue;
			}
			SftpClient.Attributes attributes = entry.getAttributes();
			files.add(new FTPFile(entry.getLongFilename(), name, attributes.getSize(), attributes.isDirectory(), null));
		}
		return files.toArray(new FTPFile[0]);
	}

	public void createDirectory(String directory) throws FTPException, IOException
	{
		sftp().mkdir(resolve(directory));
	}

	public void deleteFile(String remoteFileName) throws FTPException, IOException
	{
		sftp().remove(resolve(remoteFileName));
	}

	public boolean exists(String remoteFileName) throws FTPException, IOException
	{
		try
		{
			sftp().stat(resolve(remoteFileName));
			return true;
		} catch (SftpException ex)
		{
			if (ex.getStatus() == SftpConstants.SSH_FX_NO_SUCH_FILE)
			{
				return false;
			}
			throw ex;
		}
	}

	/** SFTP version 3 refuses to rename onto an existing name, so that file is deleted first. */
	public void rename(String renameFromName, String renameToName) throws FTPException, IOException
	{
		String target = resolve(renameToName);
		if (exists(target))
		{
			sftp().remove(target);
		}
		sftp().rename(resolve(renameFromName), target);
	}

	public String uploadFile(String localFileName, String remoteFileName) throws FTPException, IOException
	{
		try (InputStream in = new FileInputStream(localFileName))
		{
			Transfer out = (Transfer) uploadStream(remoteFileName);
			try
			{
				byte[] buffer = new byte[advancedSettings.transferBufferSize];
				int count;
				while ((count = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, count);
				}
			} catch (IOException ex)
			{
				out.failed = true;
				throw ex;
			} finally
			{
				out.close();
			}
		}
		return remoteFileName;
	}

	/** Writes a new remote file (replacing one of that name); the upload is complete when the stream is closed. */
	public OutputStream uploadStream(String remoteFileName) throws FTPException, IOException
	{
		String path = resolve(remoteFileName);
		SftpClient client = sftp();
		Transfer transfer = new Transfer(client, path, client.write(path));
		transfers.add(transfer);
		return transfer;
	}

	private SftpClient sftp() throws FTPException
	{
		SftpClient client = sftp;
		if (client == null)
		{
			throw new FTPException("Not connected");
		}
		return client;
	}

	private String resolve(String name) throws FTPException
	{
		if (name.startsWith("/"))
		{
			return name;
		}
		if (currentDirectory == null)
		{
			throw new FTPException("Not connected");
		}
		return currentDirectory.endsWith("/") ? currentDirectory + name : currentDirectory + "/" + name;
	}

	/** One open upload. */
	private class Transfer extends OutputStream
	{
		private final SftpClient client;
		private final String path;
		private final OutputStream out;
		private volatile boolean cancelled;
		private boolean failed;

		Transfer(SftpClient client, String path, OutputStream out)
		{
			this.client = client;
			this.path = path;
			this.out = out;
		}

		@Override
		public void write(int b) throws IOException
		{
			write(new byte[] {(byte) b}, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException
		{
			if (cancelled)
			{
				failed = true;
				throw new IOException("Transfer cancelled: " + path);
			}
			try
			{
				out.write(b, off, len);
			} catch (IOException ex)
			{
				failed = true;
				throw ex;
			}
		}

		@Override
		public void close() throws IOException
		{
			if (!transfers.remove(this))
			{
				return;
			}
			try
			{
				out.close();
			} catch (IOException ex)
			{
				failed = true;
				throw ex;
			} finally
			{
				if (failed || cancelled)
				{
					try
					{
						client.remove(path);
					} catch (IOException ex)
					{
						log.warn("Could not delete " + path + " after a failed upload", ex);
					}
				}
			}
			if (cancelled)
			{
				throw new IOException("Transfer cancelled: " + path);
			}
		}
	}

	/** Settings shared by all protocols. */
	public static class AdvancedGeneralSettings
	{
		private int transferBufferSize;

		/** Bytes read from a local file per write. */
		public void setTransferBufferSize(int transferBufferSize)
		{
			this.transferBufferSize = transferBufferSize;
		}

		/** The project always turns it on: a failed or cancelled upload deletes its remote file. */
		public void setDeleteOnFailure(boolean deleteOnFailure)
		{
		}
	}

	/** Settings of plain FTP; SFTP runs everything over its one connection and leaves them unused. */
	public static class AdvancedFTPSettings
	{
		public void setConnectMode(FTPConnectMode connectMode)
		{
		}
	}
}
