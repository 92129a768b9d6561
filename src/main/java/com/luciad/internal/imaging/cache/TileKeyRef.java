/*
 * Stored form of a TileKey that references the owner only weakly and keeps the tile coordinates.
 * It fixes the hash at creation, so the hash stays unchanged after the owner is collected.
 */
package com.luciad.internal.imaging.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class TileKeyRef extends WeakReference<Object> {

  final int tileX;
  final int tileY;
  private final int keyHash;

  public TileKeyRef(TileKey aKey, ReferenceQueue<Object> aQueue) {
    super(aKey.owner, aQueue);
    tileX = aKey.tileX;
    tileY = aKey.tileY;

    // The hash is copied from the key so that both forms hash alike.
    keyHash = aKey.hashCode();
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    final Object o = this.get();

    if (aObject instanceof TileKey) { // Checking on stored data
      final TileKey other = (TileKey) aObject;
      return o == other.owner && tileX == other.tileX && tileY == other.tileY; // The local reference keeps the owner from being
      // garbage collected while this method runs.
    } else if (aObject instanceof TileKeyRef) {
      final TileKeyRef other = (TileKeyRef) aObject;
      // Once the owner has been collected, get() returns null, and this ref then equals no other
      // ref except itself, through the identity check above.
      return o != null && o == other.get() && tileX == other.tileX && tileY == other.tileY;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return keyHash;
  }

  @Override
  public String toString() {
    return "TileKey{" +
           "Owner=" + this.get() + " (" + System.identityHashCode(this.get()) + ")" +
           ", X=" + tileX +
           ", Y=" + tileY +
           '}';
  }

}
