/*
 * Builds a single WCS data model during class initialization and exposes its types as constants
 * for the data object classes of this package. createDataModel declares each type with its super
 * type, instance class and properties, then fills a gmlcov sub-model from a bundled schema and
 * creates the model. The data object classes take their property constants by position from
 * getDeclaredProperties(), so the order of addProperty calls within a type fixes which getter
 * reads which property.
 */
package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml32.model.Gml32DataTypes;
import com.luciad.format.xml.bind.core.types.CoreXmlDataTypes;
import com.luciad.format.xml.bind.schema.XmlSchemaDataTypes;
import com.luciad.format.xml.bind.schema.builder.SchemaDataModelBuilder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlBindingAnnotation;
import com.luciad.internal.format.xml.mapping.SchemaMappings;
import com.luciad.internal.ogc.wcs.common.schema.WcsSchemaConstants;
import com.luciad.ogc.ows.model.OwsDataTypes;

/**
 * A class providing access to the WCS data types.
 *
 */
public class WcsDataTypes {

  /**
   * Declared before the type constants because static fields initialize in textual order; placed
   * after them, each getDeclaredType call would run on a null model and throw a
   * NullPointerException.
   */
  private static final TLcdDataModel wcsDataModel = createDataModel();

  /**
   * Each name must match the name passed to typeBuilder in createDataModel exactly.
   */
  public static final TLcdDataType contentsType = wcsDataModel.getDeclaredType("ContentsType");
  public static final TLcdDataType capabilitiesType = wcsDataModel.getDeclaredType("CapabilitiesType");
  public static final TLcdDataType getCapabilitiesType = wcsDataModel.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType coverageDescriptionsType = wcsDataModel.getDeclaredType("CoverageDescriptionsType");
  public static final TLcdDataType dimensionSliceType = wcsDataModel.getDeclaredType("DimensionSliceType");
  public static final TLcdDataType requestBaseType = wcsDataModel.getDeclaredType("RequestBaseType");
  public static final TLcdDataType coverageOfferingsType = wcsDataModel.getDeclaredType("CoverageOfferingsType");
  public static final TLcdDataType describeCoverageType = wcsDataModel.getDeclaredType("DescribeCoverageType");
  /**
   * Unlike the other constants, this type has String as its instance class rather than a data
   * object class of this package.
   */
  public static final TLcdDataType versionStringType = wcsDataModel.getDeclaredType("VersionStringType");
  public static final TLcdDataType dimensionSubsetType = wcsDataModel.getDeclaredType("DimensionSubsetType");
  public static final TLcdDataType dimensionTrimType = wcsDataModel.getDeclaredType("DimensionTrimType");
  public static final TLcdDataType offeredCoverageType = wcsDataModel.getDeclaredType("OfferedCoverageType");
  public static final TLcdDataType extensionType = wcsDataModel.getDeclaredType("ExtensionType");
  public static final TLcdDataType coverageSummaryType = wcsDataModel.getDeclaredType("CoverageSummaryType");
  public static final TLcdDataType getCoverageType = wcsDataModel.getDeclaredType("GetCoverageType");
  public static final TLcdDataType coverageDescriptionType = wcsDataModel.getDeclaredType("CoverageDescriptionType");
  public static final TLcdDataType serviceMetadataType = wcsDataModel.getDeclaredType("ServiceMetadataType");
  public static final TLcdDataType coverageSubtypeParentType = wcsDataModel.getDeclaredType("CoverageSubtypeParentType");
  public static final TLcdDataType serviceParametersType = wcsDataModel.getDeclaredType("ServiceParametersType");

  static {
    // Never true at run time; keeps all data object classes referenced.
    if (System.nanoTime() == Long.MIN_VALUE) {
      ClassPreloader.loadAllClasses();
    }
  }

  private WcsDataTypes() {
  }

  /**
   * Returns the data model for wcs.
   *
   * @return the data model for wcs.
   */
  public static TLcdDataModel getDataModel() {
    // Returns the model built once by createDataModel while the class initializes, so every call
    // yields the same instance.
    return wcsDataModel;
  }

  /**
   * Annotation factories are attached first, then each WCS type is declared, then the gmlcov
   * sub-model is built, and only then is the model created. Properties refer to types of this
   * model by name, including types whose builder comes further down, such as CoverageSummaryType
   * used by ContentsType.
   */
  private static TLcdDataModel createDataModel() {

    // create the builder
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://www.opengis.net/wcs/super");
    modelBuilder.annotate(new XmlBindingAnnotation());
    modelBuilder.addDependency(CoreXmlDataTypes.getDataModel());
    // The WCS factory gets the prefix wcs and the public schema location, while the next factory
    // uses a bundled copy of the schema under this model's namespace, loaded as a resource through
    // the caching entity resolver, with mappings from WcsSchemaConstants.
    modelBuilder.annotateFromFactory(new WcsSchemaFactory("wcs", "http://schemas.opengis.net/wcs/2.0/wcsAll.xsd"));
    modelBuilder.annotateFromFactory(new SchemaAnnotationFactory("http://www.opengis.net/wcs/super",
                                                     TLinCachingEntityResolver.getResourceAsURL("net/opengis/wcs/super/wcsAll.xsd"),
                                                     SchemaMappings.create(WcsSchemaConstants.schemaMapping)));

    // Keep this property order: Contents reads CoverageSummary as index 0 and Extension as index 1
    // of the declared properties.
    TLcdDataTypeBuilder contentsTypeBuilder = modelBuilder.typeBuilder("ContentsType")
                                                          .superType(OwsDataTypes.contentsBaseType).
                                                          instanceClass(Contents.class);
    // As a LIST property its value is a list, which Contents.getCoverageSummaries casts to
    // List<CoverageSummary>; Contents has no setter for it.
    contentsTypeBuilder.addProperty("CoverageSummary", "CoverageSummaryType").collectionType(TLcdDataProperty.CollectionType.LIST);
    contentsTypeBuilder.addProperty("Extension", "ExtensionType");

    TLcdDataTypeBuilder capabilitiesTypeBulder = modelBuilder.typeBuilder("CapabilitiesType")
                                                             .superType(OwsDataTypes.capabilitiesBaseType)
                                                             .instanceClass(Capabilities.class);
    // Capabilities maps index 0 to ServiceMetadata and index 1 to Contents; the properties of the
    // OWS capabilities base are not counted, since only declared properties are indexed.
    capabilitiesTypeBulder.addProperty("ServiceMetadata", "ServiceMetadataType");
    capabilitiesTypeBulder.addProperty("Contents", "ContentsType");

    TLcdDataTypeBuilder getCapabilitiesTypeBuilder = modelBuilder.typeBuilder("GetCapabilitiesType")
                                                                 .superType(OwsDataTypes.getCapabilitiesBaseType)
                                                                 .instanceClass(GetCapabilities.class);
    getCapabilitiesTypeBuilder.addProperty("service", OwsDataTypes.serviceType).nullable(false);

    // No super type is set, matching CoverageDescriptions, which extends TLcdDataObject directly.
    TLcdDataTypeBuilder coverageDescriptionsTypeBulder = modelBuilder.typeBuilder("CoverageDescriptionsType")
                                                                     .instanceClass(CoverageDescriptions.class);
    coverageDescriptionsTypeBulder.addProperty("CoverageDescription", "CoverageDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // SlicePoint is the only property declared here, so DimensionSlice reads it at index 0, while
    // Dimension comes from the super type.
    TLcdDataTypeBuilder sliceSubsetTypeBuilder = modelBuilder.typeBuilder("DimensionSliceType")
                                                             .superType("DimensionSubsetType")
                                                             .instanceClass(DimensionSlice.class);
    sliceSubsetTypeBuilder.addProperty("SlicePoint", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Abstract, with DescribeCoverageType and GetCoverageType as its subtypes here; service and
    // version are required, Extension is optional.
    TLcdDataTypeBuilder requestBaseTypeBuilder = modelBuilder.typeBuilder("RequestBaseType").abstractType(true).instanceClass(RequestBase.class);
    requestBaseTypeBuilder.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    requestBaseTypeBuilder.addProperty("version", "VersionStringType").nullable(false);
    requestBaseTypeBuilder.addProperty("Extension", "ExtensionType");

    TLcdDataTypeBuilder coverageOfferingsTypeBulder = modelBuilder.typeBuilder("CoverageOfferingsType").instanceClass(CoverageOfferings.class);
    coverageOfferingsTypeBulder.addProperty("ServiceMetadata", "ServiceMetadataType").nullable(false);
    coverageOfferingsTypeBulder.addProperty("OfferedCoverage", "OfferedCoverageType").collectionType(TLcdDataProperty.CollectionType.LIST);

    TLcdDataTypeBuilder describeCoverageTypeBuilder = modelBuilder.typeBuilder("DescribeCoverageType").superType("RequestBaseType").instanceClass(DescribeCoverage.class);
    // A required list of strings, read through DescribeCoverage.getCoverageIds at index 0.
    describeCoverageTypeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // VersionStringType derives from the core string type and keeps String as its instance class;
    // it is passed to the SchemaDataModelBuilder helper instead of being given properties.
    SchemaDataModelBuilder.createDataObjectTypeForPrimitiveType(modelBuilder, modelBuilder.typeBuilder("VersionStringType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));

    // Abstract super type of DimensionSliceType and DimensionTrimType; its required Dimension is
    // the one property DimensionSubset reads, at index 0.
    TLcdDataTypeBuilder dimensionSubsetTypeBuilder = modelBuilder.typeBuilder("DimensionSubsetType").abstractType(true).instanceClass(DimensionSubset.class);
    dimensionSubsetTypeBuilder.addProperty("Dimension", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    TLcdDataTypeBuilder dimensionTrimTypeBuilder = modelBuilder.typeBuilder("DimensionTrimType")
                                                               .superType("DimensionSubsetType")
                                                               .instanceClass(DimensionTrim.class);
    // Neither bound is marked non-nullable, so either may be left null; both are kept as strings
    // and are not parsed here.
    dimensionTrimTypeBuilder.addProperty("TrimLow", TLcdCoreDataTypes.STRING_TYPE);
    dimensionTrimTypeBuilder.addProperty("TrimHigh", TLcdCoreDataTypes.STRING_TYPE);

    TLcdDataTypeBuilder offeredCoverageTypeBuilder = modelBuilder.typeBuilder("OfferedCoverageType").instanceClass(OfferedCoverage.class);
    // The property type comes from the gmlcov sub-builder, which gets no properties here; that
    // sub-model is built from the bundled gmlcov schema near the end of this method.
    offeredCoverageTypeBuilder.addProperty("AbstractCoverage", modelBuilder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0").typeBuilder("AbstractCoverageType")).nullable(false);
    offeredCoverageTypeBuilder.addProperty("ServiceParameters", "ServiceParametersType").nullable(false);

    TLcdDataTypeBuilder extensionTypeBuilder = modelBuilder.typeBuilder("ExtensionType").instanceClass(Extension.class);
    // A list typed with the core OBJECT_TYPE, which Extension.getAny returns as List<Object>.
    extensionTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // The six properties WGS84BoundingBox, CoverageId, CoverageSubtype, CoverageSubtypeParent,
    // BoundingBox and Metadata map to indices 0 to 5 in CoverageSummary, in this order; its three
    // list properties have getters only.
    TLcdDataTypeBuilder coverageSummaryTypeBuilder = modelBuilder.typeBuilder("CoverageSummaryType").superType(OwsDataTypes.summaryBaseType).instanceClass(CoverageSummary.class);
    coverageSummaryTypeBuilder.addProperty("WGS84BoundingBox", OwsDataTypes.wgs84BoundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
    coverageSummaryTypeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    coverageSummaryTypeBuilder.addProperty("CoverageSubtype", XmlSchemaDataTypes.qNameType).nullable(false);
    coverageSummaryTypeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");
    coverageSummaryTypeBuilder.addProperty("BoundingBox", OwsDataTypes.boundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
    coverageSummaryTypeBuilder.addProperty("Metadata", OwsDataTypes.metadataType).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Adds a required CoverageId, a list typed by the abstract DimensionSubsetType, which is the
    // super type of slices and trims, and optional format and mediaType URIs.
    TLcdDataTypeBuilder getCoverageTypeBuilder = modelBuilder.typeBuilder("GetCoverageType").superType("RequestBaseType").instanceClass(GetCoverage.class);
    getCoverageTypeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    getCoverageTypeBuilder.addProperty("DimensionSubset", "DimensionSubsetType").collectionType(TLcdDataProperty.CollectionType.LIST);
    getCoverageTypeBuilder.addProperty("format", XmlSchemaDataTypes.anyUriType);
    getCoverageTypeBuilder.addProperty("mediaType", XmlSchemaDataTypes.anyUriType);

    // CoverageDescription reads CoverageId at index 0 through ServiceParameters at index 5 in this
    // order; metadata uses the _metadata type of the gmlcov sub-model, and rangeType is typed as
    // OBJECT_TYPE, so getRangeType returns a plain Object.
    TLcdDataTypeBuilder coverageDescriptionTypeBuilder = modelBuilder.typeBuilder("CoverageDescriptionType").superType(Gml32DataTypes.abstractFeatureType).instanceClass(CoverageDescription.class);
    coverageDescriptionTypeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    coverageDescriptionTypeBuilder.addProperty("coverageFunction", Gml32DataTypes.coverageFunctionType);
    coverageDescriptionTypeBuilder.addProperty("metadata", modelBuilder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0").typeBuilder("_metadata")).collectionType(TLcdDataProperty.CollectionType.LIST);
    coverageDescriptionTypeBuilder.addProperty("domainSet", Gml32DataTypes.domainSetType).nullable(false);
    coverageDescriptionTypeBuilder.addProperty("rangeType", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);
    coverageDescriptionTypeBuilder.addProperty("ServiceParameters", "ServiceParametersType").nullable(false);

    TLcdDataTypeBuilder serviceMetadataTypeBulder = modelBuilder.typeBuilder("ServiceMetadataType").instanceClass(ServiceMetadata.class);
    serviceMetadataTypeBulder.addProperty("formatSupported", XmlSchemaDataTypes.anyUriType).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    serviceMetadataTypeBulder.addProperty("Extension", "ExtensionType");

    // The type refers to itself through the optional CoverageSubtypeParent, so parents can nest to
    // any depth and a chain ends where that property is null.
    TLcdDataTypeBuilder CoverageSubtypeParentTypeBuilder = modelBuilder.typeBuilder("CoverageSubtypeParentType").instanceClass(CoverageSubtypeParent.class);
    CoverageSubtypeParentTypeBuilder.addProperty("CoverageSubtype", XmlSchemaDataTypes.qNameType).nullable(false);
    CoverageSubtypeParentTypeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");

    // Repeats CoverageSubtype and CoverageSubtypeParent from CoverageSummaryType and adds a
    // required nativeFormat and an optional Extension.
    TLcdDataTypeBuilder serviceParametersTypeBuilder = modelBuilder.typeBuilder("ServiceParametersType").instanceClass(ServiceParameters.class);
    serviceParametersTypeBuilder.addProperty("CoverageSubtype", XmlSchemaDataTypes.qNameType).nullable(false);
    serviceParametersTypeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");
    serviceParametersTypeBuilder.addProperty("nativeFormat", XmlSchemaDataTypes.anyUriType).nullable(false);
    serviceParametersTypeBuilder.addProperty("Extension", "ExtensionType");


    // Build the gmlcov types from the bundled schema.
    SchemaDataModelBuilder builder = new SchemaDataModelBuilder(new TLcdDataModel[]{XmlSchemaDataTypes.getDataModel(),
                                                                                    Gml32DataTypes.getDataModel(),
                                                                                    CoreXmlDataTypes.getDataModel()});
    // Builds the gmlcov namespace from the bundled schema against the XML Schema, GML 3.2 and core
    // XML models; it is the source of AbstractCoverageType and _metadata used above.
    builder.buildDataModel(modelBuilder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0"),
                           TLinCachingEntityResolver.getResourceAsURL("net/opengis/gmlcov/gmlcovAll.xsd"));

    // Display names come from a resource bundle at the given path.
    modelBuilder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider(
            "com/luciad/internal/ogc/wcs/common/modelsuper/TLinWCSDataTypes"));

    return modelBuilder.createDataModel();
  }
}
