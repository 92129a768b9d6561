package com.luciad.internal.fusion.tilestore.common;

import com.luciad.reference.a;
import com.luciad.shape.L;

import java.net.URI;
import java.util.Objects;

/**
 * Represents the key for a data asset.
 */
public class TileStoreKey {

  private final URI uri;
  private final L shape;
  private final a reference;

  /**
   * The URI is required. Shape and reference may be null, and both take part in equality.
   */
  TileStoreKey(URI aURI, L aShape, a aReference) {
    Objects.requireNonNull(aURI, "Master Tile Store URI must not be null");
    uri = aURI;
    shape = aShape;
    reference = aReference;
  }

  /**
   * Returns the URI of the data asset.
   */
  public URI getUri() {
    return uri;
  }

  /**
   * Returns the shape associated with this data asset.
   */
  public L getShape() {
    return shape;
  }

  /**
   * Returns the reference of the shape associated with this data asset.
   */
  public a getReference() {
    return reference;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    TileStoreKey that = (TileStoreKey) aO;
    if (!getUri().equals(that.getUri())) {
      return false;
    }
    // Shape and reference are compared null-safely, so a null shape differs from any non-null one.
    if (shape != null?!shape.equals(that.shape):that.shape != null) {
      return false;
    }
    return reference != null?reference.equals(that.reference):that.reference == null;
  }

  @Override
  public int hashCode() {
    // uri is never null after construction. For example, hash = 31*(31*h(uri) + h(shape)) +
    // h(reference).
    int result = uri != null?uri.hashCode():0;
    result = 31 * result + (shape != null?shape.hashCode():0);
    result = 31 * result + (reference != null?reference.hashCode():0);
    return result;
  }

  @Override
  public String toString() {
    // Only the URI is printed, so keys that differ in shape look the same.
    return getUri().toString();
  }

  /**
   * Returns a builder initialized with the properties of this key.
   */
  public TileStoreKeyBuilder toBuilder() {
    return copyOf(this);
  }

  /**
   * Returns a new builder for data asset key objects.
   */
  public static TileStoreKeyBuilder builder() {
    return new TileStoreKeyBuilder(null, null, null);
  }

  /**
   * Returns a new builder initialized with the properties of the given key.
   */
  public static TileStoreKeyBuilder copyOf(TileStoreKey aKey) {
    // The builder gets the stored shape as is, without reprojecting it.
    return new TileStoreKeyBuilder(aKey.getUri(), aKey.getShape(), aKey.getReference());
  }
}
