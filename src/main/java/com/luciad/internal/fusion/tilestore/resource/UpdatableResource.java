/*
 * Closeable resource whose metadata can be replaced in place when metadata for its id is stored
 * again.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;

import java.io.Closeable;
import java.io.IOException;

public interface UpdatableResource<M extends ALfnResourceMetadata> extends Closeable {
  void updateMetadata(M aMetadata) throws IOException, TLfnServiceException;
}
