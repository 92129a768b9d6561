/*
 * Checks that the transformation the provider returns from the core string type to the object type
 * gives back the string it is given, unchanged, with an empty map as its second argument.
 */
package com.luciad.datamodel.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.luciad.datamodel.TLcdCoreDataTypes;

class TLcdObjectTransformationProviderTest {

  @Test
  void stringToObjectKeepsTheValueAsIs() {
    TLcdObjectTransformationProvider provider = new TLcdObjectTransformationProvider();
    ILcdObjectTransformation transformation = provider.getObjectTransformation(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.OBJECT_TYPE);
    assertEquals("12", transformation.transform("12", new HashMap<>()));
  }
}
