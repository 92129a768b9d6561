/*
 * Orders child positions so that position 3, treated as pinned, sorts after every other position,
 * and leaves other pairs to the inherited comparator.
 */
package com.luciad.internal.lucy.map;

class LayerOrderComparator extends ChildPositionComparatorImpl {
  @Override
  public int comparePositions(ChildPosition aChild, ChildPosition aOtherChild) {
    if (isSamePosition(aChild, aOtherChild))
      return 0;
    if (aChild.getPosition() == 3) {
      if (aOtherChild.getPosition() == 3)
        //pinned layer, order by depth in layer tree
        return (aChild.getDepth() < aOtherChild.getDepth() ? -1 : 1);
      else
        //pinned layer come last
        return 1;
    } else if (aOtherChild.getPosition() == 3)
      return -1;
    else
      return super.comparePositions(aChild, aOtherChild);
  }

  @Override
  public boolean canSwap(ChildPosition aChild, ChildPosition aOtherChild) {
    // Widens the inherited rule so that any two children both below 3, e.g. 0 and 2, may swap.
    return super.canSwap(aChild, aOtherChild) ||
           (aChild.getPosition() < 3 && aOtherChild.getPosition() < 3);
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    ChildPosition pos1 = (ChildPosition)aO1;
    ChildPosition pos2 = (ChildPosition)aO2;
    return comparePositions(pos1, pos2);
  }
}
