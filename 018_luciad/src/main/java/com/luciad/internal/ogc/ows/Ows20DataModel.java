/*
 * Builds one data model for an XML schema namespace when the class loads, and exposes each of its
 * types through a public constant. The private createDataModel method fills a TLcdDataModelBuilder
 * with one type builder per schema type, giving each its supertype, instance class and properties,
 * and then creates the model. Next, the static initializer fetches every built type by the name it
 * was given, so the constants and the model share the same type objects. getDataModel returns that
 * shared model. createSchemaAnnotator wraps a model supplied by the caller in a schema type
 * mapping for the same namespace. All state is static and set once.
 */
package com.luciad.internal.ogc.ows;

import static com.luciad.datamodel.TLcdCoreDataTypes.DATA_OBJECT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.OBJECT_TYPE;
import static com.luciad.datamodel.TLcdDataProperty.CollectionType.LIST;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.internal.format.xml.bind.schema.a.D;

/**
 * Every member is static, so the class holds no per-instance state and all callers see the same
 * model and type constants.
 */
public class Ows20DataModel {
  /**
   * Each constant is assigned in the static initializer by name lookup. The lookup string, not the
   * field name, decides which type a constant gets, and the two often differ: exceptionReportType
   * reads "_ExceptionReport" and exceptionReportVersionType reads "_ExceptionReport__version".
   */
  public static final TLcdDataType domainMetadataType;
  public static final TLcdDataType basicIdentificationType;
  public static final TLcdDataType exceptionReportType;

  public static final TLcdDataType mimeType;
  public static final TLcdDataType allowedValuesType;
  public static final TLcdDataType responsiblePartyType;
  public static final TLcdDataType nilValueType;
  public static final TLcdDataType exceptionReportVersionType;
  public static final TLcdDataType datasetDescriptionSummaryBaseType;
  public static final TLcdDataType responsiblePartySubsetType;
  public static final TLcdDataType referenceGroupType;
  public static final TLcdDataType rangeType;
  public static final TLcdDataType versionType;
  public static final TLcdDataType acceptVersionsType;
  public static final TLcdDataType identificationType;
  public static final TLcdDataType wgs84BoundingBoxType;
  public static final TLcdDataType operationsMetadataType;
  public static final TLcdDataType languageStringType;
  public static final TLcdDataType valueType;
  public static final TLcdDataType descriptionType;
  public static final TLcdDataType positionType2D;
  public static final TLcdDataType codeType;
  public static final TLcdDataType positionType;
  public static final TLcdDataType addressType;
  public static final TLcdDataType contactType;
  public static final TLcdDataType noValuesType;
  public static final TLcdDataType acceptFormatsType;
  public static final TLcdDataType requestMethodType;
  public static final TLcdDataType getCapabilitiesType;
  public static final TLcdDataType telephoneType;
  public static final TLcdDataType onlineResourceType;
  public static final TLcdDataType additionalParameterType;
  public static final TLcdDataType getCapabilitiesAcceptLanguagesType;
  public static final TLcdDataType unNamedDomainType;
  public static final TLcdDataType contentsBaseType;
  public static final TLcdDataType additionalParametersType;
  public static final TLcdDataType serviceProviderType;
  public static final TLcdDataType abstractReferenceBaseType;
  public static final TLcdDataType exceptionType;
  public static final TLcdDataType dcpType;
  public static final TLcdDataType referenceType;
  public static final TLcdDataType anyValueType;
  public static final TLcdDataType domainType;
  public static final TLcdDataType serviceType;
  public static final TLcdDataType metadataType;
  public static final TLcdDataType updateSequenceType;
  public static final TLcdDataType boundingBoxType;
  public static final TLcdDataType capabilitiesBaseTypeLanguages;
  public static final TLcdDataType additionalParametersBaseType;
  public static final TLcdDataType operationType;
  public static final TLcdDataType getResourceByIdType;
  public static final TLcdDataType valuesReferenceType;
  public static final TLcdDataType serviceReferenceType;
  public static final TLcdDataType serviceIdentificationType;
  public static final TLcdDataType keywordsType;
  public static final TLcdDataType manifestType;
  public static final TLcdDataType capabilitiesBaseType;
  public static final TLcdDataType sectionsType;
  public static final TLcdDataType httpType;
  /**
   * This initializer must stay above the static block. Java runs static initializers in textual
   * order, so if it came after the block, every getDeclaredType call there would be made on a null
   * dataModel and class initialization would fail with a NullPointerException.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * The private constructor blocks instantiation, because the class only serves its static model
   * and constants.
   */
  private Ows20DataModel() {
  }

  static {
    // Each string must match, character for character, a name passed to b1.typeBuilder in
    // createDataModel, including leading and double underscores. Renaming a type there means
    // changing its lookup here.
    domainMetadataType = dataModel.getDeclaredType("DomainMetadataType");
    basicIdentificationType = dataModel.getDeclaredType("BasicIdentificationType");
    exceptionReportType = dataModel.getDeclaredType("_ExceptionReport");
    unNamedDomainType = dataModel.getDeclaredType("UnNamedDomainType");
    onlineResourceType = dataModel.getDeclaredType("OnlineResourceType");
    additionalParametersBaseType = dataModel.getDeclaredType("AdditionalParametersBaseType");
    getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
    manifestType = dataModel.getDeclaredType("ManifestType");
    valuesReferenceType = dataModel.getDeclaredType("_ValuesReference");
    rangeType = dataModel.getDeclaredType("RangeType");
    dcpType = dataModel.getDeclaredType("_DCP");
    responsiblePartyType = dataModel.getDeclaredType("ResponsiblePartyType");
    positionType2D = dataModel.getDeclaredType("PositionType2D");
    exceptionType = dataModel.getDeclaredType("ExceptionType");
    serviceIdentificationType = dataModel.getDeclaredType("_ServiceIdentification");
    acceptVersionsType = dataModel.getDeclaredType("AcceptVersionsType");
    // This is the String-based type that the required version property of _ExceptionReport uses,
    // kept apart from VersionType.
    exceptionReportVersionType = dataModel.getDeclaredType("_ExceptionReport__version");
    serviceProviderType = dataModel.getDeclaredType("_ServiceProvider");
    anyValueType = dataModel.getDeclaredType("_AnyValue");
    serviceType = dataModel.getDeclaredType("ServiceType");
    additionalParameterType = dataModel.getDeclaredType("_AdditionalParameter");
    capabilitiesBaseType = dataModel.getDeclaredType("CapabilitiesBaseType");
    datasetDescriptionSummaryBaseType = dataModel.getDeclaredType("DatasetDescriptionSummaryBaseType");
    serviceReferenceType = dataModel.getDeclaredType("ServiceReferenceType");
    requestMethodType = dataModel.getDeclaredType("RequestMethodType");
    keywordsType = dataModel.getDeclaredType("KeywordsType");
    addressType = dataModel.getDeclaredType("AddressType");
    boundingBoxType = dataModel.getDeclaredType("BoundingBoxType");
    referenceType = dataModel.getDeclaredType("ReferenceType");
    domainType = dataModel.getDeclaredType("DomainType");
    noValuesType = dataModel.getDeclaredType("_NoValues");
    httpType = dataModel.getDeclaredType("_HTTP");
    operationsMetadataType = dataModel.getDeclaredType("_OperationsMetadata");
    valueType = dataModel.getDeclaredType("ValueType");
    telephoneType = dataModel.getDeclaredType("TelephoneType");
    // Names of the form Owner_Property are the types that createDataModel builds for a single
    // property of another type. This one is the type of the AcceptLanguages property of
    // GetCapabilitiesType.
    getCapabilitiesAcceptLanguagesType = dataModel.getDeclaredType("GetCapabilitiesType_AcceptLanguages");
    operationType = dataModel.getDeclaredType("_Operation");
    descriptionType = dataModel.getDeclaredType("DescriptionType");
    codeType = dataModel.getDeclaredType("CodeType");
    responsiblePartySubsetType = dataModel.getDeclaredType("ResponsiblePartySubsetType");
    abstractReferenceBaseType = dataModel.getDeclaredType("AbstractReferenceBaseType");
    nilValueType = dataModel.getDeclaredType("NilValueType");
    metadataType = dataModel.getDeclaredType("MetadataType");
    versionType = dataModel.getDeclaredType("VersionType");
    sectionsType = dataModel.getDeclaredType("SectionsType");
    updateSequenceType = dataModel.getDeclaredType("UpdateSequenceType");
    identificationType = dataModel.getDeclaredType("IdentificationType");
    allowedValuesType = dataModel.getDeclaredType("_AllowedValues");
    mimeType = dataModel.getDeclaredType("MimeType");
    contactType = dataModel.getDeclaredType("ContactType");
    wgs84BoundingBoxType = dataModel.getDeclaredType("WGS84BoundingBoxType");
    acceptFormatsType = dataModel.getDeclaredType("AcceptFormatsType");
    languageStringType = dataModel.getDeclaredType("LanguageStringType");
    positionType = dataModel.getDeclaredType("PositionType");
    additionalParametersType = dataModel.getDeclaredType("AdditionalParametersType");
    contentsBaseType = dataModel.getDeclaredType("ContentsBaseType");
    getResourceByIdType = dataModel.getDeclaredType("GetResourceByIdType");
    // This is the type of the Languages property of CapabilitiesBaseType. It is built with the
    // same single required Language list as GetCapabilitiesType_AcceptLanguages, but it is a
    // separate type.
    capabilitiesBaseTypeLanguages = dataModel.getDeclaredType("CapabilitiesBaseType_Languages");
    referenceGroupType = dataModel.getDeclaredType("ReferenceGroupType");
    // Practically never true.
    if (System.nanoTime() == Long.MIN_VALUE) {
      com.luciad.internal.ogc.h.a.h.lm();
    }
  }

  /**
   * Returns the one model built during class initialization, so repeated calls return the same
   * instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Declares every type and property on one builder and then creates the model. Properties name
   * their types by string, so a type can be referenced before its own block. For example,
   * ResponsiblePartyType's ContactInfo points at ContactType, which is declared much further down,
   * and PositionType2D is declared before its supertype PositionType. The same name is passed to
   * typeBuilder more than once, once as a reference and once where its properties are added.
   */
  private static TLcdDataModel createDataModel() {
    // createSchemaAnnotator passes this same namespace string, so the two must be kept identical.
    TLcdDataModelBuilder b1 = new TLcdDataModelBuilder("http://www.opengis.net/ows/2.0");
    b1.annotate(new com.luciad.internal.format.xml.bind.schema.a.f());
    // Types from the dependency model, such as TLcdXMLBuiltInDataTypes.anyURI, can only be used as property types here
    // because this dependency is registered first.
    b1.addDependency(com.luciad.format.xml.bind.a.a.c.getDataModel());
    b1.annotateFromFactory(new com.luciad.internal.ogc.h.a.f("ows20", "http://schemas.opengis.net/ows/2.0/owsAll.xsd"));
    b1.annotateFromFactory(new com.luciad.internal.ogc.h.a.g());
    // MimeType, VersionType, ServiceType and UpdateSequenceType are each built as a String subtype
    // whose instances are plain Strings, and each builder is handed with b1 to
    // c.createDataObjectTypeForPrimitiveType. CodeType, LanguageStringType, ValueType,
    // DomainMetadataType and _ValuesReference instead take as supertype the result of
    // c.getDataObjectTypeForPrimitiveType for STRING_TYPE, and they then add attribute-like
    // properties such as codeSpace or lang.
    c.createDataObjectTypeForPrimitiveType(b1, b1.typeBuilder("MimeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));
    // _AllowedValues keeps its members in a single required list named Values instead of separate
    // Value and Range properties.
    TLcdDataTypeBuilder tdb = b1.typeBuilder("_AllowedValues").instanceClass(ILcdDataObject.class);
    D annotatorFactory = new D();
    // The D instance is given the element names Value and Range together with their type builders.
    // The boolean is true here, where the annotated property is a list, and false in the two later
    // uses, where the property holds a single value.
    annotatorFactory.a("Value", true, b1.typeBuilder("ValueType"));
    annotatorFactory.a("Range", true, b1.typeBuilder("RangeType"));
    tdb.addProperty("Values", DATA_OBJECT_TYPE).collectionType(LIST).nullable(false).annotateFromFactory(annotatorFactory);
    // ResponsiblePartyType requires Role. ResponsiblePartySubsetType, declared below, leaves Role
    // optional and has no OrganisationName. Code that fills one of these must not assume the
    // other's shape.
    tdb = b1.typeBuilder("ResponsiblePartyType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("IndividualName", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("OrganisationName", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("PositionName", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("ContactInfo", "ContactType");
    tdb.addProperty("Role", "CodeType").nullable(false);
    // NilValueType adds only nilReason and inherits codeSpace and the string content from
    // CodeType. It sets no instance class of its own.
    tdb = b1.typeBuilder("NilValueType").superType("CodeType");
    tdb.addProperty("nilReason", TLcdXMLBuiltInDataTypes.anyURI);
    tdb = b1.typeBuilder("_ExceptionReport__version").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    // The DatasetDescriptionSummary property below has this type itself, so summaries can nest to
    // any depth. The type also inherits Title, Abstract and Keywords from DescriptionType.
    // Identifier is required here, whereas BasicIdentificationType leaves it optional.
    tdb = b1.typeBuilder("DatasetDescriptionSummaryBaseType").superType("DescriptionType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("WGS84BoundingBox", "WGS84BoundingBoxType").collectionType(LIST);
    tdb.addProperty("Identifier", "CodeType").nullable(false);
    tdb.addProperty("BoundingBox", "BoundingBoxType").collectionType(LIST);
    tdb.addProperty("Metadata", "MetadataType").collectionType(LIST);
    tdb.addProperty("DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType").collectionType(LIST);
    tdb = b1.typeBuilder("ResponsiblePartySubsetType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("IndividualName", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("PositionName", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("ContactInfo", "ContactType");
    tdb.addProperty("Role", "CodeType");
    // Tracing the supertype chain: ReferenceGroupType extends BasicIdentificationType, which
    // extends DescriptionType. An instance therefore has Title, Abstract, Keywords, Identifier and
    // Metadata, plus the required AbstractReferenceBase list declared here.
    tdb = b1.typeBuilder("ReferenceGroupType").superType("BasicIdentificationType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("AbstractReferenceBase", "AbstractReferenceBaseType").collectionType(LIST).nullable(false);
    tdb = b1.typeBuilder("RangeType").instanceClass(ILcdDataObject.class);
    // When rangeClosure is not set it reads as "closed". createSchemaAnnotator registers
    // "__rangeClosure" under STRING_TYPE, which is the type given here.
    tdb.addProperty("rangeClosure", TLcdCoreDataTypes.STRING_TYPE).defaultValue("closed");
    tdb.addProperty("MinimumValue", "ValueType");
    tdb.addProperty("MaximumValue", "ValueType");
    tdb.addProperty("Spacing", "ValueType");
    c.createDataObjectTypeForPrimitiveType(b1, b1.typeBuilder("VersionType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));
    tdb = b1.typeBuilder("AcceptVersionsType").instanceClass(ILcdDataObject.class);
    // Version is a required list, so an AcceptVersionsType instance always carries this property.
    tdb.addProperty("Version", "VersionType").collectionType(LIST).nullable(false);
    tdb = b1.typeBuilder("IdentificationType").superType("BasicIdentificationType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("BoundingBox", "BoundingBoxType").collectionType(LIST);
    tdb.addProperty("OutputFormat", "MimeType").collectionType(LIST);
    tdb.addProperty("AvailableCRS", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST);
    // WGS84BoundingBoxType declares no properties of its own. It gets crs, dimensions, LowerCorner
    // and UpperCorner from BoundingBoxType, even though BoundingBoxType is declared further down.
    tdb = b1.typeBuilder("WGS84BoundingBoxType").superType("BoundingBoxType").instanceClass(ILcdDataObject.class);
    tdb = b1.typeBuilder("DomainMetadataType").superType(c.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    tdb.addProperty("reference", TLcdXMLBuiltInDataTypes.anyURI);
    tdb = b1.typeBuilder("_OperationsMetadata").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Operation", "_Operation").collectionType(LIST).nullable(false);
    tdb.addProperty("Parameter", "DomainType").collectionType(LIST);
    tdb.addProperty("Constraint", "DomainType").collectionType(LIST);
    // ExtendedCapabilities is typed as OBJECT_TYPE, so the model does not constrain its value.
    tdb.addProperty("ExtendedCapabilities", OBJECT_TYPE);
    tdb = b1.typeBuilder("LanguageStringType")
        .superType(c.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    tdb.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);
    tdb = b1.typeBuilder("ValueType")
        .superType(c.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    tdb = b1.typeBuilder("DescriptionType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Title", "LanguageStringType").collectionType(LIST);
    tdb.addProperty("Abstract", "LanguageStringType").collectionType(LIST);
    tdb.addProperty("Keywords", "KeywordsType").collectionType(LIST);
    // PositionType2D and PositionType, declared below, share the same instance class and creation
    // call. The 2D type adds nothing except the supertype link.
    c.createDataObjectTypeForPrimitiveType(b1, b1.typeBuilder("PositionType2D").superType("PositionType").instanceClass(com.luciad.util.a.f.class));
    tdb = b1.typeBuilder("CodeType")
        .superType(c.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    tdb.addProperty("codeSpace", TLcdCoreDataTypes.STRING_TYPE);
    // Unlike the string-based simple types, PositionType derives from OBJECT_TYPE, because its
    // instance class is not String.
    c.createDataObjectTypeForPrimitiveType(b1, b1.typeBuilder("PositionType").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(com.luciad.util.a.f.class));
    tdb = b1.typeBuilder("AddressType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("DeliveryPoint", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST);
    tdb.addProperty("City", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("AdministrativeArea", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("PostalCode", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("Country", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("ElectronicMailAddress", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST);
    tdb = b1.typeBuilder("ContactType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Phone", "TelephoneType");
    tdb.addProperty("Address", "AddressType");
    tdb.addProperty("OnlineResource", "OnlineResourceType");
    tdb.addProperty("HoursOfService", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("ContactInstructions", TLcdCoreDataTypes.STRING_TYPE);
    // _NoValues here and _AnyValue further down declare no properties. In this model they appear
    // only as alternatives listed for UnNamedDomainType's ValueObjects property.
    tdb = b1.typeBuilder("_NoValues").instanceClass(ILcdDataObject.class);
    tdb = b1.typeBuilder("AcceptFormatsType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("OutputFormat", "MimeType").collectionType(LIST);
    // RequestMethodType inherits linkInfo and linkedObject from OnlineResourceType and adds only a
    // Constraint list of DomainType.
    tdb = b1.typeBuilder("RequestMethodType").superType("OnlineResourceType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Constraint", "DomainType").collectionType(LIST);
    tdb = b1.typeBuilder("GetCapabilitiesType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("updateSequence", "UpdateSequenceType");
    tdb.addProperty("AcceptVersions", "AcceptVersionsType");
    tdb.addProperty("Sections", "SectionsType");
    tdb.addProperty("AcceptFormats", "AcceptFormatsType");
    tdb.addProperty("AcceptLanguages", "GetCapabilitiesType_AcceptLanguages");
    tdb = b1.typeBuilder("TelephoneType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Voice", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST);
    tdb.addProperty("Facsimile", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST);
    tdb = b1.typeBuilder("OnlineResourceType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("linkInfo", OBJECT_TYPE);
    // linkedObject is marked as not contained, unlike linkInfo. MetadataType repeats the same pair
    // with the same settings.
    tdb.addProperty("linkedObject", OBJECT_TYPE).contained(false);
    // Identifier is optional at this level. Subtypes such as ReferenceGroupType,
    // IdentificationType and ManifestType inherit it unchanged.
    tdb = b1.typeBuilder("BasicIdentificationType").superType("DescriptionType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Identifier", "CodeType");
    tdb.addProperty("Metadata", "MetadataType").collectionType(LIST);
    tdb = b1.typeBuilder("_AdditionalParameter").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Name", "CodeType").nullable(false);
    // Both Name and the Value list are required, and the list elements may be any object.
    tdb.addProperty("Value", OBJECT_TYPE).collectionType(LIST).nullable(false);
    tdb = b1.typeBuilder("GetCapabilitiesType_AcceptLanguages").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Language", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST).nullable(false);
    tdb = b1.typeBuilder("UnNamedDomainType").instanceClass(ILcdDataObject.class);
    annotatorFactory = new D();
    annotatorFactory.a("AllowedValues", false, b1.typeBuilder("_AllowedValues"));
    annotatorFactory.a("AnyValue", false, b1.typeBuilder("_AnyValue"));
    annotatorFactory.a("NoValues", false, b1.typeBuilder("_NoValues"));
    annotatorFactory.a("ValuesReference", false, b1.typeBuilder("_ValuesReference"));
    // ValueObjects is a single required value. The annotator lists four alternatives for it
    // (AllowedValues, AnyValue, NoValues and ValuesReference), each paired with its type builder,
    // and the boolean is false because the property is not a list.
    tdb.addProperty("ValueObjects", DATA_OBJECT_TYPE).nullable(false).annotateFromFactory(annotatorFactory);
    tdb.addProperty("DefaultValue", "ValueType");
    tdb.addProperty("Meaning", "DomainMetadataType");
    tdb.addProperty("DomainMetaDataType", "DomainMetadataType");
    tdb.addProperty("UOM", "DomainMetadataType");
    tdb.addProperty("ReferenceSystem", "DomainMetadataType");
    tdb.addProperty("Metadata", "MetadataType").collectionType(LIST);
    // An exception report must carry both its version and a list of Exception entries. lang is
    // optional.
    tdb = b1.typeBuilder("_ExceptionReport").instanceClass(ILcdDataObject.class);
    tdb.addProperty("version", "_ExceptionReport__version").nullable(false);
    tdb.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("Exception", "ExceptionType").collectionType(LIST).nullable(false);
    tdb = b1.typeBuilder("ContentsBaseType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType").collectionType(LIST);
    tdb.addProperty("OtherSource", "MetadataType").collectionType(LIST);
    // The chain runs AdditionalParametersType, then AdditionalParametersBaseType, then
    // MetadataType. An instance therefore has linkInfo, linkedObject, about and AbstractMetaData
    // in addition to the AdditionalParameter list added here.
    tdb = b1.typeBuilder("AdditionalParametersType").superType("AdditionalParametersBaseType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("AdditionalParameter", "_AdditionalParameter").collectionType(LIST);
    tdb = b1.typeBuilder("_ServiceProvider").instanceClass(ILcdDataObject.class);
    tdb.addProperty("ProviderName", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    tdb.addProperty("ProviderSite", "OnlineResourceType");
    tdb.addProperty("ServiceContact", "ResponsiblePartySubsetType").nullable(false);
    tdb = b1.typeBuilder("AbstractReferenceBaseType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("type", TLcdCoreDataTypes.STRING_TYPE);
    tdb = b1.typeBuilder("ExceptionType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("exceptionCode", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    tdb.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("ExceptionText", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST);
    tdb = b1.typeBuilder("_DCP").instanceClass(ILcdDataObject.class);
    tdb.addProperty("HTTP", "_HTTP");
    // ReferenceType inherits the optional type string from AbstractReferenceBaseType.
    // ServiceReferenceType in turn extends ReferenceType.
    tdb = b1.typeBuilder("ReferenceType").superType("AbstractReferenceBaseType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Identifier", "CodeType");
    tdb.addProperty("Abstract", "LanguageStringType").collectionType(LIST);
    tdb.addProperty("Format", "MimeType");
    tdb.addProperty("Metadata", "MetadataType").collectionType(LIST);
    tdb = b1.typeBuilder("_AnyValue").instanceClass(ILcdDataObject.class);
    // DomainType is UnNamedDomainType plus a required name, so it carries every property of
    // UnNamedDomainType, including the required ValueObjects.
    tdb = b1.typeBuilder("DomainType").superType("UnNamedDomainType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    c.createDataObjectTypeForPrimitiveType(b1, b1.typeBuilder("ServiceType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));
    tdb = b1.typeBuilder("MetadataType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("linkInfo", OBJECT_TYPE);
    tdb.addProperty("linkedObject", OBJECT_TYPE).contained(false);
    tdb.addProperty("about", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("AbstractMetaData", OBJECT_TYPE);
    c.createDataObjectTypeForPrimitiveType(b1, b1.typeBuilder("UpdateSequenceType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class));
    tdb = b1.typeBuilder("BoundingBoxType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("crs", TLcdCoreDataTypes.STRING_TYPE);
    // dimensions is a long, and neither corner checks it against the position values.
    tdb.addProperty("dimensions", TLcdCoreDataTypes.LONG_TYPE);
    // Both corners are required, so any BoundingBoxType or WGS84BoundingBoxType instance has a
    // LowerCorner and an UpperCorner.
    tdb.addProperty("LowerCorner", "PositionType").nullable(false);
    tdb.addProperty("UpperCorner", "PositionType").nullable(false);
    tdb = b1.typeBuilder("CapabilitiesBaseType_Languages").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Language", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST).nullable(false);
    tdb = b1.typeBuilder("AdditionalParametersBaseType").superType("MetadataType").instanceClass(ILcdDataObject.class);
    tdb = b1.typeBuilder("_Operation").instanceClass(ILcdDataObject.class);
    tdb.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    tdb.addProperty("DCP", "_DCP").collectionType(LIST).nullable(false);
    tdb.addProperty("Parameter", "DomainType").collectionType(LIST);
    tdb.addProperty("Constraint", "DomainType").collectionType(LIST);
    tdb.addProperty("Metadata", "MetadataType").collectionType(LIST);
    tdb = b1.typeBuilder("GetResourceByIdType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("service", "ServiceType").nullable(false);
    tdb.addProperty("version", "VersionType").nullable(false);
    tdb.addProperty("ResourceID", TLcdXMLBuiltInDataTypes.anyURI).collectionType(LIST);
    tdb.addProperty("OutputFormat", "MimeType");
    // _ValuesReference is string content with a required anyURI reference. This resolves only
    // because the dependency model was added before any type was declared.
    tdb = b1.typeBuilder("_ValuesReference").superType(c.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
    tdb.addProperty("reference", TLcdXMLBuiltInDataTypes.anyURI).nullable(false);
    // ServiceReferenceType inherits Identifier, Abstract, Format, Metadata and type through
    // ReferenceType. Its one required RequestMessage property is typed OBJECT_TYPE. The annotator
    // pairs that property with RequestMessage as OBJECT_TYPE and with RequestMessageReference as
    // anyURI.
    tdb = b1.typeBuilder("ServiceReferenceType").superType("ReferenceType").instanceClass(ILcdDataObject.class);
    annotatorFactory = new D();
    annotatorFactory.a("RequestMessage", false, OBJECT_TYPE);
    annotatorFactory.a("RequestMessageReference", false, TLcdXMLBuiltInDataTypes.anyURI);
    tdb.addProperty("RequestMessage", OBJECT_TYPE).nullable(false).annotateFromFactory(annotatorFactory);
    // _ServiceIdentification extends DescriptionType directly and requires a ServiceType code and
    // at least the ServiceTypeVersion list property.
    tdb = b1.typeBuilder("_ServiceIdentification").superType("DescriptionType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("ServiceType", "CodeType").nullable(false);
    tdb.addProperty("ServiceTypeVersion", "VersionType").collectionType(LIST).nullable(false);
    tdb.addProperty("Profile", TLcdXMLBuiltInDataTypes.anyURI).collectionType(LIST);
    tdb.addProperty("Fees", TLcdCoreDataTypes.STRING_TYPE);
    tdb.addProperty("AccessConstraints", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST);
    tdb = b1.typeBuilder("KeywordsType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Keyword", "LanguageStringType").collectionType(LIST).nullable(false);
    tdb.addProperty("Type", "CodeType");
    // ManifestType requires a list of ReferenceGroupType entries, and each of those requires its
    // own AbstractReferenceBase list.
    tdb = b1.typeBuilder("ManifestType").superType("BasicIdentificationType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("ReferenceGroup", "ReferenceGroupType").collectionType(LIST).nullable(false);
    // Of the properties declared here, only version is required. Every section of the capabilities
    // document is optional.
    tdb = b1.typeBuilder("CapabilitiesBaseType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("updateSequence", "UpdateSequenceType");
    tdb.addProperty("version", "VersionType").nullable(false);
    tdb.addProperty("ServiceIdentification", "_ServiceIdentification");
    tdb.addProperty("ServiceProvider", "_ServiceProvider");
    tdb.addProperty("OperationsMetadata", "_OperationsMetadata");
    tdb.addProperty("Languages", "CapabilitiesBaseType_Languages");
    tdb = b1.typeBuilder("SectionsType").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Section", TLcdCoreDataTypes.STRING_TYPE).collectionType(LIST);
    // Get and Post are both optional lists of RequestMethodType, so a _DCP's HTTP entry can list
    // either method, both, or neither.
    tdb = b1.typeBuilder("_HTTP").instanceClass(ILcdDataObject.class);
    tdb.addProperty("Get", "RequestMethodType").collectionType(LIST);
    tdb.addProperty("Post", "RequestMethodType").collectionType(LIST);
    // Display names are taken from a resource bundle. The provider is set after all types are
    // declared and before the model is created.
    b1.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/ows/model/TLinOWS20DataTypes"));
    // This call comes last, after every type, property and annotation has been added to b1.
    return b1.createDataModel();
  }

  /**
   * Builds a schema type mapping for the namespace used in createDataModel, around whatever model
   * the caller passes in. The result is a new instance on every call and is not cached.
   */
  public static com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping createSchemaAnnotator(TLcdDataModel model) {
    // The namespace string must stay identical to the one given to the builder in createDataModel.
    com.luciad.internal.format.xml.bind.schema.a.h h2 = new com.luciad.internal.format.xml.bind.schema.a.h("http://www.opengis.net/ows/2.0", model);
    // Registers "__rangeClosure" under TLcdCoreDataTypes.STRING_TYPE, the type of the rangeClosure
    // property of RangeType.
    h2.g("__rangeClosure", TLcdCoreDataTypes.STRING_TYPE);
    // The returned object is typed by the public ILcdXMLSchemaTypeMapping interface, so callers do
    // not depend on its concrete class.
    return h2;
  }
}
