/*
 * Defines the property vocabulary for exported military symbols: a data model whose single type
 * "Symbol" has one string property per modifier plus a code and a symbology, and lookup tables
 * that translate those property names to and from the label names used by MS2525b and APP6A
 * styles. The four maps are filled once in the static initializer and are only read afterwards, by
 * the four lookup methods and the two name-listing methods. createDataModel registers the type
 * under the name "Symbol", and callers look the type up by that exact string, so the two must stay
 * in step. A property name that is missing from a map makes the matching lookup return null.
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

final class MilitarySymbolProperties {

  /**
   * Every member is static; the private constructor keeps the class from being instantiated.
   */
  private MilitarySymbolProperties() {
  }

  /**
   * Name handed to TLcdDataModelBuilder in createDataModel, so the built model carries it.
   */
  public static final String MODEL_NAME = "SymbologyModel";

  /**
   * The layer service reads the symbology value of a data object and chooses a painter from its
   * lowercase prefix, such as ms2525, app6 or tam105.
   */
  public static final String CODE_PROPERTY = "code";
  public static final String SYMBOLOGY_PROPERTY = "symbology";

  /**
   * Each modifier name below is a key of the symbol-to-MS2525b map; all of them except
   * MOBILITY_INDICATOR, TYPE_LABEL, PLATFORM_TYPE, TEARDOWN_TIME and COMMON_IDENTIFIER are also
   * keys of the symbol-to-APP6A map.
   */
  public static final String QUANTITY_PROPERTY = "QUANTITY";
  public static final String REINFORCED_OR_REDUCED_PROPERTY = "REINFORCED_OR_REDUCED";
  public static final String STAFF_COMMENTS_PROPERTY = "STAFF_COMMENTS";
  public static final String ADDITIONAL_INFORMATION_PROPERTY = "ADDITIONAL_INFORMATION";
  public static final String EVALUATION_RATING_PROPERTY = "EVALUATION_RATING";
  public static final String COMBAT_EFFECTIVENESS_PROPERTY = "COMBAT_EFFECTIVENESS";
  public static final String SIGNATURE_EQUIPMENT_PROPERTY = "SIGNATURE_EQUIPMENT";
  public static final String HIGHER_FORMATION_PROPERTY = "HIGHER_FORMATION";
  public static final String HOSTILE_PROPERTY = "HOSTILE";
  public static final String IFF_SIF_PROPERTY = "IFF_SIF";
  public static final String MOBILITY_INDICATOR_PROPERTY = "MOBILITY_INDICATOR";
  public static final String UNIQUE_DESIGNATION_PROPERTY = "UNIQUE_DESIGNATION";
  public static final String TYPE_LABEL_PROPERTY = "TYPE_LABEL";
  public static final String DATE_TIME_GROUP_PROPERTY = "DATE_TIME_GROUP";
  public static final String ALTITUDE_DEPTH_PROPERTY = "ALTITUDE_DEPTH";
  public static final String LOCATION_LABEL_PROPERTY = "LOCATION_LABEL";
  public static final String SPEED_LABEL_PROPERTY = "SPEED_LABEL";
  public static final String SPECIAL_HEADQUARTERS_PROPERTY = "SPECIAL_HEADQUARTERS";
  public static final String PLATFORM_TYPE_PROPERTY = "PLATFORM_TYPE";
  public static final String TEARDOWN_TIME_PROPERTY = "TEARDOWN_TIME";
  public static final String COMMON_IDENTIFIER_PROPERTY = "COMMON_IDENTIFIER";
  public static final String EFFECTIVE_TIME_PROPERTY = "EFFECTIVE_TIME";
  public static final String MOVEMENT_DIRECTION_PROPERTY = "MOVEMENT_DIRECTION";

  // Since MS2525b uses more labels than APP6a, multiple map are kept. property names may occur in the to..Map, but not in all symbol(..)Map
  private static final Map<String, String> ms2525bToSymbolMap = new HashMap<>();
  /**
   * Keyed by Symbol property name and valued by MS2525b label name; its key set is what
   * getMs2525bPropertyNames returns.
   */
  private static final Map<String, String> symbolToMs2525bMap = new HashMap<>();
  /**
   * Reverse of symbolToApp6aMap; the two APP6A maps hold the same 18 pairs in opposite directions.
   */
  private static final Map<String, String> app6aToSymbolMap = new HashMap<>();
  private static final Map<String, String> symbolToApp6aMap = new HashMap<>();

  static {
    // Fill the map to convert symbol styles to ms2525b property names
    symbolToMs2525bMap.put(QUANTITY_PROPERTY, "Quantity");
    symbolToMs2525bMap.put(REINFORCED_OR_REDUCED_PROPERTY, "ReinforcedOrReduced");
    symbolToMs2525bMap.put(STAFF_COMMENTS_PROPERTY, "StaffComments");
    symbolToMs2525bMap.put(ADDITIONAL_INFORMATION_PROPERTY, "AdditionalInformation");
    symbolToMs2525bMap.put(EVALUATION_RATING_PROPERTY, "EvaluationRating");
    symbolToMs2525bMap.put(COMBAT_EFFECTIVENESS_PROPERTY, "CombatEffectiveness");
    symbolToMs2525bMap.put(SIGNATURE_EQUIPMENT_PROPERTY, "SignatureEquipment");
    symbolToMs2525bMap.put(HIGHER_FORMATION_PROPERTY, "HigherFormation");
    symbolToMs2525bMap.put(HOSTILE_PROPERTY, "Hostile");
    symbolToMs2525bMap.put(IFF_SIF_PROPERTY, "IFFSIF");
    symbolToMs2525bMap.put(MOBILITY_INDICATOR_PROPERTY, "MobilityIndicator");
    symbolToMs2525bMap.put(UNIQUE_DESIGNATION_PROPERTY, "UniqueDesignation");
    symbolToMs2525bMap.put(TYPE_LABEL_PROPERTY, "TypeLabel");
    symbolToMs2525bMap.put(DATE_TIME_GROUP_PROPERTY, "DateTimeGroup");
    symbolToMs2525bMap.put(ALTITUDE_DEPTH_PROPERTY, "AltitudeDepth");
    symbolToMs2525bMap.put(LOCATION_LABEL_PROPERTY, "LocationLabel");
    symbolToMs2525bMap.put(SPEED_LABEL_PROPERTY, "SpeedLabel");
    symbolToMs2525bMap.put(SPECIAL_HEADQUARTERS_PROPERTY, "SpecialHeadquarters");
    symbolToMs2525bMap.put(PLATFORM_TYPE_PROPERTY, "PlatformType");
    symbolToMs2525bMap.put(TEARDOWN_TIME_PROPERTY, "TeardownTime");
    symbolToMs2525bMap.put(COMMON_IDENTIFIER_PROPERTY, "CommonIdentifier");
    // These two MS2525b names contain a space and lowercase words, unlike the camel-case names
    // above; lookups match them exactly, so "EffectiveTime" would give null.
    symbolToMs2525bMap.put(EFFECTIVE_TIME_PROPERTY, "Effective time");
    symbolToMs2525bMap.put(MOVEMENT_DIRECTION_PROPERTY, "Movement direction");

    // Fill the map to convert ms2525b names to symbol property names
    ms2525bToSymbolMap.put("Quantity", QUANTITY_PROPERTY);
    ms2525bToSymbolMap.put("ReinforcedOrReduced", REINFORCED_OR_REDUCED_PROPERTY);
    ms2525bToSymbolMap.put("StaffComments", STAFF_COMMENTS_PROPERTY);
    ms2525bToSymbolMap.put("AdditionalInformation", ADDITIONAL_INFORMATION_PROPERTY);
    ms2525bToSymbolMap.put("EvaluationRating", EVALUATION_RATING_PROPERTY);
    ms2525bToSymbolMap.put("CombatEffectiveness", COMBAT_EFFECTIVENESS_PROPERTY);
    ms2525bToSymbolMap.put("SignatureEquipment", SIGNATURE_EQUIPMENT_PROPERTY);
    ms2525bToSymbolMap.put("HigherFormation", HIGHER_FORMATION_PROPERTY);
    ms2525bToSymbolMap.put("Hostile", HOSTILE_PROPERTY);
    ms2525bToSymbolMap.put("IFFSIF", IFF_SIF_PROPERTY);
    ms2525bToSymbolMap.put("MobilityIndicator", MOBILITY_INDICATOR_PROPERTY);
    ms2525bToSymbolMap.put("UniqueDesignation", UNIQUE_DESIGNATION_PROPERTY);
    ms2525bToSymbolMap.put("TypeLabel", TYPE_LABEL_PROPERTY);
    ms2525bToSymbolMap.put("DateTimeGroup", DATE_TIME_GROUP_PROPERTY);
    ms2525bToSymbolMap.put("AltitudeDepth", ALTITUDE_DEPTH_PROPERTY);
    ms2525bToSymbolMap.put("LocationLabel", LOCATION_LABEL_PROPERTY);
    ms2525bToSymbolMap.put("SpeedLabel", SPEED_LABEL_PROPERTY);
    ms2525bToSymbolMap.put("SpecialHeadquarters", SPECIAL_HEADQUARTERS_PROPERTY);
    ms2525bToSymbolMap.put("PlatformType", PLATFORM_TYPE_PROPERTY);
    ms2525bToSymbolMap.put("TeardownTime", TEARDOWN_TIME_PROPERTY);
    ms2525bToSymbolMap.put("CommonIdentifier", COMMON_IDENTIFIER_PROPERTY);
    ms2525bToSymbolMap.put("Effective time", EFFECTIVE_TIME_PROPERTY);
    ms2525bToSymbolMap.put("Movement direction", MOVEMENT_DIRECTION_PROPERTY);

    // Fill the map to convert symbol styles to App6a property names
    symbolToApp6aMap.put(QUANTITY_PROPERTY, "QuantityOfEquipment");
    symbolToApp6aMap.put(REINFORCED_OR_REDUCED_PROPERTY, "ReinforcedOrReduced");
    symbolToApp6aMap.put(STAFF_COMMENTS_PROPERTY, "StaffComments");
    symbolToApp6aMap.put(ADDITIONAL_INFORMATION_PROPERTY, "AdditionalInformation");
    symbolToApp6aMap.put(EVALUATION_RATING_PROPERTY, "EvaluationRating");
    symbolToApp6aMap.put(COMBAT_EFFECTIVENESS_PROPERTY, "CombatEffectiveness");
    symbolToApp6aMap.put(SIGNATURE_EQUIPMENT_PROPERTY, "SignatureEquipment");
    symbolToApp6aMap.put(HIGHER_FORMATION_PROPERTY, "HigherFormation");
    symbolToApp6aMap.put(HOSTILE_PROPERTY, "Hostile");
    symbolToApp6aMap.put(IFF_SIF_PROPERTY, "IFFSIF");
    symbolToApp6aMap.put(UNIQUE_DESIGNATION_PROPERTY, "UniqueDesignation");
    symbolToApp6aMap.put(DATE_TIME_GROUP_PROPERTY, "DateTimeGroup");
    symbolToApp6aMap.put(ALTITUDE_DEPTH_PROPERTY, "AltitudeDepth");
    symbolToApp6aMap.put(LOCATION_LABEL_PROPERTY, "LocationLabel");
    symbolToApp6aMap.put(SPEED_LABEL_PROPERTY, "SpeedLabel");
    symbolToApp6aMap.put(SPECIAL_HEADQUARTERS_PROPERTY, "SpecialHeadquarters");
    symbolToApp6aMap.put(EFFECTIVE_TIME_PROPERTY, "Effective time");
    symbolToApp6aMap.put(MOVEMENT_DIRECTION_PROPERTY, "Movement direction");

    // Fill the map to convert app6a names to symbol property names
    app6aToSymbolMap.put("QuantityOfEquipment", QUANTITY_PROPERTY);
    app6aToSymbolMap.put("ReinforcedOrReduced", REINFORCED_OR_REDUCED_PROPERTY);
    app6aToSymbolMap.put("StaffComments", STAFF_COMMENTS_PROPERTY);
    app6aToSymbolMap.put("AdditionalInformation", ADDITIONAL_INFORMATION_PROPERTY);
    app6aToSymbolMap.put("EvaluationRating", EVALUATION_RATING_PROPERTY);
    app6aToSymbolMap.put("CombatEffectiveness", COMBAT_EFFECTIVENESS_PROPERTY);
    app6aToSymbolMap.put("SignatureEquipment", SIGNATURE_EQUIPMENT_PROPERTY);
    app6aToSymbolMap.put("HigherFormation", HIGHER_FORMATION_PROPERTY);
    app6aToSymbolMap.put("Hostile", HOSTILE_PROPERTY);
    app6aToSymbolMap.put("IFFSIF", IFF_SIF_PROPERTY);
    app6aToSymbolMap.put("UniqueDesignation", UNIQUE_DESIGNATION_PROPERTY);
    app6aToSymbolMap.put("DateTimeGroup", DATE_TIME_GROUP_PROPERTY);
    app6aToSymbolMap.put("AltitudeDepth", ALTITUDE_DEPTH_PROPERTY);
    app6aToSymbolMap.put("LocationLabel", LOCATION_LABEL_PROPERTY);
    app6aToSymbolMap.put("SpeedLabel", SPEED_LABEL_PROPERTY);
    app6aToSymbolMap.put("SpecialHeadquarters", SPECIAL_HEADQUARTERS_PROPERTY);
    app6aToSymbolMap.put("Effective time", EFFECTIVE_TIME_PROPERTY);
    app6aToSymbolMap.put("Movement direction", MOVEMENT_DIRECTION_PROPERTY);
  }

  /**
   * Creates an <code>TLcdDataModel</code> with a single <code>TLcdDataType</code> "Symbol", containing
   * several symbol properties.
   *
   * @return The model.
   */
  public static TLcdDataModel createDataModel() {
    // Each call builds a new model; nothing is cached between calls.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(MODEL_NAME);
    addSymbolProperties(builder);
    return builder.createDataModel();
  }

  private static void addSymbolProperties(TLcdDataModelBuilder aBuilder) {
    // SymbolLabelService passes this same "Symbol" name to getDeclaredType, so renaming the type
    // here alone would make that lookup miss.
    TLcdDataTypeBuilder typeBuilder = aBuilder.typeBuilder("Symbol");
    typeBuilder.instanceClass(ILcdShape.class);

    // Every property is a plain string, 25 in total: code, symbology and the 23 modifiers.
    typeBuilder.addProperty(CODE_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(SYMBOLOGY_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);

    typeBuilder.addProperty(QUANTITY_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(REINFORCED_OR_REDUCED_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(STAFF_COMMENTS_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(ADDITIONAL_INFORMATION_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(EVALUATION_RATING_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(COMBAT_EFFECTIVENESS_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(SIGNATURE_EQUIPMENT_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(HIGHER_FORMATION_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(HOSTILE_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(IFF_SIF_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(MOBILITY_INDICATOR_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(UNIQUE_DESIGNATION_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(TYPE_LABEL_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(DATE_TIME_GROUP_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(ALTITUDE_DEPTH_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(LOCATION_LABEL_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(SPEED_LABEL_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(SPECIAL_HEADQUARTERS_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(PLATFORM_TYPE_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(TEARDOWN_TIME_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(COMMON_IDENTIFIER_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(EFFECTIVE_TIME_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(MOVEMENT_DIRECTION_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
  }

  /**
   * Returns the MS2525b label for a Symbol property name, for example "TypeLabel" for
   * TYPE_LABEL_PROPERTY, or null when the name has no entry.
   */
  public static String symbolToMs2525bName(String aSymbolProperty) {
    return symbolToMs2525bMap.get(aSymbolProperty);
  }

  /**
   * Inverse lookup; it returns null for a label with no entry, such as the APP6A-only
   * "QuantityOfEquipment".
   */
  public static String ms2525bToSymbolName(String aMS2525bProperty) {
    return ms2525bToSymbolMap.get(aMS2525bProperty);
  }

  /**
   * Returns null for the five modifiers that have no APP6A entry, e.g. PLATFORM_TYPE_PROPERTY,
   * while QUANTITY_PROPERTY gives "QuantityOfEquipment".
   */
  public static String symbolToApp6aName(String aSymbolProperty) {
    return symbolToApp6aMap.get(aSymbolProperty);
  }

  /**
   * Returns null for labels with no entry; "Quantity" is not an APP6A key here, so it yields null.
   */
  public static String app6aToSymbolName(String aAPP6AProperty) {
    return app6aToSymbolMap.get(aAPP6AProperty);
  }

  /**
   * Returns an array of strings representing the names of the symbol properties that map to MS2525b properties.
   *
   * @return an array of strings representing the names of the symbol properties that map to MS2525b properties.
   */
  public static String[] getMs2525bPropertyNames() {
    // The key set of a HashMap has no defined order, so the 23 returned names need not follow the
    // declaration order.
    Set<String> properties = symbolToMs2525bMap.keySet();
    // The names go into a new array, so callers can change the result without touching the map.
    return properties.toArray(new String[properties.size()]);
  }

  /**
   * Returns an array of strings representing the names of the symbol properties that map to App6a properties.
   *
   * @return an array of strings representing the names of the symbol properties that map to App6a properties.
   */
  public static String[] getApp6aPropertyNames() {
    // Same approach as for MS2525b, giving the 18 APP6A-mapped names in no defined order.
    Set<String> properties = symbolToApp6aMap.keySet();
    return properties.toArray(new String[properties.size()]);
  }

}
