package com.luciad.fusion.tilestore.model;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.model.ILcdDataSource;

import java.util.Collections;
import java.util.List;

/**
 * A datasource for LuciadFusion tile stores.
 */
public class TLfnTileStoreDataSource implements ILcdDataSource {

  /**
   * The tile store is always set; the coverage metadata may be null, in which case this data
   * source stands for the whole store rather than a single coverage.
   */
  private final TileStore tileStore;
  private final PyramidModel coverageMetadata;

  /**
   * Creates a new data source for the given <code>tileStore</code>.
   *
   * @param tileStore        the tile store for which to create a data source.
   * @param coverageMetadata the description of the coverage in the tile store, may be {@code null}.
   */
  public TLfnTileStoreDataSource(TileStore tileStore, PyramidModel coverageMetadata) {
    if (tileStore == null) {
      throw new NullPointerException("Tile Store is required");
    }
    this.tileStore = tileStore;
    this.coverageMetadata = coverageMetadata;
  }

  /**
   * Creates a new data source for the given <code>tileStore</code>.
   *
   * @param tileStore         the tile store for which to create a data source.
   * @param coverageMetadatas the descriptions of the coverages in the tile store; only the first one is used.
   *
   * @deprecated Use {@link TLfnTileStoreDataSource#TLfnTileStoreDataSource(TileStore, PyramidModel)} instead.
   */
  @Deprecated
  public TLfnTileStoreDataSource(TileStore tileStore, PyramidModel... coverageMetadatas) {
    // An empty array gives null metadata; any elements after the first are ignored.
    this(tileStore, coverageMetadatas.length > 0 ? coverageMetadatas[0] : null);
  }

  @Deprecated
  public TLfnTileStoreDataSource(TileStore tileStore, List<PyramidModel> coverageMetadatas) {
    // Same rule for lists: an empty list gives null metadata, and only the first element is kept.
    this(tileStore, coverageMetadatas.isEmpty() ? null : coverageMetadatas.iterator().next());
  }

  /**
   * Returns the tile store for this data source.
   *
   * @return the tile store for this data source.
   */
  public TileStore getTileStore() {
    return tileStore;
  }

  /**
   * Returns the coverage metadatas describing the coverages in this data source's tile store.
   *
   * @return the coverage metadatas describing the coverages in this data source's tile store.
   *
   * @deprecated Replaced by {@link #getCoverageMetadata()}
   */
  @Deprecated
  public final List<PyramidModel> getCoverageMetadatas() {
    // A list of at most one element, which is empty when no coverage metadata was given.
    return coverageMetadata == null ? Collections.<PyramidModel>emptyList() : Collections.singletonList(coverageMetadata);
  }

  /**
   * Returns the coverage metadata describing the coverage in this data source.
   */
  public PyramidModel getCoverageMetadata() {
    return coverageMetadata;
  }

  public String getDescription() {
    // Without a coverage the description is just the store URI. String.valueOf prints "null" for a
    // null URI instead of throwing.
    if (coverageMetadata == null) {
      return String.valueOf(tileStore.getURI());
    }
    else {
      // With a coverage the description is the coverage's toString, then '@', then the store URI.
      return coverageMetadata.toString() + '@' + tileStore.getURI();
    }
  }
}
