/*
 * Orders text values by ascending code. compare casts both arguments, so any other object type
 * throws ClassCastException.
 */
package com.luciad.format.s57;

import java.util.Comparator;

class ObjectCodeComparator implements Comparator {

  public int compareByCode(TextValue v1, TextValue v2) {
    return v1.getCode() - v2.getCode();
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareByCode((TextValue) o1, (TextValue) o2);
  }
}
