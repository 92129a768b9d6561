/*
 * Factory that the WKB reader calls to turn decoded coordinates into shapes, so that one reader
 * can produce Cartesian or geodetic shapes depending on the builder it is given. Every method
 * receives the read context; the Cartesian builder reads the coordinate type and the values per
 * point from it.
 */
package com.luciad.internal.format.database.wkb;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

public interface ILinWKBGeometryBuilder {

  ILcdBounds createBounds(TLinWKBContext aContext,
                          double aMinX,
                          double aMaxX,
                          double aMinY,
                          double aMaxY);

  /**
   * In the Cartesian builder, the point is read from aOffset onward in a flat array, and the
   * shorter overload starts at 0.
   */
  ILcdPoint createPoint(TLinWKBContext aContext, double[] aCoordinates, int aOffset);

  ILcdPoint createPoint(TLinWKBContext aContext, double[] aCoordinates);

  ILcdPolyline createPolyline(TLinWKBContext aContext, int aPointCount, double[] aCoordinates);

  /**
   * aPointCount counts the ring as stored, closing point included; the Cartesian builder drops
   * that closing point.
   */
  ILcdPolygon createPolygon(TLinWKBContext aContext, int aPointCount, double[] aCoordinates);

  ILcdComplexPolygon createComplexPolygon(TLinWKBContext aContext, ILcdPolygon[] aPolygons);

  ILcdShapeList createShapeList(TLinWKBContext aContext, ILcdShape[] aShapes);

  ILcdCircularArc createCircularString(TLinWKBContext aContext, double[] aCoordinates);

  ILcdCircle createCircle(TLinWKBContext aContext, double[] aCoordinates, double aRadius);

  ILcdArc createArc(TLinWKBContext aContext,
                    double[] aCenter,
                    double aA,
                    double aB,
                    double aRotAngle,
                    double aStartAngle,
                    double aArcAngle);

  ILcdEllipse createEllipse(TLinWKBContext aContext, double[] aCenter, double aA, double aB, double aRotAngle);
}
