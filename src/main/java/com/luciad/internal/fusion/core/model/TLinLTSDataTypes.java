/*
 * Builds the tile service XML data model once and exposes each of its declared types as a public
 * constant. The static initializer calls createDataModel, which declares the types and their
 * properties on one TLcdDataModelBuilder, attaches schema mapping, decoder and encoder libraries
 * and a display name provider, and then creates the model. The initializer then reads each type
 * back from the model by its declared name. Types refer to one another by name strings, so a type
 * may use one declared further down, but every such string must match a declaration exactly.
 * getDataModel hands the same shared model to every caller.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.metadata.model.TLcdGMDDataTypes;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationFactory;
import com.luciad.internal.format.xml.schema.TLinXMLUtil;
import com.luciad.internal.fusion.core.xml.LinLTSDecoderLibrary;
import com.luciad.internal.fusion.core.xml.LtsEncoderLibrary;
import com.luciad.internal.fusion.core.xml.ShapeDataTypes;
import com.luciad.internal.fusion.core.xml.TLinLTSEntityResolverFactory;
import com.luciad.internal.fusion.core.xml.TLinLTSMappingLibrary;
import com.luciad.internal.fusion.core.xml.TLinLTSSchemaTypes;
import com.luciad.internal.ogc.se.model11.TLinSE11DataTypes;
import com.luciad.ogc.filter.model.TLcdOGCFilterDataTypes;

import java.util.List;

/**
 * Static holder with no instances: the model and all its type constants are fixed during class
 * initialization, so any code touching one constant sees all of them already assigned.
 */
public class TLinLTSDataTypes {

  /**
   * The single model that every public constant below is read from; it has to be assigned before
   * those constants because each lookup in the static block calls a method on it.
   */
  private static final TLcdDataModel DATAMODEL;
  /**
   * Each public constant is assigned in the static block from the declared name, which can differ
   * from the field name by a leading underscore: Query_Query is read from "_Query_Query",
   * UpdateSequence from "_UpdateSequence" and HTTPRequest from "_HTTPRequest".
   */
  public static final TLcdDataType UnitOfMeasureType;
  public static final TLcdDataType OperationsMetadataType;
  public static final TLcdDataType PutResourceMetadata;
  public static final TLcdDataType FiltersByScaleType;
  public static final TLcdDataType Metadata;
  public static final TLcdDataType ScaleFilterPairType;
  public static final TLcdDataType StringType;
  public static final TLcdDataType ExportResourceType;
  public static final TLcdDataType ReplicationSettingsType;
  public static final TLcdDataType ParameterType;
  public static final TLcdDataType AssetMetadataType;
  public static final TLcdDataType BandType;
  public static final TLcdDataType ServiceExceptionType;
  public static final TLcdDataType OperationType;
  public static final TLcdDataType VectorDataProperty;
  public static final TLcdDataType ColorPaletteEntryType;
  public static final TLcdDataType ColorPaletteType;
  public static final TLcdDataType DoubleType;
  public static final TLcdDataType CapabilitiesType;
  public static final TLcdDataType AssetMetadataType_ClippingShape;
  public static final TLcdDataType NumberType;
  public static final TLcdDataType ReplicationSettingsType_AreaOfInterest;
  public static final TLcdDataType RasterAssetPartType;
  public static final TLcdDataType HTTPRequest;
  public static final TLcdDataType VectorCoverageMetadataType;
  public static final TLcdDataType VectorCoverageDataModelType;
  public static final TLcdDataType ValueType;
  public static final TLcdDataType DimensionType;
  public static final TLcdDataType ReplicationAreaOfInterestType;
  public static final TLcdDataType OnlineResourceType;
  public static final TLcdDataType IntervalType;
  public static final TLcdDataType VectorEnumerationType;
  public static final TLcdDataType VectorDataTypeType;
  public static final TLcdDataType RasterAssetMetadataType;
  public static final TLcdDataType AxisType;
  public static final TLcdDataType ServiceMetadataType;
  public static final TLcdDataType Query;
  public static final TLcdDataType ReplicationAreaOfInterestMappingType;
  public static final TLcdDataType TransactionStatus;
  public static final TLcdDataType VectorAssetPartType;
  public static final TLcdDataType ColorBandType;
  public static final TLcdDataType AssetPartType;
  public static final TLcdDataType DirectionType;
  public static final TLcdDataType VectorEnumeration;
  public static final TLcdDataType ResourceMetadataType;
  public static final TLcdDataType MeasurementBandType;
  public static final TLcdDataType LongType;
  public static final TLcdDataType GeoReferenceType;
  public static final TLcdDataType TypeNameListType;
  public static final TLcdDataType VectorAssetMetadataType;
  public static final TLcdDataType RequestType;
  public static final TLcdDataType ReplicationAreaOfInterestType_AreaOfInterest;
  public static final TLcdDataType DataDensityType;
  public static final TLcdDataType BoundingBoxType;
  public static final TLcdDataType VectorDataModelType;
  public static final TLcdDataType CoverageMetadataType;
  public static final TLcdDataType TypeType;
  public static final TLcdDataType TransactionalResponse;
  public static final TLcdDataType TileSetStructureType;
  public static final TLcdDataType PutTileStoreMetadata;
  public static final TLcdDataType RasterCoverageMetadataType;
  public static final TLcdDataType Query_Query;
  public static final TLcdDataType TileStoreType;
  public static final TLcdDataType ClosureType;
  public static final TLcdDataType ResolutionType;
  public static final TLcdDataType AssetInfoType;
  public static final TLcdDataType ThemeMetadataType;
  public static final TLcdDataType ExportResourceType_AreaOfInterest;
  public static final TLcdDataType SamplingModeType;
  public static final TLcdDataType ColorSpaceType;
  public static final TLcdDataType UpdateSequence;

  static {
    // This must run first. Every following assignment reads from DATAMODEL, and because the fields
    // are static final, each one has to be assigned exactly once inside this block.
    DATAMODEL = createDataModel();

    // Lookups use the strings passed to builder.typeBuilder in createDataModel, not the field
    // names. Renaming a declared type therefore also needs the matching string here changed, or
    // the constant no longer points at that type.
    UpdateSequence = DATAMODEL.getDeclaredType("_UpdateSequence");
    StringType = DATAMODEL.getDeclaredType("StringType");
    ReplicationAreaOfInterestType_AreaOfInterest = DATAMODEL.getDeclaredType("ReplicationAreaOfInterestType_AreaOfInterest");
    ColorPaletteEntryType = DATAMODEL.getDeclaredType("ColorPaletteEntryType");
    OperationsMetadataType = DATAMODEL.getDeclaredType("OperationsMetadataType");
    VectorAssetMetadataType = DATAMODEL.getDeclaredType("VectorAssetMetadataType");
    TypeType = DATAMODEL.getDeclaredType("TypeType");
    TransactionalResponse = DATAMODEL.getDeclaredType("_TransactionalResponse");
    RasterAssetMetadataType = DATAMODEL.getDeclaredType("RasterAssetMetadataType");
    PutTileStoreMetadata = DATAMODEL.getDeclaredType("_PutTileStoreMetadata");
    PutResourceMetadata = DATAMODEL.getDeclaredType("_PutResourceMetadata");
    VectorDataModelType = DATAMODEL.getDeclaredType("VectorDataModelType");
    AssetMetadataType = DATAMODEL.getDeclaredType("AssetMetadataType");
    DataDensityType = DATAMODEL.getDeclaredType("DataDensityType");
    Query_Query = DATAMODEL.getDeclaredType("_Query_Query");
    ExportResourceType_AreaOfInterest = DATAMODEL.getDeclaredType("ExportResourceType_AreaOfInterest");
    TileSetStructureType = DATAMODEL.getDeclaredType("TileSetStructureType");
    MeasurementBandType = DATAMODEL.getDeclaredType("MeasurementBandType");
    Query = DATAMODEL.getDeclaredType("_Query");
    BoundingBoxType = DATAMODEL.getDeclaredType("BoundingBoxType");
    ResolutionType = DATAMODEL.getDeclaredType("ResolutionType");
    ExportResourceType = DATAMODEL.getDeclaredType("ExportResourceType");
    IntervalType = DATAMODEL.getDeclaredType("IntervalType");
    ScaleFilterPairType = DATAMODEL.getDeclaredType("ScaleFilterPairType");
    ValueType = DATAMODEL.getDeclaredType("ValueType");
    FiltersByScaleType = DATAMODEL.getDeclaredType("FiltersByScaleType");
    ReplicationSettingsType = DATAMODEL.getDeclaredType("ReplicationSettingsType");
    RequestType = DATAMODEL.getDeclaredType("RequestType");
    VectorDataTypeType = DATAMODEL.getDeclaredType("VectorDataTypeType");
    CoverageMetadataType = DATAMODEL.getDeclaredType("CoverageMetadataType");
    ServiceExceptionType = DATAMODEL.getDeclaredType("ServiceExceptionType");
    ColorPaletteType = DATAMODEL.getDeclaredType("ColorPaletteType");
    TypeNameListType = DATAMODEL.getDeclaredType("TypeNameListType");
    AssetInfoType = DATAMODEL.getDeclaredType("AssetInfoType");
    BandType = DATAMODEL.getDeclaredType("BandType");
    ParameterType = DATAMODEL.getDeclaredType("ParameterType");
    HTTPRequest = DATAMODEL.getDeclaredType("_HTTPRequest");
    ColorBandType = DATAMODEL.getDeclaredType("ColorBandType");
    SamplingModeType = DATAMODEL.getDeclaredType("SamplingModeType");
    UnitOfMeasureType = DATAMODEL.getDeclaredType("UnitOfMeasureType");
    AxisType = DATAMODEL.getDeclaredType("AxisType");
    ReplicationSettingsType_AreaOfInterest = DATAMODEL.getDeclaredType("ReplicationSettingsType_AreaOfInterest");
    VectorEnumerationType = DATAMODEL.getDeclaredType("VectorEnumerationType");
    ColorSpaceType = DATAMODEL.getDeclaredType("ColorSpaceType");
    OperationType = DATAMODEL.getDeclaredType("OperationType");
    VectorCoverageMetadataType = DATAMODEL.getDeclaredType("VectorCoverageMetadataType");
    ResourceMetadataType = DATAMODEL.getDeclaredType("ResourceMetadataType");
    GeoReferenceType = DATAMODEL.getDeclaredType("GeoReferenceType");
    VectorDataProperty = DATAMODEL.getDeclaredType("VectorDataProperty");
    Metadata = DATAMODEL.getDeclaredType("_Metadata");
    LongType = DATAMODEL.getDeclaredType("LongType");
    ReplicationAreaOfInterestType = DATAMODEL.getDeclaredType("ReplicationAreaOfInterestType");
    DirectionType = DATAMODEL.getDeclaredType("DirectionType");
    VectorEnumeration = DATAMODEL.getDeclaredType("VectorEnumeration");
    OnlineResourceType = DATAMODEL.getDeclaredType("OnlineResourceType");
    ThemeMetadataType = DATAMODEL.getDeclaredType("ThemeMetadataType");
    CapabilitiesType = DATAMODEL.getDeclaredType("CapabilitiesType");
    VectorCoverageDataModelType = DATAMODEL.getDeclaredType("VectorCoverageDataModelType");
    ServiceMetadataType = DATAMODEL.getDeclaredType("ServiceMetadataType");
    RasterCoverageMetadataType = DATAMODEL.getDeclaredType("RasterCoverageMetadataType");
    DoubleType = DATAMODEL.getDeclaredType("DoubleType");
    ClosureType = DATAMODEL.getDeclaredType("ClosureType");
    VectorAssetPartType = DATAMODEL.getDeclaredType("VectorAssetPartType");
    TransactionStatus = DATAMODEL.getDeclaredType("_TransactionStatus");
    AssetMetadataType_ClippingShape = DATAMODEL.getDeclaredType("AssetMetadataType_ClippingShape");
    ReplicationAreaOfInterestMappingType = DATAMODEL.getDeclaredType("ReplicationAreaOfInterestMappingType");
    TileStoreType = DATAMODEL.getDeclaredType("TileStoreType");
    NumberType = DATAMODEL.getDeclaredType("NumberType");
    DimensionType = DATAMODEL.getDeclaredType("DimensionType");
    AssetPartType = DATAMODEL.getDeclaredType("AssetPartType");
    RasterAssetPartType = DATAMODEL.getDeclaredType("RasterAssetPartType");

    // Never true at runtime; keeps the instance classes referenced from this class.
    if (System.nanoTime() == Long.MIN_VALUE) {
      TLinLTSDataTypesClassLoader.loadTypeClasses();
    }

  }

  /**
   * Contains one constructor call per instance class, so each class is named from this file. Its
   * method is called only from the guarded branch in the static block.
   */
  private static class TLinLTSDataTypesClassLoader {
    static void loadTypeClasses() {

      // Each constructor receives this null type. The calls are there to name the classes, not to
      // produce usable objects.
      TLcdDataType type = null;

      new TLinLTSUnitOfMeasure(type);
      new TLinLTSOperationsMetadata(type);
      new TLinLTSPutResourceMetadata(type);
      new TLinLTSFiltersByScale(type);
      new TLinLTSMetadata(type);
      new TLinLTSScaleFilterPair(type);
      new TLinLTSString(type);
      new TLinLTSExportResource(type);
      new TLinLTSReplicationSettings(type);
      new TLinLTSParameter(type);
      new TLinLTSAssetMetadata(type);
      new TLinLTSBand(type);
      new TLinLTSServiceException(type);
      new TLinLTSOperation(type);
      new TLinLTSVectorDataProperty(type);
      new TLinLTSColorPaletteEntry(type);
      new TLinLTSColorPalette(type);
      new TLinLTSDouble(type);
      new TLinLTSCapabilities(type);
      new TLinLTSNumber(type);
      new TLinLTSRasterAssetPart(type);
      new TLinLTSHTTPRequest(type);
      new TLinLTSVectorCoverageMetadata(type);
      new TLinLTSVectorCoverageDataModel(type);
      new TLinLTSValue(type);
      new TLinLTSDimension(type);
      new TLinLTSReplicationAreaOfInterest(type);
      new TLinLTSOnlineResource(type);
      new TLinLTSInterval(type);
      new TLinLTSVectorEnumerationType(type);
      new TLinLTSVectorDataType(type);
      new TLinLTSRasterAssetMetadata(type);
      new TLinLTSAxis(type);
      new TLinLTSServiceMetadata(type);
      new TLinLTSQuery(type);
      new TLinLTSReplicationAreaOfInterestMapping(type);
      new TLinLTSTransactionStatus(type);
      new TLinLTSVectorAssetPart(type);
      new TLinLTSColorBand(type);
      new TLinLTSAssetPart(type);
      new TLinLTSVectorEnumeration(type);
      new TLinLTSResourceMetadata(type);
      new TLinLTSMeasurementBand(type);
      new TLinLTSLong(type);
      new TLinLTSGeoReference(type);
      new TLinLTSVectorAssetMetadata(type);
      new TLinLTSRequest(type);
      new TLinLTSBoundingBox(type);
      new TLinLTSVectorDataModel(type);
      new TLinLTSCoverageMetadata(type);
      new TLinLTSTransactionalResponse(type);
      new TLinLTSTileSetStructure(type);
      new TLinLTSPutTileStoreMetadata(type);
      new TLinLTSRasterCoverageMetadata(type);
      // The nested Query class is the instance class of "_Query_Query", declared separately from
      // the outer "_Query" type.
      new TLinLTSQuery.Query(type);
      new TLinLTSTileStore(type);
      new TLinLTSResolution(type);
      new TLinLTSAssetInfo(type);
      new TLinLTSThemeMetadata(type);
      new TLinLTSUpdateSequence(type);

    }
  }



  /**
   * Private so that no instances are made; everything is reached through the static members.
   */
  private TLinLTSDataTypes() {
  }

  /**
   * Returns the model built once during class initialization. Every call yields the same instance,
   * and its declared types are the ones the public constants refer to.
   */
  public static TLcdDataModel getDataModel() {
    return DATAMODEL;
  }

  /**
   * Declares all tile service types on one builder and returns the finished model; the static
   * initializer is its only caller. A property type written as a string names a type of this model
   * and may name one declared later, as OperationsMetadataType does with OperationType. A property
   * type passed as a TLcdDataType object comes from another model, such as the filter, SE 1.1 or
   * GMD models.
   */
  private static TLcdDataModel createDataModel() {
    // The model name given here is repeated as the namespace argument of the schema type mapping
    // factory further down.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/lts/1.1.1");
    TLcdDataTypeBuilder typeBuilder;

    // Runs before the two annotation factories below, both of which locate the schema file by its
    // resource path.
    TLinLTSEntityResolverFactory.initialize();

    builder.annotate(new TLinXMLAddToSchemaPoolAnnotation());

    // Only the XLink model is added as an explicit dependency. Types from the filter, SE and
    // metadata models are used below directly as property types.
    builder.addDependency(TLcdXLinkDataTypes.getDataModel());

    // Binds the model to the schema file under the prefix "lts" and supplies the mapping, decoder
    // and encoder libraries used for this schema. Each create method returns a new library object
    // every time it is called.
    builder.annotateFromFactory(new ALinXMLSchemaMappingAnnotationFactory("lts", "fusion/lts/1.1.1/LuciadTileService.xsd") {
      @Override
      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new TLinLTSMappingLibrary();
      }


      @Override
      public ILcdXMLSchemaBasedDecoderLibrary createDecoderLibrary() {
        return new LinLTSDecoderLibrary();
      }

      @Override
      public ILcdXMLSchemaBasedEncoderLibrary createEncoderLibrary() {
        return new LtsEncoderLibrary();
      }
    });



    // Maps the declared types to schema types, using the same schema file (resolved to a URL
    // through TLinCachingEntityResolver) and the type ids taken from
    // TLinLTSSchemaTypes.SchemaTypes.
    builder.annotateFromFactory(new TLinXMLSchemaTypeMappingAnnotationFactory("http://www.luciad.com/lts/1.1.1",
                                                                              TLinCachingEntityResolver.getResourceAsURL("fusion/lts/1.1.1/LuciadTileService.xsd"),
                                                                              TLinXMLUtil.getSchemaTypeIds(TLinLTSSchemaTypes.SchemaTypes))
    );

    // Every block follows the same pattern: start a type, optionally give it a supertype and a
    // Java instance class, then add properties. Reassigning typeBuilder moves on to the next type.
    // Properties marked nullable(false) are required, and the rest may be left unset.
    typeBuilder = builder.typeBuilder("UnitOfMeasureType")
        .instanceClass(TLinLTSUnitOfMeasure.class);
    typeBuilder.addProperty("measureTypeCode", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("standardUnit", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("symbol", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("toStandardOffset", TLcdCoreDataTypes.DOUBLE_TYPE);
    typeBuilder.addProperty("toStandardScale", TLcdCoreDataTypes.DOUBLE_TYPE);

    // Operation is a required list, so a capabilities document carries its operations as
    // OperationType entries, each described further down with a name and HTTP requests.
    typeBuilder = builder.typeBuilder("OperationsMetadataType")
        .instanceClass(TLinLTSOperationsMetadata.class);
    typeBuilder.addProperty("Operation", "OperationType")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);

    // The supertype is named as a string and declared further down. RequestType adds no
    // properties, so ResourceMetadata is the only property of this request, and it is required.
    typeBuilder = builder.typeBuilder("_PutResourceMetadata")
        .superType("RequestType")
        .instanceClass(TLinLTSPutResourceMetadata.class);
    typeBuilder.addProperty("ResourceMetadata", "ResourceMetadataType")
        .nullable(false);

    typeBuilder = builder.typeBuilder("FiltersByScaleType")
        .instanceClass(TLinLTSFiltersByScale.class);
    typeBuilder.addProperty("ScaleFilterPair", "ScaleFilterPairType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // The list element type is ResourceMetadataType. Because AssetMetadataType,
    // CoverageMetadataType and ThemeMetadataType all extend it, the list can also hold those
    // subtypes and their own subtypes.
    typeBuilder = builder.typeBuilder("_Metadata")
        .instanceClass(TLinLTSMetadata.class);
    typeBuilder.addProperty("ResourceMetadata", "ResourceMetadataType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // A pair of two required values: an integer scale denominator and an OGC filter from the
    // filter data model. FiltersByScaleType groups these pairs in a list.
    typeBuilder = builder.typeBuilder("ScaleFilterPairType")
        .instanceClass(TLinLTSScaleFilterPair.class);
    typeBuilder.addProperty("ScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Filter", TLcdOGCFilterDataTypes.FilterType)
        .nullable(false);

    // StringType, DoubleType and LongType each extend the empty ValueType and add one value
    // property of their own primitive type. IntervalType types its min and max as ValueType, so
    // they can hold any of the three; for example, an interval of doubles has two DoubleType
    // objects as its bounds.
    typeBuilder = builder.typeBuilder("StringType")
        .superType("ValueType")
        .instanceClass(TLinLTSString.class);
    typeBuilder.addProperty("value", TLcdCoreDataTypes.STRING_TYPE);

    // An export request inherits from RequestType. The id and the GeoReference are required, while
    // the shape-valued AreaOfInterest (configured by ShapeDataTypes) is optional.
    typeBuilder = builder.typeBuilder("ExportResourceType")
        .superType("RequestType")
        .instanceClass(TLinLTSExportResource.class);
    typeBuilder.addProperty("id", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("AreaOfInterest", "ExportResourceType_AreaOfInterest");
    typeBuilder.addProperty("AreaOfInterestGeoReference", "GeoReferenceType")
        .nullable(false);

    // Uses the same area-of-interest layout as ExportResourceType, plus a required master tile
    // store given as an OnlineResourceType.
    typeBuilder = builder.typeBuilder("ReplicationSettingsType")
        .instanceClass(TLinLTSReplicationSettings.class);
    typeBuilder.addProperty("MasterTileStoreUri", "OnlineResourceType")
        .nullable(false);
    typeBuilder.addProperty("AreaOfInterest", "ReplicationSettingsType_AreaOfInterest");
    typeBuilder.addProperty("AreaOfInterestGeoReference", "GeoReferenceType")
        .nullable(false);

    // All three string properties are required. The same ParameterType is used by both
    // RasterAssetPartType and RasterCoverageMetadataType.
    typeBuilder = builder.typeBuilder("ParameterType")
        .instanceClass(TLinLTSParameter.class);
    typeBuilder.addProperty("Id", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Unit", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);

    // Extends ResourceMetadataType, so an asset also carries that type's required id,
    // updateSequence and globalUpdateSequence. RasterAssetMetadataType and VectorAssetMetadataType
    // extend this type in turn.
    typeBuilder = builder.typeBuilder("AssetMetadataType")
        .superType("ResourceMetadataType")
        .instanceClass(TLinLTSAssetMetadata.class);
    // The element type is AssetPartType. RasterAssetPartType and VectorAssetPartType both extend
    // it, so a single list can mix raster and vector parts.
    typeBuilder.addProperty("AssetPart", "AssetPartType")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    typeBuilder.addProperty("Type", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Format", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("SupportedCoverageType", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("GeoReference", "GeoReferenceType")
        .nullable(false);
    // Optional shape property whose type, AssetMetadataType_ClippingShape, is configured by
    // ShapeDataTypes further down.
    typeBuilder.addProperty("ClippingShape", "AssetMetadataType_ClippingShape");
    typeBuilder.addProperty("MinScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("MaxScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("Root", "OnlineResourceType");
    typeBuilder.addProperty("Location", "OnlineResourceType");
    typeBuilder.addProperty("FeatureTypeStyle", TLinSE11DataTypes.FeatureTypeStyleType)
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Normalized and its two range bounds are required, while NoDataValue, MinValue and MaxValue
    // are optional. All of the bounds and values are NumberType, which stores text tagged with a
    // TypeType. ColorBandType and MeasurementBandType extend this type.
    typeBuilder = builder.typeBuilder("BandType")
        .instanceClass(TLinLTSBand.class);
    typeBuilder.addProperty("DataType2", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("SignificantBits", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    typeBuilder.addProperty("NoDataValue", "NumberType");
    typeBuilder.addProperty("MinValue", "NumberType");
    typeBuilder.addProperty("MaxValue", "NumberType");
    typeBuilder.addProperty("Normalized", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    typeBuilder.addProperty("NormalizedRangeMinValue", "NumberType")
        .nullable(false);
    typeBuilder.addProperty("NormalizedRangeMaxValue", "NumberType")
        .nullable(false);

    // Message is required and Detail is optional.
    typeBuilder = builder.typeBuilder("ServiceExceptionType")
        .instanceClass(TLinLTSServiceException.class);
    typeBuilder.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Detail", TLcdCoreDataTypes.STRING_TYPE);

    // An operation has a required name and a required list of HTTP requests. Each request,
    // declared as "_HTTPRequest", needs both a Method string and an OnlineResource.
    typeBuilder = builder.typeBuilder("OperationType")
        .instanceClass(TLinLTSOperation.class);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("HTTPRequest", "_HTTPRequest")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);

    // Describes one property of a vector data type. Here name and Type are required strings, while
    // displayName and the nullable flag are optional.
    typeBuilder = builder.typeBuilder("VectorDataProperty")
        .instanceClass(TLinLTSVectorDataProperty.class);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("nullable", TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("Type", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);

    // All four colour components are optional integers. ColorPaletteType holds a required list of
    // these entries.
    typeBuilder = builder.typeBuilder("ColorPaletteEntryType")
        .instanceClass(TLinLTSColorPaletteEntry.class);
    typeBuilder.addProperty("alpha", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("blue", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("green", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("red", TLcdCoreDataTypes.INTEGER_TYPE);

    typeBuilder = builder.typeBuilder("ColorPaletteType")
        .instanceClass(TLinLTSColorPalette.class);
    typeBuilder.addProperty("ColorPaletteEntry", "ColorPaletteEntryType")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);

    typeBuilder = builder.typeBuilder("DoubleType")
        .superType("ValueType")
        .instanceClass(TLinLTSDouble.class);
    typeBuilder.addProperty("value", TLcdCoreDataTypes.DOUBLE_TYPE);

    // OperationsMetadata, updateSequence and version are required; ServiceMetadata may be absent.
    typeBuilder = builder.typeBuilder("CapabilitiesType")
        .instanceClass(TLinLTSCapabilities.class);
    typeBuilder.addProperty("updateSequence", TLcdCoreDataTypes.LONG_TYPE)
        .nullable(false);
    typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType");
    typeBuilder.addProperty("OperationsMetadata", "OperationsMetadataType")
        .nullable(false);

    // This block sets no instance class or properties; ShapeDataTypes.configureDataType configures
    // the type. The same call is used for all four shape-valued types: this one and the three
    // area-of-interest types.
    typeBuilder = builder.typeBuilder("AssetMetadataType_ClippingShape");
    ShapeDataTypes.configureDataType(typeBuilder);

    // The supertype is the data object type wrapping the STRING primitive, so a NumberType carries
    // its value as text plus the optional type attribute declared next.
    typeBuilder = builder.typeBuilder("NumberType")
        .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE))
        .instanceClass(TLinLTSNumber.class);
    typeBuilder.addProperty("type", "TypeType");

    typeBuilder = builder.typeBuilder("ReplicationSettingsType_AreaOfInterest");
    ShapeDataTypes.configureDataType(typeBuilder);

    // Inherits the required Root, Location and BoundingBox from AssetPartType. SamplingMode and
    // TileSetStructure are required, and the remaining properties are optional or lists.
    typeBuilder = builder.typeBuilder("RasterAssetPartType")
        .superType("AssetPartType")
        .instanceClass(TLinLTSRasterAssetPart.class);
    typeBuilder.addProperty("Index", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("Resolution", "ResolutionType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Parameter", "ParameterType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("SamplingMode", "SamplingModeType")
        .nullable(false);
    typeBuilder.addProperty("TileSetStructure", "TileSetStructureType")
        .nullable(false);
    typeBuilder.addProperty("Dimension", "DimensionType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Band", "BandType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("_HTTPRequest")
        .instanceClass(TLinLTSHTTPRequest.class);
    typeBuilder.addProperty("Method", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("OnlineResource", "OnlineResourceType")
        .nullable(false);

    // The inheritance chain here is VectorCoverageMetadataType, then CoverageMetadataType, then
    // ResourceMetadataType. The six properties added here are all required, including
    // FiltersByScale and VectorCoverageDataModel.
    typeBuilder = builder.typeBuilder("VectorCoverageMetadataType")
        .superType("CoverageMetadataType")
        .instanceClass(TLinLTSVectorCoverageMetadata.class);
    typeBuilder.addProperty("MaxLevel", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    typeBuilder.addProperty("LineSimplificationFactor", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);
    typeBuilder.addProperty("AreaSimplificationFactor", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);
    typeBuilder.addProperty("ForceLinearInterpolation", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    typeBuilder.addProperty("FiltersByScale", "FiltersByScaleType")
        .nullable(false);
    typeBuilder.addProperty("VectorCoverageDataModel", "VectorCoverageDataModelType")
        .nullable(false);

    // Top of the vector schema nesting: a list of VectorDataModelType, each holding enumeration
    // types and data types, which in turn hold VectorEnumeration values and VectorDataProperty
    // entries.
    typeBuilder = builder.typeBuilder("VectorCoverageDataModelType")
        .instanceClass(TLinLTSVectorCoverageDataModel.class);
    typeBuilder.addProperty("VectorDataModel", "VectorDataModelType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Has no properties of its own and serves as the common supertype of StringType, DoubleType
    // and LongType.
    typeBuilder = builder.typeBuilder("ValueType")
        .instanceClass(TLinLTSValue.class);

    // Axis is required. Interval is a list of OBJECT_TYPE, so this data model does not limit its
    // elements to IntervalType.
    typeBuilder = builder.typeBuilder("DimensionType")
        .instanceClass(TLinLTSDimension.class);
    typeBuilder.addProperty("Axis", "AxisType")
        .nullable(false);
    typeBuilder.addProperty("Interval", TLcdCoreDataTypes.OBJECT_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // GeoReference, AreaOfInterest, id and the resourceIDs list are required, and Name is
    // optional. ReplicationAreaOfInterestMappingType holds these in a required list.
    typeBuilder = builder.typeBuilder("ReplicationAreaOfInterestType")
        .instanceClass(TLinLTSReplicationAreaOfInterest.class);
    typeBuilder.addProperty("GeoReference", "GeoReferenceType")
        .nullable(false);
    typeBuilder.addProperty("AreaOfInterest", "ReplicationAreaOfInterestType_AreaOfInterest")
        .nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("id", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("resourceIDs", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);

    // linkedObject is marked contained(false), so the object it points to is referenced rather
    // than owned by this resource.
    typeBuilder = builder.typeBuilder("OnlineResourceType")
        .instanceClass(TLinLTSOnlineResource.class);
    typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE)
        .contained(false);

    // The min and max bounds are required ValueType objects. The closures are optional and use
    // ClosureType, declared further down with the ELin instance class pattern.
    typeBuilder = builder.typeBuilder("IntervalType")
        .instanceClass(TLinLTSInterval.class);
    typeBuilder.addProperty("maxClosure", "ClosureType");
    typeBuilder.addProperty("minClosure", "ClosureType");
    typeBuilder.addProperty("min", "ValueType")
        .nullable(false);
    typeBuilder.addProperty("max", "ValueType")
        .nullable(false);

    // baseType and name are required. The VectorEnumeration list holds value and displayName
    // pairs, where only value is required.
    typeBuilder = builder.typeBuilder("VectorEnumerationType")
        .instanceClass(TLinLTSVectorEnumerationType.class);
    typeBuilder.addProperty("baseType", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("VectorEnumeration", "VectorEnumeration")
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("VectorDataTypeType")
        .instanceClass(TLinLTSVectorDataType.class);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("VectorDataProperty", "VectorDataProperty")
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Adds no properties and only narrows AssetMetadataType to its own instance class.
    typeBuilder = builder.typeBuilder("RasterAssetMetadataType")
        .superType("AssetMetadataType")
        .instanceClass(TLinLTSRasterAssetMetadata.class);

    // Only type is required; direction uses DirectionType, and UnitOfMeasure is optional.
    typeBuilder = builder.typeBuilder("AxisType")
        .instanceClass(TLinLTSAxis.class);
    typeBuilder.addProperty("direction", "DirectionType");
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("type", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("UnitOfMeasure", "UnitOfMeasureType");

    typeBuilder = builder.typeBuilder("ServiceMetadataType")
        .instanceClass(TLinLTSServiceMetadata.class);
    typeBuilder.addProperty("Id", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Keyword", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // A request whose single required property wraps the nested "_Query_Query" type, where the
    // filter, sorting and range settings live.
    typeBuilder = builder.typeBuilder("_Query")
        .superType("RequestType")
        .instanceClass(TLinLTSQuery.class);
    typeBuilder.addProperty("Query", "_Query_Query")
        .nullable(false);

    typeBuilder = builder.typeBuilder("ReplicationAreaOfInterestMappingType")
        .instanceClass(TLinLTSReplicationAreaOfInterestMapping.class);
    typeBuilder.addProperty("ReplicationAreaOfInterest", "ReplicationAreaOfInterestType")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);

    // Three required values: the version string and two long transaction ids.
    typeBuilder = builder.typeBuilder("_TransactionStatus")
        .instanceClass(TLinLTSTransactionStatus.class);
    typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("TransactionManagementId", TLcdCoreDataTypes.LONG_TYPE)
        .nullable(false);
    typeBuilder.addProperty("HighestCommittedTransactionId", TLcdCoreDataTypes.LONG_TYPE)
        .nullable(false);

    // Adds one required integer ScaleDenominator to the Root, Location and BoundingBox it inherits
    // from AssetPartType.
    typeBuilder = builder.typeBuilder("VectorAssetPartType")
        .superType("AssetPartType")
        .instanceClass(TLinLTSVectorAssetPart.class);
    typeBuilder.addProperty("ScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);

    // Extends BandType; ComponentIndex and AlphaPremultiplied are required, and ColorSpace and
    // ColorPalette are optional.
    typeBuilder = builder.typeBuilder("ColorBandType")
        .superType("BandType")
        .instanceClass(TLinLTSColorBand.class);
    typeBuilder.addProperty("type", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("ComponentIndex", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    typeBuilder.addProperty("AlphaPremultiplied", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    typeBuilder.addProperty("ColorSpace", "ColorSpaceType");
    typeBuilder.addProperty("ColorPalette", "ColorPaletteType");

    // Base type of raster and vector asset parts; all three of its properties are required.
    typeBuilder = builder.typeBuilder("AssetPartType").instanceClass(TLinLTSAssetPart.class);
    typeBuilder.addProperty("Root", "OnlineResourceType").nullable(false);
    typeBuilder.addProperty("Location", "OnlineResourceType").nullable(false);
    typeBuilder.addProperty("BoundingBox", "BoundingBoxType").nullable(false);

    // Types with an ELin instance class follow one pattern: a STRING_TYPE supertype, then
    // createDataObjectTypeForPrimitiveType called with the builder and this type builder.
    // DataDensityType, TypeType, ClosureType, SamplingModeType and ColorSpaceType repeat this
    // pattern.
    typeBuilder = builder.typeBuilder("DirectionType")
        .superType(TLcdCoreDataTypes.STRING_TYPE)
        .instanceClass(ELinLTSDirection.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    typeBuilder = builder.typeBuilder("VectorEnumeration")
        .instanceClass(TLinLTSVectorEnumeration.class);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("value", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);

    // Root of the resource metadata hierarchy. Its three required values (globalUpdateSequence, id
    // and updateSequence) are inherited by the asset, coverage and theme metadata types.
    // MD_Metadata uses the GMD type from the metadata model.
    typeBuilder = builder.typeBuilder("ResourceMetadataType")
        .instanceClass(TLinLTSResourceMetadata.class);
    typeBuilder.addProperty("globalUpdateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("updateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("MD_Metadata", TLcdGMDDataTypes.MD_Metadata_Type);

    // Differs from BandType only by a required UnitOfMeasure.
    typeBuilder = builder.typeBuilder("MeasurementBandType")
        .superType("BandType")
        .instanceClass(TLinLTSMeasurementBand.class);
    typeBuilder.addProperty("UnitOfMeasure", "UnitOfMeasureType").nullable(false);

    typeBuilder = builder.typeBuilder("LongType")
        .superType("ValueType")
        .instanceClass(TLinLTSLong.class);
    typeBuilder.addProperty("value", TLcdCoreDataTypes.LONG_TYPE);

    // Same text-wrapping supertype as NumberType, with no extra properties.
    typeBuilder = builder.typeBuilder("GeoReferenceType")
        .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE))
        .instanceClass(TLinLTSGeoReference.class);

    // Uses an OBJECT_TYPE supertype with java.util.List as instance class, followed by the same
    // data object registration as the ELin types. It is the type of the typeName property of
    // "_Query_Query".
    typeBuilder = builder.typeBuilder("TypeNameListType")
        .superType(TLcdCoreDataTypes.OBJECT_TYPE)
        .instanceClass(List.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    typeBuilder = builder.typeBuilder("VectorAssetMetadataType")
        .superType("AssetMetadataType")
        .instanceClass(TLinLTSVectorAssetMetadata.class);
    typeBuilder.addProperty("VectorDataModel", "VectorDataModelType");

    // Shared supertype with no properties for "_PutResourceMetadata", ExportResourceType, "_Query"
    // and "_PutTileStoreMetadata".
    typeBuilder = builder.typeBuilder("RequestType")
        .instanceClass(TLinLTSRequest.class);

    typeBuilder = builder.typeBuilder("ReplicationAreaOfInterestType_AreaOfInterest");
    ShapeDataTypes.configureDataType(typeBuilder);

    typeBuilder = builder.typeBuilder("DataDensityType").superType(TLcdCoreDataTypes.STRING_TYPE)
                         .instanceClass(ELinLTSDataDensity.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Four required doubles. The same type is used for asset parts, coverage bounds and the
    // optional raster clipping area.
    typeBuilder = builder.typeBuilder("BoundingBoxType")
        .instanceClass(TLinLTSBoundingBox.class);
    typeBuilder.addProperty("X", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Y", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Width", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Height", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);

    typeBuilder = builder.typeBuilder("VectorDataModelType")
        .instanceClass(TLinLTSVectorDataModel.class);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("VectorEnumerationType", "VectorEnumerationType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("VectorDataType", "VectorDataTypeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Most properties are optional here; only BoundingBox and GeoReference are required, on top of
    // the three required values inherited from ResourceMetadataType. ScaleDenominator is a list of
    // integers.
    typeBuilder = builder.typeBuilder("CoverageMetadataType")
        .superType("ResourceMetadataType")
        .instanceClass(TLinLTSCoverageMetadata.class);
    typeBuilder.addProperty("Type", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Level0RowCount", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("Level0ColumnCount", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("BoundingBox", "BoundingBoxType")
        .nullable(false);
    typeBuilder.addProperty("GeoReference", "GeoReferenceType")
        .nullable(false);
    typeBuilder.addProperty("Format", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("FormatVersion", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("AssetInfo", "AssetInfoType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("ScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("DataDensity", "DataDensityType");
    typeBuilder.addProperty("MessageDigestAlgorithm", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("IgnoreNonFatalFailures", TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("AssetSourcesInTileStore", TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("FeatureTypeStyle", TLinSE11DataTypes.FeatureTypeStyleType)
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("TypeType").superType(TLcdCoreDataTypes.STRING_TYPE)
                         .instanceClass(ELinLTSType.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // All three transaction ids are required longs. The HighestCommittedTransactionId property
    // also appears on "_TransactionStatus".
    typeBuilder = builder.typeBuilder("_TransactionalResponse")
        .instanceClass(TLinLTSTransactionalResponse.class);
    typeBuilder.addProperty("TransactionManagementId", TLcdCoreDataTypes.LONG_TYPE)
        .nullable(false);
    typeBuilder.addProperty("SequentialTransactionId", TLcdCoreDataTypes.LONG_TYPE)
        .nullable(false);
    typeBuilder.addProperty("HighestCommittedTransactionId", TLcdCoreDataTypes.LONG_TYPE)
        .nullable(false);

    // All six tiling properties are required: format, tile size, level count and the row and
    // column counts of level 0.
    typeBuilder = builder.typeBuilder("TileSetStructureType")
        .instanceClass(TLinLTSTileSetStructure.class);
    typeBuilder.addProperty("TileFormat", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    typeBuilder.addProperty("TileWidth", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    typeBuilder.addProperty("TileHeight", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    typeBuilder.addProperty("LevelCount", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Level0RowCount", TLcdCoreDataTypes.LONG_TYPE)
        .nullable(false);
    typeBuilder.addProperty("Level0ColumnCount", TLcdCoreDataTypes.LONG_TYPE)
        .nullable(false);

    typeBuilder = builder.typeBuilder("_PutTileStoreMetadata")
        .superType("RequestType")
        .instanceClass(TLinLTSPutTileStoreMetadata.class);
    typeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType")
        .nullable(false);

    // Extends CoverageMetadataType, so an instance needs eight required values: TileWidth,
    // TileHeight and SamplingMode from here, BoundingBox and GeoReference from
    // CoverageMetadataType, and globalUpdateSequence, id and updateSequence from
    // ResourceMetadataType.
    typeBuilder = builder.typeBuilder("RasterCoverageMetadataType")
        .superType("CoverageMetadataType")
        .instanceClass(TLinLTSRasterCoverageMetadata.class);
    typeBuilder.addProperty("TileWidth", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    typeBuilder.addProperty("TileHeight", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);

    typeBuilder.addProperty("Parameter", "ParameterType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("PreserveAssetOrder", TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("SamplingMode", "SamplingModeType")
        .nullable(false);
    typeBuilder.addProperty("Dimension", "DimensionType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Band", "BandType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Optional rectangular clipping area, in contrast to the shape-valued ClippingShape on asset
    // metadata.
    typeBuilder.addProperty("ClippingAreaOfInterest", "BoundingBoxType");

    // All five properties are optional: integer range length and offset, the list-valued typeName,
    // and an OGC filter and sort order from the filter model.
    typeBuilder = builder.typeBuilder("_Query_Query")
        .instanceClass(TLinLTSQuery.Query.class);
    typeBuilder.addProperty("rangeLength", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("rangeOffset", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("typeName", "TypeNameListType");
    typeBuilder.addProperty("Filter", TLcdOGCFilterDataTypes.FilterType);
    typeBuilder.addProperty("SortBy", TLcdOGCFilterDataTypes.SortByType);

    // Id, Name, Abstract and UpdateSequence are required, while Keyword is an optional list.
    typeBuilder = builder.typeBuilder("TileStoreType").instanceClass(TLinLTSTileStore.class);
    typeBuilder.addProperty("Id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Keyword", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("UpdateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    typeBuilder = builder.typeBuilder("ClosureType").superType(TLcdCoreDataTypes.STRING_TYPE)
                         .instanceClass(ELinLTSClosure.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Both resolution components are optional doubles. RasterAssetPartType holds a list of them.
    typeBuilder = builder.typeBuilder("ResolutionType").instanceClass(TLinLTSResolution.class);
    typeBuilder.addProperty("x", TLcdCoreDataTypes.DOUBLE_TYPE);
    typeBuilder.addProperty("y", TLcdCoreDataTypes.DOUBLE_TYPE);

    // Both properties are required strings. CoverageMetadataType keeps a list of these entries.
    typeBuilder = builder.typeBuilder("AssetInfoType").instanceClass(TLinLTSAssetInfo.class);
    typeBuilder.addProperty("Id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Status", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Adds a required list of resource ids and an optional keyword list to the inherited resource
    // metadata.
    typeBuilder = builder.typeBuilder("ThemeMetadataType")
        .superType("ResourceMetadataType")
        .instanceClass(TLinLTSThemeMetadata.class);
    typeBuilder.addProperty("ResourceId", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    typeBuilder.addProperty("Keyword", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("ExportResourceType_AreaOfInterest");
    ShapeDataTypes.configureDataType(typeBuilder);

    typeBuilder = builder.typeBuilder("SamplingModeType").superType(TLcdCoreDataTypes.STRING_TYPE)
                         .instanceClass(ELinLTSSamplingMode.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    typeBuilder = builder.typeBuilder("ColorSpaceType").superType(TLcdCoreDataTypes.STRING_TYPE)
                         .instanceClass(ELinLTSColorSpace.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Has no supertype and carries the same two required update sequence values as
    // ResourceMetadataType.
    typeBuilder = builder.typeBuilder("_UpdateSequence")
        .instanceClass(TLinLTSUpdateSequence.class);
    typeBuilder.addProperty("globalUpdateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("updateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    // Display names come from a resource bundle whose base name matches this class's package path.
    // The provider is set before the model is created.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/fusion/core/model/TLinLTSDataTypes"));

    // Called only after every block above, because earlier types name supertypes and property
    // types that are declared later in this method.
    return builder.createDataModel();
  }

}
