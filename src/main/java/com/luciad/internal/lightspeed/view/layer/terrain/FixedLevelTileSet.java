/*
 * Extends a tile set to a minimum depth: any request past the wrapped tile set's deepest level is
 * answered with a tile cut out of its ancestor tile at that deepest level. Level, row, column and
 * coverage queries are answered here. Tile requests are passed to the wrapped tile set with the
 * wrapper coverages unwrapped by toDelegate, so it gets back its own coverage objects. For an
 * added level, the parent tile is produced at the deepest wrapped level, and a splitter chosen by
 * the requested format's data class cuts the sub-tile out inside a wrapping callback. The
 * synchronous produceTile and updateTile both route through the asynchronous produceTile.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.earth.tileset.util.splitter.ALcdEarthTileSplitter;
import com.luciad.earth.tileset.util.splitter.TLcdEarthElevationDataSplitter;
import com.luciad.earth.tileset.util.splitter.TLcdEarthImageSplitter;
import com.luciad.earth.tileset.util.splitter.TLcdEarthMultivaluedDataSplitter;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.reference.ILcdGeoReference;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A tile set with at least a given number of levels: the levels of the wrapped tile set, followed by
 * levels whose tiles are cut out of the deepest tiles of the wrapped tile set (elevation,
 * multivalued and image data). Its raster coverages answer for all levels: the added levels keep the
 * tile size of the deepest level, with four times the pixel density per level.
 */
public class FixedLevelTileSet extends ALcdEarthTileSetWrapper {

  /**
   * Never less than delegateLevelCount: a requested count smaller than the wrapped depth is raised
   * to it, so no level of the wrapped tile set is hidden.
   */
  private final int levelCount;
  /**
   * Levels below this index go straight to the wrapped tile set; level delegateLevelCount - 1 is
   * the deepest real level and the source of every cut-out tile.
   */
  private final int delegateLevelCount;
  /**
   * Same order and size as the wrapped tile set's coverages, read once at construction; raster
   * coverages are replaced by ExtendedCoverage wrappers, the others kept as they are.
   */
  private final List<ILcdEarthTileSetCoverage> coverages = new ArrayList<ILcdEarthTileSetCoverage>();

  public FixedLevelTileSet(ILcdEarthTileSet aDelegate, int aLevelCount) {
    super(aDelegate);
    delegateLevelCount = aDelegate.getLevelCount();
    levelCount = Math.max(aLevelCount, delegateLevelCount);
    for (int i = 0; i < aDelegate.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aDelegate.getTileSetCoverage(i);
      coverages.add(coverage instanceof ILcdEarthRasterTileSetCoverage ?
                    new ExtendedCoverage((ILcdEarthRasterTileSetCoverage) coverage, delegateLevelCount) :
                    coverage);
    }
  }

  @Override
  public int getLevelCount() {
    return levelCount;
  }

  @Override
  public long getTileRowCount(int aLevel) {
    if (aLevel < delegateLevelCount) {
      return super.getTileRowCount(aLevel);
    }
    // Each added level doubles the count: with 10 wrapped levels and 512 rows at level 9, level 10
    // has 512 << 1 = 1024 rows and level 11 has 512 << 2 = 2048.
    return super.getTileRowCount(delegateLevelCount - 1) << (aLevel - delegateLevelCount + 1);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    if (aLevel < delegateLevelCount) {
      return super.getTileColumnCount(aLevel);
    }
    return super.getTileColumnCount(delegateLevelCount - 1) << (aLevel - delegateLevelCount + 1);
  }

  @Override
  public int getTileSetCoverageCount() {
    return coverages.size();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return coverages.get(aIndex);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    for (ILcdEarthTileSetCoverage coverage : coverages) {
      if (coverage.getName().equals(aCoverageName)) {
        return coverage;
      }
    }
    return null;
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    return getTileSetCoverage(aCoverageName) != null;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return super.isGeoReferenceSupported(toDelegate(aCoverage), aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return super.isFormatSupported(toDelegate(aCoverage), aFormat);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    if (aLevel < delegateLevelCount) {
      return super.containsTile(toDelegate(aCoverage), aLevel, aX, aY, aContext);
    }
    int delta = aLevel - delegateLevelCount + 1;
    // The parent is found by the same halving per level: with 10 wrapped levels, tile (5, 7) at
    // level 11 has delta 2 and parent (5 >> 2, 7 >> 2) = (1, 1) at level 9.
    return super.containsTile(toDelegate(aCoverage), delegateLevelCount - 1, aX >> delta, aY >> delta, aContext);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, final int aLevel, final long aTileX, final long aTileY, ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, final ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSetCoverage coverage = toDelegate(aCoverage);
    if (aLevel < delegateLevelCount) {
      super.produceTile(coverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
      return;
    }
    int delta = aLevel - delegateLevelCount + 1;
    // A new splitter is made per request, picked by the data class of the requested format; a
    // format with no class, or with a class none of the splitters handles, gives null.
    final ALcdEarthTileSplitter splitter = getSplitter(aFormat);
    if (splitter == null) {
      // Without a splitter the tile is reported unavailable at once, and the wrapped tile set is
      // never asked.
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, "No data beyond level " + (delegateLevelCount - 1), null);
      return;
    }
    // The callbacks report the caller's own coverage object, the extended wrapper if it was one,
    // rather than the unwrapped coverage sent to the wrapped tile set.
    final ILcdEarthTileSetCoverage requestedCoverage = aCoverage;
    // The parent request keeps the caller's geo reference, format and mode, so the parent tile
    // arrives in the format the splitter was chosen for.
    super.produceTile(coverage, delegateLevelCount - 1, aTileX >> delta, aTileY >> delta, aGeoReference, aFormat, aMode, new ILcdEarthTileSetCallback() {
      @Override
      public void tileAvailable(ALcdEarthTile aParentTile, Object aCallbackContext) {
        ALcdEarthTile subTile;
        try {
          // The splitter gets the requested level and tile indices, not the parent's, so the
          // sub-tile it returns carries the requested position.
          subTile = splitter.getSubTile(aParentTile, aLevel, aTileX, aTileY);
        } catch (IOException e) {
          // A failed cut is reported for the requested tile, with the parent's reference and
          // format and the exception's message.
          aCallback.tileNotAvailable(aLevel, aTileX, aTileY, requestedCoverage, aParentTile.getGeoReference(), aParentTile.getDataFormat(), aCallbackContext, e.getMessage(), e);
          return;
        }
        aCallback.tileAvailable(subTile, aCallbackContext);
      }

      @Override
      public void tileNotAvailable(int aParentLevel, long aParentX, long aParentY, ILcdEarthTileSetCoverage aParentCoverage, ILcdGeoReference aParentReference,
                                   TLcdEarthTileFormat aParentFormat, Object aCallbackContext, String aDetails, Exception aException) {
        // A missing parent makes the requested tile missing: the failure is passed on with the
        // requested level and indices in place of the parent's.
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, requestedCoverage, aParentReference, aParentFormat, aCallbackContext, aDetails, aException);
      }
    }, aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // FORCE_SYNCHRONOUS makes the request finish before this call returns, so the callback already
    // holds the tile or the failure when it is read below.
    produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    // Only an IOException is rethrown; any other reported exception, like a plain unavailability,
    // ends in a null result.
    if (callback.getException() instanceof IOException) {
      throw (IOException) callback.getException();
    }
    return callback.isTileAvailable() ? callback.getTile() : null;
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // A tile of a wrapped level is updated by the wrapped tile set, with the tile passed on as it
    // is.
    if (aTile.getLevel() < delegateLevelCount) {
      super.updateTile(aTile, aMode, aCallback, aContext);
    } else {
      // A cut out tile is updated by cutting it out again.
      produceTile(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat(), aMode, aCallback, aContext);
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Cancellation is passed on only for wrapped levels; for an added level this call does
    // nothing.
    if (aLevel < delegateLevelCount) {
      super.cancelTile(aLevel, aTileX, aTileY, toDelegate(aCoverage), aGeoReference, aFormat, aCallback, aContext);
    }
  }

  private static ALcdEarthTileSplitter getSplitter(TLcdEarthTileFormat aFormat) {
    Class<?> dataClass = aFormat.getFormatClass();
    if (dataClass == null) {
      return null;
    }
    // Checked in this order, so a class that is assignable to more than one of these types gets
    // the first matching splitter.
    if (TLcdEarthElevationData.class.isAssignableFrom(dataClass)) {
      return new TLcdEarthElevationDataSplitter();
    }
    if (TLcdEarthMultivaluedData.class.isAssignableFrom(dataClass)) {
      return new TLcdEarthMultivaluedDataSplitter();
    }
    if (BufferedImage.class.isAssignableFrom(dataClass)) {
      return new TLcdEarthImageSplitter();
    }
    return null;
  }

  private static ILcdEarthTileSetCoverage toDelegate(ILcdEarthTileSetCoverage aCoverage) {
    // Coverages that are not ExtendedCoverage pass through unchanged.
    return aCoverage instanceof ExtendedCoverage ? ((ExtendedCoverage) aCoverage).delegate : aCoverage;
  }

  /**
   * A raster coverage of the wrapped tile set, answering for the added levels too.
   */
  private static final class ExtendedCoverage implements ILcdEarthRasterTileSetCoverage {
    private final ILcdEarthRasterTileSetCoverage delegate;
    /**
     * Copied from the outer tile set at construction; clampLevel maps every added level onto level
     * delegateLevelCount - 1.
     */
    private final int delegateLevelCount;

    private ExtendedCoverage(ILcdEarthRasterTileSetCoverage aDelegate, int aDelegateLevelCount) {
      delegate = aDelegate;
      delegateLevelCount = aDelegateLevelCount;
    }

    private int clampLevel(int aLevel) {
      return Math.min(aLevel, delegateLevelCount - 1);
    }

    @Override
    public double getPixelDensity(int aLevel) {
      int level = clampLevel(aLevel);
      // Each level past the clamp multiplies the density by four, two times per axis, matching the
      // doubled rows and columns: with 10 wrapped levels, level 12 gets the density of level 9
      // times 4^3 = 64.
      return delegate.getPixelDensity(level) * Math.pow(4, aLevel - level);
    }

    @Override
    public int getTileWidth(int aLevel) {
      // Added levels keep the deepest level's tile width and height, so with doubled rows and
      // columns each of their tiles covers a quarter of the area of a tile one level up.
      return delegate.getTileWidth(clampLevel(aLevel));
    }

    @Override
    public int getTileHeight(int aLevel) {
      return delegate.getTileHeight(clampLevel(aLevel));
    }

    @Override
    public String getName() {
      return delegate.getName();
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
