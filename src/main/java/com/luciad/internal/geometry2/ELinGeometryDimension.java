package com.luciad.internal.geometry2;

/**
 * Enumeration for geometry dimension values.
 */
public enum ELinGeometryDimension {

  /**
   * False.
   */
  FALSE,
  /**
   * Point or multipoint.
   */
  POINT,
  /**
   * Curve.
   */
  LINE,
  /**
   * Surface.
   */
  AREA;

  /**
   * Returns the character symbol for a given ELinGeometryDimension.
   * '<b><code>F</code></b>' for 'False'.
   * '<b><code>0</code></b>' for 'Points'.
   * '<b><code>1</code></b>' for 'Line'.
   * '<b><code>2</code></b>' for 'Area'.
   *
   * @param aDimension an ELinGeometryDimension.
   *
   * @return the character symbol of <code>aDimension</code>.
   *
   * @see #toValue(char)
   */
  public static char toSymbol(ELinGeometryDimension aDimension) {
    // Each value is mapped to the DE-9IM symbol: F, 0, 1 or 2.
    switch (aDimension) {
    case AREA:
      return '2';
    case LINE:
      return '1';
    case POINT:
      return '0';
    case FALSE:
      return 'F';
    }
    // Reached only for a null argument, which makes the switch throw first, or for a constant
    // added without a case.
    throw new IllegalArgumentException("Unknown dimension value: " + aDimension);
  }

  /**
   * Returns the ELinGeometryDimension value for a given character symbol.
   * <ul>
   * <li>'<b><code>F</code></b>' for '{@link #FALSE False}'.</li>
   * <li>'<b><code>0</code></b>' for '{@link #POINT Points}'.</li>
   * <li>'<b><code>1</code></b>' for '{@link #LINE Line}'.</li>
   * <li>'<b><code>2</code></b>' for '{@link #AREA Area}'.</li>
   * </ul>
   * @param aDimension a character symbol.
   *
   * @return the ELinGeometryDimension of <code>aDimension</code>.
   *
   * @see #toSymbol(ELinGeometryDimension)
   */
  public static ELinGeometryDimension toValue(char aDimension) {
    // Exact characters only; lowercase 'f' and '*' are rejected.
    switch (aDimension) {
    case 'F':
      return FALSE;
    case '0':
      return POINT;
    case '1':
      return LINE;
    case '2':
      return AREA;
    }
    throw new IllegalArgumentException("Unknown dimension symbol: " + aDimension);
  }
}
