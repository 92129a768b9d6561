/*
 * Converts between the GetFeatureInfo operation name and its single enum constant. The stored text
 * is returned by value(), toString() and toValue(). fromValue() looks for an exact match among the
 * constants.
 */
package com.luciad.internal.ogc.wmts.model;

/**
 * Allowed GetFeatureInfo operation name. {@link #fromValue(String)} returns null for null and throws for unknown values.
 */
public enum GetFeatureInfoOperation {

  GET_FEATURE_INFO( "GetFeatureInfo" );

  private String text;

  GetFeatureInfoOperation( String conversion ) {
    this.text = conversion;
  }

  public String value() {
    return text;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  public static GetFeatureInfoOperation fromValue( String value ) {
    if ( value == null ) {
      return null;
    }
    // Comparison is exact and case-sensitive, so "getFeatureInfo" does not match and reaches the
    // throw below.
    for ( GetFeatureInfoOperation getFeatureInfoOperation : values() ) {
      if ( getFeatureInfoOperation.value().equals( value ) ) {
        return getFeatureInfoOperation;
      }
    }
    throw new IllegalArgumentException( value + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * A null argument throws NullPointerException here, because value() is called on it directly.
   */
  public static String toValue( GetFeatureInfoOperation getFeatureInfoOperation ) {
    return getFeatureInfoOperation.value();
  }
}
