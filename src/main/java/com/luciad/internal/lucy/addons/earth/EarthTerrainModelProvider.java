/*
 * Builds, on first request, a terrain model from the map's visible raster and earth layers, and
 * caches it until cleanup. Each qualifying view layer's model gets a fresh layer from the
 * composite layer factory. Tree nodes are flattened, and only one layer is kept per model. Each
 * remaining layer receives the view layer's properties, is wrapped in a TerrainLayerWrapper and is
 * added to the terrain model.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer;
import com.luciad.internal.lucy.earth.terrain.TerrainModel;
import com.luciad.internal.lucy.map.ALinAvoidExportFilter;
import com.luciad.internal.samples.lucy.util.LayerPropertiesUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EarthTerrainModelProvider extends EarthRepositoryAction {

  /**
   * Stays null until the first getTerrainModel call and is reset by cleanup, so the next call
   * rebuilds the model from the current view.
   */
  private TerrainModel terrainModelCache;
  /**
   * Passed unchanged to the TerrainModel constructor together with prefix.
   */
  ALcyProperties properties;
  String prefix;

  public EarthTerrainModelProvider(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> aMapComponent, ILcyLucyEnv aLucyEnv, ALcyFileTypeDescriptor aFileTypeDescriptor,
                                   ALcyProperties aProperties, String aPrefix) {
    super(aMapComponent, aLucyEnv, aFileTypeDescriptor);
    properties = aProperties;
    prefix = aPrefix;
  }

  @Override
  public TerrainModel getTerrainModel() {
    if (terrainModelCache == null) {
      final TerrainModel terrainModel = new TerrainModel(getView(), getLucyEnv(), properties, prefix);
      // The view must implement ILcdLayered, or this cast fails.
      final Enumeration enumeration = ((ILcdLayered) getView()).layers();
      List<ILcdLayer> validLayers = new ArrayList<ILcdLayer>();
      final ALinAvoidExportFilter filter = getLucyEnv().getService(ALinAvoidExportFilter.class);
      ILcdLayer layer;
      while (enumeration.hasMoreElements()) {
        layer = (ILcdLayer) enumeration.nextElement();
        // When no ALinAvoidExportFilter service is registered, every visible layer passes. When
        // one is registered, layers it accepts are skipped.
        if (layer.isVisible() && (filter == null || !filter.accept(layer))) {
          // Only layers whose model descriptor is a plain raster, a multilevel raster or an earth
          // descriptor are used.
          if (layer.getModel().getModelDescriptor() instanceof TLcdRasterModelDescriptor ||
              layer.getModel().getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor ||
              layer.getModel().getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
            validLayers.add(layer);
          }
        }
      }
      // New layers are created from the models, so the terrain model never holds the view's own
      // layer instances.
      final ILcdGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory(getLucyEnv());
      List<ILcdLayer> resultingLayers = new ArrayList<ILcdLayer>();
      ILcdGXYLayer newlayer;
      for (ILcdLayer aValidLayer : validLayers) {
        newlayer = layerFactory.createGXYLayer(aValidLayer.getModel());
        if (newlayer != null) {
          // Layer tree nodes are replaced by the layers that TLcdLayerTreeNodeUtil.getLayers
          // returns.
          if (newlayer instanceof ILcdLayerTreeNode) {
            resultingLayers.addAll(TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) newlayer));
          } else {
            resultingLayers.add(newlayer);
          }
        }
      }

      List<ILcdLayer> cleanedUpList = new ArrayList<ILcdLayer>();
      Set<ILcdModel> modelset = new HashSet<ILcdModel>();
      for (ILcdLayer aLayerList : resultingLayers) {
        // Only the first layer for each model is kept. For example, layers [A(M1), B(M2), C(M1)]
        // become [A, B].
        if (!modelset.contains(aLayerList.getModel())) {
          modelset.add(aLayerList.getModel());
          cleanedUpList.add(aLayerList);
        }
      }

      for (ILcdLayer aCleanedUpList : cleanedUpList) {
        // The cast relies on the composite factory and the tree utility returning ILcdGXYLayer
        // instances.
        ILcdGXYLayer aLayer = (ILcdGXYLayer) aCleanedUpList;
        TerrainLayerWrapper dummyLayer = new TerrainLayerWrapper(aLayer);
        // Properties are copied from the view's layer for the same model onto the freshly created
        // layer.
        LayerPropertiesUtil.copyProperties(((ILcdLayered) getView()).layerOf(aLayer.getModel()), aLayer, getLucyEnv());
        // The wrapper keeps its own model reference, separate from the layer it wraps.
        dummyLayer.setModel(aLayer.getModel());
        if (aLayer.getModel().getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
          // Earth models get type 3 here, while every other model keeps the default type 2.
          dummyLayer.setType(3);
        }
        terrainModel.addLayer(dummyLayer, null, false);
      }

      terrainModelCache = terrainModel;
      return terrainModel;
    }
    return terrainModelCache;
  }

  @Override
  public void cleanup() {
    super.cleanup();
    // Dropping the cache makes the next getTerrainModel call rebuild the model from the view's
    // current layers.
    terrainModelCache = null;
  }

  /**
   * A wrapper around a {@link ILcdGXYLayer} that implements {@link TerrainDummyLayer}.
   */
  private static class TerrainLayerWrapper extends TLcdGXYLayer implements TerrainDummyLayer {

    /**
     * Default type, overridden only for layers whose model has an earth descriptor.
     */
    private int fType = 2;
    private ILcdGXYLayer layer;

    private TerrainLayerWrapper(ILcdGXYLayer aGXYLayer) {
      layer = aGXYLayer;
    }

    @Override
    public int getType() {
      return fType;
    }

    @Override
    public void setType(int aType) {
      fType = aType;
    }

    @Override
    public ILcdGXYLayer getLayer() {
      return layer;
    }

    @Override
    public void setLayer(ILcdGXYLayer aGXYLayer) {
      layer = aGXYLayer;
    }
  }

}
