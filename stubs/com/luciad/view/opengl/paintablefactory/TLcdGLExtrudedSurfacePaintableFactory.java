package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.ILcdSurface;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;

/**
 * Stand-in for the old OpenGL 3D view module's extruded surface paintable factory (not rebuilt: a renderer): accepts
 * ILcdSurface objects (also as the base of an extruded shape) and appends the rings of their exterior and
 * interiors with the context's path factory; nothing is drawn.
 */
public class TLcdGLExtrudedSurfacePaintableFactory extends ALcdGLPolygonBasedExtrudedPaintableFactory {

  public TLcdGLExtrudedSurfacePaintableFactory() {
  }

  public TLcdGLExtrudedSurfacePaintableFactory(boolean aUseLocalOrigin) {
    super(aUseLocalOrigin);
  }

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    return TLcdGLSurfacePaintableFactory.surfacePath(aObject, aGLContext);
  }

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return baseShape(aObject) instanceof ILcdSurface;
  }
}
