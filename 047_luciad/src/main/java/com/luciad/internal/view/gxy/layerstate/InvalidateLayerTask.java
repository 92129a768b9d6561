/*
 * Runnable posted to the paint thread that invalidates one layer on the wrapped view, translating
 * a plain layer into the PaintableLayer entries of that view that wrap it.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

class InvalidateLayerTask implements Runnable {

  final ILcdGXYLayer layer;
  final boolean flag;
  final Object source;
  final String reason;
  final AsyncPaintView owner;


  InvalidateLayerTask(AsyncPaintView aOwner, ILcdGXYLayer aLayer, boolean aImmediately, Object aSource, String aInvalidationReason) {
    owner = aOwner;
    layer = aLayer;
    flag = aImmediately;
    source = aSource;
    reason = aInvalidationReason;
  }

  @Override
  public void run() {
    if (layer instanceof PaintableLayer) {
      owner.view.logLayerInfo(layer, flag, source, reason);
    }
    else {
      // Not a PaintableLayer: invalidate every PaintableLayer of the view that wraps it
      for (int i = 0; i < owner.view.getLayerCount(); i++) {
        // Every layer of the view is cast to ILcdGXYLayer, so the view must hold only such layers.
        ILcdGXYLayer model = (ILcdGXYLayer) owner.view.getLayerAt(i);
        if (model instanceof PaintableLayer) {
          if (((PaintableLayer) model).getGXYLayer() == layer) {
            owner.view.logLayerInfo(model, flag, source, reason);
          }
        }
      }
    }
  }
}
