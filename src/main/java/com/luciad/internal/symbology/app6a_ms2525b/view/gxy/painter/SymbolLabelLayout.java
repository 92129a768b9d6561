/*
 * Defines one fixed label layout for symbols: a static table of rules, each pairing label fields
 * with an alignment and an integer placement value, is handed to the LabelLayout constructor
 * together with fixed numeric parameters.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Concrete label layout to use for symbols.
 */
class SymbolLabelLayout extends LabelLayout {

  /**
   * Six rules; AdditionalInformation and UniqueDesignation each get two rules, for indexes 0 and
   * 1, each index with its own placement.
   */
  private static final LabelRule[] rules = {
      new LabelRule(
          new LabelField[]{LabelField.indexed("AdditionalInformation", 0, false)},
          new LabelPlacement(Alignment.MIDDLE, -1)
      ),
      new LabelRule(
          new LabelField[]{LabelField.indexed("AdditionalInformation", 1, true)},
          new LabelPlacement(Alignment.MIDDLE, 0)
      ),
      new LabelRule(
          new LabelField[]{LabelField.indexed("UniqueDesignation", 0, false)},
          new LabelPlacement(Alignment.RIGHT, 0)
      ),
      new LabelRule(
          new LabelField[]{LabelField.indexed("UniqueDesignation", 1, true)},
          new LabelPlacement(Alignment.MIDDLE, 1)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("DateTimeGroup")},
          new LabelPlacement(Alignment.LEFT, 0)
      ),
      new LabelRule(
          new LabelField[]{LabelField.withDefault("Effective time")},
          new LabelPlacement(Alignment.LEFT, 1)
      )
  };

  protected SymbolLabelLayout() {
    // Every instance shares this same static rule array.
    super(2, 0.666, 0.4375, -0.03125, rules);
  }
}
