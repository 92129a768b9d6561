/*
 * Builds editable points, polylines and polygons for a given model reference, so callers get the
 * matching shape class without branching themselves. The polyline and polygon factories take
 * points, such as ones made by the point factories, and wrap them in a TLcd2DEditablePointList.
 */
package com.luciad.internal.samples.common.shapes;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Picks a geodetic or a grid shape class for each request, choosing only by whether the model
 * reference is an instance of ILcdGeodeticReference; every other reference, including null, gets the second class.
 */
public class ShapeFactory {

  /**
   * aX and aY are read as longitude and latitude for a geodetic reference and as plain x and y
   * otherwise; the numbers are not converted, so (4.35, 50.85) becomes lon 4.35 and lat 50.85, or
   * x 4.35 and y 50.85.
   */
  public static ILcd2DEditablePoint createPoint2D(ILcdModelReference aReference, double aX, double aY) {
    if (aReference instanceof ILcdGeodeticReference) {
      return new TLcdLonLatPoint(aX, aY);
    } else {
      return new TLcdXYPoint(aX, aY);
    }
  }

  /**
   * Both returned classes store aZ, but the declared return type exposes only the 2D editable
   * point interface.
   */
  public static ILcd2DEditablePoint createPoint3D(ILcdModelReference aReference, double aX, double aY, double aZ) {
    if (aReference instanceof ILcdGeodeticReference) {
      return new TLcdLonLatHeightPoint(aX, aY, aZ);
    } else {
      return new TLcdXYZPoint(aX, aY, aZ);
    }
  }

  public static ILcd2DEditablePolyline createPolyline(ILcdModelReference aReference, ILcd2DEditablePoint... aPoints) {
    // The varargs array goes straight into the point list, so the vertices follow the argument
    // order, and calling with no points gives an empty list.
    TLcd2DEditablePointList lVertices = new TLcd2DEditablePointList(aPoints, false);
    if (aReference instanceof ILcdGeodeticReference) {
      return new TLcdLonLatPolyline(lVertices);
    } else {
      return new TLcdXYPolyline(lVertices);
    }
  }

  /**
   * Uses the caller's existing point list as it is, where createPolyline builds a new one from
   * separate points.
   */
  public static ILcd2DEditablePolyline createPolylineFrom(ILcdModelReference aReference, ILcd2DEditablePointList aPoints) {
    if (aReference instanceof ILcdGeodeticReference) {
      return new TLcdLonLatPolyline(aPoints);
    } else {
      return new TLcdXYPolyline(aPoints);
    }
  }

  /**
   * Same rule as the other factories: a geodetic reference gives a TLcdLonLatPolygon, anything else a TLcdXYPolygon.
   */
  public static ILcd2DEditablePolygon createPolygon(ILcdModelReference aReference, ILcd2DEditablePoint... aPoints) {
    TLcd2DEditablePointList lVertices = new TLcd2DEditablePointList(aPoints, false);
    if (aReference instanceof ILcdGeodeticReference) {
      return new TLcdLonLatPolygon(lVertices);
    } else {
      return new TLcdXYPolygon(lVertices);
    }
  }

}
