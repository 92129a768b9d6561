/*
 * Translates between a camera given by an eye point and a reference point and one given by a
 * distance, yaw and pitch. The angles come from TLinViewXYZWorldTransformation3DSupport in both
 * directions, so the conversions use its conventions.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Converts between a camera given by its eye and reference points and a camera given by a look-at
 * point with distance, yaw and pitch, with the conventions of
 * {@link TLinViewXYZWorldTransformation3DSupport} (in a geocentric world, the angles are taken in the
 * topocentric frame at the eye).
 */
public class LookAtCalculator {

  /**
   * Returns the look-at parameters of the camera at {@code aEyePoint} looking at
   * {@code aReferencePoint}, in the order of the look-at arguments: {distance, yaw, pitch}.
   */
  public double[] computeLookAt(ILcdPoint aEyePoint, ILcdPoint aReferencePoint, ILcdXYZWorldReference aWorldReference) {
    double distance = TLcdCartesian.distance3D(aEyePoint, aReferencePoint);
    double yaw = TLinViewXYZWorldTransformation3DSupport.getYaw(aWorldReference, aEyePoint, aReferencePoint);
    double pitch = TLinViewXYZWorldTransformation3DSupport.getPitch(aWorldReference, aEyePoint, aReferencePoint);
    return new double[]{distance, yaw, pitch};
  }

  /**
   * Returns the point at {@code aDistance} from the eye point along the line of sight given by the
   * yaw and pitch.
   */
  public static ILcdPoint computeReferencePoint(ILcdXYZWorldReference aWorldReference, ILcdPoint aEyePoint, double aDistance, double aYaw, double aPitch) {
    // lookFrom fills eye, reference and up. Roll is passed as 0 and up starts as (0, 0, 1). Only
    // the reference point is returned; the other two are scratch values.
    TLcdXYZPoint eye = new TLcdXYZPoint();
    TLcdXYZPoint reference = new TLcdXYZPoint();
    TLcdXYZPoint up = new TLcdXYZPoint(0, 0, 1);
    TLinViewXYZWorldTransformation3DSupport.lookFrom(aEyePoint, aDistance, aYaw, aPitch, 0, aWorldReference, eye, reference, up);
    return reference;
  }
}
