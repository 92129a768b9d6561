/*
 * Wraps a user object around a tile whose inner tile is a DerivableTile-capable DerivedTile, so
 * the wrapper can report and change the tile it was derived from. The superclass constructor calls
 * createTile, which is overridden here to route through createDerivedTile. getDerivedTile then
 * casts the inner tile back, and getOriginalTile, setOriginalTile and isDerivedValid all forward
 * to it.
 */
package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileImpl;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * A wrapper for a user object to a tile that may be derivable.
 */
public class DerivableWrapperTile extends UserObjectTile implements DerivableTile {

  public DerivableWrapperTile(ILcdBounds bounds, Object userObject, int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor descriptor) {
    super(bounds, userObject, level, tileX, tileY, coverage, reference, descriptor);
  }

  public DerivableWrapperTile(ILcdBounds bounds, Object userObject, int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor descriptor, Date timestamp) {
    super(bounds, userObject, level, tileX, tileY, coverage, reference, descriptor, timestamp);
  }

  /**
   * Subclasses may override this hook to supply their own DerivedTile; it runs during superclass
   * construction, so an override must not depend on fields of the subclass.
   */
  protected DerivedTile createDerivedTile(ILcdBounds bounds, int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor descriptor, Date timestamp) {
    return new DerivedTile(bounds, level, tileX, tileY, coverage, reference, descriptor);
  }

  @Override
  public com.luciad.earth.tile.Tile getOriginalTile() {
    return getDerivedTile().getOriginalTile();
  }

  public void setOriginalTile(com.luciad.earth.tile.Tile tile) {
    // Stores the underlying tile of the argument rather than the argument itself, so a wrapper
    // passed in is reduced to its inner tile; a null argument throws NullPointerException.
    getDerivedTile().setOriginalTile(tile.getUnderlyingTile());
  }

  private DerivedTile getDerivedTile() {
    // The cast holds because createTile always produces the inner tile through createDerivedTile.
    return (DerivedTile) super.getUnderlyingTile();
  }

  @Override
  public boolean isDerivedValid() {
    return getDerivedTile().isDerivedValid();
  }

  // the delegate is a DerivedTile, which holds the original tile

  @Override
  protected TileImpl createTile(ILcdBounds bounds, int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor descriptor, Date timestamp) {
    return createDerivedTile(bounds, level, tileX, tileY, coverage, reference, descriptor, timestamp);
  }
}
