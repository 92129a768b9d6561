/*
 * Builds a data model for the WCS 2.0 namespace once, when the class is loaded, and exposes its
 * declared types as public constants. createDataModel registers schema-pool and XML mapping
 * annotations and an XLink dependency. It then declares each WCS type with its super type and
 * properties, builds the nested gmlcov 1.0 model from its bundled schema, and attaches a
 * display-name provider. The constants are looked up by name in the finished model, so they rely
 * on DATAMODEL being initialized first, which the textual order of the static fields ensures.
 */
package com.luciad.internal.ogc.wcs.common.model20;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml32.model.TLcdGML32AbstractFeature;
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
import com.luciad.internal.ogc.ows.model.TLinOWS20DataTypes;
import com.luciad.internal.ogc.wcs.common.xml20.TLinWCSMappingLibrary;
import com.luciad.internal.ogc.wcs.common.xml20.TLinWCSSchemaTypes;

/**
 * Defines WCS 2.0 data model and data types.
 */
public class TLinWCS20DataTypes {

  /**
   * Must stay above the type constants: static initializers run in textual order, so if it moved
   * below them, getDeclaredType would be called on a null DATAMODEL and class initialization would
   * fail with a NullPointerException.
   */
  private static final TLcdDataModel DATAMODEL = createDataModel();

  /**
   * Each lookup string must match a name passed to typeBuilder in createDataModel exactly,
   * including case.
   */
  public static final TLcdDataType GetCapabilitiesType = DATAMODEL.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType ServiceMetadataType = DATAMODEL.getDeclaredType("ServiceMetadataType");
  public static final TLcdDataType RequestBaseType = DATAMODEL.getDeclaredType("RequestBaseType");
  public static final TLcdDataType CoverageOfferingsType = DATAMODEL.getDeclaredType("CoverageOfferingsType");
  public static final TLcdDataType CoverageDescriptionType = DATAMODEL.getDeclaredType("CoverageDescriptionType");
  public static final TLcdDataType CapabilitiesType = DATAMODEL.getDeclaredType("CapabilitiesType");
  public static final TLcdDataType CoverageSummaryType = DATAMODEL.getDeclaredType("CoverageSummaryType");
  public static final TLcdDataType ExtensionType = DATAMODEL.getDeclaredType("ExtensionType");
  public static final TLcdDataType DescribeCoverageType = DATAMODEL.getDeclaredType("DescribeCoverageType");
  public static final TLcdDataType CoverageSubtypeParentType = DATAMODEL.getDeclaredType("CoverageSubtypeParentType");
  public static final TLcdDataType CoverageDescriptionsType = DATAMODEL.getDeclaredType("CoverageDescriptionsType");
  public static final TLcdDataType OfferedCoverageType = DATAMODEL.getDeclaredType("OfferedCoverageType");
  public static final TLcdDataType ContentsType = DATAMODEL.getDeclaredType("ContentsType");
  public static final TLcdDataType GetCoverageType = DATAMODEL.getDeclaredType("GetCoverageType");
  public static final TLcdDataType ServiceParametersType = DATAMODEL.getDeclaredType("ServiceParametersType");

  /**
   * DimensionSubsetType is declared abstract in createDataModel; DimensionSliceType and
   * DimensionTrimType are its subtypes in this model.
   */
  public static final TLcdDataType VersionStringType = DATAMODEL.getDeclaredType("VersionStringType");
  public static final TLcdDataType DimensionSliceType = DATAMODEL.getDeclaredType("DimensionSliceType");
  public static final TLcdDataType DimensionTrimType = DATAMODEL.getDeclaredType("DimensionTrimType");
  public static final TLcdDataType DimensionSubsetType = DATAMODEL.getDeclaredType("DimensionSubsetType");

  /**
   * Not instantiable; the class only holds static members.
   */
  private TLinWCS20DataTypes() {
  }

  /**
   * Returns the WCS 2.0 data model.
   *
   * @return the WCS 2.0 data model.
   */
  public static TLcdDataModel getDataModel() {
    // Returns the single instance built during class initialization, so every caller shares the
    // same model and types.
    return DATAMODEL;
  }

  private static TLcdDataModel createDataModel() {
    // Types referenced by a string name, such as "ExtensionType", are resolved within this
    // builder. That is why a type can use one declared further down, as ServiceMetadataType does
    // with ExtensionType.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wcs/2.0");
    builder.annotate(new TLinXMLAddToSchemaPoolAnnotation());
    // The same XLink model is also passed to the TLcdXMLDataModelBuilder that builds the gmlcov
    // model below.
    builder.addDependency(TLcdXLinkDataTypes.getDataModel());

    // Binds the "wcs" prefix and the public wcsAll.xsd location to a mapping library; each
    // createMappingLibrary call returns a new TLinWCSMappingLibrary.
    builder.annotateFromFactory(new ALinXMLSchemaMappingAnnotationFactory("wcs", "http://schemas.opengis.net/wcs/2.0/wcsAll.xsd") {
      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new TLinWCSMappingLibrary();
      }
    });
    // Uses the bundled copy of wcsAll.xsd, loaded as a resource through TLinCachingEntityResolver,
    // together with the schema type ids from TLinWCSSchemaTypes.SchemaTypes. The namespace string
    // has to match the one given to the builder above.
    builder.annotateFromFactory(
        new TLinXMLSchemaTypeMappingAnnotationFactory("http://www.opengis.net/wcs/2.0",
                                                      TLinCachingEntityResolver.getResourceAsURL("net/opengis/wcs/2.0/wcsAll.xsd"),
                                                      TLinXMLUtil.getSchemaTypeIds(TLinWCSSchemaTypes.SchemaTypes)
        )
    );

    // VersionStringType is a String-valued subtype of the core string type. It is the only type
    // here that is also passed to createDataObjectTypeForPrimitiveType.
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("VersionStringType")
                                             .superType(TLcdCoreDataTypes.STRING_TYPE)
                                             .instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

    typeBuilder = builder.typeBuilder("GetCapabilitiesType")
                         .superType(TLinOWS20DataTypes.GetCapabilitiesType)
                         .instanceClass(ILcdDataObject.class);
    // Narrows the OWS GetCapabilities request with a required service property of the OWS
    // ServiceType.
    typeBuilder.addProperty("service", TLinOWS20DataTypes.ServiceType).nullable(false);

    typeBuilder = builder.typeBuilder("ServiceMetadataType").instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("formatSupported", TLcdXMLBuiltInDataTypes.anyURI).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    typeBuilder.addProperty("Extension", "ExtensionType");

    // Abstract base whose required service and version properties and optional Extension are
    // inherited by DescribeCoverageType and GetCoverageType, which name it as their super type by
    // string.
    typeBuilder = builder.typeBuilder("RequestBaseType").abstractType(true).instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("version", "VersionStringType").nullable(false);
    typeBuilder.addProperty("Extension", "ExtensionType");

    typeBuilder = builder.typeBuilder("CoverageOfferingsType").instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType").nullable(false);
    typeBuilder.addProperty("OfferedCoverage", "OfferedCoverageType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // Unlike the other types, instances of this one are TLcdGML32AbstractFeature objects, because
    // it extends the GML 3.2 AbstractFeatureType. Its rangeType is typed only as OBJECT_TYPE, so
    // any value is accepted there.
    typeBuilder = builder.typeBuilder("CoverageDescriptionType")
                         .superType(TLcdGML32DataTypes.AbstractFeatureType)
                         .instanceClass(TLcdGML32AbstractFeature.class);
    typeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("coverageFunction", TLcdGML32DataTypes.CoverageFunctionType);
    // The "_metadata" type builder comes from the gmlcov 1.0 sub-builder and is not declared in
    // this method. It is populated when TLcdXMLDataModelBuilder builds that same sub-builder from
    // gmlcovAll.xsd near the end of this method.
    typeBuilder.addProperty("metadata", builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0").typeBuilder("_metadata")).collectionType
        (TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("domainSet", TLcdGML32DataTypes.DomainSetType).nullable(false);
    typeBuilder.addProperty("rangeType", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);
    typeBuilder.addProperty("ServiceParameters", "ServiceParametersType").nullable(false);

    // Extends the OWS CapabilitiesBaseType. Neither ServiceMetadata nor Contents is marked
    // non-nullable, so both may be absent.
    typeBuilder = builder.typeBuilder("CapabilitiesType").superType(TLinOWS20DataTypes.CapabilitiesBaseType).instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("ServiceMetadata", "ServiceMetadataType");
    typeBuilder.addProperty("Contents", "ContentsType");

    // Only CoverageId and CoverageSubtype are required; the bounding boxes and metadata are lists
    // and the subtype parent is optional.
    typeBuilder = builder.typeBuilder("CoverageSummaryType").superType(TLinOWS20DataTypes.DescriptionType).instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("WGS84BoundingBox", TLinOWS20DataTypes.WGS84BoundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");
    typeBuilder.addProperty("BoundingBox", TLinOWS20DataTypes.BoundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Metadata", TLinOWS20DataTypes.MetadataType).collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("ExtensionType").instanceClass(ILcdDataObject.class);
    // A list of arbitrary objects, used as the optional Extension property of ServiceMetadataType,
    // RequestBaseType, ContentsType and ServiceParametersType.
    typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("DescribeCoverageType")
                         .superType("RequestBaseType")
                         .instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    typeBuilder = builder.typeBuilder("CoverageSubtypeParentType").instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    // Refers to its own type, so parents form a chain, for example subtype A with parent B with
    // parent C, which ends where CoverageSubtypeParent is null.
    typeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");

    typeBuilder = builder.typeBuilder("CoverageDescriptionsType").instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("CoverageDescription", "CoverageDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    typeBuilder = builder.typeBuilder("OfferedCoverageType").instanceClass(ILcdDataObject.class);
    // Points at the gmlcov AbstractCoverageType through the same gmlcov sub-builder, which is
    // filled in later from gmlcovAll.xsd.
    typeBuilder.addProperty("AbstractCoverage", builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0").typeBuilder("AbstractCoverageType"))
               .nullable(false);
    typeBuilder.addProperty("ServiceParameters", "ServiceParametersType").nullable(false);

    typeBuilder = builder.typeBuilder("ContentsType").superType(TLinOWS20DataTypes.ContentsBaseType).instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("CoverageSummary", "CoverageSummaryType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("Extension", "ExtensionType");

    // Inherits service and version from RequestBaseType. Its DimensionSubset list has the abstract
    // DimensionSubsetType as element type, so its entries are slices or trims.
    typeBuilder = builder.typeBuilder("GetCoverageType").superType("RequestBaseType").instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    typeBuilder.addProperty("DimensionSubset", "DimensionSubsetType").collectionType(TLcdDataProperty.CollectionType.LIST);
    typeBuilder.addProperty("format", TLcdXMLBuiltInDataTypes.anyURI);
    typeBuilder.addProperty("mediaType", TLcdXMLBuiltInDataTypes.anyURI);

    typeBuilder = builder.typeBuilder("ServiceParametersType").instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.QName).nullable(false);
    typeBuilder.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");
    typeBuilder.addProperty("nativeFormat", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);
    typeBuilder.addProperty("Extension", "ExtensionType");

    // A slice fixes one dimension at a required SlicePoint, while a trim below bounds it by
    // TrimLow and TrimHigh, either of which may be null. Both are kept as strings and inherit the
    // required Dimension name.
    typeBuilder = builder.typeBuilder("DimensionSliceType")
                         .superType("DimensionSubsetType")
                         .instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("SlicePoint", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    typeBuilder = builder.typeBuilder("DimensionTrimType")
                         .superType("DimensionSubsetType")
                         .instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("TrimLow", TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty("TrimHigh", TLcdCoreDataTypes.STRING_TYPE);

    // Declared after its two subtypes, which is allowed because they refer to it by name within
    // this builder.
    typeBuilder = builder.typeBuilder("DimensionSubsetType").abstractType(true).instanceClass(ILcdDataObject.class);
    typeBuilder.addProperty("Dimension", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // define data model http://www.opengis.net/gmlcov/1.0
    new TLcdXMLDataModelBuilder(new TLcdDataModel[]{TLcdXMLBuiltInDataTypes.getDataModel(), TLcdGML32DataTypes.getDataModel(), TLcdXLinkDataTypes.getDataModel()})
        .buildDataModel(builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0"),
                        TLinCachingEntityResolver.getResourceAsURL("net/opengis/gmlcov/gmlcovAll.xsd"));

    // Display names for the model's types and properties are read from the resource bundle at this
    // path.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wcs/common/model20/TLinWCS20DataTypes"));
    // All string-named references and the gmlcov types used above must be resolvable by the time
    // the model is created here.
    return builder.createDataModel();
  }
}
