package com.luciad.internal.format2;

import com.luciad.shape.ILcdPoint;

import java.util.regex.Pattern;

class PatternParser implements ShapeLookup {

  private Pattern pattern;
  private LatLonFormat formatter;

  /**
   * Constructor.
   *
   * @param pattern   a pattern to be used for parsing text matching the pattern
   * @param formatter a formatter used to parse text matching the pattern
   */
  public PatternParser(Pattern pattern, LatLonFormat formatter) {
    this.pattern = pattern;
    this.formatter = formatter;
  }

  @Override
  public boolean hasShape(String text) {
    // Collapses runs of spaces to one, so "1.00N   2.00E" matches DECIMAL2_PATTERN; tabs are not
    // collapsed.
    String coordinate = text.replaceAll(" +", " ");
    return pattern.matcher(coordinate).matches();
  }

  @Override
  public ILcdPoint getShape(String text) {
    // Normalised the same way as in hasShape, so the formatter sees exactly the text that matched.
    String coordinate = text.replaceAll(" +", " ");
    return formatter.parseLonLatPoint(coordinate);
  }
}
