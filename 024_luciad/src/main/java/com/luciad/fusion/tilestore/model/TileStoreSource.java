package com.luciad.fusion.tilestore.model;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;

/**
 * TileStore data source descriptor of type {@code "TileStore"}.
 */
public class TileStoreSource extends TileStoreDataSourceBase {

  /**
   * Constructs a new tile store data source. The source is the URI of the tile store and
   * the data source name is constructed with the first coverage name.
   * @param aTileStore    The tile store itself
   * @param coverageMetadatas The coverage descriptors; only the first one is used
   *
   * @deprecated use {@link #TileStoreSource(TileStore, PyramidModel)}
   */
  @Deprecated
  public TileStoreSource(TileStore aTileStore, PyramidModel... coverageMetadatas) {
    // A null or empty array gives null metadata; only the first element is kept.
    this(aTileStore, coverageMetadatas != null && coverageMetadatas.length > 0 ? coverageMetadatas[0] : null);
  }

  /**
   * Constructs a new tile store data source. The data source name is constructed with the first coverage name.
   * @param aSourceName   The source name
   * @param aTileStore    The tile store itself
   * @param coverageMetadatas The coverage descriptors; only the first one is used
   *
   * @deprecated use {@link #TileStoreSource(String, TileStore, PyramidModel)} instead
   */
  @Deprecated
  public TileStoreSource(String aSourceName, TileStore aTileStore, PyramidModel... coverageMetadatas) {
    // Same rule as above, with an explicit source name.
    this(aSourceName, aTileStore, coverageMetadatas != null && coverageMetadatas.length > 0 ? coverageMetadatas[0] : null);
  }

  /**
   * Constructs a new tile store data source. The source is the URI of the tile store and
   * the data source name is constructed with the coverage name.
   * @param aTileStore    The tile store itself
   * @param coverageMetadata The coverage descriptor
   */
  public TileStoreSource(TileStore aTileStore, PyramidModel coverageMetadata) {
    // aTileStore must be non-null because its URI becomes the source name.
    this(aTileStore.getURI().toString(), aTileStore, coverageMetadata);
  }

  /**
   * Constructs a new tile store data source. The data source name is constructed with the coverage name.
   * @param aSourceName   The source name
   * @param aTileStore    The tile store itself
   * @param coverageMetadata The coverage descriptor
   */
  public TileStoreSource(String aSourceName, TileStore aTileStore, PyramidModel coverageMetadata) {
    // The type is always "TileStore"; the base class builds the display name from the coverage.
    super(aSourceName, "TileStore", aTileStore, coverageMetadata);
  }
}
