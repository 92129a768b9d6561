package com.luciad.format.shp;

import com.luciad.util.FeatureSchema;
import com.luciad.util.FeatureSet;

/**
 * This utility class wraps a FeatureSchema to provide access to separate attributes.
 */
class FeatureSourceAccessor extends AbstractFeatureAccessor{

  final TLcdSHPModelEncoder encoder;
  private FeatureSchema dataSource;

  FeatureSourceAccessor(TLcdSHPModelEncoder aEncoder,
                        FeatureSchema aDataSource){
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
    // The object passed in must be a feature set laid out by the wrapped schema, with features at
    // the same indices.
    return ((FeatureSet) aObject).getFeature(aIndex);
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
