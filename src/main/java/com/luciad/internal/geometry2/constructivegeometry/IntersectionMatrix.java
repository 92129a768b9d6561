package com.luciad.internal.geometry2.constructivegeometry;

/**
 * Small helper class implementing an intersection matrix.
 */
class IntersectionMatrix {

  /**
   * Each array holds one entry for index 0 and one for index 1; toString groups the entries by
   * index.
   */
  boolean[] interior; //Interior
  boolean[] boundary; //Border
  boolean[] exterior; //Exterior

  /**
   * Creates a new intersection matrix.
   */
  public IntersectionMatrix() {
    interior = new boolean[]{false, false};
    boundary = new boolean[]{false, false};
    exterior = new boolean[]{false, false};
  }

  /**
   * Returns a textual representation.
   *
   * @return a textual representation.
   */
  @Override
  public String toString() {
    return toSymbol(interior[0]) + toSymbol(boundary[0]) + toSymbol(exterior[0]) + "." +
        toSymbol(interior[1]) + toSymbol(boundary[1]) + toSymbol(exterior[1]);
  }

  private static String toSymbol(boolean aValue) {
    return aValue ? "I" : "E";
  }
}
