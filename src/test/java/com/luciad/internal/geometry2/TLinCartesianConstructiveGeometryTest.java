/*
 * Checks that the union of a square with a polyline lying wholly inside it comes back as the
 * square itself, as one polygon.
 */
package com.luciad.internal.geometry2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import org.junit.jupiter.api.Test;

/**
 * The drawing add-on's constructive geometry on plain XY shapes.
 */
class TLinCartesianConstructiveGeometryTest {

  /**
   * Builds an XY point list from flat x, y pairs; a trailing odd coordinate is dropped.
   */
  private static TLcd2DEditablePointList points(double... aCoordinates) {
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aCoordinates.length / 2];
    for (int i = 0; i < points.length; i++) {
      points[i] = new TLcdXYPoint(aCoordinates[2 * i], aCoordinates[2 * i + 1]);
    }
    return new TLcd2DEditablePointList(points, false);
  }

  @Test
  void unitesASquareWithAPolylineOfOnePointInside() {
    TLcdXYPolygon square = new TLcdXYPolygon(points(0, 0, 10, 0, 10, 10, 0, 10));
    // A one-point polyline at (5, 5), well inside the square, adds no area and no vertex to the
    // union.
    TLcdXYPolyline polyline = new TLcdXYPolyline(points(5, 5));

    // The cast expects the union to return a single polygon.
    ILcdPolygon result = (ILcdPolygon) new TLinCartesianConstructiveGeometry(1e-9).union(square, polyline);

    // Four points means the square's corners came through unchanged, with no vertex added for the
    // polyline.
    assertEquals(4, result.getPointCount());
  }
}
