/*
 * Writes a Boolean as the text of the boolean element, formatted by printBoolean; a value of any
 * other type fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class BooleanMarshaller extends ElementMarshaller {

  public BooleanMarshaller() {
    super(ElementNames.BOOLEAN_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printBoolean((Boolean) aValue);
  }
}
