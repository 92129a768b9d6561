package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import org.hiranabe.vecmath.Vector3d;

/**
 * Stand-in for the old OpenGL 3D view module's view-to-world transformation of a camera (not rebuilt: a
 * renderer): puts world points in the camera's eye space (x along the window's right axis, y along its up axis, z
 * against the view direction, as OpenGL's eye space).
 */
public class TLcdGLViewXYZWorldTransformation {

  private final ILcdGLCamera fCamera;

  public TLcdGLViewXYZWorldTransformation(ILcdGLCamera aCamera) {
    fCamera = aCamera;
  }

  public void worldPointToEyeSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aEyePointSFCT) {
    ILcdPoint eye = fCamera.getEyePoint();
    ILcdPoint ref = fCamera.getReferencePoint();
    Vector3d relative = new Vector3d(aWorldPoint.getX() - eye.getX(), aWorldPoint.getY() - eye.getY(), aWorldPoint.getZ() - eye.getZ());
    Vector3d direction = new Vector3d(ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ());
    if (direction.lengthSquared() > 0) {
      direction.normalize();
    }
    Vector3d right = new Vector3d();
    Vector3d up = new Vector3d();
    fCamera.getWindowRight(right);
    fCamera.getWindowUp(up);
    aEyePointSFCT.move3D(relative.dot(right), relative.dot(up), -relative.dot(direction));
  }
}
