package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.movable.Movable3D;
import com.luciad.shape.movable.MovablePoint;

/**
 * Planar spiral arc around origin. Angles are in degrees, counter-clockwise from the x axis. The
 * radius follows GeoMath.spiralRadius of the angle measured from referenceAngle.
 */
final class SpiralSegment implements Curve {

  private MovablePoint origin = new MovablePoint();
  private double startRadius;
  private double endRadius;
  private double radiusRatio;
  private double referenceAngle;
  private double startAngle;
  private double angleSweep;
  private boolean limited;

  @Override
  public void interpolate(double t, Movable3D result) {
    // When limited, t is remapped by EventCopier.wrapParameter before the angle is computed.
    if (limited) {
      t = EventCopier.wrapParameter(t, radiusRatio);
    }
    double angle = startAngle + t * angleSweep;
    double radius = GeoMath.spiralRadius(startRadius, endRadius, angle - referenceAngle);
    double x = Math.cos(Math.toRadians(angle)) * radius;
    double y = Math.sin(Math.toRadians(angle)) * radius;
    // Every interpolated point keeps the origin's height.
    result.move3D(origin.getX() + x, origin.getY() + y, origin.getZ());
  }

  @Override
  public int getType() {
    return 0;
  }

  public void setSpiral(ILcdPoint origin, double startRadius, double endRadius, double rAngle, double sAngle, double angleSweep) {
    AbstractShapeTessellator.checkFinite(origin);
    this.origin.move3D(origin);
    this.startRadius = startRadius;
    this.endRadius = endRadius;
    this.referenceAngle = rAngle;
    this.startAngle = sAngle;
    this.angleSweep = angleSweep;
    // The ratio is only formed when |endRadius| exceeds 1e-5, which avoids dividing by a near-zero
    // radius. For example, start 10 and end 20 give 0.5. Otherwise there is no wrapping.
    if (Math.abs(this.endRadius) > 1e-5) {
      radiusRatio = Math.abs(this.startRadius / this.endRadius);
      limited = EventCopier.isLimited(startAngle - referenceAngle, angleSweep, radiusRatio);
    }
    else {
      radiusRatio = 1;
      limited = false;
    }
  }
}
