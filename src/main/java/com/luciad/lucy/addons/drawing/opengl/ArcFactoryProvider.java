package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLArcPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedArcPaintableFactory;

/**
 * Arc factory provider, for the ability to delegate between the regular provider and the extruded provider.
 */
class ArcFactoryProvider extends ExtrudedShapePaintableSupplier {

  /**
   * Flat arcs use the regular arc factory. Extruded ones use the extruded arc factory.
   */
  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new TLcdGLArcPaintableFactory();
  }

  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new TLcdGLExtrudedArcPaintableFactory();
  }
}
