package com.luciad.earth.elevation;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.elevation.CompositeTileSet;
import com.luciad.internal.earth.elevation.DefaultTileFactory;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * <p>Combines a height tile set with one or two other tile sets into a single tile set.
 * All work is delegated to an internal composite tile set.</p>
 */
public class CombinedTileSet implements TileSet {

  /**
   * All state and behaviour live in this composite; every method here forwards to it, sometimes
   * under a different name.
   */
  private final CompositeTileSet fDelegate;

  /**
   * Creates a combined tile set based on a height and a geometry (or texture) tile set,
   * combined in a geodetic reference.
   *
   * @param aHeightTileSet    a tile set providing height data
   * @param aHeightCoverage   a tile set coverage from heightTileSet
   * @param aGeometryModel    a tile set providing geometry (or textures)
   * @param aGeometryCoverage a tile set coverage from aGeometryModel
   */
  public CombinedTileSet(TileSet aHeightTileSet, FeatureCoverage aHeightCoverage,
                         TileSet aGeometryModel, FeatureCoverage aGeometryCoverage) {
    // Uses a new geodetic reference as the reference in which the tile sets are combined.
    this(aHeightTileSet, aHeightCoverage, aGeometryModel, aGeometryCoverage, new TLcdGeodeticReference());
  }

  /**
   * Creates a combined tile set based on a height and a geometry (or texture) tile set.
   *
   * @param aHeightTileSet    a tile set providing height data
   * @param aHeightCoverage   a tile set coverage from heightTileSet
   * @param aGeometryModel    a tile set providing geometry (or textures)
   * @param aGeometryCoverage a tile set coverage from aGeometryModel
   * @param aGeoReference     the reference in which to combine the tilesets
   */
  public CombinedTileSet(TileSet aHeightTileSet, FeatureCoverage aHeightCoverage,
                         TileSet aGeometryModel, FeatureCoverage aGeometryCoverage, ILcdGeoReference aGeoReference) {
    // Passes null for the texture tile set and its coverage, so the composite only combines height
    // with the geometry (or texture) input.
    this(aHeightTileSet, aHeightCoverage, null, null, aGeometryModel, aGeometryCoverage, aGeoReference);
  }

  /**
   * Creates a combined tile set based on three tile sets (a height and two geometry (or texture) tile sets),
   * combined in a geodetic reference.
   *
   * @param aHeightTileSet    a tile set providing height data
   * @param aHeightCoverage   a tile set coverage from heightTileSet
   * @param aTextureTileSet   a tile set providing textures
   * @param aTextureCoverage  a tile set coverage from aTextureTileSet
   * @param aGeometryModel    a tile set providing geometry
   * @param aGeometryCoverage a tile set coverage from aGeometryModel
   */
  public CombinedTileSet(TileSet aHeightTileSet, FeatureCoverage aHeightCoverage,
                         TileSet aTextureTileSet, FeatureCoverage aTextureCoverage,
                         TileSet aGeometryModel, FeatureCoverage aGeometryCoverage) {
    this(aHeightTileSet, aHeightCoverage, aTextureTileSet, aTextureCoverage, aGeometryModel, aGeometryCoverage, new TLcdGeodeticReference());
  }

  /**
   * Creates a combined tile set based on three tile sets (a height and two geometry (or texture) tile sets).
   *
   * @param aHeightTileSet    a tile set providing height data
   * @param aHeightCoverage   a tile set coverage from heightTileSet
   * @param aTextureTileSet   a tile set providing textures
   * @param aTextureCoverage  a tile set coverage from aTextureTileSet
   * @param aGeometryModel    a tile set providing geometry
   * @param aGeometryCoverage a tile set coverage from aGeometryModel
   * @param aGeoReference     the reference in which to combine the tilesets
   */
  public CombinedTileSet(TileSet aHeightTileSet, FeatureCoverage aHeightCoverage,
                         TileSet aTextureTileSet, FeatureCoverage aTextureCoverage,
                         TileSet aGeometryModel, FeatureCoverage aGeometryCoverage, ILcdGeoReference aGeoReference) {
    // Each instance gets its own DefaultTileFactory for the tiles it produces.
    fDelegate = new CompositeTileSet(aHeightTileSet, aHeightCoverage,
                                     aTextureTileSet, aTextureCoverage,
                                     aGeometryModel, aGeometryCoverage,
                                     aGeoReference, new DefaultTileFactory()
    );
  }

  /**
   * Sets the maximum level.
   *
   * @param aMaxLevel the maximum level
   */
  public void setMaxLevel(int aMaxLevel) {
    // The maximum level is stored as the composite's coverage limit; getMaxLevel reads the same
    // value back.
    fDelegate.setCoverageLimit(aMaxLevel);
  }

  /**
   * Returns the maximum level.
   *
   * @return the maximum level
   */
  public int getMaxLevel() {
    return fDelegate.getCoverageLimit();
  }

  /**
   * Returns the memory limit.
   *
   * @return the memory limit.
   */
  public long getMemoryLimit() {
    // The memory limit is the composite's cache duration; setMemoryLimit writes the same field.
    return fDelegate.getCacheDuration();
  }

  /**
   * Sets the memory limit.
   *
   * @param aMemoryLimit the new memory limit.
   * @see #getMemoryLimit()
   */
  public void setMemoryLimit(long aMemoryLimit) {
    fDelegate.setCacheDuration(aMemoryLimit);
  }

  @Override
  public void clearCache() {
    fDelegate.clearCache();
  }

  /**
   * Unlike clearCache, this calls invalidateCache on the composite.
   */
  public void reset() {
    fDelegate.invalidateCache();
  }

  /**
   * Returns true if the tiles should always be retrieved and created synchronously.
   *
   * @return true if tile production should always be done synchronously
   */
  public boolean isSynchronous() {
    // The synchronous setting is the composite's secondary flag.
    return fDelegate.isSecondaryFlag();
  }

  /**
   * Sets whether the backing tiles should only be retrieved and cached synchronously.
   *
   * @param aSynchronous true if tiles should be retrieved and produced synchronously; false otherwise
   */
  public void setSynchronous(boolean aSynchronous) {
    fDelegate.setSecondaryFlag(aSynchronous);
  }

  /**
   * Returns the base tile set coverage.
   *
   * @return the base coverage
   */
  public TileSetCoverage getBaseCoverage() {
    // The base coverage is the composite's range.
    return fDelegate.getRange();
  }

  /**
   * Returns the elevation coverage of the composite.
   */
  public FeatureCoverage getFirstTileSet() {
    return fDelegate.getElevationCoverage();
  }

  /**
   * Returns the geometry coverage of the composite.
   */
  public FeatureCoverage getSecondTileSet() {
    return fDelegate.getGeometryCoverage();
  }

  /**
   * Returns the texture coverage of the composite.
   */
  public FeatureCoverage getCombinedTileSet() {
    return fDelegate.getTextureCoverage();
  }

  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aColumn, long aRow, ILcdGeoReference aGeoReference, TileDescriptor aRequestedType, ExecutionMode aProductionMode, TileListener aListener, Object aUserObject) {
    fDelegate.produceTile(aCoverage, aLevel, aColumn, aRow, aGeoReference, aRequestedType, aProductionMode, aListener, aUserObject);
  }

  @Override
  public void cancelTile(int aLevel, long aColumn, long aRow, TileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TileDescriptor aRequestedType, TileListener aListener, Object aUserObject) {
    fDelegate.cancelTile(aLevel, aColumn, aRow, aCoverage, aGeoReference, aRequestedType, aListener, aUserObject);
  }

  @Override
  public void dispose() {
    fDelegate.dispose();
  }

  @Override
  public ILcdBounds getBounds() {
    return fDelegate.getBounds();
  }

  @Override
  public int getLevelCount() {
    return fDelegate.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return fDelegate.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return fDelegate.getTileColumnCount(aLevel);
  }

  @Override
  public int getTileSetCoverageCount() {
    return fDelegate.getTileSetCoverageCount();
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    return fDelegate.getTileSetCoverage(aIndex);
  }

  @Override
  public boolean containsTileSetCoverage(String aName) {
    return fDelegate.containsTileSetCoverage(aName);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String aName) {
    return fDelegate.getTileSetCoverage(aName);
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode aProductionMode, TileListener aListener, Object aUserObject) {
    fDelegate.updateTile(aTile, aProductionMode, aListener, aUserObject);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    // The callback collects the outcome of a single request so this overload can return it
    // directly.
    SyncTileCallback callback = new SyncTileCallback();
    // Goes through this class's own updateTile so a subclass override also applies here.
    // FORCE_SYNCHRONOUS means the callback has its outcome when the call returns.
    updateTile(aTile, ExecutionMode.FORCE_SYNCHRONOUS, callback, aUserObject);
    // A failed update surfaces from here, which is why this overload declares IOException.
    return callback.getResultAsIo();
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aColumn, long aRow, ILcdGeoReference aGeoReference, TileDescriptor aRequestedType, Object aUserObject) {
    SyncTileCallback callback = new SyncTileCallback();
    produceTile(aCoverage, aLevel, aColumn, aRow, aGeoReference, aRequestedType, ExecutionMode.FORCE_SYNCHRONOUS, callback, aUserObject);
    // Returns null when no tile was delivered instead of throwing, unlike the synchronous
    // updateTile.
    return callback.hasTile() ? callback.getResultUnchecked() : null;
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aColumn, long aRow, Object aUserObject) {
    return fDelegate.containsTile(aCoverage, aLevel, aColumn, aRow, aUserObject);
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return fDelegate.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aCoverage, TileDescriptor aTileDescriptor) {
    return fDelegate.isFormatSupported(aCoverage, aTileDescriptor);
  }

}
