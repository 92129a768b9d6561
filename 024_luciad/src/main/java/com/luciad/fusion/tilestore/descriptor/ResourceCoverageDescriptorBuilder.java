/*
 * Builds ResourceCoverageDescriptor instances while keeping each collection in one of two states:
 * a read-only published form or a private mutable copy. Setters go through
 * modifiableResourceIds/modifiableResourceLabels, which copy the published form into a fresh
 * LinkedHashSet or ArrayList and drop the published reference. Getters wrap the mutable copy in an
 * unmodifiable view and drop the mutable reference, so a later setter copies again instead of
 * altering a collection already handed out. build() reads through the getters, so the descriptor
 * receives the read-only views.
 */
package com.luciad.fusion.tilestore.descriptor;

import com.luciad.format.metadata.model.entity.Metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Builder for resource coverage descriptors.</p>
 */
public class ResourceCoverageDescriptorBuilder extends InfoBase<ResourceCoverageDescriptorBuilder> {

  /**
   * At most one of each published/mutable pair is non-null at a time, apart from the labels or IDs
   * passed null to the constructor.
   */
  private Set<String> resourceIds;
  private Set<String> mutableResourceIds;
  private List<String> resourceLabels;
  private List<String> mutableResourceLabels;

  ResourceCoverageDescriptorBuilder( String id, String name, String abstractText, long capacity, long revision, Metadata metadata,
                                     Set<String> childIds, List<String> childLabels ) {
    super( id, name, abstractText, capacity, revision, metadata );
    this.resourceIds = childIds;
    this.resourceLabels = childLabels;
  }

  /**
   * Replaces all IDs at once. Duplicates collapse and first-insertion order is kept, so
   * ("b","a","b") yields [b, a]. A null collection makes addAll throw NullPointerException after
   * the set was already cleared.
   */
  public ResourceCoverageDescriptorBuilder setResourceIds( Collection<String> childIds ) {
    Set<String> set = modifiableResourceIds();
    set.clear();
    set.addAll( childIds );
    return this;
  }

  /**
   * @deprecated Use {@link #setResourceIds(java.util.Collection)} instead
   */
  @Deprecated
  public ResourceCoverageDescriptorBuilder setResourceIdsLegacy( Collection<String> childIds ) {
    return setResourceIds( childIds );
  }

  public ResourceCoverageDescriptorBuilder setResourceIds( String... childIds ) {
    return setResourceIds( Arrays.asList( childIds ) );
  }

  /**
   * @deprecated Use {@link #setResourceIds(String...)} instead
   */
  @Deprecated
  public ResourceCoverageDescriptorBuilder setResourceIdsVarargsLegacy( String... childIds ) {
    return setResourceIds( childIds );
  }

  private Set<String> modifiableResourceIds() {
    if ( mutableResourceIds == null ) {
      // Copying protects whatever collection was held before, such as a source descriptor's set or
      // a view returned by getResourceIds. For example, toBuilder(d).setResourceIds("x") leaves
      // d.getResourceIds() as it was.
      mutableResourceIds = new LinkedHashSet<>( resourceIds );
      resourceIds = null;
    }
    return mutableResourceIds;
  }

  /**
   * Unlike the IDs, labels keep duplicates and their given order.
   */
  public ResourceCoverageDescriptorBuilder setResourceLabels( Collection<String> childLabels ) {
    List<String> set = modifiableResourceLabels();
    set.clear();
    set.addAll( childLabels );
    return this;
  }

  public ResourceCoverageDescriptorBuilder setResourceLabels( String... childLabels ) {
    return setResourceLabels( Arrays.asList( childLabels ) );
  }

  /**
   * @deprecated Use {@link #setResourceLabels(java.util.Collection)} instead
   */
  @Deprecated
  public ResourceCoverageDescriptorBuilder setResourceLabelsLegacy( Collection<String> childLabels ) {
    return setResourceLabels( childLabels );
  }

  /**
   * @deprecated Use {@link #setResourceLabels(String...)} instead
   */
  @Deprecated
  public ResourceCoverageDescriptorBuilder setResourceLabelsVarargsLegacy( String... childLabels ) {
    return setResourceLabels( childLabels );
  }

  private List<String> modifiableResourceLabels() {
    if ( mutableResourceLabels == null ) {
      // Same copy-on-first-write step as for the IDs, so earlier published label lists are never
      // changed.
      mutableResourceLabels = new ArrayList<>( resourceLabels );
      resourceLabels = null;
    }
    return mutableResourceLabels;
  }

  /**
   * Gets the resource Ids of this coverage.
   */
  public Set<String> getResourceIds() {
    // After this point the view is backed by a set that no setter will touch again. The next
    // setter copies the view into a new set instead of writing through it.
    if (mutableResourceIds != null) {
      resourceIds = Collections.unmodifiableSet( mutableResourceIds );
      mutableResourceIds = null;
    }
    return resourceIds;
  }

  public List<String> getResourceLabels() {
    if (mutableResourceLabels != null) {
      resourceLabels = Collections.unmodifiableList( mutableResourceLabels );
      mutableResourceLabels = null;
    }
    return resourceLabels;
  }

  /**
   * Reading through the getters freezes both collections first, so the built descriptor and any
   * later edits on this builder never share a mutable collection.
   */
  public ResourceCoverageDescriptor build() {
    return new ResourceCoverageDescriptor(
        getId(), getName(), getAbstractText(), getUpdateSequence(), getLastModified(), getMetadata(),
        getResourceIds(), getResourceLabels()
    );
  }

  @Override
  public AssetDescriptor createDescriptor() {
    return build();
  }
}
