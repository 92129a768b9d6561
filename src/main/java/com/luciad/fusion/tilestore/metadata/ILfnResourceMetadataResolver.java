package com.luciad.fusion.tilestore.metadata;

import com.luciad.fusion.tilestore.TLfnServiceException;

import java.io.IOException;

/**
 * Metadata resource loader interface for nested metadata data records.
 */
public interface ILfnResourceMetadataResolver {

  /**
   * Loads the metadata resource identified by the given ID.
   */
  <R extends ALfnResourceMetadata> R getResourceMetadata(String aId) throws IOException, TLfnServiceException;

}
