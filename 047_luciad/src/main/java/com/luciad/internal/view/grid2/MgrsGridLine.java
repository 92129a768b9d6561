/*
 * Rhumb polyline that also carries a grid type and an axis style, both fixed at construction; zone
 * boundaries use UTM_ZONE with X, band lines UTM_BAND with Y.
 */
package com.luciad.internal.view.grid2;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.shape.shape2D.RhumbPolyline;

public class MgrsGridLine extends RhumbPolyline {

  private final GridType type;
  private final Axis style;

  public MgrsGridLine(Ellipsoid ellipsoid, GridType type, Axis style) {
    super(ellipsoid);

    this.type = type;
    this.style = style;
  }

  public GridType getType() {
    return type;
  }

  public Axis getStyle() {
    return style;
  }
}
