/*
 * Holds the single accepted version string, "1.0.0", as an enum constant. fromValue() finds it by
 * exact text, and value(), toString() and toValue() return that text.
 */
package com.luciad.internal.ogc.wmts.model;

/**
 * Allowed version value. {@link #fromValue(String)} returns null for null and throws for unknown values.
 */
public enum Version {

  _1_DOT_0_DOT_0( "1.0.0" );

  private String text;

  Version( String conversion ) {
    this.text = conversion;
  }

  public String value() {
    return text;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  public static Version fromValue( String value ) {
    if ( value == null ) {
      return null;
    }
    // The comparison is exact, so "1.0" or "1.0.0 " with a trailing space does not match and
    // throws.
    for ( Version version : values() ) {
      if ( version.value().equals( value ) ) {
        return version;
      }
    }
    throw new IllegalArgumentException( value + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * A null argument throws NullPointerException from the value() call.
   */
  public static String toValue( Version version ) {
    return version.value();
  }
}
