/*
 * Paints a billboard square. On each paint it reads the camera's window right and up directions
 * and places the four corners at ±0.5 along them, so the square lies in the screen plane.
 * setCamera must be called first; without a camera nothing is drawn.
 */
package com.luciad.internal.lucy.addons.g4j.icon3d;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.opengl.ILcdGL3DIcon;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import org.hiranabe.vecmath.Vector3d;

/**
 * 3D icon of a point without orientation: a unit square that always faces the camera, in the current color.
 */
public class PointIcon implements ILcdGL3DIcon {

  private static final int GL_QUADS = 7;

  private ILcdGLCamera fCamera;
  /**
   * Reused across paints and overwritten by the camera on every paint.
   */
  private final Vector3d fRight = new Vector3d();
  private final Vector3d fUp = new Vector3d();

  /**
   * Sets the camera the square is turned to.
   */
  public void setCamera(ILcdGLCamera aCamera) {
    fCamera = aCamera;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    if (fCamera == null) {
      return;
    }
    fCamera.getWindowRight(fRight);
    fCamera.getWindowUp(fUp);
    ILcdGL gl = aGLDrawable.getGL();
    gl.glBegin(GL_QUADS);
    corner(gl, -0.5, -0.5);
    corner(gl, 0.5, -0.5);
    corner(gl, 0.5, 0.5);
    corner(gl, -0.5, 0.5);
    gl.glEnd();
  }

  private void corner(ILcdGL aGL, double aRight, double aUp) {
    // Each corner is aRight times the right vector plus aUp times the up vector; for example,
    // (0.5, -0.5) is half a unit right and half a unit down on screen.
    aGL.glVertex3d(aRight * fRight.x + aUp * fUp.x, aRight * fRight.y + aUp * fUp.y, aRight * fRight.z + aUp * fUp.z);
  }

  /**
   * The square turns with the camera, so its bounds are the unit cube around the origin.
   */
  @Override
  public ILcdBounds getBounds() {
    return new TLcdXYZBounds(-0.5, -0.5, -0.5, 1, 1, 1);
  }
}
