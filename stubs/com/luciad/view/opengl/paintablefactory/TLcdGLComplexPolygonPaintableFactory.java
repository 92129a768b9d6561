package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.TLcdGLPath;

/**
 * Stand-in for the old OpenGL 3D view module's ComplexPolygon paintable factory (not rebuilt: a renderer): accepts
 * ILcdComplexPolygon objects and appends them to a path with the context's path factory; nothing is drawn.
 */
public class TLcdGLComplexPolygonPaintableFactory extends ALcdGLPolygonBasedPaintableFactory {

  public TLcdGLComplexPolygonPaintableFactory() {
  }

  /**
   * @param aUseLocalOrigin whether the paintables keep their vertices relative to a local origin
   */
  public TLcdGLComplexPolygonPaintableFactory(boolean aUseLocalOrigin) {
    super(aUseLocalOrigin);
  }

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    TLcdGLPath path = new TLcdGLPath(16);
    aGLContext.getPathFactory().append((ILcdComplexPolygon) aObject, aGLContext.getModelXYZWorldTransformation(), path);
    return path;
  }

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return aObject instanceof ILcdComplexPolygon;
  }
}
