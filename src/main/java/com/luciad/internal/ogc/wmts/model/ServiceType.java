/*
 * Maps the "WMTS" service type string to its single constant and back. The same stored text is
 * used by value(), toString(), toValue() and the exact-match scan in fromValue().
 */
package com.luciad.internal.ogc.wmts.model;

/**
 * Allowed service type value. {@link #fromValue(String)} returns null for null and throws for unknown values.
 */
public enum ServiceType {

  WMTS( "WMTS" );

  private String text;

  ServiceType( String conversion ) {
    this.text = conversion;
  }

  public String value() {
    return text;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  public static ServiceType fromValue( String value ) {
    if ( value == null ) {
      return null;
    }
    // Matching is exact, so "wmts" in lower case is not accepted and reaches the exception.
    for ( ServiceType serviceType : values() ) {
      if ( serviceType.value().equals( value ) ) {
        return serviceType;
      }
    }
    throw new IllegalArgumentException( value + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * Passing null throws NullPointerException, because value() is called on the argument.
   */
  public static String toValue( ServiceType serviceType ) {
    return serviceType.value();
  }
}
