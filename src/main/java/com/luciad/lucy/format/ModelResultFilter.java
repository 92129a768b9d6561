/*
 * Filter tied to a safeguard wrapper that accepts ModelMetaDataContext objects whose model the
 * wrapper accepts as its format.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.util.context.ModelMetaDataContext;
import com.luciad.util.ILcdFilter;

/**
 * Accepts all {@link ModelMetaDataContext} objects that involves a model of this format.
 */
class ModelResultFilter implements ILcdFilter {
  final TLcySafeGuardFormatWrapper wrapper;

  ModelResultFilter(TLcySafeGuardFormatWrapper aTLcySafeGuardFormatWrapper) {
    wrapper = aTLcySafeGuardFormatWrapper;
  }

  @Override
  public boolean accept(Object aContentDescription) {
    // A context with a null model is rejected, because isModelOfFormat is false for null.
    return aContentDescription instanceof ModelMetaDataContext &&
           wrapper.isModelOfFormat(((ModelMetaDataContext) aContentDescription).getModel());
  }
}
