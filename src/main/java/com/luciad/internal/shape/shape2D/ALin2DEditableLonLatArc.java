package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>A 2D editable arc placed in a geographic world, defined on an ellipsoid. The major and minor
 * radii are geodesic distances from the center point.</p>
 *
 * <p>Like in the {@link com.luciad.shape.shape2D.ILcd2DEditableArc} the angles used here are the
 * "mathematical" ones (counterclockwise positive from East). The corresponding azimuths are
 * clockwise positive from North.</p>
 */
public abstract class ALin2DEditableLonLatArc extends ALin2DEditableArc {

  private ILcdEllipsoid fEllipsoid;

  /**
   * Creates a new lon-lat arc on the default ellipsoid.
   *
   * @see TLcdEllipsoid#DEFAULT
   */
  public ALin2DEditableLonLatArc() {
    this(TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a new lon-lat arc on the given ellipsoid.
   *
   * @param aEllipsoid the reference ellipsoid.
   */
  public ALin2DEditableLonLatArc(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Changing the ellipsoid changes every geodesic distance, so the cache and bounds are discarded.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    clearCache();
    invalidateBounds();
  }

  /**
   * Checks if this arc contains the given lon-lat point. The containment test is done as follows:
   * <ol><li> Compute the azimuth <i>&#945;</i> from the center point to the given point.</li>
   * <li> If the corresponding angle lies inside of the arc's angular range:
   * <ol><li> compute the ellipse distance r<sub>e</sub> along that angle using the
   * semi major and minor axis.</li>
   * <li> r<sub>g</sub> = geodesic distance between the center point and the given point.</li>
   * <li> the point is contained if r<sub>g</sub> equals r<sub>e</sub> within a small tolerance.</li>
   * </ol></li></ol>
   */
  @Override
  public boolean contains2D(double aLon, double aLat) {
    return contains2D(new TLcdLonLatPoint(aLon, aLat));
  }

  @Override
  public boolean contains2D(ILcdPoint aLLP) {
    // The azimuth is converted from radians to degrees and turned into a mathematical angle: 0°
    // azimuth (North) becomes 90°.
    double azimuth = fEllipsoid.forwardAzimuth2D(getCenter(), aLLP) * TLcdConstant.RAD2DEG;
    double angle = 90.0 - azimuth;

    boolean contains = TLcdCartesian.containsAngle(getStartAngle(), getArcAngle(), angle);
    if (contains) {

      double distance = TLcdCartesian.ellipticalDistance2D(getA(), getB(), angle - getRotAngle());
      double d = fEllipsoid.geodesicDistance(getCenter(), aLLP);
      // Both absolute and relative tolerance are 1e-12, so for a 1000 m radius a point must lie
      // within about 1e-9 m of the ellipse.
      contains = Math.abs(d - distance) <= 1e-12 + 1e-12 * distance;
    }

    return contains;
  }

  @Override
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
    // Unknown corner numbers fall through with azimuth 0, meaning due North.
    double azimuth = 0.0;

    // 0: major, 1: minor, 2: opposite major, 3: opposite minor, 4: start angle, 5: end angle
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

    // The azimuth is converted back to an angle relative to the major axis. For corner 0 it
    // becomes 0, so the distance is A.
    double distance = TLcdCartesian.ellipticalDistance2D(getA(), getB(), 90.0 - azimuth - getRotAngle());
    fEllipsoid.geodesicPointSFCT(getCenter(), distance, azimuth, a2DEditablePointSFCT);
  }

  /**
   * Updates the parameters of this arc so that the given corner lies at the given lon-lat point.
   * Angles are derived from the azimuth from the center point to the given point.
   *
   * @param aCorner a corner identifier.
   * @param aPoint  a lon-lat point to which this corner must be linked.
   */
  @Override
  public void updateForCornerPoint2D(int aCorner, ILcdPoint aPoint) {
    switch (aCorner) {
      case 0 : {
        double major_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
        double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;

        setA(major_radius);
        // The major axis angle is the mathematical angle of the point, normalised into the
        // longitude range.
        setRotAngle(TLcdLonLatCoord.normalizeLon(90.0 - rotation));
        break;
      }
      case 1 : {
        double minor_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
        double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;

        setB(minor_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(90.0 - rotation - 90.0));
        break;
      }
      case 2 : {
        double major_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
        double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;

        setA(major_radius);
        // The opposite major corner points 180° away from the axis, so 180° is subtracted to
        // recover the axis direction.
        setRotAngle(TLcdLonLatCoord.normalizeLon(90.0 - rotation - 180.0));
        break;
      }
      case 3 : {
        double minor_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
        double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;

        setB(minor_radius);
        // The opposite minor corner lies 90° clockwise from the axis, so 90° is added to
        // recover the axis direction.
        setRotAngle(TLcdLonLatCoord.normalizeLon(90.0 - rotation + 90.0));
        break;
      }
      case 4 : {
        double azimuth = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
        double new_start_angle = TLcdLonLatCoord.normalizeLon(90.0 - azimuth);
        double start_angle = getStartAngle();
        double arc_angle = getArcAngle();
        double end_angle = start_angle + arc_angle;
        // The end angle is kept fixed while the start moves. For example, start 10, arc 50 and new
        // start 30 give an arc of 30.
        double new_arc_angle = end_angle - new_start_angle;

        // make sure endAngle - startAngle <= 360 and do not change the sign of the angle
        new_arc_angle = new_arc_angle > 360. ? new_arc_angle - 360. : new_arc_angle < -360. ? new_arc_angle + 360. : new_arc_angle;
        // The new arc keeps the sign of the old one. For example, an arc of -20 that is positive
        // is wrapped by adding 360 to give 340.
        if (arc_angle > 0.) {
          if (new_arc_angle < 0) {
            new_arc_angle += 360.;
          }
        } else if (arc_angle < 0.) {
          if (new_arc_angle > 0) {
            new_arc_angle -= 360.;
          }
        }

        setStartAngle(new_start_angle);
        setArcAngle(new_arc_angle);
        break;
      }
      case 5 : {
        double azimuth = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
        double new_end_angle = TLcdLonLatCoord.normalizeLon(90.0 - azimuth);
        double start_angle = getStartAngle();
        double arc_angle = getArcAngle();

        // make sure endAngle - startAngle <= 360 and do not change the sign of the angle
        if (arc_angle > 0.) {
          // The end is wrapped so the arc keeps its direction. For example, start 350 with new end
          // 10 becomes 370, giving an arc of 20.
          if (new_end_angle < start_angle) {
            new_end_angle += 360.;
          }
        } else if (arc_angle < 0.) {
          if (new_end_angle > start_angle) {
            new_end_angle -= 360.;
          }
        }
        double new_arc_angle = new_end_angle - start_angle;

        setArcAngle(new_arc_angle);
        break;
      }
    }
  }

  /**
   * Calculates the bounding box of this arc.
   */
  @Override
  protected void calculateBounds() {
    // sample the arc in 12 steps, then add the end point
    final int steps = 12;
    // The step is signed, so negative arcs are sampled in their own direction. The loop covers
    // points 0 to 11, and the end point is added separately.
    double dangle = getArcAngle() / steps;
    double azimuth = 90.0 - getStartAngle();

    if (fBounds == null) {
      fBounds = new TLcdLonLatBounds();
    }

    // The bounds are first collapsed onto the center, so the center is always included even when
    // it lies outside the arc.
    fBounds.move2D(getCenter());
    fBounds.setWidth(0.0);
    fBounds.setHeight(0.0);
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    double distance;
    for (int i = 0; i < steps; i++) {
      distance = TLcdCartesian.ellipticalDistance2D(getA(), getB(), 90.0 - azimuth - getRotAngle());
      fEllipsoid.geodesicPointSFCT(getCenter(), distance, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);
      azimuth -= dangle;
    }

    azimuth = 90.0 - (getStartAngle() + getArcAngle());
    distance = TLcdCartesian.ellipticalDistance2D(getA(), getB(), 90.0 - azimuth - getRotAngle());
    fEllipsoid.geodesicPointSFCT(getCenter(), distance, azimuth, llp);
    fBounds.setToIncludePoint2D(llp);

    // Inflate the bounds by a small delta so that the sampled points lie inside the bounds.
    final double delta = 1.e-8;
    // The bounds grow by 1e-8 degrees on every side, so their width and height grow by 2e-8.
    fBounds.translate2D(-delta, -delta);
    fBounds.setWidth(fBounds.getWidth() + 2.0 * delta);
    fBounds.setHeight(fBounds.getHeight() + 2.0 * delta);
  }
}
