/*
 * Converts between resource type strings and three enum constants. fromValue() looks for the exact
 * stored text, and value(), toString() and toValue() return that text.
 */
package com.luciad.internal.ogc.wmts.model;

/**
 * Allowed resource type values. {@link #fromValue(String)} returns null for null and throws for unknown values.
 */
public enum ResourceType {

  /**
   * The spellings differ in case: "tile" is lower case, while the other two values start with
   * capitals.
   */
  TILE( "tile" ),
  FEATURE_INFO( "FeatureInfo" ),
  TILE_JSON( "TileJSON" );

  private String text;

  ResourceType( String conversion ) {
    this.text = conversion;
  }

  public String value() {
    return text;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  public static ResourceType fromValue( String value ) {
    if ( value == null ) {
      return null;
    }
    // Matching is case-sensitive, so fromValue("Tile") throws because the stored text is "tile".
    for ( ResourceType resourceType : values() ) {
      if ( resourceType.value().equals( value ) ) {
        return resourceType;
      }
    }
    throw new IllegalArgumentException( value + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * A null argument throws NullPointerException from the value() call.
   */
  public static String toValue( ResourceType resourceType ) {
    return resourceType.value();
  }
}
