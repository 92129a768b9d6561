/*
 * Builds a data model for APP-6 coded objects and the objects that hold them, once when the class
 * is initialized, and exposes its two main types as constants. createDataModel reads the allowed
 * values of several modifiers from the APP6B and APP6C symbology roots and wraps them in primitive
 * string types that have fixed possible values. It then declares a coded type with one property
 * per text modifier, and an object type that nests the coded type beside the affiliation, status,
 * country and order-of-battle properties. Display names are recorded in one shared provider, and
 * the model builder is configured with that same provider.
 */
package com.luciad.symbology.app6a.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.TypeNames;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.Ms2525bModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Factory class for data types related to APP6A.
 */
public class TLcdAPP6ADataTypes {

  /**
   * The data types created by this factory.
   */
  private static final TLcdDataModel DATA_MODEL;

  /**
   * Namespace of the built model; the two public types are later looked up inside it by their
   * declared names.
   */
  private static final String NAMESPACE = "http://www.luciad.com/datamodel/APP6A";

  /**
   * Data type for a full APP6A object.
   */
  public static final TLcdDataType APP6AObjectType;
  private static final String OBJECT_TYPE_NAME = "APP6AObjectType";

  /**
   * Data type for the APP6A coded values without attached data.
   */
  public static final TLcdDataType APP6ACodedType;
  private static final String CODED_TYPE_NAME = "APP6ACodedType";

  /**
   * Shared by the model builder and the property helpers. Static initializers run in textual
   * order, so this declaration must stay above the static block, or createDataModel would see it
   * as null.
   */
  private static final TLcdDataModelDisplayNameProvider DISPLAY_NAME_PROVIDER = new TLcdDataModelDisplayNameProvider();

  static {
    // The model is built first, and the constants are then fetched from it with the same name
    // constants the builder used, so both sides stay in step.
    DATA_MODEL = createDataModel();
    APP6AObjectType = DATA_MODEL.getDeclaredType(OBJECT_TYPE_NAME);
    APP6ACodedType = DATA_MODEL.getDeclaredType(CODED_TYPE_NAME);
  }

  private TLcdAPP6ADataTypes() {
  }

  private static TLcdDataModel createDataModel() {
    // rootA comes from the APP6B symbology and rootC from APP6C; most value sets are read from
    // rootA using the App6a modifier names.
    SymbologyNode rootA = SymbologyNode.getRoot(CommonSymbology.APP6B);
    SymbologyNode rootC = SymbologyNode.getRoot(CommonSymbology.APP6C);
    Collection<String> reinforcedValues = rootA.getPossibleValues(App6aModifiers.App6aModifier.reinforcedOrReduced.name());
    Collection<String> evaluatingRatingValues = rootA.getPossibleValues(App6aModifiers.App6aModifier.evaluationRating.name());
    Collection<String> signatureEquipmentValues = rootA.getPossibleValues(App6aModifiers.App6aModifier.signatureEquipment.name());
    Collection<String> affiliationValuesA = rootA.getPossibleValues(App6aModifiers.App6aModifier.affiliation.name());
    // Affiliation and status are read from both roots, using the Ms2525b modifier names for rootC,
    // so the types built below can accept values from either symbology.
    Collection<String> affiliationValuesC = rootC.getPossibleValues(Ms2525bModifiers.Ms2525bModifier.affiliation.name());
    Collection<String> statusValuesA = rootA.getPossibleValues(App6aModifiers.App6aModifier.status.name());
    Collection<String> statusValuesC = rootC.getPossibleValues(Ms2525bModifiers.Ms2525bModifier.status.name());
    Collection<String> countryValues = rootA.getPossibleValues(App6aModifiers.App6aModifier.country.name());
    Collection<String> orderOfBattleValues = rootA.getPossibleValues(App6aModifiers.App6aModifier.orderOfBattle.name());

    // The builder gets the shared provider, so the display names the helpers set on property
    // builders end up in the finished model.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(NAMESPACE)
        .displayNameProvider(DISPLAY_NAME_PROVIDER);

    // Each of these primitive String types limits its property to the listed values; they are
    // attached to the object type at the end.
    TLcdDataTypeBuilder affiliationType = modelBuilder.typeBuilder("AffiliationType")
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(union(affiliationValuesA, affiliationValuesC).toArray());
    TLcdDataTypeBuilder statusType = modelBuilder.typeBuilder("StatusType")
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(union(statusValuesA, statusValuesC).toArray());
    TLcdDataTypeBuilder countryType = modelBuilder.typeBuilder("CountryType")
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(countryValues.toArray());
    TLcdDataTypeBuilder orderOfBattleType = modelBuilder.typeBuilder("OrderOfBattleType")
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(orderOfBattleValues.toArray());

    // Data types for the modifiers

    TLcdDataTypeBuilder reinforcementType = modelBuilder.typeBuilder(TypeNames.REINFORCEMENT_TYPE)
        .instanceClass(String.class)
        .primitive(true)
        .possibleValues(reinforcedValues.toArray());
    // These enumerated types are used by the typed modifier properties of the coded type. The
    // other modifiers stay plain strings.
    TLcdDataTypeBuilder evaluationRatingType = modelBuilder.typeBuilder(TypeNames.EVALUATION_RATING_TYPE_NAME)
                                                           .instanceClass(String.class)
                                                           .primitive(true)
                                                           .possibleValues(evaluatingRatingValues.toArray());
    TLcdDataTypeBuilder signatureType = modelBuilder.typeBuilder(TypeNames.SIGNATURE_TYPE)
                                                    .instanceClass(String.class)
                                                    .primitive(true)
                                                    .possibleValues(signatureEquipmentValues.toArray());

    // The coded type is backed by ILcdAPP6ACoded. It gets a SIDC string property and then one
    // property for each modifier key.
    TLcdDataTypeBuilder app6aCodeType = modelBuilder.typeBuilder(CODED_TYPE_NAME)
        .instanceClass(ILcdAPP6ACoded.class)
        .primitive(false);
    addDisplayedProperty(app6aCodeType, "SIDC", "SIDC", TLcdCoreDataTypes.STRING_TYPE);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sQuantityOfEquipment);
    addTypedModifier(app6aCodeType, ILcdAPP6ACoded.sReinforcedOrReduced, null, reinforcementType);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sStaffComments);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sAdditionalInformation);
    addTypedModifier(app6aCodeType, ILcdAPP6ACoded.sEvaluationRating, null, evaluationRatingType);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sCombatEffectiveness);
    addTypedModifier(app6aCodeType, ILcdAPP6ACoded.sSignatureEquipment, null, signatureType);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sHigherFormation);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sHostile);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sIFFSIF);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sUniqueDesignation);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sTypeOfEquipment);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sDateTimeGroup);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sAltitudeDepth);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sLocationLabel);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sSpeedLabel);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sSpecialHeadquarters);
    // These two keys contain a space, so they also get a space-free alternative name, which
    // becomes the property name. The spaced key is still used to find the modifier and its display
    // name.
    addAliasedModifier(app6aCodeType, "Effective time", "EffectiveTime");
    addAliasedModifier(app6aCodeType, "Movement direction", "MovementDirection");
    addModifier(app6aCodeType, ILcdAPP6ACoded.sFrameShapeModifier);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sCapacity);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sCountry);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sPlatformType);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sTeardownTime);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sCommonIdentifier);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sHeadquartersElement);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sInstallationComposition);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sPositionAndMovement);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sTrackNumber);
    addModifier(app6aCodeType, ILcdAPP6ACoded.sName);

    // The object type is backed by TLcdEditableAPP6AObject. It nests the coded type under
    // APP6ACode, next to the four enumerated properties built at the top.
    TLcdDataTypeBuilder app6aObjectType = modelBuilder.typeBuilder(OBJECT_TYPE_NAME)
        .instanceClass(TLcdEditableAPP6AObject.class)
        .primitive(false);
    addTypedProperty(app6aObjectType, "APP6ACode", "APP6A Code", app6aCodeType);
    addTypedProperty(app6aObjectType, "Affiliation", "Affiliation", affiliationType);
    addTypedProperty(app6aObjectType, "Status", "Status", statusType);
    addTypedProperty(app6aObjectType, "Country", "Country", countryType);
    addTypedProperty(app6aObjectType, "OrderOfBattle", "Order of battle", orderOfBattleType);

    return modelBuilder.createDataModel();
  }

  /**
   * A LinkedHashSet drops duplicates and keeps the order in which values are first seen: {x, y}
   * merged with {y, z} gives {x, y, z}.
   */
  private static Collection<String> union(Collection<String> aSet1, Collection<String> aSet2) {
    Set<String> superSet = new LinkedHashSet<String>();
    superSet.addAll(aSet1);
    superSet.addAll(aSet2);
    return superSet;
  }

  /**
   * Untyped and unaliased: the key itself becomes the property name, and its value type is String.
   */
  private static void addModifier(TLcdDataTypeBuilder aDeclaringType, String aTextModifierName) {
    addTypedModifier(aDeclaringType, aTextModifierName, null, null);
  }

  private static void addAliasedModifier(TLcdDataTypeBuilder aDeclaringType, String aTextModifierName, String aAlternativeName) {
    addTypedModifier(aDeclaringType, aTextModifierName, aAlternativeName, null);
  }

  /**
   * The modifier is looked up with the original key before any renaming, and its display name is
   * read from the result. So every key passed here must be known to ModifierRegistry2, and a key
   * containing a space needs a non-null alternative name to serve as the property name.
   */
  private static void addTypedModifier(
      TLcdDataTypeBuilder aDeclaringType,
      String aTextModifierName,
      String aAlternativeName,
      TLcdDataTypeBuilder aType
  ) {
    ILinModifier modifier = ModifierRegistry2.findAnyModifier(aTextModifierName);
    // Property names cannot contain spaces, so such modifiers use their alternative name
    if (aTextModifierName.contains(" ")) {
      aTextModifierName = aAlternativeName;
    }
    // A non-null type builder gives an enumerated property. Without one, the property falls back
    // to the core String type.
    if (aType != null) {
      addTypedProperty(aDeclaringType, aTextModifierName, modifier.getDisplayName(), aType);
    } else {
      addDisplayedProperty(aDeclaringType, aTextModifierName, modifier.getDisplayName(), TLcdCoreDataTypes.STRING_TYPE);
    }
  }

  /**
   * Takes a finished TLcdDataType, such as the core String type, and registers the display name
   * for the new property.
   */
  private static void addDisplayedProperty(TLcdDataTypeBuilder aApp6aCodeType, String aPropertyName, String aDisplayName, TLcdDataType aType) {
    TLcdDataPropertyBuilder propertyBuilder = aApp6aCodeType.addProperty(aPropertyName, aType);
    DISPLAY_NAME_PROVIDER.setDisplayName(propertyBuilder, aDisplayName);
  }

  /**
   * Same as addDisplayedProperty, but the type is a builder declared in this same model that is
   * not yet built.
   */
  private static void addTypedProperty(TLcdDataTypeBuilder aApp6aCodeType, String aPropertyName, String aDisplayName,
                                       TLcdDataTypeBuilder aTypeBuilder) {
    TLcdDataPropertyBuilder propertyBuilder = aApp6aCodeType.addProperty(aPropertyName, aTypeBuilder);
    DISPLAY_NAME_PROVIDER.setDisplayName(propertyBuilder, aDisplayName);
  }

  /**
   * Returns the single model instance built during class initialization.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

}
