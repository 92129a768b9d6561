/*
 * Builds the WMTS 1.0 data model once, when the class is initialized, and publishes its types as
 * constants. createDataModel declares each type with its properties, required flags and list
 * multiplicities. It also attaches XML schema annotations and encoder, decoder and binding
 * factories, so instances can be read from and written to WMTS XML, and it names a resource bundle
 * for display names. The constants then look each type up by the name it was declared under, so
 * those strings and the builder's names must stay in step.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml31.model.Gml31DataTypes;
import com.luciad.format.xml.bind.base.model.BaseDataTypes;
import com.luciad.format.xml.bind.schema.XmlSchemaDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.support.SchemaBindingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.support.XmlSchemaAnnotation;
import com.luciad.internal.format.xml.util.XmlCollections;
import com.luciad.internal.ogc.ows.model.OwsDataTypes;
import com.luciad.internal.ogc.wmts2.WmtsBindingRegistry;

/**
 * Contains the {@link TLcdDataType}-constants of the WMTS 1.0 data model.
 */
public class WmtsDataTypes {

  /**
   * Must stay above the type constants: static initializers run in textual order, so the model has
   * to exist before the getDeclaredType lookups below read DATA_MODEL, and moving this field down
   * would leave it null when they run.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  static {
    // Practically never true, so initialize() is normally not called.
    if (System.nanoTime() == Long.MIN_VALUE) {
      InitHelper.initialize();
    }
  }

  /**
   * Each string must equal a name passed to typeBuilder in createDataModel exactly, including the
   * leading underscore or the double-underscore suffix used for the two attribute types of
   * URLTemplateType.
   */
  public static final TLcdDataType DIMENSION_NAME_VALUE_TYPE = DATA_MODEL.getDeclaredType("_DimensionNameValue");
  public static final TLcdDataType CONTENTS_TYPE = DATA_MODEL.getDeclaredType("ContentsType");
  public static final TLcdDataType TILE_MATRIX_SET_LINK_TYPE = DATA_MODEL.getDeclaredType("_TileMatrixSetLink");
  public static final TLcdDataType TILE_MATRIX_LIMITS_TYPE = DATA_MODEL.getDeclaredType("_TileMatrixLimits");
  public static final TLcdDataType GET_TILE_TYPE = DATA_MODEL.getDeclaredType("_GetTile");
  public static final TLcdDataType URL_TEMPLATE_TYPE = DATA_MODEL.getDeclaredType("URLTemplateType");
  public static final TLcdDataType TILE_MATRIX_TYPE = DATA_MODEL.getDeclaredType("_TileMatrix");
  public static final TLcdDataType VERSION_TYPE = DATA_MODEL.getDeclaredType("VersionType");
  public static final TLcdDataType STYLE_TYPE = DATA_MODEL.getDeclaredType("_Style");
  public static final TLcdDataType FEATURE_INFO_RESPONSE_TYPE = DATA_MODEL.getDeclaredType("_FeatureInfoResponse");
  public static final TLcdDataType TILE_MATRIX_SET_LIMITS_TYPE = DATA_MODEL.getDeclaredType("_TileMatrixSetLimits");
  public static final TLcdDataType GET_FEATURE_INFO_TYPE = DATA_MODEL.getDeclaredType("_GetFeatureInfo");
  public static final TLcdDataType REQUEST_SERVICE_TYPE = DATA_MODEL.getDeclaredType("RequestServiceType");
  public static final TLcdDataType GET_FEATURE_INFO_VALUE_TYPE = DATA_MODEL.getDeclaredType("GetFeatureInfoValueType");
  public static final TLcdDataType TILE_MATRIX_SET_TYPE = DATA_MODEL.getDeclaredType("_TileMatrixSet");
  public static final TLcdDataType DIMENSION_TYPE = DATA_MODEL.getDeclaredType("_Dimension");
  public static final TLcdDataType URL_TEMPLATE_RESOURCE_TYPE = DATA_MODEL.getDeclaredType("URLTemplateType__resourceType");
  public static final TLcdDataType GET_TILE_VALUE_TYPE = DATA_MODEL.getDeclaredType("GetTileValueType");
  public static final TLcdDataType THEME_TYPE = DATA_MODEL.getDeclaredType("_Theme");
  public static final TLcdDataType LEGEND_URL_TYPE = DATA_MODEL.getDeclaredType("_LegendURL");
  public static final TLcdDataType THEMES_TYPE = DATA_MODEL.getDeclaredType("_Themes");
  public static final TLcdDataType BINARY_PAYLOAD_TYPE = DATA_MODEL.getDeclaredType("_BinaryPayload");
  public static final TLcdDataType ACCEPTED_FORMATS_TYPE = DATA_MODEL.getDeclaredType("AcceptedFormatsType");
  public static final TLcdDataType LAYER_TYPE = DATA_MODEL.getDeclaredType("LayerType");
  public static final TLcdDataType GET_CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType("_GetCapabilities");
  public static final TLcdDataType CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType("_Capabilities");
  public static final TLcdDataType GET_CAPABILITIES_VALUE_TYPE = DATA_MODEL.getDeclaredType("GetCapabilitiesValueType");
  public static final TLcdDataType URL_TEMPLATE_TEMPLATE_TYPE = DATA_MODEL.getDeclaredType("URLTemplateType__template");

  public static final TLcdDataType TEXT_PAYLOAD_TYPE = DATA_MODEL.getDeclaredType("_TextPayload");
  public static final TLcdDataType SECTIONS_TYPE = DATA_MODEL.getDeclaredType("SectionsType");

  private WmtsDataTypes() {
  }

  /**
   * Returns the data model.
   *
   * @return the data model
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * Creates the WMTS 1.0 data model.
   *
   * @return the WMTS 1.0 data model
   */
  private static TLcdDataModel createDataModel() {
    // The builder is named with the WMTS 1.0 namespace URI, the same URI the binding factory below
    // receives, so the declared types belong to that namespace.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wmts/1.0");
    builder.annotate(new XmlSchemaAnnotation());
    builder.addDependency(BaseDataTypes.getDataModel());
    // The schema factory supplies the WMTS decoder and encoder libraries, registered under the
    // prefix wmts and the public schema location.
    builder.annotateFromFactory(new WmtsSchemaFactory("wmts", "http://schemas.opengis.net/wmts/1.0/wmts.xsd"));
    // Binding annotations are derived from the bundled copy of the WMTS schema, loaded as a
    // resource through the caching entity resolver, together with the bindings registered in
    // WmtsBindingRegistry.
    builder.annotateFromFactory(
        new SchemaBindingAnnotationFactory(
            "http://www.opengis.net/wmts/1.0",
            TLinCachingEntityResolver.getResourceAsURL("wmts/1.0/wmts.xsd"),
            XmlCollections.of(WmtsBindingRegistry.bindings)
        )
    );

    // A string value carried as a data object with a required name attribute. Its supertype is the
    // data object type the XML builder provides for plain strings, so each entry holds a value
    // plus the name of its dimension.
    builder.typeBuilder("_DimensionNameValue")
           .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE))
           .addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // The WMTS contents extend the OWS contents base with a list of tile matrix sets.
    // "_TileMatrixSet" is given as a string because it is declared further down, and such names
    // are resolved when the model is created.
    builder.typeBuilder("ContentsType")
           .superType(OwsDataTypes.CONTENTS_BASE_TYPE)
           .instanceClass(ILcdDataObject.class)
           .addProperty("TileMatrixSet", "_TileMatrixSet").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Links a layer to a tile matrix set by identifier, with limits that can restrict which tiles
    // of that set are available.
    TLcdDataTypeBuilder dataTypeBuilder = builder.typeBuilder("_TileMatrixSetLink").instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("TileMatrixSet", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("TileMatrixSetLimits", "_TileMatrixSetLimits");

    // Bounds for one tile matrix, all five required. For example, MinTileRow 2 and MaxTileRow 5
    // allow rows 2 to 5, which is four rows, and the column bounds are read the same way.
    dataTypeBuilder = builder.typeBuilder("_TileMatrixLimits").instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("TileMatrix", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("MinTileRow", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("MaxTileRow", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("MinTileCol", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("MaxTileCol", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    // Holds the parameters of a tile request. Every field except the list of dimension values is
    // marked required, and TileRow and TileCol index a tile within the named tile matrix.
    dataTypeBuilder = builder.typeBuilder("_GetTile").instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("Layer", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("Style", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("Format", OwsDataTypes.MIME_TYPE).nullable(false);
    // One entry per dimension in the request, each a value paired with the name of its dimension.
    dataTypeBuilder.addProperty("DimensionNameValue", "_DimensionNameValue").collectionType(TLcdDataProperty.CollectionType.LIST);
    dataTypeBuilder.addProperty("TileMatrixSet", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("TileMatrix", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("TileRow", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("TileCol", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    // A resource URL template made of its format, the kind of resource it serves and the template
    // string, all required. The last two are typed by the attribute types declared further down.
    dataTypeBuilder = builder.typeBuilder("URLTemplateType").instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("format", OwsDataTypes.MIME_TYPE).nullable(false);
    dataTypeBuilder.addProperty("resourceType", "URLTemplateType__resourceType").nullable(false);
    dataTypeBuilder.addProperty("template", "URLTemplateType__template").nullable(false);

    // One zoom level of a tile matrix set. TileWidth and TileHeight are in pixels and MatrixWidth
    // and MatrixHeight are in tiles, so a level with 256-pixel tiles and MatrixWidth 4 is 1024
    // pixels wide.
    dataTypeBuilder = builder.typeBuilder("_TileMatrix").superType(OwsDataTypes.DESCRIPTION_TYPE).instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("Identifier", OwsDataTypes.CODE_TYPE).nullable(false);
    dataTypeBuilder.addProperty("ScaleDenominator", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    dataTypeBuilder.addProperty("TopLeftCorner", OwsDataTypes.POSITION_TYPE).nullable(false);
    dataTypeBuilder.addProperty("TileWidth", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("TileHeight", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("MatrixWidth", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("MatrixHeight", TLcdCoreDataTypes.LONG_TYPE).nullable(false);

    // Declares VersionType as a string type and also creates its data-object wrapper type through
    // the XML model builder. The other wrapped string types below follow the same pattern.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder("VersionType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class)
    );

    // isDefault is the only property here without a required flag, apart from the list of legend
    // URLs.
    dataTypeBuilder = builder.typeBuilder("_Style").superType(OwsDataTypes.DESCRIPTION_TYPE).instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("isDefault", TLcdCoreDataTypes.BOOLEAN_TYPE);
    dataTypeBuilder.addProperty("Identifier", OwsDataTypes.CODE_TYPE).nullable(false);
    dataTypeBuilder.addProperty("LegendURL", "_LegendURL").collectionType(TLcdDataProperty.CollectionType.LIST);

    // The single required property holds one of four alternatives: a GML 3.1 feature collection, a
    // text payload, a binary payload or arbitrary content. Its name joins the four choice names,
    // and the choice annotation maps each element to its type.
    dataTypeBuilder = builder.typeBuilder("_FeatureInfoResponse").instanceClass(ILcdDataObject.class);
    TLinXMLSchemaChoiceAnnotationFactory choice = new TLinXMLSchemaChoiceAnnotationFactory();
    choice.addChoice("_FeatureCollection", false, Gml31DataTypes.FEATURE_COLLECTION_TYPE);
    // The text and binary payload builders are obtained here by name and only receive their
    // properties later in this method, at the _BinaryPayload and _TextPayload declarations.
    choice.addChoice("TextPayload", false, builder.typeBuilder("_TextPayload"));
    choice.addChoice("BinaryPayload", false, builder.typeBuilder("_BinaryPayload"));
    choice.addChoice("AnyContent", false, TLcdCoreDataTypes.OBJECT_TYPE);
    dataTypeBuilder.addProperty("_FeatureCollection_TextPayload_BinaryPayload_AnyContent", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                   .nullable(false)
                   .annotateFromFactory(choice);

    // The list of limits is marked required, and each entry bounds one tile matrix of the linked
    // set.
    builder.typeBuilder("_TileMatrixSetLimits")
           .instanceClass(ILcdDataObject.class)
           .addProperty("TileMatrixLimits", "_TileMatrixLimits").collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    dataTypeBuilder = builder.typeBuilder("_GetFeatureInfo").instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    dataTypeBuilder.addProperty("GetTile", "_GetTile").nullable(false);
    dataTypeBuilder.addProperty("J", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("I", TLcdCoreDataTypes.LONG_TYPE).nullable(false);
    dataTypeBuilder.addProperty("InfoFormat", OwsDataTypes.MIME_TYPE).nullable(false);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder("RequestServiceType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class)
    );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder("GetFeatureInfoValueType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class)
    );

    // A tile matrix set requires an identifier, a supported CRS and its list of tile matrices. The
    // bounding box and the well-known scale set carry no required flag.
    dataTypeBuilder = builder.typeBuilder("_TileMatrixSet").superType(OwsDataTypes.DESCRIPTION_TYPE).instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("Identifier", OwsDataTypes.CODE_TYPE).nullable(false);
    dataTypeBuilder.addProperty("BoundingBox", OwsDataTypes.BOUNDING_BOX_TYPE);
    dataTypeBuilder.addProperty("SupportedCRS", XmlSchemaDataTypes.ANY_URI_TYPE).nullable(false);
    dataTypeBuilder.addProperty("WellKnownScaleSet", XmlSchemaDataTypes.ANY_URI_TYPE);
    dataTypeBuilder.addProperty("TileMatrix", "_TileMatrix").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Describes a layer dimension. Only the identifier and the list of values are marked required.
    dataTypeBuilder = builder.typeBuilder("_Dimension").superType(OwsDataTypes.DESCRIPTION_TYPE).instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("Identifier", OwsDataTypes.CODE_TYPE).nullable(false);
    dataTypeBuilder.addProperty("UOM", OwsDataTypes.DOMAIN_METADATA_TYPE);
    dataTypeBuilder.addProperty("UnitSymbol", TLcdCoreDataTypes.STRING_TYPE);
    dataTypeBuilder.addProperty("Default", TLcdCoreDataTypes.STRING_TYPE);
    dataTypeBuilder.addProperty("Current", TLcdCoreDataTypes.BOOLEAN_TYPE);
    dataTypeBuilder.addProperty("Value", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Unlike the wrapped string types, the two URLTemplateType attribute types are declared as
    // plain strings without a data-object wrapper; URLTemplateType__template further down is the
    // other one.
    builder.typeBuilder("URLTemplateType__resourceType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder("GetTileValueType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class)
    );

    // Themes nest: a theme can hold child themes of its own type, plus references to layers given
    // as URIs.
    dataTypeBuilder = builder.typeBuilder("_Theme").superType(OwsDataTypes.DESCRIPTION_TYPE).instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("Identifier", OwsDataTypes.CODE_TYPE).nullable(false);
    dataTypeBuilder.addProperty("Theme", "_Theme").collectionType(TLcdDataProperty.CollectionType.LIST);
    dataTypeBuilder.addProperty("LayerRef", XmlSchemaDataTypes.ANY_URI_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // A legend URL is an online resource extended with its format, its pixel width and height, and
    // the scale denominator range it applies to.
    dataTypeBuilder = builder.typeBuilder("_LegendURL").superType(OwsDataTypes.ONLINE_RESOURCE_TYPE).instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("format", OwsDataTypes.MIME_TYPE);
    dataTypeBuilder.addProperty("height", TLcdCoreDataTypes.LONG_TYPE);
    dataTypeBuilder.addProperty("maxScaleDenominator", TLcdCoreDataTypes.DOUBLE_TYPE);
    dataTypeBuilder.addProperty("minScaleDenominator", TLcdCoreDataTypes.DOUBLE_TYPE);
    dataTypeBuilder.addProperty("width", TLcdCoreDataTypes.LONG_TYPE);

    // Holds the theme list that the capabilities type refers to through its Themes property.
    builder.typeBuilder("_Themes").instanceClass(ILcdDataObject.class).addProperty("Theme", "_Theme").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Format and raw bytes, both required, with the bytes typed by the core binary type.
    dataTypeBuilder = builder.typeBuilder("_BinaryPayload").instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("Format", OwsDataTypes.MIME_TYPE).nullable(false);
    dataTypeBuilder.addProperty("BinaryContent", TLcdCoreDataTypes.BINARY_TYPE).nullable(false);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder("AcceptedFormatsType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class)
    );

    // A layer builds on the OWS dataset summary. It requires styles, tile formats and tile matrix
    // set links, and it can also carry info formats, dimensions and URL templates.
    dataTypeBuilder = builder.typeBuilder("LayerType").superType(OwsDataTypes.DATASET_DESCRIPTION_SUMMARY_BASE_TYPE).instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("Style", "_Style").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    dataTypeBuilder.addProperty("Format", OwsDataTypes.MIME_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    dataTypeBuilder.addProperty("InfoFormat", OwsDataTypes.MIME_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    dataTypeBuilder.addProperty("Dimension", "_Dimension").collectionType(TLcdDataProperty.CollectionType.LIST);
    dataTypeBuilder.addProperty("TileMatrixSetLink", "_TileMatrixSetLink").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    dataTypeBuilder.addProperty("ResourceURL", "URLTemplateType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // The GetCapabilities request extends the OWS request type with a required service attribute.
    builder.typeBuilder("_GetCapabilities").superType(OwsDataTypes.GET_CAPABILITIES_TYPE).instanceClass(ILcdDataObject.class).addProperty("service", OwsDataTypes.SERVICE_TYPE).nullable(false);

    // Capabilities add contents, a themes list and lists of WSDL and service metadata links to the
    // OWS capabilities base, and none of these four is marked required.
    dataTypeBuilder = builder.typeBuilder("_Capabilities").superType(OwsDataTypes.CAPABILITIES_BASE_TYPE).instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("Contents", "ContentsType");
    dataTypeBuilder.addProperty("Themes", "_Themes").collectionType(TLcdDataProperty.CollectionType.LIST);
    dataTypeBuilder.addProperty("WSDL", OwsDataTypes.ONLINE_RESOURCE_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    dataTypeBuilder.addProperty("ServiceMetadataURL", OwsDataTypes.ONLINE_RESOURCE_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder("GetCapabilitiesValueType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class)
    );
    builder.typeBuilder("URLTemplateType__template").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);

    // Textual counterpart of _BinaryPayload, with the format and the text both required.
    dataTypeBuilder = builder.typeBuilder("_TextPayload").instanceClass(ILcdDataObject.class);
    dataTypeBuilder.addProperty("Format", OwsDataTypes.MIME_TYPE).nullable(false);
    dataTypeBuilder.addProperty("TextContent", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder("SectionsType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class)
    );

    //Localization resource
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wmts/model/TLinWMTS10DataTypes"));

    // Runs only from the DATA_MODEL initializer, and every type name referenced as a string above
    // must have been declared by the time this call is made.
    return builder.createDataModel();
  }
}
