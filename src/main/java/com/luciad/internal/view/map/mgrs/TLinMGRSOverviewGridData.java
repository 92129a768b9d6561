/*
 * Groups the zone lines, the band polygons used for labels and a bounds object into one bounded
 * value for the overview grid.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.Collection;

public class TLinMGRSOverviewGridData implements ILcdBounded {

  private final Collection<TLinMGRSZoneLine> geometry;
  private final Collection<TLinMGRSZoneBandPolygon> labelGeometry;
  private final ILcdBounds fBounds;

  /**
   * Stores all three references as given, without copying. getBounds returns aBounds unchanged and
   * never derives it from the geometry, so the caller must keep the two consistent.
   */
  public TLinMGRSOverviewGridData(Collection<TLinMGRSZoneLine> aGeometry,
                                  Collection<TLinMGRSZoneBandPolygon> aLabelGeometry, ILcdBounds aBounds) {
    geometry = aGeometry;
    labelGeometry = aLabelGeometry;
    fBounds = aBounds;
  }

  public Collection<TLinMGRSZoneLine> getGeometry() {
    return geometry;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public Collection<TLinMGRSZoneBandPolygon> getLabelGeometry() {
    return labelGeometry;
  }
}
