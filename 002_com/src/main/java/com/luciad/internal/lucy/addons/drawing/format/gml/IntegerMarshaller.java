/*
 * Writes an Integer as the text of the integer element, formatted by printInt; a value of any
 * other type fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class IntegerMarshaller extends ElementMarshaller {

  public IntegerMarshaller() {
    super(ElementNames.INTEGER_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printInt((Integer) aValue);
  }
}
