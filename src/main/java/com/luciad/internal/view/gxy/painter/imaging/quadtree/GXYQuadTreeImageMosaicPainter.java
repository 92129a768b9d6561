/*
 * Paints multilevel image mosaics that pass a quad-tree check and use one sampling mode, by
 * pairing a tile-set painter support with a delegate raster painter. canPaintObject caches that
 * check per mosaic. setObject records the mosaic, its level-0 sampling mode and an empty tile.
 * paint builds an asynchronously loaded tile set for the mosaic on first use, lets the support
 * choose and cache tiles, and resets the support afterwards even if painting fails. The inner
 * support class turns cached quad-tree tiles into ILcdTile views, splits and merges them, and
 * hands a view raster to the raster painter, while most public accessors just forward to the
 * support or the raster painter.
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
import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * The GXYQuadTreeImageMosaicPainter is a painter for {@link ALcdMultilevelImageMosaic ALcdMultilevelImageMosaics} that have a quad-tree like structure,
 * with a single sampling mode. For more information on the structure of such mosaics, see {@link TLinImageMosaicQuadTreeTileSet}.
 * <p/>
 * The actual rendering of the images is delegated to a {@link TLcdRasterPainter}.
 */
public class GXYQuadTreeImageMosaicPainter extends ALcdGXYPainter {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYImagePainter.class);
  /**
   * Upper bound on tile width and height given to the quad-tree check; canPaintObject rejects
   * mosaics whose tiles exceed it.
   */
  private static final int MAX_TILE_WIDTH = 1024;
  private static final int MAX_TILE_HEIGHT = 1024;

  /**
   * Per-object memo of the canPaintObject result, filled on the first query; clone gives the copy
   * an empty one.
   */
  private TLcdWeakIdentityHashMap<Object, Boolean> canPaintCache = new TLcdWeakIdentityHashMap<Object, Boolean>();
  /**
   * One tile set per mosaic, built on first paint and reused afterwards; clone gives the copy a
   * fresh map so tile sets are not shared between painters.
   */
  private TLcdWeakIdentityHashMap<ALcdMultilevelImageMosaic, ILinQuadTreeTileSet> tileSets = new TLcdWeakIdentityHashMap<ALcdMultilevelImageMosaic, ILinQuadTreeTileSet>();

  private TLcdRasterPainter rasterPainter;
  private ALcdImagingEngine imagingEngine;
  private QuadTreeTileSetPainter painterSupport;

  /**
   * Scratch bounds reused by boundsSFCT instead of allocating on each call; clone replaces it so
   * copies don't write into the same object.
   */
  private TLcdXYZBounds worldBounds = new TLcdXYZBounds();
  private ALcdMultilevelImageMosaic mosaic;
  /**
   * Level-0 sampling mode of the current mosaic. canPaintObject demands one mode for all levels,
   * so this value stands for the whole mosaic and is passed to each raster built in paintTiles.
   */
  private ELcdImageSamplingMode fSamplingMode;

  public GXYQuadTreeImageMosaicPainter( TLcdRasterPainter aDelegatePainter, ALcdImagingEngine aImagingEngine ) {
    rasterPainter = aDelegatePainter;
    imagingEngine = aImagingEngine;
    // The support gets this painter as owner so paintTiles can reach the raster painter and
    // sampling mode; clone re-points it to the copy.
    painterSupport = new QuadTreeTileSetPainter( sLogger, this );
  }

  public double getStartResolutionFactor() {
    return painterSupport.getStartResolutionFactor();
  }

  /**
   * Sets the start resolution factor.
   *
   * @param aStartResolutionFactor the start resolution factor.
   */
  public void setStartResolutionFactor( double aStartResolutionFactor ) {
    painterSupport.setStartResolutionFactor( aStartResolutionFactor );
  }

  /**
   * Sets the stop resolution factor.
   *
   * @param aStopResolutionFactor the stop resolution factor.
   */
  public void setStopResolutionFactor( double aStopResolutionFactor ) {
    painterSupport.setStopResolutionFactor( aStopResolutionFactor );
  }

  /**
   * Sets the minimum scale for which this layer will draw its images.
   *
   * @param aStartScale the minimum scale for which this layer will draw its images.
   */
  public void setStartScale( double aStartScale ) {
    painterSupport.setStartScale( aStartScale );
  }

  /**
   * Sets the maximum scale for which this layer will draw its images.
   *
   * @param aStopScale the maximum scale for which this layer will draw its images.
   */
  public void setStopScale( double aStopScale ) {
    painterSupport.setStopScale( aStopScale );
  }

  public double getQuality() {
    return painterSupport.getQuality();
  }

  /**
   * Sets the quality of this painter.
   *
   * @param aQuality for example: 0.1, 0, -0.5
   */
  public void setQuality( double aQuality ) {
    painterSupport.setQuality( aQuality );
  }

  public void setLevelSwitchScales( double[] aLevelSwitchScales ) {
    painterSupport.setLevelSwitchScales( aLevelSwitchScales );
  }

  public boolean isPaintBoundsFill() {
    return painterSupport.isPaintBoundsFill();
  }

  public boolean isPaintBoundsOutline() {
    return painterSupport.isPaintBoundsOutline();
  }

  public void setPaintBoundsFill( boolean aPaint ) {
    painterSupport.setPaintBoundsFill( aPaint );
  }

  public void setPaintBoundsOutline( boolean aPaint ) {
    painterSupport.setPaintBoundsOutline( aPaint );
  }

  public ILcdGXYPainterStyle getBoundsFillStyle() {
    return painterSupport.getBoundsFillStyle();
  }

  public ILcdGXYPainterStyle getBoundsLineStyle() {
    return painterSupport.getBoundsLineStyle();
  }

  public void setBoundsFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    painterSupport.setBoundsFillStyle( aFillStyle );
  }

  public void setBoundsLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    painterSupport.setBoundsLineStyle( aLineStyle );
  }

  public void setRGBImageFilter( RGBImageFilter aRGBImageFilter ) {
    rasterPainter.setRGBImageFilter( aRGBImageFilter );
  }

  public RGBImageFilter getRGBImageFilter() {
    return rasterPainter.getRGBImageFilter();
  }

  public void setOpacity( float aTransparency ) {
    rasterPainter.setTransparency( aTransparency );
  }

  public float getOpacity() {
    return rasterPainter.getTransparency();
  }

  public void setBrightness( float aBrightness ) {
    rasterPainter.setBrightness( aBrightness );
  }

  public float getBrightness() {
    return rasterPainter.getBrightness();
  }

  public void setContrast( float aContrast ) {
    rasterPainter.setContrast( aContrast );
  }

  public float getContrast() {
    return rasterPainter.getContrast();
  }

  /**
   * Returns the outdated tiles usage policy.
   *
   * @return <code>true</code> if outdated tiles are allowed, <code>false</code> otherwise.
   */
  public boolean isAllowOutdatedTiles() {
    return painterSupport.isAllowOutdatedTiles();
  }

  /**
   * Sets the outdated tiles usage policy and fires a property change event for "allowOutdatedTiles".
   *
   * @param aAllowOutdatedTiles true if you want to allow outdated tiles, false otherwise.
   */
  public void setAllowOutdatedTiles( boolean aAllowOutdatedTiles ) {
    // The old value is read before the change so the event carries both the previous and the new
    // value.
    boolean oldValue = isAllowOutdatedTiles();
    painterSupport.setAllowOutdatedTiles( aAllowOutdatedTiles );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "allowOutdatedTiles", oldValue, aAllowOutdatedTiles ) );
  }

  public ILcdExceptionHandler getExceptionHandler() {
    return painterSupport.getExceptionHandler();
  }

  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    painterSupport.setExceptionHandler( aExceptionHandler );
  }

  /**
   * Indicates whether tile requests may be done asynchronously.
   *
   * @return true if asynchronous tile requests are allowed, false otherwise.
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return painterSupport.isAsynchronousTileRequestAllowed();
  }

  /**
   * Specifies whether tile requests may be done asynchronously.
   *
   * @param aAsynchronousTileRequestAllowed true if an asynchronous tile request is allowed, false if not.
   */
  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    painterSupport.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
  }

  /**
   * Indicates whether this painter will repaint the view when a tile becomes available.
   *
   * @return true if the view will be repainted, false otherwise.
   */
  public boolean isRepaintViewWhenTileAvailable() {
    return painterSupport.isRepaintViewWhenTileAvailable();
  }

  /**
   * Specifies whether the painter will repaint the view when a tile becomes available.
   *
   * @param aRepaintViewWhenTileAvailable true if the view will be repainted, false otherwise.
   */
  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    painterSupport.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
  }

  public TLinQuadTreeTileContext getTileContext( Object aObject ) {
    return painterSupport.getTileContext( aObject );
  }

  /**
   * Clears the current cache.
   */
  public void clearCache() {
    painterSupport.clearCache();
  }

  /**
   * Clears all cached tiles belonging to an object.
   *
   * @param aObject the object for which tiles need to be cleared.
   */
  public void clearCache( Object aObject ) {
    painterSupport.clearCache( aObject );
  }

  public boolean canPaintObject( Object aObject ) {
    if ( !(aObject instanceof ALcdMultilevelImageMosaic) ) {
      return false;
    }

    // A null entry means the mosaic was not checked yet; both true and false results are stored,
    // so the level scan runs once per mosaic.
    Boolean canPaint = canPaintCache.get( aObject );
    if ( canPaint == null ) {
      ALcdMultilevelImageMosaic mosaic = (ALcdMultilevelImageMosaic) aObject;
      canPaint = TLinImageMosaicQuadTreeTileSet.isQuadTreeTileSet( mosaic, MAX_TILE_WIDTH, MAX_TILE_HEIGHT ) &&
                 hasUniformSamplingMode( mosaic );
      canPaintCache.put( aObject, canPaint );
    }
    return canPaint == Boolean.TRUE;
  }

  /**
   * Compares each level's sampling mode to level 0's by reference. A single-level mosaic passes
   * because the loop starts at 1, and level 0 is read unconditionally, so at least one level is
   * assumed.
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
    mosaic = (ALcdMultilevelImageMosaic) aObject;
    // A null mosaic clears the mode; otherwise level 0 decides, matching hasUniformSamplingMode.
    fSamplingMode = mosaic != null ? mosaic.getLevel( 0 ).getConfiguration().getSamplingMode() : null;
    // Rebuilds the empty tile from the new mosaic's band semantics, or drops it for null.
    // paintTiles reads a value from this tile, so a non-null mosaic must be set before painting.
    painterSupport.updateEmptyTile( mosaic );
  }

  @Override
  public Object getObject() {
    return mosaic;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // Throws IllegalArgumentException when the current mosaic is not paintable, including when
    // setObject received null.
    ILinQuadTreeTileSet tileSet = getOrCreateTileSet( mosaic );
    try {
      painterSupport.paint( mosaic, tileSet, aGraphics, aMode, aGXYContext );
    }
    finally {
      // Runs in finally, so the support is reset even when its paint throws.
      painterSupport.reset();
    }
  }

  /**
   * On first use for a mosaic, this checks paintability, wraps the quad-tree tile set in an
   * AsyncTileSet run by one minimum-priority thread, and caches the result. The support's
   * updateTileSet casts to AsyncTileSet, so tile sets handed to it must come from here.
   */
  private ILinQuadTreeTileSet getOrCreateTileSet( ALcdMultilevelImageMosaic aImageMosaic ) {
    ILinQuadTreeTileSet ts = tileSets.get( aImageMosaic );
    if ( ts == null ) {
      if ( !canPaintObject( aImageMosaic ) ) {
        throw new IllegalArgumentException( "Cannot paint mosaic, expected a quad-tree structure with relatively small tiles and a single sampling mode but got " + aImageMosaic );
      }
      ts = new TLinImageMosaicQuadTreeTileSet( aImageMosaic, imagingEngine );
      ts = new AsyncTileSet( ts,
                  TLinThreadExecutorUtil.newBuilder()
                      .threadName( "GXYQuadTreeImageMosaicPainter" ) // NOI18N
                      .threadCount( 1 )
                      .threadPriority( Thread.MIN_PRIORITY )
                      .build(),
                  true
      );
      tileSets.put( aImageMosaic, ts );
    }
    return ts;
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    // Converts model bounds to world bounds in the scratch object, then to view bounds written
    // into aBoundsSFCT; a mosaic must be set.
    aGXYContext.getModelXYWorldTransformation().modelBounds2worldSFCT( mosaic.getBounds(), worldBounds );
    aGXYContext.getGXYViewXYWorldTransformation().worldBounds2viewXYSFCT( worldBounds, aBoundsSFCT );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // Always false, so the mosaic never reports a hit.
    return false;
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly. The following lines replace the caches, raster
      // painter, support and scratch bounds, while the mosaic, sampling mode and imaging engine
      // stay shared.
      GXYQuadTreeImageMosaicPainter clone = (GXYQuadTreeImageMosaicPainter) super.clone();
      clone.canPaintCache = new TLcdWeakIdentityHashMap<Object, Boolean>();
      clone.tileSets = new TLcdWeakIdentityHashMap<ALcdMultilevelImageMosaic, ILinQuadTreeTileSet>();
      clone.rasterPainter = (TLcdRasterPainter) rasterPainter.clone();
      clone.painterSupport = (QuadTreeTileSetPainter) painterSupport.clone();
      // Without this, the cloned support would paint through the original's raster painter and
      // sampling mode.
      clone.painterSupport.owner = clone;
      // Re-initialised with the clone for the same reason as owner.
      clone.painterSupport.initStatusEventSource( clone );
      clone.worldBounds = new TLcdXYZBounds();
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  // Used as unique instance for unavailable tiles.
  private static class UnavailableTile implements ILcdTile {

    public int getWidth() {
      throw new UnsupportedOperationException();
    }

    public int getHeight() {
      throw new UnsupportedOperationException();
    }

    public int getType() {
      throw new UnsupportedOperationException();
    }

    public int getPixelSize() {
      throw new UnsupportedOperationException();
    }

    public ColorModel getColorModel() {
      throw new UnsupportedOperationException();
    }

    public boolean isAllDefault() {
      throw new UnsupportedOperationException();
    }

    public int retrieveValue( int aX, int aY ) {
      throw new UnsupportedOperationException();
    }

    public Image createImage() {
      throw new UnsupportedOperationException();
    }

    public Image createImage( ColorModel aColorModel ) {
      throw new UnsupportedOperationException();
    }

    public Image createImage( int aX, int aY, int aWidth, int aHeight ) {
      throw new UnsupportedOperationException();
    }

    public Image createImage( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel ) {
      throw new UnsupportedOperationException();
    }
  }

  private static class QuadTreeTileSetPainter extends ALinGXYQuadTreeTileSetPainterSupport {

    /**
     * Shared sentinel for tiles that cannot be obtained. All its methods throw, so code must
     * compare against it rather than read from it.
     */
    private static final ILcdTile UNAVAILABLE_TILE = new UnavailableTile();

    private ILcdTile emptyTile;
    private GXYQuadTreeImageMosaicPainter owner;

    public QuadTreeTileSetPainter( ILcdLogger aLogger, GXYQuadTreeImageMosaicPainter aOwner ) {
      super( aLogger );
      owner = aOwner;
      // Defaults: a 500-tile cache that may grow, no soft caching, outdated tiles allowed, the
      // largest possible update interval, asynchronous requests, and a repaint when a tile
      // arrives.
      setCacheSize( 500 );
      setAutoIncreaseCacheSize( true );
      setSoftCachingEnabled( false );
      setAllowOutdatedTiles( true );
      setUpdateInterval( Long.MAX_VALUE );
      setAsynchronousTileRequestAllowed( true );
      setRepaintViewWhenTileAvailable( true );
    }

    public void updateEmptyTile( ALcdMultilevelImageMosaic aImageMosaic ) {
      emptyTile = aImageMosaic != null ? createEmptyTile( aImageMosaic.getConfiguration().getSemantics() ) : null;
    }

    /**
     * After the base update, switches the async wrapper on or off to follow the current
     * asynchronous-request setting.
     */
    protected void updateTileSet( ILinQuadTreeTileSet aTileSet ) {
      super.updateTileSet( aTileSet );
      ( (AsyncTileSet) aTileSet ).setEnabled( isAsynchronousTileRequestAllowed() );
    }

    /**
     * Multi-band or empty semantics keep 32 bits and value 0. With exactly one band, the no-data
     * value, truncated by intValue, becomes the default, and the band's data type sets the bit
     * size. For example, a 16-bit band with no-data -32768.0 gives a 16-bit tile of -32768.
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
      ILcdTile[][] tiles = new ILcdTile[aViewRaster.getTileRowCount()][aViewRaster.getTileColumnCount()];
      for ( int y = 0; y < tiles.length; y++ ) {
        for ( int x = 0; x < tiles[y].length; x++ ) {
          tiles[y][x] = (ILcdTile) aViewRaster.retrieveTile( y, x );
        }
      }
      // Reads the empty tile's default value back; fetchEmptyTile returns null until setObject has
      // received a non-null mosaic.
      int defaultValue = fetchEmptyTile().retrieveValue( 0, 0 );
      TLinQuadTreeRaster raster = new TLinQuadTreeRaster( rasterBounds, tiles, defaultValue, aViewRaster, owner.fSamplingMode );

      owner.rasterPainter.setObject( raster );
      owner.rasterPainter.paint( aGraphics, aMode, aContext );
      // Clearing the object afterwards keeps the delegate from holding this raster between paints.
      owner.rasterPainter.setObject( null );
    }

    protected ILcdTile createSubTile( long aSuperTileX, long aSuperTileY, ILcdTile aTile, int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode ) {
      return TLinQuadTreeSubTileFactory.createNewSubTile( aTile, aSuperTileX, aSuperTileY, aLevelDelta, aTileX, aTileY, aSamplingMode );
    }

    protected ILcdTile createScaledSubTile( ILcdTile aTile, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode ) {
      return TLinQuadTreeSubTileFactory.createNewSubTile( aTile, aSuperTileBounds, aTileBounds, aSamplingMode );
    }

    /**
     * Merges up to four tiles of the same size into one BufferedImage tile. Top-left is required,
     * and a missing neighbour leaves its quadrant unwritten. Returns null if any present neighbour
     * differs in size from top-left. For example, four 256x256 tiles give 512x512, and top-left
     * with only bottom-left gives 256x512.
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
      // The output takes top-left's color model, so its createImage must return a RenderedImage or
      // this cast fails.
      ColorModel cm = ( (RenderedImage) topLeftImage ).getColorModel();

      BufferedImage bufferedImage = new BufferedImage( cm, cm.createCompatibleWritableRaster( fWidth, fHeight ), cm.isAlphaPremultiplied(), null );
      Graphics2D graphics = bufferedImage.createGraphics();
      graphics.drawImage( topLeftImage, 0, 0, aTopLeft.getWidth(), aTopLeft.getHeight(), null );
      if ( aTopRight != null ) {
        graphics.drawImage( aTopRight.createImage(), aTopLeft.getWidth(), 0, aTopRight.getWidth(), aTopRight.getHeight(), null );
      }
      if ( aBottomLeft != null ) {
        // Its y offset equals top-left's height because all sizes were checked to be equal.
        graphics.drawImage( aBottomLeft.createImage(), 0, aBottomLeft.getHeight(), aBottomLeft.getWidth(), aBottomLeft.getHeight(), null );
      }
      if ( aBottomRight != null ) {
        graphics.drawImage( aBottomRight.createImage(), aTopLeft.getWidth(), aTopLeft.getHeight(), aBottomRight.getWidth(), aBottomRight.getHeight(), null );
      }
      return new TLinBufferedImageTile( bufferedImage );
    }

    @Override
    protected void updateCacheSize( int aNewCacheSize ) {
      // Goes through owner, which clone re-points, so this sets the cache size of the owner's own
      // support.
      owner.painterSupport.setCacheSize( aNewCacheSize );
    }

    protected ILcdTile fetchEmptyTile() {
      return emptyTile;
    }

    protected ILcdTile unavailableTile() {
      return UNAVAILABLE_TILE;
    }

    /**
     * BufferedImage data gets the dedicated buffered tile type; any other RenderedImage uses the
     * generic one. Tile data that is not a RenderedImage fails the cast.
     */
    protected ILcdTile toViewTile( TLinQuadTreeTile aTile ) {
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
      return toViewTile( aTile );
    }

    @Override
    protected Object getUnavailableTile() {
      return unavailableTile();
    }

    @Override
    protected Object getEmptyTile() {
      return fetchEmptyTile();
    }

    @Override
    protected Object newSubTile( Object aParent, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode ) {
      return createScaledSubTile( (ILcdTile) aParent, aSuperTileBounds, aTileBounds, aSamplingMode );
    }

    @Override
    protected Object newSubTile( long aSuperTileX, long aSuperTileY, Object aTile, int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode ) {
      return createSubTile( aSuperTileX, aSuperTileY, (ILcdTile) aTile, aLevelDelta, aTileX, aTileY, aSamplingMode );
    }

    @Override
    protected Object combineTile( Object aTopLeft, Object aTopRight, Object aBottomLeft, Object aBottomRight ) {
      return combineTiles( (ILcdTile) aTopLeft, (ILcdTile) aTopRight, (ILcdTile) aBottomLeft, (ILcdTile) aBottomRight );
    }
  }
}
