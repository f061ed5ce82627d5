/*
 * Resumes a stopped set: the server state returns to "Satz spielen", as after Start, and Weiter is
 * swapped back for Stop, undoing what ListenerBtStop did.
 */
package gui;

import app.ServerApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import misc.Util;

public class ListenerBtWeiter implements ActionListener
{
	ServerApp server;
	ServerGui gui;
	
	public ListenerBtWeiter(ServerApp theServer, ServerGui theGui) 
	{
		this.server = theServer;
		this.gui = theGui;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		server.setzeServerZustand("Satz spielen");
		if(Util.trace1) System.out.println("\nNeuer Serverzustand: " + server.serverZustand);
		
		gui.tfServerstatus.setText(server.serverZustand);

		gui.btStop.setVisible(true);
		gui.btWeiter.setVisible(false); 
	}
}
