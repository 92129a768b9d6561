/*
 * Defines the leadership and target modifier set as an enum whose constants each carry a modifier
 * name, display name, optional field id and three flags, and registers that set with the base
 * catalog. The constructor hands every constant, plus the key of echelonOld, to the
 * ModifierCatalog superclass. Each constant answers the ILinModifier accessors straight from its
 * final fields, so the enum holds no mutable state. values() returns the constants in the order
 * they are declared.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.Optional;

/**
 * Catalog that adds leadership and target related modifiers, again keyed on echelonOld.
 */
public class LeadershipModifierCatalog extends ModifierCatalog {

  public LeadershipModifierCatalog() {
    // echelonOld.getKey() returns name(), so the string passed here is "echelonOld". Its modifier
    // name is null, so getName would not give this value.
    super(LeadershipModifier.values(), LeadershipModifier.echelonOld.getKey());
  }

  public enum LeadershipModifier implements ILinModifier {

    status("status", "Status", null, false, false),
    standardIdentity1("standardIdentity1", "Standard Identity 1", null, false, false),
    standardIdentity2("standardIdentity2", "Standard Identity 2", null, false, false),
    affiliation("affiliation", "Affiliation", null, false, false),
    hqTaskForceDummy("hqTaskForceDummy", "Headquarters/Task Force/Dummy", null, false, false),
    echelon("echelon", "Echelon", "B", false, false),
    mobility("mobility", "Mobility", "R", false, false),
    /**
     * Leadership is a non-text modifier with field id "D".
     */
    leadership("leadership", "Leadership", "D", false, false),
    /**
     * echelonMobility and echelonOld have a null modifier name and no field id. For these two,
     * getName returns null while getKey still returns the constant name.
     */
    echelonMobility(null, "Echelon/Mobility", null, false, false),
    echelonOld(null, "Echelon Old", null, false, false),
    sector1("sector1", "Sector 1", null, false, false),
    sector2("sector2", "Sector 2", null, false, false),
    /**
     * Every entry from here on is a text modifier, and most names switch to a capitalized form.
     * For example, this entry gives "Country" from getName and "country" from getKey.
     */
    country("Country", "Country", "AC", true, false),
    uniqueDesignation("UniqueDesignation", "Unique Designation", "T", true, true),
    higherFormation("HigherFormation", "Higher Formation", "M", true, false),
    dateTimeGroup("DateTimeGroup", "Date/Time Group", "W", true, true),
    effectiveTime("Effective time", "Effective Time", null, true, false),
    staffComments("StaffComments", "Staff Comments", "G", true, false),
    additionalInformation("AdditionalInformation", "Additional Information", "H", true, true),
    /**
     * Quantity of equipment has field id "C".
     */
    quantityOfEquipment("QuantityOfEquipment", "Quantity of Equipment", "C", true, false),
    reinforcedOrReduced("ReinforcedOrReduced", "Reinforced or Detached", "F", true, false),
    evaluationRating("EvaluationRating", "Evaluation Rating", "J", true, false),
    combatEffectiveness("CombatEffectiveness", "Combat Effectiveness", "K", true, false),
    signatureEquipment("SignatureEquipment", "Signature Equipment", "L", true, false),
    iFFSIF("IFFSIF", "IFF/SIF", "P", true, false),
    movementDirection("Movement direction", "Direction of Movement Indicator", "Q", true, false),
    typeOfEquipment("TypeOfEquipment", "Type of Equipment", "V", true, false),
    altitudeDepth("AltitudeDepth", "Altitude/Depth", "X", true, false),
    speedLabel("SpeedLabel", "Speed", "Z", true, false),
    locationLabel("LocationLabel", "Location", "Y", true, false),
    hostile("Hostile", "Hostile", "N", true, false),
    specialHeadquarters("SpecialHeadquarters", "Named Headquarters", "AA", true, false),
    /**
     * Capacity reuses field id "K", which combatEffectiveness also has, so one field id can belong
     * to more than one constant.
     */
    capacity("Capacity", "Capacity of Installation", "K", true, false),
    platformType("PlatformType", "Platform Type", "AD", true, false),
    /**
     * Special designator and guarded unit are the only entries built with the label flag set to
     * false.
     */
    specialDesignator("SpecialDesignator", false, "Special Designator", "AR", true, false),
    targetDesignator("targetDesignator", "Target Number", "AP", true, false),
    /**
     * The extension uses "APX" so it does not collide with the target number's "AP".
     */
    targetNumberExtension("targetNumberExtension", "Target Number Extension", "APX", true, false),
    guardedUnit("GuardedUnit", false, "Guarded Unit", "AQ", true, false),
    teardownTime("TeardownTime", "Teardown Time", "AE", true, false),
    commonIdentifier("CommonIdentifier", "Common Identifier", "AF", true, false),
    /**
     * Headquarters element and teardown time both use field id "AE" here.
     */
    headquartersElement("HeadquartersElement", "Headquarters Element", "AE", true, false),
    installationComposition("InstallationComposition", "Installation Composition", "AI", true, false),
    /**
     * Length uses "AM1" while width uses "AM", so the two ids stay distinct.
     */
    length("length", "Length", "AM1",true, false),
    width("width", "Width", "AM", true, false),
    attitude("attitude", "Attitude", "AN", true, false),
    /**
     * The engagement bar appears only in this catalog.
     */
    engagementBar("engagementBar", "Engagement Bar", "AO", true, false);

    private final String modifierName;
    private final String displayName;
    private final String fieldId;
    private final boolean label;
    private final boolean textModifier;
    /**
     * True only for uniqueDesignation, dateTimeGroup and additionalInformation, the entries
     * declared with the last argument set to true.
     */
    private final boolean multipleModifiers;

    /**
     * Shorter form that always marks the entry as a label.
     */
    LeadershipModifier(String aModifierName, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      this(aModifierName, true, aDisplayName, aFieldId, aTextModifier, aMultipleModifiers);
    }

    /**
     * The label flag comes second in the argument list, before the display name, so a new entry
     * using this form must keep that argument order.
     */
    LeadershipModifier(String aModifierName, boolean aLabel, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      modifierName = aModifierName;
      displayName = aDisplayName;
      fieldId = aFieldId;
      label = aLabel;
      textModifier = aTextModifier;
      multipleModifiers = aMultipleModifiers;
    }

    @Override
    public String getKey() {
      // Returns the constant name, which is never null, unlike getName. The catalog constructor
      // receives this value for echelonOld.
      return name();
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
      // Wraps the possibly null id, so status yields Optional.empty() and echelon yields
      // Optional.of("B").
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
