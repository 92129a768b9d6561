package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;

import java.io.Closeable;
import java.io.IOException;

/**
 * A resource whose metadata can be updated in place, used by {@link CachingResourceStore}
 * when {@link CachingResourceStore#putResource2(AssetDescriptor)} or
 * {@link CachingResourceStore#updateResource(AssetDescriptor)} hits a cached resource.
 *
 * @param <M> The properties of the {@link Closeable} resource.
 */
public interface MetadataUpdatable<M extends AssetDescriptor> extends Closeable {

  /**
   * Update the resource, e.g. as {@link CachingResourceStore#putResource2(AssetDescriptor)} is called
   *
   * @param aMetadata The new properties of the {@link Closeable} resource.
   */
  void update(M aMetadata) throws IOException, TileStoreException;
}
