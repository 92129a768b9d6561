package com.luciad.internal.util;

import com.luciad.util.AcceptFilter;

/**
 * Accepts REQUEST, SERVICE and VERSION in any case, plus whatever the optional delegate accepts. A
 * null delegate adds nothing.
 */
class ReservedParamFilter
    implements AcceptFilter {

  final AcceptFilter delegate;

  ReservedParamFilter(AcceptFilter iFilter) {
    delegate = iFilter;
  }

  public boolean isReserved(String name) {
    return name.equalsIgnoreCase("REQUEST") ||
        name.equalsIgnoreCase("SERVICE") ||
        name.equalsIgnoreCase("VERSION") ||
        delegate != null && delegate.accept(name);
  }

  public boolean accept(Object o) {
    return isReserved((String) o);
  }
}
