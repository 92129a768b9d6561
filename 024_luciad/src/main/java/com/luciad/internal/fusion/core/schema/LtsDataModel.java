/*
 * Builds the data model for the LTS XML namespace once, while the class is being initialized, and
 * exposes it together with one constant for each type declared in createDataModel. createDataModel
 * first sets up a TLcdDataModelBuilder with XML binding annotations, a dependency on
 * TLgmDataModel, the namespace prefix and the schema location. It then declares the types, each
 * with its instance class, optional super type and properties, and finally attaches a
 * resource-bundle display-name provider. The finished model is stored in dataModel, and the public
 * type constants below are then filled by looking each type up by name in that model. Types refer
 * to each other by string name, so the names in the builder calls, property declarations and
 * lookups must stay in step.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.metadata.model.MetadataTypes;
import com.luciad.format.xml.bind.base.model.TLgmDataModel;
import com.luciad.format.xml.bind.schema.XmlSchemaValues;
import com.luciad.format.xml.bind.schema.datatype.DataObjectTypes;
import com.luciad.internal.format.xml.XmlResourceLocator;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlBindingAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.XsdNamespaceAnnotationFactory;
import com.luciad.internal.format.xml.schema.XmlSchemaLoaders;
import com.luciad.internal.fusion.core.support.FusionInitializer;
import com.luciad.internal.fusion.core.support.FusionSchemaSources;
import com.luciad.internal.fusion.core.support.ShapeTypes;
import com.luciad.internal.ogc.style.model.StyleDataTypes;
import com.luciad.ogc.filter.model.FilterDataTypes;

import java.util.List;

/**
 * Holds only static state. The model and every type constant are fixed once class initialization
 * completes, and nothing in this class changes them afterwards.
 */
public class LtsDataModel {
  /**
   * Private, so the class is only ever used through its static members and no instance is created.
   */
  private LtsDataModel() {
  }

  /**
   * Static initializers run in textual order, so this field is assigned before the type constants
   * declared further down. Those constants dereference dataModel. Moving this declaration below
   * them would make their lookups run against a null model during class initialization.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Returns the single model built during class initialization. The JVM runs that initialization
   * once, so every caller, including concurrent first callers, receives the same fully built
   * instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Creates a new data model containing the data types of the LTS namespace.
   *
   * @return A new instance of this data model.
   */
  private static TLcdDataModel createDataModel() {
    // The namespace URI given to the builder must be the same string that is passed to
    // XsdNamespaceAnnotationFactory below. Every type declared afterwards belongs to this
    // namespace.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/lts/1.1.1");
    // Runs before any annotator, dependency or type is registered, so whatever it sets up is
    // already in place when the builder is configured.
    FusionInitializer.initialize();
    // Add annotators for XML bindings
    builder.annotate(new XmlBindingAnnotation());
    // Add dependency on the XML binding data model
    builder.addDependency(TLgmDataModel.getDataModel());
    // Add annotator with the namespace prefix and the schema location
    builder.annotateFromFactory(new NamespaceAnnotationFactory("lts", "fusion/lts/1.1.1/LuciadTileService.xsd"));
    // Add annotator for the XML schema of the namespace
    builder.annotateFromFactory(new XsdNamespaceAnnotationFactory(
            "http://www.luciad.com/lts/1.1.1",
            XmlResourceLocator.locate("fusion/lts/1.1.1/LuciadTileService.xsd"),
            XmlSchemaLoaders.forSource(FusionSchemaSources.DEFAULT)
    ));
    // A single builder variable is reused for every type. Each reassignment starts a new type, and
    // every later addProperty call goes to the most recently assigned builder, so a property line
    // moved across a reassignment silently attaches to a different type. Type names given as
    // strings may refer to types declared later in this method. Each such name has a matching
    // typeBuilder call here.
    TLcdDataTypeBuilder typeBuilder;
    // Container for a named enumeration. Its VectorEnumeration list holds entries of the
    // VectorEnumeration type declared further down, each with a required value and an optional
    // display name. baseType and name are required.
    typeBuilder = builder.typeBuilder("VectorEnumerationType");
    typeBuilder.instanceClass(VectorEnumerationData.class);
    typeBuilder.addProperty("baseType", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // The property and the entry type it refers to share the name VectorEnumeration. The second
    // argument is a type name, not a property name.
    typeBuilder.addProperty("VectorEnumeration", "VectorEnumeration").collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("DimensionType");
    typeBuilder.instanceClass(DimensionData.class);
    // Refers to AxisType by name before that type is declared. Axis is required, while Interval is
    // an untyped list of plain objects.
    typeBuilder.addProperty("Axis", "AxisType").nullable(false);
    typeBuilder.addProperty("Interval", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Base type of MeasurementBandType and ColorBandType. A property of type BandType, such as the
    // Band lists of raster types, can therefore hold instances of either subtype.
    typeBuilder = builder.typeBuilder("BandType");
    typeBuilder.instanceClass(BandData.class);
    typeBuilder.addProperty("DataType2", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("SignificantBits", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    // NoDataValue, MinValue and MaxValue are optional NumberType values. Normalized and both
    // normalized-range bounds below are required.
    typeBuilder.addProperty("NoDataValue", "NumberType");
    typeBuilder.addProperty("MinValue", "NumberType");
    typeBuilder.addProperty("MaxValue", "NumberType");
    typeBuilder.addProperty("Normalized", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    typeBuilder.addProperty("NormalizedRangeMinValue", "NumberType").nullable(false);
    typeBuilder.addProperty("NormalizedRangeMaxValue", "NumberType").nullable(false);

    // Every property here is optional. toStandardOffset and toStandardScale are doubles, while the
    // other four are strings.
    typeBuilder = builder.typeBuilder("UnitOfMeasureType");
    typeBuilder.instanceClass(UnitOfMeasureData.class);
    typeBuilder.addProperty("measureTypeCode", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("standardUnit", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("symbol", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("toStandardOffset", TLcdCoreDataTypes.DOUBLE_TYPE);
    typeBuilder.addProperty("toStandardScale", TLcdCoreDataTypes.DOUBLE_TYPE);

    // min and max are required and typed as ValueType, so each can hold a StringType, DoubleType
    // or LongType instance. Both closures default to the ClosureData for "Closed". For example, an
    // interval given only as min DoubleType 0.5 and max DoubleType 2.0 reads as closed at both
    // ends.
    typeBuilder = builder.typeBuilder("IntervalType");
    typeBuilder.instanceClass(IntervalData.class);
    typeBuilder.addProperty("maxClosure", "ClosureType").defaultValue(ClosureData.fromValue("Closed"));
    typeBuilder.addProperty("minClosure", "ClosureType").defaultValue(ClosureData.fromValue("Closed"));
    typeBuilder.addProperty("min", "ValueType").nullable(false);
    typeBuilder.addProperty("max", "ValueType").nullable(false);

    typeBuilder = builder.typeBuilder("StringType");
    // The super type is named by string before ValueType itself is declared. StringType,
    // DoubleType and LongType all follow this pattern, and each adds a single "value" property of
    // the matching core type.
    typeBuilder.superType("ValueType");
    typeBuilder.instanceClass(StringValueData.class);
    typeBuilder.addProperty("value", TLcdCoreDataTypes.STRING_TYPE);

    // Inner query element referenced by the Query property of the _Query request type. typeName
    // uses TypeNameListType, whose instances are Lists. Filter and SortBy reuse the OGC filter
    // data types instead of local ones.
    typeBuilder = builder.typeBuilder("_Query_Query");
    typeBuilder.instanceClass(QueryData.class);
    typeBuilder.addProperty("rangeLength", TLcdCoreDataTypes.INTEGER_TYPE);
    // rangeOffset defaults to zero, parsed with the same XmlSchemaValues parser used for schema
    // integers. rangeLength has no default.
    typeBuilder.addProperty("rangeOffset", TLcdCoreDataTypes.INTEGER_TYPE).defaultValue(XmlSchemaValues.parseInteger("0"));
    typeBuilder.addProperty("typeName", "TypeNameListType");
    typeBuilder.addProperty("Filter", FilterDataTypes.FILTER);
    typeBuilder.addProperty("SortBy", FilterDataTypes.SORT_BY);

    // One replication area. GeoReference, the shape-typed AreaOfInterest, id and the resourceIDs
    // list are required, and Name is optional.
    typeBuilder = builder.typeBuilder("ReplicationAreaOfInterestType");
    typeBuilder.instanceClass(ReplicationAreaOfInterestData.class);
    typeBuilder.addProperty("GeoReference", "GeoReferenceType").nullable(false);
    typeBuilder.addProperty("AreaOfInterest", "ReplicationAreaOfInterestType_AreaOfInterest").nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // resourceIDs is a list of strings that is itself marked non-nullable.
    typeBuilder.addProperty("resourceIDs", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Holds a list of ScaleFilterPairType entries. Each entry pairs a required integer
    // ScaleDenominator with a required filter.
    typeBuilder = builder.typeBuilder("FiltersByScaleType");
    typeBuilder.instanceClass(FiltersByScaleData.class);
    typeBuilder.addProperty("ScaleFilterPair", "ScaleFilterPairType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // MasterTileStoreUri and AreaOfInterestGeoReference are required. AreaOfInterest uses the
    // shape type configured by ShapeTypes and is optional.
    typeBuilder = builder.typeBuilder("ReplicationSettingsType");
    typeBuilder.instanceClass(ReplicationSettingsData.class);
    typeBuilder.addProperty("MasterTileStoreUri", "OnlineResourceType").nullable(false);
    typeBuilder.addProperty("AreaOfInterest", "ReplicationSettingsType_AreaOfInterest");
    typeBuilder.addProperty("AreaOfInterestGeoReference", "GeoReferenceType").nullable(false);

    // Derives from RequestType, which is declared further down with no properties of its own, so
    // all three properties here belong to this type alone.
    typeBuilder = builder.typeBuilder("ExportResourceType");
    typeBuilder.superType("RequestType");
    typeBuilder.instanceClass(ExportResourceData.class);
    typeBuilder.addProperty("id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("AreaOfInterest", "ExportResourceType_AreaOfInterest");
    typeBuilder.addProperty("AreaOfInterestGeoReference", "GeoReferenceType").nullable(false);

    typeBuilder = builder.typeBuilder("VectorDataProperty");
    typeBuilder.instanceClass(VectorDataPropertyData.class);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("nullable", TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("Type", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Each operation has a required name and a required list of _HTTPRequest entries. Each entry
    // carries a Method string and an OnlineResourceType.
    typeBuilder = builder.typeBuilder("OperationType");
    typeBuilder.instanceClass(OperationData.class);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("HTTPRequest", "_HTTPRequest").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    typeBuilder = builder.typeBuilder("OperationsMetadataType");
    typeBuilder.instanceClass(OperationsMetadataData.class);
    typeBuilder.addProperty("Operation", "OperationType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Message is required and Detail is optional, both plain strings.
    typeBuilder = builder.typeBuilder("ServiceExceptionType");
    typeBuilder.instanceClass(ServiceExceptionData.class);
    typeBuilder.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Detail", TLcdCoreDataTypes.STRING_TYPE);

    // Id, Name and Unit are all required strings. This type is listed by both RasterAssetPartType
    // and RasterCoverageMetadataType.
    typeBuilder = builder.typeBuilder("ParameterType");
    typeBuilder.instanceClass(ParameterData.class);
    typeBuilder.addProperty("Id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Unit", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Request wrapper deriving from RequestType. Its only property, Query, is required and holds
    // the _Query_Query element declared above.
    typeBuilder = builder.typeBuilder("_Query");
    typeBuilder.superType("RequestType");
    typeBuilder.instanceClass(QueryRequestData.class);
    typeBuilder.addProperty("Query", "_Query_Query").nullable(false);

    // Declares no properties of its own. It exists as the common super type that lets
    // IntervalType's min and max accept any of the typed value subtypes.
    typeBuilder = builder.typeBuilder("ValueType");
    typeBuilder.instanceClass(ValueData.class);

    // Inherits everything from AssetMetadataType and, through it, from ResourceMetadataType. The
    // only property it adds is an optional VectorDataModel.
    typeBuilder = builder.typeBuilder("VectorAssetMetadataType");
    typeBuilder.superType("AssetMetadataType");
    typeBuilder.instanceClass(VectorAssetMetadataData.class);
    typeBuilder.addProperty("VectorDataModel", "VectorDataModelType");

    typeBuilder = builder.typeBuilder("DoubleType");
    typeBuilder.superType("ValueType");
    typeBuilder.instanceClass(DoubleValueData.class);
    typeBuilder.addProperty("value", TLcdCoreDataTypes.DOUBLE_TYPE);

    // The four shape-typed AreaOfInterest and ClippingShape types get no instance class or
    // properties in this method. ShapeTypes.configure receives their builders instead.
    ShapeTypes.configure(builder.typeBuilder("ReplicationSettingsType_AreaOfInterest"));

    typeBuilder = builder.typeBuilder("ScaleFilterPairType");
    typeBuilder.instanceClass(ScaleFilterPairData.class);
    typeBuilder.addProperty("ScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    typeBuilder.addProperty("Filter", FilterDataTypes.FILTER).nullable(false);

    ShapeTypes.configure(builder.typeBuilder("AssetMetadataType_ClippingShape"));

    // Lists ResourceMetadataType values. Because coverage, asset and theme metadata types all
    // derive from ResourceMetadataType, the list can hold any mix of them.
    typeBuilder = builder.typeBuilder("_Metadata");
    typeBuilder.instanceClass(MetadataData.class);
    typeBuilder.addProperty("ResourceMetadata", "ResourceMetadataType").collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("OnlineResourceType");
    typeBuilder.instanceClass(OnlineResourceData.class);
    typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    // linkedObject is marked as not contained, so the OnlineResourceData does not own the object
    // it refers to. linkInfo keeps the default containment.
    typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);

    // Top of the capabilities tree. OperationsMetadata is required and leads to OperationType
    // entries, then _HTTPRequest entries, then OnlineResourceType. ServiceMetadata is optional,
    // while updateSequence and version are required.
    typeBuilder = builder.typeBuilder("CapabilitiesType");
    typeBuilder.instanceClass(CapabilitiesData.class);
    typeBuilder.addProperty("updateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType");
    typeBuilder.addProperty("OperationsMetadata", "OperationsMetadataType").nullable(false);

    // Chain is ResourceMetadataType, then CoverageMetadataType, then this type. An instance
    // therefore carries id, updateSequence, BoundingBox and GeoReference from its ancestors, plus
    // the required vector settings added here.
    typeBuilder = builder.typeBuilder("VectorCoverageMetadataType");
    typeBuilder.superType("CoverageMetadataType");
    typeBuilder.instanceClass(VectorCoverageMetadataData.class);
    typeBuilder.addProperty("MaxLevel", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    typeBuilder.addProperty("LineSimplificationFactor", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    typeBuilder.addProperty("AreaSimplificationFactor", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    typeBuilder.addProperty("ForceLinearInterpolation", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    typeBuilder.addProperty("FiltersByScale", "FiltersByScaleType").nullable(false);
    typeBuilder.addProperty("VectorCoverageDataModel", "VectorCoverageDataModelType").nullable(false);

    // The vector schema nests as follows: this type lists VectorDataModelType, which lists
    // VectorEnumerationType and VectorDataTypeType, and the latter lists VectorDataProperty
    // entries.
    typeBuilder = builder.typeBuilder("VectorCoverageDataModelType");
    typeBuilder.instanceClass(VectorCoverageDataModelData.class);
    typeBuilder.addProperty("VectorDataModel", "VectorDataModelType").collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("VectorDataTypeType");
    typeBuilder.instanceClass(VectorDataTypeData.class);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("VectorDataProperty", "VectorDataProperty").collectionType(TLcdDataProperty.CollectionType.LIST);

    // direction uses DirectionType and UnitOfMeasure uses UnitOfMeasureType, both declared
    // elsewhere in this method. Only type is required.
    typeBuilder = builder.typeBuilder("AxisType");
    typeBuilder.instanceClass(AxisData.class);
    typeBuilder.addProperty("direction", "DirectionType");
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("type", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("UnitOfMeasure", "UnitOfMeasureType");

    // The palette requires a list of entries. Each ColorPaletteEntryType carries four optional
    // integer channels: alpha, blue, green and red.
    typeBuilder = builder.typeBuilder("ColorPaletteType");
    typeBuilder.instanceClass(ColorPaletteData.class);
    typeBuilder.addProperty("ColorPaletteEntry", "ColorPaletteEntryType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    typeBuilder = builder.typeBuilder("ColorPaletteEntryType");
    typeBuilder.instanceClass(ColorPaletteEntryData.class);
    typeBuilder.addProperty("alpha", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("blue", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("green", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("red", TLcdCoreDataTypes.INTEGER_TYPE);

    // Only Id is required. Keyword is a list of strings.
    typeBuilder = builder.typeBuilder("ServiceMetadataType");
    typeBuilder.instanceClass(ServiceMetadataData.class);
    typeBuilder.addProperty("Id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Keyword", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Adds no properties beyond AssetMetadataType, yet binds its own instance class so raster
    // assets map to RasterAssetMetadataData.
    typeBuilder = builder.typeBuilder("RasterAssetMetadataType");
    typeBuilder.superType("AssetMetadataType");
    typeBuilder.instanceClass(RasterAssetMetadataData.class);

    // Entry type for VectorEnumerationType's list. Its constant below is named vectorEnumeration,
    // without the Type suffix.
    typeBuilder = builder.typeBuilder("VectorEnumeration");
    typeBuilder.instanceClass(VectorEnumerationValueData.class);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("value", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Same properties as BandType plus a required UnitOfMeasure.
    typeBuilder = builder.typeBuilder("MeasurementBandType");
    typeBuilder.superType("BandType");
    typeBuilder.instanceClass(MeasurementBandData.class);
    typeBuilder.addProperty("UnitOfMeasure", "UnitOfMeasureType").nullable(false);

    typeBuilder = builder.typeBuilder("LongType");
    typeBuilder.superType("ValueType");
    typeBuilder.instanceClass(LongValueData.class);
    typeBuilder.addProperty("value", TLcdCoreDataTypes.LONG_TYPE);

    // Common base of coverage, asset and theme metadata. globalUpdateSequence is required but
    // defaults to -1, parsed as a schema long. updateSequence and id are required with no default.
    typeBuilder = builder.typeBuilder("ResourceMetadataType");
    typeBuilder.instanceClass(Coverage.class);
    typeBuilder.addProperty("globalUpdateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false).defaultValue(XmlSchemaValues.parseLong("-1"));
    typeBuilder.addProperty("id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("updateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    // MD_Metadata reuses the metadata format's MD_METADATA type, so ISO metadata can be embedded
    // in any resource metadata.
    typeBuilder.addProperty("MD_Metadata", MetadataTypes.MD_METADATA);

    typeBuilder = builder.typeBuilder("AssetInfoType");
    typeBuilder.instanceClass(AssetInfoData.class);
    typeBuilder.addProperty("Id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Status", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Base of VectorAssetPartType and RasterAssetPartType. Root, Location and BoundingBox are all
    // required.
    typeBuilder = builder.typeBuilder("AssetPartType");
    typeBuilder.instanceClass(AssetPartData.class);
    typeBuilder.addProperty("Root", "OnlineResourceType").nullable(false);
    typeBuilder.addProperty("Location", "OnlineResourceType").nullable(false);
    typeBuilder.addProperty("BoundingBox", "BoundingBoxType").nullable(false);

    typeBuilder = builder.typeBuilder("VectorAssetPartType");
    typeBuilder.superType("AssetPartType");
    typeBuilder.instanceClass(VectorAssetPartData.class);
    typeBuilder.addProperty("ScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);

    // Holds a required list of ReplicationAreaOfInterestType entries.
    typeBuilder = builder.typeBuilder("ReplicationAreaOfInterestMappingType");
    typeBuilder.instanceClass(ReplicationAreaOfInterestMappingData.class);
    typeBuilder.addProperty("ReplicationAreaOfInterest", "ReplicationAreaOfInterestType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Largely mirrors the raster settings of RasterCoverageMetadataType, with the same Parameter,
    // Dimension and Band lists and the same SamplingMode default.
    typeBuilder = builder.typeBuilder("RasterAssetPartType");
    typeBuilder.superType("AssetPartType");
    typeBuilder.instanceClass(RasterAssetPartData.class);
    typeBuilder.addProperty("Index", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("Resolution", "ResolutionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Parameter", "ParameterType").collectionType(TLcdDataProperty.CollectionType.LIST);
    // SamplingMode is required and defaults to the SamplingModeData for "Area". The same default
    // is declared on RasterCoverageMetadataType.
    typeBuilder.addProperty("SamplingMode", "SamplingModeType").nullable(false).defaultValue(SamplingModeData.fromValue("Area"));
    typeBuilder.addProperty("TileSetStructure", "TileSetStructureType").nullable(false);
    typeBuilder.addProperty("Dimension", "DimensionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Band", "BandType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Both sequence numbers are required and default to -1. ResourceMetadataType differs here: its
    // updateSequence has no default.
    typeBuilder = builder.typeBuilder("_UpdateSequence");
    typeBuilder.instanceClass(UpdateSequenceData.class);
    typeBuilder.addProperty("globalUpdateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false).defaultValue(XmlSchemaValues.parseLong("-1"));
    typeBuilder.addProperty("updateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false).defaultValue(XmlSchemaValues.parseLong("-1"));

    // Derives from the data-object type that DataObjectTypes supplies for strings, not from
    // STRING_TYPE directly, and sets GeoReferenceData as its instance class.
    typeBuilder = builder.typeBuilder("GeoReferenceType");
    typeBuilder.superType(DataObjectTypes.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    typeBuilder.instanceClass(GeoReferenceData.class);

    // Pattern shared by DirectionType, TypeType, DataDensityType, SamplingModeType, ClosureType
    // and ColorSpaceType: subtype STRING_TYPE, bind an instance class, then hand the configured
    // builder to createDataObjectTypeForPrimitiveType, which is called only after superType and
    // instanceClass are set.
    typeBuilder = builder.typeBuilder("DirectionType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(DirectionData.class);
    DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Required name and optional displayName. It lists the enumerations and data types of one
    // vector model, and is referenced by both VectorAssetMetadataType and
    // VectorCoverageDataModelType.
    typeBuilder = builder.typeBuilder("VectorDataModelType");
    typeBuilder.instanceClass(VectorDataModelData.class);
    typeBuilder.addProperty("displayName", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("VectorEnumerationType", "VectorEnumerationType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("VectorDataType", "VectorDataTypeType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Like GeoReferenceType, it derives from the string data-object type instead of STRING_TYPE,
    // and adds a "type" property of TypeType. Band values such as MinValue and MaxValue use this
    // type.
    typeBuilder = builder.typeBuilder("NumberType");
    typeBuilder.superType(DataObjectTypes.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    typeBuilder.instanceClass(NumberData.class);
    typeBuilder.addProperty("type", "TypeType");

    // Uses the same companion helper as the string types, but over OBJECT_TYPE with java.util.List
    // as the instance class. This is the type of the query's typeName property.
    typeBuilder = builder.typeBuilder("TypeNameListType");
    typeBuilder.superType(TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.instanceClass(List.class);
    DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Shared base of the vector and raster coverage types. BoundingBox and GeoReference are
    // required. ScaleDenominator is a list of integers and AssetInfo a list of AssetInfoType
    // entries.
    typeBuilder = builder.typeBuilder("CoverageMetadataType");
    typeBuilder.superType("ResourceMetadataType");
    typeBuilder.instanceClass(CoverageMetadataData.class);
    typeBuilder.addProperty("Type", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("Level0RowCount", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("Level0ColumnCount", TLcdCoreDataTypes.LONG_TYPE);
    typeBuilder.addProperty("BoundingBox", "BoundingBoxType").nullable(false);
    typeBuilder.addProperty("GeoReference", "GeoReferenceType").nullable(false);
    typeBuilder.addProperty("Format", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("FormatVersion", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("AssetInfo", "AssetInfoType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("ScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("DataDensity", "DataDensityType");
    typeBuilder.addProperty("MessageDigestAlgorithm", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("IgnoreNonFatalFailures", TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("AssetSourcesInTileStore", TLcdCoreDataTypes.BOOLEAN_TYPE);
    // FeatureTypeStyle reuses the OGC style type as a list. AssetMetadataType declares the same
    // property.
    typeBuilder.addProperty("FeatureTypeStyle", StyleDataTypes.FEATURE_TYPE_STYLE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Adds color-specific properties to BandType. ComponentIndex and AlphaPremultiplied are
    // required, while ColorSpace and ColorPalette are optional.
    typeBuilder = builder.typeBuilder("ColorBandType");
    typeBuilder.superType("BandType");
    typeBuilder.instanceClass(ColorBandData.class);
    typeBuilder.addProperty("type", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("ComponentIndex", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    typeBuilder.addProperty("AlphaPremultiplied", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    typeBuilder.addProperty("ColorSpace", "ColorSpaceType");
    typeBuilder.addProperty("ColorPalette", "ColorPaletteType");

    // X, Y, Width and Height are all required doubles. This type is used by asset parts, coverage
    // metadata and the raster ClippingAreaOfInterest.
    typeBuilder = builder.typeBuilder("BoundingBoxType");
    typeBuilder.instanceClass(BoundingBoxData.class);
    typeBuilder.addProperty("X", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    typeBuilder.addProperty("Y", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    typeBuilder.addProperty("Width", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    typeBuilder.addProperty("Height", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);

    // All six properties are required. Level 0 row and column counts are longs, while tile size
    // and level count are integers.
    typeBuilder = builder.typeBuilder("TileSetStructureType");
    typeBuilder.instanceClass(TileSetStructureData.class);
    typeBuilder.addProperty("TileFormat", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("TileWidth", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    typeBuilder.addProperty("TileHeight", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    typeBuilder.addProperty("LevelCount", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    typeBuilder.addProperty("Level0RowCount", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("Level0ColumnCount", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    typeBuilder = builder.typeBuilder("TypeType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(TypeData.class);
    DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Declares no properties. It is the common super type of ExportResourceType, _Query,
    // _PutResourceMetadata and _PutTileStoreMetadata.
    typeBuilder = builder.typeBuilder("RequestType");
    typeBuilder.instanceClass(RequestData.class);

    typeBuilder = builder.typeBuilder("_HTTPRequest");
    typeBuilder.instanceClass(HttpRequestData.class);
    typeBuilder.addProperty("Method", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("OnlineResource", "OnlineResourceType").nullable(false);

    // version and the two transaction ids are required. _TransactionalResponse below shares
    // TransactionManagementId and HighestCommittedTransactionId with this type.
    typeBuilder = builder.typeBuilder("_TransactionStatus");
    typeBuilder.instanceClass(TransactionStatusData.class);
    typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("TransactionManagementId", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("HighestCommittedTransactionId", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    // Base of VectorAssetMetadataType and RasterAssetMetadataType. AssetPart, Type, Format and
    // GeoReference are required. ClippingShape uses the shape type configured by ShapeTypes.
    typeBuilder = builder.typeBuilder("AssetMetadataType");
    typeBuilder.superType("ResourceMetadataType");
    typeBuilder.instanceClass(AssetMetadataData.class);
    typeBuilder.addProperty("AssetPart", "AssetPartType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    typeBuilder.addProperty("Type", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Format", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("SupportedCoverageType", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("GeoReference", "GeoReferenceType").nullable(false);
    typeBuilder.addProperty("ClippingShape", "AssetMetadataType_ClippingShape");
    typeBuilder.addProperty("MinScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("MaxScaleDenominator", TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty("Root", "OnlineResourceType");
    typeBuilder.addProperty("Location", "OnlineResourceType");
    typeBuilder.addProperty("FeatureTypeStyle", StyleDataTypes.FEATURE_TYPE_STYLE).collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("DataDensityType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(DataDensityData.class);
    DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    ShapeTypes.configure(builder.typeBuilder("ReplicationAreaOfInterestType_AreaOfInterest"));

    // Extends ResourceMetadataType with a required list of ResourceId strings and an optional
    // Keyword list.
    typeBuilder = builder.typeBuilder("ThemeMetadataType");
    typeBuilder.superType("ResourceMetadataType");
    typeBuilder.instanceClass(ThemeMetadataData.class);
    typeBuilder.addProperty("ResourceId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    typeBuilder.addProperty("Keyword", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Request carrying one required ResourceMetadataType. Any of its subtypes may be supplied
    // here.
    typeBuilder = builder.typeBuilder("_PutResourceMetadata");
    typeBuilder.superType("RequestType");
    typeBuilder.instanceClass(PutResourceMetadataData.class);
    typeBuilder.addProperty("ResourceMetadata", "ResourceMetadataType").nullable(false);

    typeBuilder = builder.typeBuilder("_PutTileStoreMetadata");
    typeBuilder.superType("RequestType");
    typeBuilder.instanceClass(PutTileStoreMetadataData.class);
    typeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType").nullable(false);

    // All three transaction ids are required longs. The SequentialTransactionId appears only on
    // this response type.
    typeBuilder = builder.typeBuilder("_TransactionalResponse");
    typeBuilder.instanceClass(TransactionalResponseData.class);
    typeBuilder.addProperty("TransactionManagementId", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("SequentialTransactionId", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    typeBuilder.addProperty("HighestCommittedTransactionId", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    // TileWidth and TileHeight are required integers. ClippingAreaOfInterest is an optional
    // BoundingBoxType rather than a shape type.
    typeBuilder = builder.typeBuilder("RasterCoverageMetadataType");
    typeBuilder.superType("CoverageMetadataType");
    typeBuilder.instanceClass(RasterCoverageMetadataData.class);
    typeBuilder.addProperty("TileWidth", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    typeBuilder.addProperty("TileHeight", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    typeBuilder.addProperty("Parameter", "ParameterType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("PreserveAssetOrder", TLcdCoreDataTypes.BOOLEAN_TYPE);
    typeBuilder.addProperty("SamplingMode", "SamplingModeType").nullable(false).defaultValue(SamplingModeData.fromValue("Area"));
    typeBuilder.addProperty("Dimension", "DimensionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Band", "BandType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("ClippingAreaOfInterest", "BoundingBoxType");

    typeBuilder = builder.typeBuilder("SamplingModeType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(SamplingModeData.class);
    DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    typeBuilder = builder.typeBuilder("ClosureType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(ClosureData.class);
    DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Both x and y are optional doubles. RasterAssetPartType holds a list of these.
    typeBuilder = builder.typeBuilder("ResolutionType");
    typeBuilder.instanceClass(ResolutionData.class);
    typeBuilder.addProperty("x", TLcdCoreDataTypes.DOUBLE_TYPE);
    typeBuilder.addProperty("y", TLcdCoreDataTypes.DOUBLE_TYPE);

    // Id, Name, Abstract and UpdateSequence are required, while Keyword is an optional list of
    // strings.
    typeBuilder = builder.typeBuilder("TileStoreType");
    typeBuilder.instanceClass(TileStoreData.class);
    typeBuilder.addProperty("Id", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("Keyword", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("UpdateSequence", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    ShapeTypes.configure(builder.typeBuilder("ExportResourceType_AreaOfInterest"));

    typeBuilder = builder.typeBuilder("ColorSpaceType");
    typeBuilder.superType(TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.instanceClass(ColorSpaceData.class);
    DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    // Set after all types are declared and just before the model is created. Display names are
    // then taken from the named resource bundle.
    builder.displayNameProvider(
            new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/fusion/core/model/TLinLTSDataTypes")
    );

    // Builds the model from everything registered above. Its result becomes the dataModel field,
    // which the constants below read.
    return builder.createDataModel();
  }

  /**
   * Each constant looks its type up by the exact string used in createDataModel, so a renamed type
   * must be renamed in both places. These lookups depend on dataModel having been assigned earlier
   * in the textual order.
   */
  public static final TLcdDataType vectorEnumerationType = dataModel.getDeclaredType("VectorEnumerationType");
  public static final TLcdDataType dimensionType = dataModel.getDeclaredType("DimensionType");
  public static final TLcdDataType bandType = dataModel.getDeclaredType("BandType");
  public static final TLcdDataType unitOfMeasureType = dataModel.getDeclaredType("UnitOfMeasureType");
  public static final TLcdDataType intervalType = dataModel.getDeclaredType("IntervalType");
  public static final TLcdDataType stringType = dataModel.getDeclaredType("StringType");
  /**
   * _Query_Query is the inner query element, exposed as queryElementType. The request wrapper
   * _Query is exposed as queryRequestType.
   */
  public static final TLcdDataType queryElementType = dataModel.getDeclaredType("_Query_Query");
  public static final TLcdDataType replicationAreaOfInterestType = dataModel.getDeclaredType("ReplicationAreaOfInterestType");
  public static final TLcdDataType filtersByScaleType = dataModel.getDeclaredType("FiltersByScaleType");
  public static final TLcdDataType replicationSettingsType = dataModel.getDeclaredType("ReplicationSettingsType");
  public static final TLcdDataType exportResourceType = dataModel.getDeclaredType("ExportResourceType");
  public static final TLcdDataType vectorDataPropertyType = dataModel.getDeclaredType("VectorDataProperty");
  public static final TLcdDataType operationType = dataModel.getDeclaredType("OperationType");
  public static final TLcdDataType operationsMetadataType = dataModel.getDeclaredType("OperationsMetadataType");
  public static final TLcdDataType serviceExceptionType = dataModel.getDeclaredType("ServiceExceptionType");
  public static final TLcdDataType parameterType = dataModel.getDeclaredType("ParameterType");
  public static final TLcdDataType queryRequestType = dataModel.getDeclaredType("_Query");
  public static final TLcdDataType valueType = dataModel.getDeclaredType("ValueType");
  public static final TLcdDataType vectorAssetMetadataType = dataModel.getDeclaredType("VectorAssetMetadataType");
  public static final TLcdDataType doubleType = dataModel.getDeclaredType("DoubleType");
  /**
   * Field names for the shape-typed types differ from their type names: the names end in
   * AreaOfInterest or ClippingShape, while the fields end in AreaType or ShapeType.
   */
  public static final TLcdDataType replicationSettingsAreaOfInterestType = dataModel.getDeclaredType("ReplicationSettingsType_AreaOfInterest");
  public static final TLcdDataType scaleFilterPairType = dataModel.getDeclaredType("ScaleFilterPairType");
  public static final TLcdDataType assetMetadataClippingShapeType = dataModel.getDeclaredType("AssetMetadataType_ClippingShape");
  public static final TLcdDataType metadataType = dataModel.getDeclaredType("_Metadata");
  public static final TLcdDataType onlineResourceType = dataModel.getDeclaredType("OnlineResourceType");
  public static final TLcdDataType capabilitiesType = dataModel.getDeclaredType("CapabilitiesType");
  public static final TLcdDataType vectorCoverageMetadataType = dataModel.getDeclaredType("VectorCoverageMetadataType");
  public static final TLcdDataType vectorCoverageDataModelType = dataModel.getDeclaredType("VectorCoverageDataModelType");
  public static final TLcdDataType vectorDataTypeType = dataModel.getDeclaredType("VectorDataTypeType");
  public static final TLcdDataType axisType = dataModel.getDeclaredType("AxisType");
  public static final TLcdDataType colorPaletteType = dataModel.getDeclaredType("ColorPaletteType");
  public static final TLcdDataType colorPaletteEntryType = dataModel.getDeclaredType("ColorPaletteEntryType");
  public static final TLcdDataType serviceMetadataType = dataModel.getDeclaredType("ServiceMetadataType");
  public static final TLcdDataType rasterAssetMetadataType = dataModel.getDeclaredType("RasterAssetMetadataType");
  /**
   * Entry type of VectorEnumerationType's list, distinct from the vectorEnumerationType container
   * constant.
   */
  public static final TLcdDataType vectorEnumeration = dataModel.getDeclaredType("VectorEnumeration");
  public static final TLcdDataType measurementBandType = dataModel.getDeclaredType("MeasurementBandType");
  public static final TLcdDataType longType = dataModel.getDeclaredType("LongType");
  public static final TLcdDataType resourceMetadataType = dataModel.getDeclaredType("ResourceMetadataType");
  public static final TLcdDataType assetInfoType = dataModel.getDeclaredType("AssetInfoType");
  public static final TLcdDataType assetPartType = dataModel.getDeclaredType("AssetPartType");
  public static final TLcdDataType vectorAssetPartType = dataModel.getDeclaredType("VectorAssetPartType");
  public static final TLcdDataType replicationAreaOfInterestMappingType = dataModel.getDeclaredType("ReplicationAreaOfInterestMappingType");
  public static final TLcdDataType rasterAssetPartType = dataModel.getDeclaredType("RasterAssetPartType");
  public static final TLcdDataType updateSequenceType = dataModel.getDeclaredType("_UpdateSequence");
  public static final TLcdDataType geoReferenceType = dataModel.getDeclaredType("GeoReferenceType");
  public static final TLcdDataType directionType = dataModel.getDeclaredType("DirectionType");
  public static final TLcdDataType vectorDataModelType = dataModel.getDeclaredType("VectorDataModelType");
  public static final TLcdDataType numberType = dataModel.getDeclaredType("NumberType");
  public static final TLcdDataType typeNameListType = dataModel.getDeclaredType("TypeNameListType");
  public static final TLcdDataType coverageMetadataType = dataModel.getDeclaredType("CoverageMetadataType");
  public static final TLcdDataType colorBandType = dataModel.getDeclaredType("ColorBandType");
  public static final TLcdDataType boundingBoxType = dataModel.getDeclaredType("BoundingBoxType");
  public static final TLcdDataType tileSetStructureType = dataModel.getDeclaredType("TileSetStructureType");
  public static final TLcdDataType typeType = dataModel.getDeclaredType("TypeType");
  public static final TLcdDataType requestType = dataModel.getDeclaredType("RequestType");
  public static final TLcdDataType httpRequestType = dataModel.getDeclaredType("_HTTPRequest");
  public static final TLcdDataType transactionStatusType = dataModel.getDeclaredType("_TransactionStatus");
  public static final TLcdDataType assetMetadataType = dataModel.getDeclaredType("AssetMetadataType");
  public static final TLcdDataType dataDensityType = dataModel.getDeclaredType("DataDensityType");
  public static final TLcdDataType replicationAreaOfInterestAreaType = dataModel.getDeclaredType("ReplicationAreaOfInterestType_AreaOfInterest");
  public static final TLcdDataType themeMetadataType = dataModel.getDeclaredType("ThemeMetadataType");
  public static final TLcdDataType putResourceMetadataType = dataModel.getDeclaredType("_PutResourceMetadata");
  public static final TLcdDataType putTileStoreMetadataType = dataModel.getDeclaredType("_PutTileStoreMetadata");
  public static final TLcdDataType transactionalResponseType = dataModel.getDeclaredType("_TransactionalResponse");
  public static final TLcdDataType rasterCoverageMetadataType = dataModel.getDeclaredType("RasterCoverageMetadataType");
  public static final TLcdDataType samplingModeType = dataModel.getDeclaredType("SamplingModeType");
  public static final TLcdDataType closureType = dataModel.getDeclaredType("ClosureType");
  public static final TLcdDataType resolutionType = dataModel.getDeclaredType("ResolutionType");
  public static final TLcdDataType tileStoreType = dataModel.getDeclaredType("TileStoreType");
  public static final TLcdDataType exportResourceAreaType = dataModel.getDeclaredType("ExportResourceType_AreaOfInterest");
  public static final TLcdDataType colorSpaceType = dataModel.getDeclaredType("ColorSpaceType");

  static {
    // Practically never true
    if (System.nanoTime() == Long.MIN_VALUE) {
      LtsSchemaHooks.touch();
    }
  }

}
