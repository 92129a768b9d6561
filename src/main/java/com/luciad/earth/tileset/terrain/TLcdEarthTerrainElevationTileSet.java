package com.luciad.earth.tileset.terrain;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * <p>The <code>TLcdEarthTerrainElevationTileSet</code> creates elevation tiles out of an <code>ALcdEarthTerrainElevationProvider</code>.</p>
 * @see com.luciad.earth.util.ALcdEarthTerrainElevationProvider
 */
public class TLcdEarthTerrainElevationTileSet extends ALcdEarthTerrainElevationTileSet {

  /**
   * Only field this class adds; it is read on every elevation lookup and can be replaced at any
   * time through the setter.
   */
  private ALcdEarthTerrainElevationProvider fElevationProvider;

  /**
   * Creates a <code>TLcdEarthTerrainElevationTileSet</code> with the given elevation provider,
   * a lonLatBounds, a given number of levels and a tile resolution.
   * @param aLonLatBounds the lon-lat bounds.
   * @param aElevationProvider the elevation provider.
   * @param aLevels the number of levels.
   * @param aTileResolution the tile resolution.
   */
  public TLcdEarthTerrainElevationTileSet( ILcdBounds aLonLatBounds, ALcdEarthTerrainElevationProvider aElevationProvider, int aLevels, int aTileResolution ) {
    // The superclass sets up bounds, level count and tiling; the provider is set afterwards, so
    // nothing may ask for an elevation during super.
    super( aLonLatBounds, aLevels, aTileResolution );
    setElevationProvider( aElevationProvider );
  }

  /**
   * Creates a <code>TLcdEarthTerrainElevationTileSet</code> with the given elevation provider,
   * a lonLatBounds, a given number of levels and separate geometry and image tile resolutions.
   * @param aLonLatBounds the lon-lat bounds.
   * @param aElevationProvider the elevation provider.
   * @param aLevels the number of levels.
   * @param aGeometryTileResolution the geometry tile resolution.
   * @param aImageTileResolution the image tile resolution.
   */
  public TLcdEarthTerrainElevationTileSet( ILcdBounds aLonLatBounds, ALcdEarthTerrainElevationProvider aElevationProvider, int aLevels, int aGeometryTileResolution, int aImageTileResolution ) {
    // Same order as the other constructors: tiling from the superclass first, then the provider
    // that serves elevations.
    super( aLonLatBounds, aLevels, aGeometryTileResolution, aImageTileResolution );
    setElevationProvider( aElevationProvider );
  }

  /**
   * Creates a <code>TLcdEarthTerrainElevationTileSet</code> with the given elevation provider,
   * a lonLatBounds, level count and level0 tile counts and a tile resolution.
   * @param aLonLatBounds the data lon-lat bounds.
   * @param aElevationProvider the elevation provider.
   * @param aLevels the number of levels.
   * @param aLevel0Rows the number of tile rows at level 0.
   * @param aLevel0Columns the number of tile columns at level 0.
   * @param aTileResolution the tile resolution.
   */
  public TLcdEarthTerrainElevationTileSet( ILcdBounds aLonLatBounds, ALcdEarthTerrainElevationProvider aElevationProvider, int aLevels, long aLevel0Rows, long aLevel0Columns, int aTileResolution ) {
    // Level 0 row and column counts are longs, matching the tile coordinate type used by the tile
    // set interfaces.
    super( aLonLatBounds, aLevels, aLevel0Rows, aLevel0Columns, aTileResolution );
    setElevationProvider( aElevationProvider );
  }

  /**
   * Creates a <code>TLcdEarthTerrainElevationTileSet</code> with the given elevation provider,
   * a lonLatBounds, level count and level0 tile count and separate geometry and image tile resolutions.
   * @param aLonLatBounds the data lon-lat bounds.
   * @param aElevationProvider the elevation provider.
   * @param aLevels the number of levels.
   * @param aLevel0Rows the number of tile rows at level 0.
   * @param aLevel0Columns the number of tile columns at level 0.
   * @param aGeometryTileResolution the geometry tile resolution.
   * @param aImageTileResolution the image tile resolution.
   */
  public TLcdEarthTerrainElevationTileSet( ILcdBounds aLonLatBounds, ALcdEarthTerrainElevationProvider aElevationProvider, int aLevels, long aLevel0Rows, long aLevel0Columns, int aGeometryTileResolution, int aImageTileResolution ) {
    super( aLonLatBounds, aLevels, aLevel0Rows, aLevel0Columns, aGeometryTileResolution, aImageTileResolution );
    setElevationProvider( aElevationProvider );
  }

  /**
   * Creates a <code>TLcdEarthTerrainElevationTileSet</code> with the given elevation provider,
   * bounds, level0 tile counts and a given number of levels, separate geometry and image tile resolutions,
   * and model reference.
   * @param aBounds the data bounds.
   * @param aElevationProvider the elevation provider.
   * @param aLevels the number of levels.
   * @param aLevel0Rows the number of tile rows at level 0.
   * @param aLevel0Columns the number of tile columns at level 0.
   * @param aGeometryTileResolution the geometry tile resolution.
   * @param aImageTileResolution the image tile resolution.
   * @param aModelReference the model reference of this tile set.
   */
  public TLcdEarthTerrainElevationTileSet( ILcdBounds aBounds, ALcdEarthTerrainElevationProvider aElevationProvider, int aLevels, long aLevel0Rows, long aLevel0Columns, int aGeometryTileResolution, int aImageTileResolution, ILcdGeoReference aModelReference ) {
    // Only constructor here that takes a model reference; the others leave the reference to the
    // superclass.
    super( aBounds, aLevels, aLevel0Rows, aLevel0Columns, aGeometryTileResolution, aImageTileResolution, aModelReference );
    setElevationProvider( aElevationProvider );
  }

  /**
   * Returns the elevation provider used to create the tiles.
   * @return the elevation provider used to create the tiles.
   */
  public ALcdEarthTerrainElevationProvider getElevationProvider() {
    return fElevationProvider;
  }

  /**
   * Sets the elevation provider used to create the tiles.
   * @param aElevationProvider the elevation provider.
   */
  public void setElevationProvider( ALcdEarthTerrainElevationProvider aElevationProvider ) {
    // No check on the argument: a null provider is stored and only fails later, when
    // retrieveElevation dereferences it.
    fElevationProvider = aElevationProvider;
  }

  /**
   * Elevation for one point is taken straight from the provider, passing the model reference and
   * desired resolution along unchanged.
   */
  @Override
  double retrieveElevation( ILcdPoint aPoint, ILcdGeoReference aModelReference, double aDesiredResolution ) {
    // Whatever the provider returns, including NaN for no data, goes back to the caller as is.
    return fElevationProvider.retrieveElevationAt( aPoint, aModelReference, aDesiredResolution );
  }

}
