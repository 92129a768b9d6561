package com.luciad.lucy.addons.wmsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.samples.wms.common.FeatureInfoModels;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter for the WmsClient {@link com.luciad.wms.client.model.WmsModelDescriptor models}
 * that support {@code GetFeatureInfo} requests.
 */
class FeatureInfoModelFilter implements ILcdFilter<ILcdModel> {

  /**
   * Decided by FeatureInfoModels alone; this class adds no checks.
   */
  public boolean supportsFeatureInfo(ILcdModel aModel) {
    return FeatureInfoModels.isFeatureInfoModel(aModel);
  }

  @Override
  public boolean accept(Object o) {
    // A non-Model argument fails with a ClassCastException.
    return supportsFeatureInfo((ILcdModel) o);
  }
}
