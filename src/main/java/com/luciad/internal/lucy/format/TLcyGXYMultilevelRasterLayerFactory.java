/*
 * Multilevel variant of the raster layer factory. It keeps the base layer setup and swaps both
 * painter hooks for multilevel painters that avoid opaque borders.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

public class TLcyGXYMultilevelRasterLayerFactory extends TLcyGXYRasterLayerFactory {
  public TLcyGXYMultilevelRasterLayerFactory(String aID,
                                             ILcdFilter aModelFilter,
                                             RasterScaleProvider aScaleProvider,
                                             boolean aManualScales) {
    super(aID, aModelFilter, aScaleProvider, aManualScales);
  }

  @Override
  protected FormatPainterProvider createPainterProvider(RasterScaleProvider aRasterScaleProvider, ILcdModel aModel, boolean aManualScalesActive) {
    // The base factory uses this instead of the plain painter whenever a scale provider was given.
    final MultilevelPainterProvider painterProvider = new MultilevelPainterProvider(aRasterScaleProvider, aModel, aManualScalesActive);
    painterProvider.setAvoidOpaqueBorder(true);
    return painterProvider;
  }

  @Override
  protected ILcdGXYPainterProvider createRasterPainterProvider() {
    // This painter only stays on the layer when no scale provider was given, because the base
    // factory replaces it otherwise.
    final TLcdMultilevelRasterPainter multilevelRasterPainter = new TLcdMultilevelRasterPainter();
    multilevelRasterPainter.setAvoidOpaqueBorder(true);
    return multilevelRasterPainter;
  }

}
