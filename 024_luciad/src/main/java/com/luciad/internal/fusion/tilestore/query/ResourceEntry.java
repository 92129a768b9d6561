/*
 * Base type for catalog entries, identified by a non-null id and compared by id alone, so entries
 * of different item types with the same id are equal and share a hash code. Subclasses supply the
 * item type, bounds and store lookups, and the metadata key defaults to the bounds.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.internal.util.Identifiable;
import com.luciad.shape.Bounded;

import java.io.IOException;
import java.util.Objects;

/**
 * Base class for a resource entry in the {@link ResourceCatalog resource catalog}.
 */
abstract class ResourceEntry implements Identifiable, Bounded {

  private final String id;

  ResourceEntry(String id) {
    Objects.requireNonNull(id, "Resource ID must not be null but was null");
    this.id = id;
  }

  /**
   * @return The id of this meta-data descriptor.
   */
  public final String getId() {
    return id;
  }

  abstract ItemType getResourceType();

  /**
   * The value that BoundingBox filter paths read; AssetResource overrides it with its per-tile
   * list.
   */
  Object getMetadataKey() {
    return this.getBounds();
  }

  abstract AssetDescriptor getResource() throws IOException, TileStoreException;

  abstract ILcdDataObject toDataObject() throws IOException, TileStoreException;

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ResourceEntry)) {
      return false;
    }

    ResourceEntry that = (ResourceEntry) o;

    if (!id.equals(that.id)) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    return id.hashCode();
  }
}
