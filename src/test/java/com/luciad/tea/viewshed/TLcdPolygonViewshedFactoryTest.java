/*
 * Builds polygon viewsheds for walls in the plane y = 10, seen by an observer at (5, 20, 5). It
 * checks the visibility of points in the plane y = 0 behind them, where 1 is seen and 0 is hidden.
 */
package com.luciad.tea.viewshed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import org.junit.jupiter.api.Test;

/**
 * A wall in the plane y = 10 hides what lies behind it from an observer in front of it.
 */
class TLcdPolygonViewshedFactoryTest {

  @Test
  void onlyTheWallItselfHidesPoints() {
    TLcdPolygonViewshedFactory factory = new TLcdPolygonViewshedFactory(null, new TLcdPositionalViewshedObserver(new TLcdXYZPoint(5, 20, 5)));
    // An L-shaped wall: the square 4..10 x 4..10 (x, z) is a notch, not wall.
    ILcdViewshed lShape = factory.createViewshed(wall(4, 10, 0, 10, 0, 0, 10, 0, 10, 4, 4, 4), null);
    // The sight line from (5, 20, 5) to (7, 0, 7) meets y = 10 halfway, at x = z = 6, inside the
    // notch.
    assertEquals(1, lShape.getVisibility(new TLcdXYZPoint(7, 0, 7)), "seen through the notch");
    // Halfway to (2, 0, 2) the sight line crosses y = 10 at (3.5, 3.5), which lies on the wall.
    assertEquals(0, lShape.getVisibility(new TLcdXYZPoint(2, 0, 2)), "behind the wall");
    // A square wall, seen along its diagonal from (0, 0) to (10, 10).
    ILcdViewshed square = factory.createViewshed(wall(0, 0, 10, 0, 10, 10, 0, 10), null);
    // The sight line crosses y = 10 at (5, 5), inside the square.
    assertEquals(0, square.getVisibility(new TLcdXYZPoint(5, 0, 5)), "behind the middle of the wall");
  }

  /**
   * Turns (x, z) pairs into points at y = 10; with an odd count the last value is dropped.
   */
  private static TLcdXYZPolygon wall(double... aXZ) {
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[aXZ.length / 2];
    for (int i = 0; i < points.length; i++) {
      points[i] = new TLcdXYZPoint(aXZ[2 * i], 10, aXZ[2 * i + 1]);
    }
    return new TLcdXYZPolygon(new TLcd3DEditablePointList(points, false));
  }
}
