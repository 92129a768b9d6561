package com.luciad.lucy.addons.oracle.locator;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter used to determine if the model is an Oracle Spatial model.
 */
class OracleLocatorModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isOracleSpatialModel(ILcdModel aModel) {
    // Only the descriptor type decides the match. A null model throws here.
    return aModel.getModelDescriptor() instanceof TLcdOracleSpatialModelDescriptor;
  }

  @Override
  public boolean accept(ILcdModel aObject) {
    return isOracleSpatialModel(aObject);
  }
}
