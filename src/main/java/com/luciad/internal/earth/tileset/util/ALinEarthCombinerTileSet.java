/*
 * Wraps a delegate earth tile set and swaps each raster coverage that the subclass accepts for a
 * combined coverage. A combined tile at level L is built from the 2^d by 2^d block of delegate
 * tiles at level L+d, where d is the level delta, and the subclass merges them in combineTileData.
 * The constructor fills the exposed coverage array and a map from each combined coverage to its
 * source coverage. Produce, update, cancel and the format and reference checks look up that map
 * and defer to the wrapper unchanged for coverages that are not combined. Children that are
 * missing are filled from a lower-level delegate tile, and the result is wrapped as a
 * TLinEarthMinNoDataTile with the bounds of the requested tile.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * Base class for those tile sets that combine multiple tiles of a higher resolution into a low-level tile.
 */
public abstract class ALinEarthCombinerTileSet extends ALcdEarthTileSetWrapper {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALinEarthCombinerTileSet.class);

  /**
   * Number of delegate levels between a combined tile and its children, clamped in the constructor
   * to getLevelCount() - 1.
   */
  private final int levelDelta;
  /**
   * Coverages exposed by this tile set, in the delegate's index order; combined coverages take the
   * index of the coverage they replace.
   */
  private final ILcdEarthTileSetCoverage[] coverages;
  /**
   * Keyed by the CombinedRasterCoverage instance, which does not override equals or hashCode, so
   * lookups match only that exact object.
   */
  private final HashMap<ILcdEarthTileSetCoverage, ILcdEarthRasterTileSetCoverage> delegateRasterCoverages;

  protected ALinEarthCombinerTileSet(ILcdEarthTileSet aDelegate,
                                     int aLevelDelta) {
    super(aDelegate);
    // the level delta is limited by the number of levels of this tile set
    levelDelta = Math.min(aLevelDelta, getLevelCount() - 1);
    coverages = new ILcdEarthTileSetCoverage[getDelegateTileSet().getTileSetCoverageCount()];
    delegateRasterCoverages = new HashMap<ILcdEarthTileSetCoverage, ILcdEarthRasterTileSetCoverage>();
    if (levelDelta != aLevelDelta) {
      sLogger.warn("Cannot combine " + aLevelDelta + " levels (level count=" + getLevelCount() + ")", this);
    }
    for (int i = 0; i < getDelegateTileSet().getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = getDelegateTileSet().getTileSetCoverage(i);
      coverages[i] = coverage;
      if (coverage instanceof ILcdEarthRasterTileSetCoverage) {
        ILcdEarthRasterTileSetCoverage rasterCoverage = (ILcdEarthRasterTileSetCoverage) coverage;
        // Only raster coverages that the subclass accepts are replaced; every other coverage is
        // exposed as the delegate returns it.
        if (canCombineCoverage(aDelegate, coverage)) {
          // canCombineCoverage runs inside this constructor, before any subclass constructor body
          // or field initializer, so an implementation must not rely on its own instance fields.
          CombinedRasterCoverage newRasterCoverage = new CombinedRasterCoverage(rasterCoverage, levelDelta, getLevelCount());
          coverages[i] = newRasterCoverage;
          delegateRasterCoverages.put(newRasterCoverage, rasterCoverage);
        }
      }
    }
  }

  /**
   * Doubles the source size until it reaches the target; returns the number of doublings when the
   * target is an exact power-of-two multiple, else -1. Example: 64 to 256 passes 128 and 256 and
   * gives 2; 64 to 200 stops at 256 and gives -1; equal sizes give 0; a source of 0 or an overflow
   * to a negative size ends the loop and yields -1.
   */
  public static int getLevelDelta(int aSourceSize, int aTargetSize) {
    int levelDelta = 0;
    int size = aSourceSize;
    while (size > 0 && size < aTargetSize) {
      size <<= 1;
      levelDelta += 1;
    }
    return size == aTargetSize ? levelDelta : -1;
  }

  /**
   * Consulted once per raster coverage during construction to decide whether it gets a combined
   * replacement.
   */
  protected abstract boolean canCombineCoverage(ILcdEarthTileSet aDelegate, ILcdEarthTileSetCoverage aCoverage);

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Null for any coverage that was not replaced, which sends the request to the wrapper's
    // default handling.
    ILcdEarthRasterTileSetCoverage delegateCoverage = getDelegateCoverage(aCoverage);
    if (delegateCoverage == null) {
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    } else {
      // Example: level 2 with delta 2 needs delegate level 4, which is unavailable if the delegate
      // has only levels 0 to 3.
      int delegateLevel = aLevel + levelDelta;
      if (delegateLevel >= getDelegateTileSet().getLevelCount()) {
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, "no data at given level", null);
        return;
      }
      // aMode is not passed on: the children are fetched synchronously into this local callback,
      // and the outcome is forwarded to aCallback once combineTiles returns.
      TLinSimpleTileSetCallback cb = new TLinSimpleTileSetCallback();
      combineTiles(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, cb, aContext, delegateCoverage, delegateLevel);
      if (cb.isTileAvailable()) {
        aCallback.tileAvailable(cb.getTile(), aContext);
      } else {
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, cb.getReason(), cb.getException());
      }
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    TLinSimpleTileSetCallback cb = new TLinSimpleTileSetCallback();
    // Goes through the callback version so that both entry points share the same combining path.
    produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, cb, aContext);
    return cb.getTileAndHandleAsIOException();
  }

  private void combineTiles(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext, ILcdEarthRasterTileSetCoverage aDelegateCoverage, int aDelegateLevel) {
    // Recomputed from the arguments; when called from produceTile it equals the field.
    int levelDelta = aDelegateLevel - aLevel;
    int sqrtNumTiles = 1 << levelDelta;
    int numTiles = sqrtNumTiles * sqrtNumTiles;

    int numTilesAvailable = 0;

    // Example: with delta 2, each of the 4x4 = 16 children is fetched, and tile (3,5) covers
    // delegate x 12 to 15 and y 20 to 23.
    long delegateTileX0 = aTileX * sqrtNumTiles;
    long delegateTileY0 = aTileY * sqrtNumTiles;

    // Indexed as [x offset][y offset] from the block's first delegate tile.
    ALcdEarthTile[][] tiles = new ALcdEarthTile[sqrtNumTiles][sqrtNumTiles];

    // produce all children. If producing a child fails with an exception, we cannot combine.
    // Return the cause for that failure.
    for (int i = 0; i < tiles.length; i++) {
      for (int j = 0; j < tiles[i].length; j++) {
        TLinSimpleTileSetCallback cb = new TLinSimpleTileSetCallback();
        // super.produceTile asks the wrapper for the delegate coverage directly, so this class's
        // combining override is not re-entered; a child that is unavailable without an exception
        // stays null.
        super.produceTile(aDelegateCoverage, aDelegateLevel, delegateTileX0 + i, delegateTileY0 + j, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, cb, aContext);
        if (cb.isTileAvailable()) {
          tiles[i][j] = cb.getTile();
          numTilesAvailable++;
        } else if (cb.getException() != null) {
          aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, cb.getReason(), cb.getException());
          return;
        }
      }
    }

    // No child data means no combined tile, except at level 0, where the block is still built
    // entirely from fallback data.
    if (numTilesAvailable == 0 && aLevel > 0) {
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
      return;
    }

    // We have some data to combine.
    // The tiles = null ones need fallback data. Get that.
    for (int i = 0; i < tiles.length && numTilesAvailable != numTiles; i++) {
      for (int j = 0; j < tiles[i].length && numTilesAvailable != numTiles; j++) {
        if (tiles[i][j] == null) {
          TLinSimpleTileSetCallback cb = new TLinSimpleTileSetCallback();
          // The returned tile may sit at a lower level than aDelegateLevel; its level decides how
          // many cells of the block it can stand in for.
          TLinEarthTileSetUtil.produceParentTile(getDelegateTileSet(), aDelegateCoverage, aDelegateLevel, delegateTileX0 + i, delegateTileY0 + j, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, cb, aContext);
          if (cb.isTileAvailable()) {
            ALcdEarthTile fallbackTile = cb.getTile();
            // Example: delegate level 4 and a fallback tile (3,5) at level 2 give a shift of 2,
            // spanning x 12 to 15 and y 20 to 23, which is then clipped to this block's range.
            int fallbackLevelDelta = aDelegateLevel - fallbackTile.getLevel();
            long x0 = Math.max(fallbackTile.getTileX() << fallbackLevelDelta, delegateTileX0);
            long x1 = Math.min((fallbackTile.getTileX() + 1) << fallbackLevelDelta, delegateTileX0 + sqrtNumTiles);
            long y0 = Math.max(fallbackTile.getTileY() << fallbackLevelDelta, delegateTileY0);
            long y1 = Math.min((fallbackTile.getTileY() + 1) << fallbackLevelDelta, delegateTileY0 + sqrtNumTiles);
            for (long x = x0; x < x1; x++) {
              for (long y = y0; y < y1; y++) {
                int relX = (int) (x - delegateTileX0);
                int relY = (int) (y - delegateTileY0);
                // Cells that already hold full-resolution children keep them; one fallback tile
                // fills every empty cell it covers, so later empty cells are often already filled.
                if (tiles[relX][relY] == null) {
                  tiles[relX][relY] = fallbackTile;
                  numTilesAvailable++;
                }
              }
            }
          } else {
            // If no fallback can be found, the whole combined tile is reported unavailable with
            // the fallback's reason and exception.
            aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, cb.getReason(), cb.getException());
            return;
          }
        }
      }
    }
    // Clones the tile set bounds as a scratch object, which getTileBoundsSFCT then overwrites with
    // the bounds of the requested tile at aLevel.
    ILcd3DEditableBounds totBounds = getBounds().cloneAs3DEditableBounds();
    TLinEarthTileSetUtil.getTileBoundsSFCT(this, aLevel, aTileX, aTileY, totBounds);
    // The grid may hold the same fallback tile in several cells, and a cell can still be null if
    // no fallback covered it.
    Object combinedData = combineTileData(tiles, aDelegateCoverage, aDelegateLevel, delegateTileX0, delegateTileY0, sqrtNumTiles, totBounds);
    aCallback.tileAvailable(new TLinEarthMinNoDataTile(totBounds, combinedData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat), aContext);
  }

  /**
   * aTiles[i][j] holds the delegate tile at (aDelegateTileX0 + i, aDelegateTileY0 + j), or a
   * lower-level fallback tile covering that position.
   */
  protected abstract Object combineTileData(ALcdEarthTile[][] aTiles, ILcdEarthRasterTileSetCoverage aDelegateCoverage, int aDelegateLevel, long aDelegateTileX0, long aDelegateTileY0, int aSqrtNumTiles, ILcd3DEditableBounds aCombinedTileBounds);

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSetCoverage delegateCoverage = getDelegateCoverage(aTile.getTileSetCoverage());
    if (delegateCoverage == null) {
      super.updateTile(aTile, aMode, aCallback, aContext);
    } else {
      // A combined tile is refreshed by producing it again from its children rather than by
      // updating the tile itself.
      produceTile(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat(), aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    ILcdEarthTileSetCoverage delegateCoverage = getDelegateCoverage(aEarthTile.getTileSetCoverage());
    if (delegateCoverage == null) {
      return super.updateTile(aEarthTile, aContext);
    }
    // Same rebuild as the callback version, done synchronously.
    return produceTile(aEarthTile.getTileSetCoverage(), aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY(), aEarthTile.getGeoReference(), aEarthTile.getDataFormat(), aContext);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSetCoverage delegateCoverage = getDelegateCoverage(aCoverage);
    // Cancel requests for combined coverages are dropped, because their children are always
    // fetched synchronously.
    if (delegateCoverage == null) {
      super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  private ILcdEarthRasterTileSetCoverage getDelegateCoverage(ILcdEarthTileSetCoverage aCoverage) {
    return delegateRasterCoverages.get(aCoverage);
  }

  @Override
  public int getTileSetCoverageCount() {
    return coverages.length;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return coverages[aIndex];
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    // Combined coverages answer with the support of their source coverage.
    ILcdEarthTileSetCoverage delegateCoverage = delegateRasterCoverages.get(aCoverage);
    if (delegateCoverage != null) {
      return super.isFormatSupported(delegateCoverage, aFormat);
    }
    return super.isFormatSupported(aCoverage, aFormat);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    ILcdEarthTileSetCoverage delegateCoverage = delegateRasterCoverages.get(aCoverage);
    if (delegateCoverage != null) {
      return super.isGeoReferenceSupported(delegateCoverage, aGeoReference);
    }
    return super.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  /**
   * Raster coverage whose tiles are 2^levelDelta times wider and taller than the delegate's; type,
   * native format and geo reference are taken from the delegate.
   */
  private static class CombinedRasterCoverage implements ILcdEarthRasterTileSetCoverage {

    private final ILcdEarthRasterTileSetCoverage delegate;
    private final int levelCount;
    private int levelDelta;

    public CombinedRasterCoverage(ILcdEarthRasterTileSetCoverage aRasterCoverage, int aLevelDelta, int aLevelCount) {
      delegate = aRasterCoverage;
      levelCount = aLevelCount;
      levelDelta = aLevelDelta;
    }

    //
    // ILcdEarthRasterTileSetCoverage implementation
    //

    @Override
    public double getPixelDensity(int aLevel) {
      // Scales the delegate's density by the ratio of pixels per tile. Example: delta 1 and
      // delegate tiles of 256x256 at this level give 512x512 combined tiles, so the density is
      // multiplied by 4.
      int numValues = getTileWidth(aLevel) * getTileHeight(aLevel);
      int delegateValues = delegate.getTileWidth(aLevel) * delegate.getTileHeight(aLevel);
      return delegate.getPixelDensity(aLevel) * numValues / delegateValues;
    }

    @Override
    public int getTileWidth(int aLevel) {
      int delegateLevel = aLevel + levelDelta;
      // delegateLevel - aLevel is always levelDelta, so this is 2^levelDelta.
      int sqrtNumTiles = 1 << (delegateLevel - aLevel);
      // The delegate level is clamped to this tile set's last level. Example: with 5 levels and
      // delta 2, level 3 reads the delegate width at level 4 instead of 5.
      return delegate.getTileWidth(Math.min(levelCount - 1, delegateLevel)) * sqrtNumTiles;
    }

    @Override
    public int getTileHeight(int aLevel) {
      int delegateLevel = aLevel + levelDelta;
      int sqrtNumTiles = 1 << (delegateLevel - aLevel);
      return delegate.getTileHeight(Math.min(levelCount - 1, delegateLevel)) * sqrtNumTiles;
    }

    //
    // ILcdEarthTileSetCoverage implementation
    //

    @Override
    public String getName() {
      // Example: delta 2 names the coverage "4x4 Combined " followed by the delegate's name.
      int sqrtNumTiles = 1 << levelDelta;
      return sqrtNumTiles + "x" + sqrtNumTiles + " Combined " + delegate.getName();
    }

    @Override
    public CoverageType getCoverageType() {
      return delegate.getCoverageType();
    }

    @Override
    public TLcdEarthTileFormat getNativeFormat() {
      return delegate.getNativeFormat();
    }

    @Override
    public ILcdGeoReference getNativeGeoReference() {
      return delegate.getNativeGeoReference();
    }
  }
}
