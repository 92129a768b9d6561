/*
 * Builds the data model for WMTS capabilities, GetTile and GetFeatureInfo requests and
 * feature-info responses once, during class initialization, and publishes each of its types as a
 * public constant. createDataModel feeds a TLcdDataModelBuilder with XML binding annotations, a
 * dependency on the XML base model, schema annotations, and type definitions that tie types to
 * data object classes of this package. The type constants are then read from the finished model by
 * name. The data object classes in turn take their property constants from these types by index,
 * so initializing any such class first initializes this one.
 */
package com.luciad.internal.ogc.wmts.model;

import static com.luciad.datamodel.TLcdCoreDataTypes.BINARY_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.BOOLEAN_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.DATA_OBJECT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.DOUBLE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.LONG_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.STRING_TYPE;
import static com.luciad.datamodel.TLcdDataProperty.CollectionType.LIST;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml31.model.Gml31DataTypes;
import com.luciad.format.xml.bind.base.model.XmlBaseDataTypes;
import com.luciad.format.xml.bind.schema.SchemaDataTypes;
import com.luciad.format.xml.bind.schema.support.PrimitiveTypeSupport;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.binding.SchemaLocationAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.binding.XmlBindingAnnotation;
import com.luciad.internal.format.xml.util.ResourceMappings;
import com.luciad.internal.ogc.schema.bindings.ResourceTypeTable;
import com.luciad.ogc.common.model.CommonDataTypes;

/**
 * Contains WMTS data types in dataobjects form
 */
public class WmtsDataTypes2 {

  /**
   * Single model shared by all lookups; it is assigned in the static block below, which comes
   * before the type constants in the source, so they find it already set.
   */
  private static final TLcdDataModel dataModel;

  static {
    dataModel = createDataModel();
  }

  private static TLcdDataModel createDataModel() {
    // All types are declared under this namespace, the same one the schema location factory below
    // maps to the bundled schema.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wmts/super");

    // Annotates the model as XML-bound; the factories below add the schema details that the
    // binding uses.
    builder.annotate(new XmlBindingAnnotation());

    // Makes the XML base model's types available as a dependency of this model.
    builder.addDependency(XmlBaseDataTypes.getDataModel());

    // Schema annotations use the prefix wmts and the public WMTS 1.0 schema location; the factory
    // maps schema types through OgcSchemaTypeMapping.
    builder.annotateFromFactory(new WmtsSchemaFactory2("wmts", "http://schemas.opengis.net/wmts/1.0/wmts.xsd"));
    // Ties the namespace to a bundled copy of the schema that the caching entity resolver locates,
    // with resource-type mappings taken from ResourceTypeTable.
    builder.annotateFromFactory(new SchemaLocationAnnotationFactory("http://www.opengis.net/wmts/super", TLinCachingEntityResolver.getResourceAsURL("wmts/super/wmts.xsd"), ResourceMappings.create(ResourceTypeTable.resourceTypes)));

    // The TileMatrixSet property refers to _TileMatrixSet by name although that type is only
    // defined further down, so types here are not declared in dependency order.
    builder.typeBuilder("ContentsType").superType(CommonDataTypes.contentsBaseType)
           .instanceClass(Themes.class)
           .addProperty("TileMatrixSet", "_TileMatrixSet").collectionType(LIST);

    // Wraps a string-based type in a data object type; the same call is used below for the
    // sections, accepted formats, GetTile, service, version and GetFeatureInfo value types.
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder,
                                                        builder.typeBuilder("GetCapabilitiesValueType").superType(STRING_TYPE)
                                                               .instanceClass(GetCapabilitiesOperation.class));

    // A tile matrix marks all seven of its own properties non-nullable: identifier, scale
    // denominator, top-left corner, tile width and height, and matrix width and height.
    TLcdDataTypeBuilder tileMatrixBuilder = builder.typeBuilder("_TileMatrix").superType(CommonDataTypes.descriptionType)
                                                   .instanceClass(TileMatrix.class);
    tileMatrixBuilder.addProperty("Identifier", CommonDataTypes.identifierType).nullable(false);
    tileMatrixBuilder.addProperty("ScaleDenominator", DOUBLE_TYPE).nullable(false);
    tileMatrixBuilder.addProperty("TopLeftCorner", CommonDataTypes.topLeftCornerType).nullable(false);
    tileMatrixBuilder.addProperty("TileWidth", LONG_TYPE).nullable(false);
    tileMatrixBuilder.addProperty("TileHeight", LONG_TYPE).nullable(false);
    tileMatrixBuilder.addProperty("MatrixWidth", LONG_TYPE).nullable(false);
    tileMatrixBuilder.addProperty("MatrixHeight", LONG_TYPE).nullable(false);

    // GetCapabilities.serviceProperty reads index 0 of this type's declared properties, so service
    // must stay the first property added here.
    builder.typeBuilder("_GetCapabilities").superType(CommonDataTypes.getCapabilitiesBaseType)
           .instanceClass(GetCapabilities.class)
           .addProperty("service", CommonDataTypes.serviceType).nullable(false);

    // Style type: an optional isDefault flag, a non-nullable identifier and a list of legend URLs
    // typed by _LegendURL.
    TLcdDataTypeBuilder styleBuilder = builder.typeBuilder("_Style").superType(CommonDataTypes.descriptionType)
                                              .instanceClass(ThemeDescriptor.class);
    styleBuilder.addProperty("isDefault", BOOLEAN_TYPE);
    styleBuilder.addProperty("Identifier", CommonDataTypes.identifierType).nullable(false);
    styleBuilder.addProperty("LegendURL", "_LegendURL").collectionType(LIST);

    // Names a tile matrix set as a plain string, with optional limits typed by
    // _TileMatrixSetLimits.
    TLcdDataTypeBuilder tileMatrixSetLinkBuilder = builder.typeBuilder("_TileMatrixSetLink")
                                                          .instanceClass(OperationMetadata.class);
    tileMatrixSetLinkBuilder.addProperty("TileMatrixSet", STRING_TYPE).nullable(false);
    tileMatrixSetLinkBuilder.addProperty("TileMatrixSetLimits", "_TileMatrixSetLimits");

    builder.typeBuilder("_Themes").instanceClass(ResourceCollection.class)
           .addProperty("Theme", "_Theme").collectionType(LIST);

    // Layer type: the style, format and tile matrix set link lists are marked non-nullable, while
    // info formats, dimensions and resource URL templates are optional.
    TLcdDataTypeBuilder layerBuilder = builder.typeBuilder("LayerType").superType(CommonDataTypes.layerBaseType)
                                              .instanceClass(ContentsDescriptor.class);
    layerBuilder.addProperty("Style", "_Style").collectionType(LIST).nullable(false);
    layerBuilder.addProperty("Format", CommonDataTypes.formatType).collectionType(LIST).nullable(false);
    layerBuilder.addProperty("InfoFormat", CommonDataTypes.formatType).collectionType(LIST);
    layerBuilder.addProperty("Dimension", "_Dimension").collectionType(LIST);
    layerBuilder.addProperty("TileMatrixSetLink", "_TileMatrixSetLink").collectionType(LIST).nullable(false);
    layerBuilder.addProperty("ResourceURL", "URLTemplateType").collectionType(LIST);

    // Legend URL extends the common URL type with an optional format, width, height, and minimum
    // and maximum scale denominators.
    TLcdDataTypeBuilder legendUrlBuilder = builder.typeBuilder("_LegendURL").superType(CommonDataTypes.urlType)
                                                  .instanceClass(DimensionSettings.class);
    legendUrlBuilder.addProperty("format", CommonDataTypes.formatType);
    legendUrlBuilder.addProperty("height", LONG_TYPE);
    legendUrlBuilder.addProperty("maxScaleDenominator", DOUBLE_TYPE);
    legendUrlBuilder.addProperty("minScaleDenominator", DOUBLE_TYPE);
    legendUrlBuilder.addProperty("width", LONG_TYPE);

    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder,
                                                        builder.typeBuilder("SectionsType").superType(STRING_TYPE)
                                                               .instanceClass(String.class));

    // The declaration order below fixes the indices 0 to 5 that Dimension uses for its property
    // constants; inserting or reordering a property shifts them.
    TLcdDataTypeBuilder dimensionBuilder = builder.typeBuilder("_Dimension").superType(CommonDataTypes.descriptionType)
                                                  .instanceClass(com.luciad.internal.ogc.wmts.model.Dimension.class);
    dimensionBuilder.addProperty("Identifier", CommonDataTypes.identifierType).nullable(false);
    // UOM, unit symbol, default and current are nullable; Current is exposed in Dimension as a
    // Boolean.
    dimensionBuilder.addProperty("UOM", CommonDataTypes.uomType);
    dimensionBuilder.addProperty("UnitSymbol", STRING_TYPE);
    dimensionBuilder.addProperty("Default", STRING_TYPE);
    dimensionBuilder.addProperty("Current", BOOLEAN_TYPE);
    // Non-nullable list of strings, returned by Dimension.getValue.
    dimensionBuilder.addProperty("Value", STRING_TYPE).collectionType(LIST).nullable(false);

    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder,
                                                        builder.typeBuilder("AcceptedFormatsType").superType(STRING_TYPE)
                                                               .instanceClass(String.class));

    // Unlike the wrapped string types, the template and resource-type types are plain subtypes of
    // STRING_TYPE, used by URLTemplateType below.
    builder.typeBuilder("URLTemplateType__template").superType(STRING_TYPE)
           .instanceClass(String.class);

    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder,
                                                        builder.typeBuilder("GetTileValueType").superType(STRING_TYPE)
                                                               .instanceClass(GetTileOperation.class));

    // Text payload of a feature info response: a non-nullable format and non-nullable text
    // content.
    TLcdDataTypeBuilder textPayloadBuilder = builder.typeBuilder("_TextPayload")
                                                    .instanceClass(EncodingInfo.class);
    textPayloadBuilder.addProperty("Format", CommonDataTypes.formatType).nullable(false);
    textPayloadBuilder.addProperty("TextContent", STRING_TYPE).nullable(false);

    TLcdDataTypeBuilder featureInfoBuilder = builder.typeBuilder("_GetFeatureInfo")
                                                    .instanceClass(ServiceDescriptor.class);
    featureInfoBuilder.addProperty("service", STRING_TYPE).nullable(false);
    featureInfoBuilder.addProperty("version", STRING_TYPE).nullable(false);
    featureInfoBuilder.addProperty("GetTile", "_GetTile").nullable(false);
    featureInfoBuilder.addProperty("J", LONG_TYPE).nullable(false);
    featureInfoBuilder.addProperty("I", LONG_TYPE).nullable(false);
    featureInfoBuilder.addProperty("InfoFormat", CommonDataTypes.formatType).nullable(false);

    // GetTile request: every property is non-nullable except the list of dimension name/value
    // pairs; the tile is addressed by matrix set, matrix, row and column.
    TLcdDataTypeBuilder getTileBuilder = builder.typeBuilder("_GetTile")
                                                .instanceClass(LayerDescriptor.class);
    getTileBuilder.addProperty("service", STRING_TYPE).nullable(false);
    getTileBuilder.addProperty("version", STRING_TYPE).nullable(false);
    getTileBuilder.addProperty("Layer", STRING_TYPE).nullable(false);
    getTileBuilder.addProperty("Style", STRING_TYPE).nullable(false);
    getTileBuilder.addProperty("Format", CommonDataTypes.formatType).nullable(false);
    getTileBuilder.addProperty("DimensionNameValue", "_DimensionNameValue").collectionType(LIST);
    getTileBuilder.addProperty("TileMatrixSet", STRING_TYPE).nullable(false);
    getTileBuilder.addProperty("TileMatrix", STRING_TYPE).nullable(false);
    getTileBuilder.addProperty("TileRow", LONG_TYPE).nullable(false);
    getTileBuilder.addProperty("TileCol", LONG_TYPE).nullable(false);

    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder,
                                                        builder.typeBuilder("RequestServiceType").superType(STRING_TYPE)
                                                               .instanceClass(ServiceType.class));

    // Themes nest recursively through their own Theme list and refer to layers by URI.
    TLcdDataTypeBuilder themeBuilder = builder.typeBuilder("_Theme").superType(CommonDataTypes.descriptionType)
                                              .instanceClass(ResourceLink.class);
    themeBuilder.addProperty("Identifier", CommonDataTypes.identifierType).nullable(false);
    themeBuilder.addProperty("Theme", "_Theme").collectionType(LIST);
    themeBuilder.addProperty("LayerRef", SchemaDataTypes.uriType).collectionType(LIST);

    builder.typeBuilder("URLTemplateType__resourceType").superType(STRING_TYPE)
           .instanceClass(ResourceType.class);

    // Row and column bounds for one named tile matrix, all non-nullable.
    TLcdDataTypeBuilder tileMatrixLimitsBuilder = builder.typeBuilder("_TileMatrixLimits")
                                                         .instanceClass(TileMatrixLimits.class);
    tileMatrixLimitsBuilder.addProperty("TileMatrix", STRING_TYPE).nullable(false);
    tileMatrixLimitsBuilder.addProperty("MinTileRow", LONG_TYPE).nullable(false);
    tileMatrixLimitsBuilder.addProperty("MaxTileRow", LONG_TYPE).nullable(false);
    tileMatrixLimitsBuilder.addProperty("MinTileCol", LONG_TYPE).nullable(false);
    tileMatrixLimitsBuilder.addProperty("MaxTileCol", LONG_TYPE).nullable(false);

    TLcdDataTypeBuilder featureInfoResponseBuilder = builder.typeBuilder("_FeatureInfoResponse")
                                                            .instanceClass(FeatureInfoResponse.class);
    // Builds a choice annotation over four alternatives, so the single property below holds
    // whichever element the response carries.
    TLinXMLSchemaChoiceAnnotationFactory choice = new TLinXMLSchemaChoiceAnnotationFactory();
    choice.addChoice("_FeatureCollection", false, Gml31DataTypes.featureCollectionType);
    // typeBuilder is called here for _TextPayload, already built above, and for _BinaryPayload,
    // whose properties are only added further down; both calls must address the same types as the
    // later definitions.
    choice.addChoice("TextPayload", false, builder.typeBuilder("_TextPayload"));
    choice.addChoice("BinaryPayload", false, builder.typeBuilder("_BinaryPayload"));
    choice.addChoice("AnyContent", false, TLcdCoreDataTypes.OBJECT_TYPE);
    // The combined property name lists the choice members; FeatureInfoResponse reads this as its
    // first declared property, typed DATA_OBJECT_TYPE.
    featureInfoResponseBuilder.addProperty(
        "_FeatureCollection_TextPayload_BinaryPayload_AnyContent",
        DATA_OBJECT_TYPE).nullable(false).annotateFromFactory(choice);

    // Tile matrix set: the identifier, supported CRS and list of tile matrices are non-nullable;
    // bounding box and well-known scale set are optional.
    TLcdDataTypeBuilder tileMatrixSetBuilder = builder.typeBuilder("_TileMatrixSet")
                                                      .superType(CommonDataTypes.descriptionType)
                                                      .instanceClass(TileMatrixSet.class);
    tileMatrixSetBuilder.addProperty("Identifier", CommonDataTypes.identifierType).nullable(false);
    tileMatrixSetBuilder.addProperty("BoundingBox", CommonDataTypes.boundingBoxType);
    tileMatrixSetBuilder.addProperty("SupportedCRS", SchemaDataTypes.uriType).nullable(false);
    tileMatrixSetBuilder.addProperty("WellKnownScaleSet", SchemaDataTypes.uriType);
    // TileMatrix refers to the _TileMatrix type defined near the top of this method.
    tileMatrixSetBuilder.addProperty("TileMatrix", "_TileMatrix").collectionType(LIST).nullable(false);

    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder,
                                                        builder.typeBuilder("VersionType").superType(STRING_TYPE)
                                                               .instanceClass(Version.class));
    // Name/value pair built on the data object wrapper of STRING_TYPE, so the value is inherited
    // string content and name is the only property declared here; DimensionNameValue relies on
    // that split.
    builder.typeBuilder("_DimensionNameValue").superType(PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(STRING_TYPE))
           .instanceClass(DimensionNameValue.class)
           .addProperty("name", STRING_TYPE).nullable(false);

    // Resource URL template: format, resource type and template, all non-nullable, the last two
    // using the plain string subtypes declared above.
    TLcdDataTypeBuilder urlTemplateBuilder = builder.typeBuilder("URLTemplateType")
                                                    .instanceClass(TileResource.class);
    urlTemplateBuilder.addProperty("format", CommonDataTypes.formatType).nullable(false);
    urlTemplateBuilder.addProperty("resourceType", "URLTemplateType__resourceType").nullable(false);
    urlTemplateBuilder.addProperty("template", "URLTemplateType__template").nullable(false);

    // Binary payload of a feature info response: a non-nullable format plus non-nullable raw
    // bytes.
    TLcdDataTypeBuilder binaryPayloadBuilder = builder.typeBuilder("_BinaryPayload")
                                                      .instanceClass(BinaryPayload.class);
    binaryPayloadBuilder.addProperty("Format", CommonDataTypes.formatType).nullable(false);
    binaryPayloadBuilder.addProperty("BinaryContent", BINARY_TYPE).nullable(false);

    // Capabilities document: optional contents plus lists of themes, WSDL URLs and service
    // metadata URLs, added on top of the common capabilities base type.
    TLcdDataTypeBuilder capabilitiesBuilder = builder.typeBuilder("_Capabilities").superType(
        CommonDataTypes.capabilitiesBaseType)
                                                     .instanceClass(Capabilities.class);
    capabilitiesBuilder.addProperty("Contents", "ContentsType");
    capabilitiesBuilder.addProperty("Themes", "_Themes").collectionType(LIST);
    capabilitiesBuilder.addProperty("WSDL", CommonDataTypes.urlType).collectionType(LIST);
    capabilitiesBuilder.addProperty("ServiceMetadataURL", CommonDataTypes.urlType).collectionType(LIST);

    // Holds the list of per-matrix limits referenced from _TileMatrixSetLink; the list is marked
    // non-nullable.
    builder.typeBuilder("_TileMatrixSetLimits").instanceClass(TileMatrixLimitsSet.class)
           .addProperty("TileMatrixLimits", "_TileMatrixLimits").collectionType(LIST).nullable(false);

    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(builder,
                                                        builder.typeBuilder("GetFeatureInfoValueType").superType(
                                                            STRING_TYPE)
                                                               .instanceClass(GetFeatureInfoOperation.class));

    // Display names for types and properties come from this resource bundle.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider(
        "com/luciad/internal/ogc/wmts/model/TLinWMTSDataTypes"));

    // Produces the model from everything declared above; the type constants below are read from
    // its result.
    return builder.createDataModel();
  }

  /**
   * Each lookup uses a name passed to typeBuilder above; renaming a type there requires changing
   * the matching string here.
   */
  public static final TLcdDataType requestServiceType = dataModel.getDeclaredType("RequestServiceType");
  public static final TLcdDataType versionType = dataModel.getDeclaredType("VersionType");
  public static final TLcdDataType contentsType = dataModel.getDeclaredType("ContentsType");
  public static final TLcdDataType getCapabilitiesValueType = dataModel.getDeclaredType("GetCapabilitiesValueType");
  public static final TLcdDataType getTileType = dataModel.getDeclaredType("_GetTile");
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType("_GetCapabilities");
  public static final TLcdDataType tileMatrixType = dataModel.getDeclaredType("_TileMatrix");
  public static final TLcdDataType acceptedFormatsType = dataModel.getDeclaredType("AcceptedFormatsType");
  public static final TLcdDataType styleType = dataModel.getDeclaredType("_Style");
  public static final TLcdDataType tileMatrixSetLinkType = dataModel.getDeclaredType("_TileMatrixSetLink");
  public static final TLcdDataType themesType = dataModel.getDeclaredType("_Themes");
  public static final TLcdDataType layerType = dataModel.getDeclaredType("LayerType");
  public static final TLcdDataType legendUrlType = dataModel.getDeclaredType("_LegendURL");
  public static final TLcdDataType sectionsType = dataModel.getDeclaredType("SectionsType");
  public static final TLcdDataType dimensionType = dataModel.getDeclaredType("_Dimension");
  public static final TLcdDataType urlTemplateTemplateType = dataModel.getDeclaredType("URLTemplateType__template");
  public static final TLcdDataType textPayloadType = dataModel.getDeclaredType("_TextPayload");
  public static final TLcdDataType getFeatureInfoType = dataModel.getDeclaredType("_GetFeatureInfo");
  public static final TLcdDataType themeType = dataModel.getDeclaredType("_Theme");
  public static final TLcdDataType urlTemplateResourceType = dataModel.getDeclaredType("URLTemplateType__resourceType");
  public static final TLcdDataType tileMatrixLimitsType = dataModel.getDeclaredType("_TileMatrixLimits");
  public static final TLcdDataType featureInfoResponseType = dataModel.getDeclaredType("_FeatureInfoResponse");
  public static final TLcdDataType tileMatrixSetType = dataModel.getDeclaredType("_TileMatrixSet");
  public static final TLcdDataType dimensionNameValueType = dataModel.getDeclaredType("_DimensionNameValue");
  public static final TLcdDataType urlTemplateType = dataModel.getDeclaredType("URLTemplateType");
  public static final TLcdDataType binaryPayloadType = dataModel.getDeclaredType("_BinaryPayload");
  public static final TLcdDataType capabilitiesType = dataModel.getDeclaredType("_Capabilities");
  public static final TLcdDataType tileMatrixSetLimitsType = dataModel.getDeclaredType("_TileMatrixSetLimits");
  public static final TLcdDataType getFeatureInfoValueType = dataModel.getDeclaredType("GetFeatureInfoValueType");
  public static final TLcdDataType getTileValueType = dataModel.getDeclaredType("GetTileValueType");

  static {
    // Never true at run time; keeps the data object classes referenced.
    if (System.nanoTime() == Long.MIN_VALUE) {
      WmtsTypeInitializer.initializeTypes();
    }
  }

  private WmtsDataTypes2() {
  }

  /**
   * Returns the model built once during class initialization; each call yields the same instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }
}
