/*
 * Paints ALcdMultilevelImageMosaic objects by loading their tiles through a quad tree tile set and
 * drawing the assembled tile grid with a TLcdRasterPainter. isPaintable accepts only mosaics whose
 * levels share one sampling mode, and it caches the verdict per mosaic. setObject must come before
 * paint: it stores the mosaic, its level 0 sampling mode and an empty tile that fits its bands.
 * paint fetches or builds a per mosaic AsyncQuadTreeTileSet backed by its own single worker
 * thread. MosaicPainterSupport then calls back into paintTiles, which wraps the visible tiles in a
 * TLinQuadTreeRaster and hands it to the raster painter.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.raster.TLinBufferedImageTile;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;
import java.awt.image.RenderedImage;
import java.util.List;

/**
 * Implementation of {@link ILcdGXYPainter} that uses a {@link ILinQuadTreeTileSet} tile set to render {@link ALcdMultilevelImageMosaic} objects.
 */
public class QuadTreeImageMosaicPainter extends ALcdGXYPainter {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( TLcdGXYImagePainter.class );

  // Caches whether mosaics can be painted.
  private TLcdWeakIdentityHashMap<Object, Boolean> paintableCache = new TLcdWeakIdentityHashMap<>();

  // Cache that maps from mosaic to tile set.
  private TLcdWeakIdentityHashMap<ALcdMultilevelImageMosaic, ILinQuadTreeTileSet> tileSetCache = new TLcdWeakIdentityHashMap<>();

  /**
   * paintTiles sets a raster on this painter, paints and clears it again for each paint, so clone
   * gives every painter instance its own copy.
   */
  private TLcdRasterPainter delegatePainter;
  private ALcdImagingEngine imagingEngine;
  private MosaicPainterSupport tileSetPainterSupport;
  /**
   * Scratch world bounds that boundsSFCT reuses on each call; clone gives the copy its own.
   */
  private TLcdXYZBounds viewBounds = new TLcdXYZBounds();

  // The mosaic object that this instance paints.
  private ALcdMultilevelImageMosaic mosaic;

  // The sampling mode of the object.
  private ELcdImageSamplingMode samplingMode;

  /**
   * Creates a new {@link QuadTreeImageMosaicPainter}.
   *
   * @param aImageMosaicRasterPainter the (raster) painter to which rendering is delegated.
   * @param aImagingEngine            the imaging engine used by the tile sets of the painted mosaics
   */
  public QuadTreeImageMosaicPainter( TLcdRasterPainter aImageMosaicRasterPainter, ALcdImagingEngine aImagingEngine ) {
    delegatePainter = aImageMosaicRasterPainter;
    imagingEngine = aImagingEngine;

    // The support keeps this painter as its owner, so it can reach the delegate painter and the
    // sampling mode while painting.
    tileSetPainterSupport = new MosaicPainterSupport( logger, this );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setStartResolutionFactor(double)}
   */
  public void setStartResolutionFactor( double aStartResolutionFactor ) {
    tileSetPainterSupport.setStartResolutionFactor( aStartResolutionFactor );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setLevelSwitchFactor(double)}
   */
  public void setLevelSwitchFactor( double aLevelSwitchFactor ) {
    tileSetPainterSupport.setLevelSwitchFactor( aLevelSwitchFactor );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setPaintBoundsFill(boolean)}
   */
  public void setPaintBoundsFill( boolean aPaint ) {
    tileSetPainterSupport.setPaintBoundsFill( aPaint );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setPaintBoundsOutline(boolean)}
   */
  public void setPaintBoundsOutline( boolean aPaint ) {
    tileSetPainterSupport.setPaintBoundsOutline( aPaint );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#getBoundsLineStyle()}
   */
  public ILcdGXYPainterStyle getBoundsLineStyle() {
    return tileSetPainterSupport.getBoundsLineStyle();
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setBoundsFillStyle(com.luciad.view.gxy.ILcdGXYPainterStyle)}
   */
  public void setBoundsFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    tileSetPainterSupport.setBoundsFillStyle( aFillStyle );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setBoundsLineStyle(ILcdGXYPainterStyle)}
   */
  public void setBoundsLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    tileSetPainterSupport.setBoundsLineStyle( aLineStyle );
  }

  /**
   * Sets an RGB filter that will be applied when rendering the image mosaics.
   */
  public void setRGBImageFilter( RGBImageFilter aRGBImageFilter ) {
    delegatePainter.setRGBImageFilter( aRGBImageFilter );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setExceptionHandler(ILcdExceptionHandler)}.
   */
  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    tileSetPainterSupport.setExceptionHandler( aExceptionHandler );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#isAsynchronousTileRequestAllowed()}
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return tileSetPainterSupport.isAsynchronousTileRequestAllowed();
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setAsynchronousTileRequestAllowed(boolean)}
   */
  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    tileSetPainterSupport.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#isRepaintViewWhenTileAvailable()}
   */
  public boolean isRepaintViewWhenTileAvailable() {
    return tileSetPainterSupport.isRepaintViewWhenTileAvailable();
  }

  /**
   * See {@link ALinGXYQuadTreeTileSetPainterSupport#setRepaintViewWhenTileAvailable(boolean)}
   */
  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    tileSetPainterSupport.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
  }

  // Implementation of ILcdGXYPainter.

  public boolean isPaintable( Object aObject ) {
    if ( !( aObject instanceof ALcdMultilevelImageMosaic ) ) {
      return false;
    }
    else {
      // Lookups are by identity and weak, so a mosaic's verdict is computed once and is dropped
      // when the mosaic is collected.
      Boolean canPaint = paintableCache.get( aObject );

      if ( canPaint == null ) {
        ALcdMultilevelImageMosaic mosaic = (ALcdMultilevelImageMosaic) aObject;

        // All levels should have the same sampling mode.
        canPaint = hasUniformSamplingMode( mosaic );
        paintableCache.put( aObject, canPaint );
      }

      // Autoboxing the boolean result stores the canonical Boolean.TRUE, so this identity test
      // matches a true verdict.
      return ( canPaint == Boolean.TRUE );
    }
  }

  /**
   * Compares each level's sampling mode with level 0 by reference, and a single level mosaic
   * passes; for example, if levels 0 to 2 have modes A, A and B, the loop returns false at level
   * 2.
   */
  private boolean hasUniformSamplingMode( ALcdMultilevelImageMosaic aMosaic ) {
    ALcdMultilevelImageMosaic.Configuration cfg = aMosaic.getConfiguration();

    ELcdImageSamplingMode samplingModel = aMosaic.getLevel( 0 ).getConfiguration().getSamplingMode();

    for ( int i = 1; i < cfg.getNumberOfLevels(); i++ ) {
      if ( aMosaic.getLevel( i ).getConfiguration().getSamplingMode() != samplingModel ) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void setObject( Object aObject ) {
    // Any object that is not an ALcdMultilevelImageMosaic fails here with ClassCastException; null
    // clears the mosaic, its sampling mode and the support's empty tile.
    mosaic = (ALcdMultilevelImageMosaic) aObject;
    // Level 0's mode stands for every level, which holds for mosaics that pass isPaintable.
    samplingMode = mosaic != null ? mosaic.getLevel( 0 ).getConfiguration().getSamplingMode() : null;
    tileSetPainterSupport.updateEmptyTile( mosaic );
  }

  @Override
  public Object getObject() {
    return mosaic;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The first paint of a mosaic checks that it can be painted and builds its tile set.
    ILinQuadTreeTileSet tileSet = getOrCreateTileSet( mosaic );

    try {
      tileSetPainterSupport.paint( mosaic, tileSet, aGraphics, aMode, aGXYContext );
    }
    finally {
      // Runs even when painting throws, so per paint state of the support does not carry over into
      // the next paint.
      tileSetPainterSupport.reset();
    }
  }

  private ILinQuadTreeTileSet getOrCreateTileSet( ALcdMultilevelImageMosaic aImageMosaic ) {
    // Each mosaic gets its own asynchronous tile set and worker thread, and they stay cached as
    // long as the mosaic is reachable.
    ILinQuadTreeTileSet ts = tileSetCache.get( aImageMosaic );
    if ( ts == null ) {
      if ( !isPaintable( aImageMosaic ) ) {
        // Rejects mosaics of another type and mosaics whose levels mix sampling modes.
        throw new IllegalArgumentException( "Cannot paint mosaic, expected an image mosaic with relatively small tiles and a single sampling mode but got " + aImageMosaic );
      }
      ts = new TLinImageMosaicQuadTreeTileSet( aImageMosaic, imagingEngine );
      // A single worker thread at minimum priority serves each mosaic, and true makes disposing
      // the tile set also shut that executor down.
      ts = new AsyncQuadTreeTileSet(
          ts,
          TLinThreadExecutorUtil.newBuilder().
              threadName( "GXYQuadTreeImageMosaicPainter" ).
              threadCount( 1 ).
              threadPriority( Thread.MIN_PRIORITY ).
              build(),
          true
      );
      tileSetCache.put( aImageMosaic, ts );
    }
    return ts;
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    // The mosaic's model bounds go to world bounds in the reused scratch object, then to view
    // coordinates written into the caller's bounds; a failed transformation surfaces as the
    // declared TLcdNoBoundsException.
    aGXYContext.getModelXYWorldTransformation().modelBounds2worldSFCT( mosaic.getBounds(), viewBounds );
    aGXYContext.getGXYViewXYWorldTransformation().worldBounds2viewXYSFCT( viewBounds, aBoundsSFCT );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    return false;
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so every mutable helper is replaced below, while the
      // mosaic, sampling mode and imaging engine stay shared.
      QuadTreeImageMosaicPainter clone = (QuadTreeImageMosaicPainter) super.clone();

      // Reinitialize caches etc.:
      clone.paintableCache = new TLcdWeakIdentityHashMap<>();
      // Fresh caches give the clone its own tile sets and worker threads instead of sharing the
      // original's.
      clone.tileSetCache = new TLcdWeakIdentityHashMap<>();

      clone.delegatePainter = (TLcdRasterPainter) delegatePainter.clone();
      clone.tileSetPainterSupport = (MosaicPainterSupport) tileSetPainterSupport.clone();
      // Without this, the cloned support would paint through the original painter's delegate and
      // sampling mode.
      clone.tileSetPainterSupport.owner = clone;
      clone.tileSetPainterSupport.initStatusEventSource( clone );

      clone.viewBounds = new TLcdXYZBounds();

      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Placeholder tile for unavailable tiles; none of its methods are supported.
   */
  private static class UnsupportedTile implements ILcdTile {
    /**
     * Each method throws UnsupportedOperationException; in this file the one instance is only
     * handed out by getFallbackTile and getUnavailableTile.
     */
    @Override
    public int getWidth() {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getHeight() {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getType() {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getPixelSize() {
      throw new UnsupportedOperationException();
    }

    @Override
    public ColorModel getColorModel() {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAllDefault() {
      throw new UnsupportedOperationException();
    }

    @Override
    public int retrieveValue( int aX, int aY ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Image createImage() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Image createImage( int aX, int aY, int aWidth, int aHeight ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Image createImage( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel ) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Fits the generic quad tree painter support to ILcdTile tiles: it turns loaded tile data into
   * view raster tiles, builds sub tiles and combined tiles from other levels, and paints the
   * assembled grid through the owner's raster painter.
   */
  private static class MosaicPainterSupport extends ALinGXYQuadTreeTileSetPainterSupport {
    private static final ILcdTile unavailableTile = new UnsupportedTile();

    private ILcdTile emptyTile;
    private QuadTreeImageMosaicPainter owner;

    public MosaicPainterSupport( ILcdLogger aLogger, QuadTreeImageMosaicPainter aOwner ) {
      super( aLogger );
      owner = aOwner;
      // Cache settings: room for 500 tiles to start, growth allowed, soft caching off, and
      // outdated tiles may stay on screen until they are replaced.
      setCacheSize( 500 );
      setAutoIncreaseCacheSize( true );
      setSoftCachingEnabled( false );
      setAllowOutdatedTiles( true );
      // Periodic updates at very long intervals only.
      setUpdateInterval( Long.MAX_VALUE );
      // Tiles load on the tile set's worker thread, and the view repaints when one arrives.
      setAsynchronousTileRequestAllowed( true );
      setRepaintViewWhenTileAvailable( true );
    }

    public void updateEmptyTile( ALcdMultilevelImageMosaic aImageMosaic ) {
      emptyTile = aImageMosaic != null ? createEmptyTile( aImageMosaic.getConfiguration().getSemantics() ) : null;
    }

    /**
     * Defaults to a 32 bit tile filled with 0, and only a single band mosaic changes this, using
     * its no data value truncated by intValue and its data type's bit size; for example, one 16
     * bit band with no data value -9999.5 gives a 16 bit tile of -9999, while three bands keep 32
     * bits and 0.
     */
    private static ILcdTile createEmptyTile( List<ALcdBandSemantics> aSemantics ) {
      int pixelSize = 32;
      int defaultValue = 0;
      if ( aSemantics.size() == 1 ) {
        ALcdBandSemantics semantics = aSemantics.get( 0 );
        Number noDataValue = semantics.getNoDataValue();
        if ( noDataValue != null ) {
          defaultValue = noDataValue.intValue();
        }
        pixelSize = semantics.getDataType().getSizeInBits();
      }
      return new TLinEmptyTile( pixelSize, defaultValue );
    }

    @Override
    protected void paintTiles( Graphics aGraphics, int aMode, ILcdGXYContext aContext, TLinQuadTreeGXYViewRaster aViewRaster ) {
      ILcdBounds rasterBounds = aViewRaster.getBounds();
      // The grid is row major: the first index is the tile row y and the second is the column x.
      ILcdTile[][] tiles = new ILcdTile[aViewRaster.getTileRowCount()][aViewRaster.getTileColumnCount()];
      for ( int y = 0; y < tiles.length; y++ ) {
        for ( int x = 0; x < tiles[y].length; x++ ) {
          tiles[y][x] = aViewRaster.retrieveTile( y, x );
        }
      }
      // This needs the empty tile that setObject builds from the painted mosaic's band semantics.
      int defaultValue = getDefaultEmptyTile().retrieveValue( 0, 0 );
      // The owner's level 0 sampling mode applies to all tiles of the raster.
      TLinQuadTreeRaster raster = new TLinQuadTreeRaster( rasterBounds, tiles, defaultValue, aViewRaster, owner.samplingMode );
      owner.delegatePainter.setObject( raster );
      owner.delegatePainter.paint( aGraphics, aMode, aContext );
      // Clearing the object afterwards keeps the shared raster painter from holding on to this
      // raster.
      owner.delegatePainter.setObject( null );
    }

    protected ILcdTile createSubTile( long aSuperTileX, long aSuperTileY, ILcdTile aTile, int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode ) {
      // Passes the ancestor tile's position, the level difference and the target indices to
      // TLinQuadTreeSubTileFactory; the bounds based variant below works from the ancestor's and
      // target's bounds instead.
      return TLinQuadTreeSubTileFactory.createNewSubTile( aTile, aSuperTileX, aSuperTileY, aLevelDelta, aTileX, aTileY, aSamplingMode );
    }

    protected ILcdTile createScaledSubTile( ILcdTile aTile, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode ) {
      return TLinQuadTreeSubTileFactory.createNewSubTile( aTile, aSuperTileBounds, aTileBounds, aSamplingMode );
    }

    /**
     * Merges up to four quadrant tiles into one image; aTopLeft must be present and any other may
     * be null, and the result is null when a present quadrant differs in size from the top left
     * tile. For example, four 256x256 tiles give 512x512, and top left plus top right give
     * 512x256.
     */
    protected ILcdTile combineTiles( ILcdTile aTopLeft, ILcdTile aTopRight, ILcdTile aBottomLeft, ILcdTile aBottomRight ) {
      int width = aTopLeft.getWidth();
      int height = aTopLeft.getHeight();

      if ( aTopRight != null && ( aTopRight.getWidth() != width || aTopRight.getHeight() != height ) ) {
        return null;
      }
      if ( aBottomLeft != null && ( aBottomLeft.getWidth() != width || aBottomLeft.getHeight() != height ) ) {
        return null;
      }
      if ( aBottomRight != null && ( aBottomRight.getWidth() != width || aBottomRight.getHeight() != height ) ) {
        return null;
      }

      int fWidth = aTopRight != null ? aTopLeft.getWidth() + aTopRight.getWidth() : aTopLeft.getWidth();
      int fHeight = aBottomLeft != null ? aTopLeft.getHeight() + aBottomLeft.getHeight() : aTopLeft.getHeight();

      Image topLeftImage = aTopLeft.createImage();
      // The result reuses the top left image's color model, so this tile's createImage must return
      // a RenderedImage.
      ColorModel cm = ( (RenderedImage) topLeftImage ).getColorModel();

      // A raster made compatible with that color model keeps the pixel layout of the source tiles.
      BufferedImage bufferedImage = new BufferedImage( cm, cm.createCompatibleWritableRaster( fWidth, fHeight ), cm.isAlphaPremultiplied(), null );
      Graphics2D graphics = bufferedImage.createGraphics();
      graphics.drawImage( topLeftImage, 0, 0, aTopLeft.getWidth(), aTopLeft.getHeight(), null );
      if ( aTopRight != null ) {
        graphics.drawImage( aTopRight.createImage(), aTopLeft.getWidth(), 0, aTopRight.getWidth(), aTopRight.getHeight(), null );
      }
      if ( aBottomLeft != null ) {
        // The row offset uses the bottom left height, which equals the top left height after the
        // size checks above.
        graphics.drawImage( aBottomLeft.createImage(), 0, aBottomLeft.getHeight(), aBottomLeft.getWidth(), aBottomLeft.getHeight(), null );
      }
      if ( aBottomRight != null ) {
        graphics.drawImage( aBottomRight.createImage(), aTopLeft.getWidth(), aTopLeft.getHeight(), aBottomRight.getWidth(), aBottomRight.getHeight(), null );
      }
      return new TLinBufferedImageTile( bufferedImage );
    }

    @Override
    protected void updateCacheSize( int aNewCacheSize ) {
      // When the base support grows the cache, the new size is applied through the owner's
      // support.
      owner.tileSetPainterSupport.setCacheSize( aNewCacheSize );
    }

    protected ILcdTile getDefaultEmptyTile() {
      return emptyTile;
    }

    protected ILcdTile getFallbackTile() {
      return unavailableTile;
    }

    protected ILcdTile toViewRasterTile( TLinQuadTreeTile aTile ) {
      // Tile data must be a RenderedImage: a BufferedImage is wrapped directly, and any other
      // rendered image goes through TLcdRenderedImageTile.
      RenderedImage ri = (RenderedImage) aTile.getData();
      if ( ri instanceof BufferedImage ) {
        return new TLinBufferedImageTile( (BufferedImage) ri );
      }
      else {
        return new TLcdRenderedImageTile( ri );
      }
    }

    @Override
    protected Object createViewRasterTile( TLinQuadTreeTile aTile ) {
      return toViewRasterTile( aTile );
    }

    @Override
    protected Object getUnavailableTile() {
      return getFallbackTile();
    }

    @Override
    protected Object getEmptyTile() {
      return getDefaultEmptyTile();
    }

    /**
     * These overrides pass the base support's untyped hooks to the ILcdTile helpers above by
     * casting.
     */
    @Override
    protected Object newSubTile( Object aParent, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode ) {
      return createScaledSubTile( (ILcdTile) aParent, aSuperTileBounds, aTileBounds, aSamplingMode );
    }

    @Override
    protected Object newSubTile( long aSuperTileX, long aSuperTileY, Object aParent, int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode ) {
      return createSubTile( aSuperTileX, aSuperTileY, (ILcdTile) aParent, aLevelDelta, aTileX, aTileY, aSamplingMode );
    }

    @Override
    protected Object combineTile( Object aTopLeft, Object aTopRight, Object aBottomLeft, Object aBottomRight ) {
      return combineTiles( (ILcdTile) aTopLeft, (ILcdTile) aTopRight, (ILcdTile) aBottomLeft, (ILcdTile) aBottomRight );
    }
  }

}
