/*
 * Writes a double[] as the array element's text, formatted by ArrayFormatter.format; any other
 * type fails the cast.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

public class DoubleArrayMarshaller extends ElementMarshaller {

  public DoubleArrayMarshaller() {
    super(CoordinateNames.ARRAY_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return ArrayFormatter.format((double[]) aValue);
  }
}
