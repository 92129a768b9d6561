/*
 * Map key pairing a FusionController with any key object; equals and hashCode both use the two
 * parts, and a null owner is allowed.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tiling.FusionController;

public class TileStoreKey {
  private final FusionController owner;
  private final Object key;


  TileStoreKey(FusionController owner, Object key) {
    this.owner = owner;
    this.key = key;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileStoreKey storeKey = (TileStoreKey) o;

    if (owner != null ? !owner.equals(storeKey.owner) : storeKey.owner != null)
      return false;
    // The key must be non-null, because both equals and hashCode call methods on it.
    return key.equals(storeKey.key);
  }

  @Override
  public int hashCode() {
    int result = owner != null ? owner.hashCode() : 0;
    // Example: a null owner and a key hash of 7 give 31*0+7 = 7.
    result = 31 * result + key.hashCode();
    return result;
  }
}
