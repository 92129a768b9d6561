package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.model.m;
import com.luciad.util.A;

/**
 * Holds a filter on models.
 */
public class ModelFilterHolder {
  /**
   * Set once at construction and never replaced.
   */
  private final A<m> filter;

  public ModelFilterHolder(A<m> aFilter) {
    filter = aFilter;
  }

  public A<m> getFilter() {
    return filter;
  }
}
