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


  /**
   * Only models may be passed here. Any other object makes the cast throw ClassCastException.
   */
  @Override
  public boolean accept(Object aObject) {
    return isWmsModel((ILcdModel) aObject);
  }
}
