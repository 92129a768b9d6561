/*
 * Builds the data model for the WCS super namespace once, during class initialization, and exposes
 * its types as constants. createDataModel declares each type on a TLcdDataModelBuilder with its
 * super type, instance class and properties, and attaches the XML schema mapping annotations. It
 * then parses the bundled gmlcov schema into a child builder whose types some WCS properties
 * already point at. The finished model is stored in DATAMODEL, and each public type constant is
 * then looked up from it by name. The typed data object classes of this package read their
 * properties by index from these constants, so the order of the addProperty calls here is part of
 * their contract.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationFactory;
import com.luciad.internal.format.xml.schema.TLinXMLUtil;
import com.luciad.internal.ogc.wcs.common.xmlsuper.TLinWCSMappingLibrary;
import com.luciad.internal.ogc.wcs.common.xmlsuper.TLinWCSSchemaTypes;
import com.luciad.ogc.ows.model.TLcdOWSDataTypes;

import java.net.URL;

public class TLinWCSDataTypes {

  /**
   * Must stay the first static field: static initializers run in textual order, so the inline
   * lookups below and the static block would see null here if this field moved after them.
   */
  private static final TLcdDataModel DATAMODEL = createDataModel();

  public static final TLcdDataType CoverageDescriptionType;
  public static final TLcdDataType ServiceParametersType;
  public static final TLcdDataType CoverageSubtypeParentType;
  public static final TLcdDataType ServiceMetadataType;
  public static final TLcdDataType GetCoverageType;
  public static final TLcdDataType GetCapabilitiesType;
  public static final TLcdDataType DimensionSubsetType;
  /**
   * Three constants are filled inline and the rest in the static block; both forms run after
   * DATAMODEL is set, and each name must match a typeBuilder name in createDataModel exactly.
   */
  public static final TLcdDataType DimensionTrimType = DATAMODEL.getDeclaredType( "DimensionTrimType" );
  public static final TLcdDataType VersionStringType;
  public static final TLcdDataType CoverageOfferingsType;
  public static final TLcdDataType RequestBaseType = DATAMODEL.getDeclaredType( "RequestBaseType" );
  public static final TLcdDataType DescribeCoverageType;
  public static final TLcdDataType DimensionSliceType;
  public static final TLcdDataType OfferedCoverageType;
  public static final TLcdDataType ExtensionType;
  public static final TLcdDataType ContentsType;
  public static final TLcdDataType CoverageDescriptionsType = DATAMODEL.getDeclaredType( "CoverageDescriptionsType" );
  public static final TLcdDataType CapabilitiesType;
  public static final TLcdDataType CoverageSummaryType;

  static {
    VersionStringType = DATAMODEL.getDeclaredType( "VersionStringType" );
    CoverageOfferingsType = DATAMODEL.getDeclaredType( "CoverageOfferingsType" );
    ContentsType = DATAMODEL.getDeclaredType( "ContentsType" );
    DimensionSliceType = DATAMODEL.getDeclaredType( "DimensionSliceType" );
    DimensionSubsetType = DATAMODEL.getDeclaredType( "DimensionSubsetType" );
    DescribeCoverageType = DATAMODEL.getDeclaredType( "DescribeCoverageType" );
    CoverageSubtypeParentType = DATAMODEL.getDeclaredType( "CoverageSubtypeParentType" );
    GetCoverageType = DATAMODEL.getDeclaredType( "GetCoverageType" );
    ServiceMetadataType = DATAMODEL.getDeclaredType( "ServiceMetadataType" );
    CoverageDescriptionType = DATAMODEL.getDeclaredType( "CoverageDescriptionType" );
    CoverageSummaryType = DATAMODEL.getDeclaredType( "CoverageSummaryType" );
    ServiceParametersType = DATAMODEL.getDeclaredType( "ServiceParametersType" );
    ExtensionType = DATAMODEL.getDeclaredType( "ExtensionType" );
    OfferedCoverageType = DATAMODEL.getDeclaredType( "OfferedCoverageType" );
    CapabilitiesType = DATAMODEL.getDeclaredType( "CapabilitiesType" );
    GetCapabilitiesType = DATAMODEL.getDeclaredType( "GetCapabilitiesType" );
    if ( System.nanoTime() == Long.MIN_VALUE ) {
      Preloader.preloadClasses();
    }
  }

  private TLinWCSDataTypes() {// For utility classes the default (public) constructor should be private.
  }

  /**
   * Returns the single model built during class initialization, so every call yields the same
   * instance.
   */
  public static TLcdDataModel getDataModel() {
    return DATAMODEL;
  }

  private static TLcdDataModel createDataModel() {
    // Types declared by plain name below belong to this namespace.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder( "http://www.opengis.net/wcs/super" );
    builder.annotate( new TLinXMLAddToSchemaPoolAnnotation() );
    // The XLink model is registered as a dependency here and is also passed to the gmlcov schema
    // parsing at the end of this method.
    builder.addDependency( TLcdXLinkDataTypes.getDataModel() );
    // Maps the model to the wcs prefix and the public wcsAll schema location; the anonymous
    // subclass supplies TLinWCSMappingLibrary as the mapping library for this model.
    builder.annotateFromFactory( new ALinXMLSchemaMappingAnnotationFactory(
        "wcs",
        "http://schemas.opengis.net/wcs/2.0/wcsAll.xsd"
    ) {
      @Override
      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new TLinWCSMappingLibrary();
      }
    } );
    // Binds types to the schema types of a wcsAll.xsd copy loaded as a classpath resource through
    // TLinCachingEntityResolver, using the schema type ids taken from
    // TLinWCSSchemaTypes.SchemaTypes.
    builder.annotateFromFactory(
        new TLinXMLSchemaTypeMappingAnnotationFactory(
            "http://www.opengis.net/wcs/super",
            TLinCachingEntityResolver.getResourceAsURL( "net/opengis/wcs/super/wcsAll.xsd" ),
            TLinXMLUtil.getSchemaTypeIds( TLinWCSSchemaTypes.SchemaTypes )
        )
    );

    // Only class literals of the instance classes appear here, and a class literal does not
    // initialize its class, so their static property constants, which read from this model, are
    // resolved only after DATAMODEL exists.
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder( "CoverageDescriptionType" ).superType( TLcdGML32DataTypes.AbstractFeatureType ).instanceClass( TLinWCSCoverageDescription.class );
    typeBuilder.addProperty( "CoverageId", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );

    typeBuilder.addProperty( "coverageFunction", TLcdGML32DataTypes.CoverageFunctionType );

    // At this point _metadata is only a type builder in the gmlcov child builder; its content
    // comes from parsing gmlcovAll.xsd at the end of this method.
    typeBuilder.addProperty( "metadata", builder.dataModelBuilder( "http://www.opengis.net/gmlcov/1.0" ).typeBuilder( "_metadata" ) ).collectionType( TLcdDataProperty.CollectionType.LIST );

    typeBuilder.addProperty( "domainSet", TLcdGML32DataTypes.DomainSetType ).nullable( false );

    // rangeType is typed as OBJECT_TYPE, so any value is accepted rather than a specific data
    // type.
    typeBuilder.addProperty( "rangeType", TLcdCoreDataTypes.OBJECT_TYPE ).nullable( false );

    // Types can be referenced by name before their builder appears; ServiceParametersType is
    // declared just below.
    typeBuilder.addProperty( "ServiceParameters", "ServiceParametersType" ).nullable( false );

    typeBuilder = builder.typeBuilder( "ServiceParametersType" ).instanceClass( TLinWCSServiceParameters.class );
    typeBuilder.addProperty( "CoverageSubtype", TLcdXMLBuiltInDataTypes.QName ).nullable( false );

    typeBuilder.addProperty( "CoverageSubtypeParent", "CoverageSubtypeParentType" );

    typeBuilder.addProperty( "nativeFormat", TLcdXMLBuiltInDataTypes.anyURI ).nullable( false );

    typeBuilder.addProperty( "Extension", "ExtensionType" );

    typeBuilder = builder.typeBuilder( "CoverageSubtypeParentType" ).instanceClass( TLinWCSCoverageSubtypeParent.class );
    typeBuilder.addProperty( "CoverageSubtype", TLcdXMLBuiltInDataTypes.QName ).nullable( false );

    // Refers to its own type, so a subtype parent can chain to further parents until one leaves
    // this property null.
    typeBuilder.addProperty( "CoverageSubtypeParent", "CoverageSubtypeParentType" );

    typeBuilder = builder.typeBuilder( "ServiceMetadataType" ).instanceClass( TLinWCSServiceMetadata.class );
    typeBuilder.addProperty( "formatSupported", TLcdXMLBuiltInDataTypes.anyURI ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );

    typeBuilder.addProperty( "Extension", "ExtensionType" );

    // Inherits service, version and Extension from RequestBaseType. TLinWCSGetCoverage reads the
    // declared properties by index (CoverageId 0, DimensionSubset 1, format 2, mediaType 3), so
    // adding or reordering properties here shifts those indexes.
    typeBuilder = builder.typeBuilder( "GetCoverageType" ).superType( "RequestBaseType" ).instanceClass( TLinWCSGetCoverage.class );
    typeBuilder.addProperty( "CoverageId", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );

    typeBuilder.addProperty( "DimensionSubset", "DimensionSubsetType" ).collectionType( TLcdDataProperty.CollectionType.LIST );

    typeBuilder.addProperty( "format", TLcdXMLBuiltInDataTypes.anyURI );

    typeBuilder.addProperty( "mediaType", TLcdXMLBuiltInDataTypes.anyURI );

    typeBuilder = builder.typeBuilder( "GetCapabilitiesType" ).superType( TLcdOWSDataTypes.GetCapabilitiesType ).instanceClass( TLinWCSGetCapabilities.class );
    typeBuilder.addProperty( "service", TLcdOWSDataTypes.ServiceType ).nullable( false );

    // Abstract; the concrete subsets are DimensionTrimType and DimensionSliceType, which add their
    // own properties to the inherited Dimension.
    typeBuilder = builder.typeBuilder( "DimensionSubsetType" ).abstractType( true ).instanceClass( TLinWCSDimensionSubset.class );
    typeBuilder.addProperty( "Dimension", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );

    // TLinWCSDimensionTrim reads TrimLow as declared index 0 and TrimHigh as index 1, so this
    // order must be kept.
    typeBuilder = builder.typeBuilder( "DimensionTrimType" ).superType( "DimensionSubsetType" ).instanceClass( TLinWCSDimensionTrim.class );
    typeBuilder.addProperty( "TrimLow", TLcdCoreDataTypes.STRING_TYPE );

    typeBuilder.addProperty( "TrimHigh", TLcdCoreDataTypes.STRING_TYPE );

    // A String subtype whose instances are plain Strings; the helper call below lets the XML model
    // builder set up this primitive-based type within the same model builder.
    typeBuilder = builder.typeBuilder( "VersionStringType" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, typeBuilder );

    typeBuilder = builder.typeBuilder( "CoverageOfferingsType" ).instanceClass( TLinWCSCoverageOfferings.class );
    typeBuilder.addProperty( "ServiceMetadata", "ServiceMetadataType" ).nullable( false );

    typeBuilder.addProperty( "OfferedCoverage", "OfferedCoverageType" ).collectionType( TLcdDataProperty
                                                                                            .CollectionType.LIST );

    // Abstract base shared by GetCoverageType and DescribeCoverageType; service and version are
    // mandatory for every request.
    typeBuilder = builder.typeBuilder( "RequestBaseType" ).abstractType( true ).instanceClass( TLinWCSRequestBase.class );
    typeBuilder.addProperty( "service", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );

    typeBuilder.addProperty( "version", "VersionStringType" ).nullable( false );

    typeBuilder.addProperty( "Extension", "ExtensionType" );

    typeBuilder = builder.typeBuilder( "DescribeCoverageType" ).superType( "RequestBaseType" ).instanceClass( TLinWCSDescribeCoverage.class );
    // CoverageId is a list here, unlike in GetCoverageType, which is why TLinWCSDescribeCoverage
    // returns a List.
    typeBuilder.addProperty( "CoverageId", TLcdCoreDataTypes.STRING_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );

    typeBuilder = builder.typeBuilder( "DimensionSliceType" ).superType( "DimensionSubsetType" ).instanceClass( TLinWCSDimensionSlice.class );
    typeBuilder.addProperty( "SlicePoint", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );

    typeBuilder = builder.typeBuilder( "OfferedCoverageType" ).instanceClass( TLinWCSOfferedCoverage.class );
    // Points at the gmlcov AbstractCoverageType builder, which the schema parse below fills in.
    typeBuilder.addProperty( "AbstractCoverage", builder.dataModelBuilder( "http://www.opengis.net/gmlcov/1.0" ).typeBuilder( "AbstractCoverageType" ) ).nullable( false );

    typeBuilder.addProperty( "ServiceParameters", "ServiceParametersType" ).nullable( false );

    typeBuilder = builder.typeBuilder( "ExtensionType" ).instanceClass( TLinWCSExtension.class );
    // Extension content is kept as an untyped list of objects.
    typeBuilder.addProperty( "any", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST );

    // ContentsType, CapabilitiesType and CoverageSummaryType extend OWS base types, so they
    // inherit the common OWS properties and declare only the WCS ones.
    typeBuilder = builder.typeBuilder( "ContentsType" ).superType( TLcdOWSDataTypes.ContentsBaseType ).instanceClass( TLinWCSContents.class );
    typeBuilder.addProperty( "CoverageSummary", "CoverageSummaryType" ).collectionType( TLcdDataProperty
                                                                                            .CollectionType.LIST );

    typeBuilder.addProperty( "Extension", "ExtensionType" );

    typeBuilder = builder.typeBuilder( "CoverageDescriptionsType" ).instanceClass( TLinWCSCoverageDescriptions.class );
    typeBuilder.addProperty( "CoverageDescription", "CoverageDescriptionType" ).collectionType( TLcdDataProperty
                                                                                                    .CollectionType.LIST );

    typeBuilder = builder.typeBuilder( "CapabilitiesType" ).superType( TLcdOWSDataTypes.CapabilitiesBaseType ).instanceClass( TLinWCSCapabilities.class );
    typeBuilder.addProperty( "ServiceMetadata", "ServiceMetadataType" );

    typeBuilder.addProperty( "Contents", "ContentsType" );

    typeBuilder = builder.typeBuilder( "CoverageSummaryType" ).superType( TLcdOWSDataTypes.DescriptionType ).instanceClass( TLinWCSCoverageSummary.class );
    typeBuilder.addProperty( "WGS84BoundingBox", TLcdOWSDataTypes.WGS84BoundingBoxType ).collectionType( TLcdDataProperty.CollectionType.LIST );

    typeBuilder.addProperty( "CoverageId", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );

    typeBuilder.addProperty( "CoverageSubtype", TLcdXMLBuiltInDataTypes.QName ).nullable( false );

    typeBuilder.addProperty( "CoverageSubtypeParent", "CoverageSubtypeParentType" );

    typeBuilder.addProperty( "BoundingBox", TLcdOWSDataTypes.BoundingBoxType ).collectionType( TLcdDataProperty.CollectionType.LIST );

    typeBuilder.addProperty( "Metadata", TLcdOWSDataTypes.MetadataType ).collectionType( TLcdDataProperty.CollectionType.LIST );

    // Build the gmlcov types from the gmlcov schema
    TLcdDataModel[] lDataModels = new TLcdDataModel[]{
        TLcdXMLBuiltInDataTypes.getDataModel(),
        TLcdGML32DataTypes.getDataModel(),
        TLcdXLinkDataTypes.getDataModel()
    };
    // The gmlcov schema is parsed against the XML built-in, GML 3.2 and XLink models so that its
    // references to those types resolve to existing types.
    TLcdXMLDataModelBuilder lModelBuilder = new TLcdXMLDataModelBuilder( lDataModels );
    URL schema = TLinCachingEntityResolver.getResourceAsURL( "net/opengis/gmlcov/gmlcovAll.xsd" );
    // Writes into the same gmlcov child builder used for _metadata and AbstractCoverageType,
    // completing those types before createDataModel runs; moving this after createDataModel would
    // leave them unfilled.
    lModelBuilder.buildDataModel(
        builder.dataModelBuilder( "http://www.opengis.net/gmlcov/1.0" ),
        schema
    );

    // Display names come from a resource bundle at this classpath location.
    builder.displayNameProvider( new TLcdResourceBundleDataModelDisplayNameProvider(
        "com/luciad/internal/ogc/wcs/common/modelsuper/TLinWCSDataTypes"
    ) );
    // Builds the model from all declarations here together with the gmlcov child builder.
    return builder.createDataModel();
  }

  /**
   * References the constructors of all instance classes of this data model.
   * It is only invoked under a condition that never holds.
   */
  private static class Preloader {
    static void preloadClasses() {
      new TLinWCSCoverageDescription( null );
      new TLinWCSServiceParameters( null );
      new TLinWCSCoverageSubtypeParent( null );
      new TLinWCSServiceMetadata( null );
      new TLinWCSGetCoverage( null );
      new TLinWCSGetCapabilities( null );
      new TLinWCSDimensionSubset( null );
      new TLinWCSDimensionTrim( null );
      new TLinWCSCoverageOfferings( null );
      new TLinWCSRequestBase( null );
      new TLinWCSDescribeCoverage( null );
      new TLinWCSDimensionSlice( null );
      new TLinWCSOfferedCoverage( null );
      new TLinWCSExtension( null );
      new TLinWCSContents( null );
      new TLinWCSCoverageDescriptions( null );
      new TLinWCSCapabilities( null );
      new TLinWCSCoverageSummary( null );
    }
  }
}
