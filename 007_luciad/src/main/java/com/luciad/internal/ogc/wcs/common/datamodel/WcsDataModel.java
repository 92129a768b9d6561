/*
 * Builds the WCS 2.0 data model once, when the class loads, and exposes its types as constants.
 * createDataModel works in stages: it annotates a builder with XML binding and schema annotations
 * taken from the bundled WCS schema, declares each WCS type with its super type, properties and
 * required or list flags, builds the gmlcov namespace from its own bundled schema, and attaches
 * display names. The type constants read their types from the finished model by name, and callers
 * share that single instance through getDataModel.
 */
package com.luciad.internal.ogc.wcs.common.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty$CollectionType;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml32.model.Gml32Coverage;
import com.luciad.format.gml32.model.Gml32DataTypes;
import com.luciad.format.xml.bind.core.model.XmlCoreDataTypes;
import com.luciad.format.xml.bind.schema.XmlSchemaDataTypes;
import com.luciad.format.xml.bind.schema.builder.SchemaDataModelBuilder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlBindingAnnotation;
import com.luciad.internal.format.xml.util.NamespaceResolvers;
import com.luciad.internal.ogc.ows.model.OwsDataTypes;
import com.luciad.internal.ogc.wcs.common.binding.WcsNamespaces;

/**
 * Provides access to the WCS data model along with all the types of interest for easy reference.
 */
public class WcsDataModel {

  /**
   * Must stay declared above the type constants. Static fields are initialized in textual order,
   * so every getDeclaredType call below needs this model to exist already.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each constant is looked up by the exact name passed to typeBuilder in createDataModel, so
   * renaming a type there means renaming it here as well.
   */
  public static final TLcdDataType CAPABILITIES_TYPE = dataModel.getDeclaredType("CapabilitiesType"); //NON-NLS
  public static final TLcdDataType VERSION_STRING_TYPE = dataModel.getDeclaredType("VersionStringType"); //NON-NLS
  public static final TLcdDataType OFFERED_COVERAGE_TYPE = dataModel.getDeclaredType("OfferedCoverageType"); //NON-NLS
  public static final TLcdDataType CONTENTS_TYPE = dataModel.getDeclaredType("ContentsType"); //NON-NLS
  public static final TLcdDataType DIMENSION_TRIM_TYPE = dataModel.getDeclaredType("DimensionTrimType"); //NON-NLS
  public static final TLcdDataType GET_CAPABILITIES_TYPE = dataModel.getDeclaredType("GetCapabilitiesType"); //NON-NLS
  public static final TLcdDataType GET_COVERAGE_TYPE = dataModel.getDeclaredType("GetCoverageType"); //NON-NLS
  public static final TLcdDataType EXTENSION_TYPE = dataModel.getDeclaredType("ExtensionType"); //NON-NLS
  public static final TLcdDataType COVERAGE_SUBTYPE_PARENT_TYPE = dataModel.getDeclaredType("CoverageSubtypeParentType"); //NON-NLS
  public static final TLcdDataType COVERAGE_SUMMARY_TYPE = dataModel.getDeclaredType("CoverageSummaryType"); //NON-NLS
  public static final TLcdDataType COVERAGE_OFFERINGS_TYPE = dataModel.getDeclaredType("CoverageOfferingsType"); //NON-NLS
  public static final TLcdDataType DESCRIBE_COVERAGE_TYPE = dataModel.getDeclaredType("DescribeCoverageType"); //NON-NLS
  public static final TLcdDataType DIMENSION_SUBSET_TYPE = dataModel.getDeclaredType("DimensionSubsetType"); //NON-NLS
  public static final TLcdDataType SERVICE_METADATA_TYPE = dataModel.getDeclaredType("ServiceMetadataType"); //NON-NLS
  public static final TLcdDataType DIMENSION_SLICE_TYPE = dataModel.getDeclaredType("DimensionSliceType"); //NON-NLS
  public static final TLcdDataType COVERAGE_DESCRIPTION_TYPE = dataModel.getDeclaredType("CoverageDescriptionType"); //NON-NLS
  public static final TLcdDataType REQUEST_BASE_TYPE = dataModel.getDeclaredType("RequestBaseType"); //NON-NLS
  public static final TLcdDataType SERVICE_PARAMETERS_TYPE = dataModel.getDeclaredType("ServiceParametersType"); //NON-NLS
  public static final TLcdDataType COVERAGE_DESCRIPTIONS_TYPE = dataModel.getDeclaredType("CoverageDescriptionsType"); //NON-NLS

  static {
    // The condition never holds; it only keeps a reference to the initializer.
    if (System.nanoTime() == Long.MIN_VALUE) {
      // ensureLoaded has an empty body, so even if this branch ran it would only cause the
      // Initializer class to be loaded.
      Initializer.ensureLoaded();
    }
  }

  private WcsDataModel() {
  }

  /**
   * Returns the single model built during class initialization; every call returns the same
   * instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Declares the WCS types first and builds the gmlcov namespace afterwards, then creates the
   * model.
   */
  private static TLcdDataModel createDataModel() {
    // The builder names the WCS 2.0 namespace for the types declared below.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wcs/2.0"); //NON-NLS
    builder.annotate(new XmlBindingAnnotation());
    builder.addDependency(XmlCoreDataTypes.getDataModel()); //NON-NLS
    // The WCS factory supplies the wcs prefix, the schema location and a WcsAnnotator. The schema
    // factory reads the bundled wcsAll.xsd through the caching entity resolver and maps prefixes
    // with WcsNamespaces.NAMESPACE_MAPPING.
    builder.annotateFromFactory(new WcsAnnotationFactory("wcs", "http://schemas.opengis.net/wcs/2.0/wcsAll.xsd")); // NON-NLS
    builder.annotateFromFactory(new SchemaAnnotationFactory("http://www.opengis.net/wcs/2.0", TLinCachingEntityResolver.getResourceAsURL("net/opengis/wcs/2.0/wcsAll.xsd"), NamespaceResolvers.createResolver(WcsNamespaces.NAMESPACE_MAPPING))); //NON-NLS

    // Types
    TLcdDataTypeBuilder typeResponseBuilder = builder.typeBuilder("CapabilitiesType").superType(OwsDataTypes.CAPABILITIES_BASE_TYPE).instanceClass(ILcdDataObject.class);
    // Properties name their types as strings, which lets them point to types declared further down
    // in this method, such as ServiceMetadataType and ContentsType.
    typeResponseBuilder.addProperty("ServiceMetadata", "ServiceMetadataType"); //NON-NLS
    typeResponseBuilder.addProperty("Contents", "ContentsType"); //NON-NLS

    //VersionString type.
    SchemaDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("VersionStringType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));

    // An offered coverage pairs a gmlcov abstract coverage with service parameters, and both are
    // required.
    TLcdDataTypeBuilder typeOfferedCoverageTypeBuilder = builder.typeBuilder("OfferedCoverageType").instanceClass(ILcdDataObject.class); //NON-NLS

    // Type builders from the gmlcov namespace are taken here so that WCS properties can reference
    // them; that namespace is built from its schema near the end of this method.
    TLcdDataModelBuilder gmlcovBuilder = builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0");
    TLcdDataTypeBuilder coverageBuilder = gmlcovBuilder.typeBuilder("AbstractCoverageType");
    typeOfferedCoverageTypeBuilder.addProperty("AbstractCoverage", coverageBuilder).nullable(false); //NON-NLS
    typeOfferedCoverageTypeBuilder.addProperty("ServiceParameters", "ServiceParametersType").nullable(false); //NON-NLS
    
    TLcdDataTypeBuilder typeContentsTypeBuilder = builder.typeBuilder("ContentsType").superType(OwsDataTypes.CONTENTS_BASE_TYPE).instanceClass(ILcdDataObject.class);
    // Contents may hold any number of coverage summaries, kept as a list, and one optional
    // extension.
    typeContentsTypeBuilder.addProperty("CoverageSummary", "CoverageSummaryType").collectionType(TLcdDataProperty$CollectionType.LIST); //NON-NLS
    typeContentsTypeBuilder.addProperty("Extension", "ExtensionType"); //NON-NLS
    // Trim and slice both extend the abstract DimensionSubsetType, which requires a Dimension
    // name. A trim adds optional low and high bounds as strings; a slice adds a required
    // SlicePoint.
    TLcdDataTypeBuilder typeDimensionTrimTypeBuilder = builder.typeBuilder("DimensionTrimType").superType("DimensionSubsetType").instanceClass(ILcdDataObject.class);
    typeDimensionTrimTypeBuilder.addProperty("TrimLow", TLcdCoreDataTypes.STRING_TYPE); //NON-NLS
    typeDimensionTrimTypeBuilder.addProperty("TrimHigh", TLcdCoreDataTypes.STRING_TYPE); //NON-NLS
    TLcdDataTypeBuilder typeGetCapabilitiesTypeBuilder = builder.typeBuilder("GetCapabilitiesType").superType(OwsDataTypes.GET_CAPABILITIES_TYPE).instanceClass(ILcdDataObject.class);
    // GetCapabilities builds on the OWS request type and marks service as required.
    typeGetCapabilitiesTypeBuilder.addProperty("service", OwsDataTypes.SERVICE_TYPE).nullable(false); //NON-NLS
    // GetCoverage extends the abstract RequestBaseType and so inherits service, version and
    // Extension. It requires one CoverageId and accepts any number of dimension subsets, plus
    // optional format and mediaType URIs.
    TLcdDataTypeBuilder typeGetCoverageTypeBuilder = builder.typeBuilder("GetCoverageType").superType("RequestBaseType").instanceClass(ILcdDataObject.class); //NON-NLS
    typeGetCoverageTypeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false); //NON-NLS
    typeGetCoverageTypeBuilder.addProperty("DimensionSubset", "DimensionSubsetType").collectionType(TLcdDataProperty$CollectionType.LIST); //NON-NLS
    typeGetCoverageTypeBuilder.addProperty("format", XmlSchemaDataTypes.ANY_URI_TYPE); //NON-NLS
    typeGetCoverageTypeBuilder.addProperty("mediaType", XmlSchemaDataTypes.ANY_URI_TYPE); //NON-NLS
    TLcdDataTypeBuilder typeExtensionBuilder = builder.typeBuilder("ExtensionType").instanceClass(ILcdDataObject.class);
    // An extension is an open list of arbitrary objects.
    typeExtensionBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty$CollectionType.LIST); //NON-NLS
    TLcdDataTypeBuilder typeCoverageSubtypeParentTypeBuilder = builder.typeBuilder("CoverageSubtypeParentType").instanceClass(ILcdDataObject.class);
    typeCoverageSubtypeParentTypeBuilder.addProperty("CoverageSubtype", XmlSchemaDataTypes.QNAME_TYPE).nullable(false); //NON-NLS
    // The type refers to itself through this optional property, so parents nest one level per
    // element, and a null reference ends the chain.
    typeCoverageSubtypeParentTypeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType"); //NON-NLS
    // Coverage summaries extend the OWS description type. CoverageId and CoverageSubtype are
    // required, while both kinds of bounding box and Metadata are lists.
    TLcdDataTypeBuilder typeCoverageSummaryTypeBuilder = builder.typeBuilder("CoverageSummaryType").superType(OwsDataTypes.DESCRIPTION_TYPE).instanceClass(ILcdDataObject.class);
    typeCoverageSummaryTypeBuilder.addProperty("WGS84BoundingBox", OwsDataTypes.WGS84_BOUNDING_BOX_TYPE).collectionType(TLcdDataProperty$CollectionType.LIST);
    typeCoverageSummaryTypeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false); //NON-NLS
    typeCoverageSummaryTypeBuilder.addProperty("CoverageSubtype", XmlSchemaDataTypes.QNAME_TYPE).nullable(false); //NON-NLS
    typeCoverageSummaryTypeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType"); //NON-NLS
    typeCoverageSummaryTypeBuilder.addProperty("BoundingBox", OwsDataTypes.BOUNDING_BOX_TYPE).collectionType(TLcdDataProperty$CollectionType.LIST); //NON-NLS
    typeCoverageSummaryTypeBuilder.addProperty("Metadata", OwsDataTypes.METADATA_TYPE).collectionType(TLcdDataProperty$CollectionType.LIST); //NON-NLS
    TLcdDataTypeBuilder typeCoverageOfferingsTypeBuilder = builder.typeBuilder("CoverageOfferingsType").instanceClass(ILcdDataObject.class); //NON-NLS
    typeCoverageOfferingsTypeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType").nullable(false); //NON-NLS
    typeCoverageOfferingsTypeBuilder.addProperty("OfferedCoverage", "OfferedCoverageType").collectionType(TLcdDataProperty$CollectionType.LIST); //NON-NLS
    TLcdDataTypeBuilder typeDescribeCoverageTypeBuilder = builder.typeBuilder("DescribeCoverageType").superType("RequestBaseType").instanceClass(ILcdDataObject.class); //NON-NLS
    // DescribeCoverage requires a list of coverage identifiers instead of the single one
    // GetCoverage takes.
    typeDescribeCoverageTypeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty$CollectionType.LIST).nullable(false); //NON-NLS
    // Abstract, so the concrete subsets are the trim and slice types declared above.
    TLcdDataTypeBuilder typeDimensionSubsetTypeBuilder = builder.typeBuilder("DimensionSubsetType").abstractType(true).instanceClass(ILcdDataObject.class);
    typeDimensionSubsetTypeBuilder.addProperty("Dimension", TLcdCoreDataTypes.STRING_TYPE).nullable(false); //NON-NLS
    TLcdDataTypeBuilder typeServiceMetadataTypeBuilder = builder.typeBuilder("ServiceMetadataType").instanceClass(ILcdDataObject.class);
    // formatSupported is a required list of URIs; Extension stays optional.
    typeServiceMetadataTypeBuilder.addProperty("formatSupported", XmlSchemaDataTypes.ANY_URI_TYPE).collectionType(TLcdDataProperty$CollectionType.LIST).nullable(false); //NON-NLS
    typeServiceMetadataTypeBuilder.addProperty("Extension", "ExtensionType"); //NON-NLS
    TLcdDataTypeBuilder typeDimensionSliceTypeBuilder = builder.typeBuilder("DimensionSliceType").superType("DimensionSubsetType").instanceClass(ILcdDataObject.class); //NON-NLS
    typeDimensionSliceTypeBuilder.addProperty("SlicePoint", TLcdCoreDataTypes.STRING_TYPE).nullable(false); //NON-NLS

    // Unlike the other types, coverage descriptions extend the GML 3.2 abstract coverage and are
    // instantiated as Gml32Coverage instead of a generic data object.
    TLcdDataTypeBuilder typeCoverageDescriptionTypeBuilder = builder.typeBuilder("CoverageDescriptionType").superType(Gml32DataTypes.ABSTRACT_COVERAGE_TYPE).instanceClass(Gml32Coverage.class); //NON-NLS

    typeCoverageDescriptionTypeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false); //NON-NLS
    typeCoverageDescriptionTypeBuilder.addProperty("coverageFunction", Gml32DataTypes.COVERAGE_FUNCTION_TYPE); //NON-NLS
    // _metadata is taken from the gmlcov namespace builder, like AbstractCoverageType above, and
    // is held as a list.
    TLcdDataTypeBuilder metaBuilder = gmlcovBuilder.typeBuilder("_metadata");
    typeCoverageDescriptionTypeBuilder.addProperty("metadata", metaBuilder).collectionType(TLcdDataProperty$CollectionType.LIST);
    typeCoverageDescriptionTypeBuilder.addProperty("domainSet", Gml32DataTypes.DOMAIN_SET_TYPE).nullable(false); //NON-NLS
    // rangeType is required but typed only as a plain object.
    typeCoverageDescriptionTypeBuilder.addProperty("rangeType", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false); //NON-NLS
    typeCoverageDescriptionTypeBuilder.addProperty("ServiceParameters", "ServiceParametersType").nullable(false); //NON-NLS

    // Abstract; its required service and version and its optional Extension are inherited by
    // GetCoverage and DescribeCoverage.
    TLcdDataTypeBuilder typeRequestBaseTypeBuilder = builder.typeBuilder("RequestBaseType").abstractType(true).instanceClass(ILcdDataObject.class);
    typeRequestBaseTypeBuilder.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false); //NON-NLS
    typeRequestBaseTypeBuilder.addProperty("version", "VersionStringType").nullable(false); //NON-NLS
    typeRequestBaseTypeBuilder.addProperty("Extension", "ExtensionType"); //NON-NLS

    // Service parameters, used by offered coverages and coverage descriptions, require a coverage
    // subtype and a native format URI; the parent chain and Extension are optional.
    TLcdDataTypeBuilder typeServiceParametersTypeBuilder = builder.typeBuilder("ServiceParametersType").instanceClass(ILcdDataObject.class);
    typeServiceParametersTypeBuilder.addProperty("CoverageSubtype", XmlSchemaDataTypes.QNAME_TYPE).nullable(false); //NON-NLS
    typeServiceParametersTypeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType"); //NON-NLS
    typeServiceParametersTypeBuilder.addProperty("nativeFormat", XmlSchemaDataTypes.ANY_URI_TYPE).nullable(false); //NON-NLS
    typeServiceParametersTypeBuilder.addProperty("Extension", "ExtensionType"); //NON-NLS

    TLcdDataTypeBuilder typeCoverageDescriptionsTypeBuilder = builder.typeBuilder("CoverageDescriptionsType").instanceClass(ILcdDataObject.class); //NON-NLS
    // Wraps any number of coverage descriptions in a list.
    typeCoverageDescriptionsTypeBuilder.addProperty("CoverageDescription", "CoverageDescriptionType").collectionType(TLcdDataProperty$CollectionType.LIST); //NON-NLS

    // Builds the gmlcov namespace from the bundled gmlcovAll.xsd schema, resolving its references
    // against the XML Schema, GML 3.2 and XML core models passed in.
    new SchemaDataModelBuilder(new TLcdDataModel[]{
        XmlSchemaDataTypes.getDataModel(), Gml32DataTypes.getDataModel(), XmlCoreDataTypes.getDataModel()}).buildDataModel(builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0"), TLinCachingEntityResolver.getResourceAsURL("net/opengis/gmlcov/gmlcovAll.xsd")); //NON-NLS

    // Display names for types and properties are read from the resource bundle with this base
    // name.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wcs/common/model20/TLinWCS20DataTypes")); //NON-NLS

    //Build the data model
    return builder.createDataModel();
  }
}
