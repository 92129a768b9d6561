package com.luciad.lucy.addons.lrdb;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class EarthModelFilter implements ILcdFilter<ILcdModel> {

  /**
   * A null context is rejected. accept casts its argument, so anything other than a ModelContext
   * throws a ClassCastException.
   */
  public boolean isEarthModel(ILcdModel aModelContext) {
    return aModelContext != null &&
           aModelContext.getModelDescriptor() instanceof EarthModelDescriptor;
  }

  @Override
  public boolean accept(Object aModel) {
    return isEarthModel((ILcdModel) aModel);
  }
}
