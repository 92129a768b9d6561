/*
 * Case-insensitive prefix, suffix and substring tests, plus helpers that replace a prefix or
 * suffix so the new text follows the case style of the text it replaces.
 */
package com.luciad.util;

/**
 * Case-insensitive string utilities.
 */
public final class StringCase {
  public static boolean startsWithIgnoreCase(String aString, String aStart) {
    // regionMatches returns false rather than throwing when aStart is longer than aString.
    return aString.regionMatches( true, 0, aStart, 0, aStart.length() );
  }

  public static boolean startsWithIgnoreCaseAt(String aString, String aStart, int aOffset) {
    return aString.regionMatches(true, aOffset, aStart, 0, aStart.length() );
  }


  public static boolean endsWithIgnoreCase(String aString, String aEnd) {
    final int length = aEnd.length();
    // If aEnd is longer than aString the start offset is negative, and regionMatches then returns
    // false.
    return aString.regionMatches( true, aString.length() - length, aEnd, 0, length );
  }

  public static boolean containsIgnoreCase( String aString, String aPart ) {
    return aString.toLowerCase().contains( aPart.toLowerCase() );
  }

  public static int indexOfIgnoreCase( String aString, String aPart ) {
    return aString.toLowerCase().indexOf( aPart.toLowerCase() );
  }

  /**
   * The new prefix is re-cased after the old one: replacePrefix("FOOBAR", 3, "baz") gives
   * "BAZBAR"; replaceSuffix works the same way on the end.
   */
  public static String replacePrefix( String aString, int aPrefixLength, String aNewPrefix ) {
    String prefix = aString.substring( 0, aPrefixLength );
    String postfix = aString.substring( aPrefixLength );
    prefix = matchCase( aNewPrefix, prefix );

    return prefix + postfix;
  }

  public static String replaceSuffix( String aString, int aSuffixLength, String aNewSuffix ) {
    int postfixStart = aString.length() - aSuffixLength;
    String prefix = aString.substring( 0, postfixStart );
    String postfix = aString.substring( postfixStart );
    postfix = matchCase( aNewSuffix, postfix );

    return prefix + postfix;
  }

  /**
   * isAllUpperCase is tested first, so text without letters, such as "12" or the empty string,
   * counts as upper case and aString is upper-cased; mixed case leaves aString unchanged.
   */
  public static String matchCase( String aString, String aToEqual ) {
    return isAllUpperCase( aToEqual ) ?
           aString.toUpperCase() :
           isAllLowerCase( aToEqual ) ?
           aString.toLowerCase() :
           aString;
  }

  private static boolean isAllLowerCase( String aString ) {
    for ( int i = 0; i < aString.length(); i++ ) {
      if ( Character.isUpperCase( aString.charAt( i ) ) ) {
        return false;
      }
    }
    return true;
  }

  private static boolean isAllUpperCase( String aString ) {
    for ( int i = 0; i < aString.length(); i++ ) {
      if ( Character.isLowerCase( aString.charAt( i ) ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Capitalize the first character in the string
   */
  public static String capitalize(String aString) {
    // The empty string is returned as is, because charAt(0) would throw.
    return aString.isEmpty() ? aString : (Character.toUpperCase(aString.charAt(0)) + aString.substring(1));
  }
}
