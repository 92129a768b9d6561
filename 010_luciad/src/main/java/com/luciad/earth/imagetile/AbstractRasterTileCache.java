/*
 * Presents one level of a tile set as a tiled raster. Model coordinates are mapped to a tile
 * column and row. Tiles are produced synchronously from the source, decoded by a subclass into
 * raster sources, and kept in an LRU cache keyed by (column, row). Tiles for which the source
 * returns nothing are remembered in a separate LRU, so repeat lookups return null without
 * producing them again. Both caches are guarded by cacheLock. Colour model, type and pixel size
 * are worked out lazily from the first decodable tile at level 0, unless they were set beforehand.
 */
package com.luciad.earth.imagetile;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.earth.tile.ExecutionMode;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.format.raster.RasterSource;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.util.LruCache;
import com.luciad.internal.util.NamedLock;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ModelPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ObjectCache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Point;
import java.awt.image.ColorModel;

abstract class AbstractRasterTileCache implements TiledRaster {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractRasterTileCache.class);

  private TileSet source;
  private TileSetCoverage tileSet;
  private ILcdGeoReference reference;
  private int level;
  private ILcdBounds fBounds;
  /**
   * Set to the bounds' location plus its width and height, the corner with maximum x and y;
   * retrieveValue uses only its Y as the top edge, where row 0 starts.
   */
  private ModelPoint upperLeft;
  private double tileWidth;
  private double tileHeight;
  private int fDefaultValue = 0;
  private ColorModel fColorModel = null;

  /**
   * -1 means not yet known; getType and getPixelSize call initProperties when they see this value.
   */
  private int fType = -1;
  private int fPixelSize = -1;

  private ObjectCache objectCache;

  private final Object cacheLock = new NamedLock("Tile Cache Lock");
  //cache between point (column, row) to tile
  private LruCache<Point, RasterSource> tileCache;
  /**
   * Holds points whose tile came back null. It is checked before tileCache, so a missing tile is
   * not requested again until its entry is evicted or the caches are reset.
   */
  private LruCache<Point, Boolean> missingTiles;

  protected AbstractRasterTileCache(TileSet aSource, TileSetCoverage aTileSet, int aLevel) {
    this(aSource, aTileSet, aLevel, aTileSet.getNativeGeoReference());
  }

  protected AbstractRasterTileCache(TileSet aSource, TileSetCoverage aTileSet, int aLevel, ILcdGeoReference aTileSetNativeGeoRef) {
    source = aSource;
    tileSet = aTileSet;
    reference = aTileSetNativeGeoRef;
    level = aLevel;
    objectCache = new ObjectCache();
    tileCache = new LruCache<Point, RasterSource>(100);
    //cache with 10 times the capacity of the actual cache
    missingTiles = new LruCache<Point, Boolean>(getCacheCapacity() * 10);
    fBounds = source.getBounds();
    ILcd2DEditablePoint upperLeftPoint = fBounds.getLocation().cloneAs2DEditablePoint();
    upperLeftPoint.translate2D(fBounds.getWidth(), fBounds.getHeight());
    upperLeft = upperLeftPoint;
    // Tile size in model units is an even split of the bounds, e.g. a width of 100 over 4 columns
    // gives 25.
    tileWidth = fBounds.getWidth() / source.getTileColumnCount(level);
    tileHeight = fBounds.getHeight() / source.getTileRowCount(level);
  }

  protected TileSet getSource() {
    return source;
  }

  protected TileSetCoverage getTileSet() {
    return tileSet;
  }

  protected ILcdGeoReference getReference() {
    return reference;
  }

  protected int getLevel() {
    return level;
  }

  protected TileDescriptor getNativeFormat2() {
    return getTileSet().getNativeFormat();
  }

  protected int getCacheCapacity() {
    synchronized (cacheLock) {
      return tileCache.getMaxSize();
    }
  }

  /**
   * Replaces both caches, dropping every cached and missing tile. The missing-tile capacity is
   * read after the swap, so resetCache(1000) gives 10000. The nested getCacheCapacity call
   * re-enters cacheLock, which Java monitors allow.
   */
  protected void resetCache(int capacity) {
    synchronized (cacheLock) {
      //create a new cache
      tileCache = new LruCache<Point, RasterSource>(capacity);
      missingTiles = new LruCache<Point, Boolean>(getCacheCapacity() * 10);
    }
  }

  @Override
  public double getTileWidth() {
    return tileWidth;
  }

  @Override
  public double getTileHeight() {
    return tileHeight;
  }

  @Override
  public int getTileRowCount() {
    return (int) source.getTileRowCount(level);
  }

  @Override
  public int getTileColumnCount() {
    return (int) source.getTileColumnCount(level);
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  /**
   * insertIntoCache, removeCachedObject, getCachedObject and clearCache act on objectCache only,
   * never on the tile caches.
   */
  public void insertIntoCache(Object aKey, Object aObject) {
    objectCache.insertIntoCache(aKey, aObject);
  }

  @Override
  public int getDefaultValue() {
    return fDefaultValue;
  }

  public void setDefaultValue(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }

  public ColorModel getColorModel() {
    if (fColorModel != null) {
      return fColorModel;
    }
    initProperties();
    return fColorModel;
  }

  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  @Override
  public RasterSource retrieveTile(int aRow, int aColumn) {
    // The key is (column, row), with row 0 at the top edge, the same order retrieveValue computes.
    Point key = new Point(aColumn, aRow);
    synchronized (cacheLock ) {
      //check the missing tiles set first, avoids taking the time to check the other cache
      if (missingTiles.get(key) != null) {
        //return null in case of a missing tile
        return null;
      }

      RasterSource ll_tile = (RasterSource) tileCache.get(key);
      if (ll_tile != null) {
        return ll_tile;
      }
    }

    // Production runs outside cacheLock, so two threads asking for the same uncached tile can both
    // produce it and both store it.
    SyncTileCallback tileCallback = new SyncTileCallback();
    // Rows are flipped before asking the source: with 4 rows, requested row 0 becomes source row
    // 3.
    source.produceTile(tileSet, level, aColumn, getTileRowCount() - 1 - aRow, reference, getNativeFormat2(),
                       ExecutionMode.SYNCHRONOUS, tileCallback, null);
    try {
      Tile lTile = tileCallback.getResult();
      // A null result is recorded as missing. An exception below is only logged, so that tile will
      // be requested again on the next call.
      if (lTile == null) {
        synchronized (cacheLock) {
          //Tile not found, store this information in the missing tiles cache
          missingTiles.put(key, true);
          return null;
        }
      }
      RasterSource ll_tile = decodeTile(lTile);

      synchronized (cacheLock) {
        tileCache.put(key, ll_tile);
      }

      return ll_tile;
    } catch (Exception e) {
      LOG.error("Exception occurred during tile retrieval", e);
      return null;
    }
  }

  /**
   * Subclasses turn a produced tile's data into a raster source; this is called outside cacheLock.
   */
  protected abstract RasterSource decodeTile(Tile tile);

  @Override
  public int getType() {
    if (fType != -1) {
      return fType;
    }
    initProperties();
    return fType;
  }

  public int getPixelSize() {
    if (fPixelSize != -1) {
      return fPixelSize;
    }
    initProperties();
    return fPixelSize;
  }

  /**
   * Scans level 0 row by row in source order and stops at the first tile that decodes; failures
   * are logged and skipped. If none decodes, it falls back to the default RGB colour model, type 2
   * and pixel size 32. It also overwrites a colour model set earlier.
   */
  private void initProperties() {
    RasterSource ll_tile = null;
    for (long i = 0; i < source.getTileRowCount(0) && ll_tile == null; i++) {
      for (long j = 0; j < source.getTileColumnCount(0) && ll_tile == null; j++) {
        SyncTileCallback tileCallback = new SyncTileCallback();
        source.produceTile(tileSet, 0, j, i, reference, getNativeFormat2(), ExecutionMode.SYNCHRONOUS, tileCallback, null);
        try {
          Tile lTile = tileCallback.getResult();
          if (lTile != null) {
            ll_tile = decodeTile(lTile);
          }
        } catch (Exception e) {
          LOG.error("Exception occurred during tile retrieval", e);
        }
      }
    }

    if (ll_tile != null) {
      fColorModel = ll_tile.getColorModel();
      fType = ll_tile.getType();
      fPixelSize = ll_tile.getPixelSize();
    } else {
      fColorModel = ColorModel.getRGBdefault();
      fType = 2;
      fPixelSize = 32;
    }
  }

  /**
   * Column comes from the distance to the left edge and row from the distance below the top edge,
   * each divided by the tile size; the fractions are then scaled by the tile's pixel size. E.g.
   * bounds x 0..100 and y 0..50 with 4×2 tiles of 25: the point (60, 40) gives column 2.4 → 2, row
   * 0.4 → 0, and in a 256-pixel tile pixel (102, 102). A point at x = 100 gives column 4 and fails
   * the range check.
   */
  @Override
  public int retrieveValue(double aX, double aY) {
    // Check bounds
    if (!fBounds.contains2D(aX, aY)) {
      return fDefaultValue;
    }

    // Convert to tile row and column
    double lLowerLeftX = fBounds.getLocation().getX();
    double lUpperLeftY = upperLeft.getY();
    if (aX < lLowerLeftX) {
      // Shift window in X
      lLowerLeftX = upperLeft.getX() - fBounds.getWidth();
    }

    double lColTest = aX - lLowerLeftX;
    double lRowTest = lUpperLeftY - aY;
    double lColD = lColTest / tileWidth;
    double lRowD = lRowTest / tileHeight;
    int lColumn = (int) lColD;
    int lRow = (int) lRowD;

    if ((lRow >= 0) && (lRow < getTileRowCount()) &&
        (lColumn >= 0) && (lColumn < getTileColumnCount())) {

      double lModX = lColD - lColumn;
      double lModY = lRowD - lRow;
      RasterSource lRasterTile = retrieveTile(lRow, lColumn);
      if (lRasterTile == null) {
        return fDefaultValue;
      }
      // Only tiles outside the last row and last column take this path; edge tiles may cover less
      // model extent than a full tile.
      if ((lRow < getTileRowCount() - 1) && (lColumn < getTileColumnCount() - 1)) {
        int lColInTile = (int) (lModX * lRasterTile.getWidth());
        int lRowInTile = (int) (lModY * lRasterTile.getHeight());

        // Normal tile without padding.
        return lRasterTile.retrieveValue(lColInTile, lRowInTile);
      }

      // Border tile with padding. Width and height in the model coords is different.
      double lExtraWidth = fBounds.getWidth() - lColumn * tileWidth;
      double lExtraHeight = fBounds.getHeight() - lRow * tileHeight;
      if (lExtraWidth > tileWidth) {
        lExtraWidth = tileWidth;
      }
      if (lExtraHeight > tileHeight) {
        lExtraHeight = tileHeight;
      }

      int lColInTile = (int) (lModX * lRasterTile.getWidth() * tileWidth / lExtraWidth);
      int lRowInTile = (int) (lModY * lRasterTile.getHeight() * tileHeight / lExtraHeight);
      // Stretched indices past the tile's pixel size fall outside the covered part and yield the
      // default value.
      if ((lColInTile < lRasterTile.getWidth()) && (lRowInTile < lRasterTile.getHeight())) {
        return lRasterTile.retrieveValue(lColInTile, lRowInTile);
      }

      // Out of range of the tile.
      return fDefaultValue;
    }

    // Outside bounds. Return default value.
    return fDefaultValue;

  }

  public Object removeCachedObject(Object aKey) {
    return objectCache.removeCachedObject(aKey);
  }

  /**
   * Clears objectCache only; decoded and missing tiles stay until resetCache.
   */
  public void clearCache() {
    objectCache.clearCache();
  }

  public Object getCachedObject(Object aKey) {
    return objectCache.getCachedObject(aKey);
  }
}
