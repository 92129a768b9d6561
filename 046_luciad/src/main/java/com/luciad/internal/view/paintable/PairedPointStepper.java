package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

/**
 * A visitor that walks the points in the desired paintable and finds the closest point to the given line
 * in world and the distance to that line.
 * This specialized visitor reads the points in pairs and only tests an edge after every second point,
 * remembering the indices of the closest edge.
 */
class PairedPointStepper implements IndexVisitor {

  final PickBuffer pointSink;
  final Point3D[] points;
  final int[] counter;
  final TLspFrustum tolerance;
  final TLcdXYZPoint scratch;
  final double[] accumulator;
  final ILcdPoint reference;
  final TLcdXYZPoint workPoint;
  final int[] segmentIndices;

  PairedPointStepper(PickBuffer aPointSink,
                     Point3D[] aPoints,
                     int[] aCounter,
                     TLspFrustum aClipPlanes, TLcdXYZPoint aScratch,
                     double[] aDistanceMinHolder,
                     ILcdPoint aComparePoint,
                     TLcdXYZPoint aWorkPoint,
                     int[] aSegmentIndices) {
    pointSink = aPointSink;
    points = aPoints;
    counter = aCounter;
    tolerance = aClipPlanes;
    scratch = aScratch;
    accumulator = aDistanceMinHolder;
    reference = aComparePoint;
    workPoint = aWorkPoint;
    segmentIndices = aSegmentIndices;
  }

  /**
   * Points come as independent pairs forming edges 0-1, 2-3 and so on. counter[0] alternates
   * between 0 and 1 and selects the slot to fill. It must start at 0.
   */
  @Override
  public boolean visit(int aIndex) throws IllegalArgumentException {
    // Only test an edge once two consecutive points are available.
    pointSink.readPoint(aIndex, points[counter[0]]);
    counter[0]++;
    if (counter[0] == 2) {
      boolean changed = false;
      if (TLinFrustumUtil.isEdgeVisible(tolerance, points[0], points[1], scratch)) {
        double oldValue = accumulator[0];
        // With no reference, the first visible edge is a hit with distance 0 and its clipped point
        // is stored. counter[0] is left at 2 on this path.
        if (reference == null) {
          workPoint.move3D(scratch);
          accumulator[0] = 0;
          segmentIndices[0] = aIndex - 1;
          segmentIndices[1] = aIndex;
          return true;
        } else {
          accumulator[0] = PrimitivePicker.minDistance(reference, scratch, accumulator[0], workPoint);
          // segmentIndices follows the latest edge for which minDistance changed accumulator[0].
          changed = oldValue != accumulator[0];
        }
        if (changed) {
          segmentIndices[0] = aIndex - 1;
          segmentIndices[1] = aIndex;
        }
      }
      // Resets so that the next two points form a fresh pair.
      counter[0] = 0;
    }
    return false;
  }
}
