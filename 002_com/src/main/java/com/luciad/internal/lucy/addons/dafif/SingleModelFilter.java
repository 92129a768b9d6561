package com.luciad.internal.lucy.addons.dafif;

import com.luciad.model.CompositeModel;
import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

class SingleModelFilter implements LayerFilter<ModelContext> {

  public boolean acceptSingleModel(ModelContext aModel) {
    // Complements CompositeOnlyModelFilter: every DAFIF model passes exactly one of the two
    // filters.
    return aModel != null && DafifFilters.isDafifModel(aModel) && !(aModel instanceof CompositeModel);
  }


  @Override
  public boolean accept(Object o) {
    return acceptSingleModel((ModelContext) o);
  }
}
