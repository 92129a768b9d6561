/*
 * Pairs a priority with a value for PriorityList. equals and hashCode use only the value, so
 * entries with equal values match whatever their priorities.
 */
package com.luciad.internal.lucy.util;

class PriorityEntry {
  int priority;
  Object value;

  public PriorityEntry(int aPriority, Object aValue) {
    priority = aPriority;
    value = aValue;
  }

  public boolean equals(Object o) {
    if (o instanceof PriorityEntry) {
      PriorityEntry me = (PriorityEntry) o;
      return me.value.equals(value);
    }
    return false;
  }

  public int hashCode() {
    return value.hashCode();
  }
}
