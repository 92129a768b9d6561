/*
 * Owns one tile set built from the terrain settings and the environment's services, and keeps its
 * layer list in step with calls to add, remove, enable or reorder terrain layers. Construction
 * builds the tile set at once; dispose releases it and clears the field, after which every other
 * method dereferences null and throws NullPointerException.
 */
package com.luciad.internal.lucy.earth.terrain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TerrainLayerManager
{
  private com.luciad.earth.b.c.p tileset;
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  TerrainLayerManager(com.luciad.lucy.ILcyLucyEnv aLucyEnv, TerrainSettings aTerrainSettings)
  {
    fLucyEnv = aLucyEnv;
    initTileset(aTerrainSettings);
  }

  private void initTileset(TerrainSettings aTerrainSettings)
  {
    List<com.luciad.util.e.g> listeners = fLucyEnv.getServices(com.luciad.util.e.g.class);
    // The first level argument is capped at 32: a max level count of 40 passes 32 then 40, one of
    // 20 passes 20 twice.
    tileset = new com.luciad.earth.b.c.p(TerrainSettings.TERRAIN_BOUNDS,
                               listeners, Math.min(32, aTerrainSettings.getMaxLevelCount()),
                               aTerrainSettings.getMaxLevelCount(),
                               aTerrainSettings.getTileWidth(),
                               aTerrainSettings.getTileHeight(),
                               17,
                               256, 64,
                               aTerrainSettings.getGeoReference());
  }

  public com.luciad.earth.tileset.ILcdEarthTileSet getTileset()
  {
    return tileset;
  }

  public com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage getCoverage()
  {
    return tileset.hF();
  }
  public com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage getRootCoverage()
  {
    return tileset.hG();
  }

  public void addLayer(TerrainLayer aLayer)
  {
    // Services of this type are fetched again on each add and handed to g before the layer is
    // added.
    List<com.luciad.util.e.g> listeners = fLucyEnv.getServices(com.luciad.util.e.g.class);
    tileset.g(listeners);
    tileset.addLayer(aLayer);
  }

  public void removeLayer(TerrainLayer aLayer)
  {
    tileset.removeLayer(aLayer);
  }

  public void setLayers(List<TerrainLayer> aLayers)
  {
    // Reverses a copy: input [A, B, C] reaches the tileset as [C, B, A], and the caller's list is
    // left untouched.
    List<TerrainLayer> reversedRepresentations = new ArrayList<>(aLayers.size());
    reversedRepresentations.addAll(aLayers);
    Collections.reverse(reversedRepresentations);
    tileset.h(reversedRepresentations);
  }

  public void dispose()
  {
    tileset.dispose();
    tileset = null;
  }

  public void setLayerEnabled(boolean aEnabled, TerrainLayer aLayer)
  {
    // Enabling or disabling only adds or removes the layer; the layer object itself is not changed
    // here.
    if (aEnabled)
    {
      tileset.addLayer(aLayer);
    }
    else
    {
      tileset.removeLayer(aLayer);
    }
  }

  public boolean containsLayer(TerrainLayer aLayer)
  {
    return tileset.b(aLayer);
  }

  public List<TerrainLayer> getLayers()
  {
    List<com.luciad.view.ILcdLayer> layers = tileset.hR();
    List<TerrainLayer> result = new ArrayList<>(layers.size());
    for (com.luciad.view.ILcdLayer layer : layers)
    {
      // Every layer the tileset reports must be a TerrainLayer, or this cast throws
      // ClassCastException.
      result.add((TerrainLayer) layer);
    }
    return result;
  }
}
