/*
 * Lets callers look up resources by id, store them from metadata, update or delete them, and close
 * them together.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.TileSourceBase;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;

import java.io.Closeable;
import java.io.IOException;

public interface ResourceStore<R extends TileSourceBase<M> & MetadataUpdatable<M>, M extends AssetDescriptor> extends Closeable {

  R getResource(String aId) throws IOException, TileStoreException;

  M putResource2(M aMetadata) throws IOException, TileStoreException;

  void updateResource(M aMetadata) throws IOException, TileStoreException;

  boolean deleteResource2(String aId) throws IOException, TileStoreException;
}
