package com.luciad.internal.format.tiled3d.pointcloud;

import java.util.EnumSet;

/**
 * Represents the eight exclusive octants of an octree cell.
 */
public enum Octant {

  /**
   * The right-front-top octant
   */
  RIGHT_FRONT_TOP(true, true, true, 0x01),
  /**
   * The left-front-top octant
   */
  LEFT_FRONT_TOP(false, true, true, 0x02),
  /**
   * The right-back-top octant
   */
  RIGHT_BACK_TOP(true, false, true, 0x04),
  /**
   * The left-back-top octant
   */
  LEFT_BACK_TOP(false, false, true, 0x08),
  /**
   * The right-front-bottom octant
   */
  RIGHT_FRONT_BOTTOM(true, true, false, 0x10),
  /**
   * The left-front-bottom octant
   */
  LEFT_FRONT_BOTTOM(false, true, false, 0x20),
  /**
   * The right-back-bottom octant
   */
  RIGHT_BACK_BOTTOM(true, false, false, 0x40),
  /**
   * The left-back-bottom octant
   */
  LEFT_BACK_BOTTOM(false, false, false, 0x80);

  /**
   * These flags choose the +1 index along x, y and z in childCells.
   */
  final boolean rightSide;
  final boolean frontSide;
  final boolean topSide;
  /**
   * Each octant owns a distinct bit of the low byte, so all eight together give 0xFF.
   */
  private final int bit;

  Octant(boolean rightSide, boolean frontSide, boolean topSide, int bit) {
    this.rightSide = rightSide;
    this.frontSide = frontSide;
    this.topSide = topSide;
    this.bit = bit;
  }

  /**
   * Convenience methods for storing an octant mask.
   *
   * @param octants set of octants
   * @return an int value representing the given octant mask
   */
  public static int maskOf(EnumSet<Octant> octants) {
    // An empty set gives 0.
    int mask = 0;
    for (Octant octant : octants) {
      mask |= octant.bit;
    }
    return mask;
  }

  /**
   * Convenience method for restoring an octant mask.
   *
   * @param mask an int containing the mask
   * @return the set of octants represented by the given integer.
   */
  public static EnumSet<Octant> fromMask(final int mask) {
    // Bits outside the eight octant bits are ignored, so fromMask(maskOf(s)) equals s.
    EnumSet<Octant> res = EnumSet.noneOf(Octant.class);
    for (Octant octant : EnumSet.allOf(Octant.class)) {
      if ((mask & octant.bit) != 0) {
        res.add(octant);
      }
    }
    return res;
  }
}
