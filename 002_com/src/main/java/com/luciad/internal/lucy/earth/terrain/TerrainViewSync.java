package com.luciad.internal.lucy.earth.terrain;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Keeps the order of the tilesets of the terrain model in sync with the layer
 * order of a layered view.
 */
public class TerrainViewSync {
  /**
   * The terrain model
   */
  private TerrainModel terrain;

  /**
   * View to sync with
   */
  private ILcdLayered layered;

  /**
   * Constructor
   *
   * @param aTerrain base terrain model.
   * @param aView    layered view
   */
  TerrainViewSync(TerrainModel aTerrain, ILcdLayered aView) {
    terrain = aTerrain;
    setLayered(aView);
  }

  /**
   * Synchronizes the layered view with the internal terrain model.
   */
  public void reorderTileSets() {

    // Without a layered view, nothing is reordered, the registry is not updated and no refresh
    // happens.
    if (layered != null) {
      // get a list of all the TerrainLayer objects of the view
      Enumeration<?> layers = layered.layers();
      List<TerrainLayer> allLayers = new ArrayList<TerrainLayer>();
      while (layers.hasMoreElements()) {
        Object element = layers.nextElement();
        if (element instanceof TerrainLayer) {
          allLayers.add((TerrainLayer) element);
        }
      }

      // collect the tilesets of all the layers in the layer order
      List<EarthTileSet> reordered = new ArrayList<EarthTileSet>(allLayers.size());
      for (TerrainLayer layer : allLayers) {
        // For each layer, the view-based tilesets come first, followed by the tileset manager's
        // tileset.
        List<EarthTileSet> oldTileSets = collectTileSets(layer);
        reordered.addAll(oldTileSets);
      }

      // now use these values to correctly reorder the contained tilesets
      for (int target = 0; target < reordered.size(); target++) {
        EarthTileSet toMove = reordered.get(target);
        int current = terrain.indexOfTileSet(toMove);
        if (current != -1) {
          // The lock is held per move, not for the whole loop.
          try (TLcdLockUtil.Lock op = TLcdLockUtil.writeLock(terrain)) {
            terrain.getCompositeTileSet().moveTileSet(target, terrain.getCompositeTileSet().getTileSetEntry(current));
          }
        }
      }
      // update the source registry with the layer order
      terrain.getSourceRegistry().setLayers(allLayers);

      // force an update event to reorder the view painting properly
      terrain.refresh();
    }
  }

  /**
   * Collects the tilesets for the given layer. This is done by inspecting the
   * layer manager as well as the tileset manager.
   *
   * @param aLayer The layer to obtain the tilesets for
   *
   * @return A list of tilesets that is linked to this layer.
   */
  private List<EarthTileSet> collectTileSets(TerrainLayer aLayer) {

    // collect the view based tilesets
    List<EarthTileSet> ordered = new ArrayList<EarthTileSet>();
    ordered.addAll(terrain.getLayerManager().getTileSetsFor(aLayer));

    // collect the tileset of the tileset manager
    EarthTileSet tile = terrain.getTileSetManager().getTileSet(aLayer);
    if (tile != null) {
      ordered.add(tile);
    }
    return ordered;
  }

  /**
   * Sets the view that will be used to sync the layer order of the terrain
   * with. Can only be called once.
   *
   * @param aView the view to set
   */
  public void setLayered(ILcdLayered aView) {
    // A null argument leaves the view unset, so a later call can still set one.
    if (layered == null) {
      layered = aView;
    } else {
      throw new UnsupportedOperationException("setLayered can only be called once.");
    }
  }
}
