/*
 * Immutable key made of a level, an index and two Fraction ranges, with its hash computed once in
 * the constructor from all four fields. The static combinators build new keys that keep the left
 * key's level and index and merge or pick the ranges through Fraction.add or Fraction.middle, so
 * the right key contributes only its ranges. LayerGeometryCache and TileCoverage use it as the
 * identity of a transformed vertex.
 */
package com.luciad.internal.view.raster.cache;

/**
 * Key to identity a tile projection in world or view space. Contains
 * indices defining the position of a tile as well some fraction data to
 * compute the exact position required to generate the transformed vertex.
 */
class LayerKey {
  private final int level;
  private final int index;
  private final Fraction xRange; // range of x coordinate to generate transform for
  private final Fraction yRange; // like x, but y

  /**
   * Computed once; it stays valid because every input is a final field.
   */
  private final int hash;

  public LayerKey(int level, int index,
                    Fraction xRange, Fraction yRange) {
    this.level = level;
    this.index = index;
    this.xRange = xRange;
    this.yRange = yRange;
    hash = computeHash();
  }

  public final Fraction getXRange() {
    return xRange;
  }

  public final Fraction getYRange() {
    return yRange;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof LayerKey)) {
      return false;
    } else {
      LayerKey wrapper = (LayerKey) obj;
      // Differing hashes reject quickly before any field comparison, since equal keys always
      // produce equal hashes.
      if (hash != wrapper.hash) {
        return false;
      }
      if (level != wrapper.level) {
        return false;
      }
      if (index != wrapper.index) {
        return false;
      }

      if (!xRange.equals(wrapper.xRange)) {
        return false;
      }

      if (!yRange.equals(wrapper.yRange)) {
        return false;
      }

      return true;
    }
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return '{' + String.valueOf(level) + ", " + index + ", " + xRange + ", " + yRange + '}';
  }

  static LayerKey union(LayerKey lhs, LayerKey rhs) {
    return new LayerKey(lhs.level, lhs.index, Fraction.add(lhs.xRange, rhs.xRange),
                          Fraction.add(lhs.yRange, rhs.yRange));
  }

  /**
   * Unlike union, the x range is the Fraction.middle of both x ranges while the y ranges are still
   * added.
   */
  static LayerKey intersectX(LayerKey lhs, LayerKey rhs) {
    return new LayerKey(lhs.level, lhs.index, Fraction.middle(lhs.xRange, rhs.xRange),
                          Fraction.add(lhs.yRange, rhs.yRange));
  }

  static LayerKey unionX(LayerKey lhs, LayerKey rhs) {
    return new LayerKey(lhs.level, lhs.index, Fraction.add(lhs.xRange, rhs.xRange),
                          lhs.yRange);
  }

  /**
   * Picks the x range like intersectX but keeps the left key's y range unchanged.
   */
  static LayerKey restrictX(LayerKey lhs, LayerKey rhs) {
    return new LayerKey(lhs.level, lhs.index, Fraction.middle(lhs.xRange, rhs.xRange),
                          lhs.yRange);
  }

  static LayerKey unionY(LayerKey lhs, LayerKey rhs) {
    return new LayerKey(lhs.level, lhs.index, lhs.xRange,
                          Fraction.add(lhs.yRange, rhs.yRange));
  }

  /**
   * Combines the fields with the usual multiplier 31; a null range contributes 0.
   */
  private int computeHash() {
    int tmp = level;

    tmp = 31 * tmp + index;
    tmp = 31 * tmp + ((xRange != null) ? xRange.hashCode() : 0);
    tmp = 31 * tmp + ((yRange != null) ? yRange.hashCode() : 0);

    return tmp;
  }

}
