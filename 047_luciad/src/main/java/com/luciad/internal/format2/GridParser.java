/*
 * Recognizes grid references of one or two digits, three letters and a run of digits, and turns
 * them into a geodesic point. hasShape checks only the form of the text. getShape picks a
 * converter by the first character and returns null when that converter throws ParseException.
 */
package com.luciad.internal.format2;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.map.MgrsConverter;
import com.luciad.view.map.UtmMgrsConverter;

import java.text.ParseException;
import java.util.regex.Pattern;

class GridParser implements ShapeLookup {

  // One or two digits, three letters and a run of digits; spaces are ignored.
  // For example: 32 TNV 1234567890
  private static final Pattern GRID_PATTERN = Pattern.compile("\\d(\\d)?[A-Z]{3}\\d+");

  @Override
  public boolean hasShape(String input) {
    // Only plain spaces are removed, so tabs or other whitespace make the match fail.
    String grid = input.replaceAll(" ", "");
    return GRID_PATTERN.matcher(grid).matches();
  }

  @Override
  public ILcdPoint getShape(String input) {
    try {
      ILcd2DEditablePoint result = new GeodesicPoint();
      // The raw input, spaces included, is passed on, so a leading space sends it to the else
      // branch.
      if (isZoneFormat(input)) {
        new MgrsConverter().parseToPoint(input, result);
      } else {
        result.move2D(new UtmMgrsConverter().parseToShape(input));
      }
      return result;
    } catch (ParseException e) {
      return null;
    }
  }

  private boolean isZoneFormat(String input) {
    return input.length() != 0 && isZoneLetter(input.charAt(0));
  }

  private boolean isZoneLetter(char letter) {
    return letter == 'Y' || letter == 'Z' || letter == 'A' || letter == 'B';
  }
}
