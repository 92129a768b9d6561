/*
 * Builds, once during class initialization, the data model for the WFS 1.1.0 XML namespace. It
 * declares each request, response, capabilities and transaction type with its properties, default
 * values, list properties and required (non-nullable) flags, and links them to the OWS, GML 3.1,
 * Filter and core XML types. The static block then looks each declared type up by name into a
 * public constant. Static initializers run in text order, so the model field must be set before
 * that block reads from it.
 */
package com.luciad.internal.ogc.wfs.common.model;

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
import com.luciad.format.xml.bind.schema.SchemaBuiltInTypes;
import com.luciad.format.xml.bind.schema.XmlValueConverter;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.types.core.CoreXmlDataTypes;
import com.luciad.internal.format.ows.model.OwsDataTypes;
import com.luciad.internal.format.xml.XmlResources;
import com.luciad.internal.format.xml.bind.schema.annotation.ElementChoiceFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlBindingAnnotation;
import com.luciad.internal.format.xml.util.XmlTypeMappings;
import com.luciad.internal.ogc.wfs.common.protocol.TypeRegistry;
import com.luciad.internal.ogc.wfs.common.xml.WfsTypeInitializer;
import com.luciad.ogc.filter.model.FilterDataTypes;

import java.util.List;

/**
 * Static holder whose state is built during class initialization and not changed by this class
 * afterwards; the private constructor keeps it from being instantiated.
 */
public class WfsDataModel {

  private WfsDataModel() {
  }

  /**
   * Returns the single model that createDataModel built when the class was initialized, so every
   * call yields the same instance; each typed constant below is a type declared in it.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Each of these constants is assigned in the static block by looking a type name up in
   * dataModel; an inline initializer here could not use dataModel, which is declared and set
   * further down.
   */
  public static final TLcdDataType nativeType;

  public static final TLcdDataType typeNameListType;

  public static final TLcdDataType lockFeatureType;

  public static final TLcdDataType transactionType;

  public static final TLcdDataType updateElementType;

  public static final TLcdDataType transactionResultsType;

  public static final TLcdDataType metadataURLTypeType;

  public static final TLcdDataType operationsType;

  public static final TLcdDataType actionType;

  public static final TLcdDataType identifierGenerationOptionType;

  public static final TLcdDataType metadataURLType;

  public static final TLcdDataType lockFeatureResponseType;

  public static final TLcdDataType metadataURLFormatType;

  public static final TLcdDataType describeFeatureTypeType;

  public static final TLcdDataType baseTypeNameListType;

  public static final TLcdDataType featureCollectionType;

  public static final TLcdDataType allSomeType;

  public static final TLcdDataType gmlObjectTypeListType;

  public static final TLcdDataType outputFormatListType;

  public static final TLcdDataType propertyType;

  public static final TLcdDataType resultTypeType;

  public static final TLcdDataType featureTypeNoSRSType;

  public static final TLcdDataType featureTypeListType;

  public static final TLcdDataType deleteElementType;

  public static final TLcdDataType transactionResponseType;

  public static final TLcdDataType insertedFeatureType;

  public static final TLcdDataType featureTypeType;

  public static final TLcdDataType featuresLockedType;

  public static final TLcdDataType operationType;

  public static final TLcdDataType insertResultsType;

  public static final TLcdDataType getFeatureWithLockType;

  public static final TLcdDataType getFeatureType;

  public static final TLcdDataType xlinkPropertyNameType;

  public static final TLcdDataType featuresNotLockedType;

  public static final TLcdDataType lockType;

  public static final TLcdDataType getGmlObjectType;

  public static final TLcdDataType capabilitiesType;

  public static final TLcdDataType transactionSummaryType;

  public static final TLcdDataType gmlObjectTypeType;

  public static final TLcdDataType getCapabilitiesType;

  public static final TLcdDataType baseRequestType;

  public static final TLcdDataType queryType;

  public static final TLcdDataType insertElementType;

  /**
   * This initializer runs before the static block below because static initializers execute in
   * text order; moving this declaration after that block would leave dataModel unset when the
   * lookups run.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  static {
    // Each lookup key must equal the name given to typeBuilder in createDataModel, so renaming a
    // type there means changing the matching string here. Field names do not always mirror the
    // key: metadataURLTypeType reads "MetadataURLType__type" and capabilitiesType reads
    // "WFS_CapabilitiesType".
    nativeType = dataModel.getDeclaredType("NativeType");
    typeNameListType = dataModel.getDeclaredType("TypeNameListType");
    lockFeatureType = dataModel.getDeclaredType("LockFeatureType");
    transactionType = dataModel.getDeclaredType("TransactionType");
    updateElementType = dataModel.getDeclaredType("UpdateElementType");
    transactionResultsType = dataModel.getDeclaredType("TransactionResultsType");
    metadataURLTypeType = dataModel.getDeclaredType("MetadataURLType__type");
    operationsType = dataModel.getDeclaredType("OperationsType");
    actionType = dataModel.getDeclaredType("ActionType");
    identifierGenerationOptionType = dataModel.getDeclaredType("IdentifierGenerationOptionType");
    metadataURLType = dataModel.getDeclaredType("MetadataURLType");
    lockFeatureResponseType = dataModel.getDeclaredType("LockFeatureResponseType");
    metadataURLFormatType = dataModel.getDeclaredType("MetadataURLType__format");
    describeFeatureTypeType = dataModel.getDeclaredType("DescribeFeatureTypeType");
    baseTypeNameListType = dataModel.getDeclaredType("Base_TypeNameListType");
    featureCollectionType = dataModel.getDeclaredType("FeatureCollectionType");
    allSomeType = dataModel.getDeclaredType("AllSomeType");
    gmlObjectTypeListType = dataModel.getDeclaredType("GMLObjectTypeListType");
    outputFormatListType = dataModel.getDeclaredType("OutputFormatListType");
    propertyType = dataModel.getDeclaredType("PropertyType");
    resultTypeType = dataModel.getDeclaredType("ResultTypeType");
    featureTypeNoSRSType = dataModel.getDeclaredType("FeatureTypeType_NoSRS");
    featureTypeListType = dataModel.getDeclaredType("FeatureTypeListType");
    deleteElementType = dataModel.getDeclaredType("DeleteElementType");
    transactionResponseType = dataModel.getDeclaredType("TransactionResponseType");
    insertedFeatureType = dataModel.getDeclaredType("InsertedFeatureType");
    featureTypeType = dataModel.getDeclaredType("FeatureTypeType");
    featuresLockedType = dataModel.getDeclaredType("FeaturesLockedType");
    operationType = dataModel.getDeclaredType("OperationType");
    insertResultsType = dataModel.getDeclaredType("InsertResultsType");
    getFeatureWithLockType = dataModel.getDeclaredType("GetFeatureWithLockType");
    getFeatureType = dataModel.getDeclaredType("GetFeatureType");
    xlinkPropertyNameType = dataModel.getDeclaredType("_XlinkPropertyName");
    featuresNotLockedType = dataModel.getDeclaredType("FeaturesNotLockedType");
    lockType = dataModel.getDeclaredType("LockType");
    getGmlObjectType = dataModel.getDeclaredType("GetGmlObjectType");
    capabilitiesType = dataModel.getDeclaredType("WFS_CapabilitiesType");
    insertElementType = dataModel.getDeclaredType("InsertElementType");
    gmlObjectTypeType = dataModel.getDeclaredType("GMLObjectTypeType");
    transactionSummaryType = dataModel.getDeclaredType("TransactionSummaryType");
    getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
    baseRequestType = dataModel.getDeclaredType("BaseRequestType");
    queryType = dataModel.getDeclaredType("QueryType");
    // Practically never true at runtime.
    if (System.nanoTime() == Long.MIN_VALUE) {
      SchemaRegistrarV1.register();
    }
  }


  /**
   * Fills one builder in a set sequence: base annotation and dependency, then the two
   * schema-driven annotation factories, then the type definitions, then the display names, and
   * finally createDataModel. Most types refer to each other by string name, so a property or
   * supertype can name a type that is only built further down, as GetFeatureType does with
   * BaseRequestType.
   */
  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wfs");
    // Called before any annotation or type is added to the builder, so it stays ahead of every
    // step below.
    WfsTypeInitializer.initialize();

    builder.annotate(new XmlBindingAnnotation());
    // The core XML data model is added as a dependency so the types declared here can build on its
    // types.
    builder.addDependency(CoreXmlDataTypes.getDataModel());
    builder.annotateFromFactory(new WfsSchemaFactoryV1("wfs", "http://schemas.opengis.net/wfs/1.1.0/wfs.xsd"));

    // A second factory reads the schema file bundled as a resource and is given the type mappings
    // created from TypeRegistry.registeredTypes; both factories annotate the same builder.
    builder.annotateFromFactory(new SchemaAnnotationFactory("http://www.opengis.net/wfs", XmlResources.resolveResource("net/opengis/wfs/1.1.0/wfs.xsd"), XmlTypeMappings.create(TypeRegistry.registeredTypes)));
    // DescribeFeatureType request: it inherits handle, service and version from the abstract
    // BaseRequestType declared further down; outputFormat defaults to the GML 3.1.1 MIME string
    // and TypeName is a list of qualified names.
    TLcdDataTypeBuilder describeTypeBuilder = builder
        .typeBuilder("DescribeFeatureTypeType")
        .superType("BaseRequestType")
        .instanceClass(ILcdDataObject.class);
    describeTypeBuilder
        .addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
        .defaultValue("text/xml; subtype=gml/3.1.1");
    describeTypeBuilder
        .addProperty(
            "TypeName", SchemaBuiltInTypes.qNameType)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // LockFeature request: expiry defaults to the Long 5, parsed from its text form by
    // XmlValueConverter; lockAction takes AllSomeType values with "ALL" as default; Lock is a
    // required list of LockType entries.
    TLcdDataTypeBuilder lockFeatureBuilder = builder
        .typeBuilder("LockFeatureType").superType("BaseRequestType")
        .instanceClass(ILcdDataObject.class);
    lockFeatureBuilder
        .addProperty(
            "expiry", TLcdCoreDataTypes.LONG_TYPE)
        .defaultValue(XmlValueConverter.toLong("5"));
    lockFeatureBuilder
        .addProperty(
            "lockAction", "AllSomeType")
        .defaultValue(
            "ALL");
    lockFeatureBuilder
        .addProperty(
            "Lock",
            "LockType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Capabilities document extending the OWS capabilities base type; both GML object type lists
    // share GMLObjectTypeListType, and Filter_Capabilities is the only property here marked
    // non-nullable.
    TLcdDataTypeBuilder capabilitiesBuilder = builder
        .typeBuilder("WFS_CapabilitiesType")
        .superType(OwsDataTypes.capabilitiesBaseType)
        .instanceClass(ILcdDataObject.class);
    capabilitiesBuilder.addProperty("FeatureTypeList", "FeatureTypeListType");
    capabilitiesBuilder.addProperty("ServesGMLObjectTypeList", "GMLObjectTypeListType");
    capabilitiesBuilder.addProperty("SupportsGMLObjectTypeList", "GMLObjectTypeListType");
    capabilitiesBuilder.addProperty("Filter_Capabilities", FilterDataTypes.filterCapabilitiesType).nullable(false);
    // MetadataURLType extends the data-object type that wraps a plain string and adds the required
    // format and type properties, each typed by its own string-derived type declared near the end
    // of this method.
    TLcdDataTypeBuilder metadataUrlBuilder = builder
        .typeBuilder("MetadataURLType")
        .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    metadataUrlBuilder.addProperty("format", "MetadataURLType__format").nullable(false);
    metadataUrlBuilder.addProperty("type", "MetadataURLType__type").nullable(false);
    // Feature type description: Name (a qualified name) and Title are required; Keywords,
    // OtherSRS, WGS84BoundingBox and MetadataURL are lists; NoSRS, Operations and OutputFormats
    // name types that are built further down.
    TLcdDataTypeBuilder featureTypeBuilder = builder
        .typeBuilder("FeatureTypeType")
        .instanceClass(ILcdDataObject.class);
    featureTypeBuilder
        .addProperty(
            "Name", SchemaBuiltInTypes.qNameType).nullable(false);
    featureTypeBuilder.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    featureTypeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    featureTypeBuilder
        .addProperty("Keywords", OwsDataTypes.keywordsType)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeBuilder.addProperty("DefaultSRS", TLcdCoreDataTypes.STRING_TYPE);
    featureTypeBuilder
        .addProperty("OtherSRS", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeBuilder.addProperty("NoSRS", "FeatureTypeType_NoSRS");
    featureTypeBuilder.addProperty("Operations", "OperationsType");
    featureTypeBuilder.addProperty("OutputFormats", "OutputFormatListType");
    featureTypeBuilder
        .addProperty("WGS84BoundingBox", OwsDataTypes.wgs84BoundingBoxType)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    featureTypeBuilder
        .addProperty("MetadataURL", "MetadataURLType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // Insert action of a transaction: idgen defaults to "GenerateNew" and inputFormat to
    // "x-application/gml:3"; the required any list is typed OBJECT_TYPE, so this model places no
    // type constraint on the inserted content.
    TLcdDataTypeBuilder insertElementBuilder = builder
        .typeBuilder("InsertElementType")
        .instanceClass(ILcdDataObject.class);
    insertElementBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    insertElementBuilder
      .addProperty("idgen", "IdentifierGenerationOptionType")
        .defaultValue("GenerateNew");
    insertElementBuilder
      .addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE)
        .defaultValue("x-application/gml:3");
    insertElementBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
    insertElementBuilder
        .addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Base_TypeNameListType uses java.util.List as its instance class and is passed through
    // createDataObjectTypeForPrimitiveType; TypeNameListType further down takes it as its
    // supertype.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        builder,
        builder
            .typeBuilder("Base_TypeNameListType")
            .superType(TLcdCoreDataTypes.OBJECT_TYPE)
            .instanceClass(List.class));
    // Extends the GML 3.1 feature collection base type with Gml31FeatureCollection as its instance
    // class, adding the optional lockId, numberOfFeatures and timeStamp properties.
    TLcdDataTypeBuilder featureCollectionBuilder = builder
        .typeBuilder("FeatureCollectionType")
        .superType(Gml31DataTypes.featureCollectionBaseType)
        .instanceClass(Gml31FeatureCollection.class);
    featureCollectionBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
    featureCollectionBuilder.addProperty("numberOfFeatures", TLcdCoreDataTypes.LONG_TYPE);
    featureCollectionBuilder.addProperty("timeStamp", SchemaBuiltInTypes.dateTimeType);
    // Feature type list: an optional Operations entry plus a required list of FeatureTypeType
    // entries.
    TLcdDataTypeBuilder featureTypeListBuilder = builder
      .typeBuilder("FeatureTypeListType")
      .instanceClass(ILcdDataObject.class);
      featureTypeListBuilder.addProperty("Operations", "OperationsType");
    featureTypeListBuilder
      .addProperty("FeatureType", "FeatureTypeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // GetFeature request: outputFormat has the same GML 3.1.1 default as DescribeFeatureType,
    // resultType defaults to "results", and Query is a required list; maxFeatures and the two
    // xlink traversal properties have no default.
    TLcdDataTypeBuilder getFeatureBuilder = builder
      .typeBuilder("GetFeatureType")
      .superType("BaseRequestType")
      .instanceClass(ILcdDataObject.class);
      getFeatureBuilder.addProperty("maxFeatures", TLcdCoreDataTypes.LONG_TYPE);
    getFeatureBuilder
      .addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
        .defaultValue("text/xml; subtype=gml/3.1.1");
      getFeatureBuilder.addProperty("resultType", "ResultTypeType").defaultValue("results");
      getFeatureBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE);
      getFeatureBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    getFeatureBuilder
      .addProperty("Query", "QueryType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // QueryType's properties are defined by WfsTypeBuilders on the builder fetched by name; both
    // GetFeature and GetFeatureWithLock refer to this type for their Query lists.
    WfsTypeBuilders.defineQueryType(builder.typeBuilder("QueryType"));
    // Delete action: typeName and Filter are both required, unlike LockType, where Filter may be
    // null.
    TLcdDataTypeBuilder deleteElementBuilder = builder
      .typeBuilder("DeleteElementType")
      .instanceClass(ILcdDataObject.class);
    deleteElementBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    deleteElementBuilder
      .addProperty(
        "typeName", SchemaBuiltInTypes.qNameType).nullable(false);
    deleteElementBuilder.addProperty("Filter", FilterDataTypes.filterType)
        .nullable(false);
    // TransactionResultsType and OutputFormatListType are wrappers with a single list property
    // each; only the format list is marked non-nullable.
    builder.typeBuilder("TransactionResultsType")
      .instanceClass(ILcdDataObject.class)
      .addProperty("Action", "ActionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    builder.typeBuilder("OutputFormatListType")
      .instanceClass(ILcdDataObject.class)
      .addProperty("Format", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Inserted feature entry: an optional handle plus a required list of feature ID strings.
    TLcdDataTypeBuilder insertedFeatureBuilder = builder
      .typeBuilder("InsertedFeatureType")
      .instanceClass(ILcdDataObject.class);
    insertedFeatureBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    insertedFeatureBuilder
      .addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // OperationType is a string subtype with String as its instance class, passed through
    // createDataObjectTypeForPrimitiveType; OperationsType further down holds a required list of
    // it.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder
      .typeBuilder("OperationType")
      .superType(TLcdCoreDataTypes.STRING_TYPE)
        .instanceClass(String.class));
    // GetGmlObject request: its outputFormat default is "GML3", not the GML 3.1.1 MIME string the
    // other requests use; traverseXlinkDepth and GmlObjectId are both required here.
    TLcdDataTypeBuilder getGmlObjectBuilder = builder
      .typeBuilder("GetGmlObjectType")
      .superType("BaseRequestType")
      .instanceClass(ILcdDataObject.class);
    getGmlObjectBuilder
      .addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
        .defaultValue("GML3");
    getGmlObjectBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      getGmlObjectBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    getGmlObjectBuilder.addProperty("GmlObjectId", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    // PropertyType's content is defined by WfsTypeBuilders.defineXPathString; UpdateElementType's
    // required Property list uses this type.
    WfsTypeBuilders.defineXPathString(builder.typeBuilder("PropertyType"));
    // ResultTypeType is a string subtype with String instances, so the "results" defaults given
    // for GetFeature and GetFeatureWithLock are plain strings.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder
      .typeBuilder("ResultTypeType")
      .superType(TLcdCoreDataTypes.STRING_TYPE)
        .instanceClass(String.class));
    // LockFeature response: LockId is required, while the locked and not-locked feature ID
    // containers are optional.
    TLcdDataTypeBuilder lockFeatureResponseBuilder = builder
      .typeBuilder("LockFeatureResponseType")
      .instanceClass(ILcdDataObject.class);
    lockFeatureResponseBuilder
      .addProperty("LockId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    lockFeatureResponseBuilder.addProperty("FeaturesLocked", "FeaturesLockedType");
    lockFeatureResponseBuilder.addProperty("FeaturesNotLocked", "FeaturesNotLockedType");
    // TypeNameListType extends Base_TypeNameListType and keeps java.util.List as its instance
    // class.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder
      .typeBuilder("TypeNameListType")
      .superType("Base_TypeNameListType")
      .instanceClass(List.class));
    // FeaturesLockedType has the same shape as FeaturesNotLockedType further down: one required
    // list of feature ID strings.
    builder
        .typeBuilder("FeaturesLockedType")
        .instanceClass(ILcdDataObject.class)
        .addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // _XlinkPropertyName extends the string data-object wrapper, adding a required
    // traverseXlinkDepth and an optional traverseXlinkExpiry.
    TLcdDataTypeBuilder xlinkPropertyNameBuilder = builder
      .typeBuilder("_XlinkPropertyName")
        .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    xlinkPropertyNameBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    xlinkPropertyNameBuilder
      .addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    // FeatureTypeType_NoSRS is given only an instance class here and no properties.
    builder.typeBuilder("FeatureTypeType_NoSRS").instanceClass(ILcdDataObject.class);
    // Native transaction entry: both safeToIgnore and vendorId are required.
    TLcdDataTypeBuilder nativeTypeBuilder = builder
      .typeBuilder("NativeType")
      .instanceClass(ILcdDataObject.class);
    nativeTypeBuilder
      .addProperty(
        "safeToIgnore", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    nativeTypeBuilder
      .addProperty("vendorId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // Transaction summary: the three counters are Long values and all are optional.
    TLcdDataTypeBuilder transactionSummaryBuilder = builder
      .typeBuilder("TransactionSummaryType")
      .instanceClass(ILcdDataObject.class);
    transactionSummaryBuilder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryBuilder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryBuilder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);
    // IdentifierGenerationOptionType is a string subtype, so the idgen default "GenerateNew" on
    // InsertElementType is a plain string.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder
      .typeBuilder("IdentifierGenerationOptionType")
      .superType(TLcdCoreDataTypes.STRING_TYPE)
        .instanceClass(String.class));
    // Lock entry used by LockFeature: typeName is required, and handle and Filter are optional.
    TLcdDataTypeBuilder lockTypeBuilder = builder
      .typeBuilder("LockType")
      .instanceClass(ILcdDataObject.class);
    lockTypeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    lockTypeBuilder
      .addProperty(
        "typeName", SchemaBuiltInTypes.qNameType).nullable(false);
    lockTypeBuilder.addProperty("Filter", FilterDataTypes.filterType);

    // GetCapabilities request extends the OWS GetCapabilities type rather than BaseRequestType, so
    // it gets only the service property added here, typed by the OWS service type.
    builder
      .typeBuilder("GetCapabilitiesType")
      .superType(OwsDataTypes.getCapabilitiesType)
        .instanceClass(ILcdDataObject.class)
      .addProperty("service", OwsDataTypes.serviceType);
    // Abstract, so only its subtypes are instantiated. Each type that names it as supertype
    // (DescribeFeatureType, LockFeature, GetFeature, GetGmlObject, Transaction,
    // GetFeatureWithLock) inherits handle, service with default "WFS" and version with default
    // "1.1.0".
    TLcdDataTypeBuilder baseRequestBuilder = builder
      .typeBuilder("BaseRequestType")
      .abstractType(true)
        .instanceClass(ILcdDataObject.class);
      baseRequestBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    baseRequestBuilder
        .addProperty("service", OwsDataTypes.serviceType)
        .defaultValue("WFS");
    baseRequestBuilder
        .addProperty("version", TLcdCoreDataTypes.STRING_TYPE)
        .defaultValue("1.1.0");
    // Operations container: a required list of OperationType values.
    builder
      .typeBuilder("OperationsType")
      .instanceClass(ILcdDataObject.class)
      .addProperty("Operation", "OperationType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Insert results: a required list of InsertedFeatureType entries.
    builder.typeBuilder("InsertResultsType")
      .instanceClass(ILcdDataObject.class)
      .addProperty("Feature", "InsertedFeatureType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    builder.typeBuilder("FeaturesNotLockedType")
      .instanceClass(ILcdDataObject.class)
      .addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // MetadataURLType__format is a plain string subtype and, unlike AllSomeType, is not passed
    // through createDataObjectTypeForPrimitiveType.
    builder.typeBuilder("MetadataURLType__format").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    // Transaction request: releaseAction reuses AllSomeType but, unlike lockAction on LockFeature,
    // gets no default here.
    TLcdDataTypeBuilder transactionBuilder = builder
        .typeBuilder("TransactionType")
        .superType("BaseRequestType")
        .instanceClass(ILcdDataObject.class);
    transactionBuilder.addProperty("releaseAction", "AllSomeType");
    transactionBuilder.addProperty("LockId", TLcdCoreDataTypes.STRING_TYPE);
    // The transaction's operations form one list of alternative element types.
    final ElementChoiceFactory choiceFactory = new ElementChoiceFactory();
    // Each alternative pairs an element name with the builder of the type it maps to; the builders
    // are fetched by name, and UpdateElementType gets its properties only further down.
    choiceFactory.addElement("Insert", true, builder.typeBuilder("InsertElementType"));
    choiceFactory.addElement("Update", true, builder.typeBuilder("UpdateElementType"));
    choiceFactory.addElement("Delete", true, builder.typeBuilder("DeleteElementType"));
    choiceFactory.addElement("Native", true, builder.typeBuilder("NativeType"));
    // The list's element type is the generic DATA_OBJECT_TYPE; the choice annotation ties each
    // entry to one of the four alternatives, so Insert, Update, Delete and Native entries share
    // one list and keep their relative order.
    transactionBuilder
        .addProperty(
            "Insert_Update_Delete_Native",
            TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST).annotateFromFactory(choiceFactory);
    // GML object type entry: similar to FeatureTypeType, but only Name is required and it has no
    // SRS, bounding box, operations or metadata properties.
    TLcdDataTypeBuilder gmlObjectTypeBuilder = builder
      .typeBuilder("GMLObjectTypeType")
      .instanceClass(ILcdDataObject.class);
    gmlObjectTypeBuilder
      .addProperty(
        "Name", SchemaBuiltInTypes.qNameType).nullable(false);
    gmlObjectTypeBuilder.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE);
    gmlObjectTypeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    gmlObjectTypeBuilder
      .addProperty("Keywords", OwsDataTypes.keywordsType)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    gmlObjectTypeBuilder.addProperty("OutputFormats", "OutputFormatListType");
    // Transaction response: version and TransactionSummary are required, while TransactionResults
    // and InsertResults are optional.
    TLcdDataTypeBuilder transactionResponseBuilder = builder
      .typeBuilder("TransactionResponseType")
      .instanceClass(ILcdDataObject.class);
    transactionResponseBuilder
        .addProperty("version", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    transactionResponseBuilder
        .addProperty("TransactionSummary", "TransactionSummaryType")
        .nullable(false);
    transactionResponseBuilder.addProperty(
            "TransactionResults",
            "TransactionResultsType");
    transactionResponseBuilder.addProperty("InsertResults", "InsertResultsType");
    // Update action: typeName and the Property list are required, Filter is optional, and
    // inputFormat defaults to the same GML 3.1.1 string as the requests.
    TLcdDataTypeBuilder updateElementBuilder = builder
      .typeBuilder("UpdateElementType")
      .instanceClass(ILcdDataObject.class);
    updateElementBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    updateElementBuilder
        .addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE)
        .defaultValue("text/xml; subtype=gml/3.1.1");
    updateElementBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
    updateElementBuilder
        .addProperty("typeName", SchemaBuiltInTypes.qNameType)
        .nullable(false);
    updateElementBuilder
        .addProperty("Property", "PropertyType")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(
            false);
    updateElementBuilder.addProperty("Filter", FilterDataTypes.filterType);
    // MetadataURLType__type is, like the format type above, a plain string subtype.
    builder.typeBuilder("MetadataURLType__type").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    // GML object type list: a required list of GMLObjectTypeType entries, used by both GML object
    // type lists in the capabilities type.
    builder
      .typeBuilder("GMLObjectTypeListType")
      .instanceClass(ILcdDataObject.class)
      .addProperty("GMLObjectType", "GMLObjectTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // AllSomeType is a string subtype passed through createDataObjectTypeForPrimitiveType; the
    // "ALL" default for lockAction is one of its values.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder
      .typeBuilder("AllSomeType")
      .superType(TLcdCoreDataTypes.STRING_TYPE)
        .instanceClass(String.class));
    // Action result entry: only locator is required; code and Message are optional.
    TLcdDataTypeBuilder actionBuilder = builder
      .typeBuilder("ActionType")
      .instanceClass(ILcdDataObject.class);
    actionBuilder.addProperty("code", TLcdCoreDataTypes.STRING_TYPE);
    actionBuilder.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    actionBuilder.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE);
    // GetFeatureWithLock repeats GetFeature's properties and defaults and adds expiry with the
    // same Long 5 default as LockFeature; a default changed on one of these types is not picked up
    // by the others.
    TLcdDataTypeBuilder getFeatureWithLockBuilder = builder
      .typeBuilder("GetFeatureWithLockType")
      .superType("BaseRequestType")
      .instanceClass(ILcdDataObject.class);
    getFeatureWithLockBuilder
      .addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE)
      .defaultValue(XmlValueConverter.toLong("5"));
    getFeatureWithLockBuilder.addProperty("maxFeatures", TLcdCoreDataTypes.LONG_TYPE);
    getFeatureWithLockBuilder
      .addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
      .defaultValue("text/xml; subtype=gml/3.1.1");
    getFeatureWithLockBuilder
      .addProperty("resultType", "ResultTypeType").defaultValue("results");
    getFeatureWithLockBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE);
    getFeatureWithLockBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    getFeatureWithLockBuilder
      .addProperty("Query", "QueryType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    // Display names come from the resource bundle at this base name; the provider is set on the
    // builder before createDataModel, so the model is created with it.
    builder
      .displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wfs/common/model/TLinWFS11DataTypes"));
    // This one call produces the model from every type registered above, whatever order they were
    // registered in; the static block then reads its types by name.
    return builder.createDataModel();
  }

}
