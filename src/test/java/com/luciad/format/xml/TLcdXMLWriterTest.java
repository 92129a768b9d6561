/*
 * Writes one element that holds text with a supplementary character through TLcdXMLWriter into
 * memory, then inspects the UTF-8 result.
 */
package com.luciad.format.xml;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Text outside the basic multilingual plane is written as one numeric character reference.
 */
class TLcdXMLWriterTest {

  @Test
  void supplementaryCharacterIsOneReference() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TLcdXMLWriter writer = new TLcdXMLWriter();
    writer.setOutputStream(new DataOutputStream(out));
    writer.setPrefixMap(new TLcdXMLPrefixMap());
    TLcdXMLName name = TLcdXMLName.getInstance("", "a");
    writer.writeStartElement(name, false);
    // The surrogate pair after "x" is one code point, 128512, so the output must end with a single
    // reference for it and not one reference per UTF-16 unit.
    writer.writeText("x\uD83D\uDE00");
    writer.writeEndElement(name);
    writer.close();
    String xml = out.toString(StandardCharsets.UTF_8);
    assertTrue(xml.endsWith(">x&#128512;</a>"), xml);
  }
}
