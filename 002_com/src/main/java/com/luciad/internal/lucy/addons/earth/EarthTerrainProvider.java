/*
 * Builds a terrain model from the map view's visible raster and elevation layers and caches it
 * until resetSelection clears it. getTerrain filters the view's layers and recreates GXY layers
 * for their models through a composite layer factory. It flattens layer trees and keeps one layer
 * per model. Each kept layer is then wrapped in an EarthTerrainLayerNode, with its layer settings
 * tied to the view's layer, before being added to the terrain.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.model.ElevationTileSetModelDescriptor;
import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.internal.lucy.earth.terrain.TerrainModel;
import com.luciad.internal.lucy.map.LayerExclusionFilter;
import com.luciad.internal.samples.lucy.util.LayerSettingsUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.LayerTreeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Terrain action that builds the terrain from the visible raster and elevation layers of the
 * view. The created terrain is cached until the selection is reset.
 */
public class EarthTerrainProvider extends TerrainRepositoryAction {

  /**
   * Cached result of getTerrain; null means the next call rebuilds it.
   */
  private TerrainModel terrainLayer;

  ALcyProperties settings;
  String keyPrefix;

  public EarthTerrainProvider(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> aMapComponent,
                              ILcyLucyEnv aLucyEnv,
                              SourceDescriptor aSourceDescriptor,
                              ALcyProperties aProperties,
                              String aKeyPrefix) {
    super(aMapComponent, aLucyEnv, aSourceDescriptor);
    settings = aProperties;
    keyPrefix = aKeyPrefix;
  }

  @Override
  public TerrainModel getTerrain() {
    //If we've already created a terrainLayer, then we can return that one
    if (terrainLayer == null) {
      TerrainModel terrain = new TerrainModel(getView(), getLucyEnv(), settings, keyPrefix);
      Enumeration layersEnum = ((ILcdLayered) getView()).layers();
      List<ILcdLayer> filteredLayers = new ArrayList<>();

      List<LayerExclusionFilter> filters = getLucyEnv().getServices(LayerExclusionFilter.class);

      while (layersEnum.hasMoreElements()) {
        ILcdLayer lay = (ILcdLayer) layersEnum.nextElement();

        // A layer is dropped if it is hidden or if any registered LayerExclusionFilter accepts it;
        // with no filters registered, every visible layer passes this check.
        if (lay.isVisible() && (filters.stream().noneMatch(filter -> filter.accept(lay)))) {
          // Only models with a multilevel raster, raster or elevation tile set descriptor are used
          // for the terrain.
          if (lay.getModel().getModelDescriptor() instanceof MultilevelRasterModelDescriptor ||
              lay.getModel().getModelDescriptor() instanceof RasterModelDescriptor ||
              lay.getModel().getModelDescriptor() instanceof ElevationTileSetModelDescriptor) {
            filteredLayers.add(lay);
          }
        }
      }


      ILcdGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory(getLucyEnv());
      List<ILcdGXYLayer> terrainGXYLayers = new ArrayList<>();
      for (ILcdLayer lcdLayer : filteredLayers) {
        // New layers are created from the models rather than reusing the view's layers, and a null
        // result from the factory is skipped.
        ILcdGXYLayer layer = layerFactory.createGXYLayer(lcdLayer.getModel());
        if (layer != null) {
          // Composite layers are flattened into their child layers.
          if (layer instanceof ILcdLayerTreeNode) {
            terrainGXYLayers.addAll(LayerTreeUtil.collectLayers((ILcdLayerTreeNode) layer));
          } else {
            terrainGXYLayers.add(layer);
          }
        }
      }


      List<ILcdGXYLayer> filteredGXYLayers = new ArrayList<>();
      Set<Object> models = new HashSet<>();
      // Keeps the first layer seen for each model, compared by equals and hashCode, so a model
      // reached through several layers or tree children is added once.
      for (ILcdGXYLayer gxyLayer : terrainGXYLayers) {
        if (!models.contains(gxyLayer.getModel())) {
          models.add(gxyLayer.getModel());
          filteredGXYLayers.add(gxyLayer);
        }
      }

      for (ILcdLayer layer : filteredGXYLayers) {
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) layer;
        EarthTerrainLayerNode node = new EarthTerrainLayerNode(gxyLayer);

        // Passes the view's layer holding the same model together with the newly created layer, so
        // layer settings are copied between them before the layer is wrapped.
        LayerSettingsUtil.copyLayerSettings(((ILcdLayered) getView()).layerOf(gxyLayer.getModel()),
                                            (ILcdGXYLayer) gxyLayer,
                                            getLucyEnv());

        node.setModel(gxyLayer.getModel());

        ILcdModelDescriptor md = gxyLayer.getModel().getModelDescriptor();
        // Elevation tile set models get level 3, and all others keep the node's default type of 2.
        if (md instanceof ElevationTileSetModelDescriptor) {
          node.setLayerLevel(3);
        }


        terrain.addLayer(node, null, false);
      }

      //return the created layer
      terrainLayer = terrain;
      return terrain;

    } else {
      //if we already have a terrain layer, simply return it
      return terrainLayer;
    }
  }

  @Override
  public void resetSelection() {
    // Clearing the cache after the superclass reset makes the next getTerrain rebuild from the
    // view's current layers.
    super.resetSelection();
    terrainLayer = null;
  }
}
