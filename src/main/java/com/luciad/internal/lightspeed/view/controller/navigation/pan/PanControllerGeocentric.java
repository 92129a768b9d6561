/*
 * Replaces the camera move of the 3D pan model for geocentric worlds. Instead of shifting the
 * reference point, it turns it around the origin. The rotation is the one that takes the direction
 * of the current point onto the direction of the anchor. Distance, yaw, pitch and roll are kept.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.pan;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Pan model of 3D views on a geocentric world: the globe turns so that the point grabbed at the
 * start of a pan stays under the pointer.
 */
public class PanControllerGeocentric extends PanController3D {

  public PanControllerGeocentric(boolean aTouch) {
    super(aTouch);
  }

  @Override
  public boolean isEnabled(ILspView aView) {
    // This is the complement of PanController3D.isEnabled, so exactly one of the two applies to a
    // given 3D view.
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
           aView.getXYZWorldReference() instanceof ILcdGeocentricReference;
  }

  /**
   * Turns the camera around the earth's center by the rotation that takes aCurrent onto aAnchor.
   */
  @Override
  protected void moveCamera(ILcdPoint aAnchor, ILcdPoint aCurrent, TLspViewXYZWorldTransformation3D aW2V, ILspView aView) {
    double[] from = normalize(aCurrent.getX(), aCurrent.getY(), aCurrent.getZ());
    double[] to = normalize(aAnchor.getX(), aAnchor.getY(), aAnchor.getZ());
    // The rotation axis is perpendicular to both directions, the angle is the one between them.
    double[] axis = {from[1] * to[2] - from[2] * to[1],
                     from[2] * to[0] - from[0] * to[2],
                     from[0] * to[1] - from[1] * to[0]};
    // For unit vectors, the length of the cross product is the sine of the angle between them and
    // the dot product is its cosine. atan2 of both gives the angle over its whole range, from 0 to
    // 180 degrees.
    double sin = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
    double cos = from[0] * to[0] + from[1] * to[1] + from[2] * to[2];
    // Nearly parallel or opposite directions give no usable axis, so the camera is left as it is.
    if (sin < 1e-12) {
      return;
    }
    double angle = Math.atan2(sin, cos);
    // Dividing by the sine gives the axis unit length, which rotate requires.
    axis[0] /= sin;
    axis[1] /= sin;
    axis[2] /= sin;
    ILcdPoint ref = aW2V.getReferencePoint();
    double[] turned = rotate(ref.getX(), ref.getY(), ref.getZ(), axis, angle);
    aW2V.lookAt(new TLcdXYZPoint(turned[0], turned[1], turned[2]), aW2V.getDistance(), aW2V.getYaw(), aW2V.getPitch(), aW2V.getRoll());
  }

  private static double[] normalize(double aX, double aY, double aZ) {
    double length = Math.sqrt(aX * aX + aY * aY + aZ * aZ);
    return new double[]{aX / length, aY / length, aZ / length};
  }

  /**
   * Rotates a vector around a unit axis by an angle in radians (Rodrigues' rotation formula).
   */
  static double[] rotate(double aX, double aY, double aZ, double[] aAxis, double aAngle) {
    double cos = Math.cos(aAngle);
    double sin = Math.sin(aAngle);
    // Worked case: axis (0, 0, 1), angle pi/2 and vector (1, 0, 0) give a dot of 0, a cross of (0,
    // 1, 0) and a result of about (0, 1, 0), a quarter turn around z.
    double dot = aAxis[0] * aX + aAxis[1] * aY + aAxis[2] * aZ;
    double crossX = aAxis[1] * aZ - aAxis[2] * aY;
    double crossY = aAxis[2] * aX - aAxis[0] * aZ;
    double crossZ = aAxis[0] * aY - aAxis[1] * aX;
    return new double[]{aX * cos + crossX * sin + aAxis[0] * dot * (1 - cos),
                        aY * cos + crossY * sin + aAxis[1] * dot * (1 - cos),
                        aZ * cos + crossZ * sin + aAxis[2] * dot * (1 - cos)};
  }
}
