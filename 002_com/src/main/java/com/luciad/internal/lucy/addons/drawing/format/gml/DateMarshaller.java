/*
 * Writes a Date as the date element's text: it converts the Date to an XMLGregorianCalendar, then
 * passes that to the converter's t method.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

import java.util.Date;

class DateMarshaller extends ElementMarshaller {

  public DateMarshaller() {
    super(ElementNames.DATE_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return TLcdXMLBuiltInDatatypeConverter.t(TLcdXMLBuiltInDatatypeConverter.toXMLGregorianCalendar((Date) aValue));
  }
}
