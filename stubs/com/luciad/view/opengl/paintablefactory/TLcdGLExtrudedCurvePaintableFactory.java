package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.ILcdCurve;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;

/**
 * Stand-in for the old OpenGL 3D view module's extruded curve paintable factory (not rebuilt: a renderer):
 * accepts ILcdCurve objects (also as the base of an extruded shape) and appends them with the context's path
 * factory; nothing is drawn.
 */
public class TLcdGLExtrudedCurvePaintableFactory extends ALcdGLLineBasedExtrudedPaintableFactory {

  public TLcdGLExtrudedCurvePaintableFactory() {
  }

  /**
   * @param aUseLocalOrigin whether the paintables keep their vertices relative to a local origin
   */
  public TLcdGLExtrudedCurvePaintableFactory(boolean aUseLocalOrigin) {
    super(aUseLocalOrigin);
  }

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    return createShapePath(aObject, aGLContext);
  }

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return baseShape(aObject) instanceof ILcdCurve;
  }
}
