/*
 * Produces textured terrain tiles by pairing a terrain geometry tile with a raster tile for the
 * same level, row and column, then blending them. Geometry comes from a factory through a coverage
 * whose tiles are detailLevel by detailLevel. Raster data comes from the base tile set in the
 * raster source's native reference and format. The single exposed coverage is the textured terrain
 * geometry built from both.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.GeoTileSetCoverage;
import com.luciad.earth.tileset.TileCallback;
import com.luciad.earth.tileset.TileDataType;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.TileRequester;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.util.ErrorMetric;
import com.luciad.image.TileSetInfo;
import com.luciad.internal.earth.tileset.TerrainTileEntry;
import com.luciad.internal.earth.tileset.coverage.TexturedCoverage;
import com.luciad.internal.earth.tileset.coverage.TexturedGeometryTileSet;
import com.luciad.internal.earth.tileset.support.BasicTileSetCoverage;
import com.luciad.internal.earth.util.EarthUtil;
import com.luciad.internal.earth.util.ToleranceErrorMetric;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * Tile set that produces a textured geometry tile.
 */
public class TerrainTileSet3 extends AbstractTileSet implements TexturedGeometryTileSet {

  /** Tile set that produces the raster tiles. */
  private final ILcdEarthTileSet baseTileSet;
  /** Tile set that's used to produce terrain geometry. */
  private final GeoTileSetCoverage geometryTileSet;
  /** Factory that's used for creating terrain geometries. */
  private final TerrainTileSource geometryFactory;

  /** Raster to which the terrain should be blended. */
  private final GeoTileSetCoverage rasterSource;
  /** Adapts and blends the geometry with the raster texture. */
  private final TerrainTileFactory blender;

  /** Tile width and height of the geometry tiles. */
  private final int detailLevel;

  /** Bounds of the terrain. */
  private final ILcdBounds bounds;
  /** Reference for the geometry. */
  private final ILcdGeoReference geoReference;

  /** Shared coverage object. */
  private final TexturedCoverage coverage;

  /** Determines the importance of the terrain geometry. */
  private final ErrorMetric errorMetric;
  /** Maximum allowed error of the terrain geometry. */
  private final double tolerance;


  /**
   * The level count and level-0 row and column counts come from baseTileSet, so the tile grid
   * matches the raster tiles.
   */
  public TerrainTileSet3(ILcdEarthTileSet baseTileSet, GeoTileSetCoverage rasterSource, TileSetInfo geometryInfo, int detailLevel, TerrainTileSource geometryFactory, double tolerance) {
    super(baseTileSet.getLevelCount(), baseTileSet.getTileRowCount(0), baseTileSet.getTileColumnCount(0));

    this.bounds = baseTileSet.getBounds();
    this.geoReference = rasterSource.getNativeGeoReference();
    this.baseTileSet = baseTileSet;
    this.rasterSource = rasterSource;
    this.geometryFactory = geometryFactory;
    this.detailLevel = detailLevel;
    this.tolerance = tolerance;
    this.errorMetric = new ToleranceErrorMetric(tolerance);

    // The geometry coverage must be built before the textured coverage, which is given it.
    // detailLevel is used as both its tile width and height.
    this.geometryTileSet = new BasicTileSetCoverage(this, "Terrain geometry", TileDataType.GEOMETRY, TerrainTileSet.LEVEL_TILE_TYPE, this.geoReference, detailLevel, detailLevel);
    this.coverage = new TexturedTerrainGeometry(this, geometryTileSet, rasterSource);
    this.blender = new TerrainTileFactory(baseTileSet, rasterSource, geometryInfo);
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage rasterCoverage, int level, long row, long column, ILcdGeoReference tileRef, TileFormat tileFormat, TileRequester src, TileCallback loadHandler, Object loadArgs) {
    // Calls the synchronous produceTile and reports the result. A null tile is reported as not
    // available, and any exception goes to EarthUtil.handleTileFailure, so the callback is reached
    // on each path.
    try {
      TLcdEarthTile entry = produceTile(rasterCoverage, level, row, column, tileRef, tileFormat, loadArgs);
      if (entry != null) {
        loadHandler.tileAvailable(entry, loadArgs);
      } else {
        loadHandler.tileNotAvailable(level, row, column, rasterCoverage, tileRef, tileFormat, loadArgs, null, null);
      }
    } catch (Exception e) {
      EarthUtil.handleTileFailure(rasterCoverage, level, row, column, tileRef, tileFormat, loadHandler, loadArgs, e);
    }
  }

  @Override
  public TLcdEarthTile produceTile(ILcdEarthTileSetCoverage rasterCoverage, int level, long row, long column, ILcdGeoReference tileReference, TileFormat tileFormat, Object loadArgs) throws IOException {
    // The geometry is built in the requested tile reference with the configured tolerance and
    // error metric, and the result is cast to TerrainVertexData.
    TerrainVertexData geometrySource = (TerrainVertexData)geometryFactory.createGeometry(this, geometryTileSet, geoReference, detailLevel, level, row, column, tileReference, tolerance, errorMetric);
    // The geometry entry uses the vertex data's own bounds and is attached to the geometry
    // coverage with the level tile type.
    TerrainTileEntry geometryTile = new TerrainTileEntry(geometrySource.getBounds(), geometrySource, level, row, column, geometryTileSet, tileReference, TerrainTileSet.LEVEL_TILE_TYPE);
    // The raster tile is requested in the raster source's native reference and format, not in the
    // caller's tileReference and tileFormat.
    TLcdEarthTile rasterTile = baseTileSet.produceTile(rasterSource, level, row, column, rasterSource.getNativeGeoReference(), rasterSource.getNativeFormat(), loadArgs);
    return blender.createTile(geometryTile, rasterTile, coverage);
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  /**
   * Only index 0 is valid and returns the textured coverage; any other index throws
   * IllegalArgumentException.
   */
  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int index) {
    switch (index) {
      case 0: return coverage;
    }
    throw new IllegalArgumentException("Invalid coverage index: " + index);
  }

  /** Factory for creating the geometries of the terrain. */
  public TerrainTileSource getGeometryFactory() {
    return geometryFactory;
  }

  public TexturedCoverage getCoverage() {
    return coverage;
  }

  /** The tile set that produces the raster texture. */
  public GeoTileSetCoverage getRasterSource() {
    return rasterSource;
  }

  public GeoTileSetCoverage getGeometryTileSet() {
    return geometryTileSet;
  }

  @Override
  public void dispose() {
    baseTileSet.dispose();
  }
}
