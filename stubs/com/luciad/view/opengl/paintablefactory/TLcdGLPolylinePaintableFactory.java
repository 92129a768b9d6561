package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.ILcdPolyline;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.TLcdGLPath;

/**
 * Stand-in for the old OpenGL 3D view module's Polyline paintable factory (not rebuilt: a renderer): accepts
 * ILcdPolyline objects and appends them to a path with the context's path factory; nothing is drawn.
 */
public class TLcdGLPolylinePaintableFactory extends ALcdGLPolygonBasedPaintableFactory {

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    TLcdGLPath path = new TLcdGLPath(16);
    aGLContext.getPathFactory().append((ILcdPolyline) aObject, aGLContext.getModelXYZWorldTransformation(), path);
    return path;
  }

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return aObject instanceof ILcdPolyline;
  }
}
