/*
 * Wraps another tile set and serializes its produceTile and updateTile calls on a lock object
 * supplied by the caller, so several wrappers given the same object exclude one another. The
 * asynchronous overloads first require the fetch mode o.Hm and reject any other before taking the
 * lock; the synchronous overloads only lock. All other tile-set methods are inherited unchanged
 * and take no lock.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.b.a_2;

import java.io.IOException;

public class SynchronizedTileset extends com.luciad.earth.b.d.b
{
  private final Object lock;

  public SynchronizedTileset(com.luciad.earth.tileset.ILcdEarthTileSet aDelegate, Object aLock)
  {
    super(aDelegate);
    // Stored without a check; a null lock makes each synchronized block throw
    // NullPointerException.
    lock = aLock;
  }

  @Override
  public void produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long tileRow, long tileColumn, com.luciad.reference.ILcdGeoReference reference,
                          com.luciad.earth.b.n tileFormat, com.luciad.earth.b.o fetchMode, com.luciad.earth.b.h listener, Object userObject)
  {
    // Checked before locking, so a rejected call never waits on the lock.
    checkMode(fetchMode);
    synchronized (lock)
    {
      super.produceTile(coverage, level, tileRow, tileColumn, reference, tileFormat, fetchMode, listener, userObject);
    }
  }

  @Override
  public a_2 produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long tileRow, long tileColumn, com.luciad.reference.ILcdGeoReference reference,
                         com.luciad.earth.b.n tileFormat, Object userObject) throws IOException
  {
    synchronized (lock)
    {
      return super.produceTile(coverage, level, tileRow, tileColumn, reference, tileFormat, userObject);
    }
  }

  @Override
  public void updateTile(a_2 tile, com.luciad.earth.b.o fetchMode, com.luciad.earth.b.h listener, Object userObject)
  {
    checkMode(fetchMode);
    synchronized (lock)
    {
      super.updateTile(tile, fetchMode, listener, userObject);
    }
  }

  @Override
  public a_2 updateTile(a_2 tile, Object userObject) throws IOException
  {
    synchronized (lock)
    {
      return super.updateTile(tile, userObject);

    }
  }

  private void checkMode(com.luciad.earth.b.o fetchMode)
  {
    // Compared by identity; null or any other mode throws IllegalArgumentException naming it, e.g.
    // "The mode null is not supported by this tileset".
    if (com.luciad.earth.b.o.Hm != fetchMode)
    {
      throw new IllegalArgumentException("The mode " + fetchMode + " is not supported by this tileset");
    }
  }

}
