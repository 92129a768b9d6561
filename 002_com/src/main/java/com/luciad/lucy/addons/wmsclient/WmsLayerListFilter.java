/*
 * Accepts any layer whose model passes WmsLayerListCodec.modelFilter; WmsLayerListCodec uses it to
 * decide which layers it can encode.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class WmsLayerListFilter implements ILcdFilter{
  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ILcdLayer && WmsLayerListCodec.modelFilter.accept(((ILcdLayer) aObject).getModel());
  }
}
