/*
 * An ArcBand whose center is a geodetic point, paired with an ellipsoid and a converter between
 * geodetic coordinates and a topocentric frame whose origin is that center. subtractCenter maps a
 * geodetic point into the local frame and addCenter maps it back; both return null when the
 * transformation fails. createBounds turns a local bounding box into geodetic bounds, pads it and
 * widens it to all longitudes near a pole. setEllipsoid and the 2D move and translate overrides
 * rebuild the converter, because it depends on both the ellipsoid and the center.
 */
package com.luciad.shape.geodesic;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.transform.TransformationReferenceTransformer;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Objects;

/**
 * A shape based on a {@link com.luciad.reference.TLcdTopocentricReference TLcdTopocentricReference}.
 */
public class GeodeticShape3D extends ArcBand {
  private static final long serialVersionUID = -8260535725751609851L;

  /**
   * Tolerance in degrees used by isWithinTolerance to snap bounds near a pole latitude.
   */
  private static final double DEGREE_TOLERANCE = 1.0;
  /**
   * Radius used in the pole-reach test of createBounds, compared against getMaxRadius().
   */
  private static final double POLAR_RADIUS = 6353000;
  /**
   * Fraction of each extent added on every side of the computed bounds.
   */
  private static final double MARGIN_FACTOR = 0.01;

  private Ellipsoid ellipsoid;
  /**
   * Derived from ellipsoid and center; it must be recreated whenever either of them changes.
   */
  private TransformationReferenceTransformer converter;

  /**
   * Eleven zeros: center x, y, z, both radii and all five angles.
   */
  public GeodeticShape3D() {
    this(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, TLcdEllipsoid.DEFAULT);
  }

  /**
   * The converter is built fresh from the copied center and ellipsoid rather than copied.
   */
  public GeodeticShape3D(GeodeticShape3D shape) {
    this(shape.getCenter(),
         shape.getMinRadius(),
         shape.getMaxRadius(),
         shape.getStartAngle(),
         shape.getArcAngle(),
         shape.getPitchStartAngle(),
         shape.getPitchArcAngle(),
         shape.getAxisYaw(),
         shape.getAxisPitch(),
         shape.getEllipsoid()
    );
  }

  public GeodeticShape3D(ILcdPoint aCenter,
                         double aMinRadius,
                         double aMaxRadius,
                         double aStartAngle,
                         double aArcAngle,
                         double aPitchStartAngle,
                         double aPitchArcAngle,
                         double aAxisYaw,
                         double aAxisPitch) {
    this(aCenter,
         aMinRadius,
         aMaxRadius,
         aStartAngle,
         aArcAngle,
         aPitchStartAngle,
         aPitchArcAngle,
         aAxisYaw,
         aAxisPitch,
         TLcdEllipsoid.DEFAULT
    );
  }

  public GeodeticShape3D(ILcdPoint aCenter,
                         double aMinRadius,
                         double aMaxRadius,
                         double aStartAngle,
                         double aArcAngle,
                         double aPitchStartAngle,
                         double aPitchArcAngle,
                         double aAxisYaw,
                         double aAxisPitch,
                         Ellipsoid aEllipsoid) {
    this(aCenter.getX(), aCenter.getY(), aCenter.getZ(),
         aMinRadius,
         aMaxRadius,
         aStartAngle, aArcAngle,
         aPitchStartAngle, aPitchArcAngle,
         aAxisYaw, aAxisPitch, aEllipsoid);
  }

  /**
   * The converter is created only after the super call and the ellipsoid assignment, because
   * createConverter reads both getCenter() and ellipsoid; a null ellipsoid throws
   * NullPointerException.
   */
  public GeodeticShape3D(double x, double y, double z,
                         double aMinRadius,
                         double aMaxRadius,
                         double aStartAngle,
                         double aArcAngle,
                         double aPitchStartAngle,
                         double aPitchArcAngle,
                         double aAxisYaw,
                         double aAxisPitch,
                         Ellipsoid aEllipsoid) {
    super(new GeodeticPoint(x, y, z),
          aMinRadius,
          aMaxRadius,
          aStartAngle, aArcAngle,
          aPitchStartAngle,
          aPitchArcAngle,
          aAxisYaw, aAxisPitch);
    this.ellipsoid = Objects.requireNonNull(aEllipsoid);
    this.converter = createConverter();
  }

  /**
   * The geodetic reference is the model side, so transformPoint goes geodetic to local and
   * convertToModel goes local to geodetic.
   */
  private TransformationReferenceTransformer createConverter() {
    TLcdGeodeticDatum datum = new TLcdGeodeticDatum(ellipsoid, ellipsoid.getName());
    TLcdTopocentricReference reference = new TLcdTopocentricReference(datum, getCenter());
    return new TransformationReferenceTransformer(new TLcdGeodeticReference(datum), reference);
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  /**
   * Clearing the cache and invalidating bounds makes results computed with the old ellipsoid get
   * recomputed.
   */
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    this.ellipsoid = aEllipsoid;
    this.converter = createConverter();

    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the point in the local frame, or null when it cannot be transformed, so callers must
   * handle null.
   */
  Point3D subtractCenter(double x, double y, double z) {
    GeodeticPoint geodeticPoint = new GeodeticPoint(x, y, z);
    Point3D s = new Point3D();

    try {
      converter.transformPoint(geodeticPoint, s);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
    return s;
  }

  /**
   * Inverse of subtractCenter; also null on failure.
   */
  ILcdPoint addCenter(double x, double y, double z) {
    Point3D point = new Point3D(x, y, z);
    GeodeticPoint s = new GeodeticPoint();

    try {
      converter.convertToModel(point, s);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
    return s;
  }

  /**
   * The poles are transformed into the local frame so the local box can be tested for containing
   * them.
   */
  EditableBounds createBounds(BoundingBox3D shape) {
    GeodesicBounds s = new GeodesicBounds();

    GeodeticPoint northPoleGeodetic = new GeodeticPoint(0, 90, 0);
    Point3D northPole = new Point3D();
    GeodeticPoint southPoleGeodetic = new GeodeticPoint(0, -90, 0);
    Point3D southPole = new Point3D();

    try {
      converter.convertBoundsToModel(shape, s);

      converter.transformPoint(northPoleGeodetic, northPole);
      converter.transformPoint(southPoleGeodetic, southPole);
    } catch (TLcdNoBoundsException | TLcdOutOfBoundsException e) {
      throw new RuntimeException("Cannot compute bounds for this TLcdLonLatHeightArcBand", e);
    }

    // Padding example: minX 5 and width 10 become minX 4.9 and width 10.2; Y and Z are padded the
    // same way.
    s.move3D(s.getMinX() - s.getWidth() * MARGIN_FACTOR, s.getMinY() - s.getHeight() * MARGIN_FACTOR, s.getMinZ() - s.getDepth() * MARGIN_FACTOR);
    s.setWidth(s.getWidth() + 2 * s.getWidth() * MARGIN_FACTOR);
    s.setHeight(s.getHeight() + 2 * s.getHeight() * MARGIN_FACTOR);
    s.setDepth(s.getDepth() + 2 * s.getDepth() * MARGIN_FACTOR);

    // When the radius reaches past the pole and the pole is contained within the shape,
    // the bounds are extended to all longitudes up to that pole.
    double latitude = getCenter().getY();
    // Example: at latitude 60 the threshold is 6353000 * tan(30°), about 3.67e6, so a larger max
    // radius may reach the north pole.
    if (latitude > 0 && getMaxRadius() > POLAR_RADIUS * Math.tan(Math.toRadians(90 - latitude))) {
      if (shape.contains2D((ILcdPoint) northPole)) {
        // Width becomes 360 from the current min X, and the top is stretched up to 90.
        s.setWidth(360);
        s.setHeight(90 - s.getMinY());
      }
    } else if (latitude < 0 && getMaxRadius() > POLAR_RADIUS * Math.tan(Math.toRadians(latitude + 90))) {
      if (shape.contains2D((ILcdPoint) southPole)) {
        s.setWidth(360);
        // Keeps the top fixed while the bottom drops to -90: minY -80 with height 20 gives height
        // 30, then minY -90, so the top stays at -60.
        s.setHeight(s.getMinY() + s.getHeight() + 90);
        s.move2D(s.getMinX(), -90);
      }
    }

    double bottom = s.getMinY();
    // Bounds that end within a degree of a pole are extended the same way even if the pole test
    // above did not fire.
    if (isWithinTolerance(bottom, -90, DEGREE_TOLERANCE)) {
      s.setWidth(360);
      s.setHeight(s.getMinY() + s.getHeight() + 90);
      s.move2D(s.getMinX(), -90);
    } else if (isWithinTolerance(bottom, 90, DEGREE_TOLERANCE) || isWithinTolerance(bottom + s.getHeight(), 90, DEGREE_TOLERANCE)) {
      s.setWidth(360);
      s.setHeight(90 - s.getMinY());
    }

    return s;
  }

  /**
   * Open interval: value -89.5 against target -90 is within, but exactly -89 is not.
   */
  private boolean isWithinTolerance(double value, double target, double tolerance) {
    return value - tolerance < target && target < value + tolerance;
  }

  public void translate2D(double aDX, double aDY) {
    super.translate2D(aDX, aDY);
    //Because the reference shifts as the ArcBand's center shifts
    this.converter = createConverter();
  }

  public void translate3D(double aDX, double aDY, double aDZ) {
    super.translate3D(aDX, aDY, aDZ);
    //Because the reference shifts as the ArcBand's center shifts
    this.converter = createConverter();
  }

  public void move2D(double aX, double aY) {
    super.move2D(aX, aY);
    //Because the reference shifts as the ArcBand's center shifts
    this.converter = createConverter();
  }

  /**
   * super.clone copies the converter reference, so the clone gets its own converter via copy()
   * instead of sharing it.
   */
  public Object clone() {
    GeodeticShape3D cloned = (GeodeticShape3D) super.clone();
    cloned.converter = this.converter.copy();
    return cloned;
  }

  /**
   * Requires the exact same class; the converter is not compared because it follows from the
   * center and ellipsoid.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    GeodeticShape3D that = (GeodeticShape3D) o;
    return ellipsoid.equals(that.ellipsoid);
  }

  public int hashCode() {
    return 31 * super.hashCode() + ellipsoid.hashCode();
  }
}
