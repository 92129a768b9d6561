/*
 * Feeds TLcdXMLPeeker a small in-memory document and checks the qualified root name it reports.
 */
package com.luciad.format.xml.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * The root element name is found behind a DOCTYPE declaration.
 */
class TLcdXMLPeekerTest {

  @Test
  void rootElementAfterDoctype() throws Exception {
    // The root element gets its namespace from a default xmlns declaration, so the expected QName
    // carries urn:test even though the tag has no prefix.
    String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE root>\n<root xmlns=\"urn:test\"/>";
    QName name = TLcdXMLPeeker.decodeRootElementName(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    assertEquals(new QName("urn:test", "root"), name);
  }
}
