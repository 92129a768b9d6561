/*
 * Builds, once at class initialization, a single immutable-by-construction data model for the OWS
 * 1.1 XML Schema types and exposes it through a getter and one public constant per declared type.
 * The static field initializer runs createDataModel, which registers every type on one
 * TLcdDataModelBuilder, links types to each other by name strings, and only then calls
 * createDataModel on the builder. The type constants are looked up from the finished model, so
 * they depend on the model field being initialized first. createBinding pairs a given model with
 * the same OWS namespace to produce a schema binding used for XML reading and writing.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.base.model.XmlBaseDataModel;
import com.luciad.format.xml.bind.schema.XmlSchemaTypes;
import com.luciad.format.xml.bind.schema.binding.PrimitiveDataObjectTypes;
import com.luciad.format.xml.bind.schema.binding.SchemaBinding;
import com.luciad.internal.format.xml.bind.schema.support.DataModelSchemaBinding;
import com.luciad.internal.format.xml.bind.schema.support.SubstitutionGroupFactory;
import com.luciad.internal.format.xml.bind.schema.support.XmlSchemaModelAnnotation;
import com.luciad.ogc.data.DefaultValues;
import com.luciad.util.collection.DoubleList;

/**
 * Contains an eagerly initialized data model that contains data type definitions for the XML Schema
 * types defined in the OWS 1.1 specification.
 */
public class OwsDataModel {

  /**
   * Must stay declared above the type constants: Java runs static initializers in textual order,
   * so moving this field below them would leave dataModel null when they call getDeclaredType and
   * class initialization would fail with a NullPointerException.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Returns the one model built during class initialization; every caller shares this instance and
   * the constants below are types taken from it.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Only static members exist, so instances are blocked.
   */
  private OwsDataModel() {
  }

  /**
   * Each constant is fetched by the exact name string passed to typeBuilder in createDataModel;
   * renaming a type there requires renaming the lookup here too, including names with a leading
   * underscore such as "_HTTP".
   */
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType( "GetCapabilitiesType" );
  public static final TLcdDataType httpType = dataModel.getDeclaredType( "_HTTP" );
  public static final TLcdDataType acceptFormatsType = dataModel.getDeclaredType( "AcceptFormatsType" );
  public static final TLcdDataType domainType = dataModel.getDeclaredType( "DomainType" );
  public static final TLcdDataType domainMetadataType = dataModel.getDeclaredType( "DomainMetadataType" );
  public static final TLcdDataType referenceType = dataModel.getDeclaredType( "ReferenceType" );
  public static final TLcdDataType contactType = dataModel.getDeclaredType( "ContactType" );
  public static final TLcdDataType addressType = dataModel.getDeclaredType( "AddressType" );
  public static final TLcdDataType exceptionType = dataModel.getDeclaredType( "ExceptionType" );
  public static final TLcdDataType noValuesType = dataModel.getDeclaredType( "_NoValues" );
  public static final TLcdDataType codeType = dataModel.getDeclaredType( "CodeType" );
  public static final TLcdDataType getResourceByIdType = dataModel.getDeclaredType( "GetResourceByIdType" );
  public static final TLcdDataType unNamedDomainType = dataModel.getDeclaredType( "UnNamedDomainType" );
  public static final TLcdDataType positionType = dataModel.getDeclaredType( "PositionType" );
  public static final TLcdDataType boundingBoxType = dataModel.getDeclaredType( "BoundingBoxType" );
  public static final TLcdDataType allowedValuesType = dataModel.getDeclaredType( "_AllowedValues" );
  public static final TLcdDataType requestMethodType = dataModel.getDeclaredType( "RequestMethodType" );
  public static final TLcdDataType operationType = dataModel.getDeclaredType( "_Operation" );
  public static final TLcdDataType serviceType = dataModel.getDeclaredType( "ServiceType" );
  public static final TLcdDataType versionType = dataModel.getDeclaredType( "VersionType" );
  public static final TLcdDataType updateSequenceType = dataModel.getDeclaredType( "UpdateSequenceType" );
  public static final TLcdDataType metadataType = dataModel.getDeclaredType( "MetadataType" );
  public static final TLcdDataType descriptionType = dataModel.getDeclaredType( "DescriptionType" );
  public static final TLcdDataType keywordsType = dataModel.getDeclaredType( "KeywordsType" );
  public static final TLcdDataType abstractReferenceBaseType = dataModel.getDeclaredType( "AbstractReferenceBaseType" );
  public static final TLcdDataType responsiblePartySubsetType = dataModel.getDeclaredType( "ResponsiblePartySubsetType" );
  public static final TLcdDataType capabilitiesBaseType = dataModel.getDeclaredType( "CapabilitiesBaseType" );
  public static final TLcdDataType manifestType = dataModel.getDeclaredType( "ManifestType" );
  public static final TLcdDataType valuesReferenceType = dataModel.getDeclaredType( "_ValuesReference" );
  public static final TLcdDataType anyValueType = dataModel.getDeclaredType( "_AnyValue" );
  public static final TLcdDataType exceptionReportType = dataModel.getDeclaredType( "_ExceptionReport" );
  public static final TLcdDataType onlineResourceType = dataModel.getDeclaredType( "OnlineResourceType" );
  public static final TLcdDataType basicIdentificationType = dataModel.getDeclaredType( "BasicIdentificationType" );
  public static final TLcdDataType telephoneType = dataModel.getDeclaredType( "TelephoneType" );
  public static final TLcdDataType responsiblePartyType = dataModel.getDeclaredType( "ResponsiblePartyType" );
  public static final TLcdDataType serviceIdentificationType = dataModel.getDeclaredType( "_ServiceIdentification" );
  public static final TLcdDataType datasetDescriptionSummaryBaseType = dataModel.getDeclaredType( "DatasetDescriptionSummaryBaseType" );
  public static final TLcdDataType serviceProviderType = dataModel.getDeclaredType( "_ServiceProvider" );
  public static final TLcdDataType mimeType = dataModel.getDeclaredType( "MimeType" );
  public static final TLcdDataType positionType2D = dataModel.getDeclaredType( "PositionType2D" );
  public static final TLcdDataType sectionsType = dataModel.getDeclaredType( "SectionsType" );
  public static final TLcdDataType serviceReferenceType = dataModel.getDeclaredType( "ServiceReferenceType" );
  public static final TLcdDataType operationsMetadataType = dataModel.getDeclaredType( "_OperationsMetadata" );
  public static final TLcdDataType acceptVersionsType = dataModel.getDeclaredType( "AcceptVersionsType" );
  public static final TLcdDataType valueType = dataModel.getDeclaredType( "ValueType" );
  public static final TLcdDataType wgs84BoundingBoxType = dataModel.getDeclaredType( "WGS84BoundingBoxType" );
  public static final TLcdDataType referenceGroupType = dataModel.getDeclaredType( "ReferenceGroupType" );
  public static final TLcdDataType dcpType = dataModel.getDeclaredType( "_DCP" );
  public static final TLcdDataType rangeType = dataModel.getDeclaredType( "RangeType" );
  public static final TLcdDataType languageStringType = dataModel.getDeclaredType( "LanguageStringType" );
  public static final TLcdDataType identificationType = dataModel.getDeclaredType( "IdentificationType" );
  public static final TLcdDataType contentsBaseType = dataModel.getDeclaredType( "ContentsBaseType" );
  /**
   * Name matches the string-derived type declared last in createDataModel and used as the type of
   * the version property of _ExceptionReport.
   */
  public static final TLcdDataType exceptionReportVersionType = dataModel.getDeclaredType( "_ExceptionReport__version" );

  static {
    // The condition never holds in practice; the call only keeps a reference to the class.
    if ( System.nanoTime() == Long.MIN_VALUE ) {
      OwsModelRegistry.ensureLoaded();
    }
  }

  private static TLcdDataModel createDataModel() {
    // The namespace URI given here is repeated in createBinding; both strings must stay equal for
    // the binding to describe this model.
    TLcdDataModelBuilder b = new TLcdDataModelBuilder( "http://www.opengis.net/ows/1.1" );

    b.annotate( new XmlSchemaModelAnnotation() );
    b.addDependency( XmlBaseDataModel.getDataModel() );

    // The schema annotator receives the prefix "ows" and the schema location; both annotators are
    // added as factories on the builder before any type is declared.
    b.annotateFromFactory( new OwsSchemaAnnotator( "ows", "http://schemas.opengis.net/ows/1.1.0/owsAll.xsd" ) );
    b.annotateFromFactory( new OwsTypeAnnotator() );

    // All four properties of GetCapabilitiesType are optional single values; their types are given
    // by name and several, such as "UpdateSequenceType" and "SectionsType", are declared further
    // down, so the builder resolves these names later rather than at this call.
    TLcdDataTypeBuilder getCapabilitiesType = b.typeBuilder( "GetCapabilitiesType" )
                                               .instanceClass( ILcdDataObject.class );

    getCapabilitiesType.addProperty( "updateSequence", "UpdateSequenceType" );
    getCapabilitiesType.addProperty( "AcceptVersions", "AcceptVersionsType" );
    getCapabilitiesType.addProperty( "Sections", "SectionsType" );
    getCapabilitiesType.addProperty( "AcceptFormats", "AcceptFormatsType" );

    TLcdDataTypeBuilder httpType = b.typeBuilder( "_HTTP" )
                                    .instanceClass( ILcdDataObject.class );

    // Get and Post are both lists of RequestMethodType, which extends OnlineResourceType, so each
    // entry carries the link properties plus its own Constraint list.
    httpType.addProperty( "Get", "RequestMethodType" )
            .collectionType( TLcdDataProperty.CollectionType.LIST );

    httpType.addProperty( "Post", "RequestMethodType" )
            .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder acceptFormatsType = b.typeBuilder( "AcceptFormatsType" )
                                             .instanceClass( ILcdDataObject.class );

    acceptFormatsType.addProperty( "OutputFormat", "MimeType" )
                     .collectionType( TLcdDataProperty.CollectionType.LIST );

    // DomainType inherits every property of UnNamedDomainType (ValueObjects, DefaultValue, Meaning
    // and the rest) and adds only a required name string.
    TLcdDataTypeBuilder domainType = b.typeBuilder( "DomainType" )
                                      .superType( "UnNamedDomainType" )
                                      .instanceClass( ILcdDataObject.class );
    domainType.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE )
              .nullable( false );

    // ReferenceType builds on AbstractReferenceBaseType, inheriting its optional type string;
    // ServiceReferenceType extends ReferenceType in turn and adds RequestMessage.
    TLcdDataTypeBuilder referenceType = b.typeBuilder( "ReferenceType" )
                                         .superType( "AbstractReferenceBaseType" )
                                         .instanceClass( ILcdDataObject.class );
    referenceType.addProperty( "Identifier", "CodeType" );
    referenceType.addProperty( "Abstract", "LanguageStringType" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    referenceType.addProperty( "Format", "MimeType" );
    referenceType.addProperty( "Metadata", "MetadataType" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    // Every ContactType property is an optional single value; the three structured ones point to
    // types declared by name elsewhere in this method.
    TLcdDataTypeBuilder contactType = b.typeBuilder( "ContactType" )
                                       .instanceClass( ILcdDataObject.class );

    contactType.addProperty( "Phone", "TelephoneType" );
    contactType.addProperty( "Address", "AddressType" );
    contactType.addProperty( "OnlineResource", "OnlineResourceType" );
    contactType.addProperty( "HoursOfService", TLcdCoreDataTypes.STRING_TYPE );
    contactType.addProperty( "ContactInstructions", TLcdCoreDataTypes.STRING_TYPE );
    
    TLcdDataTypeBuilder addressType = b.typeBuilder( "AddressType" )
                                       .instanceClass( ILcdDataObject.class );
    // DeliveryPoint and ElectronicMailAddress are lists, while City, AdministrativeArea,
    // PostalCode and Country hold one string each.
    addressType.addProperty( "DeliveryPoint", TLcdCoreDataTypes.STRING_TYPE )
               .collectionType( TLcdDataProperty.CollectionType.LIST );

    addressType.addProperty( "City", TLcdCoreDataTypes.STRING_TYPE );
    addressType.addProperty( "AdministrativeArea", TLcdCoreDataTypes.STRING_TYPE );
    addressType.addProperty( "PostalCode", TLcdCoreDataTypes.STRING_TYPE );
    addressType.addProperty( "Country", TLcdCoreDataTypes.STRING_TYPE );

    addressType.addProperty( "ElectronicMailAddress", TLcdCoreDataTypes.STRING_TYPE )
               .collectionType( TLcdDataProperty.CollectionType.LIST );


    TLcdDataTypeBuilder exceptionType = b.typeBuilder( "ExceptionType" )
                                         .instanceClass( ILcdDataObject.class );
    // exceptionCode is the only required property of ExceptionType; locator is optional and
    // ExceptionText may hold any number of strings.
    exceptionType.addProperty( "exceptionCode", TLcdCoreDataTypes.STRING_TYPE )
                 .nullable( false );

    exceptionType.addProperty( "locator", TLcdCoreDataTypes.STRING_TYPE );
    exceptionType.addProperty( "ExceptionText", TLcdCoreDataTypes.STRING_TYPE )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    // _NoValues is declared with no properties; it serves only as one of the alternatives for the
    // ValueObjects property of UnNamedDomainType.
    b.typeBuilder( "_NoValues" )
     .instanceClass( ILcdDataObject.class );

    // CodeType takes as super type the data object type that PrimitiveDataObjectTypes returns for
    // STRING_TYPE, so its value is a string and codeSpace is an extra property beside it;
    // LanguageStringType, DomainMetadataType, ValueType and _ValuesReference follow the same
    // pattern.
    b.typeBuilder( "CodeType" )
     .superType( PrimitiveDataObjectTypes.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
     .addProperty( "codeSpace", TLcdCoreDataTypes.STRING_TYPE );

    TLcdDataTypeBuilder getResourceByIdType = b.typeBuilder( "GetResourceByIdType" )
                                               .instanceClass( ILcdDataObject.class );

    // service and version are required, typed by the string-derived ServiceType and VersionType,
    // while ResourceID is a list of anyURI values and OutputFormat a single MimeType.
    getResourceByIdType.addProperty( "service", "ServiceType" )
                       .nullable( false );
    getResourceByIdType.addProperty( "version", "VersionType" )
                       .nullable( false );
    getResourceByIdType.addProperty( "ResourceID", XmlSchemaTypes.ANY_URI_TYPE )
                       .collectionType( TLcdDataProperty.CollectionType.LIST );
    getResourceByIdType.addProperty( "OutputFormat", "MimeType" );

    TLcdDataTypeBuilder unNamedDomainType = b.typeBuilder( "UnNamedDomainType" )
                                             .instanceClass( ILcdDataObject.class );

    // Collects the four types that may fill the ValueObjects property; each is added through
    // b.typeBuilder with its type name, including _NoValues, which was already declared above, and
    // _AllowedValues, _AnyValue and _ValuesReference, which are configured further down.
    SubstitutionGroupFactory unNamedDomainType_valueObjectsSubstitutionFactory = new SubstitutionGroupFactory();
    unNamedDomainType_valueObjectsSubstitutionFactory.addSubstitution(
            "AllowedValues", false, b.typeBuilder( "_AllowedValues" ) );
    unNamedDomainType_valueObjectsSubstitutionFactory.addSubstitution(
            "AnyValue", false, b.typeBuilder( "_AnyValue" ) );
    unNamedDomainType_valueObjectsSubstitutionFactory.addSubstitution(
            "NoValues", false, b.typeBuilder( "_NoValues" ) );
    unNamedDomainType_valueObjectsSubstitutionFactory.addSubstitution(
            "ValuesReference", false, b.typeBuilder( "_ValuesReference" ) );

    // Declared with the general DATA_OBJECT_TYPE so that any of the four substitution types fits;
    // the value is required and holds exactly one of them, unlike the Values list of
    // _AllowedValues.
    unNamedDomainType.addProperty( "ValueObjects", TLcdCoreDataTypes.DATA_OBJECT_TYPE )
                     .nullable( false )
                     .annotateFromFactory( unNamedDomainType_valueObjectsSubstitutionFactory );

    unNamedDomainType.addProperty( "DefaultValue", "ValueType" );
    unNamedDomainType.addProperty( "Meaning", "DomainMetadataType" );
    unNamedDomainType.addProperty( "DomainMetaDataType", "DomainMetadataType" );
    unNamedDomainType.addProperty( "UOM", "DomainMetadataType" );
    unNamedDomainType.addProperty( "ReferenceSystem", "DomainMetadataType" );
    unNamedDomainType.addProperty( "Metadata", "MetadataType" )
                     .collectionType( TLcdDataProperty.CollectionType.LIST );

    // PositionType holds its coordinates as a DoubleList under OBJECT_TYPE; the helper call
    // receives both the model builder and this type builder, and PositionType2D later extends this
    // type.
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType( b,
                                            b.typeBuilder( "PositionType" )
                                             .superType( TLcdCoreDataTypes.OBJECT_TYPE )
                                             .instanceClass( DoubleList.class ) );

    TLcdDataTypeBuilder boundingBoxType = b.typeBuilder( "BoundingBoxType" )
                                           .instanceClass( ILcdDataObject.class );
    // crs and dimensions are optional, while LowerCorner and UpperCorner are both required
    // positions; WGS84BoundingBoxType extends this type without adding properties.
    boundingBoxType.addProperty( "crs", TLcdCoreDataTypes.STRING_TYPE );
    boundingBoxType.addProperty( "dimensions", TLcdCoreDataTypes.LONG_TYPE );
    boundingBoxType.addProperty( "LowerCorner", "PositionType" )
                   .nullable( false );
    boundingBoxType.addProperty( "UpperCorner", "PositionType" )
                   .nullable( false );

    TLcdDataTypeBuilder allowedValuesType = b.typeBuilder( "_AllowedValues" )
                                             .instanceClass( ILcdDataObject.class );

    // Same pattern as the ValueObjects factory, but the two alternatives here are ValueType and
    // RangeType and the second argument is true, matching a property that is a list rather than a
    // single value.
    SubstitutionGroupFactory allowedValuesType_valueObjectsSubstitutionFactory = new SubstitutionGroupFactory();
    allowedValuesType_valueObjectsSubstitutionFactory.addSubstitution( "Value", true, b.typeBuilder( "ValueType" ) );
    allowedValuesType_valueObjectsSubstitutionFactory.addSubstitution( "Range", true, b.typeBuilder( "RangeType" ) );

    // Values is a required list whose elements may each be a ValueType or a RangeType, so one
    // allowed-values element can mix single values and ranges.
    allowedValuesType.addProperty( "Values", TLcdCoreDataTypes.DATA_OBJECT_TYPE )
                     .collectionType( TLcdDataProperty.CollectionType.LIST )
                     .nullable( false )
                     .annotateFromFactory( allowedValuesType_valueObjectsSubstitutionFactory );

    TLcdDataTypeBuilder requestMethodType = b.typeBuilder( "RequestMethodType" )
                                             .superType( "OnlineResourceType" )
                                             .instanceClass( ILcdDataObject.class );
    // RequestMethodType adds only a list of DomainType constraints to what it inherits from
    // OnlineResourceType.
    requestMethodType.addProperty( "Constraint", "DomainType" )
                     .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder operationType = b.typeBuilder( "_Operation" )
                                         .instanceClass( ILcdDataObject.class );

    // name and the DCP list are required for every operation; Parameter, Constraint and Metadata
    // are optional lists.
    operationType.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE )
                 .nullable( false );
    operationType.addProperty( "DCP", "_DCP" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST )
                 .nullable( false );
    operationType.addProperty( "Parameter", "DomainType" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );
    operationType.addProperty( "Constraint", "DomainType" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );
    operationType.addProperty( "Metadata", "MetadataType" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    // ServiceType, VersionType, UpdateSequenceType and MimeType share one shape: a subtype of
    // STRING_TYPE with String as instance class, followed by a
    // createDataObjectTypeForPrimitiveType call on the model builder for that type builder.
    TLcdDataTypeBuilder serviceType = b.typeBuilder( "ServiceType" )
                                       .superType( TLcdCoreDataTypes.STRING_TYPE )
                                       .instanceClass( String.class );
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType( b, serviceType );

    TLcdDataTypeBuilder versionType = b.typeBuilder( "VersionType" )
                                       .superType( TLcdCoreDataTypes.STRING_TYPE )
                                       .instanceClass( String.class );
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType( b, versionType );

    TLcdDataTypeBuilder updateSequenceType = b.typeBuilder( "UpdateSequenceType" )
                                              .superType( TLcdCoreDataTypes.STRING_TYPE )
                                              .instanceClass( String.class );
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType( b, updateSequenceType );

    TLcdDataTypeBuilder metadataType = b.typeBuilder( "MetadataType" )
                                        .instanceClass( ILcdDataObject.class );
    // MetadataType and OnlineResourceType declare the same linkInfo and linkedObject pair;
    // linkedObject is marked not contained while linkInfo keeps the default.
    metadataType.addProperty( "linkInfo", TLcdCoreDataTypes.OBJECT_TYPE );
    metadataType.addProperty( "linkedObject", TLcdCoreDataTypes.OBJECT_TYPE )
                .contained( false );
    metadataType.addProperty( "about", TLcdCoreDataTypes.STRING_TYPE );
    metadataType.addProperty( "AbstractMetaData", TLcdCoreDataTypes.OBJECT_TYPE );

    TLcdDataTypeBuilder descriptionType = b.typeBuilder( "DescriptionType" )
                                           .instanceClass( ILcdDataObject.class );

    // DescriptionType is the common super type of BasicIdentificationType, _ServiceIdentification
    // and DatasetDescriptionSummaryBaseType, so Title, Abstract and Keywords appear on all of
    // them; all three lists are optional here.
    descriptionType.addProperty( "Title", "LanguageStringType" )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
    descriptionType.addProperty( "Abstract", "LanguageStringType" )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
    descriptionType.addProperty( "Keywords", "KeywordsType" )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder keywordsType = b.typeBuilder( "KeywordsType" )
                                        .instanceClass( ILcdDataObject.class );

    // Keyword is a required list of language strings, while the Type code is optional.
    keywordsType.addProperty( "Keyword", "LanguageStringType" )
                .collectionType( TLcdDataProperty.CollectionType.LIST )
                .nullable( false );
    keywordsType.addProperty( "Type", "CodeType" );

    TLcdDataTypeBuilder abstractReferenceBaseType = b.typeBuilder( "AbstractReferenceBaseType" )
                                                     .instanceClass( ILcdDataObject.class );

    // The single optional type string is inherited by ReferenceType and, through it, by
    // ServiceReferenceType.
    abstractReferenceBaseType.addProperty( "type", TLcdCoreDataTypes.STRING_TYPE );

    TLcdDataTypeBuilder responsiblePartySubsetType = b.typeBuilder( "ResponsiblePartySubsetType" )
                                                      .instanceClass( ILcdDataObject.class );
    // Same properties as ResponsiblePartyType minus OrganisationName, and here Role is optional
    // instead of required.
    responsiblePartySubsetType.addProperty( "IndividualName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartySubsetType.addProperty( "PositionName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartySubsetType.addProperty( "ContactInfo", "ContactType" );
    responsiblePartySubsetType.addProperty( "Role", "CodeType" );

    TLcdDataTypeBuilder capabilitiesBaseType = b.typeBuilder( "CapabilitiesBaseType" )
                                                .instanceClass( ILcdDataObject.class );

    // Only version is required in CapabilitiesBaseType; updateSequence and the three capability
    // sections may be absent.
    capabilitiesBaseType.addProperty( "updateSequence", "UpdateSequenceType" );
    capabilitiesBaseType.addProperty( "version", "VersionType" )
                        .nullable( false );
    capabilitiesBaseType.addProperty( "ServiceIdentification", "_ServiceIdentification" );
    capabilitiesBaseType.addProperty( "ServiceProvider", "_ServiceProvider" );
    capabilitiesBaseType.addProperty( "OperationsMetadata", "_OperationsMetadata" );

    // ManifestType sits below BasicIdentificationType, which sits below DescriptionType, so a
    // manifest carries Title, Abstract, Keywords, Identifier and Metadata before its own
    // ReferenceGroup list.
    TLcdDataTypeBuilder manifestType = b.typeBuilder( "ManifestType" )
                                        .superType( "BasicIdentificationType" )
                                        .instanceClass( ILcdDataObject.class );

    manifestType.addProperty( "ReferenceGroup", "ReferenceGroupType" )
                .collectionType( TLcdDataProperty.CollectionType.LIST )
                .nullable( false );

    // _ValuesReference is a string-valued data object whose reference attribute, an anyURI, is
    // required.
    b.typeBuilder( "_ValuesReference" )
     .superType( PrimitiveDataObjectTypes.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
     .addProperty( "reference", XmlSchemaTypes.ANY_URI_TYPE )
     .nullable( false );

    b.typeBuilder( "_AnyValue" )
     .instanceClass( ILcdDataObject.class );

    TLcdDataTypeBuilder exceptionReportType = b.typeBuilder( "_ExceptionReport" )
                                               .instanceClass( ILcdDataObject.class );

    // version uses the dedicated _ExceptionReport__version type declared at the end of this method
    // rather than the shared VersionType; the Exception list is required.
    exceptionReportType.addProperty( "version", "_ExceptionReport__version" )
                       .nullable( false );
    exceptionReportType.addProperty( "lang", TLcdCoreDataTypes.STRING_TYPE );

    exceptionReportType.addProperty( "Exception", "ExceptionType" )
                       .collectionType( TLcdDataProperty.CollectionType.LIST )
                       .nullable( false );

    TLcdDataTypeBuilder onlineResourceType = b.typeBuilder( "OnlineResourceType" )
                                              .instanceClass( ILcdDataObject.class );

    // OnlineResourceType is the super type of RequestMethodType, so these two properties also
    // reach every Get and Post entry of _HTTP.
    onlineResourceType.addProperty( "linkInfo", TLcdCoreDataTypes.OBJECT_TYPE );
    onlineResourceType.addProperty( "linkedObject", TLcdCoreDataTypes.OBJECT_TYPE )
                      .contained( false );

    TLcdDataTypeBuilder basicIdentificationType = b.typeBuilder( "BasicIdentificationType" )
                                                   .superType( "DescriptionType" )
                                                   .instanceClass( ILcdDataObject.class );

    // BasicIdentificationType adds Identifier and Metadata to DescriptionType and is in turn
    // extended by ManifestType, ReferenceGroupType and IdentificationType.
    basicIdentificationType.addProperty( "Identifier", "CodeType" );
    basicIdentificationType.addProperty( "Metadata", "MetadataType" )
                           .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder telephoneType = b.typeBuilder( "TelephoneType" )
                                         .instanceClass( ILcdDataObject.class );

    // Voice and Facsimile are both lists of plain strings, so a contact may list several numbers
    // of each kind.
    telephoneType.addProperty( "Voice", TLcdCoreDataTypes.STRING_TYPE )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    telephoneType.addProperty( "Facsimile", TLcdCoreDataTypes.STRING_TYPE )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder responsiblePartyType = b.typeBuilder( "ResponsiblePartyType" )
                                                .instanceClass( ILcdDataObject.class );

    responsiblePartyType.addProperty( "IndividualName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartyType.addProperty( "OrganisationName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartyType.addProperty( "PositionName", TLcdCoreDataTypes.STRING_TYPE );
    responsiblePartyType.addProperty( "ContactInfo", "ContactType" );
    // Role is the one required property of ResponsiblePartyType, in contrast with the subset type
    // where it is optional.
    responsiblePartyType.addProperty( "Role", "CodeType" )
                        .nullable( false );

    TLcdDataTypeBuilder serviceIdentificationType = b.typeBuilder( "_ServiceIdentification" )
                                                     .superType( "DescriptionType" )
                                                     .instanceClass( ILcdDataObject.class );

    // The property named ServiceType is a CodeType, not the string-derived ServiceType data type;
    // ServiceTypeVersion is a required list of VersionType values.
    serviceIdentificationType.addProperty( "ServiceType", "CodeType" )
                             .nullable( false );
    serviceIdentificationType.addProperty( "ServiceTypeVersion", "VersionType" )
                             .collectionType( TLcdDataProperty.CollectionType.LIST )
                             .nullable( false );
    serviceIdentificationType.addProperty( "Profile", XmlSchemaTypes.ANY_URI_TYPE )
                             .collectionType( TLcdDataProperty.CollectionType.LIST );
    serviceIdentificationType.addProperty( "Fees", TLcdCoreDataTypes.STRING_TYPE );
    serviceIdentificationType.addProperty( "AccessConstraints", TLcdCoreDataTypes.STRING_TYPE )
                             .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder datasetDescriptionSummaryBaseType = b.typeBuilder( "DatasetDescriptionSummaryBaseType" )
                                                             .superType( "DescriptionType" )
                                                             .instanceClass( ILcdDataObject.class );

    // DatasetDescriptionSummaryBaseType refers to itself through its DatasetDescriptionSummary
    // list, so summaries can nest to any depth; Identifier is the only required property.
    datasetDescriptionSummaryBaseType.addProperty( "WGS84BoundingBox", "WGS84BoundingBoxType" )
                                     .collectionType( TLcdDataProperty.CollectionType.LIST );
    datasetDescriptionSummaryBaseType.addProperty( "Identifier", "CodeType" )
                                     .nullable( false );
    datasetDescriptionSummaryBaseType.addProperty( "BoundingBox", "BoundingBoxType" )
                                     .collectionType( TLcdDataProperty.CollectionType.LIST );
    datasetDescriptionSummaryBaseType.addProperty( "Metadata", "MetadataType" )
                                     .collectionType( TLcdDataProperty.CollectionType.LIST );
    datasetDescriptionSummaryBaseType.addProperty( "DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType" )
                                     .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder serviceProviderType = b.typeBuilder( "_ServiceProvider" )
                                               .instanceClass( ILcdDataObject.class );

    // ProviderName and ServiceContact are required, ProviderSite optional; ServiceContact uses the
    // subset type, not the full ResponsiblePartyType.
    serviceProviderType.addProperty( "ProviderName", TLcdCoreDataTypes.STRING_TYPE )
                       .nullable( false );
    serviceProviderType.addProperty( "ProviderSite", "OnlineResourceType" );
    serviceProviderType.addProperty( "ServiceContact", "ResponsiblePartySubsetType" )
                       .nullable( false );

    TLcdDataTypeBuilder mimeType = b.typeBuilder( "MimeType" )
                                    .superType( TLcdCoreDataTypes.STRING_TYPE )
                                    .instanceClass( String.class );
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType( b, mimeType );

    // PositionType2D is a subtype of PositionType with the same DoubleList instance class, and
    // gets its own data object type through the helper call.
    TLcdDataTypeBuilder positionType2D = b.typeBuilder( "PositionType2D" )
                                          .superType( "PositionType" )
                                          .instanceClass( DoubleList.class );
    PrimitiveDataObjectTypes.createDataObjectTypeForPrimitiveType( b, positionType2D );

    TLcdDataTypeBuilder sectionsType = b.typeBuilder( "SectionsType" )
                                        .instanceClass( ILcdDataObject.class );

    sectionsType.addProperty( "Section", TLcdCoreDataTypes.STRING_TYPE )
                .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder serviceReferenceType = b.typeBuilder( "ServiceReferenceType" )
                                                .superType( "ReferenceType" )
                                                .instanceClass( ILcdDataObject.class );

    // Unlike the other factories this one uses addSubstitutionType with core types directly,
    // offering either an OBJECT_TYPE message or an anyURI reference for RequestMessage.
    SubstitutionGroupFactory serviceReferenceType_requestMessageSubstitutionFactory = new SubstitutionGroupFactory();
    serviceReferenceType_requestMessageSubstitutionFactory.addSubstitutionType( "RequestMessage", false, TLcdCoreDataTypes.OBJECT_TYPE );
    serviceReferenceType_requestMessageSubstitutionFactory.addSubstitutionType( "RequestMessageReference", false, XmlSchemaTypes.ANY_URI_TYPE );

    // Declared as OBJECT_TYPE so that both alternatives fit; the value is required and is one of
    // the two substitutions.
    serviceReferenceType.addProperty( "RequestMessage", TLcdCoreDataTypes.OBJECT_TYPE )
                        .nullable( false )
                        .annotateFromFactory( serviceReferenceType_requestMessageSubstitutionFactory );

    TLcdDataTypeBuilder operationsMetadataType = b.typeBuilder( "_OperationsMetadata" )
                                                  .instanceClass( ILcdDataObject.class );

    // At least the Operation list is required; Parameter and Constraint hold DomainType entries
    // and ExtendedCapabilities accepts any OBJECT_TYPE value.
    operationsMetadataType.addProperty( "Operation", "_Operation" )
                          .collectionType( TLcdDataProperty.CollectionType.LIST )
                          .nullable( false );
    operationsMetadataType.addProperty( "Parameter", "DomainType" )
                          .collectionType( TLcdDataProperty.CollectionType.LIST );
    operationsMetadataType.addProperty( "Constraint", "DomainType" )
                          .collectionType( TLcdDataProperty.CollectionType.LIST );
    operationsMetadataType.addProperty( "ExtendedCapabilities", TLcdCoreDataTypes.OBJECT_TYPE );


    TLcdDataTypeBuilder acceptVersionsType = b.typeBuilder( "AcceptVersionsType" )
                                              .instanceClass( ILcdDataObject.class );

    // AcceptVersionsType has a single property, a required list of VersionType strings.
    acceptVersionsType.addProperty( "Version", "VersionType" )
                      .collectionType( TLcdDataProperty.CollectionType.LIST )
                      .nullable( false );

    // ValueType only sets a super type and adds no properties; it is used by DefaultValue, by the
    // Values substitution of _AllowedValues and by the three bounds of RangeType.
    TLcdDataTypeBuilder valueType = b.typeBuilder( "ValueType" )
                                     .superType( PrimitiveDataObjectTypes.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) );

    TLcdDataTypeBuilder wgs84BoundingBoxType = b.typeBuilder( "WGS84BoundingBoxType" )
                                                .superType( "BoundingBoxType" )
                                                .instanceClass( ILcdDataObject.class );

    TLcdDataTypeBuilder referenceGroupType = b.typeBuilder( "ReferenceGroupType" )
                                              .superType( "BasicIdentificationType" )
                                              .instanceClass( ILcdDataObject.class );

    // The required list is typed by AbstractReferenceBaseType, the type that ReferenceType and
    // ServiceReferenceType extend.
    referenceGroupType.addProperty( "AbstractReferenceBase", "AbstractReferenceBaseType" )
                      .collectionType( TLcdDataProperty.CollectionType.LIST )
                      .nullable( false );

    TLcdDataTypeBuilder dcpType = b.typeBuilder( "_DCP" )
                                   .instanceClass( ILcdDataObject.class );

    // _DCP wraps one optional _HTTP value; _Operation holds the list of these.
    dcpType.addProperty( "HTTP", "_HTTP" );

    TLcdDataTypeBuilder rangeType = b.typeBuilder( "RangeType" )
                                     .instanceClass( ILcdDataObject.class );

    // rangeClosure falls back to the value "closed" through DefaultValues.fromString; the same
    // attribute name, prefixed with two underscores, is registered as a string type in
    // createBinding.
    rangeType.addProperty( "rangeClosure", TLcdCoreDataTypes.STRING_TYPE )
             .defaultValue( DefaultValues.fromString( "closed" ) );
    // MinimumValue, MaximumValue and Spacing are all optional ValueType entries, so a range may be
    // open on either end.
    rangeType.addProperty( "MinimumValue", "ValueType" );
    rangeType.addProperty( "MaximumValue", "ValueType" );
    rangeType.addProperty( "Spacing", "ValueType" );

    // LanguageStringType is a string value with an optional lang attribute; Title, Abstract and
    // Keyword lists are built from it.
    b.typeBuilder( "LanguageStringType" )
     .superType( PrimitiveDataObjectTypes.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
     .addProperty( "lang", TLcdCoreDataTypes.STRING_TYPE );

    // DomainMetadataType is a string value with an optional anyURI reference; four properties of
    // UnNamedDomainType use it.
    b.typeBuilder( "DomainMetadataType" )
     .superType( PrimitiveDataObjectTypes.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
     .addProperty( "reference", XmlSchemaTypes.ANY_URI_TYPE );

    TLcdDataTypeBuilder identificationType = b.typeBuilder( "IdentificationType" )
                                              .superType( "BasicIdentificationType" )
                                              .instanceClass( ILcdDataObject.class );

    // IdentificationType adds three optional lists to BasicIdentificationType: bounding boxes,
    // output formats and CRS strings.
    identificationType.addProperty( "BoundingBox", "BoundingBoxType" )
                      .collectionType( TLcdDataProperty.CollectionType.LIST );
    identificationType.addProperty( "OutputFormat", "MimeType" )
                      .collectionType( TLcdDataProperty.CollectionType.LIST );
    identificationType.addProperty( "AvailableCRS", TLcdCoreDataTypes.STRING_TYPE )
                      .collectionType( TLcdDataProperty.CollectionType.LIST );

    TLcdDataTypeBuilder contentsBaseType = b.typeBuilder( "ContentsBaseType" )
                                            .instanceClass( ILcdDataObject.class );

    // Both properties are optional lists; DatasetDescriptionSummary entries may themselves contain
    // nested summaries.
    contentsBaseType.addProperty( "DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType" )
                    .collectionType( TLcdDataProperty.CollectionType.LIST );
    contentsBaseType.addProperty( "OtherSource", "MetadataType" )
                    .collectionType( TLcdDataProperty.CollectionType.LIST );

    // A plain subtype of STRING_TYPE with String instance class, used only for the version
    // property of _ExceptionReport.
    b.typeBuilder( "_ExceptionReport__version" )
     .superType( TLcdCoreDataTypes.STRING_TYPE )
     .instanceClass( String.class );

    // Display names for the declared types and properties are read from the resource bundle at the
    // given path.
    b.displayNameProvider( new TLcdResourceBundleDataModelDisplayNameProvider( "com/luciad/internal/ogc/ows/model/TLinOWS11DataTypes" ) );

    // Called once from the static field initializer; the model returned here is the one every
    // constant and getDataModel refer to.
    return b.createDataModel();
  }

  /**
   * Binds whichever model the caller passes, not necessarily the static one, under the same
   * namespace string used when building that model; a new binding object is created on each call.
   */
  public static SchemaBinding createBinding( TLcdDataModel dataModel ) {
    DataModelSchemaBinding binding = new DataModelSchemaBinding( "http://www.opengis.net/ows/1.1", dataModel );

    // The rangeClosure attribute is bound by the name __rangeClosure to the core string type.
    binding.registerType(
        "__rangeClosure", TLcdCoreDataTypes.STRING_TYPE
    );

    // The returned binding carries the namespace, the given model and the one extra registration
    // made above.
    return binding;
  }
}
