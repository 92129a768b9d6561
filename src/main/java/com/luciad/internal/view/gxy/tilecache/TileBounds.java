/*
 * Holds an immutable rectangle of tile indices at one level, with min edges inclusive and max
 * edges exclusive, as containsPoint and addTilesTo use them. The constructor clamps the max edges
 * so the width and height are never negative. Intersection, containment and expansion into TileId
 * sets build on these four edges.
 */
package com.luciad.internal.view.gxy.tilecache;

import java.util.Set;

public class TileBounds {
  private final int level;
  private final long minX;
  private final long minY;
  private final long maxX;
  private final long maxY;

  public TileBounds(int level, long minX, long minY, long maxX, long maxY) {
    this.level = level;
    this.minX = minX;
    this.minY = minY;
    // Clamping means an inverted or disjoint input collapses to zero size; for example minX 5 and
    // maxX 3 store maxX 5, width 0, so isEmpty is true.
    this.maxX = Math.max(minX, maxX);
    this.maxY = Math.max(minY, maxY);
  }

  public int getLevel() {
    return level;
  }

  public long getMinX() {
    return minX;
  }

  public long getMinY() {
    return minY;
  }

  public long getMaxX() {
    return maxX;
  }

  public long getMaxY() {
    return maxY;
  }

  public long getWidth() {
    return maxX - minX;
  }

  public long getHeight() {
    return maxY - minY;
  }

  public boolean contains(TileBounds otherBounds) {
    // True when each edge of this rectangle lies within otherBounds, meaning this rectangle sits
    // inside the argument; levels are not compared.
    return getMinX() >= otherBounds.getMinX() &&
           getMinY() >= otherBounds.getMinY() &&
           getMaxX() <= otherBounds.getMaxX() &&
           getMaxY() <= otherBounds.getMaxY();
  }

  public boolean containsTileAt(int level, long tileX, long tileY) {
    return getLevel() == level && containsPoint(tileX, tileY);
  }

  public boolean containsPoint(long x, long y) {
    return x >= getMinX() && x < getMaxX() && y >= getMinY() && y < getMaxY();
  }

  public TileBounds intersection(TileBounds otherBounds) {
    if (getLevel() != otherBounds.getLevel()) {
      // Different levels give a zero-size rectangle at this rectangle's min corner.
      return new TileBounds(getLevel(), getMinX(), getMinY(), getMinX(), getMinY());
    } else {
      // Disjoint inputs still yield an empty result through the constructor clamp; for example
      // (0,0)-(4,4) and (6,0)-(8,4) give minX 6 and maxX 4, clamped to 6, width 0.
      return new TileBounds(getLevel(),
                                  Math.max(getMinX(), otherBounds.getMinX()),
                                  Math.max(getMinY(), otherBounds.getMinY()),
                                  Math.min(getMaxX(), otherBounds.getMaxX()),
                                  Math.min(getMaxY(), otherBounds.getMaxY()));
    }
  }

  public boolean intersects(TileBounds otherBounds){
    // Strict comparisons mean rectangles that only share an edge do not intersect, and the level
    // is ignored here.
    return getMinX() < otherBounds.getMaxX() && getMaxX() > otherBounds.getMinX() && getMinY() < otherBounds.getMaxY() && getMaxY() > otherBounds.getMinY();
  }

  public boolean isEmpty() {
    return getWidth() == 0 || getHeight() == 0;
  }

  public long getArea() {
    // The product of two long spans can overflow for very large rectangles.
    return getWidth() * getHeight();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileBounds tileBounds = (TileBounds) o;

    // Compares all five stored fields, the same ones hashCode mixes, so equal bounds hash equally.
    if (level != tileBounds.level) return false;
    if (minX != tileBounds.minX) return false;
    if (maxX != tileBounds.maxX) return false;
    if (minY != tileBounds.minY) return false;
    return maxY == tileBounds.maxY;

  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (minX ^ (minX >>> 32));
    result = 31 * result + (int) (minY ^ (minY >>> 32));
    result = 31 * result + (int) (maxX ^ (maxX >>> 32));
    result = 31 * result + (int) (maxY ^ (maxY >>> 32));
    return result;
  }

  public void addTilesTo(Set<TileId> tileSet) {
    // Adds one TileId per cell of the half-open range, width times height in all; ids already in
    // the set are left unchanged.
    for (long j = getMinX(); j < getMaxX(); j++) {
      for (long k = getMinY(); k < getMaxY(); k++) {
        tileSet.add(new TileId(level, j, k));
      }
    }
  }

  @Override
  public String toString() {
    return "(" + minX + "," + minY + ") -> (" + maxX + "," + maxY + ") @ " + level;
  }
}
