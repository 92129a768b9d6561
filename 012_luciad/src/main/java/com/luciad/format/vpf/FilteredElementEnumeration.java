/*
 * Reorders an enumeration of VpfDataObjects so that objects whose feature code passes the
 * FeatureCodeFilter come first, in source order, and filtered objects come after them. advance()
 * reads the source and parks filtered objects in a set until it finds one to return. Once the
 * source is exhausted, it switches to iterating that set. One element is always read ahead into
 * next, which is why the constructor calls advance() and hasMoreElements() only tests next for
 * null.
 */
package com.luciad.format.vpf;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An enumeration over VpfDataObjects that first returns the objects whose feature code is not
 * filtered, and then the objects whose feature code is filtered.
 */
class FilteredElementEnumeration implements Enumeration {

  private Enumeration<VpfDataObject> source;
  private VpfDataObject next;
  private FeatureCodeFilter filter;
  /**
   * Filtered objects wait here until the source runs out. As a HashSet it drops duplicates and
   * yields them in hash order, not source order.
   */
  private Set<VpfDataObject> pending;
  /**
   * Stays null while the source is still being read; once it is set, only pending is consulted.
   */
  private Iterator<VpfDataObject> iterator;

  final VpfCompositeModel owner;

  FilteredElementEnumeration(VpfCompositeModel owner, Enumeration aSource, FeatureCodeFilter aFilter) {
    this.owner = owner;
    pending = new HashSet<VpfDataObject>();
    source = aSource;
    filter = aFilter;

    advance();
  }

  @Override
  public boolean hasMoreElements() {
    return next != null;
  }

  @Override
  public Object nextElement() {
    VpfDataObject res = next;
    advance();
    return res;
  }

  private void advance() {
    if (iterator == null) {
      VpfDataObject tmp = null;

      while (source.hasMoreElements() && (tmp = source.nextElement()) != null && filter.isFiltered(tmp.getFeatureCode())) {
        // filtered objects are returned after the source is exhausted
        pending.add(tmp);
      }

      // Reached either with an unfiltered object, or with tmp null or filtered when the source is
      // exhausted; only the first case returns straight from the source.
      if (tmp != null && !filter.isFiltered(tmp.getFeatureCode())) {
        next = tmp;
      } else {
        iterator = pending.iterator();
      }
    }

    if (iterator != null) {
      // go through all pending elements and return the next one
      next = iterator.hasNext() ? iterator.next() : null;
    }
  }
}
