/*
 * Builds, during class initialization, one annotated data model that binds WFS XML types to Java
 * instance classes, and exposes its types as static constants. createDataModel seeds a builder
 * with the types from the bundled superwfs.xsd and a generic annotation factory. It then adjusts
 * dozens of those types by name, setting each one's instance class, supertype, properties,
 * defaults, required flags and list multiplicity, and adding union or choice annotations where a
 * value can take several forms. The finished model lives in a static field that the type constants
 * and getDataModel share, so that field must be initialized before any constant reads from it.
 * createSchemaAnnotation separately wraps a caller-supplied model in a namespace-bound type
 * mapping with two property overrides.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import static com.luciad.datamodel.TLcdCoreDataTypes.LONG_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.STRING_TYPE;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.core.types.XmlCoreDataTypes;
import com.luciad.format.xml.bind.schema.XmlSchemaDataTypes;
import com.luciad.format.xml.bind.schema.XmlValueParser;
import com.luciad.format.xml.bind.schema.support.PrimitiveTypeSupport;
import com.luciad.format.xml.bind.schema.support.SchemaAnnotation;
import com.luciad.format.xml.xpath.XPathString;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.support.DataModelAnnotation;
import com.luciad.internal.format.xml.bind.schema.support.TypeMappingSchemaAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaUnionAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.support.ValueMappingAnnotation;
import com.luciad.internal.ogc.wfs.common.model.AliasedSelect;
import com.luciad.internal.ogc.wfs.common.model.BaseIdentifiedObject;
import com.luciad.internal.ogc.wfs.common.model.BaseQueryMarker;
import com.luciad.internal.ogc.wfs.common.model.BasicSpec;
import com.luciad.internal.ogc.wfs.common.model.ComplexTypeDef;
import com.luciad.internal.ogc.wfs.common.model.CompositeFilter;
import com.luciad.internal.ogc.wfs.common.model.ElementContainer;
import com.luciad.internal.ogc.wfs.common.model.ElementList;
import com.luciad.internal.ogc.wfs.common.model.ExceptionList;
import com.luciad.internal.ogc.wfs.common.model.ExceptionReport;
import com.luciad.internal.ogc.wfs.common.model.ExtendedQueryOptions;
import com.luciad.internal.ogc.wfs.common.model.ExtensionElement;
import com.luciad.internal.ogc.wfs.common.model.FeatureContainer;
import com.luciad.internal.ogc.wfs.common.model.FeatureModelContainer;
import com.luciad.internal.ogc.wfs.common.model.FeatureRefList;
import com.luciad.internal.ogc.wfs.common.model.FeatureTypeDescription;
import com.luciad.internal.ogc.wfs.common.model.FeatureTypeDescriptor;
import com.luciad.internal.ogc.wfs.common.model.FeatureTypeList;
import com.luciad.internal.ogc.wfs.common.model.FeatureUpdate;
import com.luciad.internal.ogc.wfs.common.model.FilterQuery;
import com.luciad.internal.ogc.wfs.common.model.IdentifierHolder;
import com.luciad.internal.ogc.wfs.common.model.LinkedFeature;
import com.luciad.internal.ogc.wfs.common.model.LinkedResource;
import com.luciad.internal.ogc.wfs.common.model.LocalizedString;
import com.luciad.internal.ogc.wfs.common.model.LocalizedText;
import com.luciad.internal.ogc.wfs.common.model.LockFeatureRequest;
import com.luciad.internal.ogc.wfs.common.model.NamedElement;
import com.luciad.internal.ogc.wfs.common.model.NamedValue;
import com.luciad.internal.ogc.wfs.common.model.NamespaceDescriptor;
import com.luciad.internal.ogc.wfs.common.model.OutputOptions;
import com.luciad.internal.ogc.wfs.common.model.PagedQueryOptions;
import com.luciad.internal.ogc.wfs.common.model.ParameterSpec;
import com.luciad.internal.ogc.wfs.common.model.ParameterizedOperation;
import com.luciad.internal.ogc.wfs.common.model.PlainDataObject;
import com.luciad.internal.ogc.wfs.common.model.ProjectionHolder;
import com.luciad.internal.ogc.wfs.common.model.PropertyList;
import com.luciad.internal.ogc.wfs.common.model.PropertyValueList;
import com.luciad.internal.ogc.wfs.common.model.QueryOptions;
import com.luciad.internal.ogc.wfs.common.model.QueryRestriction;
import com.luciad.internal.ogc.wfs.common.model.RangeSpec;
import com.luciad.internal.ogc.wfs.common.model.ReferenceCollection;
import com.luciad.internal.ogc.wfs.common.model.RemoteResource;
import com.luciad.internal.ogc.wfs.common.model.RequestOperations;
import com.luciad.internal.ogc.wfs.common.model.ResolveScope;
import com.luciad.internal.ogc.wfs.common.model.ResponseEnvelope;
import com.luciad.internal.ogc.wfs.common.model.ResponseResultType;
import com.luciad.internal.ogc.wfs.common.model.ResultItemList;
import com.luciad.internal.ogc.wfs.common.model.ResultType;
import com.luciad.internal.ogc.wfs.common.model.ServiceException;
import com.luciad.internal.ogc.wfs.common.model.ServiceMetadata;
import com.luciad.internal.ogc.wfs.common.model.StatusHolder;
import com.luciad.internal.ogc.wfs.common.model.StoredQueryDescriptionList;
import com.luciad.internal.ogc.wfs.common.model.TransactionAction;
import com.luciad.internal.ogc.wfs.common.model.TransactionActionList;
import com.luciad.internal.ogc.wfs.common.model.ValidityStatus;
import com.luciad.internal.ogc.wfs.common.model.ValueCollection;
import com.luciad.internal.ogc.wfs.common.model.ValueKind;
import com.luciad.internal.ogc.wfs.common.model.WfsFilteredRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsLocatedRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsOperationRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsQueryRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsRequestBase;
import com.luciad.internal.ogc.wfs.common.model.WfsResultRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsSchemaRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsTransactionRequest;
import com.luciad.ogc.fes.xml.FilterDataTypes;
import com.luciad.ogc.ows.xml.OwsDataTypes;
import com.luciad.ogc.wfs.model.WfsDocument;
import com.luciad.ogc.wfs.model.WfsFeatureType;
import com.luciad.ogc.wfs.model.WfsFeatureTypeList;
import com.luciad.ogc.wfs.model.WfsMetadata;
import com.luciad.ogc.wfs.model.WfsMetadataList;
import com.luciad.ogc.wfs.model.WfsOnlineResource;
import com.luciad.ogc.wfs.model.WfsOperationSet;
import com.luciad.ogc.wfs.model.WfsStringValues;

import java.util.List;

/**
 * This class provides a set of static fields for the different WFS data types exposed through the {@link #dataModel}.
 * <p/>
 * These fields can be used to access all instances of types from within the data model in a type safe manner.
 */
public class SchemaTypes {

  /**
   * This is the single model instance for the class. Java runs static initializers in source
   * order, so this field is assigned before the constants below call getDeclaredType on it. If it
   * were moved beneath them, it would still be null while they initialize, and class loading would
   * fail with an ExceptionInInitializerError. Because the model is built eagerly here, any failure
   * inside createDataModel surfaces the first time SchemaTypes is touched.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  // <editor-fold desc="Data model types">
  private SchemaTypes() {}

  /**
   * Each constant looks up one declared type of the finished model by its schema name. Every name
   * used in this block is also customized by that exact string in createDataModel, so renaming a
   * type there means renaming it here too. The lookups run once, right after dataModel is
   * assigned, and give callers typed handles instead of repeated name strings.
   */
  public static final TLcdDataType actionResultsType = dataModel.getDeclaredType("ActionResultsType");
  public static final TLcdDataType baseRequestType = dataModel.getDeclaredType("BaseRequestType");
  public static final TLcdDataType createdOrModifiedFeatureType = dataModel.getDeclaredType("CreatedOrModifiedFeatureType");
  public static final TLcdDataType deleteType = dataModel.getDeclaredType("DeleteType");
  public static final TLcdDataType describeFeatureTypeType = dataModel.getDeclaredType("DescribeFeatureTypeType");
  public static final TLcdDataType describeStoredQueriesResponseType = dataModel.getDeclaredType("DescribeStoredQueriesResponseType");
  public static final TLcdDataType describeStoredQueriesType = dataModel.getDeclaredType("DescribeStoredQueriesType");
  /**
   * _DropStoredQuery is given WfsLocatedRequest as its instance class in createDataModel. It
   * extends BaseRequestType and adds a required id of type anyURI.
   */
  public static final TLcdDataType dropStoredQueryType = dataModel.getDeclaredType("_DropStoredQuery");
  /**
   * EmptyType is bound to PlainDataObject and has no properties of its own. StatusType uses it as
   * the type of its SUCCESS, FAILED and PARTIAL properties.
   */
  public static final TLcdDataType emptyType = dataModel.getDeclaredType("EmptyType");
  public static final TLcdDataType executionStatusType = dataModel.getDeclaredType("ExecutionStatusType");
  public static final TLcdDataType extendedDescriptionType = dataModel.getDeclaredType("ExtendedDescriptionType");
  public static final TLcdDataType featureCollectionType = dataModel.getDeclaredType("FeatureCollectionType");
  public static final TLcdDataType featureTypeListType = dataModel.getDeclaredType("FeatureTypeListType");
  /**
   * The only customization of FeatureTypeType_NoCRS is the ILcdDataObject instance class.
   * FeatureTypeType refers to it through its NoSRS property.
   */
  public static final TLcdDataType featureTypeNoCRSType = dataModel.getDeclaredType("FeatureTypeType_NoCRS");
  public static final TLcdDataType featureTypeType = dataModel.getDeclaredType("FeatureTypeType");
  public static final TLcdDataType featuresLockedType = dataModel.getDeclaredType("FeaturesLockedType");
  public static final TLcdDataType featuresNotLockedType = dataModel.getDeclaredType("FeaturesNotLockedType");
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType getFeatureType = dataModel.getDeclaredType("GetFeatureType");
  public static final TLcdDataType getGmlObjectType = dataModel.getDeclaredType("GetGmlObjectType");
  public static final TLcdDataType getFeatureWithLockType = dataModel.getDeclaredType("GetFeatureWithLockType");
  public static final TLcdDataType getPropertyValueType = dataModel.getDeclaredType("GetPropertyValueType");
  public static final TLcdDataType gmlObjectTypeType = dataModel.getDeclaredType("GMLObjectTypeType");
  public static final TLcdDataType gmlObjectTypeListType = dataModel.getDeclaredType("GMLObjectTypeListType");
  public static final TLcdDataType insertType = dataModel.getDeclaredType("InsertType");
  public static final TLcdDataType keywordsType = dataModel.getDeclaredType("KeywordsType");
  public static final TLcdDataType listStoredQueriesType = dataModel.getDeclaredType("ListStoredQueriesType");
  public static final TLcdDataType listStoredQueriesResponseType = dataModel.getDeclaredType("ListStoredQueriesResponseType");
  public static final TLcdDataType lockFeatureType = dataModel.getDeclaredType("LockFeatureType");
  public static final TLcdDataType lockFeatureResponseType = dataModel.getDeclaredType("LockFeatureResponseType");
  public static final TLcdDataType memberPropertyType = dataModel.getDeclaredType("MemberPropertyType");
  public static final TLcdDataType metadataURLType = dataModel.getDeclaredType("MetadataURLType");
  public static final TLcdDataType nativeType = dataModel.getDeclaredType("NativeType");
  /**
   * nonNegativeIntegerOrUnknown is a union of the two types on the next lines. The _0 member is
   * string-based and bound to ValueKind; the _1 member is long-based and bound to Long.
   * numberMatched on FeatureCollectionType and on ValueCollectionType uses this union, so its
   * value is either a ValueKind or a Long.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknownType = dataModel.getDeclaredType("nonNegativeIntegerOrUnknown");
  public static final TLcdDataType nonNegativeIntegerOrUnknownType0 = dataModel.getDeclaredType("nonNegativeIntegerOrUnknown_0");
  public static final TLcdDataType nonNegativeIntegerOrUnknownType1 = dataModel.getDeclaredType("nonNegativeIntegerOrUnknown_1");
  public static final TLcdDataType operationsType = dataModel.getDeclaredType("OperationsType");
  public static final TLcdDataType operationType = dataModel.getDeclaredType("OperationType");
  public static final TLcdDataType outputFormatListType = dataModel.getDeclaredType("OutputFormatListType");
  public static final TLcdDataType parameterExpressionType = dataModel.getDeclaredType("ParameterExpressionType");
  public static final TLcdDataType parameterType = dataModel.getDeclaredType("ParameterType");
  /**
   * _PropertyName extends the data object form of QNAME and is bound to ParameterSpec. It carries
   * the same resolve defaults as GetFeatureType, plus resolvePath.
   */
  public static final TLcdDataType propertyNameType = dataModel.getDeclaredType("_PropertyName");
  public static final TLcdDataType propertyType = dataModel.getDeclaredType("PropertyType");
  /**
   * PropertyType_ValueReference is bound to BasicSpec and names xpathDataObjectType as its
   * supertype. It adds an action property whose default is the TransactionAction for replace.
   */
  public static final TLcdDataType propertyValueReferenceType = dataModel.getDeclaredType("PropertyType_ValueReference");
  public static final TLcdDataType queryExpressionTextType = dataModel.getDeclaredType("QueryExpressionTextType");
  public static final TLcdDataType queryType = dataModel.getDeclaredType("QueryType");
  public static final TLcdDataType replaceType = dataModel.getDeclaredType("ReplaceType");
  public static final TLcdDataType resolveValueType = dataModel.getDeclaredType("ResolveValueType");
  public static final TLcdDataType resultTypeType = dataModel.getDeclaredType("ResultTypeType");
  public static final TLcdDataType returnFeatureTypesListType = dataModel.getDeclaredType("ReturnFeatureTypesListType");
  public static final TLcdDataType simpleFeatureCollectionType = dataModel.getDeclaredType("SimpleFeatureCollectionType");
  /**
   * StarStringType is a string-based type with String instances. It is the second member of the
   * positiveIntegerWithStar union.
   */
  public static final TLcdDataType starStringType = dataModel.getDeclaredType("StarStringType");
  public static final TLcdDataType allSomeType = dataModel.getDeclaredType("AllSomeType");
  public static final TLcdDataType statusType = dataModel.getDeclaredType("StatusType");
  /**
   * StateValueType holds ValidityStatus values. It is a union of StateValueType_0 and
   * StateValueType_1, both plain String types, and also carries a value mapping built from
   * ValidityStatus.mapByCode().
   */
  public static final TLcdDataType stateValueType = dataModel.getDeclaredType("StateValueType");
  public static final TLcdDataType stateValueType0 = dataModel.getDeclaredType("StateValueType_0");
  public static final TLcdDataType stateValueType1 = dataModel.getDeclaredType("StateValueType_1");
  public static final TLcdDataType storedQueryType = dataModel.getDeclaredType("StoredQueryType");
  public static final TLcdDataType storedQueryListItemType = dataModel.getDeclaredType("StoredQueryListItemType");
  public static final TLcdDataType storedQueryDescriptionType = dataModel.getDeclaredType("StoredQueryDescriptionType");
  public static final TLcdDataType transactionResponseType = dataModel.getDeclaredType("TransactionResponseType");
  public static final TLcdDataType transactionResultsType = dataModel.getDeclaredType("TransactionResultsType");
  public static final TLcdDataType transactionSummaryType = dataModel.getDeclaredType("TransactionSummaryType");
  public static final TLcdDataType transactionType = dataModel.getDeclaredType("TransactionType");
  public static final TLcdDataType tupleType = dataModel.getDeclaredType("TupleType");
  public static final TLcdDataType elementType = dataModel.getDeclaredType("ElementType");
  public static final TLcdDataType updateActionType = dataModel.getDeclaredType("UpdateActionType");
  public static final TLcdDataType updateType = dataModel.getDeclaredType("UpdateType");
  public static final TLcdDataType valueCollectionType = dataModel.getDeclaredType("ValueCollectionType");
  /**
   * WFS_CapabilitiesType extends the OWS capabilities base type and is bound to WfsDocument. The
   * related _WSDL type below only carries link properties.
   */
  public static final TLcdDataType wfsCapabilitiesType = dataModel.getDeclaredType("WFS_CapabilitiesType");
  public static final TLcdDataType wfsCapabilitiesWsdlType = dataModel.getDeclaredType("WFS_CapabilitiesType_WSDL");
  /**
   * xpath is string-based with XPathString as its instance class. It also gets a data object
   * counterpart through PrimitiveTypeSupport.
   */
  public static final TLcdDataType xpathType = dataModel.getDeclaredType("xpath");
  public static final TLcdDataType abstractTransactionActionType = dataModel.getDeclaredType("AbstractTransactionActionType");
  /**
   * _Abstract and _Title both extend the data object form of STRING_TYPE. This lets a text value
   * carry an extra lang property, which defaults to en. _Abstract binds to LocalizedText; _Title
   * binds to LocalizedString.
   */
  public static final TLcdDataType abstractType = dataModel.getDeclaredType("_Abstract");
  public static final TLcdDataType additionalObjectsType = dataModel.getDeclaredType("_additionalObjects");
  public static final TLcdDataType additionalValuesType = dataModel.getDeclaredType("_additionalValues");
  public static final TLcdDataType createStoredQueryType = dataModel.getDeclaredType("CreateStoredQueryType");
  public static final TLcdDataType actionType = dataModel.getDeclaredType("ActionType");
  public static final TLcdDataType createStoredQueryResponseType = dataModel.getDeclaredType("CreateStoredQueryResponseType");
  public static final TLcdDataType envelopePropertyType = dataModel.getDeclaredType("EnvelopePropertyType");
  /**
   * positiveIntegerWithStar is an Object-valued union of LONG_TYPE and StarStringType. It is used
   * for every resolveDepth property, whose default is the string *.
   */
  public static final TLcdDataType positiveIntegerWithStarType = dataModel.getDeclaredType("positiveIntegerWithStar");
  public static final TLcdDataType titleType = dataModel.getDeclaredType("_Title");
  public static final TLcdDataType truncatedResponseType = dataModel.getDeclaredType("_truncatedResponse");
  /**
   * ValueListType is bound to PropertyValueList. It holds a required list named Value whose
   * elements are arbitrary objects; ElementType requires one of these.
   */
  public static final TLcdDataType valueListType = dataModel.getDeclaredType("ValueListType");
  // </editor-fold>

  static {
    // practically never true
    if (System.nanoTime() == Long.MIN_VALUE) {
      SchemaTypesLoader.load();
    }
  }

  /**
   * Returns an extended model for SuperWFS with annotations that annotate type / properties.
   * @return an extended model for SuperWFS
   */
  public static TLcdDataModel getDataModel() {
    // Returns the instance built during class initialization. Every call gives the same object and
    // nothing is rebuilt, so changes in createDataModel only show up after the class is loaded
    // again.
    return dataModel;
  }

  /**
   * Creates and returns an extended model for SuperWFS with annotations that annotate
   * type / properties.
   * @return an extended model for SuperWFS
   */
  private static TLcdDataModel createDataModel() {
    // All customizations below go into this one builder, whose model is named SuperWFS. The model
    // only exists once createDataModel is called at the end of this method. That is why blocks can
    // refer to types by name before those types' own blocks: StarStringType, for example, is used
    // in a union long before it is customized.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("SuperWFS");
    // This is called before the builder receives any annotation, dependency or type, so its setup
    // runs ahead of every step in this method.
    WfsTypeInitializer.initialize();

    // Add annotations to the base model
    builder.annotate(new DataModelAnnotation());
    // Registers the XML core data types as a dependency. Supertypes and property types drawn from
    // that model can then be used by the types built here.
    builder.addDependency(XmlCoreDataTypes.getDataModel());

    // Imports the types of the bundled superwfs.xsd under the wfs prefix. The typeBuilder blocks
    // that follow adjust these schema-derived types by name, so this import has to stay before
    // them.
    builder.annotateFromFactory(new WfsSchemaAnnotationFactory("wfs", "net/opengis/wfs/superwfs.xsd"));

    // Add annotations/views to the model
    builder.annotateFromFactory(new WfsAnnotationFactory());

    //Custom behavior for _DropStoredQuery
    builder.typeBuilder("_DropStoredQuery")
           .superType("BaseRequestType")
           .instanceClass(WfsLocatedRequest.class)
           .addProperty("id", XmlSchemaDataTypes.ANY_URI)
           .nullable(false);

    //Custom behavior for ValueListType.
    builder.typeBuilder("ValueListType")
           .instanceClass(PropertyValueList.class)
           .addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // Customize LockFeatureResponseType.
    TLcdDataTypeBuilder lockFeatureResponseTypeBuilder = builder.typeBuilder("LockFeatureResponseType")
                                                                .instanceClass(FilterQuery.class);
    // LockFeatureResponseType is bound to FilterQuery. It holds an optional lockId plus the locked
    // and not-locked resource sets.
    lockFeatureResponseTypeBuilder.addProperty("lockId", STRING_TYPE);
    // Both properties refer to their types by name. FeaturesLockedType binds to ValueCollection
    // and FeaturesNotLockedType binds to ReferenceCollection; each keeps a required list of
    // ResourceId values.
    lockFeatureResponseTypeBuilder.addProperty("FeaturesLocked", "FeaturesLockedType");
    lockFeatureResponseTypeBuilder.addProperty("FeaturesNotLocked", "FeaturesNotLockedType");

    // Customize _Abstract.
    builder.typeBuilder("_Abstract")
           .superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(STRING_TYPE))
           .instanceClass(LocalizedText.class)
           .addProperty("lang", STRING_TYPE)
           .defaultValue("en");

    // Customize DescribeStoredQueriesType attribute.
    builder.typeBuilder("DescribeStoredQueriesType")
           .superType("BaseRequestType")
           .instanceClass(WfsSchemaRequest.class)
           .addProperty("StoredQueryId", XmlSchemaDataTypes.ANY_URI)
           .collectionType(TLcdDataProperty.CollectionType.LIST);


    // Customize OperationsType
    builder.typeBuilder("OperationsType")
           .instanceClass(WfsOperationSet.class)
           .addProperty("Operation", "OperationType")
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // Customize GetFeatureType.
    TLcdDataTypeBuilder getFeatureTypeBuilder = builder.typeBuilder("GetFeatureType")
                                                       .superType("BaseRequestType")
                                                       .instanceClass(QueryOptions.class);

    // count and outputFormat get no default value, unlike the resolve, resultType and startIndex
    // properties that follow. GetFeatureType is bound to QueryOptions and inherits handle, service
    // and version from BaseRequestType.
    getFeatureTypeBuilder.addProperty("count", LONG_TYPE);
    getFeatureTypeBuilder.addProperty("outputFormat", STRING_TYPE);
    // The default is the ResolveScope parsed from the string none. ResolveValueType is bound to
    // ResolveScope further down, so the default matches the property's instance class.
    getFeatureTypeBuilder.addProperty("resolve", "ResolveValueType")
                         .defaultValue(ResolveScope.fromValue("none"));
    // resolveDepth uses the positiveIntegerWithStar union. Its default is the String *, which fits
    // the StarStringType member rather than the long member.
    getFeatureTypeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar")
                         .defaultValue("*");
    // XmlValueParser.parseLong turns the literal 300 into a long, matching the LONG_TYPE of
    // resolveTimeout.
    getFeatureTypeBuilder.addProperty("resolveTimeout", LONG_TYPE)
                         .defaultValue(XmlValueParser.parseLong("300"));
    // The default is the ResponseResultType for results. ResultTypeType, bound to
    // ResponseResultType below, is the declared type here.
    getFeatureTypeBuilder.addProperty("resultType", "ResultTypeType")
                         .defaultValue(ResponseResultType.fromValue("results"));
    // startIndex defaults to 0, produced by parsing the literal the same way as resolveTimeout.
    getFeatureTypeBuilder.addProperty("startIndex", LONG_TYPE)
                         .defaultValue(XmlValueParser.parseLong("0"));
    // This required list uses the filter encoding's abstract query expression type.
    // StoredQueryType extends that type below, so stored queries can be placed here alongside
    // other query expressions.
    getFeatureTypeBuilder.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE)
                         .collectionType(TLcdDataProperty.CollectionType.LIST)
                         .nullable(false);

    // ReturnFeatureTypesListType is represented as a list
    TLcdDataTypeBuilder returnFeatureTypesListTypeBuilder = builder.typeBuilder("ReturnFeatureTypesListType")
                                                                   .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                                   .instanceClass(List.class);
    // ReturnFeatureTypesListType holds plain java.util.List values under OBJECT_TYPE.
    // PrimitiveTypeSupport adds a data object type for this simple-valued type. Several other
    // simple-valued types below go through the same step.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder, returnFeatureTypesListTypeBuilder);

    // ActionResultsType
    builder.typeBuilder("ActionResultsType")
           .instanceClass(ResultItemList.class)
           .addProperty("Feature", "CreatedOrModifiedFeatureType")
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // Customize MetadataURLType.
    TLcdDataTypeBuilder metadataURLBuilder = builder.typeBuilder("MetadataURLType")
                                                    .instanceClass(WfsOnlineResource.class);
    // MetadataURLType is bound to WfsOnlineResource. linkInfo and linkedObject are untyped
    // objects.
    metadataURLBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    // linkedObject is marked not contained, so the referenced object is not owned by the metadata
    // entry.
    metadataURLBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);
    metadataURLBuilder.addProperty("about", XmlSchemaDataTypes.ANY_URI);
    // format and type are required strings here. createSchemaAnnotation also maps the
    // MetadataURLType__format and MetadataURLType__type keys to STRING_TYPE, so the two places
    // should agree.
    metadataURLBuilder.addProperty("format", STRING_TYPE).nullable(false);
    metadataURLBuilder.addProperty("type", STRING_TYPE).nullable(false);

    // Customize positiveIntegerWithStar: a union of a long and StarStringType
    TLcdDataTypeBuilder positiveIntegerWithStarDataTypeBuilder = builder.typeBuilder("positiveIntegerWithStar")
                                                                        .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                                        .instanceClass(Object.class);
    // The supertype is OBJECT_TYPE and the instance class is Object because a value may be either
    // a Long or a String. The data object counterpart is added before the union annotation is
    // attached.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder, positiveIntegerWithStarDataTypeBuilder);
    // Members are added in order: LONG_TYPE first, then StarStringType. StarStringType is fetched
    // here by name, well ahead of its own block near the end of the method.
    TLinXMLSchemaUnionAnnotationFactory positiveIntegerWithStarAnnotation = new TLinXMLSchemaUnionAnnotationFactory();
    positiveIntegerWithStarAnnotation.addMember(TLcdCoreDataTypes.LONG_TYPE);
    positiveIntegerWithStarAnnotation.addMember(builder.typeBuilder("StarStringType"));

    // Attaching the factory to the type builder records the two members on
    // positiveIntegerWithStar. resolveDepth on GetFeatureType, GetPropertyValueType and
    // _PropertyName all use this type.
    positiveIntegerWithStarDataTypeBuilder.annotateFromFactory(positiveIntegerWithStarAnnotation);

    // Customize DescribeStoredQueriesResponseType
    builder.typeBuilder("DescribeStoredQueriesResponseType")
           .instanceClass(StoredQueryDescriptionList.class)
           .addProperty("StoredQueryDescription", "StoredQueryDescriptionType")
           .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Customize GetCapabilitiesType
    TLcdDataTypeBuilder getCapabilitiesTypeBuilder = builder.typeBuilder("GetCapabilitiesType")
                                                            .superType(OwsDataTypes.GET_CAPABILITIES_TYPE)
                                                            .instanceClass(NamedValue.class);
    // GetCapabilitiesType extends the OWS GetCapabilities type rather than BaseRequestType and is
    // bound to NamedValue. The service value, of the OWS service type, is required.
    getCapabilitiesTypeBuilder.addProperty("service", OwsDataTypes.SERVICE_TYPE).nullable(false);

    // Customize StoredQueryListItemType
    TLcdDataTypeBuilder storedQueryListItemTypeBuilder = builder.typeBuilder("StoredQueryListItemType")
                                                                .instanceClass(NamespaceDescriptor.class);
    // StoredQueryListItemType is bound to NamespaceDescriptor. Its id, an anyURI, is required.
    storedQueryListItemTypeBuilder.addProperty("id", XmlSchemaDataTypes.ANY_URI).nullable(false);
    // Titles are _Title values, each a localized string whose lang defaults to en. The property is
    // a list.
    storedQueryListItemTypeBuilder.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
    // The list of returned feature type names holds QNAMEs and is required.
    storedQueryListItemTypeBuilder.addProperty("ReturnFeatureType", XmlSchemaDataTypes.QNAME).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // PropertyType
    TLcdDataTypeBuilder propertyType = builder.typeBuilder("PropertyType")
                                              .instanceClass(PropertyList.class);
    // PropertyType is bound to PropertyList and is the element type of UpdateType's Property list.
    // ValueReference is required; Value is an optional object of any kind.
    propertyType.addProperty("ValueReference", "PropertyType_ValueReference").nullable(false);
    propertyType.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE);

    // Customize QueryExpressionTextType
    TLcdDataTypeBuilder queryExpressionTextTypeBuilder = builder.typeBuilder("QueryExpressionTextType")
                                                                .instanceClass(RemoteResource.class);
    // isPrivate defaults to the Boolean parsed from false. QueryExpressionTextType is bound to
    // RemoteResource.
    queryExpressionTextTypeBuilder.addProperty("isPrivate", TLcdCoreDataTypes.BOOLEAN_TYPE).defaultValue(XmlValueParser.parseBoolean("false"));
    // language is a required anyURI with no default.
    queryExpressionTextTypeBuilder.addProperty("language", XmlSchemaDataTypes.ANY_URI).nullable(false);
    // returnFeatureTypes is required and holds a List through ReturnFeatureTypesListType.
    queryExpressionTextTypeBuilder.addProperty("returnFeatureTypes", "ReturnFeatureTypesListType").nullable(false);
    // content is a list of arbitrary objects that makes up the body of the query expression text.
    queryExpressionTextTypeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Customize OperationType
    TLcdDataTypeBuilder operationTypeBuilder = builder.typeBuilder("OperationType")
                                                      .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                      .instanceClass(String.class);
    // OperationType is string-based with String instances. OperationsType, bound to
    // WfsOperationSet, keeps these in its required Operation list.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder, operationTypeBuilder);

    // Customize GMLObjectTypeListType
    builder.typeBuilder("GMLObjectTypeListType")
           .instanceClass(WfsMetadataList.class)
           .addProperty("GMLObjectType", "GMLObjectTypeType")
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // Customize KeywordsType
    TLcdDataTypeBuilder keywordTypeBuilder = builder.typeBuilder("KeywordsType")
                                                    .instanceClass(ProjectionHolder.class);
    // KeywordsType is bound to ProjectionHolder. It holds a required list of OWS keywords.
    keywordTypeBuilder.addProperty("Keyword", OwsDataTypes.KEYWORD_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Type is an optional OWS code value.
    keywordTypeBuilder.addProperty("Type", OwsDataTypes.CODE_TYPE);

    // Customize GetGmlObjectType.
    TLcdDataTypeBuilder getGMLObjectTypeBuilder = builder.typeBuilder("GetGmlObjectType")
                                                         .superType("BaseRequestType")
                                                         .instanceClass(OutputOptions.class);
    // GetGmlObjectType is bound to OutputOptions and extends BaseRequestType. outputFormat
    // defaults to GML3, whereas the outputFormat of GetFeatureType and GetPropertyValueType has no
    // default.
    getGMLObjectTypeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE).defaultValue("GML3");
    // traverseXlinkDepth is required and typed as a string, not a number.
    getGMLObjectTypeBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // traverseXlinkExpiry is an optional long with no default.
    getGMLObjectTypeBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    // ResourceId uses the filter encoding's resource id type and is required.
    getGMLObjectTypeBuilder.addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE).nullable(false);

    // Customize CreateStoredQueryResponseType.
    builder.typeBuilder("CreateStoredQueryResponseType")
           .superType("ExecutionStatusType")
           .instanceClass(WfsTransactionRequest.class);

    // Customize GetPropertyValue
    TLcdDataTypeBuilder getPropertyValueTypeBuilder = builder.typeBuilder("GetPropertyValueType")
                                                             .superType("BaseRequestType")
                                                             .instanceClass(ExtendedQueryOptions.class);
    // GetPropertyValueType extends BaseRequestType directly, not GetFeatureType, so it inherits
    // none of GetFeatureType's properties. That is why count, outputFormat and the resolve,
    // resultType and startIndex defaults are declared again here with the same values. The type is
    // bound to ExtendedQueryOptions.
    getPropertyValueTypeBuilder.addProperty("count", LONG_TYPE);
    getPropertyValueTypeBuilder.addProperty("outputFormat", STRING_TYPE);
    getPropertyValueTypeBuilder.addProperty("resolve", "ResolveValueType")
                               .defaultValue(ResolveScope.fromValue("none"));
    getPropertyValueTypeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar")
                               .defaultValue("*");
    // resolvePath exists here and on _PropertyName but not on GetFeatureType.
    getPropertyValueTypeBuilder.addProperty("resolvePath", STRING_TYPE);
    getPropertyValueTypeBuilder.addProperty("resolveTimeout", LONG_TYPE)
                               .defaultValue(XmlValueParser.parseLong("300"));
    getPropertyValueTypeBuilder.addProperty("resultType", "ResultTypeType")
                               .defaultValue(ResponseResultType.fromValue("results"));
    getPropertyValueTypeBuilder.addProperty("startIndex", LONG_TYPE)
                               .defaultValue(XmlValueParser.parseLong("0"));
    // valueReference is a required string with no default.
    getPropertyValueTypeBuilder.addProperty("valueReference", STRING_TYPE).nullable(false);
    // Unlike GetFeatureType and LockFeatureType, this takes a single required query expression,
    // not a list.
    getPropertyValueTypeBuilder.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE).nullable(false);

    // FeatureTypeNoCRSType
    builder.typeBuilder("FeatureTypeType_NoCRS")
           .instanceClass(ILcdDataObject.class);


    // Customize ActionType.
    TLcdDataTypeBuilder actionTypeBuilder = builder.typeBuilder("ActionType")
                                                   .instanceClass(ExceptionReport.class);
    // ActionType is bound to ExceptionReport. TransactionResultsType keeps these in its Action
    // list.
    actionTypeBuilder.addProperty("code", STRING_TYPE);
    // locator is the only required property of ActionType.
    actionTypeBuilder.addProperty("locator", STRING_TYPE).nullable(false);
    // code and Message are optional strings.
    actionTypeBuilder.addProperty("Message", STRING_TYPE);

    // Customize truncatedResponseType.
    builder.typeBuilder("_truncatedResponse")
           .instanceClass(ExtensionElement.class)
           .addProperty("ExceptionReport", OwsDataTypes.EXCEPTION_REPORT_TYPE).nullable(false);

    // Customize StateValueType_1.
    builder.typeBuilder("StateValueType_1")
           .superType(TLcdCoreDataTypes.STRING_TYPE)
           .instanceClass(String.class);

    // Customize LockFeatureType.
    TLcdDataTypeBuilder lockFeatureTypeBuilder = builder.typeBuilder("LockFeatureType")
                                                        .superType("BaseRequestType")
                                                        .instanceClass(LockFeatureRequest.class);
    // LockFeatureType is bound to LockFeatureRequest. expiry defaults to the long 300, the same
    // default GetFeatureWithLockType uses.
    lockFeatureTypeBuilder.addProperty("expiry", LONG_TYPE).defaultValue(XmlValueParser.parseLong("300"));
    // lockAction defaults to the ResultType for ALL. AllSomeType is bound to ResultType near the
    // end of the method, matching this default.
    lockFeatureTypeBuilder.addProperty("lockAction", "AllSomeType").defaultValue(
        ResultType.fromValue("ALL"));
    // lockId is optional with no default.
    lockFeatureTypeBuilder.addProperty("lockId", STRING_TYPE);
    // The query expressions form a required list, as on GetFeatureType.
    lockFeatureTypeBuilder.addProperty("AbstractQueryExpression", FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE)
                          .collectionType(TLcdDataProperty.CollectionType.LIST)
                          .nullable(false);

    // Customize FeaturesNotLockedType.
    builder.typeBuilder("FeaturesNotLockedType")
           .instanceClass(ReferenceCollection.class)
           .addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // Customize BaseRequestType.
    TLcdDataTypeBuilder baseRequestTypeBuilder = builder.typeBuilder("BaseRequestType")
                                                        .abstractType(true)
                                                        .instanceClass(WfsRequestBase.class);
    // BaseRequestType is abstract and bound to WfsRequestBase. Ten types name it as their
    // supertype: GetFeature, GetPropertyValue, GetGmlObject, DescribeFeatureType,
    // DescribeStoredQueries, LockFeature, Transaction, CreateStoredQuery, ListStoredQueries and
    // _DropStoredQuery. All of them inherit these three properties.
    baseRequestTypeBuilder.addProperty("handle", STRING_TYPE);
    // service is required and has no default.
    baseRequestTypeBuilder.addProperty("service", STRING_TYPE).nullable(false);
    // version is required and defaults to 2.0.0.
    baseRequestTypeBuilder.addProperty("version", STRING_TYPE).nullable(false).defaultValue("2.0.0");

    // nonNegativeIntegerOrUnknown: a union of nonNegativeIntegerOrUnknown_0 and nonNegativeIntegerOrUnknown_1
    TLcdDataTypeBuilder nonNegativeIntegerOrUnknownTypeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown")
                                                                        .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                                        .instanceClass(Object.class);
    // The supertype is OBJECT_TYPE and the instance class is Object because a value is either a
    // ValueKind or a Long, coming from the two members added below.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder, nonNegativeIntegerOrUnknownTypeBuilder);
    // A separate factory instance is used for this union; it is not shared with
    // positiveIntegerWithStar or StateValueType.
    TLinXMLSchemaUnionAnnotationFactory nonNegativeIntegerOrUnknownAnnotation =
        new TLinXMLSchemaUnionAnnotationFactory();

    // The _0 member comes first, then _1. Both are fetched by name here, and their own blocks
    // further down give them ValueKind and Long.
    nonNegativeIntegerOrUnknownAnnotation.addMember(builder.typeBuilder("nonNegativeIntegerOrUnknown_0"));
    nonNegativeIntegerOrUnknownAnnotation.addMember(builder.typeBuilder("nonNegativeIntegerOrUnknown_1"));
    // Attaching this factory makes numberMatched on FeatureCollectionType and ValueCollectionType
    // accept either member.
    nonNegativeIntegerOrUnknownTypeBuilder.annotateFromFactory(nonNegativeIntegerOrUnknownAnnotation);

    // Customize _additionalValuesType.
    TLcdDataTypeBuilder additionalValuesTypeBuilder = builder.typeBuilder("_additionalValues")
                                                             .instanceClass(ElementContainer.class);
    // _additionalValues is bound to ElementContainer and holds one value that is either a
    // ValueCollectionType or a SimpleFeatureCollectionType. The choice factory records the element
    // name for each alternative.
    TLinXMLSchemaChoiceAnnotationFactory annotationFactory1 = new TLinXMLSchemaChoiceAnnotationFactory();
    annotationFactory1.addChoice("ValueCollection", false, builder.typeBuilder("ValueCollectionType"));
    annotationFactory1.addChoice("SimpleFeatureCollection", false, builder.typeBuilder("SimpleFeatureCollectionType"));
    // The property is typed DATA_OBJECT_TYPE so it can hold an instance of either alternative, and
    // its name joins the two element names. The same choice is set up again for _additionalObjects
    // with its own factory instance.
    additionalValuesTypeBuilder.addProperty("ValueCollection_SimpleFeatureCollection", TLcdCoreDataTypes.DATA_OBJECT_TYPE).nullable(false)
        .annotateFromFactory(annotationFactory1);

    // Customize ResolveValueType
    TLcdDataTypeBuilder resolveValueTypeTypeBuilder = builder.typeBuilder("ResolveValueType")
                                                             .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                             .instanceClass(ResolveScope.class);
    // ResolveValueType is string-based with ResolveScope instances, matching the
    // ResolveScope.fromValue defaults of the resolve properties.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, resolveValueTypeTypeBuilder);

    // WFS_CapabilitiesType
    TLcdDataTypeBuilder wfsCapabilitiesTypeBuilder = builder.typeBuilder("WFS_CapabilitiesType")
                                                            .superType(OwsDataTypes.CAPABILITIES_BASE_TYPE)
                                                            .instanceClass(WfsDocument.class);
    // WFS_CapabilitiesType is bound to WfsDocument and extends the OWS capabilities base type. All
    // five properties added here are optional.
    wfsCapabilitiesTypeBuilder.addProperty("WSDL", "WFS_CapabilitiesType_WSDL");
    wfsCapabilitiesTypeBuilder.addProperty("FeatureTypeList", "FeatureTypeListType");
    // FilterCapabilities uses the filter encoding's capabilities type.
    wfsCapabilitiesTypeBuilder.addProperty("FilterCapabilities", FilterDataTypes.FILTER_CAPABILITIES_TYPE);
    // ServesGMLObjectTypeList and SupportsGMLObjectTypeList share GMLObjectTypeListType. That type
    // is a WfsMetadataList holding a required list of GMLObjectTypeType entries.
    wfsCapabilitiesTypeBuilder.addProperty("ServesGMLObjectTypeList", "GMLObjectTypeListType");
    wfsCapabilitiesTypeBuilder.addProperty("SupportsGMLObjectTypeList", "GMLObjectTypeListType");

    // FeatureCollectionType
    TLcdDataTypeBuilder featureCollectionTypeBuilder = builder.typeBuilder("FeatureCollectionType")
                                                              .superType("SimpleFeatureCollectionType")
                                                              .instanceClass(ServiceMetadata.class);
    // FeatureCollectionType extends SimpleFeatureCollectionType, so it inherits boundedBy and the
    // member list and adds lock, paging and timing data. It is bound to ServiceMetadata.
    featureCollectionTypeBuilder.addProperty("lockId", STRING_TYPE);
    // next and previous are optional anyURI values.
    featureCollectionTypeBuilder.addProperty("next", XmlSchemaDataTypes.ANY_URI);
    // numberMatched is required and uses the union of ValueKind and Long.
    featureCollectionTypeBuilder.addProperty("numberMatched", "nonNegativeIntegerOrUnknown").nullable(false);
    // numberReturned is a required long.
    featureCollectionTypeBuilder.addProperty("numberReturned", LONG_TYPE).nullable(false);
    featureCollectionTypeBuilder.addProperty("previous", XmlSchemaDataTypes.ANY_URI);
    // timeStamp is a required XML dateTime.
    featureCollectionTypeBuilder.addProperty("timeStamp", XmlSchemaDataTypes.DATE_TIME).nullable(false);
    // additionalObjects and truncatedResponse are optional. The first holds the
    // ValueCollection/SimpleFeatureCollection choice; the second wraps a required OWS exception
    // report.
    featureCollectionTypeBuilder.addProperty("additionalObjects", "_additionalObjects");
    featureCollectionTypeBuilder.addProperty("truncatedResponse", "_truncatedResponse");

    // Customize GMLObjectTypeType
    TLcdDataTypeBuilder gmlObjectTypeTypeBuilder = builder.typeBuilder("GMLObjectTypeType")
                                                          .instanceClass(WfsMetadata.class);
    // GMLObjectTypeType is bound to WfsMetadata, and its Name QName is required.
    gmlObjectTypeTypeBuilder.addProperty("Name", XmlSchemaDataTypes.QNAME).nullable(false);
    // Title and Abstract are single plain strings here, while FeatureTypeType uses lists of _Title
    // and _Abstract that carry a lang.
    gmlObjectTypeTypeBuilder.addProperty("Title", STRING_TYPE);
    gmlObjectTypeTypeBuilder.addProperty("Abstract", STRING_TYPE);
    // Keywords is a list of OWS keyword groups.
    gmlObjectTypeTypeBuilder.addProperty("Keywords", OwsDataTypes.KEYWORDS_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    // OutputFormats is an optional OutputFormatListType value.
    gmlObjectTypeTypeBuilder.addProperty("OutputFormats", "OutputFormatListType");

    // Customize CreatedOrModifiedFeatureType
    TLcdDataTypeBuilder createdOrModifiedFeatureTypeBuilder = builder.typeBuilder("CreatedOrModifiedFeatureType")
                                                                     .instanceClass(WfsOperationRequest.class);
    // CreatedOrModifiedFeatureType is bound to WfsOperationRequest. ActionResultsType keeps these
    // in its required Feature list, which backs InsertResults, UpdateResults and ReplaceResults.
    createdOrModifiedFeatureTypeBuilder.addProperty("handle", STRING_TYPE);
    // The resource id list is required.
    createdOrModifiedFeatureTypeBuilder.addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE)
                                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                                       .nullable(false);

    // FeatureTypeListType
    TLcdDataTypeBuilder featureTypeListTypeBuilder = builder.typeBuilder("FeatureTypeListType")
                                                            .instanceClass(WfsFeatureTypeList.class);
    // FeatureTypeListType is bound to WfsFeatureTypeList. Operations is optional.
    featureTypeListTypeBuilder.addProperty("Operations", "OperationsType");
    // The FeatureType list is required.
    featureTypeListTypeBuilder.addProperty("FeatureType", "FeatureTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // ListStoredQueriesResponseType
    builder.typeBuilder("ListStoredQueriesResponseType")
           .instanceClass(FeatureRefList.class)
           .addProperty("StoredQuery", "StoredQueryListItemType")
           .collectionType(TLcdDataProperty.CollectionType.LIST);

    // OutputFormatListType: used in several elements from the model
    builder.typeBuilder("OutputFormatListType")
           .instanceClass(WfsStringValues.class)
           .addProperty("Format", STRING_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // TupleType
    builder.typeBuilder("TupleType")
           .instanceClass(ElementList.class)
           .addProperty("member", "MemberPropertyType")
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // ElementType
    TLcdDataTypeBuilder elementTypeBuilder = builder.typeBuilder("ElementType")
                                                    .instanceClass(FeatureTypeDescriptor.class);
    // ElementType is bound to FeatureTypeDescriptor, and all four of its properties are required.
    elementTypeBuilder.addProperty("name", STRING_TYPE).nullable(false);
    elementTypeBuilder.addProperty("type", XmlSchemaDataTypes.QNAME).nullable(false);
    elementTypeBuilder.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).nullable(false);
    // ValueList uses ValueListType, a PropertyValueList of arbitrary objects.
    elementTypeBuilder.addProperty("ValueList", "ValueListType").nullable(false);

    // AbstractTransactionActionType
    builder.typeBuilder("AbstractTransactionActionType")
           .abstractType(true)
           .instanceClass(BaseIdentifiedObject.class)
           .addProperty("handle", STRING_TYPE);

    // DeleteType
    TLcdDataTypeBuilder deleteTypeBuilder = builder.typeBuilder("DeleteType")
                                                   .superType("AbstractTransactionActionType")
                                                   .instanceClass(WfsFilteredRequest.class);
    // DeleteType extends AbstractTransactionActionType, so it inherits the optional handle. It is
    // bound to WfsFilteredRequest and requires typeName and Filter.
    deleteTypeBuilder.addProperty("typeName", XmlSchemaDataTypes.QNAME).nullable(false);
    deleteTypeBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE).nullable(false);

    // MemberPropertyType
    TLcdDataTypeBuilder memberPropertyTypeBuilder = builder.typeBuilder("MemberPropertyType")
                                                           .instanceClass(RangeSpec.class);
    // MemberPropertyType is bound to RangeSpec. It has the same two link properties as
    // MetadataURLType, again with linkedObject not contained.
    memberPropertyTypeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    memberPropertyTypeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);
    // state uses StateValueType, the ValidityStatus union.
    memberPropertyTypeBuilder.addProperty("state", "StateValueType");
    // content is a list of arbitrary objects.
    memberPropertyTypeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // ResultTypeType
    TLcdDataTypeBuilder resultTypeTypeTypeBuilder = builder.typeBuilder("ResultTypeType")
                                                           .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                           .instanceClass(ResponseResultType.class);
    // ResultTypeType is string-based with ResponseResultType instances, matching the resultType
    // defaults above.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, resultTypeTypeTypeBuilder);

    // StateValueType
    TLcdDataTypeBuilder stateValueTypeTypeBuilder = builder.typeBuilder("StateValueType")
                                                           .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                           .instanceClass(ValidityStatus.class);
    // StateValueType is declared with OBJECT_TYPE as supertype while holding ValidityStatus
    // instances. Its data object counterpart is added before the value mapping and the union are
    // attached.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, stateValueTypeTypeBuilder);
    // The mapping annotation is built from ValidityStatus.mapByCode().
    ValueMappingAnnotation stateValueAnnotation =
        new ValueMappingAnnotation(ValidityStatus.mapByCode());
    stateValueTypeTypeBuilder.annotate(stateValueAnnotation);

    // A separate union factory is used for StateValueType.
    TLinXMLSchemaUnionAnnotationFactory annotationFactory3 = new TLinXMLSchemaUnionAnnotationFactory();
    // Both members are plain String types, fetched by name here. StateValueType_1 is customized
    // above and StateValueType_0 further down.
    annotationFactory3.addMember(builder.typeBuilder("StateValueType_0"));
    annotationFactory3.addMember(builder.typeBuilder("StateValueType_1"));

    // This attaches the union on top of the value mapping annotated just before.
    stateValueTypeTypeBuilder.annotateFromFactory(annotationFactory3);

    // ExecutionStatusType
    TLcdDataTypeBuilder executionStatusTypeTypeBuilder = builder.typeBuilder("ExecutionStatusType")
                                                                .instanceClass(StatusHolder.class);
    // ExecutionStatusType is bound to StatusHolder with an optional status string.
    // CreateStoredQueryResponseType extends it.
    executionStatusTypeTypeBuilder.addProperty("status", TLcdCoreDataTypes.STRING_TYPE);

    // FeaturesLockedType
    builder.typeBuilder("FeaturesLockedType")
           .instanceClass(ValueCollection.class)
           .addProperty("ResourceId", FilterDataTypes.RESOURCE_ID_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // This is the first member of nonNegativeIntegerOrUnknown: string-based, with ValueKind
    // instances.
    builder.typeBuilder("nonNegativeIntegerOrUnknown_0")
           .superType(TLcdCoreDataTypes.STRING_TYPE)
           .instanceClass(ValueKind.class);

    // This is the second member: long-based, with Long instances.
    builder.typeBuilder("nonNegativeIntegerOrUnknown_1")
           .superType(TLcdCoreDataTypes.LONG_TYPE)
           .instanceClass(Long.class);

    // TransactionSummaryType
    TLcdDataTypeBuilder transactionSummaryTypeTypeBuilder = builder.typeBuilder("TransactionSummaryType")
                                                                   .instanceClass(ExceptionList.class);
    // TransactionSummaryType is bound to ExceptionList. It holds four optional long totals with no
    // defaults, one each for inserted, updated, replaced and deleted.
    transactionSummaryTypeTypeBuilder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryTypeTypeBuilder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryTypeTypeBuilder.addProperty("totalReplaced", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryTypeTypeBuilder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);

    // StoredQueryType
    TLcdDataTypeBuilder storedQueryTypeTypeBuilder = builder.typeBuilder("StoredQueryType")
                                                            .superType(FilterDataTypes.ABSTRACT_QUERY_EXPRESSION_TYPE)
                                                            .instanceClass(ParameterizedOperation.class);
    // StoredQueryType extends the filter encoding's abstract query expression type, so it can
    // appear in the query expression list of GetFeatureType. It is bound to
    // ParameterizedOperation, and its id is required.
    storedQueryTypeTypeBuilder.addProperty("id", XmlSchemaDataTypes.ANY_URI).nullable(false);
    // Parameter is an optional list of ParameterType entries.
    storedQueryTypeTypeBuilder.addProperty("Parameter", "ParameterType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // EmptyType
    builder.typeBuilder("EmptyType")
           .instanceClass(PlainDataObject.class);

    // InsertType
    TLcdDataTypeBuilder insertTypeTypeBuilder = builder.typeBuilder("InsertType")
                                                       .superType("AbstractTransactionActionType")
                                                       .instanceClass(LinkedResource.class);
    // InsertType is bound to LinkedResource and extends AbstractTransactionActionType. inputFormat
    // and srsName are optional.
    insertTypeTypeBuilder.addProperty("inputFormat", STRING_TYPE);
    insertTypeTypeBuilder.addProperty("srsName", XmlSchemaDataTypes.ANY_URI);
    // any is a required list of arbitrary objects.
    insertTypeTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // _Title
    builder.typeBuilder("_Title")
           .superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(STRING_TYPE))
           .instanceClass(LocalizedString.class)
           .addProperty("lang", STRING_TYPE)
           .defaultValue("en");

    // xpath
    TLcdDataTypeBuilder xpathTypeBuilder = builder.typeBuilder("xpath")
                                                  .superType(STRING_TYPE)
                                                  .instanceClass(XPathString.class);
    // This adds the data object counterpart for xpath. PropertyType_ValueReference names
    // xpathDataObjectType as its supertype, and that type has to exist once the model is built.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder, xpathTypeBuilder);

    // DescribeFeatureTypeType
    TLcdDataTypeBuilder describeFeatureTypeTypeTypeBuilder = builder.typeBuilder("DescribeFeatureTypeType")
                                                                    .superType("BaseRequestType")
                                                                    .instanceClass(WfsResultRequest.class);
    // DescribeFeatureTypeType is bound to WfsResultRequest. outputFormat has no default.
    describeFeatureTypeTypeTypeBuilder.addProperty("outputFormat", STRING_TYPE);
    // TypeName is an optional list of QNAMEs.
    describeFeatureTypeTypeTypeBuilder.addProperty("TypeName", XmlSchemaDataTypes.QNAME).collectionType(TLcdDataProperty.CollectionType.LIST);

    // StatusType
    TLcdDataTypeBuilder statusTypeTypeBuilder = builder.typeBuilder("StatusType")
                                                       .instanceClass(RequestOperations.class);
    // StatusType is bound to RequestOperations. It has three optional EmptyType properties, one
    // named for each outcome.
    statusTypeTypeBuilder.addProperty("SUCCESS", "EmptyType");
    statusTypeTypeBuilder.addProperty("FAILED", "EmptyType");
    statusTypeTypeBuilder.addProperty("PARTIAL", "EmptyType");

    // QueryType
    TLcdDataTypeBuilder queryTypeTypeTypeBuilder = builder.typeBuilder("QueryType")
                                                          .superType(FilterDataTypes.QUERY_BASE_TYPE)
                                                          .instanceClass(CompositeFilter.class);
    // QueryType extends the filter encoding's query base type and is bound to CompositeFilter. It
    // adds optional featureVersion and srsName.
    queryTypeTypeTypeBuilder.addProperty("featureVersion", STRING_TYPE);
    queryTypeTypeTypeBuilder.addProperty("srsName", XmlSchemaDataTypes.ANY_URI);

    // PropertyType_ValueReference
    builder.typeBuilder("PropertyType_ValueReference")
           .superType("xpathDataObjectType")
           .instanceClass(BasicSpec.class)
           .addProperty("action", "UpdateActionType")
           .defaultValue(TransactionAction.fromValue("replace"));

    // _PropertyName extends the data object type for qualified names
    TLcdDataTypeBuilder anonymousType_rdpn = builder.typeBuilder("_PropertyName")
                                                    .superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(XmlSchemaDataTypes.QNAME))
                                                    .instanceClass(ParameterSpec.class);
    // These defaults match those on GetFeatureType: resolve is none, resolveDepth is the String *,
    // and resolveTimeout is the long 300.
    anonymousType_rdpn.addProperty("resolve", "ResolveValueType").defaultValue(
        ResolveScope.fromValue("none"));
    anonymousType_rdpn.addProperty("resolveDepth", "positiveIntegerWithStar").defaultValue("*");
    // resolvePath has no default.
    anonymousType_rdpn.addProperty("resolvePath", STRING_TYPE);
    anonymousType_rdpn.addProperty("resolveTimeout", LONG_TYPE).defaultValue(XmlValueParser.parseLong("300"));

    // WFS_CapabilitiesType_WSDL
    TLcdDataTypeBuilder wfsCapabilitiesTypeWSDLTypeBuilder = builder.typeBuilder("WFS_CapabilitiesType_WSDL")
                                                                    .instanceClass(ILcdDataObject.class);
    // WFS_CapabilitiesType_WSDL uses ILcdDataObject as its instance class and only carries link
    // properties.
    wfsCapabilitiesTypeWSDLTypeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    // As with MetadataURLType and MemberPropertyType, linkedObject is not contained.
    wfsCapabilitiesTypeWSDLTypeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);

    // StateValueType_0
    builder.typeBuilder("StateValueType_0")
           .superType(TLcdCoreDataTypes.STRING_TYPE)
           .instanceClass(String.class);

    // EnvelopePropertyType
    builder.typeBuilder("EnvelopePropertyType")
           .instanceClass(IdentifierHolder.class)
           .addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
           .nullable(false);

    // NativeType
    TLcdDataTypeBuilder nativeTypeTypeBuilder = builder.typeBuilder("NativeType")
                                                       .superType("AbstractTransactionActionType")
                                                       .instanceClass(AliasedSelect.class);
    // NativeType extends AbstractTransactionActionType and is bound to AliasedSelect. safeToIgnore
    // is a required boolean.
    nativeTypeTypeBuilder.addProperty("safeToIgnore", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    // vendorId is a required string.
    nativeTypeTypeBuilder.addProperty("vendorId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // content is a list of arbitrary objects.
    nativeTypeTypeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Customize ParameterExpressionType
    TLcdDataTypeBuilder parameterExpressionTypeTypeBuilder = builder.typeBuilder("ParameterExpressionType")
                                                                    .instanceClass(ComplexTypeDef.class);
    // ParameterExpressionType is bound to ComplexTypeDef. name and type are required.
    parameterExpressionTypeTypeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    parameterExpressionTypeTypeBuilder.addProperty("type", XmlSchemaDataTypes.QNAME).nullable(false);
    // Title, Abstract and Metadata are all lists. The first two use the lang-aware _Title and
    // _Abstract types.
    parameterExpressionTypeTypeBuilder.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
    parameterExpressionTypeTypeBuilder.addProperty("Abstract", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
    parameterExpressionTypeTypeBuilder.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // ExtendedDescriptionType
    builder.typeBuilder("ExtendedDescriptionType")
           .instanceClass(FeatureTypeList.class)
           .addProperty("Element", "ElementType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // UpdateActionType
    TLcdDataTypeBuilder updateActionTypeTypeBuilder = builder.typeBuilder("UpdateActionType")
                                                             .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                             .instanceClass(TransactionAction.class);
    // UpdateActionType is string-based with TransactionAction instances. The replace default of
    // PropertyType_ValueReference's action is one of them.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder,
        updateActionTypeTypeBuilder);

    // _additionalObjects
    TLcdDataTypeBuilder additionalObjectsType = builder.typeBuilder("_additionalObjects")
                                                       .instanceClass(FeatureContainer.class);
    // This is the same two-way choice as _additionalValues, built with a new factory instance for
    // _additionalObjects, which is bound to FeatureContainer.
    TLinXMLSchemaChoiceAnnotationFactory annotationFactory2 = new TLinXMLSchemaChoiceAnnotationFactory();
    annotationFactory2.addChoice("ValueCollection", false, builder.typeBuilder("ValueCollectionType"));
    annotationFactory2.addChoice("SimpleFeatureCollection", false, builder.typeBuilder("SimpleFeatureCollectionType"));
    // The property is typed DATA_OBJECT_TYPE so it can hold either alternative.
    // FeatureCollectionType reaches it through additionalObjects.
    additionalObjectsType.addProperty("ValueCollection_SimpleFeatureCollection", TLcdCoreDataTypes.DATA_OBJECT_TYPE).nullable(false)
        .annotateFromFactory(annotationFactory2);

    // ReplaceType
    TLcdDataTypeBuilder replaceTypeTypeBuilder = builder.typeBuilder("ReplaceType")
                                                        .superType("AbstractTransactionActionType")
                                                        .instanceClass(LinkedFeature.class);
    // ReplaceType is bound to LinkedFeature. inputFormat and srsName are optional.
    replaceTypeTypeBuilder.addProperty("inputFormat", STRING_TYPE);
    replaceTypeTypeBuilder.addProperty("srsName", XmlSchemaDataTypes.ANY_URI);
    // Unlike InsertType, any is a single required object rather than a list.
    replaceTypeTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);
    // Filter is required, as on DeleteType.
    replaceTypeTypeBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE).nullable(false);

    // TransactionResponseType
    TLcdDataTypeBuilder transactionResponseTypeTypeBuilder = builder.typeBuilder("TransactionResponseType")
                                                                    .instanceClass(ServiceException.class);
    // TransactionResponseType is bound to ServiceException. version is required and has no
    // default, unlike the version on requests.
    transactionResponseTypeTypeBuilder.addProperty("version", STRING_TYPE).nullable(false);
    // Status is required and uses StatusType, with its three EmptyType outcome properties.
    transactionResponseTypeTypeBuilder.addProperty("Status", "StatusType").nullable(false);
    transactionResponseTypeTypeBuilder.addProperty("Locator", STRING_TYPE);
    transactionResponseTypeTypeBuilder.addProperty("Message", STRING_TYPE);
    // TransactionSummary is required; TransactionResults is optional.
    transactionResponseTypeTypeBuilder.addProperty("TransactionSummary", "TransactionSummaryType").nullable(false);
    transactionResponseTypeTypeBuilder.addProperty("TransactionResults", "TransactionResultsType");
    // InsertResults, UpdateResults and ReplaceResults share ActionResultsType. There is no
    // DeleteResults property.
    transactionResponseTypeTypeBuilder.addProperty("InsertResults", "ActionResultsType");
    transactionResponseTypeTypeBuilder.addProperty("UpdateResults", "ActionResultsType");
    transactionResponseTypeTypeBuilder.addProperty("ReplaceResults", "ActionResultsType");

    // FeatureTypeType
    TLcdDataTypeBuilder featureTypeTypeTypeBuilder = builder.typeBuilder("FeatureTypeType")
                                                            .instanceClass(WfsFeatureType.class);
    // FeatureTypeType is bound to WfsFeatureType, and its Name QName is required.
    featureTypeTypeTypeBuilder.addProperty("Name", XmlSchemaDataTypes.QNAME).nullable(false);
    // Titles and Abstracts are lists of lang-aware values, each defaulting to en.
    featureTypeTypeTypeBuilder.addProperty("Titles", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeTypeTypeBuilder.addProperty("Abstracts", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeTypeTypeBuilder.addProperty("Keywords", OwsDataTypes.KEYWORDS_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    // DefaultSRS is a single optional string. OtherSRS is a list of strings.
    featureTypeTypeTypeBuilder.addProperty("DefaultSRS", STRING_TYPE);
    featureTypeTypeTypeBuilder.addProperty("OtherSRS", STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    // NoSRS refers to FeatureTypeType_NoCRS.
    featureTypeTypeTypeBuilder.addProperty("NoSRS", "FeatureTypeType_NoCRS");
    featureTypeTypeTypeBuilder.addProperty("Operations", "OperationsType");
    featureTypeTypeTypeBuilder.addProperty("OutputFormats", "OutputFormatListType");
    // WGS84BoundingBox is a list of OWS WGS84 bounding boxes.
    featureTypeTypeTypeBuilder.addProperty("WGS84BoundingBox", OwsDataTypes.WGS84_BOUNDING_BOX_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    // MetadataURL is a list of MetadataURLType entries, each with required format and type.
    featureTypeTypeTypeBuilder.addProperty("MetadataURL", "MetadataURLType").collectionType(TLcdDataProperty.CollectionType.LIST);
    // ExtendedDescription is bound to FeatureTypeList and holds a required list of ElementType
    // entries.
    featureTypeTypeTypeBuilder.addProperty("ExtendedDescription", "ExtendedDescriptionType");

    // Customize GetFeatureWithLockType.
    TLcdDataTypeBuilder getFeatureWithLockTypeBuilder = builder.typeBuilder("GetFeatureWithLockType")
                                                               .superType("GetFeatureType")
                                                               .instanceClass(PagedQueryOptions.class);
    // GetFeatureWithLockType extends GetFeatureType, so it inherits all of its properties and
    // defaults. It is bound to PagedQueryOptions. It adds expiry, defaulting to the long 300.
    getFeatureWithLockTypeBuilder.addProperty("expiry", LONG_TYPE).defaultValue(XmlValueParser.parseLong("300"));
    // lockAction defaults to the ResultType for ALL, the same as on LockFeatureType.
    getFeatureWithLockTypeBuilder.addProperty("lockAction", "AllSomeType").defaultValue(
        ResultType.fromValue("ALL"));

    // Customize UpdateType.
    TLcdDataTypeBuilder updateTypeTypeBuilder = builder.typeBuilder("UpdateType")
                                                       .superType("AbstractTransactionActionType")
                                                       .instanceClass(FeatureUpdate.class);
    // UpdateType extends AbstractTransactionActionType and is bound to FeatureUpdate. inputFormat
    // and srsName are optional.
    updateTypeTypeBuilder.addProperty("inputFormat", STRING_TYPE);
    updateTypeTypeBuilder.addProperty("srsName", XmlSchemaDataTypes.ANY_URI);
    // typeName is a required QName.
    updateTypeTypeBuilder.addProperty("typeName", XmlSchemaDataTypes.QNAME).nullable(false);
    // Property is a required list of PropertyType entries.
    updateTypeTypeBuilder.addProperty("Property", "PropertyType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Filter is optional here, unlike on DeleteType and ReplaceType.
    updateTypeTypeBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE);

    // StarStringType
    TLcdDataTypeBuilder starStringTypeTypeBuilder = builder.typeBuilder("StarStringType")
                                                           .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                           .instanceClass(String.class);
    // This adds the data object counterpart for StarStringType, the string member of
    // positiveIntegerWithStar.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder, starStringTypeTypeBuilder);

    // TransactionType
    TLcdDataTypeBuilder transactionTypeTypeBuilder = builder.typeBuilder("TransactionType")
                                                            .superType("BaseRequestType")
                                                            .instanceClass(QueryRestriction.class);
    // TransactionType is bound to QueryRestriction and extends BaseRequestType. lockId is
    // optional.
    transactionTypeTypeBuilder.addProperty("lockId", STRING_TYPE);
    // releaseAction defaults to the ResultType for ALL.
    transactionTypeTypeBuilder.addProperty("releaseAction", "AllSomeType").defaultValue(ResultType.fromValue("ALL"));
    transactionTypeTypeBuilder.addProperty("srsName", XmlSchemaDataTypes.ANY_URI);
    // The actions list uses the abstract type, so InsertType, UpdateType, ReplaceType, DeleteType
    // and NativeType values can all appear in it.
    transactionTypeTypeBuilder.addProperty("AbstractTransactionAction", "AbstractTransactionActionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // CreateStoredQueryType
    TLcdDataTypeBuilder createStoredQueryTypeBuilder = builder.typeBuilder("CreateStoredQueryType")
                                                              .superType("BaseRequestType")
                                                              .instanceClass(WfsQueryRequest.class);
    // CreateStoredQueryType is bound to WfsQueryRequest. It holds a list of
    // StoredQueryDescriptionType definitions.
    createStoredQueryTypeBuilder.addProperty("StoredQueryDefinition", "StoredQueryDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // ListStoredQueriesType.
    builder.typeBuilder("ListStoredQueriesType")
           .superType("BaseRequestType")
           .instanceClass(BaseQueryMarker.class);

    // Customize StoredQueryDescriptionType
    TLcdDataTypeBuilder storedQueryDescriptionTypeTypeBuilder = builder.typeBuilder("StoredQueryDescriptionType")
                                                                       .instanceClass(FeatureTypeDescription.class);
    // StoredQueryDescriptionType is bound to FeatureTypeDescription, and its id is required.
    storedQueryDescriptionTypeTypeBuilder.addProperty("id", XmlSchemaDataTypes.ANY_URI).nullable(false);
    storedQueryDescriptionTypeTypeBuilder.addProperty("Title", "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
    storedQueryDescriptionTypeTypeBuilder.addProperty("Abstract", "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
    storedQueryDescriptionTypeTypeBuilder.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    // Parameter is a list of ParameterExpressionType entries.
    storedQueryDescriptionTypeTypeBuilder.addProperty("Parameter", "ParameterExpressionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    // QueryExpressionText is a required list of RemoteResource-bound entries.
    storedQueryDescriptionTypeTypeBuilder.addProperty("QueryExpressionText", "QueryExpressionTextType").collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);

    // Customize ParameterType
    TLcdDataTypeBuilder parameterTypeTypeBuilder = builder.typeBuilder("ParameterType")
                                                          .instanceClass(NamedElement.class);
    // ParameterType is bound to NamedElement. name is required.
    parameterTypeTypeBuilder.addProperty("name", STRING_TYPE).nullable(false);
    // content is a list of arbitrary objects.
    parameterTypeTypeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // ValueCollectionType
    TLcdDataTypeBuilder valueCollectionTypeBuilder = builder.typeBuilder("ValueCollectionType")
                                                            .instanceClass(ResponseEnvelope.class);
    // ValueCollectionType is bound to ResponseEnvelope. It does not extend
    // SimpleFeatureCollectionType, so the paging and timing properties that FeatureCollectionType
    // also has are declared here separately.
    valueCollectionTypeBuilder.addProperty("next", XmlSchemaDataTypes.ANY_URI);
    // numberMatched is required and uses the ValueKind/Long union.
    valueCollectionTypeBuilder.addProperty("numberMatched", "nonNegativeIntegerOrUnknown").nullable(false);
    valueCollectionTypeBuilder.addProperty("numberReturned", LONG_TYPE).nullable(false);
    valueCollectionTypeBuilder.addProperty("previous", XmlSchemaDataTypes.ANY_URI);
    valueCollectionTypeBuilder.addProperty("timeStamp", XmlSchemaDataTypes.DATE_TIME).nullable(false);
    // member is a list of MemberPropertyType entries.
    valueCollectionTypeBuilder.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST);
    // additionalValues holds the ValueCollection/SimpleFeatureCollection choice; truncatedResponse
    // is optional.
    valueCollectionTypeBuilder.addProperty("additionalValues", "_additionalValues");
    valueCollectionTypeBuilder.addProperty("truncatedResponse", "_truncatedResponse");

    // TransactionResultsType
    TLcdDataTypeBuilder transactionResultsTypeTypeBuilder = builder.typeBuilder("TransactionResultsType")
                                                                   .instanceClass(TransactionActionList.class);
    // TransactionResultsType is bound to TransactionActionList. Action is a list of ActionType
    // entries.
    transactionResultsTypeTypeBuilder.addProperty("Action", "ActionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // AllSomeType
    TLcdDataTypeBuilder allSomeTypeTypeBuilder = builder.typeBuilder("AllSomeType")
                                                        .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                        .instanceClass(ResultType.class);
    // AllSomeType is string-based with ResultType instances, matching the ALL defaults of
    // lockAction and releaseAction.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder, allSomeTypeTypeBuilder);

    // Customize SimpleFeatureCollectionType.
    TLcdDataTypeBuilder simpleFeatureCollectionTypeBuilder = builder.typeBuilder("SimpleFeatureCollectionType")
                                                                    .instanceClass(FeatureModelContainer.class);
    // SimpleFeatureCollectionType is bound to FeatureModelContainer. boundedBy uses
    // EnvelopePropertyType.
    simpleFeatureCollectionTypeBuilder.addProperty("boundedBy", "EnvelopePropertyType");
    // member is a list of MemberPropertyType entries. FeatureCollectionType inherits both of these
    // properties.
    simpleFeatureCollectionTypeBuilder.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Display names for the model come from the resource bundle at this path.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wfs/common/xml/TLcdWFSDataTypes"));
    // Turns everything registered on the builder, including types referenced only by name, into
    // the model stored in dataModel.
    return builder.createDataModel();
  }

  /**
   * Creates the schema annotation for the given data model.
   *
   * @param aDataModel the datamodel we scan to generate the schema annotation
   *
   * @return a SchemaAnnotation
   */
  public static SchemaAnnotation createSchemaAnnotation(TLcdDataModel aDataModel) {
    // The annotation is bound to the super WFS namespace given here and to the model passed in by
    // the caller, which need not be the static one.
    TypeMappingSchemaAnnotation result = new TypeMappingSchemaAnnotation("http://www.opengis.net/wfs/super", aDataModel);

    // Each key joins a type name and a property name with two underscores. Both keys map the
    // format and type properties of MetadataURLType to STRING_TYPE.
    result.mapType("MetadataURLType__format", TLcdCoreDataTypes.STRING_TYPE);
    result.mapType("MetadataURLType__type", TLcdCoreDataTypes.STRING_TYPE);

    // A new annotation is returned on each call and nothing is kept in static state.
    return result;
  }
}
