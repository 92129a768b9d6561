/*
 * Builds one shared QName for each OWS 1.1 element, type and attribute name, assigning them all
 * once in the static initializer when the class is first initialized. Most names are in the OWS
 * namespace; the ones built with a null namespace are unqualified names. QName equality compares
 * only the namespace URI and the local part and ignores any prefix, so these constants match names
 * read from a document whatever prefix it binds. No assignment reads another field, so the order
 * of the static block carries no meaning.
 */
package com.luciad.internal.ogc.ows3;

import javax.xml.namespace.QName;

public final class OwsQNames {

  /**
   * This is a compile-time constant, so callers get the text inlined: reading it does not trigger
   * the static block, and changing it requires recompiling those callers. The static block repeats
   * the same URI as a literal for each QName instead of reading this field, so the two must be
   * kept equal by hand.
   */
  public static final String owsNamespaceUri = "http://www.opengis.net/ows/1.1";
  /**
   * Each QName field below is a blank final, so the compiler rejects the class unless the static
   * block assigns it exactly once. Adding a name therefore means adding both a declaration and an
   * assignment.
   */
  public static final QName maximumValue;
  public static final QName postalCode;
  public static final QName operation;
  /**
   * The Attr suffix does not fix the namespace: aboutAttr is unqualified, while referenceAttr,
   * rangeClosureAttr and typeAttr are in the OWS namespace.
   */
  public static final QName aboutAttr;
  public static final QName keywords;
  public static final QName exceptionReport;
  public static final QName noValues;
  public static final QName datasetDescriptionSummaryBaseType;
  public static final QName responsiblePartySubsetType;
  public static final QName referenceGroupType;
  public static final QName otherSource;
  public static final QName format;
  public static final QName language;
  public static final QName getCapabilities;
  public static final QName phone;
  public static final QName outputFormat;
  public static final QName title;
  public static final QName fees;
  public static final QName manifest;
  public static final QName exception;
  public static final QName identificationType;
  public static final QName contactInstructions;
  public static final QName administrativeArea;
  public static final QName datasetDescriptionSummary;
  public static final QName wgs84BoundingBoxType;
  public static final QName languageStringType;
  public static final QName unNamedDomainType;
  public static final QName valueType;
  public static final QName versionAttr;
  public static final QName post;
  public static final QName codeType;
  public static final QName exceptionText;
  public static final QName minimumValue;
  public static final QName operationResponse;
  public static final QName voice;
  public static final QName meaning;
  public static final QName positionType;
  public static final QName requestMessageReference;
  public static final QName providerName;
  public static final QName uom;
  public static final QName pointOfContact;
  public static final QName codeSpaceAttr;
  public static final QName getCapabilitiesType;
  public static final QName requestMethodType;
  public static final QName referenceSystem;
  public static final QName contactType;
  public static final QName constraint;
  public static final QName serviceIdentification;
  public static final QName abstractMetaData;
  public static final QName contentsBaseType;
  public static final QName referenceAttr;
  public static final QName individualName;
  public static final QName abstractReferenceBaseType;
  public static final QName identifier;
  public static final QName domainType;
  public static final QName valuesReference;
  public static final QName version;
  public static final QName resource;
  public static final QName metadataType;
  public static final QName http;
  public static final QName city;
  public static final QName range;
  public static final QName rangeClosureAttr;
  public static final QName serviceReference;
  public static final QName referenceGroup;
  public static final QName deliveryPoint;
  public static final QName getResourceById;
  public static final QName allowedValues;
  public static final QName positionName;
  public static final QName value;
  public static final QName getResourceByIdType;
  public static final QName serviceReferenceType;
  public static final QName role;
  public static final QName dcp;
  public static final QName boundingBoxType;
  public static final QName serviceTypeVersion;
  public static final QName serviceProvider;
  public static final QName dimensionsAttr;
  public static final QName serviceContact;
  public static final QName metadata;
  public static final QName responsiblePartyType;
  public static final QName mimeType;
  public static final QName profile;
  public static final QName valuesUnit;
  public static final QName dataType;
  public static final QName inputData;
  public static final QName defaultValue;
  public static final QName rangeType;
  public static final QName resourceId;
  public static final QName boundingBox;
  public static final QName spacing;
  public static final QName acceptVersionsType;
  public static final QName section;
  public static final QName versionType;
  public static final QName electronicMailAddress;
  public static final QName domainMetadataType;
  public static final QName extendedCapabilities;
  public static final QName descriptionType;
  public static final QName positionType2D;
  public static final QName keyword;
  public static final QName abstractElement;
  public static final QName reference;
  public static final QName anyValue;
  public static final QName parameter;
  public static final QName availableCrs;
  public static final QName addressType;
  public static final QName supportedCrs;
  public static final QName nameAttr;
  public static final QName acceptFormatsType;
  public static final QName typeElement;
  public static final QName upperCorner;
  public static final QName locatorAttr;
  public static final QName exceptionCodeAttr;
  public static final QName acceptVersions;
  public static final QName telephoneType;
  public static final QName possibleValues;
  public static final QName wgs84BoundingBox;
  public static final QName typeAttr;
  public static final QName referenceType;
  public static final QName basicIdentificationType;
  public static final QName operationsMetadata;
  public static final QName exceptionType;
  public static final QName address;
  public static final QName lowerCorner;
  public static final QName organisationName;
  public static final QName contactInfo;
  public static final QName facsimile;
  public static final QName onlineResourceType;
  public static final QName sections;
  public static final QName serviceType;
  public static final QName requestMessage;
  public static final QName providerSite;
  public static final QName updateSequenceAttr;
  public static final QName crsAttr;
  public static final QName abstractReferenceBase;
  public static final QName accessConstraints;
  public static final QName capabilitiesBaseType;
  public static final QName manifestType;
  public static final QName updateSequenceType;
  public static final QName acceptFormats;
  public static final QName hoursOfService;
  public static final QName country;
  public static final QName serviceAttr;
  public static final QName onlineResource;
  public static final QName keywordsType;
  public static final QName sectionsType;
  public static final QName get;

  /**
   * Private and empty, so the class serves only as a holder of static constants and cannot be
   * instantiated from outside.
   */
  private OwsQNames() {
  }

  static {
    // QName is immutable, and the JVM runs this block once under its class initialization lock. So
    // each instance built here is shared by every reader once initialization finishes.
    maximumValue = new QName("http://www.opengis.net/ows/1.1", "MaximumValue");
    postalCode = new QName("http://www.opengis.net/ows/1.1", "PostalCode");
    operation = new QName("http://www.opengis.net/ows/1.1", "Operation");
    // A null namespace makes QName use the no-namespace URI, giving an unqualified name. It
    // matches an about attribute written without a prefix, not one in the OWS namespace.
    aboutAttr = new QName(null, "about");
    keywords = new QName("http://www.opengis.net/ows/1.1", "Keywords");
    exceptionReport = new QName("http://www.opengis.net/ows/1.1", "ExceptionReport");
    noValues = new QName("http://www.opengis.net/ows/1.1", "NoValues");
    datasetDescriptionSummaryBaseType = new QName("http://www.opengis.net/ows/1.1", "DatasetDescriptionSummaryBaseType");
    responsiblePartySubsetType = new QName("http://www.opengis.net/ows/1.1", "ResponsiblePartySubsetType");
    referenceGroupType = new QName("http://www.opengis.net/ows/1.1", "ReferenceGroupType");
    otherSource = new QName("http://www.opengis.net/ows/1.1", "OtherSource");
    format = new QName("http://www.opengis.net/ows/1.1", "Format");
    language = new QName("http://www.opengis.net/ows/1.1", "Language");
    // The Type suffix is part of the local part, so GetCapabilities here and GetCapabilitiesType
    // further down are separate names that never compare equal.
    getCapabilities = new QName("http://www.opengis.net/ows/1.1", "GetCapabilities");
    phone = new QName("http://www.opengis.net/ows/1.1", "Phone");
    outputFormat = new QName("http://www.opengis.net/ows/1.1", "OutputFormat");
    title = new QName("http://www.opengis.net/ows/1.1", "Title");
    fees = new QName("http://www.opengis.net/ows/1.1", "Fees");
    manifest = new QName("http://www.opengis.net/ows/1.1", "Manifest");
    exception = new QName("http://www.opengis.net/ows/1.1", "Exception");
    identificationType = new QName("http://www.opengis.net/ows/1.1", "IdentificationType");
    contactInstructions = new QName("http://www.opengis.net/ows/1.1", "ContactInstructions");
    administrativeArea = new QName("http://www.opengis.net/ows/1.1", "AdministrativeArea");
    datasetDescriptionSummary = new QName("http://www.opengis.net/ows/1.1", "DatasetDescriptionSummary");
    // WGS84 is upper case in the local part, both here and in WGS84BoundingBox further down.
    wgs84BoundingBoxType = new QName("http://www.opengis.net/ows/1.1", "WGS84BoundingBoxType");
    languageStringType = new QName("http://www.opengis.net/ows/1.1", "LanguageStringType");
    // The capital N inside UnNamedDomainType is part of the name, so case-sensitive comparison
    // rejects UnnamedDomainType.
    unNamedDomainType = new QName("http://www.opengis.net/ows/1.1", "UnNamedDomainType");
    valueType = new QName("http://www.opengis.net/ows/1.1", "ValueType");
    // This name is unqualified, so it never equals version, which is the element Version in the
    // OWS namespace: both the namespace and the case differ.
    versionAttr = new QName(null, "version");
    post = new QName("http://www.opengis.net/ows/1.1", "Post");
    codeType = new QName("http://www.opengis.net/ows/1.1", "CodeType");
    exceptionText = new QName("http://www.opengis.net/ows/1.1", "ExceptionText");
    minimumValue = new QName("http://www.opengis.net/ows/1.1", "MinimumValue");
    operationResponse = new QName("http://www.opengis.net/ows/1.1", "OperationResponse");
    voice = new QName("http://www.opengis.net/ows/1.1", "Voice");
    meaning = new QName("http://www.opengis.net/ows/1.1", "Meaning");
    positionType = new QName("http://www.opengis.net/ows/1.1", "PositionType");
    requestMessageReference = new QName("http://www.opengis.net/ows/1.1", "RequestMessageReference");
    providerName = new QName("http://www.opengis.net/ows/1.1", "ProviderName");
    // The local part is all upper case, UOM, so a lookup with Uom or uom would not match.
    uom = new QName("http://www.opengis.net/ows/1.1", "UOM");
    pointOfContact = new QName("http://www.opengis.net/ows/1.1", "PointOfContact");
    // Unqualified, like the other null-namespace names. The camel-case local part codeSpace must
    // match exactly.
    codeSpaceAttr = new QName(null, "codeSpace");
    getCapabilitiesType = new QName("http://www.opengis.net/ows/1.1", "GetCapabilitiesType");
    requestMethodType = new QName("http://www.opengis.net/ows/1.1", "RequestMethodType");
    referenceSystem = new QName("http://www.opengis.net/ows/1.1", "ReferenceSystem");
    contactType = new QName("http://www.opengis.net/ows/1.1", "ContactType");
    constraint = new QName("http://www.opengis.net/ows/1.1", "Constraint");
    serviceIdentification = new QName("http://www.opengis.net/ows/1.1", "ServiceIdentification");
    abstractMetaData = new QName("http://www.opengis.net/ows/1.1", "AbstractMetaData");
    contentsBaseType = new QName("http://www.opengis.net/ows/1.1", "ContentsBaseType");
    // Unlike most Attr fields, this one is qualified with the OWS namespace. Its lower-case local
    // part reference keeps it distinct from the element Reference, which is assigned to reference
    // further down.
    referenceAttr = new QName("http://www.opengis.net/ows/1.1", "reference");
    individualName = new QName("http://www.opengis.net/ows/1.1", "IndividualName");
    abstractReferenceBaseType = new QName("http://www.opengis.net/ows/1.1", "AbstractReferenceBaseType");
    identifier = new QName("http://www.opengis.net/ows/1.1", "Identifier");
    domainType = new QName("http://www.opengis.net/ows/1.1", "DomainType");
    valuesReference = new QName("http://www.opengis.net/ows/1.1", "ValuesReference");
    version = new QName("http://www.opengis.net/ows/1.1", "Version");
    resource = new QName("http://www.opengis.net/ows/1.1", "Resource");
    metadataType = new QName("http://www.opengis.net/ows/1.1", "MetadataType");
    // Local parts do not follow the casing of the field names: http has HTTP and dcp has DCP, and
    // further down availableCrs and supportedCrs have AvailableCRS and SupportedCRS.
    http = new QName("http://www.opengis.net/ows/1.1", "HTTP");
    city = new QName("http://www.opengis.net/ows/1.1", "City");
    range = new QName("http://www.opengis.net/ows/1.1", "Range");
    // Qualified with the OWS namespace, so a rangeClosure attribute written without a prefix,
    // which has no namespace, is a different QName.
    rangeClosureAttr = new QName("http://www.opengis.net/ows/1.1", "rangeClosure");
    serviceReference = new QName("http://www.opengis.net/ows/1.1", "ServiceReference");
    referenceGroup = new QName("http://www.opengis.net/ows/1.1", "ReferenceGroup");
    deliveryPoint = new QName("http://www.opengis.net/ows/1.1", "DeliveryPoint");
    // The local part ends in upper-case ID, GetResourceByID, while getResourceByIdType further
    // down uses GetResourceByIdType. QName comparison is case-sensitive, so both spellings must
    // stay exactly as written.
    getResourceById = new QName("http://www.opengis.net/ows/1.1", "GetResourceByID");
    allowedValues = new QName("http://www.opengis.net/ows/1.1", "AllowedValues");
    positionName = new QName("http://www.opengis.net/ows/1.1", "PositionName");
    value = new QName("http://www.opengis.net/ows/1.1", "Value");
    getResourceByIdType = new QName("http://www.opengis.net/ows/1.1", "GetResourceByIdType");
    serviceReferenceType = new QName("http://www.opengis.net/ows/1.1", "ServiceReferenceType");
    role = new QName("http://www.opengis.net/ows/1.1", "Role");
    dcp = new QName("http://www.opengis.net/ows/1.1", "DCP");
    boundingBoxType = new QName("http://www.opengis.net/ows/1.1", "BoundingBoxType");
    serviceTypeVersion = new QName("http://www.opengis.net/ows/1.1", "ServiceTypeVersion");
    serviceProvider = new QName("http://www.opengis.net/ows/1.1", "ServiceProvider");
    // Unqualified, so it matches a dimensions attribute written with no prefix.
    dimensionsAttr = new QName(null, "dimensions");
    serviceContact = new QName("http://www.opengis.net/ows/1.1", "ServiceContact");
    metadata = new QName("http://www.opengis.net/ows/1.1", "Metadata");
    responsiblePartyType = new QName("http://www.opengis.net/ows/1.1", "ResponsiblePartyType");
    mimeType = new QName("http://www.opengis.net/ows/1.1", "MimeType");
    profile = new QName("http://www.opengis.net/ows/1.1", "Profile");
    valuesUnit = new QName("http://www.opengis.net/ows/1.1", "ValuesUnit");
    dataType = new QName("http://www.opengis.net/ows/1.1", "DataType");
    inputData = new QName("http://www.opengis.net/ows/1.1", "InputData");
    defaultValue = new QName("http://www.opengis.net/ows/1.1", "DefaultValue");
    rangeType = new QName("http://www.opengis.net/ows/1.1", "RangeType");
    // The local part ResourceID ends in upper-case ID, matching the casing of GetResourceByID but
    // not that of GetResourceByIdType.
    resourceId = new QName("http://www.opengis.net/ows/1.1", "ResourceID");
    boundingBox = new QName("http://www.opengis.net/ows/1.1", "BoundingBox");
    spacing = new QName("http://www.opengis.net/ows/1.1", "Spacing");
    acceptVersionsType = new QName("http://www.opengis.net/ows/1.1", "AcceptVersionsType");
    section = new QName("http://www.opengis.net/ows/1.1", "Section");
    versionType = new QName("http://www.opengis.net/ows/1.1", "VersionType");
    electronicMailAddress = new QName("http://www.opengis.net/ows/1.1", "ElectronicMailAddress");
    domainMetadataType = new QName("http://www.opengis.net/ows/1.1", "DomainMetadataType");
    extendedCapabilities = new QName("http://www.opengis.net/ows/1.1", "ExtendedCapabilities");
    descriptionType = new QName("http://www.opengis.net/ows/1.1", "DescriptionType");
    // The 2D suffix is part of the local part, so PositionType2D and PositionType are distinct
    // names.
    positionType2D = new QName("http://www.opengis.net/ows/1.1", "PositionType2D");
    keyword = new QName("http://www.opengis.net/ows/1.1", "Keyword");
    // The field name and the local part differ: the QName is Abstract in the OWS namespace, which
    // is distinct from AbstractMetaData and AbstractReferenceBase.
    abstractElement = new QName("http://www.opengis.net/ows/1.1", "Abstract");
    // The element Reference differs only in case from the qualified name held in referenceAttr,
    // and both share the OWS namespace.
    reference = new QName("http://www.opengis.net/ows/1.1", "Reference");
    anyValue = new QName("http://www.opengis.net/ows/1.1", "AnyValue");
    parameter = new QName("http://www.opengis.net/ows/1.1", "Parameter");
    availableCrs = new QName("http://www.opengis.net/ows/1.1", "AvailableCRS");
    addressType = new QName("http://www.opengis.net/ows/1.1", "AddressType");
    supportedCrs = new QName("http://www.opengis.net/ows/1.1", "SupportedCRS");
    // This is the unqualified name attribute. No field in this class has the local part name in
    // the OWS namespace, so a qualified lookup needs its own QName.
    nameAttr = new QName(null, "name");
    acceptFormatsType = new QName("http://www.opengis.net/ows/1.1", "AcceptFormatsType");
    // typeElement is the element Type. typeAttr further down is the lower-case type in the same
    // OWS namespace, so only case separates the two.
    typeElement = new QName("http://www.opengis.net/ows/1.1", "Type");
    upperCorner = new QName("http://www.opengis.net/ows/1.1", "UpperCorner");
    // locator here and exceptionCode on the next line are unqualified, as are updateSequence, crs
    // and service further down.
    locatorAttr = new QName(null, "locator");
    exceptionCodeAttr = new QName(null, "exceptionCode");
    acceptVersions = new QName("http://www.opengis.net/ows/1.1", "AcceptVersions");
    telephoneType = new QName("http://www.opengis.net/ows/1.1", "TelephoneType");
    possibleValues = new QName("http://www.opengis.net/ows/1.1", "PossibleValues");
    wgs84BoundingBox = new QName("http://www.opengis.net/ows/1.1", "WGS84BoundingBox");
    // Qualified with the OWS namespace even though it is named as an attribute, so it does not
    // equal a type attribute written without a prefix, which has no namespace.
    typeAttr = new QName("http://www.opengis.net/ows/1.1", "type");
    referenceType = new QName("http://www.opengis.net/ows/1.1", "ReferenceType");
    basicIdentificationType = new QName("http://www.opengis.net/ows/1.1", "BasicIdentificationType");
    operationsMetadata = new QName("http://www.opengis.net/ows/1.1", "OperationsMetadata");
    exceptionType = new QName("http://www.opengis.net/ows/1.1", "ExceptionType");
    address = new QName("http://www.opengis.net/ows/1.1", "Address");
    lowerCorner = new QName("http://www.opengis.net/ows/1.1", "LowerCorner");
    organisationName = new QName("http://www.opengis.net/ows/1.1", "OrganisationName");
    contactInfo = new QName("http://www.opengis.net/ows/1.1", "ContactInfo");
    facsimile = new QName("http://www.opengis.net/ows/1.1", "Facsimile");
    onlineResourceType = new QName("http://www.opengis.net/ows/1.1", "OnlineResourceType");
    sections = new QName("http://www.opengis.net/ows/1.1", "Sections");
    serviceType = new QName("http://www.opengis.net/ows/1.1", "ServiceType");
    requestMessage = new QName("http://www.opengis.net/ows/1.1", "RequestMessage");
    providerSite = new QName("http://www.opengis.net/ows/1.1", "ProviderSite");
    // The unqualified updateSequence is a different QName from UpdateSequenceType, assigned a few
    // lines later, which is in the OWS namespace.
    updateSequenceAttr = new QName(null, "updateSequence");
    // crs is unqualified and lower case, distinct from the CRS suffix in AvailableCRS and
    // SupportedCRS.
    crsAttr = new QName(null, "crs");
    abstractReferenceBase = new QName("http://www.opengis.net/ows/1.1", "AbstractReferenceBase");
    accessConstraints = new QName("http://www.opengis.net/ows/1.1", "AccessConstraints");
    capabilitiesBaseType = new QName("http://www.opengis.net/ows/1.1", "CapabilitiesBaseType");
    manifestType = new QName("http://www.opengis.net/ows/1.1", "ManifestType");
    updateSequenceType = new QName("http://www.opengis.net/ows/1.1", "UpdateSequenceType");
    acceptFormats = new QName("http://www.opengis.net/ows/1.1", "AcceptFormats");
    hoursOfService = new QName("http://www.opengis.net/ows/1.1", "HoursOfService");
    country = new QName("http://www.opengis.net/ows/1.1", "Country");
    serviceAttr = new QName(null, "service");
    onlineResource = new QName("http://www.opengis.net/ows/1.1", "OnlineResource");
    keywordsType = new QName("http://www.opengis.net/ows/1.1", "KeywordsType");
    sectionsType = new QName("http://www.opengis.net/ows/1.1", "SectionsType");
    // Get here and Post earlier are element names in the OWS namespace with capitalised local
    // parts.
    get = new QName("http://www.opengis.net/ows/1.1", "Get");
  }
}
