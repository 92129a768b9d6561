/*
 * Identifies a cached tile by the identity of its owner object and its x and y tile indices, with
 * a mutable form for cheap lookups and a weak form for storage. Equality compares owners with ==
 * and hashing uses System.identityHashCode, so distinct owners that are equal by equals() never
 * share entries. asWeak produces a WeakTileKey that keeps the same indices and hash while letting
 * the owner be collected, and the two forms compare equal to each other.
 */
package com.luciad.internal.imaging.cache;

import com.luciad.internal.util.cache.ILinWeakReferable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * <p>
 * This class represents a key in the memory cache. The key is based on the object owner, and
 * the x,y tile position. The weak form of this key only weakly references the owner, so the owner
 * can still be garbage collected. The hash code uses the owner's identity hash code.
 * </p>
 */
public class TLinTileKey implements ILinWeakReferable {

  private Object owner;
  private int ownerHash;
  private int tileX;
  private int tileY;

  public TLinTileKey() {

  }

  public TLinTileKey(Object aOwner, int aTileX, int aTileY) {
    set(aOwner, aTileX, aTileY);
  }

  /**
   * Rejects a null owner; the identity hash is recomputed only when the owner changes, so reusing
   * one key for many tiles of the same owner only updates the indices.
   */
  public void set(Object aOwner, int aTileX, int aTileY) {
    if (aOwner == null) {
      throw new NullPointerException("Owner");
    }

    // set the values
    if (owner != aOwner) {
      this.owner = aOwner;
      this.ownerHash = System.identityHashCode(owner);
    }
    this.tileX = aTileX;
    this.tileY = aTileY;
  }

  public Object getOwner() {
    return owner;
  }

  public int getTileX() {
    return tileX;
  }

  public int getTileY() {
    return tileY;
  }

  /**
   * Drops the strong owner reference so that a reused key does not keep its last owner reachable.
   */
  public void clear() {
    owner = null;
    ownerHash = 0;
    tileX = tileY = 0;
  }

  @Override
  public Object asWeak(ReferenceQueue<Object> aReferenceQueue) {
    return new WeakTileKey(this, aReferenceQueue);
  }

  @Override
  public boolean equals(Object o) {
    if ( this == o ) return true;
    if ( o instanceof TLinTileKey ) {
      TLinTileKey that = (TLinTileKey) o;
      return owner==that.owner && tileX==that.tileX && tileY==that.tileY;
    } else if ( o instanceof WeakTileKey) {
      WeakTileKey that = (WeakTileKey) o;
      return owner==that.get() && tileX==that.tileX && tileY==that.tileY;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Example: an owner identity hash of 1000 and tile (2,3) give (1000*31+2)*31+3 = 961065.
    int result = ownerHash;
    result = 31 * result + tileX;
    result = 31 * result + tileY;
    return result;
  }

  @Override
  public String toString() {
    return "TileKey{" +
           "Owner=" + owner + " (" + ownerHash + ")" +
           ", X=" + tileX +
           ", Y=" + tileY +
           '}';
  }

  private static class WeakTileKey extends WeakReference<Object> {
    private final int tileX;
    private final int tileY;
    /**
     * Captured at creation so the hash stays the same after the owner is collected and get()
     * returns null.
     */
    private final int cachedHash;

    public WeakTileKey(TLinTileKey aKey, ReferenceQueue<Object> aReferenceQueue) {
      super(aKey.owner, aReferenceQueue);
      tileX = aKey.tileX;
      tileY = aKey.tileY;
      cachedHash = aKey.hashCode();
    }

    @Override
    public boolean equals(Object o) {
      if ( this == o ) return true;
      Object owner = get();

      if ( o instanceof TLinTileKey ) {
        TLinTileKey that = (TLinTileKey) o;
        return owner==that.owner && tileX==that.tileX && tileY==that.tileY;
      } else if ( o instanceof WeakTileKey) {
        WeakTileKey that = (WeakTileKey) o;
        // A weak key whose owner was collected equals no other weak key, so two such keys never
        // match each other.
        return owner!=null && owner==that.get() && tileX==that.tileX && tileY==that.tileY;
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      return cachedHash;
    }

    @Override
    public String toString() {
      return "TileKey{" +
             "Owner=" + get() + " (" + System.identityHashCode(get()) + ")" +
             ", X=" + tileX +
             ", Y=" + tileY +
             '}';
    }
  }
}
