package com.luciad.fusion.tilestore.descriptor;

import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks through the resources referenced by a descriptor, loading each resource that was not visited before and
 * visiting it.
 */
public class ReferenceWalker {
  private final AssetLookup loader;
  /**
   * Persists across calls to walk, so an id seen in any earlier walk is never loaded or visited
   * again by this walker.
   */
  private final List<String> visited = new ArrayList<String>();

  /**
   * Constructs a new walker for the given lookup.
   *
   * @param loader The lookup.
   */
  public ReferenceWalker(AssetLookup loader) {
    this.loader = loader;
  }

  /**
   * Visits the resources referenced by the given descriptor that were not visited before.
   *
   * @param descriptor The descriptor.
   * @param visitor    The visitor that will be used.
   */
  public void walk(ResourceCoverageDescriptor descriptor, InfoVisitor visitor) {
    // The descriptor's own id is recorded first, so a descriptor that lists itself among its
    // resources is not visited through itself.
    visited.add(descriptor.getId());
    for (String resourceId : descriptor.getResourceIds()) {
      if (!visited.contains(resourceId)) {
        // Marked before loading, so an id that fails to load is not tried again.
        visited.add(resourceId);
        AssetDescriptor resource;
        try {
          resource = loader.findAsset(resourceId);
        } catch (IOException | TileStoreException e) {
          // resources that cannot be loaded are skipped
          resource = null;
        }

        if (resource != null) {
          resource.accept(visitor);
        }
      }
    }
  }
}
