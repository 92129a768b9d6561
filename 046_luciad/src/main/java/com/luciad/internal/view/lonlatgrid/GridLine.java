/*
 * Represents one grid line as a geodetic polyline that also carries a line type and a numeric
 * value, exposed through LabelContext as style and scale. Equality and hashing use only those two
 * values, never the points.
 */
package com.luciad.internal.view.lonlatgrid;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.shape2D.GeodeticPolyline;
import com.luciad.view.lightspeed.label.grid.GridLineType;
import com.luciad.view.lightspeed.georef.LabelContext;

public class GridLine extends GeodeticPolyline implements LabelContext {
  private final GridLineType lineType;
  /**
   * GridLineProvider.createLine passes the line's own latitude or normalized longitude here, and
   * getScale returns it for label lookups.
   */
  private final double spacing;

  public GridLine(ILcdEllipsoid ellipsoid, GridLineType lineType, double spacing) {
    super(ellipsoid);
    this.lineType = lineType;
    this.spacing = spacing;
  }

  @Override
  public GridLineType getStyle() {
    return lineType;
  }

  @Override
  public double getScale() {
    return spacing;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GridLine gridLine = (GridLine) o;

    if (Double.compare(gridLine.spacing, spacing) != 0) return false;
    if (lineType != gridLine.lineType) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = lineType != null ? lineType.name().hashCode() : 0;
    // Zero of either sign compares equal to +0.0 here, so both hash as 0.
    temp = spacing != +0.0d ? Double.doubleToLongBits(spacing) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return lineType.toString() + "_" + spacing;
  }
}
