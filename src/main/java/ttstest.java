import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import voiceware.libttsapi;

class ttstest
{
	/**
	 * Writes only the first length bytes of data and replaces any existing file. A write failure
	 * is only reported on the console and is not passed back to the caller.
	 */
	static void writeByteToFile(String filename, byte[] data, int length)
	{
		File                 outputFile;
		FileOutputStream     outputStream;
		
		try {
			outputFile         = new File(filename);

			outputStream = new FileOutputStream(outputFile);
			try {
				outputStream.write(data, 0, length);
			}
			finally {
				outputStream.close();
			}

		}
		catch ( IOException e ) {
			System.out.println("file write error!!!");
		}
	}
	
	/**
	 * Runs each request in turn against a local server. Each result is checked on its own, so one
	 * failure does not stop the later requests.
	 */
	public static void main(String args[])
	{
		int            nResult;
		String         pParam = "Hello. I am VoiceText.";
		byte[]         szParam= new byte[30];
		libttsapi      ttsapi = new libttsapi();

		System.out.println(pParam);

		try {
		    // set connect timeout sample
			ttsapi.SetConnectTimeout( 100 );

			// input parameter is string
			nResult = ttsapi.ttsRequestFile("127.0.0.1",     // TTS server IP address
	 										7000,            // TTS server port
	 										pParam,          // parameter string
											"",              // voice file max size string
											"javatest",      // directory name(temp)
											302,
											2);              // Output audio format 1:ALAW 2:ULAW 3:PCM

			System.out.println("Current connect timeout = " + ttsapi.GetConnectTimeout() + "(msec)");
		}
		catch ( IOException e ) {
			// -9 marks an I/O exception raised here, kept apart from the codes the library
			// returns. Only 1 is treated as success.
			nResult = -9;
		}
			
		if ( nResult == 1 )
			System.out.println("RequestFile Success!!!");
		else 
			System.out.println("RequestFile Failed (" + nResult + ")!!!" );

		
		try {
			byte[]   bytstr;
			// This text is plain ASCII, so these bytes carry the same text as the string request
			// above. Other text could encode differently from platform to platform.
			bytstr = pParam.getBytes(); // default charset

		    // set connect timeout sample
			ttsapi.SetConnectTimeout( 100 );
		
			// input parameter is byte array
			nResult = ttsapi.ttsRequestFile("127.0.0.1",     // TTS server IP address
	 										7000,            // TTS server port
	 										bytstr,          // parameter string
											"",              // voice file max size string
											"javatest",      // directory name(temp)
											302,
											2);              // Output audio format 1:ALAW 2:ULAW 3:PCM
			System.out.println("Current connect timeout = " + ttsapi.GetConnectTimeout() + "(msec)");
		}
		catch ( IOException e ) {
			nResult = -9;
		}

		if ( nResult == 1 )
			System.out.println("RequestFile Success!!!");
		else 
			System.out.println("RequestFile Failed (" + nResult + ")!!!" );

			
		try {
			// set connect timeout sample
			ttsapi.SetConnectTimeout( 100 );

			nResult = ttsapi.ttsRequestFileEx("127.0.0.1",    // TTS server IP address
											   7000,          // TTS server port
											   pParam,        // parameter string
											   "",            // voice file max size string
											   "javatest2",   // directory name(temp)
											   302,
											   2,             // Output audio format 1:ALAW 2:ULAW 3:PCM
											   0,             // age(use 35xx engine)
											   200,           // Voice speed
											   200,           // Voice volume
											   105,           // Voice pitch
											   0);            // 0: normal 100:extend  200:shorten
			System.out.println("Current connect timeout = " + ttsapi.GetConnectTimeout() + "(msec)");
		}
		catch ( IOException e ) {
			nResult = -9;
		}
	
		if ( nResult == 1 )
			System.out.println("RequestFileEx Success!!!");
		else 
			System.out.println("RequestFileEx Failed (" + nResult + ")!!!" );

		
		// The buffer requests use a 5000 msec timeout instead of the 100 msec used for the file
		// requests.
		try {
			// set connect timeout sample
			ttsapi.SetConnectTimeout( 5000 );
			nResult = ttsapi.ttsRequestBuffer("127.0.0.1", // TTS server IP address
											    7000,      // TTS server port
											    pParam,    // parameter string
												302,
											   2,       // Output audio format 1:ALAW 2:ULAW 3:PCM
											   1,
											   1);      // user field(sample)
			System.out.println("Current connect timeout = " + ttsapi.GetConnectTimeout() + "(msec)");
		}
		catch ( IOException e ) {
			nResult = -9;
		}
	
		if ( nResult == 1 ) {
			// Length and data are read from the shared api object, so they hold only the result of
			// the latest buffer request.
			System.out.println("RequestBuffer Success (length=" + ttsapi.nVoiceLength + ")!!!");
			writeByteToFile("output.pcm", ttsapi.szVoiceData, ttsapi.nVoiceLength);
		}
		else 
			System.out.println("RequestBuffer Failed (" + nResult + ")!!!" );


		try {
			// set connect timeout sample
			ttsapi.SetConnectTimeout( 5000 );
			nResult = ttsapi.ttsRequestBufferEx("127.0.0.1",     // TTS server IP adress
											      7000,          // TTS server port
												  pParam     ,   // parameter string
												  302,
											      2,             // Output audio format 1:ALAW 2:ULAW 3:PCM
												  0,             // age(use 35xx engine)
												  200,           // Voice speed
												  200,           // Voice volume
												  105,           // Voice pitch
												  0,             // 0: normal 100:extend  200:shorten
											      1,
											      1);            // user field(sample)

			System.out.println("Current connect timeout = " + ttsapi.GetConnectTimeout() + "(msec)");
		}
		catch ( IOException e ) {
			nResult = -9;
		}
	
		if ( nResult == 1 ) {
			System.out.println("RequestBufferEx Success (length=" + ttsapi.nVoiceLength + ")!!!");
			// Same file name as above, so this result replaces the earlier output.pcm.
			writeByteToFile("output.pcm", ttsapi.szVoiceData, ttsapi.nVoiceLength);
		}
		else 
			System.out.println("RequestBuffer Failed (" + nResult + ")!!!" );


		try {
			// Status is queried on port 7777, not the 7000 used for the voice requests.
			nResult = ttsapi.ttsRequestStatus("127.0.0.1", // TTS server IP address
										        7777);     // TTS server port
		}
		catch ( IOException e ) {
			nResult = -9;
		}
	
		if ( nResult == 1 )
			System.out.println("Server is OK!!!");
		else 
			System.out.println("Server is Failed (" + nResult + ")!!!" );
	}
}
