/*
 * Sends one text-to-speech request per call over a new TCP socket and returns the integer code the
 * server answers. The public file, buffer and status calls fill in default settings and all pass
 * through the private request method, which writes a length-prefixed binary message and reads the
 * reply. Only a successful buffer call reads audio back, storing it in nVoiceLength and
 * szVoiceData. Those fields keep their previous values after a failed or non-buffer call. The
 * timeout set by SetConnectTimeout applies only to connecting.
 */
package voiceware;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of the TTS server. Each request returns 1 on success or the negative code the server
 * answered; a refused or timed-out connection is thrown as an IOException.
 */
public class libttsapi
{
	public int     nVoiceLength;
	public byte[]  szVoiceData;
	private int    nConnectTimeout;   // msec, 0: no limit

	public void SetConnectTimeout(int nTimeout)
	{
		nConnectTimeout = nTimeout;
	}

	public int GetConnectTimeout()
	{
		return nConnectTimeout;
	}

	public int ttsRequestFile(String szServer, int nPort, String pText, String szMaxSize, String szDir, int nSpeaker, int nFormat) throws IOException
	{
		// getBytes() encodes with the platform's default charset, so non-ASCII text depends on the
		// JVM's settings.
		return ttsRequestFile(szServer, nPort, pText.getBytes(), szMaxSize, szDir, nSpeaker, nFormat);
	}

	public int ttsRequestFile(String szServer, int nPort, byte[] szText, String szMaxSize, String szDir, int nSpeaker, int nFormat) throws IOException
	{
		// The plain file request sends neutral defaults: age 0, speed, volume and pitch 100, and
		// mode 0, which gives seven ints.
		return request(szServer, nPort, 'F', szText, szMaxSize, szDir, nSpeaker, nFormat, 0, 100, 100, 100, 0);
	}

	public int ttsRequestFileEx(String szServer, int nPort, String pText, String szMaxSize, String szDir, int nSpeaker, int nFormat,
								int nAge, int nSpeed, int nVolume, int nPitch, int nMode) throws IOException
	{
		return request(szServer, nPort, 'F', pText.getBytes(), szMaxSize, szDir, nSpeaker, nFormat, nAge, nSpeed, nVolume, nPitch, nMode);
	}

	public int ttsRequestBuffer(String szServer, int nPort, String pText, int nSpeaker, int nFormat, int nOption, int nUser) throws IOException
	{
		return ttsRequestBufferEx(szServer, nPort, pText, nSpeaker, nFormat, 0, 100, 100, 100, 0, nOption, nUser);
	}

	public int ttsRequestBufferEx(String szServer, int nPort, String pText, int nSpeaker, int nFormat,
								  int nAge, int nSpeed, int nVolume, int nPitch, int nMode, int nOption, int nUser) throws IOException
	{
		// Buffer requests send an empty max size and directory, because the audio comes back on
		// the socket rather than going to a file; nine ints follow.
		return request(szServer, nPort, 'B', pText.getBytes(), "", "", nSpeaker, nFormat, nAge, nSpeed, nVolume, nPitch, nMode, nOption, nUser);
	}

	public int ttsRequestStatus(String szServer, int nPort) throws IOException
	{
		// A status request carries no text and no settings, so the int count sent is 0.
		return request(szServer, nPort, 'S', new byte[0], "", "");
	}

	// Sends type, text, max size, directory and the int settings; reads the code, then for a buffer the voice.
	private int request(String szServer, int nPort, char cType, byte[] szText, String szMaxSize, String szDir, int... nArgs) throws IOException
	{
		try ( Socket sock = new Socket() ) {
			// A timeout of 0 makes Socket.connect wait without limit.
			sock.connect(new InetSocketAddress(szServer, nPort), nConnectTimeout);
			DataOutputStream out = new DataOutputStream(sock.getOutputStream());
			out.writeByte(cType);
			out.writeInt(szText.length);
			out.write(szText);
			// writeUTF sends a two-byte length and then modified UTF-8, so a string encoding to
			// more than 65535 bytes throws UTFDataFormatException.
			out.writeUTF(szMaxSize);
			out.writeUTF(szDir);
			// The count tells the reader how many ints follow: 7 for file requests, 9 for buffer
			// requests and 0 for status.
			out.writeInt(nArgs.length);
			for ( int nArg : nArgs )
				out.writeInt(nArg);
			out.flush();

			DataInputStream in = new DataInputStream(sock.getInputStream());
			// If the server closes the connection before replying, readInt throws EOFException.
			int nResult = in.readInt();
			// Only a successful buffer reply carries a payload; file and status replies end after
			// the code.
			if ( nResult == 1 && cType == 'B' ) {
				nVoiceLength = in.readInt();
				szVoiceData  = new byte[nVoiceLength];
				// readFully blocks until all nVoiceLength bytes have arrived and throws
				// EOFException if the stream ends sooner.
				in.readFully(szVoiceData);
			}
			return nResult;
		}
	}
}
