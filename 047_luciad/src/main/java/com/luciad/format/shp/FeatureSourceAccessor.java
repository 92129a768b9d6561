/*
 * Adapts an ILcdFeaturedDescriptor to the index-based attribute access of AbstractFeatureAccessor.
 * Names, classes and the count come from the descriptor, and each value comes from the
 * ILcdFeatured object at the same index.
 */
package com.luciad.format.shp;

import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeatured;

/**
 * This utility class wraps a FeatureSchema to provide access to separate attributes.
 */
class FeatureSourceAccessor extends AbstractFeatureAccessor{

  final TLcdSHPModelEncoder encoder;
  private ILcdFeaturedDescriptor dataSource;

  FeatureSourceAccessor(TLcdSHPModelEncoder aEncoder,
                        ILcdFeaturedDescriptor aDataSource){
    super(aEncoder);
    encoder = aEncoder;
    dataSource = aDataSource;
  }


  @Override
  protected Class<?> getElementClass(int aIndex) {
    return dataSource.getFeatureClass(aIndex);
  }

  @Override
  protected Object getValue(Object aObject, int aIndex) {
    // Objects that are not ILcdFeatured fail here with a ClassCastException.
    return ((ILcdFeatured) aObject).getFeature(aIndex);
  }

  @Override
  protected String getName(int aIndex) {
    return dataSource.getFeatureName(aIndex);
  }

  @Override
  protected int getFeatureCount() {
    return dataSource.getFeatureCount();
  }
}
