/*
 * Accepts a model only when its descriptor type name equals "WMTSGetFeatureInfoType". A null model
 * or descriptor throws, while a null type name is rejected because equals is called on the
 * literal.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.getfeatureinfo;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class FeatureInfoModelFilter implements ILcdFilter<ILcdModel> {

  public boolean matchesFeatureInfoType(ILcdModel aModel) {
    String typeName = aModel.getModelDescriptor().getTypeName();
    return "WMTSGetFeatureInfoType".equals(typeName);
  }

  @Override
  public boolean accept(ILcdModel aModel) {
    return matchesFeatureInfoType(aModel);
  }
}
