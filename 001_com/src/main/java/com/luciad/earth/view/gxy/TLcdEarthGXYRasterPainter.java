package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.util.TLinEarthWeakTileSetWrapper;
import com.luciad.internal.earth.view.gxy.EarthGXYQuadTreePainter;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYRasterPainterUtil;
import com.luciad.internal.format.raster.TLinBufferedImageTile;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeGXYViewRaster;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeRaster;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeSubTileFactory;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>An ILcdGXYPainter that displays spherical earth raster tile sets on a GXY view.</p>
 */
public class TLcdEarthGXYRasterPainter
    extends ALcdEarthGXYPainter
    implements ILcdStatusSource {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthGXYRasterPainter.class.getName());

  // Shared tiles
  private static final ILcdTile emptyTile = new TLinEmptyTile(32, 0);
  /**
   * Shared by every instance. All of its methods throw UnsupportedOperationException, so it can
   * serve only as a marker and must never reach code that reads pixels or builds images.
   */
  private static final ILcdTile unavailableTile = new UnavailableTile();

  private TLcdRasterPainter rasterPainter;

  private RasterTileSetCache tileSetCache;

  private TLcdEarthTileFormat requestFormat;

  /**
   * The order matters here. The RasterTileSetCache constructor reads cache size, asynchronous
   * request, repaint and exception handler settings from this painter, so super(aCacheSize) must
   * run before it is created.
   */
  public TLcdEarthGXYRasterPainter( int aCacheSize ) {
    super( aCacheSize );
    // Disable caching and buffer reuse of the raster painter
    rasterPainter = new TLcdRasterPainter();
    // Each paintTiles call hands this painter a newly built TLinQuadTreeRaster, so its own image
    // caches would not be reused between paints. Tile caching is left to tileSetCache.
    rasterPainter.setPaintCache( false );
    rasterPainter.setReuseInternalBuffer( false );
    rasterPainter.setForcePainting( true );
    rasterPainter.setUseSubTileImageCaching( false );
    rasterPainter.setUseDeferredSubTileDecoding( false );

    tileSetCache = new RasterTileSetCache( this );

    // redirect property change events of the raster painter to this painter
    rasterPainter.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        // The event is re-fired with this painter as its source, so listeners never see the
        // internal raster painter.
        firePropertyChangeEvent( new PropertyChangeEvent( TLcdEarthGXYRasterPainter.this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() ) );
      }
    } );
  }

  public TLcdEarthGXYRasterPainter() {
    this( 500 );
  }

  /**
   * Sets the color model applied to the raster currently being painted.
   *
   * @param aColorModel the color model to be set.
   */
  public void setColorModel( ColorModel aColorModel ) {
    rasterPainter.setColorModel( aColorModel );
  }

  /**
   * Sets the RGBImageFilter that is applied to the currently painted raster.
   *
   * @param aRGBImageFilter the RGBImageFilter to apply to the currently painted raster.
   */
  public void setRGBImageFilter( RGBImageFilter aRGBImageFilter ) {
    rasterPainter.setRGBImageFilter( aRGBImageFilter );
  }

  public int getCacheSize() {
    return super.getCacheSize();
  }

  public void setCacheSize( int aCacheSize ) {
    // Keeps the base painter's cache size and tileSetCache's size equal. updateCacheSize in
    // RasterTileSetCache also routes through here for the same reason.
    super.setCacheSize( aCacheSize );
    tileSetCache.setCacheSize( aCacheSize );
  }

  /**
   * Only the tile cache is cleared. The base class state is left as it is.
   */
  public void clearCache() {
    tileSetCache.clearCache();
  }

  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    super.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
    tileSetCache.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
  }

  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    super.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
    tileSetCache.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
  }

  /**
   * Returns the painting quality used when painting tiles.
   *
   * @return the painting quality used when painting tiles.
   */
  public double getQuality() {
    return tileSetCache.getQuality();
  }

  /**
   * Sets the painting quality used when painting tiles.
   *
   * @param aQuality the value to set.
   */
  public void setQuality( double aQuality ) {
    // The old value is read before the change so the event carries the previous quality.
    double oldValue = getQuality();
    tileSetCache.setQuality( aQuality );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "quality", oldValue, aQuality ) );
  }

  public void setStartResolutionFactor( double aStartResolutionFactor ) {
    double oldStartResolutionFactor = getStartResolutionFactor();
    tileSetCache.setStartResolutionFactor( aStartResolutionFactor );
    firePropertyChangeEvent( "startResolutionFactor", oldStartResolutionFactor, aStartResolutionFactor );
  }

  public double getStartResolutionFactor() {
    return tileSetCache.getStartResolutionFactor();
  }

  /**
   * Sets whether or not the outlines of the bounds of individual
   * tiles should be painted.
   *
   * @param aPaint the value to set.
   */
  public void setPaintBoundsOutline( boolean aPaint ) {
    boolean oldPaint = isPaintBoundsOutline();
    tileSetCache.setPaintBoundsOutline( aPaint );
    firePropertyChangeEvent( "paintBoundsOutline", oldPaint, aPaint );
  }

  /**
   * Sets whether or not the bounds of individual tiles should be filled.
   *
   * @param aPaint the value to set.
   */
  public void setPaintBoundsFill( boolean aPaint ) {
    boolean oldPaint = isPaintBoundsFill();
    tileSetCache.setPaintBoundsFill( aPaint );
    firePropertyChangeEvent( "paintBoundsFill", oldPaint, aPaint );
  }

  public boolean isPaintBoundsOutline() {
    return tileSetCache.isPaintBoundsOutline();
  }

  public boolean isPaintBoundsFill() {
    return tileSetCache.isPaintBoundsFill();
  }

  /**
   * This method sets the line style for the bounds as obtained from an ILcdEarthTileCoverage
   * when shown by this ILcdGXYPainter.
   *
   * @param aLineStyle an ILcdGXYPainterStyle to draw the bounds outline with.
   */
  public void setBoundsLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    ILcdGXYPainterStyle oldLineStyle = getBoundsLineStyle();
    tileSetCache.setBoundsLineStyle( aLineStyle );
    firePropertyChangeEvent( "boundsLineStyle", oldLineStyle, aLineStyle );
  }

  /**
   * This method sets the fill style for the bounds as obtained from an ILcdEarthTileCoverage
   * when shown by this ILcdGXYPainter.
   *
   * @param aFillStyle an ILcdGXYPainterStyle to fill the bounds polygon with.
   */
  public void setBoundsFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    ILcdGXYPainterStyle oldFillStyle = getBoundsFillStyle();
    tileSetCache.setBoundsFillStyle( aFillStyle );
    firePropertyChangeEvent( "boundsFillStyle", oldFillStyle, aFillStyle );
  }

  /**
   * Returns the ILcdGXYPainterStyle used to draw the bounds outline of each tile.
   *
   * @return the ILcdGXYPainterStyle used to draw the bounds outline of each tile.
   */
  public ILcdGXYPainterStyle getBoundsLineStyle() {
    return tileSetCache.getBoundsLineStyle();
  }

  /**
   * Returns the ILcdGXYPainterStyle used to draw the bounds fill of each tile.
   *
   * @return the ILcdGXYPainterStyle used to draw the bounds fill of each tile.
   */
  public ILcdGXYPainterStyle getBoundsFillStyle() {
    return tileSetCache.getBoundsFillStyle();
  }

  /**
   * The request format is chosen again on every object change. super.setObject must come first so
   * getTileSet and getTileSetCoverage refer to the new object.
   */
  public void setObject( Object aObject ) {
    super.setObject( aObject );

    ILcdEarthTileSet tileSet = getTileSet();
    ILcdEarthTileSetCoverage coverage = getTileSetCoverage();
    requestFormat = chooseTileFormat( tileSet, coverage );
  }

  /**
   * This method builds the tile set once per object and caches it. The wrapping order is: base,
   * then weak wrapper, then configureBaseTileSet, then asynchronous wrapper. Later calls with the
   * same object return the cached set without wrapping it again.
   */
  protected ILcdEarthTileSet getTileSet( Object aObject ) {
    ILcdEarthTileSet tileSet = tileSetCache.getEarthTileSet( aObject );
    if ( tileSet == null ) {
      ILcdEarthTileSet baseTileSet = super.getTileSet( aObject );
      ILcdEarthTileSet weakBaseTileSet = new TLinEarthWeakTileSetWrapper( baseTileSet, false );
      // configureBaseTileSet receives the weakly wrapped set, not the raw base tile set.
      ILcdEarthTileSet configuredTileSet = configureBaseTileSet( aObject, weakBaseTileSet );
      ILcdEarthTileSet asynchronousTileSet = createAsynchronousTileSet( aObject, configuredTileSet );
      tileSetCache.assignTileSet( aObject, asynchronousTileSet );
      // The result is read back from the cache, so the caller always gets the instance the cache
      // holds.
      tileSet = tileSetCache.getEarthTileSet( aObject );
    }
    return tileSet;
  }

  /**
   * Configures the TileSet before any wrapper tilesets are added (for internal use)
   *
   * @param aTileSet the base tile set.
   * @return The tile set to paint
   */
  protected ILcdEarthTileSet configureBaseTileSet( Object aObject, ILcdEarthTileSet aTileSet ) {
    return aTileSet;
  }

  /**
   * Creates an asynchronous TileSet that wraps the given TileSet.
   * It will be asynchronous (i.e., request tiles in a different thread than
   * the rendering thread) unless it is already asynchronous.
   *
   * @param aTileSet the base tile set.
   * @return The tile set to paint
   */
  protected ILcdEarthTileSet createAsynchronousTileSet( Object aObject, ILcdEarthTileSet aTileSet ) {
    // Skips wrapping so an already asynchronous tile set is not wrapped twice.
    if ( EarthGXYQuadTreePainter.isAsynchronous( aTileSet ) ) {
      return aTileSet;
    } else {
      return new TLcdEarthAsynchronousTileSet( aTileSet, ("2D raster") );
    }
  }

  protected TLcdEarthTileFormat getRequestFormat() {
    return requestFormat;
  }

  /**
   * Chooses the ILcdEarthTileSetCoverage that must be painted for this painter.
   * The first coverage that is valid according to <code>isValidCoverage</code> is chosen.
   *
   * @param aTileSet the tile set whose coverages should be filtered.
   * @return the ILcdEarthTileSetCoverage that must be painted for this painter, or <code>null</code> when no suitable coverage is found.
   */
  protected ILcdEarthTileSetCoverage chooseTileSetCoverage( ILcdEarthTileSet aTileSet ) {
    ILcdEarthTileSetCoverage coverage = null;
    // Stops at the first valid coverage. A tile set with zero coverages yields null and a warning.
    for ( int i = 0; i < aTileSet.getTileSetCoverageCount() && coverage == null; ++i ) {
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
   * Returns whether or not the given coverage is valid for this painter.
   * Subclasses can override this method when required.
   *
   * @param aCoverage the coverage to test
   * @return <code>true</code> when the given coverage is a valid coverage for this painter and <code>false</code> otherwise.
   */
  protected boolean isValidCoverage( ILcdEarthTileSetCoverage aCoverage ) {
    // Validity is judged against the tile set of the current object, so this only gives meaningful
    // results after setObject.
    return TLinEarthGXYRasterPainterUtil.isValidCoverage( getTileSet(), aCoverage );
  }

  /**
   * Returns a TLcdEarthTileFormat that is suitable for the given coverage and tile set.
   * This default implementation always returns <code>TLinEarthGXYRasterPainterUtil.PAINTER_IMAGE_TILE_FORMAT</code>.
   * Subclasses can override this method when required.
   *
   * @param aTileSet        the tile set for which the returned format will be applied.
   * @param aCoverage the coverage for which the returned format will be applied.
   * @return a TLcdEarthTileFormat that can be used as a valid format for the given tile set and coverage.
   */
  protected TLcdEarthTileFormat chooseTileFormat( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage ) {
    return TLinEarthGXYRasterPainterUtil.PAINTER_IMAGE_TILE_FORMAT;
  }

  /**
   * reset runs in finally so state from a failed paint cannot carry over to the next one.
   */
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    try {
      // delegate to the implementation of the tileSetCache
      tileSetCache.paintTileSet( getObject(), getTileSet(), getTileSetCoverage(), getRequestFormat(), aGraphics, aMode, aContext );

    } finally {
      // always reset even if an exception occurred
      tileSetCache.reset();
    }
  }

  /**
   * This is an overridable hook. tileSetCache.chooseTileSetLevel calls back into this method, and
   * the default goes to chooseLevelFromSuper, which uses the base quad tree implementation.
   * Calling tileSetCache.chooseTileSetLevel here instead would recurse without end.
   */
  protected int chooseTileSetLevel( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdBounds aViewModelBounds ) {
    // delegates to the default level choice of the tileSetCache
    return tileSetCache.chooseLevelFromSuper( aGraphics, aMode, aContext, aViewModelBounds );
  }

  /**
   * Returns a tile that is used to initialize paint tiles.
   *
   * @return a tile that is used to initialize paint tiles.
   */
  ILcdTile getEmptyTile2() {
    return emptyTile;
  }

  /**
   * Creates an ILcdTile that wraps the given ALcdEarthTile and can be used
   * by the <code>TLcdRasterPainter</code>.
   *
   * @param aTile the Earth tile for which to create a raster tile.
   * @return an ILcdTile that wraps the given ALcdEarthTile and can be used
   *         by the <code>TLcdRasterPainter</code>.
   */
  protected ILcdTile createRasterTile( ALcdEarthTile aTile ) {
    // Tile data must be a BufferedImage or a RenderedImage. Any other type fails with a
    // ClassCastException.
    Object data = aTile.getData();
    if ( data instanceof BufferedImage ) {
      return new TLinBufferedImageTile( (BufferedImage) aTile.getData() );
    } else {
      return new TLcdRenderedImageTile( (RenderedImage) aTile.getData() );
    }
  }

  public String getDisplayName() {
    return "Earth raster painter";
  }

  /**
   * Creates a clone of this painter which has its own raster painter and
   * its own cache instance.
   */
  public Object clone() {
    // The clone gets its own raster painter and cache. The cache's owner and status event source
    // are then pointed at the clone. Without that, the clone's cache would paint through the
    // original's raster painter, because paintTiles uses owner.rasterPainter.
    try {
      TLcdEarthGXYRasterPainter clone = (TLcdEarthGXYRasterPainter) super.clone();
      clone.rasterPainter = (TLcdRasterPainter) rasterPainter.clone();
      clone.tileSetCache = (RasterTileSetCache) tileSetCache.clone();
      clone.tileSetCache.owner = clone;
      clone.tileSetCache.initStatusEventSource( clone );
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  public synchronized void addStatusListener( ILcdStatusListener aStatusListener ) {
    tileSetCache.addStatusListener( aStatusListener );
  }

  // Marker tile for tiles that are not available; none of its methods are supported.
  private static class UnavailableTile
      implements ILcdTile {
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

    public Image createImage( int aX, int aY, int aWidth, int aHeight ) {
      throw new UnsupportedOperationException();
    }

    public Image createImage( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel ) {
      throw new UnsupportedOperationException();
    }
  }

  // exposes the protected methods of EarthGXYQuadTreePainter.
  private static class RasterTileSetCache
      extends EarthGXYQuadTreePainter {

    private TLcdEarthGXYRasterPainter owner;

    public RasterTileSetCache( TLcdEarthGXYRasterPainter aOwner ) {
      // Shares the owner's logger, so cache messages are reported under this painter's class.
      super( sLogger );
      this.owner = aOwner;

      // Copies the owner's settings as they stand at construction. Later changes reach the cache
      // through the owner's overridden setters.
      this.initStatusEventSource( owner );
      this.setCacheSize( owner.getCacheSize() );

      this.setAsynchronousTileRequestAllowed( owner.isAsynchronousTileRequestAllowed() );
      this.setRepaintViewWhenTileAvailable( owner.isRepaintViewWhenTileAvailable() );
      this.setExceptionHandler( owner.getExceptionHandler() );
    }

    protected void paintTiles( Graphics aGraphics, int aMode, ILcdGXYContext aContext, TLinQuadTreeGXYViewRaster aViewRaster ) {
      ILcdBounds rasterBounds = aViewRaster.getBounds();
      // The first index is the row (y) and the second is the column (x), matching
      // retrieveTile(row, column).
      ILcdTile[][] tiles = new ILcdTile[aViewRaster.getTileRowCount()][aViewRaster.getTileColumnCount()];
      for ( int y = 0; y < tiles.length; y++ ) {
        for ( int x = 0; x < tiles[y].length; x++ ) {
          tiles[y][x] = aViewRaster.retrieveTile( y, x );
        }
      }
      // The raster's default value is read from pixel (0,0) of the owner's empty tile. That gives
      // 0 here, and the configured default value in subclasses that override getEmptyTile2.
      int defaultValue = getOwnerEmptyTile().retrieveValue( 0, 0 );
      TLinQuadTreeRaster raster = new TLinQuadTreeRaster( rasterBounds, tiles, defaultValue, aViewRaster, ELcdImageSamplingMode.AREA );

      // The raster is attached only for this paint and detached afterwards, so the shared raster
      // painter does not keep it between paints.
      owner.rasterPainter.setObject( raster );
      owner.rasterPainter.paint( aGraphics, aMode, aContext );
      owner.rasterPainter.setObject( null );
    }

    protected ILcdTile createSubTile( long aSuperTileX, long aSuperTileY, ILcdTile aTile,
                                      int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode ) {
      return TLinQuadTreeSubTileFactory.createNewSubTile( aTile, aSuperTileX, aSuperTileY, aLevelDelta, aTileX, aTileY, aSamplingMode );
    }

    protected ILcdTile createSubTileFromBounds( ILcdTile aTile, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode ) {
      // Bounds-based sub tiles are not supported. The bounds variant of newSubTile therefore
      // always throws.
      throw new UnsupportedOperationException();

    }

    protected ILcdTile combineSubTiles( ILcdTile aTopLeft, ILcdTile aTopRight, ILcdTile aBottomLeft, ILcdTile aBottomRight ) {
      // combining sub tiles is not supported
      return null;
    }

    protected ILcdTile getOwnerEmptyTile() {
      return owner.getEmptyTile2();
    }

    protected ILcdTile getSharedUnavailableTile() {
      return unavailableTile;
    }

    protected void updateCacheSize( int aNewCacheSize ) {
      owner.setCacheSize( aNewCacheSize );
    }

    protected ILcdTile toRasterTile( TLinQuadTreeTile aTile ) {
      // Quad tree tile data must be an ALcdEarthTile.
      return owner.createRasterTile( (ALcdEarthTile) aTile.getData() );
    }

    protected int chooseTileSetLevel( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdBounds aViewModelBounds ) {
      // This calls back into the owner so subclass overrides of chooseTileSetLevel take effect.
      return owner.chooseTileSetLevel( aGraphics, aMode, aContext, aViewModelBounds );
    }

    public int chooseLevelFromSuper( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdBounds aViewModelBounds ) {
      // Reaches the base quad tree level choice directly. This is the exit point of the
      // owner/cache delegation loop.
      return super.chooseTileSetLevel( aGraphics, aMode, aContext, aViewModelBounds );
    }

    /**
     * Creates a raster tile for the Earth tile held by the given quad tree tile.
     *
     * @param tile the quad tree tile whose data is an <code>ALcdEarthTile</code>
     * @return an <code>ILcdTile</code> implementation that wraps the given <code>ALcdEarthTile'</code>s raster.
     */
    @Override
    protected Object createViewRasterTile( TLinQuadTreeTile tile ) {
      return toRasterTile( tile );
    }

    /**
     * Returns a shared tile used for tiles that are not available
     *
     * @return the shared tile which is used when tiles are not available at the moment.
     */
    @Override
    protected Object getUnavailableTile() {
      return getSharedUnavailableTile();
    }

    /**
     * Returns a shared tile to be used when tiles should be left empty.
     *
     * @return a shared tile which can be used when parts of a tile should be left empty.
     */
    @Override
    protected Object getEmptyTile() {
      return getOwnerEmptyTile();
    }

    @Override
    protected Object newSubTile( Object o, ILcdBounds superTileBounds, ILcdBounds newBounds, ELcdImageSamplingMode samplingMode ) {
      return createSubTileFromBounds( (ILcdTile) o, superTileBounds, newBounds, samplingMode );
    }

    @Override
    protected Object newSubTile( long superTileX, long superTileY, Object superTile, int superTileLevel, long requestedTileX, long requestedTileY, ELcdImageSamplingMode samplingMode ) {
      return createSubTile( superTileX, superTileY, (ILcdTile) superTile, superTileLevel, requestedTileX, requestedTileY, samplingMode );
    }

    /**
     * Combines the given sub tiles into one tile.
     */
    @Override
    protected Object combineTile( Object tl, Object tr, Object bl, Object br ) {
      return combineSubTiles( (ILcdTile) tl, (ILcdTile) tr, (ILcdTile) bl, (ILcdTile) br );
    }

  }


}
