/*
 * Orbits the camera around a pivot. rotateAroundPoint captures the pivot and the camera's
 * reference point, distance, yaw, pitch and roll. Each rotate then builds the new camera from
 * those start values. The offset from pivot to start reference is turned around the local vertical
 * by the yaw delta, and the transformation looks at the turned reference with the start distance
 * and roll, the summed yaw and the clamped pitch. The rotating flag is cleared by
 * startInteraction, terminateInteraction and resetRotation. The next rotate then uses the current
 * reference point as pivot.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.rotate;

import com.luciad.internal.lightspeed.view.controller.navigation.RotateControllerModel;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Rotate model of 3D views: the camera orbits a world point. A yaw change turns the camera around
 * the vertical through that point, a pitch change tilts it.
 */
public class RotateController3D implements RotateControllerModel {

  private final TLcdXYZPoint pivot = new TLcdXYZPoint();
  /**
   * Each rotate turns this start point, not the previous result, so the deltas are totals since
   * the start rather than increments.
   */
  private final TLcdXYZPoint startReference = new TLcdXYZPoint();
  private double startDistance;
  private double startYaw;
  private double startPitch;
  private double startRoll;
  private boolean rotating = false;

  @Override
  public boolean isEnabled(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public void startInteraction(ILspView aView) {
    rotating = false;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    rotating = false;
  }

  /**
   * Starts a rotation around the given world point; later rotations are relative to the camera as
   * it is now.
   */
  @Override
  public void rotateAroundPoint(ILcdPoint aWorldCenter, ILspView aView) {
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    pivot.move3D(aWorldCenter);
    startReference.move3D(w2v.getReferencePoint());
    startDistance = w2v.getDistance();
    startYaw = w2v.getYaw();
    startPitch = w2v.getPitch();
    startRoll = w2v.getRoll();
    rotating = true;
  }

  /**
   * Sets the camera to its start yaw plus aDeltaYaw and its start pitch plus aDeltaPitch (in
   * degrees), turning its reference point around the pivot along with the yaw.
   */
  @Override
  public void rotate(double aDeltaYaw, double aDeltaPitch, ILspView aView) {
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    if (!rotating) {
      // With the reference point as pivot, the offset turned below is zero. The reference then
      // stays put, and only yaw and pitch change.
      rotateAroundPoint(w2v.getReferencePoint(), aView);
    }
    // The vertical through the pivot: the direction from the earth's center on a geocentric world,
    // the z axis on a flat one.
    double[] up;
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      double length = Math.sqrt(pivot.getX() * pivot.getX() + pivot.getY() * pivot.getY() + pivot.getZ() * pivot.getZ());
      // A pivot at the earth's center has no direction from it, so the z axis is used instead.
      up = length > 0 ? new double[]{pivot.getX() / length, pivot.getY() / length, pivot.getZ() / length} : new double[]{0, 0, 1};
    } else {
      up = new double[]{0, 0, 1};
    }
    // A yaw increase turns the heading clockwise seen from above: a negative turn around the
    // vertical.
    double angle = -Math.toRadians(aDeltaYaw);
    // Offset from pivot to start reference, turned around the unit up vector; adding the pivot
    // back gives the new reference point.
    double[] turned = rotate(startReference.getX() - pivot.getX(),
                             startReference.getY() - pivot.getY(),
                             startReference.getZ() - pivot.getZ(), up, angle);
    TLcdXYZPoint reference = new TLcdXYZPoint(pivot.getX() + turned[0], pivot.getY() + turned[1], pivot.getZ() + turned[2]);
    // Clamped to [-90, 90]: a start of 80 plus a delta of 30 gives 90.
    double pitch = Math.max(-90, Math.min(90, startPitch + aDeltaPitch));
    // Pitch only changes the viewing angle here; the reference point is moved by the yaw alone.
    w2v.lookAt(reference, startDistance, startYaw + aDeltaYaw, pitch, startRoll);
  }

  /**
   * Ends the rotation: the next one starts from the camera as it is then.
   */
  @Override
  public void resetRotation(ILspView aView) {
    rotating = false;
  }

  /**
   * Rotates a vector around a unit axis by an angle in radians (Rodrigues' rotation formula).
   */
  private static double[] rotate(double aX, double aY, double aZ, double[] aAxis, double aAngle) {
    // Worked example: axis (0,0,1), vector (1,0,0) and angle -π/2 give cos 0, sin -1, cross
    // (0,1,0) and dot 0, so the result is (0,-1,0). The formula needs a unit axis, and both up
    // vectors built in rotate have length 1.
    double cos = Math.cos(aAngle);
    double sin = Math.sin(aAngle);
    double dot = aAxis[0] * aX + aAxis[1] * aY + aAxis[2] * aZ;
    double crossX = aAxis[1] * aZ - aAxis[2] * aY;
    double crossY = aAxis[2] * aX - aAxis[0] * aZ;
    double crossZ = aAxis[0] * aY - aAxis[1] * aX;
    return new double[]{aX * cos + crossX * sin + aAxis[0] * dot * (1 - cos),
                        aY * cos + crossY * sin + aAxis[1] * dot * (1 - cos),
                        aZ * cos + crossZ * sin + aAxis[2] * dot * (1 - cos)};
  }
}
