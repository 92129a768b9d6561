/*
 * Gives a rotated elliptical arc its cartesian behavior: containment through
 * TLcdCartesian.arcContains2D, six editable handles and an axis-aligned bounding box.
 * corner2DEditablePointSFCT places the handles, and updateForCornerPoint2D turns a dragged handle
 * back into a radius, rotation, start angle or arc angle. calculateBounds writes the inherited
 * fBounds field from the ellipse's extreme points and the arc ends, computed with the ellipseX and
 * ellipseY helpers. Angles are degrees counterclockwise from the +x axis.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdLonLatCoord;

public abstract class ALin2DEditableXYArc extends ALin2DEditableArc {


  @Override
  public boolean contains2D(double aX, double aY) {
    return TLcdCartesian.arcContains2D(getCenter().getX(), getCenter().getY(), getA(), getB(), getRotAngle(), getStartAngle(), getArcAngle(), aX, aY);
  }

  @Override
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
    // Each case stores 90 minus the wanted direction, and the conversion below undoes it. Corners
    // 0 to 3 therefore sit at rot, rot+90, rot+180 and rot-90, and corners 4 and 5 at the start
    // angle and at start plus arc angle, all measured from the +x axis. An unknown index keeps
    // azimuth 0 and lands at 90 degrees.
    double azimuth = 0;
    // corners 0-3 lie on the ellipse axes, 4 is the arc start and 5 the arc end
    switch (aCorner) {
      case 0:
        azimuth = 90.0 - getRotAngle();
        break;
      case 1:
        azimuth = 90.0 - getRotAngle() - 90.0;
        break;
      case 2:
        azimuth = 90.0 - getRotAngle() + 180.0;
        break;
      case 3:
        azimuth = 90.0 - getRotAngle() + 90.0;
        break;
      case 4:
        azimuth = 90.0 - getStartAngle();
        break;
      case 5:
        azimuth = 90.0 - getStartAngle() - getArcAngle();
        break;
    }
    double anglerad = (90.0 - azimuth) * (Math.PI / 180.0);
    // The distance is looked up at the direction relative to the rotation axis; e.g. corner 4 with
    // start 30 and rotation 10 uses 20 degrees.
    double distance = TLcdCartesian.ellipticalDistance2D(getA(), getB(), 90.0 - azimuth - getRotAngle());
    a2DEditablePointSFCT.move2D(getCenter().getX() + distance * Math.cos(anglerad), getCenter().getY() + distance * Math.sin(anglerad));
  }

  /**
   * Corners 0 to 3 set A (0, 2) or B (1, 3) to the point's distance from the center, and take the
   * rotation from the point's direction minus the corner's offset.
   */
  @Override
  public void updateForCornerPoint2D(int aCorner, ILcdPoint aPoint) {
    switch (aCorner) {
      case 0: {
        double major_radius = TLcdCartesian.distance2D(getCenter(), aPoint);
        double rotation = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0 / Math.PI);
        setA(major_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(rotation));
        return;
      }
      case 1: {
        double minor_radius = TLcdCartesian.distance2D(getCenter(), aPoint);
        double rotation = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0 / Math.PI);
        setB(minor_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(rotation - 90));
        return;
      }
      case 2: {
        double major_radius = TLcdCartesian.distance2D(getCenter(), aPoint);
        double rotation = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0 / Math.PI);
        setA(major_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(rotation - 180));
        return;
      }
      case 3: {
        double minor_radius = TLcdCartesian.distance2D(getCenter(), aPoint);
        double rotation = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0 / Math.PI);
        setB(minor_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(rotation + 90));
        return;
      }
      case 4: {
        double angle = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0 / Math.PI);
        double new_start_angle = TLcdLonLatCoord.normalizeLon(angle);
        double start_angle = getStartAngle();
        double arc_angle = getArcAngle();
        double end_angle = start_angle + arc_angle;
        // Moving the start keeps the end angle fixed. The new sweep is end minus new start,
        // shifted by 360 when its sign would reverse the arc's direction. E.g. start 10 and arc 80
        // (end 90): dragging to 100 gives -10, which becomes 350, while dragging to -30 gives 120
        // unchanged. A zero arc takes whatever sign the difference has.
        double new_arc_angle = end_angle - new_start_angle;
        if (arc_angle > 0) {
          if (new_arc_angle < 0) {
            new_arc_angle += 360;
          }
        } else if (arc_angle < 0) {
          if (new_arc_angle > 0) {
            new_arc_angle -= 360;
          }
        }
        setStartAngle(new_start_angle);
        setArcAngle(new_arc_angle);
        return;
      }
      case 5: {
        double angle = Math.atan2(aPoint.getY() - getCenter().getY(), aPoint.getX() - getCenter().getX()) * (180.0 / Math.PI);
        double new_end_angle = TLcdLonLatCoord.normalizeLon(angle);
        double start_angle = getStartAngle();
        double arc_angle = getArcAngle();
        // Moving the end keeps the start, and the new end is shifted by 360 onto the side of the
        // start that keeps the sweep's sign. E.g. start 170, arc 20, point at -170: -170 is below
        // 170, so the end becomes 190 and the arc stays 20.
        if (arc_angle > 0) {
          if (new_end_angle < start_angle) {
            new_end_angle += 360;
          }
        } else if (arc_angle < 0) {
          if (new_end_angle > start_angle) {
            new_end_angle -= 360;
          }
        }
        double new_arc_angle = new_end_angle - start_angle;
        setArcAngle(new_arc_angle);
        return;
      }
    }
  }

  @Override
  protected void calculateBounds() {
    double cos_rot_angle = Math.cos(getRotAngle() * (Math.PI / 180.0));
    double sin_rot_angle = Math.sin(getRotAngle() * (Math.PI / 180.0));
    // theta_x_ext is the angle where the derivative of ellipseX is zero, tan(t) = -B sin(rot) / (A
    // cos(rot)), shifted into the same absolute frame as the start angle; theta_y_ext does the
    // same for ellipseY. E.g. A 2, B 1, rotation 0: theta_x_ext is 0 with x_ext 2, and theta_y_ext
    // is 90 with y_ext 1.
    double theta_x_ext = getRotAngle() - Math.atan2(getB() * sin_rot_angle, getA() * cos_rot_angle) * (180.0 / Math.PI);
    double theta_y_ext = getRotAngle() + Math.atan2(getB() * cos_rot_angle, getA() * sin_rot_angle) * (180.0 / Math.PI);
    double x_ext = ellipseX(cos_rot_angle, sin_rot_angle, theta_x_ext);
    double y_ext = ellipseY(cos_rot_angle, sin_rot_angle, theta_y_ext);
    double x_min;
    double y_min;
    double x_max;
    double y_max;
    // A full turn or more covers all four extremes, and the ellipse's symmetry about its center
    // gives a box of plus and minus the absolute extents.
    if ((getArcAngle() >= 360) || (getArcAngle() <= -360)) {
      x_ext = Math.abs(x_ext);
      y_ext = Math.abs(y_ext);
      x_min = -x_ext;
      y_min = -y_ext;
      x_max = x_ext;
      y_max = y_ext;
    } else {
      // A partial arc starts from the box of its two end points and grows only by extremes whose
      // angles lie inside the sweep; the opposite extremes at +180 degrees sit at the negated
      // offsets. E.g. with the ellipse above, start 0 and arc 90 give x 0..2 and y 0..1, since the
      // extremes at 180 and 270 fall outside.
      double x_start = ellipseX(cos_rot_angle, sin_rot_angle, getStartAngle());
      double y_start = ellipseY(cos_rot_angle, sin_rot_angle, getStartAngle());
      double x_end = ellipseX(cos_rot_angle, sin_rot_angle, getStartAngle() + getArcAngle());
      double y_end = ellipseY(cos_rot_angle, sin_rot_angle, getStartAngle() + getArcAngle());
      x_min = Math.min(x_start, x_end);
      y_min = Math.min(y_start, y_end);
      x_max = Math.max(x_start, x_end);
      y_max = Math.max(y_start, y_end);
      if (TLcdCartesian.containsAngle(getStartAngle(), getArcAngle(), theta_x_ext)) {
        if (x_min > x_ext) {
          x_min = x_ext;
        }
        if (x_max < x_ext) {
          x_max = x_ext;
        }
      }
      if (TLcdCartesian.containsAngle(getStartAngle(), getArcAngle(), theta_y_ext)) {
        if (y_min > y_ext) {
          y_min = y_ext;
        }
        if (y_max < y_ext) {
          y_max = y_ext;
        }
      }
      if (TLcdCartesian.containsAngle(getStartAngle(), getArcAngle(), theta_x_ext + 180)) {
        if (x_min > -x_ext) {
          x_min = -x_ext;
        }
        if (x_max < -x_ext) {
          x_max = -x_ext;
        }
      }
      if (TLcdCartesian.containsAngle(getStartAngle(), getArcAngle(), theta_y_ext + 180)) {
        if (y_min > -y_ext) {
          y_min = -y_ext;
        }
        if (y_max < -y_ext) {
          y_max = -y_ext;
        }
      }
    }
    // The extremes are offsets from the center, so the box is shifted by it at the end.
    fBounds = new TLcdXYBounds(getCenter().getX() + x_min, getCenter().getY() + y_min, x_max - x_min, y_max - y_min);
  }

  /**
   * Offset from the center of the ellipse point at parametric angle aTheta minus the rotation.
   * Callers pass in the cosine and sine of the rotation so these are computed once per bounds
   * calculation.
   */
  private double ellipseX(double aCosRotAngle, double aSinRotAngle, double aTheta) {
    double theta = (aTheta - getRotAngle()) * (Math.PI / 180.0);
    return getA() * aCosRotAngle * Math.cos(theta) - getB() * aSinRotAngle * Math.sin(theta);
  }

  private double ellipseY(double aCosRotAngle, double aSinRotAngle, double aTheta) {
    double theta = (aTheta - getRotAngle()) * (Math.PI / 180.0);
    return getA() * aSinRotAngle * Math.cos(theta) + getB() * aCosRotAngle * Math.sin(theta);
  }

}
