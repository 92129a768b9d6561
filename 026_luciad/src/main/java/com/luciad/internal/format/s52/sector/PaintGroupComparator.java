/*
 * Orders paint groups by the hash codes of their PaintGroupId keys.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.internal.view.painting.groups.PaintGroupId;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.util.Comparator;

class PaintGroupComparator implements Comparator {

  public int compareGroups(PaintGroup group1, PaintGroup group2) {
    Object o1 = ((PaintGroupId) group1.getId()).getKey();
    Object o2 = ((PaintGroupId) group2.getId()).getKey();
    // Integer keys hash to their own value, so level 2 sorts before level 5, and key 10 sorts
    // after every level.
    return o1.hashCode() - o2.hashCode();
  }

  @Override
  public int compare(Object anObject, Object anotherObject) {
    return compareGroups((PaintGroup) anObject, (PaintGroup) anotherObject);
  }
}
