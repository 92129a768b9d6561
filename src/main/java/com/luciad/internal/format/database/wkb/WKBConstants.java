package com.luciad.internal.format.database.wkb;

/**
 * Byte-sized values here are written as single bytes; the int flags are ORed into the 4-byte type
 * value.
 */
class WKBConstants {
  //A set of constants used by the WKB writer. Most are directly related to the WKB specification.
  private WKBConstants() {
  }

  //Common values
  static final int ZERO_VALUE = 0;
  static final int ONE_VALUE = 1;
  static final int TWO_VALUE = 2;
  static final int THREE_VALUE = 3;

  //Byte ordering values.

  static final int BYTE_ORDER_LITTLE = ONE_VALUE; // Little Endian, least significant byte first
  static final int BYTE_ORDER_BIG = ZERO_VALUE; // Big Endian, least significant byte last

  //Flag values

  static final int FLAG_SET = ONE_VALUE;
  static final int FLAG_CLEAR = ZERO_VALUE;

  //Geometry type flags

  static final int Z_FLAG = 0x80000000;

  /**
   * Flags live in the top four bits of the type integer, and TYPE_MASK recovers the base type;
   * e.g. 0x20000003 & TYPE_MASK = 3.
   */
  static final int M_FLAG = 0x40000000;

  //Mask for the flag byte in an integer value
  static final int FLAGS_MASK = 0xF0000000;

  //Mask for the type byte part
  static final int TYPE_MASK = 0x0FFFFFFF;

  //Flag in the PostGIS WKB type telling that an SRID follows.
  static final int SRID_FLAG = 0x20000000;

  //Flag value when no SRID is present.
  static final int NO_SRID = 0;

  //The end byte of the MBR of a SpatiaLite WKB
  static final int SPATIALITE_MBR_END = 124;

  //The sub-endian of a geometry within a multi-geometry for a SpatiaLite WKB.
  static final int SPATIALITE_SUB_ENDIAN = 105;

  //The end byte of a SpatiaLite WKB.
  static final int SPATIALITE_END = 254;

  //Mask for a single byte

  static final int MAX_BYTE = 0xFF;

  //Marker written after the envelope of a GeoPackage geometry that needs the extension.
  static final byte[] LCD_MARKER = {'L','C','D','_'};



}
