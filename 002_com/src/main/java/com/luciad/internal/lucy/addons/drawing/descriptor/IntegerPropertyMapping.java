/*
 * Adds an integer property to the data model builder; it is registered before the Short mapping,
 * whose target class is also Integer, so it builds properties mapped from Short too.
 */
package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;

import java.util.function.Supplier;

class IntegerPropertyMapping extends PropertyMapping {
  IntegerPropertyMapping(
      Class aSourceClass, Class aTargetClass, TLcdDataType aSourceType, TLcdDataType aTargetType, Supplier aDefaultValueFactory
  ) {
    super(aSourceClass, aTargetClass, aSourceType, aTargetType, aDefaultValueFactory);
  }

  @Override
  void addPropertyTo(String aPropertyName, com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder aBuilder) {
    aBuilder.integerProperty(aPropertyName);
  }
}
