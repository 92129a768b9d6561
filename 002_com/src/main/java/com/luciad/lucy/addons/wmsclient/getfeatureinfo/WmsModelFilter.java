/*
 * Accepts a model exactly when the internal gj check on it succeeds. accept only delegates to
 * isWmsModel, which callers can also use directly.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Accepts WMS models.
 */
class WmsModelFilter implements ILcdFilter<ILcdModel> {
  public boolean isWmsModel(ILcdModel aModel) {
    return com.luciad.internal.samples.wms.common.i.gj(aModel);
  }


  @Override
  public boolean accept(ILcdModel aObject) {
    return isWmsModel(aObject);
  }
}
