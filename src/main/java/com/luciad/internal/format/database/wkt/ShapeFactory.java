/*
 * Creates editable 2D shapes in Cartesian (TLcdXY) or lon-lat (TLcdLonLat) form for the WKT
 * database code. Each shape kind has two static overloads: one takes a CoordinateType directly,
 * and the other takes an ALcdGeoReference, converts it with toCoordinateType and delegates. Every
 * creator tests only for CARTESIAN, so GEODETIC and a null CoordinateType both take the lon-lat
 * branch. Each call returns a new instance made with the no-argument constructor, and no state is
 * shared between calls.
 */
package com.luciad.internal.format.database.wkt;

import com.luciad.reference.ALcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * This class is a shape factory considering the geo-reference coordinate type.
 *
 */
class ShapeFactory {

  /**
   * The type is chosen by equality with CARTESIAN alone, so any other value, including null,
   * yields a TLcdLonLatArc instead of throwing.
   */
  public static ILcd2DEditableArc createArc(CoordinateType aCoordinateType) {
    if (aCoordinateType == CoordinateType.CARTESIAN) {
      return new TLcdXYArc();
    } else {
      return new TLcdLonLatArc();
    }
  }

  /**
   * Calls getCoordinateType on the reference, so a null reference throws NullPointerException
   * before any shape is built.
   */
  public static ILcd2DEditableArc createArc(ALcdGeoReference aReference) {
    return ShapeFactory.createArc(toCoordinateType(aReference));
  }

  public static ILcd2DEditableEllipse createEllipse(CoordinateType aCoordinateType) {
    if (aCoordinateType == CoordinateType.CARTESIAN) {
      return new TLcdXYEllipse();
    } else {
      return new TLcdLonLatEllipse();
    }
  }

  public static ILcd2DEditableEllipse createEllipse(ALcdGeoReference aReference) {
    return ShapeFactory.createEllipse(toCoordinateType(aReference));
  }

  public static ILcd2DEditableCircle createCircle(CoordinateType aCoordinateType) {
    if (aCoordinateType == CoordinateType.CARTESIAN) {
      return new TLcdXYCircle();
    } else {
      return new TLcdLonLatCircle();
    }
  }

  public static ILcd2DEditableCircle createCircle(ALcdGeoReference aReference) {
    return ShapeFactory.createCircle(toCoordinateType(aReference));
  }

  /**
   * Appears before its CoordinateType overload but works the same way: it converts the reference
   * and then delegates.
   */
  public static ILcd2DEditableCircularArcBy3Points createCircularArcBy3Points(ALcdGeoReference aReference) {
    return ShapeFactory.createCircularArcBy3Points(toCoordinateType(aReference));
  }

  public static ILcd2DEditableCircularArcBy3Points createCircularArcBy3Points(CoordinateType aCoordinateType) {
    if (aCoordinateType == CoordinateType.CARTESIAN) {
      return new TLcdXYCircularArcBy3Points();
    } else {
      return new TLcdLonLatCircularArcBy3Points();
    }
  }

  /**
   * Lists the shape kinds createShape can build; unlike the other creators, these are picked by a
   * value instead of by the method name.
   */
  public enum ShapeType {POLYGON_2D, SHAPELIST}

  public static ILcdShape createShape(ShapeType shapeType, ALcdGeoReference aReference) {
    return createShape(shapeType, toCoordinateType(aReference));
  }

  /**
   * POLYGON_2D makes the usual Cartesian or lon-lat choice, while SHAPELIST always returns a
   * TLcdShapeList whatever the coordinate type. Switching on a null shapeType throws
   * NullPointerException, and neither constant reaches the default branch that returns null.
   */
  public static ILcdShape createShape(ShapeType shapeType, CoordinateType reference) {
    switch (shapeType) {
      case POLYGON_2D:
        if (reference == CoordinateType.CARTESIAN) {
          return new TLcdXYPolygon();
        } else {
          return new TLcdLonLatPolygon();
        }
      case SHAPELIST:
        return new TLcdShapeList();
      default:
        return null;
    }
  }

  public static ILcd2DEditablePolyline createPolyline(ALcdGeoReference aReference) {
    return ShapeFactory.createPolyline(toCoordinateType(aReference));
  }

  public static ILcd2DEditableBounds createBounds(ALcdGeoReference aReference) {
    return ShapeFactory.createBounds(toCoordinateType(aReference));
  }

  /**
   * For example, CARTESIAN gives TLcdXYBounds and GEODETIC gives TLcdLonLatBounds, so the bounds
   * match the shapes the other creators make for the same reference.
   */
  public static ILcd2DEditableBounds createBounds(CoordinateType aCoordinateType) {
    if (aCoordinateType == CoordinateType.CARTESIAN) {
      return new TLcdXYBounds();
    } else {
      return new TLcdLonLatBounds();
    }
  }

  public static ILcd2DEditablePoint createPoint(ALcdGeoReference aReference) {
    return ShapeFactory.createPoint(toCoordinateType(aReference));
  }

  public static ILcd2DEditablePoint createPoint(CoordinateType aCoordinateType) {
    if (aCoordinateType == CoordinateType.CARTESIAN) {
      return new TLcdXYPoint();
    } else {
      return new TLcdLonLatPoint();
    }
  }

  public static ILcd2DEditablePolyline createPolyline(CoordinateType aCoordinateType) {
    if (aCoordinateType == CoordinateType.CARTESIAN) {
      return new TLcdXYPolyline();
    } else {
      return new TLcdLonLatPolyline();
    }
  }

  /**
   * Maps a reference onto the two-valued enum that every reference overload relies on; for
   * example, a reference that reports a nonzero type makes createPoint return a TLcdLonLatPoint.
   */
  private static CoordinateType toCoordinateType(ALcdGeoReference aReference) {
    // coordinate type 0 is treated as cartesian, anything else as geodetic
    if (aReference.getCoordinateType() == 0) {
      return CoordinateType.CARTESIAN;
    } else {
      return CoordinateType.GEODETIC;
    }
  }

  /**
   * Callers compare only against CARTESIAN, so any value other than CARTESIAN follows the lon-lat
   * branch of every creator.
   */
  enum CoordinateType {
    CARTESIAN,
    GEODETIC
  }

}
