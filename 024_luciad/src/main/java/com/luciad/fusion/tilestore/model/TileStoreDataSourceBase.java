package com.luciad.fusion.tilestore.model;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * <p>Base implementation for TileStore DataSources.</p>
 */
public class TileStoreDataSourceBase extends TLcdModelDescriptor implements ILcdDataSourceModelDescriptor<TLfnTileStoreDataSource> {
  private final TileStore tileStore;
  private final PyramidModel coverageMetadata;


  /**
   * Constructs a new tile store data source. The source is the URI of the tile store and
   * the data source name is constructed with the first coverage name.
   *
   * @param aType type of the data source
   * @param aTileStore    The tile store itself
   * @param coverageMetadatas The coverage descriptors; only the first one is used
   *
   * @deprecated use {@link #TileStoreDataSourceBase(String, TileStore, PyramidModel)}
   */
  @Deprecated
  public TileStoreDataSourceBase(String aType, TileStore aTileStore, PyramidModel... coverageMetadatas) {
    // A single PyramidModel argument binds to the fixed-arity overload, because Java prefers it
    // over varargs, so this does not recurse.
    this(aType, aTileStore, coverageMetadatas != null && coverageMetadatas.length > 0 ? coverageMetadatas[0] : null);
  }

  /**
   * Constructs a new tile store data source. The data source name is constructed with the first coverage name.
   *
   * @param aSourceName   The source name
   * @param aType type of the data source
   * @param aTileStore    The tile store itself
   * @param coverageMetadatas The coverage descriptors; only the first one is used
   *
   * @deprecated use {@link #TileStoreDataSourceBase(String, String, TileStore, PyramidModel)} instead
   */
  @Deprecated
  public TileStoreDataSourceBase(String aSourceName, String aType, TileStore aTileStore, PyramidModel... coverageMetadatas) {
    // Same overload resolution as above, with an explicit source name.
    this(aSourceName, aType, aTileStore, coverageMetadatas != null && coverageMetadatas.length > 0 ? coverageMetadatas[0] : null);
  }

  /**
   * Constructs a new tile store data source. The source is the URI of the tile store and
   * the data source name is constructed with the coverage name.
   * @param aType type of the data source
   * @param aTileStore    The tile store itself
   * @param coverageMetadata The coverage descriptor
   */
  public TileStoreDataSourceBase(String aType, TileStore aTileStore, PyramidModel coverageMetadata) {
    // aTileStore must be non-null; the source name becomes its URI string.
    this(aTileStore.getURI().toString(), aType, aTileStore, coverageMetadata);
  }

  /**
   * Constructs a new tile store data source. The data source name is constructed with the coverage name.
   * @param aSourceName   The source name
   * @param aType type of the data source
   * @param aTileStore    The tile store itself
   * @param coverageMetadata The coverage descriptor
   */
  public TileStoreDataSourceBase(String aSourceName, String aType, TileStore aTileStore, PyramidModel coverageMetadata) {
    // buildName is static because it runs inside the super call, before any field is assigned.
    super(aSourceName, aType, buildName(aTileStore, coverageMetadata));
    tileStore = aTileStore;
    this.coverageMetadata = coverageMetadata;
  }

  /**
   * Returns a data source for this descriptor's tile store and coverage
   * @return a data source for this descriptor's tile store and coverage
   */
  public TLfnTileStoreDataSource toDataSource() {
    // Each call returns a new data source for the same store and coverage.
    return new TLfnTileStoreDataSource(tileStore, coverageMetadata);
  }

  /**
   * Returns the URI of the tile store
   *
   * @return the URI of the tile store
   */
  public URI getURI() {
    return tileStore.getURI();
  }

  /**
   * Returns tile store coverage descriptors
   *
   * @return the tile store coverages descriptors
   *
   * @deprecated Replaced by {@link #getCoverageMetadata()}
   */
  @Deprecated
  public final List<PyramidModel> getCoverageMetadatas() {
    // A list of at most one element, which is empty when no coverage metadata was given.
    return coverageMetadata == null ? Collections.<PyramidModel>emptyList() : Collections.singletonList(coverageMetadata);
  }

  /**
   * Returns tile store coverage descriptor
   *
   * @return the tile store coverage descriptor
   */
  public PyramidModel getCoverageMetadata() {
    return coverageMetadata;
  }

  private static String buildName(TileStore aTileStore, PyramidModel coverageMetadata) {
    // The name falls back from the coverage name to its ID, and to an empty string without a
    // coverage. For example, a coverage with a null name and ID "c1" is named "c1".
    String lCoverageName = "";
    if (coverageMetadata != null) {
      lCoverageName = coverageMetadata.getName();
      if (lCoverageName == null) {
        lCoverageName = coverageMetadata.getId();
      }
    }
    return lCoverageName;
  }

  @Override
  public ILcdDataSource getDataSource() {
    // The returned data source is a TLfnTileStoreDataSource, which TLfnTileStoreModelDecoder
    // accepts.
    return toDataSource();
  }
}
