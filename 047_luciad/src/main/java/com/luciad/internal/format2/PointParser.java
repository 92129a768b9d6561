/*
 * Tries an ordered set of text formats for a single coordinate and returns the first point found.
 * The constructor wraps a grid lookup, an ICAO lookup and six pattern-driven latitude/longitude
 * lookups in one composite. parsePoint asks the composite whether the text fits and parses only
 * then, returning null when nothing fits.
 */
package com.luciad.internal.format2;

import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class PointParser {

  /**
   * Only DEGREE_DECIMAL and DECIMAL2 contain spaces. PatternParser collapses runs of spaces to one
   * before matching, so "12.34N   5.67E" still fits DECIMAL2.
   */
  public static final Pattern DMS_PATTERN = Pattern.compile("-?\\d+\\u00B0\\d+'\\d+\",-?\\d+\\u00B0\\d+'\\d+\"");
  public static final Pattern DEGREE_DECIMAL_PATTERN = Pattern.compile("-?\\d+\\.\\d{4}\\u00B0, -?\\d+\\.\\d{4}\\u00B0");
  public static final Pattern DECIMAL6_PATTERN = Pattern.compile("\\d+\\.\\d{6}[NS]\\d+\\.\\d{6}[EW]");
  public static final Pattern DECIMAL4_PATTERN = Pattern.compile("\\d+\\.\\d{4}[NS]\\d+\\.\\d{4}[EW]");
  public static final Pattern DECIMAL2_PATTERN = Pattern.compile("\\d+\\.\\d{2}[NS] \\d+\\.\\d{2}[EW]");
  public static final Pattern COMPACT_PATTERN = Pattern.compile("\\d+[NS]\\d+[EW]");

  private final ShapeLookup parser;

  /**
   * Constructor.
   */
  public PointParser() {
    // List order sets the priority when several lookups accept the same text.
    List<ShapeLookup> parsers = new ArrayList<>();
    parsers.add(new GridParser());
    parsers.add(new IcaoParser());
    parsers.add(new PatternParser(DMS_PATTERN, new LatLonFormat("lat(+DMS),lon(+DMS)", Locale.US)));
    parsers.add(new PatternParser(DEGREE_DECIMAL_PATTERN, new LatLonFormat("lat(+D4), lon(+D4)", Locale.US)));
    parsers.add(new PatternParser(DECIMAL6_PATTERN, new LatLonFormat("lat(d6a)lon(d6a)", Locale.US)));
    parsers.add(new PatternParser(DECIMAL4_PATTERN, new LatLonFormat("lat(dm4a)lon(dm4a)", Locale.US)));
    parsers.add(new PatternParser(DECIMAL2_PATTERN, new LatLonFormat("lat(dms2a) lon(dms2a)", Locale.US)));
    parsers.add(new PatternParser(COMPACT_PATTERN, new LatLonFormat("lat(dmsa)lon(dmsa)", Locale.US)));
    parser = new CompositeParser(parsers);
  }

  /**
   * Parses the given text to a point
   *
   * @param text a text to parse
   * @return a point or null if parse fails
   */
  public ILcdPoint parsePoint(String text) {
    // The composite remembers the lookup that accepted the text, so getShape reuses it instead of
    // scanning again.
    if (parser.hasShape(text)) {
      return parser.getShape(text);
    }
    return null;
  }
}
