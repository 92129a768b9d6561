package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Stand-in for the old OpenGL 3D view module's look-from tracking camera (not rebuilt: a renderer). From the
 * eye: the eye is put on the world point of the tracked object; else the camera follows it, the reference point
 * on the object and the eye at its distance. With a fixed view direction, the other point moves along by the
 * same offset; else it stays. Resetting the camera aligns it on the object again at the next track.
 */
public class TLcdGLLookFromTrackingCamera extends ALcdGLTrackingCamera {

  private final boolean fFromEye;
  private final boolean fFixedViewDirection;
  private boolean fAligned;

  public TLcdGLLookFromTrackingCamera(ILcdXYZWorldReference aWorldReference, boolean aFromEye,
                                      boolean aFixedViewDirection) {
    super(aWorldReference);
    fFromEye = aFromEye;
    fFixedViewDirection = aFixedViewDirection;
  }

  public void resetCamera() {
    fAligned = false;
  }

  @Override
  protected void track(ILcdPoint aWorldPoint) {
    ILcdPoint moved = fFromEye ? getEyePoint() : getReferencePoint();
    double dx = aWorldPoint.getX() - moved.getX();
    double dy = aWorldPoint.getY() - moved.getY();
    double dz = aWorldPoint.getZ() - moved.getZ();
    TLcdXYZPoint other = new TLcdXYZPoint(fFromEye ? getReferencePoint() : getEyePoint());
    if (fFixedViewDirection || !fAligned) {
      other.translate3D(dx, dy, dz);
    }
    fAligned = true;
    if (fFromEye) {
      setEyePoint(aWorldPoint);
      setReferencePoint(other);
    } else {
      setReferencePoint(aWorldPoint);
      setEyePoint(other);
    }
  }
}
