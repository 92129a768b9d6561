/*
 * Builds one data model for APP-6 symbols once, when the class loads, and exposes it along with
 * two of its types. The coded type holds the SIDC string and one property per text modifier. The
 * object type points to the coded type and adds affiliation, status, country and order-of-battle
 * properties. Restricted string types take their allowed values from modifier value lists read
 * from symbology roots. One display-name provider both labels every property and renders
 * object-type values through SymbolUtil.
 */
package com.luciad.symbology.app6a.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.TLinAPP6;
import com.luciad.internal.symbology.app6a_ms2525b.SymbologyTypeNames;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.APP6AIconLoader.APP6ATextModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.APP6CIconLoader.APP6CTextModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.APP6DIconLoader.APP6DTextModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds only static state and cannot be instantiated; all access goes through the two type
 * constants and getDataModel.
 */
public final class TLcdAPP6ADataTypes {

  /**
   * {@code APP6AObjectType} is the type of APP6A objects. Its instance class is {@link TLcdEditableAPP6AObject}.
   */
  public static final TLcdDataType APP6AObjectType;

  /**
   * {@code APP6ACodedType} is the type of APP6A codes. Its instance class is {@link ILcdAPP6ACoded}.
   */
  public static final TLcdDataType APP6ACodedType;

  /**
   * Built once in the static block and returned by getDataModel, so every caller shares the same
   * model instance.
   */
  private static final TLcdDataModel dataModel;
  /**
   * Namespace handed to the data model builder; every type declared below belongs to it.
   */
  private static final String namespaceUri = "http://www.luciad.com/datamodel/APP6A";
  /**
   * Used both to declare the object type in createDataModel and to look it up in the static block,
   * and it also selects the values the provider formats; all three uses must stay equal.
   */
  private static final String objectTypeName = "APP6AObjectType";
  private static final String codedTypeName = "APP6ACodedType";

  /**
   * Declared before the static block on purpose: static initializers run in source order, so
   * moving this below the block would leave it null while createDataModel calls setDisplayName.
   */
  private static final TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider() {
    @Override
    public String getDisplayName(TLcdDataType aType, Object aValue) {
      // Only values of the object type get SymbolUtil formatting; values of every other type, such
      // as affiliation strings, fall through to the default rendering.
      if (objectTypeName.equals(aType.getName())) {
        return SymbolUtil.toDisplayName(aValue);
      }
      return super.getDisplayName(aType, aValue);
    }
  };

  static {
    // The model must exist before the two lookups below, which read its declared types by name.
    dataModel = createDataModel();

    APP6AObjectType = dataModel.getDeclaredType(objectTypeName);
    APP6ACodedType = dataModel.getDeclaredType(codedTypeName);
  }

  private TLcdAPP6ADataTypes() {
  }

  private static TLcdDataModel createDataModel() {
    // The first root comes from the APP6B symbology, and the APP6A modifier names are resolved
    // against it; the other two roots serve only the merged affiliation and status lists.
    SymbologyNode rootA = SymbologyNode.getRoot(Symbology.APP6B);
    SymbologyNode rootC = SymbologyNode.getRoot(Symbology.APP6C);
    SymbologyNode rootD = SymbologyNode.getRoot(Symbology.APP6D);

    // The reinforcement, evaluation rating, signature equipment and order-of-battle value lists
    // come from the first root alone.
    Collection<String> reinforcedValues = rootA.getModifier(APP6ATextModifier.reinforcedOrReduced.name());
    Collection<String> evaluatingRatingValues = rootA.getModifier(APP6ATextModifier.evaluationRating.name());
    Collection<String> signatureEquipmentValues = rootA.getModifier(APP6ATextModifier.signatureEquipment.name());

    // Affiliation and status can differ per standard, so each is read from all three roots and
    // merged by union below.
    Collection<String> affiliationValuesA = rootA.getModifier(APP6ATextModifier.affiliation.name());
    Collection<String> affiliationValuesC = rootC.getModifier(APP6CTextModifier.affiliation.name());
    Collection<String> affiliationValuesD = rootD.getModifier(APP6DTextModifier.affiliation.name());

    Collection<String> statusValuesA = rootA.getModifier(APP6ATextModifier.status.name());
    Collection<String> statusValuesC = rootC.getModifier(APP6CTextModifier.status.name());
    Collection<String> statusValuesD = rootD.getModifier(APP6DTextModifier.status.name());

    Collection<String> orderOfBattleValues = rootA.getModifier(APP6ATextModifier.orderOfBattle.name());

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(namespaceUri)
        .displayNameProvider(displayNameProvider);

    // Each restricted type is a primitive string whose allowed values are fixed when the model is
    // built.
    TLcdDataTypeBuilder affiliationType = builder.typeBuilder("AffiliationType")
                                                 .instanceClass(String.class)
                                                 .primitive(true)
                                                 .possibleValues(union(affiliationValuesA, affiliationValuesC, affiliationValuesD).toArray());
    TLcdDataTypeBuilder statusType = builder.typeBuilder("StatusType")
                                            .instanceClass(String.class)
                                            .primitive(true)
                                            .possibleValues(union(statusValuesA, statusValuesC, statusValuesD).toArray());
    // Country gets no possibleValues, so any string is accepted.
    TLcdDataTypeBuilder countryType = builder.typeBuilder("CountryType")
                                             .instanceClass(String.class)
                                             .primitive(true);
    TLcdDataTypeBuilder orderOfBattleType = builder.typeBuilder("OrderOfBattleType")
                                                   .instanceClass(String.class)
                                                   .primitive(true)
                                                   .possibleValues(orderOfBattleValues.toArray());
    TLcdDataTypeBuilder reinforcementType = builder.typeBuilder(SymbologyTypeNames.reinforcementType)
                                                   .instanceClass(String.class)
                                                   .primitive(true)
                                                   .possibleValues(reinforcedValues.toArray());
    TLcdDataTypeBuilder evaluationRatingType = builder.typeBuilder(SymbologyTypeNames.evaluationRatingTypeName)
                                                      .instanceClass(String.class)
                                                      .primitive(true)
                                                      .possibleValues(evaluatingRatingValues.toArray());
    TLcdDataTypeBuilder signatureType = builder.typeBuilder(SymbologyTypeNames.signatureType)
                                               .instanceClass(String.class)
                                               .primitive(true)
                                               .possibleValues(signatureEquipmentValues.toArray());

    // Non-primitive type whose instances are ILcdAPP6ACoded objects; the SIDC property carries the
    // raw symbol code and uses "SIDC" as its display name.
    TLcdDataTypeBuilder app6aCodeType = builder.typeBuilder(codedTypeName)
                                               .instanceClass(ILcdAPP6ACoded.class)
                                               .primitive(false);
    addProperty(app6aCodeType, "SIDC", "SIDC", TLcdCoreDataTypes.STRING_TYPE);

    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sQuantityOfEquipment);
    // Passing a type builder gives this property the restricted reinforcement type instead of a
    // plain string.
    addTextModifierOfType(app6aCodeType, ILcdAPP6ACoded.sReinforcedOrReduced, null, reinforcementType);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sStaffComments);

    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sAdditionalInformation);

    addTextModifierOfType(app6aCodeType, ILcdAPP6ACoded.sEvaluationRating, null, evaluationRatingType);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sCombatEffectiveness);

    addTextModifierOfType(app6aCodeType, ILcdAPP6ACoded.sSignatureEquipment, null, signatureType);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sHigherFormation);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sHostile);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sIFFSIF);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sUniqueDesignation);

    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sTargetDesignator);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sTargetNumberExtension);

    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sTypeOfEquipment);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sDateTimeGroup);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sAltitudeDepth);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sLocationLabel);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sSpeedLabel);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sSpecialHeadquarters);

    // "Effective time" contains a space, so the property is named "EffectiveTime", while its
    // display name still comes from the modifier looked up under "Effective time".
    addTextModifierWithAlias(app6aCodeType, ILcdAPP6ACoded.sEffectiveTime, "EffectiveTime");
    addTextModifierWithAlias(app6aCodeType, ILcdAPP6ACoded.sMovementDirection, "MovementDirection");
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sCapacity);

    addTextModifierOfType(app6aCodeType, ILcdAPP6ACoded.sCountry, null, countryType);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sPlatformType);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sSpecialDesignator);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sGuardedUnit);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sTeardownTime);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sCommonIdentifier);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sHeadquartersElement);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sInstallationComposition);

    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sPositionAndMovement);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sTrackNumber);
    addTextModifier(app6aCodeType, ILcdAPP6ACoded.sName);

    // "width" has no space, so the "Width" alias is ignored and the property stays named "width";
    // the same applies to length, attitude and engagementBar.
    addTextModifierWithAlias(app6aCodeType, ILcdAPP6ACoded.sWidth, "Width");
    addTextModifierWithAlias(app6aCodeType, ILcdAPP6ACoded.sLength, "Length");
    addTextModifierWithAlias(app6aCodeType, ILcdAPP6ACoded.sAttitude, "Attitude");

    addTextModifierWithAlias(app6aCodeType, ILcdAPP6ACoded.sEngagementBar, "EngagementBar");

    // Built after the coded type so that the APP6ACode property below can reference app6aCodeType.
    TLcdDataTypeBuilder app6aObjectType = builder.typeBuilder(objectTypeName)
                                                 .instanceClass(TLcdEditableAPP6AObject.class)
                                                 .primitive(false);

    // Properties are added against builders because none of these types exists until
    // builder.createDataModel runs.
    addBuilderProperty(app6aObjectType, "APP6ACode", "APP6A Code", app6aCodeType);
    addBuilderProperty(app6aObjectType, "Affiliation", "Affiliation", affiliationType);
    addBuilderProperty(app6aObjectType, "Status", "Status", statusType);
    addBuilderProperty(app6aObjectType, "Country", "Country", countryType);
    addBuilderProperty(app6aObjectType, "OrderOfBattle", "Order of battle", orderOfBattleType);
    return builder.createDataModel();
  }

  /**
   * Keeps the first-seen order and drops duplicates: {x,y}, {y,z} and {z} give [x,y,z].
   */
  private static Collection<String> union(Collection<String> aSet1, Collection<String> aSet2, Collection<String> aSet3) {
    Set<String> superSet = new LinkedHashSet<String>();
    superSet.addAll(aSet1);
    superSet.addAll(aSet2);
    superSet.addAll(aSet3);
    return superSet;
  }

  private static void addTextModifier(TLcdDataTypeBuilder aDeclaringType,
                                      String aTextModifierName) {
    addTextModifierOfType(aDeclaringType, aTextModifierName, null, null);
  }

  private static void addTextModifierWithAlias(TLcdDataTypeBuilder aDeclaringType,
                                               String aTextModifierName,
                                               String aAlternativeName) {
    addTextModifierOfType(aDeclaringType, aTextModifierName, aAlternativeName, null);
  }

  /**
   * Shared by every modifier registration: looks up the modifier, chooses the property name, then
   * adds either a typed or a plain string property.
   */
  private static void addTextModifierOfType(TLcdDataTypeBuilder aDeclaringType,
                                            String aTextModifierName, String aAlternativeName,
                                            TLcdDataTypeBuilder aType) {
    // The lookup must run before the rename below, because afterwards aTextModifierName may hold
    // the alias rather than the modifier's own name.
    ILinModifier modifier = TLinAPP6.getModifierForName(aTextModifierName);

    if (aTextModifierName.contains(" ")) {
      aTextModifierName = aAlternativeName; // names containing spaces use their alternative name as property name
    }

    // A non-null type builder yields a restricted-value property; otherwise the property is a
    // plain core string.
    if (aType != null) {
      addBuilderProperty(aDeclaringType, aTextModifierName, modifier.getDisplayName(), aType);
    } else {
      addProperty(aDeclaringType, aTextModifierName, modifier.getDisplayName(), TLcdCoreDataTypes.STRING_TYPE);
    }
  }

  /**
   * For properties whose type is already built, such as TLcdCoreDataTypes.STRING_TYPE; the display
   * name is kept on the shared provider.
   */
  private static void addProperty(TLcdDataTypeBuilder aApp6aCodeType, String aPropertyName, String aDisplayName, TLcdDataType aType) {
    TLcdDataPropertyBuilder propertyBuilder = aApp6aCodeType.addProperty(aPropertyName, aType);
    displayNameProvider.setDisplayName(propertyBuilder, aDisplayName);
  }

  /**
   * For properties whose type is still a builder inside this model; otherwise it matches
   * addProperty.
   */
  private static void addBuilderProperty(TLcdDataTypeBuilder aApp6aCodeType, String aPropertyName, String aDisplayName, TLcdDataTypeBuilder aTypeBuilder) {
    TLcdDataPropertyBuilder propertyBuilder = aApp6aCodeType.addProperty(aPropertyName, aTypeBuilder);
    displayNameProvider.setDisplayName(propertyBuilder, aDisplayName);
  }

  /**
   * Returns the model for all APP6A data types, which encompasses enumerations and classes.
   *
   * @return the data model for the APP6A data types.
   */
  public static TLcdDataModel getDataModel() {
    // Returns the instance built during class initialization; it is never rebuilt.
    return dataModel;
  }
}
