package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;

import javax.swing.event.ChangeListener;

/**
 * Stand-in for the old OpenGL 3D view module's Cartesian fixed reference camera adapter (not rebuilt:
 * a renderer): reads and sets a camera as location (its reference point), pitch, yaw, roll and distance around it,
 * with the world z axis up and yaw measured clockwise from the y axis (degrees); changes can be collected and applied
 * at once. Listeners are the camera's listeners.
 */
public class TLcdGLCartesianFixedReferenceCameraAdapter {

  private ILcdGLCamera fCamera;
  private double fRoll;
  private boolean fCollectChanges;

  public TLcdGLCartesianFixedReferenceCameraAdapter() {
  }

  public TLcdGLCartesianFixedReferenceCameraAdapter(ILcdGLCamera aCamera) {
    fCamera = aCamera;
  }

  public void setCamera(ILcdGLCamera aCamera) {
    fCamera = aCamera;
  }

  /**
   * While collecting, the camera changes of the setters reach the camera's listeners only on
   * {@link #applyCollectedChanges()}.
   */
  public void setCollectChanges(boolean aCollectChanges) {
    fCollectChanges = aCollectChanges;
  }

  public void applyCollectedChanges() {
    fCollectChanges = false;
    fCamera.applyCollectedChanges();
  }

  private void changeCamera() {
    if (!fCollectChanges) {
      fCamera.applyCollectedChanges();
    }
  }

  /**
   * The point the camera looks at: its reference point.
   */
  public ILcdPoint getLocation() {
    return fCamera.getReferencePoint();
  }

  /**
   * Moves the camera's reference point to the location, keeping the direction and distance of its eye.
   */
  public void setLocation(ILcdPoint aLocation) {
    ILcdPoint eye = fCamera.getEyePoint();
    ILcdPoint ref = fCamera.getReferencePoint();
    double dx = aLocation.getX() - ref.getX();
    double dy = aLocation.getY() - ref.getY();
    double dz = aLocation.getZ() - ref.getZ();
    fCamera.setCollectChanges(true);
    fCamera.setEyePoint(eye.getX() + dx, eye.getY() + dy, eye.getZ() + dz);
    fCamera.setReferencePoint(aLocation.getX(), aLocation.getY(), aLocation.getZ());
    changeCamera();
  }

  private double[] lineOfSight() {
    ILcdPoint eye = fCamera.getEyePoint();
    ILcdPoint ref = fCamera.getReferencePoint();
    return new double[]{ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ()};
  }

  public double getDistance() {
    double[] d = lineOfSight();
    return Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
  }

  public double getPitch() {
    double distance = getDistance();
    return distance == 0 ? 0 : Math.toDegrees(Math.asin(lineOfSight()[2] / distance));
  }

  public double getYaw() {
    double[] d = lineOfSight();
    return Math.toDegrees(Math.atan2(d[0], d[1]));
  }

  public double getRoll() {
    return fRoll;
  }

  public void setPitch(double aPitch) {
    apply(aPitch, getYaw(), fRoll, getDistance());
  }

  public void setYaw(double aYaw) {
    apply(getPitch(), aYaw, fRoll, getDistance());
  }

  public void setRoll(double aRoll) {
    apply(getPitch(), getYaw(), aRoll, getDistance());
  }

  public void setDistance(double aDistance) {
    apply(getPitch(), getYaw(), fRoll, aDistance);
  }

  private void apply(double aPitch, double aYaw, double aRoll, double aDistance) {
    fRoll = aRoll;
    double pitch = Math.toRadians(aPitch);
    double yaw = Math.toRadians(aYaw);
    double roll = Math.toRadians(aRoll);
    double[] view = {Math.sin(yaw) * Math.cos(pitch), Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch)};
    double[] up = {-Math.sin(pitch) * Math.sin(yaw), -Math.sin(pitch) * Math.cos(yaw), Math.cos(pitch)};
    double[] side = {view[1] * up[2] - view[2] * up[1], view[2] * up[0] - view[0] * up[2], view[0] * up[1] - view[1] * up[0]};
    double[] rolledUp = {up[0] * Math.cos(roll) + side[0] * Math.sin(roll),
                         up[1] * Math.cos(roll) + side[1] * Math.sin(roll),
                         up[2] * Math.cos(roll) + side[2] * Math.sin(roll)};
    ILcdPoint ref = fCamera.getReferencePoint();
    fCamera.setCollectChanges(true);
    fCamera.setEyePoint(ref.getX() - view[0] * aDistance, ref.getY() - view[1] * aDistance, ref.getZ() - view[2] * aDistance);
    fCamera.setUpVector(rolledUp[0], rolledUp[1], rolledUp[2]);
    changeCamera();
  }

  public void addChangeListener(ChangeListener aListener) {
    fCamera.addChangeListener(aListener);
  }

  public void removeChangeListener(ChangeListener aListener) {
    fCamera.removeChangeListener(aListener);
  }
}
