/*
 * Constructs each WFS type binding from a TypePath and an optional second TypeBinding argument,
 * and stores it in the static fields of TypeRegistry, starting with a fresh empty set for
 * typeRegistry. Three path forms appear: a global type name; an anonymous type found through an
 * optional enclosing type plus an element path; and a numbered member of a union type. When the
 * second argument is another field of TypeRegistry, an earlier statement must assign that field,
 * so the statement order carries these dependencies. Bindings from QueryTypeBindings,
 * ServiceTypeBindings and BuiltInTypeBindings are read from their own classes.
 */
package com.luciad.internal.ogc.wfs.common.constants;

import com.luciad.format.xml.bind.schema.BuiltInTypeBindings;
import com.luciad.format.xml.bind.schema.TypeBinding;
import com.luciad.format.xml.bind.schema.TypePath;
import com.luciad.internal.ogc.query.binding.QueryTypeBindings;
import com.luciad.internal.ogc.service.binding.ServiceTypeBindings;

import java.util.HashSet;

import javax.xml.namespace.QName;

// Creates the type bindings held by TypeRegistry.
class TypeRegistryInitializer {

  /**
   * Invoked from the static block of TypeRegistry while that class is still initializing. Reads of
   * TypeRegistry fields here return values set earlier in this method, and null for those not
   * reached yet.
   */
  static void initialize() {
    // Created first because the static block in TypeRegistry adds to this set right after this
    // method returns. A second call would swap in a new empty set and new binding instances.
    TypeRegistry.typeRegistry = (new HashSet<TypeBinding>());
    TypeRegistry.queryExpressionTextType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_QueryExpressionTextType), null);
    TypeRegistry.createdOrModifiedFeatureType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_CreatedOrModifiedFeatureType), null);
    // Assigned before replaceType, updateType, deleteType, insertType and nativeType, which pass
    // it as their second argument; moving it lower would hand them null.
    TypeRegistry.abstractTransactionActionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_AbstractTransactionActionType), null);
    TypeRegistry.replaceType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ReplaceType), TypeRegistry.abstractTransactionActionType);
    TypeRegistry.simpleFeatureCollectionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_SimpleFeatureCollectionType), null);
    // Needed by the request bindings that follow, such as listStoredQueriesType and
    // getFeatureType, so it has to come before them.
    TypeRegistry.baseRequestType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_BaseRequestType), null);
    TypeRegistry.listStoredQueriesType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ListStoredQueriesType), TypeRegistry.baseRequestType);
    TypeRegistry.getFeatureType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_GetFeatureType), TypeRegistry.baseRequestType);
    // Chained dependency: getFeatureWithLockType uses getFeatureType, which uses baseRequestType,
    // so these three statements must keep their relative order.
    TypeRegistry.getFeatureWithLockType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_GetFeatureWithLockType), TypeRegistry.getFeatureType);
    TypeRegistry.parameterType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ParameterType), null);
    TypeRegistry.memberPropertyType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_MemberPropertyType), null);
    TypeRegistry.updateActionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_UpdateActionType), null);
    TypeRegistry.envelopePropertyType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_EnvelopePropertyType), null);
    TypeRegistry.updateType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_UpdateType), TypeRegistry.abstractTransactionActionType);
    TypeRegistry.storedQueryDescriptionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_StoredQueryDescriptionType), null);
    TypeRegistry.deleteType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_DeleteType), TypeRegistry.abstractTransactionActionType);
    TypeRegistry.featureTypeType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_FeatureTypeType), null);
    TypeRegistry.positiveIntegerWithStarType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_PositiveIntegerWithStar), null);
    // Anonymous type with a null enclosing type, so the path is just the PropertyName element; its
    // second argument is the built-in QName binding instead of a WFS one.
    TypeRegistry.propertyNameType = new TypeBinding(TypePath.forAnonymousType(null, (new QName[]{
        WfsNames.wfs_PropertyName
    }), null), BuiltInTypeBindings.qNameType);
    // Anonymous type found inside WfsCapabilitiesType under the WSDL element, which is why the
    // enclosing type is given.
    TypeRegistry.wsdlType = new TypeBinding(TypePath.forAnonymousType(WfsNames.wfs_WfsCapabilitiesType, (new QName[]{
        WfsNames.wfs_WSDL
    }), null), null);
    TypeRegistry.xPathType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_XPath), null);
    // Depends on xPathType from the statement just before.
    TypeRegistry.valueReferenceType = new TypeBinding(TypePath.forAnonymousType(WfsNames.wfs_PropertyType, (new QName[]{
        WfsNames.wfs_ValueReference
    }), null), TypeRegistry.xPathType);
    TypeRegistry.elementType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ElementType), null);
    TypeRegistry.insertType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_InsertType), TypeRegistry.abstractTransactionActionType);
    TypeRegistry.featuresLockedType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_FeaturesLockedType), null);
    TypeRegistry.executionStatusType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ExecutionStatusType), null);
    TypeRegistry.describeStoredQueriesType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_DescribeStoredQueriesType), TypeRegistry.baseRequestType);
    // Anonymous type of the DropStoredQuery element, yet tied to baseRequestType like the global
    // request types.
    TypeRegistry.dropStoredQueryType = new TypeBinding(TypePath.forAnonymousType(null, (new QName[]{
        WfsNames.wfs_DropStoredQuery
    }), null), TypeRegistry.baseRequestType);
    TypeRegistry.additionalObjectsType = new TypeBinding(TypePath.forAnonymousType(null, (new QName[]{
        WfsNames.wfs_AdditionalObjects
    }), null), null);
    TypeRegistry.emptyType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_EmptyType), null);
    // Uses capabilitiesBaseType from ServiceTypeBindings; reading it initializes that class if
    // needed.
    TypeRegistry.wfsCapabilitiesType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_WfsCapabilitiesType), ServiceTypeBindings.capabilitiesBaseType);
    TypeRegistry.transactionSummaryType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_TransactionSummaryType), null);
    TypeRegistry.nativeType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_NativeType), TypeRegistry.abstractTransactionActionType);
    TypeRegistry.stateValueType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_StateValueType), null);
    TypeRegistry.describeFeatureTypeType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_DescribeFeatureTypeType), TypeRegistry.baseRequestType);
    TypeRegistry.titleType = new TypeBinding(TypePath.forAnonymousType(null, (new QName[]{
        WfsNames.wfs_Title
    }), null), BuiltInTypeBindings.stringType);
    TypeRegistry.transactionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_TransactionType), TypeRegistry.baseRequestType);
    TypeRegistry.listStoredQueriesResponseType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ListStoredQueriesResponseType), null);
    TypeRegistry.parameterExpressionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ParameterExpressionType), null);
    TypeRegistry.featuresNotLockedType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_FeaturesNotLockedType), null);
    // Uses executionStatusType, which is assigned earlier in this method.
    TypeRegistry.createStoredQueryResponseType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_CreateStoredQueryResponseType), TypeRegistry.executionStatusType);
    TypeRegistry.starStringType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_StarStringType), null);
    TypeRegistry.outputFormatListType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_OutputFormatListType), null);
    TypeRegistry.getPropertyValueType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_GetPropertyValueType), TypeRegistry.baseRequestType);
    TypeRegistry.transactionResponseType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_TransactionResponseType), null);
    TypeRegistry.additionalValuesType = new TypeBinding(TypePath.forAnonymousType(null, (new QName[]{
        WfsNames.wfs_AdditionalValues
    }), null), null);
    // Union member form: the last argument is the member index. Index 1 here and index 0 further
    // down give two distinct paths for the same union name NonNegativeIntegerOrUnknown, and the
    // union itself gets a third binding from the global form.
    TypeRegistry.nonNegativeIntegerOrUnknownMember1Type = new TypeBinding(TypePath.forUnionMemberType(WfsNames.wfs_NonNegativeIntegerOrUnknown, null, null, null, 1), null);
    // StateValueType is handled the same way, with members 0 and 1 built back to back.
    TypeRegistry.stateValueMember0Type = new TypeBinding(TypePath.forUnionMemberType(WfsNames.wfs_StateValueType, null, null, null, 0), null);
    TypeRegistry.stateValueMember1Type = new TypeBinding(TypePath.forUnionMemberType(WfsNames.wfs_StateValueType, null, null, null, 1), null);
    TypeRegistry.noCrsType = new TypeBinding(TypePath.forAnonymousType(WfsNames.wfs_FeatureTypeType, (new QName[]{
        WfsNames.wfs_NoCRS
    }), null), null);
    TypeRegistry.lockFeatureType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_LockFeatureType), TypeRegistry.baseRequestType);
    // simpleFeatureCollectionType was assigned near the top, so featureCollectionType gets a
    // non-null second argument.
    TypeRegistry.featureCollectionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_FeatureCollectionType), TypeRegistry.simpleFeatureCollectionType);
    // storedQueryType and queryType take their second argument from QueryTypeBindings rather than
    // from this registry.
    TypeRegistry.storedQueryType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_StoredQueryType), QueryTypeBindings.storedQueryBaseType);
    TypeRegistry.featureTypeListType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_FeatureTypeListType), null);
    TypeRegistry.returnFeatureTypesListType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ReturnFeatureTypesListType), null);
    TypeRegistry.nonNegativeIntegerOrUnknownMember0Type = new TypeBinding(TypePath.forUnionMemberType(WfsNames.wfs_NonNegativeIntegerOrUnknown, null, null, null, 0), null);
    TypeRegistry.createStoredQueryType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_CreateStoredQueryType), TypeRegistry.baseRequestType);
    TypeRegistry.tupleType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_TupleType), null);
    TypeRegistry.abstractType = new TypeBinding(TypePath.forAnonymousType(null, (new QName[]{
        WfsNames.wfs_Abstract
    }), null), BuiltInTypeBindings.stringType);
    TypeRegistry.allSomeType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_AllSomeType), null);
    TypeRegistry.valueCollectionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ValueCollectionType), null);
    TypeRegistry.resultTypeType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ResultTypeType), null);
    TypeRegistry.lockFeatureResponseType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_LockFeatureResponseType), null);
    TypeRegistry.propertyType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_PropertyType), null);
    // A request type that takes getCapabilitiesBaseType from ServiceTypeBindings rather than
    // baseRequestType.
    TypeRegistry.getCapabilitiesType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_GetCapabilitiesType), ServiceTypeBindings.getCapabilitiesBaseType);
    TypeRegistry.metadataUrlType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_MetadataURLType), null);
    TypeRegistry.resolveValueType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ResolveValueType), null);
    TypeRegistry.nonNegativeIntegerOrUnknownType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_NonNegativeIntegerOrUnknown), null);
    TypeRegistry.queryType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_QueryType), QueryTypeBindings.queryBaseType);
    TypeRegistry.actionResultsType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ActionResultsType), null);
    TypeRegistry.extendedDescriptionType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ExtendedDescriptionType), null);
    TypeRegistry.truncatedResponseType = new TypeBinding(TypePath.forAnonymousType(null, (new QName[]{
        WfsNames.wfs_TruncatedResponse
    }), null), null);
    TypeRegistry.valueListType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_ValueListType), null);
    TypeRegistry.storedQueryListItemType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_StoredQueryListItemType), null);
    // No later statement reads these fields, so only the dependencies noted above limit how the
    // statements may be reordered.
    TypeRegistry.describeStoredQueriesResponseType = new TypeBinding(TypePath.forGlobalType(WfsNames.wfs_DescribeStoredQueriesResponseType), null);
  }

}
