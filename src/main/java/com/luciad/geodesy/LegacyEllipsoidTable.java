package com.luciad.geodesy;

import com.luciad.util.NameTable;

/**
 * Name table for legacy ellipsoids. The first ellipsoid has code 1100, and
 * successive codes are numbered sequentially.
 */
class LegacyEllipsoidTable extends NameTable {
  LegacyEllipsoidTable(String[] aIdentifiers, String[][] aAliases) {
    super(aIdentifiers, aAliases);
  }

  /**
   * Shifts found row indices into the legacy code range. Negative not-found results pass through
   * unshifted.
   */
  @Override
  public int findIndex(String aName) {
    int index = super.findIndex(aName);
    if (index >= 0) {
      // Example: row 2 is reported as code 1102.
      index += 1100;
    }
    return index;
  }
}
