/*
 * Orders child positions by position first and then by depth, and positions in the same slot
 * compare as 0.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.ChildPosition;
import com.luciad.internal.lucy.map.ChildPositionComparator;

class RenderOrderComparator extends ChildPositionComparator {
  @Override
  public int compareChildPositions(ChildPosition aChildPosition1, ChildPosition aChildPosition2) {
    if (isSameSlot(aChildPosition1, aChildPosition2)) {
      return 0;
    }

    // A smaller position sorts first, and on equal positions a smaller depth sorts first. For
    // example, position 2 depth 5 comes before position 3 depth 0, and position 3 depth 1 comes
    // before position 3 depth 2.
    if (aChildPosition1.getPosition() < aChildPosition2.getPosition() || (aChildPosition1.getPosition() == aChildPosition2.getPosition() && aChildPosition1
        .getDepth() < aChildPosition2.getDepth())) {
      return -1;
    }
    else {
      return 1;
    }
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    // Casts both arguments, so objects that are not ChildPosition throw ClassCastException.
    return compareChildPositions((ChildPosition) aO1, (ChildPosition) aO2);
  }
}
