/*
 * Coverage for textured terrain: it is a geometry coverage in the geometry source's native
 * reference, with the raster source's level-0 tile width and height, and it keeps the geometry
 * source for callers.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.GeoTileSetCoverage;
import com.luciad.earth.tileset.TileDataType;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.earth.tileset.coverage.TexturedCoverage;
import com.luciad.internal.earth.tileset.support.BasicTileSetCoverage;

/**
 * Virtual coverage provider for the textured terrain.
 */
class TexturedTerrainGeometry extends BasicTileSetCoverage implements TexturedCoverage {

  private final GeoTileSetCoverage geometrySource;

  public TexturedTerrainGeometry(ILcdEarthTileSet base, GeoTileSetCoverage geometrySource, GeoTileSetCoverage rasterSource) {
    super(base, "Textured terrain geometry", TileDataType.GEOMETRY, TerrainTileSet.TILE_TYPE, geometrySource.getNativeGeoReference(), rasterSource.getTileWidth(0), rasterSource.getTileHeight(0));
    this.geometrySource = geometrySource;
  }

  /**
   * The coverage is its own tile source, so this returns the same object.
   */
  public GeoTileSetCoverage asTileSource() {
    return this;
  }

  @Override
  public GeoTileSetCoverage getGeometrySource() {
    return geometrySource;
  }
}
