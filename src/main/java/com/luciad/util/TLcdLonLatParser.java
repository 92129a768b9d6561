/*
 * Turns one coordinate string into signed decimal degrees. A string ending in N, E, S or W is read
 * as packed digits, laid out by where its point or comma falls; any other string is split at
 * optional °, ' and " marks after an optional sign. Both paths sum deg + min/60 + sec/3600 and
 * negate for a minus or an S or W suffix; latitude and longitude share this code.
 */
package com.luciad.util;

/**
 * This class parses a formatted coordinate into the appropriate double value.
 */

public class TLcdLonLatParser {
  public double latddmmssAsDouble( String aString ) {
    return ordinateAsDouble( aString );
  }

  public double londdmmssAsDouble( String aString ) {
    return ordinateAsDouble( aString );
  }

  public double ordinateAsDouble( String aString ) throws NumberFormatException {
    double sec;
    double min;
    double deg;

    // parse from cardinal-suffix:
    int suf_index = aString.length() - 1;
    // An empty string has no last character, so this throws StringIndexOutOfBoundsException before
    // any parsing.
    char suffix = aString.charAt( suf_index );
    suffix = Character.toUpperCase( suffix );
    boolean positive = ( ( suffix == 'N' ) || ( suffix == 'E' ) );
    boolean negative = ( ( suffix == 'S' ) || ( suffix == 'W' ) );
    if ( positive || negative ) {
      boolean is_lon = ( suffix == 'W' || suffix == 'E' );
      int dot_index = aString.indexOf( '.' );
      // The separator index counts the digits before it, which decides how they split into
      // degrees, minutes and seconds; with no separator the suffix index plays that role, so
      // "513045N" takes case 6.
      if ( dot_index < 0 ) {
        dot_index = aString.indexOf( ',' ); // ndd,ddd
        if ( dot_index < 0 ) {
          dot_index = suf_index;
        }
      }
      switch ( dot_index ) {
        case 0: // .d SUF
        case 1: // d.d SUF
        case 2: // dd.d SUF
          // points out decimal format
          deg = parseDecimal( aString, 0, suf_index );
          min = 0.0;
          sec = 0.0;
          break;
        case 3: // ddd.dd SUF
          if ( is_lon ) {
            // longitude
            deg = parseDecimal( aString, 0, suf_index );
            min = 0.0;
            sec = 0.0;
          } else {
            // latitude - invalid format !
            deg = parseInteger( aString, 0, 1 );
            min = parseDecimal( aString, 1, suf_index );
            sec = 0.0;
          }
          break;
        // Example: "5130.5N" has its point at 4, giving 51 degrees and 30.5 minutes, so 51.508333.
        case 4: // ddmm.mm SUF
          deg = parseInteger( aString, 0, 2 );
          min = parseDecimal( aString, 2, suf_index );
          sec = 0.0;
          break;
        case 5: // dddmm.mm SUF
          // longitude only
          if ( is_lon ) {
            deg = parseInteger( aString, 0, 3 );
            min = parseDecimal( aString, 3, suf_index );
            sec = 0.0;
          } else {
            // latitude - invalid format !
            deg = parseInteger( aString, 0, 1 );
            min = parseInteger( aString, 1, 3 );
            sec = parseDecimal( aString, 3, suf_index );
          }
          break;
        case 6: // ddmmss.ss SUF
          deg = parseInteger( aString, 0, 2 );
          min = parseInteger( aString, 2, 4 );
          sec = parseDecimal( aString, 4, suf_index );
          break;
        // Seven or more leading digits: the two before the point are seconds, the two before those
        // minutes, the rest degrees; "0043015.5E" gives 4°30'15.5".
        default:
          deg = parseInteger( aString, 0, dot_index - 4 );
          min = parseInteger( aString, dot_index - 4, dot_index - 2 );
          sec = parseDecimal( aString, dot_index - 2, suf_index );
          break;
      }
    } else {
      // generic ordinate parsing

      int sgn_index = aString.indexOf( '-' );
      // A minus anywhere marks the value negative; degrees are read only after the sign.
      if ( sgn_index >= 0 ) {
        negative = true;
      } else {
        sgn_index = aString.indexOf( '+' );
      }
      int deg_index = aString.indexOf( '\u00b0', sgn_index + 1 );
      if ( deg_index < 0 ) {
        deg_index = sgn_index;
      }
      int min_index = aString.indexOf( '\'', deg_index + 1 );
      if ( min_index < 0 ) {
        min_index = deg_index;
      }
      int sec_index = aString.indexOf( '"', min_index + 1 );
      if ( sec_index < 0 ) {
        sec_index = min_index;
      }
      // No marks were found, so all text after the sign is decimal degrees; the minute and second
      // ranges then start past their ends and give 0, so "-12.5" returns -12.5.
      if ( sec_index == sgn_index ) {
        deg_index = aString.length();
      }
      deg = parseDecimal( aString, sgn_index + 1, deg_index );
      min = parseDecimal( aString, deg_index + 1, min_index );
      sec = parseDecimal( aString, min_index + 1, sec_index );
    }

    double ordinate = deg + min / 60.0 + sec / 3600.0;
    if ( negative ) {
      ordinate = -ordinate;
    }

    return ordinate;
  }

  /**
   * Reads digits in [begin, end) as a whole number, skipping whitespace; a point, comma or other
   * character throws NumberFormatException.
   */
  private int parseInteger( String aString, int aBeginIndex, int aEndIndex ) {
    int value = 0;
    for ( int index = aBeginIndex; index < aEndIndex; ++index ) {
      char ch = aString.charAt( index );
      if ( !Character.isWhitespace( ch ) ) {
        if ( ch < '0' || ch > '9' ) {
          throw new NumberFormatException( "Not a valid digit [" + ch + "] in integer [" + aString.substring( aBeginIndex, aEndIndex ) + "]" );
        }
        ch -= '0';
        value = 10 * value + ch;
      }
    }
    return value;
  }

  /**
   * A '.' or ',' starts the fraction, each later digit adding a tenth of the previous weight; an
   * empty or reversed range returns 0.
   */
  private double parseDecimal( String aString, int aBeginIndex, int aEndIndex ) {
    double value = 0;
    double factor = 1.0;
    boolean after_period = false;
    for ( int index = aBeginIndex; index < aEndIndex; ++index ) {
      char ch = aString.charAt( index );
      if ( !Character.isWhitespace( ch ) ) {
        if ( ch == '.' || ch == ',' ) {
          after_period = true;
        } else if ( ch < '0' || ch > '9' ) {
          throw new NumberFormatException( "Not a valid digit [" + ch + "] in integer [" + aString.substring( aBeginIndex, aEndIndex ) + "]" );
        } else {
          ch -= '0';
          if ( after_period ) {
            factor /= 10.0;
            value += factor * ch;
          } else {
            value = 10.0 * value + ch;
          }
        }
      }
    }
    return value;
  }

}
