package com.luciad.internal.fusion.tilestore.metadata;

import java.io.IOException;

/**
 * A general interface that can be implemented by metadata-classes. It allows the metadata to
 * be committed.
 */
public interface ILinMetadata {

  /**
   * Persists the current metadata state and may fail with an IOException.
   */
  void commit() throws IOException;

}
