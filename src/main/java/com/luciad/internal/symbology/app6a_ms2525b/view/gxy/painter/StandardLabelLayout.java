/*
 * Maps each label ID to one alignment and a number for the base LabelLayout. Lookups work only
 * when these IDs equal the strings the painters pass to LabelInfo.add, such as "DateTimeGroup",
 * "AdditionalInformation" and "Effective time".
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label layout with fixed positions for the standard labels.
 */
class StandardLabelLayout extends LabelLayout {
  /**
   * Seven rules, each with a single default field. The right side holds the unique designation and
   * higher formation, the left side holds the date-time, effective time and altitude-depth, and
   * the middle holds the additional information and location. "Effective time" contains a space
   * and must match that spelling exactly.
   */
  private static final LabelRule[] LAYOUTS = {
          new LabelRule(
                  new LabelField[]{
                          LabelField.withDefault( "UniqueDesignation" )
                  },
                  new LabelPlacement( Alignment.RIGHT, 1 )
          ),
          new LabelRule(
                  new LabelField[]{
                          LabelField.withDefault( "HigherFormation" )
                  },
                  new LabelPlacement( Alignment.RIGHT, 3 )
          ),
          new LabelRule(
                  new LabelField[]{
                          LabelField.withDefault( "AdditionalInformation" )
                  },
                  new LabelPlacement( Alignment.MIDDLE, 2 )
          ),

          new LabelRule(
                  new LabelField[]{
                          LabelField.withDefault( "DateTimeGroup" )
                  },
                  new LabelPlacement( Alignment.LEFT, 1 )
          ),
          new LabelRule(
                  new LabelField[]{
                          LabelField.withDefault( "Effective time" )
                  },
                  new LabelPlacement( Alignment.LEFT, 2 )
          ),
          new LabelRule(
                  new LabelField[]{
                          LabelField.withDefault( "AltitudeDepth" )
                  },
                  new LabelPlacement( Alignment.LEFT, 3 )
          ),

          new LabelRule(
                  new LabelField[]{
                          LabelField.withDefault( "LocationLabel" )
                  },
                  new LabelPlacement( Alignment.MIDDLE, 5 )
          )

  };

  public StandardLabelLayout() {
    // Every instance hands the same static rule array to the base constructor.
    super( 5, 1.0, 1.0, 0.0, LAYOUTS );
  }
}
