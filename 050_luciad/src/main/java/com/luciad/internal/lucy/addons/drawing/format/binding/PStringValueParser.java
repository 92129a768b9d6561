/*
 * Passes element text to the converter's qP; missing text gives an empty string without calling
 * qP.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

class PStringValueParser extends TextElementParser {
  @Override
  protected Object parseText( String aText ) {
    if ( aText == null ) {
      return "";
    } else {
      return com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.qP( aText );
    }
  }
}
