/*
 * Describes a fixed label arrangement in which each rule places one or more named fields on the
 * left or right side at a row index. The rules and four numeric settings go unchanged to
 * LabelLayout.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class MessageLabelLayout extends LabelLayout {

  /**
   * Row indices run from 0 to 3. The left side fills all four rows and the right side fills rows 1
   * to 3, so row 2 shows AdditionalInformation entry 1 on the left and entry 0 on the right.
   */
  private static final LabelRule[] ROWS = {
      new LabelRule(
          new LabelField[]{LabelField.withDefault("DateTimeGroup")},
          new LabelPlacement(LabelLayout.Alignment.LEFT, 0)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("Effective time")},
          new LabelPlacement(LabelLayout.Alignment.LEFT, 1)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("UniqueDesignation")},
          new LabelPlacement(LabelLayout.Alignment.RIGHT, 1)
      ),
      new LabelRule(
          new LabelField[]{LabelField.indexed("AdditionalInformation", 1, true)},
          new LabelPlacement(LabelLayout.Alignment.LEFT, 2)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("LocationLabel"), LabelField.withDefault("AltitudeDepth")},
          new LabelPlacement(LabelLayout.Alignment.LEFT, 3)
      ),
      new LabelRule(
          new LabelField[]{LabelField.indexed("AdditionalInformation", 0, false)},
          new LabelPlacement(LabelLayout.Alignment.RIGHT, 2)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("HigherFormation")},
          new LabelPlacement(LabelLayout.Alignment.RIGHT, 3)
      )
  };

  /**
   * Creates the label layout with its fixed label rows.
   */
  public MessageLabelLayout() {
    super(4, 0.1, 1, 0, ROWS);
  }
}
