package com.luciad.fusion.tilestore.model;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;

/**
 * Model descriptor for the raster Fusion tile stores.
 */
public class TLfnRasterTileStoreModelDescriptor extends TLfnTileStoreModelDescriptor {

  /**
   * Creates a new model descriptor for a Fusion raster tile store.
   *
   * @param aTileStore        the tile store for this model
   * @param aCoverageMetadata the coverage metadata for this model
   */
  public TLfnRasterTileStoreModelDescriptor(ALfnTileStore aTileStore, ALfnCoverageMetadata... aCoverageMetadata) {
    // A null or empty array passes a null metadata to the single-metadata constructor. Entries
    // after the first are ignored.
    this(aTileStore, aCoverageMetadata != null && aCoverageMetadata.length > 0 ? aCoverageMetadata[0] : null);
  }

  /**
   * Creates a new model descriptor for a Fusion raster tile store.
   *
   * @param aSourceName       the source name for this model
   * @param aTileStore        the tile store for this model
   * @param aCoverageMetadata the coverage metadata for this model
   */
  public TLfnRasterTileStoreModelDescriptor(String aSourceName, ALfnTileStore aTileStore, ALfnCoverageMetadata... aCoverageMetadata) {
    this(aSourceName, aTileStore, aCoverageMetadata != null && aCoverageMetadata.length > 0 ? aCoverageMetadata[0] : null);
  }

  /**
   * Creates a new model descriptor for a Fusion raster tile store.
   *
   * @param aTileStore        the tile store for this model
   * @param aCoverageMetadata the coverage metadata for this model
   */
  public TLfnRasterTileStoreModelDescriptor(ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
    // The source name defaults to the tile store URI, so aTileStore must not be null here.
    this(aTileStore.getURI().toString(), aTileStore, aCoverageMetadata);
  }

  /**
   * Creates a new model descriptor for a Fusion raster tile store.
   *
   * @param aSourceName       the source name for this model
   * @param aTileStore        the tile store for this model
   * @param aCoverageMetadata the coverage metadata for this model
   */
  public TLfnRasterTileStoreModelDescriptor(String aSourceName, ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
    // Raster descriptors always use the fixed type name "TileStore".
    super(aSourceName, "TileStore", aTileStore, aCoverageMetadata);
  }
}
