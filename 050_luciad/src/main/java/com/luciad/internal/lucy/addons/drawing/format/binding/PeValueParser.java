/*
 * Turns an element's text into a value by passing it to the converter's pE.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

class PeValueParser extends TextElementParser {
  @Override
  protected Object parseText( String aText ) {
    return com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.pE( aText );
  }
}
