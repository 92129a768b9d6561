/*
 * Turns a shape into OGC well-known binary bytes tagged with a caller-supplied SRID. When polygon
 * correction is on, complex polygons are first flattened with an ellipsoidal topology utility.
 * Polygons are then reoriented: standalone polygons to orientation 1, the first ring of a complex
 * polygon to 1 and later rings to 0. Shape lists are rebuilt recursively in both passes. A ring is
 * reoriented by wrapping it in ReorientedPolygon, which serves the same points in reverse order.
 */
package com.luciad.internal.format.mssql;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry2.TLinFlattenComplexPolygonUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.ogc.wkbgeom.WkbWriter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;

public class WkbGeometryEncoder {

  private final boolean correctPolygons;
  private final WkbWriter geometryWriter;

  /**
   * With aForce2D true, the writer drops Z values; otherwise it keeps them.
   */
  public WkbGeometryEncoder(boolean aCorrectPolygons, boolean aForce2D) {
    correctPolygons = aCorrectPolygons;
    geometryWriter = new WkbWriter(ELinWKBType.OGC);
    geometryWriter.setKeepZ(!aForce2D);
  }

  /**
   * An object that is not an ILcdShape fails the cast below, and the resulting exception is
   * rethrown as an IllegalArgumentException.
   */
  public byte[] encode(Object aObject, int srid) {
    try {
      // Flattening runs before orienting, so orientation is applied to whatever shapes the
      // flattening produces.
      if (correctPolygons) {
        aObject = flattenComplexPolygons(aObject);
        aObject = fixOrientation(aObject);
      }
      return geometryWriter.writeGeometry((ILcdShape) aObject, srid);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Can't encode WKB geometry (" + ex.getMessage() + ")", ex);
    }
  }

  private Object flattenComplexPolygons(Object aObject) {
    // Builds a new list rather than changing the given one; nested lists keep their nesting.
    if (aObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      TLcdShapeList result = new TLcdShapeList();
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        result.addShape((ILcdShape) flattenComplexPolygons(shapeList.getShape(i)));
      }
      return result;
    } else if (aObject instanceof ILcdComplexPolygon) {
      // Each call uses a new default ellipsoid and passes a tolerance of 1e-5 to the topology
      // utility.
      return TLinFlattenComplexPolygonUtil.convertComplexPolygon(
              (ILcdComplexPolygon) aObject, new TLinEllipsoidalAdvancedBinaryTopologyUtil(new TLcdEllipsoid(), 1e-5)
      );
    } else {
      return aObject;
    }
  }

  private Object fixOrientation(Object aObject) {
    // The polygon test comes first, so an object that is both a polygon and a shape list is
    // oriented as one polygon.
    if (aObject instanceof ILcdPolygon) {
      return orientPolygon((ILcdPolygon) aObject, 1);
    } else if (aObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      TLcdShapeList result = new TLcdShapeList();
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        result.addShape((ILcdShape) fixOrientation(shapeList.getShape(i)));
      }
      return result;
    } else if (aObject instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aObject;
      // A new complex polygon is built even when every ring already has the wanted orientation.
      TLcdComplexPolygon result = new TLcdComplexPolygon();
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        // The first polygon gets orientation 1, all following ones orientation 0.
        result.addPolygon(orientPolygon(complexPolygon.getPolygon(i), (i==0)?1:0));
      }
      return result;
    } else {
      return aObject;
    }
  }

  private ILcdPolygon orientPolygon(ILcdPolygon aPolygon, int aWantedOrientation) {
    // Polygons that already match are returned as they are, so no wrapper is added.
    if (aPolygon.getOrientation() == aWantedOrientation) {
      return aPolygon;
    } else {
      return new ReorientedPolygon(aPolygon, aWantedOrientation);
    }
  }

  /**
   * View on a polygon that returns its points in reverse order and reports the wanted orientation.
   */
  public static class ReorientedPolygon implements ILcdPolygon{
    /**
     * The wrapped polygon is held by reference, so later changes to it show through this view.
     */
    private final ILcdPolygon fPolygon;
    private final int wantedOrientation;

    public ReorientedPolygon(ILcdPolygon aPolygon, int aWantedOrientation) {
      fPolygon = aPolygon;
      wantedOrientation = aWantedOrientation;
    }

    @Override
    public Object clone() {
      // The clone wraps the same polygon instance; the wrapped polygon is not cloned.
      return new ReorientedPolygon(fPolygon, wantedOrientation);
    }

    @Override
    public int getOrientation() {
      return wantedOrientation;
    }

    @Override
    public int getPointCount() {
      return fPolygon.getPointCount();
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      // Maps an index to its mirror position; with 5 points, index 0 reads point 4 and index 4
      // reads point 0.
      return fPolygon.getPoint(getPointCount() - aIndex - 1);
    }

    @Override
    public ILcdPoint getFocusPoint() {
      // Reversing the point order leaves the point set unchanged, so the focus point, bounds and
      // containment tests are delegated unchanged.
      return fPolygon.getFocusPoint();
    }

    @Override
    public ILcdBounds getBounds() {
      return fPolygon.getBounds();
    }

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      return fPolygon.contains2D(aPoint);
    }

    @Override
    public boolean contains2D(double aX, double aY) {
      return fPolygon.contains2D(aX, aY);
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      return fPolygon.contains3D(aPoint);
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      return fPolygon.contains3D(aX, aY, aZ);
    }

  }
  
}
