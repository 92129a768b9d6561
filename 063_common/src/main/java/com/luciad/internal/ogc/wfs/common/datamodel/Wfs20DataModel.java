/*
 * Builds the data model for the WFS 2.0 namespace once, when the class loads, and exposes its
 * types as public constants. The static initializer first calls createDataModel, which sets up one
 * TLcdDataModelBuilder: it adds a dependency on the GML model, attaches the bundled XSD and the
 * prefix annotations, declares the request, response, capabilities, transaction and stored-query
 * types by name, links them to each other and to filter and OGC common types, and then creates the
 * model. Each constant then looks up one declared type by the same name that the builder used. The
 * class has no instances; callers go through getDataModel or the constants.
 */
package com.luciad.internal.ogc.wfs.common.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.model.gml.GmlDataModelProvider;
import com.luciad.format.xml.bind.schema.XmlDefaults;
import com.luciad.format.xml.bind.schema.XsdBuiltinTypes;
import com.luciad.format.xml.bind.schema.support.PrimitiveTypeSupport;
import com.luciad.internal.format.xml.XmlResources;
import com.luciad.internal.format.xml.bind.schema.annotation.ModelAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaFromXsd;
import com.luciad.internal.format.xml.bind.schema.annotation.SubstitutionAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.TypeReferenceAnnotation;
import com.luciad.internal.format.xml.util.XmlUtil;
import com.luciad.internal.ogc.common.model.OgcCommonTypes;
import com.luciad.internal.ogc.filter.model.FilterTypes;
import com.luciad.internal.ogc.wfs.common.schema.WfsSchemaResources;
import com.luciad.internal.ogc.wfs.common.xml.Wfs20XmlTypes;

import java.util.List;

public class Wfs20DataModel {

  /**
   * Java runs static initializers in textual order, so this field must stay above every constant
   * that reads it. If it moved below them, those lookups would run while DATA_MODEL is still null
   * and class loading would fail.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  /**
   * Every constant in this block looks up a type by a string that must exactly match a name given
   * to typeBuilder in createDataModel. Renaming a type in one place without the other breaks the
   * lookup.
   */
  public static final TLcdDataType STORED_QUERY_TYPE = DATA_MODEL.getDeclaredType( "StoredQueryType" );
  public static final TLcdDataType LOCK_FEATURE_TYPE = DATA_MODEL.getDeclaredType( "LockFeatureType" );
  public static final TLcdDataType GET_CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType( "GetCapabilitiesType" );
  public static final TLcdDataType RESOLVE_VALUE_TYPE = DATA_MODEL.getDeclaredType( "ResolveValueType" );

  /**
   * One of the two substitution members of nonNegativeIntegerOrUnknown. The _1 member is built on
   * LONG_TYPE with Long instances, and the _0 member on STRING_TYPE with String instances.
   */
  public static final TLcdDataType NON_NEGATIVE_INTEGER_OR_UNKNOWN_1 = DATA_MODEL.getDeclaredType( "nonNegativeIntegerOrUnknown_1" );
  /**
   * Union type whose substitution annotation sets LONG_TYPE as its base and StarStringType as its
   * member, so a value is either a number or a star string.
   */
  public static final TLcdDataType POSITIVE_INTEGER_WITH_STAR = DATA_MODEL.getDeclaredType( "positiveIntegerWithStar" );
  public static final TLcdDataType NON_NEGATIVE_INTEGER_OR_UNKNOWN = DATA_MODEL.getDeclaredType( "nonNegativeIntegerOrUnknown" );
  public static final TLcdDataType NATIVE_TYPE = DATA_MODEL.getDeclaredType( "NativeType" );
  public static final TLcdDataType PARAMETER_EXPRESSION_TYPE = DATA_MODEL.getDeclaredType( "ParameterExpressionType" );
  public static final TLcdDataType WFS_CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType( "WFS_CapabilitiesType" );
  public static final TLcdDataType LOCK_FEATURE_RESPONSE_TYPE = DATA_MODEL.getDeclaredType( "LockFeatureResponseType" );
  public static final TLcdDataType FEATURES_LOCKED_TYPE = DATA_MODEL.getDeclaredType( "FeaturesLockedType" );
  /**
   * StateValueType_1 and StateValueType_0 are both plain string types, listed as the substitution
   * members of StateValueType.
   */
  public static final TLcdDataType STATE_VALUE_TYPE1 = DATA_MODEL.getDeclaredType( "StateValueType_1" );
  public static final TLcdDataType UPDATE_TYPE = DATA_MODEL.getDeclaredType( "UpdateType" );
  public static final TLcdDataType QUERY_TYPE = DATA_MODEL.getDeclaredType( "QueryType" );

  public static final TLcdDataType EXTENDED_DESCRIPTION_TYPE = DATA_MODEL.getDeclaredType( "ExtendedDescriptionType" );
  public static final TLcdDataType DESCRIBE_FEATURE_TYPE_TYPE = DATA_MODEL.getDeclaredType( "DescribeFeatureTypeType" );
  public static final TLcdDataType DESCRIBE_STORED_QUERIES_TYPE = DATA_MODEL.getDeclaredType( "DescribeStoredQueriesType" );
  public static final TLcdDataType PROPERTY_TYPE = DATA_MODEL.getDeclaredType( "PropertyType" );
  public static final TLcdDataType CREATED_OR_MODIFIED_FEATURE_TYPE = DATA_MODEL.getDeclaredType( "CreatedOrModifiedFeatureType" );
  public static final TLcdDataType REPLACE_TYPE = DATA_MODEL.getDeclaredType( "ReplaceType" );
  public static final TLcdDataType FEATURES_NOT_LOCKED_TYPE = DATA_MODEL.getDeclaredType( "FeaturesNotLockedType" );

  public static final TLcdDataType FEATURE_TYPE_TYPE = DATA_MODEL.getDeclaredType( "FeatureTypeType" );
  /**
   * Plain string type. PropertyType_ValueReference builds on the supertype named
   * xpathDataObjectType rather than on this type directly.
   */
  public static final TLcdDataType XPATH_TYPE = DATA_MODEL.getDeclaredType( "xpath" );
  public static final TLcdDataType TRANSACTION_TYPE = DATA_MODEL.getDeclaredType( "TransactionType" );
  public static final TLcdDataType DELETE_TYPE = DATA_MODEL.getDeclaredType( "DeleteType" );
  public static final TLcdDataType EXECUTION_STATUS_TYPE = DATA_MODEL.getDeclaredType( "ExecutionStatusType" );
  public static final TLcdDataType FEATURE_TYPE_LIST_TYPE = DATA_MODEL.getDeclaredType( "FeatureTypeListType" );
  /**
   * Second string member of the StateValueType substitution, declared in the same way as
   * StateValueType_1.
   */
  public static final TLcdDataType STATE_VALUE_TYPE0 = DATA_MODEL.getDeclaredType( "StateValueType_0" );
  public static final TLcdDataType SIMPLE_FEATURE_COLLECTION_TYPE = DATA_MODEL.getDeclaredType( "SimpleFeatureCollectionType" );
  public static final TLcdDataType PARAMETER_TYPE = DATA_MODEL.getDeclaredType( "ParameterType" );
  public static final TLcdDataType DESCRIBE_STORED_QUERIES_RESPONSE_TYPE = DATA_MODEL.getDeclaredType( "DescribeStoredQueriesResponseType" );

  /**
   * Text type with a lang attribute that defaults to "en". It is used as a list for titles of
   * feature types, stored queries and parameters.
   */
  public static final TLcdDataType TITLE_TYPE = DATA_MODEL.getDeclaredType( "_Title" );
  public static final TLcdDataType OUTPUT_FORMAT_LIST_TYPE = DATA_MODEL.getDeclaredType( "OutputFormatListType" );
  public static final TLcdDataType METADATA_URL_TYPE = DATA_MODEL.getDeclaredType( "MetadataURLType" );
  /**
   * Declared the same way as _additionalValues: one required data-object property whose references
   * point to ValueCollectionType and SimpleFeatureCollectionType. FeatureCollectionType holds it
   * as additionalObjects.
   */
  public static final TLcdDataType ADDITIONAL_OBJECTS_TYPE = DATA_MODEL.getDeclaredType( "_additionalObjects" );
  /**
   * Holder for the additionalValues property of ValueCollectionType. It can in turn reference a
   * ValueCollectionType, so value collections can nest.
   */
  public static final TLcdDataType ADDITIONAL_VALUES_TYPE = DATA_MODEL.getDeclaredType( "_additionalValues" );
  /**
   * Paged collection of MemberPropertyType entries, used as the GetPropertyValue response shape.
   */
  public static final TLcdDataType VALUE_COLLECTION_TYPE = DATA_MODEL.getDeclaredType( "ValueCollectionType" );
  /**
   * Declared with an instance class but no properties.
   */
  public static final TLcdDataType EMPTY_TYPE = DATA_MODEL.getDeclaredType( "EmptyType" );
  public static final TLcdDataType QUERY_EXPRESSION_TEXT_TYPE = DATA_MODEL.getDeclaredType( "QueryExpressionTextType" );

  public static final TLcdDataType CREATE_STORED_QUERY_TYPE = DATA_MODEL.getDeclaredType( "CreateStoredQueryType" );
  public static final TLcdDataType INSERT_TYPE = DATA_MODEL.getDeclaredType( "InsertType" );
  public static final TLcdDataType STATE_VALUE_TYPE = DATA_MODEL.getDeclaredType( "StateValueType" );
  /**
   * Qualified-name text that carries the resolve, resolveDepth, resolvePath and resolveTimeout
   * attributes, with the same defaults as GetPropertyValueType.
   */
  public static final TLcdDataType PROPERTY_NAME_TYPE = DATA_MODEL.getDeclaredType( "_PropertyName" );
  public static final TLcdDataType WFS_CAPABILITIES_WSDL_TYPE = DATA_MODEL.getDeclaredType( "WFS_CapabilitiesType_WSDL" );
  public static final TLcdDataType UPDATE_ACTION_TYPE = DATA_MODEL.getDeclaredType( "UpdateActionType" );
  /**
   * Empty type that serves only as the value of the optional NoCRS property of FeatureTypeType.
   */
  public static final TLcdDataType FEATURE_TYPE_NO_CRS_TYPE = DATA_MODEL.getDeclaredType( "FeatureTypeType_NoCRS" );
  public static final TLcdDataType TRUNCATED_RESPONSE_TYPE = DATA_MODEL.getDeclaredType( "_truncatedResponse" );
  public static final TLcdDataType DROP_STORED_QUERY_TYPE = DATA_MODEL.getDeclaredType( "_DropStoredQuery" );
  public static final TLcdDataType FEATURE_COLLECTION_TYPE = DATA_MODEL.getDeclaredType( "FeatureCollectionType" );
  /**
   * String member of the positiveIntegerWithStar union; it carries the "*" default used for
   * resolveDepth.
   */
  public static final TLcdDataType STAR_STRING_TYPE = DATA_MODEL.getDeclaredType( "StarStringType" );
  public static final TLcdDataType RETURN_FEATURE_TYPES_LIST_TYPE = DATA_MODEL.getDeclaredType( "ReturnFeatureTypesListType" );
  public static final TLcdDataType GET_FEATURE_TYPE = DATA_MODEL.getDeclaredType( "GetFeatureType" );
  public static final TLcdDataType ALL_SOME_TYPE = DATA_MODEL.getDeclaredType( "AllSomeType" );
  public static final TLcdDataType TRANSACTION_RESPONSE_TYPE = DATA_MODEL.getDeclaredType( "TransactionResponseType" );

  public static final TLcdDataType STORED_QUERY_DESCRIPTION_TYPE = DATA_MODEL.getDeclaredType( "StoredQueryDescriptionType" );
  /**
   * Abstract base of every transaction action: Native, Insert, Update, Replace and Delete all
   * extend it and inherit its handle property.
   */
  public static final TLcdDataType ABSTRACT_TRANSACTION_ACTION_TYPE = DATA_MODEL.getDeclaredType( "AbstractTransactionActionType" );
  public static final TLcdDataType VALUE_LIST_TYPE = DATA_MODEL.getDeclaredType( "ValueListType" );
  public static final TLcdDataType ENVELOPE_PROPERTY_TYPE = DATA_MODEL.getDeclaredType( "EnvelopePropertyType" );
  public static final TLcdDataType ELEMENT_TYPE = DATA_MODEL.getDeclaredType( "ElementType" );
  public static final TLcdDataType PROPERTY_VALUE_REFERENCE_TYPE = DATA_MODEL.getDeclaredType( "PropertyType_ValueReference" );
  public static final TLcdDataType STORED_QUERY_LIST_ITEM_TYPE = DATA_MODEL.getDeclaredType( "StoredQueryListItemType" );
  /**
   * String-valued member of nonNegativeIntegerOrUnknown. It is the counterpart of the Long-valued
   * _1 member.
   */
  public static final TLcdDataType NON_NEGATIVE_INTEGER_OR_UNKNOWN_0 = DATA_MODEL.getDeclaredType( "nonNegativeIntegerOrUnknown_0" );

  public static final TLcdDataType LIST_STORED_QUERIES_TYPE = DATA_MODEL.getDeclaredType( "ListStoredQueriesType" );
  public static final TLcdDataType CREATE_STORED_QUERY_RESPONSE_TYPE = DATA_MODEL.getDeclaredType( "CreateStoredQueryResponseType" );
  public static final TLcdDataType ACTION_RESULTS_TYPE = DATA_MODEL.getDeclaredType( "ActionResultsType" );
  public static final TLcdDataType GET_PROPERTY_VALUE_TYPE = DATA_MODEL.getDeclaredType( "GetPropertyValueType" );
  public static final TLcdDataType LIST_STORED_QUERIES_RESPONSE_TYPE = DATA_MODEL.getDeclaredType( "ListStoredQueriesResponseType" );

  /**
   * Subtype of GetFeatureType. It inherits the paging, resolve and query-expression properties and
   * adds the lock settings.
   */
  public static final TLcdDataType GET_FEATURE_WITH_LOCK_TYPE = DATA_MODEL.getDeclaredType( "GetFeatureWithLockType" );
  public static final TLcdDataType TRANSACTION_SUMMARY_TYPE = DATA_MODEL.getDeclaredType( "TransactionSummaryType" );

  public static final TLcdDataType ABSTRACT_TYPE = DATA_MODEL.getDeclaredType( "_Abstract" );
  public static final TLcdDataType RESULT_TYPE_TYPE = DATA_MODEL.getDeclaredType( "ResultTypeType" );
  public static final TLcdDataType MEMBER_PROPERTY_TYPE = DATA_MODEL.getDeclaredType( "MemberPropertyType" );
  public static final TLcdDataType TUPLE_TYPE = DATA_MODEL.getDeclaredType( "TupleType" );
  /**
   * Abstract base that supplies handle plus the required service and version to every WFS request
   * type except GetCapabilitiesType, which extends the OGC common request base instead.
   */
  public static final TLcdDataType BASE_REQUEST_TYPE = DATA_MODEL.getDeclaredType( "BaseRequestType" );

  /**
   * Holder class only; the private constructor prevents instances, because all state is static.
   */
  private Wfs20DataModel() {

  }

  /**
   * Returns the model built during class initialization. Every call returns the same instance, and
   * its types are the ones the constants above refer to.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * Configures a fresh builder step by step and returns the finished model. Types are often
   * referenced by name before their own properties are set later in this method; for example,
   * FeatureTypeListType names FeatureTypeType long before FeatureTypeType gets its properties. All
   * setup must happen before the final createDataModel call.
   */
  private static TLcdDataModel createDataModel() {
    // The builder is keyed on the WFS 2.0 namespace URI, and SchemaFromXsd below receives the same
    // URI, so the two must stay in step.
    TLcdDataModelBuilder tLcdDataModelBuilder = new TLcdDataModelBuilder( "http://www.opengis.net/wfs/2.0" );
    // Called before any type is added to the builder, so that Wfs20XmlTypes is set up before the
    // model is assembled.
    Wfs20XmlTypes.initialize();
    tLcdDataModelBuilder.annotate( new ModelAnnotation() );
    // Registers the GML model as a dependency of this one.
    tLcdDataModelBuilder.addDependency( GmlDataModelProvider.getDataModel() );

    // Annotates the model with the "wfs" prefix and the public WFS 2.0 schema location.
    tLcdDataModelBuilder.annotateFromFactory( new PrefixAnnotationFactory( "wfs", "http://schemas.opengis.net/wfs/2.0/wfs.xsd" ) );
    // Links the model to the namespace, the bundled wfs.xsd resource, and the URL of
    // WfsSchemaResources.SCHEMA.
    tLcdDataModelBuilder.annotateFromFactory( new SchemaFromXsd(
        "http://www.opengis.net/wfs/2.0",
        XmlResources.getResource( "net/opengis/wfs/2.0.0/wfs.xsd" ),
        XmlUtil.resourceUrl( WfsSchemaResources.SCHEMA ) ) );

    // String type used for releaseAction and lockAction, both of which default to "ALL". It is
    // also passed to createDataObjectTypeForPrimitiveType together with the builder.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, tLcdDataModelBuilder.typeBuilder( "AllSomeType" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class ) );

    // _additionalValues and _additionalObjects are set up identically, so a change to one usually
    // has to be mirrored in the other.
    TLcdDataTypeBuilder additionalValues = tLcdDataModelBuilder.typeBuilder( "_additionalValues" ).instanceClass( ILcdDataObject.class );
    TypeReferenceAnnotation additionalValuesAnnotation= new TypeReferenceAnnotation();;
    // Registers the element names ValueCollection and SimpleFeatureCollection against their types,
    // so the single data-object property can hold either kind of collection.
    additionalValuesAnnotation.addReference( "ValueCollection", false, tLcdDataModelBuilder.typeBuilder( "ValueCollectionType" ) );
    additionalValuesAnnotation.addReference( "SimpleFeatureCollection", false, tLcdDataModelBuilder.typeBuilder( "SimpleFeatureCollectionType" ) );
    // The combined property is required, and its declared type is the generic DATA_OBJECT_TYPE.
    // Only the annotation narrows it to the two referenced collection types.
    additionalValues.addProperty( "ValueCollection_SimpleFeatureCollection", TLcdCoreDataTypes.DATA_OBJECT_TYPE ).nullable( false ).annotateFromFactory( additionalValuesAnnotation );

    // Adds an action attribute, typed UpdateActionType and defaulting to "replace", to the
    // xpathDataObjectType supertype. PropertyType uses this as its required ValueReference.
    tLcdDataModelBuilder.typeBuilder( "PropertyType_ValueReference" ).superType( "xpathDataObjectType" ).addProperty( "action", "UpdateActionType" ).defaultValue( "replace" );
    // DropStoredQuery request. It inherits handle, service and version from BaseRequestType and
    // adds a required id URI.
    tLcdDataModelBuilder.typeBuilder( "_DropStoredQuery" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class ).addProperty( "id", XsdBuiltinTypes.ANY_URI ).nullable( false );
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, tLcdDataModelBuilder.typeBuilder( "xpath" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class ) );
    // Its paging fields (next, numberMatched, numberReturned, previous, timeStamp) repeat those of
    // FeatureCollectionType but are declared separately, so a change to one set must be repeated
    // in the other.
    TLcdDataTypeBuilder valueCollection = tLcdDataModelBuilder.typeBuilder( "ValueCollectionType" ).instanceClass( ILcdDataObject.class );
    valueCollection.addProperty( "next", XsdBuiltinTypes.ANY_URI );
    // Required, and typed with the union nonNegativeIntegerOrUnknown, so it holds either a Long
    // count or a string value.
    valueCollection.addProperty( "numberMatched", "nonNegativeIntegerOrUnknown" ).nullable( false );
    valueCollection.addProperty( "numberReturned", TLcdCoreDataTypes.LONG_TYPE ).nullable( false );
    valueCollection.addProperty( "previous", XsdBuiltinTypes.ANY_URI );
    valueCollection.addProperty( "timeStamp", XsdBuiltinTypes.DATE_TIME ).nullable( false );
    // Repeatable members; MemberPropertyType carries link information, an optional state and a
    // list of content objects.
    valueCollection.addProperty( "member", "MemberPropertyType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    valueCollection.addProperty( "additionalValues", "_additionalValues" );
    // Optional wrapper whose required ExceptionReport describes why the response was cut short.
    valueCollection.addProperty( "truncatedResponse", "_truncatedResponse" );

    // Link-style type: linkInfo and about hold plain values, and linkedObject points to another
    // object.
    TLcdDataTypeBuilder metadataUrlType = tLcdDataModelBuilder.typeBuilder( "MetadataURLType" ).instanceClass( ILcdDataObject.class );
    metadataUrlType.addProperty( "linkInfo", TLcdCoreDataTypes.OBJECT_TYPE );
    // contained(false) marks linkedObject as a reference to an object that is not part of this
    // one. The same pattern recurs in MemberPropertyType and WFS_CapabilitiesType_WSDL.
    metadataUrlType.addProperty( "linkedObject", TLcdCoreDataTypes.OBJECT_TYPE ).contained( false );
    metadataUrlType.addProperty( "about", TLcdCoreDataTypes.STRING_TYPE );
    // The two state string types are not passed to createDataObjectTypeForPrimitiveType. Only
    // their union parent, StateValueType, is.
    tLcdDataModelBuilder.typeBuilder( "StateValueType_1" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class );
    tLcdDataModelBuilder.typeBuilder( "StateValueType_0" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class );
    // Result type of GetFeature and GetPropertyValue, where it defaults to "results".
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, tLcdDataModelBuilder.typeBuilder( "ResultTypeType" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class ) );
    // Its supertype is the data-object type that PrimitiveTypeSupport returns for STRING_TYPE.
    // This lets the text carry the lang attribute, whose default is "en".
    tLcdDataModelBuilder.typeBuilder( "_Title" ).superType( PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) ).addProperty( "lang", TLcdCoreDataTypes.STRING_TYPE ).defaultValue( "en" );
    // lockId and both lists of locked and not-locked resources are optional, so a response may
    // carry any mix of them.
    TLcdDataTypeBuilder lockFeatureResponseType = tLcdDataModelBuilder.typeBuilder( "LockFeatureResponseType" ).instanceClass( ILcdDataObject.class );
    lockFeatureResponseType.addProperty( "lockId", TLcdCoreDataTypes.STRING_TYPE );
    lockFeatureResponseType.addProperty( "FeaturesLocked", "FeaturesLockedType" );
    lockFeatureResponseType.addProperty( "FeaturesNotLocked", "FeaturesNotLockedType" );
    // Union of the two state strings. Its supertype is OBJECT_TYPE while its instance class is
    // String, because both substitution members hold String values.
    TLcdDataTypeBuilder stateValueType = tLcdDataModelBuilder.typeBuilder( "StateValueType" ).superType( TLcdCoreDataTypes.OBJECT_TYPE ).instanceClass( String.class );
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, stateValueType );
    SubstitutionAnnotation substitutionAnnotation1 = new SubstitutionAnnotation();
    substitutionAnnotation1.addMember( tLcdDataModelBuilder.typeBuilder( "StateValueType_0" ) );
    substitutionAnnotation1.addMember( tLcdDataModelBuilder.typeBuilder( "StateValueType_1" ) );
    stateValueType.annotateFromFactory( substitutionAnnotation1 );
    // Vendor-specific transaction action. safeToIgnore and vendorId are required, and content
    // holds any number of arbitrary objects.
    TLcdDataTypeBuilder nativeType = tLcdDataModelBuilder.typeBuilder( "NativeType" ).superType( "AbstractTransactionActionType" ).instanceClass( ILcdDataObject.class );
    nativeType.addProperty( "safeToIgnore", TLcdCoreDataTypes.BOOLEAN_TYPE ).nullable( false );
    nativeType.addProperty( "vendorId", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    nativeType.addProperty( "content", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Extends the OGC common request base rather than BaseRequestType, and so declares its own
    // required service property.
    tLcdDataModelBuilder.typeBuilder( "GetCapabilitiesType" ).superType( OgcCommonTypes.REQUEST_BASE_TYPE ).instanceClass( ILcdDataObject.class ).addProperty( "service", OgcCommonTypes.SERVICE ).nullable( false );
    // Declared before its users; ValueCollectionType and FeatureCollectionType refer to it by
    // name.
    tLcdDataModelBuilder.typeBuilder( "_truncatedResponse" ).instanceClass( ILcdDataObject.class ).addProperty( "ExceptionReport", OgcCommonTypes.EXCEPTION_REPORT ).nullable( false );
    // count has no default, so absence means no limit was requested; startIndex defaults to 0, so
    // paging starts at the first feature.
    TLcdDataTypeBuilder getFeatureType = tLcdDataModelBuilder.typeBuilder( "GetFeatureType" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class );
    getFeatureType.addProperty( "count", TLcdCoreDataTypes.LONG_TYPE );
    // Default output format string. The same literal is repeated for DescribeFeatureType,
    // GetPropertyValue, Insert, Update and Replace, so changing the default means editing each of
    // them.
    getFeatureType.addProperty( "outputFormat", TLcdCoreDataTypes.STRING_TYPE ).defaultValue( "application/gml+xml; version=3.2" );
    getFeatureType.addProperty( "resolve", "ResolveValueType" ).defaultValue( "none" );
    // resolveDepth is typed positiveIntegerWithStar and defaults to "*", a string held by the
    // StarStringType member. An explicit depth such as 2 would fit the LONG_TYPE base instead.
    getFeatureType.addProperty( "resolveDepth", "positiveIntegerWithStar" ).defaultValue( "*" );
    // Long defaults are passed as text through XmlDefaults.longDefault, whereas string defaults
    // are plain literals. This pattern gives resolveTimeout a default of 300.
    getFeatureType.addProperty( "resolveTimeout", TLcdCoreDataTypes.LONG_TYPE ).defaultValue( XmlDefaults.longDefault( "300" ) );
    getFeatureType.addProperty( "resultType", "ResultTypeType" ).defaultValue( "results" );
    getFeatureType.addProperty( "startIndex", TLcdCoreDataTypes.LONG_TYPE ).defaultValue( XmlDefaults.longDefault( "0" ) );
    // At least one query expression is required; the list accepts QueryType or StoredQueryType,
    // since both derive from the filter query-expression base.
    getFeatureType.addProperty( "AbstractQueryExpression", FilterTypes.ABSTRACT_QUERY_EXPRESSION ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Transaction request: an optional lockId, releaseAction defaulting to "ALL", an optional
    // srsName and an ordered list of actions.
    TLcdDataTypeBuilder transactionType = tLcdDataModelBuilder.typeBuilder( "TransactionType" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class );
    transactionType.addProperty( "lockId", TLcdCoreDataTypes.STRING_TYPE );
    transactionType.addProperty( "releaseAction", "AllSomeType" ).defaultValue( "ALL" );
    transactionType.addProperty( "srsName", TLcdCoreDataTypes.STRING_TYPE );
    // Ordered list typed by the abstract action type, so Insert, Update, Replace, Delete and
    // Native actions can be mixed in one list.
    transactionType.addProperty( "AbstractTransactionAction", "AbstractTransactionActionType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, tLcdDataModelBuilder.typeBuilder( "StarStringType" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class ) );
    // Describes a stored-query parameter. name and the QName type are required; Title, Abstract
    // and Metadata are optional lists.
    TLcdDataTypeBuilder parameterExpressionType = tLcdDataModelBuilder.typeBuilder( "ParameterExpressionType" ).instanceClass( ILcdDataObject.class );
    parameterExpressionType.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    parameterExpressionType.addProperty( "type", XsdBuiltinTypes.QNAME ).nullable( false );
    parameterExpressionType.addProperty( "Title", "_Title" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    parameterExpressionType.addProperty( "Abstract", "_Abstract" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    parameterExpressionType.addProperty( "Metadata", OgcCommonTypes.METADATA ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Requires at least one ElementType entry in its list.
    tLcdDataModelBuilder.typeBuilder( "ExtendedDescriptionType" ).instanceClass( ILcdDataObject.class ).addProperty( "Element", "ElementType" ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    tLcdDataModelBuilder.typeBuilder( "ValueListType" ).instanceClass( ILcdDataObject.class ).addProperty( "Value", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Required list of format strings, used by FeatureTypeType as OutputFormats.
    tLcdDataModelBuilder.typeBuilder( "OutputFormatListType" ).instanceClass( ILcdDataObject.class ).addProperty( "Format", TLcdCoreDataTypes.STRING_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // expiry defaults to 300 and lockAction to "ALL", the same values used by LockFeatureType.
    TLcdDataTypeBuilder getFeatureWithLockType = tLcdDataModelBuilder.typeBuilder( "GetFeatureWithLockType" ).superType( "GetFeatureType" ).instanceClass( ILcdDataObject.class );
    getFeatureWithLockType.addProperty( "expiry", TLcdCoreDataTypes.LONG_TYPE ).defaultValue( XmlDefaults.longDefault( "300" ) );
    getFeatureWithLockType.addProperty( "lockAction", "AllSomeType" ).defaultValue( "ALL" );
    tLcdDataModelBuilder.typeBuilder( "ListStoredQueriesType" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class );
    // Long-valued member of the nonNegativeIntegerOrUnknown union.
    tLcdDataModelBuilder.typeBuilder( "nonNegativeIntegerOrUnknown_1" ).superType( TLcdCoreDataTypes.LONG_TYPE ).instanceClass( Long.class );
    // Ad hoc query. It extends the filter abstract query and adds featureVersion and srsName.
    TLcdDataTypeBuilder queryType = tLcdDataModelBuilder.typeBuilder( "QueryType" ).superType( FilterTypes.ABSTRACT_QUERY ).instanceClass( ILcdDataObject.class );
    queryType.addProperty( "featureVersion", TLcdCoreDataTypes.STRING_TYPE );
    queryType.addProperty( "srsName", TLcdCoreDataTypes.STRING_TYPE );
    tLcdDataModelBuilder.typeBuilder( "nonNegativeIntegerOrUnknown_0" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class );
    // Wraps a single required object of any type; SimpleFeatureCollectionType uses it for
    // boundedBy.
    tLcdDataModelBuilder.typeBuilder( "EnvelopePropertyType" ).instanceClass( ILcdDataObject.class ).addProperty( "any", TLcdCoreDataTypes.OBJECT_TYPE ).nullable( false );
    tLcdDataModelBuilder.typeBuilder( "EmptyType" ).instanceClass( ILcdDataObject.class );
    // Stored-query argument: a required name plus a list of content objects holding the value.
    TLcdDataTypeBuilder parameterType = tLcdDataModelBuilder.typeBuilder( "ParameterType" ).instanceClass( ILcdDataObject.class );
    parameterType.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    parameterType.addProperty( "content", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Stored-query invocation. It extends the filter query-expression base directly, with a
    // required id and an optional list of parameters.
    TLcdDataTypeBuilder storedQueryType = tLcdDataModelBuilder.typeBuilder( "StoredQueryType" ).superType( FilterTypes.ABSTRACT_QUERY_EXPRESSION ).instanceClass( ILcdDataObject.class );
    storedQueryType.addProperty( "id", XsdBuiltinTypes.ANY_URI ).nullable( false );
    storedQueryType.addProperty( "Parameter", "ParameterType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Lock request. Like GetFeature it requires a non-empty list of query expressions, and it adds
    // expiry, lockAction and an optional existing lockId.
    TLcdDataTypeBuilder lockFeatureType = tLcdDataModelBuilder.typeBuilder( "LockFeatureType" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class );
    lockFeatureType.addProperty( "expiry", TLcdCoreDataTypes.LONG_TYPE ).defaultValue( XmlDefaults.longDefault( "300" ) );
    lockFeatureType.addProperty( "lockAction", "AllSomeType" ).defaultValue( "ALL" );
    lockFeatureType.addProperty( "lockId", TLcdCoreDataTypes.STRING_TYPE );
    lockFeatureType.addProperty( "AbstractQueryExpression", FilterTypes.ABSTRACT_QUERY_EXPRESSION ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Its supertype is the data-object type that PrimitiveTypeSupport returns for QNAME, so the
    // qualified-name text can carry resolve attributes.
    TLcdDataTypeBuilder propertyName = tLcdDataModelBuilder.typeBuilder( "_PropertyName" ).superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType( XsdBuiltinTypes.QNAME ));
    propertyName.addProperty( "resolve", "ResolveValueType" ).defaultValue( "none" );
    propertyName.addProperty( "resolveDepth", "positiveIntegerWithStar" ).defaultValue( "*" );
    propertyName.addProperty( "resolvePath", TLcdCoreDataTypes.STRING_TYPE );
    propertyName.addProperty( "resolveTimeout", TLcdCoreDataTypes.LONG_TYPE ).defaultValue( XmlDefaults.longDefault( "300" ) );
    // The list of definitions is not marked non-nullable, unlike the query lists of GetFeature and
    // LockFeature.
    tLcdDataModelBuilder.typeBuilder( "CreateStoredQueryType" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class ).addProperty( "StoredQueryDefinition", "StoredQueryDescriptionType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Refers to FeatureTypeType by name before that type's properties are set further down.
    tLcdDataModelBuilder.typeBuilder( "FeatureTypeListType" ).instanceClass( ILcdDataObject.class ).addProperty( "FeatureType", "FeatureTypeType" ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Replace action: a required single replacement object and a required Filter. Input format and
    // srsName are optional.
    TLcdDataTypeBuilder replaceAction = tLcdDataModelBuilder.typeBuilder( "ReplaceType" ).superType( "AbstractTransactionActionType" ).instanceClass( ILcdDataObject.class );
    replaceAction.addProperty( "inputFormat", TLcdCoreDataTypes.STRING_TYPE ).defaultValue( "application/gml+xml; version=3.2" );
    replaceAction.addProperty( "srsName", TLcdCoreDataTypes.STRING_TYPE );
    replaceAction.addProperty( "any", TLcdCoreDataTypes.OBJECT_TYPE ).nullable( false );
    replaceAction.addProperty( "Filter", FilterTypes.FILTER ).nullable( false );
    // Requires at least one member in its list.
    tLcdDataModelBuilder.typeBuilder( "TupleType" ).instanceClass( ILcdDataObject.class ).addProperty( "member", "MemberPropertyType" ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Delete action: typeName and Filter are both required.
    TLcdDataTypeBuilder deleteAction = tLcdDataModelBuilder.typeBuilder( "DeleteType" ).superType( "AbstractTransactionActionType" ).instanceClass( ILcdDataObject.class );
    deleteAction.addProperty( "typeName", XsdBuiltinTypes.QNAME ).nullable( false );
    deleteAction.addProperty( "Filter", FilterTypes.FILTER ).nullable( false );
    // outputFormat uses the same default as GetFeature. An empty TypeName list is allowed.
    TLcdDataTypeBuilder describeFeatureType = tLcdDataModelBuilder.typeBuilder( "DescribeFeatureTypeType" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class );
    describeFeatureType.addProperty( "outputFormat", TLcdCoreDataTypes.STRING_TYPE ).defaultValue( "application/gml+xml; version=3.2" );
    describeFeatureType.addProperty( "TypeName", XsdBuiltinTypes.QNAME ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Insert action. Unlike ReplaceType, it holds a required list of objects rather than a single
    // one.
    TLcdDataTypeBuilder insertType = tLcdDataModelBuilder.typeBuilder( "InsertType" ).superType( "AbstractTransactionActionType" ).instanceClass( ILcdDataObject.class );
    insertType.addProperty( "inputFormat", TLcdCoreDataTypes.STRING_TYPE ).defaultValue( "application/gml+xml; version=3.2" );
    insertType.addProperty( "srsName", TLcdCoreDataTypes.STRING_TYPE );
    insertType.addProperty( "any", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Marked abstract so that a transaction action list holds only its concrete subtypes.
    tLcdDataModelBuilder.typeBuilder( "AbstractTransactionActionType" ).abstractType( true ).instanceClass( ILcdDataObject.class ).addProperty( "handle", TLcdCoreDataTypes.STRING_TYPE );
    // All four properties are required, and Metadata is a single value here rather than a list.
    TLcdDataTypeBuilder elementType = tLcdDataModelBuilder.typeBuilder( "ElementType" ).instanceClass( ILcdDataObject.class );
    elementType.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    elementType.addProperty( "type", XsdBuiltinTypes.QNAME ).nullable( false );
    elementType.addProperty( "Metadata", OgcCommonTypes.METADATA ).nullable( false );
    elementType.addProperty( "ValueList", "ValueListType" ).nullable( false );
    // Collection member: a link plus an optional StateValueType state and a content list.
    TLcdDataTypeBuilder memberProperty = tLcdDataModelBuilder.typeBuilder( "MemberPropertyType" ).instanceClass( ILcdDataObject.class );
    memberProperty.addProperty( "linkInfo", TLcdCoreDataTypes.OBJECT_TYPE );
    memberProperty.addProperty( "linkedObject", TLcdCoreDataTypes.OBJECT_TYPE ).contained( false );
    memberProperty.addProperty( "state", "StateValueType" );
    memberProperty.addProperty( "content", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Update entry pairing a required ValueReference path with an optional Value.
    TLcdDataTypeBuilder propertyType = tLcdDataModelBuilder.typeBuilder( "PropertyType" ).instanceClass( ILcdDataObject.class );
    propertyType.addProperty( "ValueReference", "PropertyType_ValueReference" ).nullable( false );
    propertyType.addProperty( "Value", TLcdCoreDataTypes.OBJECT_TYPE );
    // ExecutionStatusType is a supertype of CreateStoredQueryResponseType, which inherits its
    // status string.
    tLcdDataModelBuilder.typeBuilder( "ExecutionStatusType" ).instanceClass( ILcdDataObject.class ).addProperty( "status", TLcdCoreDataTypes.STRING_TYPE );
    tLcdDataModelBuilder.typeBuilder( "DescribeStoredQueriesType" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class ).addProperty( "StoredQueryId", XsdBuiltinTypes.ANY_URI ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Four optional long counters; TransactionResponseType requires one instance of this type.
    TLcdDataTypeBuilder transactionSummaryType = tLcdDataModelBuilder.typeBuilder( "TransactionSummaryType" ).instanceClass( ILcdDataObject.class );
    transactionSummaryType.addProperty( "totalInserted", TLcdCoreDataTypes.LONG_TYPE );
    transactionSummaryType.addProperty( "totalUpdated", TLcdCoreDataTypes.LONG_TYPE );
    transactionSummaryType.addProperty( "totalReplaced", TLcdCoreDataTypes.LONG_TYPE );
    transactionSummaryType.addProperty( "totalDeleted", TLcdCoreDataTypes.LONG_TYPE );
    tLcdDataModelBuilder.typeBuilder( "FeatureTypeType_NoCRS" ).instanceClass( ILcdDataObject.class );
    // Union with an Object instance class, because its members hold different classes: String for
    // _0 and Long for _1.
    TLcdDataTypeBuilder  nonNegativeIntegerOrUnknown=  tLcdDataModelBuilder.typeBuilder( "nonNegativeIntegerOrUnknown" ).superType( TLcdCoreDataTypes.OBJECT_TYPE ).instanceClass( Object.class );
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, nonNegativeIntegerOrUnknown );
    SubstitutionAnnotation substitutionAnnotation2 = new SubstitutionAnnotation();
    // The _0 and _1 members have different instance classes; code reading numberMatched must
    // handle both.
    substitutionAnnotation2.addMember( tLcdDataModelBuilder.typeBuilder( "nonNegativeIntegerOrUnknown_0" ) );
    substitutionAnnotation2.addMember( tLcdDataModelBuilder.typeBuilder( "nonNegativeIntegerOrUnknown_1" ) );
    nonNegativeIntegerOrUnknown.annotateFromFactory( substitutionAnnotation2 );
    // Extends the OGC common capabilities base and adds optional WSDL, FeatureTypeList and
    // Filter_Capabilities sections.
    TLcdDataTypeBuilder wFSCapabilitiesType = tLcdDataModelBuilder.typeBuilder( "WFS_CapabilitiesType" ).superType( OgcCommonTypes.CAPABILITIES_BASE_TYPE ).instanceClass( ILcdDataObject.class );
    wFSCapabilitiesType.addProperty( "WSDL", "WFS_CapabilitiesType_WSDL" );
    wFSCapabilitiesType.addProperty( "FeatureTypeList", "FeatureTypeListType" );
    wFSCapabilitiesType.addProperty( "Filter_Capabilities", FilterTypes.FILTER_CAPABILITIES );
    // String type used by resolve attributes, which default to "none".
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, tLcdDataModelBuilder.typeBuilder( "ResolveValueType" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class ) );
    // FeaturesLockedType and FeaturesNotLockedType both require a non-empty list of ResourceId
    // entries.
    tLcdDataModelBuilder.typeBuilder( "FeaturesLockedType" ).instanceClass( ILcdDataObject.class ).addProperty( "ResourceId", FilterTypes.RESOURCE_ID ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    tLcdDataModelBuilder.typeBuilder( "ActionResultsType" ).instanceClass( ILcdDataObject.class ).addProperty( "Feature", "CreatedOrModifiedFeatureType" ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Mirrors _additionalValues, declared above, with the same two references.
    TLcdDataTypeBuilder additionalObject = tLcdDataModelBuilder.typeBuilder( "_additionalObjects" ).instanceClass( ILcdDataObject.class );
    TypeReferenceAnnotation additionalObjectAnnotation = new TypeReferenceAnnotation();
    additionalObjectAnnotation.addReference( "ValueCollection", false, tLcdDataModelBuilder.typeBuilder( "ValueCollectionType" ) );
    additionalObjectAnnotation.addReference( "SimpleFeatureCollection", false, tLcdDataModelBuilder.typeBuilder( "SimpleFeatureCollectionType" ) );
    additionalObject.addProperty( "ValueCollection_SimpleFeatureCollection", TLcdCoreDataTypes.DATA_OBJECT_TYPE ).nullable( false ).annotateFromFactory( additionalObjectAnnotation
    );
    tLcdDataModelBuilder.typeBuilder( "ListStoredQueriesResponseType" ).instanceClass( ILcdDataObject.class ).addProperty( "StoredQuery", "StoredQueryListItemType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Text of a stored query. isPrivate defaults to false through XmlDefaults.booleanDefault,
    // while language and returnFeatureTypes are required.
    TLcdDataTypeBuilder queryExpressionTextType = tLcdDataModelBuilder.typeBuilder( "QueryExpressionTextType" ).instanceClass( ILcdDataObject.class );
    queryExpressionTextType.addProperty( "isPrivate", TLcdCoreDataTypes.BOOLEAN_TYPE ).defaultValue( XmlDefaults.booleanDefault( "false" ) );
    queryExpressionTextType.addProperty( "language", XsdBuiltinTypes.ANY_URI ).nullable( false );
    queryExpressionTextType.addProperty( "returnFeatureTypes", "ReturnFeatureTypesListType" ).nullable( false );
    queryExpressionTextType.addProperty( "content", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // Result entry with an optional handle and a required list of resource ids.
    TLcdDataTypeBuilder createdOrModifiedFeatureType = tLcdDataModelBuilder.typeBuilder( "CreatedOrModifiedFeatureType" ).instanceClass( ILcdDataObject.class );
    createdOrModifiedFeatureType.addProperty( "handle", TLcdCoreDataTypes.STRING_TYPE );
    createdOrModifiedFeatureType.addProperty( "ResourceId", FilterTypes.RESOURCE_ID ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // List entry with a required id and a required list of returned feature-type QNames; its
    // titles are optional.
    TLcdDataTypeBuilder storedQueryListItemType = tLcdDataModelBuilder.typeBuilder( "StoredQueryListItemType" ).instanceClass( ILcdDataObject.class );
    storedQueryListItemType.addProperty( "id", XsdBuiltinTypes.ANY_URI ).nullable( false );
    storedQueryListItemType.addProperty( "Title", "_Title" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    storedQueryListItemType.addProperty( "ReturnFeatureType", XsdBuiltinTypes.QNAME ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    tLcdDataModelBuilder.typeBuilder( "DescribeStoredQueriesResponseType" ).instanceClass( ILcdDataObject.class ).addProperty( "StoredQueryDescription", "StoredQueryDescriptionType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    tLcdDataModelBuilder.typeBuilder( "FeaturesNotLockedType" ).instanceClass( ILcdDataObject.class ).addProperty( "ResourceId", FilterTypes.RESOURCE_ID ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Like GetFeatureType, but it takes a single required query expression rather than a list, and
    // it adds a required valueReference plus resolvePath.
    TLcdDataTypeBuilder getPropertyValueType = tLcdDataModelBuilder.typeBuilder( "GetPropertyValueType" ).superType( "BaseRequestType" ).instanceClass( ILcdDataObject.class );
    getPropertyValueType.addProperty( "count", TLcdCoreDataTypes.LONG_TYPE );
    getPropertyValueType.addProperty( "outputFormat", TLcdCoreDataTypes.STRING_TYPE ).defaultValue( "application/gml+xml; version=3.2" );
    getPropertyValueType.addProperty( "resolve", "ResolveValueType" ).defaultValue( "none" );
    getPropertyValueType.addProperty( "resolveDepth", "positiveIntegerWithStar" ).defaultValue( "*" );
    getPropertyValueType.addProperty( "resolvePath", TLcdCoreDataTypes.STRING_TYPE );
    getPropertyValueType.addProperty( "resolveTimeout", TLcdCoreDataTypes.LONG_TYPE ).defaultValue( XmlDefaults.longDefault( "300" ) );
    getPropertyValueType.addProperty( "resultType", "ResultTypeType" ).defaultValue( "results" );
    getPropertyValueType.addProperty( "startIndex", TLcdCoreDataTypes.LONG_TYPE ).defaultValue( XmlDefaults.longDefault( "0" ) );
    getPropertyValueType.addProperty( "valueReference", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    getPropertyValueType.addProperty( "AbstractQueryExpression", FilterTypes.ABSTRACT_QUERY_EXPRESSION ).nullable( false );
    // version and TransactionSummary are required. The result lists for insert, update and replace
    // are optional.
    TLcdDataTypeBuilder transactionResponseType = tLcdDataModelBuilder.typeBuilder( "TransactionResponseType" ).instanceClass( ILcdDataObject.class );
    transactionResponseType.addProperty( "version", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    transactionResponseType.addProperty( "TransactionSummary", "TransactionSummaryType" ).nullable( false );
    transactionResponseType.addProperty( "InsertResults", "ActionResultsType" );
    transactionResponseType.addProperty( "UpdateResults", "ActionResultsType" );
    transactionResponseType.addProperty( "ReplaceResults", "ActionResultsType" );
    // Full stored-query description. It requires at least one QueryExpressionText, while Title,
    // Abstract, Metadata and Parameter are optional lists.
    TLcdDataTypeBuilder storedQueryDescriptionType = tLcdDataModelBuilder.typeBuilder( "StoredQueryDescriptionType" ).instanceClass( ILcdDataObject.class );
    storedQueryDescriptionType.addProperty( "id", XsdBuiltinTypes.ANY_URI ).nullable( false );
    storedQueryDescriptionType.addProperty( "Title", "_Title" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    storedQueryDescriptionType.addProperty( "Abstract", "_Abstract" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    storedQueryDescriptionType.addProperty( "Metadata", OgcCommonTypes.METADATA ).collectionType( TLcdDataProperty.CollectionType.LIST );
    storedQueryDescriptionType.addProperty( "Parameter", "ParameterExpressionType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    storedQueryDescriptionType.addProperty( "QueryExpressionText", "QueryExpressionTextType" ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Adds nothing of its own; it inherits status from ExecutionStatusType.
    tLcdDataModelBuilder.typeBuilder( "CreateStoredQueryResponseType" ).superType( "ExecutionStatusType" ).instanceClass( ILcdDataObject.class );
    // Base of FeatureCollectionType, providing boundedBy and the member list.
    TLcdDataTypeBuilder simpleFeatureCollectionType = tLcdDataModelBuilder.typeBuilder( "SimpleFeatureCollectionType" ).instanceClass( ILcdDataObject.class );
    simpleFeatureCollectionType.addProperty( "boundedBy", "EnvelopePropertyType" );
    simpleFeatureCollectionType.addProperty( "member", "MemberPropertyType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // String type for the action attribute of PropertyType_ValueReference, which defaults to
    // "replace".
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, tLcdDataModelBuilder.typeBuilder( "UpdateActionType" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class ) );
    // Abstract request base. service and version are required for every subtype, while handle is
    // optional.
    TLcdDataTypeBuilder baseRequestType = tLcdDataModelBuilder.typeBuilder( "BaseRequestType" ).abstractType( true ).instanceClass( ILcdDataObject.class );
    baseRequestType.addProperty( "handle", TLcdCoreDataTypes.STRING_TYPE );
    baseRequestType.addProperty( "service", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    baseRequestType.addProperty( "version", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    // Update action. Unlike Delete and Replace, its Filter is optional, and it requires at least
    // one Property entry.
    TLcdDataTypeBuilder updateType = tLcdDataModelBuilder.typeBuilder( "UpdateType" ).superType( "AbstractTransactionActionType" ).instanceClass( ILcdDataObject.class );
    updateType.addProperty( "inputFormat", TLcdCoreDataTypes.STRING_TYPE ).defaultValue( "application/gml+xml; version=3.2" );
    updateType.addProperty( "srsName", TLcdCoreDataTypes.STRING_TYPE );
    updateType.addProperty( "typeName", XsdBuiltinTypes.QNAME ).nullable( false );
    updateType.addProperty( "Property", "PropertyType" ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    updateType.addProperty( "Filter", FilterTypes.FILTER );
    // Union with an Object instance class; its substitution annotation sets LONG_TYPE as base and
    // adds StarStringType as a member.
    TLcdDataTypeBuilder positiveIntegerWithStarType = tLcdDataModelBuilder.typeBuilder( "positiveIntegerWithStar" ).superType( TLcdCoreDataTypes.OBJECT_TYPE ).instanceClass( Object.class );
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, positiveIntegerWithStarType );
    SubstitutionAnnotation substitutionAnnotation3 = new SubstitutionAnnotation();
    substitutionAnnotation3.setBaseType( TLcdCoreDataTypes.LONG_TYPE );
    substitutionAnnotation3.addMember( tLcdDataModelBuilder.typeBuilder( "StarStringType" ) );
    positiveIntegerWithStarType.annotateFromFactory( substitutionAnnotation3 );
    // Its instance class is java.util.List; it is passed to createDataObjectTypeForPrimitiveType
    // like the single-valued string types.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType( tLcdDataModelBuilder, tLcdDataModelBuilder.typeBuilder( "ReturnFeatureTypesListType" ).superType( TLcdCoreDataTypes.OBJECT_TYPE ).instanceClass( List.class ) );
    // Declared the same way as _Title, on the string data-object supertype with lang defaulting to
    // "en".
    tLcdDataModelBuilder.typeBuilder( "_Abstract" ).superType( PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) ).addProperty( "lang", TLcdCoreDataTypes.STRING_TYPE ).defaultValue( "en" );
    // Capability entry for one feature type. Name is the only required property; DefaultCRS is
    // single while OtherCRS is a list.
    TLcdDataTypeBuilder featureTypeType = tLcdDataModelBuilder.typeBuilder( "FeatureTypeType" ).instanceClass( ILcdDataObject.class );
    featureTypeType.addProperty( "Name", XsdBuiltinTypes.QNAME ).nullable( false );
    featureTypeType.addProperty( "Title", "_Title" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    featureTypeType.addProperty( "Abstract", "_Abstract" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    featureTypeType.addProperty( "Keywords", OgcCommonTypes.KEYWORDS ).collectionType( TLcdDataProperty.CollectionType.LIST );
    featureTypeType.addProperty( "DefaultCRS", TLcdCoreDataTypes.STRING_TYPE );
    featureTypeType.addProperty( "OtherCRS", TLcdCoreDataTypes.STRING_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST );
    featureTypeType.addProperty( "NoCRS", "FeatureTypeType_NoCRS" );
    featureTypeType.addProperty( "OutputFormats", "OutputFormatListType" );
    featureTypeType.addProperty( "WGS84BoundingBox", OgcCommonTypes.WGS84_BOUNDING_BOX ).collectionType( TLcdDataProperty.CollectionType.LIST );
    featureTypeType.addProperty( "MetadataURL", "MetadataURLType" ).collectionType( TLcdDataProperty.CollectionType.LIST );
    featureTypeType.addProperty( "ExtendedDescription", "ExtendedDescriptionType" );
    // Link-only type with linkInfo and a non-contained linkedObject, used as the optional WSDL
    // section of the capabilities.
    TLcdDataTypeBuilder wFSCapabilitiesWsdGType = tLcdDataModelBuilder.typeBuilder( "WFS_CapabilitiesType_WSDL" ).instanceClass( ILcdDataObject.class );
    wFSCapabilitiesWsdGType.addProperty( "linkInfo", TLcdCoreDataTypes.OBJECT_TYPE );
    wFSCapabilitiesWsdGType.addProperty( "linkedObject", TLcdCoreDataTypes.OBJECT_TYPE ).contained( false );
    // Inherits boundedBy and member from SimpleFeatureCollectionType and adds the same paging
    // fields as ValueCollectionType, plus lockId and additionalObjects.
    TLcdDataTypeBuilder featureCollectionType = tLcdDataModelBuilder.typeBuilder( "FeatureCollectionType" ).superType( "SimpleFeatureCollectionType" ).instanceClass( ILcdDataObject.class );
    featureCollectionType.addProperty( "lockId", TLcdCoreDataTypes.STRING_TYPE );
    featureCollectionType.addProperty( "next", XsdBuiltinTypes.ANY_URI );
    featureCollectionType.addProperty( "numberMatched", "nonNegativeIntegerOrUnknown" ).nullable( false );
    featureCollectionType.addProperty( "numberReturned", TLcdCoreDataTypes.LONG_TYPE ).nullable( false );
    featureCollectionType.addProperty( "previous", XsdBuiltinTypes.ANY_URI );
    featureCollectionType.addProperty( "timeStamp", XsdBuiltinTypes.DATE_TIME ).nullable( false );
    featureCollectionType.addProperty( "additionalObjects", "_additionalObjects" );
    featureCollectionType.addProperty( "truncatedResponse", "_truncatedResponse" );
    // Display names come from the named resource bundle, so names added here need matching entries
    // in that bundle.
    tLcdDataModelBuilder.displayNameProvider( new TLcdResourceBundleDataModelDisplayNameProvider( "com/luciad/internal/ogc/wfs/common/model/TLinWFS20DataTypes" ) );
    // Creates the model from everything configured above. Any typeBuilder change made after this
    // call would not reach DATA_MODEL.
    return tLcdDataModelBuilder.createDataModel();
  }


}
