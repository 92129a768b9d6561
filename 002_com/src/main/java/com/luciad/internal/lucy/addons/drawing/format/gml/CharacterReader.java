/*
 * Keeps only the first character of the element's text, boxed as a Character.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

class CharacterReader extends ScalarValueReader {
  protected Object parseValue(String aStringValue) {
    return aStringValue.charAt(0);
  }
}
