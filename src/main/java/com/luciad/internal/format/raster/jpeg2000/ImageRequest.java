/*
 * Value object for a rectangular region at one resolution level, optionally tagged with a sub-tile
 * row and column; it is the unit of work for scheduling and for remembering which regions are
 * fully retrieved. Equality and hashing use only the level and the rectangle, so it works as a
 * hash-set key whatever its sub-tile tag or total size.
 */
package com.luciad.internal.format.raster.jpeg2000;

class ImageRequest {

  public final int level;
  public final int subTileRow;
  public final int subTileCol;
  public final int totalWidth;
  public final int totalHeight;
  public final int tileX;
  public final int tileY;
  public final int fWidth;
  public final int fHeight;

  public ImageRequest(int aLevel, int aTotalWidth, int aTotalHeight, int aX, int aY, int aWidth, int aHeight) {
    // Stores -1 for both sub-tile row and column, which toString checks to leave the sub-tile part
    // out.
    this(aLevel, -1, -1, aTotalWidth, aTotalHeight, aX, aY, aWidth, aHeight);
  }

  public ImageRequest(int aLevel, int aSubTileRow, int aSubTileCol, int aTotalWidth, int aTotalHeight, int aX, int aY, int aWidth, int aHeight) {
    level = aLevel;
    subTileRow = aSubTileRow;
    subTileCol = aSubTileCol;
    totalWidth = aTotalWidth;
    totalHeight = aTotalHeight;
    tileX = aX;
    tileY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder().append("{")
                                               .append("L=").append(level);
    // Example: level 2, sub-tile 1,3 at 10,20 of 256x128 prints {L=2:1,3 - 10,20 256x128}; without
    // a sub-tile it prints {L=2 - 10,20 256x128}.
    if (subTileRow != -1 && subTileCol != -1) {
      builder.append(":").append(subTileRow).append(",").append(subTileCol);
    }
    builder.append(" - ")
           .append(tileX).append(",").append(tileY).append(" ").append(fWidth).append("x").append(fHeight)
           .append('}');
    return builder.toString();
  }

  /**
   * Sub-tile indices and total width and height are ignored, so two requests differing only in
   * those compare equal and a region completed for one counts as completed for the other.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ImageRequest that = (ImageRequest) o;

    if (level != that.level) {
      return false;
    }
    if (tileX != that.tileX) {
      return false;
    }
    if (tileY != that.tileY) {
      return false;
    }
    if (fWidth != that.fWidth) {
      return false;
    }
    if (fHeight != that.fHeight) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + tileX;
    result = 31 * result + tileY;
    result = 31 * result + fWidth;
    result = 31 * result + fHeight;
    return result;
  }
}
