/*
 * Builds raster layers that paint at multiple levels. Each painter provider is a
 * MultilevelGXYRasterLayer switched into multilevel mode, and the default painter is a
 * RasterPainter with multilevel painting enabled. The constructor arguments pass unchanged to
 * TLcyGXYRasterLayerFactory.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.RasterPainter;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

public class TLcyGXYMultilevelRasterLayerFactory extends TLcyGXYRasterLayerFactory {

  public TLcyGXYMultilevelRasterLayerFactory(String aStylePrefix, ILcdFilter aLayerFilter, ScaleRanges aVisibilityRangeProvider, boolean painterEnabled) {
    super(aStylePrefix, aLayerFilter, aVisibilityRangeProvider, painterEnabled);
  }

  @Override
  protected MultilevelRasterLayer createPainterProvider(ScaleRanges aVisibilityRangeProvider, ILcdModel aModelContext, boolean painterEnabled) {
    final MultilevelGXYRasterLayer layer = new MultilevelGXYRasterLayer(aVisibilityRangeProvider, aModelContext, painterEnabled);
    // Turned on right after creation, before the layer is returned.
    layer.setMultilevel(true);
    return layer;
  }

  @Override
  protected ILcdGXYPainterProvider createDefaultPainterProvider() {
    final RasterPainter layer = new RasterPainter();
    layer.setMultilevelPainting(true);
    return (ILcdGXYPainterProvider) layer;
  }

}
