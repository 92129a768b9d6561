/*
 * Bundles the sanitized model entries with a set of mesh keys, and computes the combined 3D bounds
 * of the entries once, when the object is built.
 */
package com.luciad.internal.sanitize;

import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.ModelEntry;
import com.luciad.internal.util.stream.ShapeCollectors;
import com.luciad.shape.Bounds3D;

import java.util.Collection;
import java.util.Set;

public class SanitizeResult {

  private final Collection<ModelEntry> items;
  private final Set<MeshKey> attributes;
  private final Bounds3D bounds;

  public SanitizeResult( Collection<ModelEntry> items, Set<MeshKey> attributes ) {
    this.items = items;
    // The bounds are collected from the items once here, so later changes to the collection do not
    // show up in getBounds.
    this.bounds = (Bounds3D) items.stream().collect( ShapeCollectors.toBounds() );
    this.attributes = attributes;
  }

  public Collection<ModelEntry> getItems() {
    return items;
  }

  public Set<MeshKey> getAttributes() {
    return attributes;
  }

  public Bounds3D getBounds() {
    return bounds;
  }
}
