package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.Collection;

/**
 * A data structure representing the various grid lines and bounds of the overview grid data.
 */
public class TLinMGRSOverviewGridData implements ILcdBounded {

  /**
   * The bounds are stored as given and are not derived from the lines or polygons.
   */
  private final Collection<TLinMGRSZoneLine> geometry;
  private final Collection<TLinMGRSZoneBandPolygon> labelGeometry;
  private final ILcdBounds bounds;

  /**
   * Nothing is copied or null-checked; the getters return the same collections, so later changes
   * by the caller show through.
   */
  public TLinMGRSOverviewGridData(Collection<TLinMGRSZoneLine> aGeometry, Collection<TLinMGRSZoneBandPolygon> aLabelGeometry, ILcdBounds aBounds) {
    geometry = aGeometry;
    labelGeometry = aLabelGeometry;
    bounds = aBounds;
  }

  /**
   * Returns the geometry representing the various lines in this grid.
   */
  public Collection<TLinMGRSZoneLine> getGeometry() {
    return geometry;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns the geometry representing the various polygons
   */
  public Collection<TLinMGRSZoneBandPolygon> getLabelGeometry() {
    // These polygons are the geometry used for labels, separate from the zone lines in
    // getGeometry.
    return labelGeometry;
  }
}
