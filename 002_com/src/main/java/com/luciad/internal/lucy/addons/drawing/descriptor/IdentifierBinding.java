/*
 * Maps an identifier value from a model type onto a data model property. Construction just
 * forwards the five values to PropertyMapping, and applyTo declares the named property as an
 * integer property.
 */
package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder;

import java.util.function.Supplier;

class IdentifierBinding extends PropertyMapping {

  IdentifierBinding(Class aModelType, Class aModelSubType, TLcdDataType aModelDataType, TLcdDataType aDatamodelDataType, Supplier aModelValueSupplier) {
    super(aModelType, aModelSubType, aModelDataType, aDatamodelDataType, aModelValueSupplier);
  }

  @Override
  void applyTo(String aPropertyName, DataModelDescriptorBuilder aFeatureBuilder) {
    aFeatureBuilder.integerProperty(aPropertyName);
  }
}
