/*
 * Builds one data model for the WCS super namespace when the class initializes, and exposes its
 * types as static constants. The model classes in this package read their property handles from
 * these constants. createDataModel first attaches schema annotations and dependencies. It then
 * declares each type with its instance class, supertype and properties, fills the gmlcov namespace
 * from a bundled schema, sets display names and creates the model. The type constants are looked
 * up by name afterwards, and the position of each addProperty call fixes the index the model
 * classes use.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml32.model.Gml32DataTypes;
import com.luciad.format.xml.bind.base.model.BaseXmlDataTypes;
import com.luciad.format.xml.bind.schema.XmlSchemaDataTypes;
import com.luciad.format.xml.bind.schema.builder.SchemaDataModelBuilder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaAnnotationFactory;
import com.luciad.internal.format.xml.mapping.ClassMappings;
import com.luciad.internal.ogc.wcs.TypeRegistry;
import com.luciad.ogc.common.model.CommonDataTypes;

/**
 * Data types of the WCS model.
 */
public class WcsDataTypes {
  /**
   * Must stay above the type constants, because static fields initialize in textual order; placed
   * after them, dataModel would still be null when getDeclaredType is called, and class
   * initialization would fail.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  private WcsDataTypes() {
  }

  /**
   * Returns the model built during class initialization; every call yields the same instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * All types are declared on one builder and refer to each other by name strings. Several names,
   * such as CoverageSubtypeParentType, RequestBaseType and DimensionSubsetType, are used before
   * their own typeBuilder call, so it is the exact name, not the order of declarations, that links
   * them.
   */
  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder lModelBuilder = new TLcdDataModelBuilder( "http://www.opengis.net/wcs/super" );

    lModelBuilder.annotate( new SchemaAnnotation() );
    // The base XML data model is added as a dependency of this model.
    lModelBuilder.addDependency( BaseXmlDataTypes.getDataModel() );
    // The annotation factory for the wcs prefix uses WcsSchemaFactory, so schema resolution for
    // that location goes through WcsSchemaResolver.
    lModelBuilder.annotateFromFactory( new WcsSchemaFactory( "wcs", "http://schemas.opengis.net/wcs/2.0/wcsAll.xsd" ) );
    // The second factory reads the bundled super-namespace schema and maps types to classes
    // through TypeRegistry.allTypes.
    lModelBuilder.annotateFromFactory( new SchemaAnnotationFactory(
        "http://www.opengis.net/wcs/super",
        TLinCachingEntityResolver.getResourceAsURL( "net/opengis/wcs/super/wcsAll.xsd" ),
        ClassMappings.create( TypeRegistry.allTypes )
    ) );

    // ServiceParametersType is bound to CoverageRef. CoverageSubtype and nativeFormat are flagged
    // non-nullable, while CoverageSubtypeParent and Extension carry no such flag.
    TLcdDataTypeBuilder lServiceParametersTypeBuilder = lModelBuilder.typeBuilder( "ServiceParametersType" )
                                                                     .instanceClass( CoverageRef.class );
    lServiceParametersTypeBuilder.addProperty( "CoverageSubtype", XmlSchemaDataTypes.qNameType )
                                 .nullable( false );
    lServiceParametersTypeBuilder.addProperty( "CoverageSubtypeParent", "CoverageSubtypeParentType" );
    lServiceParametersTypeBuilder.addProperty( "nativeFormat", XmlSchemaDataTypes.formatType )
                                 .nullable( false );
    lServiceParametersTypeBuilder.addProperty( "Extension", "ExtensionType" );

    // The second property names this very type, so a subtype parent can hold another parent
    // recursively.
    TLcdDataTypeBuilder lCoverageSubtypeParentTypeBuilder = lModelBuilder.typeBuilder( "CoverageSubtypeParentType" )
                                                                         .instanceClass(
                                                                             CoverageSubtypeParent.class );
    lCoverageSubtypeParentTypeBuilder.addProperty( "CoverageSubtype", XmlSchemaDataTypes.qNameType )
                                     .nullable( false );
    lCoverageSubtypeParentTypeBuilder.addProperty( "CoverageSubtypeParent", "CoverageSubtypeParentType" );

    // ServiceMetadata and OfferedCoverage are added in this order, which gives CoverageOfferings
    // its handles at indices 0 and 1.
    TLcdDataTypeBuilder lCoverageOfferingsTypeBuilder = lModelBuilder.typeBuilder( "CoverageOfferingsType" )
                                                                     .instanceClass( CoverageOfferings.class );
    lCoverageOfferingsTypeBuilder.addProperty( "ServiceMetadata", "ServiceMetadataType" )
                                 .nullable( false );
    lCoverageOfferingsTypeBuilder.addProperty( "OfferedCoverage", "OfferedCoverageType" )
                                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    // The six properties below, in call order, are what CoverageSummary reads at indices 0 to 5;
    // for example, BoundingBox is the fifth call and so index 4.
    TLcdDataTypeBuilder lCoverageSummaryTypeBuilder = lModelBuilder.typeBuilder( "CoverageSummaryType" )
                                                                   .superType( CommonDataTypes.summaryBaseType )
                                                                   .instanceClass( CoverageSummary.class );
    lCoverageSummaryTypeBuilder.addProperty( "WGS84BoundingBox", CommonDataTypes.wgs84BoundingBoxType )
                               .collectionType( TLcdDataProperty.CollectionType.LIST );
    lCoverageSummaryTypeBuilder.addProperty( "CoverageId", TLcdCoreDataTypes.STRING_TYPE )
                               .nullable( false );
    lCoverageSummaryTypeBuilder.addProperty( "CoverageSubtype", XmlSchemaDataTypes.qNameType )
                               .nullable( false );
    lCoverageSummaryTypeBuilder.addProperty( "CoverageSubtypeParent", "CoverageSubtypeParentType" );
    lCoverageSummaryTypeBuilder.addProperty( "BoundingBox", CommonDataTypes.boundingBoxType )
                               .collectionType( TLcdDataProperty.CollectionType.LIST );
    lCoverageSummaryTypeBuilder.addProperty( "Metadata", CommonDataTypes.metadataType )
                               .collectionType( TLcdDataProperty.CollectionType.LIST );

    // Inherits service, version and Extension from RequestBaseType, which is declared further
    // down; its own CoverageId is a non-nullable list of strings.
    TLcdDataTypeBuilder lDescribeCoverageTypeBuilder = lModelBuilder.typeBuilder( "DescribeCoverageType" )
                                                                    .superType( "RequestBaseType" )
                                                                    .instanceClass( DescribeCoverage.class );
    lDescribeCoverageTypeBuilder.addProperty( "CoverageId", TLcdCoreDataTypes.STRING_TYPE )
                                .collectionType( TLcdDataProperty.CollectionType.LIST )
                                .nullable( false );

    // Abstract base shared by DescribeCoverageType and GetCoverageType, with Description as its
    // instance class.
    TLcdDataTypeBuilder lRequestBaseTypeBuilder = lModelBuilder.typeBuilder( "RequestBaseType" )
                                                               .abstractType( true )
                                                               .instanceClass( Description.class );
    lRequestBaseTypeBuilder.addProperty( "service", TLcdCoreDataTypes.STRING_TYPE )
                           .nullable( false );
    // VersionStringType is declared later in this method as a subtype of the core string type.
    lRequestBaseTypeBuilder.addProperty( "version", "VersionStringType" )
                           .nullable( false );
    lRequestBaseTypeBuilder.addProperty( "Extension", "ExtensionType" );

    TLcdDataTypeBuilder lOfferedCoverageTypeBuilder = lModelBuilder.typeBuilder( "OfferedCoverageType" )
                                                                   .instanceClass( Domain.class );
    // AbstractCoverageType is taken from the gmlcov namespace sub-builder, the same builder that
    // the gmlcov schema is built into near the end of this method.
    lOfferedCoverageTypeBuilder.addProperty(
        "AbstractCoverage",
        lModelBuilder.dataModelBuilder( "http://www.opengis.net/gmlcov/1.0" )
                     .typeBuilder( "AbstractCoverageType" )
    ).nullable( false );
    lOfferedCoverageTypeBuilder.addProperty( "ServiceParameters", "ServiceParametersType" )
                               .nullable( false );

    // A single open list property named any, which Extension reads at index 0; several types here
    // reuse ExtensionType for their Extension property.
    lModelBuilder.typeBuilder( "ExtensionType" )
                 .instanceClass( Extension.class )
                 .addProperty( "any", TLcdCoreDataTypes.OBJECT_TYPE )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    // ContentsType extends the common contents base; CoverageSummary (index 0) is a list, followed
    // by Extension (index 1).
    TLcdDataTypeBuilder lContentsTypeBuilder = lModelBuilder.typeBuilder( "ContentsType" )
                                                            .superType( CommonDataTypes.contentsBaseType )
                                                            .instanceClass( Contents.class );
    lContentsTypeBuilder.addProperty( "CoverageSummary", "CoverageSummaryType" )
                        .collectionType( TLcdDataProperty.CollectionType.LIST );
    lContentsTypeBuilder.addProperty( "Extension", "ExtensionType" );

    // Its only property is the CoverageDescription list, so CoverageDescriptions reads it at index
    // 0.
    lModelBuilder.typeBuilder( "CoverageDescriptionsType" )
                 .instanceClass( CoverageDescriptions.class )
                 .addProperty( "CoverageDescription", "CoverageDescriptionType" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    // No nullable(false) is set on either property here, unlike ServiceMetadata on
    // CoverageOfferingsType.
    TLcdDataTypeBuilder lCapabilitiesTypeBuilder = lModelBuilder.typeBuilder( "CapabilitiesType" )
                                                                .superType( CommonDataTypes.capabilitiesBaseType )
                                                                .instanceClass( Capabilities.class );
    lCapabilitiesTypeBuilder.addProperty( "ServiceMetadata", "ServiceMetadataType" );
    lCapabilitiesTypeBuilder.addProperty( "Contents", "ContentsType" );

    // Binding this type to SupportedFormats is what lets Capabilities and CoverageOfferings cast
    // their ServiceMetadata value to that class; formatSupported is a non-nullable list.
    TLcdDataTypeBuilder lServiceMetaDataTypeBuilder = lModelBuilder.typeBuilder( "ServiceMetadataType" )
                                                                   .instanceClass( SupportedFormats.class );
    lServiceMetaDataTypeBuilder.addProperty( "formatSupported", XmlSchemaDataTypes.formatType )
                               .collectionType( TLcdDataProperty.CollectionType.LIST )
                               .nullable( false );
    lServiceMetaDataTypeBuilder.addProperty( "Extension", "ExtensionType" );

    // Declares only SlicePoint; Dimension is inherited from DimensionSubsetType, so
    // DimensionSlice's index 0 is SlicePoint.
    lModelBuilder.typeBuilder( "DimensionSliceType" )
                 .superType( "DimensionSubsetType" )
                 .instanceClass( DimensionSlice.class )
                 .addProperty( "SlicePoint", TLcdCoreDataTypes.STRING_TYPE )
                 .nullable( false );

    // The property order CoverageId, coverageFunction, metadata, domainSet, rangeType,
    // ServiceParameters gives CoverageDescription its indices 0 to 5.
    TLcdDataTypeBuilder lCoverageDescriptionTypeBuilder = lModelBuilder.typeBuilder( "CoverageDescriptionType" )
                                                                       .superType( Gml32DataTypes.coverageBaseType )
                                                                       .instanceClass( CoverageDescription.class );
    lCoverageDescriptionTypeBuilder.addProperty( "CoverageId", TLcdCoreDataTypes.STRING_TYPE )
                                   .nullable( false );
    lCoverageDescriptionTypeBuilder.addProperty( "coverageFunction", Gml32DataTypes.coverageFunctionType );
    // The element type is the gmlcov _metadata type from the sub-builder that the schema builder
    // fills below.
    lCoverageDescriptionTypeBuilder.addProperty(
        "metadata",
        lModelBuilder.dataModelBuilder( "http://www.opengis.net/gmlcov/1.0" )
                     .typeBuilder( "_metadata" )
    ).collectionType( TLcdDataProperty.CollectionType.LIST );
    lCoverageDescriptionTypeBuilder.addProperty( "domainSet", Gml32DataTypes.domainSetType )
                                   .nullable( false );
    // Typed with the core object type, so CoverageDescription returns this value without a cast.
    lCoverageDescriptionTypeBuilder.addProperty( "rangeType", TLcdCoreDataTypes.OBJECT_TYPE )
                                   .nullable( false );
    lCoverageDescriptionTypeBuilder.addProperty( "ServiceParameters", "ServiceParametersType" )
                                   .nullable( false );

    // VersionStringType is a string subtype whose instances are plain Strings; it is passed, with
    // the model builder, to SchemaDataModelBuilder's helper instead of getting properties of its
    // own.
    SchemaDataModelBuilder.createDataObjectTypeForPrimitiveType(
        lModelBuilder,
        lModelBuilder.typeBuilder( "VersionStringType" )
                     .superType( TLcdCoreDataTypes.STRING_TYPE )
                     .instanceClass( String.class )
    );

    // GetCoverageType maps to Coverage and adds a non-nullable CoverageId, a list of dimension
    // subsets, and format and mediaType, both typed as formats.
    TLcdDataTypeBuilder lGetCoverageBuilder = lModelBuilder.typeBuilder( "GetCoverageType" )
                                                           .superType( "RequestBaseType" )
                                                           .instanceClass( Coverage.class );
    lGetCoverageBuilder.addProperty( "CoverageId", TLcdCoreDataTypes.STRING_TYPE )
                       .nullable( false );
    // DimensionSubsetType is abstract, so list entries take one of the two subtypes declared in
    // this method, DimensionSliceType or DimensionTrimType.
    lGetCoverageBuilder.addProperty( "DimensionSubset", "DimensionSubsetType" )
                       .collectionType( TLcdDataProperty.CollectionType.LIST );
    lGetCoverageBuilder.addProperty( "format", XmlSchemaDataTypes.formatType );
    lGetCoverageBuilder.addProperty( "mediaType", XmlSchemaDataTypes.formatType );

    // Extends the common GetCapabilities base with a non-nullable service property and uses
    // Identifier as its instance class.
    lModelBuilder.typeBuilder( "GetCapabilitiesType" )
                 .superType( CommonDataTypes.getCapabilitiesBaseType )
                 .instanceClass( Identifier.class )
                 .addProperty( "service", CommonDataTypes.serviceType )
                 .nullable( false );

    // Abstract root of the subset types, carrying the non-nullable Dimension string that both
    // subtypes inherit.
    lModelBuilder.typeBuilder( "DimensionSubsetType" )
                 .abstractType( true )
                 .instanceClass( DimensionSubset.class )
                 .addProperty( "Dimension", TLcdCoreDataTypes.STRING_TYPE )
                 .nullable( false );

    // TrimLow and TrimHigh are added in this order, giving DimensionTrim its indices 0 and 1.
    TLcdDataTypeBuilder lDimensionTrimTypeBuilder = lModelBuilder.typeBuilder( "DimensionTrimType" )
                                                                 .superType( "DimensionSubsetType" )
                                                                 .instanceClass( DimensionTrim.class );
    lDimensionTrimTypeBuilder.addProperty( "TrimLow", TLcdCoreDataTypes.STRING_TYPE );
    lDimensionTrimTypeBuilder.addProperty( "TrimHigh", TLcdCoreDataTypes.STRING_TYPE );

    // builds the GML coverage types from their schema
    SchemaDataModelBuilder lCoverageSchemaBuilder = new SchemaDataModelBuilder(
        new TLcdDataModel[]{
            XmlSchemaDataTypes.getDataModel(),
            Gml32DataTypes.getDataModel(),
            BaseXmlDataTypes.getDataModel(),
        }
    );
    // The schema builder resolves against the XML schema, GML 3.2 and base XML models, and writes
    // the gmlcov types into the same sub-builder that AbstractCoverageType and _metadata were
    // taken from above.
    lCoverageSchemaBuilder.buildDataModel(
        lModelBuilder.dataModelBuilder( "http://www.opengis.net/gmlcov/1.0" ),
        TLinCachingEntityResolver.getResourceAsURL( "net/opengis/gmlcov/gmlcovAll.xsd" )
    );

    // Display names for the types are read from the resource bundle with this base name.
    lModelBuilder.displayNameProvider( new TLcdResourceBundleDataModelDisplayNameProvider(
        "com/luciad/internal/ogc/wcs/common/modelsuper/TLinWCSDataTypes" ) );

    // The returned model is assigned to dataModel; only after that do the type constants below
    // look up their types.
    return lModelBuilder.createDataModel();
  }

  /**
   * Each lookup name must equal a name passed to typeBuilder in createDataModel; the model classes
   * index the declared properties of these constants.
   */
  public static final TLcdDataType requestBaseType = dataModel.getDeclaredType( "RequestBaseType" );
  public static final TLcdDataType coverageDescriptionsType = dataModel.getDeclaredType( "CoverageDescriptionsType" );
  public static final TLcdDataType coverageOfferingsType = dataModel.getDeclaredType( "CoverageOfferingsType" );
  public static final TLcdDataType contentsType = dataModel.getDeclaredType( "ContentsType" );
  public static final TLcdDataType versionStringType = dataModel.getDeclaredType( "VersionStringType" );
  public static final TLcdDataType dimensionSliceType = dataModel.getDeclaredType( "DimensionSliceType" );
  public static final TLcdDataType dimensionSubsetType = dataModel.getDeclaredType( "DimensionSubsetType" );
  public static final TLcdDataType describeCoverageType = dataModel.getDeclaredType( "DescribeCoverageType" );
  public static final TLcdDataType coverageSubtypeParentType = dataModel.getDeclaredType( "CoverageSubtypeParentType" );
  public static final TLcdDataType getCoverageType = dataModel.getDeclaredType( "GetCoverageType" );
  public static final TLcdDataType serviceMetadataType = dataModel.getDeclaredType( "ServiceMetadataType" );
  public static final TLcdDataType coverageSummaryType = dataModel.getDeclaredType( "CoverageSummaryType" );
  public static final TLcdDataType coverageDescriptionType = dataModel.getDeclaredType( "CoverageDescriptionType" );
  public static final TLcdDataType serviceParametersType = dataModel.getDeclaredType( "ServiceParametersType" );
  public static final TLcdDataType extensionType = dataModel.getDeclaredType( "ExtensionType" );
  public static final TLcdDataType offeredCoverageType = dataModel.getDeclaredType( "OfferedCoverageType" );
  public static final TLcdDataType capabilitiesType = dataModel.getDeclaredType( "CapabilitiesType" );
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType( "GetCapabilitiesType" );
  public static final TLcdDataType dimensionTrimType = dataModel.getDeclaredType( "DimensionTrimType" );

  static {
    // System.nanoTime() practically never returns Long.MIN_VALUE, so this call does not run
    if ( System.nanoTime() == Long.MIN_VALUE ) {
      WcsTypeInitializer.initializeTypes();
    }
  }

}
