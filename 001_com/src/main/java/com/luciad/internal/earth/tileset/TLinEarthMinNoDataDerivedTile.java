/*
 * Builds an earth tile whose data-free minimal tile also records the minimal tile of the tile it
 * was derived from. The superclass constructor calls the overridden createMinimalTile, so the
 * minimal tile is a DerivedMinimalTile from construction on. setOriginalTile must be called
 * afterwards to link the original. The original tile and the outdated state are both read through
 * that minimal tile, so this tile and its minimal tile report the same state.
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
 * An earth tile implementation that keeps a reference to another earth tile. It is outdated when
 * this other tile is outdated.
 */
public class TLinEarthMinNoDataDerivedTile extends TLinEarthMinNoDataTile implements ILinEarthDerivedTile {

  public TLinEarthMinNoDataDerivedTile(ILcdBounds aBounds,
                                       Object aData,
                                       int aLevel,
                                       long aTileX,
                                       long aTileY,
                                       ILcdEarthTileSetCoverage aCoverage,
                                       ILcdGeoReference aGeoReference,
                                       TLcdEarthTileFormat aFormat,
                                       Date aCreationDate) {
    super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
  }

  /**
   * The superclass constructor calls this override, so the minimal tile can hold the original
   * tile. The data argument never reaches it, because the minimal tile is built with null data.
   */
  protected DerivedMinimalTile createMinimalTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY,
                                                 ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
    return new DerivedMinimalTile(aBounds, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);

  }

  /**
   * Returns the stored minimal tile of the original, not the tile given to setOriginalTile. It is
   * null before setOriginalTile has been called.
   */
  public ALcdEarthTile getOriginalTile() {
    return getDerivedMinimalTile().getOriginalTile();
  }

  /**
   * Stores the result of getMinimalTile() on the original rather than the original itself. A null
   * argument throws NullPointerException.
   */
  public void setOriginalTile(ALcdEarthTile aOriginalTile) {
    getDerivedMinimalTile().setOriginalTile(aOriginalTile.getMinimalTile());
  }

  /**
   * The cast holds only while createMinimalTile returns a DerivedMinimalTile.
   */
  private DerivedMinimalTile getDerivedMinimalTile() {
    return (DerivedMinimalTile) super.getMinimalTile();
  }

  /**
   * Replaces the superclass's constant false. The answer comes from TLinEarthTileSetUtil applied
   * to the original tile.
   */
  public boolean isOutDated() {
    return getDerivedMinimalTile().isOutDated();
  }

  /**
   * This data-free tile carries the link to the original, and also implements
   * ILinEarthDerivedTile, so it meets the same contract on its own.
   */
  protected static class DerivedMinimalTile extends TLcdEarthTile implements ILinEarthDerivedTile {
    private ALcdEarthTile originalTile;

    public DerivedMinimalTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
      super(aBounds, null, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
    }

    public DerivedMinimalTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
      super(aBounds, null, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
    }

    public ALcdEarthTile getOriginalTile() {
      return originalTile;
    }

    public void setOriginalTile(ALcdEarthTile aOriginalTile) {
      originalTile = aOriginalTile;
    }

    public boolean isOutDated() {
      return TLinEarthTileSetUtil.isOutDated(originalTile);
    }

    /**
     * It is its own minimal tile, so asking for the minimal tile again does not lead to a further
     * object.
     */
    @Override
    public ALcdEarthTile getMinimalTile() {
      return this;
    }

    /**
     * Accepts any ILinEarthDerivedTile, then requires the superclass check and an equal original
     * tile. Two tiles at the same position with different originals are not equal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ILinEarthDerivedTile)) return false;
      if (!super.equals(o)) return false;

      return isOriginalTileEqual((ILinEarthDerivedTile) o);
    }

    private boolean isOriginalTileEqual(ILinEarthDerivedTile aThat) {
      // Two null originals match; a single null original does not.
      if (originalTile != null ? !originalTile.equals(aThat.getOriginalTile()) : aThat.getOriginalTile() != null)
        return false;

      return true;
    }

    @Override
    public String toString() {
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
