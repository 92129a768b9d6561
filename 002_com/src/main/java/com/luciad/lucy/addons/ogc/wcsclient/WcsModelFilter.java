package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.model.ModelContext;
import com.luciad.ogc.wcs.client.WcsModelDescriptor;
import com.luciad.util.LayerFilter;

class WcsModelFilter implements LayerFilter<ModelContext> {
  public boolean isWcsModel(ModelContext modelContext) {
    return modelContext.getModelDescriptor() instanceof WcsModelDescriptor;
  }
  
  @Override
  public boolean accept(Object o) {
    // Casts without checking; a non-ModelContext argument throws ClassCastException.
    return isWcsModel((ModelContext)o);
  }
}
