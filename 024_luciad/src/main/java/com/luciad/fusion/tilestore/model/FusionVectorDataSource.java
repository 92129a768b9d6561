package com.luciad.fusion.tilestore.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.model.ILcdDataModelDescriptor;

import java.util.HashSet;
import java.util.Set;

/**
 * Data source implementation for vector coverages.<br>
 * <p>The data model available on the {@link #getDataModel() data source} is the data model of the
 * vector coverage metadata. {@link #getModelTypes()} returns the types of all its declared dependencies.</p>
 *
 * @deprecated
 */
@Deprecated
public class FusionVectorDataSource extends TileStoreDataSourceBase implements ILcdDataModelDescriptor {
  /**
   * Taken once from the vector metadata at construction.
   */
  private final TLcdDataModel dataModel;

  /**
   * Constructs a new vector data source. The source is the URI of the tile store and the data source name is constructed with the coverage name.
   *
   * @param aTileStore    The tile store itself
   * @param aCoverageMetadata The vector coverage metadata
   */
  public FusionVectorDataSource(TileStore aTileStore, PyramidModel aCoverageMetadata) {
    this(aTileStore.getURI().toString(), aTileStore, aCoverageMetadata);
  }

  /**
   * Constructs a new vector data source. The data source name is constructed with the coverage name.
   *
   * @param aSourceName   The source name
   * @param aTileStore    The tile store itself
   * @param aCoverageMetadata The vector coverage metadata
   */
  public FusionVectorDataSource(String aSourceName, TileStore aTileStore, PyramidModel aCoverageMetadata) {
    super(aSourceName, "FusionVectorData", aTileStore, aCoverageMetadata);
    // The metadata must be a VectorCoverageMetadata; other types throw ClassCastException, and
    // null throws NullPointerException.
    dataModel = ((VectorCoverageMetadata) aCoverageMetadata).getDataModel();
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // A new set on each call. It holds only the declared types of the declared dependencies, not
    // the data model's own types; duplicates across dependencies collapse.
    Set<TLcdDataType> elementTypes = new HashSet<TLcdDataType>();
    for (TLcdDataModel model : dataModel.getDeclaredDependencies()) {
      elementTypes.addAll(model.getDeclaredTypes());
    }
    return elementTypes;
  }

  /**
   * Returns all types supported by this data source.
   *
   * @return all types supported by this data source.
   */
  public Set<TLcdDataType> getModelTypes() {
    // Unlike getModelElementTypes, this collects getTypes() rather than getDeclaredTypes() from
    // each dependency.
    Set<TLcdDataType> elementTypes = new HashSet<TLcdDataType>();
    for (TLcdDataModel model : dataModel.getDeclaredDependencies()) {
      elementTypes.addAll(model.getTypes());
    }
    return elementTypes;
  }
}
