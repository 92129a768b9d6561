/*
 * Defines the App6a modifiers as enum constants and passes all of them to ModifierCatalog. Each
 * constant carries a name, a display name, an optional field id and three flags.
 * MilitarySymbol.fromSymbol looks up each text modifier by its name through the catalog, then
 * stores the value under the constant's getKey.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.Optional;

public class App6aModifiers extends ModifierCatalog {
  public App6aModifiers() {
    // Passes every constant in declaration order, plus the key of echelon; that key is the string
    // "echelon" because getKey returns the constant name.
    super(App6aModifier.values(), App6aModifier.echelon.getKey());
  }

  public enum App6aModifier implements ILinModifier {
    /**
     * The first six constants, status to echelon, are not text modifiers. status to orderOfBattle
     * have no field id, so getFieldId returns an empty Optional for them.
     */
    status("status", "Status", null, false, false),
    staticDynamic("static/dynamic", "Static/Dynamic", null, false, false),
    affiliation("affiliation", "Affiliation", null, false, false),
    orderOfBattle("orderOfBattle", "Order of Battle", null, false, false),
    country("country", "Country", "AS", false, false),
    echelon("echelon", "Echelon", "B", false, false),
    quantity("Quantity", "Quantity", "C", true, false),
    reinforcedOrReduced("ReinforcedOrReduced", "Reinforced or Reduced", "F", true, false),
    staffComments("StaffComments", "Staff Comments", "G", true, false),
    additionalInformation("AdditionalInformation", "Additional Information", "H", true, true),
    evaluationRating("EvaluationRating", "Evaluation Rating", "J", true, false),
    combatEffectiveness("CombatEffectiveness", "Combat Effectiveness", "K", true, false),
    signatureEquipment("SignatureEquipment", "Signature Equipment", "L", true, false),
    higherFormation("HigherFormation", "Higher Formation", "M", true, false),
    hostile("Hostile", "Hostile", "N", true, false),
    /**
     * Key and name differ only in case here: getKey gives "iFFSIF" and getName gives "IFFSIF".
     */
    iFFSIF("IFFSIF", "IFF/SIF", "P", true, false),
    /**
     * Uses the six-argument constructor to mark this constant as not a label. platformType,
     * teardownTime and commonIdentifier do the same, while specialHeadquarters passes true
     * explicitly.
     */
    mobilityIndicator("MobilityIndicator", false, "Mobility Indicator", "R", true, false),
    uniqueDesignation("UniqueDesignation", "Unique Designation", "T", true, true),
    typeLabel("TypeLabel", "Type", "V", true, false),
    dateTimeGroup("DateTimeGroup", "Date/Time Group", "W", true, true),
    altitudeDepth("AltitudeDepth", "Altitude/Depth", "X", true, false),
    locationLabel("LocationLabel", "Location", "Y", true, false),
    speedLabel("SpeedLabel", "Speed", "Z", true, false),
    specialHeadquarters("SpecialHeadquarters", true, "Special Headquarters", "AA", true, false),
    platformType("PlatformType", false, "Platform Type", "AD", true, false),
    teardownTime("TeardownTime", false, "Teardown Time", "AE", true, false),
    commonIdentifier("CommonIdentifier", false, "Common Identifier", "AF", true, false),
    /**
     * This name contains a space, as the name of movementDirection does, and this constant has no
     * field id.
     */
    effectiveTime("Effective time", "Effective Time", null, true, false),
    movementDirection("Movement direction", "Direction of Movement Indicator", "Q", true, false),
    length("length", "Length", "AM1", true, false),
    width("width", "Width", "AM", true, false),
    attitude("attitude", "Attitude", "AN", true, false),
    engagementBar("engagementBar", "Engagement Bar", "AO", true, false);

    private final String modifierName;
    private final String displayName;
    private final String fieldId;
    private final boolean label;
    private final boolean textModifier;
    private final boolean multipleModifiers;

    App6aModifier(String aModifierName, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      // Delegates with aLabel set to true, so every constant built through this constructor is a
      // label.
      this(aModifierName, true, aDisplayName, aFieldId, aTextModifier, aMultipleModifiers);
    }

    App6aModifier(String aModifierName, boolean aLabel, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      this.modifierName = aModifierName;
      this.displayName = aDisplayName;
      this.label = aLabel;
      this.fieldId = aFieldId;
      this.textModifier = aTextModifier;
      this.multipleModifiers = aMultipleModifiers;
    }

    @Override
    public String getKey() {
      // Returns the constant name, e.g. "typeLabel", whereas getName returns "TypeLabel".
      return this.name();
    }

    @Override
    public String getName() {
      return modifierName;
    }

    @Override
    public String getDisplayName() {
      return displayName;
    }

    @Override
    public Optional<String> getFieldId() {
      // A null field id becomes an empty Optional, e.g. for effectiveTime.
      return Optional.ofNullable(fieldId);
    }

    @Override
    public boolean isLabel() {
      return label;
    }

    @Override
    public boolean isTextModifier() {
      return textModifier;
    }

    @Override
    public boolean isMultipleModifiers() {
      return multipleModifiers;
    }
  }
}
