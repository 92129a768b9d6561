/*
 * Implements morph by turning each PriorityEntry into its value, so PriorityList.iterator yields
 * stored data rather than entries.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.c.c;

class PriorityListValueMapper implements c {
  final PriorityList list;

  PriorityListValueMapper(PriorityList list) {
    this.list = list;
  }

  public Object morph(Object aObject) {
    return ((PriorityEntry) aObject).value;
  }
}
