/*
 * Turns a requested terrain tile into a finished data tile that carries its elevation samples.
 * createTile collects the data tile and all of its ancestors down to level 0 as whole-tile
 * regions. It pairs them with the tile key's vertex data and the sample source in a TerrainTile,
 * then wraps that in a DataTile. For geodetic references it also caches an elevation mapper on the
 * result.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDataType;
import com.luciad.earth.tileset.TileGrid;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.image.SampleSource;
import com.luciad.internal.earth.tileset.terrain.DataTile;
import com.luciad.internal.earth.tileset.terrain.ProducedTile;
import com.luciad.internal.earth.tileset.terrain.TileCreator;
import com.luciad.internal.earth.util.ElevationMapper;
import com.luciad.internal.earth.util.ElevationMappers;
import com.luciad.internal.view.shared.raster.elevation.ElevationCacheKeys;
import com.luciad.internal.view.shared.raster.elevation.ElevationGrid;
import com.luciad.internal.view.shared.raster.tile.TileId;
import com.luciad.internal.view.shared.raster.tile.TileRegion;
import com.luciad.reference.ILcdGeodeticReference;

public class TerrainTileFactory implements TileCreator {

  private final ILcdEarthTileSet tileSet;
  private final TileGrid tileGrid;
  private final SampleSource dataSource;

  public TerrainTileFactory(ILcdEarthTileSet aTileSet, TileGrid aTileGrid, SampleSource aDataSource) {
    tileSet = aTileSet;
    tileGrid = aTileGrid;
    dataSource = aDataSource;
  }

  @Override
  public ProducedTile createTile(Tile aTileKey, Tile aDataKey, ILcdEarthTileSetCoverage aCoverage) {
    // One region per level from the data key's level up to level 0: a data key at level 2 yields
    // three regions.
    int levelCount = aDataKey.getLevel() + 1;
    TileRegion[] tileDataArray = new TileRegion[levelCount];
    for (int i = 0; i < levelCount; i++) {
      int level = aDataKey.getLevel() - i;
      // Each right shift halves the index to reach the ancestor tile: column 5, row 3 at level 2
      // give (1, 2, 1) for i=1 and (0, 1, 0) for i=2.
      long column = aDataKey.getColumn() >> i;
      long row = aDataKey.getRow() >> i;
      int tw = tileGrid.getTileWidth(level);
      int th = tileGrid.getTileHeight(level);
      TileId id = new TileId(level, column, row);
      // Each region spans the full tile width and height of its level, with zero offsets.
      tileDataArray[i] = new TileRegion(id, 0, 0, 0, tw, th, 0, 0, tw, th, tw, th);
    }

    // The tile key must carry TerrainVertexData as its data, or this cast throws
    // ClassCastException.
    TerrainTile terrainTile = new TerrainTile(aTileKey.getLevel(), aTileKey.getColumn(), aTileKey.getRow(), (TerrainVertexData) aTileKey.getData(),
                                              tileDataArray, dataSource);

    DataTile result = new DataTile(aTileKey.getBounds(), terrainTile, aTileKey.getLevel(),
            aTileKey.getColumn(), aTileKey.getRow(), aCoverage, aTileKey.getGeoReference(), TerrainTileSet.TILE_TYPE);

    // transfer properties from tile key
    result.copyTileProperties(aTileKey);
    result.copyDataTileProperties(aDataKey);
    if (result.getGeoReference() instanceof ILcdGeodeticReference) {
      ILcdEllipsoid ellipsoid = result.getGeoReference().getDatum().getEllipsoid();
      // The mapper is built over the new tile's own elevations with a scale of 1.0 and stored
      // under ElevationCacheKeys.MAPPER, so readers of the cache can query heights without
      // resampling.
      ElevationMapper mapper = ElevationMappers.create(new ElevationGrid(terrainTile.getElevations(), result.getGeoReference(), 1.0), ellipsoid);
      result.insertIntoCache(ElevationCacheKeys.MAPPER, mapper);
    }
    return result;
  }

  @Override
  public TileDataType getTileType() {
    return TerrainTileSet.TILE_TYPE;
  }

}
