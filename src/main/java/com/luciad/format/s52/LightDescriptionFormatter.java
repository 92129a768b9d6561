package com.luciad.format.s52;

import com.luciad.util.logging.Logger;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Formats light attributes as a light description string.
 */
class LightDescriptionFormatter {

  private static Logger sLogger =
      com.luciad.util.logging.LoggerFactory.getLogger( LightDescriptionFormatter.class.getName() );

  /**
   * Creates a light description string in IEC format from the given light
   * attributes.
   */
  public static String formatLightDescription( String catlit,
                                               int litchr,
                                               String siggrp,
                                               String colour,
                                               float sigper,
                                               float height,
                                               float valnmr,
                                               String status ) {
    // Null text attributes become empty strings, so the helpers and the warning message never see
    // null.
    if( catlit == null ) {
      catlit = "";
    }

    if( siggrp == null ) {
      siggrp = "";
    }

    if( colour == null ) {
      colour = "";
    }

    if( status == null ) {
      status = "";
    }

    // Any exception is logged with every input, and the method returns "" instead of throwing. For
    // example, CATLIT "1", LITCHR 2, SIGGRP "(2)", COLOUR "1,3", SIGPER 10, HEIGHT 0, VALNMR 5 and
    // STATUS "" give "Dir Fl(2)WR 10s5M".
    StringBuffer sb = new StringBuffer();
    try {
      // Determine the required part of the light description
      String catSuffix = categorySuffix( catlit );
      String chrAbrev = lightCharacterAbbrev( litchr );
      String[] siggrps = splitSignalGroup( siggrp );
      String colours = colourCodes( colour );
      String[] symbols = colourSymbols( status );

      // formatting
      if( catSuffix != null ) {
        // Null only when the last CATLIT value is neither 1 nor 6. An empty CATLIT gives "", which
        // still adds a leading space.
        sb.append( catSuffix );
        sb.append( " " );
      }
      if( siggrps.length == 0 ) {
        // No siggrp present
        sb.append( chrAbrev );
      } else {
        // Split long character name only when there are 2 siggrps
        StringTokenizer st = new StringTokenizer( chrAbrev, "+" );
        // A two-part character such as "Fl+LFl" gets the first group after its first part and the
        // second group after its second part. For example, SIGGRP "(2)(1)" gives "Fl(2)+LFl(1)".
        if( st.hasMoreTokens() ) {
          sb.append( st.nextToken() );
          // A bare "()" group is left out, so SIGGRP "()" with LITCHR 1 gives just "F".
          if( siggrps.length > 0 && !"()".equals( siggrps[0] ) ) {
            sb.append( siggrps[0] );
          }
          if( st.hasMoreTokens() ) {
            sb.append( "+" );
            sb.append( st.nextToken() );
            if( siggrps.length > 1 ) {
              sb.append( siggrps[1] );
            }
          }
        } else {
          // One character part
          sb.append( chrAbrev );
          // Reached only when the abbreviation is empty (an unlisted LITCHR), so only the signal
          // groups are written.
          for( int i = 0; i < siggrps.length; i++ ) {
            if( !"()".equals( siggrps[i] ) ) {
              sb.append( siggrps[i] );
            }
          }
        }
      }
      // Colour letters follow the character directly, and a space always follows them, even with
      // no colours.
      sb.append( colours );
      sb.append( " " );

      // Period, height and range are truncated to whole numbers, written only when positive, and
      // run together without separators. For example, 2.5, 12 and 8.7 give "2s12m8M".
      if( sigper > 0 ) {
        sb.append( (int) sigper );
        sb.append( "s" );
      }

      if( height > 0 ) {
        sb.append( (int) height );
        sb.append( "m" );
      }
      // Switch from nm to M
      if( valnmr > 0 ) {
        sb.append( (int) valnmr );
        sb.append( "M" );
      }
      // Each status symbol is written after its own space.
      for( int i = 0; i < symbols.length; i++ ) {
        if( symbols[i] != null ) {
          sb.append( " " );
          sb.append( symbols[i] );
        }
      }
    } catch( Exception e ) {
      sLogger.warn( "Error formatting light description CATLIT: " + catlit +
                    " LITCHR: " + litchr +
                    " SIGGRP: " + siggrp +
                    " COLOUR: " + colour +
                    " SIGPER: " + sigper +
                    " HEIGHT: " + height +
                    " VALNMR: " + valnmr +
                    " STATUS: " + status );
      sLogger.warn( "Exception", e );
      return ""; // empty string
    }
    return sb.toString();
  }


  /**
   * Returns Aero or Dir, depending on the last parameter of CATLIT
   */
  private static String categorySuffix( String catLit ) {
    // Returns "" here, not null, so the caller still writes the separating space.
    if( catLit == null || catLit.length() == 0 ) {
      return "";
    }
    // start of the last value, just after the last comma
    int lastComma = catLit.lastIndexOf( "," ) + 1;
    if( "1".equals( catLit.substring( lastComma ) ) ) {
      return "Dir";
    } else if( "6".equals( catLit.substring( lastComma ) ) ) {
      return "Aero";
    }
    return null;
  }

  /**
   * Returns the abbreviated name of the given light character. Note that this
   * name is not escaped to fit an HTML or XML context, the caller is
   * responsible for doing this if necessary before inserting the name in such
   * documents.
   */
  private static String lightCharacterAbbrev( int catLitVal ) {
    // Unlisted codes give "". Codes 20 and 28 both give "Al". Results containing "+" are split by
    // the caller to place two signal groups.
    switch( catLitVal ) {
    case 1: // fixed
      return "F";
    case 2: // flashing
      return "Fl";
    case 3: // long flashing
      return "LFl";
    case 4: // quick flashing
      return "Q";
    case 5: // very quick flashing
      return "VQ";
    case 6: // ultra quick flashing
      return "UQ";
    case 7: // Isophased
      return "Iso";
    case 8: // Occulting
      return "Oc";
    case 9: // Interrupted quick flashing
      return "IQ";
    case 10: // Interrupted very quick flashing
      return "IVQ";
    case 11: // Interrupted ultra quick flashing
      return "IUQ";
    case 12: // Morse
      return "Mo";
    case 13: // Fixed and Flashing
      return "FFl";
    case 14: // Flash and Long flashing
      return "Fl+LFl";
    case 15: // Occulting and Alternating
      return "AlOc Fl";
    case 16: // Fixed and Long flashing
      return "FLFl";
    case 17: // Occulting and Alternating
      return "AlOc";
    case 18: // Long flashing and Alternating
      return "AlLFl";
    case 19: // Flashing and Alternating
      return "AlFl";
    case 20: // Alternating
      return "Al";
    case 25: // Quick and Long flashing
      return "Q+LFl";
    case 26: // Very quick and long flashing
      return "VQ+LFl";
    case 27: // Ultra quick and long flashing
      return "UQ+LFl";
    case 28: // Alternating
      return "Al";
    case 29: // Alternating fixed and Flashing
      return "AlF Fl";
    default:
      return "";
    }
  }

  /**
   * Splits the signal group in parts, associated with the character
   * abbreviation in the IEC format.
   */
  private static String[] splitSignalGroup( String aSigGrp ) {
    if( aSigGrp == null ) {
      return new String[0];
    }
    // Splits only at the first ")". For example, "(2)(1)" gives {"(2)","(1)"}, "(1)(2)(3)" gives
    // {"(1)","(2)(3)"}, "2" gives {"2"} and "" gives {""}.
    if( aSigGrp.indexOf( ")" ) > -1 ) {
      String closedPart = aSigGrp.substring( 0, aSigGrp.indexOf( ")" ) + 1 );
      if( aSigGrp.length() > aSigGrp.indexOf( ")" ) + 1 ) {
        String normal = aSigGrp.substring( aSigGrp.indexOf( ")" ) + 1 );
        return new String[]{
            closedPart,
            normal
        };
      } else {
        return new String[]{
            closedPart
        };
      }
    } else {
      return new String[]{
          aSigGrp
      };
    }
  }

  /**
   * Returns the abbreviations of the COLOUR values, or an empty string if no
   * colour is set.
   */
  private static String colourCodes( String status ) {
    if( status == null ) {
      return "";
    }
    // Only codes 1, 3, 4 and 6 give letters, in input order with repeats kept. For example,
    // "3,1,3" gives "RWR", and other codes are skipped.
    StringTokenizer s = new StringTokenizer( status, "," );
    StringBuffer sb = new StringBuffer();
    while( s.hasMoreTokens() ) {
      String val = s.nextToken();
      if( "1".equals( val ) ) {
        sb.append( "W" );
      }

      if( "3".equals( val ) ) {
        sb.append( "R" );
      }
      if( "4".equals( val ) ) {
        sb.append( "G" );
      }
      if( "6".equals( val ) ) {
        sb.append( "Y" );
      }
    }
    return sb.toString();
  }

  /**
   * Returns the abbreviations derived from the STATUS values, or an empty
   * array if none is set.
   */
  private static String[] colourSymbols( String status ) {
    if( status == null ) {
      return new String[0];
    }
    // Only codes 2, 7, 8 and 11 give entries, one per occurrence. For example, "2,11" gives
    // {"W","Y"}.
    StringTokenizer s = new StringTokenizer( status, "," );
    Vector symbols = new Vector();
    while( s.hasMoreTokens() ) {
      String val = s.nextToken();
      if( "2".equals( val ) ) {
        symbols.addElement( "W" );
      }
      if( "7".equals( val ) ) {
        symbols.addElement( "R" );
      }
      if( "8".equals( val ) ) {
        symbols.addElement( "G" );
      }
      if( "11".equals( val ) ) {
        symbols.addElement( "Y" );
      }
    }
    String[] result = new String[symbols.size()];
    symbols.copyInto( result );
    return result;
  }

}
