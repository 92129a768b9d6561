/*
 * Writes a Long as the text of the long element, formatted by printLong; a value of any other type
 * fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class LongMarshaller extends ElementMarshaller {

  public LongMarshaller() {
    super(ElementNames.LONG_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printLong((Long) aValue);
  }
}
