package com.luciad.format.gml;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This model can be used to pass models to the TLcdGMLModelEncoder. It is possible to
 * add different types of GML features to the encoder, each with its own model,
 * feature id retriever and subset of property indices to encode.
 */
public class TLcdGMLModelList implements ILcdModel {

  /**
   * The four vectors are parallel: index i in each describes the same feature type, kept aligned
   * because addFeatureType appends to all four together.
   */
  private Vector featureTypeNames = new Vector();
  private Vector models = new Vector();
  private Vector featureIDRetrievers = new Vector();
  private Vector propertyIndices = new Vector();

  /**
   * The descriptor is a plain TLcdModelDescriptor, not an ILcdFeaturedDescriptor, so the encoder's
   * canExport and canSave reject this list and save throws; export alone accepts it.
   */
  private ILcdModelDescriptor modelDescriptor = new TLcdModelDescriptor("", "", "");

  /**
   * Returns the number of feature types
   * @return the number of feature types
   */
  public int getFeatureTypeCount() {
    // Counts the models vector, which always has the same length as the other three.
    return this.models.size();
  }

  /**
   * Add a new feature type.
   * @param aTypeName name of the GMLType. (Make sure this name is a valid GML type name)
   * @param aModel model that contains al features belonging to the specific type
   * @param aFeatureIDRetriever a feature id retriever, may be null.
   * @param aPropertyIndices all property indices that should be encoded
   */
  public void addFeatureType(String aTypeName, ILcdModel aModel, ILcdGMLFeatureIDRetriever aFeatureIDRetriever,
                             int[] aPropertyIndices) {
    this.featureTypeNames.add(aTypeName);
    this.models.add(aModel);
    this.featureIDRetrievers.add(aFeatureIDRetriever);
    // The array is kept as passed, so later changes to it by the caller show up when encoding.
    this.propertyIndices.add(aPropertyIndices);
  }

  /**
   * Retrieve the feature type name at the specific index
   * @param aFeatureTypeIndex index of the feature type
   * @return name of the feature type
   * @throws IndexOutOfBoundsException when aFeatureTypeIndex
   * &lt; 0 or aFeatureTypeIndex &gt;= getFeatureTypeCount()
   */
  public String getFeatureTypeName(int aFeatureTypeIndex) throws IndexOutOfBoundsException {
    return (String) this.featureTypeNames.get(aFeatureTypeIndex);
  }

  /**
   * Return the model that contains all features of the feature type at
   * index aFeatureTypeIndex
   * @param aFeatureTypeIndex index of the feature type
   * @return model that contains all features of the feature type at
   * aFeatureTypeindex
   * @throws IndexOutOfBoundsException when aFeatureTypeIndex
   * &lt; 0 or aFeatureTypeIndex &gt;= getFeatureTypeCount()
   */
  public ILcdModel getModel(int aFeatureTypeIndex) throws IndexOutOfBoundsException {
    return (ILcdModel) this.models.get(aFeatureTypeIndex);
  }

  /**
   * Get a the feature id retriever for the specific feature type
   * @param aFeatureTypeIndex index of the feature type
   * @return an id retriever that can be used to retrieve the feature ids at index aFeatureTypeindex
   * @throws IndexOutOfBoundsException when aFeatureTypeIndex
   * &lt; 0 or aFeatureTypeIndex &gt;= getFeatureTypeCount()
   */
  public ILcdGMLFeatureIDRetriever getFeatureIDRetriever(int aFeatureTypeIndex) throws IndexOutOfBoundsException {
    return (ILcdGMLFeatureIDRetriever) this.featureIDRetrievers.get(aFeatureTypeIndex);
  }

  /**
   * Returns all property indices of the feature type at index aFeatureTypeIndex
   * @param aFeatureTypeIndex index of the feature type
   * @return all property indices of the feature at index aFeatureTypeIndex
   * @throws IndexOutOfBoundsException when aFeatureTypeIndex
   * &lt; 0 or aFeatureTypeIndex &gt;= getFeatureTypeCount()
   */
  public int[] getSelectedPropertyIndices(int aFeatureTypeIndex) throws IndexOutOfBoundsException {
    return (int[]) this.propertyIndices.get(aFeatureTypeIndex);
  }

  @Override
  public ILcdModelReference getModelReference() {
    if (this.models.size() > 0) {
      // The first registered model supplies the reference used for the whole list, including the
      // boundedBy srsName; other types' references are not consulted.
      return ((ILcdModel) this.models.get(0)).getModelReference();
    }
    // With no feature types there is no reference, and the encoder's reference handling receives
    // null.
    return null;
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return this.modelDescriptor;
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  @Override
  public Enumeration elements() {
    // The elements are the registered models themselves, not their features.
    return this.models.elements();
  }

  @Override
  public void addElement(Object o, int i) throws IllegalArgumentException {
    // The list only changes through addFeatureType; element mutators either throw or do nothing,
    // and listeners are never registered.
    throw new IllegalArgumentException("Can't add elements to this model");
  }

  @Override
  public boolean canAddElement(Object o) {
    return false;
  }

  @Override
  public void addElements(Vector vector, int i) {
  }

  @Override
  public void removeElement(Object o, int i) throws IllegalArgumentException {
  }

  @Override
  public boolean canRemoveElement(Object o) {
    return false;
  }

  @Override
  public void removeElements(Vector vector, int i) {
  }

  @Override
  public void removeAllElements(int i) {
  }

  @Override
  public void elementChanged(Object o, int i) {
  }

  @Override
  public void elementsChanged(Vector vector, int i) {
  }

  @Override
  public void fireCollectedModelChanges() {
  }

  @Override
  public void addModelListener(ILcdModelListener iLcdModelListener) {
  }

  @Override
  public void removeModelListener(ILcdModelListener iLcdModelListener) {
  }

  @Override
  public void dispose() {
  }
}
