/*
 * Implements morph by returning the value held by the PriorityEntry passed in, dropping its
 * priority.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.c.c;

class EntryValueMapper implements c {
  final PriorityList list;

  EntryValueMapper(PriorityList aList) {
    list = aList;
  }

  public Object morph(Object aObject) {
    return ((PriorityEntry) aObject).value;
  }
}
