/*
 * Defines the "Symbol" data type for military symbols and the mapping between its attribute keys
 * and readable names. Every property is a string: the symbol code, the symbology name and one
 * property per modifier key. Four static maps, filled once when the class loads, translate keys to
 * display names and back, plus an alternate naming set that covers fewer keys. MS2525Shape and
 * MilitaryPainterProvider read the key list, the names and the symbology key from here.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdShape;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Offers everything that's needed for representing a military symbology domain object model
 */
final class MilitarySymbologyModel {

  /**
   * Private constructor: only the static members are meant to be used.
   */
  private MilitarySymbologyModel() {
  }

  public static final String SYMBOLOGY_MODEL_NAME = "SymbologyModel";
  /**
   * Property that holds the symbol code string.
   */
  public static final String CODE_KEY = "code";
  /**
   * Property that holds the symbology name; MilitaryPainterProvider dispatches on its lower-cased
   * prefix.
   */
  public static final String SYMBOLOGY_KEY = "symbology";

  /**
   * Each modifier key below is both a data model property name and a key in the name maps.
   */
  public static final String QUANTITY_KEY = "QUANTITY";

  public static final String REINFORCED_OR_REDUCED_KEY = "REINFORCED_OR_REDUCED";

  public static final String STAFF_COMMENTS_KEY = "STAFF_COMMENTS";

  public static final String ADDITIONAL_INFORMATION_KEY = "ADDITIONAL_INFORMATION";

  public static final String EVALUATION_RATING_KEY = "EVALUATION_RATING";

  public static final String COMBAT_EFFECTIVENESS_KEY = "COMBAT_EFFECTIVENESS";

  public static final String SIGNATURE_EQUIPMENT_KEY = "SIGNATURE_EQUIPMENT";

  public static final String HIGHER_FORMATION_KEY = "HIGHER_FORMATION";

  public static final String HOSTILE_KEY = "HOSTILE";

  public static final String IFF_SIF_KEY = "IFF_SIF";

  public static final String MOBILITY_INDICATOR_KEY = "MOBILITY_INDICATOR";

  public static final String UNIQUE_DESIGNATION_KEY = "UNIQUE_DESIGNATION";

  public static final String TYPE_LABEL_KEY = "TYPE_LABEL";

  public static final String DATE_TIME_GROUP_KEY = "DATE_TIME_GROUP";

  public static final String ALTITUDE_DEPTH_KEY = "ALTITUDE_DEPTH";

  public static final String LOCATION_LABEL_KEY = "LOCATION_LABEL";

  public static final String SPEED_LABEL_KEY = "SPEED_LABEL";

  public static final String SPECIAL_HEADQUARTERS_KEY = "SPECIAL_HEADQUARTERS";

  public static final String PLATFORM_TYPE_KEY = "PLATFORM_TYPE";

  public static final String TEARDOWN_TIME_KEY = "TEARDOWN_TIME";

  public static final String COMMON_IDENTIFIER_KEY = "COMMON_IDENTIFIER";

  public static final String EFFECTIVE_TIME_KEY = "EFFECTIVE_TIME";

  public static final String MOVEMENT_DIRECTION_KEY = "MOVEMENT_DIRECTION";


  /**
   * Reverse of keyToDisplay; the two must be edited together or lookups in one direction will
   * miss.
   */
  private static final Map<String, String> displayToKey = new HashMap<>();
  /**
   * Holds the 23 modifier keys and feeds getAttributeKeys, so its size sets MS2525Shape's
   * attribute count.
   */
  private static final Map<String, String> keyToDisplay = new HashMap<>();
  /**
   * Reverse of keyToAltDisplay, kept in step with it.
   */
  private static final Map<String, String> altDisplayToKey = new HashMap<>();
  /**
   * Covers 18 keys: MOBILITY_INDICATOR, TYPE_LABEL, PLATFORM_TYPE, TEARDOWN_TIME and
   * COMMON_IDENTIFIER have no alternate name.
   */
  private static final Map<String, String> keyToAltDisplay = new HashMap<>();

  static {
    // Keys map to joined CamelCase names, except the last two, which use spaced names such as
    // "Effective time".
    keyToDisplay.put(QUANTITY_KEY, "Quantity");
    keyToDisplay.put(REINFORCED_OR_REDUCED_KEY, "ReinforcedOrReduced");
    keyToDisplay.put(STAFF_COMMENTS_KEY, "StaffComments");
    keyToDisplay.put(ADDITIONAL_INFORMATION_KEY, "AdditionalInformation");
    keyToDisplay.put(EVALUATION_RATING_KEY, "EvaluationRating");
    keyToDisplay.put(COMBAT_EFFECTIVENESS_KEY, "CombatEffectiveness");
    keyToDisplay.put(SIGNATURE_EQUIPMENT_KEY, "SignatureEquipment");
    keyToDisplay.put(HIGHER_FORMATION_KEY, "HigherFormation");
    keyToDisplay.put(HOSTILE_KEY, "Hostile");
    keyToDisplay.put(IFF_SIF_KEY, "IFFSIF");
    keyToDisplay.put(MOBILITY_INDICATOR_KEY, "MobilityIndicator");
    keyToDisplay.put(UNIQUE_DESIGNATION_KEY, "UniqueDesignation");
    keyToDisplay.put(TYPE_LABEL_KEY, "TypeLabel");
    keyToDisplay.put(DATE_TIME_GROUP_KEY, "DateTimeGroup");
    keyToDisplay.put(ALTITUDE_DEPTH_KEY, "AltitudeDepth");
    keyToDisplay.put(LOCATION_LABEL_KEY, "LocationLabel");
    keyToDisplay.put(SPEED_LABEL_KEY, "SpeedLabel");
    keyToDisplay.put(SPECIAL_HEADQUARTERS_KEY, "SpecialHeadquarters");
    keyToDisplay.put(PLATFORM_TYPE_KEY, "PlatformType");
    keyToDisplay.put(TEARDOWN_TIME_KEY, "TeardownTime");
    keyToDisplay.put(COMMON_IDENTIFIER_KEY, "CommonIdentifier");
    keyToDisplay.put(EFFECTIVE_TIME_KEY, "Effective time");
    keyToDisplay.put(MOVEMENT_DIRECTION_KEY, "Movement direction");

    // Each entry mirrors one above; display names are matched exactly and case-sensitively.
    displayToKey.put("Quantity", QUANTITY_KEY);
    displayToKey.put("ReinforcedOrReduced", REINFORCED_OR_REDUCED_KEY);
    displayToKey.put("StaffComments", STAFF_COMMENTS_KEY);
    displayToKey.put("AdditionalInformation", ADDITIONAL_INFORMATION_KEY);
    displayToKey.put("EvaluationRating", EVALUATION_RATING_KEY);
    displayToKey.put("CombatEffectiveness", COMBAT_EFFECTIVENESS_KEY);
    displayToKey.put("SignatureEquipment", SIGNATURE_EQUIPMENT_KEY);
    displayToKey.put("HigherFormation", HIGHER_FORMATION_KEY);
    displayToKey.put("Hostile", HOSTILE_KEY);
    displayToKey.put("IFFSIF", IFF_SIF_KEY);
    displayToKey.put("MobilityIndicator", MOBILITY_INDICATOR_KEY);
    displayToKey.put("UniqueDesignation", UNIQUE_DESIGNATION_KEY);
    displayToKey.put("TypeLabel", TYPE_LABEL_KEY);
    displayToKey.put("DateTimeGroup", DATE_TIME_GROUP_KEY);
    displayToKey.put("AltitudeDepth", ALTITUDE_DEPTH_KEY);
    displayToKey.put("LocationLabel", LOCATION_LABEL_KEY);
    displayToKey.put("SpeedLabel", SPEED_LABEL_KEY);
    displayToKey.put("SpecialHeadquarters", SPECIAL_HEADQUARTERS_KEY);
    displayToKey.put("PlatformType", PLATFORM_TYPE_KEY);
    displayToKey.put("TeardownTime", TEARDOWN_TIME_KEY);
    displayToKey.put("CommonIdentifier", COMMON_IDENTIFIER_KEY);
    displayToKey.put("Effective time", EFFECTIVE_TIME_KEY);
    displayToKey.put("Movement direction", MOVEMENT_DIRECTION_KEY);

    // Only QUANTITY differs from the main names, becoming "QuantityOfEquipment"; the other entries
    // repeat them.
    keyToAltDisplay.put(QUANTITY_KEY, "QuantityOfEquipment");
    keyToAltDisplay.put(REINFORCED_OR_REDUCED_KEY, "ReinforcedOrReduced");
    keyToAltDisplay.put(STAFF_COMMENTS_KEY, "StaffComments");
    keyToAltDisplay.put(ADDITIONAL_INFORMATION_KEY, "AdditionalInformation");
    keyToAltDisplay.put(EVALUATION_RATING_KEY, "EvaluationRating");
    keyToAltDisplay.put(COMBAT_EFFECTIVENESS_KEY, "CombatEffectiveness");
    keyToAltDisplay.put(SIGNATURE_EQUIPMENT_KEY, "SignatureEquipment");
    keyToAltDisplay.put(HIGHER_FORMATION_KEY, "HigherFormation");
    keyToAltDisplay.put(HOSTILE_KEY, "Hostile");
    keyToAltDisplay.put(IFF_SIF_KEY, "IFFSIF");
    keyToAltDisplay.put(UNIQUE_DESIGNATION_KEY, "UniqueDesignation");
    keyToAltDisplay.put(DATE_TIME_GROUP_KEY, "DateTimeGroup");
    keyToAltDisplay.put(ALTITUDE_DEPTH_KEY, "AltitudeDepth");
    keyToAltDisplay.put(LOCATION_LABEL_KEY, "LocationLabel");
    keyToAltDisplay.put(SPEED_LABEL_KEY, "SpeedLabel");
    keyToAltDisplay.put(SPECIAL_HEADQUARTERS_KEY, "SpecialHeadquarters");
    keyToAltDisplay.put(EFFECTIVE_TIME_KEY, "Effective time");
    keyToAltDisplay.put(MOVEMENT_DIRECTION_KEY, "Movement direction");

    // Because of that one difference, getKeyFromAlternateName("Quantity") gives null, and so does
    // getKeyFromDisplayName("QuantityOfEquipment").
    altDisplayToKey.put("QuantityOfEquipment", QUANTITY_KEY);
    altDisplayToKey.put("ReinforcedOrReduced", REINFORCED_OR_REDUCED_KEY);
    altDisplayToKey.put("StaffComments", STAFF_COMMENTS_KEY);
    altDisplayToKey.put("AdditionalInformation", ADDITIONAL_INFORMATION_KEY);
    altDisplayToKey.put("EvaluationRating", EVALUATION_RATING_KEY);
    altDisplayToKey.put("CombatEffectiveness", COMBAT_EFFECTIVENESS_KEY);
    altDisplayToKey.put("SignatureEquipment", SIGNATURE_EQUIPMENT_KEY);
    altDisplayToKey.put("HigherFormation", HIGHER_FORMATION_KEY);
    altDisplayToKey.put("Hostile", HOSTILE_KEY);
    altDisplayToKey.put("IFFSIF", IFF_SIF_KEY);
    altDisplayToKey.put("UniqueDesignation", UNIQUE_DESIGNATION_KEY);
    altDisplayToKey.put("DateTimeGroup", DATE_TIME_GROUP_KEY);
    altDisplayToKey.put("AltitudeDepth", ALTITUDE_DEPTH_KEY);
    altDisplayToKey.put("LocationLabel", LOCATION_LABEL_KEY);
    altDisplayToKey.put("SpeedLabel", SPEED_LABEL_KEY);
    altDisplayToKey.put("SpecialHeadquarters", SPECIAL_HEADQUARTERS_KEY);
    altDisplayToKey.put("Effective time", EFFECTIVE_TIME_KEY);
    altDisplayToKey.put("Movement direction", MOVEMENT_DIRECTION_KEY);
  }

  /**
   * Builds a new, separate data model holding the single "Symbol" type on each call.
   */
  public static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(SYMBOLOGY_MODEL_NAME);
    addSymbolType(builder);
    return builder.createDataModel();
  }

  private static void addSymbolType(TLcdDataModelBuilder aDataModelBuilder) {
    TLcdDataTypeBuilder symbolType = aDataModelBuilder.typeBuilder("Symbol");
    symbolType.instanceClass(L.class);
    // Two properties for code and symbology come first, then the 23 modifier properties, all
    // string typed, for 25 in total.
    symbolType.addProperty(CODE_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(SYMBOLOGY_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(QUANTITY_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(REINFORCED_OR_REDUCED_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(STAFF_COMMENTS_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(ADDITIONAL_INFORMATION_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(EVALUATION_RATING_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(COMBAT_EFFECTIVENESS_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(SIGNATURE_EQUIPMENT_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(HIGHER_FORMATION_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(HOSTILE_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(IFF_SIF_KEY, TLcdCoreDataTypes.STRING_TYPE);
    // Keys without an alternate name, like this one, are still full properties of the type.
    symbolType.addProperty(MOBILITY_INDICATOR_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(UNIQUE_DESIGNATION_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(TYPE_LABEL_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(DATE_TIME_GROUP_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(ALTITUDE_DEPTH_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(LOCATION_LABEL_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(SPEED_LABEL_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(SPECIAL_HEADQUARTERS_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(PLATFORM_TYPE_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(TEARDOWN_TIME_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(COMMON_IDENTIFIER_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(EFFECTIVE_TIME_KEY, TLcdCoreDataTypes.STRING_TYPE);
    symbolType.addProperty(MOVEMENT_DIRECTION_KEY, TLcdCoreDataTypes.STRING_TYPE);
  }

  /**
   * Returns the display name for the given attribute key.
   */
  public static String getDisplayName(String key) {
    // Returns null for a key with no display name, such as CODE_KEY or SYMBOLOGY_KEY.
    return keyToDisplay.get(key);
  }

  public static String getKeyFromDisplayName(String aDisplayName) {
    // Exact match only; an unknown or differently cased name gives null.
    return displayToKey.get(aDisplayName);
  }

  /**
   * Returns the alternate display name for the given attribute key.
   */
  public static String getAlternateDisplayName(String key) {
    // Null for the five keys that lack an alternate name, for example TYPE_LABEL_KEY.
    return keyToAltDisplay.get(key);
  }

  public static String getKeyFromAlternateName(String aAltDisplayName) {
    // Only the alternate names resolve here, so a main display name such as "Quantity" gives null.
    return altDisplayToKey.get(aAltDisplayName);
  }

  public static String[] getAttributeKeys() {
    Set<String> keys = keyToDisplay.keySet();
    // A fresh array on each call, in HashMap iteration order rather than declaration order; the
    // map never changes after loading, so callers that index into it line up from call to call.
    return keys.toArray(new String[keys.size()]);
  }

  public static String[] getAlternateAttributeKeys() {
    Set<String> keys = keyToAltDisplay.keySet();
    // Works like getAttributeKeys but over the 18 keys that have an alternate name.
    return keys.toArray(new String[keys.size()]);
  }


}
