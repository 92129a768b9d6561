package com.luciad.internal.lucy.addons.earth.layer;

import java.util.Map;

/**
 * Uses the painter associated to the layer to find the {@link com.luciad.earth.c.a.c}
 * for a {@link com.luciad.earth.tileset.ILcdEarthTileSet}, and falls back to the default lookup otherwise.
 */
public class LayerPainterLookup extends com.luciad.earth.b.c.l {

  @Override
  protected com.luciad.earth.c.a.c b(com.luciad.earth.tileset.ILcdEarthTileSet tileSet, com.luciad.view.gxy.ILcdGXYLayer layer, com.luciad.view.gxy.ILcdGXYView view, com.luciad.reference.ILcdGeoReference gridRef, Map<String, Object> l0Params, Map<String, Object> l1Params) {
    // Only composite painters are consulted. If their child for this tile set is not a c, such as
    // a BoundsPainter or null, the default lookup is used.
    if (layer.getGXYPainter(tileSet) instanceof CompositeTileSetPainter compositePainter) {
      com.luciad.earth.c.a.a effectivePainter = compositePainter.getPainterFor(tileSet);
      if (effectivePainter instanceof com.luciad.earth.c.a.c) {
        return (com.luciad.earth.c.a.c) effectivePainter;
      }
    }
    return super.b(tileSet, layer, view, gridRef, l0Params, l1Params);
  }


}
