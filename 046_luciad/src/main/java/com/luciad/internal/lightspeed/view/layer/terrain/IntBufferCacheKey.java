package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.tileset.mesh.StitchType;

/**
 * Key for the index buffers in {@link IntBufferCache}.
 */
class IntBufferCacheKey {
  private int level;
  private boolean flipped;
  private StitchType format;
  private int flipLevel;
  private int formatLevel;

  //Create an empty key.  call either setFlagged or setFormatted before
  //trying to use this for lookups
  IntBufferCacheKey() {

  }

  private IntBufferCacheKey(int level, boolean flipped, StitchType format, int flipLevel, int formatLevel) {
    this.level = level;
    this.flipped = flipped;
    this.format = format;
    this.flipLevel = flipLevel;
    this.formatLevel = formatLevel;
  }

  /**
   * With roundBottom false, uniqueTrianglesPerRow is ignored: (17, false, 8) and (17, false, 16)
   * give equal keys.
   */
  public void setFlagged(int uniqueVerticesPerRow, boolean roundBottom, int uniqueTrianglesPerRow) {
    //Flagged cache keys have format NONE and only keep flipLevel when flipped
    level = uniqueVerticesPerRow;
    flipped = roundBottom;
    flipLevel = flipped ? uniqueTrianglesPerRow : -1;
    format = StitchType.NONE;
    formatLevel = -1;
  }

  /**
   * With NONE, uniqueTrianglesPerRow is ignored. Such a key equals a flagged key without
   * roundBottom at the same level, so both methods share one cache entry.
   */
  public void setFormatted(int uniqueVerticesPerRow, StitchType aStitching, int uniqueTrianglesPerRow) {
    //Formatted cache keys are not flipped and only keep formatLevel when format != NONE
    level = uniqueVerticesPerRow;
    flipped = false;
    flipLevel = -1;

    format = aStitching;
    formatLevel = format != StitchType.NONE ? uniqueTrianglesPerRow : -1;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    IntBufferCacheKey that = (IntBufferCacheKey) o;

    if (flipLevel != that.flipLevel) return false;
    if (formatLevel != that.formatLevel) return false;
    if (level != that.level) return false;
    if (flipped != that.flipped) return false;
    if (format != that.format) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // format is null on an unset key, so hashing one throws.
    int result = level;
    result = 31 * result + (flipped ? 1 : 0);
    result = 31 * result + format.hashCode();
    result = 31 * result + flipLevel;
    result = 31 * result + formatLevel;
    return result;
  }

  protected IntBufferCacheKey copyKey() {
    return new IntBufferCacheKey(level, flipped, format, flipLevel, formatLevel);
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return copyKey();
  }
}
