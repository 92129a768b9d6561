/*
 * Turns an element's text into a value by passing it to the converter's pW.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

class PwValueParser extends TextElementParser {
  @Override
  protected Object parseText( String aText ) {
    return com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.pW( aText );
  }
}
