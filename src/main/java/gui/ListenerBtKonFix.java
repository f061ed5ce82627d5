/*
 * Handles the "Konfig. fixieren" button. It checks the move time, then locks the four
 * configuration fields and shows the start-player choices. It saves the entries to server.ini and
 * copies them into the shared ServerApp before switching the server state to "Satzbeginn
 * eingeben".
 */
package gui;

import app.ServerApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import misc.Util;

public class ListenerBtKonFix implements ActionListener
{
	private ServerGui gui;
	private ServerApp server;
	
	public ListenerBtKonFix(ServerApp theServer, ServerGui theGui)
	{
		this.server = theServer;
		this.gui = theGui;
	}
	

	public void actionPerformed(ActionEvent e)
	{
		// Zugzeit must hold a decimal integer of at least 1 (it divides the remaining-time display).
		// Otherwise nothing is locked or saved, and the entry can be corrected.
		int zugzeit = 0;
		try {
			zugzeit = Integer.parseInt(gui.tfZugzeit.getText());
		}
		catch(NumberFormatException e1) { }
		if(zugzeit < 1) return;

		// From here on the entries are frozen; the start-player radio buttons reappear with O
		// preselected, and only the StartFix button leads on.
		gui.tfPath.setEditable(false);
		gui.tfZugzeit.setEditable(false);
		gui.tfSpielerO.setEditable(false);
		gui.tfSpielerX.setEditable(false) ;
		gui.btKonFix.setVisible(false);
		gui.btSpielerO.setVisible(true);
		gui.btSpielerO.setSelected(true);		
		gui.btSpielerX.setVisible(true);
		gui.btSpielerX.setSelected(false);	
		gui.btZufall.setVisible(true);	
		gui.btZufall.setSelected(false);	
		gui.btStartFix.setVisible(true);
		
		// A failed save only prints the stack trace; the server is still configured from the
		// fields below.
		try {
			serverIniWrite();
		}
		catch(IOException e1) { e1.printStackTrace(); }
		
		

		// The whole old content is removed before the new one is appended.
		server.kontaktpfad.delete(0, server.kontaktpfad.length());
		server.kontaktpfad.append(gui.tfPath.getText());

		// Stored as the parsed number, while server.ini keeps the field's raw text.
		server.zugzeit = zugzeit;

		server.nameSpielerO.delete(0, server.nameSpielerO.length());
		server.nameSpielerO.append(gui.tfSpielerO.getText());

		server.nameSpielerX.delete(0, server.nameSpielerX.length());
		server.nameSpielerX.append(gui.tfSpielerX.getText());

		
		// The state must be set before it is shown, since the status field reads
		// server.serverZustand.
		server.setzeServerZustand("Satzbeginn eingeben");
		if(Util.trace1) System.out.println("\nNeuer Serverzustand: " + server.serverZustand);
		gui.tfServerstatus.setText(server.serverZustand);


		gui.tfAmZugIst.setText("offen"); 
	}
	
	
	/**
	 * Writes server.ini in the working directory and replaces any earlier content. Each entry gets
	 * its own CRLF-terminated line with the same tag before and after the value, e.g.
	 * "<zugzeit>30<zugzeit>".
	 */
	public void serverIniWrite() throws IOException
	{
		File fileServerIni = new File("server.ini");
		FileWriter serverIni = new FileWriter(fileServerIni);

		serverIni.write(
			"<kontaktpfad>" + gui.tfPath.getText() + "<kontaktpfad>" + "\r\n" +
			"<zugzeit>" + gui.tfZugzeit.getText() + "<zugzeit>" + "\r\n" +
			"<nameSpielerO>" + gui.tfSpielerO.getText() + "<nameSpielerO>" + "\r\n" +
			"<nameSpielerX>" + gui.tfSpielerX.getText() + "<nameSpielerX>" + "\r\n");
		serverIni.close();
	}
}
