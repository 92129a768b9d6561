/*
 * Filter handed to deactivateFilters by FilterModel.hideGroupsOf. It accepts a FilterRule whose
 * layer is the same instance; any other object fails the cast.
 */
package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class ClearedViewMatcher implements ILcdFilter {

  final ILcdLayer layer;
  final FilterModel owner;

  ClearedViewMatcher(FilterModel aOwner, ILcdLayer aLayer) {
    owner = aOwner;
    layer = aLayer;

  }

  public boolean isForLayer(FilterRule aRule) {
    return layer == aRule.getLayer();
  }

  @Override
  public boolean accept(Object aObject) {
    return isForLayer((FilterRule) aObject);
  }
}
