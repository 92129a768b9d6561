/*
 * Supplies the Earth repository action with a terrain model built from the 3D view of a GL map
 * component. The model is built on first request from the view's visible terrain layers and cached
 * until cleanup clears it. Layers the export filter service accepts are left out.
 */
package com.luciad.internal.lucy.addons.earth.opengl;

import com.luciad.internal.lucy.addons.earth.EarthRepositoryAction;
import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer;
import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer2;
import com.luciad.internal.lucy.earth.terrain.TerrainModel;
import com.luciad.internal.lucy.map.ALinAvoidExportFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class EarthRepositoryView extends EarthRepositoryAction {

  /**
   * Passed unchanged to each terrain model this action builds.
   */
  ALcyProperties properties;
  String propertyPrefix;

  private TerrainModel terrainModel;

  public EarthRepositoryView(ILcyGenericMapComponent<? extends ILcdGLView, ? extends ILcdGLLayer> aGenericMapComponent, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyPrefix) {
    super(aGenericMapComponent, aLucyEnv, new EarthRepositoryFileType());
    this.properties = aProperties;
    this.propertyPrefix = aPropertyPrefix;
  }

  @Override
  public TerrainModel getTerrainModel() {
    // Built only once; cleanup resets the field so that the next call rebuilds the model from the
    // view's current layers.
    if (terrainModel == null) {
      ILcdGLView view = (ILcdGLView) getView();
      Enumeration layers = view.layers();

      List<TerrainDummyLayer> dummyLayers = new ArrayList<TerrainDummyLayer>();

      ALinAvoidExportFilter filter = getLucyEnv().getService(ALinAvoidExportFilter.class);
      // Copy every visible terrain layer that is not filtered out into a new dummy layer for the terrain model.
      while (layers.hasMoreElements()) {
        ILcdLayer layer = (ILcdLayer) layers.nextElement();
        // Hidden layers are skipped, and so are layers the filter accepts. Without a filter
        // service, no visible layer is excluded.
        if (layer.isVisible() && (filter == null || !filter.accept(layer))) {
          if (layer instanceof TerrainDummyLayer) {
            // The copy keeps the source's model, type and wrapped layer. The ID is kept only when
            // the source is a TerrainDummyLayer2; otherwise it is "Unknown".
            TerrainDummyLayer2 dummylayer = new TerrainDummyLayer2(
                layer.getModel(),
                ((TerrainDummyLayer) layer).getType(),
                layer instanceof TerrainDummyLayer2 ?
                ((TerrainDummyLayer2) layer).getID() :
                "Unknown",
                getLucyEnv());
            dummylayer.setLayer(((TerrainDummyLayer) layer).getLayer());
            dummyLayers.add(dummylayer);
          }
        }
      }

      // This local shadows the field and is stored in it once all dummy layers have been added.
      TerrainModel terrainModel = new TerrainModel(view, getLucyEnv(), properties, propertyPrefix);

      if (!dummyLayers.isEmpty()) {
        for (TerrainDummyLayer dummyLayer : dummyLayers) {
          terrainModel.addLayer(dummyLayer, null, false);
        }
      }
      this.terrainModel = terrainModel;
    }

    return terrainModel;
  }

  @Override
  protected void cleanup() {
    super.cleanup();
    this.terrainModel = null;
  }

  private static class EarthRepositoryFileType extends TLcyFileTypeDescriptor {
    private EarthRepositoryFileType() {
      // Describes files by the pattern "tilerepository.cfg".
      super("Earth Repository", new String[]{"tilerepository.cfg"});
    }
  }
}
