/*
 * Handles the Start button, which ListenerBtStartFix makes visible: the server state becomes "Satz
 * spielen", Start is hidden, and Stop is offered with Weiter hidden.
 */
package gui;

import app.ServerApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import misc.Util;

public class ListenerBtStart implements ActionListener
{
	public ServerApp server;
	public ServerGui gui;
	
	public ListenerBtStart(ServerApp theServer, ServerGui theGui) 
	{
		this.server = theServer;
		this.gui = theGui;
	}
	


	public void actionPerformed(ActionEvent e)
	{		
		server.setzeServerZustand("Satz spielen");
		if(Util.trace1) System.out.println("\nNeuer Serverzustand: " + server.serverZustand);

		gui.btStart.setVisible(false);

		gui.tfServerstatus.setText(server.serverZustand); 
		
		gui.btStop.setVisible(true);
		gui.btWeiter.setVisible(false); 
	}
}
