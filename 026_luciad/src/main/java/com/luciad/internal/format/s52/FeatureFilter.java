/*
 * Accepts an object only when SymbolUtil.isDepthFeature holds for it cast to FeatureView.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s57.FeatureView;
import com.luciad.util.ILcdFilter;

class FeatureFilter implements ILcdFilter {
  private FeatureFilter() {
  }

  @Override
  public boolean accept(Object aFeature) {
    return SymbolUtil.isDepthFeature((FeatureView) aFeature);
  }
}
