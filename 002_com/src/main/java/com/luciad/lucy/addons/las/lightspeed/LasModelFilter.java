package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.format.las.LasModelDescriptor;
import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

/**
 * Filter that indicates whether a given model is a LAS model.
 */
class LasModelFilter implements LayerFilter<ModelContext> {

  public boolean isLasModel( ModelContext aModel ) {
    // aModel must not be null.
    return aModel.getModelDescriptor() instanceof LasModelDescriptor;
  }

  @Override
  public boolean accept( Object aObject ) {
    // Objects that are not a ModelContext throw ClassCastException.
    return isLasModel( (ModelContext) aObject );
  }

}
