package com.luciad.internal.view;

/**
 * Specifies whether we use the UTM grid or the UPS grid.
 */

public enum ELinMGRSType {
  /**
   * Use the Military Grid over the Polar Regions.
   */
  UPS,
  /**
   * Use the Universal Transverse Mercator (UTM) grid.
   */
  UTM
}
