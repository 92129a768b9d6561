package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.view.lightspeed.ILspView;

/**
 * Cache to store location identity,
 */
class LabelLocationCache {

  /**
   * @param aViewTmpRef view of interest.
   * @param aPictureData The picture data to cache to
   * @param id The location identity to store
   */
  public void store(ILspView aViewTmpRef, Object aPictureData, LocationIdentity id) {
    // The key combines the view's world reference, the provider's cache key and the picture data.
    // Entries are therefore separate per world reference.
    aViewTmpRef.getServices().getSharedCache().put(new Object[]{aViewTmpRef.getXYZWorldReference(), FixedInPathLabelLocationProvider.CACHE_KEY, aPictureData}, id);
  }

  /**
   * @param aViewTmpRef view of interest.
   * @param aPictureData the picture data of interest.
   * @return The unique identification for the picture data.
   */
  public LocationIdentity lookup(ILspView aViewTmpRef, Object aPictureData) {
    // Returns null when nothing was stored under the same world reference and picture data.
    return (LocationIdentity) aViewTmpRef.getServices().getSharedCache().get(new Object[]{aViewTmpRef.getXYZWorldReference(), FixedInPathLabelLocationProvider.CACHE_KEY, aPictureData});
  }
}
