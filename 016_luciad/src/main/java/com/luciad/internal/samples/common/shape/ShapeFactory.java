package com.luciad.internal.samples.common.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * Creates points and polylines that fit a model reference: lon-lat shapes (on the reference's
 * ellipsoid) for a geodetic reference, XY shapes for any other reference.
 */
public final class ShapeFactory {

  private ShapeFactory() {
  }

  public static ILcd2DEditablePoint createPoint(ILcdModelReference aReference, double aX, double aY) {
    if (aReference instanceof ILcdGeodeticReference) {
      return new TLcdLonLatPoint(aX, aY);
    }
    return new TLcdXYPoint(aX, aY);
  }

  /**
   * Creates a polyline holding the given points (the points themselves, not copies).
   */
  public static ILcd2DEditablePolyline createPolyline(ILcdModelReference aReference, ILcd2DEditablePoint... aPoints) {
    return createPolyline(aReference, new TLcd2DEditablePointList(aPoints, false));
  }

  /**
   * Creates a polyline on the given point list.
   */
  public static ILcd2DEditablePolyline createPolyline(ILcdModelReference aReference, ILcd2DEditablePointList aPointList) {
    if (aReference instanceof ILcdGeodeticReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aReference).getGeodeticDatum().getEllipsoid();
      return new TLcdLonLatPolyline(aPointList, ellipsoid);
    }
    return new TLcdXYPolyline(aPointList);
  }

  /**
   * Returns the given point list as a polyline of the reference: the list itself when it
   * already is one, else a polyline on it.
   */
  public static ILcd2DEditablePolyline toPolyline(ILcdModelReference aReference, ILcd2DEditablePointList aPointList) {
    if (aPointList instanceof ILcd2DEditablePolyline) {
      return (ILcd2DEditablePolyline) aPointList;
    }
    return createPolyline(aReference, aPointList);
  }
}
