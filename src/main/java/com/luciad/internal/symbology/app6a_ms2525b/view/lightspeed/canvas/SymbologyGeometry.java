/*
 * Supplies the geometry operations used to draw military symbology, switching between ellipsoidal
 * and Cartesian math depending on whether the model reference is geodetic. Measurement methods
 * (distance, azimuth, pointAt, interpolate) are the building blocks for the shape builders further
 * down, which wrap point ranges into lines, polygons, Bezier-rounded curves, arcs, circles and
 * text targets. The largest path is buildBuffer. It shortens an axis to make room for line-end
 * decorations and inserts body-decoration sample points. It then offsets both sides of the axis
 * into two contours, and assembleOutline joins them into a stroke shape and a fill shape. The
 * ellipsoid, topology and model reference are fixed at construction and shared by every call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopologyMultiShape;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.cartesian.TLinCartesianBasicBinaryTopology;
import com.luciad.internal.geometry.ellipsoidal.TLinEllipsoidalBasicBinaryTopology;
import com.luciad.internal.lightspeed.view.geometry.discretization.TLinTextDiscretizationSupport;
import com.luciad.internal.shape.TLinPointListUtil;
import com.luciad.internal.shape.shape2D.TLin2DEditableLonLatPointList;
import com.luciad.internal.shape.shape3D.TLin3DEditableLonLatHeightPointList;
import com.luciad.internal.shape.shape3D.TLinLinearLonLatPolyline;
import com.luciad.internal.shape.shape3D.TLinLonLatHeightPolypoint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.BodyDecoration;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.BufferDecorations;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.ContourDecoration;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.DecorationFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.LineEndDecoration;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TextStyleTarget;
import com.luciad.internal.view.gxy.painter.TLinBezierSplineStrategy;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdMercator;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdText;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcByBulge;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcByCenterPoint;
import com.luciad.shape.shape2D.TLcdLonLatCompositeRing;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import com.luciad.shape.shape2D.TLcdXYCompositeRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements GeometrySupport for one model reference; the instance also passes itself to
 * decorations so they can build geometry with the same math.
 */
public class SymbologyGeometry implements GeometrySupport {

  /**
   * Ellipsoid of the geodetic datum, or null when the model reference is not geodetic; methods
   * that test it fall back to Cartesian math, while circle, ellipse's shape, arcs and the buffer
   * contour use it without a check and so need a geodetic reference.
   */
  private final ILcdEllipsoid fEllipsoid;
  /**
   * Intersection engine matching the reference: ellipsoidal when an ellipsoid is known, Cartesian
   * otherwise.
   */
  private final ALin2DBasicBinaryTopologyMultiShape topology;
  /**
   * Kept for spline rounding, ring creation and the model-to-world transformation built for text.
   */
  private final ILcdModelReference modelReference;

  /**
   * Derives the ellipsoid and topology from the reference once, so every later call agrees on
   * which math is used.
   */
  public SymbologyGeometry(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
    fEllipsoid = aModelReference instanceof ILcdGeodeticReference ?
        ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid() :
        null;
    topology = fEllipsoid != null ?
        new TLinEllipsoidalBasicBinaryTopology(fEllipsoid, 1e-10, 1) :
        new TLinCartesianBasicBinaryTopology();
  }

  /**
   * Takes the geodesic point at fraction 0.5 on the ellipsoid; in the Cartesian case it takes the
   * straight-line midpoint on a 3D clone of the first point.
   */
  @Override
  /** Returns the point halfway between the two given points. */
  public ILcd2DEditablePoint midPoint(ILcdPoint aP1, ILcdPoint aP2) {
    if (fEllipsoid != null) {
      ILcd2DEditablePoint mid = aP1.cloneAs2DEditablePoint();
      fEllipsoid.geodesicPointSFCT(aP1, aP2, 0.5, mid);
      return mid;
    } else {
      ILcd3DEditablePoint mid = aP1.cloneAs3DEditablePoint();
      TLcdCartesian.cartesianPointSFCT(aP1, aP2, 0.5, mid);
      return mid;
    }
  }

  /**
   * Result is in degrees, converted from the radians the ellipsoid or Cartesian helper returns, so
   * it can be fed straight into pointAt.
   */
  @Override
  public double azimuth(ILcdPoint p, ILcdPoint aP2) {
    return fEllipsoid != null ?
        fEllipsoid.forwardAzimuth2D(p, aP2) * TLcdConstant.RAD2DEG :
        TLcdCartesian.forwardAzimuth2D(p, aP2) * TLcdConstant.RAD2DEG;
  }

  /**
   * The Cartesian branch uses distance3D, so a height difference adds to the result, whereas
   * pointAt moves in 2D only.
   */
  @Override
  public double distance(ILcdPoint p, ILcdPoint aP2) {
    return fEllipsoid != null ? fEllipsoid.geodesicDistance(p, aP2) : TLcdCartesian.distance3D(p, aP2);
  }

  /**
   * Delegates to the plain angle test for both geodetic and Cartesian references; the azimuths are
   * not converted first.
   */
  @Override
  public boolean containsAzimuth(double aStartAzimuth, double aArcAzimuth, double aAzimuth) {
    return TLcdCartesian.containsAngle(aStartAzimuth, aArcAzimuth, aAzimuth);
  }

  @Override
  public boolean isAzimuthClockwise(double aAzimuth1, double aAzimuth2) {
    return TLinForwardAzimuthUtil.isForwardAzimuthClockwise(aAzimuth1, aAzimuth2);
  }

  /**
   * Reports clockwise only when the utility's orientation result is exactly 0.
   */
  @Override
  public boolean isClockwise(ILcdPointList aPointList) {
    return TLinSymbologyPainterUtility.calculateOrientation(aPointList) == 0;
  }

  /**
   * Before projecting, the endpoint nearer to c is pushed outward along the line by its own
   * distance to c. The foot of the perpendicular from c is never farther from that endpoint than c
   * itself is, so it falls inside the extended segment instead of being clamped to the endpoint.
   */
  @Override
  /** Returns the point on the geodesic from a to b which lies closest to c. */
  public ILcd2DEditablePoint closestPoint(ILcdPoint a, ILcdPoint b, ILcdPoint c) {
    ILcd2DEditablePoint result = a.cloneAs2DEditablePoint();
    double distStartPoint = distance(a, c);
    double distEndPoint = distance(b, c);
    double azimuthStartEnd = azimuth(a, b);
    // Example: a is 5 from c and b is 20 from c, so a is moved 5 units backwards (azimuth plus
    // 180) from the original a.
    if(distStartPoint < distEndPoint) {
      a = pointAt(a, distStartPoint, azimuthStartEnd + 180);
    } else {
      b = pointAt(b, distEndPoint, azimuthStartEnd);
    }

    if (fEllipsoid != null) {
      // The step tolerance is a millionth of the original start distance, capped at 1.0.
      TLcdEllipsoidUtil.closestPointOnGeodesic(a, b, c, fEllipsoid, 1E-10, Math.min(1.0, distStartPoint * 1E-6), result);
    } else {
      TLcdCartesian.closestPointOnLineSegment(a, b, c, result);
    }
    return result;
  }

  /**
   * Writes at most aIntersection.length points but returns the full count found, so a return
   * larger than the array means some points were dropped; -1 means no intersection.
   */
  @Override
  public int lineIntersection(ILcdShape aShape, ILcdShape aShape2, ILcd2DEditablePoint[] aIntersection) {
    TLinLonLatDynamicPointList pointListSFCT = new TLinLonLatDynamicPointList();
    boolean intersection = topology.lineIntersectionSFCT(aShape, aShape2, pointListSFCT, false);
    if(intersection) {
      // Each target point must already exist in the array, because it is moved rather than
      // replaced.
      for(int i = 0; i < Math.min(pointListSFCT.getPointCount(), aIntersection.length); i++) {
        aIntersection[i].move2D(pointListSFCT.getPoint(i));
      }

      return pointListSFCT.getPointCount();
    }

    return -1;
  }

  /**
   * Returns -1 when the topology reports null and the number of intersection points otherwise,
   * which may be 0.
   */
  @Override
  public int lineIntersectionCount(ILcdPolyline aLine1, ILcdPolyline aLine2) {
    ILcdPoint[] temp = topology.lineIntersection(aLine1, aLine2);
    if(temp == null) {
      return -1;
    }

    return temp.length;
  }

  /**
   * Rounds with a Bezier spline using the model reference and appends the pieces to the given
   * composite curve; closed selects ring-style rounding.
   */
  private void appendRoundedSpline(ILcdPointList aPointList, double aRoundness, boolean aClosed, ILcdEditableCompositeCurve aCompositeCurve) {
    TLinBezierSplineStrategy.appendSpline(aPointList, aRoundness, aClosed, modelReference, aCompositeCurve);
  }

  /**
   * Creates a point at the given distance and azimuth from the given reference point.
   */
  @Override
  public ILcd2DEditablePoint pointAt(ILcdPoint aP, double aDistance, double aAzimuth) {
    // Starts from a 2D clone so the result keeps the reference point's type while the input stays
    // untouched.
    ILcd2DEditablePoint p = aP.cloneAs2DEditablePoint();
    if(fEllipsoid != null) {
      fEllipsoid.geodesicPointSFCT(aP, aDistance, aAzimuth, p);
    } else {
      // Cartesian case: an azimuth of 0 points along +y and 90 along +x, which is the compass
      // bearing returned by azimuth.
      p.move2D(aP.getX() + aDistance * Math.sin(aAzimuth * TLcdConstant.DEG2RAD), aP.getY() + aDistance * Math.cos(aAzimuth * TLcdConstant.DEG2RAD));
    }
    return p;
  }

  /**
   * General form of midPoint: aT is the fraction along the way from p1 to p2, so 0.25 gives the
   * point a quarter of the way. buildBuffer uses it both to insert sample points and to scale
   * offsets.
   */
  public ILcd2DEditablePoint interpolate(ILcdPoint p1, ILcdPoint p2, double aT) {
    if (fEllipsoid != null) {
      ILcd2DEditablePoint p = p1.cloneAs2DEditablePoint();
      fEllipsoid.geodesicPointSFCT(p1, p2, aT, p);
      return p;
    } else {
      ILcd3DEditablePoint p = p1.cloneAs3DEditablePoint();
      TLcdCartesian.cartesianPointSFCT(p1, p2, aT, p);
      return p;
    }
  }

  @Override
  public ILcd2DEditablePointList subPointList(ILcd2DEditablePointList aPointList, int aStartIndex, int aEndIndex) {
    return TLinPointListUtil.subPointList(aPointList, aStartIndex, aEndIndex);
  }

  /**
   * Every point is cloned, so the returned line never shares points with the caller.
   */
  @Override
  public ILcdPolyline polylineOfPoints(ILcdPoint... aPoints) {
    if (aPoints.length < 2) {
      throw new IllegalArgumentException("Line requires at least 2 points, got " + aPoints.length);
    }
    // Exactly two points yield a line shape; three or more yield a polyline of cloned points.
    if (aPoints.length == 2) {
      return new TLcdLonLatLine(aPoints[0].cloneAs2DEditablePoint(), aPoints[1].cloneAs2DEditablePoint());
    }
    return new TLcdLonLatPolyline(editablePoints(aPoints));
  }

  /**
   * Covers the whole list, so fewer than 2 points fail in lineOfRange.
   */
  public ILcdShape lineOf(ILcdPointList aPointList) {
    return lineOfRange(aPointList, 0, aPointList.getPointCount() - 1);
  }

  /**
   * Both indices are inclusive: start 2 and end 3 give a 2-point line, while equal indices are
   * rejected.
   */
  public ILcdShape lineOfRange(ILcdPointList aPointList, int aStartIndex, int aEndIndex) {
    if (aEndIndex - aStartIndex < 1) {
      throw new IllegalArgumentException("Line requires at least 2 points, got " + (aEndIndex - aStartIndex + 1) + " in " + aPointList);
    }
    return toPolyline(editablePointRange(aPointList, aStartIndex, aEndIndex));
  }

  /** Returns the line through the given points, rounded with a Bezier spline unless the roundness is 0. */
  public ILcdShape roundedLine(double aRoundness, ILcdPoint... aPoints) {
    return roundCurve(polylineOfPoints(aPoints), aRoundness);
  }

  /** Returns the line through the given points, rounded with a Bezier spline unless the roundness is 0. */
  public ILcdShape roundedLineOf(ILcdPointList aPointList, double aRoundness) {
    return roundCurve(lineOf(aPointList), aRoundness);
  }

  /** Returns the line through the given points, rounded with a Bezier spline unless the roundness is 0. */
  public ILcdShape roundedLineOfRange(ILcdPointList aPointList, int aStartIndex, int aEndIndex, double aRoundness) {
    return roundCurve(lineOfRange(aPointList, aStartIndex, aEndIndex), aRoundness);
  }

  /**
   * A roundness of exactly 0 returns the straight line itself; any other value rebuilds it as a
   * spline-based composite curve.
   */
  private ILcdShape roundCurve(ILcdShape aLine, double aRoundness) {
    if (aRoundness == 0.0) {
      return aLine;
    } else {
      TLcdCompositeCurve roundedLine = new TLcdCompositeCurve();
      // The cast relies on the line being a point list, as the polyline built by lineOf and
      // lineOfRange is.
      appendRoundedSpline((ILcd2DEditablePointList) aLine, aRoundness, false, roundedLine);
      return roundedLine;
    }
  }

  /**
   * Returns a polygon for the given list of points.
   */
  public ILcdShape polygonOf(ILcdPointList aPointList) {
    return polygonOfRange(aPointList, 0, aPointList.getPointCount() - 1);
  }

  /**
   * Returns a polygon for the given list of points.
   */
  public ILcdShape polygonOfRange(ILcdPointList aPointList, int aStartIndex, int aEndIndex) {
    if(aEndIndex - aStartIndex < 1) {
      throw new IllegalArgumentException(aPointList + " polygon requires at least 2 points, got " + (aEndIndex - aStartIndex + 1));
    }
    return toPolygon(editablePointRange(aPointList, aStartIndex, aEndIndex));
  }

  public ILcdShape roundedPolygonOf(ILcdPointList aPointList, double aRoundness) {
    return roundPolygon(polygonOf(aPointList), aRoundness);
  }

  public ILcdShape roundedPolygonOfRange(ILcdPointList aPointList, int aStartIndex, int aEndIndex, double aRoundness) {
    return roundPolygon(polygonOfRange(aPointList, aStartIndex, aEndIndex), aRoundness);
  }

  /**
   * Same rule as roundCurve, but the spline is closed and collected in a lon/lat ring built on the
   * ellipsoid.
   */
  private ILcdShape roundPolygon(ILcdShape aPolygon, double aRoundness) {
    if (aRoundness == 0.0) {
      return aPolygon;
    } else {
      TLcdLonLatCompositeRing roundedPolygon = new TLcdLonLatCompositeRing(fEllipsoid);
      appendRoundedSpline((ILcd2DEditablePointList)aPolygon, aRoundness, true, roundedPolygon);
      return roundedPolygon;
    }
  }

  /** Creates an editable buffer for the given symbol. */
  public ILin2DEditableBuffer createBuffer(Object aSymbol) {
    // The buffer is created with this instance's ellipsoid, which is null for non-geodetic
    // references.
    return TLinMilitarySymbologyBuffer.create(aSymbol, fEllipsoid);
  }

  @Override
  public ILin2DEditableBuffer scaleBuffer(ILin2DEditableBuffer aBuffer, double aBufferWidthFactor) {
    // A factor of exactly 1 returns the same buffer object; any other factor wraps it rather than
    // modifying it.
    return aBufferWidthFactor == 1 ? aBuffer : new ScaledBuffer(aBuffer, aBufferWidthFactor);
  }

  /**
   * Returns two shapes, stroke first and fill second. The input needs at least 2 points, and the
   * ellipsoid must be present because the contour is computed on it. The decorations' own length
   * and offset rules decide the shape of the ends and body.
   */
  public ILcdShape[] buildBuffer(ILcdPointList aPointList, double aWidth, BufferDecorations aDecoration, double aRoundness, boolean aPartitioned) {
    int pointCount = aPointList.getPointCount();
    if (pointCount < 2) {
      throw new IllegalArgumentException("A buffer requires at least 2 points, got " + pointCount);
    }

    LineEndDecoration startDecoration = aDecoration.getStartDecoration();
    LineEndDecoration endDecoration = aDecoration.getEndDecoration();

    // The buffer width used as reference for line-end decorations: if the buffer width increases
    // along the buffer, it remains constant for the line-ends.
    double halfWidth = aWidth / 2;
    double fullWidth = aWidth;

    // Handle start decoration.
    ILcdPoint p0 = aPointList.getPoint(0);
    ILcdPoint p1 = aPointList.getPoint(1);
    ILcdPoint startPt = p0;
    double startAzimuth = azimuth(p1, p0);
    double startDecorationLen = 0.0;
    if (startDecoration != null) {
      double availableLen = distance(p0, p1);
      // The decoration may take at most 90% of the first segment. Example: a segment of 100 and a
      // decoration asking for 30 leave startPt 70 from p1 toward p0; a request of 200 is capped at
      // 90, leaving startPt 10 from p1.
      startDecorationLen = Math.min(0.9 * availableLen, startDecoration.getLength(fullWidth));
      // startAzimuth points from p1 back toward p0, so moving from p1 along it walks toward the
      // original start.
      startPt = pointAt(p1, availableLen - startDecorationLen, startAzimuth);
    }

    // Handle end decoration.
    ILcdPoint pEnd0 = aPointList.getPoint(aPointList.getPointCount() - 2);
    ILcdPoint pEnd1 = aPointList.getPoint(aPointList.getPointCount() - 1);
    double endAzimuth = azimuth(pEnd0, pEnd1);
    double endDecorationLen = 0.0;
    ILcdPoint endPt = pEnd1;
    if (endDecoration != null) {
      double availableLen = distance(pEnd0, pEnd1);
      endDecorationLen = Math.min(0.9 * availableLen, endDecoration.getLength(fullWidth));
      // Mirrors the start case: endPt lies endDecorationLen short of the last point, on the
      // segment from the second-to-last point.
      endPt = pointAt(pEnd0, availableLen - endDecorationLen, endAzimuth);
    }

    // Cut short by the decoration length(s).
    ILcdPointList axis = TLinPointListUtil.subPointList(startPt, aPointList, 1, pointCount - 2, endPt);

    // Handle body decoration by inserting new points.
    BodyDecoration bodyDecoration = aDecoration.getBodyDecoration();
    int[] bodySamplePointIndices = null;
    if (bodyDecoration != null) {
      // Normalized positions of the shortened axis points in [0, 1]; they are only valid for
      // indexing the axis as it was before any insertion.
      double[] axisSamples = axisSamples(axis, pointCount);
      ArrayList<ILcd2DEditablePoint> newAxisPoints = new ArrayList<>();
      for (int i = 0; i < axis.getPointCount(); i++) {
        newAxisPoints.add(axis.getPoint(i).cloneAs2DEditablePoint());
      }

      // Sample positions are requested using the original point count, before the axis was cut or
      // extended.
      double[] samples = bodyDecoration.getSamplePositions(pointCount);
      bodySamplePointIndices = new int[samples.length];

      //traverse backwards so the insertion positions from axisSamples stay valid
      for (int i = samples.length - 1; i >= 0; i--) {
        // Example: axisSamples [0, 0.5, 1] and samples [0.25, 0.75]. Sample 0.75 gives insertion
        // point 2, idx0 1, t 0.5, and is inserted at 2. Sample 0.25 then gives insertion point 1
        // and is inserted at 1. That shifts the earlier index from 2 to 3, so the final indices
        // are [1, 3].
        double sample = samples[i];
        // Arrays.binarySearch returns (-(insertion point) - 1) on a miss, so ~id is the insertion
        // point and idx0 is the axis point just before the sample. A hit, including one at index 0,
        // is used directly.
        int id = Arrays.binarySearch(axisSamples, sample);
        if (id >= 0) {
          bodySamplePointIndices[i] = id;
        } else {
          int idx0 = ~id - 1;
          int idx1 = idx0 + 1;
          // Fraction of the way between the two bracketing axis points, as in the example above
          // (0.75 - 0.5) / 0.5 = 0.5.
          double t = (sample - axisSamples[idx0]) / (axisSamples[idx1] - axisSamples[idx0]);
          ILcd2DEditablePoint p = interpolate(axis.getPoint(idx0), axis.getPoint(idx1), t);
          // Inserting at idx1 puts the new point between idx0 and idx1 of the list, which is why
          // later insertions must come from higher positions first.
          newAxisPoints.add(idx1, p);
          // Samples already handled sit at or after the insertion spot, so their recorded indices
          // move up by one.
          for (int j = i + 1; j < samples.length; j++) {
            if (bodySamplePointIndices[j] >= idx1) {
              bodySamplePointIndices[j]++;
            }
          }
          bodySamplePointIndices[i] = idx1;
        }
      }
      // The axis is replaced by the list with inserted points, and pointCount now counts those
      // too, which sizes the contour arrays below.
      axis = new TLcd2DEditablePointList(newAxisPoints.toArray(new ILcd2DEditablePoint[newAxisPoints.size()]), false);
      pointCount = axis.getPointCount();
    }

    // Calculate buffer contour points.
    ILcd2DEditablePoint[] bufferPts = new ILcd2DEditablePoint[2 * pointCount];
    // Fresh lon/lat points are needed because the contour call fills the array in place. The first
    // pointCount entries form one side and the rest form the other side in reverse axis order.
    for (int i = 0; i < bufferPts.length; i++) {
      bufferPts[i] = new TLcdLonLatPoint();
    }
    //this is currently limited to geographic case...
    fEllipsoid.bufferContour2DOf2DPolylineSFCT(axis, halfWidth, bufferPts);

    // axisSamples is recomputed because the inserted points changed the axis, so index i matches
    // axis point i again.
    if (bodyDecoration != null) {
      double[] axisSamples = axisSamples(axis, pointCount);
      for (int i = 0; i < pointCount; i++) {
        ILcdPoint axisPt = axis.getPoint(i);
        ILcd2DEditablePoint pt1 = bufferPts[i];
        // Index i and 2 * pointCount - 1 - i are the two contour points across from axis point i.
        ILcd2DEditablePoint pt2 = bufferPts[2 * pointCount - 1 - i];
        // The offset factor scales the half-width at this position: 1 keeps the contour point and
        // 0.5 moves it halfway toward the axis.
        double widthFactor = bodyDecoration.getOffsetAt(axisSamples[i]);
        // A factor of 0 goes to the else branch, where both points collapse onto the axis point.
        if (widthFactor > 0) {
          pt1.move2D(interpolate(axisPt, pt1, widthFactor));
          pt2.move2D(interpolate(axisPt, pt2, widthFactor));
        }
        else {
          //swap the points
          ILcdPoint newPt1 = interpolate(axisPt, pt2, -widthFactor);
          // A negative factor mirrors the sides: each point is placed toward the opposite contour
          // point by the absolute factor.
          ILcdPoint newPt2 = interpolate(axisPt, pt1, -widthFactor);
          pt1.move2D(newPt1);
          pt2.move2D(newPt2);
        }
      }

      //calculate azimuths for the body decoration points
      ILcdPoint[] samplePoints = new ILcdPoint[bodySamplePointIndices.length * 2];
      // samplePoints holds one pair per sample, with the first-side point at 2i and the
      // second-side point at 2i + 1.
      double[] azimuths = new double[bodySamplePointIndices.length];
      for (int i = 0; i < bodySamplePointIndices.length; i++) {
        int idx = bodySamplePointIndices[i];
        samplePoints[2 * i] = bufferPts[idx];
        samplePoints[2 * i + 1] = bufferPts[2 * pointCount - 1 - idx];
        // Sample points on the axis ends take the end azimuths computed above: the start one
        // points backwards from p1 toward p0, the end one points forwards.
        if (idx == 0) {
          azimuths[i] = startAzimuth;
        }
        else if (idx == pointCount - 1) {
          azimuths[i] = endAzimuth;
        }
        else {
          // Interior sample points use the mean of the incoming and outgoing segment azimuths. The
          // difference is wrapped into [-180, 180] first, so 350 and 10 give 360, which is 0.
          double inAzimuth = azimuth(axis.getPoint(idx - 1), axis.getPoint(idx));
          double outAzimuth = azimuth(axis.getPoint(idx), axis.getPoint(idx + 1));
          azimuths[i] = inAzimuth + Math.IEEEremainder(outAzimuth - inAzimuth, 360) / 2.0;
        }
      }

      //apply the body decoration
      bodyDecoration.apply(samplePoints, azimuths, fullWidth, this);
    }

    // Pass buffer point list to curves.
    ILcd2DEditablePoint[] contour1Pts = new ILcd2DEditablePoint[pointCount];
    // Splits the contour into two sides of equal length. The second side runs in reverse axis
    // order, so it starts where the first side ends.
    ILcd2DEditablePoint[] contour2Pts = new ILcd2DEditablePoint[pointCount];
    // The point objects are shared with bufferPts, so the positions set by the body decoration
    // carry over.
    for (int i = 0; i < pointCount; i++) {
      contour1Pts[i] = bufferPts[i];
      int index2 = i + pointCount;
      contour2Pts[i] = bufferPts[index2];
    }

    // Apply rounding.
    TLcdCompositeCurve contour1 = new TLcdCompositeCurve();
    // Rounding is applied even at roundness 0, so the contours are always composite curves.
    appendRoundedSpline(new TLcd2DEditablePointList(contour1Pts, false), aRoundness, false, contour1);
    TLcdCompositeCurve contour2 = new TLcdCompositeCurve();
    appendRoundedSpline(new TLcd2DEditablePointList(contour2Pts, false), aRoundness, false, contour2);
    // Assemble unfilled outline.
    ILcdShape strokeCurve = assembleOutline(false, aPartitioned, startDecoration, endDecoration, contour1, contour2, startAzimuth, endAzimuth, startDecorationLen, endDecorationLen, fullWidth);
    // Assemble filled outline.
    ILcdShape fillCurve = assembleOutline(true, aPartitioned, startDecoration, endDecoration, contour1, contour2, startAzimuth, endAzimuth, startDecorationLen, endDecorationLen, fullWidth);

    // Apply the contour decorations.
    for (ContourDecoration decoration : aDecoration.getCustomDecorations()) {
      // Contour decorations run after both outlines are assembled and get the final axis, which
      // includes any inserted sample points.
      decoration.paint(axis, contour1, contour2, fullWidth, this);
    }

    // Stroke shape at index 0 and fill shape at index 1.
    return new ILcdShape[]{strokeCurve, fillCurve};
  }

  //calculates normalized distances of the buffer axis points, starting at 0 and ending at 1.
  private double[] axisSamples(ILcdPointList aAxis, int aPointCount) {
    // aPointCount must equal the number of axis points and be at least 1.
    double[] axisSamples = new double[aPointCount];
    axisSamples[0] = 0;
    for (int i = 1; i < aPointCount; i++) {
      axisSamples[i] = axisSamples[i - 1] + distance(aAxis.getPoint(i - 1), aAxis.getPoint(i));
    }
    // Cumulative length: segments of 30 and 10 give [0, 30, 40], normalized to [0, 0.75, 1].
    double totLength = axisSamples[aPointCount - 1];
    // If the whole axis has zero length, the interior values stay 0 and only the last becomes 1.
    if (totLength > 0) {
      for (int i = 1; i < axisSamples.length - 1; i++) {
        axisSamples[i] /= totLength;
      }
    }
    // The last value is forced to exactly 1 so rounding never leaves it slightly below, and binary
    // searches for a sample of 1 hit it.
    axisSamples[axisSamples.length - 1] = 1;
    return axisSamples;
  }

  /**
   * Joins contour 1, the end connector, contour 2 and the start connector in that order. The parts
   * form one closed ring, one open chain, or several open pieces when partitioned.
   */
  private ILcdShape assembleOutline(boolean aFilled, boolean aPartitioned,
                                    LineEndDecoration aStartDecoration,
                                    LineEndDecoration aEndDecoration,
                                    TLcdCompositeCurve aContour1,
                                    TLcdCompositeCurve aContour2,
                                    double aStartAzimuth, double aEndAzimuth,
                                    double aStartDecorationLen, double aEndDecorationLen, double aFullWidth) {
    // Filling needs both ends joined, so missing decorations are replaced by the default one and
    // the result is closed.
    if (aFilled) {
      // The fill and contour1-to-contour2 part is always closed. Closure line ends are necessary for filling.
      if (aStartDecoration == null) {
        aStartDecoration = DecorationFactory.getDefaultDecoration();
      }
      if (aEndDecoration == null) {
        aEndDecoration = DecorationFactory.getDefaultDecoration();
      }
    } else if (!aPartitioned && aEndDecoration == null && aStartDecoration != null) {
      // Swap the contours so that the start decoration connects them.
      TLcdCompositeCurve tmpC = aContour1;
      // With only a start decoration, swapping the sides and roles puts that decoration between
      // the two contours. The result is then a single open chain, old contour 2 then the connector
      // then old contour 1, instead of two pieces.
      aContour1 = aContour2;
      aContour2 = tmpC;
      LineEndDecoration tmpD = aStartDecoration;
      aStartDecoration = aEndDecoration;
      aEndDecoration = tmpD;
      double tmpA = aStartAzimuth;
      aStartAzimuth = aEndAzimuth;
      aEndAzimuth = tmpA;
      double tmpL = aStartDecorationLen;
      aStartDecorationLen = aEndDecorationLen;
      aEndDecorationLen = tmpL;
    }

    // Assemble one or many parts.
    boolean closed = aFilled || (!aPartitioned && aStartDecoration != null && aEndDecoration != null);
    // Collects the parts; assembly starts with one curve already in the list.
    ArrayList<ILcdShape> shapes = new ArrayList<>();
    // closed is true for fill and for unpartitioned outlines with both decorations; in those cases
    // nextPart never splits, so everything lands in one ring.
    ILcdEditableCompositeCurve curve = newCurve(closed, shapes);

    // Add contour 1.
    curve.getCurves().addAll(aContour1.getCurves());

    // Decorate end of contour 1.
    if (aEndDecoration != null && aContour1.getEndPoint() != null && aContour2.getStartPoint() != null) {
      // When partitioned and open, the connector gets its own piece.
      curve = nextPart(aPartitioned, closed, shapes, curve);
      aEndDecoration.paint(aContour1.getEndPoint(), aContour2.getStartPoint(), aEndAzimuth, aFullWidth, aEndDecorationLen, this, curve);
    } else {
      // Without an end connector, contour 2 starts in a new shape so the gap between the sides is
      // not bridged.
      curve = newCurve(closed, shapes);
    }

    // Add contour 2.
    curve = nextPart(aPartitioned, closed, shapes, curve);
    // nextPart may open yet another piece here when partitioned.
    curve.getCurves().addAll(aContour2.getCurves());


    // Decorate start of contour 2 (assuming that contour 2 is directed toward the start point).
    if (aStartDecoration != null && aContour2.getEndPoint() != null && aContour1.getStartPoint() != null) {
      // The start connector runs from the end of contour 2 back to the start of contour 1, which
      // closes the loop when the curve is a ring.
      curve = nextPart(aPartitioned, closed, shapes, curve);
      aStartDecoration.paint(aContour2.getEndPoint(), aContour1.getStartPoint(), aStartAzimuth, aFullWidth, aStartDecorationLen, this, curve);
    }

    // A single part is returned alone; otherwise all parts are wrapped in a shape list.
    if (shapes.size() == 1) {
      return shapes.get(0);
    }
    return new TLcdShapeList(shapes.toArray(new ILcdShape[shapes.size()]));
  }

  /**
   * Creates a curve and registers it as a new part at once, so it cannot be left out of the
   * result.
   */
  private ILcdEditableCompositeCurve newCurve(boolean aClosed, ArrayList<ILcdShape> shapes) {
    ILcdEditableCompositeCurve aCurve;
    aCurve = createCurve(aClosed);
    shapes.add(aCurve);
    return aCurve;
  }

  /**
   * Starts a new part only for partitioned open outlines; otherwise the current curve keeps
   * growing.
   */
  private ILcdEditableCompositeCurve nextPart(boolean aPartitioned, boolean aClosed, ArrayList<ILcdShape> aShapes,
                                              ILcdEditableCompositeCurve aCurve) {
    if (aPartitioned && !aClosed) {
      aCurve = createCurve(false);
      aShapes.add(aCurve);
    }
    return aCurve;
  }

  private ILcdEditableCompositeCurve createCurve(boolean aClosed) {
    return aClosed ?
           createRing() :
           new TLcdCompositeCurve();
  }

  /**
   * Geodetic references get a lon/lat ring on the ellipsoid; any other reference gets an XY ring.
   */
  private ILcdEditableCompositeCurve createRing() {
    return modelReference instanceof ILcdGeodeticReference ?
           new TLcdLonLatCompositeRing(fEllipsoid) :
           new TLcdXYCompositeRing();
  }

  /**
   * Builds a polyline on the ellipsoid from the given points; fewer than 2 points are rejected.
   */
  public ILcdCurve linearPolyline(ILcdPoint... aPoints) {
    if (aPoints.length < 2) {
      throw new IllegalArgumentException("A line requires at least 2 points, got " + aPoints.length);
    }
    return new TLinLinearLonLatPolyline(fEllipsoid, aPoints);
  }

  public ILcdShape circle(ILcdPoint aCenter, ILcdPoint aPoint) {
    // The radius is the geodesic distance from the center to aPoint, so aPoint lies on the circle.
    return new TLcdLonLatCircle(aCenter, fEllipsoid.geodesicDistance(aCenter, aPoint), fEllipsoid);
  }

  /**
   * The semi-axes come from the distances to the two axis points; aAxis2 only sets the length of
   * the second axis.
   */
  public ILcdShape ellipse(ILcdPoint aCenter, ILcdPoint aAxis1, ILcdPoint aAxis2) {
    double semiMajor = distance(aCenter, aAxis1);
    double semiMinor = distance(aCenter, aAxis2);
    // The rotation is 90 minus the azimuth toward aAxis1: azimuth 0 (north) gives 90 and azimuth
    // 90 gives 0.
    return new TLcdLonLatEllipse(aCenter, semiMajor, semiMinor, 90 - azimuth(aCenter, aAxis1), fEllipsoid);
  }

  public ILcdShape arcByCenterPoint(ILcdPoint aCenter, ILcdPoint aPoint, double aAngle) {
    double azimuth = TLcdConstant.RAD2DEG * fEllipsoid.forwardAzimuth2D(aCenter, aPoint);
    // The radius comes from aPoint, and the start angle uses the same 90-minus-azimuth conversion
    // as ellipse; aAngle is passed through unchanged.
    return new TLcdLonLatCircularArcByCenterPoint(aCenter, fEllipsoid.geodesicDistance(aCenter, aPoint), 90 - azimuth, aAngle, fEllipsoid);
  }

  @Override
  public ILcdCurve arcByBulge(ILcdPoint aP1, ILcdPoint aP2, double aBulge) {
    return new TLcdLonLatCircularArcByBulge(aP1, aP2, aBulge, fEllipsoid);
  }

  /**
   * Radii and angles are passed unchanged to the arc band on the ellipsoid, with the center given
   * as its x and y.
   */
  public ILcdShape arcBand(ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle) {
    return new TLcdLonLatArcBand(aCenter.getX(), aCenter.getY(), aMinRadius, aMaxRadius, aStartAngle, aArcAngle, fEllipsoid);
  }

  /**
   * Returns null when an endpoint cannot be transformed, when no offset can be measured, or when
   * the text comes out too small. Otherwise the text is laid out in world coordinates between the
   * two endpoints.
   */
  public ALspStyleTargetProvider textStyleTarget(String aText, Font aFont, ILcdPoint aP1, ILcdPoint aP2, double aHeight, TLspContext aContext) {
    //Compute the text height in world coordinates as the smallest offset distance from the start/end points.
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    // For a geocentric world, a Mercator grid on the same datum is used instead, so the text is
    // placed in a flat world.
    ILcdModelXYZWorldTransformation modelToWorld;
    if (worldReference instanceof ILcdGeocentricReference) {
      worldReference = new TLcdGridReference(((ILcdGeocentricReference) worldReference).getGeodeticDatum(), new TLcdMercator());
      modelToWorld = new TLcdDefaultModelXYZWorldTransformation();
      modelToWorld.setModelReference(modelReference);
      modelToWorld.setXYZWorldReference(worldReference);
    }
    else {
      modelToWorld = aContext.getModelXYZWorldTransformation();
    }
    TLcdXYZPoint wp1 = new TLcdXYZPoint();
    TLcdXYZPoint wp2 = new TLcdXYZPoint();
    // Endpoints outside the transformation's domain end the attempt with null.
    try {
      modelToWorld.modelPoint2worldSFCT(aP1, wp1);
      modelToWorld.modelPoint2worldSFCT(aP2, wp2);
    }
    catch (TLcdOutOfBoundsException e) {
      return null;
    }

    // Offsets are taken perpendicular to the line from aP1 to aP2, on both sides of each endpoint.
    double azimuth = azimuth(aP1, aP2);
    // Starts at MAX_VALUE so any measurable offset lowers it; offsets that fail report MAX_VALUE
    // and so never win.
    double wHeight = Double.MAX_VALUE;
    wHeight = Math.min(wHeight, offsetDistance(aP1, wp1, modelToWorld, aHeight, azimuth + 90));
    wHeight = Math.min(wHeight, offsetDistance(aP1, wp1, modelToWorld, aHeight, azimuth - 90));
    wHeight = Math.min(wHeight, offsetDistance(aP2, wp2, modelToWorld, aHeight, azimuth + 90));
    wHeight = Math.min(wHeight, offsetDistance(aP2, wp2, modelToWorld, aHeight, azimuth - 90));

    // Still MAX_VALUE means all four offsets failed to transform.
    if (wHeight == Double.MAX_VALUE) {
      return null;
    }

    // The requested text height is twice the smallest half-height measured in world units.
    ILcdText shape = TLinTextDiscretizationSupport.createTextShape(
        aText, aFont, wp1, wp2, 2 * wHeight
    );
    // Example: wHeight 10 requests height 20, and a resulting character height below 2 is
    // rejected.
    if (shape.getCharacterHeight() < 0.2 * wHeight) {
      return null;
    }

    // The target is expressed in the world reference used above, which is the Mercator grid in the
    // geocentric case.
    return new TextStyleTarget(shape, (ILcdModelReference) worldReference);
  }

  /**
   * Measures in world 2D how far a model offset of aDistance at aAzimuth lands from the already
   * transformed point.
   */
  private double offsetDistance(ILcdPoint aModelPoint, TLcdXYZPoint aWorldPoint, ILcdModelXYZWorldTransformation aModelToWorld, double aDistance, double aAzimuth) {
    double wHeight;
    try {
      ILcdPoint mp = pointAt(aModelPoint, aDistance, aAzimuth);
      TLcdXYZPoint wp = new TLcdXYZPoint();
      aModelToWorld.modelPoint2worldSFCT(mp, wp);
      wHeight = TLcdCartesian.distance2D(aWorldPoint, wp);
    }
    catch (TLcdOutOfBoundsException ignored) {
      // MAX_VALUE makes a failed offset drop out of the minimum in textStyleTarget.
      wHeight = Double.MAX_VALUE;
    }
    return wHeight;
  }

  /* Returns the bounds of the given points as one closed line, or as its four sides when partitioned. */
  public ILcdShape boundingShape(ILcdPointList aPointList, boolean aPartitioned) {
    // The bounds are lon/lat bounds grown point by point, so an empty list leaves them at their
    // initial state.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds();
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      bounds.setToIncludePoint2D(aPointList.getPoint(i));
    }
    double height = bounds.getHeight();
    double width = bounds.getWidth();
    double x = bounds.getLocation().getX();
    double y = bounds.getLocation().getY();
    // Corners go from the location up, across and down, so the edges are p0-p1, p1-p2, p2-p3 and
    // p3-p0.
    ILcdPoint p0 = bounds.getLocation();
    TLcdLonLatPoint p1 = new TLcdLonLatPoint(x, y + height);
    TLcdLonLatPoint p2 = new TLcdLonLatPoint(x + width, y + height);
    TLcdLonLatPoint p3 = new TLcdLonLatPoint(x + width, y);
    // Each partitioned side is its own two-point line in the shape list.
    if(aPartitioned) {
      ILcdShape[] shapes = new ILcdShape[] {
          linearPolyline(p0, p1),
          linearPolyline(p1, p2),
          linearPolyline(p2, p3),
          linearPolyline(p3, p0)
      };
      return new TLcdShapeList(shapes);
    } else {
      // The unpartitioned outline repeats p0 at the end to close the five-point line.
      return linearPolyline(p0, p1, p2, p3, p0);
    }
  }

  /**
   * A 3D editable list keeps its heights in a height polyline; any other list becomes a 2D lon/lat
   * polyline on the ellipsoid.
   */
  public ILcd2DEditablePolyline toPolyline(ILcd2DEditablePointList aPointList) {
    if (aPointList instanceof ILcd3DEditablePointList) {
      return new TLcdLonLatHeightPolyline((ILcd3DEditablePointList) aPointList, fEllipsoid);
    } else {
      return new TLcdLonLatPolyline(aPointList, fEllipsoid);
    }
  }

  /**
   * Same choice as toPolyline, yielding a height polygon or a lon/lat polygon.
   */
  public ILcd2DEditablePolygon toPolygon(ILcd2DEditablePointList aPointList) {
    if (aPointList instanceof ILcd3DEditablePointList) {
      return new TLcdLonLatHeightPolygon((ILcd3DEditablePointList) aPointList, fEllipsoid);
    } else {
      return new TLcdLonLatPolygon(aPointList, fEllipsoid);
    }
  }

  /**
   * Same choice again, but no ellipsoid is passed to either polypoint.
   */
  public ILcd2DEditablePolypoint toPolypoint(ILcd2DEditablePointList aPointList) {
    if (aPointList instanceof ILcd3DEditablePointList) {
      return new TLinLonLatHeightPolypoint((ILcd3DEditablePointList) aPointList);
    } else {
      return new TLcdLonLatPolypoint(aPointList);
    }
  }

  /**
   * The indices may come in either order but must be adjacent. Example: 3 and 2 give the sub-list
   * from 2 to 3.
   */
  public ILcd2DEditablePointList pairSubList(ILcd2DEditablePointList aPoints, int aIndex1, int aIndex2) {
    if(aIndex1 == aIndex2) {
      throw new UnsupportedOperationException("Points must be different");
    }

    int i0 = Math.min(aIndex1, aIndex2);
    int i1 = Math.max(aIndex1, aIndex2);
    if(i1 != i0 + 1) {
      throw new UnsupportedOperationException("Points must be sequential");
    }

    // When the lower index is 0, the list is returned as is without trimming.
    if(i0 != 0) {
      aPoints = subPointList(aPoints, i0, i0 + 1);
    }
    return aPoints;
  }

  /**
   * Three distinct indices whose span is exactly 2 must be three consecutive values; for example,
   * 5, 3 and 4 give the sub-list from 3 to 5.
   */
  public ILcd2DEditablePointList tripleSubList(ILcd2DEditablePointList aPoints, int aIndex0, int aIndex1, int aIndex2) {
    if(aIndex0 == aIndex1 || aIndex0 == aIndex2 || aIndex1 == aIndex2) {
      throw new UnsupportedOperationException("Points must be different");
    }

    int i0 = Math.min(aIndex0, Math.min(aIndex1, aIndex2));
    int i1 = Math.max(aIndex0, Math.max(aIndex1, aIndex2));
    if(i1 != i0 + 2) {
      throw new UnsupportedOperationException("Points must be sequential");
    }

    // As in pairSubList, a lowest index of 0 returns the list untrimmed.
    if(i0 != 0) {
      aPoints = subPointList(aPoints, i0, i0 + 2);
    }
    return aPoints;
  }

  /**
   * Both indices are inclusive.
   */
  public ILcd2DEditablePointList editablePointRange(ILcdPointList aPointList, int aStartIndex, int aEndIndex) {
    // A full-range request on a list that is already 2D editable returns that same list instance
    // rather than a copy.
    if (aStartIndex == 0 && aEndIndex == aPointList.getPointCount() - 1 && aPointList instanceof ILcd2DEditablePointList) {
      return (ILcd2DEditablePointList) aPointList;
    } else if (isHeightPointList(aPointList)) {
      // Only lists of type ILcd3DEditablePointList get 3D clones that keep heights; every other
      // list is copied as 2D points.
      ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[aEndIndex - aStartIndex + 1];
      for (int i = 0; i < points.length; i++) {
        points[i] = aPointList.getPoint(aStartIndex + i).cloneAs3DEditablePoint();
      }
      return new TLin3DEditableLonLatHeightPointList(points);
    } else {
      // 2D clones of each point in the range, wrapped in a new lon/lat list.
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aEndIndex - aStartIndex + 1];
      for (int i = 0; i < points.length; i++) {
        points[i] = aPointList.getPoint(aStartIndex + i).cloneAs2DEditablePoint();
      }
      return new TLin2DEditableLonLatPointList(points);
    }
  }

  /**
   * Every point is cloned into a new lon/lat list, so edits to the result never move the caller's
   * points.
   */
  public ILcd2DEditablePointList editablePoints(ILcdPoint... aPoints) {
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aPoints.length];
    for (int i = 0; i < points.length; i++) {
      points[i] = aPoints[i].cloneAs2DEditablePoint();
    }
    return new TLin2DEditableLonLatPointList(points);
  }

  /**
   * Decides whether editablePointRange copies points with heights.
   */
  private boolean isHeightPointList(ILcdPointList aPointList) {
    return aPointList instanceof ILcd3DEditablePointList;
  }

}
