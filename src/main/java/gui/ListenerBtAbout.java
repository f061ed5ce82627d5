package gui;

import app.ServerApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import misc.Util;

public class ListenerBtAbout implements ActionListener
{
	ServerApp server;
	ServerGui gui;

	public ListenerBtAbout(ServerApp theServer, ServerGui theGui)
	{
		this.server = theServer;
		this.gui = theGui;
	}

	/**
	 * Blocks until the user closes the dialog, because showMessageDialog is modal; the trace line
	 * prints only when Util.trace3 is set.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(Util.trace3) System.out.println("\nDer Aboutbutton wurde angeklickt."); 		
		JOptionPane.showMessageDialog(
			gui.mainPanel,
			"\n"+
			"  Programmname:  4gNetServer"												+"\n"+
			"  Lizenzmodell:  Freeware"													+"\n"+
			"  Copyright:  Jonas Beispielmann"											+"\n"+
			"  Version:  4.30 vom 12.09.2005"											+"\n"+
			"\n"
			,
			"  About 4gServer",
			JOptionPane.INFORMATION_MESSAGE);	
	}
}
