/*
 * Looks up a georef pattern name among three fixed instances and returns the converter built for
 * that instance in the static block. PATTERNS, CONVERTERS and the instances share the index 0 to
 * 2, so a new precision needs an entry at the same position in each.
 */
package com.luciad.internal.lucy.format2;

/**
 * Maps georef pattern names to the converters that handle them.
 * <p/>
 * There are currently three different {@code GeorefFormat}s available, differing in their precision of the georef format.
 * <br/>
 * @see #COARSE
 * @see #MEDIUM
 * @see #FINE
 */
public class GeorefFormat {
  private static final int MM_INDEX = 0;
  private static final int MMM_INDEX = 1;
  private static final int MMMM_INDEX = 2;

  private static final String[] PATTERNS = new String[]{
      "Georef MM MM",
      "Georef MMm MMm",
      "Georef MMmm MMmm",
  };

  private static final com.luciad.l.h[] CONVERTERS = new com.luciad.l.h[3];

  static {
    CONVERTERS[MM_INDEX] = com.luciad.l.h.a( '\0', ' ', 0 );
    CONVERTERS[MMM_INDEX] = com.luciad.l.h.a( '\0', ' ', 1 );
    CONVERTERS[MMMM_INDEX] = com.luciad.l.h.a( '\0', ' ', 2 );
  }

  private final int formatIndex;

  private GeorefFormat(int index) {
    formatIndex = index;
  }

  public static final GeorefFormat COARSE = new GeorefFormat( MM_INDEX );
  public static final GeorefFormat MEDIUM = new GeorefFormat( MMM_INDEX );
  public static final GeorefFormat FINE = new GeorefFormat( MMMM_INDEX );

  /**
   * Declared after the three constants on purpose: static fields initialize in textual order, so
   * moving this array above them would fill it with nulls.
   */
  private static final GeorefFormat[] VALUES = new GeorefFormat[]{
      GeorefFormat.COARSE,
      GeorefFormat.MEDIUM,
      GeorefFormat.FINE
  };

  /**
   * Exact, case-sensitive match on the pattern; the first hit wins, and an unknown or null pattern
   * yields null.
   */
  public static com.luciad.l.h converterForPattern( String pattern ) {
    for ( int i = 0; i < VALUES.length; i++ ) {
      GeorefFormat format = VALUES[ i ];
      if ( format.getPattern().equals( pattern ) ) {
        return format.getConverter();
      }
    }
    return null;
  }

  public String getPattern() {
    return PATTERNS[formatIndex];
  }

  private com.luciad.l.h getConverter() {
    if ( formatIndex >= 0 && formatIndex < CONVERTERS.length ) {
      return CONVERTERS[formatIndex];
    } else {
      throw new IllegalArgumentException( "couldn't transform from lonlat to georef" );
    }
  }

}
