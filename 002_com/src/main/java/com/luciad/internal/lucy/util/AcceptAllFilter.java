/*
 * Supplies filters whose accept method returns true for every object, as a shared untyped instance
 * or as a typed filter made on request.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.ILcdFilter;

/**
 * A simple filter which accepts all objects.
 */
public class AcceptAllFilter implements ILcdFilter {

  public static final ILcdFilter ACCEPT_ALL = new AcceptAllFilter();

  @Override
  public boolean accept(Object aObject) {
    return true;
  }

  public static <T> ILcdFilter<T> createTypedAcceptAll() {
    return new TypedAcceptAllFilter();
  }

}
