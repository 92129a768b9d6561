/*
 * Builds a data-carrying tile whose minimal tile is a DerivedMinimalTile that also records a
 * source tile. The outer tile keeps the payload and answers the other tile properties through the
 * inherited delegation to that minimal tile. The origin link and the outdated check live on the
 * minimal tile itself. Because the superclass constructor invokes createMinimalTile, the minimal
 * tile exists before this class's constructor body runs. setOriginalTile can be called at any time
 * afterwards, and until then the recorded origin is null.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * A {@link TLinEarthMinNoDataTile} whose minimal tile also keeps track of the tile it was derived from.
 */
public class TLinEarthMinNoDataDerivedTile extends TLinEarthMinNoDataTile implements ILinEarthDerivedTile {

  /**
   * The creation date defaults to the current time, set by the superclass constructor.
   */
  public TLinEarthMinNoDataDerivedTile(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
    super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
  }

  public TLinEarthMinNoDataDerivedTile(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
    super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
  }

  /**
   * Called from the superclass constructor, so no field of this class is initialised yet; the
   * creation date is passed on to the minimal tile.
   */
  @Override
  protected DerivedMinimalTile createMinimalTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
    // The narrower return type is what the cast in getDerivedMinimalTile relies on; a subclass
    // returning another TLcdEarthTile here would make that cast throw ClassCastException.
    return new DerivedMinimalTile(aBounds, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
  }

  @Override
  public ALcdEarthTile getOriginalTile() {
    // Yields the source's minimal tile, not the source itself, because setOriginalTile stores only
    // that.
    return getDerivedMinimalTile().getOriginalTile();
  }

  public void setOriginalTile(ALcdEarthTile aOriginalTile) {
    // Only the minimal tile of the given source is kept, not the tile passed in; aOriginalTile
    // must be non-null because getMinimalTile is called on it.
    getDerivedMinimalTile().setOriginalTile(aOriginalTile.getMinimalTile());
  }

  private DerivedMinimalTile getDerivedMinimalTile() {
    // The minimal tile returned by super is the one built by createMinimalTile during
    // construction.
    return (DerivedMinimalTile) super.getMinimalTile();
  }

  @Override
  public boolean isOutDated() {
    // Replaces the superclass's constant false, so the answer depends on the recorded source tile.
    return getDerivedMinimalTile().isOutDated();
  }

  /**
   * A data-less tile carrying position, metadata and the source link; it is its own minimal tile
   * and, through the outer tile's equals, decides the outer tile's equality.
   */
  protected static class DerivedMinimalTile extends TLcdEarthTile implements ILinEarthDerivedTile {

    private ALcdEarthTile originalTile;

    public DerivedMinimalTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
      // Passing null as data means this minimal tile never holds the outer tile's payload.
      super(aBounds, null, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
    }

    @Override
    public ALcdEarthTile getOriginalTile() {
      return originalTile;
    }

    public void setOriginalTile(ALcdEarthTile aOriginalTile) {
      originalTile = aOriginalTile;
    }

    @Override
    public boolean isOutDated() {
      // The decision is left to TLinEarthTileSetUtil with the stored source minimal tile, which is
      // still null if setOriginalTile was never called.
      return TLinEarthTileSetUtil.isOutDated(originalTile);
    }

    @Override
    public ALcdEarthTile getMinimalTile() {
      return this;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ILinEarthDerivedTile)) return false;
      // The type check admits any ILinEarthDerivedTile, not only this class; the inherited tile
      // equality must hold before the origins are compared.
      if (!super.equals(o)) return false;

      return isOriginalTileEqual((ILinEarthDerivedTile) o);
    }

    private boolean isOriginalTileEqual(ILinEarthDerivedTile aThat) {
      // Two null origins count as equal; otherwise the origin's own equals decides.
      if (originalTile != null ? !originalTile.equals(aThat.getOriginalTile()) : aThat.getOriginalTile() != null)
        return false;
      return true;
    }

    @Override
    public String toString() {
      // The origin's toString is embedded, so a chain of derived tiles prints nested.
      return "DerivedTile{" +
             "Level=" + getLevel() +
             ", TileX=" + getTileX() +
             ", TileY=" + getTileY() +
             ", Coverage=" + getTileSetCoverage() +
             ", OriginalTile=" + originalTile +
             '}';
    }
  }
}
