/*
 * Writes a Double as the text of the double element, formatted by printDouble; a value of any
 * other type fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class DoubleMarshaller extends ElementMarshaller {

  public DoubleMarshaller() {
    super(ElementNames.DOUBLE_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printDouble((Double) aValue);
  }
}
