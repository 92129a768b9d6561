/*
 * Accepts only ILcdLayer objects whose model the wrapper claims for its format; null and other
 * types are rejected before the model is read.
 */
package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class ViewLayerFormatFilter implements ILcdFilter {

  final TLcySafeGuardFormatWrapper wrapper;

  ViewLayerFormatFilter(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public boolean accept(Object o) {
    return o instanceof ILcdLayer && wrapper.isModelOfFormat(((ILcdLayer) o).getModel());
  }
}
