/*
 * For each scanned point, samples the elevation model and forwards one reused point carrying the
 * original x and y with that elevation as z. If the constructor finds the references not
 * equivalent, points are first transformed into the source reference before sampling, and a failed
 * transform gives NaN as z.
 */
package com.luciad.earth.scanning;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.x;
import com.luciad.util.O;
import com.luciad.util.aM;

/**
 * Looks up the elevation of each scanned point and passes the point on with that elevation as its z value.
 */
class ReferencedPointSink implements O {

  private final com.luciad.transformation.j transform;
  private final com.luciad.util.e.e elevationModel;
  private final O delegate;
  private final x targetPoint;
  private final x sourcePoint;

  ReferencedPointSink(com.luciad.util.e.e aElevationModel,
                      ILcdModelReference aSourceReference,
                      ILcdModelReference aTargetReference,
                      O aDelegateTarget) {

    this.elevationModel = aElevationModel;

    if (!com.luciad.internal.reference.format.c.ad(aSourceReference, aTargetReference)) {
      // put a transform in
      com.luciad.transformation.j transform = new com.luciad.transformation.j();
      transform.aL(aTargetReference);
      transform.aM(aSourceReference);
      this.transform = transform;
    } else {
      this.transform = null;
    }

    // Both points are created once and refilled on every call, so the delegate always receives the
    // same instance and must copy it to keep a value.
    this.targetPoint = aTargetReference.makeModelPoint().cloneAs3DEditablePoint();
    this.sourcePoint = aSourceReference.makeModelPoint().cloneAs3DEditablePoint();

    this.delegate = aDelegateTarget;
  }

  public boolean q(ILcdPoint aPoint) {
    double z;
    if (transform == null) {
      z = elevationModel.p(aPoint);
    } else {
      try {
        transform.x(aPoint, sourcePoint);
        z = elevationModel.p(sourcePoint);
      } catch (aM e) {
        z = Double.NaN;
      }
    }

    targetPoint.move3D(aPoint.getX(), aPoint.getY(), z);
    delegate.q(targetPoint);
    return true;
  }

}
