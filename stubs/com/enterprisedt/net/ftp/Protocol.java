// Stand-in for com.enterprisedt.net.ftp.Protocol (edtFTPj/PRO, not served by any registry): the one
// protocol the project selects. SecureFileTransferClient in stubs/ speaks it.
package com.enterprisedt.net.ftp;

public enum Protocol
{
	SFTP
}
