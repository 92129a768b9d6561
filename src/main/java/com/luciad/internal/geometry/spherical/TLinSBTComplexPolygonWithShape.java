/*
 * Answers relation queries between a complex polygon (first shape) and any second shape on a
 * sphere by breaking the complex polygon into its polygons and asking the shared spherical
 * topology about each one. checkTopology filters by bounds, then routes a relation code to one of
 * four private tests. Each test branches on the type of the second shape; surfaces and geo buffers
 * are first turned into complex polygons so that the ring-based helpers can be used.
 * lineIntersectionSFCT uses the same pairwise loops to collect crossing points. radius and
 * ellipsoid are kept in step by the constructor and setRadius.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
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
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.util.TLcdConstant;

public class TLinSBTComplexPolygonWithShape extends ALin2DBasicBinaryTopology {

  /**
   * Per-polygon topology that every test here delegates to, both for the final answers and for the
   * crossing points.
   */
  private TLinSphericalBasicBinaryTopology sphericalTopology;

  private double radius = TLcdConstant.EARTH_RADIUS;
  /**
   * Sphere with both axes equal to radius; it is only used to build the contours of geo buffers.
   */
  private TLcdEllipsoid ellipsoid = new TLcdEllipsoid();

  TLinSBTComplexPolygonWithShape(TLinSphericalBasicBinaryTopology aSBT, double aRadius) {
    sphericalTopology = aSBT;
    radius = aRadius;
    // Both semi-axes get aRadius, so buffer contours are computed on the same sphere as the rest
    // of the topology.
    ellipsoid.initializeAB(aRadius, aRadius);
  }

  public void setRadius(double aRadius) {
    radius = aRadius;
    // The ellipsoid is re-initialised here as well, so that buffer conversion keeps using the new
    // radius.
    ellipsoid.initializeAB(aRadius, aRadius);
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) throws IllegalArgumentException {

    // Cheap bounds prefilter: pairs whose bounds don't overlap return false before any per-polygon
    // work is done.
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    switch (aRel) {
      case 65:
        return intersects(aS1, aS2);
      case 1:
        return contains(aS1, aS2);
      case 17:
        return within(aS1, aS2);
      case 33:
        return disjoint(aS1, aS2);
    }
    // Any code other than the four handled above yields false rather than an exception.
    return false;
  }

  private boolean intersects(ILcdShape aS1, ILcdShape aS2) {
    ILcdComplexPolygon complexPolygon1 = (ILcdComplexPolygon) aS1;

    if (aS2 instanceof ILcdComplexPolygon) {

      ILcdComplexPolygon complexPolygon2 = (ILcdComplexPolygon) aS2;

      // Every polygon of the first shape is tested against every polygon of the second, with code
      // 65; the first hit ends the search, so the worst case is count1 × count2 calls.
      for (int i = 0; i < complexPolygon1.getPolygonCount(); i++) {
        for (int j = 0; j < complexPolygon2.getPolygonCount(); j++) {
          if (sphericalTopology.checkTopology(complexPolygon1.getPolygon(i), complexPolygon2.getPolygon(j), 65)) {
            return true;
          }
        }
      }
      return false;
    } else if (aS2 instanceof ILcdSurface) {
      // A surface that can't be converted (null) is rejected with an exception instead of being
      // treated as non-intersecting.
      ILcdComplexPolygon complexPolygon2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
      if (complexPolygon2 != null) {
        for (int i = 0; i < complexPolygon1.getPolygonCount(); i++) {
          for (int j = 0; j < complexPolygon2.getPolygonCount(); j++) {
            if (sphericalTopology.checkTopology(complexPolygon1.getPolygon(i), complexPolygon2.getPolygon(j), 65)) {
              return true;
            }
          }
        }
        return false;
      } else {
        throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
      }
    } else {
      // Any other shape is passed whole to the spherical topology, once per polygon of the complex
      // polygon.
      for (int i=0; i<complexPolygon1.getPolygonCount(); i++) {
        if (sphericalTopology.checkTopology(complexPolygon1.getPolygon(i), aS2, 65)) {
          return true;
        }
      }
      return false;
    }
  }

  private boolean contains(ILcdShape aS1, ILcdShape aS2) throws IllegalArgumentException {
    if ((aS2 instanceof ILcdPolyline) || (aS2 instanceof ILcdArc) || (aS2 instanceof ILcdCircularArcByCenterPoint) || (aS2 instanceof ILcdCircularArcByBulge) || (aS2 instanceof ILcdCircularArcBy3Points)) {
      // A linear shape qualifies if it crosses a polygon or lies inside the complex polygon by
      // parity; see containsShape.
      return intersects(aS1, aS2) || containsShape(aS1, aS2);
    } else
    if ((aS2 instanceof ILcdPolygon) || (aS2 instanceof ILcdCircle) || (aS2 instanceof ILcdArcBand) || (aS2 instanceof ILcdEllipse) || (aS2 instanceof ILcdBounds)) {
      // For area shapes, touches is used: crossing, parity containment, or a ring of the complex
      // polygon passing code 17 with the shapes in reversed order.
      return touches(aS1, aS2);
    } else if ((aS2 instanceof ILcdComplexPolygon) || (aS2 instanceof ILcdSurface) || (aS2 instanceof ILcdGeoBuffer) || (aS2 instanceof ILcdVariableGeoBuffer)) {
      if((aS2 instanceof ILcdGeoBuffer) || (aS2 instanceof ILcdVariableGeoBuffer)){
        // Buffers are turned into a complex polygon contour on the sphere, so that overlaps can
        // cast the second shape safely.
        ILcdComplexPolygon complexPolygon2 = GeoBufferConverter.createBufferContour(aS2, ellipsoid);
        return overlaps(aS1, complexPolygon2);
      }
      if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPolygon2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        // If the conversion returns null, control leaves this branch and reaches the exception at
        // the end of the method.
        if (complexPolygon2 != null) {
          return overlaps(aS1, complexPolygon2);
        }
      } else {
        return overlaps(aS1, aS2);
      }
    } else if(aS2 instanceof ILcdPolypoint) {
      ILcdPolypoint polyPoint = (ILcdPolypoint) aS2;
      // At least one contained point is enough here, unlike within, which needs every point.
      for (int i = 0; i < polyPoint.getPointCount(); i++) {
        if (aS1.contains2D(polyPoint.getPoint(i))) {
          return true;
        }
      }
      return false;
    } else if (aS2 instanceof ILcdPoint) {
      return aS1.contains2D((ILcdPoint) aS2);
    }
    // Reached for unsupported types and for surfaces that can't be converted.
    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
  }

  private boolean touches(ILcdShape aS1, ILcdShape aS2) {
    if (intersects(aS1, aS2) || partiallyContains(aS1, aS2)) {
      return true;
    } else {
      ILcdComplexPolygon complexPolygon1 = (ILcdComplexPolygon) aS1;
      for (int i = 0; i < complexPolygon1.getPolygonCount(); i++) {
        ILcdPolyline polyline = toPolyline(complexPolygon1.getPolygon(i));
        // The shapes are swapped here: aS2 comes first and the ring, as an open polyline, comes
        // second.
        if (sphericalTopology.checkTopology(aS2, polyline, 17)) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean overlaps(ILcdShape aS1, ILcdShape aS2) {
    if (intersects(aS1, aS2)) {
      return true;
    }
    // The cast requires callers to pass a complex polygon as aS2; contains only calls this method
    // with converted or native complex polygons.
    ILcdComplexPolygon complexPolygon2 = (ILcdComplexPolygon) aS2;
    for(int i = 0; i<complexPolygon2.getPolygonCount(); i++){     
      ILcdPolyline polyline = toPolyline(complexPolygon2.getPolygon(i));
      // True as soon as one ring of aS2 lies inside aS1 by parity; after that, the same test is
      // run the other way round.
      if(containsShape(aS1, polyline)){
        return true;
      }
    }
    ILcdComplexPolygon complexPolygon1 = (ILcdComplexPolygon) aS1;
    for(int i = 0; i<complexPolygon1.getPolygonCount(); i++){     
      ILcdPolyline polyline = toPolyline(complexPolygon1.getPolygon(i));
      if(containsShape(aS2, polyline)){
        return true;
      }
    }
    return false;
  }

  private boolean within(ILcdShape aS1, ILcdShape aS2) {

    if ((aS2 instanceof ILcdPolyline) || (aS2 instanceof ILcdArc) || (aS2 instanceof ILcdCircularArcByCenterPoint) || (aS2 instanceof ILcdCircularArcByBulge) || (aS2 instanceof ILcdCircularArcBy3Points)) {
      // Unlike contains, a linear shape that crosses a polygon fails here, because containsShape
      // returns false on any crossing.
      return containsShape(aS1, aS2);
    } else if ((aS2 instanceof ILcdPolygon) || (aS2 instanceof ILcdCircle) || (aS2 instanceof ILcdArcBand) || (aS2 instanceof ILcdEllipse) || (aS2 instanceof ILcdBounds)) {
      return partiallyContains(aS1, aS2);
    } else if ((aS2 instanceof ILcdComplexPolygon) || (aS2 instanceof ILcdSurface) || (aS2 instanceof ILcdGeoBuffer) || (aS2 instanceof ILcdVariableGeoBuffer)) {
      if((aS2 instanceof ILcdGeoBuffer) || (aS2 instanceof ILcdVariableGeoBuffer)){
        ILcdComplexPolygon complexPolygon2 = GeoBufferConverter.createBufferContour(aS2, ellipsoid);
        // equalsShape needs every ring of the buffer contour to lie inside aS1, and no ring of aS1
        // to lie inside the contour.
        return equalsShape(aS1, complexPolygon2);
      }
      if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPolygon2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        if (complexPolygon2 != null) {
          return equalsShape(aS1, complexPolygon2);
        }
      }else{
        return  equalsShape(aS1, aS2);
      }
    } else if (aS2 instanceof ILcdPolypoint) {
      return containsAllPoints(aS1, aS2);
    } else if (aS2 instanceof ILcdPoint) {
      return aS1.contains2D((ILcdPoint)aS2);
    }
    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
  }

  /**
   * Even-odd test. Any crossing with a polygon gives false at once; otherwise the code-17 answers
   * for each polygon are XORed. With two nested polygons, a shape inside both gives true^true =
   * false, and a shape inside only the outer one gives true. An empty complex polygon gives false.
   */
  private boolean containsShape(ILcdShape aS1, ILcdShape aS2){
    ILcdComplexPolygon complexPolygon1 = (ILcdComplexPolygon) aS1;
    boolean xor = false;
    for(int i=0;i<complexPolygon1.getPolygonCount();i++){
      ILcdPolygon polygon = complexPolygon1.getPolygon(i);
      if(sphericalTopology.checkTopology(polygon, aS2, 65)){
        return false;
      }
      xor = xor ^ sphericalTopology.checkTopology(polygon, aS2, 17);
    }
    return xor;
  }
  
  private boolean equalsShape(ILcdShape aS1, ILcdShape aS2){
    ILcdComplexPolygon complexPolygon2 = (ILcdComplexPolygon) aS2;
    for(int i = 0; i<complexPolygon2.getPolygonCount(); i++){     
      ILcdPolyline polyline = toPolyline(complexPolygon2.getPolygon(i));
      // One ring of aS2 that isn't inside aS1 is enough to fail.
      if(!containsShape(aS1, polyline)){
        return false;
      }
    }
    ILcdComplexPolygon complexPolygon1 = (ILcdComplexPolygon) aS1;
    for(int i = 0; i<complexPolygon1.getPolygonCount(); i++){     
      ILcdPolyline polyline = toPolyline(complexPolygon1.getPolygon(i));
      // Any ring of aS1 that lies inside aS2 makes the result false, so the containment has to
      // hold only one way.
      if(containsShape(aS2, polyline)){
        return false;
      }
    }
    return true;
  }
  
  private boolean containsAllPoints(ILcdShape aS1, ILcdShape aS2){
    ILcdPolypoint polyPoint2 = (ILcdPolypoint) aS2;
    for(int i = 0; i<polyPoint2.getPointCount(); i++){
      // Returns false on the first point outside; a polypoint with no points passes.
      if(!aS1.contains2D(polyPoint2.getPoint(i))){
        return false;
      }
    }
    return true;
  }
  
  private boolean partiallyContains(ILcdShape aS1, ILcdShape aS2){
    ILcdComplexPolygon complexPolygon1 = (ILcdComplexPolygon) aS1;
    boolean xor = false;
    for(int i=0;i<complexPolygon1.getPolygonCount();i++){
      ILcdPolygon polygon = complexPolygon1.getPolygon(i);
      // Stricter than containsShape: a polygon that gives true for either code 65 or code 33 with
      // aS2 rejects the whole test before parity is counted.
      if(sphericalTopology.checkTopology(polygon, aS2, 65) || sphericalTopology.checkTopology(polygon, aS2, 33)){
        return false;
      }
      xor = xor ^ sphericalTopology.checkTopology(polygon, aS2, 17);
    }
    return xor;
  }
  
  private boolean disjoint(ILcdShape aS1, ILcdShape aS2) {
    if ((aS2 instanceof ILcdPolyline) || (aS2 instanceof ILcdArc) || (aS2 instanceof ILcdCircularArcByCenterPoint) || (aS2 instanceof ILcdCircularArcByBulge) || (aS2 instanceof ILcdCircularArcBy3Points)) {
      // Linear shapes, and later points and polypoints, always give false for this code, with no
      // geometry being tested.
      return false;
    } else if ((aS2 instanceof ILcdPolygon) || (aS2 instanceof ILcdCircle) || (aS2 instanceof ILcdArcBand) || (aS2 instanceof ILcdEllipse) || (aS2 instanceof ILcdBounds)) {
      // True only when every polygon of the complex polygon gives true for code 33 with aS2; an
      // empty complex polygon gives true.
      return allPolygonsWithin(aS1, aS2);
    } else if ((aS2 instanceof ILcdComplexPolygon) || (aS2 instanceof ILcdSurface) || (aS2 instanceof ILcdGeoBuffer) || (aS2 instanceof ILcdVariableGeoBuffer)) {
      if((aS2 instanceof ILcdGeoBuffer) || (aS2 instanceof ILcdVariableGeoBuffer)){
        ILcdComplexPolygon complexPolygon2 = GeoBufferConverter.createBufferContour(aS2, ellipsoid);
        // Arguments are swapped relative to within: the converted contour is the first shape and
        // the complex polygon the second.
        return equalsShape(complexPolygon2, aS1);
      }
      if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPolygon2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        if (complexPolygon2 != null) {
          return equalsShape(complexPolygon2, aS1);
        }
      }else{
        return  equalsShape(aS2, aS1);
      }
    } else if (aS2 instanceof ILcdPolypoint || aS2 instanceof ILcdPoint) {
      return false;
    }
    throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
  }
  
  private boolean allPolygonsWithin(ILcdShape aS1, ILcdShape aS2){
    ILcdComplexPolygon complexPolygon1 = (ILcdComplexPolygon) aS1;
    for(int i=0;i<complexPolygon1.getPolygonCount();i++){
      ILcdPolygon polygon = complexPolygon1.getPolygon(i);
      if(!sphericalTopology.checkTopology(polygon, aS2, 33)){
        return false;
      }
    }
    return true;
  }
  
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    ILcdComplexPolygon complexPolygon1 = (ILcdComplexPolygon) aS1;

    if (aS2 instanceof ILcdComplexPolygon) {

      ILcdComplexPolygon complexPolygon2 = (ILcdComplexPolygon) aS2;

      // When aIntersectionTestOnly is false, every pair adds its points to the same list, so the
      // result reflects all pairs together, not just the last one.
      for (int i = 0; i < complexPolygon1.getPolygonCount(); i++) {
        for (int j = 0; j < complexPolygon2.getPolygonCount(); j++) {
          boolean retVal = sphericalTopology.lineIntersectionSFCT(complexPolygon1.getPolygon(i), complexPolygon2.getPolygon(j), aPointListSFCT, aIntersectionTestOnly);
          if (retVal && aIntersectionTestOnly) {
            return true;
          }
        }
      }
      // With a null list and full computation requested, this returns false even if crossings were
      // found.
      return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
    } else if (aS2 instanceof ILcdSurface) {
      ILcdComplexPolygon complexPolygon2 = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
      if (complexPolygon2 != null) {
        for (int i = 0; i < complexPolygon1.getPolygonCount(); i++) {
          for (int j = 0; j < complexPolygon2.getPolygonCount(); j++) {
            boolean retVal = sphericalTopology.lineIntersectionSFCT(complexPolygon1.getPolygon(i), complexPolygon2.getPolygon(j), aPointListSFCT, aIntersectionTestOnly);
            if (retVal && aIntersectionTestOnly) {
              return true;
            }
          }
        }
        return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
      } else {
        // Same rule as intersects: a surface that can't be converted is rejected.
        throw new IllegalArgumentException("The ILcdShape combination " + aS1 + " and " + aS2 + " is currently not supported in the Geometry package.");
      }
    } else {
      for (int i = 0; i < complexPolygon1.getPolygonCount(); i++) {
        // Each polygon is intersected with the whole second shape; the points are collected in
        // aPointListSFCT.
        boolean retVal = sphericalTopology.lineIntersectionSFCT(complexPolygon1.getPolygon(i), aS2, aPointListSFCT, aIntersectionTestOnly);
        if (retVal && aIntersectionTestOnly) {
          return true;
        }
      }
      return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
    }
  }

  /**
   * Turns a polygon ring into a closed open-ended polyline, so that ring edges can be tested as
   * lines.
   */
  private ILcdPolyline toPolyline(ILcdPolygon aPolygon) {
    int count = aPolygon.getPointCount();
    // One extra slot repeats the first vertex: for 4 points the array has 5 entries, with indices
    // mapping through j % 4 to 0,1,2,3,0. An empty polygon gives an empty array, so the modulo by
    // zero is never evaluated.
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[count > 0 ? count + 1 : 0];
    for (int j = 0; j < points.length; j++) {
      // Each vertex is copied as a 2D editable point, so the polyline does not share point objects
      // with the polygon.
      points[j] = aPolygon.getPoint(j % count).cloneAs2DEditablePoint();
    }
    ILcd2DEditablePointList pointList = new TLcd2DEditablePointList(points, false);
    return new TLcdLonLatPolyline(pointList);
  }
  
}
