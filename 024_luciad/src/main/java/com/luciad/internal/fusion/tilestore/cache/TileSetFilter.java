package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.internal.earth.reference.ReferenceProvider;

/** Translates selection criteria into tile id sets and filters cached objects. */
public interface TileSetFilter {
  /**
   * Create a set of ids that references the set of ids in the store that match a specified criterion.
   *
   * @param gpkg         metadata of the vector coverage
   * @param refProvider     provider for the reference of the tiles in the vector coverage
   */
  AncestorTileSet createSet(VectorCoverageMetadata gpkg, ReferenceProvider refProvider);

  /**
   * Return a boolean indicating whether the cached object matches the criterion specified by this filter.
   *
   * @param feature          the cached object to check
   */
  boolean accepts(CachedDataObject feature);
}
