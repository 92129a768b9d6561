/*
 * Passes GL resource cache removals of MeshElevationMask values to the owning
 * ElevationMaskManager, which then forgets that mask's model. Other event types and values are
 * ignored.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.MeshElevationMask;
import com.luciad.view.lightspeed.services.cache.ResourceCacheEvent;
import com.luciad.view.lightspeed.services.cache.ResourceCacheEventType;
import com.luciad.view.lightspeed.services.cache.ResourceCacheListener;

class ResourceRemovalListener implements ResourceCacheListener {
  final ElevationMaskManager owner;

  ResourceRemovalListener(ElevationMaskManager owner) {
    this.owner = owner;
  }

  @Override
  public void resourceCacheEvent(ResourceCacheEvent event) {
    // Only removal events whose value is a mask matter here.
    if (event.getType() == ResourceCacheEventType.RESOURCE_REMOVED && event.getValue() instanceof MeshElevationMask) {
      owner.removeModel(((MeshElevationMask) event.getValue()).getModel());
    }
  }
}
