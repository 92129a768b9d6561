/*
 * Builds one shared data model for MIL-STD-2525 symbols when the class loads, and exposes two of
 * its types. The static block runs createDataModel, which reads the allowed values of several
 * modifiers from the 2525B, 2525C and 2525D symbology roots. From those it declares primitive
 * String types, then a type for coded objects with the SIDC and one text property per modifier.
 * Last it declares a type for editable objects that combines the coded type with the enumerated
 * fields. The helpers register each property's display name on DISPLAY_NAME_PROVIDER, and the
 * public types are then fetched from the finished model by name.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.SymbologyTypeNames;
import com.luciad.internal.symbology.app6a_ms2525b.TLinMS2525;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aLegacyModifiers.App6aLegacyModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aModifiers.App6aModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TLcdMS2525bDataTypes {

  /**
   * Assigned once, in the static block, before either public type is looked up.
   */
  private static final TLcdDataModel DATA_MODEL;

  /**
   * The private constructor keeps this static holder from being instantiated.
   */
  private TLcdMS2525bDataTypes() {
  }

  private static final String NAMESPACE = "http://www.luciad.com/datamodel/MS2525b";

  /**
   * The data type for {@link TLcdEditableMS2525bObject}.
   */
  public static final TLcdDataType MS2525bObjectType;
  /**
   * Used to declare the type, to fetch it back from the built model and to recognise its values in
   * the display name provider, so all three uses must stay in step.
   */
  private static final String OBJECT_TYPE_NAME = "MS2525bObjectType";

  /**
   * The data type for {@link ILcdMS2525bCoded}.
   */
  public static final TLcdDataType MS2525bCodedType;
  private static final String CODED_TYPE_NAME = "MS2525bCodedType";

  /**
   * Must stay declared above the static block: static initializers run in textual order, and
   * createDataModel both installs this provider on the builder and stores property display names
   * on it.
   */
  private static final TLcdDataModelDisplayNameProvider DISPLAY_NAME_PROVIDER = new TLcdDataModelDisplayNameProvider() {

    @Override
    public String getDisplayName(TLcdDataType aType, Object aValue) {
      if (OBJECT_TYPE_NAME.equals(aType.getName())) {
        // Values of the object type get a symbol-based name instead of the default one.
        return SymbolUtil.getSymbolDisplayName(aValue);
      }
      return super.getDisplayName(aType, aValue);
    }

  };

  static {
    // The model must be complete before the types are fetched, because getDeclaredType looks them
    // up by the names used while building.
    DATA_MODEL = createDataModel();
    MS2525bObjectType = DATA_MODEL.getDeclaredType(OBJECT_TYPE_NAME);
    MS2525bCodedType = DATA_MODEL.getDeclaredType(CODED_TYPE_NAME);
  }

  private static TLcdDataModel createDataModel() {
    // Allowed modifier values come mostly from the 2525C root, with 2525D adding affiliation and
    // status values.
    SymbologyNode rootD = SymbologyNode.getRoot(Symbology.MILSTD_2525D);
    SymbologyNode rootC = SymbologyNode.getRoot(Symbology.MILSTD_2525C);
    SymbologyNode rootB = SymbologyNode.getRoot(Symbology.MILSTD_2525B);

    // Get the possible values for some properties
    Collection<String> reinforcedValues = rootC.getModifier(App6aModifier.reinforcedOrReduced.name());
    Collection<String> evaluatingRatingValues = rootC.getModifier(App6aModifier.evaluationRating.name());
    Collection<String> signatureEquipmentValues = rootC.getModifier(App6aModifier.signatureEquipment.name());
    Collection<String> affiliationValues = rootC.getModifier(App6aModifier.affiliation.name());
    // The 2525D values come through the legacy modifier names and are merged below with the 2525C
    // lists.
    Collection<String> affiliationValuesD = rootD.getModifier(App6aLegacyModifier.affiliation.name());
    Collection<String> statusValues = rootC.getModifier(App6aModifier.status.name());
    Collection<String> statusValuesD = rootD.getModifier(App6aLegacyModifier.status.name());
    Collection<String> countriesC = rootC.getModifier(App6aModifier.country.name());
    Collection<String> countriesB = rootB.getModifier(App6aModifier.country.name());
    union(countriesB, countriesC);
    Collection<String> orderOfBattleValues = rootC.getModifier(App6aModifier.orderOfBattle.name());

    // Start building the data model
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(NAMESPACE)
        .displayNameProvider(DISPLAY_NAME_PROVIDER);

    // Add enum types for constant/common values.
    TLcdDataTypeBuilder affiliationType = modelBuilder.typeBuilder("AffiliationType")
                                                      .instanceClass(String.class)
                                                      .primitive(true)
                                                      .possibleValues(union(affiliationValues, affiliationValuesD).toArray());

    // Status values are the union of the 2525C and 2525D lists, with the C values first.
    TLcdDataTypeBuilder statusType = modelBuilder.typeBuilder("StatusType")
                                                 .instanceClass(String.class)
                                                 .primitive(true)
                                                 .possibleValues(union(statusValues, statusValuesD).toArray());

    // No possibleValues call is made, so this type declares no list of allowed values.
    TLcdDataTypeBuilder countryType = modelBuilder.typeBuilder("CountryType")
                                                  .instanceClass(String.class)
                                                  .primitive(true);

    TLcdDataTypeBuilder orderOfBattleType = modelBuilder.typeBuilder("OrderOfBattleType")
                                                        .instanceClass(String.class)
                                                        .primitive(true)
                                                        .possibleValues(orderOfBattleValues.toArray());

    // The reinforcement, evaluation rating and signature types list only 2525C values, unlike
    // affiliation and status.
    TLcdDataTypeBuilder reinforcementType = modelBuilder.typeBuilder(SymbologyTypeNames.reinforcementType)
                                                        .instanceClass(String.class)
                                                        .primitive(true)
                                                        .possibleValues(reinforcedValues.toArray());

    TLcdDataTypeBuilder evaluationRatingType = modelBuilder.typeBuilder(SymbologyTypeNames.evaluationRatingTypeName)
                                                           .instanceClass(String.class)
                                                           .primitive(true)
                                                           .possibleValues(evaluatingRatingValues.toArray());

    TLcdDataTypeBuilder signatureType = modelBuilder.typeBuilder(SymbologyTypeNames.signatureType).instanceClass(String.class).primitive(true)
                                                    .possibleValues(signatureEquipmentValues.toArray());

    /*
     * Create a data type to describe the ILcdMS2525bCoded interface
     */
    TLcdDataTypeBuilder MS2525bcodeType = modelBuilder.typeBuilder(CODED_TYPE_NAME).instanceClass(ILcdMS2525bCoded.class).primitive(false);
    // The SIDC is added directly with the core String type and the same text as display name,
    // because it is not looked up as a modifier.
    addDisplayNamedProperty(MS2525bcodeType, "SIDC", "SIDC", TLcdCoreDataTypes.STRING_TYPE);

    // Each plain modifier becomes a String property whose display name is the one found by
    // TLinMS2525.getModifierFromName.
    addModifier(MS2525bcodeType, "Quantity");
    // Typed modifiers pass null as the alternative name, which is read only when the name contains
    // a space.
    addModifierOfType(MS2525bcodeType, "ReinforcedOrReduced", null, reinforcementType);
    addModifier(MS2525bcodeType, "StaffComments");
    addModifier(MS2525bcodeType, "AdditionalInformation");
    addModifierOfType(MS2525bcodeType, "EvaluationRating", null, evaluationRatingType);
    addModifier(MS2525bcodeType, "CombatEffectiveness");
    addModifierOfType(MS2525bcodeType, "SignatureEquipment", null, signatureType);
    addModifier(MS2525bcodeType, "HigherFormation");
    addModifier(MS2525bcodeType, "Hostile");
    addModifier(MS2525bcodeType, "IFFSIF");
    addModifier(MS2525bcodeType, "MobilityIndicator");
    addModifier(MS2525bcodeType, "UniqueDesignation");
    addModifier(MS2525bcodeType, "TypeLabel");
    addModifier(MS2525bcodeType, "DateTimeGroup");
    addModifier(MS2525bcodeType, "AltitudeDepth");
    addModifier(MS2525bcodeType, "LocationLabel");
    addModifier(MS2525bcodeType, "SpeedLabel");
    addModifier(MS2525bcodeType, "SpecialHeadquarters");
    addModifier(MS2525bcodeType, "PlatformType");
    addModifier(MS2525bcodeType, "targetDesignator");
    addModifier(MS2525bcodeType, "SpecialDesignator");
    addModifier(MS2525bcodeType, "GuardedUnit");
    addModifier(MS2525bcodeType, "TeardownTime");
    addModifier(MS2525bcodeType, "CommonIdentifier");
    // These names contain spaces, so the property takes the second argument: "Effective time"
    // becomes "EffectiveTime". The display name is still looked up with "Effective time".
    addModifierWithName(MS2525bcodeType, "Effective time", "EffectiveTime");
    addModifierWithName(MS2525bcodeType, "Movement direction", "MovementDirection");
    // None of these four names contains a space, so the alternative is not used and the properties
    // keep their first-argument names, such as "width".
    addModifierWithName(MS2525bcodeType, "width", "Width");
    addModifierWithName(MS2525bcodeType, "length", "Length");
    addModifierWithName(MS2525bcodeType, "attitude", "Attitude");
    addModifierWithName(MS2525bcodeType, "engagementBar", "EngagementBar");


    // Now build a data type to describe TLcdEditableMS2525bObject
    TLcdDataTypeBuilder MS2525bObjectType = modelBuilder.typeBuilder(OBJECT_TYPE_NAME).instanceClass(TLcdEditableMS2525bObject.class).primitive(false);
    // The code property refers to the coded type builder, so its value type is the non-primitive
    // coded type; these display names equal the feature names set by TLcdMS2525bModelDescriptor.
    addTypedProperty(MS2525bObjectType, "MS2525bCode", "MS2525b Code", MS2525bcodeType);
    addTypedProperty(MS2525bObjectType, "Affiliation", "Affiliation", affiliationType);
    addTypedProperty(MS2525bObjectType, "Status", "Status", statusType);
    addTypedProperty(MS2525bObjectType, "Country", "Country", countryType);
    addTypedProperty(MS2525bObjectType, "OrderOfBattle", "Order of battle", orderOfBattleType);

    // All the type builders above become types in this one call.
    return modelBuilder.createDataModel();
  }

  private static void addModifier(TLcdDataTypeBuilder aDeclaringType, String aTextModifierName) {
    // The casts select the four-argument overload with no alternative name and no value type,
    // which gives a plain String property.
    addModifierOfType(aDeclaringType, aTextModifierName, (String) null, (TLcdDataTypeBuilder) null);
  }

  private static void addModifierWithName(TLcdDataTypeBuilder aDeclaringType, String aTextModifierName, String aAlternativeName) {
    addModifierOfType(aDeclaringType, aTextModifierName, aAlternativeName, (TLcdDataTypeBuilder) null);
  }

  /**
   * The property name and type come from the arguments, while the display name always comes from
   * the modifier found under the original text name.
   */
  private static void addModifierOfType(TLcdDataTypeBuilder aDeclaringType, String aTextModifierName, String aAlternativeName, TLcdDataTypeBuilder aType) {
    // Looked up before the name may be replaced, so the spaced form is the one that must match a
    // modifier name.
    ILinModifier modifier = TLinMS2525.getModifierFromName(aTextModifierName);
    //Property name should not contain spaces
    if (aTextModifierName.contains(" ")) {
      aTextModifierName = aAlternativeName;
    }

    // A value type gives a property of that enumerated type; without one the property is a plain
    // String.
    if (aType != null) {
      addTypedProperty(aDeclaringType, aTextModifierName, modifier.getDisplayName(), aType);
    } else {
      addDisplayNamedProperty(aDeclaringType, aTextModifierName, modifier.getDisplayName(), TLcdCoreDataTypes.STRING_TYPE);
    }
  }

  private static void addDisplayNamedProperty(TLcdDataTypeBuilder aApp6acodetype, String aPropertyName, String aDisplayName, TLcdDataType aType) {
    // This overload takes a type that is already built, such as the core String type.
    TLcdDataPropertyBuilder propertyBuilder = aApp6acodetype.addProperty(aPropertyName, aType);
    DISPLAY_NAME_PROVIDER.setDisplayName(propertyBuilder, aDisplayName);
  }

  private static void addTypedProperty(TLcdDataTypeBuilder aApp6acodetype, String aPropertyName, String aDisplayName, TLcdDataTypeBuilder aTypeBuilder) {
    // This overload takes a builder, so the property can refer to a type built in the same model.
    TLcdDataPropertyBuilder propertyBuilder = aApp6acodetype.addProperty(aPropertyName, aTypeBuilder);
    DISPLAY_NAME_PROVIDER.setDisplayName(propertyBuilder, aDisplayName);
  }

  /**
   * Returns the data model that describes objects of ILcdMS2525bCoded.
   *
   * @return the data model
   */
  public static TLcdDataModel getDataModel() {
    // Built during class initialization, so every call returns the same instance.
    return DATA_MODEL;
  }

  //Utility

  private static Collection<String> union(Collection<String> aSet1, Collection<String> aSet2) {
    // LinkedHashSet keeps first-seen order and drops repeats: the union of [a, b] and [b, c] is
    // [a, b, c].
    Set<String> superSet = new LinkedHashSet<String>();
    superSet.addAll(aSet1);
    superSet.addAll(aSet2);
    return superSet;
  }
}
