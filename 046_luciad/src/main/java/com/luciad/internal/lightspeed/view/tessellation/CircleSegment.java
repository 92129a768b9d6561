/*
 * Traces a point along an arc around an origin on an ellipsoid. The parameter t picks an angle
 * within the sweep, and the radius follows from that angle. setArc must run before interpolate,
 * because it stores the geometry, derives the radius ratio and limited flag, and fetches the
 * ellipsoid that interpolate steps out on.
 */
package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.math.geometry.GeoMath;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

final class CircleSegment implements Curve {

  private TLcdXYZPoint origin = new TLcdXYZPoint();
  private double startRadius;
  private double endRadius;
  private double radiusRatio;
  private double referenceAngle;
  private double startAngle;
  private double angleSweep;
  private ILcdEllipsoid ellipsoid;
  private boolean limited;

  @Override
  public void interpolate(double t, ILcd3DEditablePoint result) {
    if (limited) {
      // t is remapped through EventCopier with the stored ratio only when setArc marked the sweep
      // as limited.
      t = EventCopier.wrapParameter(t, radiusRatio);
    }
    double angle = startAngle + t * angleSweep;
    double radius = GeoMath.spiralRadius(startRadius, endRadius, angle - referenceAngle);
    // Passing -angle + 90 turns the angle round a quarter turn in the opposite direction: angle 0
    // gives 90 and angle 90 gives 0.
    ellipsoid.destinationPoint(origin, radius, -angle + 90.0, result);
  }

  @Override
  public int getType() {
    return 0;
  }

  public void setArc(ILcdPoint origin, double startRadius, double endRadius, double rAngle, double sAngle, double angleSweep, ILcdModelReference reference) {
    AbstractShapeTessellator.checkFinite(origin);
    this.origin.move3D(origin);
    this.startRadius = startRadius;
    this.endRadius = endRadius;
    this.referenceAngle = rAngle;
    this.startAngle = sAngle;
    this.angleSweep = angleSweep;
    // The ratio is divided out only when |endRadius| exceeds 1e-5, which avoids a near-zero
    // divisor; start 100 and end 50 give 2, while an end of 0 falls back to ratio 1 with no
    // limiting.
    if (Math.abs(this.endRadius) > 1e-5) {
      radiusRatio = Math.abs(this.startRadius / this.endRadius);
      limited = EventCopier.isLimited(startAngle - referenceAngle, angleSweep, radiusRatio);
    }
    else {
      radiusRatio = 1;
      limited = false;
    }
    // The reference must be an ILcdGeodeticReference, or the cast throws ClassCastException.
    this.ellipsoid = ((ILcdGeodeticReference) reference).getGeodeticDatum().getEllipsoid();
  }

}
