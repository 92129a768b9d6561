/*
 * Maps label locations to integer symbology location codes and back. The get method scans all
 * constants in order and throws IllegalArgumentException when no constant has the given code; for
 * example, get(2) returns NORTH.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.label;

public enum ELinSymbolLabelLocation {
  CENTER(8),
  NORTH(2),
  SOUTH(3),
  EAST(0),
  WEST(1),
  SOUTHEAST(4),
  SOUTHWEST(6),
  NORTHEAST(5),
  NORTHWEST(7),
  OUTSIDE(-1),
  INSIDE(-2);

  /**
   * Codes are unique across constants, so the lookup match is unambiguous.
   */
  private int symbologyLocation;

  private ELinSymbolLabelLocation(int aSymbologyLocation) {
    this.symbologyLocation = aSymbologyLocation;
  }

  public int getSymbologyLocation() {
    return symbologyLocation;
  }

  public static ELinSymbolLabelLocation get(int aLocation) {
    for (ELinSymbolLabelLocation location : values()) {
      if (location.getSymbologyLocation() == aLocation) {
        return location;
      }
    }

    throw new IllegalArgumentException("Unknown symbology location: " + aLocation);
  }
}
