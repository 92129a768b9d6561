/*
 * Writes any object's toString text as the string element's content via printString; the value
 * must be non-null, since toString is called on it.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class StringObjectMarshaller extends ElementMarshaller {

  public StringObjectMarshaller() {
    super(ElementNames.STRING_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printString(aValue.toString());
  }
}
