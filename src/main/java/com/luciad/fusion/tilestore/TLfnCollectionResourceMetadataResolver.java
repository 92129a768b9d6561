package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ILfnResourceMetadataResolver;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A basic implementation of the {@link ILfnResourceMetadataResolver} capable of resolving resource metadata from a collection.
 * <p/>
 */
public class TLfnCollectionResourceMetadataResolver<R extends ALfnResourceMetadata> implements ILfnResourceMetadataResolver {
  private final Map<String, R> metadataById = new HashMap<String, R>();

  /**
   * Creates a new resolver backed by the given list of resource metadata.
   *
   * @param aResourceMetadatas the resource metadata from which this resolver should resolve values.
   */
  public TLfnCollectionResourceMetadataResolver(Collection<? extends R> aResourceMetadatas) {
    // The collection is copied here. If two entries share an ID, the later one wins.
    for (R resourceMetadata : aResourceMetadatas) {
      metadataById.put(resourceMetadata.getId(), resourceMetadata);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public R getResourceMetadata(String aId) {
    // Unknown IDs give null.
    return metadataById.get(aId);
  }

  @Override
  public String toString() {
    return metadataById.keySet().toString();
  }
}
