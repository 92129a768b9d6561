/*
 * Registers two namespaces on TLcdXMLSchemaBasedEncoder, one with an explicit prefix and one with
 * null, and checks the prefix map the encoder reports.
 */
package com.luciad.format.xml.bind.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/**
 * Namespaces registered on the encoder, with and without a prefix of their own.
 */
class TLcdXMLSchemaBasedEncoderTest {

  @Test
  void namespaceWithoutPrefixGetsAPrefixNoOtherNamespaceHas() {
    TLcdXMLSchemaBasedEncoder encoder = new TLcdXMLSchemaBasedEncoder();
    encoder.registerNamespaceURI("urn:roads", "ns0", "roads.xsd");
    // A null prefix leaves the choice to the encoder, which must not reuse "ns0" because the first
    // registration already owns it.
    encoder.registerNamespaceURI("urn:rivers", null, "rivers.xsd");

    assertEquals("ns0", encoder.getNamespacePrefixes().get("urn:roads"));
    assertNotEquals("ns0", encoder.getNamespacePrefixes().get("urn:rivers"));
  }
}
