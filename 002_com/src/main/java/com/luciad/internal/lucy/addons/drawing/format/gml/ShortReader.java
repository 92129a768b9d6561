/*
 * Parses an element's text as a short with the XML built-in datatype converter and returns it
 * boxed as an Object.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class ShortReader extends ScalarValueReader {
  protected Object parseValue(String aStringValue) {
    return TLcdXMLBuiltInDatatypeConverter.parseShort(aStringValue);
  }
}
