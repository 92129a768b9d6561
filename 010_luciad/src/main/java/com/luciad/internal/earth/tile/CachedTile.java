/*
 * Extends DefaultTile with a Tile payload held only through a SoftReference, which the garbage
 * collector may clear under memory pressure, so a null from getData means the data must be
 * produced again.
 */
package com.luciad.internal.earth.tile;

import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.lang.ref.SoftReference;
import java.util.Date;

/**
 * A Tile which keeps a SoftReference to its Tile data.
 */
public class CachedTile extends DefaultTile {

  /**
   * Null until setData is first called.
   */
  private SoftReference<Tile> softData;

  public CachedTile(ILcdBounds aBounds, Object aUserObject, int aLevel, long aTileX, long aTileY, TileSetCoverage aParent, ILcdGeoReference aGeoRef,
                    TileDescriptor aTileClass) {
    super(aBounds, aUserObject, aLevel, aTileX, aTileY, aParent, aGeoRef, aTileClass);
  }

  public CachedTile(ILcdBounds aBounds, Object aUserObject, int aLevel, long aTileX, long aTileY, TileSetCoverage aParent, ILcdGeoReference aGeoRef,
                    TileDescriptor aTileClass, Date aCreationTime) {
    super(aBounds, aUserObject, aLevel, aTileX, aTileY, aParent, aGeoRef, aTileClass, aCreationTime);
  }

  public Tile getData() {
    // Returns null both before any setData call and after the collector has cleared the referent.
    return softData != null ? softData.get() : null;
  }

  public void setData(Tile aData) {
    // Each call replaces the whole reference, and passing null stores a reference whose get yields
    // null.
    softData = new SoftReference<Tile>(aData);
  }
}
