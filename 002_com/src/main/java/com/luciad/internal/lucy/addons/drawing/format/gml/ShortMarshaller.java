/*
 * Writes a Short as the text of the short element, formatted by printShort; a value of any other
 * type fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class ShortMarshaller extends ElementMarshaller {

  public ShortMarshaller() {
    super(ElementNames.SHORT_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printShort((Short) aValue);
  }
}
