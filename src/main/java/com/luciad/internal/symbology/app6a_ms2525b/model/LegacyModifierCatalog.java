/*
 * Defines the legacy symbology modifiers as enum constants and registers them with the
 * ModifierCatalog superclass, passing every constant plus the key of echelonOld. Each constant
 * stores a modifier name, a display name, an optional field id and three flags, and the
 * ILinModifier getters read these back unchanged. Compared with the APP-6A set, it adds standard
 * identity, sector, mobility, track and installation modifiers.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.Optional;

public class LegacyModifierCatalog extends ModifierCatalog {

  /**
   * values() supplies the constants in declaration order. echelonOld.getKey() yields the constant
   * name echelonOld even though that constant has no modifier name.
   */
  public LegacyModifierCatalog() {
    super(LegacyModifier.values(), LegacyModifier.echelonOld.getKey());
  }

  public enum LegacyModifier implements ILinModifier {

    status("status", "Status", null, false, false),
    standardIdentity1("standardIdentity1", "Standard Identity 1", null, false, false),
    standardIdentity2("standardIdentity2", "Standard Identity 2", null, false, false),
    affiliation("affiliation", "Affiliation", null, false, false),
    hqTaskForceDummy("hqTaskForceDummy", "Headquarters/Task Force/Dummy", null, false, false),
    echelon("echelon", "Echelon", "B", false, false),
    mobility("mobility", "Mobility", "R", false, false),
    /**
     * echelonMobility and echelonOld are built with a null modifier name. getName() therefore
     * returns null for them, while getKey() still returns the constant name.
     */
    echelonMobility(null, "Echelon/Mobility", null, false, false),
    echelonOld(null, "Echelon Old", null, false, false),
    sector1("sector1", "Sector 1", null, false, false),
    sector2("sector2", "Sector 2", null, false, false),
    country("Country", "Country", "AC", true, false),
    uniqueDesignation("UniqueDesignation", "Unique Designation", "T", true, true),
    higherFormation("HigherFormation", "Higher Formation", "M", true, false),
    dateTimeGroup("DateTimeGroup", "Date/Time Group", "W", true, true),
    effectiveTime("Effective time", "Effective Time", null, true, false),
    staffComments("StaffComments", "Staff Comments", "G", true, false),
    additionalInformation("AdditionalInformation", "Additional Information", "H", true, true),
    quantityOfEquipment("QuantityOfEquipment", "Quantity", "C", true, false),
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
    trackNumber("TrackNumber", "Track Number", "1", true, false),
    name("Name", "Name/Call Sign", "2", true, false),
    positionAndMovement("PositionAndMovement", "Position and Movement", "3", true, false),
    /**
     * capacity uses field id K, which combatEffectiveness also holds, so a field id does not
     * identify a single constant in this set.
     */
    capacity("Capacity", "Capacity of Installation", "K", true, false),
    platformType("PlatformType", "Platform Type", "AD", true, false),
    teardownTime("TeardownTime", "Teardown Time", "AE", true, false),
    commonIdentifier("CommonIdentifier", "Common Identifier", "AF", true, false),
    headquartersElement("HeadquartersElement", "Headquarters Element", "AH", true, false),
    installationComposition("InstallationComposition", "Installation Composition", "AI", true, false),
    /**
     * Here length carries field id AM1 beside width's AM, whereas the APP-6A set gives length no
     * field id.
     */
    length("length", "Length", "AM1",true, false),
    width("width", "Width", "AM", true, false),
    attitude("attitude", "Attitude", "AN", true, false);

    private final String modifierName;
    private final String displayName;
    private final String fieldId;
    private final boolean label;
    private final boolean textModifier;
    private final boolean multipleModifiers;

    /**
     * Every constant is declared through this five-argument form, so label is always true. The
     * fourth argument sets textModifier and the fifth sets multipleModifiers; only
     * uniqueDesignation, dateTimeGroup and additionalInformation set the latter.
     */
    LegacyModifier(String aModifierName, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      this(aModifierName, true, aDisplayName, aFieldId, aTextModifier, aMultipleModifiers);
    }

    LegacyModifier(String aModifierName, boolean aLabel, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      modifierName = aModifierName;
      displayName = aDisplayName;
      fieldId = aFieldId;
      label = aLabel;
      textModifier = aTextModifier;
      multipleModifiers = aMultipleModifiers;
    }

    @Override
    public String getKey() {
      // Returns the Java constant name, for example iFFSIF, rather than the modifier name IFFSIF.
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
      // Null field ids, as on status, sector1 or echelonOld, come back as Optional.empty().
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
