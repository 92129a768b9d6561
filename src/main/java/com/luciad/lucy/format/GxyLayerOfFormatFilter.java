/*
 * Filter that accepts only GXY layers the asynchronous format wrapper reports as its format's; any
 * other object, including null, is rejected.
 */
package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class GxyLayerOfFormatFilter implements ILcdFilter {

  final TLcyAsynchronousFormatWrapper wrapper;

  GxyLayerOfFormatFilter( TLcyAsynchronousFormatWrapper wrapper ) {
    this.wrapper = wrapper;
  }

  @Override
  public boolean accept( Object o ) {
    return o instanceof ILcdGXYLayer && wrapper.isGXYLayerOfFormat( (ILcdGXYLayer) o );
  }

}
