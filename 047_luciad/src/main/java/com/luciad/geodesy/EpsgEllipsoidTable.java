package com.luciad.geodesy;

import com.luciad.util.NameTable;

/**
 * Name table for EPSG ellipsoids. The first EPSG ellipsoid has code 7001, and
 * successive codes are numbered sequentially.
 */
class EpsgEllipsoidTable extends NameTable {
  EpsgEllipsoidTable(String[] aIdentifiers, String[][] aAliases) {
    super(aIdentifiers, aAliases);
  }

  /**
   * Returns a code rather than a row index. Negative not-found results pass through unshifted.
   */
  @Override
  public int findIndex(String aName) {
    int index = super.findIndex(aName);
    if (index >= 0) {
      // Example: "WGS_84" is found at row 29 and reported as 7030.
      index += EllipsoidRegistry.ELLIPSOID_CODE_7001;
    }
    return index;
  }
}
