/*
 * Dash pattern kept as a text string of lengths, each written with an f suffix, plus a display
 * name; equality and hashing use only that string.
 */
package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.lucy.util.language.Language;

/**
 * A line dash pattern, represented by a list of numbers which represent alternating dash lengths.
 */
public class StringDashPattern extends DashPattern {

  public static final StringDashPattern SOLID = new StringDashPattern( "", Language.getString( "Solid" ) );
  public static final StringDashPattern DOT = new StringDashPattern( "4f 4f", Language.getString( "Dot" ) );
  /**
   * Each constant's string lists its lengths in order; DOT_DASH, for instance, has four: 4, 4, 8
   * and 4.
   */
  public static final StringDashPattern DOT_DASH = new StringDashPattern( "4f 4f 8f 4f", Language.getString( "Dot Dash" ) );
  public static final StringDashPattern LONG_DASH = new StringDashPattern( "12f 4f", Language.getString( "Long Dash" ) );
  public static final StringDashPattern LONG_SHORT_DASH = new StringDashPattern( "12f 4f 6f 4f", Language.getString( "Long Short Dash" ) );
  public static final StringDashPattern MEDIUM_DASH = new StringDashPattern( "8f 4f", Language.getString( "Medium Dash" ) );
  public static final StringDashPattern SHORT_DASH = new StringDashPattern( "6f 4f", Language.getString( "Short Dash" ) );
  public static final StringDashPattern DASH_DOUBLE_DOT = new StringDashPattern( "8f 4f 4f 4f 4f 4f", Language.getString( "Dash Double Dot" ) );

  /**
   * Passed on unchanged by getPattern and not parsed in this class.
   */
  private String pattern;

  /**
   * Creates a new StringDashPattern with the given pattern and name
   */
  public StringDashPattern( String aPattern, String aName ) {
    super( aName );
    pattern = aPattern;
  }

  /**
   * Returns the pattern represented by this StringDashPattern.
   */
  public String getPattern() {
    return pattern;
  }

  public boolean equals( Object o ) {
    if ( o instanceof StringDashPattern ) {
      // Names are ignored, so two instances built with "8f 4f" and different names are equal,
      // while a LineGraphicPattern never is.
      return ( ( StringDashPattern ) o ).pattern.equals( pattern );
    }
    return false;
  }

  public int hashCode() {
    // Consistent with equals, since equal pattern strings have equal String hash codes.
    return pattern.hashCode();
  }
}
