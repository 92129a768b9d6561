/*
 * Accepts models whose descriptor is a TLcdOracleSpatialModelDescriptor, and holds the Lightspeed
 * Locator format add-on that created the filter.
 */
package com.luciad.lucy.addons.oracle.locator.lightspeed;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class OracleLocatorModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspOracleLocatorFormatAddOn format;

  OracleLocatorModelFilter(TLcyLspOracleLocatorFormatAddOn format) {
    this.format = format;
  }

  public boolean isOracleSpatialModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdOracleSpatialModelDescriptor;
  }

  @Override
  public boolean accept(Object aObject) {
    // Non-model arguments fail the cast, and a model without a descriptor is rejected because
    // instanceof is false on null.
    return isOracleSpatialModel((ILcdModel)aObject);
  }
}
