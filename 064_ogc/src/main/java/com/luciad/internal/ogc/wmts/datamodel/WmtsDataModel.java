/*
 * Builds the WMTS data model once, when the class loads, and exposes each of its declared types as
 * a public constant. createDataModel registers the XML binding annotation, the XML core dependency
 * and two schema annotation factories. It then declares each type with its instance class,
 * supertype and properties. The accessor classes in this package pick property handles by index
 * from these types, so the order of addProperty calls is part of their contract. Static
 * initializers run in text order, so dataModel must stay above the type constants that read it.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import static com.luciad.datamodel.TLcdCoreDataTypes.BINARY_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.BOOLEAN_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.DATA_OBJECT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.DOUBLE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.LONG_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.OBJECT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.STRING_TYPE;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml31.model.Gml31DataTypes;
import com.luciad.format.xml.bind.core.model.XmlCoreDataModel;
import com.luciad.format.xml.bind.schema.XsdDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlBindingAnnotation;
import com.luciad.internal.format.xml.support.SchemaMappings;
import com.luciad.internal.ogc.schema.ows.OwsSchemaMappings;
import com.luciad.ogc.ows.model.OwsDataTypes;

public class WmtsDataModel {

  /**
   * Built eagerly; every public type constant and every accessor class's property handle depends
   * on this value.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each lookup uses the name given to mb.typeBuilder in createDataModel, so renaming a type there
   * requires renaming it here too.
   */
  public static final TLcdDataType getTileValueType = dataModel.getDeclaredType("GetTileValueType");
  public static final TLcdDataType tileMatrixType = dataModel.getDeclaredType("_TileMatrix");
  public static final TLcdDataType sectionsType = dataModel.getDeclaredType("SectionsType");
  public static final TLcdDataType legendUrlType = dataModel.getDeclaredType("_LegendURL");
  public static final TLcdDataType themesType = dataModel.getDeclaredType("_Themes");
  public static final TLcdDataType tileMatrixSetLinkType = dataModel.getDeclaredType("_TileMatrixSetLink");
  public static final TLcdDataType styleType = dataModel.getDeclaredType("_Style");
  public static final TLcdDataType featureInfoResponseType = dataModel.getDeclaredType("_FeatureInfoResponse");
  public static final TLcdDataType capabilitiesType = dataModel.getDeclaredType("_Capabilities");
  public static final TLcdDataType versionType = dataModel.getDeclaredType("VersionType");
  public static final TLcdDataType getCapabilitiesValueType = dataModel.getDeclaredType("GetCapabilitiesValueType");
  public static final TLcdDataType getFeatureInfoValueType = dataModel.getDeclaredType("GetFeatureInfoValueType");
  public static final TLcdDataType tileMatrixSetLimitsType = dataModel.getDeclaredType("_TileMatrixSetLimits");
  public static final TLcdDataType requestServiceType = dataModel.getDeclaredType("RequestServiceType");
  public static final TLcdDataType contentsType = dataModel.getDeclaredType("ContentsType");
  public static final TLcdDataType acceptedFormatsType = dataModel.getDeclaredType("AcceptedFormatsType");
  public static final TLcdDataType layerType = dataModel.getDeclaredType("LayerType");
  public static final TLcdDataType getFeatureInfoType = dataModel.getDeclaredType("_GetFeatureInfo");
  public static final TLcdDataType dimensionNameValueType = dataModel.getDeclaredType("_DimensionNameValue");
  public static final TLcdDataType tileMatrixLimitsType = dataModel.getDeclaredType("_TileMatrixLimits");
  public static final TLcdDataType tileMatrixSetType = dataModel.getDeclaredType("_TileMatrixSet");
  public static final TLcdDataType getTileType = dataModel.getDeclaredType("_GetTile");
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType("_GetCapabilities");
  public static final TLcdDataType textPayloadType = dataModel.getDeclaredType("_TextPayload");
  public static final TLcdDataType binaryPayloadType = dataModel.getDeclaredType("_BinaryPayload");
  public static final TLcdDataType dimensionType = dataModel.getDeclaredType("_Dimension");
  public static final TLcdDataType urlTemplateType = dataModel.getDeclaredType("URLTemplateType");
  /**
   * The two URLTemplateType__ names are the types of the resourceType and template properties of
   * URLTemplateType.
   */
  public static final TLcdDataType urlTemplateResourceType = dataModel.getDeclaredType("URLTemplateType__resourceType");
  public static final TLcdDataType urlTemplateTemplateType = dataModel.getDeclaredType("URLTemplateType__template");
  public static final TLcdDataType themeType = dataModel.getDeclaredType("_Theme");

  static {
    // System.nanoTime() does not return Long.MIN_VALUE in practice, so this call is not made
    if (System.nanoTime() == Long.MIN_VALUE) {
      WmtsTypeInitializer.initializeClasses();
    }
  }

  private WmtsDataModel() {
  }

  /**
   * Returns the same model instance on every call; it is created during class initialization.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Types refer to one another either through constants from OwsDataTypes and other models or by
   * name strings such as ContentsType. Several of those names are declared only further down, so
   * the builder must resolve them when mb.createDataModel runs at the end.
   */
  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder mb = new TLcdDataModelBuilder("http://www.opengis.net/wmts/super");
    // Annotates the whole model for XML binding before any type is declared.
    mb.annotate(new XmlBindingAnnotation());

    // dependencies
    mb.addDependency(XmlCoreDataModel.getDataModel());

    // Two schema factories: one tied to the prefix wmts and the WMTS 1.0 schema location, the
    // other to this model's namespace, using a bundled schema resource and the OWS schema
    // mappings.
    mb.annotateFromFactory(new WmtsSchemaFactory("wmts", "http://schemas.opengis.net/wmts/1.0/wmts.xsd"));
    mb.annotateFromFactory(new SchemaAnnotationFactory("http://www.opengis.net/wmts/super", TLinCachingEntityResolver.getResourceAsURL("wmts/super/wmts.xsd"), SchemaMappings.resolve(OwsSchemaMappings.mappings)));

    TLcdDataTypeBuilder t;
    // All three URL template properties are required; resourceType and template use the
    // string-based types declared near the end.
    t = mb.typeBuilder("URLTemplateType");
    t.instanceClass(UrlTemplate.class);
    t.addProperty("format", OwsDataTypes.formatType).nullable(false);
    t.addProperty("resourceType", "URLTemplateType__resourceType").nullable(false);
    t.addProperty("template", "URLTemplateType__template").nullable(false);


    // Dimension's handles index this order: Identifier 0, UOM 1, UnitSymbol 2, Default 3, Current
    // 4, Value 5. Value is a required list of strings.
    t = mb.typeBuilder("_Dimension");
    t.superType(OwsDataTypes.descriptionType);
    t.instanceClass(Dimension.class);
    t.addProperty("Identifier", OwsDataTypes.codeType).nullable(false);
    t.addProperty("UOM", OwsDataTypes.uomType);
    t.addProperty("UnitSymbol", STRING_TYPE);
    t.addProperty("Default", STRING_TYPE);
    t.addProperty("Current", BOOLEAN_TYPE);
    t.addProperty("Value", STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // The binary and text payloads each pair a required format with required content; they are
    // alternatives of the feature info response choice below.
    t = mb.typeBuilder("_BinaryPayload");
    t.instanceClass(BinaryPayload.class);
    t.addProperty("Format", OwsDataTypes.formatType).nullable(false);
    t.addProperty("BinaryContent", BINARY_TYPE).nullable(false);

    t = mb.typeBuilder("_TextPayload");
    t.instanceClass(TextPayload.class);
    t.addProperty("Format", OwsDataTypes.formatType).nullable(false);
    t.addProperty("TextContent", STRING_TYPE).nullable(false);

    // Extends the OWS GetCapabilities type with one required service property, which
    // GetCapabilities reads as declared index 0.
    t = mb.typeBuilder("_GetCapabilities");
    t.superType(OwsDataTypes.getCapabilitiesType);
    t.instanceClass(GetCapabilities.class);
    t.addProperty("service", OwsDataTypes.serviceType).nullable(false);

    // Capabilities add the contents section plus lists of themes, WSDL links and service metadata
    // links to the OWS base capabilities.
    t = mb.typeBuilder("_Capabilities");
    t.superType(OwsDataTypes.capabilitiesBaseType);
    t.instanceClass(Capabilities.class);
    t.addProperty("Contents", "ContentsType");
    t.addProperty("Themes", "_Themes").collectionType(TLcdDataProperty.CollectionType.LIST);
    t.addProperty("WSDL", OwsDataTypes.onlineResourceType).collectionType(TLcdDataProperty.CollectionType.LIST);
    t.addProperty("ServiceMetadataURL", OwsDataTypes.onlineResourceType).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Asks TLcdXMLDataModelBuilder to create the data object type for this string-based type. The
    // same pattern is used for GetFeatureInfoValueType, VersionType, SectionsType,
    // GetTileValueType, AcceptedFormatsType and GetCapabilitiesValueType.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        mb,
        mb.typeBuilder("RequestServiceType")
            .superType(STRING_TYPE)
            .instanceClass(RequestServiceType.class)
    );

    // Styles carry an optional default flag, a required identifier and any number of legend URLs.
    t = mb.typeBuilder("_Style");
    t.superType(OwsDataTypes.descriptionType);
    t.instanceClass(Style.class);
    t.addProperty("isDefault", BOOLEAN_TYPE);
    t.addProperty("Identifier", OwsDataTypes.codeType).nullable(false);
    t.addProperty("LegendURL", "_LegendURL").collectionType(TLcdDataProperty.CollectionType.LIST);

    // A tile matrix set link names its set by a required string and may add limits of type
    // _TileMatrixSetLimits.
    t = mb.typeBuilder("_TileMatrixSetLink");
    t.instanceClass(TileMatrixSetLink.class);
    t.addProperty("TileMatrixSet", STRING_TYPE).nullable(false);
    t.addProperty("TileMatrixSetLimits", "_TileMatrixSetLimits");

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        mb,
        mb.typeBuilder("GetFeatureInfoValueType")
            .superType(STRING_TYPE)
            .instanceClass(GetFeatureInfoValue.class)
    );

    // A tile matrix gives its scale denominator, top-left corner position, and tile width and
    // height and matrix width and height as longs, all required.
    t = mb.typeBuilder("_TileMatrix");
    t.superType(OwsDataTypes.descriptionType);
    t.instanceClass(TileMatrix.class);
    t.addProperty("Identifier", OwsDataTypes.codeType).nullable(false);
    t.addProperty("ScaleDenominator", DOUBLE_TYPE).nullable(false);
    t.addProperty("TopLeftCorner", OwsDataTypes.positionType).nullable(false);
    t.addProperty("TileWidth", LONG_TYPE).nullable(false);
    t.addProperty("TileHeight", LONG_TYPE).nullable(false);
    t.addProperty("MatrixWidth", LONG_TYPE).nullable(false);
    t.addProperty("MatrixHeight", LONG_TYPE).nullable(false);

    // A GetTile request has a required service, version, layer, style, format, tile matrix set,
    // tile matrix, row and column, plus an optional list of dimension name/value pairs.
    t = mb.typeBuilder("_GetTile");
    t.instanceClass(GetTile.class);
    t.addProperty("service", STRING_TYPE).nullable(false);
    t.addProperty("version", STRING_TYPE).nullable(false);
    t.addProperty("Layer", STRING_TYPE).nullable(false);
    t.addProperty("Style", STRING_TYPE).nullable(false);
    t.addProperty("Format", OwsDataTypes.formatType).nullable(false);
    t.addProperty("DimensionNameValue", "_DimensionNameValue").collectionType(TLcdDataProperty.CollectionType.LIST);
    t.addProperty("TileMatrixSet", STRING_TYPE).nullable(false);
    t.addProperty("TileMatrix", STRING_TYPE).nullable(false);
    t.addProperty("TileRow", LONG_TYPE).nullable(false);
    t.addProperty("TileCol", LONG_TYPE).nullable(false);

    // Row and column bounds for one named tile matrix, all required longs.
    t = mb.typeBuilder("_TileMatrixLimits");
    t.instanceClass(TileMatrixLimits.class);
    t.addProperty("TileMatrix", STRING_TYPE).nullable(false);
    t.addProperty("MinTileRow", LONG_TYPE).nullable(false);
    t.addProperty("MaxTileRow", LONG_TYPE).nullable(false);
    t.addProperty("MinTileCol", LONG_TYPE).nullable(false);
    t.addProperty("MaxTileCol", LONG_TYPE).nullable(false);

    // The single payload property is typed DATA_OBJECT_TYPE and annotated as a choice among four
    // alternatives. Its long name joins the alternatives' names, and FeatureInfoResponse reads it
    // as declared property 0.
    t = mb.typeBuilder("_FeatureInfoResponse");
    t.instanceClass(FeatureInfoResponse.class);
    TLinXMLSchemaChoiceAnnotationFactory f = new TLinXMLSchemaChoiceAnnotationFactory();
    f.addChoice("_FeatureCollection", false, Gml31DataTypes.featureCollectionType);
    // The text and binary alternatives refer by name to the _TextPayload and _BinaryPayload types
    // declared above.
    f.addChoice("TextPayload", false, mb.typeBuilder("_TextPayload"));
    f.addChoice("BinaryPayload", false, mb.typeBuilder("_BinaryPayload"));
    f.addChoice("AnyContent", false, OBJECT_TYPE);
    t.addProperty("_FeatureCollection_TextPayload_BinaryPayload_AnyContent", DATA_OBJECT_TYPE)
        .nullable(false).annotateFromFactory(f);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        mb,
        mb.typeBuilder("VersionType")
            .superType(STRING_TYPE)
            .instanceClass(VersionType.class)
    );

    // SectionsType and AcceptedFormatsType keep plain String as instance class, unlike the other
    // wrapped string types.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        mb,
        mb.typeBuilder("SectionsType")
            .superType(STRING_TYPE)
            .instanceClass(String.class)
    );

    // This type and URLTemplateType__template are plain string subtypes, not passed through
    // createDataObjectTypeForPrimitiveType.
    mb.typeBuilder("URLTemplateType__resourceType")
        .superType(STRING_TYPE)
        .instanceClass(UrlTemplateResourceType.class);

    // The supertype is the data object type already made for plain strings, so this type inherits
    // that type's properties and declares only the required name attribute. DimensionNameValue
    // indexes both lists at position 0.
    mb.typeBuilder("_DimensionNameValue")
        .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(STRING_TYPE))
        .instanceClass(DimensionNameValue.class)
        .addProperty("name", STRING_TYPE).nullable(false);

    // A layer extends the OWS dataset type. Its Style, Format and TileMatrixSetLink lists are
    // non-nullable; its InfoFormat, Dimension and ResourceURL lists are not.
    t = mb.typeBuilder("LayerType");
    t.superType(OwsDataTypes.datasetType);
    t.instanceClass(Layer.class);
    t.addProperty("Style", "_Style").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    t.addProperty("Format", OwsDataTypes.formatType).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    t.addProperty("InfoFormat", OwsDataTypes.formatType).collectionType(TLcdDataProperty.CollectionType.LIST);
    t.addProperty("Dimension", "_Dimension").collectionType(TLcdDataProperty.CollectionType.LIST);
    t.addProperty("TileMatrixSetLink", "_TileMatrixSetLink").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    t.addProperty("ResourceURL", "URLTemplateType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // GetFeatureInfo holds a complete GetTile request and adds J and I, declared in that order,
    // and a required info format.
    t = mb.typeBuilder("_GetFeatureInfo");
    t.instanceClass(GetFeatureInfo.class);
    t.addProperty("service", STRING_TYPE).nullable(false);
    t.addProperty("version", STRING_TYPE).nullable(false);
    t.addProperty("GetTile", "_GetTile").nullable(false);
    t.addProperty("J", LONG_TYPE).nullable(false);
    t.addProperty("I", LONG_TYPE).nullable(false);
    t.addProperty("InfoFormat", OwsDataTypes.formatType).nullable(false);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        mb,
        mb.typeBuilder("GetTileValueType")
            .superType(STRING_TYPE)
            .instanceClass(GetTileValue.class)
    );

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        mb,
        mb.typeBuilder("AcceptedFormatsType")
            .superType(STRING_TYPE)
            .instanceClass(String.class)
    );

    // The set limits hold a non-nullable list of per-matrix limits.
    t = mb.typeBuilder("_TileMatrixSetLimits");
    t.instanceClass(TileMatrixSetLimits.class);
    t.addProperty("TileMatrixLimits", "_TileMatrixLimits")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // A tile matrix set has a required identifier and supported CRS URI, an optional bounding box
    // and well-known scale set, and a required list of tile matrices.
    t = mb.typeBuilder("_TileMatrixSet");
    t.superType(OwsDataTypes.descriptionType);
    t.instanceClass(TileMatrixSet.class);
    t.addProperty("Identifier", OwsDataTypes.codeType).nullable(false);
    t.addProperty("BoundingBox", OwsDataTypes.boundingBoxType);
    t.addProperty("SupportedCRS", XsdDataTypes.anyUriType).nullable(false);
    t.addProperty("WellKnownScaleSet", XsdDataTypes.anyUriType);
    t.addProperty("TileMatrix", "_TileMatrix").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Themes nest: each _Theme lists child themes of the same type and references layers by URI.
    t = mb.typeBuilder("_Theme");
    t.superType(OwsDataTypes.descriptionType);
    t.instanceClass(Theme.class);
    t.addProperty("Identifier", OwsDataTypes.codeType).nullable(false);
    t.addProperty("Theme", "_Theme").collectionType(TLcdDataProperty.CollectionType.LIST);
    t.addProperty("LayerRef", XsdDataTypes.anyUriType).collectionType(TLcdDataProperty.CollectionType.LIST);

    mb.typeBuilder("URLTemplateType__template")
        .superType(STRING_TYPE)
        .instanceClass(String.class);

    // Contents add a list of tile matrix sets to the OWS contents base type.
    t = mb.typeBuilder("ContentsType");
    t.superType(OwsDataTypes.contentsBaseType);
    t.instanceClass(Contents.class);
    t.addProperty("TileMatrixSet", "_TileMatrixSet").collectionType(TLcdDataProperty.CollectionType.LIST);

    t = mb.typeBuilder("_Themes");
    t.instanceClass(Themes.class);
    t.addProperty("Theme", "_Theme").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Legend URLs extend the OWS online resource with an optional format, width and height, and
    // minimum and maximum scale denominators.
    t = mb.typeBuilder("_LegendURL");
    t.superType(OwsDataTypes.onlineResourceType);
    t.instanceClass(LegendUrl.class);
    t.addProperty("format", OwsDataTypes.formatType);
    t.addProperty("height", LONG_TYPE);
    t.addProperty("maxScaleDenominator", DOUBLE_TYPE);
    t.addProperty("minScaleDenominator", DOUBLE_TYPE);
    t.addProperty("width", LONG_TYPE);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        mb,
        mb.typeBuilder("GetCapabilitiesValueType")
            .superType(STRING_TYPE)
            .instanceClass(GetCapabilitiesValue.class)
    );

    // Display names for the types come from the named resource bundle.
    mb.displayNameProvider(
        new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wmts/model/TLinWMTSDataTypes")
    );
    // Creates the model from all declarations above; the name lookups in the static fields rely on
    // every name being declared by this point.
    return mb.createDataModel();

  }
}
