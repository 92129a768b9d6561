/*
 * Fixes a label layout for military symbols by giving each named label field an alignment and a
 * position index, then passing these rules with fixed numeric settings to the base layout. The
 * field names must match the keys that painters add, such as the "AltitudeDepth" key used by the
 * altitude/depth painter.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class MilitaryLabelLayout extends LabelLayout {

  /**
   * Seven rules, each holding one field: LEFT uses positions 1 to 3, RIGHT uses 1 and 2, and
   * MIDDLE uses 3 and 5.
   */
  private static final LabelRule[] layoutRules = new LabelRule[]{
      new LabelRule(
          new LabelField[]{LabelField.withDefault("DateTimeGroup")},
          new LabelPlacement(Alignment.LEFT, 1)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("Effective time")},
          new LabelPlacement(Alignment.LEFT, 2)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("AltitudeDepth")},
          new LabelPlacement(Alignment.LEFT, 3)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("AdditionalInformation")},
          new LabelPlacement(Alignment.RIGHT, 1)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("HigherFormation")},
          new LabelPlacement(Alignment.RIGHT, 2)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("UniqueDesignation")},
          new LabelPlacement(Alignment.MIDDLE, 3)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("LocationLabel")},
          new LabelPlacement(Alignment.MIDDLE, 5)
      )
  };

  public MilitaryLabelLayout() {
    // Every instance passes the same static rule array and the same numeric settings to the base
    // layout.
    super(6, 0.75d, 1.0d, 0.0d, layoutRules);
  }
}
