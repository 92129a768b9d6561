/*
 * Builds the WCS 2.0 data model once, while the class is loaded, and exposes it together with
 * handles to its declared types. createDataModel registers schema annotations and a dependency
 * model, declares each WCS type with its properties, supertypes and instance classes, fills a
 * gmlcov sub-model from its bundled schema, and attaches display names. The public type constants
 * are then looked up by name from the finished model, so each name must match a typeBuilder call
 * in createDataModel.
 */
package com.luciad.internal.ogc.wcs.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml32.model.am;
import com.luciad.format.gml32.model.cx;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.internal.format.xml.a.k;
import com.luciad.internal.format.xml.a_2;
import com.luciad.internal.format.xml.bind.schema.a.G;
import com.luciad.internal.format.xml.bind.schema.a.f;
import com.luciad.internal.ogc.h.a.e;
import com.luciad.internal.ogc.j.a.e.h;

/**
 * Model for WCS 2.0
 */
public class WcsDataModel {

  /**
   * Static fields initialize in textual order, so this must stay above the type constants; moving
   * a constant above it would make that lookup run on a null model during class loading.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();
  public static final TLcdDataType SERVICE_METADATA_TYPE = DATA_MODEL.getDeclaredType("ServiceMetadataType");
  public static final TLcdDataType DIMENSION_SLICE_TYPE  = DATA_MODEL.getDeclaredType("DimensionSliceType");
  public static final TLcdDataType COVERAGE_DESCRIPTION_TYPE = DATA_MODEL.getDeclaredType("CoverageDescriptionType");
  public static final TLcdDataType GET_COVERAGE_TYPE = DATA_MODEL.getDeclaredType("GetCoverageType");
  public static final TLcdDataType DESCRIBE_COVERAGE_TYPE = DATA_MODEL.getDeclaredType("DescribeCoverageType");
  public static final TLcdDataType COVERAGE_SUBTYPE_PARENT_TYPE = DATA_MODEL.getDeclaredType("CoverageSubtypeParentType");
  public static final TLcdDataType OFFERED_COVERAGE_TYPE = DATA_MODEL.getDeclaredType("OfferedCoverageType");
  public static final TLcdDataType CONTENTS_TYPE = DATA_MODEL.getDeclaredType("ContentsType");
  public static final TLcdDataType DIMENSION_SUBSET_TYPE = DATA_MODEL.getDeclaredType("DimensionSubsetType");
  public static final TLcdDataType DIMENSION_TRIM_TYPE = DATA_MODEL.getDeclaredType("DimensionTrimType");
  public static final TLcdDataType SERVICE_PARAMETERS_TYPE = DATA_MODEL.getDeclaredType("ServiceParametersType");
  public static final TLcdDataType REQUEST_BASE_TYPE = DATA_MODEL.getDeclaredType("RequestBaseType");
  public static final TLcdDataType COVERAGE_DESCRIPTIONS_TYPE = DATA_MODEL.getDeclaredType("CoverageDescriptionsType");
  public static final TLcdDataType VERSION_STRING_TYPE = DATA_MODEL.getDeclaredType("VersionStringType");
  public static final TLcdDataType GET_CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType COVERAGE_OFFERINGS_TYPE = DATA_MODEL.getDeclaredType("CoverageOfferingsType");
  public static final TLcdDataType EXTENSION_TYPE = DATA_MODEL.getDeclaredType("ExtensionType");
  public static final TLcdDataType CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType("CapabilitiesType");
  public static final TLcdDataType COVERAGE_SUMMARY_TYPE = DATA_MODEL.getDeclaredType("CoverageSummaryType");

  static {
    // Runs after every static field above it, so by this point the model and all type constants
    // are already set.
    if (System.nanoTime() == Long.MIN_VALUE) {
      // never true; only keeps a reference to DataModelInitializer
      DataModelInitializer.initialize();
    }
  }

  /**
   * No instances are made; all access goes through the static model and constants.
   */
  private WcsDataModel() {
  }

  /**
   * Returns the data model used to represent Wcs content in.
   *
   * @return the data model
   */
  public static TLcdDataModel getDataModel() {
    // Every call returns the same model instance, built once when the class was loaded.
    return DATA_MODEL;
  }

  /**
   * Types are referred to by their name strings, such as ExtensionType, so a type can be used as a
   * property type before its own typeBuilder call further down; the builder only turns into a
   * model at the final createDataModel call.
   */
  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wcs/2.0");
    builder.annotate(new f());

    // Adding this model as a dependency lets its types be used as property types in the types
    // declared here.
    builder.addDependency(com.luciad.format.xml.bind.a.a.c.getDataModel());

    // Registers the schema annotation under the prefix wcs with the wcsAll.xsd location; its
    // mapping library comes from WcsSchemaAnnotation.lj.
    builder.annotateFromFactory(new WcsSchemaAnnotation("wcs", "http://schemas.opengis.net/wcs/2.0/wcsAll.xsd"));
    builder.annotateFromFactory(
      new G(
        "http://www.opengis.net/wcs/2.0",
        a_2.Eb("net/opengis/wcs/2.0/wcsAll.xsd"),
        k.u(h.qVN)
      )
    );

    // formatSupported is a required list of anyURI values, while Extension may be absent.
    TLcdDataTypeBuilder serviceMetadataType = builder.typeBuilder("ServiceMetadataType").instanceClass(ILcdDataObject.class);
    serviceMetadataType.addProperty("formatSupported", TLcdXMLBuiltInDataTypes.anyURI).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    serviceMetadataType.addProperty("Extension", "ExtensionType");

    // A slice inherits the required Dimension string from the abstract DimensionSubsetType and
    // adds one required SlicePoint string, kept unparsed.
    builder.typeBuilder("DimensionSliceType").superType("DimensionSubsetType").
        instanceClass(ILcdDataObject.class).addProperty("SlicePoint", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // builder1 is reused for several types; after each reassignment, addProperty calls go to the
    // new type, so properties must be added before the variable moves on.
    TLcdDataTypeBuilder builder1 = builder.typeBuilder("CoverageDescriptionType");
    builder1.superType(cx.irm);
    builder1.instanceClass(am.class);
    builder1.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    builder1.addProperty("coverageFunction", cx.isj);
    // The metadata and AbstractCoverage properties point at types in the gmlcov sub-model, which
    // is filled from its schema near the end of this method, before the model is created.
    builder1.addProperty("metadata",
                         builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0").typeBuilder("_metadata")).collectionType(TLcdDataProperty.CollectionType.LIST);
    builder1.addProperty("domainSet",cx.iql).nullable(false);
    // rangeType is typed as a plain object, so any value fits, but it must not be null.
    builder1.addProperty("rangeType", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);
    builder1.addProperty("ServiceParameters", "ServiceParametersType").nullable(false);

    // GetCoverageType inherits service, version and Extension from RequestBaseType; CoverageId is
    // required, format and mediaType are optional.
    TLcdDataTypeBuilder getCoverageType = builder.typeBuilder("GetCoverageType").superType("RequestBaseType").
        instanceClass(ILcdDataObject.class);
    getCoverageType.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // DimensionSubsetType is abstract, and the only subtypes declared here are DimensionTrimType
    // and DimensionSliceType, so the list holds trims and slices.
    getCoverageType.addProperty("DimensionSubset", "DimensionSubsetType").collectionType(TLcdDataProperty.CollectionType.LIST);
    getCoverageType.addProperty("format", TLcdXMLBuiltInDataTypes.anyURI);
    getCoverageType.addProperty("mediaType", TLcdXMLBuiltInDataTypes.anyURI);

    // CoverageId here is a required list, so one request can name several coverages.
    builder.typeBuilder("DescribeCoverageType").superType("RequestBaseType").instanceClass(ILcdDataObject.class).
        addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // CoverageSubtypeParent has this same type, so parents can chain: a subtype, its parent, that
    // parent's parent, ending where the property is null.
    builder1 = builder.typeBuilder("CoverageSubtypeParentType").instanceClass(ILcdDataObject.class);
    builder1.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.luq).nullable(false);
    builder1.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");

    builder1 = builder.typeBuilder("OfferedCoverageType").instanceClass(ILcdDataObject.class);
    builder1.addProperty("AbstractCoverage", builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0").typeBuilder("AbstractCoverageType")).nullable(false);
    builder1.addProperty("ServiceParameters", "ServiceParametersType").nullable(false);

    // Adds CoverageSummary entries and an optional Extension on top of what the e.KeJ supertype
    // declares.
    builder1 = builder.typeBuilder("ContentsType").superType(e.KeJ).instanceClass(ILcdDataObject.class);
    builder1.addProperty("CoverageSummary", "CoverageSummaryType").collectionType(TLcdDataProperty.CollectionType.LIST);
    builder1.addProperty("Extension", "ExtensionType");

    // Marked abstract so requests use one of its subtypes; the Dimension name is required in all
    // of them.
    builder.typeBuilder("DimensionSubsetType").abstractType(true).instanceClass(ILcdDataObject.class).
        addProperty("Dimension", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    // Both bounds are optional strings, so a trim can give only TrimLow, only TrimHigh, or both;
    // the values are not parsed into numbers or times here.
    TLcdDataTypeBuilder dimensionTrimType = builder.typeBuilder("DimensionTrimType").superType("DimensionSubsetType").
        instanceClass(ILcdDataObject.class);
    dimensionTrimType.addProperty("TrimLow", TLcdCoreDataTypes.STRING_TYPE);
    dimensionTrimType.addProperty("TrimHigh", TLcdCoreDataTypes.STRING_TYPE);

    // CoverageSubtype and nativeFormat are required; the parent chain and Extension are optional.
    builder1 = builder.typeBuilder("ServiceParametersType").instanceClass(ILcdDataObject.class);
    builder1.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.luq).nullable(false);
    builder1.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");
    builder1.addProperty("nativeFormat", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);
    builder1.addProperty("Extension", "ExtensionType");

    // Abstract base for GetCoverageType and DescribeCoverageType; service and version are required
    // in every request built on it.
    builder1 = builder.typeBuilder("RequestBaseType").abstractType(true).instanceClass(ILcdDataObject.class);
    builder1.addProperty("service", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    builder1.addProperty("version", "VersionStringType").nullable(false);
    builder1.addProperty("Extension", "ExtensionType");

    builder.typeBuilder("CoverageDescriptionsType").instanceClass(ILcdDataObject.class).
        addProperty("CoverageDescription", "CoverageDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);

    // VersionStringType is a simple string type, wrapped in a data object type
    com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
      builder,
      builder.typeBuilder("VersionStringType").superType(TLcdCoreDataTypes.STRING_TYPE).
          instanceClass(String.class)
    );

    // The required service property uses the e.KeS type rather than a plain string.
    builder.typeBuilder("GetCapabilitiesType").superType(e.KeB).instanceClass(ILcdDataObject.class).
        addProperty("service", e.KeS).nullable(false);

    // Requires one ServiceMetadata and allows any number of OfferedCoverage entries, including
    // none.
    builder1 = builder.typeBuilder("CoverageOfferingsType").instanceClass(ILcdDataObject.class);
    builder1.addProperty("ServiceMetadata", "ServiceMetadataType").nullable(false);
    builder1.addProperty("OfferedCoverage", "OfferedCoverageType").collectionType(TLcdDataProperty.CollectionType.LIST);

    builder.typeBuilder("ExtensionType").instanceClass(ILcdDataObject.class).
        addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Unlike CoverageOfferingsType, ServiceMetadata and Contents are both optional here.
    TLcdDataTypeBuilder capabilitiesType = builder.typeBuilder("CapabilitiesType").superType(e.Kff).instanceClass(ILcdDataObject.class);
    capabilitiesType.addProperty("ServiceMetadata", "ServiceMetadataType");
    capabilitiesType.addProperty("Contents", "ContentsType");

    // CoverageId and CoverageSubtype are required; the bounding boxes and Metadata are lists that
    // may be empty.
    builder1 = builder.typeBuilder("CoverageSummaryType").superType(e.Kes).instanceClass(ILcdDataObject.class);
    builder1.addProperty("WGS84BoundingBox", e.Ken).collectionType(TLcdDataProperty.CollectionType.LIST);
    builder1.addProperty("CoverageId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    builder1.addProperty("CoverageSubtype", TLcdXMLBuiltInDataTypes.luq).nullable(false);
    builder1.addProperty("CoverageSubtypeParent", "CoverageSubtypeParentType");
    builder1.addProperty("BoundingBox", e.KeV).collectionType(TLcdDataProperty.CollectionType.LIST);
    builder1.addProperty("Metadata", e.KeT).collectionType(TLcdDataProperty.CollectionType.LIST);

    // builds the gmlcov 1.0 types from its schema
    new com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder(new TLcdDataModel[]{
        TLcdXMLBuiltInDataTypes.getDataModel(),
        cx.getDataModel(),
        com.luciad.format.xml.bind.a.a.c.getDataModel()
    }).buildDataModel(
        builder.dataModelBuilder("http://www.opengis.net/gmlcov/1.0"),
        a_2.Eb("net/opengis/gmlcov/gmlcovAll.xsd")
    );

    // Display names for the types and properties come from this resource bundle, so renaming a
    // type or property also needs a matching bundle entry.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wcs/common/model20/TLinWCS20DataTypes"));

    // Every annotation, dependency and type must be added before this call, since the model is
    // built from the builder state at this point.
    return builder.createDataModel();
  }

}
