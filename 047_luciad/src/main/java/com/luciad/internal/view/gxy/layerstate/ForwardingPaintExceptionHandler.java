/*
 * Passes paint exceptions from the asynchronous copy to the wrapped view's own handler, reporting
 * a failing layer as the PaintableLayer in the owner's snapshot that wraps it, so the handler sees
 * a layer of its own view.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.ILcdLayer;
import com.luciad.view.PaintExceptionHandler;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

class ForwardingPaintExceptionHandler implements PaintExceptionHandler {
  final AsyncPaintView owner;

  ForwardingPaintExceptionHandler(AsyncPaintView aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean handlePaintException(Exception e,
                                      ILcdLayer aLayer) {
    PaintExceptionHandler handler = owner.view.getPaintExceptionHandler();
    if (handler != null) {
      // Relies on captureLayers having filled the snapshot; the first wrapper found wins, and a
      // layer with no wrapper is reported as given.
      for (ILcdLayer layer : owner.fLayers) {
        if (layer instanceof PaintableLayer) {
          if (((PaintableLayer) layer).getGXYLayer() == aLayer) {
            return handler.handlePaintException(e, layer);
          }
        }
      }
      return handler.handlePaintException(e, aLayer);
    }
    else {
      return true;
    }
  }
}
