/*
 * Accepts a model when its descriptor is a TLcdOracleSpatialModelDescriptor; a null descriptor
 * gives false.
 */
package com.luciad.lucy.addons.oracle.locator;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class OracleSpatialModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isOracleSpatialModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdOracleSpatialModelDescriptor;
  }

  @Override
  public boolean accept(Object aObject) {
    // Arguments must be ILcdModel instances, because anything else fails the cast with
    // ClassCastException.
    return isOracleSpatialModel((ILcdModel)aObject);
  }
}
