package com.luciad.view.lightspeed.layer.raster;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.earth.tileset.RasterCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.earth.support.TileRasterizer;
import com.luciad.internal.earth.tileset.cache.CachedTileSet;
import com.luciad.internal.format.raster.RasterFormat;
import com.luciad.internal.format.raster.RasterFormats;
import com.luciad.internal.util.RangeChecks;
import com.luciad.internal.view.RenderSurface;
import com.luciad.internal.view.density.listener.AbstractGridStyle;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

/**
 * A density coverage for Earth models
 */
class EarthTileCoverage extends AbstractGridStyle {
  private final ILcdEarthTileSet tileSource;
  private final double lowerBound;
  private final double upperBound;
  private final RasterFormat rasterFormat;

  public EarthTileCoverage( ILcdEarthTileSet aTileSource, ILcdModelReference aTileReference, ILcdModelReference aViewReference,
                            EnableableStyle aStyleProvider, boolean aClipToDataBounds,
                            double aLowerBound, double aUpperBound, RasterFormat aRasterFormat ) {
    // Bounds come from the tile set passed in, not from the cached wrapper.
    super( aTileSource.getBounds(), aTileReference, aViewReference, aClipToDataBounds, aStyleProvider );
    lowerBound = aLowerBound;
    upperBound = aUpperBound;
    rasterFormat = aRasterFormat;
    // All tile reads go through the caching wrapper.
    tileSource = new CachedTileSet(aTileSource, 50);
  }

  protected double[] computeValues( RenderSurface aRS, int aBorderCount, double aPixelDensity, double aX, double aY ) {
    // Only coverage 0 of the tile set is used.
    RasterCoverage coverage = (RasterCoverage) tileSource.getTileSetCoverage( 0 );
    ILcdGeoReference gr = coverage.getNativeGeoReference();

    // Compensate the pixel density for the border count
    double destDensity = aPixelDensity / ( aBorderCount * aBorderCount );

    // Determine the first level that is dense enough
    int levelIndex = 0;
    // Picks the first level at or above the target density. If no level qualifies, the loop ends
    // with levelIndex at the last level.
    for ( ; levelIndex < tileSource.getLevelCount() - 1; ++levelIndex ) {
      if ( coverage.getPixelDensity( levelIndex ) >= destDensity ) {
        break;
      }
    }

    TileRasterizer rasterProcessor = new TileRasterizer( tileSource, coverage, coverage.getBands(), levelIndex, gr );
    // One value per coverage band, filled in by the rasterizer.
    double[] result = new double[coverage.getBands().size()];
    ILcd2DEditablePoint shape = new TLcdXYPoint(aX, aY);
    rasterProcessor.rasterize( shape, result );

    return result;
  }

  @Override
  protected boolean acceptsValues( double[] aValues, int aCenterValueX, int aCenterValueY ) {
    // Translate the 1-D values array into a raster and check the filter bounds
    return RangeChecks.isInRange( aCenterValueX, aCenterValueY, RasterFormats.toRaster( aValues, rasterFormat ), 1, 1, lowerBound, upperBound );
  }
}
