/*
 * Accepts a model only when its descriptor is a TLcdOracleSpatialModelDescriptor. accept delegates
 * to isOracleSpatialModel, and the stored add-on is not consulted.
 */
package com.luciad.lucy.addons.oracle.locator.lightspeed;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter used to determine if the model is an Oracle Spatial model.
 */
class LspOracleLocatorModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspOracleLocatorFormatAddOn addOn;

  LspOracleLocatorModelFilter(TLcyLspOracleLocatorFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isOracleSpatialModel(ILcdModel aModel) {
    // A null model throws NullPointerException, while a null descriptor yields false.
    return aModel.getModelDescriptor() instanceof TLcdOracleSpatialModelDescriptor;
  }

  @Override
  public boolean accept(ILcdModel aObject) {
    return isOracleSpatialModel(aObject);
  }
}
