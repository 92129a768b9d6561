/*
 * Sorts EditableEllipsoids by name, breaks ties for unequal objects by identity hash, and throws
 * for any other type.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.util.Comparator;

class EllipsoidComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    if ((o1 instanceof EditableEllipsoid) && (o2 instanceof EditableEllipsoid)) {
      int compare_value = ((EditableEllipsoid) o1).getName().compareTo(((EditableEllipsoid) o2).getName());
      if (compare_value == 0) {
        compare_value = o1.equals(o2) ? 0 : System.identityHashCode(o1) - System.identityHashCode(o2);
      }
      return compare_value;
    }
    throw new ClassCastException("Objects of type TLcyEllipsoid expected.");
  }
}
