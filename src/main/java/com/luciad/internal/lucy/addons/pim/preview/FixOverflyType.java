package com.luciad.internal.lucy.addons.pim.preview;

/**
 * Represents the way a fix is overflown.
 */
public final class FixOverflyType {

  /**
   * Represents a fly-over point. The aircraft flies directly over the point.
   */
  public static final FixOverflyType FLY_OVER = new FixOverflyType("Fly-over");
  /**
   * Represents a fly-by point. The aircraft can make a turn before it reaches the point.
   */
  public static final FixOverflyType FLY_BY = new FixOverflyType("Fly-by");

  private String fName;

  /**
   * Private, so FLY_OVER and FLY_BY are the only instances, and == comparison is enough.
   */
  private FixOverflyType(String aName) {
    fName = aName;
  }

  public String toString() {
    return fName;
  }
}
