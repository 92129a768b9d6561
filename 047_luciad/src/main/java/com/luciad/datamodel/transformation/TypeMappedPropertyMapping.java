/*
 * A property mapping that, when applied, has TLcdDataTypeMapping build a transformation from the
 * property being transformed to the stored property, using the given object transformation
 * provider and reverse flag, and sets it on the data type transformation.
 */
package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.datamodel.transform.DataTypeTransformation;

class TypeMappedPropertyMapping extends PropertyMapping {
  private final TLcdDataProperty property;
  private boolean reverse;

  TypeMappedPropertyMapping(TLcdDataProperty property, boolean reverse) {
    this.property = property;
    this.reverse = reverse;
  }

  @Override
  void apply(DataTypeTransformation dataTypeTransformation,
             TLcdDataProperty propertyToTransform,
             TLcdObjectTransformationProvider objectTransformationProvider) {

    // The property transformation is built anew on every apply call, from whatever the provider
    // can resolve at that moment.
    dataTypeTransformation.setPropertyTransformation(propertyToTransform,
                                                     TLcdDataTypeMapping.createPropertyTransformation(propertyToTransform, property,
                                                                                                      objectTransformationProvider, reverse));
  }
}
