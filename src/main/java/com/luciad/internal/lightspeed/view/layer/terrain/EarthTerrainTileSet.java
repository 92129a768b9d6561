/*
 * Provides a world-wide tile set with one image coverage in a geodetic reference. Every requested
 * tile is produced on the spot as a fresh, fully transparent 256 x 256 ARGB image. Both
 * produceTile variants go through createTile, and the callback variant delivers the tile at once
 * on the calling thread, so no tile is cached or loaded from anywhere. The coverage is created
 * once in the constructor and returned for every coverage index.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * The stand-in texture of the terrain where no raster data is painted: a world-wide tile set of one
 * level, two geodetic tiles of 256 x 256 transparent pixels, produced at once in memory.
 */
public class EarthTerrainTileSet extends ALcdEarthTileSet {

  /**
   * Width and height of each tile image in pixels; one int ARGB tile takes 256 * 256 * 4 = 262144
   * bytes.
   */
  private static final int TILE_SIZE = 256;

  /**
   * Covers longitude -180 to 180 and latitude -90 to 90, given as the lower-left corner plus a
   * width of 360 and a height of 180.
   */
  private final ILcdBounds bounds = new TLcdLonLatBounds(-180, -90, 360, 180);
  private final TLinEarthRasterTileSetCoverage coverage;

  public EarthTerrainTileSet() {
    super(1, 1, 2);
    coverage = new TLinEarthRasterTileSetCoverage(this, "Terrain", ILcdEarthTileSetCoverage.CoverageType.IMAGE,
                                                  TLinEarthTileSetUtil.IMAGE_FORMAT, new TLcdGeodeticReference(),
                                                  TILE_SIZE, TILE_SIZE);
  }

  /**
   * Returns the image coverage of the terrain texture.
   */
  public ILcdEarthRasterTileSetCoverage getTerrainBounds() {
    // Returns the single coverage, the same object that getTileSetCoverage gives.
    return coverage;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // The index is not checked; any value returns the one coverage.
    return coverage;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    // Any geodetic reference is accepted, whatever the coverage; all other references are refused.
    return aGeoReference instanceof ILcdGeodeticReference;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Nothing is deferred: the callback receives the tile before this method returns, and aMode is
    // not consulted.
    aCallback.tileAvailable(createTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat), aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    return createTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat);
  }

  private TLcdEarthTile createTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
    // The tile bounds come from the level and tile coordinates in the requested reference, while
    // the image content is the same blank one for every tile.
    ILcdBounds tileBounds = TLinEarthTileSetUtil.getTileBounds(this, aLevel, aTileX, aTileY, aGeoReference);
    // A new TYPE_INT_ARGB image has all pixels zero, which is fully transparent black.
    BufferedImage image = new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_ARGB);
    return new TLcdEarthTile(tileBounds, image, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
  }
}
