/*
 * Builds the OWS data model once, when the class is first initialized, and publishes it along with
 * one TLcdDataType constant for each type named in a typeBuilder call. createDataModel sets the
 * namespace, the XML schema annotation, a dependency on the base XML model and two schema
 * annotation factories. It then declares every complex or string-backed type with its properties,
 * pointing to other types by their string names. The constants after DATA_MODEL look those types
 * up by the same names, so they rely on DATA_MODEL being assigned first in textual order. The
 * class cannot be instantiated and holds no mutable state.
 */
package com.luciad.internal.format.ows;

import static com.luciad.datamodel.TLcdCoreDataTypes.LONG_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.OBJECT_TYPE;
import static com.luciad.datamodel.TLcdDataProperty.CollectionType.LIST;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.model.base.BaseXmlDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.XmlSchemaResources;
import com.luciad.internal.format.xml.bind.schema.annotation.SchemaResourceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.annotation.XmlSchemaDataModelAnnotation;
import com.luciad.internal.format.xml.support.SchemaDependencies;
import com.luciad.util.position.Position;

/**
 * Data model containing the OWS data types.
 */
public class OwsDataTypes {

  /**
   * Static initializers run in textual order, so this assignment happens before the type constants
   * further down. If it were moved below them, each getDeclaredType call would run on a null
   * DATA_MODEL and throw while the class initializes.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  private OwsDataTypes() {
  }

  /**
   * Returns the single model built during class initialization. Repeated calls return the same
   * instance and never rebuild it.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private static TLcdDataModel createDataModel() {
    // Every type declared below belongs to this namespace. The getDeclaredType lookups at the
    // bottom of the class find them by their local name alone.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder( OwsConstants.NAMESPACE_URI );

    builder.annotate( new XmlSchemaDataModelAnnotation() );
    // Adds the base XML model as a dependency, so its types can be referenced alongside the ones
    // declared here.
    builder.addDependency( BaseXmlDataTypes.getDataModel() );

    // The ows prefix and the remote schema location go to OwsSchemaFactory. That factory supplies
    // the OWS-specific type mapping, decoder provider and encoder provider.
    builder.annotateFromFactory( new OwsSchemaFactory( "ows", "http://schemas.opengis.net/ows/1.0.0/owsAll.xsd" ) );
    // A second factory ties the same namespace to a schema resolved through XmlSchemaResources,
    // together with the schema dependencies listed in OwsSchemaSupport.DEPENDENCIES.
    builder.annotateFromFactory( new SchemaResourceAnnotationFactory(
        OwsConstants.NAMESPACE_URI,
        XmlSchemaResources.resolve( "net/opengis/ows/1.0.0/owsAll.xsd" ),
        SchemaDependencies.of( OwsSchemaSupport.DEPENDENCIES )
    ) );

    // VersionType is a String-backed subtype of STRING_TYPE. It is handed to
    // TLcdXMLDataModelBuilder so that it also gets a matching data object type.
    // UpdateSequenceType, MimeType and ServiceType follow the same pattern.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, builder.typeBuilder( "VersionType" )
                                                            .superType( TLcdCoreDataTypes.STRING_TYPE )
                                                            .instanceClass( String.class ) );
    // The chained collectionType and nullable calls apply to the Version property, making it a
    // non-nullable list of VersionType.
    builder.typeBuilder( "AcceptVersionsType" )
           .instanceClass( ILcdDataObject.class )
           .addProperty( "Version", "VersionType" )
           .collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( false );
    // Only version is required here. The three section properties refer to underscore-named types
    // that are declared further down, so the order of declarations in this method does not follow
    // their dependencies.
    TLcdDataTypeBuilder capabilitiesBaseType = builder.typeBuilder( "CapabilitiesBaseType" )
                                                      .instanceClass( ILcdDataObject.class );
    capabilitiesBaseType.addProperty( "updateSequence", "UpdateSequenceType" );
    capabilitiesBaseType.addProperty( "version", "VersionType" ).nullable( false );
    capabilitiesBaseType.addProperty( "ServiceIdentification", "_ServiceIdentification" );
    capabilitiesBaseType.addProperty( "ServiceProvider", "_ServiceProvider" );
    capabilitiesBaseType.addProperty( "OperationsMetadata", "_OperationsMetadata" );
    // Extends DescriptionType, which is declared much later. It inherits Title, Abstract and
    // Keywords and adds an identifier, bounding boxes, formats, CRS strings and metadata, all
    // optional.
    TLcdDataTypeBuilder identificationType = builder.typeBuilder( "IdentificationType" ).superType( "DescriptionType" ).instanceClass( ILcdDataObject.class );
    identificationType.addProperty( "Identifier", "CodeType" );
    identificationType.addProperty( "BoundingBox", "BoundingBoxType" ).collectionType( LIST );
    identificationType.addProperty( "OutputFormat", "MimeType" ).collectionType( LIST );
    identificationType.addProperty( "AvailableCRS", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST );
    identificationType.addProperty( "Metadata", "MetadataType" ).collectionType( LIST );
    // linkInfo and linkedObject are both untyped. Only linkedObject is marked not contained.
    // OnlineResourceType repeats this same pair.
    TLcdDataTypeBuilder metadataType = builder.typeBuilder( "MetadataType" ).instanceClass( ILcdDataObject.class );
    metadataType.addProperty( "linkInfo", OBJECT_TYPE );
    metadataType.addProperty( "linkedObject", OBJECT_TYPE ).contained( false );
    metadataType.addProperty( "about", TLcdCoreDataTypes.STRING_TYPE );
    metadataType.addProperty( "AbstractMetaData", OBJECT_TYPE );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, builder.typeBuilder( "UpdateSequenceType" )
                                                            .superType( TLcdCoreDataTypes.STRING_TYPE )
                                                            .instanceClass( String.class ) );
    builder.typeBuilder( "_DCP" ).instanceClass( ILcdDataObject.class ).addProperty( "HTTP", "_HTTP" );
    // Declares no properties of its own, so it has exactly the crs, dimensions and corner
    // properties of BoundingBoxType.
    builder.typeBuilder( "WGS84BoundingBoxType" ).superType( "BoundingBoxType" ).instanceClass( ILcdDataObject.class );
    // The builder for _Operation is held in works. Its name and its DCP list are non-nullable,
    // while parameters, constraints and metadata are optional lists.
    TLcdDataTypeBuilder works = builder.typeBuilder( "_Operation" ).instanceClass( ILcdDataObject.class );
    works.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    works.addProperty( "DCP", "_DCP" ).collectionType( LIST ).nullable( false );
    works.addProperty( "Parameter", "DomainType" ).collectionType( LIST );
    works.addProperty( "Constraint", "DomainType" ).collectionType( LIST );
    works.addProperty( "Metadata", "MetadataType" ).collectionType( LIST );
    // PositionType2D narrows PositionType and keeps Position as its instance class. It is also
    // given a data object type through the XML builder.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, builder.typeBuilder( "PositionType2D" )
                                                            .superType( "PositionType" ).instanceClass( Position.class ) );
    // Operation is a non-nullable list, while Parameter and Constraint reuse DomainType.
    // ExtendedCapabilities is left as OBJECT_TYPE, so any value fits it.
    TLcdDataTypeBuilder operationsMetadataType = builder.typeBuilder( "_OperationsMetadata" ).instanceClass( ILcdDataObject.class );
    operationsMetadataType.addProperty( "Operation", "_Operation" ).collectionType( LIST ).nullable( false );
    operationsMetadataType.addProperty( "Parameter", "DomainType" ).collectionType( LIST );
    operationsMetadataType.addProperty( "Constraint", "DomainType" ).collectionType( LIST );
    operationsMetadataType.addProperty( "ExtendedCapabilities", OBJECT_TYPE );
    // Unlike the other types, CodeType sets no instance class. Its super type is the data object
    // type the XML builder keeps for STRING_TYPE, and it adds the codeSpace string.
    builder.typeBuilder( "CodeType" ).superType( TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
           .addProperty( "codeSpace", TLcdCoreDataTypes.STRING_TYPE );
    // Extends DescriptionType, as IdentificationType does. ServiceType (a CodeType) and the
    // ServiceTypeVersion list are required.
    TLcdDataTypeBuilder serviceIdentificationType = builder.typeBuilder( "_ServiceIdentification" ).superType( "DescriptionType" ).instanceClass( ILcdDataObject.class );
    serviceIdentificationType.addProperty( "ServiceType", "CodeType" ).nullable( false );
    serviceIdentificationType.addProperty( "ServiceTypeVersion", "VersionType" ).collectionType( LIST ).nullable( false );
    serviceIdentificationType.addProperty( "Fees", TLcdCoreDataTypes.STRING_TYPE );
    serviceIdentificationType.addProperty( "AccessConstraints", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST );
    // The base position type derives from OBJECT_TYPE rather than from a string type. Its values
    // are Position instances, and PositionType2D above builds on it.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, builder.typeBuilder( "PositionType" )
                                                            .superType( OBJECT_TYPE ).instanceClass( Position.class ) );
    // Every address field is optional. Only DeliveryPoint and ElectronicMailAddress can hold
    // several values.
    TLcdDataTypeBuilder addressType = builder.typeBuilder( "AddressType" ).instanceClass( ILcdDataObject.class );
    addressType.addProperty( "DeliveryPoint", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST );
    addressType.addProperty( "City", TLcdCoreDataTypes.STRING_TYPE );
    addressType.addProperty( "AdministrativeArea", TLcdCoreDataTypes.STRING_TYPE );
    addressType.addProperty( "PostalCode", TLcdCoreDataTypes.STRING_TYPE );
    addressType.addProperty( "Country", TLcdCoreDataTypes.STRING_TYPE );
    addressType.addProperty( "ElectronicMailAddress", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST );
    // OutputFormat is a list of MimeType. Unlike Version in AcceptVersionsType, it is not marked
    // non-nullable.
    builder.typeBuilder( "AcceptFormatsType" )
           .instanceClass( ILcdDataObject.class )
           .addProperty( "OutputFormat", "MimeType" )
           .collectionType( TLcdDataProperty.CollectionType.LIST );
    TLcdDataTypeBuilder keywordsType = builder.typeBuilder( "KeywordsType" ).instanceClass( ILcdDataObject.class );
    keywordsType.addProperty( "Keyword", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST ).nullable( false );
    keywordsType.addProperty( "Type", "CodeType" );
    // dimensions is stored as LONG_TYPE. Both corners are required PositionType values, and this
    // shape is inherited unchanged by WGS84BoundingBoxType.
    TLcdDataTypeBuilder boundingBoxType = builder.typeBuilder( "BoundingBoxType" ).instanceClass( ILcdDataObject.class );
    boundingBoxType.addProperty( "crs", TLcdCoreDataTypes.STRING_TYPE );
    boundingBoxType.addProperty( "dimensions", LONG_TYPE );
    boundingBoxType.addProperty( "LowerCorner", "PositionType" ).nullable( false );
    boundingBoxType.addProperty( "UpperCorner", "PositionType" ).nullable( false );
    builder.typeBuilder( "SectionsType" )
           .instanceClass( ILcdDataObject.class )
           .addProperty( "Section", TLcdCoreDataTypes.STRING_TYPE )
           .collectionType( TLcdDataProperty.CollectionType.LIST );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, builder.typeBuilder( "MimeType" )
                                                            .superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class ) );
    TLcdDataTypeBuilder onlineResourceType = builder.typeBuilder( "OnlineResourceType" )
                                                    .instanceClass( ILcdDataObject.class );
    onlineResourceType.addProperty( "linkInfo", OBJECT_TYPE );
    onlineResourceType.addProperty( "linkedObject", OBJECT_TYPE ).contained( false );
    // Extends OnlineResourceType, so it keeps the two link properties and adds a list of
    // DomainType constraints. _HTTP uses it for both Get and Post.
    builder.typeBuilder( "RequestMethodType" )
           .superType( "OnlineResourceType" )
           .instanceClass( ILcdDataObject.class )
           .addProperty( "Constraint", "DomainType" ).collectionType( LIST );
    TLcdDataTypeBuilder httpType = builder.typeBuilder( "_HTTP" ).instanceClass( ILcdDataObject.class );
    httpType.addProperty( "Get", "RequestMethodType" ).collectionType( LIST );
    httpType.addProperty( "Post", "RequestMethodType" ).collectionType( LIST );

    // Refers to TelephoneType, which is declared just below, and to AddressType and
    // OnlineResourceType, which are declared above.
    TLcdDataTypeBuilder contactType = builder.typeBuilder( "ContactType" ).instanceClass( ILcdDataObject.class );
    contactType.addProperty( "Phone", "TelephoneType" );
    contactType.addProperty( "Address", "AddressType" );
    contactType.addProperty( "OnlineResource", "OnlineResourceType" );
    contactType.addProperty( "HoursOfService", TLcdCoreDataTypes.STRING_TYPE );
    contactType.addProperty( "ContactInstructions", TLcdCoreDataTypes.STRING_TYPE );
    TLcdDataTypeBuilder telephoneType = builder.typeBuilder( "TelephoneType" ).instanceClass( ILcdDataObject.class );
    telephoneType.addProperty( "Voice", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST );
    telephoneType.addProperty( "Facsimile", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST );

    // Role is the only required property, and it is a CodeType.
    TLcdDataTypeBuilder responsiblePartyType = builder.typeBuilder( "ResponsiblePartyType" ).instanceClass( ILcdDataObject.class );
    responsiblePartyType.addProperty( "IndividualName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartyType.addProperty( "OrganisationName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartyType.addProperty( "PositionName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartyType.addProperty( "ContactInfo", "ContactType" );
    responsiblePartyType.addProperty( "Role", "CodeType" ).nullable( false );
    // exceptionCode is required. locator is optional, and ExceptionText can hold any number of
    // strings.
    TLcdDataTypeBuilder exceptionType = builder.typeBuilder( "ExceptionType" ).instanceClass( ILcdDataObject.class );
    exceptionType.addProperty( "exceptionCode", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    exceptionType.addProperty( "locator", TLcdCoreDataTypes.STRING_TYPE );
    exceptionType.addProperty( "ExceptionText", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST );
    // Base type shared by IdentificationType and _ServiceIdentification. Changing its properties
    // changes both of those types.
    TLcdDataTypeBuilder descriptionType = builder.typeBuilder( "DescriptionType" ).instanceClass( ILcdDataObject.class );
    descriptionType.addProperty( "Title", TLcdCoreDataTypes.STRING_TYPE );
    descriptionType.addProperty( "Abstract", TLcdCoreDataTypes.STRING_TYPE );
    descriptionType.addProperty( "Keywords", "KeywordsType" ).collectionType( LIST );
    // name and the Value list are required. The type is reused for parameters and constraints by
    // _Operation, _OperationsMetadata and RequestMethodType.
    TLcdDataTypeBuilder domainType = builder.typeBuilder( "DomainType" ).instanceClass( ILcdDataObject.class );
    domainType.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    domainType.addProperty( "Value", TLcdCoreDataTypes.STRING_TYPE ).collectionType( LIST ).nullable( false );
    domainType.addProperty( "Metadata", "MetadataType" ).collectionType( LIST );
    // version and the Exception list are required, and each list entry is an ExceptionType.
    TLcdDataTypeBuilder exceptionReportType = builder.typeBuilder( "_ExceptionReport" ).instanceClass( ILcdDataObject.class );
    exceptionReportType.addProperty( "language", TLcdCoreDataTypes.STRING_TYPE );
    exceptionReportType.addProperty( "version", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    exceptionReportType.addProperty( "Exception", "ExceptionType" ).collectionType( LIST ).nullable( false );

    //Primitive
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, builder.typeBuilder( "ServiceType" )
                                                            .superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class ) );
    // Compared with ResponsiblePartyType, this type has no OrganisationName and leaves Role
    // nullable.
    TLcdDataTypeBuilder responsiblePartySubsetType = builder.typeBuilder( "ResponsiblePartySubsetType" ).instanceClass( ILcdDataObject.class );
    responsiblePartySubsetType.addProperty( "IndividualName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartySubsetType.addProperty( "PositionName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartySubsetType.addProperty( "ContactInfo", "ContactType" );
    responsiblePartySubsetType.addProperty( "Role", "CodeType" );
    // ProviderName and ServiceContact are required. ServiceContact uses the subset party type
    // rather than ResponsiblePartyType.
    TLcdDataTypeBuilder serviceProviderType = builder.typeBuilder( "_ServiceProvider" ).instanceClass( ILcdDataObject.class );
    serviceProviderType.addProperty( "ProviderName", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    serviceProviderType.addProperty( "ProviderSite", "OnlineResourceType" );
    serviceProviderType.addProperty( "ServiceContact", "ResponsiblePartySubsetType" ).nullable( false );
    // Every property is optional, and each refers to one of the Accept*, Sections or
    // UpdateSequence types declared above.
    TLcdDataTypeBuilder getCapabilitiesType = builder.typeBuilder( "GetCapabilitiesType" ).instanceClass( ILcdDataObject.class );
    getCapabilitiesType.addProperty( "updateSequence", "UpdateSequenceType" );
    getCapabilitiesType.addProperty( "AcceptVersions", "AcceptVersionsType" );
    getCapabilitiesType.addProperty( "Sections", "SectionsType" );
    getCapabilitiesType.addProperty( "AcceptFormats", "AcceptFormatsType" );

    // Display names for the model are read from the resource bundle at this classpath base name.
    builder.displayNameProvider( new TLcdResourceBundleDataModelDisplayNameProvider( "com/luciad/internal/format/ows/xml/TLinOWS10DataTypes" ) );
    // Turns everything registered on the builder into the model stored in DATA_MODEL.
    return builder.createDataModel();
  }


  //  Declared after DATA_MODEL, so the data model is initialized first

  public static final TLcdDataType VERSION_TYPE = DATA_MODEL.getDeclaredType( "VersionType" );
  /**
   * Each string must match a typeBuilder name above exactly. A misspelling is not caught at
   * compile time, because the lookup is by name.
   */
  public static final TLcdDataType ACCEPT_VERSIONS_TYPE = DATA_MODEL.getDeclaredType( "AcceptVersionsType" );
  public static final TLcdDataType CAPABILITIES_BASE_TYPE = DATA_MODEL.getDeclaredType( "CapabilitiesBaseType" );
  public static final TLcdDataType IDENTIFICATION_TYPE = DATA_MODEL.getDeclaredType( "IdentificationType" );
  public static final TLcdDataType METADATA_TYPE = DATA_MODEL.getDeclaredType( "MetadataType" );
  public static final TLcdDataType UPDATE_SEQUENCE_TYPE = DATA_MODEL.getDeclaredType( "UpdateSequenceType" );
  public static final TLcdDataType DCP_TYPE = DATA_MODEL.getDeclaredType( "_DCP" );
  public static final TLcdDataType WGS84_BOUNDING_BOX_TYPE = DATA_MODEL.getDeclaredType( "WGS84BoundingBoxType" );
  public static final TLcdDataType OPERATION_TYPE = DATA_MODEL.getDeclaredType( "_Operation" );
  public static final TLcdDataType POSITION_TYPE_2D = DATA_MODEL.getDeclaredType( "PositionType2D" );
  public static final TLcdDataType OPERATIONS_METADATA_TYPE = DATA_MODEL.getDeclaredType( "_OperationsMetadata" );
  public static final TLcdDataType CODE_TYPE = DATA_MODEL.getDeclaredType( "CodeType" );
  public static final TLcdDataType SERVICE_IDENTIFICATION_TYPE = DATA_MODEL.getDeclaredType( "_ServiceIdentification" );
  public static final TLcdDataType POSITION_TYPE = DATA_MODEL.getDeclaredType( "PositionType" );
  public static final TLcdDataType ADDRESS_TYPE = DATA_MODEL.getDeclaredType( "AddressType" );
  public static final TLcdDataType ACCEPT_FORMATS_TYPE = DATA_MODEL.getDeclaredType( "AcceptFormatsType" );
  public static final TLcdDataType KEYWORDS_TYPE = DATA_MODEL.getDeclaredType( "KeywordsType" );
  public static final TLcdDataType BOUNDING_BOX_TYPE = DATA_MODEL.getDeclaredType( "BoundingBoxType" );
  public static final TLcdDataType SECTIONS_TYPE = DATA_MODEL.getDeclaredType( "SectionsType" );
  public static final TLcdDataType MIME_TYPE = DATA_MODEL.getDeclaredType( "MimeType" );
  public static final TLcdDataType ONLINE_RESOURCE_TYPE = DATA_MODEL.getDeclaredType( "OnlineResourceType" );
  public static final TLcdDataType REQUEST_METHOD_TYPE = DATA_MODEL.getDeclaredType( "RequestMethodType" );
  public static final TLcdDataType HTTP_TYPE = DATA_MODEL.getDeclaredType( "_HTTP" );
  public static final TLcdDataType CONTACT_TYPE = DATA_MODEL.getDeclaredType( "ContactType" );
  public static final TLcdDataType TELEPHONE_TYPE = DATA_MODEL.getDeclaredType( "TelephoneType" );
  public static final TLcdDataType RESPONSIBLE_PARTY_TYPE = DATA_MODEL.getDeclaredType( "ResponsiblePartyType" );
  public static final TLcdDataType EXCEPTION_TYPE = DATA_MODEL.getDeclaredType( "ExceptionType" );
  public static final TLcdDataType DESCRIPTION_TYPE = DATA_MODEL.getDeclaredType( "DescriptionType" );
  public static final TLcdDataType DOMAIN_TYPE = DATA_MODEL.getDeclaredType( "DomainType" );
  public static final TLcdDataType EXCEPTION_REPORT_TYPE = DATA_MODEL.getDeclaredType( "_ExceptionReport" );
  public static final TLcdDataType SERVICE_TYPE = DATA_MODEL.getDeclaredType( "ServiceType" );
  public static final TLcdDataType RESPONSIBLE_PARTY_SUBSET_TYPE = DATA_MODEL.getDeclaredType( "ResponsiblePartySubsetType" );
  public static final TLcdDataType SERVICE_PROVIDER_TYPE = DATA_MODEL.getDeclaredType( "_ServiceProvider" );
  public static final TLcdDataType GET_CAPABILITIES_TYPE = DATA_MODEL.getDeclaredType( "GetCapabilitiesType" );

  static {
    // practically never true
    if ( System.nanoTime() == Long.MIN_VALUE ) {
      // This call runs only when nanoTime returns Long.MIN_VALUE. Even then, touch has an empty
      // body, so nothing in this class changes.
      ClassInitHelper.touch();
    }
  }
}
