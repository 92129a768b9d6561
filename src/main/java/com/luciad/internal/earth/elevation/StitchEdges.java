/*
 * Names which tile edges need stitching, as a bit mask over left, bottom, right and top. fromFlags
 * gives at most one horizontal and one vertical edge and rejects opposite pairs. covers tests
 * whether one mask includes another.
 */
package com.luciad.internal.earth.elevation;

public enum StitchEdges {
  NONE(0),
  LEFT(0x01),
  BOTTOM(0x02),
  RIGHT(0x04),
  TOP(0x08),
  BOTTOM_LEFT(BOTTOM.mask | LEFT.mask),
  BOTTOM_RIGHT(BOTTOM.mask | RIGHT.mask),
  TOP_LEFT(TOP.mask | LEFT.mask),
  TOP_RIGHT(TOP.mask | RIGHT.mask),
  /**
   * OTHER has mask 0 like NONE, so covers gives the same answers for both.
   */
  OTHER(0);

  private final int mask;

  private StitchEdges(int aMask) {
    mask = aMask;
  }

  public boolean covers(StitchEdges aEdges) {
    // True when every bit of aEdges is also set here; e.g. BOTTOM_LEFT (0x03) covers LEFT (0x01)
    // but not RIGHT (0x04), and every constant covers NONE.
    return (mask & aEdges.mask) == aEdges.mask;
  }

  public static StitchEdges fromFlags(boolean aRequiredLeft, boolean aRequiredBottom, boolean aRequiredRight,
                                      boolean aRequiredTop) {
    // No constant holds opposite edges, so such flags are rejected.
    if (aRequiredLeft && aRequiredRight || aRequiredBottom && aRequiredTop) {
      throw new IllegalArgumentException("Invalid stitch pattern: " + "L=" + aRequiredLeft + ", " + "B=" + aRequiredBottom +
                                         ", " + "R=" + aRequiredRight + ", " + "T=" + aRequiredTop);
    }
    if (aRequiredLeft && aRequiredBottom) {
      return BOTTOM_LEFT;
    }
    if (aRequiredRight && aRequiredBottom) {
      return BOTTOM_RIGHT;
    }
    if (aRequiredLeft && aRequiredTop) {
      return TOP_LEFT;
    }
    if (aRequiredRight && aRequiredTop) {
      return TOP_RIGHT;
    }
    if (aRequiredLeft) {
      return LEFT;
    }
    if (aRequiredBottom) {
      return BOTTOM;
    }
    if (aRequiredRight) {
      return RIGHT;
    }
    if (aRequiredTop) {
      return TOP;
    }
    return NONE;
  }
}
