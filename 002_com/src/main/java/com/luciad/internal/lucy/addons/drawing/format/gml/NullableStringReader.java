/*
 * Passes the element's text, or null when the element had no character content, to the converter's
 * string-or-null parser.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class NullableStringReader extends ScalarValueReader {
  protected Object parseValue(String aStringValue) {
    return TLcdXMLBuiltInDatatypeConverter.parseStringOrNull(aStringValue);
  }
}
