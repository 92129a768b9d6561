package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;

/**
 * A tile set that supplies terrain geometry and, optionally, textures draped on that terrain, each
 * through its own coverage.
 */
public interface ILinEarthTerrainTileSet extends ILcdEarthTileSet {

  public ILcdEarthRasterTileSetCoverage getTexturedGeometryCoverage();

  public ILcdEarthRasterTileSetCoverage getTerrainTextureCoverage();

  public ILcdEarthRasterTileSetCoverage getTerrainGeometryCoverage();

  /**
   * When this is false, callers have no reason to request texture tiles or use the texture
   * resolution.
   */
  public boolean isTerrainTexturesEnabled();

  public int getTerrainTextureResolution();

  /**
   * Produces a fallback geometry tile.
   *
   * @param aLevel          the level of the requested tile
   * @param aRow            the row of the requested tile
   * @param aCol            the column of the requested tile
   * @param aGeoReference   the geo reference of the tile set
   * @param aOperationMode  the mode (synchronous or asynchronous) in which the {@link ILinEarthTerrainTileSet} tiles must be created
   * @param aCallback       the object over which this method requests to notify the operation's result.
   *                        See {@link TLcdEarthTileOperationMode} for details.
   * @param aCallbackObject the object that is set to be the result of the produce operation.
   */
  public void produceFallbackGeometryTile(int aLevel, long aRow, long aCol, ILcdGeoReference aGeoReference, TLcdEarthTileOperationMode aOperationMode, ILcdEarthTileSetCallback aCallback, Object aCallbackObject);

  /**
   * Produces a texture image tile.
   *
   * @param aLevel          the level of the requested tile
   * @param aRow            the row of the requested tile
   * @param aCol            the column of the requested tile
   * @param aOperationMode  the mode  (synchronous or asynchronous) in which the tiles must be created.
   * @param aCallback       the object over which this method requests to notify the operation's result.
   *                        See {@link TLcdEarthTileOperationMode} for details.
   * @param aCallbackObject the object that is set to be the result of the produce operation.
   */
  public void produceTextureTile(int aLevel, long aRow,
                                 long aCol, TLcdEarthTileOperationMode aOperationMode, ILcdEarthTileSetCallback aCallback, Object aCallbackObject);
}
