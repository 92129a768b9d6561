/*
 * Defines the legacy App6a modifier set as enum constants and passes all of them, with the key of
 * echelonOld, to ModifierCatalog. Compared with App6aModifiers, it adds standard identity, sector
 * and combined echelon constants. It also treats country as a text modifier and has two constants
 * whose name is null. MilitarySymbol.fromSymbol looks up each text modifier by its name through
 * the catalog and stores the value under the constant's getKey.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.Optional;

public class App6aLegacyModifiers extends ModifierCatalog {
  public App6aLegacyModifiers() {
    // The key passed is "echelonOld", not "echelon", since getKey returns the constant name.
    super(App6aLegacyModifier.values(), App6aLegacyModifier.echelonOld.getKey());
  }

  public enum App6aLegacyModifier implements ILinModifier {
    /**
     * The eleven constants status to sector2 are not text modifiers, and all of them except
     * echelon and mobility have no field id.
     */
    status("status", "Status", null, false, false),
    standardIdentity1("standardIdentity1", "Standard Identity 1", null, false, false),
    standardIdentity2("standardIdentity2", "Standard Identity 2", null, false, false),
    affiliation("affiliation", "Affiliation", null, false, false),
    hqTaskForceDummy("hqTaskForceDummy", "Headquarters/Task Force/Dummy", null, false, false),
    echelon("echelon", "Echelon", "B", false, false),
    /**
     * Key "mobility" differs from name "MobilityIndicator". This constant is neither a label nor a
     * text modifier, and its field id is R1.
     */
    mobility("MobilityIndicator", false, "Mobility", "R1", false, false),
    /**
     * A null name makes getName return null here and for echelonOld, while getKey still gives
     * "echelonMobility" and "echelonOld".
     */
    echelonMobility(null, "Echelon/Mobility", null, false, false),
    echelonOld(null, "Echelon Old", null, false, false),
    sector1("sector1", "Sector 1", null, false, false),
    sector2("sector2", "Sector 2", null, false, false),
    /**
     * Unlike in App6aModifiers, country is a text modifier here.
     */
    country("country", "Country", "AS", true, false),
    /**
     * uniqueDesignation, dateTimeGroup and additionalInformation are the only constants flagged as
     * allowing multiple modifiers.
     */
    uniqueDesignation("UniqueDesignation", "Unique Designation", "T", true, true),
    higherFormation("HigherFormation", "Higher Formation", "M", true, false),
    dateTimeGroup("DateTimeGroup", "Date/Time Group", "W", true, true),
    staffComments("StaffComments", "Staff Comments", "G", true, false),
    additionalInformation("AdditionalInformation", "Additional Information", "H", true, true),
    quantity("Quantity", "Quantity", "C", true, false),
    reinforcedOrReduced("ReinforcedOrReduced", "Reinforced or Reduced", "F", true, false),
    evaluationRating("EvaluationRating", "Evaluation Rating", "J", true, false),
    combatEffectiveness("CombatEffectiveness", "Combat Effectiveness", "K", true, false),
    signatureEquipment("SignatureEquipment", "Signature Equipment", "L", true, false),
    iFFSIF("IFFSIF", "IFF/SIF/AIS", "P", true, false),
    movementDirection("Movement direction", "Direction of Movement Indicator", "Q", true, false),
    /**
     * Key typeOfEquipment carries the name TypeLabel, the same name App6aModifiers gives its
     * typeLabel constant.
     */
    typeOfEquipment("TypeLabel", "Type", "V", true, false),
    altitudeDepth("AltitudeDepth", "Altitude/Depth", "X", true, false),
    speedLabel("SpeedLabel", "Speed", "Z", true, false),
    effectiveTime("Effective time", "Effective Time", null, true, false),
    locationLabel("LocationLabel", "Location", "Y", true, false),
    hostile("Hostile", "Hostile", "N", true, false),
    specialHeadquarters("SpecialHeadquarters", true, "Special Headquarters", "AA", true, false),
    /**
     * platformType, specialDesignator, guardedUnit, teardownTime and commonIdentifier are not
     * labels, while specialHeadquarters passes true explicitly.
     */
    platformType("PlatformType", false, "Platform Type", "AD", true, false),
    specialDesignator("SpecialDesignator", false, "Special Designator", "AR", true, false),
    targetDesignator("targetDesignator", "Target Designator", "AP", true, false),
    guardedUnit("GuardedUnit", false, "Guarded Unit", "AQ", true, false),
    teardownTime("TeardownTime", false, "Teardown Time", "AE", true, false),
    commonIdentifier("CommonIdentifier", false, "Common Identifier", "AF", true, false),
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

    App6aLegacyModifier(String aModifierName, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      // Delegates with aLabel set to true, so constants built through this constructor are labels.
      this(aModifierName, true, aDisplayName, aFieldId, aTextModifier, aMultipleModifiers);
    }

    App6aLegacyModifier(String aModifierName, boolean aLabel, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      this.modifierName = aModifierName;
      this.displayName = aDisplayName;
      this.fieldId = aFieldId;
      this.label = aLabel;
      this.textModifier = aTextModifier;
      this.multipleModifiers = aMultipleModifiers;
    }

    @Override
    public String getKey() {
      // Returns the constant name, e.g. "typeOfEquipment", which can differ from getName.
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
      // A null field id becomes an empty Optional, e.g. for sector1 or echelonOld.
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
