/*
 * Defines the standard symbol modifiers as enum constants implementing ILinModifier and indexes
 * them in two static lookup maps. One map is keyed by the modifier name stored with a symbol, such
 * as "Hostile". The other is keyed by the enum constant name. Both maps are filled once in a
 * static initializer, and lookups are case-sensitive and return null for unknown strings.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Registry of all known standard modifier IDs
 */
public class ModifierRegistry {

  /**
   * Constants built with three arguments count as labels. The five that pass false
   * (mobilityIndicator, platformType, teardownTime, commonIdentifier, frameShapeModifier) are not
   * labels. The first five constants are not text modifiers.
   */
  public enum StandardModifier implements ILinModifier {
    status("status", "Status", false),
    affiliation("affiliation", "Affiliation", false),
    orderOfBattle("orderOfBattle", "Order of Battle", false),
    country("country", "Country", false),
    echelon("echelon", "Echelon", false),
    uniqueDesignation("UniqueDesignation", "Unique Designation", true),
    higherFormation("HigherFormation", "Higher Formation", true),
    dateTimeGroup("DateTimeGroup", "Data/Time Group", true),
    staffComments("StaffComments", "Staff Comments", true),
    additionalInformation("AdditionalInformation", "Additional Information", true),
    quantity("Quantity", "Quantity", true),
    reinforcedOrReduced("ReinforcedOrReduced", "Reinforced or Detached", true),
    evaluationRating("EvaluationRating", "Evaluation Rating", true),
    combatEffectiveness("CombatEffectiveness", "Combat Effectiveness", true),
    signatureEquipment("SignatureEquipment", "Signature Equipment", true),
    iFFSIF("IFFSIF", "IFF/SIF", true),
    /**
     * This name contains a space and differs from the key "movementDirection"; MinefieldSymbology
     * copies the parent's value under this name.
     */
    movementDirection("Movement direction", "Direction of Movement Indicator", true),
    /**
     * Its name matches MinefieldSymbology.TYPE_LABEL, the modifier that selects a mine type.
     */
    typeLabel("TypeLabel", "Type", true),
    altitudeDepth("AltitudeDepth", "Altitude/Depth", true),
    speedLabel("SpeedLabel", "Speed", true),
    effectiveTime("Effective time", "Effective Time", true),
    locationLabel("LocationLabel", "Location", true),
    hostile("Hostile", "Hostile", true),
    mobilityIndicator("MobilityIndicator", false, "Mobility Indicator", true),

    specialHeadquarters("SpecialHeadquarters", true, "Special Headquarters", true),
    platformType("PlatformType", false, "Platform Type", true),

    teardownTime("TeardownTime", false, "Teardown Time", true),
    commonIdentifier("CommonIdentifier", false, "Common Identifier", true),
    frameShapeModifier("FrameShapeModifier", false, "Frame Shape Modifier", true);

    private final String modifierName;
    private final String fDisplayName;
    private final boolean label;
    private final boolean textModifier;

    StandardModifier(String aModifierName, String aDisplayName, boolean aTextModifier) {
      this(aModifierName, true, aDisplayName, aTextModifier);
    }

    StandardModifier(String aModifierName, boolean aLabel, String aDisplayName, boolean aTextModifier) {
      modifierName = aModifierName;
      fDisplayName = aDisplayName;
      label = aLabel;
      textModifier = aTextModifier;
    }

    @Override
    public String getKey() {
      // The key is the constant name, such as "uniqueDesignation", while getName returns
      // "UniqueDesignation".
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
      // No standard modifier has a field id or allows multiple values.
      return Optional.empty();
    }

    @Override
    public boolean isMultipleModifiers() {
      return false;
    }
  }

  /**
   * Every constant's name is currently distinct, so each one has its own entry in both maps.
   */
  private static final Map<String, ILinModifier> MODIFIERS_BY_NAME = new HashMap<>();
  private static final Map<String, ILinModifier> MODIFIERS_BY_KEY = new HashMap<>();

  static {
    for (StandardModifier modifier : StandardModifier.values()) {
      MODIFIERS_BY_NAME.put(modifier.getName(), modifier);
      MODIFIERS_BY_KEY.put(modifier.getKey(), modifier);
    }
  }

  public static ILinModifier getModifierByName(String aModifierName) {
    return MODIFIERS_BY_NAME.get(aModifierName);
  }

  public static ILinModifier getModifierByKey(String aModifierKey) {
    return MODIFIERS_BY_KEY.get(aModifierKey);
  }
}
