/*
 * Orders primitives by the x and then the y of their first vertex, which is read from the owner's
 * wrapped source. The two scratch points are overwritten on each comparison.
 */
package com.luciad.internal.view.labeling;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

import java.util.Comparator;

class PrimitiveStartComparator implements Comparator {
  final MergedPrimitives owner;
  TLcdXYZPoint firstPoint;
  TLcdXYZPoint secondPoint;

  PrimitiveStartComparator(MergedPrimitives aOwner) {
    owner = aOwner;
    firstPoint = new TLcdXYZPoint();
    secondPoint = new TLcdXYZPoint();
  }


  public int comparePrimitives(ALsp3DPrimitive aFirst, ALsp3DPrimitive aSecond) {
    // A primitive with no indices counts as greater than one with indices, which pushes it toward the
    // end.
    if (aFirst.getElementCount() == 0) {
      return aSecond.getElementCount() == 0 ? 0 : 1;
    }
    if (aSecond.getElementCount() == 0) {
      return -1;
    }
    // The first element is a vertex index into the source, so the position comes from the wrapped,
    // unsorted source.
    owner.source.getPositionSFCT(aFirst.getElement(0), firstPoint);
    owner.source.getPositionSFCT(aSecond.getElement(0), secondPoint);
    if (firstPoint.getX() < secondPoint.getX()) {
      return -1;
    } else if (firstPoint.getX() > secondPoint.getX()) {
      return 1;
    } else {
      if (firstPoint.getY() < secondPoint.getY()) {
        return -1;
      } else if (firstPoint.getY() > secondPoint.getY()) {
        return 1;
      } else {
        // Equal starts give 0; Collections.sort is stable, so such primitives keep their source
        // order.
        return 0;
      }
    }
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    // The comparator is raw, so any argument that is not an ALsp3DPrimitive throws
    // ClassCastException.
    return comparePrimitives((ALsp3DPrimitive) aO1, (ALsp3DPrimitive) aO2);
  }

}
