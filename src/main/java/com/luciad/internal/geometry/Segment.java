/*
 * Joins the two sweep points of one edge with its shape, which is used for containment tests.
 * getStartPoint and getEndPoint return the two points in sweep order, based on the start point's
 * leftEnd flag.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Ellipse2D2;

class Segment {
  final SweepPoint start;
  final SweepPoint end;
  final Ellipse2D2 shape;

  Segment(SweepPoint start, SweepPoint end, Ellipse2D2 shapes) {
    this.end = end;
    this.start = start;
    shape = shapes;
  }

  public boolean contains2D(ILcdPoint point) {
    return shape.contains2D(point);
  }

  public ILcdPoint getStartPoint() {
    return start.leftEnd ? start : end;
  }

  public ILcdPoint getEndPoint() {
    return start.leftEnd ? end : start;
  }
}
