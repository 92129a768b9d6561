/*
 * Converts surfaces and buffer shapes into complex polygons, so later geometry steps can treat
 * them as plain polygon sets. isPolygonSurface is the test under which the casts in
 * toComplexPolygon succeed. toPolygonalShape applies surface conversion first and buffer
 * conversion second, and returns any other shape unchanged.
 */
package com.luciad.internal.geometry2;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdXYGeoBuffer;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;

import java.util.List;

public class ShapeConversionUtil
{
  /**
   * Fails as soon as the exterior or any interior ring is not an ILcdPolygon; with no interior
   * rings only the exterior is checked.
   */
  public static boolean isPolygonSurface(ILcdSurface aSurface) {
    if (!(aSurface.getExteriorRing() instanceof ILcdPolygon)) {
      return false;
    }

    List<ILcdRing> interiorRings = aSurface.getInteriorRings();

    for (int i = 0; i < interiorRings.size(); i++) {
      if (!(interiorRings.get(i) instanceof ILcdPolygon)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Converts an {@link ILcdSurface} into a {@link ILcdComplexPolygon}.
   * @param aSurface an {@link ILcdSurface}
   * @return an equivalent {@link ILcdComplexPolygon} representing the given shape.
   */
  public static ILcdComplexPolygon toComplexPolygon( ILcdSurface aSurface) {
    // Precondition: isPolygonSurface holds, otherwise the casts throw ClassCastException. The
    // exterior goes in first and interior rings follow in list order, so polygon 0 of the result
    // is the exterior ring.
    ILcdEditableComplexPolygon complexPolygon = new TLcdComplexPolygon();
    complexPolygon.addPolygon((ILcdPolygon) aSurface.getExteriorRing());

    List<ILcdRing> interiorRings = aSurface.getInteriorRings();
    for (int i = 0; i < interiorRings.size(); i++) {
      complexPolygon.addPolygon((ILcdPolygon) interiorRings.get(i));
    }

    return complexPolygon;
  }

  public static ILcdComplexPolygon bufferToComplexPolygon(ILcdShape aShape,
                                                          ILcdEllipsoid aEllipsoid) {
    // A null ellipsoid falls back to TLcdEllipsoid.DEFAULT; the XY and plain lon-lat branches
    // don't use it.
    aEllipsoid = aEllipsoid == null ? TLcdEllipsoid.DEFAULT : aEllipsoid;

    // The variable and lon-lat geo buffers use geodetic contour routines and the XY buffer a
    // Cartesian one. The two plain buffers wrap their stored contour as a one-polygon complex
    // polygon.
    if (aShape instanceof TLcdLonLatHeightVariableGeoBuffer) {
      return TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic((ILcdVariableGeoBuffer) aShape, aEllipsoid);
    } else if (aShape instanceof TLcdLonLatGeoBuffer) {
      return TLcdEllipsoidUtil.computeBufferContour2D((ILcdGeoBuffer) aShape, aEllipsoid);
    } else if (aShape instanceof TLcdXYGeoBuffer) {
      return TLcdCartesian.computeBufferContour2D((ILcdGeoBuffer) aShape);
    } else if (aShape instanceof TLcdLonLatBuffer) {
      ILcdPolygon contour = ((TLcdLonLatBuffer) aShape).getContour();
      return new TLcdComplexPolygon(new ILcdPolygon[]{contour});
    } else if (aShape instanceof TLcdLonLatHeightBuffer) {
      // The 3D contour is a point list, so it is wrapped in a lon-lat-height polygon before going
      // into the complex polygon.
      ILcd3DEditablePointList contour = ((TLcdLonLatHeightBuffer) aShape).getContour();
      return new TLcdComplexPolygon(new ILcdPolygon[]{new TLcdLonLatHeightPolygon(contour)});
    } else {
      // Any type outside the five handled ones is rejected with an IllegalArgumentException naming
      // its class.
      throw new IllegalArgumentException("Cannot convert buffer of type '" + aShape.getClass().getName() + "' to a complex polygon");
    }
  }

  public static ILcdShape toPolygonalShape(ILcdShape aShape, ILcdEllipsoid aEllipsoid) {

    // A surface becomes a TLcdComplexPolygon, which matches none of the buffer classes, so at most
    // one conversion applies.
    if (aShape instanceof ILcdSurface) {
      aShape = toComplexPolygon((ILcdSurface) aShape);
    }

    if (aShape instanceof TLcdXYGeoBuffer
        || aShape instanceof TLcdLonLatGeoBuffer
        || aShape instanceof TLcdLonLatHeightVariableGeoBuffer
        || aShape instanceof TLcdLonLatBuffer
        || aShape instanceof TLcdLonLatHeightBuffer) {
      aShape = bufferToComplexPolygon(aShape, aEllipsoid);
    }
    return aShape;
  }
}
