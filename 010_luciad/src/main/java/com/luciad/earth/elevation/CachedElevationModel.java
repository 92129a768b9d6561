/*
 * Exposes a tiled elevation coverage as a bounded elevation provider, delegating storage, level
 * limits, sync or async retrieval, scaling and lookups to the one TileCache built in the main
 * constructor. The shorter constructors fill in a geodetic reference, scale 1, offset 0 and a
 * cache of 64 tiles, and look up the elevation coverage themselves when none is passed. Setters
 * for the maximum and synchronous levels check their argument against the tile set's level count
 * before forwarding; the other setters forward unchanged.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.elevation.AbstractTiledElevation;
import com.luciad.internal.earth.tiles.ResolutionLevels;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.BoundedObject;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

public class CachedElevationModel extends ElevationProvider implements BoundedObject {

  /**
   * Package-visible so that TileCache can build its default logging exception handler from it.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(CachedElevationModel.class);

  private final TileCache fDelegate;

  public static boolean hasElevationData(TileSet aTileSet) {
    return findElevationCoverage(aTileSet) != null;
  }

  private static TileSetCoverage findElevationCoverage(TileSet aTileSet) {
    return AbstractTiledElevation.findElevationCoverage(aTileSet);
  }

  public static boolean isElevationSupported(TileSet aTileSet, TileSetCoverage aCoverage) {
    return AbstractTiledElevation.isElevationCoverage(aTileSet, aCoverage);
  }

  public CachedElevationModel(TileSet aTileSet) {
    this(aTileSet, new TLcdGeodeticReference());
  }

  public CachedElevationModel(TileSet aTileSet, ILcdGeoReference aGeoReference) {
    // Throws IllegalArgumentException before any cache is built if the tile set has no elevation
    // coverage.
    this(aTileSet, requireElevationCoverage(aTileSet), aGeoReference);
  }

  public CachedElevationModel(TileSet aTileSet, TileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    // With scale 1 and offset 0, raw samples pass through unchanged, and 64 tiles are cached.
    this(aTileSet, aCoverage, 1, 0, 64, aGeoReference);
  }

  public CachedElevationModel(TileSet aTileSet, double aScale, double aOffset, int aCacheSize) {
    this(aTileSet, aScale, aOffset, aCacheSize, new TLcdGeodeticReference());
  }

  public CachedElevationModel(TileSet aTileSet, double aScale, double aOffset, int aCacheSize, ILcdGeoReference aGeoReference) {
    this(aTileSet, requireElevationCoverage(aTileSet), aScale, aOffset, aCacheSize, aGeoReference);
  }

  private static TileSetCoverage requireElevationCoverage(TileSet aTileSet) {
    TileSetCoverage coverage = findElevationCoverage(aTileSet);
    if (coverage == null) {
      throw new IllegalArgumentException("tileset does not provide proper elevation data");
    }
    return coverage;
  }

  public CachedElevationModel(TileSet aTileSet, TileSetCoverage aCoverage, double aScale, double aOffset, int aCacheSize, ILcdGeoReference aGeoReference) {
    FeatureCoverage elevation;

    // A FeatureCoverage is used directly as the elevation source; any other coverage is wrapped in
    // ResolutionLevels, which needs grid dimensions read from a sample tile.
    if (aCoverage instanceof FeatureCoverage) {
      elevation = (FeatureCoverage) aCoverage;
    } else {
      // Look for the first available tile to determine the grid dimensions.
      Tile found = null;
      // Scans levels, then columns, then rows, and stops at the first tile the tile set returns.
      // Tiles that throw IOException or come back null are skipped, so a sparse set may trigger
      // many requests before one succeeds.
      for (int level = 0; level < aTileSet.getLevelCount() && found == null; level++) {
        for (long column = 0; column < aTileSet.getTileColumnCount(level) && found == null; column++) {
          for (long row = 0; row < aTileSet.getTileRowCount(level) && found == null; row++) {
            try {
              found = aTileSet.produceTile(aCoverage, level, column, row, aGeoReference, CoverageLookup.ELEVATION_FORMAT, null);
            } catch (IOException ignore) {
            }
          }
        }
      }

      // If no tile is found, a 1 by 1 grid is assumed.
      int width = 1, height = 1;
      if (found != null) {
        // The tile's user object must be a SingleParameterGrid; any other type makes the cast
        // throw ClassCastException.
        width = ((SingleParameterGrid) found.getUserObject()).getWidth();
        height = ((SingleParameterGrid) found.getUserObject()).getHeight();
      }
      elevation = new ResolutionLevels(aTileSet, aCoverage.getName(), aCoverage.getCoverageType(), aCoverage.getNativeFormat(), aCoverage.getNativeGeoReference(),
                                       width, height);
    }

    fDelegate = new TileCache(aTileSet, aCoverage, elevation, aGeoReference, aCacheSize, aScale, aOffset);
  }

  public TileSet getTileSet() {
    return fDelegate.getTileSet();
  }

  public TileSetCoverage getCoverage() {
    return fDelegate.getCoverage();
  }

  public int getMaxLevel() {
    return fDelegate.getMaxLevel();
  }

  public void setMaxLevel(int aMaxLevel) {
    // Valid levels run from 0 to levelCount - 1; for a 5-level set, that is 0 through 4.
    if (aMaxLevel < 0 || aMaxLevel >= getTileSet().getLevelCount()) {
      throw new IllegalArgumentException("Invalid maximum level [" + aMaxLevel + "]");
    }
    fDelegate.setMaxLevel(aMaxLevel);
  }

  public boolean isAsyncEnabled() {
    return fDelegate.isAsyncEnabled();
  }

  public void setAsyncEnabled(boolean aAsync) {
    fDelegate.setAsyncEnabled(aAsync);
  }

  public int getMaxSyncLevel() {
    return fDelegate.getMaxSyncLevel();
  }

  public void setMaxSyncLevel(int aMaxSyncLevel) {
    // -1 is also accepted and stands for the last level. With 5 levels it stores 4, so every level
    // is fetched synchronously unless async is enabled.
    if (aMaxSyncLevel < -1 || aMaxSyncLevel >= getTileSet().getLevelCount()) {
      throw new IllegalArgumentException("Invalid maximum synchronous level [" + aMaxSyncLevel + "]");
    }
    fDelegate.setMaxSyncLevel(aMaxSyncLevel == -1 ? getTileSet().getLevelCount() - 1 : aMaxSyncLevel);
  }

  public double getScale() {
    return fDelegate.getScale();
  }

  public void setScale(double aPlanarScale) {
    // Scale and offset are applied when a sample is taken, not stored in the tiles, so a change
    // affects later samples at once without clearing the cache.
    fDelegate.setScale(aPlanarScale);
  }

  public double getOffset() {
    return fDelegate.getOffset();
  }

  public void setOffset(double aPlanarOffset) {
    fDelegate.setOffset(aPlanarOffset);
  }

  public int getCacheSize() {
    return fDelegate.getCacheSize();
  }

  public void setCacheSize(int aCacheSize) {
    fDelegate.setCacheSize(aCacheSize);
  }

  @Override
  public void clearCache() {
    // Empties the loaded and failed tile caches; pending requests are left in place.
    fDelegate.clearCache();
  }

  public ILcdExceptionHandler getExceptionHandler() {
    return fDelegate.getExceptionHandler();
  }

  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    fDelegate.setExceptionHandler(aExceptionHandler);
  }

  public boolean isRetainingTiles() {
    return fDelegate.isInterpolating();
  }

  public void setRetainingTiles(boolean aRetainingTiles) {
    fDelegate.setInterpolating(aRetainingTiles);
  }

  @Override
  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    return fDelegate.getElevation(aPoint, aGeoReference);
  }

  @Override
  public double getElevationAtScale(ILcdPoint aPoint, ILcdGeoReference aGeoReference, double aScale) {
    return fDelegate.getElevationAtScale(aPoint, aGeoReference, aScale);
  }

  @Override
  public ILcdBounds getBounds() {
    return fDelegate.getBounds();
  }

  @Override
  public ILcdGeoReference getGeoReference() {
    return fDelegate.getGeoReference();
  }

}
