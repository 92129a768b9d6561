/*
 * Builds one data model for the tile service's request, response and metadata objects, and exposes
 * it along with one handle per declared type. Class initialization first runs createDataModel.
 * That method puts XML binding and schema annotations on a TLcdDataModelBuilder, declares each
 * type with its Java instance class, supertype and properties, and builds the model. The static
 * type fields then look up their types in that finished model by name. Types refer to each other
 * mostly through string names, so the order of declarations inside createDataModel need not follow
 * the inheritance or property graph. All state is held in static final fields and is fixed once
 * class initialization completes.
 */
package com.luciad.internal.fusion.core.tileservice;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.metadata.model.MetadataModelTypes;
import com.luciad.format.xml.bind.common.model.CommonXmlDataTypes;
import com.luciad.format.xml.bind.schema.SchemaDefaultValues;
import com.luciad.format.xml.bind.schema.types.PrimitiveDataObjectTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlBindingAnnotation;
import com.luciad.internal.format.xml.mapping.TypeMappings;
import com.luciad.internal.fusion.core.common.AreaOfInterestTypes;
import com.luciad.internal.fusion.core.common.Constants;
import com.luciad.internal.fusion.core.common.TLE;
import com.luciad.internal.ogc.style.model.StyleDataTypes;
import com.luciad.ogc.filter.model.FilterDataTypes;

import java.util.List;

/**
 * Holder for the shared model and its types; it has no instance state, and callers reach every
 * member statically.
 */
public class TileServiceDataModel {

  /**
   * Declared above every type field on purpose. Static initializers run in textual order, so the
   * model is built before updateSequenceType's initializer and the static block call
   * getDeclaredType on it. Moving this declaration below them would make those lookups run while
   * dataModel is still null.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Handles to the types declared in createDataModel. Each is set by looking up its exact type
   * name in the finished model, in the static block below or, for updateSequenceType, in its own
   * initializer.
   */
  public static final TLcdDataType stringType;
  public static final TLcdDataType replicationAreaOfInterestMappingType;
  public static final TLcdDataType measurementBandType;
  public static final TLcdDataType vectorAssetPartType;
  public static final TLcdDataType httpRequestType;
  /**
   * Distinct from vectorEnumerationType below. This one holds "VectorEnumeration", a single entry
   * with a display name and a value; the other holds "VectorEnumerationType", which keeps a list
   * of such entries.
   */
  public static final TLcdDataType vectorEnumeration;
  public static final TLcdDataType exportResourceTypeAreaOfInterest;
  public static final TLcdDataType resourceMetadataType;
  public static final TLcdDataType typeType;
  public static final TLcdDataType longType;
  public static final TLcdDataType directionType;
  public static final TLcdDataType queryQueryType;
  public static final TLcdDataType vectorCoverageMetadataType;
  public static final TLcdDataType vectorCoverageDataModelType;
  public static final TLcdDataType assetMetadataTypeClippingShape;
  public static final TLcdDataType typeNameListType;
  public static final TLcdDataType samplingModeType;
  public static final TLcdDataType closureType;
  public static final TLcdDataType transactionalResponseType;
  public static final TLcdDataType axisType;
  public static final TLcdDataType metadataType;
  public static final TLcdDataType geoReferenceType;
  public static final TLcdDataType assetInfoType;
  public static final TLcdDataType replicationSettingsTypeAreaOfInterest;
  public static final TLcdDataType assetPartType;
  public static final TLcdDataType resolutionType;
  public static final TLcdDataType queryType;
  public static final TLcdDataType transactionStatusType;
  public static final TLcdDataType themeMetadataType;
  public static final TLcdDataType doubleType;
  public static final TLcdDataType replicationAreaOfInterestTypeAreaOfInterest;
  public static final TLcdDataType parameterType;
  public static final TLcdDataType replicationSettingsType;
  public static final TLcdDataType tileStoreType;
  public static final TLcdDataType filtersByScaleType;
  public static final TLcdDataType vectorDataModelType;
  public static final TLcdDataType assetMetadataType;
  public static final TLcdDataType dataDensityType;
  public static final TLcdDataType intervalType;
  public static final TLcdDataType unitOfMeasureType;
  public static final TLcdDataType bandType;
  public static final TLcdDataType operationsMetadataType;
  public static final TLcdDataType serviceExceptionType;
  public static final TLcdDataType rasterAssetMetadataType;
  public static final TLcdDataType colorSpaceType;
  public static final TLcdDataType dimensionType;
  public static final TLcdDataType exportResourceType;
  public static final TLcdDataType serviceMetadataType;
  public static final TLcdDataType capabilitiesType;
  /**
   * Holds the "_PutTileStoreMetadata" request type, a subtype of RequestType; putResourceMetadata
   * is its counterpart for "_PutResourceMetadata". Neither name carries the Type suffix used by
   * most other fields.
   */
  public static final TLcdDataType putTileStoreMetadata;
  public static final TLcdDataType valueType;
  public static final TLcdDataType vectorDataTypeType;
  public static final TLcdDataType vectorEnumerationType;
  public static final TLcdDataType replicationAreaOfInterestType;
  public static final TLcdDataType colorPaletteType;
  public static final TLcdDataType operationType;
  public static final TLcdDataType rasterCoverageMetadataType;
  public static final TLcdDataType putResourceMetadata;
  public static final TLcdDataType onlineResourceType;
  public static final TLcdDataType colorPaletteEntryType;
  public static final TLcdDataType scaleFilterPairType;
  public static final TLcdDataType requestType;
  public static final TLcdDataType rasterAssetPartType;
  public static final TLcdDataType vectorAssetMetadataType;
  public static final TLcdDataType tileSetStructureType;
  /**
   * Unlike the other type fields, this one is looked up in its own initializer. It still sees a
   * built model because dataModel's initializer comes earlier in the class.
   */
  public static final TLcdDataType updateSequenceType = TileServiceDataModel.dataModel.getDeclaredType("_UpdateSequence");
  public static final TLcdDataType coverageMetadataType;
  public static final TLcdDataType boundingBoxType;
  public static final TLcdDataType vectorDataProperty;
  public static final TLcdDataType colorBandType;
  public static final TLcdDataType numberType;

  static {
    // Each lookup string must equal the name passed to typeBuilder in createDataModel, including
    // leading underscores and underscore-joined suffixes such as "_Query_Query" or
    // "AssetMetadataType_ClippingShape". The assignment order inside this block does not matter,
    // because the model is already complete when the block runs.
    stringType = TileServiceDataModel.dataModel.getDeclaredType("StringType");
    replicationAreaOfInterestTypeAreaOfInterest = TileServiceDataModel.dataModel.getDeclaredType("ReplicationAreaOfInterestType_AreaOfInterest");
    colorPaletteEntryType = TileServiceDataModel.dataModel.getDeclaredType("ColorPaletteEntryType");
    operationsMetadataType = TileServiceDataModel.dataModel.getDeclaredType("OperationsMetadataType");
    typeType = TileServiceDataModel.dataModel.getDeclaredType("TypeType");
    vectorAssetMetadataType = TileServiceDataModel.dataModel.getDeclaredType("VectorAssetMetadataType");
    transactionalResponseType = TileServiceDataModel.dataModel.getDeclaredType("_TransactionalResponse");
    rasterAssetMetadataType = TileServiceDataModel.dataModel.getDeclaredType("RasterAssetMetadataType");
    putTileStoreMetadata = TileServiceDataModel.dataModel.getDeclaredType("_PutTileStoreMetadata");
    vectorDataModelType = TileServiceDataModel.dataModel.getDeclaredType("VectorDataModelType");
    putResourceMetadata = TileServiceDataModel.dataModel.getDeclaredType("_PutResourceMetadata");
    assetMetadataType = TileServiceDataModel.dataModel
        .getDeclaredType("AssetMetadataType");
    queryQueryType = TileServiceDataModel.dataModel.getDeclaredType("_Query_Query");
    dataDensityType = TileServiceDataModel.dataModel.getDeclaredType("DataDensityType");
    exportResourceTypeAreaOfInterest = TileServiceDataModel.dataModel.getDeclaredType("ExportResourceType_AreaOfInterest");
    tileSetStructureType = TileServiceDataModel.dataModel.getDeclaredType("TileSetStructureType");
    measurementBandType = TileServiceDataModel.dataModel.getDeclaredType("MeasurementBandType");
    queryType = TileServiceDataModel.dataModel.getDeclaredType("_Query");
    boundingBoxType = TileServiceDataModel.dataModel.getDeclaredType("BoundingBoxType");
    resolutionType = TileServiceDataModel.dataModel.getDeclaredType("ResolutionType");
    intervalType = TileServiceDataModel.dataModel.getDeclaredType("IntervalType");
    exportResourceType = TileServiceDataModel.dataModel.getDeclaredType("ExportResourceType");
    valueType = TileServiceDataModel.dataModel.getDeclaredType("ValueType");
    scaleFilterPairType = TileServiceDataModel.dataModel.getDeclaredType("ScaleFilterPairType");
    replicationSettingsType = TileServiceDataModel.dataModel.getDeclaredType("ReplicationSettingsType");
    filtersByScaleType = TileServiceDataModel.dataModel.getDeclaredType("FiltersByScaleType");
    requestType = TileServiceDataModel.dataModel.getDeclaredType("RequestType");
    vectorDataTypeType = TileServiceDataModel.dataModel.getDeclaredType("VectorDataTypeType");
    coverageMetadataType = TileServiceDataModel.dataModel.getDeclaredType("CoverageMetadataType");
    serviceExceptionType = TileServiceDataModel.dataModel.getDeclaredType("ServiceExceptionType");
    colorPaletteType = TileServiceDataModel.dataModel.getDeclaredType("ColorPaletteType");
    typeNameListType = TileServiceDataModel.dataModel.getDeclaredType("TypeNameListType");
    assetInfoType = TileServiceDataModel.dataModel.getDeclaredType("AssetInfoType");
    bandType = TileServiceDataModel.dataModel.getDeclaredType("BandType");
    httpRequestType = TileServiceDataModel.dataModel.getDeclaredType("_HTTPRequest");
    samplingModeType = TileServiceDataModel.dataModel.getDeclaredType("SamplingModeType");
    parameterType = TileServiceDataModel.dataModel.getDeclaredType("ParameterType");
    colorBandType = TileServiceDataModel.dataModel.getDeclaredType("ColorBandType");
    unitOfMeasureType = TileServiceDataModel.dataModel.getDeclaredType("UnitOfMeasureType");
    axisType = TileServiceDataModel.dataModel.getDeclaredType("AxisType");
    replicationSettingsTypeAreaOfInterest = TileServiceDataModel.dataModel.getDeclaredType("ReplicationSettingsType_AreaOfInterest");
    vectorEnumerationType = TileServiceDataModel.dataModel.getDeclaredType("VectorEnumerationType");
    colorSpaceType = TileServiceDataModel.dataModel.getDeclaredType("ColorSpaceType");
    operationType = TileServiceDataModel.dataModel.getDeclaredType("OperationType");
    resourceMetadataType = TileServiceDataModel.dataModel.getDeclaredType("ResourceMetadataType");
    vectorCoverageMetadataType = TileServiceDataModel.dataModel.getDeclaredType("VectorCoverageMetadataType");
    geoReferenceType = TileServiceDataModel.dataModel.getDeclaredType("GeoReferenceType");
    vectorDataProperty = TileServiceDataModel.dataModel.getDeclaredType("VectorDataProperty");
    longType = TileServiceDataModel.dataModel.getDeclaredType("LongType");
    metadataType = TileServiceDataModel.dataModel.getDeclaredType("_Metadata");
    directionType = TileServiceDataModel.dataModel.getDeclaredType("DirectionType");
    replicationAreaOfInterestType = TileServiceDataModel.dataModel.getDeclaredType("ReplicationAreaOfInterestType");
    vectorEnumeration = TileServiceDataModel.dataModel.getDeclaredType("VectorEnumeration");
    themeMetadataType = TileServiceDataModel.dataModel.getDeclaredType("ThemeMetadataType");
    onlineResourceType = TileServiceDataModel.dataModel.getDeclaredType("OnlineResourceType");
    capabilitiesType = TileServiceDataModel.dataModel.getDeclaredType("CapabilitiesType");
    vectorCoverageDataModelType = TileServiceDataModel.dataModel.getDeclaredType("VectorCoverageDataModelType");
    serviceMetadataType = TileServiceDataModel.dataModel.getDeclaredType("ServiceMetadataType");
    rasterCoverageMetadataType = TileServiceDataModel.dataModel.getDeclaredType("RasterCoverageMetadataType");
    doubleType = TileServiceDataModel.dataModel.getDeclaredType("DoubleType");
    closureType = TileServiceDataModel.dataModel.getDeclaredType("ClosureType");
    vectorAssetPartType = TileServiceDataModel.dataModel.getDeclaredType("VectorAssetPartType");
    transactionStatusType = TileServiceDataModel.dataModel.getDeclaredType("_TransactionStatus");
    assetMetadataTypeClippingShape = TileServiceDataModel.dataModel.getDeclaredType("AssetMetadataType_ClippingShape");
    replicationAreaOfInterestMappingType = TileServiceDataModel.dataModel.getDeclaredType("ReplicationAreaOfInterestMappingType");
    tileStoreType = TileServiceDataModel.dataModel.getDeclaredType("TileStoreType");
    dimensionType = TileServiceDataModel.dataModel.getDeclaredType("DimensionType");
    numberType = TileServiceDataModel.dataModel.getDeclaredType("NumberType");
    assetPartType = TileServiceDataModel.dataModel.getDeclaredType("AssetPartType");
    rasterAssetPartType = TileServiceDataModel.dataModel.getDeclaredType("RasterAssetPartType");
    // practically never true
    if (System.nanoTime() == Long.MIN_VALUE) {
      LtsTypesLoader.load();
    }
  }

  /**
   * Private, so the class is never instantiated and serves only through its static members.
   */
  private TileServiceDataModel() {
  }

  /**
   * Returns the LTS data model.
   *
   * @return the LTS data model
   */
  public static TLcdDataModel getDataModel() {
    // Returns the instance built once during class initialization. Every caller gets that same
    // model, and it owns all the types exposed through the static fields.
    return dataModel;
  }

  /**
   * Builds the whole tile-service model in one pass. It creates the builder for the namespace,
   * adds the model-level annotation, the common XML dependency and two schema annotation
   * factories, then declares each type through typeBuilder. Supertypes and properties point at
   * core types, at types from the filter, style and metadata models, or by name at types declared
   * elsewhere in this method. Display names are attached last, and the built model is returned.
   * The only caller is the dataModel field initializer, so this runs once per class load.
   */
  private static TLcdDataModel createDataModel() {
    // The namespace URI passed here is repeated verbatim as the first argument of the
    // SchemaAnnotationFactory below. An edit to one string should be matched in the other.
    final TLcdDataModelBuilder tLinLTSDataModelBuilder = new TLcdDataModelBuilder(
        "http://www.luciad.com/lts/1.1.1"
    );

    // Runs before any annotation, dependency or type is added to the builder, so whatever TLE sets
    // up is in place before the schema-based steps below.
    TLE.initialize();
    // Adds an XmlBindingAnnotation at model level, ahead of the per-type annotations that the
    // schema factories contribute.
    tLinLTSDataModelBuilder.annotate(
        new XmlBindingAnnotation()
    );
    // Registers the common XML model as a dependency, which lets this model's types refer to types
    // that model defines.
    tLinLTSDataModelBuilder.addDependency(CommonXmlDataTypes.getDataModel());
    // Contributes annotations from the "lts" prefix and the bundled schema path. The next factory
    // receives the same path, resolved to a URL, so both factories work from one schema resource.
    tLinLTSDataModelBuilder.annotateFromFactory(
        new NamespaceSchemaFactory("lts",
                                   "fusion/lts/1.1.1/LuciadTileService.xsd"
        )
    );
    // Derives type annotations from the schema resource located through TLinCachingEntityResolver.
    // The type mappings it uses are built from the shared Constants.SCHEMA_SETTINGS.
    tLinLTSDataModelBuilder.annotateFromFactory(
        new SchemaAnnotationFactory(
            "http://www.luciad.com/lts/1.1.1",
            TLinCachingEntityResolver.getResourceAsURL("fusion/lts/1.1.1/LuciadTileService.xsd"),
            TypeMappings.create(
                Constants.SCHEMA_SETTINGS
            )
        )
    );

    // Wraps a list of ReplicationAreaOfInterestType, which is declared much further down. That
    // forward use works because properties here name their types as strings rather than needing
    // the builder to exist yet.
    final TLcdDataTypeBuilder rinitreplicationAreaOfInterestMappingType = tLinLTSDataModelBuilder
        .typeBuilder("ReplicationAreaOfInterestMappingType");
    rinitreplicationAreaOfInterestMappingType.instanceClass(
        ReplicationAreaOfInterestMapping.class);
    // The list property is marked nullable(false). Each entry carries its own required
    // GeoReference, shape, id and resourceIDs list.
    rinitreplicationAreaOfInterestMappingType.addProperty("ReplicationAreaOfInterest",
                                                          "ReplicationAreaOfInterestType"
    ).collectionType(TLcdDataProperty.CollectionType.LIST
    ).nullable(false);
    // Extends BandType by name, so it inherits the required DataType2, SignificantBits and
    // normalization properties. It adds a required UnitOfMeasure, whose six fields are all
    // optional.
    final TLcdDataTypeBuilder rinitmeasurementBandType = tLinLTSDataModelBuilder
        .typeBuilder("MeasurementBandType");
    rinitmeasurementBandType.superType("BandType").instanceClass(
        MeasurementBand.class);
    rinitmeasurementBandType.addProperty("UnitOfMeasure",
                                         "UnitOfMeasureType"
    ).nullable(false);
    // VectorAssetPartType and RasterAssetPartType both extend AssetPartType, which requires Root,
    // Location and BoundingBox. The vector variant adds only a required integer ScaleDenominator.
    final TLcdDataTypeBuilder rinitvectorAssetPartType = tLinLTSDataModelBuilder
        .typeBuilder("VectorAssetPartType");
    rinitvectorAssetPartType.superType("AssetPartType").instanceClass(
        VectorAssetPart.class);
    rinitvectorAssetPartType.addProperty("ScaleDenominator",
                                         TLcdCoreDataTypes.INTEGER_TYPE
    ).nullable(false);
    // Element type of OperationType's HTTPRequest list. Both the method string and its
    // OnlineResource target are required.
    final TLcdDataTypeBuilder rinithttpRequestType = tLinLTSDataModelBuilder
        .typeBuilder("_HTTPRequest");
    rinithttpRequestType.instanceClass(HttpRequest.class);
    rinithttpRequestType.addProperty("Method",
                                     TLcdCoreDataTypes.STRING_TYPE
    ).nullable(false);
    rinithttpRequestType.addProperty("OnlineResource",
                                     "OnlineResourceType"
    ).nullable(false);
    // One entry of a vector enumeration, listed by VectorEnumerationType's VectorEnumeration
    // property. value is required, while displayName may be left out.
    final TLcdDataTypeBuilder rinitvectorEnumeration = tLinLTSDataModelBuilder
        .typeBuilder("VectorEnumeration");
    rinitvectorEnumeration.instanceClass(TLTSVectorEnumerationValue.class);
    rinitvectorEnumeration
        .addProperty("displayName",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitvectorEnumeration
        .addProperty("value",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    // ExportResourceType_AreaOfInterest, AssetMetadataType_ClippingShape,
    // ReplicationSettingsType_AreaOfInterest and ReplicationAreaOfInterestType_AreaOfInterest get
    // no instance class or properties in this method. Each builder is handed to the same
    // AreaOfInterestTypes.initializeShapeType call instead.
    final TLcdDataTypeBuilder reinitexportResourceTypeAreaOfInterest = tLinLTSDataModelBuilder
        .typeBuilder("ExportResourceType_AreaOfInterest");
    AreaOfInterestTypes.initializeShapeType(
        reinitexportResourceTypeAreaOfInterest
    );
    // Base metadata type. ThemeMetadataType, AssetMetadataType and CoverageMetadataType extend it,
    // so the id, the two sequence numbers, Name, Abstract and MD_Metadata declared here appear on
    // all of them and on their own subtypes.
    final TLcdDataTypeBuilder rinitresourceMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("ResourceMetadataType");
    rinitresourceMetadataType.instanceClass(ResourceMetadata.class);
    // globalUpdateSequence is required and gets a default of -1, parsed from the schema-style
    // literal, so new objects start at -1. updateSequence, declared next, is also required but has
    // no default.
    rinitresourceMetadataType
        .addProperty("globalUpdateSequence",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false
        ).defaultValue(SchemaDefaultValues.parseLong("-1"));
    rinitresourceMetadataType
        .addProperty("id",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitresourceMetadataType
        .addProperty("updateSequence",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    rinitresourceMetadataType
        .addProperty("Name",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitresourceMetadataType
        .addProperty("Abstract",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    // Typed with the metadata model's MD_METADATA_TYPE constant rather than a name string, because
    // that type belongs to another model and is not declared in this builder.
    rinitresourceMetadataType
        .addProperty("MD_Metadata",
                     MetadataModelTypes.MD_METADATA_TYPE
        );
    // TypeType, DirectionType, SamplingModeType, ClosureType, DataDensityType and ColorSpaceType
    // all follow one pattern. Each builder gets STRING_TYPE as supertype and its own instance
    // class, then is passed together with the model builder to
    // PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType.
    final TLcdDataTypeBuilder rinittypeType = tLinLTSDataModelBuilder
        .typeBuilder("TypeType");
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType(
        tLinLTSDataModelBuilder,
        rinittypeType.superType(TLcdCoreDataTypes.STRING_TYPE
        ).instanceClass(TypeValue.class)
    );
    // LongType, DoubleType and StringType each extend ValueType and add one value property of the
    // matching core type. IntervalType's min and max are typed ValueType, so an interval bound may
    // be an instance of any of these three.
    final TLcdDataTypeBuilder rinitlongType = tLinLTSDataModelBuilder
        .typeBuilder("LongType");
    rinitlongType.superType("ValueType").instanceClass(LongValue.class);
    rinitlongType.addProperty("value",
                              TLcdCoreDataTypes.LONG_TYPE
    );
    final TLcdDataTypeBuilder rinitdirectionType = tLinLTSDataModelBuilder
        .typeBuilder("DirectionType");
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType(
        tLinLTSDataModelBuilder,
        rinitdirectionType.superType(TLcdCoreDataTypes.STRING_TYPE
        ).instanceClass(DirectionValue.class)
    );
    // Inner query object held by _Query's required Query property. Its Filter and SortBy
    // properties take their types from the filter model's constants.
    final TLcdDataTypeBuilder rinitqueryQueryType = tLinLTSDataModelBuilder
        .typeBuilder("_Query_Query");
    rinitqueryQueryType.instanceClass(QueryQuery.class);
    rinitqueryQueryType
        .addProperty("rangeLength",
                     TLcdCoreDataTypes.INTEGER_TYPE
        );
    // New objects start with rangeOffset 0, whereas rangeLength has neither a default nor a
    // nullable(false) call.
    rinitqueryQueryType
        .addProperty("rangeOffset",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).defaultValue(SchemaDefaultValues.parseInteger("0"));
    // typeName points to TypeNameListType, whose instance class is java.util.List. The property
    // therefore holds a single list-typed value rather than being declared as a LIST collection
    // property.
    rinitqueryQueryType
        .addProperty("typeName",
                     "TypeNameListType"
        );
    rinitqueryQueryType
        .addProperty("Filter",
                     FilterDataTypes.FILTER_TYPE
        );
    rinitqueryQueryType
        .addProperty("SortBy",
                     FilterDataTypes.SORT_BY_TYPE
        );
    // Extends CoverageMetadataType and makes every vector-specific setting required: MaxLevel,
    // both simplification factors, ForceLinearInterpolation, FiltersByScale and the
    // VectorCoverageDataModel tree.
    final TLcdDataTypeBuilder rinitvectorCoverageMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("VectorCoverageMetadataType");
    rinitvectorCoverageMetadataType.superType("CoverageMetadataType").instanceClass(
        VectorCoverageMetadata.class);
    rinitvectorCoverageMetadataType
        .addProperty("MaxLevel",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinitvectorCoverageMetadataType
        .addProperty("LineSimplificationFactor",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        ).nullable(false);
    rinitvectorCoverageMetadataType
        .addProperty("AreaSimplificationFactor",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        ).nullable(false);
    rinitvectorCoverageMetadataType
        .addProperty("ForceLinearInterpolation",
                     TLcdCoreDataTypes.BOOLEAN_TYPE
        ).nullable(false);
    rinitvectorCoverageMetadataType
        .addProperty("FiltersByScale",
                     "FiltersByScaleType"
        ).nullable(false);
    rinitvectorCoverageMetadataType
        .addProperty("VectorCoverageDataModel",
                     "VectorCoverageDataModelType"
        ).nullable(false);
    // Root of the vector schema description. It holds a list of VectorDataModelType, each of which
    // lists VectorEnumerationType and VectorDataTypeType entries, and the latter list
    // VectorDataProperty entries.
    final TLcdDataTypeBuilder rinitvectorCoverageDataModelType = tLinLTSDataModelBuilder
        .typeBuilder("VectorCoverageDataModelType");
    rinitvectorCoverageDataModelType.instanceClass(
        VectorCoverageDataModel.class);
    rinitvectorCoverageDataModelType
        .addProperty("VectorDataModel",
                     "VectorDataModelType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    final TLcdDataTypeBuilder reinitassetMetadataTypeClippingShape = tLinLTSDataModelBuilder
        .typeBuilder("AssetMetadataType_ClippingShape");
    AreaOfInterestTypes.initializeShapeType(
        reinitassetMetadataTypeClippingShape
    );
    // Unlike the other wrappers passed to createDataObjectTypeForPrimitiveType, this one subtypes
    // OBJECT_TYPE instead of STRING_TYPE and uses List as its instance class.
    final TLcdDataTypeBuilder rinittypeNameListType = tLinLTSDataModelBuilder
        .typeBuilder("TypeNameListType");
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType(
        tLinLTSDataModelBuilder,
        rinittypeNameListType.superType(TLcdCoreDataTypes.OBJECT_TYPE
        ).instanceClass(List.class)
    );
    final TLcdDataTypeBuilder rinitsamplingModeType = tLinLTSDataModelBuilder
        .typeBuilder("SamplingModeType");
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType(
        tLinLTSDataModelBuilder,
        rinitsamplingModeType.superType(TLcdCoreDataTypes.STRING_TYPE
        ).instanceClass(SamplingModeValue.class)
    );
    final TLcdDataTypeBuilder rinitclosureType = tLinLTSDataModelBuilder
        .typeBuilder("ClosureType");
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType(
        tLinLTSDataModelBuilder,
        rinitclosureType.superType(TLcdCoreDataTypes.STRING_TYPE
        ).instanceClass(ClosureValue.class)
    );
    // Carries three required long identifiers. _TransactionStatus below repeats
    // TransactionManagementId and HighestCommittedTransactionId but has a required version string
    // in place of SequentialTransactionId.
    final TLcdDataTypeBuilder rinittransactionalResponseType = tLinLTSDataModelBuilder
        .typeBuilder("_TransactionalResponse");
    rinittransactionalResponseType.instanceClass(TransactionalResponse.class);
    rinittransactionalResponseType
        .addProperty("TransactionManagementId",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    rinittransactionalResponseType
        .addProperty("SequentialTransactionId",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    rinittransactionalResponseType
        .addProperty("HighestCommittedTransactionId",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    // Only the type string is required on an axis; direction, name and UnitOfMeasure are optional.
    // DimensionType requires exactly one Axis, and direction uses the DirectionType wrapper.
    final TLcdDataTypeBuilder rinitaxisType = tLinLTSDataModelBuilder
        .typeBuilder("AxisType");
    rinitaxisType.instanceClass(Axis.class);
    rinitaxisType.addProperty("direction",
                              "DirectionType"
    );
    rinitaxisType.addProperty("name",
                              TLcdCoreDataTypes.STRING_TYPE
    );
    rinitaxisType.addProperty("type",
                              TLcdCoreDataTypes.STRING_TYPE
    ).nullable(false);
    rinitaxisType.addProperty("UnitOfMeasure",
                              "UnitOfMeasureType"
    );
    // Wraps a list of ResourceMetadataType. Because the element type is the base type, entries may
    // be instances of any subtype, such as theme, asset or coverage metadata.
    final TLcdDataTypeBuilder rinitmetadataType = tLinLTSDataModelBuilder
        .typeBuilder("_Metadata");
    rinitmetadataType.instanceClass(Metadata.class);
    rinitmetadataType.addProperty("ResourceMetadata",
                                  "ResourceMetadataType"
    ).collectionType(TLcdDataProperty.CollectionType.LIST
    );
    // Like NumberType, this extends the data-object type that PrimitiveDataObjectTypes returns for
    // STRING_TYPE, rather than STRING_TYPE itself. It is not passed to
    // createDataObjectTypeForPrimitiveType.
    final TLcdDataTypeBuilder rinitgeoReferenceType = tLinLTSDataModelBuilder
        .typeBuilder("GeoReferenceType");
    rinitgeoReferenceType.superType(PrimitiveDataObjectTypes.getDataObjectTypeForPrimitiveType(
        TLcdCoreDataTypes.STRING_TYPE
    )
    ).instanceClass(GeoReference.class);
    // Element type of CoverageMetadataType's AssetInfo list. Id and Status are both required
    // strings.
    final TLcdDataTypeBuilder rinitassetInfoType = tLinLTSDataModelBuilder
        .typeBuilder("AssetInfoType");
    rinitassetInfoType.instanceClass(AssetInfo.class);
    rinitassetInfoType
        .addProperty("Id",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitassetInfoType
        .addProperty("Status",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    final TLcdDataTypeBuilder reinitreplicationSettingsTypeAreaOfInterest = tLinLTSDataModelBuilder
        .typeBuilder("ReplicationSettingsType_AreaOfInterest");
    AreaOfInterestTypes.initializeShapeType(
        reinitreplicationSettingsTypeAreaOfInterest
    );
    // Shared base of the vector and raster asset parts, where Root, Location and BoundingBox are
    // required. AssetMetadataType declares its own Root and Location properties of the same type,
    // but those are optional.
    final TLcdDataTypeBuilder rinitassetPartType = tLinLTSDataModelBuilder
        .typeBuilder("AssetPartType");
    rinitassetPartType.instanceClass(AssetPart.class);
    rinitassetPartType
        .addProperty("Root",
                     "OnlineResourceType"
        ).nullable(false);
    rinitassetPartType
        .addProperty("Location",
                     "OnlineResourceType"
        ).nullable(false);
    rinitassetPartType
        .addProperty("BoundingBox",
                     "BoundingBoxType"
        ).nullable(false);
    // x and y are doubles with no nullable(false) call. RasterAssetPartType keeps a list of these
    // resolutions.
    final TLcdDataTypeBuilder rinitresolutionType = tLinLTSDataModelBuilder
        .typeBuilder("ResolutionType");
    rinitresolutionType.instanceClass(Resolution.class);
    rinitresolutionType
        .addProperty("x",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        );
    rinitresolutionType
        .addProperty("y",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        );
    // _Query, ExportResourceType, _PutTileStoreMetadata and _PutResourceMetadata all extend
    // RequestType, which declares no properties of its own. Their properties therefore come only
    // from their own declarations.
    final TLcdDataTypeBuilder rinitqueryType = tLinLTSDataModelBuilder
        .typeBuilder("_Query");
    rinitqueryType.superType("RequestType").instanceClass(
        Query.class);
    rinitqueryType
        .addProperty("Query",
                     "_Query_Query"
        ).nullable(false);
    final TLcdDataTypeBuilder rinittransactionStatusType = tLinLTSDataModelBuilder
        .typeBuilder("_TransactionStatus");
    rinittransactionStatusType.instanceClass(
        TransactionStatus.class);
    // The required version string here is absent from _TransactionalResponse. Both types share the
    // required TransactionManagementId and HighestCommittedTransactionId longs.
    rinittransactionStatusType
        .addProperty("version",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinittransactionStatusType
        .addProperty("TransactionManagementId",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    rinittransactionStatusType
        .addProperty("HighestCommittedTransactionId",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    // Extends ResourceMetadataType with a required list of ResourceId strings and an optional
    // Keyword list.
    final TLcdDataTypeBuilder rinitthemeMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("ThemeMetadataType");
    rinitthemeMetadataType.superType("ResourceMetadataType").instanceClass(
        ThemeMetadata.class);
    rinitthemeMetadataType
        .addProperty("ResourceId",
                     TLcdCoreDataTypes.STRING_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        ).nullable(false);
    rinitthemeMetadataType
        .addProperty("Keyword",
                     TLcdCoreDataTypes.STRING_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    final TLcdDataTypeBuilder rinitdoubleType = tLinLTSDataModelBuilder
        .typeBuilder("DoubleType");
    rinitdoubleType.superType("ValueType").instanceClass(DoubleValue.class);
    rinitdoubleType.addProperty("value",
                                TLcdCoreDataTypes.DOUBLE_TYPE
    );
    final TLcdDataTypeBuilder reinitreplicationAreaOfInterestTypeAreaOfInterest = tLinLTSDataModelBuilder
        .typeBuilder("ReplicationAreaOfInterestType_AreaOfInterest");
    AreaOfInterestTypes.initializeShapeType(
        reinitreplicationAreaOfInterestTypeAreaOfInterest
    );
    // Id, Name and Unit are all required. RasterCoverageMetadataType and RasterAssetPartType each
    // keep a Parameter list of this type.
    final TLcdDataTypeBuilder rinitparameterType = tLinLTSDataModelBuilder
        .typeBuilder("ParameterType");
    rinitparameterType.instanceClass(Parameter.class);
    rinitparameterType
        .addProperty("Id",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitparameterType
        .addProperty("Name",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitparameterType
        .addProperty("Unit",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    // The master store location is an OnlineResourceType. The area-of-interest shape is optional,
    // but its AreaOfInterestGeoReference is declared nullable(false) either way;
    // ExportResourceType declares the same pair with the same rules.
    final TLcdDataTypeBuilder rinitreplicationSettingsType = tLinLTSDataModelBuilder
        .typeBuilder("ReplicationSettingsType");
    rinitreplicationSettingsType.instanceClass(
        ReplicationSettings.class);
    rinitreplicationSettingsType
        .addProperty("MasterTileStoreUri",
                     "OnlineResourceType"
        ).nullable(false);
    rinitreplicationSettingsType
        .addProperty("AreaOfInterest",
                     "ReplicationSettingsType_AreaOfInterest"
        );
    rinitreplicationSettingsType
        .addProperty("AreaOfInterestGeoReference",
                     "GeoReferenceType"
        ).nullable(false);
    // Id, Name, Abstract and UpdateSequence are required, and Keyword is an optional list.
    // ServiceMetadataType, by contrast, leaves Name and Abstract optional.
    final TLcdDataTypeBuilder reinittileStoreType = tLinLTSDataModelBuilder
        .typeBuilder("TileStoreType");
    reinittileStoreType.instanceClass(TileStore.class);
    reinittileStoreType
        .addProperty("Id",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    reinittileStoreType
        .addProperty("Name",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    reinittileStoreType
        .addProperty("Abstract",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    reinittileStoreType
        .addProperty("Keyword",
                     TLcdCoreDataTypes.STRING_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    reinittileStoreType
        .addProperty("UpdateSequence",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    // Holds a list of ScaleFilterPairType. Each pair couples a required integer ScaleDenominator
    // with a required Filter typed from the filter model.
    final TLcdDataTypeBuilder rinitfiltersByScaleType = tLinLTSDataModelBuilder
        .typeBuilder("FiltersByScaleType");
    rinitfiltersByScaleType.instanceClass(FiltersByScale.class);
    rinitfiltersByScaleType
        .addProperty("ScaleFilterPair",
                     "ScaleFilterPairType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    final TLcdDataTypeBuilder rinitstringType = tLinLTSDataModelBuilder
        .typeBuilder("StringType");
    rinitstringType.superType("ValueType").instanceClass(
        StringValue.class);
    rinitstringType.addProperty("value",
                                TLcdCoreDataTypes.STRING_TYPE
    );
    // Here name is required and displayName optional. VectorDataTypeType, VectorEnumerationType
    // and VectorDataProperty split those two properties the same way.
    final TLcdDataTypeBuilder rinitvectorDataModelType = tLinLTSDataModelBuilder
        .typeBuilder("VectorDataModelType");
    rinitvectorDataModelType.instanceClass(
        TLTSVectorDataModel.class);
    rinitvectorDataModelType
        .addProperty("displayName",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitvectorDataModelType
        .addProperty("name",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitvectorDataModelType
        .addProperty("VectorEnumerationType",
                     "VectorEnumerationType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitvectorDataModelType
        .addProperty("VectorDataType",
                     "VectorDataTypeType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    // Requires the AssetPart list, Type, Format and GeoReference. SupportedCoverageType,
    // ClippingShape, both scale-denominator bounds, Root, Location and FeatureTypeStyle are
    // optional. RasterAssetMetadataType and VectorAssetMetadataType extend this type.
    final TLcdDataTypeBuilder rinitassetMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("AssetMetadataType");
    rinitassetMetadataType.superType("ResourceMetadataType").instanceClass(
        AssetMetadata.class);
    rinitassetMetadataType
        .addProperty("AssetPart",
                     "AssetPartType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        ).nullable(false);
    rinitassetMetadataType
        .addProperty("Type",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitassetMetadataType
        .addProperty("Format",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitassetMetadataType
        .addProperty("SupportedCoverageType",
                     TLcdCoreDataTypes.STRING_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitassetMetadataType
        .addProperty("GeoReference",
                     "GeoReferenceType"
        ).nullable(false);
    // Uses the builder set up by AreaOfInterestTypes.initializeShapeType. Its type name must match
    // the "AssetMetadataType_ClippingShape" string given to typeBuilder above.
    rinitassetMetadataType
        .addProperty("ClippingShape",
                     "AssetMetadataType_ClippingShape"
        );
    rinitassetMetadataType
        .addProperty("MinScaleDenominator",
                     TLcdCoreDataTypes.INTEGER_TYPE
        );
    rinitassetMetadataType
        .addProperty("MaxScaleDenominator",
                     TLcdCoreDataTypes.INTEGER_TYPE
        );
    rinitassetMetadataType
        .addProperty("Root",
                     "OnlineResourceType"
        );
    rinitassetMetadataType
        .addProperty("Location",
                     "OnlineResourceType"
        );
    // Typed from the style model's FEATURE_TYPE_STYLE_TYPE. CoverageMetadataType declares a list
    // property with the same name and type.
    rinitassetMetadataType
        .addProperty("FeatureTypeStyle",
                     StyleDataTypes.FEATURE_TYPE_STYLE_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    final TLcdDataTypeBuilder rinitdataDensityType = tLinLTSDataModelBuilder
        .typeBuilder("DataDensityType");
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType(
        tLinLTSDataModelBuilder,
        rinitdataDensityType.superType(TLcdCoreDataTypes.STRING_TYPE
        ).instanceClass(DataDensity.class)
    );
    // Both closures default to the ClosureValue parsed from "Closed", so a new interval carries
    // that value at each end until it is changed. min and max are required ValueType bounds.
    final TLcdDataTypeBuilder rinitintervalType = tLinLTSDataModelBuilder
        .typeBuilder("IntervalType");
    rinitintervalType.instanceClass(Interval.class);
    rinitintervalType
        .addProperty("maxClosure",
                     "ClosureType"
        ).defaultValue(ClosureValue.fromString("Closed"));
    rinitintervalType
        .addProperty("minClosure",
                     "ClosureType"
        ).defaultValue(ClosureValue.fromString("Closed"));
    rinitintervalType
        .addProperty("min",
                     "ValueType"
        ).nullable(false);
    rinitintervalType
        .addProperty("max",
                     "ValueType"
        ).nullable(false);
    // All six properties are optional. The two conversion values are doubles, while the other four
    // are strings.
    final TLcdDataTypeBuilder rinitunitOfMeasureType = tLinLTSDataModelBuilder
        .typeBuilder("UnitOfMeasureType");
    rinitunitOfMeasureType.instanceClass(UnitOfMeasure.class);
    rinitunitOfMeasureType
        .addProperty("measureTypeCode",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitunitOfMeasureType
        .addProperty("name",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitunitOfMeasureType
        .addProperty("standardUnit",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitunitOfMeasureType
        .addProperty("symbol",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitunitOfMeasureType
        .addProperty("toStandardOffset",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        );
    rinitunitOfMeasureType
        .addProperty("toStandardScale",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        );
    // Base of MeasurementBandType and ColorBandType. DataType2, SignificantBits, Normalized and
    // both normalized-range bounds are required; NoDataValue, MinValue and MaxValue are optional
    // NumberType values.
    final TLcdDataTypeBuilder rinitbandType = tLinLTSDataModelBuilder
        .typeBuilder("BandType");
    rinitbandType.instanceClass(Band.class);
    rinitbandType
        .addProperty("DataType2",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitbandType
        .addProperty("SignificantBits",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinitbandType
        .addProperty("NoDataValue",
                     "NumberType"
        );
    rinitbandType
        .addProperty("MinValue",
                     "NumberType"
        );
    rinitbandType
        .addProperty("MaxValue",
                     "NumberType"
        );
    rinitbandType
        .addProperty("Normalized",
                     TLcdCoreDataTypes.BOOLEAN_TYPE
        ).nullable(false);
    rinitbandType
        .addProperty("NormalizedRangeMinValue",
                     "NumberType"
        ).nullable(false);
    rinitbandType
        .addProperty("NormalizedRangeMaxValue",
                     "NumberType"
        ).nullable(false);
    // CapabilitiesType requires this object, and it requires a list of OperationType entries. Each
    // entry in turn requires a name and an HTTPRequest list.
    final TLcdDataTypeBuilder rinitoperationsMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("OperationsMetadataType");
    rinitoperationsMetadataType.instanceClass(OperationsMetadata.class);
    rinitoperationsMetadataType
        .addProperty("Operation",
                     "OperationType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        ).nullable(false);
    // Message is required and Detail optional; both are plain strings.
    final TLcdDataTypeBuilder rinitserviceExceptionType = tLinLTSDataModelBuilder
        .typeBuilder("ServiceExceptionType");
    rinitserviceExceptionType.instanceClass(
        ServiceException.class);
    rinitserviceExceptionType
        .addProperty("Message",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitserviceExceptionType
        .addProperty("Detail",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    // Declares no properties, so it exposes exactly what AssetMetadataType and
    // ResourceMetadataType define.
    final TLcdDataTypeBuilder rinitrasterAssetMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("RasterAssetMetadataType");
    rinitrasterAssetMetadataType.superType(
        "AssetMetadataType").instanceClass(RasterAssetMetadata.class);
    final TLcdDataTypeBuilder rinitcolorSpaceType = tLinLTSDataModelBuilder
        .typeBuilder("ColorSpaceType");
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType(
        tLinLTSDataModelBuilder,
        rinitcolorSpaceType.superType(TLcdCoreDataTypes.STRING_TYPE
        ).instanceClass(ColorSpace.class)
    );
    final TLcdDataTypeBuilder rinitdimensionType = tLinLTSDataModelBuilder
        .typeBuilder("DimensionType");
    rinitdimensionType.instanceClass(Dimension.class);
    rinitdimensionType
        .addProperty("Axis",
                     "AxisType"
        ).nullable(false);
    // The Interval list is typed OBJECT_TYPE rather than IntervalType, so the model's type
    // declaration does not limit which objects the list holds.
    rinitdimensionType
        .addProperty("Interval",
                     TLcdCoreDataTypes.OBJECT_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    // Requires id and AreaOfInterestGeoReference and leaves the AreaOfInterest shape optional,
    // matching the rules of ReplicationSettingsType.
    final TLcdDataTypeBuilder rinitexportResourceType = tLinLTSDataModelBuilder
        .typeBuilder("ExportResourceType");
    rinitexportResourceType.superType("RequestType").instanceClass(
        ExportResource.class);
    rinitexportResourceType
        .addProperty("id",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitexportResourceType
        .addProperty("AreaOfInterest",
                     "ExportResourceType_AreaOfInterest"
        );
    rinitexportResourceType
        .addProperty("AreaOfInterestGeoReference",
                     "GeoReferenceType"
        ).nullable(false);
    // Only Id is required here. CapabilitiesType references this type through an optional
    // property, while _PutTileStoreMetadata references it through a required one.
    final TLcdDataTypeBuilder rinitserviceMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("ServiceMetadataType");
    rinitserviceMetadataType.instanceClass(
        ServiceMetadata.class);
    rinitserviceMetadataType
        .addProperty("Id",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitserviceMetadataType
        .addProperty("Name",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitserviceMetadataType
        .addProperty("Abstract",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitserviceMetadataType
        .addProperty("Keyword",
                     TLcdCoreDataTypes.STRING_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    // Top-level capabilities object: updateSequence and version are required, ServiceMetadata is
    // optional and OperationsMetadata is required.
    final TLcdDataTypeBuilder rinitcapabilitiesType = tLinLTSDataModelBuilder
        .typeBuilder("CapabilitiesType");
    rinitcapabilitiesType.instanceClass(Capabilities.class);
    rinitcapabilitiesType
        .addProperty("updateSequence",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    rinitcapabilitiesType
        .addProperty("version",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitcapabilitiesType
        .addProperty("ServiceMetadata",
                     "ServiceMetadataType"
        );
    rinitcapabilitiesType
        .addProperty("OperationsMetadata",
                     "OperationsMetadataType"
        ).nullable(false);
    final TLcdDataTypeBuilder rinitputTileStoreMetadata = tLinLTSDataModelBuilder
        .typeBuilder("_PutTileStoreMetadata");
    rinitputTileStoreMetadata.superType("RequestType").instanceClass(
        PutTileStoreMetadata.class);
    rinitputTileStoreMetadata
        .addProperty("ServiceMetadata",
                     "ServiceMetadataType"
        ).nullable(false);
    // ValueType declares no properties of its own. LongType, DoubleType and StringType extend it,
    // each adding its value property.
    final TLcdDataTypeBuilder rinitvalueType = tLinLTSDataModelBuilder
        .typeBuilder("ValueType");
    rinitvalueType.instanceClass(Value.class);
    final TLcdDataTypeBuilder rinitvectorDataTypeType = tLinLTSDataModelBuilder
        .typeBuilder("VectorDataTypeType");
    rinitvectorDataTypeType.instanceClass(TLTSVectorDataType.class);
    rinitvectorDataTypeType
        .addProperty("displayName",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitvectorDataTypeType
        .addProperty("name",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitvectorDataTypeType
        .addProperty("VectorDataProperty",
                     "VectorDataProperty"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    // baseType and name are required and displayName is optional. Its VectorEnumeration list holds
    // entries of the separately declared VectorEnumeration type.
    final TLcdDataTypeBuilder rinitvectorEnumerationType = tLinLTSDataModelBuilder
        .typeBuilder("VectorEnumerationType");
    rinitvectorEnumerationType.instanceClass(
        TLTSVectorEnumerationType.class);
    rinitvectorEnumerationType
        .addProperty("baseType",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitvectorEnumerationType
        .addProperty("displayName",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitvectorEnumerationType
        .addProperty("name",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitvectorEnumerationType
        .addProperty("VectorEnumeration",
                     "VectorEnumeration"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    // GeoReference, the AreaOfInterest shape, id and the resourceIDs list are all required; Name
    // is optional. ReplicationAreaOfInterestMappingType keeps a list of these.
    final TLcdDataTypeBuilder rinitreplicationAreaOfInterestType = tLinLTSDataModelBuilder
        .typeBuilder("ReplicationAreaOfInterestType");
    rinitreplicationAreaOfInterestType.instanceClass(
        ReplicationAreaOfInterest.class);
    rinitreplicationAreaOfInterestType
        .addProperty("GeoReference",
                     "GeoReferenceType"
        ).nullable(false);
    rinitreplicationAreaOfInterestType
        .addProperty("AreaOfInterest",
                     "ReplicationAreaOfInterestType_AreaOfInterest"
        ).nullable(false);
    rinitreplicationAreaOfInterestType
        .addProperty("Name",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitreplicationAreaOfInterestType
        .addProperty("id",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitreplicationAreaOfInterestType
        .addProperty("resourceIDs",
                     TLcdCoreDataTypes.STRING_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        ).nullable(false);
    // The ColorPaletteEntry list is required. Each entry holds four optional integer channels, and
    // ColorBandType references a palette through its optional ColorPalette property.
    final TLcdDataTypeBuilder rinitcolorPaletteType = tLinLTSDataModelBuilder
        .typeBuilder("ColorPaletteType");
    rinitcolorPaletteType.instanceClass(ColorPalette.class);
    rinitcolorPaletteType
        .addProperty("ColorPaletteEntry",
                     "ColorPaletteEntryType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        ).nullable(false);
    final TLcdDataTypeBuilder rinitoperationType = tLinLTSDataModelBuilder
        .typeBuilder("OperationType");
    rinitoperationType.instanceClass(Operation.class);
    rinitoperationType
        .addProperty("name",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitoperationType
        .addProperty("HTTPRequest",
                     "_HTTPRequest"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        ).nullable(false);
    // Extends CoverageMetadataType. TileWidth, TileHeight and SamplingMode are required, with
    // SamplingMode defaulting to the value parsed from "Area". The Parameter, Dimension and Band
    // lists are optional, and ClippingAreaOfInterest reuses BoundingBoxType.
    final TLcdDataTypeBuilder rinitrasterCoverageMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("RasterCoverageMetadataType");
    rinitrasterCoverageMetadataType.superType(
        "CoverageMetadataType").instanceClass(RasterCoverageMetadata.class);
    rinitrasterCoverageMetadataType
        .addProperty("TileWidth",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinitrasterCoverageMetadataType
        .addProperty("TileHeight",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinitrasterCoverageMetadataType
        .addProperty("Parameter",
                     "ParameterType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitrasterCoverageMetadataType
        .addProperty("PreserveAssetOrder",
                     TLcdCoreDataTypes.BOOLEAN_TYPE
        );
    // RasterAssetPartType gives its own SamplingMode property the same "Area" default.
    rinitrasterCoverageMetadataType
        .addProperty("SamplingMode",
                     "SamplingModeType"
        ).nullable(false
        ).defaultValue(SamplingModeValue.fromString("Area"));
    rinitrasterCoverageMetadataType
        .addProperty("Dimension",
                     "DimensionType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitrasterCoverageMetadataType
        .addProperty("Band",
                     "BandType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitrasterCoverageMetadataType
        .addProperty("ClippingAreaOfInterest",
                     "BoundingBoxType"
        );
    // Request wrapping one required ResourceMetadataType value, which may be an instance of any of
    // that type's subtypes.
    final TLcdDataTypeBuilder rinitputResourceMetadata = tLinLTSDataModelBuilder
        .typeBuilder("_PutResourceMetadata");
    rinitputResourceMetadata.superType("RequestType").instanceClass(
        PutResourceMetadata.class);
    rinitputResourceMetadata
        .addProperty("ResourceMetadata",
                     "ResourceMetadataType"
        ).nullable(false);
    final TLcdDataTypeBuilder rinitonlineResourceType = tLinLTSDataModelBuilder
        .typeBuilder("OnlineResourceType");
    rinitonlineResourceType.instanceClass(OnlineResource.class);
    rinitonlineResourceType
        .addProperty("linkInfo",
                     TLcdCoreDataTypes.OBJECT_TYPE
        );
    // linkedObject is marked contained(false), so the model treats the object it holds as a
    // reference rather than as part of this resource.
    rinitonlineResourceType
        .addProperty("linkedObject",
                     TLcdCoreDataTypes.OBJECT_TYPE
        ).contained(false);
    final TLcdDataTypeBuilder rinitcolorPaletteEntryType = tLinLTSDataModelBuilder
        .typeBuilder("ColorPaletteEntryType");
    rinitcolorPaletteEntryType.instanceClass(
        ColorPaletteEntry.class);
    rinitcolorPaletteEntryType
        .addProperty("alpha",
                     TLcdCoreDataTypes.INTEGER_TYPE
        );
    rinitcolorPaletteEntryType
        .addProperty("blue",
                     TLcdCoreDataTypes.INTEGER_TYPE
        );
    rinitcolorPaletteEntryType
        .addProperty("green",
                     TLcdCoreDataTypes.INTEGER_TYPE
        );
    rinitcolorPaletteEntryType
        .addProperty("red",
                     TLcdCoreDataTypes.INTEGER_TYPE
        );
    final TLcdDataTypeBuilder rinitscaleFilterPairType = tLinLTSDataModelBuilder
        .typeBuilder("ScaleFilterPairType");
    rinitscaleFilterPairType.instanceClass(ScaleFilterPair.class);
    rinitscaleFilterPairType
        .addProperty("ScaleDenominator",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinitscaleFilterPairType
        .addProperty("Filter",
                     FilterDataTypes.FILTER_TYPE
        ).nullable(false);
    // Base of the four request types; it sets only its instance class.
    final TLcdDataTypeBuilder rinitrequestType = tLinLTSDataModelBuilder
        .typeBuilder("RequestType");
    rinitrequestType.instanceClass(Request.class);
    // Extends AssetPartType. TileSetStructure is required, SamplingMode is required with the
    // "Area" default, Index is optional, and Resolution, Parameter, Dimension and Band are
    // optional lists.
    final TLcdDataTypeBuilder rinitrasterAssetPartType = tLinLTSDataModelBuilder
        .typeBuilder("RasterAssetPartType");
    rinitrasterAssetPartType.superType("AssetPartType").instanceClass(
        RasterAssetPart.class);
    rinitrasterAssetPartType
        .addProperty("Index",
                     TLcdCoreDataTypes.INTEGER_TYPE
        );
    rinitrasterAssetPartType
        .addProperty("Resolution",
                     "ResolutionType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitrasterAssetPartType
        .addProperty("Parameter",
                     "ParameterType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitrasterAssetPartType
        .addProperty("SamplingMode",
                     "SamplingModeType"
        ).nullable(false
        ).defaultValue(SamplingModeValue.fromString("Area"));
    rinitrasterAssetPartType
        .addProperty("TileSetStructure",
                     "TileSetStructureType"
        ).nullable(false);
    rinitrasterAssetPartType
        .addProperty("Dimension",
                     "DimensionType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitrasterAssetPartType
        .addProperty("Band",
                     "BandType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    // Adds one optional VectorDataModel to asset metadata. By contrast, VectorCoverageMetadataType
    // requires its VectorCoverageDataModel.
    final TLcdDataTypeBuilder rinitvectorAssetMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("VectorAssetMetadataType");
    rinitvectorAssetMetadataType.superType("AssetMetadataType").instanceClass(
        VectorAssetMetadata.class);
    rinitvectorAssetMetadataType
        .addProperty("VectorDataModel",
                     "VectorDataModelType"
        );
    // All six properties are required. The level-0 row and column counts are longs, while the tile
    // sizes and LevelCount are integers.
    final TLcdDataTypeBuilder rinittileSetStructureType = tLinLTSDataModelBuilder
        .typeBuilder("TileSetStructureType");
    rinittileSetStructureType.instanceClass(
        TileSetStructure.class);
    rinittileSetStructureType
        .addProperty("TileFormat",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinittileSetStructureType
        .addProperty("TileWidth",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinittileSetStructureType
        .addProperty("TileHeight",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinittileSetStructureType
        .addProperty("LevelCount",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinittileSetStructureType
        .addProperty("Level0RowCount",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    rinittileSetStructureType
        .addProperty("Level0ColumnCount",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false);
    // Both sequence numbers are required and default to -1, so a new instance starts with -1 in
    // each. The type is exposed through updateSequenceType.
    final TLcdDataTypeBuilder rinitupdateSequenceType = tLinLTSDataModelBuilder
        .typeBuilder("_UpdateSequence");
    rinitupdateSequenceType.instanceClass(UpdateSequence.class);
    rinitupdateSequenceType
        .addProperty("globalUpdateSequence",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false
        ).defaultValue(SchemaDefaultValues.parseLong("-1"));
    rinitupdateSequenceType
        .addProperty("updateSequence",
                     TLcdCoreDataTypes.LONG_TYPE
        ).nullable(false
        ).defaultValue(SchemaDefaultValues.parseLong("-1"));
    // Extends ResourceMetadataType and requires only BoundingBox and GeoReference.
    // ScaleDenominator is a list of integers here, whereas VectorAssetPartType and
    // ScaleFilterPairType each hold a single required one.
    final TLcdDataTypeBuilder rinitcoverageMetadataType = tLinLTSDataModelBuilder
        .typeBuilder("CoverageMetadataType");
    rinitcoverageMetadataType.superType("ResourceMetadataType").instanceClass(
        CoverageMetadata.class);
    rinitcoverageMetadataType
        .addProperty("Type",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitcoverageMetadataType
        .addProperty("Level0RowCount",
                     TLcdCoreDataTypes.LONG_TYPE
        );
    rinitcoverageMetadataType
        .addProperty("Level0ColumnCount",
                     TLcdCoreDataTypes.LONG_TYPE
        );
    rinitcoverageMetadataType
        .addProperty("BoundingBox",
                     "BoundingBoxType"
        ).nullable(false);
    rinitcoverageMetadataType
        .addProperty("GeoReference",
                     "GeoReferenceType"
        ).nullable(false);
    rinitcoverageMetadataType
        .addProperty("Format",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitcoverageMetadataType
        .addProperty("FormatVersion",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitcoverageMetadataType
        .addProperty("AssetInfo",
                     "AssetInfoType"
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitcoverageMetadataType
        .addProperty("ScaleDenominator",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    rinitcoverageMetadataType
        .addProperty("DataDensity",
                     "DataDensityType"
        );
    rinitcoverageMetadataType
        .addProperty("MessageDigestAlgorithm",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitcoverageMetadataType
        .addProperty("IgnoreNonFatalFailures",
                     TLcdCoreDataTypes.BOOLEAN_TYPE
        );
    rinitcoverageMetadataType
        .addProperty("AssetSourcesInTileStore",
                     TLcdCoreDataTypes.BOOLEAN_TYPE
        );
    rinitcoverageMetadataType
        .addProperty("FeatureTypeStyle",
                     StyleDataTypes.FEATURE_TYPE_STYLE_TYPE
        ).collectionType(TLcdDataProperty.CollectionType.LIST
        );
    // All four double properties are required.
    final TLcdDataTypeBuilder rinitboundingBoxType = tLinLTSDataModelBuilder
        .typeBuilder("BoundingBoxType");
    rinitboundingBoxType.instanceClass(BoundingBox.class);
    rinitboundingBoxType
        .addProperty("X",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        ).nullable(false);
    rinitboundingBoxType
        .addProperty("Y",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        ).nullable(false);
    rinitboundingBoxType
        .addProperty("Width",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        ).nullable(false);
    rinitboundingBoxType
        .addProperty("Height",
                     TLcdCoreDataTypes.DOUBLE_TYPE
        ).nullable(false);
    // name and Type are required; displayName and the nullable flag are optional.
    final TLcdDataTypeBuilder rinitvectorDataProperty = tLinLTSDataModelBuilder
        .typeBuilder("VectorDataProperty");
    rinitvectorDataProperty.instanceClass(TLTSVectorDataProperty.class);
    rinitvectorDataProperty
        .addProperty("displayName",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitvectorDataProperty
        .addProperty("name",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    rinitvectorDataProperty
        .addProperty("nullable",
                     TLcdCoreDataTypes.BOOLEAN_TYPE
        );
    rinitvectorDataProperty
        .addProperty("Type",
                     TLcdCoreDataTypes.STRING_TYPE
        ).nullable(false);
    // Adds a required ComponentIndex and AlphaPremultiplied flag to BandType, plus optional
    // ColorSpace and ColorPalette. Its extra type property is a plain string, unlike the
    // TypeType-typed one on NumberType.
    final TLcdDataTypeBuilder rinitcolorBandType = tLinLTSDataModelBuilder
        .typeBuilder("ColorBandType");
    rinitcolorBandType.superType("BandType").instanceClass(ColorBand.class);
    rinitcolorBandType
        .addProperty("type",
                     TLcdCoreDataTypes.STRING_TYPE
        );
    rinitcolorBandType
        .addProperty("ComponentIndex",
                     TLcdCoreDataTypes.INTEGER_TYPE
        ).nullable(false);
    rinitcolorBandType
        .addProperty("AlphaPremultiplied",
                     TLcdCoreDataTypes.BOOLEAN_TYPE
        ).nullable(false);
    rinitcolorBandType
        .addProperty("ColorSpace",
                     "ColorSpaceType"
        );
    rinitcolorBandType
        .addProperty("ColorPalette",
                     "ColorPaletteType"
        );
    final TLcdDataTypeBuilder rinitnumberType = tLinLTSDataModelBuilder
        .typeBuilder("NumberType");
    // Extends the string data-object type in the same way as GeoReferenceType, and adds an
    // optional type property typed TypeType. BandType uses NumberType for its no-data, min, max
    // and normalized-range values.
    rinitnumberType.superType(PrimitiveDataObjectTypes.getDataObjectTypeForPrimitiveType(
        TLcdCoreDataTypes.STRING_TYPE
    )
    ).instanceClass(NumberValue.class);
    rinitnumberType
        .addProperty("type",
                     "TypeType"
        );

    // Display names come from the resource bundle with this base name. The provider is set after
    // every type is declared and before the model is built.
    tLinLTSDataModelBuilder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider(
        "com/luciad/internal/fusion/core/model/TLinLTSDataTypes"));
    // Builds the model from all declarations above. The result is the value stored in dataModel
    // and returned by getDataModel.
    return tLinLTSDataModelBuilder.createDataModel();
  }
}
