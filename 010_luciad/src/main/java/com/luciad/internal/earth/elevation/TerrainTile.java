/*
 * A tile at one level and position that also carries a geometry tile and a texture tile, each with
 * a flag. Equality combines the base tile's equality with these four values. Validity of derived
 * data comes from the two held tiles. TerrainTileWrapper creates instances and forwards its state
 * calls to them.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tileset.SimpleTile;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

class TerrainTile extends SimpleTile implements TerrainTileState {

  /**
   * Null until set; in matchesState, null matches only null.
   */
  private Tile geometryTile;
  private boolean geometryFlagged;
  private Tile textureTile;
  private boolean textureFlagged;

  public TerrainTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aReference, TileDescriptor aTileDescriptor, Date aDate) {
    super(aBounds, null, aLevel, aTileX, aTileY, aCoverage, aReference, aTileDescriptor, aDate);
  }

  @Override
  public Tile getGeometryTile() {
    return geometryTile;
  }

  @Override
  public void setGeometryTile(Tile geometryTile) {
    this.geometryTile = geometryTile;
  }

  @Override
  public Tile getTextureTile() {
    return textureTile;
  }

  @Override
  public void setTextureTile(Tile textureTile) {
    this.textureTile = textureTile;
  }

  @Override
  public boolean isGeometryFlagged() {
    return geometryFlagged;
  }

  @Override
  public void setGeometryFlagged(boolean geometryFlagged) {
    this.geometryFlagged = geometryFlagged;
  }

  @Override
  public boolean isTextureFlagged() {
    return textureFlagged;
  }

  @Override
  public void setTextureFlagged(boolean textureFlagged) {
    this.textureFlagged = textureFlagged;
  }

  @Override
  public boolean isDerivedValid() {
    // True when either held tile is an internal tile reporting valid derived data. For example, a
    // valid geometry tile with a null texture tile still gives true, while null or other tile
    // kinds count as invalid.
    return (geometryTile instanceof com.luciad.internal.earth.tile.Tile && ((com.luciad.internal.earth.tile.Tile) geometryTile).isDerivedValid()) ||
            (textureTile instanceof com.luciad.internal.earth.tile.Tile && ((com.luciad.internal.earth.tile.Tile) textureTile).isDerivedValid());
  }

  @Override
  public Tile getUnderlyingTile() {
    // The tile is its own underlying tile, so a wrapper's lookup ends here.
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Accepting any TerrainTileState allows comparison with a wrapper, provided the base equality
    // also holds.
    if (!(o instanceof TerrainTileState)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    return matchesState((TerrainTileState) o);
  }

  private boolean matchesState(TerrainTileState aRhs) {
    if (geometryFlagged != aRhs.isGeometryFlagged()) {
      return false;
    }
    if (textureFlagged != aRhs.isTextureFlagged()) {
      return false;
    }
    // Null-safe: two nulls match, one null does not.
    if (geometryTile != null ? !geometryTile.equals(aRhs.getGeometryTile()) : aRhs.getGeometryTile() != null) {
      return false;
    }
    if (textureTile != null ? !textureTile.equals(aRhs.getTextureTile()) : aRhs.getTextureTile() != null) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
      return "TerrainTile{" + "Level=" + getLevel() + ", TileX=" + getTileX() + ", TileY=" + getTileY()
              + ", Coverage=" + getCoverage()
              + ", GeometryTile=" + geometryTile + ", TextureTile=" + textureTile +
              '}';
  }
}
