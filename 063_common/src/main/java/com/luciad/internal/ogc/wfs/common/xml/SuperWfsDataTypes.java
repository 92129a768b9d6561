/*
 * Builds a LuciadLightspeed data model named SuperWFS once, when the class loads, and exposes each
 * of its types as a public static constant. It describes WFS requests, responses, capabilities,
 * transactions, locks and stored queries. The static initializer first calls createDataModel,
 * which registers every type on a single TLcdDataModelBuilder by string name and attaches
 * annotations for the schema location, unions, an enumeration and element choices. It then reads
 * each type back from the finished model under those same names. Because types refer to each other
 * by name, a type can be used before the section that defines it. getDataModel hands out the
 * shared model, and createNamespaceAnnotation wraps any given model in a namespace annotation.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.gml.datamodel.GmlDataModelProvider;
import com.luciad.format.xml.bind.schema.XmlDefaults;
import com.luciad.format.xml.bind.schema.XsdBuiltinTypes;
import com.luciad.format.xml.bind.schema.datamodel.NamespaceAnnotation;
import com.luciad.format.xml.bind.schema.datamodel.PrimitiveTypeSupport;
import com.luciad.internal.format.xml.bind.schema.annotation.DataModelNamespaceAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.EnumerationAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.ModelAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.SubstitutionAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.TypeReferenceAnnotation;
import com.luciad.internal.ogc.wfs.common.datamodel.ValueList;
import com.luciad.ogc.filter.model.FilterDataTypes;
import com.luciad.ogc.ows.model.OwsDataTypes;

import java.util.List;

/**
 * Holds only static state. The private constructor stops instantiation, so every member is reached
 * through the class, and the first such access runs the static initializer that builds the model.
 */
public class SuperWfsDataTypes {

  /**
   * The single model built by createDataModel in the static initializer. Every public type
   * constant below is read from it, and getDataModel returns it.
   */
  private static final TLcdDataModel superWfsModel;

  /**
   * Each constant is assigned once in the static initializer. A constant's name does not always
   * match the type name it is read from; the initializer is the only place that pairs them.
   */
  public static final TLcdDataType envelopePropertyType;
  /**
   * Read from the union type "nonNegativeIntegerOrUnknown". Its members are the string-based _0
   * type and the long-based _1 type.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknownType;
  public static final TLcdDataType lockFeatureType;
  /**
   * Read from "nonNegativeIntegerOrUnknown_1": the member with LONG_TYPE as supertype and Long as
   * instance class, despite the constant's name.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknownLongType;
  public static final TLcdDataType featureTypeListType;
  public static final TLcdDataType extendedDescriptionType;
  public static final TLcdDataType resolveValueType;
  public static final TLcdDataType starStringType;
  /**
   * Read from "nonNegativeIntegerOrUnknown_0": the member with STRING_TYPE as supertype and
   * UnknownValue as instance class.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknownStringType;
  public static final TLcdDataType titleType;
  public static final TLcdDataType outputFormatListType;
  /**
   * Read from "StateValueType_0". It is built exactly like StateValueType_1, with STRING_TYPE as
   * supertype and String as instance class; the two differ only by name.
   */
  public static final TLcdDataType stateValueType0;
  public static final TLcdDataType stateValueType1;
  public static final TLcdDataType transactionResultsType;
  public static final TLcdDataType tupleType;
  public static final TLcdDataType getFeatureWithLockType;
  public static final TLcdDataType parameterType;
  public static final TLcdDataType listStoredQueriesType;
  public static final TLcdDataType memberPropertyType;
  public static final TLcdDataType resultTypeType;
  public static final TLcdDataType getFeatureType;
  public static final TLcdDataType returnFeatureTypesListType;
  public static final TLcdDataType allSomeType;
  public static final TLcdDataType emptyType;
  public static final TLcdDataType metadataUrlType;
  public static final TLcdDataType featureTypeNoCrsType;
  public static final TLcdDataType valueCollectionType;
  public static final TLcdDataType operationsType;
  public static final TLcdDataType gmlObjectTypeListType;
  /**
   * The union over StateValueType_0 and StateValueType_1, which also carries an enumeration
   * annotation.
   */
  public static final TLcdDataType stateValueType;
  public static final TLcdDataType lockFeatureResponseType;
  public static final TLcdDataType getCapabilitiesType;
  public static final TLcdDataType createStoredQueryType;
  public static final TLcdDataType storedQueryType;
  public static final TLcdDataType valueListType;
  public static final TLcdDataType additionalValuesType;
  public static final TLcdDataType queryType;
  public static final TLcdDataType operationType;
  public static final TLcdDataType getGmlObjectType;
  public static final TLcdDataType transactionResponseType;
  /**
   * Read from "_PropertyName", whose supertype is the data-object type for QNAME_TYPE rather than
   * a plain string.
   */
  public static final TLcdDataType propertyNameType;
  public static final TLcdDataType featureCollectionType;
  public static final TLcdDataType createStoredQueryResponseType;
  public static final TLcdDataType getPropertyValueType;
  public static final TLcdDataType actionType;
  public static final TLcdDataType truncatedResponseType;
  public static final TLcdDataType xpathType;
  public static final TLcdDataType nativeType;
  public static final TLcdDataType baseRequestType;
  public static final TLcdDataType updateActionType;
  public static final TLcdDataType wfsCapabilitiesType;
  public static final TLcdDataType simpleFeatureCollectionType;
  public static final TLcdDataType updateType;
  /**
   * Read from "WFS_CapabilitiesType_WSDL", a generic ILcdDataObject type that holds only linkInfo
   * and a non-contained linkedObject.
   */
  public static final TLcdDataType wfsCapabilitiesWsdlType;
  public static final TLcdDataType listStoredQueriesResponseType;
  public static final TLcdDataType transactionType;
  public static final TLcdDataType featuresNotLockedType;
  public static final TLcdDataType createdOrModifiedFeatureType;
  public static final TLcdDataType dropStoredQueryType;
  public static final TLcdDataType keywordsType;
  /**
   * Read from "_Abstract", a text type with a lang attribute. Despite the name, it is not marked
   * abstract in the builder; only BaseRequestType and AbstractTransactionActionType are.
   */
  public static final TLcdDataType abstractType;
  public static final TLcdDataType featureTypeType;
  public static final TLcdDataType parameterExpressionType;
  public static final TLcdDataType deleteType;
  public static final TLcdDataType elementType;
  public static final TLcdDataType storedQueryDescriptionType;
  public static final TLcdDataType describeStoredQueriesType;
  public static final TLcdDataType abstractTransactionActionType;
  public static final TLcdDataType actionResultsType;
  public static final TLcdDataType transactionSummaryType;
  public static final TLcdDataType describeStoredQueriesResponseType;
  public static final TLcdDataType featuresLockedType;
  public static final TLcdDataType storedQueryListItemType;
  /**
   * The union of LONG_TYPE and StarStringType, used for every resolveDepth property.
   */
  public static final TLcdDataType positiveIntegerWithStarType;
  /**
   * Read from "PropertyType_ValueReference", the value-reference type of an Update property. It
   * carries an action attribute that defaults to replace.
   */
  public static final TLcdDataType propertyValueReferenceType;
  public static final TLcdDataType insertType;
  public static final TLcdDataType gmlObjectTypeType;
  public static final TLcdDataType propertyType;
  public static final TLcdDataType replaceType;
  public static final TLcdDataType queryExpressionTextType;
  public static final TLcdDataType additionalObjectsType;
  public static final TLcdDataType describeFeatureTypeType;
  public static final TLcdDataType executionStatusType;
  public static final TLcdDataType statusType;

  static {
    // The model has to exist before any lookup below. All lookups run against this one instance,
    // so every constant belongs to the model that getDataModel returns.
    superWfsModel = createDataModel();
    // Each lookup string must equal the name passed to builder.typeBuilder in createDataModel,
    // including prefixes and suffixes such as _truncatedResponse or StateValueType_0. Renaming a
    // type there needs the matching change here.
    actionResultsType = superWfsModel.getDeclaredType("ActionResultsType");
    outputFormatListType = superWfsModel.getDeclaredType("OutputFormatListType");
    getFeatureType = superWfsModel.getDeclaredType("GetFeatureType");
    stateValueType0 = superWfsModel.getDeclaredType("StateValueType_0");
    featureTypeType = superWfsModel.getDeclaredType("FeatureTypeType");
    truncatedResponseType = superWfsModel.getDeclaredType("_truncatedResponse");
    propertyValueReferenceType = superWfsModel.getDeclaredType("PropertyType_ValueReference");
    gmlObjectTypeType = superWfsModel.getDeclaredType("GMLObjectTypeType");
    additionalObjectsType = superWfsModel.getDeclaredType("_additionalObjects");
    featureTypeNoCrsType = superWfsModel.getDeclaredType("FeatureTypeType_NoCRS");
    insertType = superWfsModel.getDeclaredType("InsertType");
    queryExpressionTextType = superWfsModel.getDeclaredType("QueryExpressionTextType");
    actionType = superWfsModel.getDeclaredType("ActionType");
    starStringType = superWfsModel.getDeclaredType("StarStringType");
    operationsType = superWfsModel.getDeclaredType("OperationsType");
    elementType = superWfsModel.getDeclaredType("ElementType");
    storedQueryListItemType = superWfsModel.getDeclaredType("StoredQueryListItemType");
    valueCollectionType = superWfsModel.getDeclaredType("ValueCollectionType");
    wfsCapabilitiesType = superWfsModel.getDeclaredType("WFS_CapabilitiesType");
    describeFeatureTypeType = superWfsModel.getDeclaredType("DescribeFeatureTypeType");
    lockFeatureResponseType = superWfsModel.getDeclaredType("LockFeatureResponseType");
    keywordsType = superWfsModel.getDeclaredType("KeywordsType");
    additionalValuesType = superWfsModel.getDeclaredType("_additionalValues");
    nonNegativeIntegerOrUnknownStringType = superWfsModel.getDeclaredType("nonNegativeIntegerOrUnknown_0");
    createdOrModifiedFeatureType = superWfsModel.getDeclaredType("CreatedOrModifiedFeatureType");
    replaceType = superWfsModel.getDeclaredType("ReplaceType");
    stateValueType = superWfsModel.getDeclaredType("StateValueType");
    featuresNotLockedType = superWfsModel.getDeclaredType("FeaturesNotLockedType");
    positiveIntegerWithStarType = superWfsModel.getDeclaredType("positiveIntegerWithStar");
    extendedDescriptionType = superWfsModel.getDeclaredType("ExtendedDescriptionType");
    tupleType = superWfsModel.getDeclaredType("TupleType");
    updateActionType = superWfsModel.getDeclaredType("UpdateActionType");
    transactionType = superWfsModel.getDeclaredType("TransactionType");
    transactionSummaryType = superWfsModel.getDeclaredType("TransactionSummaryType");
    emptyType = superWfsModel.getDeclaredType("EmptyType");
    queryType = superWfsModel.getDeclaredType("QueryType");
    createStoredQueryResponseType = superWfsModel.getDeclaredType("CreateStoredQueryResponseType");
    dropStoredQueryType = superWfsModel.getDeclaredType("_DropStoredQuery");
    deleteType = superWfsModel.getDeclaredType("DeleteType");
    propertyType = superWfsModel.getDeclaredType("PropertyType");
    describeStoredQueriesType = superWfsModel.getDeclaredType("DescribeStoredQueriesType");
    resultTypeType = superWfsModel.getDeclaredType("ResultTypeType");
    returnFeatureTypesListType = superWfsModel.getDeclaredType("ReturnFeatureTypesListType");
    transactionResponseType = superWfsModel.getDeclaredType("TransactionResponseType");
    wfsCapabilitiesWsdlType = superWfsModel.getDeclaredType("WFS_CapabilitiesType_WSDL");
    baseRequestType = superWfsModel.getDeclaredType("BaseRequestType");
    nonNegativeIntegerOrUnknownLongType = superWfsModel.getDeclaredType("nonNegativeIntegerOrUnknown_1");
    abstractTransactionActionType = superWfsModel.getDeclaredType("AbstractTransactionActionType");
    parameterExpressionType = superWfsModel.getDeclaredType("ParameterExpressionType");
    createStoredQueryType = superWfsModel.getDeclaredType("CreateStoredQueryType");
    nativeType = superWfsModel.getDeclaredType("NativeType");
    lockFeatureType = superWfsModel.getDeclaredType("LockFeatureType");
    operationType = superWfsModel.getDeclaredType("OperationType");
    simpleFeatureCollectionType = superWfsModel.getDeclaredType("SimpleFeatureCollectionType");
    nonNegativeIntegerOrUnknownType = superWfsModel.getDeclaredType("nonNegativeIntegerOrUnknown");
    statusType = superWfsModel.getDeclaredType("StatusType");
    describeStoredQueriesResponseType = superWfsModel.getDeclaredType("DescribeStoredQueriesResponseType");
    gmlObjectTypeListType = superWfsModel.getDeclaredType("GMLObjectTypeListType");
    getPropertyValueType = superWfsModel.getDeclaredType("GetPropertyValueType");
    featuresLockedType = superWfsModel.getDeclaredType("FeaturesLockedType");
    allSomeType = superWfsModel.getDeclaredType("AllSomeType");
    featureCollectionType = superWfsModel.getDeclaredType("FeatureCollectionType");
    propertyNameType = superWfsModel.getDeclaredType("_PropertyName");
    resolveValueType = superWfsModel.getDeclaredType("ResolveValueType");
    listStoredQueriesType = superWfsModel.getDeclaredType("ListStoredQueriesType");
    xpathType = superWfsModel.getDeclaredType("xpath");
    stateValueType1 = superWfsModel.getDeclaredType("StateValueType_1");
    storedQueryType = superWfsModel.getDeclaredType("StoredQueryType");
    getGmlObjectType = superWfsModel.getDeclaredType("GetGmlObjectType");
    updateType = superWfsModel.getDeclaredType("UpdateType");
    executionStatusType = superWfsModel.getDeclaredType("ExecutionStatusType");
    storedQueryDescriptionType = superWfsModel.getDeclaredType("StoredQueryDescriptionType");
    transactionResultsType = superWfsModel.getDeclaredType("TransactionResultsType");
    featureTypeListType = superWfsModel.getDeclaredType("FeatureTypeListType");
    valueListType = superWfsModel.getDeclaredType("ValueListType");
    envelopePropertyType = superWfsModel.getDeclaredType("EnvelopePropertyType");
    parameterType = superWfsModel.getDeclaredType("ParameterType");
    getCapabilitiesType = superWfsModel.getDeclaredType("GetCapabilitiesType");
    metadataUrlType = superWfsModel.getDeclaredType("MetadataURLType");
    abstractType = superWfsModel.getDeclaredType("_Abstract");
    getFeatureWithLockType = superWfsModel.getDeclaredType("GetFeatureWithLockType");
    memberPropertyType = superWfsModel.getDeclaredType("MemberPropertyType");
    titleType = superWfsModel.getDeclaredType("_Title");
    listStoredQueriesResponseType = superWfsModel.getDeclaredType("ListStoredQueriesResponseType");
    // SuperWfsXmlSupport.load() runs here only if System.nanoTime() returns exactly
    // Long.MIN_VALUE. When it does run, every constant above has already been assigned.
    if (System.nanoTime() == Long.MIN_VALUE) {
      SuperWfsXmlSupport.load();
    }
  }

  /**
   * Not instantiable; the class is only a holder for the model and its type constants.
   */
  private SuperWfsDataTypes() {
  }

  /**
   * Returns the model built once in the static initializer. Every caller gets the same instance,
   * and the first call triggers class initialization if nothing else has.
   */
  public static TLcdDataModel getDataModel() {
    return superWfsModel;
  }

  /**
   * Builds a fresh model on each call. The shown code calls it only from the static initializer,
   * so the class keeps exactly one instance.
   */
  private static TLcdDataModel createDataModel() {
    // "SuperWFS" becomes the name of the resulting model. All later typeBuilder calls register
    // types inside this one builder.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("SuperWFS");
    Wfs20XmlTypes.initialize();
    //The model needs to be annotated as such.
    builder.annotate(new ModelAnnotation());

    // Makes the GML data model a dependency of the model being built.
    builder.addDependency(GmlDataModelProvider.getDataModel());

    // Ties the model to the wfs prefix and the bundled superwfs.xsd schema resource.
    // SuperWfsAnnotationFactory then contributes its own annotations to the same builder.
    builder.annotateFromFactory(new SchemaLocationAnnotationFactory("wfs", "net/opengis/wfs/superwfs.xsd"));
    builder.annotateFromFactory(new SuperWfsAnnotationFactory());

    // Both variables are reused by every section below. b is either typeBuilder itself or the
    // builder returned by a chained instanceClass or superType call. Each section that uses b
    // reassigns it first, so properties added through b go to that section's type.
    TLcdDataTypeBuilder typeBuilder;
    TLcdDataTypeBuilder b;

    // A wrapper holding one required "any" value of OBJECT_TYPE. SimpleFeatureCollectionType uses
    // it for its boundedBy property.
    typeBuilder = builder.typeBuilder("EnvelopePropertyType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.EnvelopeProperty.class);
    typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);

    // An Object-valued union. A value is either a Long from the _1 member or an UnknownValue from
    // the _0 member, so code that reads numberMatched on ValueCollectionType or
    // FeatureCollectionType has to handle both instance classes.
    typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown");
    typeBuilder.superType(TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.instanceClass(Object.class);

    // Follows the same order as the other primitive-like types in this method: superType and
    // instanceClass are set before PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType is
    // called with this builder.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    //Register appropriate types as being part of the union
    SubstitutionAnnotation nonNegativeIntegerOrUnknownSubstitutionAnnotation = new SubstitutionAnnotation();
    // typeBuilder with a name returns the builder registered under that name. The member builders
    // listed here are therefore the same ones configured at their own sections further down, which
    // lets the union name them before they are described.
    nonNegativeIntegerOrUnknownSubstitutionAnnotation.addMemberTypeBuilder(builder.typeBuilder("nonNegativeIntegerOrUnknown_0"));
    nonNegativeIntegerOrUnknownSubstitutionAnnotation.addMemberTypeBuilder(builder.typeBuilder("nonNegativeIntegerOrUnknown_1"));

    //Add the union construct
    typeBuilder.annotateFromFactory(nonNegativeIntegerOrUnknownSubstitutionAnnotation);

    // Extends BaseRequestType, so a lock request also carries handle, service and version. expiry
    // defaults to 300, parsed by XmlDefaults.parseLong, and lockAction defaults to AllSome ALL.
    typeBuilder = builder.typeBuilder("LockFeatureType");
    typeBuilder.superType("BaseRequestType");
    b = typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.LockFeatureRequest.class);
    b.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("300"));
    b.addProperty("lockAction", "AllSomeType").defaultValue((com.luciad.internal.ogc.wfs.common.datamodel.AllSome.fromValue("ALL")));
    b.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
    // The list itself is required and each entry is an abstract Filter query expression.
    // StoredQueryType below extends that type directly, so a StoredQuery fits here.
    b.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // The numeric branch of nonNegativeIntegerOrUnknown; a count such as 42 is held as a Long.
    typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown_1");
    typeBuilder.superType(TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.instanceClass(Long.class);

    // Groups an optional Operations element with a required list of FeatureTypeType entries.
    typeBuilder = builder.typeBuilder("FeatureTypeListType");
    typeBuilder.instanceClass(com.luciad.ogc.wfs.capabilities.model.FeatureTypeList.class);
    {
      typeBuilder.addProperty("Operations", "OperationsType");
      typeBuilder.addProperty("FeatureType", "FeatureTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }
    // A required list of ElementType entries, each of which must have name, type, Metadata and
    // ValueList.
    typeBuilder = builder.typeBuilder("ExtendedDescriptionType");
    b = typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ExtendedDescription.class);
    b.addProperty("Element", "ElementType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // String-based type whose values are ResolveValue instances. The GetFeature, GetPropertyValue
    // and _PropertyName sections use ResolveValue "none" as the default for their resolve
    // attribute.
    typeBuilder = builder.typeBuilder("ResolveValueType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ResolveValue.class);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // The string branch of positiveIntegerWithStar, holding the literal "*" that resolveDepth
    // defaults to.
    typeBuilder = builder.typeBuilder("StarStringType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(String.class);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // The non-numeric branch of nonNegativeIntegerOrUnknown. It is STRING_TYPE-based, but its
    // instances are UnknownValue objects rather than String.
    typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown_0");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.UnknownValue.class);

    {
      // Title text extends the data-object type of STRING_TYPE instead of STRING_TYPE itself, so
      // one object carries both the text and a lang property. lang defaults to en.
      typeBuilder = builder.typeBuilder("_Title");
      typeBuilder.superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
      typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Title.class);
      typeBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE).defaultValue("en");
    }

    // Holds a required list of format strings. FeatureTypeType and GMLObjectTypeType both use it
    // for their OutputFormats property.
    typeBuilder = builder.typeBuilder("OutputFormatListType");
    typeBuilder.instanceClass(com.luciad.ogc.wfs.capabilities.model.OutputFormatList.class);
    {
      typeBuilder.addProperty("Format", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    typeBuilder = builder.typeBuilder("StateValueType_0");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(String.class);

    // Same definition as StateValueType_0; both are listed as members of the StateValueType union
    // below.
    typeBuilder = builder.typeBuilder("StateValueType_1");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(String.class);

    // Unlike most list properties in this model, Action is not marked non-nullable.
    typeBuilder = builder.typeBuilder("TransactionResultsType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.TransactionResults.class);
    {
      typeBuilder.addProperty("Action", "ActionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // Holds a required list of MemberPropertyType entries.
    typeBuilder = builder.typeBuilder("TupleType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Tuple.class);
    {
      typeBuilder.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // Extends GetFeatureType, so it inherits count, outputFormat, the resolve settings,
    // resultType, startIndex and the query list. It adds the same expiry default of 300 and
    // lockAction default of ALL as LockFeatureType.
    typeBuilder = builder.typeBuilder("GetFeatureWithLockType");
    typeBuilder.superType("GetFeatureType");
    b = typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.GetFeatureWithLockRequest.class);
    b.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("300"));
    b.addProperty("lockAction", "AllSomeType").defaultValue((com.luciad.internal.ogc.wfs.common.datamodel.AllSome.fromValue("ALL")));

    // A stored-query parameter: a required name plus free content as a list of arbitrary objects.
    typeBuilder = builder.typeBuilder("ParameterType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Parameter.class);
    b = typeBuilder;
    {
      b.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // Adds no properties, so a ListStoredQueries request holds only handle, service and version
    // from BaseRequestType.
    typeBuilder = builder.typeBuilder("ListStoredQueriesType");
    typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ListStoredQueriesRequest.class);

    // Members carry linkInfo and linkedObject, a pattern also used by MetadataURLType and
    // WFS_CapabilitiesType_WSDL. linkedObject is marked contained(false), so the object it points
    // to is not owned by the member.
    typeBuilder = builder.typeBuilder("MemberPropertyType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.MemberProperty.class);
    b = typeBuilder;
    {
      b.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
      b.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);
      // The state attribute uses the StateValueType union, so its value may come from either
      // string member.
      b.addProperty("state", "StateValueType");
      b.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // String-based type with ResultType instances. It is the type of resultType in GetFeature and
    // GetPropertyValue requests, where it defaults to "results".
    typeBuilder = builder.typeBuilder("ResultTypeType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ResultType.class);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // With none of its attributes set, a GetFeature request reads as startIndex 0, resultType
    // results, resolve none, resolveDepth "*" and resolveTimeout 300. count and outputFormat have
    // no default.
    typeBuilder = builder.typeBuilder("GetFeatureType");
    typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.GetFeatureRequest.class);
    b = typeBuilder;
    {
      b.addProperty("count", TLcdCoreDataTypes.LONG_TYPE);
      b.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("resolve", "ResolveValueType").defaultValue((com.luciad.internal.ogc.wfs.common.datamodel.ResolveValue.fromValue("none")));
      // The default "*" is a String, which matches the StarStringType branch of the
      // positiveIntegerWithStar union. A numeric depth such as 2 would take the LONG_TYPE branch
      // instead.
      b.addProperty("resolveDepth", "positiveIntegerWithStar").defaultValue("*");
      b.addProperty("resolveTimeout", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("300"));
      b.addProperty("resultType", "ResultTypeType").defaultValue((com.luciad.internal.ogc.wfs.common.datamodel.ResultType.fromValue("results")));
      b.addProperty("startIndex", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("0"));
      b.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // Has OBJECT_TYPE as supertype and java.util.List as instance class. QueryExpressionTextType
    // uses it for its required returnFeatureTypes property.
    typeBuilder = builder.typeBuilder("ReturnFeatureTypesListType");
    typeBuilder.superType(TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.instanceClass(List.class);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // String-based type with AllSome instances. It is used for lockAction and releaseAction, which
    // each default to ALL.
    typeBuilder = builder.typeBuilder("AllSomeType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.AllSome.class);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Has no properties. StatusType uses it for its SUCCESS, FAILED and PARTIAL properties.
    typeBuilder = builder.typeBuilder("EmptyType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.EmptyElement.class);

    // format and type are required strings. createNamespaceAnnotation registers both attribute
    // names with STRING_TYPE under MetadataURLType keys.
    typeBuilder = builder.typeBuilder("MetadataURLType");
    typeBuilder.instanceClass(com.luciad.ogc.wfs.capabilities.model.MetadataUrl.class);
    b = typeBuilder;
    {
      b.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
      b.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);
      b.addProperty("about", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("format", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("type", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    }

    // Has no properties and the generic ILcdDataObject instance class. FeatureTypeType uses it for
    // NoSRS.
    typeBuilder = builder.typeBuilder("FeatureTypeType_NoCRS");
    typeBuilder.instanceClass(ILcdDataObject.class);

    // Repeats the paging properties of FeatureCollectionType (next, numberMatched, numberReturned,
    // previous, timeStamp, truncatedResponse) but declares its own member list instead of
    // extending SimpleFeatureCollectionType.
    typeBuilder = builder.typeBuilder("ValueCollectionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ValueCollection.class);
    b = typeBuilder;
    {
      b.addProperty("next", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("numberMatched", "nonNegativeIntegerOrUnknown").nullable(false);
      b.addProperty("numberReturned", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
      b.addProperty("previous", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("timeStamp", XsdBuiltinTypes.DATE_TIME_TYPE).nullable(false);
      // This member list is not marked non-nullable.
      b.addProperty("member", "MemberPropertyType").collectionType(
          TLcdDataProperty.CollectionType.LIST);
      // _additionalValues can in turn hold a ValueCollectionType or a SimpleFeatureCollectionType,
      // so a value collection may nest further collections.
      b.addProperty("additionalValues", "_additionalValues");
      b.addProperty("truncatedResponse", "_truncatedResponse");
    }

    // A required list of OperationType entries, each a plain string.
    typeBuilder = builder.typeBuilder("OperationsType");
    typeBuilder.instanceClass(com.luciad.ogc.wfs.capabilities.model.Operations.class);
    b = typeBuilder;
    {
      b.addProperty("Operation", "OperationType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // ServesGMLObjectTypeList and SupportsGMLObjectTypeList in WFS_CapabilitiesType both use this
    // type.
    typeBuilder = builder.typeBuilder("GMLObjectTypeListType");
    typeBuilder.instanceClass(com.luciad.ogc.wfs.capabilities.model.GmlObjectTypeList.class);
    b = typeBuilder;
    {
      b.addProperty("GMLObjectType", "GMLObjectTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // An Object-valued type with StateValue instances. In the block below it gets its data-object
    // companion call, an enumeration annotation and a union over its two string members.
    typeBuilder = builder.typeBuilder("StateValueType");
    typeBuilder.superType(TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.StateValue.class);

    b = typeBuilder;
    {
      PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
      // The enumeration values are read from StateValue.getEnumerationValues when the model is
      // built.
      b.annotate(new EnumerationAnnotation(com.luciad.internal.ogc.wfs.common.datamodel.StateValue.getEnumerationValues()));

      //Register appropriate types as being part of the union
      SubstitutionAnnotation substitutionAnnotation = new SubstitutionAnnotation();
      substitutionAnnotation.addMemberTypeBuilder(builder.typeBuilder("StateValueType_0"));
      substitutionAnnotation.addMemberTypeBuilder(builder.typeBuilder("StateValueType_1"));
      b.annotateFromFactory(substitutionAnnotation);
    }

    // Reports the lock id with optional FeaturesLocked and FeaturesNotLocked groups, each holding
    // a list of ResourceId values.
    typeBuilder = builder.typeBuilder("LockFeatureResponseType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.LockFeatureResponse.class);
    b = typeBuilder;
    {
      b.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("FeaturesLocked", "FeaturesLockedType");
      b.addProperty("FeaturesNotLocked", "FeaturesNotLockedType");
    }

    // Extends the OWS GetCapabilities type instead of BaseRequestType, so it has no handle or
    // version from there. It adds its own required service property.
    typeBuilder = builder.typeBuilder("GetCapabilitiesType");
    typeBuilder.superType(OwsDataTypes.GET_CAPABILITIES_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.GetCapabilitiesRequest.class);
    typeBuilder.addProperty("service", OwsDataTypes.SERVICE_TYPE).nullable(false);

    // Extends BaseRequestType and carries a list of StoredQueryDescriptionType definitions.
    typeBuilder = builder.typeBuilder("CreateStoredQueryType");
    typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.CreateStoredQueryRequest.class);
    b = typeBuilder;
    {
      b.addProperty("StoredQueryDefinition", "StoredQueryDescriptionType").collectionType(
          TLcdDataProperty.CollectionType.LIST);
    }

    // b comes from the chained superType call on this builder. id is a required anyURI, and
    // Parameter values are ParameterType entries.
    typeBuilder = builder.typeBuilder("StoredQueryType");
    b = typeBuilder.superType(FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.StoredQuery.class);
    {
      b.addProperty("id", XsdBuiltinTypes.ANY_URI_TYPE).nullable(false);
      b.addProperty("Parameter", "ParameterType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // Holds a required list of Value entries of any object type; ElementType requires one of
    // these.
    typeBuilder = builder.typeBuilder("ValueListType");
    b = typeBuilder.instanceClass(ValueList.class);
    {
      b.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // Has one required data-object property. Its TypeReferenceAnnotation lists two elements,
    // ValueCollection and SimpleFeatureCollection, mapped to their type builders, and the property
    // name joins the two element names.
    typeBuilder = builder.typeBuilder("_additionalValues");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.AdditionalValues.class);
    b = typeBuilder;
    {
      TypeReferenceAnnotation valueCollectionAnnotation = new TypeReferenceAnnotation();
      valueCollectionAnnotation.addElement("ValueCollection", false, builder.typeBuilder("ValueCollectionType"));
      valueCollectionAnnotation.addElement("SimpleFeatureCollection", false, builder.typeBuilder("SimpleFeatureCollectionType"));

      b.addProperty("ValueCollection_SimpleFeatureCollection", TLcdCoreDataTypes.DATA_OBJECT_TYPE).nullable(false).annotateFromFactory(
          valueCollectionAnnotation);

    }

    // Extends the Filter ad hoc query expression type and adds featureVersion and srsName.
    typeBuilder = builder.typeBuilder("QueryType");
    typeBuilder.superType(FilterDataTypes.ADHOC_QUERY_EXPRESSION_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Query.class);
    b = typeBuilder;
    {
      b.addProperty("featureVersion", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("srsName", XsdBuiltinTypes.ANY_URI_TYPE);
    }

    // A plain String-valued type with a data-object companion; OperationsType lists these.
    typeBuilder = builder.typeBuilder("OperationType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(String.class);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // outputFormat defaults to "GML3". traverseXlinkDepth is a required string,
    // traverseXlinkExpiry is an optional Long, and exactly one ResourceId is required.
    typeBuilder = builder.typeBuilder("GetGmlObjectType");
    typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.GetGmlObjectRequest.class);
    b = typeBuilder;
    {
      b.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE).defaultValue("GML3");
      b.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
      b.addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE).nullable(false);
    }

    // version, Status and TransactionSummary are required. InsertResults, UpdateResults and
    // ReplaceResults share ActionResultsType, so each holds a list of CreatedOrModifiedFeatureType
    // entries.
    typeBuilder = builder.typeBuilder("TransactionResponseType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.TransactionResponse.class);
    b = typeBuilder;
    {
      b.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("Status", "StatusType").nullable(false);
      b.addProperty("Locator", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("TransactionSummary", "TransactionSummaryType").nullable(false);
      b.addProperty("TransactionResults", "TransactionResultsType");
      b.addProperty("InsertResults", "ActionResultsType");
      b.addProperty("UpdateResults", "ActionResultsType");
      b.addProperty("ReplaceResults", "ActionResultsType");
    }

    // Takes the QName data-object type as supertype, so the property name itself is a QName. It
    // carries the same resolve defaults as GetPropertyValueType: none, "*" and 300.
    typeBuilder = builder.typeBuilder("_PropertyName");
    typeBuilder.superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(XsdBuiltinTypes.QNAME_TYPE));
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.PropertyName.class);
    b = typeBuilder;
    {
      b.addProperty("resolve", "ResolveValueType").defaultValue(com.luciad.internal.ogc.wfs.common.datamodel.ResolveValue.fromValue("none"));
      b.addProperty("resolveDepth", "positiveIntegerWithStar").defaultValue("*");
      b.addProperty("resolvePath", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("resolveTimeout", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("300"));
    }

    // Extends SimpleFeatureCollectionType, so boundedBy and the member list are inherited rather
    // than redeclared. It references _additionalObjects where ValueCollectionType references
    // _additionalValues.
    typeBuilder = builder.typeBuilder("FeatureCollectionType");
    typeBuilder.superType("SimpleFeatureCollectionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.FeatureCollection.class);

    b = typeBuilder;
    {
      b.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("next", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("numberMatched", "nonNegativeIntegerOrUnknown").nullable(false);
      b.addProperty("numberReturned", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
      b.addProperty("previous", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("timeStamp", XsdBuiltinTypes.DATE_TIME_TYPE).nullable(false);
      b.addProperty("additionalObjects", "_additionalObjects");
      b.addProperty("truncatedResponse", "_truncatedResponse");
    }

    // Extends ExecutionStatusType and adds nothing, so the response carries only the optional
    // status string.
    typeBuilder = builder.typeBuilder("CreateStoredQueryResponseType");
    typeBuilder.superType("ExecutionStatusType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.CreateStoredQueryResponse.class);

    // Uses the same defaults as GetFeatureType and adds resolvePath and a required valueReference
    // string.
    typeBuilder = builder.typeBuilder("GetPropertyValueType");
    typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.GetPropertyValueRequest.class);
    b = typeBuilder;
    {
      b.addProperty("count", TLcdCoreDataTypes.LONG_TYPE);
      b.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("resolve", "ResolveValueType").defaultValue(com.luciad.internal.ogc.wfs.common.datamodel.ResolveValue.fromValue("none"));
      b.addProperty("resolveDepth", "positiveIntegerWithStar").defaultValue("*");
      b.addProperty("resolvePath", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("resolveTimeout", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("300"));
      b.addProperty("resultType", "ResultTypeType").defaultValue(com.luciad.internal.ogc.wfs.common.datamodel.ResultType.fromValue("results"));
      b.addProperty("startIndex", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("0"));
      b.addProperty("valueReference", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      // Holds exactly one required query expression, whereas GetFeatureType and LockFeatureType
      // hold a list.
      b.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE).nullable(false);
    }

    // locator is required; code and Message are optional strings.
    typeBuilder = builder.typeBuilder("ActionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Action.class);
    b = typeBuilder;
    {
      b.addProperty("code", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE);
    }

    // Wraps a required OWS exception report; both collection types refer to it through
    // truncatedResponse.
    typeBuilder = builder.typeBuilder("_truncatedResponse");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.TruncatedResponse.class);
    b = typeBuilder;
    {
      b.addProperty("ExceptionReport", OwsDataTypes.EXCEPTION_REPORT_TYPE).nullable(false);
    }

    // STRING_TYPE-based type with XPathValue instances. PropertyType_ValueReference names a type
    // derived from this one as its supertype.
    typeBuilder = builder.typeBuilder("xpath");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(com.luciad.format.xml.xpath.XPathValue.class);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // One of five types in this method that extend AbstractTransactionActionType. It requires
    // safeToIgnore and vendorId and keeps free content as a list of objects.
    typeBuilder = builder.typeBuilder("NativeType");
    typeBuilder.superType("AbstractTransactionActionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.NativeAction.class);
    b = typeBuilder;
    {
      b.addProperty("safeToIgnore", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
      b.addProperty("vendorId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // Marked abstract; the request types here extend it by name. version is required and defaults
    // to "2.0.0", service is required, and handle is optional.
    typeBuilder = builder.typeBuilder("BaseRequestType");
    typeBuilder.abstractType(true);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.BaseRequest.class);
    b = typeBuilder;
    {
      b.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false).defaultValue("2.0.0");
    }

    // String-based type with UpdateAction instances; the value-reference action attribute defaults
    // to UpdateAction "replace".
    typeBuilder = builder.typeBuilder("UpdateActionType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.UpdateAction.class);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Extends the OWS capabilities base type and adds WSDL, the feature type list, filter
    // capabilities and two GML object type lists.
    typeBuilder = builder.typeBuilder("WFS_CapabilitiesType");
    typeBuilder.superType(OwsDataTypes.CAPABILITIES_BASE_TYPE);
    typeBuilder.instanceClass(com.luciad.ogc.wfs.capabilities.model.WfsCapabilities.class);
    b = typeBuilder;
    {
      b.addProperty("WSDL", "WFS_CapabilitiesType_WSDL");
      b.addProperty("FeatureTypeList", "FeatureTypeListType");
      b.addProperty("FilterCapabilities", FilterDataTypes.FILTER_CAPABILITIES_TYPE);
      b.addProperty("ServesGMLObjectTypeList", "GMLObjectTypeListType");
      b.addProperty("SupportsGMLObjectTypeList", "GMLObjectTypeListType");
    }

    // The base of FeatureCollectionType: an optional boundedBy envelope and an optional member
    // list.
    typeBuilder = builder.typeBuilder("SimpleFeatureCollectionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.SimpleFeatureCollection.class);
    b = typeBuilder;
    {
      b.addProperty("boundedBy", "EnvelopePropertyType");
      b.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // typeName and a non-empty Property list are required, but Filter is optional here, unlike
    // DeleteType and ReplaceType where Filter is required.
    typeBuilder = builder.typeBuilder("UpdateType");
    typeBuilder.superType("AbstractTransactionActionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Update.class);
    b = typeBuilder;
    {
      b.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("srsName", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("typeName", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
      b.addProperty("Property", "PropertyType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
      b.addProperty("Filter", FilterDataTypes.FILTER_TYPE);
    }

    // Has only the link properties, with linkedObject not contained, matching the pattern in
    // MemberPropertyType.
    typeBuilder = builder.typeBuilder("WFS_CapabilitiesType_WSDL");
    typeBuilder.instanceClass(ILcdDataObject.class);
    b = typeBuilder;
    {
      b.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
      b.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);
    }

    // Holds a list of StoredQueryListItemType entries.
    typeBuilder = builder.typeBuilder("ListStoredQueriesResponseType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ListStoredQueriesResponse.class);
    b = typeBuilder;
    {
      b.addProperty("StoredQuery", "StoredQueryListItemType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // releaseAction defaults to AllSome ALL. The action list holds AbstractTransactionActionType
    // values; the shown concrete subtypes are Native, Update, Delete, Insert and Replace.
    typeBuilder = builder.typeBuilder("TransactionType");
    typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.TransactionRequest.class);
    b = typeBuilder;
    {
      b.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("releaseAction", "AllSomeType").defaultValue(com.luciad.internal.ogc.wfs.common.datamodel.AllSome.fromValue("ALL"));
      b.addProperty("srsName", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("AbstractTransactionAction", "AbstractTransactionActionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // FeaturesNotLockedType and FeaturesLockedType have identical shapes: one required list of
    // Filter ResourceId values.
    typeBuilder = builder.typeBuilder("FeaturesNotLockedType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.FeaturesNotLocked.class);
    b = typeBuilder;
    {
      b.addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // An optional handle plus a required list of ResourceId values; ActionResultsType lists these.
    typeBuilder = builder.typeBuilder("CreatedOrModifiedFeatureType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.CreatedOrModifiedFeature.class);
    b = typeBuilder;
    {
      b.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // Extends BaseRequestType and adds only the required id of the stored query to drop.
    typeBuilder = builder.typeBuilder("_DropStoredQuery");
    typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.DropStoredQueryRequest.class);
    b = typeBuilder;
    {
      b.addProperty("id", XsdBuiltinTypes.ANY_URI_TYPE).nullable(false);
    }

    // Uses the OWS keyword and code types. FeatureTypeType and GMLObjectTypeType take their
    // Keywords from OwsDataTypes.KEYWORDS_TYPE, not from this type.
    typeBuilder = builder.typeBuilder("KeywordsType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Keywords.class);
    b = typeBuilder;
    {
      b.addProperty("Keyword", OwsDataTypes.KEYWORD_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
      b.addProperty("Type", OwsDataTypes.CODE_TYPE);
    }

    // Built the same way as _Title: it extends the STRING_TYPE data-object type and has a lang
    // default of en.
    typeBuilder = builder.typeBuilder("_Abstract");
    typeBuilder.superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.AbstractText.class);
    b = typeBuilder;
    {
      b.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE).defaultValue("en");
    }

    // Name is the only required property. Titles and Abstracts are lists of the lang-aware text
    // types, and DefaultSRS, OtherSRS and NoSRS are three separate properties.
    typeBuilder = builder.typeBuilder("FeatureTypeType");
    typeBuilder.instanceClass(com.luciad.ogc.wfs.capabilities.model.FeatureTypeInfo.class);
    b = typeBuilder;
    {
      b.addProperty("Name", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
      b.addProperty("Titles", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("Abstracts", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("Keywords", OwsDataTypes.KEYWORDS_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("DefaultSRS", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("OtherSRS", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("NoSRS", "FeatureTypeType_NoCRS");
      b.addProperty("Operations", "OperationsType");
      b.addProperty("OutputFormats", "OutputFormatListType");
      b.addProperty("WGS84BoundingBox", OwsDataTypes.WGS84_BOUNDING_BOX_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("MetadataURL", "MetadataURLType").collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("ExtendedDescription", "ExtendedDescriptionType");
    }

    // Describes a stored-query parameter with a required name and QName type, plus lists of
    // titles, abstracts and metadata.
    typeBuilder = builder.typeBuilder("ParameterExpressionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ParameterExpression.class);
    b = typeBuilder;
    {
      b.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("type", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
      b.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("Abstract", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // Both typeName and Filter are required, so a delete always names the type and the filter.
    typeBuilder = builder.typeBuilder("DeleteType");
    typeBuilder.superType("AbstractTransactionActionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Delete.class);
    b = typeBuilder;
    {
      b.addProperty("typeName", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
      b.addProperty("Filter", FilterDataTypes.FILTER_TYPE).nullable(false);
    }

    // All four properties are required, including a single Metadata entry and a ValueList.
    typeBuilder = builder.typeBuilder("ElementType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Element.class);
    b = typeBuilder;
    {
      b.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      b.addProperty("type", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
      b.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).nullable(false);
      b.addProperty("ValueList", "ValueListType").nullable(false);
    }

    // id and a non-empty QueryExpressionText list are required. CreateStoredQueryType and
    // DescribeStoredQueriesResponseType both hold lists of this type.
    typeBuilder = builder.typeBuilder("StoredQueryDescriptionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.StoredQueryDescription.class);
    b = typeBuilder;
    {
      b.addProperty("id", XsdBuiltinTypes.ANY_URI_TYPE).nullable(false);
      b.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("Abstract", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("Parameter", "ParameterExpressionType").collectionType(
          TLcdDataProperty.CollectionType.LIST);
      b.addProperty("QueryExpressionText", "QueryExpressionTextType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // b comes from the chained superType call. StoredQueryId is an optional list of anyURI values.
    typeBuilder = builder.typeBuilder("DescribeStoredQueriesType");
    b = typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.DescribeStoredQueriesRequest.class);
    b.addProperty("StoredQueryId", XsdBuiltinTypes.ANY_URI_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Marked abstract. Its single optional handle property is inherited by the five transaction
    // action types.
    typeBuilder = builder.typeBuilder("AbstractTransactionActionType");
    typeBuilder.abstractType(true);
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.AbstractTransactionAction.class);
    b = typeBuilder;
    {
      b.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    }

    // Holds a required list of CreatedOrModifiedFeatureType entries.
    typeBuilder = builder.typeBuilder("ActionResultsType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ActionResults.class);
    b = typeBuilder;
    {
      b.addProperty("Feature", "CreatedOrModifiedFeatureType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // Four optional Long counters with no default value.
    typeBuilder = builder.typeBuilder("TransactionSummaryType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.TransactionSummary.class);
    b = typeBuilder;
    {
      b.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
      b.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
      b.addProperty("totalReplaced", TLcdCoreDataTypes.LONG_TYPE);
      b.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);
    }

    // Holds a list of StoredQueryDescriptionType entries.
    typeBuilder = builder.typeBuilder("DescribeStoredQueriesResponseType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.DescribeStoredQueriesResponse.class);
    b = typeBuilder;
    {
      b.addProperty("StoredQueryDescription", "StoredQueryDescriptionType").collectionType(
          TLcdDataProperty.CollectionType.LIST);
    }

    typeBuilder = builder.typeBuilder("FeaturesLockedType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.FeaturesLocked.class);
    b = typeBuilder;
    {
      b.addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // id and the ReturnFeatureType list are required; Title is an optional list of lang-aware
    // titles.
    typeBuilder = builder.typeBuilder("StoredQueryListItemType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.StoredQueryListItem.class);
    b = typeBuilder;
    {
      b.addProperty("id", XsdBuiltinTypes.ANY_URI_TYPE).nullable(false);
      b.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("ReturnFeatureType", XsdBuiltinTypes.QNAME_TYPE).collectionType(
          TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // An Object-valued union. Its value is either a Long, such as 2, or the StarStringType string
    // "*", which is the default for every resolveDepth property.
    typeBuilder = builder.typeBuilder("positiveIntegerWithStar");
    typeBuilder.superType(TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.instanceClass(Object.class);

    b = typeBuilder;
    {
      PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
      //Register appropriate types as being part of the union
      SubstitutionAnnotation substitutionAnnotation = new SubstitutionAnnotation();
      // LONG_TYPE is an existing core type, so it is added with addMemberType. StarStringType is
      // defined in this builder and is added through its builder.
      substitutionAnnotation.addMemberType(TLcdCoreDataTypes.LONG_TYPE);
      substitutionAnnotation.addMemberTypeBuilder(builder.typeBuilder("StarStringType"));

      b.annotateFromFactory(substitutionAnnotation);
    }

    // The supertype is given by name. That name must match a type registered in this builder when
    // the model is created; it is not declared by name anywhere else in this method.
    typeBuilder = builder.typeBuilder("PropertyType_ValueReference");
    typeBuilder.superType("xpathDataObjectType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.PropertyValueReference.class);
    b = typeBuilder;
    {
      // action defaults to UpdateAction "replace".
      b.addProperty("action", "UpdateActionType").defaultValue(com.luciad.internal.ogc.wfs.common.datamodel.UpdateAction.fromValue("replace"));
    }

    // Requires a list of arbitrary objects in any, and allows optional inputFormat and srsName.
    typeBuilder = builder.typeBuilder("InsertType");
    typeBuilder.superType("AbstractTransactionActionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Insert.class);
    b = typeBuilder;
    {
      b.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("srsName", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // Title and Abstract are plain strings here, while FeatureTypeType uses lists of the
    // lang-aware _Title and _Abstract types.
    typeBuilder = builder.typeBuilder("GMLObjectTypeType");
    typeBuilder.instanceClass(com.luciad.ogc.wfs.capabilities.model.GmlObjectTypeInfo.class);
    b = typeBuilder;
    {
      b.addProperty("Name", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
      b.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("Keywords", OwsDataTypes.KEYWORDS_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      b.addProperty("OutputFormats", "OutputFormatListType");
    }

    // ValueReference is required and Value is optional and of any object type, so one property can
    // name a path without giving it a value.
    typeBuilder = builder.typeBuilder("PropertyType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Property.class);
    b = typeBuilder;
    {
      b.addProperty("ValueReference", "PropertyType_ValueReference").nullable(false);
      b.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE);
    }

    // Holds a single required replacement object in any, unlike InsertType's list, and requires a
    // Filter.
    typeBuilder = builder.typeBuilder("ReplaceType");
    typeBuilder.superType("AbstractTransactionActionType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Replace.class);
    b = typeBuilder;
    {
      b.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("srsName", XsdBuiltinTypes.ANY_URI_TYPE);
      b.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);
      b.addProperty("Filter", FilterDataTypes.FILTER_TYPE).nullable(false);
    }

    // isPrivate defaults to false through XmlDefaults.parseBoolean. language and
    // returnFeatureTypes are required, and content is a free list.
    typeBuilder = builder.typeBuilder("QueryExpressionTextType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.QueryExpressionText.class);
    b = typeBuilder;
    {
      b.addProperty("isPrivate", TLcdCoreDataTypes.BOOLEAN_TYPE).defaultValue(XmlDefaults.parseBoolean("false"));
      b.addProperty("language", XsdBuiltinTypes.ANY_URI_TYPE).nullable(false);
      b.addProperty("returnFeatureTypes", "ReturnFeatureTypesListType").nullable(false);
      b.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // Has the same one-property choice between ValueCollection and SimpleFeatureCollection as
    // _additionalValues. FeatureCollectionType uses this one.
    typeBuilder = builder.typeBuilder("_additionalObjects");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.AdditionalObjects.class);
    b = typeBuilder;

    // This valueCollectionAnnotation is a new local variable. The earlier variable of the same
    // name was scoped to the block inside _additionalValues, so the two annotations are separate
    // objects.
    TypeReferenceAnnotation valueCollectionAnnotation = new TypeReferenceAnnotation();
    valueCollectionAnnotation.addElement("ValueCollection", false, builder.typeBuilder("ValueCollectionType"));
    valueCollectionAnnotation.addElement("SimpleFeatureCollection", false, builder.typeBuilder("SimpleFeatureCollectionType"));

    {
      b.addProperty("ValueCollection_SimpleFeatureCollection", TLcdCoreDataTypes.DATA_OBJECT_TYPE).nullable(false).annotateFromFactory(
          valueCollectionAnnotation);
    }

    // Extends BaseRequestType with an optional outputFormat and a list of QName type names.
    typeBuilder = builder.typeBuilder("DescribeFeatureTypeType");
    typeBuilder.superType("BaseRequestType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.DescribeFeatureTypeRequest.class);
    b = typeBuilder;
    {
      b.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
      b.addProperty("TypeName", XsdBuiltinTypes.QNAME_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // Holds one optional status string; CreateStoredQueryResponseType extends it.
    typeBuilder = builder.typeBuilder("ExecutionStatusType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.ExecutionStatus.class);
    b = typeBuilder;
    {
      b.addProperty("status", TLcdCoreDataTypes.STRING_TYPE);
    }

    // Holds three optional EmptyType properties named SUCCESS, FAILED and PARTIAL.
    // TransactionResponseType requires a StatusType value.
    typeBuilder = builder.typeBuilder("StatusType");
    typeBuilder.instanceClass(com.luciad.internal.ogc.wfs.common.datamodel.Status.class);
    b = typeBuilder;
    {
      b.addProperty("SUCCESS", "EmptyType");
      b.addProperty("FAILED", "EmptyType");
      b.addProperty("PARTIAL", "EmptyType");
    }

    //Add the display name provider
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wfs/common/xml/TLcdWFSDataTypes"));

    // Creates the model from everything registered above. The static initializer reads the type
    // constants only after this returns.
    return builder.createDataModel();
  }

  /**
   * Creates the namespace annotation for the given model and maps the format and type attributes
   * of MetadataURLType to the core STRING_TYPE.
   */
  public static NamespaceAnnotation createNamespaceAnnotation(TLcdDataModel aDataModel) {
    // Wraps the model passed in, not superWfsModel, so the caller decides which model the
    // namespace annotation describes.
    DataModelNamespaceAnnotation firstResult = new DataModelNamespaceAnnotation("http://www.opengis.net/wfs/super", aDataModel);
    // Each key is a type name and an attribute name joined by a double underscore. These two keys
    // cover the required format and type properties declared on MetadataURLType.
    firstResult.registerType("MetadataURLType__format", TLcdCoreDataTypes.STRING_TYPE);
    firstResult.registerType("MetadataURLType__type", TLcdCoreDataTypes.STRING_TYPE);

    // Returns the annotation with both registrations applied.
    return firstResult;

  }

}
