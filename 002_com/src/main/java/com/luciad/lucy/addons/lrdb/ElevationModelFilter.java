package com.luciad.lucy.addons.lrdb;

import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

class ElevationModelFilter implements LayerFilter<ModelContext> {

  public boolean isElevationModel(ModelContext aModelContext) {
    // The earth check runs first and also rules out null, so the descriptor is read only for earth
    // models.
    return TLcyLRDBFormat.earthModelFilter.accept(aModelContext) &&
           "vnd.luciad.lrdb/elevation".equals(aModelContext.getModelDescriptor()
                                                           .getTypeName());
  }

  @Override
  public boolean accept(Object aModel) {
    return isElevationModel((ModelContext) aModel);
  }
}
