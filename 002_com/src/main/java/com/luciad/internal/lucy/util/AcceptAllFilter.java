package com.luciad.internal.lucy.util;

import com.luciad.util.LayerFilter;

/**
 * A simple filter which accepts all objects.
 */
public class AcceptAllFilter implements LayerFilter {

  /**
   * A single shared instance; it holds no state.
   */
  public static final LayerFilter ACCEPT_ALL = new AcceptAllFilter();

  @Override
  public boolean accept(Object aObject) {
    return true;
  }

  public static <T> LayerFilter<T> createTypedAcceptAll() {
    // Unlike ACCEPT_ALL, this returns a new instance on each call.
    return new TypedAcceptAllFilter();
  }

}
