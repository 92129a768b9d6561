/*
 * Parses an element's text as an int with the XML built-in datatype converter and boxes it as an
 * Integer.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class IntegerReader extends ScalarValueReader {
  protected Object parseValue(String aStringValue) {
    return Integer.valueOf(TLcdXMLBuiltInDatatypeConverter.parseInt(aStringValue));
  }
}
