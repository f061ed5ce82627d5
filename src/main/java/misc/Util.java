/*
 * Reads the game server's settings from server.ini into static fields and writes XML status
 * messages to one of two per-player files inside the configured contact directory. The calls must
 * run in order. readServerIni fills kontaktpfad and the other settings. init builds both file
 * paths from kontaktpfad and opens a writer for each. writeServerFile writes one message and then
 * closes both writers. All state is static and shared across callers, and main runs this sequence
 * once with a test message.
 */
package misc;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Util {

	/**
	 * Directory that init joins with File.separator to build both player file paths. All these
	 * buffers are only appended to, so a second readServerIni call would concatenate the new
	 * values onto the old ones.
	 */
	private static StringBuffer kontaktpfad	= new StringBuffer(200);
	private static StringBuffer nameSieger	= new StringBuffer(50);
	private static StringBuffer nameSpielerO = new StringBuffer(50);
	private static StringBuffer nameSpielerX = new StringBuffer(50);
	/**
	 * Filled by Integer.parseInt in readServerIni, so a non-numeric value in server.ini throws
	 * NumberFormatException.
	 */
	private static int zugzeit				= 0;

	public static boolean trace1 = true;
	public static boolean trace2 = true;
	public static boolean trace3 = true;
	
	private static File dateiServer2spielerO;
	private static File dateiServer2spielerX;

	private static FileWriter writerServer2spielerO;
	private static FileWriter writerServer2spielerX;	

	
	/* ####################################### */
	/* ### server.ini lesen, die Dateien   ### */
	/* ### zum schreiben oeffnen und eine  ### */
	/* ### Testnachricht schreiben         ### */
	/* ####################################### */
	public static void main( String[] args ) throws IOException, InterruptedException {

		// Must come before init, because init builds the file paths from kontaktpfad.
		Util.readServerIni();
		init();
	
		// aktiverAgent 0 is not 2, so this test message goes to the player O file.
		writeServerFile(0,false,"murks", 3, "Buerste");		
	}


	/* ############################################ */
	/* ###                     									 ### */
	/* ### schreibt	Nachricht an Spieler							 ### */
	/* ### ueberlegen, ob ich ein Geflecht an	 ### */
	/* ###	write-Methoden haben will oder nicht		 ### */
	/* ### ganz grosser Murks, finde ich gerade		 ### */
	/* ############################################ */
	public static void writeServerFile(
			int aktiverAgent, boolean freigabe,
		String satzstatus,
		int gegnerzug, String sieger) throws IOException {

		// aktiverAgent 2 is player X, as in ServerApp; any other value writes to player O. Each
		// element line ends in \r\n.
		FileWriter writerServer2spieler =
			(aktiverAgent == 2) ? writerServer2spielerX : writerServer2spielerO;
		writerServer2spieler.write(
			new StringBuffer().append("<?xml version='1.0' encoding='utf-8'?>")
			.append("<content>")
			.append("<freigabe>").append(freigabe).append("</freigabe>\r\n")
			.append("<satzstatus>").append(satzstatus).append("</satzstatus>\r\n")
			.append("<gegnerzug>").append(gegnerzug).append("</gegnerzug>\r\n")
			.append("<sieger>").append(sieger).append("</sieger>\r\n")
			.append("</content>").toString()
		);
		// Both writers are closed after one message, so a further call needs init() again first.
		writerServer2spielerO.close();
		writerServer2spielerX.close();
		
	}

	

	/* ########################################## */
	/* ### liest aus server.ini: kontaktpfad, ### */
	/* ### zugzeit, nameSpielerO, nameSpielerX ### */
	/* ########################################## */
	public static void readServerIni() throws IOException,
															  InterruptedException {
		
		int length = 0,
		startindex = 0;
		
		// Appended on every call, so repeated calls give "offenoffen" and so on.
		nameSieger.append("offen");
		
		File dateiServerIni = new File ("server.ini");
		
		// A missing file is only reported here; the FileReader on the next line then throws
		// FileNotFoundException.
		if (!dateiServerIni.exists()) {
			System.out.println("server.ini nicht gefunden.");		
		}
		FileReader readerServerIni = new FileReader(dateiServerIni);
		/* ##################### */
		/* ### server.ini parsen */
		/* ##################### */
		StringBuffer contentServerIni = new StringBuffer(1000);
		// At most 500 characters are read in one call. Unfilled slots stay zero characters and are
		// appended as well, but parsing stops before them.
		char[] input = new char [ 500 ];
		readerServerIni.read(input);
		readerServerIni.close();
		contentServerIni.append(input);
		
		
		
		/* ################### */
		/* ### kontaktpfad ### */
		/* ################### */		
		length = "<kontaktpfad>".length();
		// Each field is expected as the same tag on both sides followed by a line break, e.g.
		// "<kontaktpfad>dir<kontaktpfad>\r\n". Dropping the leading 13-character tag leaves
		// "dir<kontaktpfad>...", so indexOf finds the second tag at 3 and substring(0,3) yields
		// "dir". If the second tag is absent, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		contentServerIni.delete(0,length);
		startindex = contentServerIni.indexOf("<kontaktpfad>");			

		kontaktpfad.append(
			contentServerIni.substring(0,startindex)	
		);
		contentServerIni.delete( 0, startindex);		
		contentServerIni.delete( 0, length);			
		// Removes the two-character \r\n break so the buffer starts at the next opening tag. A
		// one-character break would shift every later field.
		contentServerIni.delete( 0, 2);			

		/* ############# */
		/* ### zugzeit */
		/* ############# */		
		length = "<zugzeit>".length();
		contentServerIni.delete(0,length);
		startindex = contentServerIni.indexOf("<zugzeit>");			

		// For "<zugzeit>30<zugzeit>", the closing tag sits at index 2 after the first delete, so
		// "30" is parsed to 30.
		zugzeit = 
			Integer.parseInt(contentServerIni.substring( 0, startindex));
		contentServerIni.delete( 0, startindex);			
		contentServerIni.delete( 0, length);			
		contentServerIni.delete( 0, 2);			
		
		/* ###################### */
		/* ### nameSpielerO */
		/* ###################### */		
		length = "<nameSpielerO>".length();
		contentServerIni.delete(0,length);
		startindex = contentServerIni.indexOf("<nameSpielerO>");			

		nameSpielerO.append(
			contentServerIni.substring(0,startindex)	
		);
		contentServerIni.delete( 0, startindex);		
		contentServerIni.delete( 0, length);			
		contentServerIni.delete( 0, 2);			

		/* ###################### */
		/* ### nameSpielerX */
		/* ###################### */		
		length = "<nameSpielerX>".length();
		contentServerIni.delete(0,length);
		startindex = contentServerIni.indexOf("<nameSpielerX>");			

		nameSpielerX.append(
			contentServerIni.substring(0,startindex)	
		);
		contentServerIni.delete( 0, startindex);		
		contentServerIni.delete( 0, length);			
		contentServerIni.delete( 0, 2);			
						
		Thread.sleep(300);
		
		System.out.println("Inhalt von server.ini; gelesen von Util.readConfig()");
		System.out.println("-----------------------------------------------------");
		System.out.println(
			new StringBuffer().append("Kontaktpfad: ").append(kontaktpfad).toString());
		System.out.println(
			new StringBuffer().append("Zugzeit: ").append(zugzeit).toString());
		System.out.println(
			new StringBuffer().append("Name Spieler O: ").append(nameSpielerO).toString());
		System.out.println(
			new StringBuffer().append("Name Spieler X: ").append(nameSpielerX).toString());

	}

	/* ######################################### */
	/* ### oeffnet die dateien..					   ### */
	/* ### um in den server-folder             ### */
	/* ### nachrichten fuer Spieler o, x       ### */
	/* ### zu schreiben                        ### */
	/* ######################################### */
	public static void init() throws IOException {
		// With kontaktpfad "dir", the path becomes dir + separator + "server2spielerO.txt".
		dateiServer2spielerO = new File(
			new StringBuffer()
				.append(kontaktpfad).append(File.separator)
				.append("server2spielerO.txt")
				.toString()		
		);
		
		dateiServer2spielerX = new File(
			new StringBuffer()
				.append(kontaktpfad).append(File.separator)
				.append("server2spielerX.txt")
				.toString()		
		);
	
		// FileWriter without the append flag truncates or creates the file, so each init empties
		// both player files. Both writers must be open before writeServerFile runs, because it
		// closes both.
		writerServer2spielerO = new FileWriter(dateiServer2spielerO);
		writerServer2spielerX = new FileWriter(dateiServer2spielerX);
	}	

}
