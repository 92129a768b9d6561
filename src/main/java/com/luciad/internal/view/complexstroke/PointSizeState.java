/*
 * Sets the point size with point smoothing on and line smoothing off. It pushes the point and line
 * attribute groups so that cleanUp restores the size and both smoothing flags.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class PointSizeState implements ILspGLState {
  private final float pointSize;

  public PointSizeState(float pointSize) {
    this.pointSize = pointSize;
  }

  @Override
  public void setUp(ILcdGLDrawable context) {
    ILcdGL api = context.getGL();
    api.glPushAttrib(6); // GL_POINT_BIT | GL_LINE_BIT
    api.glPointSize(pointSize);
    api.glEnable(2832); // GL_POINT_SMOOTH
    api.glDisable(2848); // GL_LINE_SMOOTH
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    context.getGL().glPopAttrib();
  }
}
