package com.luciad.earth.painter;

import com.luciad.earth.render.RenderContext;
import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.tileset.async.AsyncTileSet;
import com.luciad.format.raster.RasterPainter;
import com.luciad.format.raster.RasterSource;
import com.luciad.format.raster.RenderedImageRaster;
import com.luciad.internal.earth.tiles.WeakTileSource;
import com.luciad.internal.earth.view.gxy.AbstractTileCache;
import com.luciad.internal.earth.view.gxy.TileLayerUtils;
import com.luciad.internal.format.raster.BufferedImageRaster;
import com.luciad.internal.format.raster.ConstantRaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.StatusAwarePainter;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.Style;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;

/**
 * A 2D painter for earth raster tile sets.
 * The appearance of the raster can be controlled using a filter and/or a color model.
 */
public class RasterTilePainter extends AbstractTileLayer implements StatusAwarePainter {

  static final Logger LOG = LoggerFactory.getLogger( RasterTilePainter.class.getName() );

  /**
   * The default raster, also used as the empty tile.
   */
  private static final RasterSource emptyRaster = new ConstantRaster( 32, 0 );
  /**
   * Used as the error tile.
   */
  static final RasterSource errorRaster = new UnsupportedRaster();

  RasterPainter painter = new RasterPainter();
  private RasterTileCache cache;
  private TileDescriptor painterNode;

  /**
   * Creates a new {@link RasterTilePainter} using the given cache size.
   *
   * @param aCacheSize the cache size for this painter.
   */
  public RasterTilePainter( int aCacheSize ) {
    super( aCacheSize );
    // The painter is configured for tile grids: no own paint cache, no scale to fit, always paint,
    // no anti-aliasing, and no disposal on reset so shared tiles survive.
    painter.setPaintCache( false );
    painter.setScaleToFit( false );
    painter.setForcePainting( true );
    painter.setAntiAliasing( false );
    painter.setDisposeOnReset( false );
    // The cache reads this painter's cache and request settings in its constructor, so it must be
    // created after super() has set them.
    cache = new RasterTileCache( this );
    // Re-fires painter property changes with this painter as source, so listeners see a single
    // source.
    painter.addPropertyChangeListener( new PropertyForwarder( this ) );
  }

  /**
   * Creates a new {@link RasterTilePainter} with a cache size of 500.
   */
  public RasterTilePainter() {
    this( 500 );
  }

  /**
   * Returns the color model of the raster painter.
   *
   * @return The color model.
   */
  public ColorModel getColorModel() {
    return painter.getColorModel();
  }

  /**
   * Sets the color model of the raster painter.
   *
   * @param aColorModel The color model.
   */
  public void setColorModel( ColorModel aColorModel ) {
    painter.setColorModel( aColorModel );
  }

  /**
   * The current image filter.
   *
   * @return the current image filter.
   */
  public RGBImageFilter getFilter() {
    return painter.getFilter();
  }

  /**
   * Sets the image filter.
   *
   * @param aFilter The new filter.
   */
  public void setFilter( RGBImageFilter aFilter ) {
    painter.setFilter( aFilter );
  }

  /**
   * The current factor for the image filter.
   *
   * @return The current factor for the image filter.
   */
  public float getFilterFactor() {
    return painter.getFilterFactor();
  }

  /**
   * Sets the factor to use for the image filter.
   *
   * @param aFilterFactor The new filter factor.
   */
  public void setFilterFactor( float aFilterFactor ) {
    painter.setFilterFactor( aFilterFactor );
  }

  /**
   * The current brightness of the image.
   *
   * @return The current brightness.
   */
  public float getBrightness() {
    return painter.getBrightness();
  }

  /**
   * Sets the brightness of the image.
   *
   * @param aBrightness The new brightness.
   */
  public void setBrightness( float aBrightness ) {
    painter.setBrightness( aBrightness );
  }

  /**
   * The current contrast of the image.
   *
   * @return The current contrast.
   */
  public float getContrast() {
    return painter.getContrast();
  }

  /**
   * Sets the contrast of the image.
   *
   * @param aContrast The new contrast.
   */
  public void setContrast( float aContrast ) {
    painter.setContrast( aContrast );
  }

  /**
   * Sets the warp block size of the raster painter.
   *
   * @param aValue the warp block size.
   */
  public void setWarpBlockSize( int aValue ) {
    painter.setWarpBlockSize( aValue );
  }

  /**
   * Returns the warp block size value of the raster painter.
   *
   * @return the warp block size value.
   */
  public int getWarpBlockSizeValue() {
    return painter.getWarpBlockSizeValue();
  }

  /**
   * Sets the warp block size value for this painter.
   *
   * @param aValue the warp block size
   */
  public void setWarpBlockSizeValue( int aValue ) {
    painter.setWarpBlockSizeValue( aValue );
  }

  /**
   * Gets the warp mode of the raster painter.
   *
   * @return the warp mode.
   */
  public int getWarpMode() {
    return painter.getWarpMode();
  }

  /**
   * Returns the size of this painter's cache.
   *
   * @return the size of this painter's cache.
   */
  @Override
  public int getCacheSize() {
    return super.getCacheSize();
  }

  /**
   * Sets the size of this painter's cache.
   *
   * @param aCacheSize the size of this painter's cache.
   */
  @Override
  public void setCacheSize( int aCacheSize ) {
    super.setCacheSize( aCacheSize );
    // Both the superclass and the cache keep their own size; they must be updated together.
    cache.setCacheSize( aCacheSize );
  }

  /**
   * Clears the cache used by this painter.
   *
   * @see #clearTileCache()
   */
  @Override
  public void clearCache() {
    cache.clearCache();
  }

  /**
   * Removes the cache entry containing the specified tile object.
   *
   * @param aTileObject The tile object for which to remove the cache entry containing this tile.
   *
   * @see #clearCache()
   */
  public void removeTile( Object aTileObject ) {
    cache.removeTile( aTileObject );
  }

  /**
   * Clears the tile cache used by this painter.
   *
   * @see #clearCache()
   */
  public void clearTileCache() {
    cache.clearTileCache();
  }

  /**
   * Invalidates the cached data of the given layer object.
   *
   * @param aObject           an object that is supported as layer object.
   */
  public void invalidateObject( Object aObject ) {
    cache.invalidateObject( aObject );
  }

  /**
   * Sets whether this painter allows asynchronous requests for tile data.
   *
   * @param aAsynchronousTileRequestAllowed Whether asynchronous requests are allowed.
   */
  @Override
  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    super.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
    // The cache copies these flags at construction only, so every later change must also be pushed
    // to it.
    cache.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
  }

  /**
   * Specifies whether the view should be repainted when a tile becomes available.
   *
   * @param aRepaintViewWhenTileAvailable whether to repaint the view when tiles become available.
   */
  @Override
  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    super.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
    cache.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
  }

  /**
   * Registers the given view to be notified when tiles become available.
   */
  public void addTileListener( ILcdGXYView aView ) {
    cache.addTileListener( aView );
  }

  /**
   * Registers the given view to be notified when tiles of the given object become available.
   */
  public void addTileListenerFor( Object aObject, ILcdGXYView aView ) {
    cache.addTileListenerFor( aObject, aView );
  }

  /**
   * Returns whether the cache size is automatically increased.
   *
   * @return whether the cache size is automatically increased.
   */
  public boolean isAutoIncreaseCacheSize() {
    return cache.isAutoIncreaseCacheSize();
  }

  /**
   * Sets whether the cache size is automatically increased.
   *
   * @param aAutoIncreaseCacheSize whether the cache size is automatically increased.
   * @see #isAutoIncreaseCacheSize()
   * @see #isSoftCachingEnabled()
   * @see #setSoftCachingEnabled(boolean)
   * @see #clearCache()
   * @see #clearTileCache()
   */
  public void setAutoIncreaseCacheSize( boolean aAutoIncreaseCacheSize ) {
    boolean old = isAutoIncreaseCacheSize();
    cache.setAutoIncreaseCacheSize( aAutoIncreaseCacheSize );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "autoIncreaseCacheSize", old, aAutoIncreaseCacheSize ) );
  }

  /**
   * Indicates whether soft caching is enabled.
   *
   * @return <code>true</code> if soft caching is enabled, <code>false</code> otherwise.
   * @see #setSoftCachingEnabled(boolean)
   * @see #isAutoIncreaseCacheSize()
   * @see #setAutoIncreaseCacheSize(boolean)
   * @see #clearCache()
   * @see #clearTileCache()
   */
  public boolean isSoftCachingEnabled() {
    return cache.isSoftCachingEnabled();
  }

  /**
   * Enables or disables soft caching.
   *
   * @param aSoftCachingEnabled whether soft caching is enabled.
   *
   * @see #isSoftCachingEnabled()
   * @see #isAutoIncreaseCacheSize()
   * @see #setAutoIncreaseCacheSize(boolean)
   * @see #clearCache()
   * @see #clearTileCache()
   */
  public void setSoftCachingEnabled( boolean aSoftCachingEnabled ) {
    boolean old = isSoftCachingEnabled();
    cache.setSoftCachingEnabled( aSoftCachingEnabled );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "softCachingEnabled", old, aSoftCachingEnabled ) );
  }

  public void setPaintCache( boolean aPaintCache ) {
    cache.setPaintCache( aPaintCache );
    // Kept in sync on both objects, but only the cache value is read back by getPaintCache.
    painter.setPaintCache( aPaintCache );
  }

  public boolean getPaintCache() {
    return cache.getPaintCache();
  }

  /**
   * Sets the minimum update interval.
   *
   * @param aUpdateInterval the new minimum update interval.
   */
  public void setUpdateInterval( long aUpdateInterval ) {
    long old = getUpdateInterval();
    cache.setUpdateInterval( aUpdateInterval );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "updateInterval", old, aUpdateInterval ) );
  }

  /**
   * Returns the minimum update interval.
   *
   * @return the minimum update interval.
   */
  public long getUpdateInterval() {
    return cache.getUpdateInterval();
  }

  /**
   * Returns whether outdated tiles may be painted.
   *
   * @return whether outdated tiles may be painted
   */
  public boolean isAllowOutdatedTiles() {
    return cache.isAllowOutdatedTiles();
  }

  /**
   * Sets whether outdated tiles may be painted.
   *
   * @param aAllow true to allow outdated tiles, false otherwise.
   */
  public void setAllowOutdatedTiles( boolean aAllow ) {
    boolean old = isAllowOutdatedTiles();
    cache.setAllowOutdatedTiles( aAllow );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "allowOutdatedTiles", old, aAllow ) );
  }

  /**
   * Returns the quality level.
   *
   * @return the quality level.
   */
  public double getQuality() {
    return cache.getQuality();
  }

  /**
   * Sets the quality level.
   *
   * @param aQuality the quality level.
   */
  public void setQuality( double aQuality ) {
    double old = getQuality();
    cache.setQuality( aQuality );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "quality", old, aQuality ) );
  }

  @Override
  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    super.setExceptionHandler( aExceptionHandler );
    cache.setExceptionHandler( aExceptionHandler );
  }

  /**
   * Sets the initial resolution factor.
   *
   * @param aResolutionFactor the initial resolution factor.
   */
  public void setResolutionFactor( double aResolutionFactor ) {
    double old = getResolutionFactor();
    cache.setResolutionFactor( aResolutionFactor );
    firePropertyChangeEvent( "startResolutionFactor", old, aResolutionFactor );
  }

  /**
   * Returns the initial resolution factor. See also {@link #setResolutionFactor(double)}.
   */
  public double getResolutionFactor() {
    return cache.getResolutionFactor();
  }

  /**
   * Returns whether parent tiles may be requested.
   *
   * @return whether parent tiles may be requested.
   */
  public boolean isParentTileRequestAllowed() {
    return cache.isParentTileRequestAllowed();
  }

  /**
   * Sets whether parent tiles may be requested.
   *
   * @param aParentTileRequestAllowed whether parent tiles may be requested.
   */
  public void setParentTileRequestAllowed( boolean aParentTileRequestAllowed ) {
    boolean old = isParentTileRequestAllowed();
    cache.setParentTileRequestAllowed( aParentTileRequestAllowed );
    firePropertyChangeEvent( "parentTileRequestAllowed", old, aParentTileRequestAllowed );
  }

  public void setPaintBoundsOutline( boolean aBoundsOutline ) {
    boolean old = isPaintBoundsOutline();
    cache.setPaintBoundsOutline( aBoundsOutline );
    firePropertyChangeEvent( "paintBoundsOutline", old, aBoundsOutline );
  }

  /**
   * Sets whether the bounds of the tiles should be painted as filled rectangles.
   *
   * @param aBoundsFill indicate whether the bounds of the tiles should be painted as filled rectangles
   */
  public void setPaintBoundsFill( boolean aBoundsFill ) {
    boolean old = isPaintBoundsFill();
    cache.setPaintBoundsFill( aBoundsFill );
    firePropertyChangeEvent( "paintBoundsFill", old, aBoundsFill );
  }

  public boolean isPaintBoundsOutline() {
    return cache.isPaintBoundsOutline();
  }

  public boolean isPaintBoundsFill() {
    return cache.isPaintBoundsFill();
  }

  public void setBoundsLineStyle( Style aLineStyle ) {
    Style old = getBoundsLineStyle();
    cache.setBoundsLineStyle( aLineStyle );
    firePropertyChangeEvent( "boundsLineStyle", old, aLineStyle );
  }

  public void setBoundsFillStyle( Style aFillStyle ) {
    Style old = getBoundsFillStyle();
    cache.setBoundsFillStyle( aFillStyle );
    firePropertyChangeEvent( "boundsFillStyle", old, aFillStyle );
  }

  public Style getBoundsLineStyle() {
    return cache.getBoundsLineStyle();
  }

  public Style getBoundsFillStyle() {
    return cache.getBoundsFillStyle();
  }

  /**
   * Gets the cache entry for the given object.
   *
   * @param object The object for which to get the cache entry.
   *
   * @return The cache entry for the given object.
   */
  public RenderContext getCacheEntry( Object object ) {
    return cache.getCacheEntry( object );
  }

  @Override
  public void setObject( Object aLayerObject ) {
    super.setObject( aLayerObject );
    painterNode = createPainterNode( getTileSet(), getCoverage() );
  }

  @Override
  protected TileSet toTileSet( Object aLayerObject ) {
    // Tile sets are cached per layer object so wrapping happens once; the result is read back from
    // the cache so callers always get the instance the cache holds.
    TileSet tileSet = cache.getCachedTileSet( aLayerObject );
    if ( tileSet == null ) {
      tileSet = super.toTileSet( aLayerObject );
      // The weak source wrapper goes on before the asynchronous wrapper, so the asynchronous layer
      // sits outermost.
      tileSet = wrapTileSet( aLayerObject, new WeakTileSource( tileSet, false ) );
      tileSet = wrapCoverage( aLayerObject, tileSet );
      cache.cacheTileSet( aLayerObject, tileSet );
      tileSet = cache.getCachedTileSet( aLayerObject );
    }
    return tileSet;
  }

  /**
   * Wraps the {@link TileSet} object for the given layer object.
   *
   * @param aLayerObject A layer object.
   * @param aTileSet     The original {@link TileSet} object that was associated with the layer object.
   *
   * @return The original TileSet object.
   */
  protected TileSet wrapTileSet( Object aLayerObject, TileSet aTileSet ) {
    return aTileSet;
  }

  /**
   * Wraps a TileSet in an asynchronous TileSet if it is not already asynchronous.
   *
   * @param aLayerObject A layer object for which a wrapped TileSet should be returned.
   * @param aTileSet     The original TileSet object associated with the layer object
   *
   * @return An asynchronous TileSet object.
   */
  protected TileSet wrapCoverage( Object aLayerObject, TileSet aTileSet ) {
    if ( AbstractTileCache.isAsynchronous( aTileSet ) ) {
      return aTileSet;
    } else {
      return new AsyncTileSet( aTileSet, "2D raster" );
    }
  }

  /**
   * Returns the painter node created by {@link #createPainterNode(TileSet, TileSetCoverage)}.
   *
   * @return The {@link com.luciad.earth.tileset.TileDescriptor} used by the painter for visualizing the tiles.
   */
  protected TileDescriptor getPainterNode() {
    return painterNode;
  }

  @Override
  protected TileSetCoverage createCoverage( TileSet aTileSet ) {
    TileSetCoverage c = null;
    // Takes the first supported raster coverage; if none is found, null is returned and a warning
    // is logged.
    for ( int i = 0; i < aTileSet.getTileSetCoverageCount() && c == null; i++ ) {
      if ( hasRasterCoverage( aTileSet.getTileSetCoverage( i ) ) ) {
        c = aTileSet.getTileSetCoverage( i );
      }
    }
    if ( c == null ) {
      LOG.warn( "No raster coverage found in tile set." );
    }
    return c;
  }

  /**
   * Returns whether this coverage can be painted by this painter.
   *
   * @param coverage A tile set coverage object.
   *
   * @return <code>true</code> if the <code>coverage</code> can be painted as raster coverage.
   */
  protected boolean hasRasterCoverage( TileSetCoverage coverage ) {
    return TileLayerUtils.supportsCoverage( getTileSet(), coverage );
  }

  /**
   * Creates the tile descriptor used for painting.
   * <p/>
   * The default implementation returns the default descriptor.
   *
   * @param aTileSet  a TileSet
   * @param aCoverage a TileSetCoverage
   *
   * @return The {@link com.luciad.earth.tileset.TileDescriptor} used by the painter for painting the
   *         tiles.
   */
  protected TileDescriptor createPainterNode( TileSet aTileSet, TileSetCoverage aCoverage ) {
    return TileLayerUtils.DEFAULT_DESCRIPTOR;
  }

  @Override
  public void paint( Graphics g, int aTraverseLevel, GXYContext aContext ) {
    try {
      cache.paintCache( getObject(), getTileSet(), getCoverage(), getPainterNode(), g, aTraverseLevel, aContext );
    } finally {
      // Reset runs even when painting throws, so no per-paint state leaks into the next call.
      cache.reset();
    }
  }

  protected int paintTileCost( Graphics aG, int aTraverseLevel, GXYContext aContext, ILcdBounds aBounds ) {
    return cache.getTileWeight( aG, aTraverseLevel, aContext, aBounds );
  }

  /**
   * Returns the default empty tile used by this painter.
   *
   * @return the default empty tile
   */
  protected RasterSource getDefaultRaster() {
    return emptyRaster;
  }

  /**
   * Converts a Tile to something implementing RasterSource.
   *
   * @param aTile the Tile instance, containing a representation of raster data.
   *
   * @return a RasterSource.
   */
  protected RasterSource toRasterFormat( Tile aTile ) {
    if ( aTile.getData() instanceof BufferedImage ) {
      return new BufferedImageRaster( ( BufferedImage ) aTile.getData() );
    } else {
      // Any data that is not a BufferedImage must be a RenderedImage, otherwise the cast throws
      // ClassCastException.
      return new RenderedImageRaster( ( RenderedImage ) aTile.getData() );
    }
  }

  /**
   * Returns the pixel density of the coverage at the given level.
   *
   * @param level The current traverse level.
   *
   * @return the pixel density value at a given traverse level
   */
  protected double getPixelDensity( int level ) {
    // Assumes the coverage is a FeatureCoverage; any other type throws ClassCastException.
    return ( ( FeatureCoverage ) getCoverage() ).getPixelDensity( level );
  }

  public String getDisplayName() {
    return "Earth raster painter";
  }

  @Override
  public Object clone() {
    try {
      RasterTilePainter copy = ( RasterTilePainter ) super.clone();
      copy.painter = ( RasterPainter ) painter.clone();
      copy.cache = ( RasterTileCache ) cache.clone();
      // The cloned cache still points at the original owner and layer; both are rewired so the
      // copy paints and fires events through itself.
      copy.cache.owner = copy;
      copy.cache.setLayer( copy );
      return copy;
    } catch ( CloneNotSupportedException e ) {
      // Cloning is expected to be supported throughout, so a failure is rethrown unchecked.
      throw new RuntimeException( e );
    }
  }

  public synchronized void addStatusListener( StatusListener aStatusListener ) {
    cache.addStatusListener( aStatusListener );
  }

  public synchronized void removeStatusListener( StatusListener aStatusListener ) {
    cache.removeStatusListener( aStatusListener );
  }
}
