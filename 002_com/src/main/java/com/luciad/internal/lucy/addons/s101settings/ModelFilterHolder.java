/*
 * Holds one A<ILcdModel> set at construction; getFilter returns that same reference, and nothing
 * can replace it.
 */
package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.model.ILcdModel;
import com.luciad.util.A;

/**
 * Holds a filter on models.
 */
public class ModelFilterHolder {
  private final A<ILcdModel> filter;

  public ModelFilterHolder(A<ILcdModel> aFilter) {
    filter = aFilter;
  }

  public A<ILcdModel> getFilter() {
    return filter;
  }
}
