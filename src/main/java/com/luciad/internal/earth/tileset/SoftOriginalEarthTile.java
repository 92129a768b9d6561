/*
 * Holds a tile's bounds, data and position like its base class, plus an optional link to another
 * tile kept only through a soft reference, so the garbage collector may reclaim that tile under
 * memory pressure. The link is set after construction and can read back as null at any time.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.lang.ref.SoftReference;
import java.util.Date;

/**
 * {@link TLcdEarthTile} that keeps a soft reference to an original tile.
 */
public class SoftOriginalEarthTile extends TLcdEarthTile {

  /**
   * Stays null until setOriginalTile is first called.
   */
  private SoftReference<ALcdEarthTile> originalTile;

  public SoftOriginalEarthTile(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY,
                               ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
    super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
  }

  public SoftOriginalEarthTile(ILcdBounds aBounds, Object aData, int aLevel, long aTileX, long aTileY,
                               ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat,
                               Date aCreationDate) {
    super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
  }

  public ALcdEarthTile getOriginalTile() {
    // Returns null both when no original was ever set and when the collector has already cleared
    // the referent.
    return originalTile != null ? originalTile.get() : null;
  }

  public void setOriginalTile(ALcdEarthTile aOriginalTile) {
    // Each call replaces the previous reference; passing null gives a reference whose get also
    // returns null.
    this.originalTile = new SoftReference<>(aOriginalTile);
  }
}
