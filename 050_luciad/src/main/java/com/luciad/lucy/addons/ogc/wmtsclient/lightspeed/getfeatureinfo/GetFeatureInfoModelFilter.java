package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.model.m;
import com.luciad.util.G;

/**
 * A filter to filter out GetFeatureInfo models
 */
class GetFeatureInfoModelFilter implements G<m> {

  public boolean isFeatureInfoModel(m aModel) {
    // The name must match TLcyLspWMTSClientGetFeatureInfoAddOn's typeName exactly; a null
    // descriptor or null model throws.
    return "WMTSGetFeatureInfoType".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean accept(Object o) {
    return isFeatureInfoModel((m) o);
  }
}
