/*
 * Implements morph by wrapping any object in a PriorityEntry with priority -1, a priority that
 * equality ignores.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.c.c;

class EntryWrapper implements c {
  final PriorityList list;

  EntryWrapper(PriorityList aList) {
    list = aList;
  }

  public Object morph(Object aObject) {
    return new PriorityEntry(-1, aObject);
  }
}
