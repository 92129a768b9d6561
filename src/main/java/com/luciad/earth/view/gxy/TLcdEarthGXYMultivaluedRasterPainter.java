package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.util.TLinEarthWeakTileSetWrapper;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.view.gxy.EarthTileSetPainterSupport;
import com.luciad.internal.samples.gxy.common.OrientationHelper;
import com.luciad.internal.view.gxy.painter.TLinParameterizedIconPaintingUtil;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ALinQuadTreeSubTileFactory;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeGXYViewRaster;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.ILcdOriented;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * <p>Painter for multi-valued quad tree raster tile sets.</p>
 */
public class TLcdEarthGXYMultivaluedRasterPainter extends ALcdEarthGXYPainter implements ILcdStatusSource {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthGXYMultivaluedRasterPainter.class);
  /**
   * These two are separate instances on purpose. The code tells them apart only by reference, and
   * each one throws if it is ever read as data.
   */
  private static final Tile emptyTile = new NullTile();
  private static final Tile unavailableTile = new NullTile();

  private TileCache tileCache;
  private int fDeltaX = 50;
  private int fDeltaY = 50;
  private ILcdParameterizedIcon parameterizedIcon;
  private Point iconPoint = new Point();

  public TLcdEarthGXYMultivaluedRasterPainter() {
    super(50);
    tileCache = new TileCache(this);
  }

  /**
   * Returns the delta x of this painter. See {@link #setDeltaX(int)}.
   * <p>
   * By default 50.
   *
   * @return the delta x of this painter.
   */
  public int getDeltaX() {
    return fDeltaX;
  }

  /**
   * Sets the distance in pixels between the icons they paint on the x-axis.
   *
   * @param aDeltaX the new delta x.
   */
  public void setDeltaX(int aDeltaX) {
    int oldValue = fDeltaX;
    fDeltaX = aDeltaX;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "deltaX", oldValue, aDeltaX));
  }

  /**
   * Returns the delta y of this painter. See {@link #setDeltaY(int)}.
   * <p>
   * By default 50.
   *
   * @return the delta y of this painter.
   */
  public int getDeltaY() {
    return fDeltaY;
  }

  /**
   * Sets the distance in pixels between the icons they paint on the y-axis.
   *
   * @param aDeltaY the new delta y.
   */
  public void setDeltaY(int aDeltaY) {
    int oldValue = fDeltaY;
    fDeltaY = aDeltaY;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "deltaY", oldValue, aDeltaY));
  }

  /**
   * Returns the icon that is used to paint a raster value.
   *
   * @return the icon that is used to paint a raster value.
   */
  public ILcdParameterizedIcon getParameterizedIcon() {
    return parameterizedIcon;
  }

  /**
   * Sets the icon to paint a raster value, the parameters of the icon are set with the raster data.
   *
   * @param aParameterizedIcon the new painted icon.
   */
  public void setParameterizedIcon(ILcdParameterizedIcon aParameterizedIcon) {
    ILcdParameterizedIcon oldValue = parameterizedIcon;
    parameterizedIcon = aParameterizedIcon;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "parameterizedIcon", oldValue, aParameterizedIcon));
  }

  @Override
  public void setCacheSize(int aCacheSize) {
    super.setCacheSize(aCacheSize);
    tileCache.setCacheSize(aCacheSize);
  }

  @Override
  public void clearCache() {
    tileCache.clearCache();
  }

  public void clearCache(Object aObject) {
    tileCache.clearCache(aObject);
  }

  @Override
  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    super.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
    tileCache.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
  }

  @Override
  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    super.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
    tileCache.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
  }

  /**
   * Updates the tiles for the given {@link ILcdGXYView view}.
   *
   * @param aGXYView the view for which tiles are updated.
   */
  public void updateTiles(ILcdGXYView aGXYView) {
    tileCache.updateTiles(aGXYView);
  }

  /**
   * Updates the tiles for the given object and the given {@link ILcdGXYView view}.
   *
   * @param aObject the object whose tiles need to be updated.
   * @param aGXYView the view for which tiles are updated.
   */
  public void updateTiles(Object aObject, ILcdGXYView aGXYView) {
    tileCache.updateTiles(aObject, aGXYView);
  }

  /**
   * Indicates whether the cache size should be increased automatically if the cache proves to be too small to
   * paint all the necessary tiles.
   * @return <code>true</code> if the cache size should be increased automatically if the cache proves to be too small to
   * paint all the necessary tiles, <code>false</code> otherwise.
   */
  public boolean isAutoIncreaseCacheSize() {
    return tileCache.isAutoIncreaseCacheSize();
  }

  public void setAutoIncreaseCacheSize(boolean aAutoIncreaseCacheSize) {
    boolean oldValue = isAutoIncreaseCacheSize();
    tileCache.setAutoIncreaseCacheSize(aAutoIncreaseCacheSize);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "autoIncreaseCacheSize", oldValue, aAutoIncreaseCacheSize));
  }

  public boolean isSoftCachingEnabled() {
    return tileCache.isSoftCachingEnabled();
  }

  public void setSoftCachingEnabled(boolean aSoftCachingEnabled) {
    boolean oldValue = isSoftCachingEnabled();
    tileCache.setSoftCachingEnabled(aSoftCachingEnabled);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "softCachingEnabled", oldValue, aSoftCachingEnabled));
  }

  public void setUpdateInterval(long aTime) {
    long oldValue = getUpdateInterval();
    tileCache.setUpdateInterval(aTime);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "updateInterval", oldValue, aTime));
  }

  public long getUpdateInterval() {
    return tileCache.getUpdateInterval();
  }

  public boolean isAllowOutdatedTiles() {
    return tileCache.isAllowOutdatedTiles();
  }

  public void setAllowOutdatedTiles(boolean aAllowOutdatedTiles) {
    boolean oldValue = isAllowOutdatedTiles();
    tileCache.setAllowOutdatedTiles(aAllowOutdatedTiles);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "allowOutdatedTiles", oldValue, aAllowOutdatedTiles));
  }

  @Override
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    super.setExceptionHandler(aExceptionHandler);
    tileCache.setExceptionHandler(aExceptionHandler);
  }

  public TLcdEarthTileContext getTileContext(Object aObject) {
    return tileCache.getEarthTileContext(aObject);
  }

  @Override
  protected ILcdEarthTileSet getTileSet(Object aObject) {
    ILcdEarthTileSet tileSet = tileCache.getEarthTileSet(aObject);
    if (tileSet == null) {
      ILcdEarthTileSet baseTileSet = super.getTileSet(aObject);
      // The base tile set is wrapped weakly before configuration and async wrapping. The result is
      // stored in the cache and then read back, so the returned value is whatever the cache holds
      // for the object.
      ILcdEarthTileSet weakBaseTileSet = new TLinEarthWeakTileSetWrapper(baseTileSet, false);
      ILcdEarthTileSet configuredTileSet = configureBaseTileSet(aObject, weakBaseTileSet);
      ILcdEarthTileSet asynchronousTileSet = createAsynchronousTileSet(aObject, configuredTileSet);
      tileCache.setEarthTileSet(aObject, asynchronousTileSet);
      tileSet = tileCache.getEarthTileSet(aObject);
    }
    return tileSet;
  }

  /**
   * Configures the newly retrieved tile set.  By default, this method returns the tile set that it receives.
   * <p>
   * Override to configure the newly retrieved tile set.
   * </p>
   *
   * @param aObject   The object for which the tile set is configured
   * @param aTileSet  The tile set to configure
   *
   * @return A (re)configured tile set; by default, this call returns the tile set that it receives
   */
  protected ILcdEarthTileSet configureBaseTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
    return aTileSet;
  }

  /**
   * Creates an asynchronous tile set to wrap the given base tile set.
   * <p>
   * By default, this method returns the base tile set itself if it is asynchronous as well, or wraps it in a {@link TLcdEarthAsynchronousTileSet} otherwise.
   * Override in subclasses if you require a different type of asynchronous tile set.
   * </p>
   *
   * @param aObject   The object for which the tile set is created
   * @param aTileSet  The base tile set to wrap
   *
   * @return An asynchronous tile set wrapping the given base tile set
   */
  protected ILcdEarthTileSet createAsynchronousTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
    if (EarthTileSetPainterSupport.isAsynchronousTileSet(aTileSet)) {
      return aTileSet;
    } else {
      return new TLcdEarthAsynchronousTileSet(aTileSet, "2D multi-valued raster");
    }
  }

  @Override
  protected ILcdEarthTileSetCoverage chooseTileSetCoverage(ILcdEarthTileSet aTileSet) {
    ILcdEarthTileSetCoverage coverage = null;
    // The first valid coverage wins. If none is valid, the result is null and a warning is logged.
    for (int i = 0; i < aTileSet.getTileSetCoverageCount() && coverage == null; i++) {
      if (isValidCoverage(aTileSet.getTileSetCoverage(i))) {
        coverage = aTileSet.getTileSetCoverage(i);
      }
    }
    if (coverage == null) {
      sLogger.warn("No valid coverage found in tile set.");
    }
    return coverage;
  }

  protected boolean isValidCoverage(ILcdEarthTileSetCoverage aCoverage) {
    // A coverage is accepted only if it is a raster coverage and the current tile set can deliver
    // it in the multi-valued format. The cast in getRasterCoverage relies on this check.
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage && getTileSet().isFormatSupported(aCoverage, TLinEarthTileSetUtil.MULTIVALUED_FORMAT)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {

    try {
      // The cache is reset in finally so that state from one paint pass never carries over, even
      // when painting throws.
      tileCache.paintEarthTiles(getObject(), getTileSet(), getTileSetCoverage(), TLinEarthTileSetUtil.MULTIVALUED_FORMAT, aGraphics, aMode, aContext);
    } finally {
      tileCache.reset();
    }

  }

  @Override
  public Object clone() {

    try {
      TLcdEarthGXYMultivaluedRasterPainter clone = (TLcdEarthGXYMultivaluedRasterPainter) super.clone();
      // The clone needs its own TileCache. That cache's owner and status event source must point
      // at the clone, or property reads and status events would go to the original painter.
      clone.tileCache = (TileCache) tileCache.clone();
      clone.tileCache.owner = clone;
      clone.tileCache.initStatusEventSource(clone);
      return clone;
    } catch (CloneNotSupportedException e1) {
      throw new RuntimeException(e1);
    }
  }

  private ILcdEarthRasterTileSetCoverage getRasterCoverage() {
    return (ILcdEarthRasterTileSetCoverage) getTileSetCoverage();
  }

  public void addStatusListener(ILcdStatusListener aListener) {
    tileCache.addStatusListener(aListener);
  }

  public void removeStatusListener(ILcdStatusListener aListener) {
    tileCache.removeStatusListener(aListener);
  }

  private static class TileCache extends EarthTileSetPainterSupport<Tile> {
    private TLcdEarthGXYMultivaluedRasterPainter owner;
    private OrientationHelper orientationCalculator = new OrientationHelper();

    public TileCache(TLcdEarthGXYMultivaluedRasterPainter aOwner) {
      super(sLogger);
      owner = aOwner;
      initStatusEventSource(owner);
      // The cache is seeded from the owner's current settings. The owner's setters then keep both
      // in sync.
      setCacheSize(owner.getCacheSize());
      setAsynchronousTileRequestAllowed(owner.isAsynchronousTileRequestAllowed());
      setRepaintViewWhenTileAvailable(owner.isRepaintViewWhenTileAvailable());
      setExceptionHandler(owner.getExceptionHandler());
    }

    protected void paintTiles(Graphics aGraphics, int aMode, ILcdGXYContext aContext, TLinQuadTreeGXYViewRaster<Tile> aViewRaster) {
      ILcdGXYView view = aContext.getGXYView();

      ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();

      TLcdXYPoint worldPoint = new TLcdXYPoint();
      ILcd2DEditablePoint worldOriginInView = new TLcdXYPoint();
      vwt.worldPoint2viewXYPointSFCT(worldPoint, worldOriginInView);

      // worldOriginInView is where the world origin (0,0) lands in view pixels, so the icon grid
      // stays fixed to the world and does not jump while panning. Java's % keeps the sign of the
      // dividend, so start_x can still be positive or negative here.
      int start_x = (int) worldOriginInView.getX() % owner.fDeltaX;
      int start_y = (int) worldOriginInView.getY() % owner.fDeltaY;
      // Steps back until the start lies at or left of pixel 0, so the first column of icons also
      // covers the partly visible cell at the left edge. With origin x 130 and delta 50, 130 % 50
      // gives 30, and the loop then ends at -20. A delta of zero or less would make this loop run
      // forever.
      for (; start_x >= 0; start_x -= owner.fDeltaX);
      for (; start_y >= 0; start_y -= owner.fDeltaY);

      ILcd3DEditablePoint modelPoint = aViewRaster.getBounds().getLocation().cloneAs3DEditablePoint();
      // One buffer is sized to the largest parameter count among the loaded tiles and is reused
      // for every grid point. sampleValues fills all of its slots, so a tile with fewer parameters
      // is still asked for every index up to that count.
      double[] values = new double[getMaxValueCount(aViewRaster)];
      for (int x = start_x; x < view.getWidth(); x += owner.fDeltaX) {
        for (int y = start_y; y < view.getHeight(); y += owner.fDeltaY) {

          try {
            // Each grid point goes from view to world to model coordinates. A point that falls
            // outside the model reference's domain throws TLcdOutOfBoundsException and gets no
            // icon.
            vwt.viewXYPoint2worldSFCT(x, y, worldPoint);
            mwt.worldPoint2modelSFCT(worldPoint, modelPoint);

            if (sampleValues(aViewRaster, modelPoint, values)) {
              // An icon that is not ILcdOriented gets a NaN orientation, and a NaN orientation is
              // passed on unconverted to the painting util.
              ILcdOriented orientedIcon = owner.parameterizedIcon instanceof ILcdOriented ? (ILcdOriented) owner.parameterizedIcon : null;

              double orientation = orientedIcon != null ? orientedIcon.getOrientation() : Double.NaN;
              double viewOrientation = Double.isNaN(orientation) ? Double.NaN : orientationCalculator.getViewAzimuth(modelPoint, orientation, mwt, vwt);
              TLinParameterizedIconPaintingUtil.paintIcon(owner.parameterizedIcon, aGraphics, x, y, values, viewOrientation, owner.iconPoint);
            }
          } catch (TLcdOutOfBoundsException e1) {
            // points that cannot be transformed are skipped
          }
        }
      }
    }

    private int getMaxValueCount(TLinQuadTreeGXYViewRaster<Tile> aViewRaster) {
      int ret = 0;
      for (int y = 0; y < aViewRaster.getTileRowCount(); y++) {
        for (int x = 0; x < aViewRaster.getTileColumnCount(); x++) {
          Tile tile = aViewRaster.retrieveTile(y, x);
          // Sentinel tiles throw on getValueCount, so only real tiles count toward the maximum. If
          // no real tile is loaded, the count stays 0.
          if (tile != null && tile != emptyTile && tile != unavailableTile) {
            ret = Math.max(ret, tile.getValueCount());
          }
        }
      }
      return ret;
    }

    private boolean sampleValues(TLinQuadTreeGXYViewRaster<Tile> aViewRaster, ILcdPoint aPoint, double[] aParameters) {
      if (!aViewRaster.getBounds().contains2D(aPoint)) {
        return false;
      }
      double raster_x = aViewRaster.getBounds().getLocation().getX();
      double raster_y = aViewRaster.getBounds().getLocation().getY();

      // When the point lies left of the raster's location, the raster's left edge is taken from
      // its upper right corner minus its width. This handles bounds whose location is not the
      // western edge, for example across a longitude wrap.
      if (aPoint.getX() < raster_x) {
        raster_x = aViewRaster.getUpperRightCorner().getX() - aViewRaster.getBounds().getWidth();
      }

      double dx = aPoint.getX() - raster_x;
      double dy = aPoint.getY() - raster_y;

      // Turns the model offset into fractional tile units. The integer part picks the tile, and
      // the fraction left after the subtraction below picks the pixel inside that tile.
      dx /= aViewRaster.getTileWidth();
      dy /= aViewRaster.getTileHeight();
      if (dx < 0 || dy < 0) {
        return false;
      }
      int col = (int) dx;
      int rrow = (int) dy;
      if (rrow >= aViewRaster.getTileRowCount() || col >= aViewRaster.getTileColumnCount()) {
        return false;
      }

      dx -= col;
      dy -= rrow;

      // The view raster counts rows from the top, but dy grows northward from the bottom edge, so
      // the row index is flipped. With 4 rows, rrow 0, the bottom row, maps to row 3.
      int row = aViewRaster.getTileRowCount() - 1 - rrow; // tile rows are counted from the top

      Tile tile = aViewRaster.retrieveTile(row, col);
      // Empty and unavailable tiles are shared NullTile sentinels whose methods all throw, so they
      // must be screened out by identity before any size or value is read.
      if (tile == null || tile == emptyTile || tile == unavailableTile) {
        return false;
      }
      dx *= tile.getWidth();
      dy *= tile.getHeight();

      int tile_x = (int) dx;
      int tile_y = (int) dy;
      // Floating point rounding can push the fraction to exactly 1, which would give an index one
      // past the tile edge.
      if (tile_x >= tile.getWidth() || tile_y >= tile.getHeight()) {
        return false;
      }
      if (tile_x < 0 || tile_y < 0) {
        return false;
      }

      for (int i = 0; i < aParameters.length; ++i) {
        aParameters[i] = tile.getValue(tile_x, tile_y, i);
        // A NaN in any parameter means no data at this point, so the whole icon is skipped rather
        // than painted with partial values.
        if (Double.isNaN(aParameters[i])) {
          return false;
        }
      }

      return true;
    }

    @Override
    protected Tile newSubTile(long aSuperTileX, long aSuperTileY, Tile aTile, int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode) {
      return SubTileFactory.createSuperSubTile(aSuperTileX, aSuperTileY, aTile, aLevelDelta, aTileX, aTileY);
    }

    @Override
    protected Tile newSubTile(Tile aTile, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode) {
      // Sub-tiles are only made by tile-index offset through SubTileFactory, and this bounds-based
      // variant is not supported.
      throw new UnsupportedOperationException();
    }

    protected Tile combineTile(Tile aTopLeft, Tile aTopRight, Tile aBottomLeft, Tile aBottomRight) {
      // Combining four children into a parent tile is not done for multi-valued data, so null is
      // returned.
      return null;
    }

    protected void updateCacheSize(int aNewCacheSize) {
      // Automatic cache growth goes through the owner, so the painter's own cache size and this
      // cache stay equal.
      owner.setCacheSize(aNewCacheSize);
    }

    protected Tile getEmptyTile() {
      return emptyTile;
    }

    protected Tile getUnavailableTile() {
      return unavailableTile;
    }

    protected Tile createViewRasterTile(TLinQuadTreeTile aTile) {
      return new DataTile((TLcdEarthMultivaluedData) ((ALcdEarthTile) aTile.getData()).getData());
    }

    @Override
    protected double choosePixelDensity(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdBounds aViewModelBounds) {
      // The base pixel density is divided by the area of one icon cell, so tiles are requested at
      // a coarser level. One sample per deltaX by deltaY pixel block is all that gets drawn. With
      // the defaults, that is 1/2500 of the base density.
      return super.choosePixelDensity(aGraphics, aMode, aContext, aViewModelBounds) / (owner.fDeltaX * owner.fDeltaY);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      TileCache clone = (TileCache) super.clone();
      // Each clone gets a fresh OrientationHelper instead of sharing the original's instance.
      clone.orientationCalculator = new OrientationHelper();
      return clone;
    }
  }

  private static interface Tile {
    int getWidth();

    int getHeight();

    double getValue(int aX, int aY, int aParameterIndex);

    int getValueCount();
  }

  private static class NullTile implements Tile {
    @Override
    public int getWidth() {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getHeight() {
      throw new UnsupportedOperationException();
    }

    @Override
    public double getValue(int aX, int aY, int aParameterIndex) {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getValueCount() {
      throw new UnsupportedOperationException();
    }
  }

  private static class SubTileFactory extends ALinQuadTreeSubTileFactory<Tile> {
    private static final SubTileFactory instance = new SubTileFactory();

    public static Tile createSuperSubTile(long aSuperTileX, long aSuperTileY, Tile aOldTile,
                                          int aLevelDelta, long aTileX, long aTileY) {
      // The new sub-tile is a window on the old tile's pixels, sized from the old tile's
      // dimensions with AREA sampling.
      return instance.newSubTile(aOldTile, aSuperTileX, aSuperTileY, aOldTile.getWidth(), aOldTile.getHeight(),
                                 aLevelDelta, aTileX, aTileY, ELcdImageSamplingMode.AREA);
    }

    private SubTileFactory() {
      super(false);
    }

    protected Tile createSubTile(int aX, int aY, int aW, int aH, Tile aDelegateTile) {
      return new OffsetTile(aX, aY, aW, aH, aDelegateTile);
    }

    protected Tile createSubTile(Tile aParentTile, int aSubTileWidth, int aSubTileHeight, double aScaleX, double aScaleY, double aTranslateX, double aTranslateY) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * A view onto a rectangle of a delegate tile. Coordinates are shifted by the offset and not
   * range-checked here. Callers keep them within width and height.
   */
  private static class OffsetTile implements Tile {

    private final Tile delegate;
    private final int tileWidth;
    private final int tileHeight;
    private final int offsetX;
    private final int offsetY;

    public OffsetTile(int aX, int aY, int aW, int aH, Tile aDelegateTile) {
      offsetX = aX;
      offsetY = aY;
      tileWidth = aW;
      tileHeight = aH;
      delegate = aDelegateTile;
    }

    @Override
    public int getWidth() {
      return tileWidth;
    }

    @Override
    public int getHeight() {
      return tileHeight;
    }

    @Override
    public double getValue(int aX, int aY, int aParameterIndex) {
      return delegate.getValue(offsetX + aX, offsetY + aY, aParameterIndex);
    }

    @Override
    public int getValueCount() {
      return delegate.getValueCount();
    }
  }

  private static class DataTile implements Tile {
    private final TLcdEarthMultivaluedData data;

    public DataTile(TLcdEarthMultivaluedData aData) {
      data = aData;
    }

    @Override
    public int getWidth() {
      return data.getWidth();
    }

    @Override
    public int getHeight() {
      return data.getHeight();
    }

    @Override
    public double getValue(int aX, int aY, int aParameterIndex) {
      // TLcdEarthMultivaluedData takes the parameter index first, then x and y.
      return data.getValueAt(aParameterIndex, aX, aY);
    }

    @Override
    public int getValueCount() {
      return data.getParameterCount();
    }

  }
}
