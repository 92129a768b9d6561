/*
 * Defines the MS-2525b modifier set as an enum whose constants each carry a lookup name, a display
 * name, a label flag and a text-modifier flag, and indexes them by name and by key. A static block
 * fills both maps once, at class initialization, in declaration order, and the two static getters
 * only read them. Keys come from the constant names, so the two maps accept different strings for
 * the same modifier, e.g. "effectiveTime" by key versus "Effective time" by name. Constants before
 * country are not text modifiers; country and every later one are.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class Ms2525bModifiers {
  /**
   * Declaration order decides which constant wins when two share a name in modifiersByName, so
   * reordering constants can change what a name lookup returns.
   */
  public enum Ms2525bModifier implements ILinModifier {
    status("status", "Status", false),
    standardIdentity1("standardIdentity1", "Standard Identity 1", false),
    standardIdentity2("standardIdentity2", "Standard Identity 2", false),
    affiliation("affiliation", "Affiliation", false),
    hqTaskForceDummy("hqTaskForceDummy", "Headquarters/Task Force/Dummy", false),
    echelon("echelon", "Echelon", false),
    mobility("mobility", "Mobility", false),
    /**
     * echelonMobility and echelonOld both have a null name, so both go into modifiersByName under
     * the null key. echelonOld, declared later, is what getModifierByName(null) returns. Both
     * remain reachable by key.
     */
    echelonMobility(null, "Echelon/Mobility", false),
    echelonOld(null, "Echelon Old", false),
    sector1("sector1", "Sector 1", false),
    sector2("sector2", "Sector 2", false),
    /**
     * Unlike the APP-6A enum, country is a text modifier here.
     */
    country("Country", "Country", true),

    uniqueDesignation("UniqueDesignation", "Unique Designation", true),
    higherFormation("HigherFormation", "Higher Formation", true),
    dateTimeGroup("DateTimeGroup", "Data/Time Group", true),
    effectiveTime("Effective time", "Effective Time", true),
    staffComments("StaffComments", "Staff Comments", true),
    additionalInformation("AdditionalInformation", "Additional Information", true),
    quantityOfEquipment("QuantityOfEquipment", "Quantity of Equipment", true),
    reinforcedOrReduced("ReinforcedOrReduced", "Reinforced or Detached", true),
    evaluationRating("EvaluationRating", "Evaluation Rating", true),
    combatEffectiveness("CombatEffectiveness", "Combat Effectiveness", true),
    signatureEquipment("SignatureEquipment", "Signature Equipment", true),
    iFFSIF("IFFSIF", "IFF/SIF", true),
    movementDirection("Movement direction", "Direction of Movement Indicator", true),
    typeOfEquipment("TypeOfEquipment", "Type of Equipment", true),
    altitudeDepth("AltitudeDepth", "Altitude/Depth", true),
    speedLabel("SpeedLabel", "Speed", true),
    locationLabel("LocationLabel", "Location", true),
    hostile("Hostile", "Hostile", true),
    specialHeadquarters("SpecialHeadquarters", "Special Headquarters", true),
    trackNumber("TrackNumber", "Track Number", true),
    /**
     * This constant's key is "name" and its lookup name is "Name", so getModifierByKey("Name")
     * returns null while getModifierByName("Name") finds it.
     */
    name("Name", "Name/Call Sign", true),
    positionAndMovement("PositionAndMovement", "Position and Movement", true),
    capacity("Capacity", "Capacity of Installation", true),
    platformType("PlatformType", "Platform Type", true),
    teardownTime("TeardownTime", "Teardown Time", true),
    commonIdentifier("CommonIdentifier", "Common Identifier", true),
    headquartersElement("HeadquartersElement", "Headquarters Element", true),
    installationComposition("InstallationComposition", "Installation Composition", true)


    ;
    private final String modifierName;
    private final String fDisplayName;
    private final boolean label;
    private final boolean textModifier;

    /**
     * The three-argument form marks the modifier as a label. Every constant here uses it, so
     * isLabel is always true.
     */
    Ms2525bModifier(String aModifierName, String aDisplayName, boolean aTextModifier) {
      this(aModifierName, true, aDisplayName, aTextModifier);
    }

    Ms2525bModifier(String aModifierName, boolean aLabel, String aDisplayName, boolean aTextModifier) {
      this.modifierName = aModifierName;
      this.fDisplayName = aDisplayName;
      this.label = aLabel;
      this.textModifier = aTextModifier;
    }

    @Override
    public String getKey() {
      // Returns the Java constant name, so keys are unique and never null, unlike the values
      // getName returns.
      return name();
    }

    @Override
    public String getName() {
      // Null for echelonMobility and echelonOld, so callers comparing or printing the name must
      // allow for that.
      return modifierName;
    }

    @Override
    public String getDisplayName() {
      return fDisplayName;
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
    public Optional<String> getFieldId() {
      // No constant in this enum has a field id, so this is empty for all of them.
      return Optional.empty();
    }

    @Override
    public boolean isMultipleModifiers() {
      // False for every constant in this enum.
      return false;
    }
  }

  /**
   * Filled once from values() in the static block. Lookups are case-sensitive and give null for
   * unknown strings. Names with spaces, such as "Movement direction", must be passed exactly.
   */
  private static final Map<String, ILinModifier> modifiersByName = new HashMap<>();
  private static final Map<String, ILinModifier> modifiersByKey = new HashMap<>();

  static {
    for (Ms2525bModifier modifier : Ms2525bModifier.values()) {
      modifiersByName.put(modifier.getName(), modifier);
      // Keys are distinct constant names, so this put never overwrites an entry, unlike the put
      // into modifiersByName above.
      modifiersByKey.put(modifier.getKey(), modifier);
    }
  }

  public static ILinModifier getModifierByName(String aModifierName) {
    return modifiersByName.get(aModifierName);
  }

  /**
   * Case-sensitive: "trackNumber" finds the constant, but "TrackNumber" does not, since that
   * string is its name, not its key.
   */
  public static ILinModifier getModifierByKey(String aModifierKey) {
    return modifiersByKey.get(aModifierKey);
  }
}
