/*
 * Passes the element's text through the converter's rc and then through w, returning the result of
 * w.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

class WrappedValueParser extends TextElementParser {
  @Override
  protected Object parseText( String aText ) {
    return com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.w( com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.rc( aText ) );
  }
}
