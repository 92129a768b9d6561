/*
 * Writes a String as the string-value element's text via printString; unlike the string-object
 * variant, any non-String value fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

class StringMarshaller extends ElementMarshaller {

  public StringMarshaller() {
    super(ElementNames.STRING_VALUE_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.printString((String) aValue);
  }

}
