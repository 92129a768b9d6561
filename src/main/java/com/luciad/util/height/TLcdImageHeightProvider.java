package com.luciad.util.height;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.image.TLinSingleImageMosaic;
import com.luciad.internal.imaging.value.MosaicValueSampler;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

/**
 * <p/>
 * Provides height values for a height model represented by an {@link ALcdImageMosaic image mosaic}.
 * </p>
 */
public class TLcdImageHeightProvider implements ILcdHeightProvider {

  private final MosaicValueSampler sampler;
  private final ALcdImageMosaic fImage;
  private final ALcdImagingEngine imagingEngine;
  /**
   * Interpolation is off unless enabled through setInterpolate.
   */
  private boolean interpolate = false;

  /**
   * Creates a height provider for the given single image.
   *
   * @param aImage the heightmap image.
   */
  public TLcdImageHeightProvider( ALcdBasicImage aImage ) {
    // A null imaging engine is passed through to the sampler as given.
    this( new TLinSingleImageMosaic( aImage ), null );
  }

  /**
   * Creates a height provider for the given single image.
   *
   * @param aImage         the heightmap image.
   * @param aImagingEngine the imaging engine
   */
  public TLcdImageHeightProvider( ALcdBasicImage aImage, ALcdImagingEngine aImagingEngine ) {
    // The default valid range is -12000 to 10000; sampled values outside it are treated as invalid
    // by the sampler.
    this( aImage, aImagingEngine, -12000, 10000 );
  }

  /**
   * Creates a height provider for the given single image.
   *
   * @param aImage          the heightmap image.
   * @param aImagingEngine  the imaging engine
   * @param aMinValidHeight height lesser than this value are considered invalid
   * @param aMaxValidHeight height greater than this value are considered invalid
   */
  public TLcdImageHeightProvider( ALcdBasicImage aImage, ALcdImagingEngine aImagingEngine, int aMinValidHeight, int aMaxValidHeight ) {
    this( new TLinSingleImageMosaic( aImage ), aImagingEngine, aMinValidHeight, aMaxValidHeight );
  }

  /**
   * Creates a height provider for the given image mosaic.
   *
   * @param aImageMosaic the heightmap mosaic
   */
  public TLcdImageHeightProvider( ALcdImageMosaic aImageMosaic ) {
    this( aImageMosaic, null );
  }

  /**
   * Creates a height provider for the given image mosaic.
   *
   * @param aImageMosaic   the heightmap mosaic
   * @param aImagingEngine the imaging engine
   */
  public TLcdImageHeightProvider( ALcdImageMosaic aImageMosaic, ALcdImagingEngine aImagingEngine ) {
    this( aImageMosaic, aImagingEngine, -12000, 10000 );
  }

  /**
   * Creates a height provider for the given image mosaic.
   *
   * @param aImageMosaic    the heightmap mosaic
   * @param aImagingEngine  the imaging engine
   * @param aMinValidHeight height lesser than this value are considered invalid
   * @param aMaxValidHeight height greater than this value are considered invalid
   */
  public TLcdImageHeightProvider( ALcdImageMosaic aImageMosaic, ALcdImagingEngine aImagingEngine, int aMinValidHeight, int aMaxValidHeight ) {
    // Validation runs before any field is set, so an empty or multi-band mosaic fails with
    // IllegalArgumentException.
    validateMosaic( aImageMosaic );

    this.fImage = aImageMosaic;
    this.imagingEngine = aImagingEngine;
    // The sampler holds the valid range and is shared by all queries, which is why its uses are
    // synchronized.
    this.sampler = new MosaicValueSampler( aImageMosaic, TLcdLoggerFactory.getLogger( TLcdImageHeightProvider.class ), aMinValidHeight, aMaxValidHeight );
  }

  /**
   * Sets whether the source raster should be interpolated to determine height values.
   *
   * @param aInterpolate a boolean manually specifying whether heights should be interpolated or not
   */
  public void setInterpolate( boolean aInterpolate ) {
    // This write is not synchronized, so a change made while another thread is querying may not be
    // seen by that thread at once.
    interpolate = aInterpolate;
  }

  private static void validateMosaic( ALcdImageMosaic aImageMosaic ) {
    if ( aImageMosaic.getConfiguration().getColumnCount() < 1 || aImageMosaic.getConfiguration().getRowCount() < 1 ) {
      throw new IllegalArgumentException( "Source image is empty" );
    }
    List<ALcdBandSemantics> semantics = aImageMosaic.getConfiguration().getSemantics();
    if ( semantics.size() != 1 ) {
      // Only band 0 is sampled, so exactly one band is required.
      throw new IllegalArgumentException( "Elevation images must have exactly one band" );
    }
  }

  /**
   * Returns whether this height model image may have a height value for the given world point.
   *
   * @param aPoint the world coordinate to check.
   * @return true if the height model image may have a height value for the given world point.
   */
  synchronized boolean covers( ILcdPoint aPoint ) {
    return sampler.hasValidTile( aPoint );
  }

  /**
   * Determines and returns the height value for the point whose coordinates
   * are specified by the argument, or {@code Double.NaN} when the
   * height cannot be determined for the requested point. This routine is thread-safe.
   *
   * @param aPoint the point for which a height must be returned.
   * @return the height, or <code>Double.NaN</code> if no height can
   *         be retrieved
   */
  @Override
  public synchronized double retrieveHeightAt( ILcdPoint aPoint ) {
    // Synchronized to meet the thread-safety contract of ILcdHeightProvider around the shared
    // sampler.
    return sampler.getValue( aPoint, 0, imagingEngine, interpolate );
  }

  /**
   * This returns the bounds in which the height value will be provided.
   *
   * @return The bounds for this height provider image.
   */
  @Override
  public final ILcdBounds getBounds() {
    return this.fImage.getBounds();
  }

}
