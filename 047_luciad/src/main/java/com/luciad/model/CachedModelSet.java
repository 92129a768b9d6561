package com.luciad.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * <code>CachedModelSet</code> is a {@link ModelDescriptorSet} which is itself a {@link DataModelDescriptor}.
 * It caches the result of {@link #getDataModel()}, {@link #getModelElementTypes()} and {@link #getModelTypes()}.
 * The cache is cleared every time the set of models of this <code>CachedModelSet</code> is modified.
 * New models can be added using the {@link #addModel} method.
 */
public class CachedModelSet extends ModelDescriptorSet implements DataModelDescriptor {

  /**
   * A null dataModel means the cache is not computed. The two type sets are filled in the same
   * pass.
   */
  private TLcdDataModel dataModel;
  private Set<TLcdDataType> elementTypes;
  private Set<TLcdDataType> modelTypes;

  /**
   * Create an empty <code>CachedModelSet</code>.
   */
  public CachedModelSet() {
  }

  /**
   * Create a <code>CachedModelSet</code> with the specified name and description.
   * @param aName the name for this <code>CachedModelSet</code>.
   * @param aDescription the description for this <code>CachedModelSet</code>
   */
  public CachedModelSet(String aName, String aDescription) {
    super(aName, aDescription);
  }

  /**
   * Create a <code>CachedModelSet</code> with the specified name, description and longdescription.
   * @param aName the name for this <code>CachedModelSet</code>.
   * @param aDescription the description for this <code>CachedModelSet</code>
   */
  public CachedModelSet(String aName, String aDescription, String aLongDescription) {
    super(aName, aLongDescription, aDescription);
  }

  /**
   * Adds a childmodel at the last position to this <code>CachedModelSet</code>.
   * @param aModel the model to add.
   */
  @Override
  public void addModel(ILcdModelDescriptor aModel) {
    super.addModel(aModel);
    // Every mutation clears the cache after the list has changed, so the next getter recomputes
    // from the current children.
    clearCache();
  }

  /**
   * Adds a child <code>ModelDescriptor</code> to this set at the specified position. Shifts the elements currently at that position
   * (if any) and any subsequent elements to the right (adds one to their indices).
   * The <code>aIndex</code> must be between 0 (inclusive) and the current size of the model set (inclusive).
   * @param aModel the model to add.
   * @param aIndex the position in the set where the model will be inserted
   */
  @Override
  public void addModel(ILcdModelDescriptor aModel, int aIndex) {
    super.addModel(aModel, aIndex);
    clearCache();
  }

  /**
   * Removes the specified <code>ModelDescriptor</code> from this <code>CachedModelSet</code>.
   * @param aModel the model to remove.
   */
  @Override
  public void removeModel(ILcdModelDescriptor aModel) {
    super.removeModel(aModel);
    clearCache();
  }

  /**
   * Removes all of the models and afterwards the <code>CachedModelSet</code> will be empty.
   */
  @Override
  public void clearModels() {
    super.clearModels();
    clearCache();
  }

  /**
   * This implementation of {@link DataModelDescriptor#getDataModel()}
   * returns the union of the data models of all the models of this set.
   * @return the union of the data models.
   */
  @Override
  public TLcdDataModel getDataModel() {
    ensureCacheComputed();
    return dataModel;
  }

  /*
   * (non-Javadoc)
   * @see com.luciad.model.DataModelDescriptor#getModelElementTypes()
   */
  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    ensureCacheComputed();
    return elementTypes;
  }

  /*
   * (non-Javadoc)
   * @see com.luciad.model.DataModelDescriptor#getModelTypes()
   */
  @Override
  public Set<TLcdDataType> getModelTypes() {
    ensureCacheComputed();
    return modelTypes;
  }

  private void clearCache() {
    dataModel = null;
    elementTypes = null;
    modelTypes = null;
  }

  private void ensureCacheComputed() {
    if (dataModel != null) {
      return;
    }

    // A set, so a data model shared by several children enters the union once.
    Collection<TLcdDataModel> dataModels = new HashSet<TLcdDataModel>();
    elementTypes = new HashSet<TLcdDataType>();
    modelTypes = new HashSet<TLcdDataType>();

    for (int i = 0; i < getModelCount(); i++) {
      // One child that is not a DataModelDescriptor makes the whole set report the unknown data
      // model, and computation stops there.
      if (!(getModel(i) instanceof DataModelDescriptor)) {
        dataModel = TLcdUnknownDataTypes.getDataModel();
        return;
      }
      DataModelDescriptor descriptor = (DataModelDescriptor) getModel(i);
      dataModels.add(descriptor.getDataModel());
      // Once a child returns null types, unionTypes gives null and keeps giving null for the rest
      // of the loop, so that getter returns null.
      elementTypes = unionTypes(elementTypes, descriptor.getModelElementTypes());
      modelTypes = unionTypes(modelTypes, descriptor.getModelTypes());
    }

    // An empty set also gets the unknown data model. Being non-null, it marks the cache as
    // computed.
    dataModel = dataModels.isEmpty() ? TLcdUnknownDataTypes.getDataModel() : TLcdDataModelBuilder.createUnionDataModel(dataModels);
  }

  private Set<TLcdDataType> unionTypes(Set<TLcdDataType> aSet1, Set<TLcdDataType> aSet2) {
    if ((aSet1 == null) || (aSet2 == null)) {
      return null;
    }
    // Adds in place into aSet1, which is always a set created by this cache, never one returned by
    // a child.
    aSet1.addAll(aSet2);
    return aSet1;
  }
}
