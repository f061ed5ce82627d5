package app;

public class Zeile {

  ////////////////  Anfang Methoden  /////////////////////////////////////

  public int pow(int basis, int exponent) {
    // Rechnet Basis hoch Exponent
    int ergebnis = 1;

    // An exponent of 0 or less returns 1.
    for (int i = exponent; i > 0; i--) {
      ergebnis = ergebnis * basis;
    }
    return ergebnis;
  } // pow


  public void ausgeben() {   // Anfang vor Ausgeben

    int tempZeile = zeile;
    for (int i = 6; i >= 0; i--) {
      System.out.print(" ");
      // Each base-3 digit gives one cell: 0 empty, 1 o, 2 x. The highest digit (3^6) is the
      // leftmost cell. For example, zeile 5 = 1*3 + 2 prints "_ _ _ _ _ o x".
      switch (tempZeile / pow(3, i)) {
        case 0:
          System.out.print("_");
          break;
        case 1:
          System.out.print("o");
          tempZeile -= 1 * pow(3, i);
          break;
        case 2:
          System.out.print("x");
          tempZeile -= 2 * pow(3, i);
          break;
        default:
          // This is reached only for values outside 0..2186, which is 3^7 - 1.
          System.out.println(i + "/" + zeile + "/" + pow(3, i) + "/" + zeile / pow(3, i));
          break;
      }

    }
    System.out.print("  Code = " + zeile);

  }       // Ende ausgeben


  ////////////////  Anfang Variablen  /////////////////////////////////////

  public int zeile;  // Kodierung "dreiwertig" und "von links nach rechts"

  ////////////////  Anfang Konstruktoren  /////////////////////////////////////

  public Zeile(int wert) {
    zeile = wert;
  }

}  // class
