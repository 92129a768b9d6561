/*
 * Exposes per-vertex feature identifiers of BIM meshes as data objects for the 3D tiles
 * feature-info code. A static initializer builds one data model, once per class load, whose single
 * type holds one integer FeatureID property. Both the per-vertex feature ID and the lookup key are
 * the mesh's source index for that vertex, and either can be wrapped in a new data object of that
 * type.
 */
package com.luciad.internal.bim;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.bim.partition2.BimMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureInfoProvider;

import java.util.Collections;
import java.util.Set;

/**
 * Retrieves feature information from the {@link BimMesh}es
 */
class BIMFeatureInfoProvider implements FeatureInfoProvider<BimMesh, Integer> {
  private static final TLcdDataModel dataModel;
  private static final TLcdDataType dataType;
  private static final String FEATURE_ID_PROPERTY = "FeatureID";

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("FeatureInfoDataModel");

    String dataTypeName = "FeatureInfoDataType";

    builder.typeBuilder(dataTypeName)
           .addProperty(FEATURE_ID_PROPERTY, TLcdCoreDataTypes.INTEGER_TYPE);

    dataModel = builder.createDataModel();
    // The type is looked up by name after the model is built, so the shared type is the one owned
    // by the built model.
    dataType = dataModel.getDeclaredType(dataTypeName);
  }

  @Override
  public Integer getFeatureIdAt(BimMesh aContent, int aVertexIndex) {
    return aContent.getSourceIndex(aVertexIndex);
  }

  @Override
  public Integer getFeatureIdKey(BimMesh aContent, int aVertexIndex) {
    return aContent.getSourceIndex(aVertexIndex);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getDataTypes() {
    return Collections.singleton(dataType);
  }

  @Override
  public ILcdDataObject createFeatureInfoObject(Integer featureId) {
    TLcdDataObject dataObject = new TLcdDataObject(dataType);
    dataObject.setValue(FEATURE_ID_PROPERTY, featureId);
    return dataObject;
  }

  @Override
  public ILcdDataObject createDataObject(Object aFeatureKey) {
    // Keys from getFeatureIdKey are Integer source indices, so this cast holds for them; a key of
    // any other class throws ClassCastException.
    return createFeatureInfoObject((Integer) aFeatureKey);
  }
}
