/*
 * Builds the land unit label layout from a static table of twelve rules and passes it to
 * LabelLayout. Each rule maps one or more named label fields to an alignment and an integer.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class APP6ALandUnitLabelLayout extends LabelLayout {

  /**
   * The integers run from 0 to 4. Values 0 and 2 each have LEFT, MIDDLE and RIGHT entries, while
   * 1, 3 and 4 have only LEFT and RIGHT. A rule listing several fields gives them all one
   * placement: AltitudeDepth with LocationLabel, or the five fields from EvaluationRating to
   * IFFSIF.
   */
  private static final LabelRule[] rules = new LabelRule[] {
          new LabelRule(new LabelField[]{LabelField.withDefault("DateTimeGroup")}, new LabelPlacement(Alignment.LEFT, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("QuantityOfEquipment")}, new LabelPlacement(Alignment.MIDDLE, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("ReinforcedOrReduced")}, new LabelPlacement(Alignment.RIGHT, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("AltitudeDepth"), LabelField.withDefault("LocationLabel")}, new LabelPlacement(Alignment.LEFT, 1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("StaffComments")}, new LabelPlacement(Alignment.RIGHT, 1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("TypeOfEquipment")}, new LabelPlacement(Alignment.LEFT, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("SpecialHeadquarters")}, new LabelPlacement(Alignment.MIDDLE, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation")}, new LabelPlacement(Alignment.RIGHT, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("UniqueDesignation")}, new LabelPlacement(Alignment.LEFT, 3)),
          new LabelRule(new LabelField[]{LabelField.withDefault("HigherFormation")}, new LabelPlacement(Alignment.RIGHT, 3)),
          new LabelRule(new LabelField[]{LabelField.withDefault("SpeedLabel")}, new LabelPlacement(Alignment.LEFT, 4)),
          new LabelRule(new LabelField[]{LabelField.withDefault("EvaluationRating"), LabelField.withDefault("CombatEffectiveness"), LabelField.withDefault("SignatureEquipment"), LabelField.withDefault("Hostile"), LabelField.withDefault("IFFSIF")}, new LabelPlacement(Alignment.RIGHT, 4)),
  };

  /**
   * Uses the same super arguments as the unit layout, so the two layouts differ only in
   * QuantityOfEquipment and TypeOfEquipment. The unit layout has Quantity and TypeLabel in those
   * places.
   */
  public APP6ALandUnitLabelLayout() {
    super(5, 1., 1., 0, rules);
  }

}
