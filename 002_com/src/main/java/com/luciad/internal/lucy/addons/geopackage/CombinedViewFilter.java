package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.ILcdFilter;

/**
 * Final combined, hybrid filter to check whether the combined logic of both a base filter and
 * the internal compatibility check is good enough to apply the panel on the customized object.
 */
class CombinedViewFilter implements ILcdFilter {

  final ILcdFilter delegate;

  CombinedViewFilter(ILcdFilter aBase) {
    delegate = aBase;
  }

  @Override
  public boolean accept(Object aObject) {
    // The instanceof test runs first, so neither filter is handed an object that isn't a
    // ModelEncoderContext.
    return aObject instanceof ModelEncoderContext && delegate.accept((ModelEncoderContext) aObject) &&
           AbstractGeoPackageOptionsPanel.compatibilityFilter.accept((ModelEncoderContext) aObject);
  }

}
