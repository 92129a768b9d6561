/*
 * Gives a user-object tile lookup of component tiles by terrain tile index, backed by a
 * CompositeTile that the superclass holds as its underlying tile. The constructor passes the index
 * map to that delegate once the superclass is built. Index lookups and derived-validity checks are
 * forwarded to the delegate. getMappedDelegate casts the underlying tile to CompositeTile, which
 * is the type createTile produces through newTileSet.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.tile.UserObjectTile;
import com.luciad.internal.earth.tileset.request.TerrainTileIndex;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;
import java.util.Map;

/**
 * <p>A geometry tile that keeps the tiles it was composed of, by terrain tile index.</p>
 */
public class MappedTerrainTileSet extends UserObjectTile implements TileFactory {

  public MappedTerrainTileSet(ILcdBounds bounds, Object userObject, int level, long x, long fy,
                              TileSetCoverage coverage, ILcdGeoReference domain, TileDescriptor descriptor,
                              Map<TerrainTileIndex, Tile> aMap) {
    super(bounds, userObject, level, x, fy, coverage, domain, descriptor);
    // This relies on the superclass constructor having already set up the underlying tile. The map
    // is stored in that tile, not in a field of this class.
    this.getMappedDelegate().setTiles(aMap);
  }

  /**
   * createTile delegates to this hook, so a subclass can override it to supply a different
   * CompositeTile.
   */
  protected CompositeTile newTileSet(ILcdBounds bounds, int level, long x, long fy, TileSetCoverage coverage, ILcdGeoReference domain, TileDescriptor descriptor, Date ds) {
    return new CompositeTile(bounds, level, x, fy, coverage, domain, descriptor, ds);
  }

  private CompositeTile getMappedDelegate() {
    // This throws ClassCastException if the underlying tile is not a CompositeTile.
    return (CompositeTile) super.getUnderlyingTile();
  }

  @Override
  public Tile getTile(TerrainTileIndex aIndex) {
    return getMappedDelegate().getTile(aIndex);
  }

  @Override
  public boolean isDerivedValid() {
    return getMappedDelegate().isDerivedValid();
  }

  @Override
  protected DefaultTile createTile(ILcdBounds bounds, int levelIndex, long xIndex, long yIndex, TileSetCoverage coverage, ILcdGeoReference xyz, TileDescriptor descriptor, Date date) {
    return newTileSet(bounds, levelIndex, xIndex, yIndex, coverage, xyz, descriptor, date);
  }
}
