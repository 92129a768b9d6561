/*
 * Integer codes whose names spell each value in decimal: FIELD_130 is 0x82, that is 8 × 16 + 2 =
 * 130.
 */
package com.luciad.internal.format.raster;

public interface RasterFieldCodes {

  int FIELD_130 = 0x82;
  int FIELD_131 = 0x83;
  int FIELD_132 = 0x84;
  int FIELD_134 = 0x86;
  int FIELD_135 = 0x87;
  int FIELD_138 = 0x8a;
  int FIELD_140 = 0x8c;
  int FIELD_148 = 0x94;
  int FIELD_149 = 0x95;
  int FIELD_150 = 0x96;
  int FIELD_151 = 0x97;
  int FIELD_152 = 0x98;
  int FIELD_153 = 0x99;
}
