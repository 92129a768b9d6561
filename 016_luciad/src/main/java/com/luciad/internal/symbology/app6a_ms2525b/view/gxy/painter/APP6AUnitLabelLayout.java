package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Generic unit layout, laid out like the land unit layout but with Quantity and TypeLabel in place
 * of the equipment modifiers.
 */
class APP6AUnitLabelLayout extends LabelLayout {

  /**
   * Fields listed in one rule share a single placement; row 4, right, combines five of them
   * including the Hostile flag.
   */
  private static final LabelRule[] rules = new LabelRule[] {
          new LabelRule(new LabelField[]{LabelField.ofModifier("DateTimeGroup")}, new LabelPlacement(Alignment.LEFT, 0)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("Quantity")}, new LabelPlacement(Alignment.MIDDLE, 0)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("ReinforcedOrReduced")}, new LabelPlacement(Alignment.RIGHT, 0)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("AltitudeDepth"), LabelField.ofModifier("LocationLabel")}, new LabelPlacement(Alignment.LEFT, 1)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("StaffComments")}, new LabelPlacement(Alignment.RIGHT, 1)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("TypeLabel")}, new LabelPlacement(Alignment.LEFT, 2)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("SpecialHeadquarters")}, new LabelPlacement(Alignment.MIDDLE, 2)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("AdditionalInformation")}, new LabelPlacement(Alignment.RIGHT, 2)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("UniqueDesignation")}, new LabelPlacement(Alignment.LEFT, 3)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("HigherFormation")}, new LabelPlacement(Alignment.RIGHT, 3)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("SpeedLabel")}, new LabelPlacement(Alignment.LEFT, 4)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("EvaluationRating"), LabelField.ofModifier("CombatEffectiveness"), LabelField.ofModifier("SignatureEquipment"), LabelField.ofFlag("Hostile"), LabelField.ofModifier("IFFSIF")}, new LabelPlacement(Alignment.RIGHT, 4)),
  };

  public APP6AUnitLabelLayout() {
    // Five rows, matching row indices 0 to 4.
    super(5, 1., 1., 0, rules);
  }
}
