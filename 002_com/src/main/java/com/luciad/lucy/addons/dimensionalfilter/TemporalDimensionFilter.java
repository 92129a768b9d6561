package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.internal.samples.common.d.a.p;

import java.util.Date;

/**
 * The implementation for {@link p} dealing with temporal dimension filtering.
 * <p>
 * This dimension filter is added by the {@link TLcyDimensionalFilterAddOn}.
 * </p>
 */
class TemporalDimensionFilter extends p {
  private Boolean previewAvailable;
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  private static final String PREVIEW_ADD_ON_ID = "com.luciad.lucy.addons.previewer.TLcyPreviewAddOn";

  TemporalDimensionFilter(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected boolean d(com.luciad.h.a aProperty) {
    if (previewAvailable == null) {
      // The lookup runs once, on first use, and the answer is cached for the life of this filter.
      previewAvailable = fLucyEnv.retrieveAddOnByClassName(PREVIEW_ADD_ON_ID) != null;
    }
    // Date properties are rejected when the preview add-on is present
    boolean showValueWizard = !previewAvailable || !Date.class.isAssignableFrom(aProperty.fOh().getType());
    // The base class must accept the property too; this check can only narrow what it allows.
    return super.d(aProperty) && showValueWizard;
  }
}
