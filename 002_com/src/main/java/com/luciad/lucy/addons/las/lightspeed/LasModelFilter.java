package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.format.las.LasModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter that indicates whether a given model is a LAS model.
 */
class LasModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isLasModel( ILcdModel aModel ) {
    // aModel must not be null.
    return aModel.getModelDescriptor() instanceof LasModelDescriptor;
  }

  @Override
  public boolean accept( Object aObject ) {
    // Objects that are not a ModelContext throw ClassCastException.
    return isLasModel( (ILcdModel) aObject );
  }

}
