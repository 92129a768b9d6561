package com.luciad.format.gml;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

class SchemaLocations {

    /**
     * Returns a double stored in a String.
     * @param aDoubleString the String to parse.
     * @return the double.
     */
    public static double parseDouble( String aDoubleString ) {
        // Null and empty input give 0.0; any other unparseable text throws NumberFormatException.
        // The same rule applies to the float and int variants.
        if (aDoubleString == null || aDoubleString.equalsIgnoreCase( "" ) ) {
            return 0.0;
        }
        else {
            return Double.parseDouble(aDoubleString);
        }
    }

    /**
     * Returns a float stored in a String.
     * @param aFloatString the String to parse.
     * @return the float.
     */
    public static float parseFloat( String aFloatString ) {
        if (aFloatString == null || aFloatString.equalsIgnoreCase( "" ) ) {
            return 0;
        }
        else {
            return Float.parseFloat(aFloatString);
        }
    }

    /**
     * Returns an int stored in a String.
     * @param aIntString the String to parse.
     * @return the int.
     */
    public static int parseInt( String aIntString ) {
        if (aIntString == null || aIntString.equalsIgnoreCase( "" ) ) {
            return 0;
        }
        else {
            return Integer.parseInt(aIntString);
        }
    }

    /**
     * Returns a float array stored in a String.
     * @param aFloatArrayString the String to parse.
     * @return the float array.
     */
    public static float[] parseFloatArray( String aFloatArrayString ) {
        // Null or empty input gives null rather than an empty array. Values are separated by
        // commas only, so "1,2.5" gives {1.0, 2.5}.
        if (aFloatArrayString == null || aFloatArrayString.equalsIgnoreCase( "" ) ) {
            return null;
        }
        else {
            StringTokenizer tokenizer = new StringTokenizer( aFloatArrayString, "," );
            Vector vector = new Vector();
            while ( tokenizer.hasMoreTokens() ) {
                vector.add( Float.valueOf( tokenizer.nextToken() ) );
            }
            float[] float_array= new float[vector.size()];
            for( int i = 0; i < float_array.length; i++ ) {
                float_array[i]= ((Float)vector.elementAt( i )).floatValue();
            }
            return float_array;
        }
    }

    /**
     * Returns a java.awt.Color stored in a String in the form of "#RRGGBB".
     * @param aColorString the String to parse.
     * @return the java.awt.Color.
     */
    public static Color parseColor( String aColorString ) {
        // Null or empty input gives black. The first character is skipped and the next six are
        // read as hex, so "#FF8000" gives an opaque orange. A string shorter than seven characters
        // throws StringIndexOutOfBoundsException.
        if (aColorString == null || aColorString.equalsIgnoreCase( "" ) ) {
            return Color.black;
        }
        else {
            // Remove the hash ('#') from the string.
            final String hex= aColorString.substring( 1, 7 );
            return new Color( Integer.parseInt( hex, 16 ) );
        }
    }

    /**
     * Returns a java.lang.Boolean stored in a String.
     * @param aBooleanString the String to parse.
     * @return the java.lang.Boolean.
     */
    public static boolean parseBoolean( String aBooleanString ) {
        // Only "Y" and "TRUE", in any case, give true. A null argument throws
        // NullPointerException.
        if (aBooleanString.equalsIgnoreCase( "Y" ) || aBooleanString.equalsIgnoreCase( "TRUE" )) {
            return true;
        } else {
            return false;
        }
    }

  /**
   * A utility method that converts a <tt>String</tt> to a valid XML name. Everything up to the first ':' is
   * removed, a '_' is prepended if the first character is not allowed, and invalid characters are replaced by '_'.
   */
  public static String toXmlName( String aElementName ) {

    // remove everything up to the first ':' before considering the XML name
    String xml_name = aElementName.substring( aElementName.indexOf( ':' ) + 1 );

    // When indexOf finds no ':', it returns -1 and the whole string is kept. Input that ends in
    // ':' or is empty becomes "unknown".
    if ( xml_name.length() == 0 ) {
      xml_name = "unknown";
    }
    // make sure that the first character is OK
    char c = xml_name.charAt( 0 );

    // Only ASCII letters, '_' and ':' may start a name, so "1abc" becomes "_1abc".
    if ( isXmlNameStartChar( c ) != true ) {
      xml_name = "_" + xml_name;
    }

    StringBuffer validated_buffer = new StringBuffer();

    // replace all invalid characters with '_'
    for ( int i = 0; i < xml_name.length(); i++ ) {
      c = xml_name.charAt( i );

      if ( isXmlNameChar( c ) ) {
        validated_buffer.append( c );
      } else {
        validated_buffer.append('_');
      }
    }
    xml_name = validated_buffer.toString();



    return xml_name;
  }

  /**
   * Are the characters allowed at the beginning  of a XML Name.
   *
   * @return <tt>true</tt> if the character was permited.
   */
  private static boolean isXmlNameStartChar( final char aC ) {
    // Limited to ASCII. XML allows more start characters, but this method accepts only these.
    return (aC == ':'
            || (aC >= 'A' && aC <= 'Z')
            || aC == '_'
            || (aC >= 'a' && aC <= 'z'));
  }

  /**
   * Is the character allowed in a XML Name ( not in 1st position).
   *
   * @param aC the character to test.
   * @return <tt>true</tt> if the character was permited.
   */
  private static boolean isXmlNameChar( char aC ) {
    return (isXmlNameStartChar( aC )
            || aC == '-'
            || (aC >= '0' && aC <= '9'));
  }


    /**
     * escape a XML string.
     * @param s the string to escape.
     * @return the escaped string.
     */
    public static String escapeXml(String s) {
        // The buffer is created only at the first replacement, so a string needing no escaping is
        // returned as the same instance.
        StringBuffer result = null;
        int max = s.length();
        int delta = 0;
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            String replacement = null;
            if(c == '&') {
                replacement = "&amp;";
            }
            else if (c == '<') {
                replacement = "&lt;";
            }
            else if (c == '>') {
                replacement = "&gt;";
            }
            else if(c == '"') {
                replacement = "&quot;";
            }
            else if (c == '\'') {
                replacement = "&apos;";
            }

            if (replacement != null) {
                if(result == null) {
                    result = new StringBuffer(s);
                }

                // delta is the growth of the buffer so far, which keeps source index i aligned
                // with the buffer. In "a<b&", after "<" becomes "&lt;" delta is 3, so '&' at i=3
                // is replaced at 6.
                result.replace(i + delta, i + delta + 1, replacement);
                delta += (replacement.length() - 1);
            }
        }

        if(result == null) {
            return s;
        }

        return result.toString();
    }

}
