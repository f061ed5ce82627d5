/*
 * Builds the server window's content and exposes its widgets as public fields that the button
 * listeners read, lock, hide and reveal. createMainPanel lays out six titled panels in a 2x3 grid
 * and wires each button to its listener with the same ServerApp and this GUI. The visible buttons
 * guide a fixed order: fix the configuration, fix the start player, then Start, Stop/Weiter and
 * Reset. All widget fields stay null until createMainPanel runs, so the setters and listeners
 * depend on it being called first.
 */
package gui;

import app.ServerApp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import misc.Util;

public class ServerGui
{

  /**
   * Default contact path shown in tfPath until the user edits it.
   */
  private static String stdPath = "W:\\4g\\CommDir";
  
  private ServerApp server;
  public JPanel mainPanel;
  /**
   * Static, so it is shared by all ServerGui instances; each createMainPanel call replaces it.
   */
  private static JPanel startPanel;
  private int numClicks = 0;
  public static JFrame serverFrame;
  
  public JTextField tfPath;
  public JTextField tfZugzeit;
  public JTextField tfSpielerO;
  public JTextField tfSpielerX;
  public JButton btKonFix;
     
  public JRadioButton btSpielerO;
  public JRadioButton btSpielerX;
  public JRadioButton btZufall;
  public JButton btStartFix;
  public JTextField tfStartspieler;
       
  public JProgressBar pbRestZugzeit;
  
  public JTextField tfServerstatus;
  public JTextField tfSiegerIst;
  public JTextField tfAmZugIst;
  public JLabel[][] spielfeld;
  /**
   * Icons load from file names relative to the working directory; iconVoid marks an empty cell,
   * the other two the stones placed by setStein.
   */
  ImageIcon iconVoid = new ImageIcon("iconVoid7.gif");
  ImageIcon iconRedX = new ImageIcon("iconRedX7.gif");
  ImageIcon iconYellowO = new ImageIcon("iconYellowO7.gif");
    
  public JButton btStart;
  public JButton btStop;
  public JButton btWeiter;
  public JButton btReset;
  
      
   
 	/**
 	 * Only stores the server; no widget exists until createMainPanel is called.
 	 */
 	public ServerGui(ServerApp theServer)
 	{
 		this.server = theServer;
 	}
 
    
public Component createMainPanel()
{



		mainPanel = new JPanel();
	
	    JPanel configPanel = new JPanel();
	    configPanel.setBorder(BorderFactory.createCompoundBorder
			  (BorderFactory.createTitledBorder("1. Konfigurieren"),
			  BorderFactory.createEmptyBorder(5,5,5,5)));
		
    	JLabel lbPath = new JLabel("Kontaktpfad: ");
    	JLabel lbSpielerX = new JLabel("Spieler X ist: ");
    	JLabel lbSpielerO = new JLabel("Spieler O ist: ");
    	JLabel lbZugzeit = new JLabel("Zugzeit in s: ");
		// tfPath starts with the default path; the other three fields start empty, sized for ten
		// columns.
		tfPath = new JTextField(stdPath);
		tfSpielerO = new JTextField(10);
		tfSpielerX = new JTextField(10);
		tfZugzeit = new JTextField(10);
    	JLabel lbTestausgabe = new JLabel("Testausgabe!");
        tfPath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            JTextField source = (JTextField)e.getSource();
            lbTestausgabe.setText(source.getText());
            }
       });
		btKonFix = new JButton("Konfig. fixieren");
		// The listener gets this GUI so it can read the fields and switch the widgets.
		btKonFix.addActionListener(new ListenerBtKonFix(server, this)); 
		btKonFix.setBorder(BorderFactory.createRaisedBevelBorder());

		
	    
		startPanel = new JPanel(); 
	    startPanel.setBorder(BorderFactory.createCompoundBorder(
	    		BorderFactory.createTitledBorder("2. Satzbeginn eingeben"),
			  	BorderFactory.createEmptyBorder(5,5,5,5)));
	    
	    btSpielerO = new JRadioButton("Es beginnt Spieler O"); 
	    btSpielerO.setActionCommand("spielerO");
	    // O starts preselected; ListenerBtKonFix and ListenerBtReset select it again.
	    btSpielerO.setSelected(true);

	    btSpielerX = new JRadioButton("Es beginnt Spieler X");
	    btSpielerX.setActionCommand("spielerX");
	    
	    btZufall = new JRadioButton("Zufallsauswahl");
	    btZufall.setActionCommand("zufall");

	    // The group keeps at most one of the three choices selected; the action commands tell them
	    // apart.
	    ButtonGroup grStart = new ButtonGroup();
	    grStart.add(btSpielerO);
	    grStart.add(btSpielerX);
	    grStart.add(btZufall);
	    
	    JLabel lbSpielbeginn = new JLabel("Es beginnt Spieler: ");
		// The constructor text is replaced by "offen" right away, and the field stays read-only.
		tfStartspieler = new JTextField(stdPath);
		tfStartspieler.setText("offen"); 
		tfStartspieler.setEditable(false);

		
	    btStartFix = new JButton("Satzbeginn fixieren");
		btStartFix.addActionListener(new ListenerBtStartFix(server, this));
		btStartFix.setVisible(false);	
		btStartFix.setBorder(BorderFactory.createRaisedBevelBorder());
		
	    
		
		JPanel spielfeldPanel = new JPanel();		        
		spielfeldPanel.setBorder(BorderFactory.createCompoundBorder(
				  BorderFactory.createTitledBorder("Spielfeld"),
				  BorderFactory.createEmptyBorder(1,28,15,15)));
		
		// row 0 stays unused, row 1 holds the column numbers, rows 2-7 the board
		spielfeld = new JLabel[8][7];

		// Row 0 is left null, so spielfeld[0][j] must not be used.
		for (int i=1; i<8; i++) {
			for (int j=0; j<7; j++) {
					spielfeld[i][j] = new JLabel();
			}
		}
				
		for (int i=2; i<8; i++) {
			for (int j=0; j<7; j++) {
				spielfeld[i][j].setIcon(iconVoid);
			}		
		}

		// Row 1 shows column numbers 0 to 6 in bold, each with two leading spaces.
		for (int j=6; j>=0; j--) {        
			spielfeld[1][j].setFont(new Font(null,Font.BOLD,18));
			spielfeld[1][j].setText("  " + j);
		}	
			
	
		
		JPanel satzPanel = new JPanel();
        satzPanel.setBorder(BorderFactory.createCompoundBorder(
			  BorderFactory.createTitledBorder("3. Satz spielen"),
			  BorderFactory.createEmptyBorder(5,5,5,5)));
        
		JLabel a1 = new JLabel("");
		JLabel a2 = new JLabel("");
		JLabel a3 = new JLabel("");
		JLabel a4 = new JLabel("");
		JLabel a5 = new JLabel("");
		JLabel a6 = new JLabel("");
		JLabel a7 = new JLabel("");
		JLabel a8 = new JLabel("");
		JLabel a9 = new JLabel("");
		JLabel a10 = new JLabel("");
		JLabel a11 = new JLabel("");

		
		// Start, Stop, Weiter and Reset all begin hidden; the listeners show them stage by stage.
		btStart = new JButton("Start");
		btStart.setMnemonic(KeyEvent.VK_H);
		btStart.addActionListener(new ListenerBtStart(server, this));
		btStart.setVisible(false);
		btStart.setBorder(BorderFactory.createRaisedBevelBorder());
		
		btStop = new JButton("Stop");
		btStop.addActionListener(new ListenerBtStop(server, this));
		btStop.setVisible(false);	
		btStop.setBorder(BorderFactory.createRaisedBevelBorder());

        btWeiter = new JButton("Weiter");
        btWeiter.addActionListener(new ListenerBtWeiter(server, this));
		btWeiter.setVisible(false);
		btWeiter.setBorder(BorderFactory.createRaisedBevelBorder());
				
		btReset = new JButton("Reset");
		btReset.addActionListener(new ListenerBtReset(server, this)); 
		btReset.setSize(50, 20);
		btReset.setVisible(false);	
		btReset.setBorder(BorderFactory.createRaisedBevelBorder());
		
	
		
		JPanel statusPanel = new JPanel();
		statusPanel.setMaximumSize(new Dimension(50, 50));
        statusPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Statusinformationen"),
				BorderFactory.createEmptyBorder(5,5,5,5)));
        
		  JLabel lbAmZugIst = new JLabel("Am Zug ist: ");
		  JLabel lbRestZugzeit = new JLabel("Zugzeitrest: "); 
		  JLabel lbSatzstatus = new JLabel("Serverstatus: ");
		  JLabel lbSiegerIst = new JLabel("Sieger ist: ");
		  JLabel lbAbstand1 = new JLabel(" "); 
		  JLabel lbAbstand2 = new JLabel(" ");
		  
		  tfAmZugIst = new JTextField("offen");
		  tfAmZugIst.setEditable(false);

		  // Range 0 to 100; setRestZugzeit may only run after this bar exists, since it
		  // dereferences pbRestZugzeit, so setValue(0) followed by setRestZugzeit("100") leaves
		  // the bar full at 100%.
		  pbRestZugzeit = new JProgressBar(0, 100); 
		  pbRestZugzeit.setMaximumSize(new Dimension(10, 19));
		  pbRestZugzeit.setValue(0);
		  pbRestZugzeit.setStringPainted(true);
		  pbRestZugzeit.setForeground(Color.green); 
		  setRestZugzeit("100");

		  tfServerstatus = new JTextField("nicht gestartet");
		  tfServerstatus.setEditable(false);
			
		  tfSiegerIst = new JTextField("offen");
		  tfSiegerIst.setEditable(false);
		
	
		
		JPanel restPanel = new JPanel();
		JButton btHilfe = new JButton("About"); 
		btHilfe.setBorder(BorderFactory.createRaisedBevelBorder());
		btHilfe.addActionListener(new ListenerBtAbout(server, this));
		
		JButton btBeenden = new JButton("Beenden");
		btBeenden.setBorder(BorderFactory.createRaisedBevelBorder());
		btBeenden.setMnemonic(KeyEvent.VK_Z);
		btBeenden.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Ends the JVM at once with status 0; nothing is saved first.
                    System.exit(0);
                }});

		JLabel r1 = new JLabel("");
		JLabel r2 = new JLabel("");
		JLabel r3 = new JLabel("");
		JLabel r4 = new JLabel("");
		JLabel r5 = new JLabel("");
		JLabel r6 = new JLabel("");
		JLabel r7 = new JLabel("");
		JLabel r8 = new JLabel("");
		JLabel r9 = new JLabel("");
		JLabel r10 = new JLabel("");
		JLabel r11 = new JLabel("");
		JLabel r12 = new JLabel("");
	
	
	
	// The six panels fill the 2x3 grid row by row: configuration, board and set control on top,
	// then start choice, status and the filler panel.
	mainPanel.setLayout(new GridLayout(2,3));
	mainPanel.add(configPanel);
	mainPanel.add(spielfeldPanel);
	mainPanel.add(satzPanel);
	mainPanel.add(startPanel);
	mainPanel.add(statusPanel); 
	mainPanel.add(restPanel); 

	
	// Ten components in a 6x2 grid; the empty label keeps btKonFix in the right column.
	configPanel.setLayout(new GridLayout(6,2));
	configPanel.add(lbPath) ;
	configPanel.add(tfPath);
	configPanel.add(lbZugzeit);
	configPanel.add(tfZugzeit);
	configPanel.add(lbSpielerO);
	configPanel.add(tfSpielerO);
	configPanel.add(lbSpielerX);
	configPanel.add(tfSpielerX);
	configPanel.add(new JLabel("")); 
	configPanel.add(btKonFix);

	
	// Adds rows 1 to 7, whose 49 labels exactly fill the 7x7 grid: column numbers on top, then the
	// six board rows.
	spielfeldPanel.setLayout(new GridLayout(7,7));
	for (int i=1; i<8; i++) {
		for (int j=0; j<7; j++) {
			spielfeldPanel.add(spielfeld[i][j]);
		}
	}
	

	// Thirteen components in two columns put Start, Stop, Weiter and Reset in the left column of
	// rows 0, 2, 4 and 6, with blank labels around them.
	satzPanel.setLayout(new GridLayout(7,2));
	satzPanel.add(btStart);
	satzPanel.add(a1);
	satzPanel.add(a4);
	satzPanel.add(a5);
	satzPanel.add(btStop);
	satzPanel.add(a2);
	satzPanel.add(a6);
	satzPanel.add(a7);
	satzPanel.add(btWeiter); 
	satzPanel.add(a3);
	satzPanel.add(a8);
	satzPanel.add(a9);
	satzPanel.add(btReset);

	
	
	// Zero rows with one column gives each component its own row, however many are added.
	startPanel.setLayout(new GridLayout(0,1));
	startPanel.add(btSpielerO);
	startPanel.add(btSpielerX);
	startPanel.add(btZufall);
	startPanel.add(btStartFix);
	
	lbSpielbeginn.setLabelFor(tfStartspieler); 
	startPanel.add(lbSpielbeginn) ;
	startPanel.add(tfStartspieler);


	statusPanel.setLayout(new GridLayout(6,2));
	
	statusPanel.add(lbAmZugIst);statusPanel.add(tfAmZugIst);
	statusPanel.add(lbRestZugzeit); statusPanel.add(pbRestZugzeit);
	statusPanel.add(lbSatzstatus); statusPanel.add(tfServerstatus);
    statusPanel.add(lbSiegerIst); statusPanel.add(tfSiegerIst); 
	statusPanel.add(lbAbstand1); statusPanel.add(lbAbstand2);  
	statusPanel.add(btHilfe); statusPanel.add(btBeenden);  
	

	restPanel.setLayout(new GridLayout(7,2));
	restPanel.add(r1);
	restPanel.add(r2);
	restPanel.add(r3); 
	restPanel.add(r4);
	restPanel.add(r5); 
	restPanel.add(r6);
		
	restPanel.add(r7); 
    restPanel.add(r8);
	restPanel.add(r9); 
	restPanel.add(r10); 
	restPanel.add(r11); 
	restPanel.add(r12);
 	
	// A Swing component has only one parent, so adding btHilfe and btBeenden here moves them out
	// of statusPanel; they take the last row of restPanel after the twelve blank labels.
	restPanel.add(btHilfe); 
	restPanel.add(btBeenden);


	return mainPanel;
}
   
	
	
    /**
     * These setters replace the matching field's text and need createMainPanel to have run.
     */
    public void setKontaktpfad(String s1)      { tfPath.setText(s1);         }
    
	public void setZugzeit(String s1)          { tfZugzeit.setText(s1);  }
    
	public void setSatzstatus(String s1)         { tfServerstatus.setText(s1);  }
    
	public void setSiegerIst(String s1)          { tfSiegerIst.setText(s1);  }
    
	/**
	 * Parses the text as a whole number, e.g. "75" puts the bar at 75%; non-numeric text throws
	 * NumberFormatException, and values outside 0 to 100 are clamped by the bar's model.
	 */
	public void setRestZugzeit(String s1)
    {         
		pbRestZugzeit.setValue(Integer.parseInt(s1));
	}
    
	public void setSpielerO(String s1)          { tfSpielerO.setText(s1);  }
    

	public void setSpielerX(String s1)          { tfSpielerX.setText(s1);  }
    
	/**
	 * Sets the cell to the yellow O or red X icon; any other zeichen, null included, leaves the
	 * cell unchanged. zeile must lie in 2 to 7 and spalte in 0 to 6 for a board cell, since row 1
	 * holds the column numbers and row 0 throws NullPointerException.
	 */
	public void setStein(int zeile, int spalte, String zeichen) {
		if(Util.trace1) System.out.println("\nsetStein():"+ 
				"\n\tSpieler: "+ zeichen +
				"\n\tSpalte: " + spalte +
				"\n\tZeile: " + zeile); 	
		
		if ("O".equals(zeichen)) {
			spielfeld[zeile][spalte].setIcon(iconYellowO);
		}
		if ("X".equals(zeichen)) {
			spielfeld[zeile][spalte].setIcon(iconRedX);
		}
	}	
    
}
