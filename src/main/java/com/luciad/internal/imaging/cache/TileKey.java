/*
 * Identifies a tile by an owner object, compared by identity, plus tile column and row, and can be
 * reused as a mutable lookup key. Its hash and equality match those of TileKeyRef, the weakly
 * referencing form that createKey builds for storage, so a lookup TileKey finds a stored
 * TileKeyRef.
 */
package com.luciad.internal.imaging.cache;

import com.luciad.internal.util.cache.ReferenceKeyFactory;

import java.lang.ref.ReferenceQueue;

/**
 * Tile key for straight references to tiles.
 */
public class TileKey implements ReferenceKeyFactory {

  Object owner;
  private int ownerHash;
  int tileX;
  int tileY;

  public TileKey() {
  }

  public TileKey(Object aOwner, int aTileX, int aTileY) {
    set(aOwner, aTileX, aTileY);
  }

  /**
   * A null owner is rejected, and the identity hash is recomputed only when the owner changes.
   */
  public void set(Object aOwner, int aTileX, int aTileY) {
    if (aOwner == null) {
      throw new NullPointerException("Owner");
    }
    if (owner != aOwner) {
      owner = aOwner;
      ownerHash = System.identityHashCode(owner);
    }
    tileX = aTileX;
    tileY = aTileY;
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
   * Resets all fields so that a reused key holds no owner reference.
   */
  public void clear() {
    owner = null;
    ownerHash = 0;
    tileX = 0;
    tileY = 0;
  }

  @Override
  public Object createKey(ReferenceQueue<Object> aQueue) {
    return new TileKeyRef(this, aQueue);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject instanceof TileKey) {
      final TileKey other = (TileKey) aObject;
      return owner == other.owner && tileX == other.tileX && tileY == other.tileY;
    } else if (aObject instanceof TileKeyRef) {
      final TileKeyRef other = (TileKeyRef) aObject;
      final Object o = other.get();
      return owner == o && tileX == other.tileX && tileY == other.tileY;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Example: owner hash 1 with tile (2, 3) gives 31 * (31 * 1 + 2) + 3 = 1,026.
    int hashCode = ownerHash;
    hashCode = 31 * hashCode + tileX;
    hashCode = 31 * hashCode + tileY;
    return hashCode;
  }

  @Override
  public String toString() {
    return "TileKey{" +
           "Owner=" + owner + " (" + ownerHash + ")" +
           ", X=" + tileX +
           ", Y=" + tileY +
           '}';
  }

}
