/*
 * Creates a terrain layer for any model and view it is asked about, and gives each layer the
 * environment and identifier fixed at construction.
 */
package com.luciad.lucy.addons.fusion.format.raster.opengl;

import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

/**
 * {@code ILcdGLLayerFactory} implementation for LuciadFusion raster data sources.
 */
class FusionRasterLayerFactory implements ILcdGLLayerFactory {
  private final ILcyLucyEnv fLucyEnv;
  private final String layerId;

  public FusionRasterLayerFactory(ILcyLucyEnv aLucyEnv, String aId) {
    fLucyEnv = aLucyEnv;
    layerId = aId;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aView) {
    // Each call builds a new layer, and every layer from one factory shares the same identifier;
    // the literal 3 is passed through as it stands.
    return new TerrainDummyLayer2(aModel, 3, layerId, fLucyEnv);
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aView) {
    // Accepts every model
    return true;
  }
}
