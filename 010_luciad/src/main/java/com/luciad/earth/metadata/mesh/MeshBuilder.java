package com.luciad.earth.metadata.mesh;

import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.model.ModelShape;

/**
 * A MeshBuilder generates a tile at a lower level of detail from 2 x 2 tiles.
 * Subclasses define how the data of the tiles is combined.
 */
public abstract class MeshBuilder implements Downsampler {

  protected MeshBuilder() {
  }

  /**
   * map holds the user objects of rasters in the same [i][j] layout, with null wherever a raster
   * is null.
   */
  public abstract Object combine(Tile rasters[][], Object[][] map);

  /**
   * Generates a lower resolution tile from the given 2 x 2 rasters.
   * Bounds are computed as the union of the bounds of the non-null rasters.
   * @param rasters the full resolution rasters used to build the tile
   * @return a tile combining the given rasters
   * @throws IllegalArgumentException if all 4 rasters are null
   */
  @Override
  public Tile downsample(Tile rasters[][]) {
    // Select a non-null tile to get some information about tile coordinates
    Tile tile = null;

    // Looks at [0][0], [0][1], [1][0], [1][1] in turn. The first non-null tile supplies level,
    // coordinates, coverage, reference and grid for the result.
    for (int i = 0; i < 4 && tile == null; i++) {
      tile = rasters[i / 2][i % 2];
    }

    if (tile == null) {
      throw new IllegalArgumentException();
    }

    Object textures[][] = new Object[2][2];

    textures[0][0] = rasters[0][0] == null ? null : rasters[0][0].getUserObject();
    textures[1][0] = rasters[1][0] == null ? null : rasters[1][0].getUserObject();
    textures[1][1] = rasters[1][1] == null ? null : rasters[1][1].getUserObject();
    textures[0][1] = rasters[0][1] == null ? null : rasters[0][1].getUserObject();

    Object texture = combine(rasters, textures);

    // Starts from the chosen tile's bounds, and then grows them to the union of every non-null
    // tile.
    ModelShape bounds = tile.getBounds().cloneAs3DEditableBounds();

    if (rasters[0][0] != null) {
      bounds.include(rasters[0][0].getBounds());
    }
    if (rasters[1][0] != null) {
      bounds.include(rasters[1][0].getBounds());
    }
    if (rasters[1][1] != null) {
      bounds.include(rasters[1][1].getBounds());
    }
    if (rasters[0][1] != null) {
      bounds.include(rasters[0][1].getBounds());
    }

    // The parent is one level up. For non-negative coordinates, tile (5, 7) at level 3 gives (2,
    // 3) at level 2, the same for any child of that parent.
    return newTile(bounds, texture, tile.getLevel() - 1, tile.getTileX() / 2, tile.getTileY() / 2, tile.getCoverage(), tile.getReference(), tile.getTileGrid());
  }


  /**
   * Subclasses can override this to return another Tile type.
   */
  protected Tile newTile(ModelShape bounds, Object userObject, int level, long x, long y, TileSetCoverage coverage, ILcdGeoReference reference, TileDescriptor itd) {
    return new DefaultTile(bounds, userObject, level, x, y, coverage, reference, itd);
  }

  /**
   * Default implementation which delegates to {@link #downsample(Tile[][])}.
   */
  @Override
  public Tile downsample(Tile[][] rasters, Tile[] lower) {
    // lower is ignored.
    return downsample(rasters);
  }
}
