package com.luciad.fusion.tilestore.model;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.model.ILcdDataSource;

import java.util.Collections;
import java.util.List;

/**
 * Represents one or all the data stored in a <code>ALfnTileStore</code>.
 * <p>
 * When a coverage metadata is associated with this data source, the corresponding model will be
 * configured for that coverage. Otherwise, the resulting tile store model will not be bound to one coverage.
 * </p>
 * <p>
 * This class is used for model discovery.
 * </p>
 *
 * @see ALfnCoverageMetadata
 * @see ALfnTileStore
 */
public class TLfnTileStoreDataSource implements ILcdDataSource {

  private final ALfnTileStore tileStore;
  private final ALfnCoverageMetadata coverageMetadata;

  /**
   * Creates a new data source representing one metadata in a tile store.
   *
   * @param aTileStore        The data source's tile store.
   * @param aCoverageMetadata The coverage metadata.
   */
  public TLfnTileStoreDataSource(ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
    // The tile store is mandatory. The coverage metadata may be null, which leaves the resulting
    // model unbound to any coverage.
    if (aTileStore == null) {
      throw new NullPointerException("Tile Store is required");
    }
    tileStore = aTileStore;
    coverageMetadata = aCoverageMetadata;
  }

  /**
   * Creates a new data source representing one metadata in a tile store.
   *
   * @param aTileStore        The data source's tile store.
   * @param aCoverageMetadata An optional coverage metadata. If more than one metadatas are
   *                          passed, only the first one will be used.
   */
  public TLfnTileStoreDataSource(ALfnTileStore aTileStore, ALfnCoverageMetadata... aCoverageMetadata) {
    // An empty array gives a data source without coverage; only the first element is kept.
    this(aTileStore, aCoverageMetadata.length > 0 ? aCoverageMetadata[0] : null);
  }

  /**
   * Creates a new data source representing one metadata in a tile store.
   *
   * @param aTileStore        The data source's tile store.
   * @param aCoverageMetadata An optional coverage metadata. If more than one metadatas are
   *                          passed, only the first one will be used.
   */
  public TLfnTileStoreDataSource(ALfnTileStore aTileStore, List<ALfnCoverageMetadata> aCoverageMetadata) {
    // Same rule for lists: empty means no coverage, otherwise only the iterator's first element is
    // kept.
    this(aTileStore, aCoverageMetadata.isEmpty() ? null : aCoverageMetadata.iterator().next());
  }

  /**
   * Returns the data source's tile store.
   *
   * @return the data source's tile store.
   */
  public ALfnTileStore getTileStore() {
    return tileStore;
  }

  /**
   * Returns the list of all the data source's metadata.
   *
   * @return the list of all the data source's metadata.
   */
  public final List<ALfnCoverageMetadata> getCoverageMetadatas() {
    // Holds at most one element, because only one metadata is stored. It is empty when there is
    // none, and neither result can be modified.
    return coverageMetadata == null ? Collections.EMPTY_LIST : Collections.singletonList(coverageMetadata);
  }

  /**
   * Returns the coverage metadata for this data source.
   *
   * @return the coverage metadata for this data source.
   */
  public ALfnCoverageMetadata getCoverageMetadata() {
    return coverageMetadata;
  }

  /**
   * Returns a description for this data source, containing a short description of
   * the coverage metadata and the URI of the tile store. When no coverage metadata
   * is defined, the description contains only the tile store URI.
   *
   * @return a description for this data source.
   */
  public String getDescription() {
    if (coverageMetadata == null) {
      // String.valueOf is used so that a null URI still yields the text "null" instead of
      // throwing.
      return String.valueOf(tileStore.getURI());
    }
    // Format is "<coverage toString>@<tile store URI>".
    return coverageMetadata.toString() + '@' + tileStore.getURI();
  }
}
