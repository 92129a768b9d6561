/*
 * Answers two kinds of question about a pair of 2D shapes: whether a numbered topological relation
 * holds between them, and where their outlines intersect. Each answer is worked out by handing the
 * pair to one of the helper topologies held in the protected fields. Shape lists and composite
 * curves are first broken into their members, and the entry methods call themselves on each
 * member. When the operands must be swapped to match a helper's fixed order, relation checks pass
 * the code through symRel. This class never assigns the helpers or fDynamicPointList, so a
 * subclass must set them before any check runs. Pairs that match no helper either throw or, when
 * the fallback flag is set, go to fBTDefault.
 */
package com.luciad.internal.geometry;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Subclasses supply the helper topologies, the point list and getContour; this class only routes
 * calls between them.
 */
public abstract class ALin2DBasicBinaryTopologyMultiShape
    extends ALin2DBasicBinaryTopology {

  /**
   * Static and not final, so setClassTraceOn swaps it for every instance at once; isTraceOn and
   * the shape-list containment trace read whichever logger is current.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(
          ALin2DBasicBinaryTopologyMultiShape.class.
              getName());

  /**
   * Consulted only when the fallback flag is on and no type-specific branch returned.
   */
  protected ALin2DBasicBinaryTopology fBTDefault;
  protected ALin2DBasicBinaryTopology fBTSRSR; // SRSR = SpanningRectangleSpanningRectangle
  /**
   * Serves every pairing that involves a point; the dispatch methods always pass the point as its
   * second operand.
   */
  protected ALin2DBasicBinaryTopology fBTShapePoint;
  protected ALin2DBasicBinaryTopology fBTShapeBounds;
  protected ALin2DBasicBinaryTopology fBTCircleCircle;
  protected ALin2DBasicBinaryTopology fBTPolygonPolygon;
  /**
   * Each pair helper is named by its first and second operand kinds, and the dispatch methods swap
   * the arguments so the shapes arrive in that order.
   */
  protected ALin2DBasicBinaryTopology fBTPolygonPolyline;
  protected ALin2DBasicBinaryTopology fBTPolygonPolypoint;
  protected ALin2DBasicBinaryTopology fBTPolygonCircle;
  protected ALin2DBasicBinaryTopology fBTPolylinePolyline;
  protected ALin2DBasicBinaryTopology fBTPolylinePolypoint;
  protected ALin2DBasicBinaryTopology fBTPolylineCircle;
  protected ALin2DBasicBinaryTopology fBTPolypointPolypoint;
  protected ALin2DBasicBinaryTopology fBTPolypointCircle;

  /**
   * A flag to indicate that no exception should be thrown, if the input shapes are not of
   * recognized supported shape types, but that (as a tentative fall back) the topology of the
   * spanning rectangles should be checked.
   */
  private boolean fallBackOnBoundsWithBounds = false;

  /**
   * Affects only later calls to checkTopology and the four-argument lineIntersectionSFCT, both of
   * which read the flag after every type-specific branch fails.
   */
  public void setFallBackOnBoundsWithBounds(boolean aFallBack) {
    fallBackOnBoundsWithBounds = aFallBack;
  }

  /**
   * Reflects the current static logger, which setClassTraceOn may replace.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public boolean isFallBackOnBoundsWithBounds() {
    return fallBackOnBoundsWithBounds;
  }

  /**
   * Shared output buffer of lineIntersection; it is cleared at the start of every call, so results
   * from an earlier call on the same instance do not leak into a later one.
   */
  protected ILinPointList fDynamicPointList;
  /**
   * Reused wrapper around the caller's array in the array form of lineIntersectionSFCT; each call
   * points it at the new array.
   */
  private TLinFixedArrayPointList fixedPointList = new TLinFixedArrayPointList();

  /**
   * Check the topology between two ILcdShape objects.
   * If the 2 shapes are ILcdShapeLists or both ILcdCompositeCurves then the topology is
   * checked in a specific way, otherwise the corresponding
   * separately created classes are called.
   */
  @Override
  public boolean checkTopology(final ILcdShape aS1,
                               final ILcdShape aS2,
                               final int aRelation
  ) throws IllegalArgumentException {

    // consider a full support for shape list input,
    // except for those listed below
    if (aS1 instanceof ILcdShapeList || aS2 instanceof ILcdShapeList) {
      // Lists are tested before composite curves, so a list that holds composite curves is split
      // first and each curve is then handled by the composite-curve branch in the recursive call.
      if (aS1 instanceof ILcdShapeList && aS2 instanceof ILcdShapeList) {
        return checkShapeListPair(
            (ILcdShapeList) aS1, (ILcdShapeList) aS2, aRelation
            );
      } else if (aS1 instanceof ILcdShapeList) {
        // Only aS1 is a list, so the order already matches checkShapeListAgainstShape, which wants
        // the list first.
        return checkShapeListAgainstShape(
            (ILcdShapeList) aS1, aS2, aRelation
            );
      }
      // Only aS2 is a list; it is moved to the first position, and the relation goes through
      // symRel because the operands are now reversed.
      return checkShapeListAgainstShape(
          (ILcdShapeList) aS2, aS1, symRel(aRelation)
          );
    }

    // Reached only when neither operand is a shape list.
    if (aS1 instanceof ILcdCompositeCurve || aS2 instanceof ILcdCompositeCurve) {
      if (aS1 instanceof ILcdCompositeCurve && aS2 instanceof ILcdCompositeCurve) {
        return checkCompositeCurvePair(
            (ILcdCompositeCurve) aS1,
            (ILcdCompositeCurve) aS2,
            aRelation
            );
      } else if (aS1 instanceof ILcdCompositeCurve) {
        return checkCompositeCurveAgainstShape(
            (ILcdCompositeCurve) aS1,
            aS2,
            aRelation
            );
      }
      // Only aS2 is a composite curve, so the pair is swapped and the relation passed through
      // symRel.
      return checkCompositeCurveAgainstShape(
          (ILcdCompositeCurve) aS2, aS1, symRel(aRelation)
          );
    }
    // else simple, shape, path specific check

    // start with a point as one of the shapes
    if ((aS1 instanceof ILcdShape) &&
        (aS2 instanceof ILcdPoint) ||
        (aS2 instanceof ILcdShape) &&
        (aS1 instanceof ILcdPoint)) {
      // The point test runs before the polygon, polyline, polypoint and circle tests, so a polygon
      // paired with a point goes here. When both are points, aS2 is the one passed second.
      if ((aS1 instanceof ILcdShape) &&
          (aS2 instanceof ILcdPoint) ) {
        {
          return fBTShapePoint.checkTopology(
              aS1, aS2, aRelation
              );
        }
      }
      else {
        return fBTShapePoint.checkTopology(
            aS2, aS1, symRel(aRelation)
            );
      }
    }
    else if (aS1 instanceof ILcdPolygon) {
      // If aS2 matches none of the four types below, no branch returns and control falls through
      // to the fallback check at the end.
      if (aS2 instanceof ILcdPolygon) {
        {
          return fBTPolygonPolygon.checkTopology(
              aS1, aS2, aRelation
              );
        }
      }
      else if (aS2 instanceof ILcdPolyline) {
        return fBTPolygonPolyline.checkTopology(
            aS1, aS2, aRelation
            );
      }
      else if (aS2 instanceof ILcdPolypoint) {
        return fBTPolygonPolypoint.checkTopology(
            aS1, aS2, aRelation
            );
      }
      else if (aS2 instanceof ILcdCircle ||
               aS2 instanceof ILcdCircleBy3Points) {
        return fBTPolygonCircle.checkTopology(
            aS1, aS2, aRelation
            );
      }
    }
    else if (aS1 instanceof ILcdPolyline) {
      if (aS2 instanceof ILcdPolygon) {
        // The polygon-polyline helper takes the polygon first, so the operands are swapped and the
        // relation goes through symRel.
        return fBTPolygonPolyline.checkTopology(
            aS2, aS1, symRel(aRelation)
            );
      }
      else if (aS2 instanceof ILcdPolyline) {
        return fBTPolylinePolyline.checkTopology(
            aS1, aS2, aRelation
            );
      }
      else if (aS2 instanceof ILcdPolypoint) {
        return fBTPolylinePolypoint.checkTopology(
            aS1, aS2, aRelation
            );
      }
      else if (aS2 instanceof ILcdCircle ||
               aS2 instanceof ILcdCircleBy3Points) {
        return fBTPolylineCircle.checkTopology(
            aS1, aS2, aRelation
            );
      }
    }
    else if (aS1 instanceof ILcdPolypoint) {
      if (aS2 instanceof ILcdPolygon) {
        // The polypoint is moved to second place to match the helper's order, with the relation
        // passed through symRel.
        return fBTPolygonPolypoint.checkTopology(
            aS2, aS1, symRel(aRelation)
            );
      }
      else if (aS2 instanceof ILcdPolyline) {
        return fBTPolylinePolypoint.checkTopology(
            aS2, aS1, symRel(aRelation)
            );
      }
      else if (aS2 instanceof ILcdPolypoint) {
        return fBTPolypointPolypoint.checkTopology(
            aS1, aS2, aRelation
            );
      }
      else if (aS2 instanceof ILcdCircle ||
               aS2 instanceof ILcdCircleBy3Points) {
        return fBTPolypointCircle.checkTopology(
            aS1, aS2, aRelation
            );
      }
    }
    else if (aS1 instanceof ILcdCircle ||
             aS1 instanceof ILcdCircleBy3Points) {
      if (aS2 instanceof ILcdCircle ||
          aS2 instanceof ILcdCircleBy3Points) {
        // ILcdCircle and ILcdCircleBy3Points are treated alike on both sides.
        return fBTCircleCircle.checkTopology(
            aS1, aS2, aRelation
            );
      }
      else if (aS2 instanceof ILcdPolygon) {
        return fBTPolygonCircle.checkTopology(
            aS2, aS1, symRel(aRelation)
            );
      }
      else if (aS2 instanceof ILcdPolyline) {
        return fBTPolylineCircle.checkTopology(
            aS2, aS1, symRel(aRelation)
            );
      }
      else if (aS2 instanceof ILcdPolypoint) {
        return fBTPolypointCircle.checkTopology(
            aS2, aS1, symRel(aRelation)
            );
      }
    } else if (aS1 instanceof ILcdBounds
               && aS2 instanceof ILcdBounds) {
      {
        // Reached only when aS1 is none of the earlier types. Bounds paired with a polygon, for
        // example, take the polygon branch and end at the fallback instead.
        return fBTSRSR.checkTopology(
            aS1, aS2, aRelation
            );
      }
    }

    // With the flag on, any unsupported pair is handed to fBTDefault rather than rejected.
    if (isFallBackOnBoundsWithBounds()) {
      return fBTDefault.checkTopology(
          aS1, aS2, aRelation
          );
    }
    // Thrown for every pair that no branch accepted while the fallback flag is off.
    throw createIllegalArgumentException(
        aS1, aS2
        );
  }

  /**
   * Checks a topological relation between two lists of simple or complex shapes.
   * @param aS1 the first shape list
   * @param aS2 the second shape list
   * @param aRel the relation to be checked
   * @return true if the relation holds
   */
  private boolean checkShapeListPair(
      final ILcdShapeList aS1, final ILcdShapeList aS2,
      final int aRel) {
    // Any relation code other than 1, 65, 17 or 33 matches no case and returns false.
    boolean result = false;
    switch (aRel) {
    case 1:
    case 65:
      {
        // For codes 1 and 65, the relation holds as soon as any member of aS1 and any member of
        // aS2 satisfy it. If either list is empty, no pair is tried and the result is false.
        for (int i = 0; i < aS1.getShapeCount(); i++) {
          for (int j = 0; j < aS2.getShapeCount(); j++) {
            result = checkTopology(
                aS1.getShape(i), aS2.getShape(j), aRel
                );
            if (result) {
              return true;
            }
          }
        }
        return false;
      }
    case 17: // contains
      {
        // Containment is checked member by member. With aS1 = {A, B} and aS2 = {C, D}, the result
        // is true only if C lies in A or in B, and D lies in A or in B. A shape that needs A and B
        // together to cover it fails, because each member of aS1 is tested on its own. An empty
        // aS2 gives true.
        result = true;
        for (int i = 0; result && i < aS2.getShapeCount(); i++) {
          result = checkShapeListAgainstShape(
              aS1, aS2.getShape(i), aRel
              );
        }
        return result;
      }
    case 33: // inside
      {
        // Each member of aS1 is tested against the whole aS2 list. The lists trade places so that
        // aS2 comes first, as checkShapeListAgainstShape requires, and the relation goes through
        // symRel to match.
        result = true;
        for (int i = 0; result && i < aS1.getShapeCount(); i++) {
          result = checkShapeListAgainstShape(
              aS2, aS1.getShape(i), symRel(aRel)
              );
        }
        return result;
      }
    }
    return result;
  }

  /**
   * Checks a topological relation between a list of simple or complex shapes and one complex shape.
   * @param aS1 the shape list
   * @param aS2 the shape
   * @param aRel the relation to be checked
   * @return true if the relation holds
   */
  private boolean checkShapeListAgainstShape(
      final ILcdShapeList aS1,
      final ILcdShape aS2,
      final int aRel
  ) {
    boolean result = false;
    int shape_count = aS1.getShapeCount();
    switch (aRel) {
    case 33: // inside
      {
        // Every member of the list must satisfy the relation with aS2; the loop stops at the first
        // failure. An empty list leaves the result true.
        result = true;
        for (int i = 0; result && i < shape_count; i++) {
          result = checkTopology(
              aS1.getShape(i), aS2, aRel
              );
        }
        return result;
      }
    case 17: // contains
      {
        // Unlike the inside case, a single member of the list that contains aS2 is enough; an
        // empty list gives false.
        result = false;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(
              "containment of " +
              aS1.getClass().getName() +
              " of " +
              aS2.getClass().getName()
              );
        }
        for (int i = 0; !result && i < shape_count; i++) {
          result = checkTopology(
              aS1.getShape(i), aS2, aRel
              );
        }
        return result;
      }
    case 1:
    case 65:
      {
        // For codes 1 and 65, the first member that satisfies the relation decides the answer, and
        // the remaining members are skipped.
        for (int i = 0; i < shape_count; i++) {
          result = checkTopology(
              aS1.getShape(i), aS2, aRel
              );
          if (result) {
            return true;
          }
        }
        return false;
      }
    // Unknown relation codes return false here, rather than reaching the exception that
    // checkTopology raises for unsupported shape types.
    default:
      break;
    }
    return result;
  }

  /**
   * Checks a topological relation between two composite curves.
   * @param aS1 the first composite curves
   * @param aS2 the second composite curves
   * @param aRel the relation to be checked
   * @return true if the relation holds
   */
  private boolean checkCompositeCurvePair(
      ILcdCompositeCurve aS1,
      ILcdCompositeCurve aS2,
      int aRel
  ) {
    boolean result = false;
    switch (aRel) {
    case 33: // inside
      {
        // Only a ring encloses an area, so a non-ring aS2 can never contain aS1.
        if (aS2 instanceof ILcdRing) {
          for (ILcdCurve curveS1 : aS1.getCurves()) {
            for (ILcdCurve curveS2 : aS2.getCurves()) {
              // Passing a null list with test-only mode set makes each helper stop at the first
              // crossing without writing points. Any crossing between the curves rules out one
              // lying strictly inside the other.
              if (lineIntersectionSFCT(curveS1, curveS2, null, true)) {
                return false;
              }
            }
          }
          // With no crossings, aS1 lies wholly on one side of aS2's boundary, so testing its start
          // point decides the whole curve.
          result =  aS2.contains2D(aS1.getStartPoint());
        } else {
          result = false;
        }
        return result;
      }
    case 17: // contains
      {
        // This mirrors the inside case with the roles swapped: aS1 must be a ring, and aS2's start
        // point decides once no curves cross.
        if (aS1 instanceof ILcdRing) {
          for (ILcdCurve curveS1 : aS1.getCurves()) {
            for (ILcdCurve curveS2 : aS2.getCurves()) {
              if (lineIntersectionSFCT(curveS1, curveS2, null, true)) {
                return false;
              }
            }
          }
          result = aS1.contains2D(aS2.getStartPoint());
        } else {
          result = false;
        }
        return result;
      }
    case 1:
      {
        // Any single pair of member curves that satisfies the relation is enough. Cases 1 and 65
        // run the same loop.
        for (ILcdCurve curveS1 : aS1.getCurves()) {
          for (ILcdCurve curveS2 : aS2.getCurves()) {
            result = checkTopology(curveS1, curveS2, aRel);
            if (result) {
              return true;
            }
          }
        }
        return false;
      }
    case 65:
      {
        for (ILcdCurve curveS1 : aS1.getCurves()) {
          for (ILcdCurve curveS2 : aS2.getCurves()) {
            result = checkTopology(curveS1, curveS2, aRel);
            if (result) {
              return true;
            }
          }
        }
        return false;
      }
    }
    return result;
  }

  /**
   * Checks a topological relation between a composite curve and a simple shape.
   * @param aS1 the first composite curves
   * @param aS2 the second  shape
   * @param aRel the relation to be checked
   * @return true if the relation holds
   */
  private boolean checkCompositeCurveAgainstShape(
      ILcdCompositeCurve aS1,
      ILcdShape aS2,
      int aRel
  ) {
    boolean result = false;
    switch (aRel) {
    case 33: // inside
      {
        // Each member curve must lie inside aS2, and an empty composite gives true. The cast is
        // needed because getCurves is read by index here instead of through the typed for-each
        // used elsewhere.
        result = true;
        for (int i = 0; result && i < aS1.getCurves().size(); i++) {
          result = checkTopology(
              (ILcdShape) aS1.getCurves().get(i), aS2, aRel
              );
        }
        return result;
      }
    case 17: // contains
      {
        // Same idea as the pair version: there must be no crossing between any ring curve and aS2,
        // and then one point of aS2 is tested against the ring.
        if (aS1 instanceof ILcdRing) {
          for (ILcdCurve curveS1 : aS1.getCurves()) {
            if (lineIntersectionSFCT(curveS1, aS2, null, true)) {
              return false;
            }
          }
          // A shape type that getRepresentativePoint cannot handle, or an empty point list, yields
          // null, and the containment is then reported false.
          ILcdPoint shapePoint = getRepresentativePoint(aS2);
          if (shapePoint != null) {
            return aS1.contains2D(shapePoint);
          } else {
            return false;
          }
        } else
          return false;
      }
    case 1:
      {
        // The composite relates to aS2 if any one of its curves does; codes 1 and 65 behave the
        // same here.
        for (ILcdCurve curve : aS1.getCurves()) {
          result = checkTopology(curve, aS2, aRel);
          if (result) {
            return true;
          }
        }
        return false;
      }
    case 65:
      {
        for (ILcdCurve curve : aS1.getCurves()) {
          result = checkTopology(curve, aS2, aRel);
          if (result) {
            return true;
          }
        }
        return false;
      }
    }
    return result;
  }

  /**
   * Returns a point lying on the given shape, or null if none can be determined.
   */
  private ILcdPoint getRepresentativePoint(ILcdShape aS2) {
    // ILcdCurve is tested first, so a shape that is also a polygon or polyline uses its start
    // point. A polygon, polyline or polypoint with zero points skips its branch and continues down
    // the chain, usually ending at null.
    if (aS2 instanceof ILcdCurve) {
      return ((ILcdCurve) aS2).getStartPoint();
    } else if (aS2 instanceof ILcdPolygon && ((ILcdPolygon) aS2).getPointCount() > 0) {
      return ((ILcdPolygon) aS2).getPoint(0);
    } else if (aS2 instanceof ILcdPolyline && ((ILcdPolyline) aS2).getPointCount() > 0) {
      return ((ILcdPolyline) aS2).getPoint(0);
    } else if (aS2 instanceof ILcdPolypoint && ((ILcdPolypoint) aS2).getPointCount() > 0) {
      return ((ILcdPolypoint) aS2).getPoint(0);
    } else if (aS2 instanceof ILcdCircle) {
      // For a circle the centre is returned.
      return ((ILcdCircle) aS2).getCenter();
    } else if (aS2 instanceof ILcdEllipse) {
      // The ellipse, arc and arc band branches each fill a fresh point through
      // corner2DEditablePointSFCT with the index shown. A new point is made on each call, so
      // callers may keep it.
      ILcd2DEditablePoint arcpoint = new TLcdXYZPoint();
      ((ILcdEllipse) aS2).corner2DEditablePointSFCT(
          0, arcpoint
          );
      return arcpoint;
    } else if (aS2 instanceof ILcdArc) {
      ILcd2DEditablePoint arcpoint = new TLcdXYZPoint();
      ((ILcdArc) aS2).corner2DEditablePointSFCT(
          4, arcpoint
          );
      return arcpoint;
    } else if (aS2 instanceof ILcdArcBand) {
      ILcd2DEditablePoint arcpoint = new TLcdXYZPoint();
      ((ILcdArcBand) aS2).corner2DEditablePointSFCT(
          0, arcpoint
          );
      return arcpoint;
    } else if (aS2 instanceof ILcdGeoBuffer) {
      // The contour comes from the subclass's getContour. An empty contour leaves this branch
      // without a return, so the method ends at null.
      ILcdComplexPolygon contour = getContour((ILcdGeoBuffer) aS2);
      if (contour.getPointCount() > 0) {
        return contour.getPoint(0);
      }
    } else if (aS2 instanceof TLcdLonLatBuffer) {
      // Because this test follows the ILcdGeoBuffer branch, a shape that is an ILcdGeoBuffer never
      // reaches it.
      ILcdPolygon contour = ((TLcdLonLatBuffer) aS2).getContour();
      if (contour.getPointCount() > 0) {
        return contour.getPoint(0);
      }
    } else if (aS2 instanceof ILcdBounds) {
      // For bounds, the location point is used.
      return ((ILcdBounds) aS2).getLocation();
    }
    return null;
  }

  /**
   * Retrieves the contour of the given ILcdGeoBuffer.
   */
  protected abstract ILcdComplexPolygon getContour(ILcdGeoBuffer aGeoBuffer);

  /**
   * Calculates the intersection(s) of the shapes and returns them as an array of ILcdPoints,
   * or null if there is no intersection.
   *
   * If the two input shapes are ILcdShapeLists or ILcdCompositeCurves, then the intersection is
   * calculated in a specific way, otherwise the corresponding separately created classes are called.
   */
  public ILcdPoint[] lineIntersection(
      final ILcdShape aS1,
      final ILcdShape aS2
  ) {
    // The shared list must be emptied first, because the result is judged by what the list holds
    // after the recursive call.
    fDynamicPointList.clear();
    // Test-only mode is off so that every intersection point is collected, not just the first.
    boolean intersection = lineIntersectionSFCT(
        aS1, aS2, fDynamicPointList, false
        );
    if (intersection) {
      // The result is built from the shared fDynamicPointList, so it reflects the last call made
      // on this instance.
      return fDynamicPointList.getPointArray();
    }
    // Null, not an empty array, means no intersection was found.
    return null;
  }

  /**
   * Calculates the intersection(s) of the shapes and updates the provided points array.
   *
   * If the two input shapes are shape lists or composite curves, then the intersection is
   * calculated in a specific way, otherwise the corresponding separately created classes are called.
   */
  public int lineIntersectionSFCT(
      final ILcdShape aS1,
      final ILcdShape aS2,
      final ILcd2DEditablePoint[] aPointsSFCT) {
    // The caller's array becomes the storage that the helpers write into, by way of the reused
    // fixedPointList.
    fixedPointList.setPointArray(aPointsSFCT);
    boolean intersection = lineIntersectionSFCT(
        aS1, aS2, fixedPointList, false
        );
    if (intersection) {
      return fixedPointList.getPointCount();
    }
    // A value of -1 means no intersection; otherwise the number of points written into the
    // caller's array is returned.
    return -1;

  }

  /**
   * Calculates the intersection(s) of the shapes and updates the provided point list.
   * If the parameter {@code aPointListSFCT} is non-null, then intersection points are
   * written. Otherwise, only the existence of intersection points is determined,
   * allowing this method to stop its algorithm early.
   *
   * If the two input shapes are shape lists or composite curves, then the intersection is
   * calculated in a specific way, otherwise the corresponding separately created classes are called.
   */
  @Override
  public boolean lineIntersectionSFCT(
      final ILcdShape aS1,
      final ILcdShape aS2,
      final ILinPointList aPointListSFCT,
      boolean aIntersectionTestOnly) {
    // consider a full support for shape list input,
    // except for those listed below
    if (aS1 instanceof ILcdShapeList || aS2 instanceof ILcdShapeList) {
      // Splitting follows the same order as checkTopology: shape lists first, then composite
      // curves, then direct pairs. No symRel is needed here because an intersection set does not
      // depend on operand order.
      if (aS1 instanceof ILcdShapeList && aS2 instanceof ILcdShapeList) {
        return lineIntersectionShapeListPair(
            (ILcdShapeList) aS1, (ILcdShapeList) aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS1 instanceof ILcdShapeList) {
        return lineIntersectionShapeListAgainstShape(
            (ILcdShapeList) aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      }
      return lineIntersectionShapeListAgainstShape(
          (ILcdShapeList) aS2, aS1, aPointListSFCT, aIntersectionTestOnly
          );

    }
    if (aS1 instanceof ILcdCompositeCurve || aS2 instanceof ILcdCompositeCurve) {
      if (aS1 instanceof ILcdCompositeCurve && aS2 instanceof ILcdCompositeCurve) {
        return lineIntersectionCompositeCurvePair(
            (ILcdCompositeCurve) aS1,
            (ILcdCompositeCurve) aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS1 instanceof ILcdCompositeCurve) {
        return lineIntersectionCompositeCurveAgainstShape(
            (ILcdCompositeCurve) aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else {
        // Only aS2 is composite; it is moved first because the helper expects the composite curve
        // in that position.
        return lineIntersectionCompositeCurveAgainstShape(
            (ILcdCompositeCurve) aS2, aS1, aPointListSFCT, aIntersectionTestOnly
            );
      }
    }
    // else simple, shape, path specific method
    // start with a point as one of the shapes
    if ((aS1 instanceof ILcdShape) &&
        (aS2 instanceof ILcdPoint) || (aS2 instanceof ILcdShape) &&
                                      (aS1 instanceof ILcdPoint)) {
      // The point test comes before the other type tests, exactly as in checkTopology, so any
      // shape paired with a point goes to fBTShapePoint with the point second.
      if ((aS1 instanceof ILcdShape) &&
          (aS2 instanceof ILcdPoint) ) {
        {
          return fBTShapePoint.lineIntersectionSFCT(
              aS1, aS2, aPointListSFCT, aIntersectionTestOnly
              );
        }
      } else {
        return fBTShapePoint.lineIntersectionSFCT(
            aS2, aS1, aPointListSFCT, aIntersectionTestOnly
            );
      }
    }
    else if (aS1 instanceof ILcdPolygon) {
      if (aS2 instanceof ILcdPolygon) {
        {
          return fBTPolygonPolygon.lineIntersectionSFCT(
              aS1, aS2, aPointListSFCT, aIntersectionTestOnly
              );
        }
      } else if (aS2 instanceof ILcdPolyline) {
        return fBTPolygonPolyline.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdPolypoint) {
        return fBTPolygonPolypoint.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdCircle ||
                 aS2 instanceof ILcdCircleBy3Points) {
        return fBTPolygonCircle.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      }
    }
    else if (aS1 instanceof ILcdPolyline) {
      if (aS2 instanceof ILcdPolygon) {
        // Operands are swapped so that the polygon comes first; no relation code needs adjusting.
        return fBTPolygonPolyline.lineIntersectionSFCT(
            aS2, aS1, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdPolyline) {
        return fBTPolylinePolyline.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdPolypoint) {
        return fBTPolylinePolypoint.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdCircle ||
                 aS2 instanceof ILcdCircleBy3Points) {
        return fBTPolylineCircle.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      }
    }
    else if (aS1 instanceof ILcdPolypoint) {
      if (aS2 instanceof ILcdPolygon) {
        return fBTPolygonPolypoint.lineIntersectionSFCT(
            aS2, aS1, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdPolyline) {
        return fBTPolylinePolypoint.lineIntersectionSFCT(
            aS2, aS1, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdPolypoint) {
        return fBTPolypointPolypoint.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdCircle ||
                 aS2 instanceof ILcdCircleBy3Points) {
        return fBTPolypointCircle.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      }
    }
    else if (aS1 instanceof ILcdCircle ||
             aS1 instanceof ILcdCircleBy3Points) {
      if (aS2 instanceof ILcdCircle ||
          aS2 instanceof ILcdCircleBy3Points) {
        return fBTCircleCircle.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdPolygon) {
        return fBTPolygonCircle.lineIntersectionSFCT(
            aS2, aS1, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdPolyline) {
        return fBTPolylineCircle.lineIntersectionSFCT(
            aS2, aS1, aPointListSFCT, aIntersectionTestOnly
            );
      } else if (aS2 instanceof ILcdPolypoint) {
        return fBTPolypointCircle.lineIntersectionSFCT(
            aS2, aS1, aPointListSFCT, aIntersectionTestOnly
            );
      }
    } else if (aS1 instanceof ILcdBounds
               && aS2 instanceof ILcdBounds) {
      {
        // Reached only when aS1 is none of the earlier types and both are bounds.
        return fBTSRSR.lineIntersectionSFCT(
            aS1, aS2, aPointListSFCT, aIntersectionTestOnly
            );
      }
    }
    // The same fallback rule as checkTopology: fBTDefault when the flag is on, otherwise an
    // IllegalArgumentException.
    if (isFallBackOnBoundsWithBounds()) {
      return fBTDefault.lineIntersectionSFCT(
          aS1, aS2, aPointListSFCT, aIntersectionTestOnly
          );
    }
    throw createIllegalArgumentException(
        aS1, aS2
        );
  }

  private boolean lineIntersectionShapeListPair(
      ILcdShapeList aS1,
      ILcdShapeList aS2,
      ILinPointList aPointListSFCT,
      boolean aIntersectionTestOnly) {
    // Every pair of members is tried, and their points collect in the one list, unless test-only
    // mode stops the loop at the first hit.
    for (int i = 0; i < aS1.getShapeCount(); i++) {
      for (int j = 0; j < aS2.getShapeCount(); j++) {
        boolean intersection = lineIntersectionSFCT(
            aS1.getShape(i),
            aS2.getShape(j), aPointListSFCT, aIntersectionTestOnly
            );
        // Returning early is allowed only in test-only mode; otherwise the loop continues so that
        // later pairs can add their points.
        if (intersection && aIntersectionTestOnly) {
          return true;
        }
      }
    }
    // Outside test-only mode, the answer is whether the list holds any points. A null list then
    // always yields false, and points already in the list before the call also count as a hit.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  private boolean lineIntersectionShapeListAgainstShape(
      ILcdShapeList aS1,
      ILcdShape aS2,
      ILinPointList aPointListSFCT,
      boolean aIntersectionTestOnly) {
    // Same accumulation rule as the pair version, with aS2 kept whole and each list member
    // intersected with it.
    for (int i = 0; i < aS1.getShapeCount(); i++) {
      boolean intersection = lineIntersectionSFCT(
          aS1.getShape(i),
          aS2, aPointListSFCT, aIntersectionTestOnly
          );
      if (intersection && aIntersectionTestOnly) {
        return true;
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  private boolean lineIntersectionCompositeCurvePair(
      ILcdCompositeCurve aS1,
      ILcdCompositeCurve aS2,
      ILinPointList aPointListSFCT,
      boolean aIntersectionTestOnly) {
    // Each curve of one composite is intersected with each curve of the other, and the points
    // collect in the one list.
    for (ILcdCurve curveS1 : aS1.getCurves()) {
      for (ILcdCurve curveS2 : aS2.getCurves()) {
        boolean intersection = lineIntersectionSFCT(
            curveS1, curveS2, aPointListSFCT, aIntersectionTestOnly
            );
        if (intersection && aIntersectionTestOnly) {
          return true;
        }
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  private boolean lineIntersectionCompositeCurveAgainstShape(
      ILcdCompositeCurve aS1,
      ILcdShape aS2,
      ILinPointList aPointListSFCT,
      boolean aIntersectionTestOnly) {
    // Each member curve is intersected with aS2; the answer comes from the first hit in test-only
    // mode, otherwise from the list's point count.
    for (ILcdCurve curveS1 : aS1.getCurves()) {
      boolean intersection = lineIntersectionSFCT(
          curveS1, aS2, aPointListSFCT, aIntersectionTestOnly
          );
      if (intersection && aIntersectionTestOnly) {
        return true;
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  /**
   * Sets the trace flags for the classes creating the output to true.
   * @param aOn true if trace logging should be turned on
   */
  public static void setClassTraceOn(boolean aOn) {
    // The logger is static, so this changes tracing for every instance. The new logger comes from
    // TLinFilteredLogger, which is given the current one.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aOn);
  }

  // access methods for the Poly classes

  public ALin2DBasicBinaryTopology getBTDefault() {
    return fBTDefault;
  }

  public ALin2DBasicBinaryTopology getBTSRSR() {
    return fBTSRSR;
  }

  public ALin2DBasicBinaryTopology getBTShapePoint() {
    return fBTShapePoint;
  }

  public ALin2DBasicBinaryTopology getBTShapeBounds() {
    return fBTShapeBounds;
  }

  public ALin2DBasicBinaryTopology getBTCircleCircle() {
    return fBTCircleCircle;
  }

  public ALin2DBasicBinaryTopology getBTPolygonPolygon() {
    return fBTPolygonPolygon;
  }

  public ALin2DBasicBinaryTopology getBTPolygonPolyline() {
    return fBTPolygonPolyline;
  }

  public ALin2DBasicBinaryTopology getBTPolygonPolypoint() {
    return fBTPolygonPolypoint;
  }

  public ALin2DBasicBinaryTopology getBTPolygonCircle() {
    return fBTPolygonCircle;
  }

  public ALin2DBasicBinaryTopology getBTPolylinePolyline() {
    return fBTPolylinePolyline;
  }

  public ALin2DBasicBinaryTopology getBTPolylinePolypoint() {
    return fBTPolylinePolypoint;
  }

  public ALin2DBasicBinaryTopology getBTPolylineCircle() {
    return fBTPolylineCircle;
  }

  public ALin2DBasicBinaryTopology getBTPolypointPolypoint() {
    return fBTPolypointPolypoint;
  }

  public ALin2DBasicBinaryTopology getBTPolypointCircle() {
    return fBTPolypointCircle;
  }

  protected boolean isGeoBufferSupported(final ILcdGeoBuffer aBuffer) {
    // A buffer counts as supported only when its base shape is a polyline. Any other base shape,
    // including a polygon, gives false.
    return aBuffer.getBaseShape() instanceof ILcdPolyline;
  }

}
