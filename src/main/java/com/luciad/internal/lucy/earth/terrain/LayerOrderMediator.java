package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Reorders the tilesets and geometries that contribute to the composite image according to the order of the layers
 * in a layered.
 */
public class LayerOrderMediator {

  private TerrainModel terrainModel;

  private ILcdLayered layered;

  /**
   * Constructor.
   *
   * @param aTerrainModel the terrain model.
   * @param aLayered      The layered, or null. When null is passed, the setLayered method has to be called explicitly.
   */
  LayerOrderMediator(TerrainModel aTerrainModel, ILcdLayered aLayered) {
    terrainModel = aTerrainModel;
    setLayered(aLayered);
  }

  /**
   * Reorders the layers in the composite tileset and the geometry tileset.
   */
  public void reorderLayers() {
    // Does nothing until a layered is set. Only TerrainDummyLayer instances count, in the
    // layered's enumeration order.
    if (layered != null) {
      Enumeration layers = layered.layers();
      List<TerrainDummyLayer> dummyLayerList = new ArrayList<>();
      while (layers.hasMoreElements()) {
        Object o = layers.nextElement();
        if (o instanceof TerrainDummyLayer) {
          dummyLayerList.add((TerrainDummyLayer) o);
        }
      }

      // reorder the image layer sublist
      List<ILcdEarthTileSet> tileSetList = new ArrayList<>(dummyLayerList.size());
      for (TerrainDummyLayer dummyLayer : dummyLayerList) {
        // For each layer, its wrappers come before its view tileset.
        tileSetList.addAll(collectTileSets(dummyLayer));
      }
      // Each tileset found among the image layers moves to its position in this list. For [A, B]
      // with A at index 3, A goes to 0, then B to 1. Each move takes the model's write lock on its
      // own.
      for (int i = 0; i < tileSetList.size(); i++) {
        ILcdEarthTileSet tileSet = tileSetList.get(i);
        int index = terrainModel.indexOfImageLayer(tileSet);
        if (index != -1) {
          try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(terrainModel)) {
            terrainModel.getImageTileSet().moveImageLayer(i, terrainModel.getImageTileSet().getImageLayer(index));
          }
        }
      }

      // reorder the tilesets
      terrainModel.getGeometryTileSet().reorder(dummyLayerList);

      // Make sure the tilesets are updated
      terrainModel.notifyTerrainChanged();
    }
  }

  private List<ILcdEarthTileSet> collectTileSets(TerrainDummyLayer aDummyLayer) {
    List<ILcdEarthTileSet> result = new ArrayList<>();
    TerrainLayerBridge tilesetBlackBox = terrainModel.getTileSetManager();
    result.addAll(tilesetBlackBox.getTileSetWrappers(aDummyLayer));
    TerrainBlackBox viewTileSetBlackBox = terrainModel.getViewTileSetManager();
    ILcdEarthTileSet tileSet = viewTileSetBlackBox.getTileSet(aDummyLayer);
    if (tileSet != null) {
      result.add(tileSet);
    }
    return result;
  }

  /**
   * Specifies the layered whose layer order is followed. Once a layered has been set, it cannot be changed.
   *
   * @param aLayered the layered.
   */
  public void setLayered(ILcdLayered aLayered) {
    // Null may be set any number of times. The first non-null layered sticks, and every later
    // call, even with null, throws.
    if (layered == null) {
      layered = aLayered;
    } else {
      throw new UnsupportedOperationException("setLayered can only be called once.");
    }
  }

}
