package com.luciad.fusion.tilestore.model;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * <p>A model descriptor for Fusion tile stores.</p>
 * <p>The model descriptor requires an <code>ALfnTileStore</code>
 * and optionally a <code>ALfnCoverageMetadata</code> referring to a coverage in this tile store.</p>
 */
public class TLfnTileStoreModelDescriptor extends TLcdModelDescriptor implements ILcdDataSourceModelDescriptor<TLfnTileStoreDataSource> {

  private final ALfnTileStore tileStore;
  private final ALfnCoverageMetadata coverageMetadata;

  /**
   * Creates a new model descriptor for a Fusion tile store.
   *
   * @param aTypeName         the type for this model descriptor
   * @param aTileStore        the tile store for this model
   * @param aCoverageMetadata the coverage metadata for this model
   */
  public TLfnTileStoreModelDescriptor(String aTypeName, ALfnTileStore aTileStore, ALfnCoverageMetadata... aCoverageMetadata) {
    // A null or empty array yields a null metadata; only the first entry is used.
    this(aTypeName, aTileStore, aCoverageMetadata != null && aCoverageMetadata.length > 0 ? aCoverageMetadata[0] : null);
  }

  /**
   * Creates a new model descriptor for a Fusion tile store.
   *
   * @param aSourceName       the source name for this model
   * @param aTypeName         the type for this model descriptor
   * @param aTileStore        the tile store for this model
   * @param aCoverageMetadata the coverage metadata for this model
   */
  public TLfnTileStoreModelDescriptor(String aSourceName, String aTypeName, ALfnTileStore aTileStore, ALfnCoverageMetadata... aCoverageMetadata) {
    this(aSourceName, aTypeName, aTileStore, aCoverageMetadata != null && aCoverageMetadata.length > 0 ? aCoverageMetadata[0] : null);
  }

  /**
   * Creates a new model descriptor for a Fusion tile store.
   *
   * @param aTypeName         the type for this model descriptor
   * @param aTileStore        the tile store for this model
   * @param aCoverageMetadata the coverage metadata for this model
   */
  public TLfnTileStoreModelDescriptor(String aTypeName, ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
    // The source name defaults to the tile store URI, so aTileStore must not be null here,
    // although createName tolerates null.
    this(aTileStore.getURI().toString(), aTypeName, aTileStore, aCoverageMetadata);
  }

  /**
   * Creates a new model descriptor for a Fusion tile store.
   *
   * @param aSourceName       the source name for this model
   * @param aTypeName         the type for this model descriptor
   * @param aTileStore        the tile store for this model
   * @param aCoverageMetadata the coverage metadata for this model
   */
  public TLfnTileStoreModelDescriptor(String aSourceName, String aTypeName, ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
    // createName is static so it can run inside the super(...) argument, before any field is
    // assigned.
    super(aSourceName, aTypeName, createName(aTileStore, aCoverageMetadata));
    tileStore = aTileStore;
    coverageMetadata = aCoverageMetadata;
  }

  @Override
  public TLfnTileStoreDataSource getDataSource() {
    // Each call builds a new data source that shares this descriptor's tile store and metadata.
    return new TLfnTileStoreDataSource(tileStore, coverageMetadata);
  }

  /**
   * Returns the URI for LuciadFusion tile store.
   */
  public URI getURI() {
    return tileStore.getURI();
  }

  /**
   * Returns the list of all the coverage metadata of this model descriptor.
   *
   * @return the list of all the coverage metadata of this model descriptor.
   */
  public final List<ALfnCoverageMetadata> getCoverageMetadatas() {
    // Holds at most one element: empty without metadata, otherwise a singleton. Neither list can
    // be modified.
    return coverageMetadata == null ? Collections.EMPTY_LIST : Collections.singletonList(coverageMetadata);
  }

  /**
   * Returns the coverage metadata for this model descriptor.
   *
   * @return the coverage metadata for this model descriptor.
   */
  public ALfnCoverageMetadata getCoverageMetadata() {
    return coverageMetadata;
  }

  // Display name: the coverage name (or its id), followed by '@' and the tile store host when known
  private static String createName(ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
    String name = "";
    if (aCoverageMetadata != null) {
      // Falls back to the coverage id when the coverage has no name.
      name = aCoverageMetadata.getName();
      if (name == null) {
        name = aCoverageMetadata.getId();
      }
    }
    String host = "";
    if (aTileStore != null) {
      URI uri = aTileStore.getURI();
      host = (uri.getHost() != null) ? '@' + uri.getHost() : "";
    }
    // With neither metadata nor a host the name is "".
    return name + host;
  }
}
