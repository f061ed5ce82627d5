/*
 * Returns server and GUI to the configuration stage. The state becomes "konfigurieren", the config
 * fields are editable again with Konfig. fixieren shown, and the board, status fields and
 * countdown bar are reset.
 */
package gui;

import app.ServerApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ListenerBtReset implements ActionListener
{	
	ServerApp server;
    ServerGui gui;
    
	public ListenerBtReset(ServerApp theServer, ServerGui theGui) 
	{
		this.server = theServer;
		this.gui = theGui;
	}
	
	
	public void actionPerformed(ActionEvent e)
	{		
		server.setzeServerZustand("konfigurieren");

		
		server.deleteInKontaktpfad();
		
		
		gui.tfPath.setEditable(true);
		gui.tfZugzeit.setEditable(true);
		gui.tfSpielerO.setEditable(true);
		gui.tfSpielerX.setEditable(true) ;
		gui.btKonFix.setVisible(true);
		// Restores the player fields' background by copying it from the move-time field.
		gui.tfSpielerO.setBackground(gui.tfZugzeit.getBackground());
		gui.tfSpielerX.setBackground(gui.tfZugzeit.getBackground());
		gui.btSpielerO.setVisible(true);
		gui.btSpielerO.setSelected(true);		
		gui.btSpielerX.setVisible(true);
		gui.btSpielerX.setSelected(false);	
		gui.btZufall.setVisible(true);	
		gui.btZufall.setSelected(false);	
		gui.btStartFix.setVisible(false);
		
		gui.tfStartspieler.setText("offen");
		
		
		
		// Zeroes the zeile counter of all eight arrZeilen entries, then blanks board rows 2 to 7;
		// row 1 keeps the column numbers.
		for(int i=0; i<8; i++) 	{
			server.satz.arrZeilen[i].zeile = 0;
		}
		for(int i=2; i<8; i++)  {
			for(int j=0; j<7; j++) {
				gui.spielfeld[i][j].setIcon(gui.iconVoid);
			}
		}
		
		
		gui.btStop.setVisible(false);
		gui.btWeiter.setVisible(false); 
		gui.btReset.setVisible(false);	
		
		
			gui.tfAmZugIst.setText("offen");
			// Shows "konfigurieren", since the state was set at the top; the bar is refilled to
			// its maximum of 100.
			gui.tfServerstatus.setText(server.serverZustand);
			gui.tfSiegerIst.setText("offen");
			gui.setRestZugzeit("100");

	}
	
}
