/*
 * Holds one dynamic model filter, fixed at construction and never checked for null, and hands it
 * back unchanged through its getter.
 */
package com.luciad.internal.lucy.addons.s57;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdDynamicFilter;

/**
 * Wraps a dynamic model filter in an object.
 */
public final class EcdisFilterProvider {

  private final ILcdDynamicFilter<ILcdModel> filter;

  public EcdisFilterProvider(ILcdDynamicFilter<ILcdModel> aFilter) {
    filter = aFilter;
  }

  public ILcdDynamicFilter<ILcdModel> getFilter() {
    return filter;
  }
}
