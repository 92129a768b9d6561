package com.luciad.internal.view.gxy.tilecache;

import com.luciad.band.ImagePyramid;
import com.luciad.band.ImagingEngine;
import com.luciad.band.PixelDomain;
import com.luciad.band.PyramidDescriptor;
import com.luciad.format.raster.RasterPainter4;
import com.luciad.internal.util.ThreadPools;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collection.WeakKeyMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.editor.RasterGXYPainter;

import java.awt.Graphics;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;

/**
 * Paints an {@link ImagePyramid} tile by tile, using a quad tree tile cache
 * and a raster painter for the tiles.
 */
public class ImageMosaicPainter extends AbstractGXYPainter {

  /**
   * Log messages go to the logger named after RasterGXYPainter; the same logger is handed to the
   * quad tree painter in the constructor.
   */
  private static final Logger LOG = LoggerFactory.getLogger(RasterGXYPainter.class);

  /**
   * Caches the hasUniformSampleMode result per object so the level scan runs once per object. Weak
   * keys let an entry disappear once its object is collected.
   */
  private WeakKeyMap<Object, Boolean> uniformCache = new WeakKeyMap<Object, Boolean>();
  /**
   * Holds one TileMosaic per pyramid, each with its own single-thread pool. Weak keys drop the
   * entry once the pyramid is collected.
   */
  private WeakKeyMap<ImagePyramid, TileMosaic> painterCache = new WeakKeyMap<ImagePyramid, TileMosaic>();

  RasterPainter4 imagePainter;
  private ImagingEngine rasterProvider;
  QuadTreeImagePainter quadTreePainter;

  // Temporary objects, not for thread-safe use!
  private BoundingBox3D tmpBounds = new BoundingBox3D();
  /**
   * These temporaries are shared by boundsSFCT and isTouched, so one instance must not be used
   * from several threads at once.
   */
  private MutablePoint2D tmpShape = new MutablePoint2D();

  private ImagePyramid mosaic;
  /**
   * Read by QuadTreeImagePainter.paintTile while painting. It is taken from level 0, which matches
   * every level whenever isPaintable holds.
   */
  PixelDomain sampleMode;

  /**
   * Constructs a new ImageMosaicPainter with the given raster painter and imaging engine.
   *
   * @param aRasterPainter  rasterPainter to render the image mosaic tiles.
   * @param aRasterRenderer imaging engine used to obtain the tile images.
   */
  public ImageMosaicPainter( RasterPainter4 aRasterPainter, ImagingEngine aRasterRenderer ) {
    this.imagePainter = aRasterPainter;
    this.rasterProvider = aRasterRenderer;
    // The quad tree painter gets this painter so it can reach imagePainter and sampleMode while
    // painting tiles.
    quadTreePainter = new QuadTreeImagePainter( LOG, this );
  }

  public double getMinScale() {
    return quadTreePainter.getMaxDensityRatio();
  }

  public void setMinScale( double aScale ) {
    quadTreePainter.setMaxDensityRatio( aScale );
  }

  public void setMaxScale( double aScale ) {
    quadTreePainter.setMinDensityRatio( aScale );
  }

  public void setScaleOffset( double aScaleOffset ) {
    quadTreePainter.setMinScale( aScaleOffset );
  }

  public void setScaleBias( double aBias ) {
    quadTreePainter.setMaxScale( aBias );
  }

  public void setScaleFactor( double aFactor ) {
    quadTreePainter.setPixelDensityScale( aFactor );
  }

  public double getScaleFactor() {
    return quadTreePainter.getPixelDensityScale();
  }

  public void setLevelSwitchScales( double[] aLevelSwitchScales ) {
    quadTreePainter.setLevelSwitchScales( aLevelSwitchScales );
  }

  public boolean isPrefetchEnabled() {
    return quadTreePainter.isFillsVisible();
  }

  public boolean isCachingEnabled() {
    return quadTreePainter.isLinesVisible();
  }

  public void setPrefetchEnabled( boolean aVisible ) {
    quadTreePainter.setFillsVisible( aVisible );
  }

  public void setCachingEnabled( boolean aCaching ) {
    quadTreePainter.setLinesVisible( aCaching );
  }

  public Style getTileRenderer() {
    return quadTreePainter.getFillStyle();
  }

  public Style getFallbackRenderer() {
    return quadTreePainter.getLineStyle();
  }

  public void setTileRenderer( Style aTileRenderer ) {
    quadTreePainter.setFillStyle( aTileRenderer );
  }

  public void setFallbackRenderer( Style aRenderer ) {
    quadTreePainter.setLineStyle( aRenderer );
  }

  /**
   * Sets the RGB image filter used when painting the image tiles.
   *
   * @param aImageFilter the RGB image filter used when painting the image tiles.
   */
  public void setImageFilter( RGBImageFilter aImageFilter ) {
    imagePainter.setRgbImageFilter( aImageFilter );
  }

  /**
   * Returns the RGB image filter used when painting the image tiles.
   *
   * @return the RGB image filter used when painting the image tiles.
   */
  public RGBImageFilter getImageFilter() {
    return imagePainter.getRgbImageFilter();
  }

  /**
   * Sets the opacity used when painting the image tiles.
   *
   * @param aOpacity the opacity.
   */
  public void setOpacity( float aOpacity ) {
    imagePainter.setContrast2( aOpacity );
  }

  public float getOpacity() {
    return imagePainter.getContrast2();
  }

  /**
   * Sets the brightness used when painting the image tiles.
   *
   * @param aBrightness brightness value.
   */
  public void setBrightness( float aBrightness ) {
    imagePainter.setBrightness( aBrightness );
  }

  /**
   * Returns the brightness used when painting the image tiles.
   *
   * @return the brightness used when painting the image tiles.
   */
  public float getBrightness() {
    return imagePainter.getBrightness();
  }

  /**
   * Sets the contrast used when painting the image tiles.
   *
   * @param aContrast contrast value.
   */
  public void setContrast( float aContrast ) {
    imagePainter.setContrast( aContrast );
  }

  /**
   * Returns the contrast used when painting the image tiles.
   *
   * @return the contrast used when painting the image tiles.
   */
  public float getContrast() {
    return imagePainter.getContrast();
  }

  public boolean isAllowOutdatedTiles() {
    return quadTreePainter.isAutoRefresh();
  }

  /**
   * Fires a property change event for "allowOutdatedTiles".
   */
  public void setAllowOutdatedTiles( boolean aAllowOutdatedTiles ) {
    // The old value is read before the change so the event carries both values.
    boolean oldVal = isAllowOutdatedTiles();
    quadTreePainter.setAutoRefresh( aAllowOutdatedTiles );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "allowOutdatedTiles", oldVal, aAllowOutdatedTiles ) );
  }

  /**
   * Returns the exception handler.
   *
   * @return the exception handler.
   */
  public ILcdExceptionHandler getExceptionHandler() {
    return quadTreePainter.getExceptionHandler();
  }

  /**
   * Sets the exception handler.
   *
   * @param aExceptionHandler the exception handler.
   */
  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    quadTreePainter.setExceptionHandler( aExceptionHandler );
  }

  /**
   * Whether asynchronous tile requests are allowed or not.
   *
   * @return <code>true</code> when asynchronous requests are allowed, <code>false</code> otherwise.
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return quadTreePainter.isAsynchronousTileRequestAllowed();
  }

  /**
   * Sets whether asynchronous tile requests are allowed or not.
   *
   * @param aAsynchronousRequests whether to allow asynchronous requests or not.
   */
  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousRequests ) {
    quadTreePainter.setAsynchronousTileRequestAllowed( aAsynchronousRequests );
  }

  public boolean isForcePainting() {
    return quadTreePainter.isForcePainting();
  }

  public void setForcePainting( boolean aForcePainting ) {
    quadTreePainter.setForcePainting( aForcePainting );
  }

  public void setRetainTiles( boolean aReuseTiles ) {
    quadTreePainter.setWeakReferencesEnabled( aReuseTiles );
  }

  /**
   * Returns tile information for the given object, as kept by the quad tree painter.
   *
   * @param aObject previously set image.
   * @return a TileLevel object for the given image.
   */
  public TileLevel getTileInfo( Object aObject ) {
    return this.quadTreePainter.getTileSet( aObject );
  }

  /**
   * Clears this painter's internal cache.
   */
  public void clearCache() {
    quadTreePainter.clearCache();
  }

  /**
   * Remove the given object from this painter's internal cache.
   *
   * @param aObject the image to remove from this painter's internal cache.
   */
  public void invalidate( Object aObject ) {
    quadTreePainter.removeEntry( aObject );
  }

  public boolean isPaintable( Object aShape ) {
    // Only ImagePyramid instances qualify, and their result is cached per object.
    if ( !(aShape instanceof ImagePyramid) ) {
      return false;
    }
    ImagePyramid mosaic = (ImagePyramid) aShape;
    Boolean uniform = uniformCache.get( aShape );
    if ( uniform == null ) {
      uniform = hasUniformSampleMode( mosaic );
      uniformCache.put( aShape, uniform );
    }
    // The cached value comes from autoboxing a primitive boolean, which yields the canonical
    // Boolean.TRUE, so the identity comparison holds.
    return uniform == Boolean.TRUE;
  }

  /**
   * True when every level's sampling mode is the same instance as level 0's; a single-level
   * pyramid is always uniform.
   */
  private boolean hasUniformSampleMode( ImagePyramid aMosaic ) {
    PyramidDescriptor pyramidDescriptor = aMosaic.getPyramidDescriptor();
    PixelDomain firstMode = aMosaic.getLevel2( 0 ).getMosaicDescriptor().getSamplingMode();
    for ( int i = 1; i < pyramidDescriptor.getLevelCount(); i++ ) {
      PixelDomain mode = aMosaic.getLevel2( i ).getMosaicDescriptor().getSamplingMode();
      if ( mode != firstMode ) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void setObject( Object aObject ) {
    // A non-pyramid object fails the cast. Null clears the pyramid and sampleMode, but the default
    // raster is rebuilt only for a non-null pyramid, so the previous one stays.
    mosaic = (ImagePyramid) aObject;
    sampleMode = mosaic != null ? mosaic.getLevel2( 0 ).getMosaicDescriptor().getSamplingMode() : null;
    if ( mosaic != null ) {
      quadTreePainter.updateDefaultRaster( mosaic );
    }
  }

  @Override
  public Object getObject() {
    return mosaic;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext ) {
    // On first use for a pyramid this throws IllegalArgumentException when the pyramid is not
    // paintable.
    TileMosaic mosaicPainter = getOrCreatePainter( mosaic );

    try {
      quadTreePainter.paint( mosaic, mosaicPainter, aGraphics, aMode, aLabelContext );
    }
    finally {
      // Runs even when painting throws, so per-paint state never carries over into the next call.
      quadTreePainter.reset();
    }
  }

  /**
   * Creates the tile source on first use for a pyramid. The ImageMosaic is wrapped in an
   * AsyncTileSource with a one-thread pool, so loads for one pyramid run one at a time.
   * Paintability is checked only here, on creation.
   */
  private TileMosaic getOrCreatePainter( ImagePyramid aMosaic ) {
    TileMosaic tileMosaic = painterCache.get( aMosaic );
    if ( tileMosaic == null ) {
      if ( !isPaintable( aMosaic ) ) {
        throw new IllegalArgumentException( "Cannot paint mosaic, expected an image mosaic with relatively small tiles and a single sampling mode but got " + aMosaic );
      }
      ImageMosaic mosaic = new ImageMosaic( aMosaic, rasterProvider );
      tileMosaic = new AsyncTileSource( mosaic, ThreadPools.builder().name( "GXYQuadTreeImageMosaicPainter" ).corePoolSize( 1 ).maxPoolSize( 1 ).build(), true );
      painterCache.put( aMosaic, tileMosaic );
    }
    return tileMosaic;
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aReturnBounds ) throws TLcdNoBoundsException {
    ILcdBounds bbox = mosaic.getBounds();
    // The model bounds are transformed into tmpBounds first, then projected into the caller's
    // aReturnBounds, which receives the result.
    aLabelContext.getModelXYWorldTransformation().transformBoundsSFCT( bbox, tmpBounds );
    aLabelContext.getGXYViewXYWorldTransformation().projectBoundsSFCT( tmpBounds, aReturnBounds );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext ) {
    return ShapeRenderState.isInsideBounds( aMode, aLabelContext, tmpShape, mosaic );
  }

  @Override
  public Object clone() {
    try {
      // super.clone is shallow, so every cache and delegate is replaced below; otherwise the copy
      // would share caches, the raster painter and the quad tree with the original.
      ImageMosaicPainter copy = (ImageMosaicPainter) super.clone();
      copy.uniformCache = new WeakKeyMap<Object, Boolean>();
      copy.painterCache = new WeakKeyMap<ImagePyramid, TileMosaic>();
      copy.imagePainter = (RasterPainter4) imagePainter.clone();
      copy.quadTreePainter = (QuadTreeImagePainter) quadTreePainter.clone();
      // The cloned quad tree must point back at the copy; otherwise it would paint through the
      // original's imagePainter and sampleMode.
      copy.quadTreePainter.owner = copy;
      copy.quadTreePainter.setStatusOwner( copy );

      // A fresh temporary keeps the copy and the original from writing into the same bounds.
      copy.tmpBounds = new BoundingBox3D();
      return copy;
    }
    catch ( CloneNotSupportedException e ) {
      // Wrapped unchecked because clone declares no checked exception here.
      throw new RuntimeException( e );
    }
  }

}
