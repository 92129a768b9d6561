package com.luciad.format.s52;

/**
 * Java class for dayPhase.
 */
public enum DayPhase {

  DAY( "day" ),

  DUSK( "dusk" ),

  NIGHT( "night" );
  private String label;

  DayPhase( String lab ) {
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
   * @return The DayPhase constant for the given display string.
   */
  public static DayPhase fromValue( String lab ) {
    // A null label maps to null rather than throwing.
    if ( lab == null ) {
      return null;
    }
    DayPhase[] vec = values();
    for ( int k = 0; k < vec.length; k++ ) {
      // Matching is exact and case-sensitive, so "Day" is rejected.
      if ( vec[k].value().equals( lab ) ) {
        return vec[k];
      }
    }
    throw new IllegalArgumentException( lab + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * Returns the label of the DayPhase.
   *
   * @param dp The day phase
   *
   * @return The label string as specified in the XSD.
   */
  public static String labelOf( DayPhase dp ) {
    // dp must not be null, or this throws NullPointerException.
    return dp.value();
  }
}
