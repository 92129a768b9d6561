package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLLonLatHeightVariableGeoBufferPaintableFactory;

/**
 * Supplies painters for painting a lon-lat-height-variable geo buffer shape in OpenGL.
 *
 */
class LonLatHeightVariableGeoBufferSupplier extends ALcyGLShapeSupplier {

  @Override
  public ILcdGLPaintableFactory createShapePaintableFactory() {
    return new TLcdGLLonLatHeightVariableGeoBufferPaintableFactory();
  }
}
