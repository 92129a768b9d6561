/*
 * Splits a version string on separator characters and parses each non-empty piece as an integer;
 * getOsVersion applies this to the os.version system property.
 */
package com.luciad.internal.samples.common;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class VersionParser {

  /**
   * The class matches '.', '-', '(', ')', '*' and every ASCII character from 'A' to 'z', which
   * includes the six marks between 'Z' and 'a'.
   */
  private static final Pattern VERSION_SPLITTER = Pattern.compile( "[.\\-(A-z)*]" );

  public static List<Integer> getOsVersion() {
    return parseVersion( System.getProperty( "os.version" ) );
  }

  static List<Integer> parseVersion( String version ) {
    // Adjacent separators leave empty pieces that the filter drops, so "1.2-beta3" gives [1, 2,
    // 3]; a piece too large for int throws NumberFormatException.
    return VERSION_SPLITTER.splitAsStream( version )
                           .filter( s -> !s.isEmpty() )
                           .map( Integer::parseInt )
                           .collect( Collectors.toList() );
  }
}
