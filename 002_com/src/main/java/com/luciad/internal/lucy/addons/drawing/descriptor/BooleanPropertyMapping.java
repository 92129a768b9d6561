/*
 * Maps a property type onto a boolean property of a data model descriptor builder, keeping the
 * source and target classes and types used for the lookup in the descriptor code.
 */
package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder;

import java.util.function.Supplier;

class BooleanPropertyMapping extends PropertyMapping {
  BooleanPropertyMapping(
      Class aSourceClass, Class aTargetClass, TLcdDataType aSourceType, TLcdDataType aTargetType, Supplier aDefaultValueFactory
  ) {
    super(aSourceClass, aTargetClass, aSourceType, aTargetType, aDefaultValueFactory);
  }

  @Override
  void addPropertyTo(String aPropertyName, DataModelDescriptorBuilder aBuilder) {
    aBuilder.booleanProperty(aPropertyName);
  }
}
