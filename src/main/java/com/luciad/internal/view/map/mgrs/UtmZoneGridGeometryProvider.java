/*
 * Provides MGRS grid lines for a single UTM zone. It hands the grid, the caching flag and the
 * zone's hemisphere bounds, widened on every side, to AbstractMGRSGridDataProvider.
 * addGridSegments delegates line generation to the zone support. getBounds reports the zone's own
 * bounds rather than the widened ones given to the superclass.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.TLinMGRSUTMGridSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.view.map.TLcdUTMZone;

/**
 * Internal model that encapsulates geometry for the MGRS grid for UTM.
 */
class UtmZoneGridGeometryProvider extends AbstractMGRSGridDataProvider {

  private TLinMGRSUTMGridSupport gridSupport;
  private final ILcdBounds fBounds;

  public UtmZoneGridGeometryProvider( TLinMGRSUTMGridSupport aGridZone, TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> aStyleSupport, boolean aCacheGeometry ) {
    super( aStyleSupport, aGridZone.getGrid(), getExpandedZoneBounds( aGridZone, 3, 2 ), aCacheGeometry );
    gridSupport = aGridZone;
    fBounds = aGridZone.getBounds();
  }

  /**
   * Builds the widened bounds: the hemisphere's bounds with the height forced to 84 degrees, moved
   * down-left by the increments and grown by twice each. With the constructor's 3 and 2 and a
   * 6-degree-wide zone, the result is 12 degrees wide and 88 high, starting 3 degrees west and 2
   * degrees south of the zone's origin.
   */
  private static ILcdBounds getExpandedZoneBounds( TLinMGRSUTMGridSupport aGridZone, double aLonIncrement, double aLatIncrement ) {
    TLcdUTMGrid grid = aGridZone.getGrid();
    TLcdUTMZone zone = new TLcdUTMZone( grid.getZoneID(), grid.getGeodeticDatum() );
    int hemisphere = grid.isNorthernHemisphere() ? 0 : 1;
    ILcd2DEditableBounds bounds = zone.getGeodeticBounds( hemisphere ).cloneAs2DEditableBounds();
    // The height is fixed for both hemispheres, and it is set before width and height are read for
    // widening.
    bounds.setHeight( 84.0 );
    double w = bounds.getWidth();
    double h = bounds.getHeight();
    bounds.translate2D( -aLonIncrement, -aLatIncrement );
    bounds.setWidth( w + 2 * aLonIncrement );
    bounds.setHeight( h + 2 * aLatIncrement );
    return bounds;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return gridSupport.getGrid();
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  protected void addGridSegments( ILcdBounds aGridBounds, int aStepSize, boolean aOnlyGivenStepSize, TLinMGRSGridData aGridDataSFCT ) {
    gridSupport.appendGridLines( aGridDataSFCT, aGridBounds, aStepSize, aOnlyGivenStepSize );
  }
}
