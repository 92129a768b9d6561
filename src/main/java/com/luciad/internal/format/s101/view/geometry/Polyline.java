/*
 * Open chain of points that share one CRS. setCrs stores that CRS and copies it onto the points
 * present at that moment.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.List;

public final class Polyline implements Segment {
  private final List<PointGeometry> points = new ArrayList<>();
  private CrsType crs;

  public Polyline(double... points) {
    // Reads coordinates in x, y pairs. An odd trailing value is dropped: (1, 2, 3, 4, 5) yields
    // the points (1, 2) and (3, 4).
    for (int i = 0; i < points.length - 1; i += 2) {
      addPoint(points[i], points[i + 1]);
    }
  }

  public void addPoint(double x, double y) {
    points.add(new PointGeometry(x, y));
  }

  public List<PointGeometry> getPoints() {
    return points;
  }

  @Override
  public void setCrs(CrsType startCrs, CrsType medianCrs, CrsType endCrs) {
    this.crs = startCrs;
    points.forEach(p -> p.setCrs(startCrs));
  }

  public CrsType getStoredCrs() {
    return crs;
  }

  @Override
  public CrsType getCrs() {
    // Always null; the CRS set by setCrs is read through getStoredCrs.
    return null;
  }

  @Override
  public boolean isValid() {
    // Checks only the stored CRS, not the individual points.
    return CrsType.isNonNullGeographic(crs);
  }

  @Override
  public String toString() {
    return "Polyline{" +
           "points=" + points +
           '}';
  }
}
