/*
 * Configures the shared label layout for a five-row grid around the icon. It places three modifier
 * rows right of the icon, three left of it, and the location label centered beneath them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class FiveRowLabelPainter extends LabelLayout {

  /**
   * Rows 1 to 3 are used on both sides and row 4 stays empty. Row 5 lies outside rows 0 to 4, so
   * the location label never widens the icon, and computeY puts it one row height below the last
   * row.
   */
  private static final LabelRule[] labels4 = new LabelRule[]{
      new LabelRule(new LabelField[]{LabelField.withDefault("UniqueDesignation"),}, new LabelPlacement(Alignment.RIGHT, 1)),
      new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation"),}, new LabelPlacement(Alignment.RIGHT, 2)),
      new LabelRule(new LabelField[]{LabelField.withDefault("HigherFormation"),}, new LabelPlacement(Alignment.RIGHT, 3)),

      new LabelRule(new LabelField[]{LabelField.withDefault("DateTimeGroup"),}, new LabelPlacement(Alignment.LEFT, 1)),
      new LabelRule(new LabelField[]{LabelField.withDefault("Effective time"),}, new LabelPlacement(Alignment.LEFT, 2)),
      new LabelRule(new LabelField[]{LabelField.withDefault("AltitudeDepth"),}, new LabelPlacement(Alignment.LEFT, 3)),

      new LabelRule(new LabelField[]{LabelField.withDefault("LocationLabel"),}, new LabelPlacement(Alignment.MIDDLE, 5))
  };

  public FiveRowLabelPainter(double aXscale) {
    // The icon box is the symbol size times aXscale wide and one full symbol size high, with no
    // vertical shift.
    super(5, aXscale, 1, 0, labels4);
  }
}
