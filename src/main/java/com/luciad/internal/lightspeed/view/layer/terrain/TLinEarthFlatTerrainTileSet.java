/*
 * Builds textured terrain tiles whose geometry lies at one fixed altitude, using the level count
 * and tile grid of a given texture tile set. For each request, the vertex array generator builds a
 * vertex array using a fixed-height elevation provider, and the result is wrapped in a geometry
 * tile. The matching texture tile is then fetched synchronously from the texture tile set, and a
 * TerrainTileFactory joins the two into one terrain tile. The only coverage exposed is a
 * textured-geometry coverage that points to an internal geometry coverage sized by the geometry
 * tile resolution. Cache clearing and disposal reach only the texture tile set.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTerrainTile;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTerrainTileSet;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTexturedGeometryCoverage;
import com.luciad.internal.earth.tileset.util.ALinEarthCachingTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthFixedHeightTerrainElevationProvider;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * A terrain tile set that takes a texture tile set and coverage and generates flat terrain
 * tiles at a fixed altitude, textured with it.
 */
public class TLinEarthFlatTerrainTileSet extends ALcdEarthTileSet implements ILinEarthTerrainTileSet {
  /**
   * Taken from the texture tile set, so the terrain covers exactly the texture's area.
   */
  private final ILcdBounds fBounds;
  /**
   * Native reference of the texture coverage; it is the grid reference of the geometry coverage
   * and is passed to the vertex array generator on every request.
   */
  private final ILcdGeoReference geoReference;
  private final ILcdEarthTileSet textureTileSet;
  private final ILcdEarthRasterTileSetCoverage textureCoverage;
  /**
   * Internal coverage that geometry tiles are tagged with; getTileSetCoverage does not list it,
   * and it is reachable only through getTerrainGeometryCoverage and the textured coverage.
   */
  private final ILcdEarthRasterTileSetCoverage terrainGeometryCoverage;
  private final ILinEarthTexturedGeometryCoverage texturedGeometryCoverage;
  private final TLinEarthVertexArrayGenerator vertexArrayGenerator;
  private final int geometryTileResolution;
  private final ALcdEarthTerrainElevationProvider elevationProvider;
  private final double altitude;
  private final TLinEarthTerrainTileSet.TerrainTileFactory terrainTileFactory;

  public TLinEarthFlatTerrainTileSet(ILcdEarthTileSet aTextureTileSet,
                                     ILcdEarthRasterTileSetCoverage aTextureCoverage,
                                     ELcdImageSamplingMode aTextureSamplingMode,
                                     int aGeometryTileResolution,
                                     TLinEarthVertexArrayGenerator aVertexArrayGenerator,
                                     double aAltitude) {
    // The level count and level-0 grid are copied from the texture tile set, so terrain tile
    // (level, x, y) matches the texture tile with the same indices, which produceTile relies on.
    super(aTextureTileSet.getLevelCount(), aTextureTileSet.getTileRowCount(0), aTextureTileSet.getTileColumnCount(0));
    fBounds = aTextureTileSet.getBounds();
    geoReference = aTextureCoverage.getNativeGeoReference();
    textureTileSet = aTextureTileSet;
    textureCoverage = aTextureCoverage;
    vertexArrayGenerator = aVertexArrayGenerator;
    geometryTileResolution = aGeometryTileResolution;
    altitude = aAltitude;
    // Built from the same altitude that is also handed to the generator on each call.
    elevationProvider = new TLinEarthFixedHeightTerrainElevationProvider(aAltitude);
    // Geometry tiles are aGeometryTileResolution wide and high at every level; for example, 33
    // gives 33 x 33 tiles.
    terrainGeometryCoverage = new TLinEarthRasterTileSetCoverage(
        this, "Terrain geometry", ILcdEarthTileSetCoverage.CoverageType.GEOMETRY, TLinEarthTerrainTileSet.GEOMETRY_FORMAT, geoReference, aGeometryTileResolution, aGeometryTileResolution
    );
    // Must follow the geometry coverage, because the textured coverage copies that coverage's
    // native reference.
    texturedGeometryCoverage = new TexturedTerrainGeometryCoverage(this, terrainGeometryCoverage, textureCoverage);
    terrainTileFactory = new TLinEarthTerrainTileSet.TerrainTileFactory(textureTileSet, textureCoverage, aTextureSamplingMode);
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Runs synchronously on the caller's thread and ignores aMode. A null tile is reported as not
    // available, and any exception, including an IOException from the texture set, goes to the
    // shared error reporting.
    try {
      ALcdEarthTile tile = produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext);
      if (tile != null) {
        aCallback.tileAvailable(tile, aContext);
      } else {
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
      }
    } catch (Exception e) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // aCoverage and aFormat are not consulted, so every request yields a textured geometry tile.
    // The vertices are generated for the requested aGeoReference.
    TerrainVertexArray vertexArray = vertexArrayGenerator.generateVertexArray(
        this, terrainGeometryCoverage, geoReference, geometryTileResolution, aLevel, aX, aY, aGeoReference, altitude, elevationProvider
    );
    // The geometry tile takes its bounds from the generated vertices.
    TLinEarthMinNoDataTile geometryTile = new TLinEarthMinNoDataTile(
        vertexArray.getBounds(), vertexArray, aLevel, aX, aY, terrainGeometryCoverage, aGeoReference, TLinEarthTerrainTileSet.GEOMETRY_FORMAT
    );
    // The texture is always requested in the texture coverage's native reference and format,
    // whatever aGeoReference is; an IOException here aborts the whole tile.
    ALcdEarthTile textureTile = textureTileSet.produceTile(textureCoverage, aLevel, aX, aY, textureCoverage.getNativeGeoReference(), textureCoverage.getNativeFormat(), aContext);
    ILinEarthTerrainTile terrainTile = terrainTileFactory.createTerrainTile(
        geometryTile, textureTile, texturedGeometryCoverage
    );
    // The cast requires the factory's tile to also be an ALcdEarthTile.
    return (ALcdEarthTile) terrainTile;
  }

  @Override
  public int getTileSetCoverageCount() {
    // Only the textured geometry coverage is exposed; the geometry and texture coverages are
    // reached through their getters.
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // Index 0 is the only valid index; any other index throws.
    switch (aIndex) {
    case 0:
      return texturedGeometryCoverage;
    default:
      throw new IllegalArgumentException("Invalid coverage index: " + aIndex);
    }
  }

  public TLinEarthVertexArrayGenerator getVertexArrayGenerator() {
    return vertexArrayGenerator;
  }

  public ILinEarthTexturedGeometryCoverage getTexturedGeometryCoverage() {
    return texturedGeometryCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getTerrainTextureCoverage() {
    return textureCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getTerrainGeometryCoverage() {
    return terrainGeometryCoverage;
  }

  /**
   * Flat geometry is built on each request, so only a caching texture tile set holds tiles to drop.
   */
  public void clearCache() {
    if (textureTileSet instanceof ALinEarthCachingTileSet) {
      ((ALinEarthCachingTileSet) textureTileSet).clearCache();
    }
  }

  @Override
  public void dispose() {
    // Disposing this set also disposes the texture tile set given to the constructor, so that tile
    // set must not be used afterwards.
    textureTileSet.dispose();
  }

  /**
   * Plays both roles of a textured geometry coverage: it answers as its own texture coverage and
   * points to the separate geometry coverage. Its tile size is copied from level 0 of the texture
   * coverage, and its reference comes from the geometry coverage.
   */
  private static class TexturedTerrainGeometryCoverage extends TLinEarthRasterTileSetCoverage implements ILinEarthTexturedGeometryCoverage {
    private final ILcdEarthRasterTileSetCoverage geometryCoverage;

    public TexturedTerrainGeometryCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aGeometryCoverage, ILcdEarthRasterTileSetCoverage aTextureCoverage) {
      super(aTileSet, "Textured terrain geometry", ILcdEarthTileSetCoverage.CoverageType.GEOMETRY, TLinEarthTerrainTileSet.TEXTURED_GEOMETRY_FORMAT, aGeometryCoverage.getNativeGeoReference(), aTextureCoverage.getTileWidth(0), aTextureCoverage.getTileHeight(0));
      geometryCoverage = aGeometryCoverage;
    }

    public ILcdEarthRasterTileSetCoverage getTextureCoverage() {
      // Returns this coverage rather than the texture coverage given to the constructor, so
      // texture-side size queries see level-0 texture dimensions at every level.
      return this;
    }

    @Override
    public ILcdEarthRasterTileSetCoverage getGeometryCoverage() {
      return geometryCoverage;
    }
  }

}
