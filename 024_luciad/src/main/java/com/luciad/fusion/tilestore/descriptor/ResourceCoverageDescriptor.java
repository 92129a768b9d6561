/*
 * Describes a coverage as a set of resource IDs plus a list of resource labels, on top of the base
 * fields that AssetDescriptor holds. builder() starts a ResourceCoverageDescriptorBuilder from
 * empty collections. toBuilder(...) and createInfo() start one from this descriptor's current
 * values. Equality and hashing combine the base state with both collections.
 */
package com.luciad.fusion.tilestore.descriptor;

import com.luciad.format.metadata.model.entity.Metadata;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * <p>A coverage that refers to its resources by their Resource IDs.</p>
 */
public class ResourceCoverageDescriptor extends AssetDescriptor {
  private final Set<String> resourceIds;
  private final List<String> resourceLabels;

  ResourceCoverageDescriptor( String id, String name, String description, long capacity, long revision, Metadata metadata,
                              Set<String> childIds, List<String> childLabels ) {
    super( id, name, description, capacity, revision, metadata );
    // Only the IDs are checked for null; the labels are stored as given, null included.
    if (childIds == null) {
      throw new NullPointerException("Resource IDs are required");
    }
    // Both collections are kept by reference here, with no copy. When they come from
    // ResourceCoverageDescriptorBuilder.build(), they are the builder's unmodifiable views.
    resourceIds = childIds;
    resourceLabels = childLabels;
  }

  /**
   * The Resource IDs of this coverage.
   */
  public Set<String> getResourceIds() {
    return resourceIds;
  }

  public List<String> getResourceLabels() {
    return resourceLabels;
  }

  @Override
  public void accept( InfoVisitor visitor ) {
    visitor.visit( this );
  }

  public ResourceCoverageDescriptorBuilder toBuilder() {
    return toBuilder( this );
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ResourceCoverageDescriptor that = (ResourceCoverageDescriptor) o;
    // Set equality ignores order, but list equality does not. So labels ["a","b"] and ["b","a"]
    // make two descriptors unequal even when their IDs match.
    return super.equalsFields( that ) &&
        resourceLabels.equals( that.resourceLabels ) &&
        resourceIds.equals( that.resourceIds );
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + resourceIds.hashCode();
    result = 31 * result + resourceLabels.hashCode();
    return result;
  }

  public static ResourceCoverageDescriptorBuilder builder() {
    // Starts with null id, name and description, capacity -1, revision Long.MIN_VALUE, no metadata
    // and empty ID and label collections.
    return new ResourceCoverageDescriptorBuilder(
        null, null, null, -1, Long.MIN_VALUE, null,
        Collections.<String>emptySet(), Collections.<String>emptyList()
    );
  }

  public static ResourceCoverageDescriptorBuilder toBuilder( ResourceCoverageDescriptor source ) {
    // The builder receives this descriptor's own collections. It copies them only when a setter
    // first changes them, so editing the builder leaves this descriptor unchanged.
    return new ResourceCoverageDescriptorBuilder(
        source.getId(), source.getName(), source.getDescription(), source.getCapacity(), source.getRevision(), source.getMetadata(),
        source.getResourceIds(), source.getResourceLabels()
    );
  }

  @Override
  public InfoBase createInfo() {
    return toBuilder();
  }
}
