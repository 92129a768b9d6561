/*
 * Defines a fixed set of APP-6 symbol modifiers, each with a lookup name, a display name, and
 * label and text-modifier flags. The modifiers are indexed both by name and by key. Both maps are
 * filled once when the class loads and are afterwards only read through the static getters, which
 * return null for an unknown string. A modifier's key is its enum constant name, which can differ
 * from its name.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class App6aModifiers {
  public enum App6aModifier implements ILinModifier {
    /**
     * The first five constants are not text modifiers; every constant from uniqueDesignation on is
     * one.
     */
    status("status", "Status", false),
    affiliation("affiliation", "Affiliation", false),
    orderOfBattle("orderOfBattle", "Order of Battle", false),
    /**
     * Name "Country" differs from key "country", so getModifierByKey("Country") returns null while
     * getModifierByName("Country") finds this constant.
     */
    country("Country", "Country", false),
    echelon("echelon", "Echelon", false),

    uniqueDesignation("UniqueDesignation", "Unique Designation", true),
    higherFormation("HigherFormation", "Higher Formation", true),
    dateTimeGroup("DateTimeGroup", "Data/Time Group", true),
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
    effectiveTime("Effective time", "Effective Time", true),
    locationLabel("LocationLabel", "Location", true),
    hostile("Hostile", "Hostile", true),
    /**
     * The four-argument form sets the label flag explicitly; frameShapeModifier is the only
     * constant with label false.
     */
    specialHeadquarters("SpecialHeadquarters", true, "Special Headquarters", true),
    frameShapeModifier("FrameShapeModifier", false, "Frame Shape Modifier", true);

    private final String modifierName;
    private final String fDisplayName;
    private final boolean label;
    private final boolean textModifier;

    /**
     * Constants built through this constructor become labels.
     */
    App6aModifier(String aModifierName, String aDisplayName, boolean aTextModifier) {
      this(aModifierName, true, aDisplayName, aTextModifier);
    }

    App6aModifier(String aModifierName, boolean aLabel, String aDisplayName, boolean aTextModifier) {
      this.modifierName = aModifierName;
      this.fDisplayName = aDisplayName;
      this.label = aLabel;
      this.textModifier = aTextModifier;
    }

    @Override
    public String getKey() {
      return name();
    }

    @Override
    public String getName() {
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
      // No modifier in this enum has a field id or allows multiple values.
      return Optional.empty();
    }

    @Override
    public boolean isMultipleModifiers() {
      return false;
    }
  }

  /**
   * All names, and all keys, are distinct, so no map entry overwrites another; lookups are exact
   * and case-sensitive.
   */
  private static final Map<String, ILinModifier> modifiersByName = new HashMap<>();
  private static final Map<String, ILinModifier> modifiersByKey = new HashMap<>();

  static {
    for (App6aModifier modifier : App6aModifier.values()) {
      modifiersByName.put(modifier.getName(), modifier);
      modifiersByKey.put(modifier.getKey(), modifier);
    }
  }

  public static ILinModifier getModifierByName(String aModifierName) {
    return modifiersByName.get(aModifierName);
  }

  public static ILinModifier getModifierByKey(String aModifierKey) {
    return modifiersByKey.get(aModifierKey);
  }
}
