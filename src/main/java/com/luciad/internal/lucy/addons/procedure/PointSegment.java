package com.luciad.internal.lucy.addons.procedure;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * List of points. A ProcedureShape can obtain arbitrarily long lists of routes
 * or sectors, and describe these by a list of points. A Point segment is
 * useful for storing and drawing such lists.
 */
class PointSegment {
  private final SegmentType pointType;
  private final List<ILcdPoint> points = new ArrayList<ILcdPoint>();

  public PointSegment(SegmentType inPointType) {
    pointType = inPointType;
  }

  public SegmentType getPointType() {
    return pointType;
  }

  public void addPoint(ILcdPoint inPoint) {
    // Each added point is stored as a copy, so the caller may reuse or change its point afterwards
    // without affecting this segment.
    TLcdXYZPoint point = new TLcdXYZPoint(inPoint);
    points.add(point);
  }

  public int getPointCount() {
    return points.size();
  }

  public ILcdPoint getPoint(int inPointIndex) {
    return points.get(inPointIndex);
  }

}
