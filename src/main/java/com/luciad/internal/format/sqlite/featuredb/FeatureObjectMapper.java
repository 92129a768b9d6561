package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdFeatured;

/**
 * Use this element mapper when wrapping a pojo model in order to get a wrapper feature object for every
 * pojo that defines the _id property belonging to the pojo as well.
 */
class FeatureObjectMapper implements ElementMapper {
  final TLcdDataType type;

  FeatureObjectMapper(TLcdDataType type) {
    this.type = type;
  }

  @Override
  public Object wrap(Object element) {
    ILcdFeatured feature = (ILcdFeatured) element;
    int count = feature.getFeatureCount();
    Object[] values = new Object[count + 1];
    for (int i = 0; i < count; i++) {
      // we let the ID property have the null value.
      values[i + 1] = feature.getFeature(i);
    }
    return new SqliteFeatureObject(feature, values, type);
  }

  @Override
  public Object unwrap(Object element) {
    return ((SqliteFeatureObject) element).getValue();
  }
}
