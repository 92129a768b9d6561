package com.luciad.internal.ogc.wmts.client.gxy;

import com.luciad.internal.ogc.wmts.client.AbstractTileLocator;
import com.luciad.internal.ogc.wmts.client.TileCoordinate;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.GXYView;
import com.luciad.view.gxy.DefaultGXYContext;

/**
 * Utility class to determine which tile lies at a specific location of the map.
 */
public class WmtsGxyTileLocator extends AbstractTileLocator<GXYView, GXYLayer> {

  /**
   * Finds the tile only when the layer's painter for this provider is a WmtsGxyLayer; any other
   * painter gives null.
   */
  @Override
  protected TileCoordinate locateTile(ClientProvider aClientProvider, GXYLayer aLayer, GXYView aGXYView, int x, int y) {
    GXYPainter gxyPainter = aLayer.getGXYPainter(aClientProvider);
    // A fresh context is built per call so that the view-to-model transformations match this layer
    // and view.
    DefaultGXYContext gxyContext = new DefaultGXYContext(aGXYView, aLayer);
    if (gxyPainter instanceof WmtsGxyLayer) {
      return ((WmtsGxyLayer) gxyPainter).findTile(x, y, gxyContext);
    }
    return null;
  }

}
