/*
 * Turns line-group shapes and buffer-like shapes into complex polygons, so later code can treat
 * them as plain polygon input. toPolygonIfNeeded is the entry point: it first flattens a
 * LineGroupShape into a TLcdComplexPolygon made of its primary part and then each listed part. If
 * the result is one of five buffer types, it is passed to bufferToPolygon, which picks one
 * conversion per type; any other shape is returned unchanged. isPolygon tells callers beforehand
 * whether toPolygon's casts will succeed.
 */
package com.luciad.internal.relate;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.Geodesics;
import com.luciad.internal.shape.polyline.RibbonGeometry;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.geodesic.Corridor;
import com.luciad.shape.geodesic.GeodesicPolygon;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.geodesic.VariableWidthGeoBuffer;
import com.luciad.shape.shape2D.BufferedShape;
import com.luciad.shape.shape2D.BufferedShape2D;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutableOrientedPointSequence2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.List;

public class ShapeConverter {

  public static boolean isPolygon(LineGroupShape aShape) {
    // The primary part must be a polygon; a polygon primary part with an empty parts list still
    // returns true.
    if (!(aShape.getPrimaryPart() instanceof ILcdPolygon)) {
      return false;
    }

    List<?> arcs = aShape.getParts();
    for (int i = 0; i < arcs.size(); i++) {
      if (!(arcs.get(i) instanceof ILcdPolygon)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Precondition: isPolygon(aShape) is true, otherwise the casts below throw ClassCastException.
   */
  public static ILcdComplexPolygon toPolygon(LineGroupShape aShape) {
    TLcdComplexPolygon multiShape = new TLcdComplexPolygon();
    multiShape.addPolygon((ILcdPolygon) aShape.getPrimaryPart());
    //noinspection unchecked
    List<ILcdPolygon> arcs = aShape.getParts();
    for (int i = 0; i < arcs.size(); i++) {
      multiShape.addPolygon((ILcdPolygon) arcs.get(i));
    }
    return multiShape;
  }

  public static ILcdComplexPolygon bufferToPolygon(ILcdShape aBuffer, Ellipsoid aEllipsoid) {
    // A null ellipsoid falls back to the default ellipsoid.
    Ellipsoid ellipsoid = aEllipsoid == null ? TLcdEllipsoid.DEFAULT_ELLIPSOID : aEllipsoid;
    // Branches are tested in order, so a shape that matches several of these types is converted by
    // the first one.
    if (aBuffer instanceof VariableWidthGeoBuffer) {
      return RibbonGeometry.createRibbon((ShapeCollection)aBuffer, ellipsoid);   
    } else if (aBuffer instanceof BufferedShape) {
      return Geodesics.bufferContour((CompoundShape) aBuffer, ellipsoid);
    }
    else if (aBuffer instanceof BufferedShape2D) {
      return AngleUtil.compoundToPolygon((CompoundShape) aBuffer);
    }
    else if (aBuffer instanceof GeodesicBufferedLine) {
      MutableOrientedPointSequence2D shape = ((GeodesicBufferedLine) aBuffer).getShape();
      return new TLcdComplexPolygon(new ILcdPolygon[]{shape});
    }
    else if (aBuffer instanceof Corridor){
      // Only the corridor's spine points are used, wrapped as a single geodesic polygon.
      PointList spine = ((Corridor) aBuffer).getSpine();
      return new TLcdComplexPolygon(new ILcdPolygon[]{new GeodesicPolygon(spine)});
    }
    else
      throw new IllegalArgumentException("Cannot convert buffer of type '" + aBuffer.getClass().getName() + "' to a complex polygon");
  }

  public static ILcdShape toPolygonIfNeeded(ILcdShape aShape, Ellipsoid aEllipsoid) {
    ILcdShape polygon = aShape;
    if (aShape instanceof LineGroupShape) {
      polygon = toPolygon((LineGroupShape) aShape);
    }

    // Tests the same five types that bufferToPolygon handles, so bufferToPolygon's exception
    // cannot be reached from here.
    if (polygon instanceof BufferedShape2D || polygon instanceof BufferedShape || polygon instanceof VariableWidthGeoBuffer ||
        polygon instanceof GeodesicBufferedLine || polygon instanceof Corridor) {
      polygon = bufferToPolygon(polygon, aEllipsoid);
    }
    return polygon;
  }

  /**
   * Returns aPartSize new GeodesicPoint objects; a size of zero gives an empty array.
   */
  private static ILcd2DEditablePoint[] createParts(int aPartSize) {
    ILcd2DEditablePoint[] result = new ILcd2DEditablePoint[aPartSize];
    for (int i = 0; i < result.length; i++) {
      result[i] = new GeodesicPoint();
    }
    return result;
  }
}
