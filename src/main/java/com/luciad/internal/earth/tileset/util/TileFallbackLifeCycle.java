/*
 * Answers a tile request with a coarser ancestor tile by registering itself as the callback for
 * requests that climb one level at a time, starting just above the requested level. Each
 * not-available reply moves currentLevel one step coarser and issues the next request. The chain
 * ends with a not-available report for the original tile once level 0 has failed or once a reply
 * carries an exception. The pending flag and currentLevel let cancel withdraw the request that is
 * still outstanding at the tile set.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

/**
 * <p>
 * The <code>TileFallbackLifeCycle</code> requests the tiles covering the requested tile at
 * successively coarser levels of the tile set, starting one level above the requested level,
 * until one of them is available.
 * </p>
 *
 * <p>
 * If no level yields a tile, or a request fails with an exception, the callback is told that
 * the requested tile is not available.
 * </p>
 */
public class TileFallbackLifeCycle implements TileLifeCycle {

  protected final int level;
  protected final long fTileX;
  protected final long fTileY;
  protected final WeakReference<ILcdEarthTileSet> tileSetRef;
  protected final WeakReference<ILcdEarthTileSetCoverage> coverageRef;
  protected final ILcdGeoReference fGeoReference;
  protected final TLcdEarthTileFormat format;
  protected final TLcdEarthTileOperationMode mode;
  protected final ILcdEarthTileSetCallback callback;
  protected final Object context;


  //guarded by 'this'
  private boolean cancelled;
  private boolean pending;
  /**
   * Level of the request now outstanding, or of the last one made; pending says whether a reply
   * for it is still awaited.
   */
  private int currentLevel;

  public TileFallbackLifeCycle(int aLevel, long aTileX, long aTileY, ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    this.level = aLevel;
    this.fTileX = aTileX;
    this.fTileY = aTileY;
    this.tileSetRef = new WeakReference<ILcdEarthTileSet>(aTileSet);
    this.coverageRef = new WeakReference<ILcdEarthTileSetCoverage>(aCoverage);
    this.fGeoReference = aGeoReference;
    this.format = aFormat;
    this.callback = aCallback;
    this.mode = aMode;
    this.context = aContext;
  }

  @Override
  public void initialize() {
    // Level 0 has no coarser level, so the requested tile is reported unavailable at once.
    currentLevel = level - 1;
    if (currentLevel < 0) {
      callback.tileNotAvailable(level, fTileX, fTileY, coverageRef.get(), fGeoReference, format, context, null, null);
    } else {
      pending = true;
      requestFromTileSet(tileSetRef.get(), coverageRef.get(), currentLevel);
    }
  }

  @Override
  public void cancel() {
    boolean cancelTile;
    int cancelLevel;
    synchronized (this) {
      if (cancelled) {
        return;
      }
      this.cancelled = true;
      // Pending and the level are copied under the lock so that the matching cancelTile call can
      // be made outside it.
      cancelTile = pending;
      cancelLevel = currentLevel;
      pending = false;
    }

    if (cancelTile) {
      ILcdEarthTileSet tileSet = tileSetRef.get();
      ILcdEarthTileSetCoverage coverage = coverageRef.get();
      if (tileSet != null && coverage != null) {
        cancelFromTileSet(tileSet, coverage, cancelLevel);
      }
    }
  }

  @Override
  public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
    // The tile handed on is the ancestor at the level that answered, not a tile at the requested
    // level.
    callback.tileAvailable(aEarthTile, aContext);
  }

  @Override
  public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
    ILcdEarthTileSetCoverage coverage = coverageRef.get();
    ILcdEarthTileSet tileSet = tileSetRef.get();
    int requestLevel;
    boolean tileNotAvailable;
    synchronized (this) {
      pending = false;
      // For example, with level 5, a failed reply at level 4 makes 3 the next level to try.
      currentLevel--;
      requestLevel = currentLevel;

      // If the tile set or coverage has been collected, the chain stops without telling the
      // callback.
      if (tileSet == null || coverage == null) {
        return;
      }
      tileNotAvailable = requestLevel < 0 || aException != null;
      // After cancel, the chain stops quietly unless this reply would end it anyway; in that case
      // the not-available report is still sent.
      if (cancelled && !tileNotAvailable) {
        return;
      }
    }
    if (tileNotAvailable) {
      callback.tileNotAvailable(level, fTileX, fTileY, coverage, fGeoReference, format, context, aReason, aException);
    } else {
      requestFromTileSet(tileSet, coverage, requestLevel);
      boolean cancel;
      synchronized (this) {
        cancel = cancelled;
        // Pending stays false while the request runs, so a cancel in that window skips cancelTile;
        // this check issues it instead.
        pending = !cancelled;
      }
      //in case the request was cancelled while this callback was being executed we need to cancel the current request on the tile set
      if (cancel) {
        cancelFromTileSet(tileSet, aCoverage, requestLevel);
      }
    }
  }

  protected void requestFromTileSet(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel) {
    // Each level climbed halves the coordinates: for level 5 and tile (13, 6), asking at level 3
    // divides by 4 and gives (3, 1).
    long superTileX = fTileX / (1 << (level - aLevel));
    long superTileY = fTileY / (1 << (level - aLevel));
    aTileSet.produceTile(aCoverage, aLevel, superTileX, superTileY, fGeoReference, format, mode, this, context);
  }

  protected void cancelFromTileSet(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel) {
    long superTileX = fTileX / (1 << (level - aLevel));
    long superTileY = fTileY / (1 << (level - aLevel));
    aTileSet.cancelTile(aLevel, superTileX, superTileY, aCoverage, fGeoReference, format, this, context);
  }

}
