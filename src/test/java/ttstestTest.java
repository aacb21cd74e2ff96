/*
 * Launches the server script as a separate JVM whose working directory is a fresh temp directory,
 * then waits until its status port accepts connections. Next it runs the sample program with
 * standard output captured and checks the printed results and the files produced. Files the server
 * writes land under pServerDir, while output.pcm is looked up in the test's own working directory.
 * The server process is destroyed after all tests.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import voiceware.libttsapi;

public class ttstestTest
{
	static File    pServerDir;
	static Process pServer;

	@BeforeClass
	public static void startServer() throws Exception
	{
		pServerDir = Files.createTempDirectory("ttsserver").toFile();
		pServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", new File("stubs/ttsserver.java").getAbsolutePath())
			.directory(pServerDir).inheritIO().start();
		// Polls port 7777 every 100 ms and gives up after 301 failed attempts, about 30 seconds,
		// by rethrowing the last connection error.
		for ( int i = 0; ; i++ ) {
			try ( Socket sock = new Socket("127.0.0.1", 7777) ) {
				return;
			}
			catch ( IOException e ) {
				if ( i == 300 )
					throw e;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer()
	{
		pServer.destroy();
	}

	@Test
	public void testAllRequests() throws Exception
	{
		ByteArrayOutputStream pOut = new ByteArrayOutputStream();
		PrintStream pStdout = System.out;
		// Captures everything the program prints, and the finally block restores the real stdout
		// even if main throws.
		System.setOut(new PrintStream(pOut, true));
		try {
			ttstest.main(new String[0]);
		}
		finally {
			System.setOut(pStdout);
		}
		String szOut = pOut.toString();
		// A limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
		// number of occurrences: "X a X" splits into 3 pieces, giving 2.
		assertEquals(2, szOut.split("RequestFile Success!!!", -1).length - 1);
		assertTrue(szOut.contains("RequestFileEx Success!!!"));
		assertEquals(3, szOut.split("Current connect timeout = 100\\(msec\\)", -1).length - 1);
		assertEquals(2, szOut.split("Current connect timeout = 5000\\(msec\\)", -1).length - 1);
		assertTrue(szOut.contains("Server is OK!!!"));

		Matcher pBuffer   = Pattern.compile("RequestBuffer Success \\(length=(\\d+)\\)").matcher(szOut);
		Matcher pBufferEx = Pattern.compile("RequestBufferEx Success \\(length=(\\d+)\\)").matcher(szOut);
		assertTrue(pBuffer.find() && pBufferEx.find());
		int nLength = Integer.parseInt(pBuffer.group(1)), nLengthEx = Integer.parseInt(pBufferEx.group(1));
		// The Ex buffer must be clearly smaller than the plain one: for example, if nLength is
		// 1000, nLengthEx must be under 750.
		assertTrue(nLengthEx < nLength * 3 / 4);
		assertEquals(nLengthEx, new File("output.pcm").length());

		File pFile = new File(pServerDir, "javatest/voice.ulaw"), pFileEx = new File(pServerDir, "javatest2/voice.ulaw");
		assertTrue(pFile.length() > 0);
		// The Ex file is expected to be non-empty and shorter than the plain request's file.
		assertTrue(pFileEx.length() > 0 && pFileEx.length() < pFile.length());
	}

	@Test
	public void testEmptyTextIsRefused() throws IOException
	{
		// Empty text must be refused with a negative code, and no directory may be created for it.
		assertTrue(new libttsapi().ttsRequestFile("127.0.0.1", 7000, "", "", "emptytest", 302, 2) < 0);
		assertFalse(new File(pServerDir, "emptytest").exists());
	}

	@Test(expected = IOException.class)
	public void testNoServer() throws IOException
	{
		// No server listens on 7001, so the connection is refused and surfaces as an IOException.
		new libttsapi().ttsRequestStatus("127.0.0.1", 7001);
	}
}
