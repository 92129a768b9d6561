/*
 * Declares the calls that turn decoded geometry values into shape objects. Every method takes a
 * CoordinateContext describing the coordinate layout. Most also take flat double arrays whose
 * stride is that context's dimension.
 */
package com.luciad.internal.format.binary;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.EllipseArc;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

public interface ShapeFactory {

  ILcdCircle createCircle(CoordinateContext coordinateContext, double[] coordinates, double radius);

  Ellipse createEllipse(CoordinateContext coordinateContext, double[] coordinates, double axisA, double axisB, double rotation);

  EllipseArc createEllipticalArc(CoordinateContext coordinateContext, double[] coordinates, double axisA, double axisB, double rotation, double startAngle, double arcAngle);

  Geometry2D createEmptyCurve(CoordinateContext coordinateContext);

  ILcdCompositeCurve createComposite(CoordinateContext coordinateContext, ILcdShape[] shapes);

  CompoundShape createBuffer(CoordinateContext coordinateContext, Ellipse2D2 segment, double bufferRadius);

  /**
   * count is a number of points, grouped three at a time into arcs that share end points.
   */
  ILcdCurve createCompositeCurve(CoordinateContext coordinateContext, int count, double[] coordinates);

  /**
   * The parameters come as x, width, y, height, not x, y, width, height.
   */
  ILcdBounds createBounds(CoordinateContext coordinateContext, double x, double width, double y, double height);

  ILcdPoint createPoint(CoordinateContext coordinateContext, double[] coordinates);

  /**
   * DefaultShapeFactory2 uses index as an array position in coordinates, not as a point number.
   */
  ILcdPoint createPointAt(CoordinateContext coordinateContext, double[] coordinates, int index);

  ILcdComplexPolygon createPolygon(CoordinateContext coordinateContext, ILcdPolygon[] rings);

  /**
   * ringPoints counts points; coordinates must hold values for that many points at the context's
   * stride.
   */
  Ellipse2D2 createPolyline(CoordinateContext coordinateContext, int ringPoints, double[] coordinates);

  ILcdPolygon createRing(CoordinateContext coordinateContext, int ringPoints, double[] coordinates);

  ILcdShape createPatch(CoordinateContext coordinateContext, int pointCount, double[] coordinates);

}
