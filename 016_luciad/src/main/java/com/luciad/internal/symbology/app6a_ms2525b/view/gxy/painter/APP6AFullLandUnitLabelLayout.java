package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Full variant of the land unit layout, where extra modifiers share the same slots.
 */
class APP6AFullLandUnitLabelLayout extends LabelLayout {

  private static final LabelRule[] rules = new LabelRule[] {
          new LabelRule(new LabelField[]{LabelField.ofModifier("DateTimeGroup")}, new LabelPlacement(Alignment.LEFT, 0)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("QuantityOfEquipment")}, new LabelPlacement(Alignment.MIDDLE, 0)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("ReinforcedOrReduced"), LabelField.ofModifier("Country")}, new LabelPlacement(Alignment.RIGHT, 0)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("AltitudeDepth"), LabelField.ofModifier("LocationLabel")}, new LabelPlacement(Alignment.LEFT, 1)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("StaffComments")}, new LabelPlacement(Alignment.RIGHT, 1)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("TypeOfEquipment"), LabelField.ofModifier("PlatformType"), LabelField.ofModifier("CommonIdentifier"), LabelField.ofModifier("InstallationComposition")}, new LabelPlacement(Alignment.LEFT, 2)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("AdditionalInformation"), LabelField.ofModifier("TeardownTime")}, new LabelPlacement(Alignment.RIGHT, 2)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("SpecialHeadquarters")}, new LabelPlacement(Alignment.MIDDLE, 2)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("UniqueDesignation")}, new LabelPlacement(Alignment.LEFT, 3)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("HigherFormation")}, new LabelPlacement(Alignment.RIGHT, 3)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("SpeedLabel")}, new LabelPlacement(Alignment.LEFT, 4)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("HeadquartersElement")}, new LabelPlacement(Alignment.MIDDLE, 4)),
          new LabelRule(new LabelField[]{LabelField.ofModifier("EvaluationRating"), LabelField.ofModifier("Capacity"), LabelField.ofModifier("CombatEffectiveness"), LabelField.ofModifier("SignatureEquipment"), LabelField.ofFlag("Hostile"), LabelField.ofModifier("IFFSIF")}, new LabelPlacement(Alignment.RIGHT, 4)),
  };

  public APP6AFullLandUnitLabelLayout() {
    // Five rows, matching row indices 0 to 4.
    super(5, 1., 1., 0, rules);
  }
}
