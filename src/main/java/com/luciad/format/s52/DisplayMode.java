/*
 * Maps the two display modes to their XML string values, and back again with fromValue.
 */
package com.luciad.format.s52;

/**
 * Display mode values as declared in the XML schema: "plain" and "symbolized".
 */
public enum DisplayMode {

  PLAIN( "plain" ),
  SYMBOLIZED( "symbolized" );
  private String value;

  DisplayMode( String value ) {
    this.value = value;
  }

  /**
   * Matching is case-sensitive; null returns null, and any other unmatched string throws
   * IllegalArgumentException.
   */
  public static DisplayMode fromValue( String value ) {
    if(value == null) return null;
    for (DisplayMode c : DisplayMode.values()) {
      if (c.value().equals( value )) {
        return c;
      }
    }
    throw new IllegalArgumentException( value + " is not in the expected range of values as declared in the xsd." );
  }

  public static String toValue( DisplayMode value ) {
    return value.value();
  }

  public String value() {
    return this.value;
  }

  @Override
  public String toString() {
    return value;
  }

}
