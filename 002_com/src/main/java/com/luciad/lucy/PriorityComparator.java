/*
 * Orders add-on entries by ascending priority. Entries with equal priority keep their order in the
 * given list: with indices 2 and 5 the result is -3, so the first entry wins.
 */
package com.luciad.lucy;

import com.luciad.internal.lucy.AddOnEntry;

import java.util.Comparator;
import java.util.List;

class PriorityComparator implements Comparator {

  final List order;

  PriorityComparator(List aOrder) {
    this.order = aOrder;
  }

  public int compareByPriority(AddOnEntry a, AddOnEntry b) {
    if (a.getPriority() == b.getPriority()) {
      // An entry missing from the list has index -1, so it sorts before listed entries of the same
      // priority.
      return order.indexOf(a) - order.indexOf(b);
    }

    return a.getPriority() < b.getPriority() ? -1 : 1;
  }

  public int compare(Object x, Object y) {
    return compareByPriority((AddOnEntry) x, (AddOnEntry) y);
  }
}
