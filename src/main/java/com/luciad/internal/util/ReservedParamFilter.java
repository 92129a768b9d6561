/*
 * Accepts a parameter name when it equals REQUEST, SERVICE or VERSION ignoring case, or when the
 * wrapped filter, if non-null, accepts it.
 */
package com.luciad.internal.util;

import com.luciad.util.ILcdFilter;

class ReservedParamFilter
    implements ILcdFilter {

  final ILcdFilter delegate;

  ReservedParamFilter(ILcdFilter iFilter) {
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
