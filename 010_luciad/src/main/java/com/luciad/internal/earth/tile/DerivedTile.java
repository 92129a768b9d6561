/*
 * A tile that records which other tile it was derived from, on top of the position and coverage
 * held by TileImpl. getUnderlyingTile returns the tile itself, and equality adds the original tile
 * to the TileImpl comparison. CoverageLookup decides whether the derivation is valid, based on the
 * stored original.
 */
package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileImpl;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.internal.earth.util.CoverageLookup;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;

public class DerivedTile extends TileImpl implements DerivableTile {

  /**
   * Null until setOriginalTile is called, and may be set back to null.
   */
  private com.luciad.earth.tile.Tile originalTile;

  public DerivedTile(ILcdBounds bounds, int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor descriptor) {
    super(bounds, null, level, tileX, tileY, coverage, reference, descriptor);
  }

  @Override
  public com.luciad.earth.tile.Tile getOriginalTile() {
    return originalTile;
  }

  public void setOriginalTile(com.luciad.earth.tile.Tile originalTile) {
    this.originalTile = originalTile;
  }

  @Override
  public boolean isDerivedValid() {
    return CoverageLookup.isDerivationValid(originalTile);
  }

  @Override
  public com.luciad.earth.tile.Tile getUnderlyingTile() {
    // Returns itself, so unwrapping a DerivedTile stops here.
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Any DerivableTile passes this check, not only a DerivedTile, before the TileImpl comparison
    // and the original-tile comparison run.
    if (!(obj instanceof DerivableTile)) return false;
    if (!super.equals(obj)) return false;

    return hasSameOriginal((DerivableTile) obj);
  }

  private boolean hasSameOriginal(DerivableTile rhs) {
    // Null-safe: two null originals count as equal, while a null on one side only gives false.
    if (originalTile != null ? !originalTile.equals(rhs.getOriginalTile()) : rhs.getOriginalTile() != null) return false;
    return true;
  }

  @Override
  public String toString() {
    return "DerivedTile{" +
           "Level=" + getLevel() + ", TileX=" + getTileX() + ", TileY=" + getTileY() + ", Coverage=" + getCoverage() + ", OriginalTile=" + originalTile +
           '}';
  }
}
