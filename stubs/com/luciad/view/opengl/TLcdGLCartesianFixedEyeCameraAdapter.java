package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Stand-in for the old OpenGL 3D view module's Cartesian fixed eye camera adapter (not rebuilt: a renderer): like
 * the fixed reference adapter, but its location is the camera's eye, and pitch, yaw and roll turn the camera
 * around the eye.
 */
public class TLcdGLCartesianFixedEyeCameraAdapter extends TLcdGLCartesianFixedReferenceCameraAdapter {

  public TLcdGLCartesianFixedEyeCameraAdapter(ILcdGLCamera aCamera) {
    super(aCamera);
  }

  /**
   * The camera's eye.
   */
  @Override
  public ILcdPoint getLocation() {
    return getCamera().getEyePoint();
  }

  public void getLocation(TLcdXYZPoint aLocationSFCT) {
    aLocationSFCT.move3D(getLocation());
  }

  /**
   * Moves the camera's eye to the location, keeping the direction and distance of its reference point.
   */
  @Override
  public void setLocation(ILcdPoint aLocation) {
    ILcdGLCamera camera = getCamera();
    ILcdPoint eye = camera.getEyePoint();
    ILcdPoint ref = camera.getReferencePoint();
    camera.setCollectChanges(true);
    camera.setReferencePoint(ref.getX() + aLocation.getX() - eye.getX(), ref.getY() + aLocation.getY() - eye.getY(),
                             ref.getZ() + aLocation.getZ() - eye.getZ());
    camera.setEyePoint(aLocation.getX(), aLocation.getY(), aLocation.getZ());
    changed();
  }

  /**
   * Puts the reference point at the distance in front of the eye along the unit view direction.
   */
  @Override
  void place(ILcdGLCamera aCamera, double[] aView, double aDistance) {
    ILcdPoint eye = aCamera.getEyePoint();
    aCamera.setReferencePoint(eye.getX() + aView[0] * aDistance, eye.getY() + aView[1] * aDistance, eye.getZ() + aView[2] * aDistance);
  }
}
