/*
 * Checks that the core string type does not report a property that belongs to another type, here
 * the Name property of a Road type built for the test.
 */
package com.luciad.datamodel;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TLcdDataTypeTest {

  @Test
  void primitiveTypeHasNoProperty() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://test/roads");
    modelBuilder.typeBuilder("Road").addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    TLcdDataProperty name = modelBuilder.createDataModel().getDeclaredType("Road").getProperty("Name");

    assertFalse(TLcdCoreDataTypes.STRING_TYPE.hasProperty(name));
  }
}
