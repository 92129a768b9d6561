/*
 * Presents a typed model as a read-only cluster view whose type information also covers cluster
 * objects. wrap picks the annotated variant when the model carries annotations, so those stay
 * reachable. The data model is a union of the source model's and the cluster data model, and each
 * type query returns the source's types plus the cluster types.
 */
package com.luciad.model.cluster;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.ModelTypeSupport;
import com.luciad.model.TypedModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class ClusterViewFactory extends ReadOnlyClusterView implements TypedModel {

  private final TypedModel model;
  private final TLcdDataModel dataModel;

  public static ClusterViewFactory wrap(TypedModel aModel) {
    // Annotated models get a view that also forwards annotation calls to the same model.
    if (aModel instanceof ILcdAnnotatedElement) {
      return new AnnotatedModelWrapper(aModel, (ILcdAnnotatedElement) aModel);
    }
    return new ClusterViewFactory(aModel);
  }

  ClusterViewFactory(TypedModel aModel) {
    super(aModel);
    model = aModel;

    // A set is used so that if both data models are the same object only one copy goes into the
    // union.
    Collection<TLcdDataModel> dataModels = new HashSet<>();
    dataModels.add(aModel.getDataModel());
    dataModels.add(ClusterDataTypes.getDataModel());
    dataModel = TLcdDataModelBuilder.createUnionDataModel(dataModels);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // A null answer from the source model is passed on as null rather than an empty set.
    Set<TLcdDataType> types = null;
    if (model.getModelElementTypes() != null) {
      types = new HashSet<>();
      types.addAll(model.getModelElementTypes());
      types.add(ClusterDataTypes.CLUSTER_TYPE);
    }
    return types;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    Set<TLcdDataType> types = null;
    if (model.getModelTypes() != null) {
      types = new HashSet<>();
      types.addAll(model.getModelTypes());
      // Adds the cluster type together with the model types collected for it, not just the cluster
      // type itself.
      types.addAll(ModelTypeSupport.collectModelTypes(ClusterDataTypes.CLUSTER_TYPE));
    }
    return types;
  }
}
