/*
 * Builds a minimal label layout with two rules, AdditionalInformation and DateTimeGroup. Both are
 * placed MIDDLE, with the integers 0 and 2.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class APP6ASimpleLabelLayout extends LabelLayout {

  private static final LabelRule[] rules = new LabelRule[] {
          new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation")}, new LabelPlacement(Alignment.MIDDLE, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("DateTimeGroup")}, new LabelPlacement(Alignment.MIDDLE, 2)),
  };
  public APP6ASimpleLabelLayout() {
    super(3, 1., 1., 0, rules);
  }
}
