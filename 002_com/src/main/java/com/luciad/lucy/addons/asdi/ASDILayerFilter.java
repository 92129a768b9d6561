/*
 * Accepts an object only when it is a GXY layer whose model passes the format's single-model
 * filter; every other object, including a null one, is rejected.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class ASDILayerFilter implements ILcdFilter {
  final ASDIFormat format;

  ASDILayerFilter(ASDIFormat aFormat) {
    format = aFormat;
  }

  public boolean accept(Object aObject) {
    if (aObject instanceof ILcdGXYLayer) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
      ILcdModel model = layer.getModel();
      return format.modelFilter.accept(model);
    }
    return false;
  }
}
