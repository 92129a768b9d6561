package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

/**
 * Parses the text as a long and boxes it.
 */
class LongReader extends ScalarValueReader {
  protected Object parseValue(String aStringValue) {
    return Long.valueOf(TLcdXMLBuiltInDatatypeConverter.parseLong(aStringValue));
  }
}
