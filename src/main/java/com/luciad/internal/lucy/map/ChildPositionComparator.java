package com.luciad.internal.lucy.map;

import java.util.Comparator;

/**
 * Class which compares ChildPositions. <br>
 * ChildPositions are ordered by depth first; at the same depth, the greater position wins.
 */
public class ChildPositionComparator implements Comparator {

  protected ChildPositionComparator() {
    super();
  }

  /**
   * Equal slot means same position and same depth; order is ignored.
   */
  protected boolean isSameSlot(ChildPosition aPos1, ChildPosition aPos2) {
    return aPos1.getPosition() == aPos2.getPosition() && aPos1.getDepth() == aPos2.getDepth();
  }

  public int compareChildPositions(ChildPosition aPos1, ChildPosition aPos2) {
    if (isSameSlot(aPos1, aPos2)) {
      return 0;
    }

    // Greater depth sorts later; at equal depth the greater position does. Example: (pos 2, depth
    // 1) ranks after (pos 5, depth 0).
    if (aPos1.getDepth() >= aPos2.getDepth()) {
      if (aPos1.getDepth() == aPos2.getDepth()) {
        if (aPos1.getPosition() >= aPos2.getPosition()) {
          return 1;
        }
      } else {
        return 1;
      }
    }
    return -1;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareChildPositions((ChildPosition) o1, (ChildPosition) o2);
  }
}
