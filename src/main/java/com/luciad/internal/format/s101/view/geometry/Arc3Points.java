/*
 * Arc through three points: start, a point on the arc and end. All three points share a single CRS
 * that setCrs assigns.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class Arc3Points implements Segment {
  private final PointGeometry startPoint;
  private final PointGeometry medianPoint;
  private final PointGeometry endPoint;
  private CrsType crs;

  public Arc3Points(double xStart, double yStart,
                    double xMedian, double yMedian,
                    double xEnd, double yEnd) {
    this.startPoint = new PointGeometry(xStart, yStart);
    this.medianPoint = new PointGeometry(xMedian, yMedian);
    this.endPoint = new PointGeometry(xEnd, yEnd);
  }

  public PointGeometry getStartPoint() {
    return startPoint;
  }

  public PointGeometry getMedianPoint() {
    return medianPoint;
  }

  public PointGeometry getEndPoint() {
    return endPoint;
  }

  public CrsType getStoredCrs() {
    return crs;
  }

  @Override
  public void setCrs(CrsType startCrs, CrsType medianCrs, CrsType endCrs) {
    this.crs = startCrs;
    startPoint.setCrs(startCrs);
    medianPoint.setCrs(startCrs);
    endPoint.setCrs(startCrs);
  }

  @Override
  public CrsType getCrs() {
    // Always null, so a PathGeometry whose first segment is this arc reports no CRS; the assigned
    // CRS is read through getStoredCrs.
    return null;
  }

  @Override
  public boolean isValid() {
    // Checks only the shared CRS, not the points, which setCrs keeps equal to it.
    return CrsType.isNonNullGeographic(crs);
  }

  @Override
  public String toString() {
    return "Arc3Points{" +
           "startPoint=" + startPoint +
           ", medianPoint=" + medianPoint +
           ", endPoint=" + endPoint +
           '}';
  }
}
