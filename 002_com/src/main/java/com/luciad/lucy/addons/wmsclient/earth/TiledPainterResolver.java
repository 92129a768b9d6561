/*
 * Layer action that finds the TiledWMSPainter of a visited layer and writes it straight into the
 * owner's tiledPainter field. The owner clears that field before visiting, so it stays null when
 * no layer yields a tiled painter, and the last match wins if several do.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.internal.lucy.addons.wmsclient.WMSLayerWrapper;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.util.GXYLayerAction;
import com.luciad.wms.client.gxy.tiled.TiledWMSPainter;

import java.util.Enumeration;

class TiledPainterResolver implements GXYLayerAction {
  final WmsPaintingStatusTracker owner;

  TiledPainterResolver(WmsPaintingStatusTracker owner) {
    this.owner = owner;
  }

  @Override
  public void run(ILcdGXYLayer aGXYLayer) {
    // A wrapped WMS layer exposes the painter provider itself, which for tiled layers is the
    // TiledWMSPainter. Other layers are asked for the painter of their first model element only,
    // so an empty model leaves the field untouched.
    if (aGXYLayer instanceof WMSLayerWrapper) {
      ILcdGXYPainterProvider painterProvider = ((WMSLayerWrapper) aGXYLayer).getGXYPainterProvider();
      if (painterProvider instanceof TiledWMSPainter) {
        owner.tiledPainter = (TiledWMSPainter) painterProvider;
      }

    } else {
      Enumeration enumeration = aGXYLayer.getModel().elements();
      if (enumeration.hasMoreElements()) {
        ILcdGXYPainter gxyPainter = aGXYLayer.getGXYPainter(enumeration.nextElement());
        if (gxyPainter instanceof TiledWMSPainter) {
          owner.tiledPainter = (TiledWMSPainter) gxyPainter;
        }
      }
    }
  }
}
