/*
 * Holds a rectangle of tile cells at one pyramid level, with min bounds inclusive and max bounds
 * exclusive, as containsCell and addTiles treat them. The constructor raises each max to at least
 * its min, so width and height are never negative, and a range whose max falls below its min
 * becomes empty. Intersection, emptiness and area build on that rule, and addTiles expands a range
 * into individual TileIndex3 entries.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.internal.earth.tiles.TileIndex3;

import java.util.Set;

/**
 * Represents a range of 2D tiles in a LuciadEarth tile pyramid.
 */
public class TileRange2 {
  private final int level;
  private final long minX;
  private final long minY;
  private final long maxX;
  private final long maxY;

  public TileRange2(int level, long minX, long minY, long maxX, long maxY) {
    this.level = level;
    this.minX = minX;
    this.minY = minY;
    // For example, minX 5 with maxX 2 is stored as 5..5, which gives width 0.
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

  /**
   * True when this range lies inside r: its min bounds are at or above r's and its max bounds at
   * or below r's; levels are not compared.
   */
  public boolean contains(TileRange2 r) {
    return (getMinX() >= r.getMinX()) && (getMinY() >= r.getMinY()) && (getMaxX() <= r.getMaxX()) && (getMaxY() <= r.getMaxY());
  }

  public boolean containsTile(int level, long x, long y) {
    return getLevel() == level && containsCell(x, y);
  }

  public boolean containsCell(long x, long y) {
    return (x >= getMinX()) && (x < getMaxX()) && (y >= getMinY()) && (y < getMaxY());
  }

  public TileRange2 intersection(TileRange2 r) {
    if (getLevel() != r.getLevel()) {
      // Ranges at different levels give an empty range anchored at this range's min corner.
      return new TileRange2(getLevel(), getMinX(), getMinY(), getMinX(), getMinY());
    } else {
      // Example: (0,0)->(4,4) and (2,3)->(6,5) give (2,3)->(4,4); for disjoint ranges max falls
      // below min, and the constructor clamps that to an empty range.
      return new TileRange2(getLevel(),
                            Math.max(getMinX(), r.getMinX()),
                            Math.max(getMinY(), r.getMinY()),
                            Math.min(getMaxX(), r.getMaxX()),
                            Math.min(getMaxY(), r.getMaxY()));
    }
  }

  public boolean intersects(TileRange2 r) {
    // The comparisons are strict, so ranges that only touch along an edge do not intersect.
    return getMinX() < r.getMaxX() &&
           getMaxX() > r.getMinX() &&
           getMinY() < r.getMaxY() &&
           getMaxY() > r.getMinY();
  }

  public boolean isEmpty() {
    return (getWidth() == 0) || (getHeight() == 0);
  }

  public long getArea() {
    return getWidth() * getHeight();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileRange2 that = (TileRange2) o;

    if (level != that.level) return false;
    if (minX != that.minX) return false;
    if (maxX != that.maxX) return false;
    if (minY != that.minY) return false;
    if (maxY != that.maxY) return false;

    return true;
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

  /**
   * Adds one index per cell, getArea in total; an empty range adds nothing, and cells already in
   * the set are kept once.
   */
  public void addTiles(Set<TileIndex3> tiles) {
    for (long x = getMinX(); x < getMaxX(); x++) {
      for (long y = getMinY(); y < getMaxY(); y++) {
        tiles.add(new TileIndex3(level, x, y));
      }
    }
  }

  @Override
  public String toString() {
    return "(" + minX + "," + minY + ") -> (" + maxX + "," + maxY + ") @ " + level;
  }
}
