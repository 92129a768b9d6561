/*
 * Wraps a closed 2D point ring and caches its area and winding. The area is computed once in the
 * constructor, and reverse() recomputes the winding when it replaces the points. getPoints()
 * returns the live list, so changes made through it leave both cached values stale.
 */
package com.luciad.internal.bim.mesh;

import static java.lang.Math.abs;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Vector2d;

public class Boundary2D {
  private PointList2D points;
  private Winding winding;

  private final double area;

  public Boundary2D(PointList2D pointList) {
    this.points = pointList;
    this.area = computeArea(this.points);
    this.winding = computeWinding(this.points);
  }

  public List<Point2d> getPoints() {
    return points;
  }

  public int size() {
    return this.points.size();
  }

  public int vertexCount() {
    return points.size();
  }

  public Point2d getPoint(int i) {
    return this.points.getPoint(i);
  }

  public Point2d getFirstPoint() {
    return this.points.getPoint(0);
  }

  public Point2d getLastPoint() {
    return this.points.getPoint(this.points.size() - 1);
  }

  public Winding getWinding() {
    return winding;
  }

  public double getArea() {
    return area;
  }

  /**
   * Builds a fresh reversed list; the area needs no update because it is stored as an absolute
   * value.
   */
  public void reverse() {
    List<Point2d> temporaryList = new ArrayList<>();
    for (int i = this.points.size() - 1; i >= 0; i--) {
      temporaryList.add(new Point2d(points.getPoint(i)));
    }
    this.points = new PointList2D(temporaryList.size());
    points.addAll(temporaryList);
    winding = computeWinding(this.points); // update winding state
  }

  /**
   * Returns a new boundary shifted along x and leaves this one unchanged.
   */
  public Boundary2D translateX(double offsetX) {
    PointList2D translatedPoints = new PointList2D();
    for (Object element : points) {
      Point2d point = (Point2d) element;
      translatedPoints.addPoint(new Point2d((point.x + offsetX),point.y));
    }
    return new Boundary2D(translatedPoints);
  }

  /**
   * Sums (x_next - x)(y_next + y) around the ring. For (0,0),(1,0),(1,1),(0,1) the sum is -2,
   * which gives POSITIVE; a zero sum gives NEGATIVE, and UNDEFINED is never returned.
   */
  private Winding computeWinding(List<Point2d> pointList) {
    double area = 0;
    for (int i = 0; i < pointList.size(); i++) {
      Point2d current = pointList.get(i);
      Point2d next = i == pointList.size() - 1 ? pointList.get(0) : pointList.get(i + 1);
      area += (next.x - current.x) * (next.y + current.y);
    }
    return area < 0 ? Winding.POSITIVE : Winding.NEGATIVE;
  }

  /**
   * Fans triangles out from point 0 and sums their signed areas. The same square gives -0.5 twice,
   * so the area is 1; fewer than three points give 0.
   */
  private double computeArea(List<Point2d> pointList) {
    double area = 0;
    for (int i = 2; i < pointList.size(); i++) {
      Vector2d vec1 = new Vector2d(pointList.get(i).x - pointList.get(0).x, pointList.get(i).y - pointList.get(0).y);
      Vector2d vec2 = new Vector2d(pointList.get(i - 1).x - pointList.get(0).x, pointList.get(i - 1).y - pointList.get(0).y);
      area += 0.5 * (vec1.x * vec2.y - vec1.y * vec2.x);
    }
    return abs(area);
  }

  public static int indexOfLargestArea(List<Boundary2D> boundaryList2D) {
    assert !boundaryList2D.isEmpty();

    // The strict comparison keeps the first index on ties. With assertions off, an empty list
    // fails at get(0).
    int boundaryIndex = 0;
    double area = abs(boundaryList2D.get(boundaryIndex).getArea());
    int boundarySize = boundaryList2D.size();
    for (int i = 0; i < boundarySize; i++) {
      double tempArea = abs(boundaryList2D.get(i).getArea());
      if (area < tempArea) {
        area = tempArea;
        boundaryIndex = i;
      }
    }
    return boundaryIndex;
  }

  /**
   * Swap the points only if required to
   * same winding as the requested winding
   *
   * @param isPositiveWinding  - toggle between positive or negative winding
   */
  public boolean ensureWinding(boolean isPositiveWinding) {
    // Returns true only when the points were reversed to reach the requested winding.
    Winding requiredWinding = isPositiveWinding ? Winding.POSITIVE : Winding.NEGATIVE;
    if (!getWinding().equals(requiredWinding)) {
      reverse();
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("2DBoundary:Winding=" + winding + ";Area=" + area + ";{");
    for (Object point : points) {
      sb.append(point);
    }
    sb.append("}");
    return sb.toString();
  }
}
