package com.luciad.lucy.addons.lrdb;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

class EarthModelFilter implements LayerFilter<ModelContext> {

  /**
   * A null context is rejected. accept casts its argument, so anything other than a ModelContext
   * throws a ClassCastException.
   */
  public boolean isEarthModel(ModelContext aModelContext) {
    return aModelContext != null &&
           aModelContext.getModelDescriptor() instanceof EarthModelDescriptor;
  }

  @Override
  public boolean accept(Object aModel) {
    return isEarthModel((ModelContext) aModel);
  }
}
