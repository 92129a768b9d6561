package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.ILcdFilter;

/**
 * Combines a custom filter provided by subclasses together with the ReferenceCustomizerPanel's default filter.
 *
 */
class DelegatingCustomizerFilter implements ILcdFilter {

  final ILcdFilter delegate;

  DelegatingCustomizerFilter(ILcdFilter delegate_) {
    delegate = delegate_;
  }

  public boolean accept(Object item) {
    // Non-context items are rejected first. Both the subclass filter and the default filter must
    // accept, so a subclass can only narrow the default.
    return item instanceof ModelEncoderContext &&
           delegate.accept((ModelEncoderContext) item) &&
           ReferenceCustomizerPanel.applicableFilter.accept((ModelEncoderContext) item);
  }
}
