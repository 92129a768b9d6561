/*
 * Exposes the WFS schema type bindings as static fields, plus a public set that gathers them. On
 * first use of the class, the static block has TypeRegistryInitializer create the set and assign
 * the type fields, then adds each field to the set. Code outside the package that reads
 * typeRegistry therefore sees it already filled. The static block follows all declarations and
 * none of them has an initializer, so no declaration resets a value assigned during initialize.
 */
package com.luciad.internal.ogc.wfs.common.constants;

import com.luciad.format.xml.bind.schema.TypeBinding;

import java.util.HashSet;

/**
 * The set is the only public member; the individual type fields are package-private and reached by
 * code in this package.
 */
public class TypeRegistry {

  /**
   * A HashSet, so membership follows the equals and hashCode of TypeBinding, and iteration order
   * is not the order of the add calls. The field is public and not final, so other code can
   * replace or modify the set.
   */
  public static HashSet<TypeBinding> typeRegistry;

  static TypeBinding queryExpressionTextType;

  static TypeBinding createdOrModifiedFeatureType;

  static TypeBinding abstractTransactionActionType;

  static TypeBinding replaceType;

  static TypeBinding simpleFeatureCollectionType;

  /**
   * Second constructor argument for several request bindings, for instance getFeatureType,
   * lockFeatureType and transactionType.
   */
  static TypeBinding baseRequestType;

  static TypeBinding listStoredQueriesType;

  static TypeBinding getFeatureType;

  static TypeBinding getFeatureWithLockType;

  static TypeBinding parameterType;

  static TypeBinding memberPropertyType;

  static TypeBinding updateActionType;

  static TypeBinding envelopePropertyType;

  static TypeBinding updateType;

  static TypeBinding storedQueryDescriptionType;

  static TypeBinding deleteType;

  static TypeBinding featureTypeType;

  static TypeBinding positiveIntegerWithStarType;

  static TypeBinding propertyNameType;

  static TypeBinding wsdlType;

  static TypeBinding xPathType;

  static TypeBinding valueReferenceType;

  static TypeBinding elementType;

  static TypeBinding insertType;

  static TypeBinding featuresLockedType;

  static TypeBinding executionStatusType;

  static TypeBinding describeStoredQueriesType;

  static TypeBinding dropStoredQueryType;

  static TypeBinding additionalObjectsType;

  static TypeBinding emptyType;

  static TypeBinding wfsCapabilitiesType;

  static TypeBinding transactionSummaryType;

  static TypeBinding nativeType;

  /**
   * The union type itself; stateValueMember0Type and stateValueMember1Type hold its two members.
   */
  static TypeBinding stateValueType;

  static TypeBinding describeFeatureTypeType;

  static TypeBinding titleType;

  static TypeBinding transactionType;

  static TypeBinding listStoredQueriesResponseType;

  static TypeBinding parameterExpressionType;

  static TypeBinding featuresNotLockedType;

  static TypeBinding createStoredQueryResponseType;

  static TypeBinding starStringType;

  static TypeBinding outputFormatListType;

  static TypeBinding getPropertyValueType;

  static TypeBinding transactionResponseType;

  static TypeBinding additionalValuesType;

  /**
   * The number in these field names matches the member index passed to
   * TypePath.forUnionMemberType: 0 or 1.
   */
  static TypeBinding nonNegativeIntegerOrUnknownMember1Type;

  static TypeBinding stateValueMember0Type;

  static TypeBinding stateValueMember1Type;

  static TypeBinding noCrsType;

  static TypeBinding lockFeatureType;

  static TypeBinding featureCollectionType;

  static TypeBinding storedQueryType;

  static TypeBinding featureTypeListType;

  static TypeBinding returnFeatureTypesListType;

  static TypeBinding nonNegativeIntegerOrUnknownMember0Type;

  static TypeBinding createStoredQueryType;

  static TypeBinding tupleType;

  static TypeBinding abstractType;

  static TypeBinding allSomeType;

  static TypeBinding valueCollectionType;

  static TypeBinding resultTypeType;

  static TypeBinding lockFeatureResponseType;

  static TypeBinding propertyType;

  static TypeBinding getCapabilitiesType;

  static TypeBinding metadataUrlType;

  static TypeBinding resolveValueType;

  /**
   * The union type itself, kept separate from its two member bindings.
   */
  static TypeBinding nonNegativeIntegerOrUnknownType;

  static TypeBinding queryType;

  static TypeBinding actionResultsType;

  static TypeBinding extendedDescriptionType;

  static TypeBinding truncatedResponseType;

  static TypeBinding valueListType;

  static TypeBinding storedQueryListItemType;

  static TypeBinding describeStoredQueriesResponseType;

  static {
    // Must run before the add calls, because it creates the set; without it the first add would
    // throw NullPointerException on the still-null field.
    TypeRegistryInitializer.initialize();

    // Adds the bindings in declaration order. HashSet accepts a null element, so a field left
    // unassigned by initialize would become a null entry rather than an error.
    typeRegistry.add(queryExpressionTextType);
    typeRegistry.add(createdOrModifiedFeatureType);
    typeRegistry.add(abstractTransactionActionType);
    typeRegistry.add(replaceType);
    typeRegistry.add(simpleFeatureCollectionType);
    typeRegistry.add(baseRequestType);
    typeRegistry.add(listStoredQueriesType);
    typeRegistry.add(getFeatureType);
    typeRegistry.add(getFeatureWithLockType);
    typeRegistry.add(parameterType);
    typeRegistry.add(memberPropertyType);
    typeRegistry.add(updateActionType);
    typeRegistry.add(envelopePropertyType);
    typeRegistry.add(updateType);
    typeRegistry.add(storedQueryDescriptionType);
    typeRegistry.add(deleteType);
    typeRegistry.add(featureTypeType);
    typeRegistry.add(positiveIntegerWithStarType);
    typeRegistry.add(propertyNameType);
    typeRegistry.add(wsdlType);
    typeRegistry.add(xPathType);
    typeRegistry.add(valueReferenceType);
    typeRegistry.add(elementType);
    typeRegistry.add(insertType);
    typeRegistry.add(featuresLockedType);
    typeRegistry.add(executionStatusType);
    typeRegistry.add(describeStoredQueriesType);
    typeRegistry.add(dropStoredQueryType);
    typeRegistry.add(additionalObjectsType);
    typeRegistry.add(emptyType);
    typeRegistry.add(wfsCapabilitiesType);
    typeRegistry.add(transactionSummaryType);
    typeRegistry.add(nativeType);
    typeRegistry.add(stateValueType);
    typeRegistry.add(describeFeatureTypeType);
    typeRegistry.add(titleType);
    typeRegistry.add(transactionType);
    typeRegistry.add(listStoredQueriesResponseType);
    typeRegistry.add(parameterExpressionType);
    typeRegistry.add(featuresNotLockedType);
    typeRegistry.add(createStoredQueryResponseType);
    typeRegistry.add(starStringType);
    typeRegistry.add(outputFormatListType);
    typeRegistry.add(getPropertyValueType);
    typeRegistry.add(transactionResponseType);
    typeRegistry.add(additionalValuesType);
    typeRegistry.add(nonNegativeIntegerOrUnknownMember1Type);
    typeRegistry.add(stateValueMember0Type);
    typeRegistry.add(stateValueMember1Type);
    typeRegistry.add(noCrsType);
    typeRegistry.add(lockFeatureType);
    typeRegistry.add(featureCollectionType);
    typeRegistry.add(storedQueryType);
    typeRegistry.add(featureTypeListType);
    typeRegistry.add(returnFeatureTypesListType);
    typeRegistry.add(nonNegativeIntegerOrUnknownMember0Type);
    typeRegistry.add(createStoredQueryType);
    typeRegistry.add(tupleType);
    typeRegistry.add(abstractType);
    typeRegistry.add(allSomeType);
    typeRegistry.add(valueCollectionType);
    typeRegistry.add(resultTypeType);
    typeRegistry.add(lockFeatureResponseType);
    typeRegistry.add(propertyType);
    typeRegistry.add(getCapabilitiesType);
    typeRegistry.add(metadataUrlType);
    typeRegistry.add(resolveValueType);
    typeRegistry.add(nonNegativeIntegerOrUnknownType);
    typeRegistry.add(queryType);
    typeRegistry.add(actionResultsType);
    typeRegistry.add(extendedDescriptionType);
    typeRegistry.add(truncatedResponseType);
    typeRegistry.add(valueListType);
    typeRegistry.add(storedQueryListItemType);
    typeRegistry.add(describeStoredQueriesResponseType);
  }
}
