/*
 * Runs the server end to end, as from the command line: each test writes its own server.ini,
 * starts ServerApp.main on a daemon thread and reaches the server and GUI objects through the
 * start button's listener. Tests click buttons on the Swing thread and play the players' part
 * through the contact path, writing spieler*2server.txt answers and reading server2spieler*.xml
 * messages. They inspect the board through Satz. Every wait polls: warteAufSchritt waits until the
 * program thread sleeps inside a named method, and warteAufServerfile waits until a message is
 * completely written.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import gui.ListenerBtStart;
import gui.ServerGui;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import misc.Util;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Startet das Programm wie von der Kommandozeile (ServerApp.main) und bedient es ueber seine
 * Buttons und die Dateien im Kontaktpfad. Jeder Test hat seinen eigenen Kontaktpfad und schreibt
 * seine eigene server.ini ins Arbeitsverzeichnis (target/testlauf).
 */
class ServerAppTest {

  /**
   * Static, because JUnit makes a new instance for each test method, so each test gets a fresh
   * directory kontakt1, kontakt2 and so on.
   */
  private static int anzahlTests = 0;

  private Path kontakt;
  private Thread programm;
  private ServerApp server;
  /**
   * server and gui stay null until starte has found them, so beenden can tell whether a program is
   * running.
   */
  private ServerGui gui;


  @AfterEach
  void beenden() {
    if (server != null) {
      // Switching the state ends the set, so a program thread left over from this test does not
      // keep playing into the next one.
      server.setzeServerZustand("Satz gestoppt");      // ein laufender Satz bleibt stehen
      ServerGui.serverFrame.dispose();
    }
  }


  /**
   * Pre-increment gives the first test kontakt1. The path is made absolute because the tests
   * compare it with gui.tfPath and server.kontaktpfad.
   */
  private void schreibeServerIni(int zugzeit) throws Exception {
    // ein Kontaktpfad ueber 100 Zeichen, wie ein tief liegendes Verzeichnis
    kontakt = Files.createDirectories(Path.of("kontakt" + ++anzahlTests, "k".repeat(100))).toAbsolutePath();
    // Each tag opens and closes with the same text, and lines end in CRLF;
    // konfigFixierenSchreibtServerIni expects exactly this layout back.
    Files.writeString(Path.of("server.ini"),
            "<kontaktpfad>" + kontakt + "<kontaktpfad>\r\n" +
                    "<zugzeit>" + zugzeit + "<zugzeit>\r\n" +
                    "<nameSpielerO>Anna<nameSpielerO>\r\n" +
                    "<nameSpielerX>Otto<nameSpielerX>\r\n");
  }


  private void starte() throws Exception {
    // Clearing the static frame keeps a window from an earlier test from being searched before the
    // new program has built its own.
    ServerGui.serverFrame = null;
    programm = new Thread(() -> {
      try {
        ServerApp.main(new String[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    // A daemon thread cannot keep the JVM alive after the tests when the program never leaves its
    // waiting loop.
    programm.setDaemon(true);
    programm.start();
    // Once the program sleeps in konfigurieren its window exists, so the button search below finds
    // the new frame.
    warteAufSchritt("konfigurieren");
    ListenerBtStart listener = startListener(ServerGui.serverFrame.getContentPane());
    server = listener.server;
    gui = listener.gui;
  }


  // sucht den Listener des Start-Buttons, er kennt Server und GUI
  private static ListenerBtStart startListener(Container behaelter) {
    for (Component k : behaelter.getComponents()) {
      if (k instanceof AbstractButton && ((AbstractButton) k).getActionListeners()[0] instanceof ListenerBtStart) {
        return (ListenerBtStart) ((AbstractButton) k).getActionListeners()[0];
      }
      // Depth-first: when a component is no button of ListenerBtStart, its children are searched
      // before its siblings.
      ListenerBtStart gefunden = k instanceof Container ? startListener((Container) k) : null;
      if (gefunden != null) {
        return gefunden;
      }
    }
    return null;
  }


  private static void warte(BooleanSupplier bedingung) throws Exception {
    // 400 polls of 50 ms give each condition about 20 seconds before the test fails.
    for (int i = 0; i < 400; i++) {
      if (bedingung.getAsBoolean()) {
        return;
      }
      Thread.sleep(50);
    }
    fail("Zeitueberschreitung");
  }


  // wartet, bis das Programm in der Warteschleife der Methode schlaeft
  private void warteAufSchritt(String methode) throws Exception {
    warte(() -> {
      StackTraceElement[] stapel = programm.getStackTrace();
      // The thread must be in a timed wait with the named method directly below the top frame,
      // i.e. sleeping right inside that method and not deeper.
      return programm.getState() == Thread.State.TIMED_WAITING && stapel.length > 1
              && stapel[1].getMethodName().equals(methode);
    });
  }


  private static void klicke(AbstractButton button) throws Exception {
    // invokeAndWait returns only after doClick and its listeners ran on the event thread, so the
    // checks that follow see the click's effects.
    SwingUtilities.invokeAndWait(button::doClick);
  }


  // Start mit Zugzeit 1 s, Spieler O beginnt
  private void satzStarten() throws Exception {
    schreibeServerIni(1);
    starte();
    fixierenUndStarten();
  }


  // Konfiguration und Satzbeginn (O) fixieren, dann Start
  private void fixierenUndStarten() throws Exception {
    // The program accepts each step only at its own waiting point, so each click waits for the
    // next sleeping method first; O stays the starting player.
    klicke(gui.btKonFix);
    warteAufSchritt("satzbeginnEingeben");
    klicke(gui.btStartFix);
    warteAufSchritt("satzbeginnFixieren");
    klicke(gui.btStart);
  }


  private String warteAufServerfile(String spieler) throws Exception {
    Path datei = kontakt.resolve("server2spieler" + spieler + ".xml");
    // An array, because the lambda cannot assign a local variable but can fill an element.
    String[] inhalt = {""};
    warte(() -> {
      try {
        inhalt[0] = Files.readString(datei);
      } catch (IOException e) {
        return false;                                           // noch nicht da
      }
      // A file read while it is still being written lacks the closing tag and counts as not there
      // yet.
      return inhalt[0].contains("</content>");                 // ganz geschrieben
    });
    return inhalt[0];
  }


  private void antworte(String spieler, String inhalt) throws Exception {
    Files.writeString(kontakt.resolve("spieler" + spieler + "2server.txt"), inhalt);
  }


  private int anzahlSteine() {
    int anzahl = 0;
    // Only rows 2 to 7 belong to the board, so the count runs from 0 to 42.
    for (int zeile = 2; zeile < 8; zeile++) {
      for (int spalte = 0; spalte < 7; spalte++) {
        if (server.satz.einSteinLiegt(zeile, spalte)) {
          anzahl++;
        }
      }
    }
    return anzahl;
  }


  @Test
  void startLiestServerIniUndLeertKontaktpfad() throws Exception {
    schreibeServerIni(7);
    // Planted before the start, so the assertion below shows that starting empties the contact
    // path.
    Files.writeString(kontakt.resolve("alt.txt"), "x");
    starte();

    assertEquals(kontakt.toString(), gui.tfPath.getText());
    assertEquals("7", gui.tfZugzeit.getText());
    assertEquals("Anna", gui.tfSpielerO.getText());
    assertEquals("Otto", gui.tfSpielerX.getText());
    assertFalse(Files.exists(kontakt.resolve("alt.txt")));
  }


  @Test
  void konfigFixierenSchreibtServerIni() throws Exception {
    schreibeServerIni(7);
    starte();
    SwingUtilities.invokeAndWait(() -> gui.tfZugzeit.setText("zwei"));
    // "zwei" is no number, so both the fields and server.ini must stay as they were.
    klicke(gui.btKonFix);                                       // ungueltige Zugzeit: nichts wird fixiert
    assertTrue(gui.tfZugzeit.isEditable() && gui.btKonFix.isVisible());
    assertTrue(Files.readString(Path.of("server.ini")).contains("<zugzeit>7<zugzeit>"));

    SwingUtilities.invokeAndWait(() -> {
      gui.tfZugzeit.setText("2");
      gui.tfSpielerO.setText("Berta");
    });
    klicke(gui.btKonFix);

    assertEquals("<kontaktpfad>" + kontakt + "<kontaktpfad>\r\n<zugzeit>2<zugzeit>\r\n"
            + "<nameSpielerO>Berta<nameSpielerO>\r\n<nameSpielerX>Otto<nameSpielerX>\r\n",
            Files.readString(Path.of("server.ini")));
    assertEquals(kontakt.toString(), server.kontaktpfad.toString());
    assertEquals(2, server.zugzeit);
    assertEquals("Berta", server.nameSpielerO.toString());
    assertEquals("Satzbeginn eingeben", gui.tfServerstatus.getText());
    assertFalse(gui.tfZugzeit.isEditable());
    assertTrue(gui.btStartFix.isVisible());
  }


  @Test
  void satzbeginnXLaesstXBeginnen() throws Exception {
    schreibeServerIni(1);
    starte();
    klicke(gui.btKonFix);
    warteAufSchritt("satzbeginnEingeben");
    klicke(gui.btSpielerX);
    klicke(gui.btStartFix);
    warteAufSchritt("satzbeginnFixieren");

    assertEquals("Otto", gui.tfStartspieler.getText());
    assertTrue(gui.btStart.isVisible());
    klicke(gui.btStart);
    assertTrue(warteAufServerfile("x").contains("<freigabe>true</freigabe>"));
  }


  @Test
  void zugWirdGelesenUndWeitergegeben() throws Exception {
    satzStarten();
    String fuerO = warteAufServerfile("o");
    // The first message to O has no opponent move, marked by -1.
    assertTrue(fuerO.contains("<gegnerzug>-1</gegnerzug>") && fuerO.contains("<sieger>offen</sieger>"));
    antworte("o", "3");

    assertTrue(warteAufServerfile("x").contains("<gegnerzug>3</gegnerzug>"));
    // Column 3 has weight 3^(6-3) = 27 in the bottom row 7, and O adds 1 * 27.
    assertEquals(27, server.satz.arrZeilen[7].zeile);             // O (1) in Spalte 3: 1 * 3^3
    // Both O's answer and the server's message to O are gone once the move is processed.
    assertFalse(Files.exists(kontakt.resolve("spielero2server.txt")));
    assertFalse(Files.exists(kontakt.resolve("server2spielero.xml")));

    antworte("x", "3");                                         // landet auf dem Stein von O
    assertTrue(warteAufServerfile("o").contains("<gegnerzug>3</gegnerzug>"));
    // X (2) stacks on O's stone in row 6: 2 * 27 = 54.
    assertEquals(54, server.satz.arrZeilen[6].zeile);
  }


  @Test
  void ungueltigeAntwortStopptBisWeiter() throws Exception {
    satzStarten();
    for (int zeile = 2; zeile < 8; zeile++) {                    // Spalte 0 voll, O und X im Wechsel
      // 729 is the weight 3^6 of column 0; even rows get 1 * 729 (O), odd rows 2 * 729 (X),
      // filling the column.
      server.satz.arrZeilen[zeile].zeile = (zeile % 2 + 1) * 729;
    }
    warteAufServerfile("o");
    antworte("o", "0");                                         // volle Spalte
    warteAufSchritt("falschesZeichenBehandeln");
    assertEquals("Satz gestoppt", gui.tfServerstatus.getText());
    assertTrue(gui.btWeiter.isVisible());
    // Still the 6 preset stones: the answer for the full column placed nothing.
    assertEquals(6, anzahlSteine());

    klicke(gui.btWeiter);
    warteAufServerfile("x");
    // After Weiter the seventh stone comes from a random move for O.
    assertEquals(7, anzahlSteine());                             // Zufallszug

    antworte("x", "a");                                         // keine Spalte
    warteAufSchritt("falschesZeichenBehandeln");
    klicke(gui.btWeiter);
    warteAufServerfile("o");
    assertEquals(8, anzahlSteine());
  }


  @Test
  void timeoutMachtZufallszug() throws Exception {
    // With no answer written, O's 1 s move time runs out; X's message shows that the game went on.
    satzStarten();
    warteAufServerfile("o");
    warteAufServerfile("x");

    assertEquals(1, anzahlSteine());
    assertEquals("Anna  -  Timeout!", gui.tfSpielerO.getText());
    assertEquals(new java.awt.Color(249, 66, 4), gui.tfSpielerO.getBackground());
  }


  @Test
  void stopUndWeiter() throws Exception {
    satzStarten();
    warteAufServerfile("o");
    klicke(gui.btStop);
    assertTrue(gui.btWeiter.isVisible());
    // While stopped, the move time may pass without a timeout move; O's message stays in place.
    Thread.sleep(1500);                                         // laenger als die Zugzeit
    assertTrue(Files.exists(kontakt.resolve("server2spielero.xml")));
    assertEquals(0, anzahlSteine());

    antworte("o", "5");
    klicke(gui.btWeiter);
    assertEquals("Satz spielen", gui.tfServerstatus.getText());
    warteAufServerfile("x");
    // The answer written during the stop is used after Weiter: O's stone lands in row 7, column 5.
    assertTrue(server.satz.einSteinLiegt(7, 5));
  }


  @Test
  void siegmusterInJederRichtung() throws Exception {
    schreibeServerIni(1);
    // Without satzStarten the program waits in konfigurieren, and hatSiegmuster is called
    // directly.
    starte();
    // The rows cover all four directions of hatSiegmuster, which scans downward from row 2:
    // "steigend" is found from (4,3) with step {1,-1}, "fallend" with {1,1}.
    int[][][] linien = {
            {{7, 0}, {7, 1}, {7, 2}, {7, 3}},                     // waagrecht
            {{7, 4}, {6, 4}, {5, 4}, {4, 4}},                     // senkrecht
            {{7, 0}, {6, 1}, {5, 2}, {4, 3}},                     // steigend
            {{4, 3}, {5, 4}, {6, 5}, {7, 6}}};                    // fallend
    for (int[][] linie : linien) {
      for (Zeile z : server.satz.arrZeilen) {
        z.zeile = 0;
      }
      // Resets the state that the previous line's win set to "beendet".
      server.setzeServerZustand("konfigurieren");
      for (int i = 0; i < 4; i++) {
        assertFalse(server.satz.hatSiegmuster(2), "drei Steine sind kein Sieg");
        // Adds X's digit 2 at that column's weight 3^(6-spalte); pow is taken from row 0 because
        // every Zeile offers it.
        server.satz.arrZeilen[linie[i][0]].zeile += 2 * server.satz.arrZeilen[0].pow(3, 6 - linie[i][1]);
        assertFalse(server.satz.hatSiegmuster(1));
      }
      assertTrue(server.satz.hatSiegmuster(2));
      assertEquals("beendet", server.serverZustand);
      // Otto is X's name from server.ini.
      assertEquals("Otto", gui.tfSiegerIst.getText());
      assertTrue(gui.btReset.isVisible());
    }
  }


  @Test
  void vollesSpielfeldIstUnentschieden() throws Exception {
    satzStarten();
    for (int zeile = 3; zeile < 8; zeile++) {                    // Muster ohne vier in einer Linie
      // 1202 = 729 + 243 + 2*81 + 2*27 + 9 + 3 + 2 and 2077 = 2*729 + 2*243 + 81 + 27 + 2*9 + 2*3
      // + 1; rows 3, 5 and 7 get the first.
      server.satz.arrZeilen[zeile].zeile = zeile % 2 == 1 ? 1202 : 2077;   // OOXXOOX / XXOOXXO
    }
    // 2076 is 2077 without the last digit, so column 6 of the top row is the single free cell, and
    // O's move in column 6 fills the board.
    server.satz.arrZeilen[2].zeile = 2076;                        // XXOOXX_
    warteAufServerfile("o");
    antworte("o", "6");

    String fuerX = warteAufServerfile("x");
    assertTrue(fuerX.contains("<freigabe>false</freigabe>") && fuerX.contains("<satzstatus>beendet</satzstatus>"));
    assertTrue(fuerX.contains("<sieger>unentschieden</sieger>"));
    assertEquals("unentschieden", gui.tfSiegerIst.getText());
    assertTrue(gui.btReset.isVisible());
  }


  @Test
  void resetNachSatzende() throws Exception {
    satzStarten();
    // 729 + 243 + 81 puts O in columns 0 to 2 of row 7; O's move in column 3 completes four
    // across, so Anna wins.
    server.satz.arrZeilen[7].zeile = 729 + 243 + 81;              // O in Spalte 0 bis 2
    warteAufServerfile("o");
    antworte("o", "3");
    assertTrue(warteAufServerfile("x").contains("<sieger>Anna</sieger>"));
    // After the set ends, the program thread sleeps directly in main until reset.
    warteAufSchritt("main");
    Files.writeString(kontakt.resolve("rest.txt"), "x");

    klicke(gui.btReset);
    assertEquals("konfigurieren", gui.tfServerstatus.getText());
    assertEquals(0, anzahlSteine());
    // After reset the cell that held O's stone shows the same icon as an empty top cell.
    assertEquals(gui.spielfeld[2][0].getIcon(), gui.spielfeld[7][3].getIcon());
    assertFalse(Files.exists(kontakt.resolve("rest.txt")));
    assertFalse(gui.btReset.isVisible());

    // Reset sends the program back to konfigurieren in the same run, so a second set can start.
    warteAufSchritt("konfigurieren");                           // ein neuer Satz im selben Lauf
    fixierenUndStarten();
    assertTrue(warteAufServerfile("o").contains("<sieger>offen</sieger>"));
  }


  @Test
  void utilSchreibtTestnachricht() throws Exception {
    schreibeServerIni(3);
    Util.main(new String[0]);

    // Util.main writes a fixed test message with odd values into the contact path from the
    // server.ini above.
    String nachricht = Files.readString(kontakt.resolve("server2spielerO.txt"));
    assertTrue(nachricht.contains("<satzstatus>murks</satzstatus>") && nachricht.contains("<sieger>Buerste</sieger>"));

    Util.init();                                                // Nachricht an Spieler X (aktiverAgent 2)
    // Util.init comes first; agent 2 addresses X's file with opponent move 4.
    Util.writeServerFile(2, true, "Satz spielen", 4, "offen");
    assertTrue(Files.readString(kontakt.resolve("server2spielerX.txt")).contains("<gegnerzug>4</gegnerzug>"));
  }

}
