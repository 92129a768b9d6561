package com.luciad.format.s52;

/**
 * Each label is the lowercase name of its constant.
 */
public enum VerticalPlacement {

  OVER( "over" ),
  UNDER( "under" ),
  BOTH( "both" );

  private String label;

  VerticalPlacement( String lab ) {
    label = lab;
  }

  /**
   * Returns the label attached to this constant.
   * Same as result of "toString()"
   *
   * @return The label string as specified in the XSD.
   */
  public String value() {
    return label;
  }

  /**
   * Returns the label attached to this constant.
   * Same as result of "toString()"
   *
   * @return The label string as specified in the XSD.
   */
  @Override
  public String toString() {
    return label;
  }

  /**
   * Fetches a member of this class by label string.
   *
   * @param lab The label string as specified in the XSD.
   *
   * @return The VerticalPlacement constant for the given display string.
   */
  public static VerticalPlacement fromValue( String lab ) {
    // Null yields null; any other unknown label throws IllegalArgumentException.
    if ( lab == null ) {
      return null;
    }
    VerticalPlacement[] vec = values();
    for ( int k = 0; k < vec.length; k++ ) {
      // Only an exact, case-sensitive match selects a constant.
      if ( vec[k].value().equals( lab ) ) {
        return vec[k];
      }
    }
    throw new IllegalArgumentException( lab + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * Returns the label of the VerticalPlacement.
   *
   * @param vp The vertical placement
   *
   * @return The label string as specified in the XSD.
   */
  public static String labelOf( VerticalPlacement vp ) {
    // Throws NullPointerException when vp is null.
    return vp.value();
  }
}
