package com.luciad.datamodel;

import com.luciad.internal.datamodel.TLinFeaturedDataObjectUtil;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdSelfDescribedFeatured;

/**
 * Default data object that can be used with the datamodel and that also exposes its properties as features.
 *
 * @see TLcdFeaturedDescriptorDataModelBuilder
 */
public class TLcdFeaturedDataObject extends TLcdDataObject implements ILcdSelfDescribedFeatured {

  /**
   * Default constructor.
   * @param aType the data type to use
   */
  public TLcdFeaturedDataObject(TLcdDataType aType) {
    // The whole ILcdFeatured view is delegated to TLinFeaturedDataObjectUtil, which maps feature
    // indices and names onto this object's data properties.
    super(aType);
  }

  // Implementations of ILcdFeatured

  /**
   * Returns the property with the given index.
   *
   * @param aIndex The index of the property within the set of properties of this type.
   * @return The property value with the given index.
   */
  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return TLinFeaturedDataObjectUtil.getFeature(this, aIndex);
  }

  @Override
  public int getFeatureCount() {
    return TLinFeaturedDataObjectUtil.getFeatureCount(this);
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) {
    TLinFeaturedDataObjectUtil.setFeature(this, aIndex, aFeature);
  }

  @Override
  public Object getFeature(String aFeatureName) {
    return TLinFeaturedDataObjectUtil.getFeature(this, aFeatureName);
  }

  /**
   * Returns a descriptor of the features of this data object.
   *
   * @return a descriptor for this data object
   */
  @Override
  public ILcdFeaturedDescriptor getFeaturedDescriptor() {
    return TLinFeaturedDataObjectUtil.getFeaturedDescriptor(this);
  }

  @Override
  public void setFeature(String aFeatureName, Object aValue) {
    TLinFeaturedDataObjectUtil.setFeature(this, aFeatureName, aValue);
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return TLinFeaturedDataObjectUtil.canSetFeature(this, aIndex);
  }
}
