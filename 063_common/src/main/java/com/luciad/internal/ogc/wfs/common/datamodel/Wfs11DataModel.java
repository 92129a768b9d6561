/*
 * Builds one shared data model for the WFS 1.1.0 request, response and capabilities payloads, and
 * exposes its types as constants. Class initialisation first runs createDataModel, which declares
 * every type and property on a single builder in the WFS namespace. The builder depends on the GML
 * model and reads annotations from the WFS 1.1.0 schema. The public static fields then fetch each
 * declared type from that finished model by its local name. Callers use either those constants or
 * getDataModel.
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
import com.luciad.format.gml31.model.Gml31DataTypes;
import com.luciad.format.gml31.model.Gml31FeatureCollection;
import com.luciad.format.xml.bind.base.model.GmlDataModelProvider;
import com.luciad.format.xml.bind.schema.XmlDefaults;
import com.luciad.format.xml.bind.schema.XsdBuiltinTypes;
import com.luciad.format.xml.bind.schema.support.PrimitiveTypeSupport;
import com.luciad.internal.format.ows.model.OwsDataTypes;
import com.luciad.internal.format.xml.XmlResources;
import com.luciad.internal.format.xml.bind.schema.support.ModelAnnotation;
import com.luciad.internal.format.xml.bind.schema.support.SchemaFromXsd;
import com.luciad.internal.format.xml.bind.schema.support.TypeReferenceAnnotation;
import com.luciad.internal.format.xml.util.XmlUtil;
import com.luciad.internal.ogc.wfs.common.schema.WfsSchemaConstants;
import com.luciad.internal.ogc.wfs.common.xml.Wfs20XmlTypes;
import com.luciad.ogc.filter.model.FilterDataTypes;

import java.util.List;

/**
 * TLcdDataModel for the WFS payloads.
 */
public class Wfs11DataModel {

  /**
   * This must stay the first static field, above every field and the static block that reads it.
   * Java runs static initialisers in textual order, so the initialisers at 43 and 78 and the
   * static block would see null if this moved below them.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each of these constants is the declared type whose local name is given in the static block or
   * in its own initialiser. The name strings must match, character for character, the names passed
   * to typeBuilder in createDataModel. For example, metadataUrlTypeType looks up
   * "MetadataURLType__type" and baseTypeNameListType looks up "Base_TypeNameListType".
   */
  public static final TLcdDataType lockFeatureResponseType;
  public static final TLcdDataType insertResultsType;
  public static final TLcdDataType featuresLockedType;
  public static final TLcdDataType lockType;
  public static final TLcdDataType identifierGenerationOptionType;

  /**
   * Unlike most constants, this one and typeNameListType are set in their declarations rather than
   * in the static block. That only works because the dataModel field above is already set when
   * these initialisers run.
   */
  public static final TLcdDataType featuresNotLockedType = dataModel.getDeclaredType("FeaturesNotLockedType");
  public static final TLcdDataType nativeType = dataModel.getDeclaredType("NativeType");
  public static final TLcdDataType operationsType;
  public static final TLcdDataType baseRequestType;
  public static final TLcdDataType getCapabilitiesType;
  public static final TLcdDataType xlinkPropertyNameType;
  public static final TLcdDataType queryType;
  public static final TLcdDataType transactionType;
  public static final TLcdDataType getFeatureWithLockType;
  public static final TLcdDataType gmlObjectTypeListType;
  public static final TLcdDataType transactionResponseType;
  public static final TLcdDataType updateElementType;
  public static final TLcdDataType gmlObjectTypeType;
  public static final TLcdDataType metadataUrlType;
  public static final TLcdDataType allSomeType;
  public static final TLcdDataType describeFeatureTypeType;
  public static final TLcdDataType actionType;
  public static final TLcdDataType featureTypeNoSrsType;
  public static final TLcdDataType lockFeatureType;
  public static final TLcdDataType featureTypeType;
  public static final TLcdDataType insertElementType;
  public static final TLcdDataType metadataUrlFormatType;
  public static final TLcdDataType insertedFeatureType;
  public static final TLcdDataType transactionResultsType;
  public static final TLcdDataType featureTypeListType;
  public static final TLcdDataType getFeatureType;
  public static final TLcdDataType baseTypeNameListType;
  public static final TLcdDataType featureCollectionType;
  public static final TLcdDataType deleteElementType;
  public static final TLcdDataType operationType;
  public static final TLcdDataType getGmlObjectType;
  public static final TLcdDataType propertyType;
  public static final TLcdDataType outputFormatListType;
  public static final TLcdDataType wfsCapabilitiesType;
  public static final TLcdDataType resultTypeType;
  /**
   * Looked up by name like the others. Its type is declared with Base_TypeNameListType as
   * supertype and a List instance class, so its values are lists rather than data objects with
   * properties.
   */
  public static final TLcdDataType typeNameListType = dataModel.getDeclaredType("TypeNameListType");
  public static final TLcdDataType metadataUrlTypeType;
  public static final TLcdDataType transactionSummaryType;

  static {
    // All lookups here run after every field initialiser above, so dataModel is already built. The
    // assignment order within this block does not matter, because each lookup reads the same
    // finished model.
    lockFeatureType = dataModel.getDeclaredType("LockFeatureType");
    lockFeatureResponseType = dataModel.getDeclaredType("LockFeatureResponseType");
    transactionType = dataModel.getDeclaredType("TransactionType");
    metadataUrlTypeType = dataModel.getDeclaredType("MetadataURLType__type");
    updateElementType = dataModel.getDeclaredType("UpdateElementType");
    transactionResultsType = dataModel.getDeclaredType("TransactionResultsType");
    insertResultsType = dataModel.getDeclaredType("InsertResultsType");
    featuresLockedType = dataModel.getDeclaredType("FeaturesLockedType");
    lockType = dataModel.getDeclaredType("LockType");
    operationsType = dataModel.getDeclaredType("OperationsType");
    identifierGenerationOptionType = dataModel.getDeclaredType("IdentifierGenerationOptionType");
    actionType = dataModel.getDeclaredType("ActionType");
    metadataUrlType = dataModel.getDeclaredType("MetadataURLType");
    describeFeatureTypeType = dataModel.getDeclaredType("DescribeFeatureTypeType");
    baseTypeNameListType = dataModel.getDeclaredType("Base_TypeNameListType");
    allSomeType = dataModel.getDeclaredType("AllSomeType");
    featureCollectionType = dataModel.getDeclaredType("FeatureCollectionType");
    gmlObjectTypeListType = dataModel.getDeclaredType("GMLObjectTypeListType");
    propertyType = dataModel.getDeclaredType("PropertyType");
    outputFormatListType = dataModel.getDeclaredType("OutputFormatListType");
    resultTypeType = dataModel.getDeclaredType("ResultTypeType");
    featureTypeNoSrsType = dataModel.getDeclaredType("FeatureTypeType_NoSRS");
    featureTypeListType = dataModel.getDeclaredType("FeatureTypeListType");
    deleteElementType = dataModel.getDeclaredType("DeleteElementType");
    transactionResponseType = dataModel.getDeclaredType("TransactionResponseType");
    metadataUrlFormatType = dataModel.getDeclaredType("MetadataURLType__format");
    insertedFeatureType = dataModel.getDeclaredType("InsertedFeatureType");
    featureTypeType = dataModel.getDeclaredType("FeatureTypeType");
    insertElementType = dataModel.getDeclaredType("InsertElementType");
    getFeatureWithLockType = dataModel.getDeclaredType("GetFeatureWithLockType");
    operationType = dataModel.getDeclaredType("OperationType");
    getFeatureType = dataModel.getDeclaredType("GetFeatureType");
    xlinkPropertyNameType = dataModel.getDeclaredType("_XlinkPropertyName");
    getGmlObjectType = dataModel.getDeclaredType("GetGmlObjectType");
    wfsCapabilitiesType = dataModel.getDeclaredType("WFS_CapabilitiesType");
    gmlObjectTypeType = dataModel.getDeclaredType("GMLObjectTypeType");
    baseRequestType = dataModel.getDeclaredType("BaseRequestType");
    getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
    transactionSummaryType = dataModel.getDeclaredType("TransactionSummaryType");
    TLcdDataType declaredType = dataModel.getDeclaredType("QueryType");
    queryType = declaredType;
    // Never true in practice; keeps the hook class referenced.
    if (System.nanoTime() == Long.MIN_VALUE) {
      StaticInitHook.invoke();
    }
  }

  /**
   * The class only holds static state, so it is never instantiated.
   */
  private Wfs11DataModel() {
  }

  /**
   * Returns the same model instance on every call. It was built exactly once during class
   * initialisation, so every caller shares the types defined below.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Declares every WFS 1.1.0 type on one builder and returns the built model. Properties refer to
   * types of this model by local-name strings, and several of those names are declared only
   * further down this method. FeaturesLockedType, for example, is used at 146 but configured at
   * 149. Types from other models are passed as TLcdDataType objects instead. Calling typeBuilder
   * again with a name already used configures that same type, which the transaction element
   * mapping at 172–176 relies on.
   */
  private static TLcdDataModel createDataModel() {
    // Every type declared below takes this namespace, the WFS namespace shared by the XML schema
    // that is read at 143.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wfs");
    // Runs the WFS 2.0 XML type initialisation before any type is declared or annotated here.
    Wfs20XmlTypes.initialize();
    builder.annotate(new ModelAnnotation());
    // Needed because FeatureCollectionType below extends the GML 3.1 abstract feature collection
    // type, so GML types must be resolvable from this model.
    builder.addDependency(GmlDataModelProvider.getDataModel());
    // Uses the "wfs" prefix together with the public WFS 1.1.0 schema location.
    builder.annotateFromFactory(new SchemaAnnotationFactory("wfs", "http://schemas.opengis.net/wfs/1.1.0/wfs.xsd"));
    // Reads the WFS 1.1.0 XSD from a resource bundled on the classpath rather than over the
    // network. Imported schemas are located through the mapping in
    // WfsSchemaConstants.SCHEMA_LOCATIONS.
    builder.annotateFromFactory(new SchemaFromXsd("http://www.opengis.net/wfs", XmlResources.resolveResource("net/opengis/wfs/1.1.0/wfs.xsd"), XmlUtil.toResolver(WfsSchemaConstants.SCHEMA_LOCATIONS)));
    // Only LockId is required (nullable false). FeaturesLocked and FeaturesNotLocked may be absent
    // from a lock response.
    TLcdDataTypeBuilder lockFeatureResponseBuilder = builder.typeBuilder("LockFeatureResponseType").instanceClass(ILcdDataObject.class);
    lockFeatureResponseBuilder.addProperty("LockId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    lockFeatureResponseBuilder.addProperty("FeaturesLocked", "FeaturesLockedType");
    lockFeatureResponseBuilder.addProperty("FeaturesNotLocked", "FeaturesNotLockedType");
    // A required list of inserted features. InsertedFeatureType is declared further down, at 240.
    builder.typeBuilder("InsertResultsType").instanceClass(ILcdDataObject.class).addProperty("Feature", "InsertedFeatureType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    builder.typeBuilder("FeaturesLockedType").instanceClass(ILcdDataObject.class).addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    TLcdDataTypeBuilder lockBuilder = builder.typeBuilder("LockType").instanceClass(ILcdDataObject.class);
    lockBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    lockBuilder.addProperty("typeName", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
    lockBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE);
    // A string-based simple type that also gets a data-object wrapper. The same call is made at
    // 208, 263, 276, 254 and 277 for AllSomeType, OperationType, ResultTypeType and the two
    // type-name list types.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("IdentifierGenerationOptionType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));
    builder.typeBuilder("FeaturesNotLockedType").instanceClass(ILcdDataObject.class).addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    TLcdDataTypeBuilder nativeBuilder = builder.typeBuilder("NativeType").instanceClass(ILcdDataObject.class);
    nativeBuilder.addProperty("safeToIgnore", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    nativeBuilder.addProperty("vendorId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    builder.typeBuilder("OperationsType").instanceClass(ILcdDataObject.class).addProperty("Operation", "OperationType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Abstract common base of Transaction, GetFeatureWithLock, DescribeFeatureType, LockFeature,
    // GetFeature and GetGmlObject. All of them inherit handle, plus service and version with the
    // defaults below.
    TLcdDataTypeBuilder baseRequestBuilder = builder.typeBuilder("BaseRequestType").abstractType(true).instanceClass(ILcdDataObject.class);
    baseRequestBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    // The defaults "WFS" and "1.1.0" let a request built without these two attributes still
    // identify the service and protocol version.
    baseRequestBuilder.addProperty("service", OwsDataTypes.SERVICE_TYPE).defaultValue("WFS");
    baseRequestBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).defaultValue("1.1.0");
    // Does not extend BaseRequestType. It extends the OWS GetCapabilities type and adds its own
    // service property, which has no default.
    builder.typeBuilder("GetCapabilitiesType").superType(OwsDataTypes.GET_CAPABILITIES_TYPE).instanceClass(ILcdDataObject.class).addProperty("service", OwsDataTypes.SERVICE_TYPE);
    // The supertype is the data-object wrapper of a plain string, so a value carries its text
    // content plus the two xlink traversal attributes. traverseXlinkDepth is required and
    // traverseXlinkExpiry is optional.
    TLcdDataTypeBuilder xlinkPropertyNameBuilder = builder.typeBuilder("_XlinkPropertyName").superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    xlinkPropertyNameBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    xlinkPropertyNameBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    // The properties of QueryType are set by WfsTypeConfigurer rather than here. GetFeature and
    // GetFeatureWithLock both refer to this type by name.
    WfsTypeConfigurer.configureQueryType(builder.typeBuilder("QueryType"));
    // Inherits handle, service and version from BaseRequestType. It adds the optional
    // releaseAction and LockId.
    TLcdDataTypeBuilder transactionBuilder = builder.typeBuilder("TransactionType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
    transactionBuilder.addProperty("releaseAction", "AllSomeType");
    transactionBuilder.addProperty("LockId", TLcdCoreDataTypes.STRING_TYPE);
    // Maps each of the four element names to a type of this model so the single list property
    // below can hold any mix of them. typeBuilder here returns the same builders that are
    // configured further down at 233, 192 and 259, and at 156 for NativeType.
    TypeReferenceAnnotation typeReferenceAnnotation = new TypeReferenceAnnotation();
    typeReferenceAnnotation.addElement("Insert", true, builder.typeBuilder("InsertElementType"));
    typeReferenceAnnotation.addElement("Update", true, builder.typeBuilder("UpdateElementType"));
    typeReferenceAnnotation.addElement("Delete", true, builder.typeBuilder("DeleteElementType"));
    typeReferenceAnnotation.addElement("Native", true, builder.typeBuilder("NativeType"));
    // A single list keeps Insert, Update, Delete and Native operations in one sequence, so they
    // stay in the order in which the transaction lists them. Each entry is typed only as a generic
    // data object; the annotation ties each element name to its concrete type.
    transactionBuilder.addProperty("Insert_Update_Delete_Native", TLcdCoreDataTypes.DATA_OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).annotateFromFactory(typeReferenceAnnotation);
    TLcdDataTypeBuilder getFeatureWithLockBuilder = builder.typeBuilder("GetFeatureWithLockType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
    // The expiry default is the long 5, parsed from the string "5" as an XML default would be.
    // LockFeatureType uses the same default at 218.
    getFeatureWithLockBuilder.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("5"));
    getFeatureWithLockBuilder.addProperty("maxFeatures", TLcdCoreDataTypes.LONG_TYPE);
    // GetFeature, GetFeatureWithLock, DescribeFeatureType and Update default to this GML 3.1.1
    // output format. Insert (236) and GetGmlObject (265) use different defaults.
    getFeatureWithLockBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE).defaultValue("text/xml; subtype=gml/3.1.1");
    getFeatureWithLockBuilder.addProperty("resultType", "ResultTypeType").defaultValue("results");
    getFeatureWithLockBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE);
    getFeatureWithLockBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    // A required list of queries, as in GetFeatureType at 253, so the two request types share the
    // same query shape.
    getFeatureWithLockBuilder.addProperty("Query", "QueryType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    builder.typeBuilder("GMLObjectTypeListType").instanceClass(ILcdDataObject.class).addProperty("GMLObjectType", "GMLObjectTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // version and TransactionSummary are required. TransactionResults and InsertResults may be
    // absent from a response.
    TLcdDataTypeBuilder transactionResponseBuilder = builder.typeBuilder("TransactionResponseType").instanceClass(ILcdDataObject.class);
    transactionResponseBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    transactionResponseBuilder.addProperty("TransactionSummary", "TransactionSummaryType").nullable(false);
    transactionResponseBuilder.addProperty("TransactionResults", "TransactionResultsType");
    transactionResponseBuilder.addProperty("InsertResults", "InsertResultsType");
    // Also reached through the Update entry of the transaction element mapping at 174.
    TLcdDataTypeBuilder updateElementBuilder = builder.typeBuilder("UpdateElementType").instanceClass(ILcdDataObject.class);
    updateElementBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    updateElementBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE).defaultValue("text/xml; subtype=gml/3.1.1");
    updateElementBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
    updateElementBuilder.addProperty("typeName", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
    // A required list of property changes whose type is configured by WfsTypeConfigurer at 269.
    // The filter below, which selects the features to change, is optional.
    updateElementBuilder.addProperty("Property", "PropertyType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    updateElementBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE);
    TLcdDataTypeBuilder gmlObjectTypeBuilder = builder.typeBuilder("GMLObjectTypeType").instanceClass(ILcdDataObject.class);
    gmlObjectTypeBuilder.addProperty("Name", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
    gmlObjectTypeBuilder.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE);
    gmlObjectTypeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    gmlObjectTypeBuilder.addProperty("Keywords", OwsDataTypes.KEYWORDS_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    gmlObjectTypeBuilder.addProperty("OutputFormats", "OutputFormatListType");
    // Like _XlinkPropertyName, this wraps a plain string value and adds attributes. Here both
    // format and type are required and use the two string types declared at 239 and 278.
    TLcdDataTypeBuilder metadataUrlBuilder = builder.typeBuilder("MetadataURLType").superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    metadataUrlBuilder.addProperty("format", "MetadataURLType__format").nullable(false);
    metadataUrlBuilder.addProperty("type", "MetadataURLType__type").nullable(false);
    // Holds the values used by Transaction.releaseAction and LockFeature.lockAction. Only
    // lockAction has a default, "ALL".
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("AllSomeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));
    // TypeName is an optional list of qualified names. The output format defaults to the same GML
    // 3.1.1 value as GetFeature.
    TLcdDataTypeBuilder describeFeatureTypeBuilder = builder.typeBuilder("DescribeFeatureTypeType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
    describeFeatureTypeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE).defaultValue("text/xml; subtype=gml/3.1.1");
    describeFeatureTypeBuilder.addProperty("TypeName", XsdBuiltinTypes.QNAME_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    TLcdDataTypeBuilder actionBuilder = builder.typeBuilder("ActionType").instanceClass(ILcdDataObject.class);
    actionBuilder.addProperty("code", TLcdCoreDataTypes.STRING_TYPE);
    actionBuilder.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    actionBuilder.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE);
    // Declared without any properties, so a value of this type can only be present or absent.
    // FeatureTypeType uses it as its NoSRS property.
    builder.typeBuilder("FeatureTypeType_NoSRS").instanceClass(ILcdDataObject.class);
    // Like GetFeatureWithLock, the lock expiry defaults to 5. Lock is a required list of LockType
    // entries, each needing a typeName.
    TLcdDataTypeBuilder lockFeatureBuilder = builder.typeBuilder("LockFeatureType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
    lockFeatureBuilder.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE).defaultValue(XmlDefaults.parseLong("5"));
    lockFeatureBuilder.addProperty("lockAction", "AllSomeType").defaultValue("ALL");
    lockFeatureBuilder.addProperty("Lock", "LockType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    TLcdDataTypeBuilder featureTypeBuilder = builder.typeBuilder("FeatureTypeType").instanceClass(ILcdDataObject.class);
    featureTypeBuilder.addProperty("Name", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
    featureTypeBuilder.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    featureTypeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    featureTypeBuilder.addProperty("Keywords", OwsDataTypes.KEYWORDS_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeBuilder.addProperty("DefaultSRS", TLcdCoreDataTypes.STRING_TYPE);
    featureTypeBuilder.addProperty("OtherSRS", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeBuilder.addProperty("NoSRS", "FeatureTypeType_NoSRS");
    featureTypeBuilder.addProperty("Operations", "OperationsType");
    featureTypeBuilder.addProperty("OutputFormats", "OutputFormatListType");
    featureTypeBuilder.addProperty("WGS84BoundingBox", OwsDataTypes.WGS84_BOUNDING_BOX_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeBuilder.addProperty("MetadataURL", "MetadataURLType").collectionType(TLcdDataProperty.CollectionType.LIST);
    // Also reached through the Insert entry of the transaction element mapping at 173.
    TLcdDataTypeBuilder insertElementBuilder = builder.typeBuilder("InsertElementType").instanceClass(ILcdDataObject.class);
    insertElementBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    // The identifier generation option defaults to "GenerateNew".
    insertElementBuilder.addProperty("idgen", "IdentifierGenerationOptionType").defaultValue("GenerateNew");
    // The insert input format default differs from the GML 3.1.1 MIME-style default used by Update
    // at 194, so the two must not be unified blindly.
    insertElementBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE).defaultValue("x-application/gml:3");
    insertElementBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
    // The inserted content is a required list of untyped objects, since an insert may carry
    // features of any application schema.
    insertElementBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // A plain string restriction. Unlike the string types at 154 or 208, it gets no data-object
    // wrapper, and neither does MetadataURLType__type at 278.
    builder.typeBuilder("MetadataURLType__format").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    TLcdDataTypeBuilder insertedFeatureBuilder = builder.typeBuilder("InsertedFeatureType").instanceClass(ILcdDataObject.class);
    insertedFeatureBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    // Each inserted feature reports a required list of feature ids together with the optional
    // handle of its insert.
    insertedFeatureBuilder.addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // The Action list is not marked non-nullable, unlike most list properties in this model.
    builder.typeBuilder("TransactionResultsType").instanceClass(ILcdDataObject.class).addProperty("Action", "ActionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    TLcdDataTypeBuilder featureTypeListBuilder = builder.typeBuilder("FeatureTypeListType").instanceClass(ILcdDataObject.class);
    featureTypeListBuilder.addProperty("Operations", "OperationsType");
    // FeatureType is a required list, while the Operations entry for the whole list is optional.
    featureTypeListBuilder.addProperty("FeatureType", "FeatureTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    TLcdDataTypeBuilder getFeatureBuilder = builder.typeBuilder("GetFeatureType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
    getFeatureBuilder.addProperty("maxFeatures", TLcdCoreDataTypes.LONG_TYPE);
    getFeatureBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE).defaultValue("text/xml; subtype=gml/3.1.1");
    getFeatureBuilder.addProperty("resultType", "ResultTypeType").defaultValue("results");
    getFeatureBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE);
    getFeatureBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    getFeatureBuilder.addProperty("Query", "QueryType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Uses OBJECT_TYPE as supertype with a List instance class, so values are lists.
    // TypeNameListType at 277 extends this type.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("Base_TypeNameListType").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(List.class));
    // The only type here whose instances are Gml31FeatureCollection rather than generic data
    // objects. It adds the optional lockId, numberOfFeatures and timeStamp to the GML 3.1
    // collection properties.
    TLcdDataTypeBuilder featureCollectionBuilder = builder.typeBuilder("FeatureCollectionType").superType(Gml31DataTypes.ABSTRACT_FEATURE_COLLECTION_TYPE).instanceClass(Gml31FeatureCollection.class);
    featureCollectionBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
    featureCollectionBuilder.addProperty("numberOfFeatures", TLcdCoreDataTypes.LONG_TYPE);
    featureCollectionBuilder.addProperty("timeStamp", XsdBuiltinTypes.DATE_TIME_TYPE);
    TLcdDataTypeBuilder deleteElementBuilder = builder.typeBuilder("DeleteElementType").instanceClass(ILcdDataObject.class);
    deleteElementBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    deleteElementBuilder.addProperty("typeName", XsdBuiltinTypes.QNAME_TYPE).nullable(false);
    // Unlike Update, a Delete requires a filter as well as a typeName.
    deleteElementBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE).nullable(false);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("OperationType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));
    // The output format defaults to "GML3", unlike GetFeature. traverseXlinkDepth and GmlObjectId
    // are both required here, whereas GetFeature leaves the depth optional.
    TLcdDataTypeBuilder getGmlObjectBuilder = builder.typeBuilder("GetGmlObjectType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
    getGmlObjectBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE).defaultValue("GML3");
    getGmlObjectBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    getGmlObjectBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    getGmlObjectBuilder.addProperty("GmlObjectId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // Like QueryType at 168, the properties are filled in by WfsTypeConfigurer. Update refers to
    // this type at 197.
    WfsTypeConfigurer.configurePropertyType(builder.typeBuilder("PropertyType"));
    builder.typeBuilder("OutputFormatListType").instanceClass(ILcdDataObject.class).addProperty("Format", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Extends the OWS capabilities base type. Filter_Capabilities is required, and the three lists
    // of feature and GML object types are optional.
    TLcdDataTypeBuilder capabilitiesBuilder = builder.typeBuilder("WFS_CapabilitiesType").superType(OwsDataTypes.CAPABILITIES_BASE_TYPE).instanceClass(ILcdDataObject.class);
    capabilitiesBuilder.addProperty("FeatureTypeList", "FeatureTypeListType");
    capabilitiesBuilder.addProperty("ServesGMLObjectTypeList", "GMLObjectTypeListType");
    capabilitiesBuilder.addProperty("SupportsGMLObjectTypeList", "GMLObjectTypeListType");
    capabilitiesBuilder.addProperty("Filter_Capabilities", FilterDataTypes.FILTER_CAPABILITIES_TYPE).nullable(false);
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("ResultTypeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));
    // Extends Base_TypeNameListType by name and keeps the List instance class, so both list types
    // hold list values.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("TypeNameListType").superType("Base_TypeNameListType").instanceClass(List.class));
    builder.typeBuilder("MetadataURLType__type").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    // The three counters are optional longs, so an absent total stays null instead of becoming
    // zero.
    TLcdDataTypeBuilder transactionSummaryBuilder = builder.typeBuilder("TransactionSummaryType").instanceClass(ILcdDataObject.class);
    transactionSummaryBuilder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryBuilder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryBuilder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);
    // Display names for the types come from a resource bundle at this classpath location.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wfs/common/model/TLinWFS11DataTypes"));
    // Every type named in the string lookups at the top of the class must be declared before this
    // point.
    return builder.createDataModel();
  }
}
