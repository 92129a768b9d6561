package com.luciad.format.s52;

/**
 * Java class for displayCategory.
 */
public enum DisplayCategory {

  DISPLAY_BASE( "displayBase" ),

  STANDARD( "standard" ),

  OTHER( "other" );
  private String label;

  DisplayCategory( String lab ) {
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
   * @return The DisplayCategory constant for the given display string.
   */
  public static DisplayCategory fromValue( String lab ) {
    // Null in gives null out; only an unknown non-null label throws.
    if ( lab == null ) {
      return null;
    }
    DisplayCategory[] vec = values();
    for ( int k = 0; k < vec.length; k++ ) {
      // Labels compare with equals, so "displaybase" is rejected where "displayBase" matches.
      if ( vec[k].value().equals( lab ) ) {
        return vec[k];
      }
    }
    throw new IllegalArgumentException( lab + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * Returns the label of the DisplayCategory.
   *
   * @param dc The display category.
   *
   * @return The label string as specified in the XSD.
   */
  public static String labelOf( DisplayCategory dc ) {
    // Throws NullPointerException when dc is null.
    return dc.value();
  }
}
