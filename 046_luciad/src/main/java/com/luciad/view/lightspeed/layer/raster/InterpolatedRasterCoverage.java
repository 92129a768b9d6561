/*
 * Samples a raster source by interpolation at the grid points of a density coverage. The
 * constructor takes its bounds from the source's RasterData, rejects cubic interpolation, stores
 * the fields and builds a RasterInterpolator. It then registers a WeakModelListener on the model,
 * which calls invalidate to rebuild the interpolator and clear cached values after relevant model
 * changes. computeValues yields null wherever interpolation fails, and acceptsValues keeps only
 * values that lie within the lower and upper bounds once read through the raster format.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.data.RasterData;
import com.luciad.internal.format.raster.RasterFormat;
import com.luciad.internal.format.raster.RasterFormats;
import com.luciad.internal.imaging.interpolation.InterpolatorFactory;
import com.luciad.internal.imaging.interpolation.RasterInterpolator;
import com.luciad.internal.util.RangeChecks;
import com.luciad.internal.view.RenderSurface;
import com.luciad.internal.view.density.listener.AbstractGridStyle;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

/**
 * A raster coverage that interpolates the values of its raster source, using
 * the Interpolation method of that source.
 */
class InterpolatedRasterCoverage extends AbstractGridStyle {

  private static final Logger LOG = LoggerFactory.getLogger( CachedRasterLayer.class );

  /**
   * Package-visible so WeakModelListener can match changed model elements against this source by
   * identity.
   */
  final Object source;

  private final double lowerBound;
  private final double upperBound;
  private final RasterFormat rasterFormat;
  private final com.luciad.util.Interpolation interpolation;
  /**
   * Not final because invalidate replaces it with one built from the current source data.
   */
  private RasterInterpolator interpolator;

  public InterpolatedRasterCoverage( Object aSource, ILcdModel aTileModel, ILcdModelReference aViewReference, EnableableStyle aStyle, boolean aClipToBounds,
                                     double aLowerBound, double aUpperBound, RasterFormat aRasterFormat, com.luciad.util.Interpolation aInterpolation ) {
    // RasterData.from(aSource) must be non-null or this line throws NullPointerException;
    // GridRasterLayer checks that before constructing.
    super( RasterData.from( aSource ).getBounds(), aTileModel.getModelReference(), aViewReference, aClipToBounds, aStyle );

    if ( aInterpolation == com.luciad.util.Interpolation.CUBIC ) {
      // The check runs before any field is assigned, so a rejected coverage never registers a
      // model listener.
      throw new IllegalArgumentException( "Cubic interpolation is not currently supported." );
    }

    source = aSource;
    lowerBound = aLowerBound;
    upperBound = aUpperBound;
    rasterFormat = aRasterFormat;
    interpolation = aInterpolation;

    // Create interpolator only after our fields have been initialized!
    initInterpolator();

    // Register for model events
    aTileModel.addModelListener( new WeakModelListener( this ) );
  }

  /**
   * Builds a new interpolator from the source's current RasterData and the factory's parameters
   * for it, replacing any previous one.
   */
  private void initInterpolator() {
    RasterData data = RasterData.from( source );
    interpolator = InterpolatorFactory.create( data, InterpolatorFactory.getParams( data ), LOG );
  }

  /**
   * Divides the pixel density by the square of the border count, so 8.0 with a border count of 2
   * gives 2.0. It then interpolates at (aX, aY) with that density and the stored interpolation.
   */
  @Override
  protected double[] computeValues( RenderSurface aRenderSurface, int aBorderCount, double aPixelDensity, double aX, double aY ) {
    // Compute the number of pixels in a cell
    double density = aPixelDensity / ( aBorderCount * aBorderCount );
    // Interpolate value according to the Interpolation method
    double[] result = null;
    // Reading the field once keeps the value count and the interpolate call on the same instance,
    // even if invalidate swaps it in between.
    RasterInterpolator currentInterpolator = interpolator;
    double[] dstValue = new double[ currentInterpolator.getValueCount() ];
    // A false return leaves result null, so no values are produced for that point.
    if ( currentInterpolator.interpolate( new TLcdXYPoint( aX, aY ), null, density, interpolation, dstValue ) ) {
      result = dstValue;
    }
    return result;
  }

  @Override
  protected boolean acceptsValues( double[] aValues, int aCenterValueX, int aCenterValueY ) {
    // Translate the 1-D values array into a raster and check the filter bounds
    return RangeChecks.isInRange( aCenterValueX, aCenterValueY, RasterFormats.toRaster( aValues, rasterFormat ), 1, 1, lowerBound, upperBound );
  }

  /**
   * The interpolator is rebuilt before the cache is cleared, so any values recomputed afterwards
   * come from the updated source data.
   */
  final void invalidate() {
    initInterpolator();
    clearCache();
  }
}
