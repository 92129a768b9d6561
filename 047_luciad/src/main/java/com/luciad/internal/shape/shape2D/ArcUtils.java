package com.luciad.internal.shape.shape2D;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.WindingOrder;
import com.luciad.math.sphere.GeodesicMath;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePoint3D;

public class ArcUtils {

  /**
   * Computes and sets the parameters of the arc shape after a corner has been edited.
   *
   * @param arc    arc whose corner is edited
   * @param corner index of the modified corner
   * @param newC   new angle of the <code>corner</code>, in degrees
   * @param newD   new radius at the <code>corner</code>
   */
  public static void applyCornerEdit(MutablePoint3D arc, int corner, double newC, double newD) {
    // The new angle is normalized first, so the angle differences below work in one range.
    newC = GeodesicMath.normalizeLongitude(newC);
    double minRadius = arc.getMinRadius();
    double maxRadius = arc.getMaxRadius();
    double startAngle = arc.getStartAngle();
    double arcAngle = arc.getArcAngle();
    WindingOrder dir = getDirection(arcAngle);
    double newArcAngle;
    switch (corner) {
      case 0:
        minRadius = newD;
        // Moving the start corner changes the start angle, so the sweep changes by the opposite
        // amount, e.g. start 10, arc 90, new angle 30 gives arc 70.
        newArcAngle = wrapAngle(dir, arcAngle - (newC - startAngle));
        startAngle = newC;
        break;
      case 1:
        maxRadius = newD;
        newArcAngle = wrapAngle(dir, arcAngle - (newC - startAngle));
        startAngle = newC;
        break;
      case 2:
        minRadius = newD;
        newArcAngle = wrapAngle(dir, newC - startAngle);
        break;
      case 3:
        maxRadius = newD;
        newArcAngle = wrapAngle(dir, newC - startAngle);
        break;
      default:
        // Only corners 0 to 3 are supported.
        throw new IllegalArgumentException("Unsupported corner point " + corner);
    }

    double normalizedStartAngle = TLcdLonLatCoord.normalizeLon(startAngle);
    // Each new radius is checked against the stored opposite radius, not the one just edited.
    arc.setX(Math.min(minRadius, arc.getMaxRadius()));
    arc.setY(Math.max(maxRadius, arc.getMinRadius()));
    arc.setZ(normalizedStartAngle);
    arc.setM(clampAngle(newArcAngle));
  }

  public static WindingOrder getDirection(double angleDiffDegrees) {
    // A zero difference gives INVALID, and wrapAngle then leaves the angle unchanged.
    return angleDiffDegrees > 0.0 ? WindingOrder.COUNTERCLOCKWISE : angleDiffDegrees < 0.0 ? WindingOrder.CLOCKWISE : WindingOrder.INVALID;
  }

  public static double wrapAngle(WindingOrder direction, double angleDegrees) {
    if (direction == WindingOrder.COUNTERCLOCKWISE) {
      if (angleDegrees < 0) {
        // Shifts the angle by one turn so its sign matches the direction, e.g. -30
        // counterclockwise becomes 330.
        angleDegrees += 360.0;
      }
    } else if (direction == WindingOrder.CLOCKWISE) {
      if (angleDegrees > 0) {
        angleDegrees -= 360.0;
      }
    }
    return angleDegrees;
  }

  public static ILcd2DEditablePoint getMidPoint(ILcdArcBand shape, Ellipsoid ellipsoid) {
    double distance = (shape.getMinRadius() + shape.getMaxRadius()) * 0.5;
    // Bearing toward the middle of the sweep; the distance is the mean radius.
    double azimuth = toBearing(shape.getStartAngle() + shape.getArcAngle() * 0.5);

    ILcd2DEditablePoint midPoint = shape.getCenter().cloneAs2DEditablePoint();
    if (ellipsoid != null) {
      ellipsoid.destination(shape.getCenter(), distance, azimuth, midPoint);
    } else {
      GeodesicMath.destination(shape.getCenter(), distance, azimuth, midPoint);
    }
    return midPoint;
  }

  /**
   * Brings an angle that exceeds a full turn by less than <code>360&deg;</code> back
   * into the range <code>[-360&deg;, 360&deg;]</code>.
   */
  private static double clampAngle(double angleDegrees) {
    if (angleDegrees > 360.0d) {
      return angleDegrees - 360.0d;
    } else if (angleDegrees < -360.0d) {
      return angleDegrees + 360.0d;
    } else {
      return angleDegrees;
    }
  }

  public static double toCompassBearing(double azimuth) {
    // Converts a math angle, counterclockwise from east, to a compass bearing, clockwise from
    // north, in [0, 360); e.g. 0 gives 90.
    double bearing = 90.0 - azimuth;
    bearing = (360.0 + bearing) % 360.0;
    return bearing;
  }

  public static double toBearing(double azimuth) {
    return ArcUtils.toCompassBearing(azimuth);
  }

  /**
   * Computes the difference between the second and the first angle, shifted by a full turn
   * and reduced modulo 360.
   */
  public static double angleDelta(double angle0, double angle1) {
    // Java's % keeps the dividend's sign, so the result lies in (-360, 0]; e.g. 10 to 30 gives
    // -340.
    return ((angle1 - angle0 - 360.0)) % 360.0;
  }
}
