/*
 * Wraps another Earth tile set so that producing and updating tiles happen one at a time under a
 * monitor chosen by the caller. Passing the same lock object to several wrappers serialises calls
 * across all of them. The callback-based methods accept only FORCE_SYNCHRONOUS, so the delegate
 * finishes its work before the synchronized block ends. The two methods that return a tile need no
 * mode check. Calls that this class does not override go straight to the delegate without the
 * lock.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Wraps an {@link ILcdEarthTileSet} and protects tile production and updates with a {@code synchronized} lock.
 * Only {@link TLcdEarthTileOperationMode#FORCE_SYNCHRONOUS} is accepted for the callback based methods.
 */
public class SynchronizedTileSetWrapper extends ALcdEarthTileSetWrapper {

  /**
   * Supplied from outside and never replaced, so the object that guards access can be shared by
   * all wrappers of one tile source.
   */
  private final Object lock;

  public SynchronizedTileSetWrapper(ILcdEarthTileSet aDelegate, Object aLock) {
    super(aDelegate);
    lock = aLock;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX,
                          long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat,
                          TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Checked before entering the lock, so a call with an unsupported mode throws at once and
    // never waits on the lock.
    checkMode(aMode);
    synchronized (lock) {
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY,
                                   ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext)
      throws IOException {
    synchronized (lock) {
      return super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback,
                         Object aContext) {
    checkMode(aMode);
    synchronized (lock) {
      super.updateTile(aTile, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    synchronized (lock) {
      return super.updateTile(aEarthTile, aContext);
    }
  }

  private void checkMode(TLcdEarthTileOperationMode aMode) {
    // Any other mode, including null, is rejected, because asynchronous work would finish after
    // the lock is released.
    if (TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS != aMode) {
      throw new IllegalArgumentException("The mode " + aMode + " is not supported by this tileset");
    }
  }
}
