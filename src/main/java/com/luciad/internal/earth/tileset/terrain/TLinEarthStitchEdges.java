package com.luciad.internal.earth.tileset.terrain;

/**
 * Names the edges of a tile to stitch as bit masks: LEFT 1, BOTTOM 2, RIGHT 4, TOP 8, with corners
 * formed by OR-ing two adjacent edges. get maps four edge flags to a constant and rejects opposite
 * pairs. includes checks that all of the argument's bits are present, so BOTTOM_LEFT (3) includes
 * LEFT and BOTTOM, and every constant includes NONE and OTHER, which both carry 0.
 */
public enum TLinEarthStitchEdges {

  // LEFT=1, BOTTOM=2, RIGHT=4, TOP=8, BOTTOM_LEFT=3, BOTTOM_RIGHT=6, TOP_LEFT=9, TOP_RIGHT=12, NONE=0, OTHER=0

  // NONE
  NONE(0),

  // 1 edge
  LEFT(1),
  BOTTOM(2),
  RIGHT(4),
  TOP(8),

  // 2 adjacent edges
  BOTTOM_LEFT(BOTTOM.bits | LEFT.bits),
  BOTTOM_RIGHT(BOTTOM.bits | RIGHT.bits),
  TOP_LEFT(TOP.bits | LEFT.bits),
  TOP_RIGHT(TOP.bits | RIGHT.bits),

  OTHER(0);

  private final int bits;

  TLinEarthStitchEdges(int aBits) {
    bits = aBits;
  }

  public boolean includes(TLinEarthStitchEdges aStitchEdges) {
    return (bits & aStitchEdges.bits) == aStitchEdges.bits;
  }

  public static TLinEarthStitchEdges get(boolean aL, boolean aB, boolean aR, boolean aT) {
    if ((aL && aR) || (aB && aT)) {
      throw new IllegalArgumentException("Invalid stitch pattern: L=" + aL + ", B=" + aB +", R=" + aR + ", T=" + aT);
    }
    if (aL && aB) return BOTTOM_LEFT;
    if (aR && aB) return BOTTOM_RIGHT;
    if (aL && aT) return TOP_LEFT;
    if (aR && aT) return TOP_RIGHT;

    if (aL) return LEFT;
    if (aB) return BOTTOM;
    if (aR) return RIGHT;
    if (aT) return TOP;

    return NONE;
  }
}
