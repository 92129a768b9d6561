package com.luciad.internal.imaging.engine;

import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.util.cache.ILinImpostorWeakReference;
import com.luciad.internal.util.cache.ILinWeakReferable;
import com.luciad.internal.util.cache.TLinWeakReferableSupport;

import java.lang.ref.ReferenceQueue;

/**
 * Key for mosaic tile images. Contains the <code>ALcdMultilevelImageMosaic</code>,
 * the level and the tile x and y indices.
 *
 * <b>Implementation details:</b><br>
 *
 * The TLinMosaicTileImageKey internally does not use any weak references.
 * It provides a method of converting to a weak equivalent:
 * {@link #asWeak(ReferenceQueue)}. Both forms compare equal to each other.
 *
 */
public class TLinMosaicTileImageKey implements ILinWeakReferable {

  private ALcdMultilevelImageMosaic mosaic;
  private int level;
  private long fTileX;
  private long fTileY;

  /**
   * Computed once in set, so hashCode is constant and cheap. The weak form copies it, so both
   * forms hash alike.
   */
  private int hash;

  public TLinMosaicTileImageKey() {
  }

  public TLinMosaicTileImageKey(ALcdMultilevelImageMosaic aMosaic, int aLevel, long aTileX, long aTileY) {
    set(aMosaic, aLevel, aTileX, aTileY);
  }

  /**
   * Sets the mosaic, level and the tile x and y indices of this <code>TLinMosaicTileImageKey</code>.
   * @param aMosaic a multilevel image mosaic.
   * @param aLevel  a level.
   * @param aTileX  a tile x index.
   * @param aTileY  a tile y index.
   */
  public void set(ALcdMultilevelImageMosaic aMosaic, int aLevel, long aTileX, long aTileY) {
    // Keys can be reused: set overwrites every field and recomputes the hash. Calling it on a key
    // already stored in a hash map changes that key's hash.
    mosaic = aMosaic;
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
    // computeHash calls aMosaic.hashCode(), so a null mosaic throws NullPointerException here.
    hash = computeHash(aMosaic, aLevel, aTileX, aTileY);
  }

  /**
   * Resets this object's mosaic.
   */
  public void clear() {
    // Drops only the mosaic reference. Level, tile indices and hash keep their old values.
    mosaic = null;
  }

  @Override
  public Object asWeak(ReferenceQueue<Object> aReferenceQueue) {
    return new WeakTileImageKey(this, aReferenceQueue);
  }

  /**
   * Returns the mosaic.
   * @return the mosaic.
   */
  public ALcdMultilevelImageMosaic getMosaic() {
    return mosaic;
  }

  /**
   * Returns the level.
   * @return the level.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns the tile x index.
   * @return the tile x index.
   */
  public long getTileX() {
    return fTileX;
  }

  /**
   * Returns the tile y index.
   * @return the tile y index.
   */
  public long getTileY() {
    return fTileY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof TLinMosaicTileImageKey) {
      TLinMosaicTileImageKey that = (TLinMosaicTileImageKey) o;
      // The hash is compared first as a cheap rejection before the field checks.
      return hash == that.hash && level == that.level && fTileX == that.fTileX && fTileY == that.fTileY && mosaic.equals(that.mosaic);
    }
    if (o instanceof WeakTileImageKey) {
      WeakTileImageKey that = (WeakTileImageKey) o;
      return (hash == that.hash) && (level == that.level) && (fTileX == that.fTileX) && (fTileY == that.fTileY) && (TLinWeakReferableSupport.areEqual(mosaic, that.weakMosaic.getInternal()));
    }
    // Unwraps the reference and compares against the object returned by getExternal().
    if (o instanceof ILinImpostorWeakReference) {
      return equals(((ILinImpostorWeakReference) o).getExternal());
    }
    return false;
  }

  private static int computeHash(ALcdMultilevelImageMosaic aMosaic, int aLevel, long aX, long aY) {
    int result;
    result = aMosaic.hashCode();
    result = 31 * result + aLevel;
    // Folds each 64-bit index into 32 bits. For example, aX = 5 gives 5, and aX = 1L << 32 gives
    // 1.
    result = 31 * result + (int) (aX ^ (aX >>> 32));
    result = 31 * result + (int) (aY ^ (aY >>> 32));
    return result;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "MosaicTileImageKey{" +
           "Mosaic=" + mosaic +
           "Level=" + level +
           ", TileX=" + fTileX +
           ", TileY=" + fTileY +
           '}';
  }

  private static class WeakTileImageKey {
    private final ILinImpostorWeakReference<WeakTileImageKey, ALcdMultilevelImageMosaic> weakMosaic;
    private final int level;
    private final long fTileX;
    private final long fTileY;
    private final int hash;

    public WeakTileImageKey(TLinMosaicTileImageKey aKey, ReferenceQueue<Object> aReferenceQueue) {
      // Only the mosaic is held weakly. Level, indices and the precomputed hash are copied, so
      // hashCode stays stable after the mosaic is collected.
      weakMosaic = TLinWeakReferableSupport.createWeakRefFor(aKey.mosaic, this, aReferenceQueue);
      level = aKey.level;
      fTileX = aKey.fTileX;
      fTileY = aKey.fTileY;
      hash = aKey.hash;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o instanceof TLinMosaicTileImageKey) {
        TLinMosaicTileImageKey that = (TLinMosaicTileImageKey) o;
        return (hash == that.hash) && (level == that.level) && (fTileX == that.fTileX) && (fTileY == that.fTileY) && (TLinWeakReferableSupport.areEqual(weakMosaic.getInternal(), that.mosaic));
      }
      if (o instanceof WeakTileImageKey) {
        WeakTileImageKey that = (WeakTileImageKey) o;
        return (hash == that.hash) && (level == that.level) && (fTileX == that.fTileX) && (fTileY == that.fTileY) && (TLinWeakReferableSupport.areInternalEqual(weakMosaic, that.weakMosaic));
      }
      if (o instanceof ILinImpostorWeakReference) {
        return equals(((ILinImpostorWeakReference) o).getExternal());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return hash;
    }

    @Override
    public String toString() {
      return "MosaicTileImageKey.Weak{" +
             "Mosaic=" + weakMosaic.getInternal() +
             "Level=" + level +
             ", TileX=" + fTileX +
             ", TileY=" + fTileY +
             '}';
    }
  }
}
