/*
 * Describes a requested pixel rectangle at a resolution level, optionally tied to a tile position
 * and carrying a lower and an upper bound. Equality and hashing use only the level and the
 * rectangle, so requests that differ only in tile position or bounds are equal.
 */
package com.luciad.internal.format.jpeg2000;

class TileRequest {

  public final int level;
  public final int tileX;
  public final int tileY;
  public final int lowerBound;
  public final int upperBound;
  public final int x;
  public final int y;
  public final int width;
  public final int height;

  public TileRequest(int level, int lowerBound, int upperBound, int x, int y, int width, int height) {
    // Passes -1 for both tile coordinates to mark a request that has no tile position.
    this(level, -1, -1, lowerBound, upperBound, x, y, width, height);
  }

  public TileRequest(int level, int tileX, int tileY, int lowerBound, int upperBound,
                     int x, int y, int width, int height) {
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("L=").append(level);
    // For level 2, tile 3,4 and a 256x256 rectangle at 0,0, this prints {L=2:3,4 - 0,0 256x256}.
    // When either tile coordinate is -1, the tile part is left out.
    if (tileX != -1 && tileY != -1) {
      sb.append(":").append(tileX).append(",").append(tileY);
    }
    sb.append(" - ")
      .append(x).append(",").append(y).append(" ")
      .append(width).append("x").append(height)
      .append('}');
    return sb.toString();
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileRequest that = (TileRequest) o;

    if (level != that.level) return false;
    if (x != that.x) return false;
    if (y != that.y) return false;
    if (width != that.width) return false;
    if (height != that.height) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + x;
    result = 31 * result + y;
    result = 31 * result + width;
    result = 31 * result + height;
    return result;
  }

}
