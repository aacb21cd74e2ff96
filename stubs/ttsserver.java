// Stand-in for the real TTS server, for local runs and tests: one voice, spoken by espeak-ng.
// Run with `java stubs/ttsserver.java`; voice requests on 127.0.0.1:7000, status on 127.0.0.1:7777.
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

class ttsserver
{
	static final AudioFormat.Encoding[] pEncodings = { null, AudioFormat.Encoding.ALAW, AudioFormat.Encoding.ULAW, AudioFormat.Encoding.PCM_SIGNED };
	static final String[]               szExtensions = { null, "alaw", "ulaw", "pcm" };

	public static void main(String args[]) throws IOException
	{
		for ( ServerSocket server : new ServerSocket[] { listen(7000), listen(7777) } )
			new Thread(() -> {
				while ( true ) {
					try ( Socket sock = server.accept() ) {
						serve(sock);
					}
					catch ( IOException e ) {
						System.out.println("request error: " + e);
					}
				}
			}).start();
	}

	static ServerSocket listen(int nPort) throws IOException
	{
		return new ServerSocket(nPort, 50, InetAddress.getLoopbackAddress());
	}

	// Reads a request in the client's order: type, text, max size, directory, then the ints
	// speaker, format, age, speed, volume, pitch, mode (and the buffer calls' option and user).
	static void serve(Socket sock) throws IOException
	{
		DataInputStream  in  = new DataInputStream(sock.getInputStream());
		DataOutputStream out = new DataOutputStream(sock.getOutputStream());
		char   cType  = (char)in.readByte();
		byte[] szText = new byte[in.readInt()];
		in.readFully(szText);
		in.readUTF();   // max size: unused
		String szDir  = in.readUTF();
		int[]  nArgs  = new int[in.readInt()];
		for ( int i = 0; i < nArgs.length; i++ )
			nArgs[i] = in.readInt();

		if ( cType == 'S' ) {
			out.writeInt(status());
			return;
		}
		int nFormat = nArgs[1];
		if ( szText.length == 0 || nFormat < 1 || nFormat > 3 ) {
			out.writeInt(szText.length == 0 ? -1 : -2);
			return;
		}
		byte[] szVoice;
		try {
			szVoice = speak(szText, pEncodings[nFormat], nArgs[3], nArgs[4], nArgs[5]);
		}
		catch ( IOException | UnsupportedAudioFileException | InterruptedException e ) {
			out.writeInt(-3);
			return;
		}
		if ( cType == 'F' ) {
			Files.createDirectories(Path.of(szDir));
			Files.write(Path.of(szDir, "voice." + szExtensions[nFormat]), szVoice);
		}
		out.writeInt(1);
		if ( cType == 'B' ) {
			out.writeInt(szVoice.length);
			out.write(szVoice);
		}
	}

	static int status()
	{
		try {
			return new ProcessBuilder("espeak-ng", "--version").start().waitFor() == 0 ? 1 : -4;
		}
		catch ( IOException | InterruptedException e ) {
			return -4;
		}
	}

	// Speed, volume and pitch are percentages of espeak-ng's normal 175 wpm, amplitude 100 and pitch 50.
	static byte[] speak(byte[] szText, AudioFormat.Encoding pEncoding, int nSpeed, int nVolume, int nPitch)
		throws IOException, UnsupportedAudioFileException, InterruptedException
	{
		Process proc = new ProcessBuilder("espeak-ng", "--stdout", "-s", "" + 175 * nSpeed / 100,
				"-a", "" + nVolume, "-p", "" + 50 * nPitch / 100).start();
		proc.getOutputStream().write(szText);
		proc.getOutputStream().close();
		byte[] szWave = proc.getInputStream().readAllBytes();
		if ( proc.waitFor() != 0 )
			throw new IOException("espeak-ng failed");
		var pcm = AudioSystem.getAudioInputStream(new ByteArrayInputStream(szWave));
		var fmt = pcm.getFormat();
		int nBits = pEncoding == AudioFormat.Encoding.PCM_SIGNED ? 16 : 8;
		return AudioSystem.getAudioInputStream(new AudioFormat(pEncoding, fmt.getSampleRate(), nBits, 1, nBits / 8,
				fmt.getSampleRate(), false), pcm).readAllBytes();
	}
}
