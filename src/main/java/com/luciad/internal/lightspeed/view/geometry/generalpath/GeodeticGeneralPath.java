/*
 * Picks how each shape's segments and arcs are interpolated between model points: along geodesics,
 * along rhumb lines, linearly in lon/lat across the date line, or linearly in XYZ. Every append
 * override calls adjustLineType, which picks a line type from the shape's class or curve
 * interpolation and the model reference of the transformation. It then hands the shape to the
 * superclass and finally restores the line type it saw on entry. The superclass asks
 * createSegmentPath and createArcPath for path objects, and these return one of the reusable
 * instances below, reconfigured for the current line type. Because each kind has a single
 * instance, a returned path only holds its endpoints until the next create call of that kind.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape2D.ReversedRing;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Builds general paths for shapes, interpolating segments and arcs according to the configured line type.
 */
public class GeodeticGeneralPath extends AbstractGeneralPathBuilder {

  /**
   * Tolerance in degrees and ratio units, used by isFullTurn and by the arc configure methods to
   * treat a near-zero second semi-axis as degenerate. The two segment classes declare their own
   * EPSILON, which hides this one inside them.
   */
  private static final double EPSILON = 1.e-05;

  /**
   * One reusable instance per path kind; createSegmentPath and createArcPath reconfigure and
   * return these instead of allocating per segment or arc.
   */
  private final CartesianSegment cartesianSegmentPath = new CartesianSegment();
  private final CartesianArc cartesianArcPath = new CartesianArc();

  private final GeodeticSegment geodeticSegmentPath = new GeodeticSegment();
  private final LonLatSegment lonLatSegmentPath = new LonLatSegment();

  private final RhumblineSegment rhumblineSegmentPath = new RhumblineSegment();

  private final GeodeticArc geodeticArcPath = new GeodeticArc();
  private final RhumblineArc rhumblineArcPath = new RhumblineArc();

  /**
   * Starts as GEODETIC; adjustLineType changes it for the duration of one append call, and the
   * append override puts the saved value back afterwards.
   */
  private TLcdLineType lineType = TLcdLineType.GEODETIC;

  public GeodeticGeneralPath() {
  }

  /**
   * Adjusts the line type to be used, based on the given shape and transformation.
   */
  private TLcdLineType adjustLineType(Object aObject, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation) {
    // Get the currently configured line type, and save its value.
    // We will use it again after the shape has been appended to the path.
    TLcdLineType lt = getLineType();

    // Only a geodetic model reference allows a per-shape choice; a null transformation or any
    // other reference forces CARTESIAN. Under a geodetic reference, a shape that is neither a
    // rhumb polyline or polygon nor an ILcdCurve keeps whatever line type was already set.
    if (aModelXYZWorldTransformation != null && aModelXYZWorldTransformation.getModelReference() instanceof ILcdGeodeticReference) {
      // ReversedRing is just a wrapper around a polygon. Use the original instance instead.
      if (aObject instanceof ReversedRing) {
        // Only the local variable is replaced, so the unwrapped ring is used just for the type
        // checks that follow.
        aObject = ((ReversedRing) aObject).getWrappedRing();
      }

      // The rhumb shape classes are tested before the generic ILcdCurve branch, so they always get
      // RHUMBLINE whatever their interpolation string is.
      if (aObject instanceof TLcdLonLatRhumbPolyline || aObject instanceof TLcdLonLatRhumbPolygon) {
        setLineType(TLcdLineType.RHUMBLINE);
      } else if (aObject instanceof ILcdCurve) {
        ILcdCurve aCurve = (ILcdCurve) aObject;
        // Any value other than "rhumb" or "linear", including null (the equals calls are on the
        // literals), falls through to GEODETIC.
        String interpolation = aCurve.getInterpolation();
        if ("rhumb".equals(interpolation)) {
          setLineType(TLcdLineType.RHUMBLINE);
        } else if ("linear".equals(interpolation)) {
          setLineType(TLcdLineType.CARTESIAN);
        } else {
          setLineType(TLcdLineType.GEODETIC);
        }
      }
    } else {
      setLineType(TLcdLineType.CARTESIAN);
    }
    // The value read before any change is returned, so the caller can restore the line type that
    // was active before this shape.
    return lt;
  }

  @Override
  public void appendPolyline(ILcdPolyline aPolyline,
                             ILcdModelXYZWorldTransformation aTransfo,
                             GeneralPath aOpenGLPath,
                             double aMaxEdgeSize,
                             boolean aAddFractions) {
    // The same save, delegate and restore pattern is used by every append override. If the
    // superclass call throws, the restore line is not reached and the adjusted line type stays
    // set.
    TLcdLineType oldLineType = adjustLineType(aPolyline, aTransfo);
    super.appendPolyline(aPolyline, aTransfo, aOpenGLPath, aMaxEdgeSize, aAddFractions);
    setLineType(oldLineType);
  }

  @Override
  public void appendPolygon(ILcdPolygon aPolygon,
                            ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath,
                            double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aPolygon, aTransfo);
    super.appendPolygon(aPolygon, aTransfo, aOpenGLPath, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendCurve(ILcdCurve aCurve,
                          ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath,
                          double aMaxEdgeSize) {
    // Polygons and polylines are redirected to their own overrides, which run adjustLineType again
    // and restore to the type set here. The final restore below then returns to the type that was
    // active before this call, so nesting leaves the state unchanged.
    TLcdLineType oldLineType = adjustLineType(aCurve, aTransfo);
    if (aCurve instanceof ILcdPolygon) {
      appendPolygon((ILcdPolygon) aCurve, aTransfo, aPath, aMaxEdgeSize);
    } else if (aCurve instanceof ILcdPolyline) {
      // A polyline reached through appendCurve is appended without fractions.
      appendPolyline((ILcdPolyline) aCurve, aTransfo, aPath, aMaxEdgeSize, false);
    } else {
      super.appendCurve(aCurve, aTransfo, aPath, aMaxEdgeSize);
    }
    setLineType(oldLineType);
  }

  @Override
  public void appendCurve(ILcdCurve aCurve,
                          ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath,
                          boolean aAppendFirstPoint,
                          double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aCurve, aTransfo);
    if (aCurve instanceof ILcdPolygon) {
      appendPolygon((ILcdPolygon) aCurve, aTransfo, aPath, aAppendFirstPoint, aMaxEdgeSize);
    } else if (aCurve instanceof ILcdPolyline) {
      // In this variant a polyline goes through appendPointList, which keeps the aAppendFirstPoint
      // flag; the polyline-specific override has no such parameter.
      appendPointList((ILcdPolyline) aCurve, aTransfo, aPath, aAppendFirstPoint, aMaxEdgeSize);
    } else {
      super.appendCurve(aCurve, aTransfo, aPath, aAppendFirstPoint, aMaxEdgeSize);
    }
    setLineType(oldLineType);
  }

  @Override
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYZWorldTransformation aTransfo,
                              GeneralPath aOpenGLPath,
                              boolean aAppendFirstPoint,
                              double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aPointList, aTransfo);
    super.appendPointList(aPointList, aTransfo, aOpenGLPath, aAppendFirstPoint, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYZWorldTransformation aTransfo,
                              GeneralPath aOpenGLPath,
                              double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aPointList, aTransfo);
    super.appendPointList(aPointList, aTransfo, aOpenGLPath, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendPolygon(ILcdPolygon aPolygon,
                            ILcdModelXYZWorldTransformation aTransfo,
                            GeneralPath aOpenGLPath,
                            boolean aAppendFirstPoint,
                            double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aPolygon, aTransfo);
    super.appendPolygon(aPolygon, aTransfo, aOpenGLPath, aAppendFirstPoint, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendSurface(ILcdSurface aSurface, ILcdModelXYZWorldTransformation aModel2World, GeneralPath aPathSFCT, double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aSurface, aModel2World);
    super.appendSurface(aSurface, aModel2World, aPathSFCT, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendArc(ILcdArc aArc,
                        ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aArc, aTransfo);
    super.appendArc(aArc, aTransfo, aOpenGLPath, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendCircle(ILcdCircle aCircle, ILcdModelXYZWorldTransformation aTransfo,
                           GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aCircle, aTransfo);
    super.appendCircle(aCircle, aTransfo, aOpenGLPath, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendEllipse(ILcdEllipse aEllipse,
                            ILcdModelXYZWorldTransformation aTransfo,
                            GeneralPath aOpenGLPath,
                            double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aEllipse, aTransfo);
    super.appendEllipse(aEllipse, aTransfo, aOpenGLPath, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendArcBand(ILcdArcBand aArcBand,
                            ILcdModelXYZWorldTransformation aTransfo,
                            GeneralPath aOpenGLPath,
                            double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aArcBand, aTransfo);
    super.appendArcBand(aArcBand, aTransfo, aOpenGLPath, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendComplexPolygon(ILcdComplexPolygon aComplexPolygon,
                                   ILcdModelXYZWorldTransformation aTransfo,
                                   GeneralPath aOpenGLPath,
                                   double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aComplexPolygon, aTransfo);
    super.appendComplexPolygon(aComplexPolygon, aTransfo, aOpenGLPath, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  @Override
  public void appendShapeList(ILcdShapeList aShapeList,
                              ILcdModelXYZWorldTransformation aTransfo,
                              GeneralPath aOpenGLPath,
                              double aMaxEdgeSize) {
    TLcdLineType oldLineType = adjustLineType(aShapeList, aTransfo);
    super.appendShapeList(aShapeList, aTransfo, aOpenGLPath, aMaxEdgeSize);
    setLineType(oldLineType);
  }

  public void setLineType(TLcdLineType aLineType) {
    // Only these four types have a matching path in createSegmentPath and createArcPath. A null
    // argument fails all four comparisons and then throws a NullPointerException from toString
    // while the message is built.
    if (aLineType == TLcdLineType.GREATCIRCLE ||
        aLineType == TLcdLineType.GEODETIC ||
        aLineType == TLcdLineType.RHUMBLINE ||
        aLineType == TLcdLineType.CARTESIAN) {
      lineType = aLineType;
    } else {
      throw new IllegalArgumentException("The line type " + aLineType.toString() + " is not supported by TLcdGeodeticPen.");
    }
  }

  /**
   * A null field is replaced by GEODETIC and stored, so later reads return the same default.
   */
  public TLcdLineType getLineType() {
    TLcdLineType result = lineType;
    if (result == null) {
      result = TLcdLineType.GEODETIC;
      lineType = result;
    }
    return result;
  }

  @Override
  ParametricPath createArcPath(ILcdPoint aCenter, double aA, double aB,
                               double aRotAngle, double aStartAzimuth, double aArcAngle,
                               ILcdModelReference aModelReference) {
    // GEODETIC and GREATCIRCLE share the geodesic arc. Any other type that passes setLineType
    // (only CARTESIAN) gets the Cartesian arc, which ignores the model reference.
    TLcdLineType lineType = getLineType();
    if (lineType == TLcdLineType.GEODETIC || lineType == TLcdLineType.GREATCIRCLE) {
      GeodeticArc result = geodeticArcPath;
      result.configure(aCenter, aA, aB, aRotAngle, aStartAzimuth, aArcAngle, aModelReference);
      return result;
    } else if (lineType == TLcdLineType.RHUMBLINE) {
      RhumblineArc result = rhumblineArcPath;
      result.configure(aCenter, aA, aB, aRotAngle, aStartAzimuth, aArcAngle, aModelReference);
      return result;
    } else {
      CartesianArc result = cartesianArcPath;
      result.configure(aCenter, aA, aB, aRotAngle, aStartAzimuth, aArcAngle);
      return result;
    }
  }

  @Override
  SegmentPath createSegmentPath(ILcdPoint aP1, ILcdPoint aP2, ILcdModelReference aModelReference) {
    TLcdLineType lineType = getLineType();
    // CARTESIAN under a geodetic reference uses LonLatSegment so longitudes wrap at the date line.
    // Under any other reference, endpoints are interpolated linearly in XYZ.
    if (lineType == TLcdLineType.GEODETIC || lineType == TLcdLineType.GREATCIRCLE) {
      GeodeticSegment result = geodeticSegmentPath;
      result.configure(aP1, aP2, aModelReference);
      return result;
    } else if (lineType == TLcdLineType.RHUMBLINE) {
      RhumblineSegment result = rhumblineSegmentPath;
      result.configure(aP1, aP2, aModelReference);
      return result;
    } else if (lineType == TLcdLineType.CARTESIAN && aModelReference instanceof ILcdGeodeticReference) {
      LonLatSegment result = lonLatSegmentPath;
      result.initializePath(aP1, aP2);
      return result;
    } else {
      CartesianSegment result = cartesianSegmentPath;
      result.initializePath(aP1, aP2);
      return result;
    }
  }

  @Override
  SegmentPath createSegmentPath(ILcdPointList2 aPointList, int aIndex1, int aIndex2, ILcdModelReference aModelReference) {
    TLcdLineType lineType = getLineType();
    // Same choice as the two-point variant, but the endpoints are read directly from the point
    // list at the two indices instead of being passed in.
    if (lineType == TLcdLineType.GEODETIC || lineType == TLcdLineType.GREATCIRCLE) {
      GeodeticSegment result = geodeticSegmentPath;
      result.configure(aPointList, aIndex1, aIndex2, aModelReference);
      return result;
    } else if (lineType == TLcdLineType.RHUMBLINE) {
      RhumblineSegment result = rhumblineSegmentPath;
      result.configure(aPointList, aIndex1, aIndex2, aModelReference);
      return result;
    } else if (lineType == TLcdLineType.CARTESIAN && aModelReference instanceof ILcdGeodeticReference) {
      LonLatSegment result = lonLatSegmentPath;
      result.initializePath(aPointList, aIndex1, aIndex2);
      return result;
    } else {
      CartesianSegment result = cartesianSegmentPath;
      result.initializePath(aPointList, aIndex1, aIndex2);
      return result;
    }
  }

  /**
   * Warps the given parameter. The ratio may be used to preserve an equally spaced distribution of points along the ellipse.
   */
  private static double warp(double aS, double aRatio) {
    // Remaps a parameter in [0, 1] one quarter at a time with a power curve of exponent aRatio. 0,
    // 0.25, 0.5, 0.75 and 1 stay fixed, and a value outside [0, 1] is returned unchanged. With
    // ratio 2, 0.125 becomes (0.5)^2/4 = 0.0625 and 0.375 becomes 0.5 - (0.5)^2/4 = 0.4375. Points
    // thus bunch near 0 and 0.5 and thin out near 0.25 and 0.75.
    if (aS >= 0.0 && aS <= 0.25) {
      aS = Math.pow(4.0 * aS, aRatio) / 4.0;
    } else if (aS >= 0.25 && aS <= 0.5) {
      aS = 0.5 - Math.pow((0.5 - aS) * 4.0, aRatio) / 4.0;
    } else if (aS >= 0.5 && aS <= 0.75) {
      aS = 0.5 + Math.pow((aS - 0.5) * 4.0, aRatio) / 4.0;
    } else if (aS >= 0.75 && aS <= 1.0) {
      aS = 1.0 - Math.pow((1.0 - aS) * 4.0, aRatio) / 4.0;
    }
    return aS;
  }

  /**
   * Returns true only when the axis ratio differs from 1 by at least EPSILON, the start angle is
   * within EPSILON of 0, and the absolute sweep is within EPSILON of 360. Start 0 with sweep -360
   * therefore qualifies, while start 0 with sweep 180 does not.
   */
  private static boolean isFullTurn(double aStartAngle, double aTotalAngle, double aRatio) {
    // Small difference in arc segments along the ellipse, so no warping is necessary.
    if (Math.abs(aRatio - 1.0) < EPSILON) {
      return false;
    } else {
      // Only full ellipses starting at angle zero are warped
      return ((Math.abs(aStartAngle) < EPSILON) && (Math.abs((Math.abs(aTotalAngle) - 360)) < EPSILON));
    }
  }


  /**
   * Samples an elliptical arc around a center by walking along the geodesic from the center for
   * the ellipse radius at each angle, on the ellipsoid of the model's geodetic datum.
   */
  private static final class GeodeticArc implements ParametricPath {

    private TLcdXYZPoint center = new TLcdXYZPoint();
    private double semiAxisA;
    private double semiAxisB;

    private double rotationAngle;
    private double startAzimuth;
    private double arcAngle;

    private ILcdEllipsoid ellipsoid;

    private double ratio;

    private boolean warped;

    @Override
    public void computePoint(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (warped) {
        // The parameter is warped only for full turns of a non-circular ellipse, as decided in
        // configure.
        aS = warp(aS, ratio);
      }

      // The angle is interpolated linearly over the sweep. For example, start 30 and sweep 60 at s
      // = 0.5 give 60.
      double azimuth = startAzimuth + aS * arcAngle;

      // Subtracting the rotation measures the angle against the ellipse's own axes, which rotates
      // the ellipse by rotationAngle.
      double distance = TLcdCartesian.ellipticalDistance2D(semiAxisA, semiAxisB, azimuth - rotationAngle);
      // The angle goes to the ellipsoid as 90 minus it, so 0 is passed as 90 and 90 as 0. It is
      // the same angle that CartesianArc feeds to cos and sin.
      ellipsoid.geodesicPointSFCT(center, distance, -azimuth + 90, aPointSFCT);
    }

    @Override
    public int getMinimumRecursionDepth() {
      // No extra recursion is requested for geodesic arcs.
      return 0;
    }

    public void configure(ILcdPoint aCenter, double aA, double aB,
                                 double aRotAngle, double aStartAzimuth, double aArcAngle,
                                 ILcdModelReference aModelReference) {
      checkFinite(aCenter);
      center.move3D(aCenter);
      this.semiAxisA = aA;
      this.semiAxisB = aB;
      this.rotationAngle = aRotAngle;
      this.startAzimuth = aStartAzimuth;
      this.arcAngle = aArcAngle;
      // A second semi-axis within EPSILON of zero would make A/B blow up, so ratio falls back to 1
      // and warping stays off. For A = 200 and B = 100 the ratio is 2, and warping is on only if
      // the arc is a full 360-degree turn starting at the rotation angle.
      if (Math.abs(semiAxisB) > EPSILON) {
        ratio = Math.abs(semiAxisA / semiAxisB);
        // The start angle is taken relative to the rotation, so a full ellipse counts as starting
        // at zero when its start azimuth equals its rotation angle.
        warped = isFullTurn(startAzimuth - rotationAngle, arcAngle, ratio);
      } else {
        ratio = 1;
        warped = false;
      }

      // The cast requires a geodetic model reference; any other reference throws
      // ClassCastException here.
      ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
    }

  }

  /**
   * Interpolates between two lon/lat/height points along the geodesic of the datum's ellipsoid,
   * with height interpolated linearly.
   */
  private static final class GeodeticSegment implements SegmentPath {

    private TLcdLonLatHeightPoint startPoint = new TLcdLonLatHeightPoint();
    private TLcdLonLatHeightPoint endPoint = new TLcdLonLatHeightPoint();
    private ILcdEllipsoid ellipsoid;
    private double squaredLength;

    // Below this squared distance, the points are interpolated linearly
    private static final double EPSILON = 1e-4;

    @Override
    public void computePoint(double aS, ILcd3DEditablePoint aPointSFCT) {
      // The exact endpoints are returned at 0 and 1 so that consecutive segments meet without
      // numeric drift.
      if (aS == 1) {
        aPointSFCT.move3D(endPoint);
      } else if (aS == 0) {
        aPointSFCT.move3D(startPoint);
      } else if (squaredLength < EPSILON) {
        aPointSFCT.move3D(startPoint.getX() + aS * (endPoint.getX() - startPoint.getX()),
                          startPoint.getY() + aS * (endPoint.getY() - startPoint.getY()),
                          startPoint.getZ() + aS * (endPoint.getZ() - startPoint.getZ()));
      } else {
        // The geodesic call fills longitude and latitude. The height it leaves is then overwritten
        // by the linear interpolation of the two endpoint heights.
        ellipsoid.geodesicPointSFCT(startPoint, endPoint, aS, aPointSFCT);
        double z = startPoint.getZ() + aS * (endPoint.getZ() - startPoint.getZ());
        aPointSFCT.move3D(aPointSFCT.getX(), aPointSFCT.getY(), z);
      }
    }

    @Override
    public int getMinimumRecursionDepth() {
      return 0;
    }

    public void configure(ILcdPoint aP1, ILcdPoint aP2, ILcdModelReference aModelReference) {
      checkFinite(aP1);
      checkFinite(aP2);
      startPoint.move3D(aP1);
      endPoint.move3D(aP2);
      // The ellipsoid and squared length must be set before computePoint, so configure must run
      // before any sampling.
      updateEllipsoid(aModelReference);
    }

    public void configure(ILcdPointList2 aPointList, int aIndex1, int aIndex2, ILcdModelReference aModelReference) {
      // The two point objects are exchanged before refilling, so the object last returned by
      // getEndPoint becomes the start point and is overwritten with the point at aIndex1. Unlike
      // the two-point variant, finiteness is checked after the points are copied.
      TLcdLonLatHeightPoint temp = endPoint;
      endPoint = startPoint;
      startPoint = temp;
      aPointList.getPointSFCT(aIndex1, startPoint);
      aPointList.getPointSFCT(aIndex2, endPoint);
      checkFinite(startPoint);
      checkFinite(endPoint);
      updateEllipsoid(aModelReference);
    }

    private void updateEllipsoid(ILcdModelReference aModelReference) {
      ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
      // Computed once both endpoints are stored; computePoint reads it to choose the linear
      // shortcut.
      squaredLength = TLcdCartesian.squaredDistance2D(startPoint, endPoint);
    }

    @Override
    public ILcdPoint getStartPoint() {
      return startPoint;
    }

    @Override
    public ILcdPoint getEndPoint() {
      return endPoint;
    }
  }

  /**
   * Same structure as GeodeticSegment, but it interpolates along the rhumb line of the datum's
   * ellipsoid, and its recursion depth depends on the segment length.
   */
  private static final class RhumblineSegment implements SegmentPath {

    private TLcdLonLatHeightPoint startPoint = new TLcdLonLatHeightPoint();
    private TLcdLonLatHeightPoint endPoint = new TLcdLonLatHeightPoint();
    private ILcdEllipsoid ellipsoid;
    private double squaredLength;

    // Below this squared distance, the points are interpolated linearly
    private static final double EPSILON = 1e-4;

    @Override
    public void computePoint(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (aS == 1) {
        aPointSFCT.move3D(endPoint);
      } else if (aS == 0) {
        aPointSFCT.move3D(startPoint);
      } else if (squaredLength < EPSILON) {
        aPointSFCT.move3D(startPoint.getX() + aS * (endPoint.getX() - startPoint.getX()),
                          startPoint.getY() + aS * (endPoint.getY() - startPoint.getY()),
                          startPoint.getZ() + aS * (endPoint.getZ() - startPoint.getZ()));
      } else {
        // The rhumb-line utility fills longitude and latitude. Height is replaced by linear
        // interpolation, as in the geodesic case.
        TLcdEllipsoidRhumblineUtil.rhumblinePointSFCT(ellipsoid, startPoint, endPoint, aS, aPointSFCT);
        double z = startPoint.getZ() + aS * (endPoint.getZ() - startPoint.getZ());
        aPointSFCT.move3D(aPointSFCT.getX(), aPointSFCT.getY(), z);
      }
    }

    @Override
    public int getMinimumRecursionDepth() {
      // The great-circle distance between the endpoints chooses the depth: below 0.45 gives -1,
      // below 45 gives 0, below 90 gives 1, and anything else gives 2. For example, 60 gives 1.
      double arc_angle = TLcdSphereUtil.greatCircleDistance(startPoint, endPoint);

      // Determine the minimum recursion depth based on the arc angle of the curve.
      // Smaller depth if the angle is smaller.
      if (arc_angle < 0.45) {
        return -1;
      } else if (arc_angle < 45) {
        return 0;
      } else if (arc_angle < 90) {
        return 1;
      } else {
        return 2;
      }
    }

    public void configure(ILcdPoint aP1, ILcdPoint aP2, ILcdModelReference aModelReference) {
      checkFinite(aP1);
      checkFinite(aP2);
      startPoint.move3D(aP1);
      endPoint.move3D(aP2);
      updateEllipsoid(aModelReference);
    }

    public void configure(ILcdPointList2 aPointList, int aIndex1, int aIndex2, ILcdModelReference aModelReference) {
      // As in GeodeticSegment, the exchange makes the previous end object the new start before
      // both are overwritten from the list.
      TLcdLonLatHeightPoint temp = endPoint;
      endPoint = startPoint;
      startPoint = temp;
      aPointList.getPointSFCT(aIndex1, startPoint);
      aPointList.getPointSFCT(aIndex2, endPoint);
      checkFinite(startPoint);
      checkFinite(endPoint);
      updateEllipsoid(aModelReference);
    }

    private void updateEllipsoid(ILcdModelReference aModelReference) {
      ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
      squaredLength = TLcdCartesian.squaredDistance2D(startPoint, endPoint);
    }

    @Override
    public ILcdPoint getStartPoint() {
      return startPoint;
    }

    @Override
    public ILcdPoint getEndPoint() {
      return endPoint;
    }
  }

  /**
   * Same as GeodeticArc except that each point is reached by following a rhumb line from the
   * center instead of a geodesic.
   */
  private static final class RhumblineArc implements ParametricPath {

    private TLcdXYZPoint center = new TLcdXYZPoint();
    private double semiAxisA;
    private double semiAxisB;
    private double ratio;

    private double rotationAngle;
    private double startAzimuth;
    private double arcAngle;

    private ILcdEllipsoid ellipsoid;

    private boolean warped;

    @Override
    public void computePoint(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (warped) {
        aS = warp(aS, ratio);
      }

      double azimuth = startAzimuth + aS * arcAngle;

      double distance = TLcdCartesian.ellipticalDistance2D(semiAxisA, semiAxisB, azimuth - rotationAngle);
      // The angle is converted to 90 minus it before being passed, matching GeodeticArc.
      ellipsoid.rhumblinePointSFCT(center, distance, -azimuth + 90, aPointSFCT);
    }

    @Override
    public int getMinimumRecursionDepth() {
      return 0;
    }

    public void configure(ILcdPoint aCenter, double aA, double aB,
                                 double aRotAngle, double aStartAzimuth, double aArcAngle,
                                 ILcdModelReference aModelReference) {
      checkFinite(aCenter);
      this.center.move3D(aCenter);
      this.semiAxisA = aA;
      this.semiAxisB = aB;
      this.rotationAngle = aRotAngle;
      this.startAzimuth = aStartAzimuth;
      this.arcAngle = aArcAngle;
      // The same degenerate-axis guard and full-turn test as GeodeticArc decide whether
      // computePoint warps the parameter.
      if (Math.abs(semiAxisB) > EPSILON) {
        ratio = Math.abs(semiAxisA / semiAxisB);
        this.warped = isFullTurn(startAzimuth - rotationAngle, arcAngle, ratio);
      } else {
        ratio = 1;
        this.warped = false;
      }

      // Requires a geodetic model reference, like the geodetic arc, or the cast throws.
      ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
    }

  }

  /**
   * Straight-line interpolation of x, y and z between two points held in final objects that are
   * updated in place.
   */
  private static final class CartesianSegment implements SegmentPath {

    private final TLcdXYZPoint startPoint = new TLcdXYZPoint();
    private final TLcdXYZPoint endPoint = new TLcdXYZPoint();

    @Override
    public void computePoint(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (aS == 0) {
        aPointSFCT.move3D(startPoint);
      } else if (aS == 1) {
        aPointSFCT.move3D(endPoint);
      } else {
        // Each coordinate is start + s * (end - start); for start (0,0,0), end (10,4,2) and s =
        // 0.5 the result is (5,2,1).
        aPointSFCT.move3D(startPoint.getX() + aS * (endPoint.getX() - startPoint.getX()),
                          startPoint.getY() + aS * (endPoint.getY() - startPoint.getY()),
                          startPoint.getZ() + aS * (endPoint.getZ() - startPoint.getZ()));
      }
    }

    @Override
    public int getMinimumRecursionDepth() {
      return 0;
    }

    public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
      // Here the inputs are validated before copying. The point-list variant below validates the
      // copies after reading them.
      checkFinite(aP1);
      checkFinite(aP2);
      startPoint.move3D(aP1);
      endPoint.move3D(aP2);
    }

    public void initializePath(ILcdPointList2 aPointList, int aIndex1, int aIndex2) {
      aPointList.getPointSFCT(aIndex1, startPoint);
      aPointList.getPointSFCT(aIndex2, endPoint);
      checkFinite(startPoint);
      checkFinite(endPoint);
    }

    @Override
    public ILcdPoint getStartPoint() {
      return startPoint;
    }

    @Override
    public ILcdPoint getEndPoint() {
      return endPoint;
    }

  }

  /**
   * Interpolates lon, lat and height linearly for CARTESIAN line types under a geodetic reference,
   * handling the 180-degree wrap.
   */
  private static final class LonLatSegment implements SegmentPath {

    private ILcd3DEditablePoint startPoint = new TLcdLonLatHeightPoint();
    private ILcd3DEditablePoint endPoint = new TLcdLonLatHeightPoint();

    /**
     * This variant correctly interpolates the coordinate though the Date line.
     */
    @Override
    public void computePoint(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (aS == 0) {
        aPointSFCT.move3D(startPoint);
      } else if (aS == 1) {
        aPointSFCT.move3D(endPoint);
      } else {
        double lon = startPoint.getX();
        double lon2 = endPoint.getX();
        double lat1 = startPoint.getY();
        double lat2 = endPoint.getY();

        // Check for the date line, done when consecutive points differ by more than 180 degrees.
        // Shift negative longitudes by 360 so both points lie on the same side.
        if (Math.abs(lon - lon2) > 180) {
          if (lon < 0.0) {
            lon += 360.0;
          }
          if (lon2 < 0.0) {
            lon2 += 360.0;
          }
        }

        double newLon = lon + aS * (lon2 - lon);
        // Latitude and height need no wrap handling and are interpolated directly.
        double newLat = lat1 + aS * (lat2 - lat1);
        double newHeight = startPoint.getZ() + aS * (endPoint.getZ() - startPoint.getZ());

        // Ensure the lon-coordinate is within -180 and 180 again.
        aPointSFCT.move3D(TLcdLonLatCoord.normalizeLon(newLon), newLat, newHeight);
      }
    }

    @Override
    public int getMinimumRecursionDepth() {
      return 0;
    }

    /**
     * Unlike the other lon/lat segments, the point objects are not exchanged; both are overwritten
     * in place.
     */
    public void initializePath(ILcdPoint aP1, ILcdPoint aP2) {
      checkFinite(aP1);
      checkFinite(aP2);
      startPoint.move3D(aP1);
      endPoint.move3D(aP2);
    }

    public void initializePath(ILcdPointList2 aPointList, int aIndex1, int aIndex2) {
      aPointList.getPointSFCT(aIndex1, startPoint);
      aPointList.getPointSFCT(aIndex2, endPoint);
      checkFinite(startPoint);
      checkFinite(endPoint);
    }

    @Override
    public ILcdPoint getStartPoint() {
      return startPoint;
    }

    @Override
    public ILcdPoint getEndPoint() {
      return endPoint;
    }

  }

  /**
   * Samples an elliptical arc in plane coordinates, offsetting the center by the ellipse radius
   * along the interpolated angle.
   */
  private static final class CartesianArc implements ParametricPath {

    private TLcdXYZPoint center = new TLcdXYZPoint();
    private double semiAxisA;
    private double semiAxisB;
    private double ratio;

    private double rotationAngle;
    private double startAzimuth;
    private double arcAngle;

    private boolean warped;

    @Override
    public void computePoint(double aS, ILcd3DEditablePoint aPointSFCT) {
      if (warped) {
        aS = warp(aS, ratio);
      }

      // The angle is in degrees, measured from the x axis toward the y axis, as the cos and sin
      // below show.
      double azimuth = startAzimuth + aS * arcAngle;

      double distance = TLcdCartesian.ellipticalDistance2D(semiAxisA, semiAxisB, azimuth - rotationAngle);
      // For radius d at angle 90 the offset is (0, d), so a center (10, 20) gives (10, 20 + d).
      double x = Math.cos(Math.toRadians(azimuth)) * distance;
      double y = Math.sin(Math.toRadians(azimuth)) * distance;
      // Every sampled point keeps the center's z value, so the arc lies flat at that height.
      aPointSFCT.move3D(center.getX() + x, center.getY() + y, center.getZ());
    }

    @Override
    public int getMinimumRecursionDepth() {
      return 0;
    }

    public void configure(ILcdPoint aCenter, double aA, double aB,
                                 double aRotAngle, double aStartAzimuth, double aArcAngle) {
      checkFinite(aCenter);
      this.center.move3D(aCenter);
      this.semiAxisA = aA;
      this.semiAxisB = aB;
      this.rotationAngle = aRotAngle;
      this.startAzimuth = aStartAzimuth;
      this.arcAngle = aArcAngle;
      // The same degenerate-axis guard and full-turn test as the geodetic arcs. No model reference
      // is needed because no ellipsoid is involved.
      if (Math.abs(semiAxisB) > EPSILON) {
        ratio = Math.abs(semiAxisA / semiAxisB);
        this.warped = isFullTurn(startAzimuth - rotationAngle, arcAngle, ratio);
      } else {
        ratio = 1;
        this.warped = false;
      }
    }

  }
}
