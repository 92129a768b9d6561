package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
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
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;

/**
 * <p>Implementation of <code>ILin2DBinaryTopology</code> capable of handling complex polygon primitives
 * with any other shape.
 * </p>
 * <p>The ellipsoid used to perform topological operations is set with the
 * {@link #setEllipsoid(com.luciad.geodesy.ILcdEllipsoid)} method. Relations between the
 * individual polygons are delegated to a basic ellipsoidal binary topology.
 * </p>
 */
public class TLinEBTComplexPolygonWithShape extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Handles every single polygon versus shape pair; this class only decomposes complex polygons
   * and combines the results.
   */
  private TLinEllipsoidalBasicBinaryTopology basicTopology;


  public TLinEBTComplexPolygonWithShape(TLinEllipsoidalBasicBinaryTopology aEBT,
                                        ILcdEllipsoid aEllipsoid) {
    this.basicTopology = aEBT; // Topology to reuse.
    setEllipsoid(aEllipsoid);
  }

  /**
   * Creates a new binary topology with the specified absolute and relative tolerance
   * to use for the topological operations.
   *
   * @param aEBT               the ellipsoidal binary topology for basic shapes to reuse
   * @param aEllipsoid         the ellipsoid to assume for all calculations
   * @param aRelativeTolerance the relative tolerance to use
   * @param aAbsoluteTolerance the absolute tolerance to use
   */
  public TLinEBTComplexPolygonWithShape(TLinEllipsoidalBasicBinaryTopology aEBT,
                                        ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    this.basicTopology = aEBT; // Topology to reuse.

    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * Verifies whether the two topologically defined shapes indicate the specified
   * topological correlation, i.e. whether they intersect with each other, contain, lie within or overlap.
   *
   * @param aS1  The complex polygon shape to check topological correlation with
   * @param aS2  The shape to check topological relations with
   * @param aRel the topological relation to verify
   * @return whether the specified topological relation was verified or not
   * @throws IllegalArgumentException if the shape combination is not supported.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) throws IllegalArgumentException {
    // Incompatible shape pairs give false for every relation instead of an exception.
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    switch (aRel) {
      case 1:
        return intersects(aS1, aS2);
      case 17:
        return contains(aS1, aS2);
      case 33:
        return within(aS1, aS2);
      case 65:
        return overlaps(aS1, aS2);
    }
    return false;
  }

  /**
   * True as soon as any polygon of aS1 has a crossing boundary with aS2, or with any polygon of
   * aS2 when aS2 is a complex polygon or surface.
   */
  private boolean overlaps(ILcdShape aS1, ILcdShape aS2) {

    ILcdComplexPolygon complexPoly = (ILcdComplexPolygon) aS1;

    if (aS2 instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPoly2 = (ILcdComplexPolygon) aS2;
      for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
        for (int j = 0; j < complexPoly2.getPolygonCount(); j++) {
          if (basicTopology.checkTopology(complexPoly.getPolygon(i),
                                          complexPoly2.getPolygon(j),
                                          65)) {
            return true;
          }
        }
      }
    } else if (aS2 instanceof ILcdSurface) {
      // A surface is turned into a complex polygon first; a null result means it cannot be handled
      // and an exception is thrown.
      ILcdComplexPolygon complexPoly2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
      if (complexPoly2 != null) {
        for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
          for (int j = 0; j < complexPoly2.getPolygonCount(); j++) {
            if (basicTopology.checkTopology(complexPoly.getPolygon(i),
                                            complexPoly2.getPolygon(j),
                                            65)) {
              return true;
            }
          }
        }
      } else {
        throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is " +
                                           "currently not supported in the Geometry package.");
      }
    } else {
      for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
        if (basicTopology.checkTopology(complexPoly.getPolygon(i),
                                        aS2, 65)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Dispatches on the kind of aS2; any type not listed ends in an IllegalArgumentException.
   */
  private boolean intersects(ILcdShape aS1, ILcdShape aS2) throws IllegalArgumentException {
    if (aS2 instanceof ILcdPolyline ||
        aS2 instanceof ILcdArc ||
        aS2 instanceof ILcdCircularArcByCenterPoint ||
        aS2 instanceof ILcdCircularArcByBulge ||
        aS2 instanceof ILcdCircularArcBy3Points) {
      // A line touches the complex polygon if it crosses a boundary or lies wholly inside it.
      return overlaps(aS1, aS2) || containsShape(aS1, aS2);
    } else {
      if (aS2 instanceof ILcdPolygon ||
          aS2 instanceof ILcdCircle ||
          aS2 instanceof ILcdArcBand ||
          aS2 instanceof ILcdEllipse ||
          aS2 instanceof ILcdBounds) {
        return intersectsArea(aS1, aS2);
      } else {
        if (aS2 instanceof ILcdComplexPolygon ||
            aS2 instanceof ILcdSurface ||
            aS2 instanceof ILcdGeoBuffer ||
            aS2 instanceof TLcdLonLatBuffer ||
            aS2 instanceof ILcdVariableGeoBuffer) {
          // Buffers have no polygon structure of their own, so they are first turned into complex
          // polygons on the current ellipsoid.
          if (aS2 instanceof ILcdGeoBuffer ||
              aS2 instanceof ILcdVariableGeoBuffer ||
              aS2 instanceof TLcdLonLatBuffer) {
            ILcdComplexPolygon complexPoly2 = EllipsoidalShapeUtil.getBufferContour(aS2, getEllipsoid());
            return intersectsComplex(aS1, complexPoly2);
          } else if (aS2 instanceof ILcdSurface) {
            ILcdComplexPolygon complexPoly2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
            if (complexPoly2 != null) {
              return intersectsComplex(aS1, complexPoly2);
            }
          } else {
            return intersectsComplex(aS1, aS2);
          }
          // Reached only when a surface could not be converted.
          throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is " +
                                             "currently not supported in the Geometry package.");
        } else {
          if (aS2 instanceof ILcdPolypoint) {
            ILcdPolypoint polyPoint = (ILcdPolypoint) aS2;
            for (int i = 0; i < polyPoint.getPointCount(); i++) {
              if (aS1.contains2D(polyPoint.getPoint(i))) {
                return true;
              }
            }
            return false;
          } else if (aS2 instanceof ILcdPoint) {
            return aS1.contains2D((ILcdPoint) aS2);

          }
        }
      }
    }
    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is " +
                                       "currently not supported in the Geometry package.");
  }

  /**
   * Three cases count as intersecting: crossing boundaries, the area lying inside, or the area
   * enclosing an outline of a polygon of aS1.
   */
  private boolean intersectsArea(ILcdShape aS1, ILcdShape aS2) {
    if (overlaps(aS1, aS2) || containsArea(aS1, aS2)) {
      // At least one of the (sub-)polygons overlaps, or the area is contained. We are done.
      return true;
    } else {
      // Neither overlapping nor contained. Could the area contain one of the polygon outlines?
      ILcdComplexPolygon complexPoly1 = (ILcdComplexPolygon) aS1;
      for (int i = 0; i < complexPoly1.getPolygonCount(); i++) {
        // The polygon is checked as an outline, so that aS2 must contain the ring itself, not the
        // area it bounds.
        ILcdPolyline polyLine = toPolyline(complexPoly1.getPolygon(i));
        if (basicTopology.checkTopology(aS2, polyLine, 17)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * With no crossings, two complex polygons still intersect when an outline of either one lies
   * inside the other.
   */
  private boolean intersectsComplex(ILcdShape aS1, ILcdShape aS2) {
    if (overlaps(aS1, aS2)) {
      // At least one of the (sub-)polygons overlaps. We are done.
      return true;
    } else {
      // Check whether an outline of one shape lies inside the other shape
      ILcdComplexPolygon complexPoly2 = (ILcdComplexPolygon) aS2;
      for (int i = 0; i < complexPoly2.getPolygonCount(); i++) {
        ILcdPolyline polyLine = toPolyline(complexPoly2.getPolygon(i));
        if (containsShape(aS1, polyLine)) {
          return true;
        }
      }
      ILcdComplexPolygon complexPoly1 = (ILcdComplexPolygon) aS1;
      for (int i = 0; i < complexPoly1.getPolygonCount(); i++) {
        ILcdPolyline polyLine = toPolyline(complexPoly1.getPolygon(i));
        if (containsShape(aS2, polyLine)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Same dispatch as intersects, but every branch requires full containment instead of any
   * contact.
   */
  private boolean contains(ILcdShape aS1, ILcdShape aS2) {
    if (aS2 instanceof ILcdPolyline || aS2 instanceof ILcdArc || aS2 instanceof ILcdCircularArcByCenterPoint
        || aS2 instanceof ILcdCircularArcByBulge || aS2 instanceof ILcdCircularArcBy3Points) {
      return containsShape(aS1, aS2);
    } else if (aS2 instanceof ILcdPolygon || aS2 instanceof ILcdCircle || aS2 instanceof ILcdArcBand ||
               aS2 instanceof ILcdEllipse || aS2 instanceof ILcdBounds) {
      return containsArea(aS1, aS2);
    } else if (aS2 instanceof ILcdComplexPolygon || aS2 instanceof ILcdSurface || aS2 instanceof ILcdGeoBuffer || aS2 instanceof ILcdVariableGeoBuffer) {
      if (aS2 instanceof ILcdGeoBuffer || aS2 instanceof ILcdVariableGeoBuffer) {
        ILcdComplexPolygon complexPoly2 = EllipsoidalShapeUtil.getBufferContour(aS2, getEllipsoid());
        return containsComplex(aS1, complexPoly2);
      } else if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        if (complexPoly2 != null) {
          return containsComplex(aS1, complexPoly2);
        }
      } else {
        return containsComplex(aS1, aS2);
      }
      // Reached only when a surface could not be converted.
      throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is " +
                                         "currently not supported in the Geometry package.");
    } else if (aS2 instanceof ILcdPolypoint) {
      return containsAllPoints(aS1, aS2);
    } else if (aS2 instanceof ILcdPoint) {
      return (aS1.contains2D((ILcdPoint) aS2));
    }
    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is " +
                                       "currently not supported in the Geometry package.");
  }

  /**
   * The xor works like even-odd filling: a shape inside the outer ring and one hole is contained
   * by two polygons and so lies outside. Any boundary crossing returns false at once, before the
   * parity is counted.
   */
  private boolean containsShape(ILcdShape aS1, ILcdShape aS2) {
    ILcdComplexPolygon complexPoly = (ILcdComplexPolygon) aS1;
    boolean contains = false;
    for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
      ILcdPolygon poly = complexPoly.getPolygon(i);
      if (basicTopology.checkTopology(poly, aS2, 65)) {
        // The shape crosses the boundary of one of the polygons, so it cannot be contained.
        return false;
      }
      // Containment by an odd number of polygons means the shape lies inside the complex polygon
      contains ^= basicTopology.checkTopology(poly, aS2, 17);
    }
    return contains;
  }

  /**
   * Fails as soon as an outline of aS2 is not inside aS1, or an outline of aS1 lies inside aS2,
   * since that would put part of aS1's boundary or holes within aS2.
   */
  private boolean containsComplex(ILcdShape aS1, ILcdShape aS2) {
      // Every outline of the second shape must lie inside the first, and no outline of the first inside the second
      ILcdComplexPolygon complexPoly2 = (ILcdComplexPolygon) aS2;
      for (int i = 0; i < complexPoly2.getPolygonCount(); i++) {
        ILcdPolyline polyLine = toPolyline(complexPoly2.getPolygon(i));
        if (!containsShape(aS1, polyLine)) {
          return false;
        }
      }
      ILcdComplexPolygon complexPoly1 = (ILcdComplexPolygon) aS1;
      for (int i = 0; i < complexPoly1.getPolygonCount(); i++) {
        ILcdPolyline polyLine = toPolyline(complexPoly1.getPolygon(i));
        if (containsShape(aS2, polyLine)) {
          return false;
        }
      }
    return true;
  }

  /**
   * An empty polypoint gives true, because no point fails the test.
   */
  private boolean containsAllPoints(ILcdShape aS1, ILcdShape aS2) {
    ILcdPolypoint polyPoint = (ILcdPolypoint) aS2;
    for (int i = 0; i < polyPoint.getPointCount(); i++) {
      if (!aS1.contains2D(polyPoint.getPoint(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Like containsShape, and in addition an area that encloses one of the polygons is rejected even
   * when no boundaries cross.
   */
  private boolean containsArea(ILcdShape aS1, ILcdShape aS2) {
    ILcdComplexPolygon complexPoly = (ILcdComplexPolygon) aS1;
    boolean contains = false;
    for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
      ILcdPolygon poly = complexPoly.getPolygon(i);
      if (basicTopology.checkTopology(poly, aS2, 65) || basicTopology.checkTopology(poly, aS2, 33)) {
        // The area crosses or encloses one of the polygons, so it cannot be contained.
        return false;
      }
      // Containment by an odd number of polygons means the area lies inside the complex polygon
      contains ^= basicTopology.checkTopology(poly, aS2, 17);
    }
    return contains;
  }

  /**
   * Tests aS1 within aS2; the complex cases reuse containsComplex with the arguments swapped.
   */
  private boolean within(ILcdShape aS1, ILcdShape aS2) {
    if (aS2 instanceof ILcdPolyline || aS2 instanceof ILcdArc || aS2 instanceof ILcdCircularArcByCenterPoint
        || aS2 instanceof ILcdCircularArcByBulge || aS2 instanceof ILcdCircularArcBy3Points) {
      // An area cannot lie within a line
      return false;
    } else if (aS2 instanceof ILcdPolygon || aS2 instanceof ILcdCircle || aS2 instanceof ILcdArcBand ||
               aS2 instanceof ILcdEllipse || aS2 instanceof ILcdBounds) {
      // Every polygon of aS1, including its hole rings, must lie within the single area; an empty
      // complex polygon gives true.
      return allPolygonsWithin(aS1, aS2);
    } else if (aS2 instanceof ILcdComplexPolygon || aS2 instanceof ILcdSurface || aS2 instanceof ILcdGeoBuffer || aS2 instanceof ILcdVariableGeoBuffer) {
      if (aS2 instanceof ILcdGeoBuffer || aS2 instanceof ILcdVariableGeoBuffer) {
        ILcdComplexPolygon complexPoly2 = EllipsoidalShapeUtil.getBufferContour(aS2, getEllipsoid());
        return containsComplex(complexPoly2, aS1);
      } else if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        if (complexPoly2 != null) {
          return containsComplex(complexPoly2, aS1);
        }
      } else {
        return containsComplex(aS2, aS1);
      }
      throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is " +
                                         "currently not supported in the Geometry package.");
    } else if (aS2 instanceof ILcdPolypoint || aS2 instanceof ILcdPoint) {
      // An area cannot lie within points
      return false;
    }
    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is " +
                                       "currently not supported in the Geometry package.");
  }

  private boolean allPolygonsWithin(ILcdShape aS1, ILcdShape aS2) {
    ILcdComplexPolygon complexPoly = (ILcdComplexPolygon) aS1;
    for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
      if (!basicTopology.checkTopology(complexPoly.getPolygon(i), aS2, 33)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Collects intersection points of all polygon pairs into the same list. In test-only mode it
   * returns at the first hit; otherwise the result is whether the list ends up non-empty.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
                                      ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    boolean intersection;
    ILcdComplexPolygon complexPoly = (ILcdComplexPolygon) aS1;
    if (aS2 instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPoly2 = (ILcdComplexPolygon) aS2;
      for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
        for (int j = 0; j < complexPoly2.getPolygonCount(); j++) {
          intersection = basicTopology.lineIntersectionSFCT(complexPoly.getPolygon(i),
                                                            complexPoly2.getPolygon(j),
                                                            aPointListSFCT,
                                                            aIntersectionTestOnly);
          if (intersection && aIntersectionTestOnly) return true;
        }
      }
      // Depends on the caller's list, so points that were already in it before the call also make
      // this true, and a null list always gives false.
      return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
    } else if (aS2 instanceof ILcdSurface) {
      ILcdComplexPolygon complexPoly2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
      if (complexPoly2 != null) {
        for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
          for (int j = 0; j < complexPoly2.getPolygonCount(); j++) {
            intersection = basicTopology.lineIntersectionSFCT(complexPoly.getPolygon(i),
                                                              complexPoly2.getPolygon(j),
                                                              aPointListSFCT,
                                                              aIntersectionTestOnly);
            if (intersection && aIntersectionTestOnly) return true;
          }
        }
        return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
      } else {
        throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is " +
                                           "currently not supported in the Geometry package.");
      }
    } else {
      for (int i = 0; i < complexPoly.getPolygonCount(); i++) {
        intersection = basicTopology.lineIntersectionSFCT(complexPoly.getPolygon(i),
                                                          aS2,
                                                          aPointListSFCT,
                                                          aIntersectionTestOnly);
        if (intersection && aIntersectionTestOnly) return true;
      }
      return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
    }
  }

  /**
   * Copies every vertex into a new polyline, so a later change to the polygon does not affect the
   * result; the ring is closed by repeating its first point.
   */
  private ILcdPolyline toPolyline(ILcdPolygon aPolygon) {
    int count = aPolygon.getPointCount();
    ILcd2DEditablePoint[] pointArray = new ILcd2DEditablePoint[count > 0 ? count + 1 : 0];
    for (int j = 0; j < pointArray.length; j++) { // convert ILcdPolygon into TLcdLonLatPolyline
      pointArray[j] = aPolygon.getPoint(j % count).cloneAs2DEditablePoint();
    }

    ILcd2DEditablePointList pointList = new TLcd2DEditablePointList(pointArray, false);
    return new TLcdLonLatPolyline(pointList);
  }

}
