package com.luciad.internal.fusion.tilestore.common;

import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.reference.a;
import com.luciad.shape.L;

import java.net.URI;

/**
 * Builder for data asset key objects.
 */
public class TileStoreKeyBuilder {

  private URI uri;
  /**
   * A shape set before its reference is kept here. The next setReference reapplies it, transformed
   * into that reference.
   */
  private L pendingShape;
  private L shape;
  private a reference;

  TileStoreKeyBuilder(URI aUri, L aShape, a aReference) {
    uri = aUri;
    shape = aShape;
    reference = aReference;
  }

  /**
   * Copies the properties from the given key.
   */
  public TileStoreKeyBuilder copyFrom(TileStoreKey aKey) {
    // Order matters: the shape is set before the reference, so it stays pending until setReference
    // transforms it.
    setUri(aKey.getUri());
    setShape(aKey.getShape());
    setReference(aKey.getReference());
    return this;
  }

  /**
   * Sets the URI for this data asset key.
   */
  public TileStoreKeyBuilder setUri(URI aUri) {
    uri = aUri;
    return this;
  }

  /**
   * Sets the URI string for this data asset key.
   */
  public TileStoreKeyBuilder setUriString(String aUri) {
    // URI.create throws IllegalArgumentException for a malformed string.
    return setUri(URI.create(aUri));
  }

  /**
   * Sets the shape for this data asset key.
   */
  public TileStoreKeyBuilder setShape(L aShape) {
    setShapeInternal(aShape);
    pendingShape = aShape;
    return this;
  }

  /**
   * Transforms the shape into the current reference when one is set; otherwise it is stored as
   * given.
   */
  TileStoreKeyBuilder setShapeInternal(L aShape) {
    a ref = getReference();
    L shape = aShape;
    if(ref != null) {
      shape = FusionConverters.transformGeometry(shape, ref);
    }
    if(differs(this.shape, shape)) {
      this.shape = shape;
    }
    return this;
  }

  /**
   * Null-safe inequality: differs(null, null) is false and differs(x, null) is true.
   */
  static boolean differs(Object aExisting, Object aValue) {
    if (aValue == null) {
      return aExisting != null;
    } else {
      return !aValue.equals(aExisting);
    }
  }

  /**
   * Sets the reference in which the shape
   * ({@link #setShape(L)}) 
   * is expressed.
   */
  public TileStoreKeyBuilder setReference(a aReference) {
    // A changed reference reprojects the current shape. A pending shape then replaces it,
    // transformed into the new reference.
    if(differs(reference, aReference)) {
      reference = aReference;
      reprojectShape();
    }
    if(pendingShape != null) {
      setShapeInternal(pendingShape);
      pendingShape = null;
    }
    return this;
  }

  URI getUri() {
    return uri;
  }

  L getShape() {
    return shape;
  }

  a getReference() {
    return reference;
  }

  /**
   * Builds a new data asset key.
   */
  public TileStoreKey build() {
    return new TileStoreKey(getUri(), getShape(), getReference());
  }

  void reprojectShape() {
    L transformed = FusionConverters.transformGeometry(shape, getReference());
    if (differs(transformed, shape)) {
      setShapeInternal(transformed);
    }
  }

}
