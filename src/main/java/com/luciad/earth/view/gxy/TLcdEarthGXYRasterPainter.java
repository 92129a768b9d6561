package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.util.TLinEarthWeakTileSetWrapper;
import com.luciad.internal.earth.view.gxy.EarthTileSetPainterSupport;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYRasterPainterUtil;
import com.luciad.internal.format.raster.TLinBufferedImageTile;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeGXYViewRaster;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeRaster;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeSubTileFactory;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>Painter for {@code ILcdEarthTileSet}s. When a tile set is given to this painter, it retrieves the corresponding tiles
 * asynchronously from the first tile set coverage that is accepted by {@link #isValidCoverage(ILcdEarthTileSetCoverage)}.
 * If no such coverage is found, a warning is logged.</p>
 *
 * <p>To configure certain properties of the {@code TLcdEarthGXYRasterPainter}, use the methods that are available in the class itself, instead of the underlying {@link TLcdRasterPainter}.</p>
 */
public class TLcdEarthGXYRasterPainter extends ALcdEarthGXYPainter implements ILcdStatusSource {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthGXYRasterPainter.class.getName() );

  /**
   * The empty tile is used as the base tile when no real tile was found.
   */
  private static final ILcdTile emptyTile = new TLinEmptyTile( 32, 0x0 );
  /**
   * The unavailable tile is used when no tile was found at the current level.
   */
  private static final ILcdTile unavailableTile = new UnavailableTile();
  private TLcdRasterPainter rasterPainter; // we need this painter to paint our tile raster
  private TileCache tileCache;
  private TLcdEarthTileFormat tileFormat;

  /**
   * <p>Creates a new painter with a cache size of 500.</p>
   */
  public TLcdEarthGXYRasterPainter() {
    this( 500 );
  }

  /**
   * <p>Creates a new painter.</p>
   *
   * @param aCacheSize specifies the maximum number of tiles that the cache can hold at once.
   */
  public TLcdEarthGXYRasterPainter( int aCacheSize ) {
    super( aCacheSize );
    // Paint caching, buffer reuse and sub-tile caching or decoding are all off. The raster given
    // to this painter is rebuilt from the tile cache on every paint, so nothing it cached would
    // carry over. setPaintCache can turn the paint cache back on later.
    rasterPainter = new TLcdRasterPainter();
    rasterPainter.setPaintCache( false );
    rasterPainter.setReuseInternalBuffer( false );
    rasterPainter.setForcePainting( true );
    rasterPainter.setUseSubTileImageCaching( false );
    rasterPainter.setUseDeferredSubTileDecoding( false );
    tileCache = new TileCache( this );
    // Re-fires the raster painter's property changes with this painter as the event source.
    // Listeners therefore only ever see this class as the source.
    rasterPainter.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aPropertyEvent ) {
        firePropertyChangeEvent( new PropertyChangeEvent( TLcdEarthGXYRasterPainter.this, aPropertyEvent.getPropertyName(), aPropertyEvent.getOldValue(), aPropertyEvent.getNewValue() ) );
      }
    } );
  }

  /**
   * <p>Returns the color model of this painter.</p>
   *
   * @return the color model of this painter.
   * @see TLcdRasterPainter#getColorModel()
   * @see #setColorModel(ColorModel)
   */
  public ColorModel getColorModel() {
    return rasterPainter.getColorModel();
  }

  /**
   * <p>Sets the color model of this painter.</p>
   *
   * @param aColorModel the specified color model.
   * @see TLcdRasterPainter#setColorModel(ColorModel)
   * @see #getColorModel()
   * @see #setRGBImageFilter(RGBImageFilter)
   */
  public void setColorModel( ColorModel aColorModel ) {
    rasterPainter.setColorModel( aColorModel );
  }

  /**
   * <p>Returns the RGB image filter.</p>
   *
   * @return the <code>RGBImageFilter</code>
   * @see TLcdRasterPainter#getRGBImageFilter()
   */
  public RGBImageFilter getRGBImageFilter() {
    return rasterPainter.getRGBImageFilter();
  }

  /**
   * <p>Sets an optional <code>RGBImageFilter</code> for this painter.</p>
   *
   * @param aRGBImageFilter the specified <code>RGBImageFilter</code>.
   * @see TLcdRasterPainter#setRGBImageFilter(RGBImageFilter)
   */
  public void setRGBImageFilter( RGBImageFilter aRGBImageFilter ) {
    rasterPainter.setRGBImageFilter( aRGBImageFilter );
  }

  /**
   * <p>Returns the transparency value applied when contents are painted.</p>
   *
   * @return the transparency value
   * @see TLcdRasterPainter#getTransparency()
   */
  public float getTransparency() {
    return rasterPainter.getTransparency();
  }

  /**
   * <p>Sets the transparency value applied when contents are painted.</p>
   *
   * @param aTransparency the specified transparency value.
   * @see TLcdRasterPainter#setTransparency(float)
   */
  public void setTransparency( float aTransparency ) {
    rasterPainter.setTransparency( aTransparency );
  }

  /**
   * <p>Returns the brightness of this painter.</p>
   *
   * @return the brightness
   * @see TLcdRasterPainter#getBrightness()
   */
  public float getBrightness() {
    return rasterPainter.getBrightness();
  }

  /**
   * <p>Sets the brightness of this painter.</p>
   *
   * @param aBrightness the brightness of this painter
   * @see TLcdRasterPainter#setBrightness(float)
   */
  public void setBrightness( float aBrightness ) {
    rasterPainter.setBrightness( aBrightness );
  }

  /**
   * <p>Returns the contrast of this painter.</p>
   *
   * @return the contrast
   * @see TLcdRasterPainter#getContrast()
   */
  public float getContrast() {
    return rasterPainter.getContrast();
  }

  /**
   * <p>Sets the contrast of this painter.</p>
   *
   * @param aContrast the contrast.
   * @see TLcdRasterPainter#setContrast(float)
   */
  public void setContrast( float aContrast ) {
    rasterPainter.setContrast( aContrast );
  }

  /**
   * <p>Sets the warp block size used by the underlying raster painter.</p>
   *
   * @param aWarpBlockSize the block size used by the warping.
   * @see TLcdRasterPainter#setWarpBlockSize(int)
   */
  public void setWarpBlockSize( int aWarpBlockSize ) {
    rasterPainter.setWarpBlockSize( aWarpBlockSize );
  }

  /**
   * <p>Returns the warp block size used by the underlying raster painter.</p>
   *
   * @return the block size used by the warping.
   * @see TLcdRasterPainter#getWarpBlockSize()
   */
  public int getWarpBlockSize() {
    return rasterPainter.getWarpBlockSize();
  }

  /**
   * <p>Sets the oversampling rate for zooming-in.</p>
   *
   * @param aOverSamplingRate the oversampling rate to use for zooming-in purposes.
   * @see TLcdRasterPainter#setOversamplingRate(int)
   */
  public void setOversamplingRate( int aOverSamplingRate ) {
    rasterPainter.setOversamplingRate( aOverSamplingRate );
  }

  /**
   * <p>Returns the oversampling rate for zooming-in.</p>
   *
   * @return the oversampling rate used for zooming-in
   * @see TLcdRasterPainter#getOversamplingRate()
   */
  public int getOversamplingRate() {
    return rasterPainter.getOversamplingRate();
  }

  /**
   * <p>Returns the maximum number of tiles that can be stored in the painter's cache.</p>
   *
   * @return int the maximum number of tiles that can be stored in the cache
   * @see #setCacheSize(int)
   */
  @Override
  public int getCacheSize() {
    return super.getCacheSize();
  }

  /**
   * <p>Sets the maximum number of tiles that this painter can hold in the cache at once.</p>
   *
   * @param aCacheSize the maximum number of tiles that can be stored in the cache
   * @see #getCacheSize()
   */
  @Override
  public void setCacheSize( int aCacheSize ) {
    // Keeps the base painter's cache size and the tile cache's limit equal.
    super.setCacheSize( aCacheSize );
    tileCache.setCacheSize( aCacheSize );
  }

  /**
   * Clears the content of the cache.
   */
  @Override
  public void clearCache() {
    tileCache.clearCache();
  }

  /**
   * Clears the content of the cache of the specified tile set.
   *
   * @param aObject an object that the tile set for which to clear the request was registered with
   * @see #getTileSet(Object)
   */
  public void clearCache( Object aObject ) {
    tileCache.clearCache( aObject );
  }

  /**
   * Causes the tiles held by this painter's cache to no longer be hard-referenced.
   */
  public void releaseHardReferencedCache() {
    tileCache.unlockCache();
  }

  /**
   * Causes the tiles held by the cache of the specified tile set to no longer be hard-referenced.
   *
   * @param aObject an object that the tile set for which to clear the request was registered with
   * @see #getTileSet(Object)
   */
  public void releaseHardReferencedCache( Object aObject ) {
    tileCache.unlockCache( aObject );
  }

  /**
   * {@inheritDoc}
   * <p>The setting is passed on to the underlying tile cache.</p>
   */
  @Override
  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    super.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
    tileCache.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
  }

  /**
   * Sets whether the view is repainted when a requested tile becomes available.
   *
   * @param aRepaintViewWhenTileAvailable specifies whether the view should be refreshed when a requested tile is available
   */
  @Override
  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    super.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
    tileCache.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
  }

  /**
   * Makes sure that the cache keeps on updating.
   *
   * @param aGXYView the view for which to cache the tiles
   */
  public void updateTiles( ILcdGXYView aGXYView ) {
    tileCache.updateTiles( aGXYView );
  }

  /**
   * Makes sure that the specified tile set's cache keeps on updating.
   *
   * @param aObject  an object that the tile set for which to enable cache updating was registered with
   * @param aGXYView the view for which to cache the tiles
   * @see #getTileSet(Object)
   */
  public void updateTiles( Object aObject, ILcdGXYView aGXYView ) {
    tileCache.updateTiles( aObject, aGXYView );
  }

  /**
   * <p>Returns whether the painter will automatically increase its cache size
   * if there are not enough cache entries for the current view resolution.</p>
   *
   * @return {@code true} if the cache size will be increased automatically, {@code false} otherwise.
   * @see #setAutoIncreaseCacheSize(boolean)
   * @see #setCacheSize(int)
   * @see #getCacheSize()
   */
  public boolean isAutoIncreaseCacheSize() {
    return tileCache.isAutoIncreaseCacheSize();
  }

  /**
   * <p>This property specifies whether the painter will automatically increase its cache size
   * if there are not enough cache entries for the current view resolution.</p>
   *
   * @param aAutoIncreaseCacheSize the value of this property
   * @see #setCacheSize(int)
   * @see #getCacheSize()
   */
  public void setAutoIncreaseCacheSize( boolean aAutoIncreaseCacheSize ) {
    // The old value is read before the change so that the event carries both the old and the new
    // value. The other firing setters follow the same pattern.
    boolean old = isAutoIncreaseCacheSize();
    tileCache.setAutoIncreaseCacheSize( aAutoIncreaseCacheSize );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "autoIncreaseCacheSize", old, aAutoIncreaseCacheSize ) );
  }

  /**
   * <p>Returns whether the painter also uses a soft-referenced cache.</p>
   *
   * @return {@code true} if a soft cache is used, {@code false} if otherwise
   * @see #setSoftCachingEnabled(boolean)
   */
  public boolean isSoftCachingEnabled() {
    return tileCache.isSoftCachingEnabled();
  }

  /**
   * <p>Sets whether this painter will also use a soft-referenced cache.</p>
   *
   * @param aSoftCachingEnabled {@code true} when a soft cache will be used, {@code false} if otherwise
   * @see #isSoftCachingEnabled()
   */
  public void setSoftCachingEnabled( boolean aSoftCachingEnabled ) {
    boolean old = isSoftCachingEnabled();
    tileCache.setSoftCachingEnabled( aSoftCachingEnabled );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "softCachingEnabled", old, aSoftCachingEnabled ) );

  }

  /**
   * Sets whether a paint cache is used by the tile cache and the underlying raster painter.
   *
   * @param aCache whether to use the paint cache
   */
  public void setPaintCache( boolean aCache ) {
    // The setting goes to both the tile cache and the raster painter. The getter reads it back
    // only from the tile cache.
    tileCache.setUsePaintCache( aCache );
    rasterPainter.setPaintCache( aCache );
  }

  /**
   * Returns whether this painter uses its paint cache.
   *
   * @return whether this painter uses its paint cache
   */
  public boolean getPaintCache() {
    // Reflects the tile cache's setting only.
    return tileCache.isUsePaintCache();
  }

  /**
   * <p>Sets the delay between updates of the tiles pertaining to this painter.</p>
   *
   * @param aTime the delay, in milliseconds, between updates of the tiles held in the cache
   * @see #updateTiles(ILcdGXYView)
   * @see #updateTiles(Object, ILcdGXYView)
   */
  public void setUpdateInterval( long aTime ) {
    long old = getUpdateInterval();
    tileCache.setUpdateInterval( aTime );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "updateInterval", old, aTime ) );
  }

  /**
   * Retrieves the update interval, in milliseconds, for the tiles to be updated repeatedly from this cache.
   *
   * @return the tile update interval
   */
  public long getUpdateInterval() {
    return tileCache.getUpdateInterval();
  }

  /**
   * <p>Returns whether this cache allows the painting of tiles that are marked as outdated.</p>
   *
   * @return whether this cache allows the painting of outdated tiles
   */
  public boolean isAllowOutdatedTiles() {
    return tileCache.isAllowOutdatedTiles();
  }

  /**
   * <p>Sets whether this cache allows the painting of tiles that are marked as outdated.</p>
   *
   * @param aAllowOutdatedTiles whether this cache should allow the painting of tiles that are marked for update
   */
  public void setAllowOutdatedTiles( boolean aAllowOutdatedTiles ) {
    boolean old = isAllowOutdatedTiles();
    tileCache.setAllowOutdatedTiles( aAllowOutdatedTiles );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "allowOutdatedTiles", old, aAllowOutdatedTiles ) );
  }

  /**
   * <p>Sets the quality of this painter.</p>
   *
   * @param aQuality the quality of this painter.
   */
  public void setQuality( double aQuality ) {
    double old = getQuality();
    tileCache.setQuality( aQuality );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "quality", old, aQuality ) );
  }

  /**
   * Returns the quality of this painter.
   *
   * @return the quality of this painter.
   */
  public double getQuality() {
    return tileCache.getQuality();
  }

  /**
   * {@inheritDoc}
   * <p>The exception handler is passed on to the underlying tile cache.</p>
   */
  @Override
  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    super.setExceptionHandler( aExceptionHandler );
    tileCache.setExceptionHandler( aExceptionHandler );
  }

  public void setStartResolutionFactor( double aStartResolutionFactor ) {
    double oldStartResolutionFactor = getStartResolutionFactor();
    tileCache.setStartResolutionFactor( aStartResolutionFactor );
    firePropertyChangeEvent( "startResolutionFactor", Double.valueOf( oldStartResolutionFactor ), Double.valueOf( aStartResolutionFactor ) );
  }

  public double getStartResolutionFactor() {
    return tileCache.getStartResolutionFactor();
  }

  public boolean isParentTileRequestAllowed() {
    return tileCache.isParentTileRequestAllowed();
  }

  public void setParentTileRequestAllowed( boolean aParentTileRequestAllowed ) {
    boolean oldParentTileRequestAllowed = isParentTileRequestAllowed();
    tileCache.setParentTileRequestAllowed( aParentTileRequestAllowed );
    firePropertyChangeEvent( "parentTileRequestAllowed", Boolean.valueOf( oldParentTileRequestAllowed ), Boolean.valueOf( aParentTileRequestAllowed ) );
  }

  public void setPaintBoundsOutline( boolean aPaint ) {
    boolean oldPaint = isPaintBoundsOutline();
    tileCache.setPaintBoundsOutline( aPaint );
    firePropertyChangeEvent( "paintBoundsOutline", Boolean.valueOf( oldPaint ), Boolean.valueOf( aPaint ) );
  }

  public void setPaintBoundsFill( boolean aPaint ) {
    boolean oldPaint = isPaintBoundsFill();
    tileCache.setPaintBoundsFill( aPaint );
    firePropertyChangeEvent( "paintBoundsFill", Boolean.valueOf( oldPaint ), Boolean.valueOf( aPaint ) );
  }

  public boolean isPaintBoundsOutline() {
    return tileCache.isPaintBoundsOutline();
  }

  public boolean isPaintBoundsFill() {
    return tileCache.isPaintBoundsFill();
  }

  public void setBoundsLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    ILcdGXYPainterStyle oldLineStyle = getBoundsLineStyle();
    tileCache.setBoundsLineStyle( aLineStyle );
    firePropertyChangeEvent( "boundsLineStyle", oldLineStyle, aLineStyle );
  }

  public void setBoundsFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    ILcdGXYPainterStyle oldFillStyle = getBoundsFillStyle();
    tileCache.setBoundsFillStyle( aFillStyle );
    firePropertyChangeEvent( "boundsFillStyle", oldFillStyle, aFillStyle );
  }

  public ILcdGXYPainterStyle getBoundsLineStyle() {
    return tileCache.getBoundsLineStyle();
  }

  public ILcdGXYPainterStyle getBoundsFillStyle() {
    return tileCache.getBoundsFillStyle();
  }

  /**
   * Returns the tile context that the tile cache keeps for the given object.
   *
   * @param aObject the object for which to return the tile context
   * @return the tile context
   */
  public TLcdEarthTileContext getTileContext( Object aObject ) {
    return tileCache.getEarthTileContext( aObject );
  }

  @Override
  public void setObject( Object aObject ) {
    // The tile format depends on the tile set and coverage of the new object, so it is chosen
    // again after the base class has stored that object.
    super.setObject( aObject );
    ILcdEarthTileSet tileSet = getTileSet();
    ILcdEarthTileSetCoverage coverage = getTileSetCoverage();
    tileFormat = chooseTileFormat( tileSet, coverage );
  }

  /**
   * Returns the tile set registered in the tile cache for the given object. On first use, the base tile set is
   * weakly wrapped, configured and made asynchronous before it is registered.
   *
   * @param aObject the object for which to return the tile set
   * @return the tile set for the given object
   */
  @Override
  protected ILcdEarthTileSet getTileSet( Object aObject ) {
    // The tile set is built and registered once per object. Later calls return the registered
    // instance.
    ILcdEarthTileSet tileSet = tileCache.getEarthTileSet( aObject );
    if ( tileSet == null ) {
      ILcdEarthTileSet baseTileSet = super.getTileSet( aObject );
      // The base tile set is wrapped weakly, then passed to the configuration hook, then made
      // asynchronous, in that order. The hook therefore always receives a synchronous tile set.
      ILcdEarthTileSet weakBaseTileSet = new TLinEarthWeakTileSetWrapper( baseTileSet, false );
      ILcdEarthTileSet configuredTileSet = configureBaseTileSet( aObject, weakBaseTileSet );
      ILcdEarthTileSet asynchronousTileSet = createAsynchronousTileSet( aObject, configuredTileSet );
      tileCache.setEarthTileSet( aObject, asynchronousTileSet );
      // Re-reads the registry after registering, so the caller receives exactly the tile set the
      // cache holds.
      tileSet = tileCache.getEarthTileSet( aObject );
    }
    return tileSet;
  }

  /**
   * Hook to configure the base tile set before it is made asynchronous. By default, the given tile set is returned.
   *
   * @param aObject  the object for which the tile set is created
   * @param aTileSet the base tile set
   * @return the configured tile set
   */
  protected ILcdEarthTileSet configureBaseTileSet( Object aObject, ILcdEarthTileSet aTileSet ) {
    return aTileSet;
  }

  /**
   * Wraps the given tile set in an asynchronous tile set, unless it already is asynchronous.
   *
   * @param aObject  the object for which the tile set is created
   * @param aTileSet the tile set to wrap
   * @return an asynchronous tile set
   */
  protected ILcdEarthTileSet createAsynchronousTileSet( Object aObject, ILcdEarthTileSet aTileSet ) {
    // Tile sets that are already asynchronous are returned as they are, so they are never wrapped
    // twice.
    if ( EarthTileSetPainterSupport.isAsynchronousTileSet( aTileSet ) ) {
      return aTileSet;
    }
    return new TLcdEarthAsynchronousTileSet( aTileSet, "2D raster" );
  }

  /**
   * Returns the tile format chosen by {@link #chooseTileFormat(ILcdEarthTileSet, ILcdEarthTileSetCoverage)} for the current object.
   *
   * @return the tile format in which tiles are requested
   */
  protected TLcdEarthTileFormat getRequestFormat() {
    return tileFormat;
  }

  @Override
  protected ILcdEarthTileSetCoverage chooseTileSetCoverage( ILcdEarthTileSet aTileSet ) {
    ILcdEarthTileSetCoverage coverage = null;

    // Select the first suitable coverage
    for ( int i = 0; i < aTileSet.getTileSetCoverageCount() && coverage == null; i++ ) {
      if ( isValidCoverage( aTileSet.getTileSetCoverage( i ) ) ) {
        coverage = aTileSet.getTileSetCoverage( i );
      }
    }

    if ( coverage == null ) {
      sLogger.warn( "No raster coverage found in tile set." );
    }
    return coverage;
  }

  /**
   * <p>Returns <code>true</code> if the given tile set coverage can be painted by this painter.</p>
   *
   * @param aCoverage the coverage to decide on
   * @return <code>true</code> if the given coverage is valid, <code>false</code> otherwise.
   */
  protected boolean isValidCoverage( ILcdEarthTileSetCoverage aCoverage ) {
    return TLinEarthGXYRasterPainterUtil.isValidCoverage( getTileSet(), aCoverage );
  }

  /**
   * <p>Selects the tile format of this painter. This method provides an optional hook to let the painter choose the tile format that is most suitable for painting.</p>
   *
   * @param aTileSet         the tile set from which a tile will be requested.
   * @param aTileSetCoverage the tile set coverage from which a tile will be requested.
   * @return the chosen tile format.
   * @see #getRequestFormat()
   */
  protected TLcdEarthTileFormat chooseTileFormat( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aTileSetCoverage ) {
    // By default, always request the image tile format.
    return TLinEarthGXYRasterPainterUtil.PAINTER_IMAGE_TILE_FORMAT;
  }

  /**
   * Paints the tiles of the current object onto the specified Graphics object.
   *
   * @param aGraphics   the Graphics object that the data will be painted on
   * @param aPaintMode  the mode used for painting
   * @param aGXYContext the context indicating the state of the View when the painting request was made
   */
  @Override
  public void paint( Graphics aGraphics, int aPaintMode, ILcdGXYContext aGXYContext ) {
    // The tile cache is reset in finally, so state from one paint pass never carries into the
    // next, even when painting throws.
    try {
      tileCache.paintEarthTiles( getObject(), getTileSet(), getTileSetCoverage(), getRequestFormat(), aGraphics, aPaintMode, aGXYContext );
    }
    finally {
      tileCache.reset();
    }
  }

  /**
   * <p>Chooses the level from which to select tiles. By default, the level selection of the tile cache is used.</p>
   *
   * @param aGraphics       the graphics object to paint on
   * @param aPaintMode      the current paint mode
   * @param aGXYContext     a context object holding additional parameters pertaining to this view
   * @param aViewModelBounds the bounds in view model space
   * @return the level in the tile set to be used for this view
   */
  protected int chooseTileSetLevel( Graphics aGraphics, int aPaintMode, ILcdGXYContext aGXYContext, ILcdBounds aViewModelBounds ) {
    return tileCache.selectTileSetLevel( aGraphics, aPaintMode, aGXYContext, aViewModelBounds );
  }

  /**
   * <p>Returns the tile used as the raster paint tile to indicate that no tile data is available at this position.</p>
   *
   * @return the raster tile for an empty slot.
   */
  ILcdTile getEmptyRasterTile() {
    return emptyTile;
  }

  /**
   * <p>Creates a raster tile from a tile from a tile set. This is done by wrapping the tile data, a BufferedImage or a RenderedImage, in a tile.</p>
   *
   * <p>Subclasses may override this method to do something different.</p>
   *
   * @param aTile The tile to create a raster tile for.
   * @return An <code>ILcdTile</code> that represents the tile.
   */
  protected ILcdTile createRasterTile( ALcdEarthTile aTile ) {
    Object tileData = aTile.getData();
    // Tile data that is not a BufferedImage is cast to RenderedImage. Any other data type fails
    // here with a ClassCastException.
    if ( BufferedImage.class.isInstance( tileData ) ) {
      return new TLinBufferedImageTile( (BufferedImage) aTile.getData() );
    }
    else {
      return new TLcdRenderedImageTile( (RenderedImage) aTile.getData() );
    }
  }

  /**
   * Returns the pixel density of the current tile set coverage at the specified level.
   *
   * @param aLevel the specified tile set level
   * @return the corresponding density value
   */
  protected double getPixelDensity( int aLevel ) {
    // The current coverage must be an ILcdEarthRasterTileSetCoverage, or this cast fails.
    return ( (ILcdEarthRasterTileSetCoverage) getTileSetCoverage() ).getPixelDensity( aLevel );
  }

  /**
   * <p>Gets the display name of this painter.</p>
   *
   * @return <code>Earth raster painter</code>
   */
  public String getDisplayName() {
    return "Earth raster painter";
  }

  /**
   * <p>Clones this object, including its raster painter and tile cache.</p>
   *
   * @return a clone of this object.
   */
  @Override
  public Object clone() {
    // A shallow clone would share the raster painter and tile cache with this instance. Both are
    // copied instead, and the copied cache is pointed back at the clone. Otherwise the clone would
    // paint through the original's raster painter and report status as the original.
    try {
      TLcdEarthGXYRasterPainter clone = (TLcdEarthGXYRasterPainter) super.clone();
      clone.rasterPainter = (TLcdRasterPainter) rasterPainter.clone();
      clone.tileCache = (TileCache) tileCache.clone();
      clone.tileCache.owner = clone;
      clone.tileCache.initStatusEventSource( clone );
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Status listeners are registered on the tile cache. The cache sends its events with the owning
   * painter as the source.
   */
  public synchronized void addStatusListener( ILcdStatusListener aStatusListener ) {
    tileCache.addStatusListener( aStatusListener );
  }

  public synchronized void removeStatusListener( ILcdStatusListener aStatusListener ) {
    tileCache.removeStatusListener( aStatusListener );
  }

  /**
   * <p>Tile that marks a position for which no tile data is available.</p>
   */
  private static class UnavailableTile implements ILcdTile {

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

    public Image createImage() {
      throw new UnsupportedOperationException();
    }

    public Image createImage( ColorModel aColorModel ) {
      throw new UnsupportedOperationException();
    }

    public Image createImage( int aX, int aY, int aWidth, int aHeight ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Image createImage( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel ) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * <p>Tile cache of this painter; paints the cached tiles through the owner's raster painter.</p>
   */
  private static class TileCache extends EarthTileSetPainterSupport<ILcdTile> {

    private TLcdEarthGXYRasterPainter owner;

    /**
     * The cache starts from the owner's current settings. The owner's setters forward later
     * changes themselves.
     */
    public TileCache( TLcdEarthGXYRasterPainter aOwner ) {
      super( sLogger );
      owner = aOwner;
      initStatusEventSource( owner );
      setCacheSize( owner.getCacheSize() );
      setAsynchronousTileRequestAllowed( owner.isAsynchronousTileRequestAllowed() );
      setRepaintViewWhenTileAvailable( owner.isRepaintViewWhenTileAvailable() );
      setExceptionHandler( owner.getExceptionHandler() );
    }

    /**
     * Copies every view-raster tile into a grid indexed [row][column], the layout
     * TLinQuadTreeRaster takes. For example, a view raster of 3 rows by 4 columns gives
     * tiles.length == 3 and tiles[y].length == 4.
     */
    protected void paintTiles( Graphics aGraphics, int aMode, ILcdGXYContext aContext, TLinQuadTreeGXYViewRaster<ILcdTile> aViewRaster ) {
      ILcdBounds rasterBounds = aViewRaster.getBounds();
      ILcdTile[][] tiles = new ILcdTile[ aViewRaster.getTileRowCount() ][ aViewRaster.getTileColumnCount() ];
      for ( int y = 0; y < tiles.length; y++ ) {
        for ( int x = 0; x < tiles[ y ].length; x++ ) {
          tiles[ y ][ x ] = aViewRaster.retrieveTile( y, x );
        }
      }
      // Pixel value reported wherever the raster has no data. It is read from the owner's empty
      // tile, so an empty tile and a gap in the raster paint alike.
      int defaultValue = getEmptyRasterTile().retrieveValue( 0, 0 );

      TLinQuadTreeRaster raster;
      raster = new TLinQuadTreeRaster( rasterBounds, tiles,
                                       defaultValue, aViewRaster,
                                       ELcdImageSamplingMode.AREA );

      // The shared raster painter holds the raster only during this call. It is cleared again
      // right after painting, so the painter keeps no reference to this paint's tiles.
      owner.rasterPainter.setObject( raster );
      owner.rasterPainter.paint( aGraphics, aMode, aContext );
      owner.rasterPainter.setObject( null );
    }

    /**
     * Sub-tiles in this cache are built from quad-tree coordinates, through createSubTile.
     * Building from bounds is not supported and always throws.
     */
    protected ILcdTile createSubTileFromBounds( ILcdTile aTile, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode ) {
      throw new UnsupportedOperationException();
    }

    protected ILcdTile createSubTile( long aSuperTileX, long aSuperTileY, ILcdTile aTile, int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode ) {
      return TLinQuadTreeSubTileFactory.createNewSubTile( aTile, aSuperTileX, aSuperTileY, aLevelDelta, aTileX, aTileY, aSamplingMode );
    }

    /**
     * This cache never merges four sub-tiles into one and always returns null.
     */
    protected ILcdTile combineSubTiles( ILcdTile aTopLeft, ILcdTile aTopRight, ILcdTile aBottomLeft, ILcdTile aBottomRight ) {
      return null;
    }

    protected ILcdTile getEmptyRasterTile() {
      return owner.getEmptyRasterTile();
    }

    protected ILcdTile getUnavailableRasterTile() {
      return TLcdEarthGXYRasterPainter.unavailableTile;
    }

    /**
     * Called when the cache wants a larger size. It goes through owner.setCacheSize, so the base
     * painter and this cache keep the same size.
     */
    protected void updateCacheSize( int aNewCacheSize ) {
      owner.setCacheSize( aNewCacheSize );
    }

    protected ILcdTile createRasterTileFromQuadTreeTile( TLinQuadTreeTile tile ) {
      return owner.createRasterTile( (ALcdEarthTile) tile.getData() );
    }

    /**
     * Subclasses customise level selection by overriding the owner's chooseTileSetLevel. This
     * override routes the cache's own request through that hook.
     */
    @Override
    protected int chooseTileSetLevel( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdBounds aViewModelBounds ) {
      return owner.chooseTileSetLevel( aGraphics, aMode, aContext, aViewModelBounds );
    }

    /**
     * Gives the owner's default chooseTileSetLevel the base-class level selection. Calling the
     * overridden chooseTileSetLevel here instead would bounce between owner and cache without end.
     */
    public int selectTileSetLevel( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdBounds aViewModelBounds ) {
      return super.chooseTileSetLevel( aGraphics, aMode, aContext, aViewModelBounds );
    }

    protected ILcdTile createViewRasterTile( TLinQuadTreeTile tile ) {
      return createRasterTileFromQuadTreeTile( tile );
    }

    protected ILcdTile getUnavailableTile() {
      return getUnavailableRasterTile();
    }

    protected ILcdTile getEmptyTile() {
      return getEmptyRasterTile();
    }

    /**
     * The callbacks below delegate to the typed methods above.
     */
    protected ILcdTile newSubTile( ILcdTile aTile, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode ) {
      return createSubTileFromBounds( aTile, aSuperTileBounds, aTileBounds, aSamplingMode );
    }

    protected ILcdTile newSubTile( long aSuperTileX, long aSuperTileY, ILcdTile aTile, int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode ) {
      return createSubTile( aSuperTileX, aSuperTileY, aTile, aLevelDelta, aTileX, aTileY, aSamplingMode );
    }

    protected ILcdTile combineTile( ILcdTile aTopLeft, ILcdTile aTopRight, ILcdTile aBottomLeft, ILcdTile aBottomRight ) {
      return combineSubTiles(
                              aTopLeft,
                              aTopRight,
                              aBottomLeft,
                              aBottomRight );
    }

  }

}
