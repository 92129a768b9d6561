package com.luciad.internal.ogc.wmts.client.gxy;

import com.luciad.internal.ogc.wmts.client.AbstractTileLocator;
import com.luciad.internal.ogc.wmts.client.TileCoordinate;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.DefaultGXYContext;

/**
 * Utility class to determine which tile lies at a specific location of the map.
 */
public class WmtsGxyTileLocator extends AbstractTileLocator<ILcdGXYView, ILcdGXYLayer> {

  /**
   * Finds the tile only when the layer's painter for this provider is a WmtsGxyLayer; any other
   * painter gives null.
   */
  @Override
  protected TileCoordinate locateTile(ClientProvider aClientProvider, ILcdGXYLayer aLayer, ILcdGXYView aGXYView, int x, int y) {
    ILcdGXYPainter gxyPainter = aLayer.getGXYPainter(aClientProvider);
    // A fresh context is built per call so that the view-to-model transformations match this layer
    // and view.
    DefaultGXYContext gxyContext = new DefaultGXYContext(aGXYView, aLayer);
    if (gxyPainter instanceof WmtsGxyLayer) {
      return ((WmtsGxyLayer) gxyPainter).findTile(x, y, gxyContext);
    }
    return null;
  }

}
