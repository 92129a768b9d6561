/*
 * Paints a fixed arrow head as two triangles in the z = 0 plane, with its tip at (0, 0.5) and a
 * notch at (0, -0.25). Its extent is reported as a flat unit square centred on the origin.
 */
package com.luciad.internal.lucy.addons.g4j.icon3d;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.opengl.ILcdGL3DIcon;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * 3D icon of an oriented point: a flat arrow head in the icon's xy plane pointing along its y axis, in the current
 * color; the painter turns the icon's axes to the object's orientation.
 */
public class OrientedPointIcon implements ILcdGL3DIcon {

  /**
   * The OpenGL value of GL_TRIANGLES, defined locally for glBegin.
   */
  private static final int GL_TRIANGLES = 4;

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glBegin(GL_TRIANGLES);
    gl.glVertex3d(0, 0.5, 0);
    gl.glVertex3d(-0.5, -0.5, 0);
    gl.glVertex3d(0, -0.25, 0);
    gl.glVertex3d(0, 0.5, 0);
    gl.glVertex3d(0, -0.25, 0);
    gl.glVertex3d(0.5, -0.5, 0);
    gl.glEnd();
  }

  @Override
  public ILcdBounds getBounds() {
    return new TLcdXYZBounds(-0.5, -0.5, 0, 1, 1, 0);
  }
}
