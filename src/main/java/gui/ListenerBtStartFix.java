/*
 * Confirms the start-player choice: hides the three radio buttons and itself, makes Start visible,
 * and sets the server state to "Satzbeginn fixiert", which is then shown in the status field.
 */
package gui;

import app.ServerApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import misc.Util;

public class ListenerBtStartFix implements ActionListener
{
	private ServerGui gui;
	private ServerApp server;
	
	public ListenerBtStartFix(ServerApp theServer, ServerGui theGui)
	{
		this.server = theServer;
		this.gui = theGui;
	}
	

	public void actionPerformed(ActionEvent e)
	{
		gui.btStart.setVisible(true);
		gui.btSpielerO.setVisible(false);
		gui.btSpielerX.setVisible(false);
		gui.btZufall.setVisible(false);
		gui.btStartFix.setVisible(false);
		// The field is already created read-only; this keeps it that way.
		gui.tfStartspieler.setEditable(false);

	
		server.setzeServerZustand("Satzbeginn fixiert");
		if(Util.trace1) System.out.println("\nNeuer Serverzustand: " + server.serverZustand);
		gui.tfServerstatus.setText(server.serverZustand);

	
	}	
}
