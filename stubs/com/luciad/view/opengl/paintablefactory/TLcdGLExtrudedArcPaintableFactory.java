package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.ILcdArc;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;

/**
 * Stand-in for the old OpenGL 3D view module's extruded arc paintable factory (not rebuilt: a renderer): accepts
 * ILcdArc objects (also as the base of an extruded shape) and appends them with the context's path factory;
 * nothing is drawn.
 */
public class TLcdGLExtrudedArcPaintableFactory extends ALcdGLPolygonBasedExtrudedPaintableFactory {

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    return createShapePath(aObject, aGLContext);
  }

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return baseShape(aObject) instanceof ILcdArc;
  }
}
