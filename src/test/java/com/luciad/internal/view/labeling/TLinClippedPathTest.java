/*
 * Appends points with view parameters to clipped paths. The first test maps a view parameter onto
 * a path that crosses the wrap; the second evaluates a path made of a single point.
 */
package com.luciad.internal.view.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.junit.jupiter.api.Test;

/**
 * The clipped path of the on-path labeling: parameters along the path and its points.
 */
class TLinClippedPathTest {

  @Test
  void segmentAcrossTheViewParamWrap() {
    // The segment runs from view param 0.1 back across 0 to 0.9, that is 0.1 down to -0.1.
    TLinClippedPath<Object> path = new TLinClippedPath<>(null, 0);
    path.appendPoint(new TLcdXYPoint(0, 0), -1, 0.1);
    path.appendPoint(new TLcdXYPoint(10, 0), -1, 0.9);
    // From 0.1 down to -0.1 spans 0.2, and 0.05 lies 0.05 along it, which is a quarter of the way
    // and gives 0.25.
    assertEquals(0.25, path.viewParamToClippedPath(0.05), 1e-9);
  }

  @Test
  void pointOfSinglePointPath() {
    TLinClippedPath<Object> path = new TLinClippedPath<>(null, 0);
    // With only one point, any parameter, here 0.5, must give that point back.
    path.appendPoint(new TLcdXYPoint(3, 4), -1, -1);
    TLcdXYZPoint point = new TLcdXYZPoint();
    path.computePointSFCT(0.5, point);
    assertEquals(3, point.getX(), 1e-9);
    assertEquals(4, point.getY(), 1e-9);
  }
}
