package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.model.m;
import com.luciad.util.A;

/**
 * Holder of a model filter.
 */
public class FilterHolder {
  /**
   * Fixed at construction; getFilter always returns this same instance.
   */
  private final A<m> filter;

  public FilterHolder(A<m> filter) {
    this.filter = filter;
  }

  public A<m> getFilter() {
    return filter;
  }
}
