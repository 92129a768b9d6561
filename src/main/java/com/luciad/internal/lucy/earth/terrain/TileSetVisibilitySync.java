/*
 * Mirrors a layer's visible flag onto the tile set wrappers registered for it, so a hidden layer
 * stops supplying tiles. register stores the wrapper list and starts listening. Each visibility
 * event sets every wrapper in that list. For terrain dummy layers it also updates the elevation
 * black box and reorders the layers. In every case it then notifies the terrain node.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class keeps the visibility of the wrapped tile sets in sync with
 * the visibility of their terrain dummy layer.
 */
public class TileSetVisibilitySync implements PropertyChangeListener {

  private Map<ILcdLayer, List<VisibilityTileSetWrapper>> wrappersByLayer = new HashMap<>();
  private TerrainLayerBridge blackBox;
  private ElevationBlackBox elevationBlackBox;
  private LayerOrderMediator layerOrderMediator;

  TileSetVisibilitySync(TerrainLayerBridge aBlackBox, ElevationBlackBox aElevationBlackBox, LayerOrderMediator aLayerOrderMediator) {
    blackBox = aBlackBox;
    elevationBlackBox = aElevationBlackBox;
    layerOrderMediator = aLayerOrderMediator;
  }

  /**
   * The wrappers take the layer's current visibility before listening starts, so they match the
   * layer from the outset.
   */
  public void register(ILcdLayer aDummyLayer, List<VisibilityTileSetWrapper> aTileSetList) {
    for (VisibilityTileSetWrapper tileSetWrapper : aTileSetList) {
      tileSetWrapper.setVisible(aDummyLayer.isVisible());
    }

    aDummyLayer.addPropertyChangeListener(this);
    wrappersByLayer.put(aDummyLayer, aTileSetList);
  }

  public void unregister(ILcdLayer aDummyLayer) {
    aDummyLayer.removePropertyChangeListener(this);
    wrappersByLayer.remove(aDummyLayer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The property name is matched exactly here, unlike the case-insensitive check in
    // GXYLayerVisibilitySync; the new value is read as a Boolean.
    if ("visible".equals(evt.getPropertyName()) && evt.getSource() instanceof ILcdLayer) {
      ILcdLayer sourceLayer = (ILcdLayer) evt.getSource();
      List<VisibilityTileSetWrapper> tileSetWrapperList = wrappersByLayer.get(sourceLayer);
      boolean visibility = (Boolean) evt.getNewValue();
      for (VisibilityTileSetWrapper tileSetWrapper : tileSetWrapperList) {
        tileSetWrapper.setVisible(visibility);
      }
      // Elevation and layer order are only updated for terrain dummy layers, while the terrain
      // node is notified for any source layer.
      if (sourceLayer instanceof TerrainDummyLayer) {
        elevationBlackBox.setLayerVisible(visibility, ((TerrainDummyLayer) sourceLayer));
        layerOrderMediator.reorderLayers();
      }
      blackBox.getTerrainNode().notifyTerrainChanged();
    }
  }
}
