/*
 * Maps a text attribute from a model type onto a data model property. The constructor only hands
 * its five arguments to PropertyMapping, and applyTo declares the named property through
 * dateProperty on the builder.
 */
package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder;

import java.util.function.Supplier;

/**
 * Describes a text attribute binding between model and datamodel.
 */
class TextAttributeBinding extends PropertyMapping {

  TextAttributeBinding(Class aModelType, Class aModelSubType, TLcdDataType aModelDataType,
                       TLcdDataType aDatamodelDataType, Supplier aModelValueSupplier) {
    super(aModelType, aModelSubType, aModelDataType, aDatamodelDataType, aModelValueSupplier);
  }

  @Override
  void applyTo(String aPropertyName, DataModelDescriptorBuilder aFeatureBuilder) {
    aFeatureBuilder.dateProperty(aPropertyName);
  }
}
