/*
 * Accepts only non-null models whose descriptor is an instance of k; accept casts its argument to
 * ILcdModel, so a null argument yields false.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.k;
import com.luciad.util.G;

/**
 * Filter for WMTS models.
 */
class WmtsModelFilter implements G<ILcdModel> {
  public boolean isWmtsModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof k;
  }

  @Override
  public boolean accept(Object aObject) {
    return isWmtsModel((ILcdModel) aObject);
  }
}
