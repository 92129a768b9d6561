/*
 * Builds a textured terrain tile by wrapping the geometry tile's vertex array and the texture
 * tile's data into one textured vertex array, with a texture matrix that maps the texture tile
 * onto the geometry. The result takes its bounds, level, tile indices and georeference from the
 * geometry tile, keeps both source tiles, and gets both bounding boxes precomputed in its cache.
 * TileAvailableTask in ProduceTileLifeCycle reaches it through createTerrainTile.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.earth.tileset.datatype.TLcdEarthTexturedTerrainTileVertexArray;
import com.luciad.internal.earth.util.TLinEarthGLTileBBoxUtil;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;

public class TexturedTerrainTileFactory implements ILinEarthTerrainTileFactory {

  public TLinEarthTerrainTile createTexturedTerrainTile(ALcdEarthTile aGeometryTile, ALcdEarthTile aTextureTile, ILcdEarthTileSetCoverage aTerrainCoverage) {
    TLcdEarthTexturedTerrainTileVertexArray texturedTerrainTileVertexArray = new TLcdEarthTexturedTerrainTileVertexArray();
    // The casts require vertex-array data on the geometry tile and texture data on the texture
    // tile; other data types fail here with a ClassCastException.
    texturedTerrainTileVertexArray.setVertexArray((TLcdEarthTerrainTileVertexArray) aGeometryTile.getData());
    texturedTerrainTileVertexArray.setTextureData((TLcdEarthTextureData) aTextureTile.getData());
    texturedTerrainTileVertexArray.setTextureMatrix(TLinEarthTexturedTerrainTileSet.computeTextureMatrix(aTextureTile, aGeometryTile));
    TLinEarthTerrainTile tile = new TLinEarthTerrainTile(aGeometryTile.getBounds(), texturedTerrainTileVertexArray, aGeometryTile.getLevel(), aGeometryTile.getTileX(), aGeometryTile.getTileY(), aTerrainCoverage, aGeometryTile.getGeoReference(), TLinEarthTileSetUtil.TEXTURED_TERRAIN_GEOMETRY_FORMAT);
    // Keeping the source tiles lets UpdateTileLifeCycle read them back through getGeometryTile and
    // getTextureTile and ask the tile sets to update them.
    tile.setGeometryTile(aGeometryTile);
    tile.setTextureTile(aTextureTile);
    //don't recompute these bounding boxes later on
    tile.insertIntoCache(TLinEarthGLTileBBoxUtil.AABB_CACHE_KEY,
                         TLinEarthGLTileBBoxUtil.computeAlignedBBox(tile.getBounds(), tile.getGeoReference(), 1.0, true));
    // The oriented box is computed from the actual vertices, while the aligned box above uses only
    // the 2D bounds and georeference.
    tile.insertIntoCache(TLinEarthGLTileBBoxUtil.OBB_CACHE_KEY,
                         TLinEarthGLTileBBoxUtil.computeOrientedBBox(texturedTerrainTileVertexArray.getTerrainTileVertexArray(), tile.getGeoReference(), 1.0, true));
    return tile;
  }

  public TLcdEarthTileFormat getFormat() {
    return TLinEarthTileSetUtil.TEXTURED_TERRAIN_GEOMETRY_FORMAT;
  }

  public ILinEarthTerrainTile createTerrainTile(ALcdEarthTile geometryTile, ALcdEarthTile textureTile, ILcdEarthTileSetCoverage coverage) {
    return createTexturedTerrainTile(geometryTile, textureTile, coverage);
  }
}
