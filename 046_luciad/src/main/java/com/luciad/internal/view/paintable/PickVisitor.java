/*
 * Gathers vertices read from a PickBuffer, one index at a time, into a fixed number of slots, and
 * tests each full polygon against the frustum. Its array fields are one-element holders shared
 * with the caller, so the slot counter, best distance and hit index last across visit calls and
 * can be read once visiting ends. Without a pick offset, the first visible polygon is taken with
 * distance 0. Otherwise minDistance keeps the candidate nearest the offset.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.util.ArrayList;

class PickVisitor implements IndexVisitor {
  final PickBuffer pickBuffer;
  final ArrayList points;
  final int[] pointIndex;
  final int pointCount;
  final TLspFrustum frustum;
  final TLcdXYZPoint candidate;
  final ILcdPoint pickOffset;
  final double[] bestDistance;
  final TLcdXYZPoint hit;
  final int[] hitIndex;

  PickVisitor(PickBuffer aPickBuffer, ArrayList aPoints, int[] aPointIndex, int aPointCount, TLspFrustum aFrustum, TLcdXYZPoint aCandidate,
              ILcdPoint aPickOffset, double[] aBestDistance, TLcdXYZPoint aHit, int[] aHitIndex) {
    pickBuffer = aPickBuffer;
    points = aPoints;
    pointIndex = aPointIndex;
    pointCount = aPointCount;
    frustum = aFrustum;
    candidate = aCandidate;
    pickOffset = aPickOffset;
    bestDistance = aBestDistance;
    hit = aHit;
    hitIndex = aHitIndex;
  }

  @Override
  public boolean visit(int aIndex) throws IllegalArgumentException {
    // The points list must hold pointCount preallocated Point3D objects, and the slot at
    // pointIndex[0] is passed to readPoint.
    pickBuffer.readPoint(aIndex, (Point3D) points.get(pointIndex[0]));
    pointIndex[0]++;
    if (pointIndex[0] == pointCount) {
      if (FrustumClipper.isPolygonVisible(frustum, points, candidate)) {
        if (pickOffset == null) {
          bestDistance[0] = 0;
          hit.move3D(candidate);
          hitIndex[0] = aIndex;
          return true;
        } else {
          double distance = PrimitivePicker.minDistance(pickOffset, candidate, bestDistance[0], hit);
          // minDistance returns the old best when the candidate is not closer, so the index
          // changes only on a strict improvement and writing bestDistance back does no harm.
          if (distance < bestDistance[0]) {
            hitIndex[0] = aIndex;
          }
          bestDistance[0] = distance;
        }
      }
      // Resetting the counter starts the next polygon. For example, with pointCount 3, indices
      // 0,1,2 form one triangle and 3,4,5 the next.
      pointIndex[0] = 0;
    }
    return false;
  }
}
