package com.luciad.format.raster;

// A data structure containing the offset of profiles in the file, together with their horizontal index,
// this is later used to seek to the correct profile.
class TLcdDEMProfileIndex {
  public final long[] offsets;
  public final long[] indices;

  public TLcdDEMProfileIndex(long[] aOffsets, long[] aIndices) {
    offsets = aOffsets;
    indices = aIndices;
  }
}
