package com.luciad.internal.fusion.tilestore.common;

import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.AssetLookup;

/**
 * Provides an AssetLookup that can be used to indicate the absence of a value.
 */
public final class EmptyTileStore implements AssetLookup {

  /**
   * Package-private; callers reach the shared instance through empty() or orEmpty().
   */
  EmptyTileStore() {}

  @Override
  public AssetDescriptor findAsset(String aURI) {
    // Always null, for any URI.
    return null;
  }

  /**
   * Returns an AssetLookup that is empty.
   */
  public static AssetLookup empty() {
    return EmptyTileStoreHolder.EMPTY;
  }

  /**
   * Returns an AssetLookup or an empty lookup if the AssetLookup is
   * null.
   */
  public static AssetLookup orEmpty(AssetLookup aLookup) {
    if (aLookup == null) {
      return EmptyTileStoreHolder.EMPTY;
    }
    return aLookup;
  }
}
