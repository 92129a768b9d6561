/*
 * Accepts only ILcdGXYLayer objects that the given format recognises as its own; null and other
 * types fail the instanceof test first.
 */
package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class GXYLayerFormatFilter implements ILcdFilter {

  final com.luciad.lucy.format.ALcyFormat wrapper;

  GXYLayerFormatFilter(com.luciad.lucy.format.ALcyFormat wrapper) {
    this.wrapper = wrapper;
  }

  public boolean accept(Object o) {
    return o instanceof ILcdGXYLayer && wrapper.isGXYLayerOfFormat((ILcdGXYLayer) o);
  }
}
