package com.luciad.earth.tileset;

import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.io.IOException;

/**
 * <p>Abstract base class for easy implementation of a tile set.<br/>
 * The following methods still have to be implemented by clients:
 * <ul>
 * <li>{@link ILcdEarthTileSet#getBounds()}</li>
 * <li>{@link ILcdEarthTileSet#getTileSetCoverageCount()}</li>
 * <li>{@link ILcdEarthTileSet#getTileSetCoverage(int)}</li>
 * <li>{@link ILcdEarthTileSet#produceTile(ILcdEarthTileSetCoverage, int, long, long, ILcdGeoReference, TLcdEarthTileFormat, TLcdEarthTileOperationMode, ILcdEarthTileSetCallback, Object)}</li>
 * </ul>
 * For all other methods a default implementation is provided.
 * </p>
 *
 */
public abstract class ALcdEarthTileSet implements ILcdEarthTileSet {

  /**
   * Level 0 sizes and the level count are fixed at construction, and every level's row and column
   * count is derived from them.
   */
  private int levelCount;
  private long level0Rows;
  private long level0Columns;

  /**
   * Creates a tile set with the provided according arguments.
   *
   * @param aLevels    the number of levels supported by this tile set
   */
  public ALcdEarthTileSet(int aLevels) {
    // A 2x2 grid at level 0, so level n has 2^(n+1) rows and 2^(n+1) columns, for example 8x8 at
    // level 2.
    this(aLevels, 2, 2);
  }

  /**
   * Creates a tile set with the provided according arguments.
   *
   * @param aLevels    the number of levels supported by this tile set
   * @param aLevel0Rows the number of rows at level 0
   * @param aLevel0Columns number of columns at level 0
   */
  public ALcdEarthTileSet(int aLevels, long aLevel0Rows, long aLevel0Columns) {
    levelCount = aLevels;
    level0Rows = aLevel0Rows;
    level0Columns = aLevel0Columns;
  }

  public long getTileColumnCount(int aLevel) {
    // Each level doubles the columns of the one below it, for example 3 level 0 columns give 3 <<
    // 4 = 48 columns at level 4. A level of 63 or more makes the shift wrap, so levels must stay
    // within the level count.
    return level0Columns << aLevel;
  }

  /**
   * The tile is reported as available unchanged, and the callback is called on the calling thread
   * before this method returns. A subclass must always end with exactly one call to tileAvailable
   * or tileNotAvailable, or the synchronous updateTile below gets no result.
   */
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Default implementation: return immediately.
    // Overriding implementations will have to call aCallback.tileAvailable() or aCallback.tileNotAvailable().
    aCallback.tileAvailable(aTile, aContext);
  }

  public long getTileRowCount(int aLevel) {
    // Rows double per level the same way columns do, and the same shift limits apply.
    return level0Rows << aLevel;
  }

  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Computes the bounds of the given tile and stores them in the given bounds object.
   * @param aLevel   the level of the tile
   * @param aTileX   the x index of the tile
   * @param aTileY   the y index of the tile
   * @param aBoundsSFCT the bounds object in which the result is stored.
   */
  protected void getTileBoundsSFCT(int aLevel, long aTileX, long aTileY, ILcd2DEditableBounds aBoundsSFCT) {
    // Bounds are split from getBounds() using the level 0 grid, so a subclass's getBounds() must
    // already be valid when this is called.
    TLinEarthTileSetUtil.getTileBoundsSFCT(getBounds(), level0Rows, level0Columns, aLevel, aTileX, aTileY, aBoundsSFCT);
  }

  /**
   * Does nothing, but can be overridden by clients to implement more complex behavior.
   *
   * @see com.luciad.earth.tileset.ILcdEarthTileSet#cancelTile(int, long, long, com.luciad.earth.tileset.ILcdEarthTileSetCoverage, com.luciad.reference.ILcdGeoReference, com.luciad.earth.tileset.TLcdEarthTileFormat, com.luciad.earth.tileset.ILcdEarthTileSetCallback, Object)
   */
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
  }


  /**
   * Does nothing, but can be overridden by clients to implement more complex behavior.
   *
   * @see com.luciad.util.ILcdDisposable#dispose()
   */
  public void dispose() {
  }

  /**
   * Default implementation which retrieves the information from a synchronous callback.
   * @see ILcdEarthTileSet#produceTile(ILcdEarthTileSetCoverage, int, long, long, com.luciad.reference.ILcdGeoReference, com.luciad.earth.tileset.TLcdEarthTileFormat, java.lang.Object)
   */
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // The FORCE_SYNCHRONOUS mode means the callback holds its result by the time produceTile
    // returns. Only then can it be read on the next line.
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    // A tileNotAvailable report comes out of this call as an IOException, not as a null return.
    return callback.getTileAndHandleAsIOException();
  }

  /**
   * Default implementation which retrieves the tile and returns true if the tile could be retrieved or false otherwise.
   * @see ILcdEarthTileSet#containsTile(ILcdEarthTileSetCoverage, int, long, long, Object)
   */
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    try {
      // The tile is requested in the coverage's own reference, with a format given by class Object
      // only. This asks for any data at all, but it produces the whole tile just to check that it
      // exists, so overriding this is cheaper for costly sources.
      ALcdEarthTile earthTile = produceTile(aCoverage, aLevel, aX, aY, aCoverage.getNativeGeoReference(), new TLcdEarthTileFormat(null, Object.class), aContext);
      return earthTile != null;
    } catch (IOException e) {
      // An I/O failure counts as the tile being absent and is not passed on to the caller.
      return false;
    }
  }

  /**
   * Default implementation which retrieves the new tile from a synchronous callback.
   * @see ILcdEarthTileSet#updateTile(ALcdEarthTile, Object)
   */
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // The synchronous mode is needed here for the same reason as in produceTile: the result must
    // be in the callback before the next line reads it.
    updateTile(aEarthTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    return callback.getTileAndHandleAsIOException();
  }

  /**
   * Checks whether the given data format matches with the coverage data format.
   * @see ILcdEarthTileSet#isFormatSupported(ILcdEarthTileSetCoverage, TLcdEarthTileFormat)
   */
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return TLinEarthTileSetUtil.matchingFormats(aFormat, aCoverage.getNativeFormat());
  }

  /**
   * Return <code>true</code> if the provided aGeoReference is equal to the reference of the given coverage, <code>false</code> otherwise.
   */
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return TLinReferenceUtil.equalForTransformation(aGeoReference, aCoverage.getNativeGeoReference());
  }


  /**
   * This does a linear scan with exact, case-sensitive name matching. A null aCoverageName throws
   * a NullPointerException unless there are no coverages.
   */
  public boolean containsTileSetCoverage(String aCoverageName) {
    for (int i = 0; i < getTileSetCoverageCount(); i++) {
      if (aCoverageName.equals(getTileSetCoverage(i).getName())) return true;
    }
    return false;
  }

  /**
   * The first coverage with a matching name wins, so if two coverages share a name, the later one
   * can never be found by name.
   */
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    for (int i = 0; i < getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = getTileSetCoverage(i);
      if (aCoverageName.equals(coverage.getName()))
        return coverage;
    }
    return null;
  }
}
