/*
 * Recognizes four letters followed by digits and parses them into a point with a fixed georef
 * pattern.
 */
package com.luciad.internal.format2;

import com.luciad.shape.ILcdPoint;

import java.util.regex.Pattern;

class IcaoParser implements ShapeLookup {

  // Four letters followed by digits
  public static final Pattern ICAO_PATTERN = Pattern.compile("[A-Z]{4}\\d+");

  @Override
  public boolean hasShape(String input) {
    String icao = input.replaceAll(" ", "");
    // After spaces are removed the length must be even, so "ABCD12" passes while "ABCD123" is
    // rejected before the regex runs.
    if (icao.length() % 2 != 0) {
      return false;
    }
    return ICAO_PATTERN.matcher(icao).matches();
  }

  @Override
  public ILcdPoint getShape(String input) {
    Object result = com.luciad.format.GeorefFormat.fromPattern("DdX4Y4").parse(input);
    if (result instanceof ILcdPoint) {
      return (ILcdPoint) result;
    }
    return null;
  }
}
