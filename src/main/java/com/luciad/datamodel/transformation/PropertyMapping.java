package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.datamodel.transform.DataTypeTransformation;

/**
 * Holds what is needed to transform one property. Subclasses decide whether that transformation is
 * fixed or built from the provider.
 */
abstract class PropertyMapping {
  /**
   * Adapt the data type transformation with a transformation for the indicated property.
   *
   * For the latter, this mapping also contains the required information.
   *
   * @param dataTypeTransformation The data type transformation to adapt.
   * @param propertyToTransform The property for which there's a mapping.
   * @param objectTransformationProvider The provider for value transformations.
   */
  abstract void apply(DataTypeTransformation dataTypeTransformation, TLcdDataProperty propertyToTransform, TLcdObjectTransformationProvider objectTransformationProvider);
}
