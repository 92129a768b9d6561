/*
 * Orders geodetic datums by name, breaking ties between unequal same-named datums by identity hash
 * code so both stay distinct in a sorted list; any other type throws ClassCastException.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.util.Comparator;

class DatumComparator implements Comparator {

  public int compare(Object o1, Object o2) {
    if (o1 instanceof ModelGeodeticDatum && o2 instanceof ModelGeodeticDatum) {
      int compare_value = ((ModelGeodeticDatum) o1).getName().compareTo(((ModelGeodeticDatum) o2).getName());
      if (compare_value == 0) {
        compare_value = o1.equals(o2) ? 0 : System.identityHashCode(o1) - System.identityHashCode(o2);
      }
      return compare_value;
    }
    throw new ClassCastException("Objects of type TLcyGeodeticDatum expected.");
  }
}
