/*
 * Adds a string property to the data model builder; the descriptor code picks it when a property's
 * mapped class is String, and its registered default is an empty string.
 */
package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;

import java.util.function.Supplier;

class StringPropertyMapping extends PropertyMapping {
  StringPropertyMapping(
      Class aSourceClass, Class aTargetClass, TLcdDataType aSourceType, TLcdDataType aTargetType, Supplier aDefaultValueFactory
  ) {
    super(aSourceClass, aTargetClass, aSourceType, aTargetType, aDefaultValueFactory);
  }

  @Override
  void addPropertyTo(String aPropertyName, com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder aBuilder) {
    aBuilder.stringProperty(aPropertyName);
  }
}
