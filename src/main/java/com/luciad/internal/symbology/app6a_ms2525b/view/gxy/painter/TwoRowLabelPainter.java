/*
 * Configures the shared label layout as a two-row strip beside a flattened icon. The
 * colon-separated UniqueDesignation value is split: its first chunk goes right of row 0, and the
 * remaining chunks are centered on row 1. Additional information is centered above, at row -1.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TwoRowLabelPainter extends LabelLayout {

  // Static definition of the labels we want to display.

  private static final LabelRule[] labels2 = new LabelRule[]{
      new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation"),}, new LabelPlacement(Alignment.MIDDLE, -1)),
      new LabelRule(new LabelField[]{LabelField.indexed("UniqueDesignation", 0, false),}, new LabelPlacement(Alignment.RIGHT, 0)),
      new LabelRule(new LabelField[]{LabelField.indexed("UniqueDesignation", 1, true),}, new LabelPlacement(Alignment.MIDDLE, 1)),
      new LabelRule(new LabelField[]{LabelField.withDefault("DateTimeGroup"),}, new LabelPlacement(Alignment.LEFT, 0)),
      new LabelRule(new LabelField[]{LabelField.withDefault("Effective time"),}, new LabelPlacement(Alignment.LEFT, 1)),};

  protected TwoRowLabelPainter() {
    // The icon box is 0.666 by 7/16 of the symbol size and is raised by 1/32 of it. For example,
    // size 64 gives a 42 by 28 box moved up 2 pixels.
    super(2, 0.666, 7.0 / 16.0, -1.0 / 32.0, labels2);
  }
}
