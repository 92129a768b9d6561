/*
 * Builds textured terrain tiles from an elevation tile set and a texture tile set by delegating
 * all production to a TLinEarthTexturedTerrainTileSet. The constructor wires that delegate with a
 * GeometryTileSet, which is fed elevation through a TLinEarthTileElevationProvider and the vertex
 * array generator, and with a TerrainTileFactory. For each tile, the factory pairs a geometry tile
 * with a texture tile into a TerrainTileResource and, for geocentric references, caches an
 * oriented bounding box for culling. Coverage, reference-support and cache queries forward to the
 * delegate, while the bounds and level layout come from the elevation set. A static helper
 * supplies an in-memory texture tile set whose tiles carry null data and are produced
 * synchronously.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTerrainTile;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTerrainTileFactory;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTerrainTileSet;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTexturedGeometryCoverage;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTerrainTile;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTexturedTerrainTileSet;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTileElevationProvider;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.earth.util.TLinOBB;
import com.luciad.internal.earth.util.TLinOBBUtil;
import com.luciad.internal.view.lightspeed.painter.earth.EarthTileCuller;
import com.luciad.internal.view.lightspeed.painter.earth.PointSet;
import com.luciad.internal.view.lightspeed.painter.raster.MosaicTileKey;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * A terrain tile set that combines elevation and texture data into textured terrain geometry tiles.
 */
public class TLinEarthTerrainTileSet extends ALcdEarthTileSet implements ILinEarthTerrainTileSet {
  /**
   * Tile formats are keyed by data class: geometry tiles carry a TerrainVertexArray, textured
   * tiles a TerrainTileResource.
   */
  public static final TLcdEarthTileFormat GEOMETRY_FORMAT = new TLcdEarthTileFormat(TerrainVertexArray.class);
  public static final TLcdEarthTileFormat TEXTURED_GEOMETRY_FORMAT = new TLcdEarthTileFormat(TerrainTileResource.class);
  /**
   * Kept only for the getter; the same instance is handed to the GeometryTileSet, which uses it.
   */
  private final TLinEarthVertexArrayGenerator vertexArrayGenerator;
  private final ILcdBounds fBounds;
  /**
   * Delegate that does all tile production and owns the coverages this set reports.
   */
  private final TLinEarthTexturedTerrainTileSet texturedTerrainTileSet;

  /**
   * Creates a new terrain tile set with the given parameters.
   *
   * @param aElevationTileSet    the elevation data source.
   * @param aElevationCoverage   the elevation coverage of the source data set.
   * @param aTextureTileSet      the texture tile set.
   * @param aTextureCoverage     the texture coverage of the source data set.
   * @param aTextureSamplingMode the sampling mode to use to sample the texture
   * @param aModelReference      the geo reference of the 3D terrain tile set.
   * @param aGeometryTileResolution  the resolution of the geometry tiles.
   * @param aVertexArrayGenerator the vertex array generator.
   */
  public TLinEarthTerrainTileSet(ILcdEarthTileSet aElevationTileSet,
                                 ILcdEarthRasterTileSetCoverage aElevationCoverage,
                                 ILcdEarthTileSet aTextureTileSet,
                                 ILcdEarthRasterTileSetCoverage aTextureCoverage,
                                 ELcdImageSamplingMode aTextureSamplingMode,
                                 ILcdGeoReference aModelReference,
                                 int aGeometryTileResolution,
                                 TLinEarthVertexArrayGenerator aVertexArrayGenerator,
                                 double aDefaultElevationValue,
                                 int aTerrainTextureResolution) {
    // The level count and level-0 grid follow the elevation tile set, not the texture set.
    super(aElevationTileSet.getLevelCount(), aElevationTileSet.getTileRowCount(0), aElevationTileSet.getTileColumnCount(0));
    vertexArrayGenerator = aVertexArrayGenerator;
    fBounds = aElevationTileSet.getBounds();
    // Ratio of grid cells to grid points for one tile, floored at one cell. For example, a
    // resolution of 33 gives 32*32 / (33*33) = 1024 / 1089 ≈ 0.94, a resolution of 2 gives 1/4 =
    // 0.25, and a resolution of 1 gives 1/1 = 1.0.
    double levelSwitchFactor = Math.max(1.0, (aGeometryTileResolution - 1) * (aGeometryTileResolution - 1)) / (aGeometryTileResolution * aGeometryTileResolution);
    texturedTerrainTileSet = new TLinEarthTexturedTerrainTileSet(
        aElevationTileSet,
        aElevationCoverage,
        aTextureTileSet,
        aTextureCoverage,
        aModelReference,
        new GeometryTileSet(aModelReference, new TLinEarthTileElevationProvider(aElevationTileSet, aElevationCoverage, aModelReference), aGeometryTileResolution, aDefaultElevationValue, levelSwitchFactor, aVertexArrayGenerator),
        new TerrainTileFactory(aTextureTileSet, aTextureCoverage, aTextureSamplingMode)
    );
    // Gives the delegate the largest lifetime a long can hold, so no finite tile lifetime applies.
    texturedTerrainTileSet.setTileLifeTime(Long.MAX_VALUE);
    texturedTerrainTileSet.setTerrainTextureResolution(aTerrainTextureResolution);
  }

  public TLinEarthVertexArrayGenerator getVertexArrayGenerator() {
    return vertexArrayGenerator;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Mode handling, callbacks and errors are all dealt with by the delegate.
    texturedTerrainTileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return texturedTerrainTileSet.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // aIndex is ignored, so any index returns the textured geometry coverage.
    return texturedTerrainTileSet.getTexturedGeometryCoverage();
  }

  public ILinEarthTexturedGeometryCoverage getTexturedGeometryCoverage() {
    return texturedTerrainTileSet.getTexturedGeometryCoverage();
  }

  public ILcdEarthRasterTileSetCoverage getTerrainTextureCoverage() {
    return texturedTerrainTileSet.getTerrainTextureCoverage();
  }

  public ILcdEarthRasterTileSetCoverage getTerrainGeometryCoverage() {
    return texturedTerrainTileSet.getTerrainGeometryCoverage();
  }

  public void clearCache() {
    texturedTerrainTileSet.clearCache();
  }

  /**
   * Creates a dummy texture tile set that always create a tile with null data, completely in memory.
   *
   * @param aExampleTileSet the tile set whose bounds, level count and tile layout are used.
   * @param aTextureTileSet the actual texture tile set, only used to determine level count.
   * @param aTextureCoverage the coverage to use
   * @return the produced dummy tile set.
   */
  public static ILcdEarthTileSet createDummyTextureTileSet(ILcdEarthTileSet aExampleTileSet, ILcdEarthTileSet aTextureTileSet, ILcdEarthRasterTileSetCoverage aTextureCoverage) {
    // Level count and tile layout come from aExampleTileSet; aTextureTileSet only limits which
    // levels read sizes from aTextureCoverage.
    return new DummyTextureTileSet(aExampleTileSet, aTextureTileSet, aTextureCoverage);
  }

  /**
   * Holds only the texture source and sampling mode, so one instance can build tiles for any
   * level. It is also shared with TLinEarthFlatTerrainTileSet.
   */
  public static class TerrainTileFactory implements ILinEarthTerrainTileFactory {
    private final ILcdEarthTileSet textureTileSet;
    private final ILcdEarthRasterTileSetCoverage textureCoverage;
    private final ELcdImageSamplingMode samplingMode;

    public TerrainTileFactory(ILcdEarthTileSet aTextureTileSet, ILcdEarthRasterTileSetCoverage aTextureCoverage, ELcdImageSamplingMode aTextureSamplingMode) {
      this.textureTileSet = aTextureTileSet;
      this.textureCoverage = aTextureCoverage;
      this.samplingMode = aTextureSamplingMode;
    }

    /**
     * The result takes its level, indices, bounds and reference from the geometry tile, while the
     * texture tile supplies only the texture key chain.
     */
    public ILinEarthTerrainTile createTerrainTile(ALcdEarthTile aGeometryTile, ALcdEarthTile aTextureTile, ILcdEarthTileSetCoverage aTerrainCoverage) {
      // One texture key per level, from the texture tile's level up to the root
      TLinTextureTileKey[] textureKeys = new TLinTextureTileKey[aTextureTile.getLevel() + 1];
      // Right-shifting the indices by i gives the ancestor i levels up. For example, a texture
      // tile at level 3 with x=5, y=6 yields keys (3,5,6), (2,2,3), (1,1,1) and (0,0,0). A level-0
      // tile yields a single key.
      for (int i = 0; i < textureKeys.length; i++) {
        int texLevel = aTextureTile.getLevel() - i;
        long texTileX = aTextureTile.getTileX() >> i;
        long texTileY = aTextureTile.getTileY() >> i;
        int tileWidth = textureCoverage.getTileWidth(texLevel);
        int tileHeight = textureCoverage.getTileHeight(texLevel);
        // Each key uses that level's full tile width and height both as the region and as the
        // size, so it covers the whole texture tile.
        textureKeys[i] = new TLinTextureTileKey(
            new MosaicTileKey(texLevel, texTileX, texTileY),
            0, 0, 0, tileWidth, tileHeight, 0, 0, tileWidth, tileHeight, tileWidth, tileHeight
        );
      }
      // The geometry tile's data must be a TerrainVertexArray (GEOMETRY_FORMAT data), or the cast
      // throws ClassCastException.
      TerrainTileResource texturedGeometry = new TerrainTileResource(
          aGeometryTile.getLevel(), aGeometryTile.getTileX(), aGeometryTile.getTileY(), (TerrainVertexArray) aGeometryTile.getData(), textureKeys, samplingMode
      );

      TLinEarthTerrainTile tile = new TLinEarthTerrainTile(
          aGeometryTile.getBounds(), texturedGeometry, aGeometryTile.getLevel(), aGeometryTile.getTileX(), aGeometryTile.getTileY(), aTerrainCoverage, aGeometryTile.getGeoReference(), TEXTURED_GEOMETRY_FORMAT
      );
      // Keeps the source geometry and texture tiles attached to the combined tile.
      tile.setGeometryTile(aGeometryTile);
      tile.setTextureTile(aTextureTile);

      // Only geocentric references get a bounding box; for other references nothing is stored
      // under OBB_CACHE_KEY.
      if (tile.getGeoReference() instanceof ILcdGeocentricReference) {
        ILcdEllipsoid ellipsoid = tile.getGeoReference().getGeodeticDatum().getEllipsoid();
        PointSet points = new PointSet(texturedGeometry.getVertexArray(), tile.getGeoReference(),1.0);
        TLinOBB obb = TLinOBBUtil.computeOBBAlongEllipsoid(points, ellipsoid);
        // Stores the box under the key that EarthTileCuller reads, so the box is computed once per
        // tile rather than by the culler.
        tile.insertIntoCache(EarthTileCuller.OBB_CACHE_KEY, obb);
      }
      return tile;
    }

    public TLcdEarthTileFormat getFormat() {
      return TEXTURED_GEOMETRY_FORMAT;
    }
  }

  /**
   * Texture tile set that keeps no data: every requested tile is created on the spot with null
   * data and bounds derived from this set's grid.
   */
  private static class DummyTextureTileSet extends ALcdEarthTileSet {

    private final ILcdBounds fBounds;
    private final ILcdEarthRasterTileSetCoverage textureCoverage;

    public DummyTextureTileSet(ILcdEarthTileSet aExampleTileSet, ILcdEarthTileSet aTextureTileSet, ILcdEarthRasterTileSetCoverage aTextureCoverage) {
      // The level count may exceed that of the texture tile set; the extra levels are filled in
      // below.
      super(aExampleTileSet.getLevelCount(), aExampleTileSet.getTileRowCount(0), aExampleTileSet.getTileColumnCount(0));
      this.fBounds = aExampleTileSet.getBounds();

      int[] tileWidth = new int[aExampleTileSet.getLevelCount()];
      int[] tileHeight = new int[aExampleTileSet.getLevelCount()];
      double[] pixelDensities = new double[aExampleTileSet.getLevelCount()];
      // Levels past the texture set's last level repeat its last values. For example, with 5
      // example levels and 3 texture levels, levels 3 and 4 copy level 2. At level 0 the texture
      // set must have at least one level, otherwise index -1 is read.
      for (int i = 0; i < aExampleTileSet.getLevelCount(); i++) {
        tileWidth[i] = i < aTextureTileSet.getLevelCount() ? aTextureCoverage.getTileWidth(i) : tileWidth[i - 1];
        tileHeight[i] = i < aTextureTileSet.getLevelCount() ? aTextureCoverage.getTileHeight(i) : tileHeight[i - 1];
        pixelDensities[i] = i < aTextureTileSet.getLevelCount() ? aTextureCoverage.getPixelDensity(i) : pixelDensities[i - 1];
      }

      // Per-level sizes and densities come from the arrays above, with TEXTURE_FORMAT and the real
      // texture coverage's native reference.
      textureCoverage = new TLinEarthRasterTileSetCoverage(
          "Texture", ILcdEarthTileSetCoverage.CoverageType.IMAGE, TLinEarthTileSetUtil.TEXTURE_FORMAT, aTextureCoverage.getNativeGeoReference(), tileWidth, tileHeight, pixelDensities
      );
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }

    @Override
    public int getTileSetCoverageCount() {
      return 1;
    }

    @Override
    public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
      // aIndex is ignored; every index returns the single texture coverage.
      return textureCoverage;
    }

    /**
     * The callback fires before this method returns, and aMode is not consulted.
     */
    @Override
    public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
      TLcdEarthTile tile = createTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat);
      aCallback.tileAvailable(tile, aContext);
    }

    @Override
    public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
      return createTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat);
    }

    public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
      return aEarthTile; // nothing to do, since produceTile returns immediately anyway
    }

    @Override
    public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
      // The tile is handed back unchanged, since a dummy tile has nothing to refresh.
      aCallback.tileAvailable(aTile, aContext);
    }

    @Override
    public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
      //do nothing, tile is already produced and does not load data async
    }

    /**
     * Every position is reported as present, because any tile can be generated on demand.
     */
    public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
      return true;
    }

    private TLcdEarthTile createTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
      // Bounds come from this set's own grid at the given level and indices, expressed in
      // aGeoReference; the tile's data is null.
      TLinGridCellBounds tileBounds = TLinEarthTileSetUtil.getTileBounds(this, aLevel, aTileX, aTileY, aGeoReference);
      return new TLcdEarthTile(tileBounds, null, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
    }
  }

}
