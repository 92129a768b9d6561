package com.luciad.datamodel;

import com.luciad.internal.dataobjects.DataObjects2;
import com.luciad.util.DescribedFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * <code>DataObject</code> implementation of a domain model object.
 * This object class is backed by a {@linkplain com.luciad.datamodel.TLcdDataType TLcdDataType}.
 * <p/>
 * In addition to {@linkplain com.luciad.datamodel.TLcdDataObject TLcdDataObject}, this object
 * gives access to its values as features, by index and by name.
 */
public class TLcdFeaturedDataObject extends TLcdDataObject implements DescribedFeatured {

  /**
   * Constructs a new data object for the given data type.
   *
   * @param aDataType the type of the new <code>DataObject</code>
   */
  public TLcdFeaturedDataObject(TLcdDataType aDataType) {
    // Adds no state of its own; every feature call below passes this object to DataObjects2.
    super(aDataType);
  }

  // feature access is delegated to DataObjects2

  @Override
  public Object getFeature(String featureName) {
    return DataObjects2.getValueByName(this, featureName);
  }

  @Override
  public ILcdFeaturedDescriptor getFeaturedDescriptor() {
    return DataObjects2.featureTypeOf(this);
  }

  @Override
  public void setFeature(String featureName, Object featureValue) {
    DataObjects2.setValueByName(this, featureName, featureValue);
  }

  @Override
  public boolean canSetFeature(int i) {
    return DataObjects2.supportsFeature(this, i);
  }

  @Override
  public Object getFeature(int aProperty) throws IndexOutOfBoundsException {
    // The signature declares IndexOutOfBoundsException for an index outside the feature range.
    return DataObjects2.getValueAt(this, aProperty);
  }

  @Override
  public int getFeatureCount() {
    return DataObjects2.getFeatureCount(this);
  }

  @Override
  public void setFeature(int i, Object featureValue) {
    DataObjects2.setValueAt(this, i, featureValue);
  }

}
