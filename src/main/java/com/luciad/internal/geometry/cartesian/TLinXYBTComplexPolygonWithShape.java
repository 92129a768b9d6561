package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.TLinUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * This class calculates the XY topological relations between a complex polygon (shape 1) and any other shape (shape 2).
 */
public class TLinXYBTComplexPolygonWithShape extends ALin2DBasicBinaryTopology {

  private TLinCartesianBasicBinaryTopology basicTopology;

  public TLinXYBTComplexPolygonWithShape(TLinCartesianBasicBinaryTopology aXYBT) {
    basicTopology = aXYBT;
  }

  /**
   * Tests the given topological relation between the two given shapes.
   * Returns <code>true</code> if the relation holds, otherwise <code>false</code>.
   *
   * @param aS1  the first shape to consider.
   * @param aS2  the second shape to consider.
   * @param aRel the requested topological relation.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) throws IllegalArgumentException {
    // A cheap bounds check rejects every relation before any per-polygon work; all four relations
    // need the bounds to overlap.
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    // The codes map as used in this class: 1 contains, 17 within, 33 covered by, 65 intersects;
    // any other code yields false rather than an exception.
    switch (aRel) {
      case 1:
        return contains(aS1, aS2);
      case 17:
        return within(aS1, aS2);
      case 33:
        return isCoveredBy(aS1, aS2);
      case 65:
        return intersects(aS1, aS2);
      default:
        return false;
    }
  }

  /**
   * Tests the 'intersects' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean intersects(ILcdShape aS1, ILcdShape aS2) {
    // Shape 1 must be a complex polygon; any other type fails here with a ClassCastException.
    ILcdComplexPolygon complexPoly = (ILcdComplexPolygon) aS1;

    //Intersects complexPolygon with complexPolygon
    if (aS2 instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPoly2 = (ILcdComplexPolygon) aS2;
      for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
        for (int j = 0; j < complexPoly2.getPolygonCount(); j++) {
          // Any pair of member polygons that intersects is enough, so the loop stops at the first
          // hit; empty polygon lists on either side give false.
          if (basicTopology.checkTopology(complexPoly.getPolygon(i), complexPoly2.getPolygon(j), 65)) {
            return true;
          }
        }
      }
    }
    //Intersects surface with complexPolygon, use convertSurfaceToComplexPolygon() to compute the complexPolygon of shape2
    else if (aS2 instanceof ILcdSurface) {
      // A surface that cannot be converted is rejected with an exception instead of falling back
      // to the generic branch.
      ILcdComplexPolygon complexPoly2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
      if (complexPoly2 != null) {
        for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
          for (int j = 0; j < complexPoly2.getPolygonCount(); j++) {
            if (basicTopology.checkTopology(complexPoly.getPolygon(i), complexPoly2.getPolygon(j), 65)) {
              return true;
            }
          }
        }
      } else {
        throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
      }
    }
    //Intersects complexPolygon with any other shape.
    else {
      for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
        // Shapes that are neither complex polygons nor surfaces are tested against each member
        // polygon directly.
        if (basicTopology.checkTopology(complexPoly.getPolygon(i), aS2, 65)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Tests the 'contains' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean contains(ILcdShape aS1, ILcdShape aS2) throws IllegalArgumentException {
    //Contains OneD shape: it either intersects the complexPolygon or is touched by it.
    if (aS2 instanceof ILcdPolyline || aS2 instanceof ILcdArc || aS2 instanceof ILcdCircularArcByCenterPoint ||
        aS2 instanceof ILcdCircularArcByBulge || aS2 instanceof ILcdCircularArcBy3Points) {
      // A one-dimensional shape counts as contained when it either crosses a member polygon or
      // lies inside an odd number of them, as decided by touches.
      return intersects(aS1, aS2) || touches(aS1, aS2);
    }
    //Contains ZeroD shape with complexPolygon, the contains method of complexPolygon will be used.
    else if (aS2 instanceof ILcdPoint) {
      return aS1.contains2D((ILcdPoint) aS2);
    }
    //Contains TwoD shape with complexPolygon.
    else if (aS2 instanceof ILcdPolygon || aS2 instanceof ILcdCircle || aS2 instanceof ILcdArcBand ||
             aS2 instanceof ILcdEllipse || aS2 instanceof ILcdBounds) {
      // Two-dimensional shapes use the crosses test, which also accepts shapes lying along a
      // polygon ring.
      return crosses(aS1, aS2);
    }
    //Contains complexPolygon/surface with complexPolygon/surface, use convertSurfaceToComplexPolygon() to compute the complexPolygon of shape2
    else if (aS2 instanceof ILcdComplexPolygon || aS2 instanceof ILcdSurface || aS2 instanceof ILcdGeoBuffer) {
      // The buffer is turned into its contour first because overlaps and intersects only handle
      // complex polygons.
      if (aS2 instanceof ILcdGeoBuffer) {
        ILcdComplexPolygon complexPoly = TLcdCartesian.computeBufferContour2D((ILcdGeoBuffer) aS2);
        return overlaps(aS1, complexPoly);
      }
      if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        // A surface that cannot be converted falls through to the exception at the end of the
        // method.
        if (complexPoly != null) {
          return overlaps(aS1, complexPoly);
        }
      } else {
        return overlaps(aS1, aS2);
      }
    }
    //Contains ILcdPolypoint.
    else if (aS2 instanceof ILcdPolypoint) {
      ILcdPolypoint polyPoint = (ILcdPolypoint) aS2;
      for (int i = 0; i < polyPoint.getPointCount(); i++) {
        if (aS1.contains2D(polyPoint.getPoint(i))) {
          return true;
        }
      }
      return false;
    }

    // Reached for unsupported shape types and for surfaces whose conversion returned null.
    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
  }

  /**
   * Tests the 'crosses' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean crosses(ILcdShape aS1, ILcdShape aS2) {
    //Checks shape2 against the edges of each polygon of the complexPolygon, use toPolyline() to compute them
    if (intersects(aS1, aS2) || containsInterior(aS1, aS2)) {
      return true;
    }
    // Shape 2 can also qualify by lying within the ring of a member polygon, which intersects and
    // containsInterior do not detect.
    ILcdComplexPolygon complexPoly1 = (ILcdComplexPolygon) aS1;
    for (int i = 0; i < complexPoly1.getPolygonCount(); i++) {
      ILcdPolyline polyLine = toPolyline(complexPoly1.getPolygon(i));
      if (basicTopology.checkTopology(aS2, polyLine, 17)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Tests the 'overlaps' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean overlaps(ILcdShape aS1, ILcdShape aS2) {
    //Overlaps all shapes meaning complexPolygon and edges of polygon2 and vice versa, use toPolyline(shape2/shape1) to compute it's edges
    if (intersects(aS1, aS2)) {
      return true;
    }
    // Shape 2 must be a complex polygon here; callers convert buffers and surfaces before calling.
    ILcdComplexPolygon complexPoly2 = (ILcdComplexPolygon) aS2;
    for (int i = 0; i < complexPoly2.getPolygonCount(); i++) {
      ILcdPolyline polyLine = toPolyline(complexPoly2.getPolygon(i));
      if (touches(aS1, polyLine)) {
        return true;
      }
    }

    // The symmetric test: a ring of shape 1 lying inside shape 2 also counts as overlap.
    ILcdComplexPolygon complexPoly1 = (ILcdComplexPolygon) aS1;
    for (int i = 0; i < complexPoly1.getPolygonCount(); i++) {
      ILcdPolyline polyLine = toPolyline(complexPoly1.getPolygon(i));
      if (touches(aS2, polyLine)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tests the 'within' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean within(ILcdShape aS1, ILcdShape aS2) {
    //OneD shape: checked with touches().
    if (aS2 instanceof ILcdPolyline || aS2 instanceof ILcdArc || aS2 instanceof ILcdCircularArcByCenterPoint ||
        aS2 instanceof ILcdCircularArcByBulge || aS2 instanceof ILcdCircularArcBy3Points) {
      // A one-dimensional shape is treated as within when it lies inside an odd number of member
      // polygons and crosses none.
      return touches(aS1, aS2);
    }
    else if (aS2 instanceof ILcdPolygon || aS2 instanceof ILcdCircle || aS2 instanceof ILcdArcBand ||
             aS2 instanceof ILcdEllipse || aS2 instanceof ILcdBounds) {
      return containsInterior(aS1, aS2);
    } else if (aS2 instanceof ILcdComplexPolygon || aS2 instanceof ILcdSurface || aS2 instanceof ILcdGeoBuffer) {
      if (aS2 instanceof ILcdGeoBuffer) {
        ILcdComplexPolygon complexPoly = TLcdCartesian.computeBufferContour2D((ILcdGeoBuffer) aS2);
        return covers(aS1, complexPoly);
      }
      if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) (aS2));
        if (complexPoly != null) {
          return covers(aS1, complexPoly);
        }
      } else {
        return covers(aS1, aS2);
      }
    }
    //Check contains ILcdPolypoint
    else if (aS2 instanceof ILcdPolypoint) {
      return containsAllPoints(aS1, aS2);
    }
    //Single point
    else if (aS2 instanceof ILcdPoint) {
      return aS1.contains2D((ILcdPoint) aS2);
    }
    // Reached for unsupported types and for surfaces whose conversion returned null.
    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
  }

  /**
   * Tests the 'touches' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean touches(ILcdShape aS1, ILcdShape aS2) {
    ILcdComplexPolygon s1 = (ILcdComplexPolygon) aS1;
    boolean touchesSolution = false;
    for (int i = 0; i < s1.getPolygonCount(); ++i) {
      ILcdPolygon poly = s1.getPolygon(i);
      // Any intersection with a member polygon rules the relation out at once.
      if (basicTopology.checkTopology(poly, aS2, 65)) {
        return false;
      }
      // XOR counts the member polygons containing shape 2 by parity. With an outer ring and one
      // hole, a shape inside both gives true ^ true = false, so a shape lying in a hole is
      // excluded.
      touchesSolution ^= basicTopology.checkTopology(poly, aS2, 17);
    }
    return touchesSolution;
  }

  /**
   * Tests the 'covers' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean covers(ILcdShape aS1, ILcdShape aS2) {
    // First every ring of shape 2 must lie inside shape 1 by the parity rule; one failing ring
    // returns false.
    ILcdComplexPolygon complex2 = (ILcdComplexPolygon) aS2;
    for (int i = 0; i < complex2.getPolygonCount(); i++) {
      ILcdPolyline polyLine = toPolyline(complex2.getPolygon(i));
      if (!touches(aS1, polyLine)) {
        return false;
      }
    }

    // Then no ring of shape 1 may lie inside shape 2; this rejects a shape 2 that encloses part of
    // shape 1.
    ILcdComplexPolygon complex1 = (ILcdComplexPolygon) aS1;
    for (int i = 0; i < complex1.getPolygonCount(); i++) {
      ILcdPolyline polyLine = toPolyline(complex1.getPolygon(i));
      if (touches(aS2, polyLine)) {
        return false;
      }
    }
    // With no member polygons on either side this returns true.
    return true;
  }

  /**
   * Tests the 'contains all points' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean containsAllPoints(ILcdShape aS1, ILcdShape aS2) {
    ILcdPolypoint polyPoint = (ILcdPolypoint) aS2;
    // An empty polypoint passes, since no point fails the test.
    for (int i = 0; i < polyPoint.getPointCount(); i++) {
      if (!aS1.contains2D(polyPoint.getPoint(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Tests the 'containsInterior' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean containsInterior(ILcdShape aS1, ILcdShape aS2) {
    ILcdComplexPolygon s1 = (ILcdComplexPolygon) aS1;
    boolean containsInteriorSolution = false;
    for (int i = 0; i < s1.getPolygonCount(); ++i) {
      ILcdPolygon poly = s1.getPolygon(i);
      // Relation 33 is also excluded, so a shape that only shares a boundary with a member polygon
      // fails.
      if (basicTopology.checkTopology(poly, aS2, 65) || basicTopology.checkTopology(poly, aS2, 33)) {
        return false;
      }
      // Same parity rule as touches: nested member polygons cancel out, so holes are respected.
      containsInteriorSolution ^= basicTopology.checkTopology(poly, aS2, 17);
    }

    return containsInteriorSolution;
  }

    /**
   * Tests the 'isCoveredBy' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean isCoveredBy(ILcdShape aS1, ILcdShape aS2) {
    if (aS2 instanceof ILcdPolyline || aS2 instanceof ILcdArc || aS2 instanceof ILcdCircularArcByCenterPoint ||
        aS2 instanceof ILcdCircularArcByBulge || aS2 instanceof ILcdCircularArcBy3Points) {
      // A complex polygon cannot be covered by a one- or zero-dimensional shape, so these cases
      // are false without any geometry.
      return false;
    } else if (aS2 instanceof ILcdPolygon || aS2 instanceof ILcdCircle || aS2 instanceof ILcdArcBand ||
               aS2 instanceof ILcdEllipse || aS2 instanceof ILcdBounds) {
      // Each member polygon must be covered by shape 2 on its own; an empty complex polygon gives
      // true.
      return touchesAllPolygons(aS1, aS2);
    } else if (aS2 instanceof ILcdComplexPolygon || aS2 instanceof ILcdSurface || aS2 instanceof ILcdGeoBuffer) {
      if (aS2 instanceof ILcdGeoBuffer) {
        ILcdComplexPolygon complexPoly = TLcdCartesian.computeBufferContour2D((ILcdGeoBuffer) aS2);
        // The arguments are swapped: covered-by is covers with shape 2 as the covering side.
        return covers(complexPoly, aS1);
      }
      if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        if (complexPoly != null) {
          return covers(complexPoly, aS1);
        }
      } else {
        return covers(aS2, aS1);
      }
    } else if (aS2 instanceof ILcdPolypoint || aS2 instanceof ILcdPoint) {
      return false;
    }

    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
  }

  /**
   * Tests the 'touchesAllPolygons' topological relation between the two given shapes.
   *
   * @param aS1 the first shape to consider.
   * @param aS2 the second shape to consider.
   *
   * @return <code>true</code> if the relation holds, otherwise <code>false</code>.
   */
  private boolean touchesAllPolygons(ILcdShape aS1, ILcdShape aS2) {
    ILcdComplexPolygon complexPoly = (ILcdComplexPolygon) aS1;
    for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
      if (!basicTopology.checkTopology(complexPoly.getPolygon(i), aS2, 33)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true if the passed in shapes have an intersection point. If the given <code>ILinPointList</code>
   * is not null, all intersection points are stored in the given list.
   *
   * The method takes a (possibly null) <code>ILinPointList</code> as parameter in which the intersection
   * points are calculated. In some cases not all intersection points
   * should be computed. This can be configured with the <code>intersectionTestOnly</code> parameter. If this
   * parameter is set to <code>false</code>, all intersection points are calculated.
   *
   * @param aS1                   the complex polygon
   * @param aS2                   the shape to check against
   * @param aPointListSFCT        the (possibly null) point list in which the intersections are stored
   * @param aIntersectionTestOnly <code>true</code> if it is only needed to know whether an intersection exists,
   *                              <code>false</code> otherwise.
   *
   * @return <code>true</code> if the passed in shapes have an intersection point, <code>false</code> otherwise.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // In test-only mode the first hit returns true; otherwise every pair is processed so that all
    // points reach the list.
    ILcdComplexPolygon complexPoly = (ILcdComplexPolygon) aS1;
    // ComplexPolygon and complexPolygon case.
    if (aS2 instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPoly2 = (ILcdComplexPolygon) aS2;
      // Loop through all shapes
      for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
        for (int j = 0; j < complexPoly2.getPolygonCount(); j++) {
          boolean intersection = basicTopology.lineIntersectionSFCT(complexPoly.getPolygon(i), complexPoly2.getPolygon(j), aPointListSFCT, aIntersectionTestOnly);
          if (intersection && aIntersectionTestOnly) {
            return true;
          }
        }
      }
      // When collecting, the result comes from the list, so points already in a non-empty list
      // passed in make this true; with a null list and test-only off, it is always false.
      return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
    }
    // Surface and complexPolygon case, convertSurfaceToComplexPolygon() is used.
    else if (aS2 instanceof ILcdSurface) {
      ILcdComplexPolygon complexPoly2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
      if (complexPoly2 != null) {
        for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
          for (int j = 0; j < complexPoly2.getPolygonCount(); j++) {
            boolean intersection = basicTopology.lineIntersectionSFCT(complexPoly.getPolygon(i), complexPoly2.getPolygon(j), aPointListSFCT, aIntersectionTestOnly);
            if (intersection && aIntersectionTestOnly) {
              return true;
            }
          }
        }
        return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
      } else {
        // A surface that cannot be converted is rejected, as in intersects.
        throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
      }
    }
    // All other shapes.
    else {
      for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
        boolean intersection = basicTopology.lineIntersectionSFCT(complexPoly.getPolygon(i), aS2, aPointListSFCT, aIntersectionTestOnly);
        if (intersection && aIntersectionTestOnly) {
          return true;
        }
      }
      return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
    }
  }

  /**
   * Transforms the ring of the polygon to a polyline.
   *
   * @param aPolygon the polygon shape to compute.
   *
   * @return an ILcdPolyline that composed of polygon edges of type 2D.
   */
  private ILcdPolyline toPolyline(ILcdPolygon aPolygon) {
    // Points are cloned as 2D points so the polyline does not share mutable points with the
    // polygon. The ring is closed by repeating the first point.
    int count = aPolygon.getPointCount();
    ILcd2DEditablePoint[] pointArray = new ILcd2DEditablePoint[count > 0 ? count + 1 : 0];
    for (int j = 0; j < aPolygon.getPointCount(); j++) {
      pointArray[j] = aPolygon.getPoint(j).cloneAs2DEditablePoint();
    }
    if (count > 0) {
      pointArray[count] = aPolygon.getPoint(0).cloneAs2DEditablePoint();
    }
    ILcd2DEditablePointList pointList = new TLcd2DEditablePointList(pointArray, false);
    return new TLcdXYPolyline(pointList);
  }

}
