/*
 * Maps a label value from a model type onto a data model property. Construction only forwards to
 * PropertyMapping, and applyTo registers the given name as a double property on the builder.
 */
package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder;

import java.util.function.Supplier;

/**
 * Describes a label attribute binding between model and data model.
 */
class LabelBinding extends PropertyMapping {

  LabelBinding(Class aModelType, Class aModelSubType, TLcdDataType aModelDataType, TLcdDataType aDatamodelDataType, Supplier aModelValueSupplier) {
    super(aModelType, aModelSubType, aModelDataType, aDatamodelDataType, aModelValueSupplier);
  }

  @Override
  void applyTo(String aPropertyName, DataModelDescriptorBuilder aFeatureBuilder) {
    aFeatureBuilder.doubleProperty(aPropertyName);
  }
}
