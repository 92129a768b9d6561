/*
 * Holds long arrays of offsets and indices; decoding seeks to offsets[0] before reading profiles.
 */
package com.luciad.format.raster;

class TLcdDEMProfileIndex {
  public long[] offsets;
  public long[] indices;
}
