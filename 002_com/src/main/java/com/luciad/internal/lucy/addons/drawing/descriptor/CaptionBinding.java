/*
 * Describes how a caption value maps from a model type onto a data model property. The constructor
 * only forwards to PropertyMapping, and applyTo declares the named property as a double property.
 */
package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder;

import java.util.function.Supplier;

/**
 * Describes a caption attribute binding between model and data model.
 */
class CaptionBinding extends PropertyMapping {

  CaptionBinding(Class aModelType, Class aModelSubType, TLcdDataType aModelDataType, TLcdDataType aDatamodelDataType, Supplier aModelValueSupplier) {
    super(aModelType, aModelSubType, aModelDataType, aDatamodelDataType, aModelValueSupplier);
  }

  @Override
  void applyTo(String aPropertyName, DataModelDescriptorBuilder aFeatureBuilder) {
    aFeatureBuilder.doubleProperty(aPropertyName);
  }
}
