/*
 * Painters receive this next to the canvas in ILcdSymbologyPainter.paint and use it for the
 * measurements and constructions in the symbol's reference. Its result types line up with the
 * canvas methods: linearPolyline and arcByBulge give curves for drawCurve, arcByCenterPoint gives
 * a shape for drawShape, and the to* methods wrap an editable point list as a polyline, polygon or
 * polypoint. The results of midPoint, pointAt and closestPoint are editable points, which callers
 * may move further.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;

/**
 * The geometric calculations that the symbology painters and constraints make in the reference of
 * the symbol's points. Azimuths and angles are in degrees, distances in the reference's units.
 */
public interface GeometrySupport {

  /**
   * The returned point is editable, so a caller can keep adjusting it rather than build a new one.
   */
  ILcd2DEditablePoint midPoint(ILcdPoint aP1, ILcdPoint aP2);

  double azimuth(ILcdPoint aP1, ILcdPoint aP2);

  double distance(ILcdPoint aP1, ILcdPoint aP2);

  /**
   * Whether the azimuth lies in the arc that starts at the start azimuth and spans the arc azimuth.
   */
  boolean containsAzimuth(double aStartAzimuth, double aArcAzimuth, double aAzimuth);

  boolean isAzimuthClockwise(double aAzimuth1, double aAzimuth2);

  boolean isClockwise(ILcdPointList aPointList);

  /**
   * The point on the line from a to b which lies closest to c.
   */
  ILcd2DEditablePoint closestPoint(ILcdPoint a, ILcdPoint b, ILcdPoint c);

  /**
   * Stores the intersections of the two shapes in the given array and returns their count.
   */
  int lineIntersection(ILcdShape aShape, ILcdShape aShape2, ILcd2DEditablePoint[] aIntersection);

  /**
   * Takes polylines, which polylineOfPoints builds from loose points.
   */
  int lineIntersectionCount(ILcdPolyline aLine1, ILcdPolyline aLine2);

  ILcd2DEditablePoint pointAt(ILcdPoint aP, double aDistance, double aAzimuth);

  ILcd2DEditablePointList subPointList(ILcd2DEditablePointList aPointList, int aStartIndex, int aEndIndex);

  ILcdPolyline polylineOfPoints(ILcdPoint... aPoints);

  ILcdCurve linearPolyline(ILcdPoint... aPoints);

  /**
   * The result is again an editable buffer, so it can be handed to SymbologyCanvas.editableBuffer
   * as well as drawn.
   */
  ILin2DEditableBuffer scaleBuffer(ILin2DEditableBuffer aBuffer, double aBufferWidthFactor);

  ILcdCurve arcByBulge(ILcdPoint aP1, ILcdPoint aP2, double aBulge);

  ILcdShape arcByCenterPoint(ILcdPoint aCenter, ILcdPoint aPoint, double aAngle);

  ILcd2DEditablePointList editablePoints(ILcdPoint... aPoints);

  ILcd2DEditablePolyline toPolyline(ILcd2DEditablePointList aPointList);

  ILcd2DEditablePolygon toPolygon(ILcd2DEditablePointList aPointList);

  ILcd2DEditablePolypoint toPolypoint(ILcd2DEditablePointList aPointList);
}
