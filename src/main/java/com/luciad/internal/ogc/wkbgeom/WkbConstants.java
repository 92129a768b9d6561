package com.luciad.internal.ogc.wkbgeom;

/**
 * Constants used in WKB.
 */
class WkbConstants {
  /**
   * This class only holds constants and has no instances.
   */
  private WkbConstants() {
  }

  static final int TYPE_NONE = 0;

  static final int TYPE_POINT = 1;
  static final int TYPE_LINESTRING = 2;
  static final int TYPE_POLYGON = 3;

  static final int HIGH_BIT_MASK = 0x80000000;   // whether Z (height) is included
  static final int BIT_30_MASK = 0x40000000;
  static final int NEGATIVE_28_BIT_MASK = 0xf0000000;
  /**
   * Clears the top four bits and keeps the lower 28. NEGATIVE_28_BIT_MASK is its complement.
   */
  static final int LOW_28_BIT_MASK = 0x0fffffff;
  static final int BIT_29_MASK = 0x20000000;  // EWKB: if set, SRID will be present.

  static final int FLAGS_NONE = 0x00000000;   // no Z, no M

  static final int CODE_124 = 124;
  static final int CODE_105 = 105;
  static final int CODE_254 = 254;
  static final int CODE_255 = 255;
}
