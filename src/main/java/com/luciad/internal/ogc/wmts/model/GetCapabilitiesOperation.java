/*
 * Maps the one GetCapabilities operation name to an enum constant and back. The constructor stores
 * the text, and value(), toString() and toValue() all return that same text. fromValue() scans the
 * constants looking for an exact match.
 */
package com.luciad.internal.ogc.wmts.model;

/**
 * Allowed GetCapabilities operation name. {@link #fromValue(String)} returns null for null and throws for unknown values.
 */
public enum GetCapabilitiesOperation {

  GET_CAPABILITIES( "GetCapabilities" );

  private String text;

  GetCapabilitiesOperation( String conversion ) {
    this.text = conversion;
  }

  public String value() {
    return text;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  public static GetCapabilitiesOperation fromValue( String value ) {
    if ( value == null ) {
      return null;
    }
    // The match uses String.equals, so it is case-sensitive: "getcapabilities" does not match
    // "GetCapabilities" and falls through to the exception.
    for ( GetCapabilitiesOperation getCapabilitiesOperation : values() ) {
      if ( getCapabilitiesOperation.value().equals( value ) ) {
        return getCapabilitiesOperation;
      }
    }
    throw new IllegalArgumentException( value + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * The argument is dereferenced directly, so a null constant throws NullPointerException, unlike
   * fromValue, which passes null through.
   */
  public static String toValue( GetCapabilitiesOperation getCapabilitiesOperation ) {
    return getCapabilitiesOperation.value();
  }
}
