package com.luciad.internal.view.map.grid;

/**
 * Defines the position of a label relative to the geometry it refers to.
 */
public enum ELinGridLabelLinePosition {

  /**
   * Flags follow the constructor order left, right, above, below. CENTER sets none of them, and
   * every other constant sets exactly one horizontal and one vertical flag, so ABOVE_OR_RIGHT is
   * right plus above.
   */
  CENTER(false, false, false, false),
  ABOVE_OR_LEFT(true, false, true, false),
  BELOW_OR_RIGHT(false, true, false, true),
  ABOVE_OR_RIGHT(false, true, true, false),
  BELOW_OR_LEFT(true, false, false, true);

  private final boolean left;
  private final boolean right;
  private final boolean above;
  private final boolean below;

  ELinGridLabelLinePosition(boolean aLeft, boolean aRight, boolean aAbove, boolean aBelow) {
    left = aLeft;
    right = aRight;
    above = aAbove;
    below = aBelow;
  }

  /**
   * @return {@code true} if the label should be positioned left, {@code false} otherwise.
   */
  public boolean isLeft() {
    return left;
  }

  /**
   * @return {@code true} if the label should be positioned right, {@code false} otherwise.
   */
  public boolean isRight() {
    return right;
  }

  /**
   * @return {@code true} if the label should be positioned above, {@code false} otherwise.
   */
  public boolean isAbove() {
    return above;
  }

  /**
   * @return {@code true} if the label should be positioned below, {@code false} otherwise.
   */
  public boolean isBelow() {
    return below;
  }
}
