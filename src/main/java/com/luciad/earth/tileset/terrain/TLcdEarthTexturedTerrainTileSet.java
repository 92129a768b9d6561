package com.luciad.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTexturedTerrainTileSet;
import com.luciad.internal.earth.tileset.terrain.TexturedTerrainTileFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * <p>
 * The <code>TLcdEarthTexturedTerrainTileSet</code> is a combination of a set of geometry tiles and a set of imagery tiles,
 * optionally with a separate set of elevation tiles.
 * It provides terrain tiles which consist of textured geometry.
 * </p>
 */
public class TLcdEarthTexturedTerrainTileSet implements ILcdEarthTileSet {

  /**
   * Every operation is forwarded to this delegate; this class only sets it up and adds the
   * blocking forms of produceTile and updateTile.
   */
  private final TLinEarthTexturedTerrainTileSet delegate;

  /**
   * Creates a <code>TLcdEarthTexturedTerrainTileSet</code> with the given tile sets and coverages, with a geodetic model reference.
   *
   * @param aGeometrySet              the geometry tile set
   * @param aGeometryTileSetCoverage  the geometry tile set coverage
   * @param aTextureSet               the texture tile set
   * @param aTextureTileSetCoverage   the texture tile set coverage
   *
   * @see #TLcdEarthTexturedTerrainTileSet(ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage, ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage, ILcdGeoReference)
   */
  public TLcdEarthTexturedTerrainTileSet( ILcdEarthTileSet aGeometrySet,
                                          ILcdEarthRasterTileSetCoverage aGeometryTileSetCoverage,
                                          ILcdEarthTileSet aTextureSet,
                                          ILcdEarthRasterTileSetCoverage aTextureTileSetCoverage ) {
    // Without a model reference, a new geodetic reference is used.
    this( aGeometrySet, aGeometryTileSetCoverage, aTextureSet, aTextureTileSetCoverage, new TLcdGeodeticReference() );
  }

  /**
   * Creates a <code>TLcdEarthTexturedTerrainTileSet</code> with the given tile sets and coverages, for the given model reference.
   *
   * @param aGeometrySet              the geometry tile set
   * @param aGeometryTileSetCoverage  the geometry tile set coverage
   * @param aTextureSet               the texture tile set
   * @param aTextureTileSetCoverage   the texture tile set coverage
   * @param aModelReference           the model reference
   */
  public TLcdEarthTexturedTerrainTileSet( ILcdEarthTileSet aGeometrySet,
                                          ILcdEarthRasterTileSetCoverage aGeometryTileSetCoverage,
                                          ILcdEarthTileSet aTextureSet,
                                          ILcdEarthRasterTileSetCoverage aTextureTileSetCoverage,
                                          ILcdGeoReference aModelReference ) {
    // Geometry and texture only: the elevation set and its coverage are passed as null.
    this( aGeometrySet, aGeometryTileSetCoverage, null, null, aTextureSet, aTextureTileSetCoverage, aModelReference );
  }

  /**
   * Creates a <code>TLcdEarthTexturedTerrainTileSet</code> with the given tile sets and coverages, with a geodetic model reference.
   *
   * @param aGeometrySet              the geometry tile set
   * @param aGeometryTileSetCoverage  the geometry tile set coverage
   * @param aElevationSet             the elevation tile set, or <code>null</code>
   * @param aElevationTileSetCoverage the elevation tile set coverage, or <code>null</code>
   * @param aTextureSet               the texture tile set
   * @param aTextureTileSetCoverage   the texture tile set coverage
   *
   * @see #TLcdEarthTexturedTerrainTileSet(ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage, ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage, ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage, ILcdGeoReference)
   */
  public TLcdEarthTexturedTerrainTileSet( ILcdEarthTileSet aGeometrySet,
                                          ILcdEarthRasterTileSetCoverage aGeometryTileSetCoverage,
                                          ILcdEarthTileSet aElevationSet,
                                          ILcdEarthRasterTileSetCoverage aElevationTileSetCoverage,
                                          ILcdEarthTileSet aTextureSet,
                                          ILcdEarthRasterTileSetCoverage aTextureTileSetCoverage ) {
    this( aGeometrySet, aGeometryTileSetCoverage, aElevationSet, aElevationTileSetCoverage, aTextureSet, aTextureTileSetCoverage, new TLcdGeodeticReference() );
  }

  /**
   * Creates a <code>TLcdEarthTexturedTerrainTileSet</code> with the given tile sets and coverages, for the given model reference.
   *
   * @param aGeometrySet              the geometry tile set
   * @param aGeometryTileSetCoverage  the geometry tile set coverage
   * @param aElevationSet             the elevation tile set, or <code>null</code>
   * @param aElevationTileSetCoverage the elevation tile set coverage, or <code>null</code>
   * @param aTextureSet               the texture tile set
   * @param aTextureTileSetCoverage   the texture tile set coverage
   * @param aModelReference           the model reference
   */
  public TLcdEarthTexturedTerrainTileSet( ILcdEarthTileSet aGeometrySet,
                                          ILcdEarthRasterTileSetCoverage aGeometryTileSetCoverage,
                                          ILcdEarthTileSet aElevationSet,
                                          ILcdEarthRasterTileSetCoverage aElevationTileSetCoverage,
                                          ILcdEarthTileSet aTextureSet,
                                          ILcdEarthRasterTileSetCoverage aTextureTileSetCoverage,
                                          ILcdGeoReference aModelReference ) {
    // Created once with a fresh support object; final, so the tile sets and reference cannot
    // change later.
    delegate = new TLinEarthTexturedTerrainTileSet( aGeometrySet, aGeometryTileSetCoverage, aElevationSet, aElevationTileSetCoverage, aTextureSet, aTextureTileSetCoverage, aModelReference, new TexturedTerrainTileFactory() );
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  /**
   * Sets the <code>TLcdEarthTexturedTerrainTileSet</code>'s terrain texture resolution.
   *
   * @param aTextureResolution the resolution of the texture image that will be drawn on the terrain
   */
  public void setTerrainTextureResolution( int aTextureResolution ) {
    delegate.setTerrainTextureResolution( aTextureResolution );
  }

  /**
   * Returns the resolution of the texture image of the terrain.
   *
   * @return the resolution of the texture image that will be drawn on the terrain
   */
  public int getTerrainTextureResolution() {
    return delegate.getTerrainTextureResolution();
  }

  /**
   * Returns the time that tiles from this tile set are valid.
   *
   * @return the time that tiles from this tile set are valid.
   */
  public long getTileLifeTime() {
    return delegate.getTileLifeTime();
  }

  /**
   * Sets the time that tiles from this tile set remain valid.
   *
   * @param aTime the time that tiles from this tile set remain valid.
   */
  public void setTileLifeTime( long aTime ) {
    delegate.setTileLifeTime( aTime );
  }

  /**
   * Removes all cached tiles from this tile set's caches.
   */
  public void clearCache() {
    delegate.clearCache();
  }

  /**
   * Removes expired tiles from the tile set's caches.
   */
  public void updateCache() {
    delegate.updateCache();
  }

  /**
   * Returns whether lower levels of the geometry tile set are used when a needed tile is not yet available.
   *
   * @return whether this tile set falls back to lower levels when a tile is not yet available.
   */
  public boolean isFallbackForTerrainTiles() {
    return delegate.isFallbackForTerrainTiles();
  }

  /**
   * Sets whether lower levels of the geometry tile set are used when a needed tile is not yet available.
   *
   * @param aFallbackForTerrainTiles <code>true</code> if this tile set should fall back to lower levels when a tile is not yet available,
   *                                 <code>false</code> otherwise.
   */
  public void setFallbackForTerrainTiles( boolean aFallbackForTerrainTiles ) {
    delegate.setFallbackForTerrainTiles( aFallbackForTerrainTiles );
  }

  /**
   * Returns the textured geometry coverage of this tile set.
   *
   * @return the textured geometry coverage of this tile set.
   */
  public ILcdEarthTileSetCoverage getTexturedGeometryCoverage() {
    return delegate.getTexturedGeometryCoverage();
  }

  /**
   * Returns the coverage of the elevation tile set supported by this tile set.
   *
   * @return the coverage of the elevation tile set supported by this tile set.
   */
  public ILcdEarthRasterTileSetCoverage getElevationCoverage() {
    return delegate.getElevationCoverage();
  }

  /**
   * Returns the coverage of the geometry tiles supported by this tile set.
   *
   * @return the coverage of the geometry tiles supported by this tile set.
   */
  public ILcdEarthRasterTileSetCoverage getGeometryCoverage() {
    return delegate.getGeometryCoverage();
  }

  /**
   * Returns the coverage of the texture tiles supported by this tile set.
   *
   * @return the coverage of the texture tiles supported by this tile set.
   */
  public ILcdEarthRasterTileSetCoverage getTextureCoverage() {
    return delegate.getTextureCoverage();
  }

  @Override
  public int getLevelCount() {
    return delegate.getLevelCount();
  }

  @Override
  public long getTileRowCount( int aLevel ) {
    return delegate.getTileRowCount( aLevel );
  }

  @Override
  public long getTileColumnCount( int aLevel ) {
    return delegate.getTileColumnCount( aLevel );
  }

  @Override
  public int getTileSetCoverageCount() {
    return delegate.getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( int aIndex ) {
    return delegate.getTileSetCoverage( aIndex );
  }

  @Override
  public boolean containsTileSetCoverage( String aCoverageName ) {
    return delegate.containsTileSetCoverage( aCoverageName );
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( String aCoverageName ) {
    return delegate.getTileSetCoverage( aCoverageName );
  }

  /**
   * Blocking form: runs the callback version in FORCE_SYNCHRONOUS mode, so the tile is already in
   * the callback when this returns.
   */
  @Override
  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    produceTile( aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext );
    // Returns null when no tile could be produced; a failure stored in the callback is thrown as a
    // runtime exception.
    if ( callback.isTileAvailable() ) {
      return callback.getTileAndHandleAsRuntimeException();
    } else {
      return null;
    }
  }

  @Override
  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext ) {
    return delegate.containsTile( aCoverage, aLevel, aX, aY, aContext );
  }

  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    delegate.produceTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext );
  }

  @Override
  public boolean isGeoReferenceSupported( ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference ) {
    return delegate.isGeoReferenceSupported( aCoverage, aGeoReference );
  }

  @Override
  public boolean isFormatSupported( ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat ) {
    return delegate.isFormatSupported( aCoverage, aFormat );
  }

  @Override
  public void dispose() {
    delegate.dispose();
  }

  @Override
  public void cancelTile( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    delegate.cancelTile( aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext );
  }

  @Override
  public void updateTile( ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    delegate.updateTile( aTile, aMode, aCallback, aContext );
  }

  /**
   * Blocking form of updateTile; a failure in the callback is thrown as an IOException, matching
   * this method's signature.
   */
  @Override
  public ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // Goes through this class's own asynchronous updateTile, so both forms reach the delegate the
    // same way.
    updateTile( aEarthTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext );
    return callback.getTileAndHandleAsIOException();
  }
}
