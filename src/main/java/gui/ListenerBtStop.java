/*
 * Pauses a running set: the server state becomes "Satz gestoppt", shown in the status field, and
 * Stop is swapped for Weiter, whose listener reverses the swap.
 */
package gui;

import app.ServerApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import misc.Util;

public class ListenerBtStop implements ActionListener
{
	ServerApp server;
	ServerGui gui;
	
	public ListenerBtStop(ServerApp theServer, ServerGui theGui) 
	{
		this.server = theServer;
		this.gui = theGui;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		server.setzeServerZustand("Satz gestoppt");
		if(Util.trace1) System.out.println("\nNeuer Serverzustand: " + server.serverZustand);

		gui.tfServerstatus.setText(server.serverZustand); 
		
		gui.btStop.setVisible(false);
		gui.btWeiter.setVisible(true); 
	}
}
