/*
 * Passes the element's text through the built-in string converter, and returns an empty string
 * when the element had no character content.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class StringReader extends ScalarValueReader {
  protected Object parseValue(String aStringValue) {
    if(aStringValue == null){
      return "";
    } else {
      return TLcdXMLBuiltInDatatypeConverter.parseString(aStringValue);
    }
  }
}
