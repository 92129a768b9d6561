package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import org.hiranabe.vecmath.Vector3d;

import java.awt.geom.Point2D;

/**
 * Stand-in for the old OpenGL 3D view module's view-to-world transformation of a camera (not rebuilt: a
 * renderer): puts world points in the camera's eye space (x along the window's right axis, y along its up axis, z
 * against the view direction, as OpenGL's eye space), and projects them on the pixels of a view.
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

  /**
   * Puts the pixel of a view of the given size where the camera shows the world point in aViewPointSFCT.
   *
   * @return false when the point lies behind the eye (aViewPointSFCT is then left as it was)
   */
  public boolean worldPointToViewSFCT(ILcdPoint aWorldPoint, int aViewWidth, int aViewHeight, Point2D aViewPointSFCT) {
    TLcdXYZPoint eye = new TLcdXYZPoint();
    worldPointToEyeSFCT(aWorldPoint, eye);
    double depth = -eye.getZ();
    if (depth <= 0) {
      return false;
    }
    double scale = 1 / Math.tan(Math.toRadians(fCamera.getFov()) / 2);
    aViewPointSFCT.setLocation(aViewWidth / 2.0 * (1 + eye.getX() / depth * scale / fCamera.getAspectRatio()),
                               aViewHeight / 2.0 * (1 - eye.getY() / depth * scale));
    return true;
  }
}
