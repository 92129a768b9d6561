/*
 * Builds one data model for the WFS 2.0 namespace and exposes its request, response, capabilities
 * and helper types as public constants. During class initialization, createDataModel runs first.
 * It configures a TLcdDataModelBuilder with model-level annotations, a dependency and schema
 * annotation factories, then declares every type with its supertype, properties, defaults and
 * cardinality, and finally builds the model. The type constants are then read from that finished
 * model by the local names given to the builder, so the textual order of the static fields
 * matters. getDataModel returns the same shared instance on every call.
 */
package com.luciad.internal.ogc.wfs.common.model;

import static com.luciad.datamodel.TLcdCoreDataTypes.BOOLEAN_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.DATA_OBJECT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.LONG_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.OBJECT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.STRING_TYPE;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.common.model.XmlCommonDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.XmlSchemaDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaUnionAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlSchemaModelAnnotation;
import com.luciad.internal.format.xml.support.XmlBindingSupport;
import com.luciad.internal.ogc.filter.model.FilterDataTypes;
import com.luciad.internal.ogc.ows.model.OwsDataTypes;
import com.luciad.internal.ogc.wfs.common.binding.WfsXmlBindings;
import com.luciad.internal.ogc.wfs.common.xml.WfsTypeInitializer;

import java.util.List;

public class Wfs20DataTypes {
  /**
   * Declared before every other static field because Java runs static initializers in textual
   * order. The type constants below dereference this field, so moving it after them would give
   * their initializers a null model and abort class initialization. Any exception thrown while
   * building the model surfaces as an ExceptionInInitializerError, and later uses of the class
   * then fail with NoClassDefFoundError.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each constant is fetched from the finished model by the exact local name passed to typeBuilder
   * in createDataModel. The string here and the string there must match character for character,
   * including leading underscores, lower-case names and suffixes such as _NoCRS or _0. Renaming a
   * type in only one of the two places breaks the lookup for that constant.
   */
  public static final TLcdDataType queryExpressionTextType = dataModel.getDeclaredType("QueryExpressionTextType");
  public static final TLcdDataType createdOrModifiedFeatureType = dataModel.getDeclaredType("CreatedOrModifiedFeatureType");
  public static final TLcdDataType replaceType = dataModel.getDeclaredType("ReplaceType");
  public static final TLcdDataType simpleFeatureCollectionType = dataModel.getDeclaredType("SimpleFeatureCollectionType");
  public static final TLcdDataType listStoredQueriesType = dataModel.getDeclaredType("ListStoredQueriesType");
  public static final TLcdDataType getFeatureWithLockType = dataModel.getDeclaredType("GetFeatureWithLockType");
  public static final TLcdDataType parameterType = dataModel.getDeclaredType("ParameterType");
  public static final TLcdDataType memberPropertyType = dataModel.getDeclaredType("MemberPropertyType");
  public static final TLcdDataType updateActionType = dataModel.getDeclaredType("UpdateActionType");
  public static final TLcdDataType abstractTransactionActionType = dataModel.getDeclaredType("AbstractTransactionActionType");
  public static final TLcdDataType envelopePropertyType = dataModel.getDeclaredType("EnvelopePropertyType");
  public static final TLcdDataType updateType = dataModel.getDeclaredType("UpdateType");
  public static final TLcdDataType storedQueryDescriptionType = dataModel.getDeclaredType("StoredQueryDescriptionType");
  public static final TLcdDataType deleteType = dataModel.getDeclaredType("DeleteType");
  public static final TLcdDataType featureTypeType = dataModel.getDeclaredType("FeatureTypeType");
  /**
   * Union type whose instance class is Object: a value is either a Long from the LONG_TYPE member
   * or a String from the StarStringType member. The resolveDepth defaults in this model are the
   * String "*", so they can only belong to the String-based member.
   */
  public static final TLcdDataType positiveIntegerWithStarType = dataModel.getDeclaredType("positiveIntegerWithStar");
  /**
   * Derives from the data-object form of the QName type rather than from QName itself. Its
   * instances are therefore data objects that carry the resolve, resolveDepth, resolvePath and
   * resolveTimeout attributes next to the name.
   */
  public static final TLcdDataType propertyNameType = dataModel.getDeclaredType("_PropertyName");
  public static final TLcdDataType wfsCapabilitiesWsdlType = dataModel.getDeclaredType("WFS_CapabilitiesType_WSDL");
  /**
   * Type of the required ValueReference property of PropertyType; it adds an action attribute of
   * UpdateActionType that defaults to the String "replace".
   */
  public static final TLcdDataType propertyValueReferenceType = dataModel.getDeclaredType("PropertyType_ValueReference");
  public static final TLcdDataType elementType = dataModel.getDeclaredType("ElementType");
  public static final TLcdDataType insertType = dataModel.getDeclaredType("InsertType");
  public static final TLcdDataType featuresLockedType = dataModel.getDeclaredType("FeaturesLockedType");
  public static final TLcdDataType executionStatusType = dataModel.getDeclaredType("ExecutionStatusType");
  public static final TLcdDataType xpathType = dataModel.getDeclaredType("xpath");
  public static final TLcdDataType describeStoredQueriesType = dataModel.getDeclaredType("DescribeStoredQueriesType");
  public static final TLcdDataType dropStoredQueryType = dataModel.getDeclaredType("_DropStoredQuery");
  /**
   * _additionalObjects and _additionalValues have the same structure: one required property whose
   * value is annotated as either a ValueCollectionType or a SimpleFeatureCollectionType object.
   * FeatureCollectionType uses the first and ValueCollectionType uses the second.
   */
  public static final TLcdDataType additionalObjectsType = dataModel.getDeclaredType("_additionalObjects");
  public static final TLcdDataType emptyType = dataModel.getDeclaredType("EmptyType");
  public static final TLcdDataType wfsCapabilitiesType = dataModel.getDeclaredType("WFS_CapabilitiesType");
  public static final TLcdDataType transactionSummaryType = dataModel.getDeclaredType("TransactionSummaryType");
  public static final TLcdDataType nativeType = dataModel.getDeclaredType("NativeType");
  public static final TLcdDataType stateValueType = dataModel.getDeclaredType("StateValueType");
  public static final TLcdDataType describeFeatureTypeType = dataModel.getDeclaredType("DescribeFeatureTypeType");
  public static final TLcdDataType titleType = dataModel.getDeclaredType("_Title");
  public static final TLcdDataType transactionType = dataModel.getDeclaredType("TransactionType");
  public static final TLcdDataType listStoredQueriesResponseType = dataModel.getDeclaredType("ListStoredQueriesResponseType");
  public static final TLcdDataType parameterExpressionType = dataModel.getDeclaredType("ParameterExpressionType");
  public static final TLcdDataType featuresNotLockedType = dataModel.getDeclaredType("FeaturesNotLockedType");
  public static final TLcdDataType createStoredQueryResponseType = dataModel.getDeclaredType("CreateStoredQueryResponseType");
  public static final TLcdDataType starStringType = dataModel.getDeclaredType("StarStringType");
  public static final TLcdDataType outputFormatListType = dataModel.getDeclaredType("OutputFormatListType");
  public static final TLcdDataType getPropertyValueType = dataModel.getDeclaredType("GetPropertyValueType");
  public static final TLcdDataType transactionResponseType = dataModel.getDeclaredType("TransactionResponseType");
  public static final TLcdDataType additionalValuesType = dataModel.getDeclaredType("_additionalValues");
  public static final TLcdDataType baseRequestType = dataModel.getDeclaredType("BaseRequestType");
  public static final TLcdDataType nonNegativeIntegerOrUnknown1Type = dataModel.getDeclaredType("nonNegativeIntegerOrUnknown_1");
  /**
   * StateValueType_0 and StateValueType_1 are the two String-based members of the StateValueType
   * union, which types MemberPropertyType.state.
   */
  public static final TLcdDataType stateValue0Type = dataModel.getDeclaredType("StateValueType_0");
  public static final TLcdDataType stateValue1Type = dataModel.getDeclaredType("StateValueType_1");
  public static final TLcdDataType featureTypeNoCrsType = dataModel.getDeclaredType("FeatureTypeType_NoCRS");
  public static final TLcdDataType lockFeatureType = dataModel.getDeclaredType("LockFeatureType");
  public static final TLcdDataType featureCollectionType = dataModel.getDeclaredType("FeatureCollectionType");
  public static final TLcdDataType storedQueryType = dataModel.getDeclaredType("StoredQueryType");
  public static final TLcdDataType featureTypeListType = dataModel.getDeclaredType("FeatureTypeListType");
  public static final TLcdDataType returnFeatureTypesListType = dataModel.getDeclaredType("ReturnFeatureTypesListType");
  public static final TLcdDataType nonNegativeIntegerOrUnknown0Type = dataModel.getDeclaredType("nonNegativeIntegerOrUnknown_0");
  public static final TLcdDataType createStoredQueryType = dataModel.getDeclaredType("CreateStoredQueryType");
  public static final TLcdDataType tupleType = dataModel.getDeclaredType("TupleType");
  public static final TLcdDataType abstractType = dataModel.getDeclaredType("_Abstract");
  public static final TLcdDataType allSomeType = dataModel.getDeclaredType("AllSomeType");
  public static final TLcdDataType valueCollectionType = dataModel.getDeclaredType("ValueCollectionType");
  public static final TLcdDataType resultTypeType = dataModel.getDeclaredType("ResultTypeType");
  public static final TLcdDataType lockFeatureResponseType = dataModel.getDeclaredType("LockFeatureResponseType");
  public static final TLcdDataType propertyType = dataModel.getDeclaredType("PropertyType");
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType metadataUrlType = dataModel.getDeclaredType("MetadataURLType");
  public static final TLcdDataType resolveValueType = dataModel.getDeclaredType("ResolveValueType");
  /**
   * Union of nonNegativeIntegerOrUnknown_0, a String subtype, and nonNegativeIntegerOrUnknown_1, a
   * Long subtype, with Object as instance class. Code that reads numberMatched from a feature or
   * value collection may therefore receive either a Long or a String and must handle both.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknownType = dataModel.getDeclaredType("nonNegativeIntegerOrUnknown");
  public static final TLcdDataType queryType = dataModel.getDeclaredType("QueryType");
  public static final TLcdDataType actionResultsType = dataModel.getDeclaredType("ActionResultsType");
  public static final TLcdDataType extendedDescriptionType = dataModel.getDeclaredType("ExtendedDescriptionType");
  public static final TLcdDataType getFeatureType = dataModel.getDeclaredType("GetFeatureType");
  public static final TLcdDataType truncatedResponseType = dataModel.getDeclaredType("_truncatedResponse");
  public static final TLcdDataType valueListType = dataModel.getDeclaredType("ValueListType");
  public static final TLcdDataType storedQueryListItemType = dataModel.getDeclaredType("StoredQueryListItemType");
  public static final TLcdDataType describeStoredQueriesResponseType = dataModel.getDeclaredType("DescribeStoredQueriesResponseType");

  static {
    // This branch is never taken at run time.
    if (System.nanoTime() == Long.MIN_VALUE) {
      // Static blocks execute in textual order, so this block runs only after the model and every
      // type constant above have been assigned.
      Wfs20ModelLoader.load();
    }
  }

  /**
   * Private, so the class is used only through its static members and holds no per-instance state.
   */
  private Wfs20DataTypes() {
  }

  /**
   * Returns the single model built during class initialization; every call yields the same object,
   * and each public type constant is a declared type of it.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Declares every WFS 2.0 type on one builder and builds the model once, at the end. Types are
   * often referred to by name before their own block appears; for example, returnFeatureTypes
   * names ReturnFeatureTypesListType long before that type is declared, so those names are
   * resolved by the final build. The code also relies on typeBuilder returning the same builder
   * when a name is requested again, as with StarStringType and ValueCollectionType.
   */
  private static TLcdDataModel createDataModel() {
    // The namespace URI passed here identifies the model; the local names later given to
    // typeBuilder are the ones that getDeclaredType uses.
    TLcdDataModelBuilder wfsModelBuilder = new TLcdDataModelBuilder("http://www.opengis.net/wfs/2.0");

    // Runs during class initialization of this class, before the builder is configured or any type
    // is declared, so it executes as soon as the WFS 2.0 model is first needed.
    WfsTypeInitializer.initialize();
    // Tags the whole model with an XmlSchemaModelAnnotation, marking it as a model that
    // corresponds to an XML schema.
    wfsModelBuilder.annotate(new XmlSchemaModelAnnotation());
    // Registers the common XML data model as a dependency of this model, next to the types taken
    // directly from the filter, OWS and XML schema models.
    wfsModelBuilder.addDependency(XmlCommonDataTypes.getDataModel());
    // Annotates the model from a WfsSchemaFactoryV2, given the prefix wfs and the public location
    // of the WFS 2.0 schema file.
    wfsModelBuilder.annotateFromFactory(new WfsSchemaFactoryV2("wfs", "http://schemas.opengis.net/wfs/2.0/wfs.xsd"));
    // A second annotation factory receives the WFS 2.0 namespace, a URL that
    // TLinCachingEntityResolver resolves for the resource path net/opengis/wfs/2.0.0/wfs.xsd, and
    // the binding mapping created from WfsXmlBindings.WFS_20. The cast gives it the
    // DataModelAnnotationFactory type that this annotateFromFactory call takes.
    wfsModelBuilder.annotateFromFactory((TLcdDataModelBuilder.DataModelAnnotationFactory) new SchemaAnnotationFactory(
        "http://www.opengis.net/wfs/2.0",
        TLinCachingEntityResolver.getResourceAsURL("net/opengis/wfs/2.0.0/wfs.xsd"),
        XmlBindingSupport.createMapping(WfsXmlBindings.WFS_20)
    ));
    // Object-like types in this model use ILcdDataObject as instance class, so their instances are
    // generic data objects read and written by property name. Primitive-like types instead use
    // String, Long, List or Object as instance class.
    TLcdDataTypeBuilder queryExpressionTextTypeBuilder = wfsModelBuilder.typeBuilder("QueryExpressionTextType")
                                                                        .instanceClass(ILcdDataObject.class);
    // The converter turns the lexical form "false" into a boolean that is boxed into the default.
    // The stored default is therefore Boolean.FALSE, matching BOOLEAN_TYPE, and not the String
    // "false".
    queryExpressionTextTypeBuilder.addProperty("isPrivate", BOOLEAN_TYPE).defaultValue(
        TLcdXMLBuiltInDatatypeConverter.parseBoolean("false"));
    queryExpressionTextTypeBuilder.addProperty("language", XmlSchemaDataTypes.ANY_URI_TYPE).nullable(false);
    // Typed by name with ReturnFeatureTypesListType, which is declared near the end of this method
    // with java.util.List as instance class, so the value of this required property is a List.
    queryExpressionTextTypeBuilder.addProperty("returnFeatureTypes", "ReturnFeatureTypesListType").nullable(false);
    // A LIST of OBJECT_TYPE values, letting the query text hold any number of untyped values next
    // to its attributes.
    queryExpressionTextTypeBuilder.addProperty("content", OBJECT_TYPE).collectionType(
        TLcdDataProperty.CollectionType.LIST);

    TLcdDataTypeBuilder createdOrModifiedFeatureTypeBuilder = wfsModelBuilder.typeBuilder("CreatedOrModifiedFeatureType")
                                                                             .instanceClass(ILcdDataObject.class);
    createdOrModifiedFeatureTypeBuilder.addProperty("handle", STRING_TYPE);
    // Both multi-valued and marked non-nullable, so each created or modified feature reports its
    // resource identifiers as a required list of filter-model ResourceId values.
    createdOrModifiedFeatureTypeBuilder.addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE).collectionType(
        TLcdDataProperty.CollectionType.LIST).nullable(false);

    // ReplaceType, UpdateType, DeleteType, InsertType and NativeType all extend
    // AbstractTransactionActionType and inherit its handle property. TransactionType types its
    // action list with that abstract supertype, so the entries of that list are instances of these
    // concrete subtypes.
    TLcdDataTypeBuilder replaceTypeBuilder = wfsModelBuilder.typeBuilder("ReplaceType")
                                                            .superType("AbstractTransactionActionType")
                                                            .instanceClass(ILcdDataObject.class);
    // The GML 3.2 MIME type string is repeated as the inputFormat default on InsertType,
    // UpdateType and ReplaceType, and as the outputFormat default on DescribeFeatureTypeType,
    // GetFeatureType and GetPropertyValueType. Changing the default format means editing each of
    // these places.
    replaceTypeBuilder.addProperty("inputFormat", STRING_TYPE).defaultValue("application/gml+xml; version=3.2");
    replaceTypeBuilder.addProperty("srsName", STRING_TYPE);
    // any holds the single replacement object untyped and is required, as is the Filter taken from
    // the filter model.
    replaceTypeBuilder.addProperty("any", OBJECT_TYPE).nullable(false);
    replaceTypeBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE).nullable(false);

    TLcdDataTypeBuilder simpleFeatureCollectionTypeBuilder = wfsModelBuilder.typeBuilder("SimpleFeatureCollectionType")
                                                                            .instanceClass(ILcdDataObject.class);
    // boundedBy and member are inherited by FeatureCollectionType, which names this type as its
    // supertype.
    simpleFeatureCollectionTypeBuilder.addProperty("boundedBy", "EnvelopePropertyType");
    simpleFeatureCollectionTypeBuilder.addProperty("member", "MemberPropertyType").collectionType(
        TLcdDataProperty.CollectionType.LIST);

    // Declares no properties of its own, so a ListStoredQueries request carries only what
    // BaseRequestType defines: an optional handle plus the required service and version.
    wfsModelBuilder.typeBuilder("ListStoredQueriesType")
                   .superType("BaseRequestType")
                   .instanceClass(ILcdDataObject.class);

    // Extends GetFeatureType, so it has every GetFeature attribute and the query expression list,
    // plus the two lock attributes below. These use the same defaults as LockFeatureType: expiry
    // 300 and lockAction "ALL".
    TLcdDataTypeBuilder getFeatureWithLockTypeBuilder = wfsModelBuilder.typeBuilder("GetFeatureWithLockType")
                                                                       .superType("GetFeatureType")
                                                                       .instanceClass(ILcdDataObject.class);
    // parseLong turns the lexical "300" into the Long 300, so the default matches LONG_TYPE. The
    // same pattern gives resolveTimeout 300 and startIndex 0 in the request types below.
    getFeatureWithLockTypeBuilder.addProperty("expiry", LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.parseLong("300"));
    // AllSomeType is a String subtype, so the default is the plain String "ALL".
    // TransactionType.releaseAction and LockFeatureType.lockAction use the same value.
    getFeatureWithLockTypeBuilder.addProperty("lockAction", "AllSomeType").defaultValue("ALL");

    TLcdDataTypeBuilder parameterTypeBuilder = wfsModelBuilder.typeBuilder("ParameterType")
                                                              .instanceClass(ILcdDataObject.class);
    // A stored query parameter is a required name plus a list of untyped content values.
    parameterTypeBuilder.addProperty("name", STRING_TYPE).nullable(false);
    parameterTypeBuilder.addProperty("content", OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    TLcdDataTypeBuilder memberPropertyTypeBuilder = wfsModelBuilder.typeBuilder("MemberPropertyType")
                                                                   .instanceClass(ILcdDataObject.class);
    // linkInfo together with a non-contained linkedObject also appears on
    // WFS_CapabilitiesType_WSDL and MetadataURLType. contained(false) marks the linked object as
    // referenced by the holder rather than owned by it.
    memberPropertyTypeBuilder.addProperty("linkInfo", OBJECT_TYPE);
    memberPropertyTypeBuilder.addProperty("linkedObject", OBJECT_TYPE).contained(false);
    // Typed by name with StateValueType, the String-based union declared later in this method.
    memberPropertyTypeBuilder.addProperty("state", "StateValueType");
    memberPropertyTypeBuilder.addProperty("content", OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // UpdateActionType is a String subtype. Passing its builder to
    // createDataObjectTypeForPrimitiveType also gives it a data-object form within this builder.
    // The same call is made for xpath, StarStringType, AllSomeType, ResultTypeType,
    // ResolveValueType and ReturnFeatureTypesListType, and for the three union types.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, wfsModelBuilder.typeBuilder("UpdateActionType")
                                                                           .superType(STRING_TYPE)
                                                                           .instanceClass(String.class));

    // Abstract, so it cannot be instantiated directly; every concrete transaction action inherits
    // its optional handle property.
    wfsModelBuilder.typeBuilder("AbstractTransactionActionType")
                   .abstractType(true)
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("handle", STRING_TYPE);

    // A single required untyped value, used as the optional boundedBy of simple feature
    // collections.
    wfsModelBuilder.typeBuilder("EnvelopePropertyType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("any", OBJECT_TYPE)
                   .nullable(false);

    // Property is a required LIST of PropertyType entries, each pairing a ValueReference with a
    // Value. Filter is optional here, whereas DeleteType and ReplaceType declare it as required.
    TLcdDataTypeBuilder updateTypeBuilder = wfsModelBuilder.typeBuilder("UpdateType")
                                                           .superType("AbstractTransactionActionType")
                                                           .instanceClass(ILcdDataObject.class);
    updateTypeBuilder.addProperty("inputFormat", STRING_TYPE).defaultValue("application/gml+xml; version=3.2");
    updateTypeBuilder.addProperty("srsName", STRING_TYPE);
    // typeName is a required QName naming the feature type that the update applies to.
    updateTypeBuilder.addProperty("typeName", XmlSchemaDataTypes.QNAME_TYPE).nullable(false);
    updateTypeBuilder.addProperty("Property", "PropertyType").collectionType(
        TLcdDataProperty.CollectionType.LIST).nullable(false);
    updateTypeBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE);

    // id and the QueryExpressionText list are required; Title and Abstract are lists of the
    // language-tagged _Title and _Abstract types. Metadata comes from the OWS model, and Parameter
    // lists ParameterExpressionType declarations.
    TLcdDataTypeBuilder storedQueryDescriptionTypeBuilder = wfsModelBuilder.typeBuilder("StoredQueryDescriptionType")
                                                                           .instanceClass(ILcdDataObject.class);
    storedQueryDescriptionTypeBuilder.addProperty("id", XmlSchemaDataTypes.ANY_URI_TYPE).nullable(false);
    storedQueryDescriptionTypeBuilder.addProperty("Title", "_Title").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    storedQueryDescriptionTypeBuilder.addProperty("Abstract", "_Abstract").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    storedQueryDescriptionTypeBuilder.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).collectionType(
        TLcdDataProperty.CollectionType.LIST);
    storedQueryDescriptionTypeBuilder.addProperty("Parameter", "ParameterExpressionType").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    storedQueryDescriptionTypeBuilder.addProperty("QueryExpressionText", "QueryExpressionTextType").collectionType(
        TLcdDataProperty.CollectionType.LIST).nullable(false);

    TLcdDataTypeBuilder deleteTypeBuilder = wfsModelBuilder.typeBuilder("DeleteType")
                                                           .superType("AbstractTransactionActionType")
                                                           .instanceClass(ILcdDataObject.class);
    // A delete action requires both a typeName QName and a Filter; it adds nothing else to the
    // inherited handle.
    deleteTypeBuilder.addProperty("typeName", XmlSchemaDataTypes.QNAME_TYPE).nullable(false);
    deleteTypeBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE).nullable(false);

    // Name is the only required property. DefaultCRS and the OtherCRS list hold CRS strings, and
    // NoCRS uses FeatureTypeType_NoCRS, which declares no properties, so a value of it carries no
    // data beyond being set.
    TLcdDataTypeBuilder featureTypeTypeBuilder = wfsModelBuilder.typeBuilder("FeatureTypeType")
                                                                .instanceClass(ILcdDataObject.class);
    featureTypeTypeBuilder.addProperty("Name", XmlSchemaDataTypes.QNAME_TYPE).nullable(false);
    featureTypeTypeBuilder.addProperty("Title", "_Title").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    featureTypeTypeBuilder.addProperty("Abstract", "_Abstract").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    featureTypeTypeBuilder.addProperty("Keywords", OwsDataTypes.KEYWORDS_TYPE).collectionType(
        TLcdDataProperty.CollectionType.LIST);
    featureTypeTypeBuilder.addProperty("DefaultCRS", STRING_TYPE);
    featureTypeTypeBuilder.addProperty("OtherCRS", STRING_TYPE).collectionType(
        TLcdDataProperty.CollectionType.LIST);
    featureTypeTypeBuilder.addProperty("NoCRS", "FeatureTypeType_NoCRS");
    featureTypeTypeBuilder.addProperty("OutputFormats", "OutputFormatListType");
    // Multi-valued and typed with the OWS WGS84 bounding box type.
    featureTypeTypeBuilder.addProperty("WGS84BoundingBox", OwsDataTypes.WGS84_BOUNDING_BOX_TYPE)
                          .collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeTypeBuilder.addProperty("MetadataURL", "MetadataURLType").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    featureTypeTypeBuilder.addProperty("ExtendedDescription", "ExtendedDescriptionType");

    // Building a union takes three steps: declare the type with Object as instance class, create
    // its data-object form, then annotate it from a TLinXMLSchemaUnionAnnotationFactory that lists
    // the member types. Members may be given as a data type, here LONG_TYPE, or as a builder
    // returned by typeBuilder; StarStringType is referenced that way before its own block.
    TLcdDataTypeBuilder positiveIntegerWithStarTypeBuilder = wfsModelBuilder.typeBuilder("positiveIntegerWithStar")
                                                                            .superType(OBJECT_TYPE)
                                                                            .instanceClass(Object.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, positiveIntegerWithStarTypeBuilder);
    TLinXMLSchemaUnionAnnotationFactory longFactory = new TLinXMLSchemaUnionAnnotationFactory();
    longFactory.addMember(LONG_TYPE);
    longFactory.addMember(wfsModelBuilder.typeBuilder("StarStringType"));
    positiveIntegerWithStarTypeBuilder.annotateFromFactory(longFactory);

    // The supertype is the data-object form of QName, so the resolve attributes sit next to the
    // QName value of the property name.
    TLcdDataTypeBuilder propertyNameTypeBuilder = wfsModelBuilder.typeBuilder("_PropertyName").superType(
        TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(XmlSchemaDataTypes.QNAME_TYPE));
    propertyNameTypeBuilder.addProperty("resolve", "ResolveValueType").defaultValue("none");
    // resolveDepth is typed by the positiveIntegerWithStar union; its default is the String "*",
    // while an explicit numeric value would be a Long from the other member.
    propertyNameTypeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar").defaultValue("*");
    propertyNameTypeBuilder.addProperty("resolvePath", STRING_TYPE);
    propertyNameTypeBuilder.addProperty("resolveTimeout", LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.parseLong("300"));

    // Only the link pair described for MemberPropertyType; it is the type of the optional WSDL
    // property of WFS_CapabilitiesType.
    TLcdDataTypeBuilder wfsCapabilitiesWsdlTypeBuilder = wfsModelBuilder.typeBuilder("WFS_CapabilitiesType_WSDL")
                                                                        .instanceClass(ILcdDataObject.class);
    wfsCapabilitiesWsdlTypeBuilder.addProperty("linkInfo", OBJECT_TYPE);
    wfsCapabilitiesWsdlTypeBuilder.addProperty("linkedObject", OBJECT_TYPE).contained(false);

    // Extends a type named xpathDataObjectType, which has no typeBuilder call of its own in this
    // method; like every name reference, it is resolved when the model is built. No instance class
    // is set in this block.
    wfsModelBuilder.typeBuilder("PropertyType_ValueReference")
                   .superType("xpathDataObjectType")
                   .addProperty("action", "UpdateActionType")
                   .defaultValue("replace");

    // All four properties are required and single-valued: a string name, a QName type, one OWS
    // Metadata value and one ValueListType.
    TLcdDataTypeBuilder elementTypeBuilder = wfsModelBuilder.typeBuilder("ElementType")
                                                            .instanceClass(ILcdDataObject.class);
    elementTypeBuilder.addProperty("name", STRING_TYPE).nullable(false);
    elementTypeBuilder.addProperty("type", XmlSchemaDataTypes.QNAME_TYPE).nullable(false);
    elementTypeBuilder.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).nullable(false);
    elementTypeBuilder.addProperty("ValueList", "ValueListType").nullable(false);

    // any is a required LIST, so a single insert action can carry several untyped features next to
    // the inherited handle, the inputFormat default and an optional srsName.
    TLcdDataTypeBuilder insertTypeBuilder = wfsModelBuilder.typeBuilder("InsertType")
                                                           .superType("AbstractTransactionActionType")
                                                           .instanceClass(ILcdDataObject.class);
    insertTypeBuilder.addProperty("inputFormat", STRING_TYPE).defaultValue("application/gml+xml; version=3.2");
    insertTypeBuilder.addProperty("srsName", STRING_TYPE);
    insertTypeBuilder.addProperty("any", OBJECT_TYPE)
                     .collectionType(TLcdDataProperty.CollectionType.LIST)
                     .nullable(false);

    // FeaturesLockedType and FeaturesNotLockedType have the same shape: a required list of
    // filter-model ResourceId values. LockFeatureResponseType uses both.
    wfsModelBuilder.typeBuilder("FeaturesLockedType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE)
                   .collectionType(TLcdDataProperty.CollectionType.LIST)
                   .nullable(false);

    // status is an optional string; CreateStoredQueryResponseType inherits it without adding
    // anything.
    wfsModelBuilder.typeBuilder("ExecutionStatusType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("status", STRING_TYPE);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, wfsModelBuilder.typeBuilder("xpath")
                                                                           .superType(STRING_TYPE)
                                                                           .instanceClass(String.class));

    // StoredQueryId is an optional LIST of URIs on top of the BaseRequestType attributes.
    wfsModelBuilder.typeBuilder("DescribeStoredQueriesType")
                   .superType("BaseRequestType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("StoredQueryId", XmlSchemaDataTypes.ANY_URI_TYPE)
                   .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Dropping a stored query requires its id URI in addition to the inherited request attributes.
    wfsModelBuilder.typeBuilder("_DropStoredQuery")
                   .superType("BaseRequestType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("id", XmlSchemaDataTypes.ANY_URI_TYPE)
                   .nullable(false);

    // The single property is typed DATA_OBJECT_TYPE, so at the data-model level it accepts any
    // data object. The choice annotation attached to it records that the value is one of two
    // alternatives, ValueCollection or SimpleFeatureCollection, and the property name joins the
    // two choice names.
    TLcdDataTypeBuilder _additionalObjectsTypeBuilder = wfsModelBuilder.typeBuilder("_additionalObjects")
                                                                       .instanceClass(ILcdDataObject.class);
    TLinXMLSchemaChoiceAnnotationFactory _additionalObjectsTypeFactory = new TLinXMLSchemaChoiceAnnotationFactory();
    // Each choice is registered with its name, the boolean false and the builder of the
    // alternative type; the builders are the same ones finished later in this method.
    _additionalObjectsTypeFactory.addChoice(
        "ValueCollection",
        false,
        wfsModelBuilder.typeBuilder("ValueCollectionType")
    );
    _additionalObjectsTypeFactory.addChoice(
        "SimpleFeatureCollection",
        false,
        wfsModelBuilder.typeBuilder("SimpleFeatureCollectionType")
    );
    _additionalObjectsTypeBuilder.addProperty(
        "ValueCollection_SimpleFeatureCollection",
        DATA_OBJECT_TYPE
    ).nullable(false).annotateFromFactory(_additionalObjectsTypeFactory);

    // Declares no properties; it exists as a named object type only.
    wfsModelBuilder.typeBuilder("EmptyType").instanceClass(ILcdDataObject.class);

    // Extends the OWS capabilities base type and adds three optional sections: WSDL,
    // FeatureTypeList and the filter capabilities from the filter model.
    TLcdDataTypeBuilder wfsCapabilitiesTypeBuilder = wfsModelBuilder.typeBuilder("WFS_CapabilitiesType")
                                                                    .superType(OwsDataTypes.CAPABILITIES_BASE_TYPE)
                                                                    .instanceClass(ILcdDataObject.class);
    wfsCapabilitiesTypeBuilder.addProperty("WSDL", "WFS_CapabilitiesType_WSDL");
    wfsCapabilitiesTypeBuilder.addProperty("FeatureTypeList", "FeatureTypeListType");
    wfsCapabilitiesTypeBuilder.addProperty("Filter_Capabilities", FilterDataTypes.FILTER_CAPABILITIES_TYPE);

    // All four counters are optional Longs, so a summary may omit any of them.
    TLcdDataTypeBuilder transactionSummaryTypeBuilder = wfsModelBuilder.typeBuilder("TransactionSummaryType")
                                                                       .instanceClass(ILcdDataObject.class);
    transactionSummaryTypeBuilder.addProperty("totalInserted", LONG_TYPE);
    transactionSummaryTypeBuilder.addProperty("totalUpdated", LONG_TYPE);
    transactionSummaryTypeBuilder.addProperty("totalReplaced", LONG_TYPE);
    transactionSummaryTypeBuilder.addProperty("totalDeleted", LONG_TYPE);

    // safeToIgnore and vendorId are required; the vendor payload is kept as a list of untyped
    // content values.
    TLcdDataTypeBuilder nativeTypeBuilder = wfsModelBuilder.typeBuilder("NativeType")
                                                           .superType("AbstractTransactionActionType")
                                                           .instanceClass(ILcdDataObject.class);
    nativeTypeBuilder.addProperty("safeToIgnore", BOOLEAN_TYPE).nullable(false);
    nativeTypeBuilder.addProperty("vendorId", STRING_TYPE).nullable(false);
    nativeTypeBuilder.addProperty("content", OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Unlike the other two unions, its instance class is String, which fits because both of its
    // members are String subtypes.
    TLcdDataTypeBuilder stateValueTypeBuilder = wfsModelBuilder.typeBuilder("StateValueType")
                                                               .superType(OBJECT_TYPE)
                                                               .instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, stateValueTypeBuilder);
    TLinXMLSchemaUnionAnnotationFactory stateValueTypeEnumFactory = new TLinXMLSchemaUnionAnnotationFactory();
    stateValueTypeEnumFactory.addMember(wfsModelBuilder.typeBuilder("StateValueType_0"));
    stateValueTypeEnumFactory.addMember(wfsModelBuilder.typeBuilder("StateValueType_1"));
    stateValueTypeBuilder.annotateFromFactory(stateValueTypeEnumFactory);

    // Adds an optional list of TypeName QNames and an outputFormat defaulting to the GML 3.2 MIME
    // type.
    TLcdDataTypeBuilder describeFeatureTypeTypeBuilder = wfsModelBuilder.typeBuilder("DescribeFeatureTypeType")
                                                                        .superType("BaseRequestType")
                                                                        .instanceClass(ILcdDataObject.class);
    describeFeatureTypeTypeBuilder.addProperty("outputFormat", STRING_TYPE).defaultValue(
        "application/gml+xml; version=3.2");
    describeFeatureTypeTypeBuilder.addProperty("TypeName", XmlSchemaDataTypes.QNAME_TYPE).collectionType(
        TLcdDataProperty.CollectionType.LIST);

    // _Title and _Abstract are built the same way: the data-object form of String plus a lang
    // attribute that defaults to "en". Several types use them as LIST properties.
    wfsModelBuilder.typeBuilder("_Title")
                   .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(STRING_TYPE))
                   .addProperty("lang", STRING_TYPE)
                   .defaultValue("en");

    // lockId and srsName are optional, releaseAction defaults to "ALL", and the actions are a list
    // typed with the abstract transaction action supertype.
    TLcdDataTypeBuilder transactionTypeBuilder = wfsModelBuilder.typeBuilder("TransactionType")
                                                                .superType("BaseRequestType")
                                                                .instanceClass(ILcdDataObject.class);
    transactionTypeBuilder.addProperty("lockId", STRING_TYPE);
    transactionTypeBuilder.addProperty("releaseAction", "AllSomeType").defaultValue("ALL");
    transactionTypeBuilder.addProperty("srsName", STRING_TYPE);
    transactionTypeBuilder.addProperty("AbstractTransactionAction", "AbstractTransactionActionType").collectionType(
        TLcdDataProperty.CollectionType.LIST);

    wfsModelBuilder.typeBuilder("ListStoredQueriesResponseType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("StoredQuery", "StoredQueryListItemType")
                   .collectionType(TLcdDataProperty.CollectionType.LIST);

    // name and type are required; Title, Abstract and Metadata are optional lists, matching
    // StoredQueryDescriptionType.
    TLcdDataTypeBuilder parameterExpressionTypeBuilder = wfsModelBuilder.typeBuilder("ParameterExpressionType")
                                                                        .instanceClass(ILcdDataObject.class);
    parameterExpressionTypeBuilder.addProperty("name", STRING_TYPE).nullable(false);
    parameterExpressionTypeBuilder.addProperty("type", XmlSchemaDataTypes.QNAME_TYPE).nullable(false);
    parameterExpressionTypeBuilder.addProperty("Title", "_Title").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    parameterExpressionTypeBuilder.addProperty("Abstract", "_Abstract").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    parameterExpressionTypeBuilder.addProperty("Metadata", OwsDataTypes.METADATA_TYPE)
                                  .collectionType(TLcdDataProperty.CollectionType.LIST);

    wfsModelBuilder.typeBuilder("FeaturesNotLockedType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE)
                   .collectionType(TLcdDataProperty.CollectionType.LIST)
                   .nullable(false);

    // Adds nothing to ExecutionStatusType and only inherits its optional status.
    wfsModelBuilder.typeBuilder("CreateStoredQueryResponseType")
                   .superType("ExecutionStatusType")
                   .instanceClass(ILcdDataObject.class);

    // StarStringType was first requested as a member of the positiveIntegerWithStar union; this
    // call obtains that same builder again and completes it as a String subtype.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, wfsModelBuilder.typeBuilder("StarStringType")
                                                                           .superType(STRING_TYPE)
                                                                           .instanceClass(String.class));

    // A required LIST of format strings, used by FeatureTypeType.OutputFormats.
    wfsModelBuilder.typeBuilder("OutputFormatListType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("Format", STRING_TYPE)
                   .collectionType(TLcdDataProperty.CollectionType.LIST)
                   .nullable(false);

    // Shares the GetFeatureType defaults: outputFormat GML 3.2, resolve "none", resolveDepth "*",
    // resolveTimeout 300, resultType "results" and startIndex 0. It differs in holding one
    // required AbstractQueryExpression instead of a list, in requiring valueReference, and in
    // declaring resolvePath, which GetFeatureType does not.
    TLcdDataTypeBuilder getPropertyValueTypeBuilder = wfsModelBuilder.typeBuilder("GetPropertyValueType")
                                                                     .superType("BaseRequestType")
                                                                     .instanceClass(ILcdDataObject.class);
    getPropertyValueTypeBuilder.addProperty("count", LONG_TYPE);
    getPropertyValueTypeBuilder.addProperty("outputFormat", STRING_TYPE).defaultValue(
        "application/gml+xml; version=3.2");
    getPropertyValueTypeBuilder.addProperty("resolve", "ResolveValueType").defaultValue("none");
    getPropertyValueTypeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar").defaultValue("*");
    getPropertyValueTypeBuilder.addProperty("resolvePath", STRING_TYPE);
    getPropertyValueTypeBuilder.addProperty("resolveTimeout", LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.parseLong("300"));
    getPropertyValueTypeBuilder.addProperty("resultType", "ResultTypeType").defaultValue("results");
    getPropertyValueTypeBuilder.addProperty("startIndex", LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.parseLong("0"));
    getPropertyValueTypeBuilder.addProperty("valueReference", STRING_TYPE).nullable(false);
    getPropertyValueTypeBuilder.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE).nullable(false);

    // version and TransactionSummary are required. Insert, update and replace results share
    // ActionResultsType and are optional; no property is declared for delete results.
    TLcdDataTypeBuilder transactionResponseTypeBuilder = wfsModelBuilder.typeBuilder("TransactionResponseType")
                                                                        .instanceClass(ILcdDataObject.class);
    transactionResponseTypeBuilder.addProperty("version", STRING_TYPE).nullable(false);
    transactionResponseTypeBuilder.addProperty("TransactionSummary", "TransactionSummaryType").nullable(false);
    transactionResponseTypeBuilder.addProperty("InsertResults", "ActionResultsType");
    transactionResponseTypeBuilder.addProperty("UpdateResults", "ActionResultsType");
    transactionResponseTypeBuilder.addProperty("ReplaceResults", "ActionResultsType");

    // Same structure and choice annotation as _additionalObjects, attached to
    // ValueCollectionType.additionalValues.
    TLcdDataTypeBuilder _addtionalValuesTypeBuilder = wfsModelBuilder.typeBuilder("_additionalValues")
                                                                     .instanceClass(ILcdDataObject.class);
    TLinXMLSchemaChoiceAnnotationFactory _addtionalValuesFactory = new TLinXMLSchemaChoiceAnnotationFactory();
    _addtionalValuesFactory.addChoice(
        "ValueCollection",
        false,
        wfsModelBuilder.typeBuilder("ValueCollectionType")
    );
    _addtionalValuesFactory.addChoice(
        "SimpleFeatureCollection",
        false,
        wfsModelBuilder.typeBuilder("SimpleFeatureCollectionType")
    );
    _addtionalValuesTypeBuilder.addProperty(
        "ValueCollection_SimpleFeatureCollection",
        DATA_OBJECT_TYPE
    ).nullable(false).annotateFromFactory(_addtionalValuesFactory);

    // Abstract base of every request type here except GetCapabilitiesType, which extends the OWS
    // type instead. service and version are required and handle is optional; several subtypes
    // named this type before this block, which resolution at build time allows.
    TLcdDataTypeBuilder baseRequestTypeBuilder = wfsModelBuilder.typeBuilder("BaseRequestType")
                                                                .abstractType(true)
                                                                .instanceClass(ILcdDataObject.class);
    baseRequestTypeBuilder.addProperty("handle", STRING_TYPE);
    baseRequestTypeBuilder.addProperty("service", STRING_TYPE).nullable(false);
    baseRequestTypeBuilder.addProperty("version", STRING_TYPE).nullable(false);

    // Long-based member of the nonNegativeIntegerOrUnknown union; the String-based member
    // nonNegativeIntegerOrUnknown_0 is declared further down.
    wfsModelBuilder.typeBuilder("nonNegativeIntegerOrUnknown_1")
                   .superType(LONG_TYPE)
                   .instanceClass(Long.class);

    // StateValueType_0 and StateValueType_1 are plain String subtypes with no properties,
    // registered as union members of StateValueType.
    wfsModelBuilder.typeBuilder("StateValueType_0")
                   .superType(STRING_TYPE)
                   .instanceClass(String.class);

    wfsModelBuilder.typeBuilder("StateValueType_1")
                   .superType(STRING_TYPE)
                   .instanceClass(String.class);

    wfsModelBuilder.typeBuilder("FeatureTypeType_NoCRS").instanceClass(ILcdDataObject.class);

    // expiry defaults to the Long 300 and lockAction to "ALL"; lockId is optional and the query
    // expressions are a required LIST typed with the filter model's abstract query expression.
    TLcdDataTypeBuilder lockFeatureTypeBuilder = wfsModelBuilder.typeBuilder("LockFeatureType")
                                                                .superType("BaseRequestType")
                                                                .instanceClass(ILcdDataObject.class);
    lockFeatureTypeBuilder.addProperty("expiry", LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.parseLong("300"));
    lockFeatureTypeBuilder.addProperty("lockAction", "AllSomeType").defaultValue("ALL");
    lockFeatureTypeBuilder.addProperty("lockId", STRING_TYPE);
    lockFeatureTypeBuilder.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE)
                          .collectionType(TLcdDataProperty.CollectionType.LIST)
                          .nullable(false);

    // Inherits boundedBy and member. numberMatched uses the union, so its value is a Long or a
    // String; numberReturned is a required Long and timeStamp a required dateTime. next and
    // previous are optional URIs, alongside optional additionalObjects and truncatedResponse.
    TLcdDataTypeBuilder featureCollectionTypeBuilder = wfsModelBuilder.typeBuilder("FeatureCollectionType")
                                                                      .superType("SimpleFeatureCollectionType")
                                                                      .instanceClass(ILcdDataObject.class);
    featureCollectionTypeBuilder.addProperty("lockId", STRING_TYPE);
    featureCollectionTypeBuilder.addProperty("next", XmlSchemaDataTypes.ANY_URI_TYPE);
    featureCollectionTypeBuilder.addProperty("numberMatched", "nonNegativeIntegerOrUnknown").nullable(false);
    featureCollectionTypeBuilder.addProperty("numberReturned", LONG_TYPE).nullable(false);
    featureCollectionTypeBuilder.addProperty("previous", XmlSchemaDataTypes.ANY_URI_TYPE);
    featureCollectionTypeBuilder.addProperty("timeStamp", XmlSchemaDataTypes.DATE_TIME_TYPE).nullable(false);
    featureCollectionTypeBuilder.addProperty("additionalObjects", "_additionalObjects");
    featureCollectionTypeBuilder.addProperty("truncatedResponse", "_truncatedResponse");

    // Extends the filter model's abstract query expression type, so stored queries fit the
    // AbstractQueryExpression properties of GetFeatureType, GetPropertyValueType and
    // LockFeatureType. It requires an id and lists its ParameterType values.
    TLcdDataTypeBuilder storedQueryTypeBuilder = wfsModelBuilder.typeBuilder("StoredQueryType")
                                                                .superType(FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE)
                                                                .instanceClass(ILcdDataObject.class);
    storedQueryTypeBuilder.addProperty("id", XmlSchemaDataTypes.ANY_URI_TYPE).nullable(false);
    storedQueryTypeBuilder.addProperty("Parameter", "ParameterType").collectionType(
        TLcdDataProperty.CollectionType.LIST);

    // A required LIST of FeatureTypeType entries, the type of the FeatureTypeList section of the
    // capabilities.
    wfsModelBuilder.typeBuilder("FeatureTypeListType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("FeatureType", "FeatureTypeType")
                   .collectionType(TLcdDataProperty.CollectionType.LIST)
                   .nullable(false);

    // The supertype is OBJECT_TYPE but the instance class is java.util.List, so
    // QueryExpressionTextType.returnFeatureTypes holds a List value.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, wfsModelBuilder.typeBuilder("ReturnFeatureTypesListType")
                                                                           .superType(OBJECT_TYPE)
                                                                           .instanceClass(List.class));

    wfsModelBuilder.typeBuilder("nonNegativeIntegerOrUnknown_0")
                   .superType(STRING_TYPE)
                   .instanceClass(String.class);

    // The stored query definitions are a LIST of StoredQueryDescriptionType, the same type that
    // DescribeStoredQueriesResponseType returns.
    TLcdDataTypeBuilder createStoredQueryTypeBuilder = wfsModelBuilder.typeBuilder("CreateStoredQueryType")
                                                                      .superType("BaseRequestType")
                                                                      .instanceClass(ILcdDataObject.class);
    createStoredQueryTypeBuilder.addProperty("StoredQueryDefinition", "StoredQueryDescriptionType").collectionType(
        TLcdDataProperty.CollectionType.LIST);

    // A required LIST of MemberPropertyType entries.
    wfsModelBuilder.typeBuilder("TupleType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("member", "MemberPropertyType")
                   .collectionType(TLcdDataProperty.CollectionType.LIST)
                   .nullable(false);

    wfsModelBuilder.typeBuilder("_Abstract")
                   .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(STRING_TYPE))
                   .addProperty("lang", STRING_TYPE)
                   .defaultValue("en");

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, wfsModelBuilder.typeBuilder("AllSomeType")
                                                                           .superType(STRING_TYPE)
                                                                           .instanceClass(String.class));

    // Repeats the paging fields of FeatureCollectionType (next, previous, numberMatched,
    // numberReturned, timeStamp) but declares neither lockId nor boundedBy, and uses
    // _additionalValues instead of _additionalObjects.
    TLcdDataTypeBuilder valueCollectionTypeBuilder = wfsModelBuilder.typeBuilder("ValueCollectionType")
                                                                    .instanceClass(ILcdDataObject.class);
    valueCollectionTypeBuilder.addProperty("next", XmlSchemaDataTypes.ANY_URI_TYPE);
    valueCollectionTypeBuilder.addProperty("numberMatched", "nonNegativeIntegerOrUnknown").nullable(false);
    valueCollectionTypeBuilder.addProperty("numberReturned", LONG_TYPE).nullable(false);
    valueCollectionTypeBuilder.addProperty("previous", XmlSchemaDataTypes.ANY_URI_TYPE);
    valueCollectionTypeBuilder.addProperty("timeStamp", XmlSchemaDataTypes.DATE_TIME_TYPE).nullable(false);
    valueCollectionTypeBuilder.addProperty("member", "MemberPropertyType").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    valueCollectionTypeBuilder.addProperty("additionalValues", "_additionalValues");
    valueCollectionTypeBuilder.addProperty("truncatedResponse", "_truncatedResponse");

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, wfsModelBuilder.typeBuilder("ResultTypeType")
                                                                           .superType(STRING_TYPE)
                                                                           .instanceClass(String.class));

    // All three properties are optional: the lock id and the locked and not-locked ResourceId
    // groups.
    TLcdDataTypeBuilder lockFeatureResponseTypeBuilder = wfsModelBuilder.typeBuilder("LockFeatureResponseType")
                                                                        .instanceClass(ILcdDataObject.class);
    lockFeatureResponseTypeBuilder.addProperty("lockId", STRING_TYPE);
    lockFeatureResponseTypeBuilder.addProperty("FeaturesLocked", "FeaturesLockedType");
    lockFeatureResponseTypeBuilder.addProperty("FeaturesNotLocked", "FeaturesNotLockedType");

    // ValueReference is required and carries the update action; Value is optional and untyped.
    TLcdDataTypeBuilder propertyTypeBuilder = wfsModelBuilder.typeBuilder("PropertyType")
                                                             .instanceClass(ILcdDataObject.class);
    propertyTypeBuilder.addProperty("ValueReference", "PropertyType_ValueReference").nullable(false);
    propertyTypeBuilder.addProperty("Value", OBJECT_TYPE);

    // Extends the OWS GetCapabilities request type and adds a required service property of the OWS
    // service type.
    wfsModelBuilder.typeBuilder("GetCapabilitiesType")
                   .superType(OwsDataTypes.GET_CAPABILITIES_TYPE)
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("service", OwsDataTypes.SERVICE_TYPE)
                   .nullable(false);

    TLcdDataTypeBuilder metadataUrlTypeBuilder = wfsModelBuilder.typeBuilder("MetadataURLType")
                                                                .instanceClass(ILcdDataObject.class);
    metadataUrlTypeBuilder.addProperty("linkInfo", OBJECT_TYPE);
    metadataUrlTypeBuilder.addProperty("linkedObject", OBJECT_TYPE).contained(false);
    metadataUrlTypeBuilder.addProperty("about", STRING_TYPE);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, wfsModelBuilder.typeBuilder("ResolveValueType")
                                                                           .superType(STRING_TYPE)
                                                                           .instanceClass(String.class));

    // Same three-step union construction as positiveIntegerWithStar, with both members given as
    // builders from this model.
    TLcdDataTypeBuilder nonNegativeIntegerOrUnknownTypeBuilder = wfsModelBuilder.typeBuilder("nonNegativeIntegerOrUnknown")
                                                                                .superType(OBJECT_TYPE)
                                                                                .instanceClass(Object.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(wfsModelBuilder, nonNegativeIntegerOrUnknownTypeBuilder);
    TLinXMLSchemaUnionAnnotationFactory nonNegativeIntegerOrUnknownTypeEnumFactory = new TLinXMLSchemaUnionAnnotationFactory();
    nonNegativeIntegerOrUnknownTypeEnumFactory.addMember(wfsModelBuilder.typeBuilder("nonNegativeIntegerOrUnknown_0"));
    nonNegativeIntegerOrUnknownTypeEnumFactory.addMember(wfsModelBuilder.typeBuilder("nonNegativeIntegerOrUnknown_1"));
    nonNegativeIntegerOrUnknownTypeBuilder.annotateFromFactory(nonNegativeIntegerOrUnknownTypeEnumFactory);

    // Extends the filter model's ad hoc query expression type and adds optional featureVersion and
    // srsName strings.
    TLcdDataTypeBuilder queryTypeBuilder = wfsModelBuilder.typeBuilder("QueryType")
                                                          .superType(FilterDataTypes.ADHOC_QUERY_EXPRESSION_TYPE)
                                                          .instanceClass(ILcdDataObject.class);
    queryTypeBuilder.addProperty("featureVersion", STRING_TYPE);
    queryTypeBuilder.addProperty("srsName", STRING_TYPE);

    // A required LIST of CreatedOrModifiedFeatureType entries, shared by the insert, update and
    // replace results.
    wfsModelBuilder.typeBuilder("ActionResultsType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("Feature", "CreatedOrModifiedFeatureType")
                   .collectionType(TLcdDataProperty.CollectionType.LIST)
                   .nullable(false);

    // A required LIST of ElementType entries, used by FeatureTypeType.ExtendedDescription.
    wfsModelBuilder.typeBuilder("ExtendedDescriptionType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("Element", "ElementType")
                   .collectionType(TLcdDataProperty.CollectionType.LIST)
                   .nullable(false);

    // count is an optional Long with no default. The other attributes default to outputFormat GML
    // 3.2, resolve "none", resolveDepth "*", resolveTimeout 300, resultType "results" and
    // startIndex 0. AbstractQueryExpression is a required LIST, and GetFeatureWithLockType
    // inherits all of this.
    TLcdDataTypeBuilder getFeatureTypeBuilder = wfsModelBuilder.typeBuilder("GetFeatureType")
                                                               .superType("BaseRequestType")
                                                               .instanceClass(ILcdDataObject.class);
    getFeatureTypeBuilder.addProperty("count", LONG_TYPE);
    getFeatureTypeBuilder.addProperty("outputFormat", STRING_TYPE).defaultValue("application/gml+xml; version=3.2");
    getFeatureTypeBuilder.addProperty("resolve", "ResolveValueType").defaultValue("none");
    getFeatureTypeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar").defaultValue("*");
    getFeatureTypeBuilder.addProperty("resolveTimeout", LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.parseLong("300"));
    getFeatureTypeBuilder.addProperty("resultType", "ResultTypeType").defaultValue("results");
    getFeatureTypeBuilder.addProperty("startIndex", LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.parseLong("0"));
    getFeatureTypeBuilder.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE)
                         .collectionType(TLcdDataProperty.CollectionType.LIST)
                         .nullable(false);

    // Wraps a single required OWS exception report.
    wfsModelBuilder.typeBuilder("_truncatedResponse")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("ExceptionReport", OwsDataTypes.EXCEPTION_REPORT_TYPE)
                   .nullable(false);

    // A required LIST of untyped values, used by ElementType.
    wfsModelBuilder.typeBuilder("ValueListType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("Value", OBJECT_TYPE)
                   .collectionType(TLcdDataProperty.CollectionType.LIST)
                   .nullable(false);

    // id and the ReturnFeatureType QName list are required; Title is an optional list of _Title.
    TLcdDataTypeBuilder storedQueryListItemTypeBuilder = wfsModelBuilder.typeBuilder("StoredQueryListItemType")
                                                                        .instanceClass(ILcdDataObject.class);
    storedQueryListItemTypeBuilder.addProperty("id", XmlSchemaDataTypes.ANY_URI_TYPE).nullable(false);
    storedQueryListItemTypeBuilder.addProperty("Title", "_Title").collectionType(
        TLcdDataProperty.CollectionType.LIST);
    storedQueryListItemTypeBuilder.addProperty("ReturnFeatureType", XmlSchemaDataTypes.QNAME_TYPE)
                                  .collectionType(TLcdDataProperty.CollectionType.LIST)
                                  .nullable(false);

    // An optional LIST of StoredQueryDescriptionType values.
    wfsModelBuilder.typeBuilder("DescribeStoredQueriesResponseType")
                   .instanceClass(ILcdDataObject.class)
                   .addProperty("StoredQueryDescription", "StoredQueryDescriptionType")
                   .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Display names for this model are taken from the resource bundle with the given base name.
    wfsModelBuilder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wfs/common/model/TLinWFS20DataTypes"));

    // Builds the model from every builder above and resolves all name references. Any failure
    // thrown here propagates out of class initialization through the dataModel field initializer.
    return wfsModelBuilder.createDataModel();
  }
}
