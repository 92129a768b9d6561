package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import javax.swing.event.ChangeListener;

/**
 * Stand-in for the old OpenGL 3D view module's Cartesian fixed eye camera adapter (not rebuilt: a renderer):
 * reads and sets a camera as its eye location with the pitch, yaw and roll (degrees) of its line of sight there,
 * with the world z axis up and yaw measured clockwise from the y axis. Changes are applied at once or, when
 * collecting, on {@link #applyCollectedChanges()}. Listeners are the camera's listeners.
 */
public class TLcdGLCartesianFixedEyeCameraAdapter {

  private static final double[] EAST = {1, 0, 0};
  private static final double[] NORTH = {0, 1, 0};
  private static final double[] UP = {0, 0, 1};

  private ILcdGLCamera fCamera;
  private boolean fCollectChanges;
  private ILcdPoint fLocation;
  private Double fPitch;
  private Double fYaw;
  private Double fRoll;

  public TLcdGLCartesianFixedEyeCameraAdapter(ILcdGLCamera aCamera) {
    fCamera = aCamera;
  }

  public void setCamera(ILcdGLCamera aCamera) {
    fCamera = aCamera;
  }

  public void setCollectChanges(boolean aCollectChanges) {
    fCollectChanges = aCollectChanges;
  }

  public void applyCollectedChanges() {
    fCollectChanges = false;
    apply();
  }

  public ILcdPoint getLocation() {
    TLcdXYZPoint location = new TLcdXYZPoint();
    getLocation(location);
    return location;
  }

  public void getLocation(ILcd3DEditablePoint aLocationSFCT) {
    aLocationSFCT.move3D(fCamera.getEyePoint());
  }

  public void setLocation(ILcdPoint aLocation) {
    fLocation = new TLcdXYZPoint(aLocation.getX(), aLocation.getY(), aLocation.getZ());
    apply();
  }

  public double getPitch() {
    return FixedEyeOrientation.read(fCamera, EAST, NORTH, UP)[0];
  }

  public double getYaw() {
    return FixedEyeOrientation.read(fCamera, EAST, NORTH, UP)[1];
  }

  public double getRoll() {
    return FixedEyeOrientation.read(fCamera, EAST, NORTH, UP)[2];
  }

  public void setPitch(double aPitch) {
    fPitch = aPitch;
    apply();
  }

  public void setYaw(double aYaw) {
    fYaw = aYaw;
    apply();
  }

  public void setRoll(double aRoll) {
    fRoll = aRoll;
    apply();
  }

  public boolean isAdjusting() {
    return fCamera.isAdjusting();
  }

  public void addChangeListener(ChangeListener aListener) {
    fCamera.addChangeListener(aListener);
  }

  public void removeChangeListener(ChangeListener aListener) {
    fCamera.removeChangeListener(aListener);
  }

  /**
   * Applies the changes set so far; what was not set keeps the camera's current value.
   */
  private void apply() {
    if (fCollectChanges || fCamera == null) {
      return;
    }
    double[] current = FixedEyeOrientation.read(fCamera, EAST, NORTH, UP);
    ILcdPoint eye = fLocation != null ? fLocation : fCamera.getEyePoint();
    FixedEyeOrientation.apply(fCamera, eye.getX(), eye.getY(), eye.getZ(),
                              fPitch != null ? fPitch : current[0], fYaw != null ? fYaw : current[1], fRoll != null ? fRoll : current[2],
                              EAST, NORTH, UP);
    fLocation = null;
    fPitch = null;
    fYaw = null;
    fRoll = null;
  }
}
