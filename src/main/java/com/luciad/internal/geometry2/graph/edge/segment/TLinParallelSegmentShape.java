/*
 * Minimal shape for a parallel segment holding its start point and signed longitude span;
 * contains2D and contains3D always return false, and its bounds have zero height and a width equal
 * to the absolute span, so a delta of -30 gives width 30 anchored at the start point.
 */
package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

public class TLinParallelSegmentShape extends ALcdShape {

  private ILcdPoint westPoint;
  private double deltaLon;
  private TLcdLonLatBounds bounds;

  public TLinParallelSegmentShape(ILcdPoint aStartPoint, double aDeltaLon) {
    westPoint = aStartPoint;
    deltaLon = aDeltaLon;
    bounds = new TLcdLonLatBounds(westPoint, (deltaLon > 0.) ? deltaLon : -deltaLon, 0.);
  }

  public ILcdPoint getWestPoint() {
    return westPoint;
  }

  public double getDeltaLon() {
    return deltaLon;
  }

  public ILcdPoint getFocusPoint() {
    return westPoint;
  }

  public boolean contains2D(double aX, double aY) {
    return false;
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return false;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

}
