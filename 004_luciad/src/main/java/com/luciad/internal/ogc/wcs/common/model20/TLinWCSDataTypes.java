/*
 * Builds the data model for the WCS 2.0 namespace once, during class initialization, and exposes
 * its declared types as constants. createDataModel registers each type with its super type,
 * instance class and properties. It also adds the XLink dependency, the schema mapping annotations
 * and the display names, and fills the companion gmlcov 1.0 model from its bundled schema before
 * the model is created. The data object classes in this package read their property constants by
 * index from these types' declared properties, so the order of addProperty calls is part of their
 * contract. Within the builder, a type may refer to another type by name before that type is
 * defined.
 */
package com.luciad.internal.ogc.wcs.common.model20;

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
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationFactory;
import com.luciad.internal.format.xml.schema.TLinXMLUtil;
import com.luciad.internal.ogc.ows.model.TLinOWS20DataTypes;
import com.luciad.internal.ogc.wcs.common.xml20.TLinWCSMappingLibrary;
import com.luciad.internal.ogc.wcs.common.xml20.TLinWCSSchemaTypes;

/**
 * Provides static access to the data types that are described in {@code http://www.opengis.net/wcs/2.0} namespace.
 */
public class TLinWCSDataTypes {

  /**
   * Must stay above the type constants. Static fields initialize in textual order, so if this
   * moved below them, dataModel would still be null when their getDeclaredType calls run, and
   * class initialization would fail.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each name must equal a name passed to builder.typeBuilder in createDataModel. The data object
   * classes derive their property constants from these fields.
   */
  public static final TLcdDataType ServiceMetadataType = dataModel.getDeclaredType("ServiceMetadataType");
  public static final TLcdDataType CoverageSummaryType = dataModel.getDeclaredType("CoverageSummaryType");
  public static final TLcdDataType CapabilitiesType = dataModel.getDeclaredType("CapabilitiesType");
  public static final TLcdDataType GetCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType DimensionSliceType = dataModel.getDeclaredType("DimensionSliceType");
  public static final TLcdDataType DescribeCoverageType = dataModel.getDeclaredType("DescribeCoverageType");
  public static final TLcdDataType CoverageSubtypeParentType = dataModel.getDeclaredType("CoverageSubtypeParentType");
  public static final TLcdDataType CoverageDescriptionType = dataModel.getDeclaredType("CoverageDescriptionType");
  public static final TLcdDataType DimensionTrimType = dataModel.getDeclaredType("DimensionTrimType");
  public static final TLcdDataType ServiceParametersType = dataModel.getDeclaredType("ServiceParametersType");
  public static final TLcdDataType RequestBaseType = dataModel.getDeclaredType("RequestBaseType");
  public static final TLcdDataType ContentsType = dataModel.getDeclaredType("ContentsType");
  public static final TLcdDataType CoverageOfferingsType = dataModel.getDeclaredType("CoverageOfferingsType");
  public static final TLcdDataType DimensionSubsetType = dataModel.getDeclaredType("DimensionSubsetType");
  public static final TLcdDataType OfferedCoverageType = dataModel.getDeclaredType("OfferedCoverageType");

  public static final TLcdDataType CoverageDescriptionsType = dataModel.getDeclaredType("CoverageDescriptionsType");
  public static final TLcdDataType ExtensionType = dataModel.getDeclaredType("ExtensionType");
  public static final TLcdDataType VersionStringType = dataModel.getDeclaredType("VersionStringType");
  public static final TLcdDataType GetCoverageType = dataModel.getDeclaredType("GetCoverageType");

  static {
    // The condition practically never holds; it only keeps the preloader referenced.
    if (System.nanoTime() == Long.MIN_VALUE) {
      TypePreloader.preloadTypes();
    }
  }

  /**
   * Do not instantiate.
   */
  private TLinWCSDataTypes() {
  }

  /**
   * Returns a data model which describes the data types that are described in {@code http://www.opengis.net/wcs/2.0} namespace.
   *
   * @return A data model which describes the data types that are described in {@code http://www.opengis.net/wcs/2.0} namespace.
   */
  public static TLcdDataModel getDataModel() {
    // Returns the single model built during class initialization, so every call gets the same
    // instance.
    return dataModel;
  }

  /**
   * Actually creates the data model.
   *
   * @return A data model which describes the data types that are described in {@code http://www.opengis.net/wcs/2.0} namespace.
   */
  private static TLcdDataModel createDataModel() {
    // Every typeBuilder call on this builder creates a type in the WCS 2.0 namespace, while
    // dataModelBuilder calls reach companion namespaces such as gmlcov 1.0.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wcs/2.0");

    // Add all xlink data types.
    builder.addDependency(TLcdXLinkDataTypes.getDataModel());

    // Annotate using the given annotation factory
    builder.annotateFromFactory(new ALinXMLSchemaMappingAnnotationFactory("wcs", "http://schemas.opengis.net/wcs/2.0/wcsAll.xsd") {
      @Override
      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        // Called through the annotation factory to obtain the WCS mapping library for the schema
        // identified by the wcs prefix and the wcsAll schema location passed above.
        return new TLinWCSMappingLibrary();
      }
    });

    // Annotate with the schema type mappings of the bundled wcsAll schema
    builder.annotateFromFactory(new TLinXMLSchemaTypeMappingAnnotationFactory(
            "http://www.opengis.net/wcs/2.0",
            TLinCachingEntityResolver.getResourceAsURL("net/opengis/wcs/2.0/wcsAll.xsd"),
            TLinXMLUtil.getSchemaTypeIds(TLinWCSSchemaTypes.SchemaTypes))
    );

    // Reused for each type in turn: each assignment below starts a new type, and the addProperty
    // calls that follow belong to it, in an order that fixes their declared indices.
    TLcdDataTypeBuilder typeBuilder;

    // Create the declared data types.
    typeBuilder = builder.typeBuilder("CoverageDescriptionType").
            superType(TLcdGML32DataTypes.AbstractFeatureType).
            instanceClass(TLinWCSCoverageDescription.class);
    // Declared indices follow call order here: CoverageId is 0, coverageFunction 1, metadata 2,
    // domainSet 3, rangeType 4 and ServiceParameters 5. nullable(false) marks a property as
    // required.
    typeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("coverageFunction", TLcdGML32DataTypes.CoverageFunctionType);
    // Refers to the gmlcov _metadata type through that namespace's builder before its schema is
    // loaded. The type is filled in by the gmlcovAll build near the end of this method, which runs
    // before createDataModel.
    typeBuilder.addProperty("metadata", builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0").typeBuilder("_metadata")).
            collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("domainSet", TLcdGML32DataTypes.DomainSetType).nullable(false);
    typeBuilder.addProperty("rangeType", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);
    // A type given by name may be declared later in this method, as ServiceParametersType is
    // further down.
    typeBuilder.addProperty("ServiceParameters", "ServiceParametersType").nullable(false);

    // Inherits service, version and Extension from RequestBaseType. Only the four properties added
    // next are declared here, at indices 0 to 3, which TLinWCSGetCoverage reads.
    typeBuilder = builder.typeBuilder("GetCoverageType").
            superType("RequestBaseType").
            instanceClass(TLinWCSGetCoverage.class);

    typeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // DimensionSubsetType is abstract; the subtypes defined in this method are DimensionSliceType
    // and DimensionTrimType.
    typeBuilder.addProperty("DimensionSubset", "DimensionSubsetType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("format", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("mediaType", TLcdXMLBuiltInDataTypes.anyURI);

    typeBuilder = builder.typeBuilder("CoverageDescriptionsType").instanceClass(TLinWCSCoverageDescriptions.class);
    typeBuilder.addProperty("CoverageDescription", "CoverageDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("ExtensionType").instanceClass(TLinWCSExtension.class);
    // Holds arbitrary extension content as a list of untyped objects.
    typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("CapabilitiesType").
            superType(TLinOWS20DataTypes.CapabilitiesBaseType).
            instanceClass(TLinWCSCapabilities.class);
    typeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType");
    typeBuilder.addProperty("Contents", "ContentsType");

    // A string subtype whose values are plain Strings, used as the type of the version property of
    // RequestBaseType.
    typeBuilder = builder.typeBuilder("VersionStringType").
            superType(TLcdCoreDataTypes.STRING_TYPE).
            instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    typeBuilder = builder.typeBuilder("ContentsType").
            superType(TLinOWS20DataTypes.ContentsBaseType).
            instanceClass(TLinWCSContents.class);
    typeBuilder.addProperty("CoverageSummary", "CoverageSummaryType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Extension", "ExtensionType");

    // Abstract base that GetCoverageType and DescribeCoverageType both name as super type. It
    // carries the required service and version and an optional Extension.
    typeBuilder = builder.typeBuilder("RequestBaseType").abstractType(true).instanceClass(TLinWCSRequestBase.class);
    typeBuilder.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("version", "VersionStringType").nullable(false);
    typeBuilder.addProperty("Extension", "ExtensionType");

    typeBuilder = builder.typeBuilder("GetCapabilitiesType").
            superType(TLinOWS20DataTypes.GetCapabilitiesType).
            instanceClass(TLinWCSGetCapabilities.class);
    // Declares service again, typed with the OWS ServiceType. As the only property this type
    // declares itself, it is index 0 for TLinWCSGetCapabilities.
    typeBuilder.addProperty("service", TLinOWS20DataTypes.ServiceType).nullable(false);

    typeBuilder = builder.typeBuilder("CoverageSubtypeParentType").instanceClass(TLinWCSCoverageSubtypeParent.class);
    typeBuilder.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    // Refers to its own type, so a parent may name a further parent, forming a chain.
    typeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");

    // Declared properties exclude inherited ones, so SlicePoint is index 0 here even though
    // Dimension is index 0 of DimensionSubsetType.
    typeBuilder = builder.typeBuilder("DimensionSliceType").superType("DimensionSubsetType").instanceClass(TLinWCSDimensionSlice.class);
    typeBuilder.addProperty("SlicePoint", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    typeBuilder = builder.typeBuilder("CoverageSummaryType").
            superType(TLinOWS20DataTypes.DescriptionType).instanceClass(TLinWCSCoverageSummary.class);
    typeBuilder.addProperty("WGS84BoundingBox", TLinOWS20DataTypes.WGS84BoundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");
    typeBuilder.addProperty("BoundingBox", TLinOWS20DataTypes.BoundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Metadata", TLinOWS20DataTypes.MetadataType).collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("OfferedCoverageType").instanceClass(TLinWCSOfferedCoverage.class);
    // Points to the gmlcov AbstractCoverageType, which, like _metadata, is only populated by the
    // schema build at the end of this method.
    typeBuilder.addProperty("AbstractCoverage", builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0").typeBuilder("AbstractCoverageType")).nullable(false);
    typeBuilder.addProperty("ServiceParameters", "ServiceParametersType").nullable(false);

    typeBuilder = builder.typeBuilder("ServiceParametersType").instanceClass(TLinWCSServiceParameters.class);
    typeBuilder.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");
    typeBuilder.addProperty("nativeFormat", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);
    typeBuilder.addProperty("Extension", "ExtensionType");

    typeBuilder = builder.typeBuilder("DescribeCoverageType").
            superType("RequestBaseType").instanceClass(TLinWCSDescribeCoverage.class);
    // CoverageId is a required list here, unlike the single string in GetCoverageType, so one
    // request can name several coverages.
    typeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Abstract base of DimensionSliceType and DimensionTrimType; Dimension is the one property
    // both subtypes inherit.
    typeBuilder = builder.typeBuilder("DimensionSubsetType").abstractType(true).instanceClass(TLinWCSDimensionSubset.class);
    typeBuilder.addProperty("Dimension", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    typeBuilder = builder.typeBuilder("CoverageOfferingsType").instanceClass(TLinWCSCoverageOfferings.class);
    typeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType").nullable(false);
    typeBuilder.addProperty("OfferedCoverage", "OfferedCoverageType").collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("DimensionTrimType").superType("DimensionSubsetType").instanceClass(TLinWCSDimensionTrim.class);
    // Neither bound is marked non-nullable, so either may be absent. TrimLow is declared index 0
    // and TrimHigh index 1.
    typeBuilder.addProperty("TrimLow", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("TrimHigh", TLcdCoreDataTypes.STRING_TYPE);

    typeBuilder = builder.typeBuilder("ServiceMetadataType").instanceClass(TLinWCSServiceMetadata.class);
    // A required list of format URIs.
    typeBuilder.addProperty("formatSupported", TLcdXMLBuiltInDataTypes.anyURI).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    typeBuilder.addProperty("Extension", "ExtensionType");

    // Build the gmlcov data model from its schema
    new TLcdXMLDataModelBuilder(new TLcdDataModel[]{TLcdXMLBuiltInDataTypes.getDataModel(), TLcdGML32DataTypes.getDataModel(), TLcdXLinkDataTypes.getDataModel()}).buildDataModel(
            builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0"),
            TLinCachingEntityResolver.getResourceAsURL("net/opengis/gmlcov/gmlcovAll.xsd")
    );

    // Setup the display names
    builder.displayNameProvider(
            new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wcs/common/model20/TLinWCSDataTypes")
    );

    // Runs after the gmlcov model has been built from gmlcovAll.xsd, with the XML built-in, GML
    // 3.2 and XLink models as dependencies. This way the gmlcov types used by metadata and
    // AbstractCoverage are complete when the WCS model is created.
    return builder.createDataModel();
  }

  /**
   * Creates an instance of each data object class of this data model.
   */
  private static class TypePreloader {
    /**
     * Passing a null type keeps these instances away from the TLinWCSDataTypes constants that the
     * no-argument constructors read. The cast selects the constructor that takes a TLcdDataType.
     */
    static void preloadTypes(){
      new TLinWCSCoverageDescription((TLcdDataType) null);
      new TLinWCSGetCoverage((TLcdDataType) null);
      new TLinWCSCoverageDescriptions((TLcdDataType) null);
      new TLinWCSExtension((TLcdDataType) null);
      new TLinWCSCapabilities((TLcdDataType) null);
      new TLinWCSContents((TLcdDataType) null);
      new TLinWCSRequestBase((TLcdDataType) null);
      new TLinWCSGetCapabilities((TLcdDataType) null);
      new TLinWCSCoverageSubtypeParent((TLcdDataType) null);
      new TLinWCSDimensionSlice((TLcdDataType) null);
      new TLinWCSCoverageSummary((TLcdDataType) null);
      new TLinWCSOfferedCoverage((TLcdDataType) null);
      new TLinWCSServiceParameters((TLcdDataType) null);
      new TLinWCSDescribeCoverage((TLcdDataType) null);
      new TLinWCSDimensionSubset((TLcdDataType) null);
      new TLinWCSCoverageOfferings((TLcdDataType) null);
      new TLinWCSDimensionTrim((TLcdDataType) null);
      new TLinWCSServiceMetadata((TLcdDataType) null);
    }
  }
}
