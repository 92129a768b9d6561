/*
 * Builds the unit label layout from a static table of twelve rules and passes it to LabelLayout.
 * Each rule maps one or more named label fields to an alignment and an integer.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class APP6AUnitLabelLayout extends LabelLayout {

  /**
   * This table matches the land unit table except that Quantity and TypeLabel take the places of
   * QuantityOfEquipment and TypeOfEquipment. Rules that list several fields give them one shared
   * placement. For example, the five fields from EvaluationRating to IFFSIF all go RIGHT with 4.
   */
  private static final LabelRule[] rules = new LabelRule[] {
          new LabelRule(new LabelField[]{LabelField.withDefault("DateTimeGroup")}, new LabelPlacement(Alignment.LEFT, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("Quantity")}, new LabelPlacement(Alignment.MIDDLE, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("ReinforcedOrReduced")}, new LabelPlacement(Alignment.RIGHT, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("AltitudeDepth"), LabelField.withDefault("LocationLabel")}, new LabelPlacement(Alignment.LEFT, 1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("StaffComments")}, new LabelPlacement(Alignment.RIGHT, 1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("TypeLabel")}, new LabelPlacement(Alignment.LEFT, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("SpecialHeadquarters")}, new LabelPlacement(Alignment.MIDDLE, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation")}, new LabelPlacement(Alignment.RIGHT, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("UniqueDesignation")}, new LabelPlacement(Alignment.LEFT, 3)),
          new LabelRule(new LabelField[]{LabelField.withDefault("HigherFormation")}, new LabelPlacement(Alignment.RIGHT, 3)),
          new LabelRule(new LabelField[]{LabelField.withDefault("SpeedLabel")}, new LabelPlacement(Alignment.LEFT, 4)),
          new LabelRule(new LabelField[]{LabelField.withDefault("EvaluationRating"), LabelField.withDefault("CombatEffectiveness"), LabelField.withDefault("SignatureEquipment"), LabelField.withDefault("Hostile"), LabelField.withDefault("IFFSIF")}, new LabelPlacement(Alignment.RIGHT, 4)),
  };

  /**
   * Passes 5, 1., 1. and 0 with the rules, the same values the land unit layout passes.
   */
  public APP6AUnitLabelLayout() {
    super(5, 1., 1., 0, rules);
  }
}
