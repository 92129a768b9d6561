package com.luciad.format.shp;

/**
 * Represents a bounding box that can be split into its children and compared with other boundingboxes.
 */
class SbnBounds {
  public final short minX;
  public final short maxX;
  public final short minY;
  public final short maxY;

  /**
   * Coordinates are cell indices in the range 0..255 and are stored as shorts. A reversed range is
   * accepted only when it collapses to 0,0 or 255,255.
   */
  public SbnBounds(int minX, int maxX, int minY, int maxY) {
    assert (minX >= 0 && minX <= 255);
    assert (maxX >= 0 && maxX <= 255);
    assert (minX <= maxX || minX == 0 && maxX == 0 || minX == 255 && maxX == 255);
    assert (minY >= 0 && minY <= 255);
    assert (maxY >= 0 && maxY <= 255);
    assert (minY <= maxY || minY == 0 && maxY == 0 || minY == 255 && maxY == 255);

    this.minX = (short) minX;
    this.maxX = (short) maxX;
    this.minY = (short) minY;
    this.maxY = (short) maxY;
  }

  /**
   * Returns true only when the given bounds lie fully inside this one on both axes; the edges are
   * inclusive, so equal bounds contain each other.
   */
  public boolean contains(SbnBounds bounds) {
    return bounds.minX >= minX &&
           bounds.maxX <= maxX &&
           bounds.minY >= minY &&
           bounds.maxY <= maxY;
  }

  public boolean intersects(SbnBounds bounds) {
    return intersectsRange(bounds.minX, bounds.maxX, bounds.minY, bounds.maxY);
  }

  /**
   * Inclusive overlap test, so bounds that only share an edge cell count as intersecting.
   */
  public boolean intersectsRange(int minX, int maxX, int minY, int maxY) {
    return minX <= this.maxX &&
           maxX >= this.minX &&
           minY <= this.maxY &&
           maxY >= this.minY;
  }

  /**
   * Any bounds nested at the given depth will be contained in one of the two children of this bounds.
   */
  public SbnBounds[] split(int depth) {
    // Even depths split on X and odd depths split on Y, so the axes alternate level by level.
    assert (depth < 16);

    if (depth % 2 == 0) {
      // The left child ends at the floor midpoint and the right child starts one past it, so the
      // halves do not overlap. For example, 0..255 splits into 0..127 and 128..255.
      int midX = (minX + maxX) / 2 + 1;
      return new SbnBounds[]{
          new SbnBounds(minX, midX - 1, minY, maxY),
          new SbnBounds(midX, maxX, minY, maxY)
      };
    } else {
      int midY = (minY + maxY) / 2 + 1;
      return new SbnBounds[]{
          new SbnBounds(minX, maxX, minY, midY - 1),
          new SbnBounds(minX, maxX, midY, maxY)
      };
    }
  }

  /**
   * < 0 : bounds can be put in the left/top child recursively
   * = 0 : we can't put it in a specific child
   * > 0 : bounds can be put in the right/bottom child recursively
   */
  public int compareToSplit(int depth, SbnBounds bounds) {
    // The split value matches the one used by split(), i.e. the first index of the right or bottom
    // child.
    assert (depth < 16);

    short min;
    short max;
    int split;
    if (depth % 2 == 0) {
      split = (minX + maxX) / 2 + 1;
      min = bounds.minX;
      max = bounds.maxX;
    } else {
      split = (minY + maxY) / 2 + 1;
      min = bounds.minY;
      max = bounds.maxY;
    }
    // A range that starts before split and ends at or past it straddles both children.
    if (min < split && max >= split) {
      return 0;
    } else if (min < split) {
      return -1;
    } else {
      return 1;
    }
  }

  @Override
  public String toString() {
    return "SBNBounds{" + minX + ", " + maxX + ", " + minY + ", " + maxY + "}";
  }

}
