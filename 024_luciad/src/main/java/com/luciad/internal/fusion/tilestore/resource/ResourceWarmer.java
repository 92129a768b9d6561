/*
 * Used by preloadAll as the callback for the delegate's id stream. Each id is cast to String and
 * loaded through getResource, which caches it. Failures are logged, and true is returned
 * regardless.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.util.ObjectFunction;

import java.io.IOException;

class ResourceWarmer implements ObjectFunction {

  final CachingResourceStore owner;

  ResourceWarmer(CachingResourceStore aOwner) {
    this.owner = aOwner;
  }

  @Override
  public boolean applyOn(Object aObject) {
    String id = (String) aObject;
    try {
      owner.getResource(id);
    } catch (IOException | TileStoreException e) {
      CachingResourceStore.LOGGER.warn("Could not access resource: " + id + ", reason: " + e.getMessage());
    }
    return true;
  }
}
