/*
 * Compares, by identity, the types on the two simple link property descriptors with the shared
 * types held in TLcdXLinkDataTypes.
 */
package com.luciad.format.xml.bind.xlink.model;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The simple link's actuate and show properties are typed by the enum based types of the model.
 */
class TLcdXLinkDataTypesTest {

  @Test
  void simpleLinkPropertiesUseTheEnumTypes() {
    assertSame(TLcdXLinkDataTypes.actuate, TLcdXLinkSimpleLink.ACTUATE_PROPERTY.getType());
    assertSame(TLcdXLinkDataTypes.show, TLcdXLinkSimpleLink.SHOW_PROPERTY.getType());
  }
}
