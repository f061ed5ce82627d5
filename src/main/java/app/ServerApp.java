/*
 * Runs a two-player game server with a Swing window, exchanging moves with the players through
 * files in a shared contact directory. main repeats one round after another by calling
 * konfigurieren, satzbeginnEingeben, satzbeginnFixieren and satzSpielen in that order. Each phase
 * polls the volatile serverZustand every 300 ms until the GUI moves it to the next state. During
 * play, aufZugWarten writes a release file for the player to move and waits out the move time.
 * zugAuswerten then reads that player's one-character column reply, or picks a random column, and
 * places the stone through satz.
 */
package app;

import gui.ServerGui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.UIManager;

import misc.Util;

public class ServerApp {

  public boolean trace = true;

  public ServerGui gui;
  public Satz satz;
  public volatile String serverZustand;       // von GUI und Programmfaden gelesen und gesetzt

  public StringBuffer kontaktpfad;
  private File dateiServer2spieler;
  private File dateiSpieler2server;
  private FileReader readerSpieler2server;
  private FileWriter writerServer2spieler;

  public StringBuffer nameSpielerO;
  public StringBuffer nameSpielerX;
  public String nameSieger;
  /**
   * Player to move: 1 means O and 2 means X. Every file-name choice treats any value other than 1
   * as X, so the initial 0 also selects X files.
   */
  public int aktiverAgent;
  /**
   * Move time in seconds: aufZugWarten runs zugzeit * 50 steps of 20 ms, which is about zugzeit
   * seconds.
   */
  public int zugzeit;
  /**
   * Set by aufZugWarten from whether the player's reply file exists once the wait ends, and read
   * by the next zugAuswerten.
   */
  public boolean zugzeitIstUm;
  private boolean zeichenGueltig;
  /**
   * Column 0–6 of the last placed stone, sent as gegnerzug to the next player; -1 means no move
   * yet in this round.
   */
  public int letzterZug;


  /**
   * Sets the starting state and builds the GUI before satz, because Satz receives the gui
   * reference. It then shows the window, whose frame is kept in the static ServerGui.serverFrame.
   */
  public ServerApp() throws IOException, InterruptedException {

    serverZustand = "nicht existent";
    aktiverAgent = 0;
    zugzeitIstUm = false;
    zeichenGueltig = false;
    letzterZug = -1;
    
	// If the cross-platform look and feel cannot be set, the exception is swallowed and Swing
	// keeps its default.
	try {
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	} catch (Exception e) { }
    
	gui = new ServerGui(this);
    satz = new Satz(this, gui);
	
    // frame for server
    ServerGui.serverFrame = new JFrame("4gNetServer");
    ServerGui.serverFrame.setSize(500, 500);
    Component contents = gui.createMainPanel();
    ServerGui.serverFrame.getContentPane().add(contents, BorderLayout.LINE_START);

    // Closing the window ends the whole JVM, including the round loop in main.
    ServerGui.serverFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    ServerGui.serverFrame.pack();
    ServerGui.serverFrame.setVisible(true);
    // frame for server done
  }


  public static void main(String[] args) throws IOException, InterruptedException {

    // The constructor only shows the window; the round loop below drives all the phases.
    ServerApp server = new ServerApp();

    while (true) {                                    // Satz fuer Satz
      server.konfigurieren();
      server.satzbeginnEingeben();
      server.satzbeginnFixieren();
      server.satzSpielen();

      // Satzende an den Spieler melden, der als naechster am Zug waere
      server.schreibeServerfile(false, server.serverZustand, server.letzterZug, server.nameSieger);

      // Warten auf Reset
      while (server.serverZustand != "konfigurieren") {
        // The round is over here; the next round starts only after the GUI puts the state back to
        // "konfigurieren".
        Thread.sleep(300);
      }
    }
  }


  /**
   * Publishes the "konfigurieren" state, resets the winner and last move, then reads four settings
   * from server.ini. Stale exchange files are cleared and the method blocks until the GUI requests
   * "Satz beginn eingeben".
   */
  public void konfigurieren() throws IOException {

    int length = 0;
    int startindex = 0;


    // Zustandsaenderung, Anzeige in Server GUI
    setzeServerZustand("konfigurieren");
    if (Util.trace1) {
      System.out.println("\nNeuer Serverzustand: " + serverZustand);
    }
    gui.tfServerstatus.setText(serverZustand);
    nameSieger = "offen";
    letzterZug = -1;

    // server.ini lesen
    File dateiServerIni = new File("server.ini");
    FileReader readerServerIni = new FileReader(dateiServerIni);
    if (!dateiServerIni.exists()) {
      System.out.println("server.ini nicht gefunden.");
    }
    StringBuffer contentServerIni = new StringBuffer(1000);
    // A single read fills at most 500 chars. Unfilled slots stay '\0' and are appended too, but
    // parsing stops after the fourth value, so they are never examined.
    char input[] = new char[500];               // Liest Dateiinhalt in den Buffer 'input[]'
    readerServerIni.read(input);
    readerServerIni.close();
    contentServerIni.append(input);

    // Each value must sit between two copies of the same tag and be followed by a two-character
    // line break, with keys in this fixed order. Example "<zugzeit>10<zugzeit>\r\n": the 9-char
    // opening tag is deleted, indexOf finds the closing tag at 2, the value is "10", then the
    // value, tag and CRLF are removed.
    kontaktpfad = new StringBuffer(200);
    length = "<kontaktpfad>".length();
    contentServerIni.delete(0, length);
    startindex = contentServerIni.indexOf("<kontaktpfad>");
    kontaktpfad.append(contentServerIni.substring(0, startindex));
    contentServerIni.delete(0, startindex);
    contentServerIni.delete(0, length);
    contentServerIni.delete(0, 2);              // Entferne Zeilenumbruch (2 Zeichen)

    length = "<zugzeit>".length();
    contentServerIni.delete(0, length);
    startindex = contentServerIni.indexOf("<zugzeit>");
    // A non-numeric value throws NumberFormatException out of konfigurieren.
    zugzeit = Integer.parseInt(contentServerIni.substring(0, startindex));
    contentServerIni.delete(0, startindex);
    contentServerIni.delete(0, length);
    contentServerIni.delete(0, 2);              // Entferne Zeilenumbruch (2 Zeichen)

    nameSpielerO = new StringBuffer(20);
    length = "<nameSpielerO>".length();
    contentServerIni.delete(0, length);
    startindex = contentServerIni.indexOf("<nameSpielerO>");
    nameSpielerO.append(contentServerIni.substring(0, startindex));
    contentServerIni.delete(0, startindex);
    contentServerIni.delete(0, length);
    contentServerIni.delete(0, 2);              // Entferne Zeilenumbruch (2 Zeichen)

    nameSpielerX = new StringBuffer(20);
    length = "<nameSpielerX>".length();
    contentServerIni.delete(0, length);
    startindex = contentServerIni.indexOf("<nameSpielerX>");
    nameSpielerX.append(contentServerIni.substring(0, startindex));
    contentServerIni.delete(0, startindex);
    contentServerIni.delete(0, length);
    contentServerIni.delete(0, 2);              // Entferne Zeilenumbruch (2 Zeichen)
    // Parameter in GUI setzen
    gui.setKontaktpfad(kontaktpfad.toString());
    gui.setZugzeit(String.valueOf(zugzeit));
    gui.setSpielerO(nameSpielerO.toString());
    gui.setSpielerX(nameSpielerX.toString());

    // Alle Dateien in Kontaktverzeichnis loeschen
    deleteInKontaktpfad();

    // Warten auf Satzbeginndruck
    while (serverZustand != "Satzbeginn eingeben") {
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }


  public void satzbeginnEingeben() {
    // Warten auf Satzbeginn fixieren
    while (serverZustand != "Satzbeginn fixiert") {
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Maps the start choice to aktiverAgent. nextInt(2) + 1 yields 1 or 2, each shown with the
   * matching player name. If no button is selected, aktiverAgent keeps its value from the previous
   * round.
   */
  public void satzbeginnFixieren() {

    // aktiver Agent ermitteln, Anzeige des Startspielers, dann sofort 'Satz spielen' starten
    if (gui.btSpielerO.isSelected()) {
      aktiverAgent = 1;
      gui.tfStartspieler.setText(gui.tfSpielerO.getText());
    }
    if (gui.btSpielerX.isSelected()) {
      aktiverAgent = 2;
      gui.tfStartspieler.setText(gui.tfSpielerX.getText());
    }
    if (gui.btZufall.isSelected()) {
      Random randGen;
      randGen = new Random();
      aktiverAgent = randGen.nextInt(2) + 1;
      if (aktiverAgent == 1) {
        gui.tfStartspieler.setText(gui.tfSpielerO.getText());
      } else {
        gui.tfStartspieler.setText(gui.tfSpielerX.getText());
      }
    }

    // Warten auf menschlichen Satzanfang
    while (serverZustand != "Satz spielen") {
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Alternates waiting and evaluating. The loop ends only when serverZustand becomes "beendet";
   * this method never sets it, and the check runs only before each turn.
   */
  public void satzSpielen() throws IOException, InterruptedException {

    while (serverZustand != "beendet") {             //wiederholt Zugfolge aufrufen

      // Zugfolge aufrufen
      serverZustand = "auf Zug warten";
      aufZugWarten();

      serverZustand = "Zug auswerten";
      zugAuswerten();
    }
  }


  /**
   * Overwrites the release file of the player to move with a small CRLF XML document. For example,
   * (true, "Satz spielen", 3, "offen") produces freigabe true and gegnerzug 3. The File is kept in
   * the field so aufZugWarten can delete it afterwards.
   */
  public void schreibeServerfile(boolean freigabe, String satzstatus, int gegnerzug, String sieger) throws IOException {
    // waehlt die Kontaktdatei je nach aktivem Agenten (O oder X) und schreibt sie
    if (aktiverAgent == 1) {
      dateiServer2spieler = new File(kontaktpfad + File.separator + "server2spielero.xml");
    } else {
      dateiServer2spieler = new File(kontaktpfad + File.separator + "server2spielerx.xml");
    }


    FileWriter writerServer2spieler = new FileWriter(dateiServer2spieler);
    writerServer2spieler.write(
            "<?xml version='1.0' encoding='utf-8'?>\r\n" +
                    "<content>\r\n" +
                    "\t<freigabe>" + freigabe + "</freigabe>\r\n" +
                    "\t<satzstatus>" + satzstatus + "</satzstatus>\r\n" +
                    "\t<gegnerzug>" + gegnerzug + "</gegnerzug>\r\n" +
                    "\t<sieger>" + sieger + "</sieger>\r\n" +
                    "</content>\r\n");
    writerServer2spieler.close();
  }


  /**
   * Always waits the full move time, even if the reply arrives early; only then does it check
   * whether the reply file exists. Deleting the release file at the end closes the player's window
   * to answer.
   */
  public void aufZugWarten() throws IOException, InterruptedException {

    int i;

    schreibeServerfile(true, "Satz spielen", letzterZug, nameSieger);

    switch (aktiverAgent) {
      case 1:
        gui.tfAmZugIst.setText("Spieler O");
        break;
      case 2:
        gui.tfAmZugIst.setText("Spieler X");
        break;
      default:
        gui.tfAmZugIst.setText("Fehler!!!");
        break;
    }

    // i zaehlt von zugzeit * 50 runter, je Schritt 20 ms Pause; Anzeige der Restzeit in Prozent
    for (i = zugzeit * 50; i >= 0; i--) {
      gui.setRestZugzeit(String.valueOf(i * 2 / zugzeit));

      // Durchfuehren der gegebenenfalls per GUI ausgeloesten Stopzustandes
      while (serverZustand == "Satz gestoppt") {
        Thread.sleep(100);
      }

      Thread.sleep(20);

    } // for
    // Ende Rahmen fuer auf Zug warten

    //ermittle dateinamen abhaengig von aktivem agenten O oder X
    if (aktiverAgent == 1) {
      dateiSpieler2server = new File(kontaktpfad + File.separator + "spielero2server.txt");
    } else {
      dateiSpieler2server = new File(kontaktpfad + File.separator + "spielerx2server.txt");
    }
    if (dateiSpieler2server.exists()) {
      zugzeitIstUm = false;
    } else {
      zugzeitIstUm = true;
    }

    dateiServer2spieler.delete();

  }         //Ende der Methode auf Zug warten


  /**
   * Turns the active player's reply into a move, or makes a random one, then records the column.
   * It runs satz's win check, then the full-board check only if the round has not ended, and hands
   * the turn to the other player. satz.ziehen takes the column as the char code '0' + spalte and
   * returns a row for gui.setStein.
   */
  public void zugAuswerten() throws IOException, InterruptedException     //Anfang der Methode
  {

    int zeile = 0;
    int spalte = 35;
    int falschesZeichen = 102;    //fehlerhaftes eingelesenes Zeichen aus Spielerdatei

    //ermittle dateinamen abhaengig von aktivem agenten O oder X
    if (aktiverAgent == 1) {
      dateiSpieler2server = new File(kontaktpfad + File.separator + "spielero2server.txt");
    } else {
      dateiSpieler2server = new File(kontaktpfad + File.separator + "spielerx2server.txt");
    }

    String steinzeichen = "z";
    if (aktiverAgent == 1) {
      steinzeichen = "O";
    } else {
      steinzeichen = "X";
    }


    if (zugzeitIstUm)     //Zugzeit ist verstrichen, ohne dass Spielerinput erhalten wurde
    {

      if (trace) {
        System.out.println("\nzugAuswerten(): \n\tZugzeit ist verstrichen!!!\n\tKein Agentfile gelesen.\n\tZufallszug wird ausgefuehrt.");
      }


      // Zufallszahl berechnen fuer den weggenommenen Zug
      Random randGen;
      randGen = new Random();
      zeile = 1;
      // A result of 1 from ziehen makes the loop draw another random column.
      while (zeile == 1) {
        spalte = randGen.nextInt(7);
        zeile = satz.ziehen(aktiverAgent, spalte + 48);            //+48 wg. ASCII-Code
      }
      gui.setStein(zeile, spalte, steinzeichen);


      Color lightRed = new Color(249, 66, 4);
      if (aktiverAgent == 1)     //Zufallszug fuer O
      {
        if (Util.trace2) {
          System.out.println("\nTimeout von Spieler O: " + nameSpielerO);
        }
        gui.tfSpielerO.setBackground(lightRed);
        gui.tfSpielerO.setText(nameSpielerO + "  -  Timeout!");
      } else             // Zufallszug fuer X
      {
        if (Util.trace2) {
          System.out.println("\nTimeout von Spieler X: " + nameSpielerX);
        }
        gui.tfSpielerX.setBackground(lightRed);
        gui.tfSpielerX.setText(nameSpielerX + "  -  Timeout!");
      }


    } else     // man hat den Spielerinput erhalten
    {

      if (trace) {
        System.out.println("\nzugAuswerten(): \n\tAgentfile gelesen.\n\tZugzeit ist nicht verstrichen.\n\tAgentfile wird ausgewertet.");
      }

      readerSpieler2server = new FileReader(dateiSpieler2server);
      // Only the first character counts. '3' (51) gives column 3, while an empty file gives -1 -
      // 48 = -49 and falls into the invalid branch.
      spalte = readerSpieler2server.read() - 48;
      readerSpieler2server.close();
      // Deleting the reply right away keeps the next existence check for this player from seeing
      // it again.
      dateiSpieler2server.delete();


      //  hier Spaltenzahl testen

      if (spalte >= 0 && spalte <= 6) {
        // A column for which satz reports a stone at row 2 is rejected like an out-of-range
        // character.
        if (satz.einSteinLiegt(2, spalte)) {
          zeichenGueltig = false;
          falschesZeichen = spalte + 48;
        } else {
          zeichenGueltig = true;
        }
      } else {
        zeichenGueltig = false;
        falschesZeichen = spalte + 48;
      }


      if (zeichenGueltig) {
        zeile = satz.ziehen(aktiverAgent, spalte + 48);
        gui.setStein(zeile, spalte, steinzeichen);
      } else {
        falschesZeichenBehandeln(falschesZeichen);
        // spalte is replaced by the random column, so letzterZug reports the stone actually
        // placed.
        spalte = zufallszug(steinzeichen);
      }

    }             //Ende Spielerinput erhalten, Spalte ist OK


    // hier alles eintragen, was mit OK-Zug zu tun hat.....
    zeichenGueltig = true;    // bei Timeout wurde Zufallszug eingetragen und ist somit auch "korrekt"
    letzterZug = spalte;      // fuers ServerFile


    satz.hatSiegmuster(aktiverAgent);

    if (serverZustand != "beendet") {
      satz.istVoll();
    }

    // Toggles 1 to 2 and every other value to 1.
    if (aktiverAgent == 1) {
      aktiverAgent = 2;
    } else {
      aktiverAgent = 1;
    }

  }           //Ende der Methode zugAuswerten


  public void setzeServerZustand(String einZustand) {

    serverZustand = einZustand;
  }


  /**
   * Draws columns until ziehen returns something other than 1, shows the stone, and returns the
   * column so the caller can report it.
   */
  private int zufallszug(String steinzeichen) throws IOException {

    int zeile = 1;
    int spalte = 0;

    Random randGen;
    randGen = new Random();
    while (zeile == 1) {
      spalte = randGen.nextInt(7);
      zeile = satz.ziehen(aktiverAgent, spalte + 48);            //+48 wg. ASCII-Code
    }
    gui.setStein(zeile, spalte, steinzeichen);

    return spalte;
  }


  /**
   * Stops the round, swaps the Stop button for Weiter, and blocks until the GUI changes the state.
   * The cast prints the offending code as a character.
   */
  private void falschesZeichenBehandeln(int falschesZeichen) throws InterruptedException {

    serverZustand = "Satz gestoppt";

    if (Util.trace1) {
      System.out.println("\nNeuer Serverzustand: " + serverZustand);
      System.out.println("\nFehler in Datei " + dateiSpieler2server + "!!!" + "\n\tErstes falsches Zeichen: " + (char) falschesZeichen +
              "\n\tAuf 'Weiter' folgt Zufallszug und es geht sofort weiter.");
    }

    gui.tfServerstatus.setText(serverZustand);
    gui.btStop.setVisible(false);
    gui.btWeiter.setVisible(true);


    while (serverZustand == "Satz gestoppt") {   // Warten, bis 'Weiter' gedrueckt wird
      Thread.sleep(100);
    }

  }


  /**
   * listFiles returns null when the path is not a readable directory; in that case nothing is
   * deleted. Failed deletions, such as non-empty subdirectories, are ignored.
   */
  public void deleteInKontaktpfad() {

    File kommDir = new File(kontaktpfad.toString());                // kommDir ist der Kontaktpfad (Pfad ist als Verzeichnis definiert)
    File files[] = kommDir.listFiles();                             // alle Dateien auf dem Pfad laden

    if (files == null)                                              // finde keine Files?
      return;

    for (int i = 0; i < files.length; i++)                          // alle gefundenen Files loeschen
    {
      if (Util.trace3) {
        System.out.println("\nDatei " + files[i].getName() + " wird geloescht.");
      }
      files[i].delete();
    }
  }


} // class
