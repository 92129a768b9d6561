/*
 * Holds the GetTile operation name as the only constant. It converts between the name and the
 * constant through value(), toString(), toValue() and fromValue(), and all of these use the same
 * stored text.
 */
package com.luciad.internal.ogc.wmts.model;

/**
 * Allowed GetTile operation name. {@link #fromValue(String)} returns null for null and throws for unknown values.
 */
public enum GetTileOperation {

  GET_TILE( "GetTile" );

  private String text;

  GetTileOperation( String conversion ) {
    this.text = conversion;
  }

  public String value() {
    return text;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  public static GetTileOperation fromValue( String value ) {
    if ( value == null ) {
      return null;
    }
    // Only an exact, case-sensitive match succeeds, so "gettile" is rejected with
    // IllegalArgumentException.
    for ( GetTileOperation getTileOperation : values() ) {
      if ( getTileOperation.value().equals( value ) ) {
        return getTileOperation;
      }
    }
    throw new IllegalArgumentException( value + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * Calling value() on a null argument throws NullPointerException.
   */
  public static String toValue( GetTileOperation getTileOperation ) {
    return getTileOperation.value();
  }
}
