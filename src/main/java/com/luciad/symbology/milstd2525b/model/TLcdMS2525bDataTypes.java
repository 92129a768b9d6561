/*
 * Builds, once during class initialization, a data model for MIL-STD-2525b objects and exposes it
 * together with its two main types. A coded type carries the symbol's SIDC and text fields, and an
 * object type nests that coded type beside affiliation, status, country and order-of-battle
 * properties. Enumerated properties get their allowed values from a symbology root node. Every
 * property gets a short display name registered on a shared display name provider. After the model
 * is built, the two public types are looked up from it by name.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.TypeNames;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;

import java.util.Collection;

/**
 * The data types for MIL-STD-2525b.
 */
public class TLcdMS2525bDataTypes {

  private static final TLcdDataModel DATA_MODEL;

  private static final String namespace = "http://www.luciad.com/datamodel/MS2525b";

  public static final TLcdDataType MS2525bObjectType;
  private static final String objectTypeName = "MS2525bObjectType";

  public static final TLcdDataType MS2525bCodedType;
  private static final String codedTypeName = "MS2525bCodedType";

  /**
   * Must stay declared above the static block: static initializers run in textual order, and
   * createDataModel passes this provider to the builder and calls setDisplayName on it.
   */
  private static final TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();

  // Built after the display name provider is initialized.
  static {
    DATA_MODEL = createDataModel();
    // The literals equal objectTypeName and codedTypeName, the names under which the types were
    // built; changing one without the other breaks this lookup.
    MS2525bObjectType = DATA_MODEL.getDeclaredType("MS2525bObjectType");
    MS2525bCodedType = DATA_MODEL.getDeclaredType("MS2525bCodedType");
  }

  /**
   * Only static members are used; no instances are made.
   */
  private TLcdMS2525bDataTypes() {
  }

  private static TLcdDataModel createDataModel() {

    // The possible values of the enumerated properties are read from the root node of the
    // symbology named by CommonSymbology.MILSTD_2525C, one collection per standard modifier, keyed
    // by the enum constant's name.
    SymbologyNode root = SymbologyNode.getRoot(CommonSymbology.MILSTD_2525C);
    Collection<String> reinforcedValues = root.getPossibleValues(ModifierRegistry.StandardModifier.reinforcedOrReduced.name());
    Collection<String> evaluatingRatingValues = root.getPossibleValues(ModifierRegistry.StandardModifier.evaluationRating.name());
    Collection<String> signatureEquipmentValues = root.getPossibleValues(ModifierRegistry.StandardModifier.signatureEquipment.name());
    Collection<String> affiliationValues = root.getPossibleValues(ModifierRegistry.StandardModifier.affiliation.name());
    Collection<String> statusValues = root.getPossibleValues(ModifierRegistry.StandardModifier.status.name());
    Collection<String> countryValues = root.getPossibleValues(ModifierRegistry.StandardModifier.country.name());
    Collection<String> orderOfBattleValues = root.getPossibleValues(ModifierRegistry.StandardModifier.orderOfBattle.name());

    // Every type and property below is registered on this one builder, which resolves display
    // names through the shared provider.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(namespace).displayNameProvider(displayNameProvider);

    // possible values and types
    TLcdDataTypeBuilder affiliationType = modelBuilder
        .typeBuilder("AffiliationType")
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(affiliationValues.toArray());

    TLcdDataTypeBuilder statusType = modelBuilder
        .typeBuilder("StatusType")
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(statusValues.toArray());

    TLcdDataTypeBuilder countryType = modelBuilder
        .typeBuilder("CountryType")
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(countryValues.toArray());

    TLcdDataTypeBuilder orderOfBattleType = modelBuilder
        .typeBuilder("OrderOfBattleType")
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(orderOfBattleValues.toArray());

    TLcdDataTypeBuilder reinforcementType = modelBuilder
        .typeBuilder(TypeNames.REINFORCEMENT_TYPE)
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(reinforcedValues.toArray());

    TLcdDataTypeBuilder evaluationRatingType = modelBuilder
        .typeBuilder(TypeNames.EVALUATION_RATING_TYPE_NAME)
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(evaluatingRatingValues.toArray());

    TLcdDataTypeBuilder signatureType = modelBuilder
        .typeBuilder(TypeNames.SIGNATURE_TYPE)
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(signatureEquipmentValues.toArray());

    // Non-primitive type whose instances are ILcdMS2525bCoded; its properties are plain strings,
    // except the three typed with the reinforcement, evaluation rating and signature types.
    TLcdDataTypeBuilder MS2525bcodeType = modelBuilder
        .typeBuilder(codedTypeName)
        .instanceClass(ILcdMS2525bCoded.class)
        .primitive(false);

    // The property name comes first and the shorter display name second; for example
    // ReinforcedOrReduced below is shown as Reinforced/Red.
    addDisplayedProperty(MS2525bcodeType, "SIDC", "SIDC", TLcdCoreDataTypes.STRING_TYPE);

    addDisplayedProperty(MS2525bcodeType, "Quantity", "Qty.", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedTypeProperty(MS2525bcodeType, "ReinforcedOrReduced", "Reinforced/Red.", reinforcementType);
    addDisplayedProperty(MS2525bcodeType, "StaffComments", "Staff Comments", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "AdditionalInformation", "Additional Inf.", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedTypeProperty(MS2525bcodeType, "EvaluationRating", "Eval.Rating", evaluationRatingType);
    addDisplayedProperty(MS2525bcodeType, "CombatEffectiveness", "Combat Eff.", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedTypeProperty(MS2525bcodeType, "SignatureEquipment", "Signature Eqpt.", signatureType);
    addDisplayedProperty(MS2525bcodeType, "HigherFormation", "Higher Form", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "Hostile", "Hostile", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "IFFSIF", "IFF/SIF", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "MobilityIndiciator", "SIGINT Mob.Ind.", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "UniqueDesignation", "Un.Designation", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "Type", "Type", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "DateTimeGroup", "Date/Time Grp.", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "AltitudeDepth", "Alt./Depth", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "LocationLabel", "Location", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "SpeedLabel", "Speed", TLcdCoreDataTypes.STRING_TYPE);

    addDisplayedProperty(MS2525bcodeType, "SpecialHeadquarters", "Special C2 HQ", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "PlatformType", "Platform Type", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "TearDownTime", "Eqpt.Teardn", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "CommonIdentifier", "Comm.Ident.", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "EffectiveTime", "Effect. Time", TLcdCoreDataTypes.STRING_TYPE);
    addDisplayedProperty(MS2525bcodeType, "MovementDirection", "Movement dir.", TLcdCoreDataTypes.STRING_TYPE);

    // Defined after the coded type because its first property refers to that builder; instances
    // are TLcdEditableMS2525bObject.
    TLcdDataTypeBuilder MS2525bObjectType = modelBuilder
        .typeBuilder(objectTypeName)
        .instanceClass(TLcdEditableMS2525bObject.class)
        .primitive(false);


    // Typing this property with the coded type builder nests every coded property under the
    // object's MS2525bCode property.
    addDisplayedTypeProperty(MS2525bObjectType, "MS2525bCode", "MS2525b Code", MS2525bcodeType);

    addDisplayedTypeProperty(MS2525bObjectType, "Affiliation", "Affiliation", affiliationType);
    addDisplayedTypeProperty(MS2525bObjectType, "Status", "Status", statusType);
    addDisplayedTypeProperty(MS2525bObjectType, "Country", "Country", countryType);
    addDisplayedTypeProperty(MS2525bObjectType, "OrderOfBattle", "Order of battle", orderOfBattleType);

    // Turns all builders registered above into one model; the public types are fetched from it by
    // name.
    return modelBuilder.createDataModel();
  }

  /**
   * Adds a property of an existing data type and records its display name on the shared provider;
   * addDisplayedTypeProperty does the same with a type builder, so types of this same model can be
   * referenced before they are built.
   */
  private static void addDisplayedProperty(TLcdDataTypeBuilder aApp6acodetype, String aPropertyName, String aDisplayName, TLcdDataType aType) {
    TLcdDataPropertyBuilder propertyBuilder = aApp6acodetype.addProperty(aPropertyName, aType);
    displayNameProvider.setDisplayName(propertyBuilder, aDisplayName);
  }

  private static void addDisplayedTypeProperty(TLcdDataTypeBuilder aApp6acodetype, String aPropertyName, String aDisplayName, TLcdDataTypeBuilder aTypeBuilder) {
    TLcdDataPropertyBuilder propertyBuilder = aApp6acodetype.addProperty(aPropertyName, aTypeBuilder);
    displayNameProvider.setDisplayName(propertyBuilder, aDisplayName);
  }

  /**
   * Always returns the one model built during class initialization.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }
}
