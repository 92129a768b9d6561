package com.luciad.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * This class models an editable list of <code>ILcdModelDescriptor</code>
 * instances, all of which implement the interface <code>ILcdDataModelDescriptor</code>.
 * It has all features of the <code>TLcdEditableModelListDescriptor</code>
 * class and is useful to model the model descriptor of a model set whose
 * models declare properties.
 */
public class TLcdEditableDataModelListDescriptor extends TLcdEditableModelListDescriptor implements ILcdDataModelDescriptor {

  private TLcdDataModel dataModel;
  private Set<TLcdDataType> modelElementTypes;
  private Set<TLcdDataType> modelTypes;

  /**
   * Creates a <code>TLcdEditableDataModelListDescriptor</code> instance.
   */
  public TLcdEditableDataModelListDescriptor() {
  }

  /**
   * Creates a <code>TLcdEditableDataModelListDescriptor</code> instance
   * with the given source name and display name, using <code>"ModelSet"</code> as the model type.
   */
  public TLcdEditableDataModelListDescriptor(String aSourceName, String aDisplayName) {
    // The model type is "ModelSet", set by the superclass constructor.
    super(aSourceName, aDisplayName);
  }

  /**
   * Creates a <code>TLcdEditableDataModelListDescriptor</code> instance
   * with the given source name, display name and type name.
   */
  public TLcdEditableDataModelListDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    super(aSourceName, aDisplayName, aTypeName);
  }

  /*
   * Adds the given model descriptor at the end of this list.
   */
  @Override
  public void addModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    super.addModelDescriptor(aModelDescriptor);
    // Each list change drops the derived data model and type sets, so they are rebuilt from the
    // new contents on the next query.
    clearCache();
  }

  /**
   * Inserts the given model descriptor at the position indicated
   * by the index parameter.
   */
  @Override
  public void insertModelDescriptorAt(ILcdModelDescriptor aModelDescriptor, int aIndex) {
    super.insertModelDescriptorAt(aModelDescriptor, aIndex);
    clearCache();
  }

  /**
   * Removes the given model descriptor from this list.
   */
  @Override
  public void removeModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    super.removeModelDescriptor(aModelDescriptor);
    clearCache();
  }

  /**
   * Removes all model descriptors from this list.
   */
  @Override
  public void removeAllModelDescriptors() {
    super.removeAllModelDescriptors();
    clearCache();
  }

  /**
   * Each of these getters rebuilds the cache first if a list change cleared it. They return the
   * cached set itself, not a copy.
   */
  @Override
  public TLcdDataModel getDataModel() {
    refreshCache();
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    refreshCache();
    return modelElementTypes;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    refreshCache();
    return modelTypes;
  }

  private void clearCache() {
    dataModel = null;
    modelElementTypes = null;
    modelTypes = null;
  }

  /**
   * The cache counts as filled exactly when dataModel is non-null, so every mutator must call
   * clearCache() to force a rebuild on the next getter call. All three fields are rebuilt
   * together.
   */
  private void refreshCache() {
    if (dataModel != null) {
      return;
    }
    Collection<TLcdDataModel> dataModels = new HashSet<TLcdDataModel>();
    modelElementTypes = new HashSet<TLcdDataType>();
    modelTypes = new HashSet<TLcdDataType>();
    for (int i = 0; i < getModelDescriptorCount(); i++) {
      if (!(getModelDescriptor(i) instanceof ILcdDataModelDescriptor)) {
        // A single child that does not implement ILcdDataModelDescriptor makes the whole list
        // report the unknown data model. The loop stops here, so the type sets keep only what was
        // gathered from earlier children.
        dataModel = TLcdUnknownDataTypes.getDataModel();
        return;
      }
      ILcdDataModelDescriptor md = (ILcdDataModelDescriptor) getModelDescriptor(i);
      dataModels.add(md.getDataModel());
      // Once a child returns null for its types, the running set becomes null and stays null for
      // all later children. For example, with children returning {A}, null and {B}, the result is
      // null.
      modelElementTypes = unionTypes(modelElementTypes, md.getModelElementTypes());
      modelTypes = unionTypes(modelTypes, md.getModelTypes());
    }
    // An empty list gives the unknown data model and two empty type sets. Otherwise the distinct
    // child data models are merged, and duplicates are collapsed by the HashSet first.
    dataModel = dataModels.isEmpty() ? TLcdUnknownDataTypes.getDataModel() : TLcdDataModelBuilder.createUnionDataModel(dataModels);
  }

  /**
   * Adds the second set into the first in place and returns the first, so the running set is
   * reused. Null on either side yields null, which makes a single unknown child turn the whole
   * union into null.
   */
  private Set<TLcdDataType> unionTypes(Set<TLcdDataType> aTypes, Set<TLcdDataType> aTypesToAdd) {
    if (aTypes == null || aTypesToAdd == null) {
      return null;
    }
    aTypes.addAll(aTypesToAdd);
    return aTypes;
  }
}
