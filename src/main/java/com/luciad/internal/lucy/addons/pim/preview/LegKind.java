/*
 * Type-safe enumeration of leg kinds: four fixed shared instances, compared by identity, each
 * printing its display name.
 */
package com.luciad.internal.lucy.addons.pim.preview;

/**
 * Enumeration for specifying the kind of a <code>Leg</code>.
 */
class LegKind {
  public static final LegKind NORMAL = new LegKind( "Normal" );
  public static final LegKind CONNECTOR = new LegKind( "Connector" );
  public static final LegKind DECORATION = new LegKind( "Decoration" );
  public static final LegKind ERROR = new LegKind( "Error" );

  private String fName;

  /**
   * Private so that the four constants stay the only instances, which keeps == comparisons between
   * kinds reliable.
   */
  private LegKind( String aName ) {
    fName = aName;
  }

  @Override
  public String toString() {
    return fName;
  }
}
