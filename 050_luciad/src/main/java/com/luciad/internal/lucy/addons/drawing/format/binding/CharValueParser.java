/*
 * Decodes element text as its first character, returned boxed as a Character.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

class CharValueParser extends TextElementParser {
  @Override
  protected Object parseText( String aText ) {
    return aText.charAt( 0 );
  }
}
