package com.luciad.fusion.tilestore.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.model.ILcdDataModelDescriptor;

import java.util.HashSet;
import java.util.Set;

/**
 * Model descriptor for a single coverage of a vector tile store.
 */
public class TLfnVectorTileStoreModelDescriptor extends TLfnTileStoreModelDescriptor implements ILcdDataModelDescriptor {

  /**
   * Taken once from the coverage metadata at construction.
   */
  private final TLcdDataModel dataModel;

  /**
   * Creates a new <code>TLfnVectorTileStoreModelDescriptor</code>.
   *
   * @param aTileStore        the <code>ALfnTileStore</code> for this model
   * @param aCoverageMetadata the <code>ALfnCoverageMetadata</code> for this model
   */
  public TLfnVectorTileStoreModelDescriptor(ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
    // The source name defaults to the tile store URI, so aTileStore must not be null.
    this(aTileStore.getURI().toString(), aTileStore, aCoverageMetadata);
  }

  /**
   * Creates a new <code>TLfnVectorTileStoreModelDescriptor</code>.
   *
   * @param aSourceName       the source name for this model
   * @param aTileStore        the <code>ALfnTileStore</code> for this model
   * @param aCoverageMetadata the <code>ALfnCoverageMetadata</code> for this model, which must be a
   *                          <code>TLfnVectorCoverageMetadata</code>
   */
  public TLfnVectorTileStoreModelDescriptor(String aSourceName, ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) {
    super(aSourceName, "FusionVectorData", aTileStore, aCoverageMetadata);
    // A metadata that is not a TLfnVectorCoverageMetadata, or is null, makes this constructor
    // throw.
    dataModel = ((TLfnVectorCoverageMetadata) aCoverageMetadata).getDataModel();
  }

  /**
   * Returns the data model of the vector coverage metadata of this model descriptor.
   *
   * @return the data model of the vector coverage metadata.
   */
  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // Collects only the declared types of the data model's declared dependencies, not the types
    // declared by the data model itself. A new set is built on each call.
    Set<TLcdDataType> types = new HashSet<>();
    for (TLcdDataModel dep : dataModel.getDeclaredDependencies()) {
      types.addAll(dep.getDeclaredTypes());
    }
    return types;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    Set<TLcdDataType> types = new HashSet<>();
    // Same loop as getModelElementTypes, but with getTypes instead of getDeclaredTypes. A new set
    // is built on each call.
    for (TLcdDataModel dep : dataModel.getDeclaredDependencies()) {
      types.addAll(dep.getTypes());
    }
    return types;
  }
}
