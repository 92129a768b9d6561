/*
 * Configures the shared label layout with six rows. Unique designation and additional information
 * go right of the icon, and the two time fields go left of it, all on the middle rows 2 and 3.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class SixRowLabelPainter extends LabelLayout {

  // Static definition of the labels we want to display.

  private static final LabelRule[] labels3 = new LabelRule[]{
      new LabelRule(new LabelField[]{LabelField.withDefault("UniqueDesignation"),}, new LabelPlacement(Alignment.RIGHT, 2)),
      new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation"),}, new LabelPlacement(Alignment.RIGHT, 3)),
      new LabelRule(new LabelField[]{LabelField.withDefault("DateTimeGroup"),}, new LabelPlacement(Alignment.LEFT, 2)),
      new LabelRule(new LabelField[]{LabelField.withDefault("Effective time"),}, new LabelPlacement(Alignment.LEFT, 3))
  };

  public SixRowLabelPainter(double aXscale) {
    // No middle-column label exists, so the icon width stays at the symbol size times aXscale.
    super(6, aXscale, 1, 0, labels3);
  }
}
