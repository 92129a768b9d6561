/*
 * Adds read/write locking around a tile-set superclass: bn and the three overloads of a take this
 * instance's exclusive write lock, while tile production, tile updates and containment checks take
 * its shared read lock and may run alongside each other. Both locks come from TLcdLockUtil keyed
 * on this object and are released by try-with-resources even when the superclass throws. Methods
 * not overridden here reach the superclass without any lock.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.b.a_2;
import com.luciad.reference.TLcdGeodeticReference;

import java.awt.Composite;
import java.awt.image.BufferedImageOp;
import java.io.IOException;

public class LockingTileset extends com.luciad.earth.b.b.d
{
  public LockingTileset(com.luciad.shape.ILcdBounds aBounds, int aLevelCount, long aRootTileRowCount, long aRootTileColumnCount, int aTileSetWidth, int aTileSetHeight, TLcdGeodeticReference aGeodeticRef)
  {
    super(aBounds, aLevelCount, aRootTileRowCount, aRootTileColumnCount, aTileSetWidth, aTileSetHeight, aGeodeticRef);
  }

  @Override
  public void bn(int gridSize)
  {
    // Write lock: waits for read-locked tile calls in progress to finish and keeps new ones out
    // until bn returns.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.writeLock(this))
    {
      super.bn(gridSize);
    }
  }

  @Override
  public void a(int aIndex, com.luciad.earth.b.b.e aLayer)
  {
    // Same exclusive lock as bn, so this change never overlaps a produceTile, updateTile or
    // containsTile call on this instance.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.writeLock(this))
    {
      super.a(aIndex, aLayer);
    }
  }

  @Override
  public void a(final com.luciad.earth.tileset.ILcdEarthTileSet sourceTileSet, final com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage aCoverage, final BufferedImageOp aImageOp,
                      final Composite aAlphaComposite)
  {
    // Exclusive for the same reason as the other overloads of a; the source tile set itself is not
    // locked by this call.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.writeLock(this))
    {
      super.a(sourceTileSet, aCoverage, aImageOp, aAlphaComposite);
    }
  }

  @Override
  public void a(final com.luciad.earth.tileset.ILcdEarthTileSet sourceTileSet, final com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage aCoverage,
                      final BufferedImageOp aImageOp, final Composite aAlphaComposite, int aIndex)
  {
    // Indexed overload, locked exactly like the unindexed one.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.writeLock(this))
    {
      super.a(sourceTileSet, aCoverage, aImageOp, aAlphaComposite, aIndex);
    }
  }

  @Override
  public void produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverageName,
                          int level, long tileRow, long tileColumn,
                          com.luciad.reference.ILcdGeoReference geoRef, com.luciad.earth.b.n format,
                          com.luciad.earth.b.o fetchMode,
                          com.luciad.earth.b.h listener,
                          Object userObject)
  {
    // The read lock is held only until the superclass call returns; any work it leaves to finish
    // afterwards is not covered by this lock.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.readLock(this))
    {
      super.produceTile(coverageName, level, tileRow, tileColumn, geoRef, format, fetchMode, listener, userObject);
    }
  }

  @Override
  public void updateTile(a_2 tile,
                         com.luciad.earth.b.o fetchMode,
                         com.luciad.earth.b.h listener,
                         Object userObject)
  {
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.readLock(this))
    {
      super.updateTile(tile, fetchMode, listener, userObject);
    }
  }

  @Override
  public a_2 produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverageName,
                                    int level, long tileRow, long tileColumn,
                                    com.luciad.reference.ILcdGeoReference geoRef, com.luciad.earth.b.n format,
                                    Object userObject)
      throws IOException
  {
    // An IOException from the superclass propagates after try-with-resources has released the read
    // lock.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.readLock(this))
    {
      return super.produceTile(coverageName, level, tileRow, tileColumn, geoRef, format, userObject);
    }
  }

  @Override
  public a_2 updateTile(a_2 tile,
                                    Object userObject)
      throws IOException
  {
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.readLock(this))
    {
      return super.updateTile(tile, userObject);
    }
  }

  @Override
  public boolean containsTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long row, long column, Object userObject)
  {
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock m = com.luciad.util.concurrent.TLcdLockUtil.readLock(this))
    {
      // Holding the read lock keeps the answer from being computed while a write-locked change is
      // under way.
      return super.containsTile(coverage, level, row, column, userObject);
    }
  }
}
