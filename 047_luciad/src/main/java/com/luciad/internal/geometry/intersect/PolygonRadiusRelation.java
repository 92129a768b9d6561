/*
 * Relates an Ellipse2D2 to an ILcdArcBand by combining point containment with per-segment sector
 * tests from SectorIntersector. Parameter 65 goes through touches. Parameter 1 is true when a
 * point lies in the band or touches holds. Parameter 33 is true when every point lies in the band
 * and touches does not hold. relateAndCollect hands each segment, the ellipse's rhumb flag and the
 * shared scratch points to intersectSector.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/** Computes the intersection relation and intersection points between an Ellipse2D2 and an AreaShape2. */
class PolygonRadiusRelation extends IntersectionOperator {
  /**
   * Three scratch points shared by intersectSector and relate for every segment; each call
   * overwrites them.
   */
  private GeodesicPoint[] scratchPoints = new GeodesicPoint[]{
      new GeodesicPoint(),
      new GeodesicPoint(),
      new GeodesicPoint()
  };
  /**
   * Passed as the radius to every SectorIntersector call; set by the constructor and changeable
   * through setRadius between calls.
   */
  private double radius = 1;

  PolygonRadiusRelation(double radius) {
    this.radius = radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean relate(ILcdShape input1, ILcdShape input2, int parameter) {
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }

    Ellipse2D2 ellipse = (Ellipse2D2) input1;
    ILcdArcBand area = (ILcdArcBand) input2;

    int pointCount = ellipse.getPointCount();

    switch (parameter) {
    case 1: {
      boolean result = false;
      int i = 0;
      while (!result && i < pointCount) {
        result |= area.contains2D(ellipse.getPoint(i));
        ++i;
      }
      // The point loop stops at the first contained point, so the segment tests run only when no
      // point is inside.
      return result || relate(input1, input2, 65);
    }
    case 17:
      return false;
    case 33: {
      boolean result = true;
      int i = 0;
      while (i < pointCount && result) {
        result &= area.contains2D(ellipse.getPoint(i));
        ++i;
      }
      // Requires both that no point lies outside and that no segment meets the band; the recursive
      // call repeats the bounds test.
      return result && !relate(input1, input2, 65);
    }
    case 65:
      return touches(pointCount, ellipse, area);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape input1, ILcdShape input2, PointBuffer resultPoints, boolean onlyBool)
      throws IllegalArgumentException {
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }
    Ellipse2D2 ellipse = (Ellipse2D2) input1;
    ILcdArcBand area = (ILcdArcBand) input2;

    int iPointCount = ellipse.getPointCount();

    boolean rhumb = ShapeUtil.isRhumb(input1);

    for (int i = 0; i < iPointCount - 1; i++) {
      boolean hit = SectorIntersector.intersectSector(ellipse.getPoint(i),
                                                      ellipse.getPoint(i + 1),
                                                      rhumb,
                                                      area,
                                                      getRadius(),
                                                      scratchPoints,
                                                      resultPoints, onlyBool);

      if (hit && onlyBool) {
        return true;
      }
    }

    return (resultPoints != null && resultPoints.getPointCount() > 0);
  }

  /**
   * Scans the pointCount - 1 segments until one reports a relation under code 65; fewer than two
   * points give false.
   */
  private boolean touches(int pointCount, Ellipse2D2 sr, ILcdArcBand annotation) {
    boolean hit = false;
    int i = 0;
    while (!hit && i < pointCount - 1) {
      hit |= SectorIntersector.relate(sr.getPoint(i),
                                      sr.getPoint(i + 1),
                                      annotation,
                                      getRadius(),
                                      scratchPoints,
                                      65);
      ++i;
    }
    return hit;
  }
}
