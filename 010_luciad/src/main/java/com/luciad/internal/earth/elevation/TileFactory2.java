package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.internal.earth.tiles.TileIndex3;
import com.luciad.reference.ILcdGeoReference;

import java.util.HashMap;

/**
 * Implementations of this interface create tiles that contain values.
 */
public interface TileFactory2 {

  /**
   * Factory method to create a new tile.
   *
   * @param tileSetModel  the model descriptor of the tile set associated with the tile.
   * @param tileSetBounds the bounds of the tile set associated with the tile.
   * @param level         the level of the tile.
   * @param x             the X index of the tile.
   * @param y             the Y index of the tile.
   * @param reference     the reference in which the bounds and the elevation grid are.
   * @param cache the tiles in the tile set cache
   *
   * @return the tile.
   */
  public Tile createTile( TileSet tileSetModel, FeatureCoverage tileSetBounds, int level, long x, long y, ILcdGeoReference reference, final HashMap<TileIndex3, Tile> cache );

  /**
   * @return the model of the tiles that are created by this factory.
   */
  TileDescriptor getModelDescriptor();

  /**
   * @return the tile width
   */
  int getTileWidth();

  /**
   * If the 2 given references are considered to be compatible.
   *
   * @param geoReference1 the first geoReference
   * @param geoReference2 the second geoReference
   *
   * @return if the given 2 given references are compatible
   */
  boolean isCompatible( ILcdGeoReference geoReference1, ILcdGeoReference geoReference2 );

  /**
   * @return if this accepts the given tiledescriptor
   */
  boolean accepts( TileDescriptor model );
 }
