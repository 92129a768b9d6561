package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.TLcdGLPath;

/**
 * Stand-in for the old OpenGL 3D view module's surface paintable factory (not rebuilt: a renderer): accepts
 * ILcdSurface objects (also as the base of an extruded shape) and appends the rings of their exterior and
 * interiors with the context's path factory; nothing is drawn.
 */
public class TLcdGLSurfacePaintableFactory extends ALcdGLPolygonBasedPaintableFactory {

  public TLcdGLSurfacePaintableFactory() {
  }

  public TLcdGLSurfacePaintableFactory(boolean aUseLocalOrigin) {
    super(aUseLocalOrigin);
  }

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    return surfacePath(aObject, aGLContext);
  }

  /**
   * A path with the rings of the exterior and the interiors of a surface (of the base of an extruded surface).
   */
  static TLcdGLPath surfacePath(Object aObject, ILcdGLContext aGLContext) {
    ILcdSurface surface = (ILcdSurface) baseShape(aObject);
    TLcdGLPath path = new TLcdGLPath();
    appendRing(surface.getExteriorRing(), aGLContext, path);
    for (ILcdRing interior : surface.getInteriorRings()) {
      appendRing(interior, aGLContext, path);
    }
    return path;
  }

  private static void appendRing(ILcdRing aRing, ILcdGLContext aGLContext, TLcdGLPath aPath) {
    TLcdGLPath ringPath = createShapePath(aRing, aGLContext);
    if (aPath.getVertexCount() > 0) {
      aPath.breakLine();
    }
    for (int i = 0; i < ringPath.getVertexCount(); i++) {
      double[] vertex = ringPath.getVertex(i);
      aPath.addVertex(vertex[0], vertex[1], vertex[2]);
    }
  }

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return baseShape(aObject) instanceof ILcdSurface;
  }
}
