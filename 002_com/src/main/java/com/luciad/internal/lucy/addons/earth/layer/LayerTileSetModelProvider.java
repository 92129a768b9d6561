/*
 * Builds one earth model from the tile-set layers of a map's main view, or from a given collection
 * of layers. Both paths filter layers with isTileSetLayer and pass the survivors to
 * toEarthModelOf, which collects their models in layer order. When no layer survives, it returns a
 * WorldBoundsEmptyModel instead.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.format.raster.ai;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Provides Earth models from Earth layer models.
 */
public class LayerTileSetModelProvider implements TileSetModelProvider {

  @Override
  public com.luciad.earth.util.a toEarthModel(com.luciad.lucy.map.ILcyMapComponent mapComponent) {
    return toEarthModelOf(getTileSetLayers(mapComponent.getMainGXYView()));
  }

  private ArrayList getTileSetLayers(com.luciad.view.gxy.ILcdGXYView view) {
    ArrayList result = new ArrayList();
    // Keeps the view's layer enumeration order, which becomes the order of the models in the
    // result.
    for (Enumeration ls = view.layers(); ls.hasMoreElements(); ) {
      com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) ls.nextElement();
      if (isTileSetLayer(layer)) {
        result.add(layer);
      }
    }
    return result;
  }

  @Override
  public com.luciad.earth.util.a toEarthModels(Collection layers) {
    ArrayList tileSetLayers = new ArrayList();
    for (Object layer : layers) {
      // Every element must be an ILcdLayer; anything else fails the cast with ClassCastException.
      if (isTileSetLayer((com.luciad.view.ILcdLayer) layer)) {
        tileSetLayers.add((com.luciad.view.ILcdLayer) layer);
      }
    }
    return toEarthModelOf(tileSetLayers);
  }

  private com.luciad.earth.util.a toEarthModelOf(Collection layers) {
    if (!layers.isEmpty()) {
      Vector reps = new Vector(layers.size());
      for (Object layer1 : layers) {
        com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) layer1;
        reps.add(layer.getModel());
      }
      return new com.luciad.earth.util.e(reps);
    } else {
      return new WorldBoundsEmptyModel();
    }
  }

  @Override
  public boolean isTileSetLayer(com.luciad.view.ILcdLayer layer) {
    // A null layer counts as not a tile-set layer.
    return layer != null && ai.aP(layer.getModel());
  }

}
