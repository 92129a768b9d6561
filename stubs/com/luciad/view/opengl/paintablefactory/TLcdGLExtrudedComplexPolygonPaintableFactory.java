package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;

/**
 * Stand-in for the old OpenGL 3D view module's extruded complex polygon paintable factory (not rebuilt: a
 * renderer): accepts ILcdComplexPolygon objects (also as the base of an extruded shape) and appends them with
 * the context's path factory; nothing is drawn.
 */
public class TLcdGLExtrudedComplexPolygonPaintableFactory extends ALcdGLPolygonBasedExtrudedPaintableFactory {

  public TLcdGLExtrudedComplexPolygonPaintableFactory() {
  }

  /**
   * @param aUseLocalOrigin whether the paintables keep their vertices relative to a local origin
   */
  public TLcdGLExtrudedComplexPolygonPaintableFactory(boolean aUseLocalOrigin) {
    super(aUseLocalOrigin);
  }

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    return createShapePath(aObject, aGLContext);
  }

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return baseShape(aObject) instanceof ILcdComplexPolygon;
  }
}
