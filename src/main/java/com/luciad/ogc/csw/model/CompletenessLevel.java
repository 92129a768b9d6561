/*
 * Maps the four completeness values to their lowercase labels and back. The lookup is strict: it
 * passes null through and rejects any unknown label.
 */
package com.luciad.ogc.csw.model;

/**
 * Completeness values as declared in the xsd.
 */
public enum CompletenessLevel {

  SUBSET( "subset" ),
  COMPLETE( "complete" ),
  PROCESSING( "processing" ),
  NONE( "none" );

  private String label;

  CompletenessLevel( String aLabel ) {
    label = aLabel;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return label.toString();
  }

  public static CompletenessLevel fromLabel( String aLabel ) {
    if ( aLabel == null ) {
      return null;
    }

    for ( CompletenessLevel completenessLevel : values() ) {
      // The match is exact and case-sensitive. For example "complete" gives COMPLETE, while
      // "Complete" falls through to the exception.
      if ( completenessLevel.getLabel().equals( aLabel ) ) {
        return completenessLevel;
      }
    }
    // Reached for any non-null label matching none of the four values.
    throw new IllegalArgumentException( aLabel + " is not in the expected range of values as declared in the xsd." );
  }

  public static String toLabel( CompletenessLevel aCompletenessLevel ) {
    // A null argument throws NullPointerException, unlike fromLabel.
    return aCompletenessLevel.getLabel();
  }
}
