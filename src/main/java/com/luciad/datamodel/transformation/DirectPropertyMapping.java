/*
 * A property mapping holding a ready-made property transformation, which apply sets on the data
 * type transformation for the given property.
 */
package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.datamodel.transform.DataTypeTransformation;

class DirectPropertyMapping extends PropertyMapping {
  private final ILcdDataPropertyTransformation transformation;

  DirectPropertyMapping(ILcdDataPropertyTransformation transformation) {
    this.transformation = transformation;
  }

  @Override
  void apply(DataTypeTransformation dataTypeTransformation,
             TLcdDataProperty property,
             TLcdObjectTransformationProvider objectTransformationProvider) {

    // The object transformation provider is not consulted here.
    dataTypeTransformation.setPropertyTransformation(property, transformation);
  }
}
