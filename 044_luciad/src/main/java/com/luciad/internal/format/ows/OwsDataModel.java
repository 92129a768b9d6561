/*
 * Builds the OWS data model once, while the class is initialized, and hands the same TLcdDataModel
 * to every caller through getDataModel and through public constants naming its types.
 * createDataModel layers schema annotations from OwsAnnotationFactory and
 * SchemaDataModelAnnotationFactory onto a TLcdDataModelBuilder for the OWS namespace, declares the
 * OWS types with their properties, sets a resource-bundle display-name provider and builds the
 * model. The type constants are filled by name lookups on the finished model, so they rely on the
 * model field being initialized above them.
 */
package com.luciad.internal.format.ows;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.common.model.CommonXmlDataModel;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.XmlSchemaResources;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaDataModelAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlSchemaAnnotation;
import com.luciad.internal.format.xml.support.SchemaResources;
import com.luciad.util.position.Position;

/**
 * The representation of the OWS schemas as a <code>TLcdDataModel</code>.
 */
public class OwsDataModel {

  /**
   * Static initializers run in textual order, so this model is built before the type constants
   * further down look up their types in it; moving any of those constants above this line would
   * make them call getDeclaredType on a null model and fail class initialization.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * No instances: the model and its types are only reached through static members.
   */
  private OwsDataModel() {
  }

  /**
   * Returns the one model built during class initialization, so every caller shares the same
   * instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Declares every OWS type on a single builder and builds the model once at the end. The six
   * types whose value is a plain String or Position (VersionType, UpdateSequenceType, ServiceType,
   * MimeType, PositionType, PositionType2D) go through
   * TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType. CodeType instead extends the
   * data object type that TLcdXMLDataModelBuilder returns for STRING_TYPE, so it can add a
   * codeSpace property next to its value. The remaining types use ILcdDataObject as instance class
   * and carry named properties.
   */
  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(OwsConstants.namespace);
    builder.annotate(new XmlSchemaAnnotation());
    builder.addDependency(CommonXmlDataModel.getDataModel());
    // The "ows" prefix and owsAll.xsd location go to AbstractSchemaAnnotationFactory, and this
    // factory hands out a new handler on each create call; the second factory below annotates the
    // schema as a whole, using the location XmlSchemaResources resolves for the relative path
    // net/opengis/ows/1.0.0/owsAll.xsd and resources built from OwsSchemaResources.resources.
    builder.annotateFromFactory(new OwsAnnotationFactory("ows", "http://schemas.opengis.net/ows/1.0.0/owsAll.xsd"));
    // annotate schema itself
    builder.annotateFromFactory(new SchemaDataModelAnnotationFactory("http://www.opengis.net/ows",
                                      XmlSchemaResources.resolveSchemaLocation(
                                          "net/opengis/ows/1.0.0/owsAll.xsd"),
                                      SchemaResources
                                          .create(OwsSchemaResources.resources)
    ));

    // VersionType
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
               builder,
               builder.typeBuilder("VersionType")
                   .superType(TLcdCoreDataTypes.STRING_TYPE)
                   .instanceClass(String.class));
    // AcceptVersionsType
    builder.typeBuilder("AcceptVersionsType")
        .instanceClass(ILcdDataObject.class)
        .addProperty("Version", "VersionType")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    // WGS84BoundingBoxType
    builder.typeBuilder("WGS84BoundingBoxType")
        .superType("BoundingBoxType")
        .instanceClass(ILcdDataObject.class);
    //CapabilitiesBaseType
    TLcdDataTypeBuilder capabilitiesBaseType = builder.typeBuilder("CapabilitiesBaseType").instanceClass(ILcdDataObject.class);
    // UpdateSequenceType and the three underscore-prefixed section types are declared further
    // down; each string type name used in this method names a type the method itself declares, so
    // declaration order need not follow dependencies. Only version is non-nullable in this base
    // type.
    capabilitiesBaseType.addProperty("updateSequence", "UpdateSequenceType");
    capabilitiesBaseType.addProperty("version","VersionType").nullable(false);
    capabilitiesBaseType.addProperty("ServiceIdentification", "_ServiceIdentification");
    capabilitiesBaseType.addProperty("ServiceProvider", "_ServiceProvider");
    capabilitiesBaseType.addProperty("OperationsMetadata", "_OperationsMetadata");
    // PositionType2D
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
               builder,
               builder.typeBuilder("PositionType2D")
                   .superType("PositionType")
                   .instanceClass(Position
                                                   .class));
    // UpdateSequenceType
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("UpdateSequenceType")
                                                        .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                        .instanceClass(String
                                                                           .class));
    // ResponsiblePartySubsetType
    TLcdDataTypeBuilder model = builder.typeBuilder("ResponsiblePartySubsetType")
        .instanceClass(ILcdDataObject.class);
    // Differs from ResponsiblePartyType below: there is no OrganisationName and Role stays
    // nullable, while ResponsiblePartyType adds OrganisationName and makes Role non-nullable. Both
    // point ContactInfo at the same ContactType.
    model.addProperty("IndividualName", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("PositionName", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("ContactInfo", "ContactType");
    model.addProperty("Role", "CodeType");
    // ContactType
    model = builder.typeBuilder("ContactType").instanceClass(ILcdDataObject.class);
    // All five contact properties are nullable single values; the three typed ones point to
    // TelephoneType, AddressType and OnlineResourceType, all declared later in this method.
    model.addProperty("Phone", "TelephoneType");
    model.addProperty("Address", "AddressType");
    model.addProperty("OnlineResource", "OnlineResourceType");
    model.addProperty("HoursOfService", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("ContactInstructions", TLcdCoreDataTypes.STRING_TYPE);
    // DomainType
    model = builder.typeBuilder("DomainType").instanceClass(ILcdDataObject.class);
    // A DomainType needs a name and a non-null Value list, while Metadata may be null. This type
    // is reused for Parameter and Constraint on _Operation and _OperationsMetadata and for
    // Constraint on RequestMethodType.
    model.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    model.addProperty("Value", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    model.addProperty("Metadata", "MetadataType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // ExceptionReport
    model = builder.typeBuilder("_ExceptionReport").instanceClass(ILcdDataObject.class);
    // Only language is nullable here; version and the Exception list must be set, and each list
    // element is an ExceptionType whose exceptionCode is in turn non-nullable.
    model.addProperty("language", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("version", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    model.addProperty("Exception", "ExceptionType")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    // ServiceType
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("ServiceType")
               .superType(TLcdCoreDataTypes.STRING_TYPE)
        .instanceClass(String.class));
    // OperationType
    model = builder.typeBuilder("_Operation").instanceClass(ILcdDataObject.class);
    // An operation needs a name and a non-null list of _DCP entries; each _DCP holds one _HTTP
    // whose Get and Post are lists of RequestMethodType.
    model.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    model.addProperty("DCP", "_DCP")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    model.addProperty("Parameter", "DomainType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("Constraint", "DomainType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("Metadata", "MetadataType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // MetadataType
    model = builder.typeBuilder("MetadataType").instanceClass(ILcdDataObject.class);
    // linkedObject is marked not contained, so the object it refers to is not treated as part of
    // this MetadataType instance; the other three properties leave containment at the builder
    // default.
    model.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    model.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE)
         .contained(false);
    model.addProperty("about", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("AbstractMetaData", TLcdCoreDataTypes.OBJECT_TYPE);
    // IdentificationType
    model = builder.typeBuilder("IdentificationType")
        .superType("DescriptionType")
        .instanceClass(ILcdDataObject.class);
    // Extends DescriptionType, so it inherits Title, Abstract and Keywords in addition to the
    // identifier, bounding box, format, CRS and metadata properties added here.
    model.addProperty("Identifier", "CodeType");
    model.addProperty("BoundingBox", "BoundingBoxType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("OutputFormat", "MimeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("AvailableCRS", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("Metadata", "MetadataType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // OnlineResourceType
    model = builder.typeBuilder("OnlineResourceType")
        .instanceClass(ILcdDataObject.class);
    // Carries the same linkInfo and linkedObject pair as MetadataType, again with linkedObject not
    // contained; RequestMethodType extends this type and so inherits both.
    model.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
    model.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE)
         .contained(false);
    // GetCapabilitiesType
    model = builder.typeBuilder("GetCapabilitiesType").instanceClass(ILcdDataObject.class);
    // All four request properties are nullable single values; AcceptVersions and AcceptFormats
    // each wrap their own list of VersionType or MimeType values.
    model.addProperty("updateSequence", "UpdateSequenceType");
    model.addProperty("AcceptVersions", "AcceptVersionsType");
    model.addProperty("Sections", "SectionsType");
    model.addProperty("AcceptFormats", "AcceptFormatsType");
    // TelephoneType
    model = builder.typeBuilder("TelephoneType").instanceClass(ILcdDataObject.class);
    // Voice and Facsimile are nullable string lists, so one telephone entry can hold several
    // numbers of each kind.
    model.addProperty("Voice", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("Facsimile", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // HTTPType
    model = builder.typeBuilder("_HTTP").instanceClass(ILcdDataObject.class);
    // Get and Post may each be null; when present, each entry is a RequestMethodType, that is an
    // online resource plus its own Constraint list.
    model.addProperty("Get", "RequestMethodType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("Post", "RequestMethodType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // MimeType
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("MimeType")
        .superType(
            TLcdCoreDataTypes.STRING_TYPE)
        .instanceClass(String.class));
    // SectionsType
    model = builder.typeBuilder("SectionsType").instanceClass(ILcdDataObject.class);
    // Section is a nullable list of plain strings rather than of a dedicated OWS type.
    model.addProperty("Section", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // ServiceProviderType
    model = builder.typeBuilder("_ServiceProvider").instanceClass(ILcdDataObject.class);
    // ProviderName and ServiceContact must be set, and ServiceContact uses the subset party type,
    // not ResponsiblePartyType.
    model.addProperty("ProviderName", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    model.addProperty("ProviderSite", "OnlineResourceType");
    model.addProperty("ServiceContact", "ResponsiblePartySubsetType")
        .nullable(false);

    // CodeType
    builder.typeBuilder("CodeType")
           .superType(TLcdXMLDataModelBuilder
                          .getDataObjectTypeForPrimitiveType(
                              TLcdCoreDataTypes
                                  .STRING_TYPE))
           .addProperty("codeSpace", TLcdCoreDataTypes.STRING_TYPE);
    // ExceptionType
    model = builder.typeBuilder("ExceptionType").instanceClass(ILcdDataObject.class);
    // exceptionCode must be non-null, while locator and the ExceptionText list may be null.
    model.addProperty("exceptionCode", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    model.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("ExceptionText", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // ServiceIdentificationType
    model = builder.typeBuilder("_ServiceIdentification")
        .superType("DescriptionType")
        .instanceClass(ILcdDataObject.class);
    // Also extends DescriptionType; ServiceType here is a CodeType, not the string-based
    // ServiceType declared above, and ServiceTypeVersion is a non-null list of VersionType.
    model.addProperty("ServiceType", "CodeType")
        .nullable(false);
    model.addProperty("ServiceTypeVersion", "VersionType")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    model.addProperty("Fees", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("AccessConstraints", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // PositionType
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, builder.typeBuilder("PositionType")
        .superType(TLcdCoreDataTypes.OBJECT_TYPE)
        .instanceClass(
            Position
                                                       .class));
    // AddressType
    model = builder.typeBuilder("AddressType").instanceClass(ILcdDataObject.class);
    // DeliveryPoint and ElectronicMailAddress are lists; the other address parts are single
    // nullable strings.
    model.addProperty("DeliveryPoint", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("City", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("AdministrativeArea", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("PostalCode", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("Country", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("ElectronicMailAddress", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // DescriptionType
    model = builder.typeBuilder("DescriptionType").instanceClass(ILcdDataObject.class);
    // Declared after its two subtypes IdentificationType and _ServiceIdentification, which refer
    // to it by name; both inherit these three properties.
    model.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("Keywords", "KeywordsType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // DCPType
    builder.typeBuilder("_DCP").instanceClass(ILcdDataObject.class).addProperty("HTTP", "_HTTP");
    // BoundingBoxType
    model = builder.typeBuilder("BoundingBoxType").instanceClass(ILcdDataObject.class);
    // Both corners are non-nullable PositionType values backed by Position, while dimensions (a
    // LONG_TYPE) and crs are nullable. WGS84BoundingBoxType reuses exactly this property set,
    // adding nothing.
    model.addProperty("crs", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("dimensions", TLcdCoreDataTypes.LONG_TYPE);
    model.addProperty("LowerCorner", "PositionType")
        .nullable(false);
    model.addProperty("UpperCorner", "PositionType")
        .nullable(false);
    // KeywordsType
    model = builder.typeBuilder("KeywordsType").instanceClass(ILcdDataObject.class);
    // Keyword is a non-null string list; Type is an optional CodeType, so it can carry a codeSpace
    // alongside its value.
    model.addProperty("Keyword", TLcdCoreDataTypes.STRING_TYPE)
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    model.addProperty("Type", "CodeType");
    // ResponsiblePartyType
    model = builder.typeBuilder("ResponsiblePartyType").instanceClass(ILcdDataObject.class);
    model.addProperty("IndividualName", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("OrganisationName", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("PositionName", TLcdCoreDataTypes.STRING_TYPE);
    model.addProperty("ContactInfo", "ContactType");
    model.addProperty("Role", "CodeType")
        .nullable(false);
    // AcceptFormatsType
    model = builder.typeBuilder("AcceptFormatsType").instanceClass(ILcdDataObject.class);
    // Holds a nullable MimeType list, the same shape as IdentificationType's OutputFormat
    // property.
    model.addProperty("OutputFormat", "MimeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // OperationsMetadataType
    model = builder.typeBuilder("_OperationsMetadata").instanceClass(ILcdDataObject.class);
    // Operation is a non-null list of _Operation; ExtendedCapabilities is typed as the generic
    // OBJECT_TYPE rather than as an OWS type.
    model.addProperty("Operation", "_Operation")
        .collectionType(TLcdDataProperty.CollectionType.LIST)
        .nullable(false);
    model.addProperty("Parameter", "DomainType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("Constraint", "DomainType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    model.addProperty("ExtendedCapabilities", TLcdCoreDataTypes.OBJECT_TYPE);
    // RequestMethodType
    model = builder.typeBuilder("RequestMethodType")
        .superType("OnlineResourceType")
        .instanceClass(ILcdDataObject.class);
    // Extends OnlineResourceType, declared earlier, and adds only a DomainType Constraint list on
    // top of the inherited link properties.
    model.addProperty("Constraint", "DomainType")
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // set the resource bundle for human readable names
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider(
        "com/luciad/internal/format/ows/xml/TLinOWS10DataTypes"
    ));
    // The builder is used once, so the model returned here, with the display names from the bundle
    // set just above, is the only one this class creates.
    return builder.createDataModel();
  }

  /**
   * Each constant looks its type up by the exact string passed to typeBuilder in createDataModel,
   * including any leading underscore; renaming a type there without changing the lookup here
   * breaks the match, and the compiler cannot catch it.
   */
  public static final TLcdDataType serviceProviderType = dataModel.getDeclaredType("_ServiceProvider");
  public static final TLcdDataType sectionsType = dataModel.getDeclaredType("SectionsType");
  public static final TLcdDataType acceptVersionsType = dataModel.getDeclaredType("AcceptVersionsType");
  public static final TLcdDataType serviceType = dataModel.getDeclaredType("ServiceType");
  public static final TLcdDataType identificationType = dataModel.getDeclaredType("IdentificationType");
  public static final TLcdDataType exceptionType = dataModel.getDeclaredType("ExceptionType");
  public static final TLcdDataType httpType = dataModel.getDeclaredType("_HTTP");
  public static final TLcdDataType updateSequenceType = dataModel.getDeclaredType("UpdateSequenceType");
  public static final TLcdDataType codeType = dataModel.getDeclaredType("CodeType");
  public static final TLcdDataType serviceIdentificationType = dataModel.getDeclaredType("_ServiceIdentification");
  public static final TLcdDataType dcpType = dataModel.getDeclaredType("_DCP");
  public static final TLcdDataType metadataType = dataModel.getDeclaredType("MetadataType");
  public static final TLcdDataType responsiblePartyType = dataModel.getDeclaredType("ResponsiblePartyType");
  public static final TLcdDataType operationType = dataModel.getDeclaredType("_Operation");
  public static final TLcdDataType responsiblePartySubsetType = dataModel.getDeclaredType("ResponsiblePartySubsetType");
  public static final TLcdDataType positionType2D = dataModel.getDeclaredType("PositionType2D");
  public static final TLcdDataType mimeType = dataModel.getDeclaredType("MimeType");
  public static final TLcdDataType positionType = dataModel.getDeclaredType("PositionType");
  public static final TLcdDataType boundingBoxType = dataModel.getDeclaredType("BoundingBoxType");
  public static final TLcdDataType acceptFormatsType = dataModel.getDeclaredType("AcceptFormatsType");
  public static final TLcdDataType capabilitiesBaseType = dataModel.getDeclaredType("CapabilitiesBaseType");
  public static final TLcdDataType descriptionType = dataModel.getDeclaredType("DescriptionType");
  public static final TLcdDataType operationsMetadataType = dataModel.getDeclaredType("_OperationsMetadata");
  public static final TLcdDataType onlineResourceType = dataModel.getDeclaredType("OnlineResourceType");
  public static final TLcdDataType wgs84BoundingBoxType = dataModel.getDeclaredType("WGS84BoundingBoxType");
  public static final TLcdDataType telephoneType = dataModel.getDeclaredType("TelephoneType");
  public static final TLcdDataType domainType = dataModel.getDeclaredType("DomainType");
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType requestMethodType = dataModel.getDeclaredType("RequestMethodType");
  public static final TLcdDataType exceptionReportType = dataModel.getDeclaredType("_ExceptionReport");
  public static final TLcdDataType contactType = dataModel.getDeclaredType("ContactType");
  public static final TLcdDataType keywordsType = dataModel.getDeclaredType("KeywordsType");
  public static final TLcdDataType versionType = dataModel.getDeclaredType("VersionType");
  public static final TLcdDataType addressType = dataModel.getDeclaredType("AddressType");

  static {
    if (System.nanoTime() == Long.MIN_VALUE) {
      OwsClassInitializer.initialize();
    }
  }
}
