/*
 * Builds a five-row label layout for land units around the symbol. A static rule table maps each
 * modifier field, or group of fields, to a left, middle or right column and a row index. The
 * constructor passes that table to LabelLayout. Compared with the basic land unit layout, several
 * slots take extra fields, and row 4 gains a middle slot for the headquarters element.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Full variant of the land unit layout, where extra modifiers share the same slots.
 */
class APP6AFullLandUnitLabelLayout extends LabelLayout {

  /**
   * Each column and row pair appears in only one rule, and every field listed in a rule shares
   * that slot. For example, ReinforcedOrReduced and Country both go to row 0 right, and row 4
   * right gathers six fields. Rows 1 and 3 have no middle slot.
   */
  private static final LabelRule[] rules = new LabelRule[] {
          new LabelRule(new LabelField[]{LabelField.withDefault("DateTimeGroup")}, new LabelPlacement(Alignment.LEFT, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("QuantityOfEquipment")}, new LabelPlacement(Alignment.MIDDLE, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("ReinforcedOrReduced"), LabelField.withDefault("Country")}, new LabelPlacement(Alignment.RIGHT, 0)),
          new LabelRule(new LabelField[]{LabelField.withDefault("AltitudeDepth"), LabelField.withDefault("LocationLabel")}, new LabelPlacement(Alignment.LEFT, 1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("StaffComments")}, new LabelPlacement(Alignment.RIGHT, 1)),
          new LabelRule(new LabelField[]{LabelField.withDefault("TypeOfEquipment"), LabelField.withDefault("PlatformType"), LabelField.withDefault("CommonIdentifier"), LabelField.withDefault("InstallationComposition")}, new LabelPlacement(Alignment.LEFT, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("AdditionalInformation"), LabelField.withDefault("TeardownTime")}, new LabelPlacement(Alignment.RIGHT, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("SpecialHeadquarters")}, new LabelPlacement(Alignment.MIDDLE, 2)),
          new LabelRule(new LabelField[]{LabelField.withDefault("UniqueDesignation")}, new LabelPlacement(Alignment.LEFT, 3)),
          new LabelRule(new LabelField[]{LabelField.withDefault("HigherFormation")}, new LabelPlacement(Alignment.RIGHT, 3)),
          new LabelRule(new LabelField[]{LabelField.withDefault("SpeedLabel")}, new LabelPlacement(Alignment.LEFT, 4)),
          new LabelRule(new LabelField[]{LabelField.withDefault("HeadquartersElement")}, new LabelPlacement(Alignment.MIDDLE, 4)),
          new LabelRule(new LabelField[]{LabelField.withDefault("EvaluationRating"), LabelField.withDefault("Capacity"), LabelField.withDefault("CombatEffectiveness"), LabelField.withDefault("SignatureEquipment"), LabelField.withDefault("Hostile"), LabelField.withDefault("IFFSIF")}, new LabelPlacement(Alignment.RIGHT, 4)),
  };

  /**
   * Passes the same arguments as the basic land unit layout, so the two differ only in their rule
   * tables.
   */
  public APP6AFullLandUnitLabelLayout() {
    // Five rows, matching row indices 0 to 4.
    super(5, 1., 1., 0, rules);
  }
}
