/*
 * A user-object tile whose underlying tile is a TerrainTile, so attached data travels with the
 * geometry and texture state. Every state accessor forwards to that underlying tile. The state
 * therefore lives there and is seen by anything else holding it.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tileset.SimpleTile;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.internal.earth.tile.UserObjectTile;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

public class TerrainTileWrapper extends UserObjectTile implements TerrainTileState {

  public TerrainTileWrapper(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aReference, TileDescriptor aTileDescriptor) {
    super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aReference, aTileDescriptor);
  }

  @Override
  protected SimpleTile createTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aReference, TileDescriptor aTileDescriptor, Date aDate) {
    // Overriding the factory makes the underlying tile a TerrainTile, which the cast in
    // getTileDelegate depends on.
    return new TerrainTile(aBounds, aLevel, aTileX, aTileY, aCoverage, aReference, aTileDescriptor, aDate);
  }

  private TerrainTile getTileDelegate() {
    // Throws ClassCastException if the underlying tile is any other type.
    return (TerrainTile) super.getUnderlyingTile();
  }

  @Override
  public void setGeometryTile(Tile aTile) {
    getTileDelegate().setGeometryTile(aTile);
  }

  @Override
  public void setTextureTile(Tile aTile) {
    getTileDelegate().setTextureTile(aTile);
  }

  @Override
  public boolean isGeometryFlagged() {
    return getTileDelegate().isGeometryFlagged();
  }

  @Override
  public void setGeometryFlagged(boolean aLocked) {
    getTileDelegate().setGeometryFlagged(aLocked);
  }

  @Override
  public boolean isTextureFlagged() {
    return getTileDelegate().isTextureFlagged();
  }

  @Override
  public void setTextureFlagged(boolean aMustBeRefreshed) {
    getTileDelegate().setTextureFlagged(aMustBeRefreshed);
  }

  @Override
  public Tile getGeometryTile() {
    return getTileDelegate().getGeometryTile();
  }

  @Override
  public Tile getTextureTile() {
    return getTileDelegate().getTextureTile();
  }

  @Override
  public boolean isDerivedValid() {
    // Validity comes from the underlying tile's geometry and texture tiles.
    return getTileDelegate().isDerivedValid();
  }
}
