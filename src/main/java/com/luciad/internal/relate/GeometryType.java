package com.luciad.internal.relate;

/**
 * Type of geometric objects in DE-9IM model.
 */
public enum GeometryType {

  /**
   * Indicates an empty set.
   */
  FALSE,

  /**
   * Geometric dimension of 0.
   */
  POINT,

  /**
   * Geometric dimension of 1.
   */
  LINE,

  /**
   * Geometric dimension of 2.
   */
  AREA;

  /**
   * Returns the symbol of the given type.
   *
   * @param aType the type
   * @return a char, either F, 0, 1 or 2
   */
  public static char toSymbol(GeometryType aType) {
    // A null type makes this switch throw NullPointerException before any case is taken.
    switch (aType) {
      case FALSE:
        return 'F';
      case POINT:
        return '0';
      case LINE:
        return '1';
      case AREA:
        return '2';
      default:
        // Reached only if a constant is added without a symbol, so such an addition is reported
        // here.
        throw new IllegalArgumentException("Unknown dimension value: " + aType);
    }
  }

  /**
   * Returns the type for the given symbol, either F, 0, 1 or 2.
   */
  public static GeometryType fromSymbol(char aType) {
    // Inverse of toSymbol. Matching is case-sensitive, so 'f' is rejected.
    switch (aType) {
      case 'F':
        return FALSE;
      case '0':
        return POINT;
      case '1':
        return LINE;
      case '2':
        return AREA;
      default:
        throw new IllegalArgumentException("Unknown dimension symbol: " + aType);
    }
  }
}
