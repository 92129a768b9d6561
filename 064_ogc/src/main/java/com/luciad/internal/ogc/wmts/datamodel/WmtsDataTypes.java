/*
 * Builds, once at class load, the data model for the WMTS 1.0 namespace and exposes its types as
 * public constants. createDataModel configures a TLcdDataModelBuilder with schema annotations and
 * a dependency on the XML binding model, then declares each type through a type builder: its
 * supertype (often from the shared OGC common model), its instance class and its properties with
 * list and nullability settings. Types refer to each other either through a constant or through a
 * name string, so the names given to addProperty and to the constants must match those passed to
 * typeBuilder. The finished model is held in DATA_MODEL, and every type constant looks its type up
 * from it by name.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml31.model.GmlFeatureDataTypes;
import com.luciad.format.xml.bind.core.model.XmlBindDataTypes;
import com.luciad.format.xml.bind.schema.SchemaDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.support.SchemaDataModelAnnotation;
import com.luciad.internal.format.xml.bind.schema.support.SchemaLocationAnnotationFactory;
import com.luciad.internal.format.xml.util.TypeSets;
import com.luciad.internal.ogc.common.datamodel.CommonDataTypes;
import com.luciad.internal.ogc.wmtsschema.WmtsTypeRegistry;

public class WmtsDataTypes {

  /**
   * Must stay above the type constants: static fields initialize in textual order, and each
   * constant calls DATA_MODEL.getDeclaredType, which would fail on a still-null DATA_MODEL if this
   * line moved below them.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  /**
   * Each name here must equal a name given to builder.typeBuilder in createDataModel; a mismatch
   * is not caught by the compiler.
   */
  public static final TLcdDataType ACCEPTED_FORMATS_TYPE = DATA_MODEL.getDeclaredType( "AcceptedFormatsType" );
  public static final TLcdDataType GET_FEATURE_INFO_TYPE = DATA_MODEL.getDeclaredType( "_GetFeatureInfo" );
  public static final TLcdDataType GET_CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType( "_GetCapabilities" );
  public static final TLcdDataType THEMES_TYPE = DATA_MODEL.getDeclaredType( "_Themes" );
  public static final TLcdDataType GET_CAPABILITIES_VALUE_TYPE = DATA_MODEL.getDeclaredType( "GetCapabilitiesValueType" );
  public static final TLcdDataType DIMENSION_NAME_VALUE_TYPE = DATA_MODEL.getDeclaredType( "_DimensionNameValue" );
  public static final TLcdDataType VERSION_TYPE = DATA_MODEL.getDeclaredType( "VersionType" );
  public static final TLcdDataType URL_TEMPLATE_TYPE = DATA_MODEL.getDeclaredType( "URLTemplateType" );
  public static final TLcdDataType DIMENSION_TYPE = DATA_MODEL.getDeclaredType( "_Dimension" );
  public static final TLcdDataType TILE_MATRIX_SET_TYPE = DATA_MODEL.getDeclaredType( "_TileMatrixSet" );
  public static final TLcdDataType GET_TILE_VALUE_TYPE = DATA_MODEL.getDeclaredType( "GetTileValueType" );
  public static final TLcdDataType CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType( "_Capabilities" );
  public static final TLcdDataType THEME_TYPE = DATA_MODEL.getDeclaredType( "_Theme" );
  public static final TLcdDataType LEGEND_URL_TYPE = DATA_MODEL.getDeclaredType( "_LegendURL" );
  public static final TLcdDataType LAYER_TYPE = DATA_MODEL.getDeclaredType( "LayerType" );
  public static final TLcdDataType CONTENTS_TYPE = DATA_MODEL.getDeclaredType( "ContentsType" );
  public static final TLcdDataType TEXT_PAYLOAD_TYPE = DATA_MODEL.getDeclaredType( "_TextPayload" );
  public static final TLcdDataType GET_TILE_TYPE = DATA_MODEL.getDeclaredType( "_GetTile" );
  public static final TLcdDataType BINARY_PAYLOAD_TYPE = DATA_MODEL.getDeclaredType( "_BinaryPayload" );
  public static final TLcdDataType REQUEST_SERVICE_TYPE = DATA_MODEL.getDeclaredType( "RequestServiceType" );
  public static final TLcdDataType SECTIONS_TYPE = DATA_MODEL.getDeclaredType( "SectionsType" );
  /**
   * These two types are the string subtypes used for the resourceType and template properties of
   * URLTemplateType.
   */
  public static final TLcdDataType URL_TEMPLATE_RESOURCE_TYPE = DATA_MODEL.getDeclaredType( "URLTemplateType__resourceType" );

  public static final TLcdDataType GET_FEATURE_INFO_VALUE_TYPE = DATA_MODEL.getDeclaredType( "GetFeatureInfoValueType" );
  public static final TLcdDataType FEATURE_INFO_RESPONSE_TYPE = DATA_MODEL.getDeclaredType( "_FeatureInfoResponse" );
  public static final TLcdDataType TILE_MATRIX_SET_LINK_TYPE = DATA_MODEL.getDeclaredType( "_TileMatrixSetLink" );
  public static final TLcdDataType TILE_MATRIX_SET_LIMITS_TYPE = DATA_MODEL.getDeclaredType( "_TileMatrixSetLimits" );
  public static final TLcdDataType URL_TEMPLATE_TEMPLATE_TYPE = DATA_MODEL.getDeclaredType( "URLTemplateType__template" );
  public static final TLcdDataType TILE_MATRIX_LIMITS_TYPE = DATA_MODEL.getDeclaredType( "_TileMatrixLimits" );
  public static final TLcdDataType STYLE_TYPE = DATA_MODEL.getDeclaredType( "_Style" );
  public static final TLcdDataType TILE_MATRIX_TYPE = DATA_MODEL.getDeclaredType( "_TileMatrix" );

  static {
    // practically never true
    if ( System.nanoTime() == Long.MIN_VALUE )
      DataTypesInitializer.touch();
  }

  /**
   * No instances; the model and its types are reached through static members only.
   */
  private WmtsDataTypes() {
  }

  /**
   * Returns the single model built at class load; every call gives the same reference, so its
   * types are shared by all callers.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * Declares all WMTS types on one builder and builds the model in a single createDataModel call
   * at the end, so a type can name another that is declared further down, as _Capabilities does
   * with ContentsType.
   */
  private static TLcdDataModel createDataModel() {
    // The builder's namespace is the WMTS 1.0 namespace, the same one given to the schema location
    // factory below.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder( "http://www.opengis.net/wmts/1.0" );

    // Marks the model as backed by an XML schema; the factory annotations below then supply the
    // binding and type factories and the local schema location.
    builder.annotate( new SchemaDataModelAnnotation() );
    // Lets types from the XML binding model be used by the types declared here.
    builder.addDependency( XmlBindDataTypes.getDataModel() );
    // Binds the model to the prefix wmts and its schema, with WmtsSchemaFactory2 creating a
    // WmtsSchema binding factory and a WmtsValidatingSchema type factory.
    builder.annotateFromFactory( new WmtsSchemaFactory2( "wmts", "http://schemas.opengis.net/wmts/1.0/wmts.xsd" ) );
    // Points the namespace at the bundled schema resource, found through the caching entity
    // resolver and limited to the types of WmtsTypeRegistry.TYPE_SET.
    builder.annotateFromFactory( new SchemaLocationAnnotationFactory( "http://www.opengis.net/wmts/1.0",
                                                                      TLinCachingEntityResolver.getResourceAsURL( "wmts/1.0/wmts.xsd" ),
                                                                      TypeSets.of( WmtsTypeRegistry.TYPE_SET ) ) );

    // Reused for each type in turn; each typeBuilder call below obtains the builder for the named
    // type.
    TLcdDataTypeBuilder t;

    // Capabilities_type annotations
    t = builder.typeBuilder( "_Capabilities" );
    // Inherits the common OGC capabilities base and adds the WMTS sections; Themes, WSDL and
    // ServiceMetadataURL are lists that carry no nullable(false).
    t.superType( CommonDataTypes.CAPABILITIES_BASE_TYPE );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Contents", "ContentsType" );
    t.addProperty( "Themes", "_Themes" )
     .collectionType( TLcdDataProperty.CollectionType.LIST );
    t.addProperty( "WSDL", CommonDataTypes.ONLINE_RESOURCE_TYPE )
     .collectionType( TLcdDataProperty.CollectionType.LIST );
    t.addProperty( "ServiceMetadataURL", CommonDataTypes.ONLINE_RESOURCE_TYPE )
     .collectionType( TLcdDataProperty.CollectionType.LIST );

    // BinaryPayload_type annotations
    t = builder.typeBuilder( "_BinaryPayload" );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Format", CommonDataTypes.FORMAT_TYPE )
     .nullable( false );
    t.addProperty( "BinaryContent", TLcdCoreDataTypes.BINARY_TYPE )
     .nullable( false );

    // _LegendURL_type annotations
    t = builder.typeBuilder( "_LegendURL" );
    // Extends the common online resource with an optional format, width and height as longs, and a
    // min and max scale denominator as doubles.
    t.superType( CommonDataTypes.ONLINE_RESOURCE_TYPE );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "format", CommonDataTypes.FORMAT_TYPE );
    t.addProperty( "height", TLcdCoreDataTypes.LONG_TYPE );
    t.addProperty( "maxScaleDenominator", TLcdCoreDataTypes.DOUBLE_TYPE );
    t.addProperty( "minScaleDenominator", TLcdCoreDataTypes.DOUBLE_TYPE );
    t.addProperty( "width", TLcdCoreDataTypes.LONG_TYPE );

    // GetCapabilities_type annotations
    t = builder.typeBuilder( "_GetCapabilities" );
    t.superType( CommonDataTypes.GET_CAPABILITIES_BASE_TYPE );
    t.instanceClass( ILcdDataObject.class );
    // Adds a required service on top of the common GetCapabilities base.
    t.addProperty( "service", CommonDataTypes.SERVICE_TYPE )
     .nullable( false );

    // Themes_type annotations
    t = builder.typeBuilder( "_Themes" );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Theme", "_Theme" )
     .collectionType( TLcdDataProperty.CollectionType.LIST );

    // template_type annotations
    t = builder.typeBuilder( "URLTemplateType__template" );
    // Plain string subtype; unlike the request value types below it is not passed to
    // createDataObjectTypeForPrimitiveType.
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );

    // RequestServiceType_type annotations
    t = builder.typeBuilder( "RequestServiceType" );
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );
    // The same call follows VersionType, GetTileValueType, AcceptedFormatsType,
    // GetCapabilitiesValueType, GetFeatureInfoValueType and SectionsType, but not the two
    // URLTemplateType__ string types.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, t );
    // _DimensionNameValue_type annotations
    t = builder.typeBuilder( "_DimensionNameValue" );
    // Derives from the type TLcdXMLDataModelBuilder returns for the core string type rather than
    // from STRING_TYPE itself, and adds a required name; unlike most types here it sets no
    // instanceClass.
    t.superType( TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) );
    t.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );

    // _TileMatrixSet_type annotations
    t = builder.typeBuilder( "_TileMatrixSet" );
    // Identifier, SupportedCRS and the TileMatrix list are required; BoundingBox and
    // WellKnownScaleSet are optional.
    t.superType( CommonDataTypes.DESCRIPTION_TYPE );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Identifier", CommonDataTypes.IDENTIFIER_TYPE )
     .nullable( false );
    t.addProperty( "BoundingBox", CommonDataTypes.BOUNDING_BOX_TYPE );
    t.addProperty( "SupportedCRS", SchemaDataTypes.URI_TYPE )
     .nullable( false );
    t.addProperty( "WellKnownScaleSet", SchemaDataTypes.URI_TYPE );
    // The entries use the _TileMatrix type, which is declared further down.
    t.addProperty( "TileMatrix", "_TileMatrix" )
     .collectionType( TLcdDataProperty.CollectionType.LIST )
     .nullable( false );

    // _TileMatrixSetLimits_type annotations
    t = builder.typeBuilder( "_TileMatrixSetLimits" );
    t.instanceClass( ILcdDataObject.class );
    // A limits set carries one required list of per-matrix row and column bounds.
    t.addProperty( "TileMatrixLimits", "_TileMatrixLimits" )
     .collectionType( TLcdDataProperty.CollectionType.LIST )
     .nullable( false );

    // GetTileValueType_type annotations
    t = builder.typeBuilder( "GetTileValueType" );
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, t );

    // VersionType_type annotations
    t = builder.typeBuilder( "VersionType" );
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, t );

    // _Style_type annotations
    t = builder.typeBuilder( "_Style" );
    t.superType( CommonDataTypes.DESCRIPTION_TYPE );
    t.instanceClass( ILcdDataObject.class );
    // isDefault is an optional boolean; Identifier is required, and legend links use the
    // _LegendURL type declared above.
    t.addProperty( "isDefault", TLcdCoreDataTypes.BOOLEAN_TYPE );
    t.addProperty( "Identifier", CommonDataTypes.IDENTIFIER_TYPE )
     .nullable( false );
    t.addProperty( "LegendURL", "_LegendURL" )
     .collectionType( TLcdDataProperty.CollectionType.LIST );

    // _TileMatrixSetLink_type annotations
    t = builder.typeBuilder( "_TileMatrixSetLink" );
    t.instanceClass( ILcdDataObject.class );
    // The linked set is held as a required string, not as a _TileMatrixSet object; its optional
    // limits use _TileMatrixSetLimits.
    t.addProperty( "TileMatrixSet", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "TileMatrixSetLimits", "_TileMatrixSetLimits" );

    // AcceptedFormatsType_type annotations
    t = builder.typeBuilder( "AcceptedFormatsType" );
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, t );

    // _TileMatrix_type annotations
    t = builder.typeBuilder( "_TileMatrix" );
    // All seven properties are required: identifier, scale denominator as a double, top-left
    // position, and tile and matrix sizes as longs.
    t.superType( CommonDataTypes.DESCRIPTION_TYPE );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Identifier", CommonDataTypes.IDENTIFIER_TYPE )
     .nullable( false );
    t.addProperty( "ScaleDenominator", TLcdCoreDataTypes.DOUBLE_TYPE )
     .nullable( false );
    t.addProperty( "TopLeftCorner", CommonDataTypes.POSITION_TYPE )
     .nullable( false );
    t.addProperty( "TileWidth", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "TileHeight", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "MatrixWidth", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "MatrixHeight", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );

    // GetCapabilitiesValueType_type annotations
    t = builder.typeBuilder( "GetCapabilitiesValueType" );
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, t );

    // LayerType_type annotations
    t = builder.typeBuilder( "LayerType" );
    // Extends the common layer base; the Style, Format and TileMatrixSetLink lists are required
    // while the InfoFormat, Dimension and ResourceURL lists are not.
    t.superType( CommonDataTypes.LAYER_BASE_TYPE );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Style", "_Style" )
     .collectionType( TLcdDataProperty.CollectionType.LIST )
     .nullable( false );
    t.addProperty( "Format", CommonDataTypes.FORMAT_TYPE )
     .collectionType( TLcdDataProperty.CollectionType.LIST )
     .nullable( false );
    t.addProperty( "InfoFormat", CommonDataTypes.FORMAT_TYPE )
     .collectionType( TLcdDataProperty.CollectionType.LIST );
    t.addProperty( "Dimension", "_Dimension" )
     .collectionType( TLcdDataProperty.CollectionType.LIST );
    t.addProperty( "TileMatrixSetLink", "_TileMatrixSetLink" )
     .collectionType( TLcdDataProperty.CollectionType.LIST )
     .nullable( false );
    // Refers by name to URLTemplateType, which is declared right after this type.
    t.addProperty( "ResourceURL", "URLTemplateType" )
     .collectionType( TLcdDataProperty.CollectionType.LIST );

    // URLTemplateType_type annotations
    t = builder.typeBuilder( "URLTemplateType" );
    // Format, resource type and template are all required, the latter two typed with the string
    // subtypes declared for them.
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "format", CommonDataTypes.FORMAT_TYPE )
     .nullable( false );
    t.addProperty( "resourceType", "URLTemplateType__resourceType" )
     .nullable( false );
    t.addProperty( "template", "URLTemplateType__template" )
     .nullable( false );

    // GetFeatureInfoValueType_type annotations
    t = builder.typeBuilder( "GetFeatureInfoValueType" );
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, t );

    // SectionsType_type annotations
    t = builder.typeBuilder( "SectionsType" );
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, t );

    // URLTemplateType__resourceType_type annotations
    t = builder.typeBuilder( "URLTemplateType__resourceType" );
    t.superType( TLcdCoreDataTypes.STRING_TYPE );
    t.instanceClass( String.class );

    // GetFeatureInfo_type annotations
    t = builder.typeBuilder( "_GetFeatureInfo" );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "service", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "version", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "GetTile", "_GetTile" )
     .nullable( false );
    t.addProperty( "J", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "I", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "InfoFormat", CommonDataTypes.FORMAT_TYPE )
     .nullable( false );

    // TextPayload_type annotations
    t = builder.typeBuilder( "_TextPayload" );
    // Text counterpart of _BinaryPayload: a required format and required string content.
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Format", CommonDataTypes.FORMAT_TYPE )
     .nullable( false );
    t.addProperty( "TextContent", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );

    // ContentsType_type annotations
    t = builder.typeBuilder( "ContentsType" );
    // Extends the common contents base with an optional list of tile matrix sets.
    t.superType( CommonDataTypes.CONTENTS_BASE_TYPE );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "TileMatrixSet", "_TileMatrixSet" )
     .collectionType( TLcdDataProperty.CollectionType.LIST );

    // _Dimension_type annotations
    t = builder.typeBuilder( "_Dimension" );
    // A dimension requires an Identifier and a list of string Value entries; UOM, UnitSymbol,
    // Default and Current are optional.
    t.superType( CommonDataTypes.DESCRIPTION_TYPE );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Identifier", CommonDataTypes.IDENTIFIER_TYPE )
     .nullable( false );
    t.addProperty( "UOM", CommonDataTypes.UOM_TYPE );
    t.addProperty( "UnitSymbol", TLcdCoreDataTypes.STRING_TYPE );
    t.addProperty( "Default", TLcdCoreDataTypes.STRING_TYPE );
    t.addProperty( "Current", TLcdCoreDataTypes.BOOLEAN_TYPE );
    t.addProperty( "Value", TLcdCoreDataTypes.STRING_TYPE )
     .collectionType( TLcdDataProperty.CollectionType.LIST )
     .nullable( false );

    // _TileMatrixLimits_type annotations
    t = builder.typeBuilder( "_TileMatrixLimits" );
    t.instanceClass( ILcdDataObject.class );
    // Names its tile matrix by string and bounds it with four required longs, a min and max tile
    // row and a min and max tile column.
    t.addProperty( "TileMatrix", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "MinTileRow", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "MaxTileRow", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "MinTileCol", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "MaxTileCol", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );

    // _GetTile_type annotations
    t = builder.typeBuilder( "_GetTile" );
    // Every request parameter is required except the DimensionNameValue list; TileRow and TileCol
    // are longs and the rest are strings or a format.
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "service", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "version", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "Layer", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "Style", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "Format", CommonDataTypes.FORMAT_TYPE )
     .nullable( false );
    t.addProperty( "DimensionNameValue", "_DimensionNameValue" )
     .collectionType( TLcdDataProperty.CollectionType.LIST );
    t.addProperty( "TileMatrixSet", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "TileMatrix", TLcdCoreDataTypes.STRING_TYPE )
     .nullable( false );
    t.addProperty( "TileRow", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );
    t.addProperty( "TileCol", TLcdCoreDataTypes.LONG_TYPE )
     .nullable( false );

    // _Theme_type annotations
    t = builder.typeBuilder( "_Theme" );
    // Themes nest: the Theme property lists _Theme itself, and LayerRef holds a list of URIs.
    t.superType( CommonDataTypes.DESCRIPTION_TYPE );
    t.instanceClass( ILcdDataObject.class );
    t.addProperty( "Identifier", CommonDataTypes.IDENTIFIER_TYPE )
     .nullable( false );
    t.addProperty( "Theme", "_Theme" )
     .collectionType( TLcdDataProperty.CollectionType.LIST );
    t.addProperty( "LayerRef", SchemaDataTypes.URI_TYPE )
     .collectionType( TLcdDataProperty.CollectionType.LIST );

    // _FeatureInfoResponse_type annotations
    t = builder.typeBuilder( "_FeatureInfoResponse" );
    t.instanceClass( ILcdDataObject.class );
    // The choice annotation lists the four alternatives one property may hold: a GML feature
    // collection, a text payload, a binary payload or any object.
    TLinXMLSchemaChoiceAnnotationFactory t1a = new TLinXMLSchemaChoiceAnnotationFactory();
    t1a.addChoice( "_FeatureCollection", false, GmlFeatureDataTypes.FEATURE_COLLECTION_TYPE );
    // Passes the type builders for _TextPayload and _BinaryPayload declared above, since the
    // finished types do not exist until createDataModel runs at the end.
    t1a.addChoice( "TextPayload", false, builder.typeBuilder( "_TextPayload" ) );
    t1a.addChoice( "BinaryPayload", false, builder.typeBuilder( "_BinaryPayload" ) );
    t1a.addChoice( "AnyContent", false, TLcdCoreDataTypes.OBJECT_TYPE );
    // The single required property is typed as a generic data object, named after the four choices
    // it stands for, and takes its allowed contents from the choice annotation.
    t.addProperty( "_FeatureCollection_TextPayload_BinaryPayload_AnyContent", TLcdCoreDataTypes.DATA_OBJECT_TYPE )
     .nullable( false )
     .annotateFromFactory( t1a );

    // Display names come from the resource bundle at this path instead of the raw type and
    // property names.
    builder.displayNameProvider(
      new TLcdResourceBundleDataModelDisplayNameProvider( "com/luciad/internal/ogc/wmts/model/TLinWMTS10DataTypes" )
    );

    // Runs once, through the DATA_MODEL initializer; all typeBuilder calls must have happened
    // before this point.
    return builder.createDataModel();
  }
}
