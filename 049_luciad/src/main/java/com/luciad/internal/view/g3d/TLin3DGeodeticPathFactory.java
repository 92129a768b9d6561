/*
 * Builds reusable path segments for lon/lat geometry, picking geodesic, rhumb line or
 * longitude-shifted linear interpolation from the current line type, plus elliptical arcs traced
 * with geodesic steps on the reference ellipsoid. append walks composite curves recursively. For
 * polygons and polylines it temporarily swaps in a line type derived from the shape's
 * interpolation string, calls the matching append overload, then restores the old type; other
 * curves go to the superclass. createLinePath and createArcPath refill one of four long-lived
 * state objects and return it, so each segment must be used before the next call of its kind.
 * Geodesic, rhumb and arc segments read the ellipsoid from the model reference.
 */
package com.luciad.internal.view.g3d;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdLineType;

/**
 * Utility class that generates paths for geodetic lines, depending on the
 * line type.
 */
public class TLin3DGeodeticPathFactory extends ALin3DPathFactory {
  private transient GeodesicPathState geodesicState = new GeodesicPathState();
  private transient RhumbPathState rhumbState = new RhumbPathState();
  private transient CartesianPathState cartesianState = new CartesianPathState();
  private transient GeodeticArcPathState geodeticArcState = new GeodeticArcPathState();

  /**
   * Starts as GEODETIC and changes only through setLineType, which admits just four values, so the
   * final branch of createLinePath is reached only for CARTESIAN.
   */
  private transient TLcdLineType lineType = TLcdLineType.GEODETIC;

  @Override
  public void append(ILcdCurve aCurve, ILcdModelXYZWorldTransformation aTransfo, ILin3DGeneralPath aPath) {
    if (aCurve instanceof ILcdCompositeCurve) {
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aCurve;
      // Each child curve goes back through this same method, so polygons and polylines nested in a
      // composite still get their own interpolation-based line type.
      for (ILcdCurve curve : compositeCurve.getCurves()) {
        append(curve, aTransfo, aPath);
      }
    } else if (aCurve instanceof ILcdPolygon) {
      // Override the line type with the one that matches the shape interpolation.
      TLcdLineType originalLineType = getLineType();
      // The previous type is saved first and restored right after, so one shape's interpolation
      // does not change the factory-wide setting seen by later calls.
      setLineType(interpolationLineType(aCurve, aCurve.getInterpolation()));
      append((ILcdPolygon) aCurve, aTransfo, aPath);
      setLineType(originalLineType);
    } else if (aCurve instanceof ILcdPolyline) {
      // Override the line type with the one that matches the shape interpolation.
      TLcdLineType originalLineType = getLineType();
      setLineType(interpolationLineType(aCurve, aCurve.getInterpolation()));
      append((ILcdPolyline) aCurve, aTransfo, aPath);
      setLineType(originalLineType);
    } else {
      super.append(aCurve, aTransfo, aPath);
    }
  }

  private static TLcdLineType interpolationLineType(ILcdCurve aCurve, String aInterpolation) {
    // This is checked before the plain linear case: a bounds with linear interpolation is drawn
    // with rhumb lines, whereas other linear curves get CARTESIAN. A null or unknown interpolation
    // matches none of the tests and falls through to GEODETIC.
    if (aCurve instanceof ILcdBounds && "linear".equals(aInterpolation)) {
      return TLcdLineType.RHUMBLINE;
    } else if ("linear".equals(aInterpolation)) {
      return TLcdLineType.CARTESIAN;
    } else if ("rhumb".equals(aInterpolation)) {
      return TLcdLineType.RHUMBLINE;
    }

    return TLcdLineType.GEODETIC;
  }

  /**
   * Sets the line type used by this factory.
   * The possible values are:
   * <ul>
   * <li><code>TLcdLineType.CARTESIAN</code>: the geometries should be drawn as a Cartesian shape</li>
   * <li><code>TLcdLineType.RHUMBLINE</code>: the geometries should be drawn as rhumblines (loxodromes)</li>
   * <li><code>TLcdLineType.GREATCIRCLE</code></li>
   * <li><code>TLcdLineType.GEODETIC</code></li>
   * </ul>
   * <p/>
   * A setting of <code>TLcdLineType.GREATCIRCLE</code> is treated the same as GEODETIC.
   *
   * @param aLineType the new line type.
   */
  public void setLineType(TLcdLineType aLineType) {
    // Any type other than these four is rejected with an IllegalArgumentException, and the current
    // type stays unchanged.
    if (aLineType != TLcdLineType.CARTESIAN && aLineType != TLcdLineType.GREATCIRCLE &&
        aLineType != TLcdLineType.GEODETIC && aLineType != TLcdLineType.RHUMBLINE) {
      throw new IllegalArgumentException("The line type " + aLineType.toString() + " " +
                                         "is not supported by TLcdGeodeticPen.");
    }
    lineType = aLineType;
  }

  /**
   * Returns the line type, see {@link #setLineType(TLcdLineType)}
   *
   * @see #setLineType(TLcdLineType)
   */
  public TLcdLineType getLineType() {
    return lineType;
  }

  @Override
  ALin3DPathFactory.PathSegment createArcPath(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAzimuth,
                                              double aArcAngle, ILcdModelReference aModelReference) {
    geodeticArcState.setArc(aCenter, aA, aB, aRotAngle, aStartAzimuth, aArcAngle, aModelReference);
    return geodeticArcState;
  }

  @Override
  ALin3DPathFactory.PathSegment createLinePath(ILcdPoint aP1, ILcdPoint aP2, ILcdModelReference aModelReference) {
    // Only the Cartesian segment is set up without the model reference, because it works on raw
    // longitude and latitude values and needs no ellipsoid.
    if (lineType == TLcdLineType.GREATCIRCLE || lineType == TLcdLineType.GEODETIC) {
      geodesicState.setEndpoints(aP1, aP2, aModelReference);
      return geodesicState;
    } else if (lineType == TLcdLineType.RHUMBLINE) {
      rhumbState.setEndpoints(aP1, aP2, aModelReference);
      return rhumbState;
    } else {
      cartesianState.initializePath(aP1, aP2);
      return cartesianState;
    }
  }

  private final class GeodeticArcPathState implements PathSegment {
    private TLcdXYZPoint center = new TLcdXYZPoint();

    private double semiAxisA;
    private double semiAxisB;
    private double rotationAngle;
    private double startAzimuth;
    private double arcAngle;
    private ILcdEllipsoid fEllipsoid;

    @Override
    public void pointAt(double aS, ILcd3DEditablePoint aPointSFCT) {
      // The arc azimuth runs counterclockwise from east, as in the Cartesian arc. -azimuth + 90
      // turns it into a clockwise-from-north azimuth: 0 (east) becomes 90 and 90 (north) becomes
      // 0. The elliptical radius is then walked as a geodesic distance from the center.
      double azimuth = startAzimuth + aS * arcAngle;
      double distance = TLcdCartesian.ellipticalDistance2D(semiAxisA, semiAxisB, azimuth - rotationAngle);
      fEllipsoid.geodesicPointSFCT(center, distance, -azimuth + 90, aPointSFCT);
    }

    @Override
    public int getSubdivisionLevel() {
      return 0;
    }

    public void setArc(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAzimuth,
                       double aArcAngle, ILcdModelReference aModelReference) {
      center.move3D(aCenter);
      semiAxisA = aA;
      semiAxisB = aB;
      rotationAngle = aRotAngle;
      startAzimuth = aStartAzimuth;
      arcAngle = aArcAngle;
      // The cast throws a ClassCastException when the model reference is not geodetic, so arcs can
      // only be built for geodetic models.
      fEllipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
    }
  }

  private final class GeodesicPathState implements PathSegment {
    private TLcdLonLatHeightPoint startPoint = new TLcdLonLatHeightPoint();
    private TLcdLonLatHeightPoint endPoint = new TLcdLonLatHeightPoint();
    private ILcdEllipsoid fEllipsoid;
    /**
     * setEndpoints clears this flag, so the geodesic distance and azimuth are solved once per
     * segment, on the first interior pointAt, and reused for every later sample.
     */
    private boolean distanceComputed = false;
    private double geodesicDistance;
    private double forwardAzimuth;
    private double[] distanceAndAzimuth = new double[2];

    @Override
    public void pointAt(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (aS == 0.0) {
        aPointSFCT.move3D(startPoint);
      } else if (aS == 1.0) {
        aPointSFCT.move3D(endPoint);
      }
      else {
        if (!distanceComputed) {  // Precompute distance and azimuth.
          TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(startPoint, endPoint, fEllipsoid, distanceAndAzimuth);
          geodesicDistance = distanceAndAzimuth[0];
          // The azimuth from the utility is multiplied by 180/π, which turns radians into degrees.
          forwardAzimuth = distanceAndAzimuth[1] * 57.29577951308232;

          distanceComputed = true;
        }

        // The point is placed at fraction aS of the geodesic length along the start azimuth. Its
        // height is then replaced by a linear blend: heights 0 and 1000 at aS 0.25 give 250.
        fEllipsoid.geodesicPointSFCT(startPoint, aS * geodesicDistance, forwardAzimuth, aPointSFCT);
        //Interpolate a new z coordinate
        double z = startPoint.getZ() + aS * (endPoint.getZ() - startPoint.getZ());
        aPointSFCT.move3D(aPointSFCT.getX(), aPointSFCT.getY(), z);
      }
    }

    @Override
    public int getSubdivisionLevel() {
      double arc_angle = TLcdSphereUtil.greatCircleDistance(startPoint, endPoint);
      // Longer segments ask for more subdivision. A great-circle distance below 0.45 gives -1,
      // below 45 gives 0, below 90 gives 1, and anything larger gives 2, so a distance of 60
      // yields 1. The rhumb and Cartesian segments use the same thresholds.
      if (arc_angle < 0.45) {
        return -1;
      } else if (arc_angle < 45.0) {
        return 0;
      } else if (arc_angle < 90.0) {
        return 1;
      } else {
        return 2;
      }
    }

    public void setEndpoints(ILcdPoint aP1, ILcdPoint aP2, ILcdModelReference aModelReference) {
      startPoint.move3D(aP1);
      endPoint.move3D(aP2);
      fEllipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
      distanceComputed = false;
    }
  }

  private final class RhumbPathState implements PathSegment {
    private TLcdLonLatHeightPoint startPoint = new TLcdLonLatHeightPoint();
    private TLcdLonLatHeightPoint endPoint = new TLcdLonLatHeightPoint();
    private ILcdEllipsoid fEllipsoid;

    private double rhumbDistance;
    private double rhumbAzimuth;

    @Override
    public void pointAt(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (aS == 0.0) {
        // Endpoints are handled in 2D only: move2D writes just x and y, so no height is
        // interpolated along a rhumb segment.
        aPointSFCT.move2D(startPoint);
        return;
      } else if (aS == 1.0) {
        aPointSFCT.move2D(endPoint);
        return;
      }
      fEllipsoid.rhumblinePointSFCT(startPoint, aS * rhumbDistance, rhumbAzimuth, aPointSFCT);
    }

    @Override
    public int getSubdivisionLevel() {
      double arc_angle = TLcdSphereUtil.greatCircleDistance(startPoint, endPoint);
      if (arc_angle < 0.45) {
        return -1;
      } else if (arc_angle < 45.0) {
        return 0;
      } else if (arc_angle < 90.0) {
        return 1;
      } else {
        return 2;
      }
    }

    public void setEndpoints(ILcdPoint aP1, ILcdPoint aP2, ILcdModelReference aModelReference) {
      startPoint.move2D(aP1);
      endPoint.move2D(aP2);
      fEllipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();

      // Distance and azimuth are computed once per segment, here, so each pointAt needs only a
      // single rhumb line step from the start point.
      rhumbDistance = fEllipsoid.rhumblineDistance(startPoint, endPoint);
      rhumbAzimuth = fEllipsoid.rhumblineAzimuth2D(startPoint, endPoint);
    }
  }

  private final class CartesianPathState implements PathSegment {
    private TLcdXYZPoint startPoint = new TLcdXYZPoint();
    private TLcdXYZPoint endPoint = new TLcdXYZPoint();

    @Override
    public void pointAt(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (aS == 0.0) {
        aPointSFCT.move2D(startPoint);
        return;
      } else if (aS == 1.0) {
        aPointSFCT.move2D(endPoint);
        return;
      }
      // This works directly in degrees of longitude and latitude. After interpolating between the
      // shifted endpoints, any longitude above 180 is brought back in steps of 360.
      aPointSFCT.move3D(startPoint.getX() + (endPoint.getX() - startPoint.getX()) * aS,
                        startPoint.getY() + (endPoint.getY() - startPoint.getY()) * aS,
                        startPoint.getZ() + (endPoint.getZ() - startPoint.getZ()) * aS);
      while (aPointSFCT.getX() > 180) {
        aPointSFCT.translate2D(-360, 0);
      }
    }

    @Override
    public int getSubdivisionLevel() {
      double arc_angle = TLcdSphereUtil.greatCircleDistance(startPoint, endPoint);
      if (arc_angle < 0.45) {
        return -1;
      } else if (arc_angle < 45.0) {
        return 0;
      } else if (arc_angle < 90.0) {
        return 1;
      } else {
        return 2;
      }
    }

    public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
      // If the longitudes are more than 180 degrees apart, the point with the
      // smaller longitude is shifted by 360 degrees.
      if (Math.abs(aP1.getX() - aP2.getX()) > 180) {
        // For aP1 at 170 and aP2 at -170 the gap is 340, so the end becomes 190 and the segment
        // runs east across the antimeridian. pointAt at aS 0.75 then yields 185, which the wrap
        // loop turns into -175.
        if (aP1.getX() > aP2.getX()) {
          startPoint.move2D(aP1);
          endPoint.move2D(aP2.getX() + 360.0, aP2.getY());
        } else {
          startPoint.move2D(aP1.getX() + 360.0, aP1.getY());
          endPoint.move2D(aP2);
        }
      } else {
        startPoint.move2D(aP1);
        endPoint.move2D(aP2);
      }
    }
  }
}
