/*
 * Writes a Byte as the text of the byte element, formatted by printByte; a value of any other type
 * fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class ByteMarshaller extends ElementMarshaller {

  public ByteMarshaller() {
    super(ElementNames.BYTE_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printByte((Byte) aValue);
  }
}
