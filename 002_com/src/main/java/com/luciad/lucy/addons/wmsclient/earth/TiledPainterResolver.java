package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.internal.lucy.addons.wmsclient.WMSLayerWrapper;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.GXYPainterProvider;
import com.luciad.view.gxy.util.GXYLayerAction;
import com.luciad.wms.client.gxy.tiled.TiledWMSPainter;

import java.util.Enumeration;

/**
 * Finds the tiled WMS painter of a layer and stores it in the owner. The owner's field is left
 * unchanged when none is found.
 */
class TiledPainterResolver implements GXYLayerAction {
  final WmsPaintingStatusTracker owner;

  TiledPainterResolver(WmsPaintingStatusTracker owner) {
    this.owner = owner;
  }

  @Override
  public void run(GXYLayer aGXYLayer) {
    if (aGXYLayer instanceof WMSLayerWrapper) {
      GXYPainterProvider painterProvider = ((WMSLayerWrapper) aGXYLayer).getGXYPainterProvider();
      if (painterProvider instanceof TiledWMSPainter) {
        owner.tiledPainter = (TiledWMSPainter) painterProvider;
      }

    } else {
      // Other layers are probed only through the painter of their first model element, and an
      // empty model yields no painter.
      Enumeration enumeration = aGXYLayer.getModel().elements();
      if (enumeration.hasMoreElements()) {
        GXYPainter gxyPainter = aGXYLayer.getGXYPainter(enumeration.nextElement());
        if (gxyPainter instanceof TiledWMSPainter) {
          owner.tiledPainter = (TiledWMSPainter) gxyPainter;
        }
      }
    }
  }
}
