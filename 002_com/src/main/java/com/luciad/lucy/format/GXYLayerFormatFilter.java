package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.graphics.GXYLayer;

class GXYLayerFormatFilter implements ILcdFilter {

  final FormatContext wrapper;

  GXYLayerFormatFilter(FormatContext wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Null and objects that are not GXYLayers are rejected without consulting the format.
   */
  public boolean accept(Object o) {
    return o instanceof GXYLayer && wrapper.isGXYLayerOfFormat((GXYLayer) o);
  }
}
