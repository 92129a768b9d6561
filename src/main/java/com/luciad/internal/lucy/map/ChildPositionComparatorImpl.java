package com.luciad.internal.lucy.map;

/**
 * Implementation of ChildPositionComparator with an added method isSamePosition.
 */
public class ChildPositionComparatorImpl extends ChildPositionComparator {
  protected ChildPositionComparatorImpl() {
    super();
  }

  /**
   * Checks whether the two childPosition are at the same position (regardless of the depth).
   */
  public boolean isSamePosition(ChildPosition aPos1, ChildPosition aPos2) {
    // Depth is ignored here, unlike isSameSlot.
    return aPos1.getPosition() == aPos2.getPosition();
  }
}
