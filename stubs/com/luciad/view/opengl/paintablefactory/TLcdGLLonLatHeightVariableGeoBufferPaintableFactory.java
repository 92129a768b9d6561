package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;

/**
 * Stand-in for the old OpenGL 3D view module's lon/lat height variable geo buffer paintable factory (not
 * rebuilt: a renderer): accepts TLcdLonLatHeightVariableGeoBuffer objects and appends them with the context's
 * path factory; nothing is drawn.
 */
public class TLcdGLLonLatHeightVariableGeoBufferPaintableFactory extends ALcdGLPolygonBasedPaintableFactory {

  @Override
  protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext) {
    return createShapePath(aObject, aGLContext);
  }

  @Override
  protected boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext) {
    return aObject instanceof TLcdLonLatHeightVariableGeoBuffer;
  }
}
