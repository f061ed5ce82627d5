package app;

import gui.ServerGui;

import misc.Util;

/**
 * Spielfeld und Regeln eines Satzes. arrZeilen hat die Zeilen wie ServerGui.spielfeld: 2 ist die
 * oberste, 7 die unterste Zeile des Spielfelds, 0 und 1 bleiben unbenutzt. Jede Zeile ist
 * "dreiwertig" kodiert (siehe Zeile): Ziffer 0 leer, 1 Stein von O, 2 Stein von X, Spalte 0 ist
 * die hoechste Ziffer 3^6.
 */
public class Satz {

  public Zeile[] arrZeilen;

  private ServerApp server;
  private ServerGui gui;


  public Satz(ServerApp theServer, ServerGui theGui) {

    server = theServer;
    gui = theGui;
    arrZeilen = new Zeile[8];
    for (int i = 0; i < 8; i++) {
      arrZeilen[i] = new Zeile(0);
    }
  }


  // liefert den Inhalt einer Zelle: 0 leer, 1 Stein von O, 2 Stein von X
  private int feld(int zeile, int spalte) {

    return arrZeilen[zeile].zeile / arrZeilen[zeile].pow(3, 6 - spalte) % 3;
  }


  public boolean einSteinLiegt(int zeile, int spalte) {

    return feld(zeile, spalte) != 0;
  }


  /**
   * zeichen ist der ASCII-Code der Spalte ('0'..'6'). Liefert die Zeile, in der der Stein landet
   * (7 unten bis 2 oben), oder 1, wenn die Spalte voll ist.
   */
  public int ziehen(int aktiverAgent, int zeichen) {

    int spalte = zeichen - 48;
    int zeile = 7;

    while (zeile >= 2 && einSteinLiegt(zeile, spalte)) {      // unterste freie Zeile suchen
      zeile--;
    }
    if (zeile == 1) {                                          // Spalte ist voll
      return 1;
    }
    arrZeilen[zeile].zeile += aktiverAgent * arrZeilen[zeile].pow(3, 6 - spalte);

    if (Util.trace2) {
      System.out.println("\nSpielfeld nach Zug von Agent " + aktiverAgent + " in Spalte " + spalte + ":");
      for (int i = 2; i < 8; i++) {
        arrZeilen[i].ausgeben();
        System.out.println();
      }
    }
    return zeile;
  }


  /**
   * Sucht vier Steine des Agenten in einer Linie: waagrecht, senkrecht und in beiden Diagonalen.
   * Gefunden endet der Satz mit dem Namen des Spielers als Sieger.
   */
  public boolean hatSiegmuster(int aktiverAgent) {

    int[][] richtungen = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};      // je {Zeile, Spalte}

    for (int zeile = 2; zeile < 8; zeile++) {
      for (int spalte = 0; spalte < 7; spalte++) {
        for (int[] r : richtungen) {
          int anzahl = 0;
          while (anzahl < 4
                  && zeile + anzahl * r[0] < 8
                  && spalte + anzahl * r[1] >= 0 && spalte + anzahl * r[1] < 7
                  && feld(zeile + anzahl * r[0], spalte + anzahl * r[1]) == aktiverAgent) {
            anzahl++;
          }
          if (anzahl == 4) {
            if (aktiverAgent == 1) {
              satzBeenden(server.nameSpielerO.toString());
            } else {
              satzBeenden(server.nameSpielerX.toString());
            }
            return true;
          }
        }
      }
    }
    return false;
  }


  // Ist die oberste Zeile voll, liegen alle 42 Steine: der Satz endet unentschieden.
  public boolean istVoll() {

    for (int spalte = 0; spalte < 7; spalte++) {
      if (!einSteinLiegt(2, spalte)) {
        return false;
      }
    }
    satzBeenden("unentschieden");
    return true;
  }


  private void satzBeenden(String sieger) {

    server.nameSieger = sieger;
    server.setzeServerZustand("beendet");
    if (Util.trace1) {
      System.out.println("\nNeuer Serverzustand: " + server.serverZustand + "\n\tSieger ist: " + sieger);
    }
    gui.setSatzstatus(server.serverZustand);
    gui.setSiegerIst(sieger);
    gui.btStop.setVisible(false);
    gui.btReset.setVisible(true);
  }

}  // class
