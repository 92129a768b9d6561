package com.luciad.internal.lucy.addons.dafif;

import com.luciad.model.CompositeModel;
import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

class CompositeOnlyModelFilter implements LayerFilter<ModelContext> {

  public boolean acceptCompositeOnlyModel(ModelContext aModel) {
    // Children are not inspected; only the composite's own type name must be DAFIF.
    return aModel != null && DafifFilters.isDafifModel(aModel) && aModel instanceof CompositeModel;
  }

  @Override
  public boolean accept(Object o) {
    return acceptCompositeOnlyModel((ModelContext) o);
  }
}
