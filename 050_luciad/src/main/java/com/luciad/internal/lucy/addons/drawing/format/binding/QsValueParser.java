/*
 * Turns an element's text into a value by passing it to the converter's qS.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

class QsValueParser extends TextElementParser {
  @Override
  protected Object parseText( String aText ) {
    return com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.qS( aText );
  }
}
