package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLArcBandPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedArcBandPaintableFactory;

/**
 * Arc band factory provider, for the ability to delegate between the regular provider and the extruded provider.
 */
class ArcBandFactoryProvider extends ExtrudedShapePaintableSupplier {

  /**
   * Flat arc bands use the regular arc band factory. Extruded ones use the extruded arc band
   * factory.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLArcBandPaintableFactory();
  }

  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedArcBandPaintableFactory();
  }
}
