package com.luciad.format.s52;

/**
 * Java class for symbologyMode.
 */
public enum SymbologyMode {

  SIMPLIFIED( "simplified" ),

  PAPER_CHART( "paperChart" );

  private String label;

  SymbologyMode( String lab ) {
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
   * @return The SymbologyMode constant for the given display string.
   */
  public static SymbologyMode fromValue( String lab ) {
    // A null label returns null instead of raising an exception.
    if ( lab == null ) {
      return null;
    }
    SymbologyMode[] vec = values();
    for ( int k = 0; k < vec.length; k++ ) {
      // The comparison is case-sensitive, so "paperchart" does not match "paperChart".
      if ( vec[k].value().equals( lab ) ) {
        return vec[k];
      }
    }
    throw new IllegalArgumentException( lab + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * Returns the label of the SymbologyMode.
   *
   * @param sm The symbology mode
   *
   * @return The label string as specified in the XSD.
   */
  public static String labelOf( SymbologyMode sm ) {
    // sm must be non-null, or this throws NullPointerException.
    return sm.value();
  }
}
