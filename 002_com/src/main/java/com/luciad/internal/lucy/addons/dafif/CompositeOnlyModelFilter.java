/*
 * Accepts only DAFIF models that are also composite models; null, non-DAFIF and non-composite
 * models are rejected, and accept casts and delegates.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.model.CompositeModel;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class CompositeOnlyModelFilter implements ILcdFilter<ILcdModel> {

  public boolean acceptCompositeOnlyModel(ILcdModel aModel) {
    return aModel != null && DafifFilters.isDafifModel(aModel) && aModel instanceof CompositeModel;
  }

  @Override
  public boolean accept(Object o) {
    return acceptCompositeOnlyModel((ILcdModel) o);
  }
}
