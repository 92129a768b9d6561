/*
 * Paints one untextured, unlit triangle that faces the viewer: it reads the current window-right
 * and window-up axes from the camera, so setCamera must be called before paint. The tip lies on
 * the right axis, and the base spans the up axis on both sides of the origin.
 */
package com.luciad.internal.lucy.addons.g4j.icon3d;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.opengl.ILcdGL3DIcon;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.Vector3d;

public class CameraAxesIcon3D implements ILcdGL3DIcon {

  private static TLcdXYZBounds bounds = new TLcdXYZBounds(-1, -1, -1, 2, 2, 2);
  private ILcdGLCamera camera;
  private Vector3d right = new Vector3d(), up = new Vector3d();

  public ILcdGLCamera getCamera() {
    return camera;
  }

  public void setCamera(ILcdGLCamera aCamera) {
    camera = aCamera;
  }

  public void paint(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();

    // Disable texturing (GL_TEXTURE_2D) and lighting (GL_LIGHTING)
    gl.glDisable(3553);
    gl.glDisable(2896);

    camera.getWindowRight(right);
    camera.getWindowUp(up);

    // Normalizing makes the size independent of the camera's axis lengths. The tip sits at
    // distance 1 along right, and the base ends sit at ±0.5 along up, all inside the bounds.
    right.normalize();
    up.normalize();

    double upX = up.x / 2;
    double upY = up.y / 2;
    double upZ = up.z / 2;
    double rightX = right.x;
    double rightY = right.y;
    double rightZ = right.z;

    // GL_TRIANGLES
    gl.glBegin(4);
    gl.glVertex3d(upX, upY, upZ);
    gl.glVertex3d(rightX, rightY, rightZ);
    gl.glVertex3d(-upX, -upY, -upZ);
    gl.glEnd();
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }
}
