package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

/**
 * <p/>
 * A visitor that walks the points in the desired paintable and finds the closest point to the given line
 * in world and the distance to that line.
 * Each point forms an edge with the previously visited point; edges are only tested from the second point on.
 */
class StepPointStepper implements IndexVisitor {

  final PickBuffer pointSink;
  final Point3D[] points;
  final int[] counter;
  final TLspFrustum tolerance;

  final TLcdXYZPoint scratch;
  final ILcdPoint reference;
  final double[] accumulator;
  final TLcdXYZPoint workPoint;

  StepPointStepper(PickBuffer aPointSink,
                   Point3D[] aPoints,
                   int[] aCounter,
                   TLspFrustum aClipPlanes, TLcdXYZPoint aScratch,
                   ILcdPoint aComparePoint,
                   double[] aDistanceMinHolder,
                   TLcdXYZPoint aWorkPoint) {
    pointSink = aPointSink;
    points = aPoints;
    counter = aCounter;
    tolerance = aClipPlanes;
    scratch = aScratch;
    reference = aComparePoint;
    accumulator = aDistanceMinHolder;
    workPoint = aWorkPoint;
  }

  /**
   * points[0] holds the previous point and points[1] the current one. counter[0] is never reset
   * here, so from the second point on each point closes an edge with its predecessor: 0-1, 1-2 and
   * so on.
   */
  @Override
  public boolean visit(int aIndex) throws IllegalArgumentException {
    // Only test an edge once two consecutive points are available.
    pointSink.readPoint(aIndex, points[1]);
    counter[0]++;
    if (counter[0] >= 2) {
      if (TLinFrustumUtil.isEdgeVisible(tolerance, points[0], points[1], scratch)) {
        // With no reference, the first visible edge is a hit with distance 0 and its clipped point
        // is stored.
        if (reference == null) {
          workPoint.move3D(scratch);
          accumulator[0] = 0;
          return true;
        } else {
          accumulator[0] = PrimitivePicker.minDistance(reference, scratch, accumulator[0], workPoint);
        }
      }
    }

    // The current point becomes the previous one. This is skipped on the early return.
    points[0].move3D(points[1]);
    return false;
  }
}
