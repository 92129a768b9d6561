/*
 * Writes a Float as the text of the float element, formatted by printFloat; a value of any other
 * type fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class FloatMarshaller extends ElementMarshaller {

  public FloatMarshaller() {
    super(ElementNames.FLOAT_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printFloat((Float) aValue);
  }
}
