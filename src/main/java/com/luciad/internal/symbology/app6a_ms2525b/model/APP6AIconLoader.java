/*
 * Defines the APP-6A text modifiers as enum constants and registers the full set with the
 * ModifierCatalog superclass. Each constant stores a modifier name, a display name, an optional
 * field id and three flags, and the ILinModifier getters read these back unchanged.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.Optional;

public class APP6AIconLoader extends ModifierCatalog {

  /**
   * values() supplies the constants in declaration order, so reordering them changes the array the
   * superclass receives. echelon.getKey() yields the constant name echelon.
   */
  public APP6AIconLoader() {
    super(APP6ATextModifier.values(), APP6ATextModifier.echelon.getKey());
  }

  /**
   * getKey returns the Java constant name, while getName returns the first constructor argument,
   * and the two can differ. For example, country has key country but name Country, and
   * movementDirection has name Movement direction.
   */
  public enum APP6ATextModifier implements ILinModifier {
    status("status", "Status", null, false, false),
    affiliation("affiliation", "Affiliation", null, false, false),
    orderOfBattle("orderOfBattle", "Order of Battle", null, false, false),
    country("Country", "Country", "AC", false, false),
    echelon("echelon", "Echelon", "B", false, false),
    quantityOfEquipment("QuantityOfEquipment", "Quantity of Equipment", "C", true, false),
    reinforcedOrReduced("ReinforcedOrReduced", "Reinforced or Detached", "F", true, false),
    staffComments("StaffComments", "Staff Comments", "G", true, false),
    additionalInformation("AdditionalInformation", "Additional Information", "H", true, true),
    evaluationRating("EvaluationRating", "Evaluation Rating", "J", true, false),
    combatEffectiveness("CombatEffectiveness", "Combat Effectiveness", "K", true, false),
    signatureEquipment("SignatureEquipment", "Signature Equipment", "L", true, false),
    higherFormation("HigherFormation", "Higher Formation", "M", true, false),
    hostile("Hostile", "Hostile", "N", true, false),
    iFFSIF("IFFSIF", "IFF/SIF", "P", true, false),
    uniqueDesignation("UniqueDesignation", "Unique Designation", "T", true, true),
    typeOfEquipment("TypeOfEquipment", "Type of Equipment", "V", true, false),
    dateTimeGroup("DateTimeGroup", "Date/Time Group", "W", true, true),
    altitudeDepth("AltitudeDepth", "Altitude/Depth", "X", true, false),
    locationLabel("LocationLabel", "Location", "Y", true, false),
    speedLabel("SpeedLabel", "Speed", "Z", true, false),
    specialHeadquarters("SpecialHeadquarters", true, "Special Headquarters", "AA", true, false),
    effectiveTime("Effective time", "Effective Time", null,true, false),
    movementDirection("Movement direction", "Direction of Movement Indicator", "Q", true, false),
    length("length", "Length", null, true, false),
    width("width", "Width", "AM", true, false),
    attitude("attitude", "Attitude", null, true, false);

    private final String modifierName;
    private final String displayName;
    /**
     * Null for constants such as status, effectiveTime or length; getFieldId turns this into
     * Optional.empty().
     */
    private final String fieldId;
    private final boolean label;
    private final boolean textModifier;
    private final boolean multipleModifiers;

    /**
     * Fixes label to true. The fourth argument sets textModifier and the fifth sets
     * multipleModifiers; for example, uniqueDesignation is a text modifier that allows multiple
     * values.
     */
    APP6ATextModifier(String aModifierName, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      this(aModifierName, true, aDisplayName, aFieldId, aTextModifier, aMultipleModifiers);
    }

    /**
     * Only specialHeadquarters uses this form directly, and it passes true, so every constant here
     * reports isLabel() as true.
     */
    APP6ATextModifier(String aModifierName, boolean aLabel, String aDisplayName, String aFieldId, boolean aTextModifier, boolean aMultipleModifiers) {
      modifierName = aModifierName;
      displayName = aDisplayName;
      fieldId = aFieldId;
      label = aLabel;
      textModifier = aTextModifier;
      multipleModifiers = aMultipleModifiers;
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
      return displayName;
    }

    @Override
    public Optional<String> getFieldId() {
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
