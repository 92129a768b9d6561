package com.luciad.lucy.addons.lrdb;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class ImageryLayerFilter implements ILcdFilter {
  /**
   * Accepts layers of LRDB imagery models.
   *
   * @param aObj an object which has to be checked
   * @return true if the given object is a layer with an LRDB imagery model.
   */
  @Override
  public boolean accept(Object aObj) {
    // Objects that are not layers are rejected before any model is read.
    return aObj instanceof ILcdLayer &&
           TLcyLRDBFormat.imageryModelFilter
               .accept(((ILcdLayer) aObj).getModel());
  }
}
