/*
 * Accepts a model when its descriptor's type name equals the literal string; accept casts its
 * argument to ILcdModel and passes it on.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.model.ILcdModel;
import com.luciad.util.G;

/**
 * A filter to filter out GetFeatureInfo models
 */
class GetFeatureInfoModelFilter implements G<ILcdModel> {

  public boolean isFeatureInfoModel(ILcdModel aModel) {
    return "WMTSGetFeatureInfoType".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean accept(Object o) {
    return isFeatureInfoModel((ILcdModel) o);
  }
}
