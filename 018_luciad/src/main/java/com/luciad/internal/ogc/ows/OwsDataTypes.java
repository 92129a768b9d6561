/*
 * Builds the OGC OWS 1.1 data model once, during class initialization, and exposes it with a
 * constant for each declared type. createDataModel registers every type with a
 * TLcdDataModelBuilder under the OWS namespace. Each type gets its properties, collection kinds,
 * required flags and XML choice annotations, and a resource bundle supplies display names. The
 * static field dataModel holds the result, and the public TLcdDataType constants are looked up
 * from it by name. createCodec pairs any given model with a namespace codec for the same URI, so
 * OWS XML can be bound to these types.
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
import com.luciad.format.xml.bind.model.base.BaseDataTypes;
import com.luciad.format.xml.bind.schema.SchemaDataTypes;
import com.luciad.format.xml.bind.schema.support.PrimitiveTypeSupport;
import com.luciad.format.xml.bind.schema.support.SchemaCodec;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.support.NamespaceSchemaCodec;
import com.luciad.internal.format.xml.bind.schema.support.XmlSchemaAnnotation;
import com.luciad.ogc.common.util.StringValues;

/**
 * Static holder for the OWS 1.1 model; all state lives in static final fields that are set while
 * the class initializes, so it needs no locking.
 */
public class OwsDataTypes {

  /**
   * Private so the class is never instantiated; callers only use the static accessors and
   * constants.
   */
  private OwsDataTypes() {
  }

  /**
   * Returns the model built by createDataModel when the class was initialized; every call returns
   * that same instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  //~ Creation of the data model -------------------------------------------------------------------

  private static TLcdDataModel createDataModel() {
    // All types declared below belong to this namespace URI, and createCodec uses the identical
    // URI, so the two strings must be kept in step.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
        "http://www.opengis.net/ows/1.1" // NOI18N
    );
    // Marks the whole model as XML-schema backed, which the schema binding layer relies on when it
    // maps these types to XML.
    builder.annotate( new XmlSchemaAnnotation() );
    // Declares the base XML binding model as a dependency, so types from that model are available
    // alongside the ones declared here.
    builder.addDependency(BaseDataTypes.getDataModel());

    // Adds namespace information to the model, with the "ows" prefix and the location of the
    // aggregated OWS 1.1 schema.
    builder.annotateFromFactory(
        new NamespaceAnnotationFactory( "ows", "http://schemas.opengis.net/ows/1.1.0/owsAll.xsd" ) // NOI18N
    );
    // A second annotation factory is applied to the model after the namespace one; both are set
    // before any type is declared.
    builder.annotateFromFactory( new CoreAnnotationFactory() );

    //
    // ows:RequestMethodType
    //
    builder.typeBuilder( "RequestMethodType" ) // NOI18N
           .superType( "OnlineResourceType" ) // NOI18N
           .instanceClass( ILcdDataObject.class )
           .addProperty( "Constraint", "DomainType" ) // NOI18N
           .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:GetCapabilitiesType
    //
    TLcdDataTypeBuilder getCapabilities = builder.typeBuilder( "GetCapabilitiesType" ) // NOI18N
                                                 .instanceClass( ILcdDataObject.class );
    // None of the four GetCapabilities parameters is marked nullable(false), unlike the service
    // and version of GetResourceByIdType, so a request may leave any of them out; each points to a
    // type declared further down by name.
    getCapabilities.addProperty( "updateSequence", "UpdateSequenceType" ); // NOI18N
    getCapabilities.addProperty( "AcceptVersions", "AcceptVersionsType" ); // NOI18N
    getCapabilities.addProperty( "Sections", "SectionsType" ); // NOI18N
    getCapabilities.addProperty( "AcceptFormats", "AcceptFormatsType" ); // NOI18N

    //
    // ows:TelephoneType
    //
    TLcdDataTypeBuilder telephoneType = builder.typeBuilder( "TelephoneType" ) // NOI18N
                                               .instanceClass( ILcdDataObject.class );
    // Voice and Facsimile are plain string lists, so a contact can carry any number of phone and
    // fax numbers, including none.
    telephoneType.addProperty( "Voice", TLcdCoreDataTypes.STRING_TYPE )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );
    telephoneType.addProperty( "Facsimile", TLcdCoreDataTypes.STRING_TYPE )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:OnlineResourceType
    //
    TLcdDataTypeBuilder onlineResourceType = builder.typeBuilder( "OnlineResourceType" ) // NOI18N
                                                    .instanceClass( ILcdDataObject.class );
    // linkInfo holds the link attributes, while linkedObject is marked not contained, so the
    // object it points to is not treated as owned by this resource; MetadataType repeats the same
    // pair.
    onlineResourceType.addProperty( "linkInfo", TLcdCoreDataTypes.OBJECT_TYPE ); // NOI18N
    onlineResourceType.addProperty(
        "linkedObject", TLcdCoreDataTypes.OBJECT_TYPE
    )
                      .contained( false );

    //
    // ows:BasicIdentificationType
    //
    TLcdDataTypeBuilder basicIdentificationType = builder.typeBuilder( "BasicIdentificationType" ) // NOI18N
                                                         .superType( "DescriptionType" ) // NOI18N
                                                         .instanceClass( ILcdDataObject.class );
    // Inherits the Title, Abstract and Keywords lists from DescriptionType and adds one optional
    // Identifier code plus a list of Metadata entries.
    basicIdentificationType.addProperty( "Identifier", "CodeType" ); // NOI18N
    basicIdentificationType.addProperty( "Metadata", "MetadataType" )
                           .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:UnNamedDomainType
    //
    TLcdDataTypeBuilder unNamedDomainType = builder.typeBuilder( "UnNamedDomainType" ) // NOI18N
                                                   .instanceClass( ILcdDataObject.class );

    // The choice annotation lets the single ValueObjects property below hold exactly one of four
    // alternatives. Each alternative is tied to a type whose name is configured further down in
    // this method with typeBuilder under the same name.
    TLinXMLSchemaChoiceAnnotationFactory choiceFactory = new TLinXMLSchemaChoiceAnnotationFactory();
    // All four alternatives here pass false as the second argument, while the Value and Range
    // choices of _AllowedValues pass true.
    choiceFactory.addChoice( "AllowedValues", false, builder.typeBuilder( "_AllowedValues" ) ); // NOI18N
    choiceFactory.addChoice( "AnyValue", false, builder.typeBuilder( "_AnyValue" ) ); // NOI18N
    choiceFactory.addChoice( "NoValues", false, builder.typeBuilder( "_NoValues" ) ); // NOI18N
    choiceFactory.addChoice( "ValuesReference", false, builder.typeBuilder( "_ValuesReference" ) ); // NOI18N
    // Typed as a generic data object and required, so it must always hold one instance; the choice
    // annotation decides which of the four element names and types is used for it in XML.
    unNamedDomainType.addProperty(
        "ValueObjects", TLcdCoreDataTypes.DATA_OBJECT_TYPE
    )
                     .nullable( false )
                     .annotateFromFactory( choiceFactory );
    // DefaultValue is a ValueType, a string wrapped in a data object, not a bare string.
    unNamedDomainType.addProperty( "DefaultValue", "ValueType" ); // NOI18N
    unNamedDomainType.addProperty( "Meaning", "DomainMetadataType" ); // NOI18N
    // Meaning, DomainMetaDataType, UOM and ReferenceSystem all share DomainMetadataType, a string
    // value plus an optional reference URI.
    unNamedDomainType.addProperty( "DomainMetaDataType", "DomainMetadataType" ); // NOI18N
    unNamedDomainType.addProperty( "UOM", "DomainMetadataType" ); // NOI18N
    unNamedDomainType.addProperty( "ReferenceSystem", "DomainMetadataType" ); // NOI18N
    unNamedDomainType.addProperty( "Metadata", "MetadataType" )
                     .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:_ExceptionReport
    //
    TLcdDataTypeBuilder exceptionReport = builder.typeBuilder( "_ExceptionReport" ) // NOI18N
                                                 .instanceClass( ILcdDataObject.class );
    // version uses the dedicated string subtype _ExceptionReport__version and is required. The
    // Exception list is also required, so a report carries a list of ExceptionType entries in
    // every case.
    exceptionReport.addProperty( "version", "_ExceptionReport__version" ).nullable( false ); // NOI18N
    // lang is an optional plain string with no language-specific type.
    exceptionReport.addProperty( "lang", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    exceptionReport.addProperty( "Exception", "ExceptionType" )
                   .collectionType( TLcdDataProperty.CollectionType.LIST )
                   .nullable( false );

    //
    // ows:ContentsBaseType
    //
    TLcdDataTypeBuilder contentsBaseType = builder.typeBuilder( "ContentsBaseType" ) // NOI18N
                                                  .instanceClass( ILcdDataObject.class );
    // Both lists are optional; DatasetDescriptionSummaryBaseType entries may themselves nest
    // further summaries, as declared below.
    contentsBaseType.addProperty( "DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType" )
                    .collectionType( TLcdDataProperty.CollectionType.LIST );
    contentsBaseType.addProperty( "OtherSource", "MetadataType" )
                    .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:_ServiceProvider
    //
    TLcdDataTypeBuilder serviceProvider = builder.typeBuilder( "_ServiceProvider" ) // NOI18N
                                                 .instanceClass( ILcdDataObject.class );
    // ProviderName and ServiceContact are required, while ProviderSite is optional. ServiceContact
    // uses the subset type, which has no OrganisationName and leaves Role optional.
    serviceProvider.addProperty( "ProviderName", TLcdCoreDataTypes.STRING_TYPE ).nullable( false ); // NOI18N
    serviceProvider.addProperty( "ProviderSite", "OnlineResourceType" ); // NOI18N
    // Uses ResponsiblePartySubsetType rather than ResponsiblePartyType, so a provider contact may
    // omit its Role.
    serviceProvider.addProperty( "ServiceContact", "ResponsiblePartySubsetType" ) // NOI18N
                   .nullable( false );

    //
    // ows:AbstractReferenceBaseType
    //
    TLcdDataTypeBuilder abstractReferenceBaseType = builder.typeBuilder(
        "AbstractReferenceBaseType" // NOI18N
    )
                                                           .instanceClass( ILcdDataObject.class );
    // Only the optional type string lives here; ReferenceType extends this type with the
    // identifier, abstracts, format and metadata.
    abstractReferenceBaseType.addProperty( "type", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N

    //
    // ows:ExceptionType
    //
    TLcdDataTypeBuilder exceptionType = builder.typeBuilder( "ExceptionType" ) // NOI18N
                                               .instanceClass( ILcdDataObject.class );
    // exceptionCode is the one required field; locator is optional and ExceptionText may hold any
    // number of messages.
    exceptionType.addProperty( "exceptionCode", TLcdCoreDataTypes.STRING_TYPE ).nullable( false ); // NOI18N
    exceptionType.addProperty( "locator", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    exceptionType.addProperty( "ExceptionText", TLcdCoreDataTypes.STRING_TYPE )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );


    //
    // ows:_DCP
    //
    TLcdDataTypeBuilder dcpType = builder.typeBuilder( "_DCP" ).instanceClass( ILcdDataObject.class );
    // _DCP wraps a single optional HTTP entry, and _HTTP in turn lists the Get and Post endpoints
    // as RequestMethodType values.
    dcpType.addProperty( "HTTP", "_HTTP" ); // NOI18N

    //
    // ows:ReferenceType
    //
    TLcdDataTypeBuilder referenceType = builder.typeBuilder( "ReferenceType" ) // NOI18N
                                               .superType( "AbstractReferenceBaseType" ) // NOI18N
                                               .instanceClass( ILcdDataObject.class );
    // Adds an optional identifier, abstracts in several languages, a MIME format and metadata to
    // the type string inherited from AbstractReferenceBaseType.
    referenceType.addProperty( "Identifier", "CodeType" ); // NOI18N
    referenceType.addProperty( "Abstract", "LanguageStringType" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );
    referenceType.addProperty( "Format", "MimeType" ); // NOI18N
    referenceType.addProperty( "Metadata", "MetadataType" )
                 .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:_AnyValue
    //
    TLcdDataTypeBuilder anyValue = builder.typeBuilder("_AnyValue").instanceClass(ILcdDataObject.class);

    //
    // ows:DomainType
    //
    TLcdDataTypeBuilder domainType = builder.typeBuilder( "DomainType" ) // NOI18N
                                            .superType( "UnNamedDomainType" ) // NOI18N
                                            .instanceClass( ILcdDataObject.class );
    // DomainType is UnNamedDomainType with a required name, so Parameter and Constraint lists
    // elsewhere always carry named domains.
    domainType.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE ).nullable( false ); // NOI18N

    //
    // ows:ServiceType
    //
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder( "ServiceType" ) // NOI18N
               .superType( TLcdCoreDataTypes.STRING_TYPE )
               .instanceClass( String.class )
    );

    //
    // ows:MetadataType
    //
    TLcdDataTypeBuilder metadataType = builder.typeBuilder( "MetadataType" ) // NOI18N
                                              .instanceClass( ILcdDataObject.class );
    // Same link pattern as OnlineResourceType: linkedObject is not contained. about and
    // AbstractMetaData are added as an optional string and an untyped object.
    metadataType.addProperty( "linkInfo", TLcdCoreDataTypes.OBJECT_TYPE ); // NOI18N
    metadataType.addProperty(
        "linkedObject", TLcdCoreDataTypes.OBJECT_TYPE
    )
                .contained( false );
    metadataType.addProperty( "about", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    metadataType.addProperty( "AbstractMetaData", TLcdCoreDataTypes.OBJECT_TYPE ); // NOI18N

    //
    // ows:UpdateSequenceType
    //
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder( "UpdateSequenceType" ) // NOI18N
               .superType( TLcdCoreDataTypes.STRING_TYPE )
               .instanceClass( String.class )
    );

    //
    // ows:BoundingBoxType
    //
    TLcdDataTypeBuilder boundingBoxType = builder.typeBuilder( "BoundingBoxType" ) // NOI18N
                                                 .instanceClass( ILcdDataObject.class );
    // crs and dimensions are optional. Both corners are required PositionType values, so a box
    // always has two positions even when the CRS is absent.
    boundingBoxType.addProperty( "crs", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    // dimensions is a LONG, not an int, matching the core long type.
    boundingBoxType.addProperty( "dimensions", TLcdCoreDataTypes.LONG_TYPE ); // NOI18N
    boundingBoxType.addProperty( "LowerCorner", "PositionType" ).nullable( false ); // NOI18N
    boundingBoxType.addProperty( "UpperCorner", "PositionType" ).nullable( false ); // NOI18N

    //
    // ows:_Operation
    //
    TLcdDataTypeBuilder operation = builder.typeBuilder( "_Operation" ) // NOI18N
                                           .instanceClass( ILcdDataObject.class );
    // An operation must have a name and a DCP list. Parameter, Constraint and Metadata are
    // optional lists of DomainType and MetadataType.
    operation.addProperty( "name", TLcdCoreDataTypes.STRING_TYPE ).nullable( false ); // NOI18N
    operation.addProperty( "DCP", "_DCP" ) // NOI18N
             .collectionType( TLcdDataProperty.CollectionType.LIST )
             .nullable( false );
    operation.addProperty( "Parameter", "DomainType" ) // NOI18N
             .collectionType( TLcdDataProperty.CollectionType.LIST );
    operation.addProperty( "Constraint", "DomainType" ) // NOI18N
             .collectionType( TLcdDataProperty.CollectionType.LIST );
    operation.addProperty( "Metadata", "MetadataType" ) // NOI18N
             .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:GetResourceByIdType
    //
    TLcdDataTypeBuilder getResourceByIdType = builder.typeBuilder( "GetResourceByIdType" ) // NOI18N
                                                     .instanceClass( ILcdDataObject.class );
    // service and version are required and use the string-based ServiceType and VersionType.
    // ResourceID may list any number of URIs, and OutputFormat is a single optional MIME type.
    getResourceByIdType.addProperty( "service", "ServiceType" ).nullable( false ); // NOI18N
    getResourceByIdType.addProperty( "version", "VersionType" ).nullable( false ); // NOI18N
    getResourceByIdType.addProperty(
        "ResourceID", SchemaDataTypes.URI_TYPE
    )
                       .collectionType( TLcdDataProperty.CollectionType.LIST );
    getResourceByIdType.addProperty( "OutputFormat", "MimeType" ); // NOI18N

    //
    // ows:_ValuesReference
    //
    TLcdDataTypeBuilder valuesReference = builder.typeBuilder( "_ValuesReference" ) // NOI18N
                                                 .superType( PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType(
                                                     TLcdCoreDataTypes.STRING_TYPE
                                                 ) );
    // The supertype is the data-object form of a plain string, so a _ValuesReference carries a
    // string value plus a required reference URI.
    valuesReference.addProperty(
        "reference", SchemaDataTypes.URI_TYPE
    )
                   .nullable( false );

    //
    // ows:ServiceReferenceType
    //
    TLcdDataTypeBuilder serviceReferenceType = builder.typeBuilder( "ServiceReferenceType" ) // NOI18N
                                                      .superType( "ReferenceType" ) // NOI18N
                                                      .instanceClass( ILcdDataObject.class );
    // RequestMessage is one property with two alternatives: an inline message object, or a URI
    // given as RequestMessageReference. The property is named after the first alternative.
    TLinXMLSchemaChoiceAnnotationFactory choiceAnnotator = new TLinXMLSchemaChoiceAnnotationFactory();
    choiceAnnotator.addChoice( "RequestMessage", false, TLcdCoreDataTypes.OBJECT_TYPE ); // NOI18N
    choiceAnnotator.addChoice( "RequestMessageReference", false, SchemaDataTypes.URI_TYPE ); // NOI18N
    // Required, so a service reference always carries one of the two alternatives.
    serviceReferenceType.addProperty( "RequestMessage", TLcdCoreDataTypes.OBJECT_TYPE ) // NOI18N
                        .nullable( false )
                        .annotateFromFactory( choiceAnnotator );

    //
    // ows:_ServiceIdentification
    //
    TLcdDataTypeBuilder serviceIdentification = builder.typeBuilder( "_ServiceIdentification" ) // NOI18N
                                                       .superType( "DescriptionType" ) // NOI18N
                                                       .instanceClass( ILcdDataObject.class );
    // ServiceType code and ServiceTypeVersion list are required. Profile URIs, Fees and
    // AccessConstraints are optional, on top of the description fields from DescriptionType.
    serviceIdentification.addProperty( "ServiceType", "CodeType" ).nullable( false ); // NOI18N
    serviceIdentification.addProperty(
        "ServiceTypeVersion", "VersionType"
    )
                         .collectionType( TLcdDataProperty.CollectionType.LIST )
                         .nullable( false );
    serviceIdentification.addProperty(
        "Profile", SchemaDataTypes.URI_TYPE
    )
                         .collectionType( TLcdDataProperty.CollectionType.LIST );
    serviceIdentification.addProperty( "Fees", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    serviceIdentification.addProperty( "AccessConstraints", TLcdCoreDataTypes.STRING_TYPE ) // NOI18N
                         .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:KeywordsType
    //
    TLcdDataTypeBuilder keywordsType = builder.typeBuilder( "KeywordsType" ) // NOI18N
                                              .instanceClass( ILcdDataObject.class );
    // Keyword is a required list of language-tagged strings, and Type is an optional code that
    // classifies them.
    keywordsType.addProperty( "Keyword", "LanguageStringType" )
                .collectionType( TLcdDataProperty.CollectionType.LIST )
                .nullable( false );
    keywordsType.addProperty( "Type", "CodeType" ); // NOI18N

    //
    // ows:ManifestType
    //
    TLcdDataTypeBuilder manifestType = builder.typeBuilder( "ManifestType" ) // NOI18N
                                              .superType( "BasicIdentificationType" )
                                              .instanceClass( ILcdDataObject.class );
    // A manifest is a BasicIdentificationType that must carry a list of ReferenceGroupType
    // entries.
    manifestType.addProperty( "ReferenceGroup", "ReferenceGroupType" ) // NOI18N
                .collectionType( TLcdDataProperty.CollectionType.LIST )
                .nullable( false );

    //
    // ows:CapabilitiesBaseType
    //
    TLcdDataTypeBuilder capabilitiesBaseType = builder.typeBuilder( "CapabilitiesBaseType" ) // NOI18N
                                                      .instanceClass( ILcdDataObject.class );
    // Only version is required. The three section properties point at the underscore-prefixed
    // types declared in this method, so any of them may be left out.
    capabilitiesBaseType.addProperty( "updateSequence", "UpdateSequenceType" ); // NOI18N
    capabilitiesBaseType.addProperty( "version", "VersionType" ).nullable( false ); // NOI18N
    capabilitiesBaseType.addProperty( "ServiceIdentification", "_ServiceIdentification" ); // NOI18N
    capabilitiesBaseType.addProperty( "ServiceProvider", "_ServiceProvider" ); // NOI18N
    capabilitiesBaseType.addProperty( "OperationsMetadata", "_OperationsMetadata" ); // NOI18N

    //
    // ows:SectionsType
    //
    TLcdDataTypeBuilder sectionsType = builder.typeBuilder( "SectionsType" ) // NOI18N
                                              .instanceClass( ILcdDataObject.class );
    // Section names are plain strings and the list may be empty.
    sectionsType.addProperty( "Section", TLcdCoreDataTypes.STRING_TYPE )
                .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:_HTTP
    //
    TLcdDataTypeBuilder http = builder.typeBuilder( "_HTTP" ) // NOI18N
                                      .instanceClass( ILcdDataObject.class );
    // Get and Post are independent lists, so an operation may offer several endpoints for either
    // method, or none.
    http.addProperty( "Get", "RequestMethodType" ) // NOI18N
        .collectionType( TLcdDataProperty.CollectionType.LIST );
    http.addProperty( "Post", "RequestMethodType" ) // NOI18N
        .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:MimeType
    //
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder( "MimeType" ) // NOI18N
               .superType( TLcdCoreDataTypes.STRING_TYPE )
               .instanceClass( String.class )
    );

    //
    // ows:_AllowedValues
    //
    TLcdDataTypeBuilder allowedValues = builder.typeBuilder( "_AllowedValues" ) // NOI18N
                                               .instanceClass( ILcdDataObject.class );
    // Unlike the choice in UnNamedDomainType, both alternatives here pass true, and the property
    // they annotate is a list, so the Values list can mix ValueType and RangeType entries.
    TLinXMLSchemaChoiceAnnotationFactory annotator = new TLinXMLSchemaChoiceAnnotationFactory();
    annotator.addChoice( "Value", true, builder.typeBuilder( "ValueType" ) ); // NOI18N
    annotator.addChoice( "Range", true, builder.typeBuilder( "RangeType" ) ); // NOI18N
    // Required list of generic data objects; the annotation decides for each entry whether it is
    // read and written as Value or as Range.
    allowedValues.addProperty( "Values", TLcdCoreDataTypes.DATA_OBJECT_TYPE )
                 .collectionType( TLcdDataProperty.CollectionType.LIST )
                 .nullable( false )
                 .annotateFromFactory( annotator );

    //
    // ows:ResponsiblePartyType
    //
    TLcdDataTypeBuilder responsiblePartyType = builder.typeBuilder( "ResponsiblePartyType" ) // NOI18N
                                                      .instanceClass( ILcdDataObject.class );
    // All name and position fields are optional, but Role is required here, while the subset type
    // at the end of the similar block leaves Role optional.
    responsiblePartyType.addProperty( "IndividualName", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    responsiblePartyType.addProperty( "OrganisationName", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    responsiblePartyType.addProperty( "PositionName", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    responsiblePartyType.addProperty( "ContactInfo", "ContactType" ); // NOI18N
    // Required Role code is the main difference from ResponsiblePartySubsetType, which also drops
    // OrganisationName.
    responsiblePartyType.addProperty( "Role", "CodeType" ).nullable( false ); // NOI18N

    //
    // ows:_ExceptionReport__version
    //
    builder.typeBuilder( "_ExceptionReport__version" ) // NOI18N
           .superType( TLcdCoreDataTypes.STRING_TYPE )
           .instanceClass( String.class );

    //
    // ows:DatasetDescriptionSummaryBaseType
    //
    TLcdDataTypeBuilder datasetDescriptionSummaryBaseType = builder.typeBuilder( "DatasetDescriptionSummaryBaseType" ) // NOI18N
                                                                   .superType( "DescriptionType" ) // NOI18N
                                                                   .instanceClass( ILcdDataObject.class );
    // Summaries can nest: the DatasetDescriptionSummary property has this same type, so a tree of
    // any depth can be described. Identifier is the one required field.
    datasetDescriptionSummaryBaseType.addProperty( "WGS84BoundingBox", "WGS84BoundingBoxType" )
                                     .collectionType( TLcdDataProperty.CollectionType.LIST );
    datasetDescriptionSummaryBaseType.addProperty( "Identifier", "CodeType" ).nullable( false ); // NOI18N
    datasetDescriptionSummaryBaseType.addProperty( "BoundingBox", "BoundingBoxType" )
                                     .collectionType( TLcdDataProperty.CollectionType.LIST );
    datasetDescriptionSummaryBaseType.addProperty( "Metadata", "MetadataType" ) // NOI18N
                                     .collectionType( TLcdDataProperty.CollectionType.LIST );
    // Self-referencing property; each nested summary again has its own optional children list.
    datasetDescriptionSummaryBaseType.addProperty( "DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType" )
                                     .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:ResponsiblePartySubsetType
    //
    TLcdDataTypeBuilder responsiblePartySubsetType = builder.typeBuilder(
        "ResponsiblePartySubsetType" // NOI18N
    )
                                                            .instanceClass( ILcdDataObject.class );
    // Same fields as ResponsiblePartyType minus OrganisationName, with Role left optional.
    responsiblePartySubsetType.addProperty( "IndividualName", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    responsiblePartySubsetType.addProperty( "PositionName", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    responsiblePartySubsetType.addProperty( "ContactInfo", "ContactType" ); // NOI18N
    responsiblePartySubsetType.addProperty( "Role", "CodeType" ); // NOI18N

    //
    // ows:ReferenceGroupType
    //
    TLcdDataTypeBuilder referenceGroupType = builder.typeBuilder( "ReferenceGroupType" ) // NOI18N
                                                    .superType( "BasicIdentificationType" ) // NOI18N
                                                    .instanceClass( ILcdDataObject.class );
    // A reference group must list one or more entries of the abstract reference base type, and may
    // hold subtypes such as ReferenceType or ServiceReferenceType.
    referenceGroupType.addProperty( "AbstractReferenceBase", "AbstractReferenceBaseType" ) // NOI18N
                      .collectionType( TLcdDataProperty.CollectionType.LIST )
                      .nullable( false );

    //
    // ows:RangeType
    //
    TLcdDataTypeBuilder range = builder.typeBuilder( "RangeType" ) // NOI18N
                                       .instanceClass( ILcdDataObject.class );
    // rangeClosure defaults to the string "closed" when not set. createCodec maps the XML type
    // name "__rangeClosure" to the core string type, so the attribute is handled as a plain
    // string.
    range.addProperty( "rangeClosure", TLcdCoreDataTypes.STRING_TYPE ) // NOI18N
         .defaultValue( StringValues.valueOf( "closed" ) );
    // Minimum, maximum and spacing are all optional ValueType strings; no numeric type is applied
    // to them.
    range.addProperty( "MinimumValue", "ValueType" ); // NOI18N
    range.addProperty( "MaximumValue", "ValueType" ); // NOI18N
    range.addProperty( "Spacing", "ValueType" ); // NOI18N

    //
    // ows:VersionType
    //
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder( "VersionType" ) // NOI18N
               .superType( TLcdCoreDataTypes.STRING_TYPE )
               .instanceClass( String.class )
    );

    //
    // ows:AcceptVersionsType
    //
    TLcdDataTypeBuilder acceptVersions = builder.typeBuilder( "AcceptVersionsType" ) // NOI18N
                                                .instanceClass( ILcdDataObject.class );
    // Version is a required list of VersionType strings.
    acceptVersions.addProperty( "Version", "VersionType" ) // NOI18N
                  .collectionType( TLcdDataProperty.CollectionType.LIST )
                  .nullable( false );

    //
    // ows:IdentificationType
    //
    TLcdDataTypeBuilder identificationType = builder.typeBuilder( "IdentificationType" ) // NOI18N
                                                    .superType( "BasicIdentificationType" ) // NOI18N
                                                    .instanceClass( ILcdDataObject.class );
    // Adds optional lists of bounding boxes, output formats and CRS names to
    // BasicIdentificationType.
    identificationType.addProperty( "BoundingBox", "BoundingBoxType" )
                      .collectionType( TLcdDataProperty.CollectionType.LIST );
    identificationType.addProperty( "OutputFormat", "MimeType" )
                      .collectionType( TLcdDataProperty.CollectionType.LIST );
    identificationType.addProperty( "AvailableCRS", TLcdCoreDataTypes.STRING_TYPE )
                      .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:WGS84BoundingBoxType
    //
    builder.typeBuilder( "WGS84BoundingBoxType" ) // NOI18N
           .superType( "BoundingBoxType" ) // NOI18N
           .instanceClass( ILcdDataObject.class );

    //
    // ows:DomainMetadataType
    //
    builder.typeBuilder( "DomainMetadataType" ) // NOI18N
           .superType( PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
           .addProperty( "reference", SchemaDataTypes.URI_TYPE );

    //
    // ows:_OperationsMetadata
    //
    TLcdDataTypeBuilder operationsMetadataType = builder.typeBuilder( "_OperationsMetadata" ) // NOI18N
                                                        .instanceClass( ILcdDataObject.class );
    // Operation list is required. Parameter and Constraint lists are optional, and
    // ExtendedCapabilities is an untyped object.
    operationsMetadataType.addProperty( "Operation", "_Operation" ) // NOI18N
                          .collectionType( TLcdDataProperty.CollectionType.LIST )
                          .nullable( false );
    operationsMetadataType.addProperty( "Parameter", "DomainType" ) // NOI18N
                          .collectionType( TLcdDataProperty.CollectionType.LIST );
    operationsMetadataType.addProperty( "Constraint", "DomainType" ) // NOI18N
                          .collectionType( TLcdDataProperty.CollectionType.LIST );
    // Typed as a plain OBJECT_TYPE, so any value may be stored there.
    operationsMetadataType.addProperty( "ExtendedCapabilities", TLcdCoreDataTypes.OBJECT_TYPE ); // NOI18N

    //
    // ows:LanguageStringType
    //
    builder.typeBuilder( "LanguageStringType" ) // NOI18N
           .superType( PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
           .addProperty( "lang", TLcdCoreDataTypes.STRING_TYPE );

    //
    // ows:ValueType
    //
    builder.typeBuilder( "ValueType" ) // NOI18N
           .superType( PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) );

    //
    // ows:DescriptionType
    //
    TLcdDataTypeBuilder descriptionType = builder.typeBuilder( "DescriptionType" ) // NOI18N
                                                 .instanceClass( ILcdDataObject.class );
    // Title, Abstract and Keywords are all optional lists. BasicIdentificationType,
    // _ServiceIdentification and DatasetDescriptionSummaryBaseType inherit them.
    descriptionType.addProperty( "Title", "LanguageStringType" )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
    descriptionType.addProperty( "Abstract", "LanguageStringType" )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );
    descriptionType.addProperty( "Keywords", "KeywordsType" )
                   .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:PositionType2D
    //
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder( "PositionType2D" ) // NOI18N
               .superType( "PositionType" ) // NOI18N
               .instanceClass( com.luciad.util.position.PositionValue.class )
    );

    //
    // ows:CodeType
    //
    builder.typeBuilder( "CodeType" ) // NOI18N
           .superType( PrimitiveTypeSupport.getDataObjectTypeForPrimitiveType( TLcdCoreDataTypes.STRING_TYPE ) )
           .addProperty( "codeSpace", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N

    //
    // ows:PositionType
    //
    PrimitiveTypeSupport.createDataObjectTypeForPrimitiveType(
        builder,
        builder.typeBuilder( "PositionType" ) // NOI18N
               .superType( TLcdCoreDataTypes.OBJECT_TYPE )
               .instanceClass( com.luciad.util.position.PositionValue.class )
    );

    //
    // ows:AddressType
    //
    TLcdDataTypeBuilder address = builder.typeBuilder( "AddressType" ) // NOI18N
                                         .instanceClass( ILcdDataObject.class );
    // DeliveryPoint and ElectronicMailAddress are string lists; the remaining address fields are
    // single optional strings.
    address.addProperty( "DeliveryPoint", TLcdCoreDataTypes.STRING_TYPE )
           .collectionType( TLcdDataProperty.CollectionType.LIST );
    address.addProperty( "City", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    address.addProperty( "AdministrativeArea", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    address.addProperty( "PostalCode", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    address.addProperty( "Country", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    address.addProperty( "ElectronicMailAddress", TLcdCoreDataTypes.STRING_TYPE )
           .collectionType( TLcdDataProperty.CollectionType.LIST );

    //
    // ows:ContactType
    //
    TLcdDataTypeBuilder contactType = builder.typeBuilder( "ContactType" ) // NOI18N
                                             .instanceClass( ILcdDataObject.class );
    // Every contact field is optional; phone, address and online resource point to the types
    // declared earlier in this method.
    contactType.addProperty( "Phone", "TelephoneType" ); // NOI18N
    contactType.addProperty( "Address", "AddressType" ); // NOI18N
    contactType.addProperty( "OnlineResource", "OnlineResourceType" ); // NOI18N
    contactType.addProperty( "HoursOfService", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N
    contactType.addProperty( "ContactInstructions", TLcdCoreDataTypes.STRING_TYPE ); // NOI18N

    //
    // ows:_NoValues
    //
    builder.typeBuilder( "_NoValues" ) // NOI18N
           .instanceClass( ILcdDataObject.class );

    //
    // ows:AcceptFormatsType
    //
    TLcdDataTypeBuilder acceptFormats = builder.typeBuilder( "AcceptFormatsType" ) // NOI18N
                                               .instanceClass( ILcdDataObject.class );
    // OutputFormat is an optional list of MIME types.
    acceptFormats.addProperty( "OutputFormat", "MimeType" ) // NOI18N
                 .collectionType( TLcdDataProperty.CollectionType.LIST );


    //
    // Display names
    //
    builder.displayNameProvider( new TLcdResourceBundleDataModelDisplayNameProvider(
        "com/luciad/internal/ogc/ows/model/TLinOWS11DataTypes" // NOI18N
    ) );

    // Every type name used as a supertype or property type above is declared somewhere in this
    // method, although often further down than its first use.
    TLcdDataModel model = builder.createDataModel();

    // The finished model is what the dataModel field stores during class initialization.
    return model;
  }

  /**
   * Builds a codec for the OWS 1.1 namespace over the given model. The "__rangeClosure" name is
   * mapped to the core STRING_TYPE.
   */
  public static SchemaCodec createCodec(TLcdDataModel dataModel) {
    // Uses the same namespace URI as the builder in createDataModel. The model is passed in, so
    // the caller chooses which model the codec binds.
    NamespaceSchemaCodec codec = new NamespaceSchemaCodec("http://www.opengis.net/ows/1.1", dataModel);
    // Maps the "__rangeClosure" type name to the core string type for this codec.
    codec.registerType("__rangeClosure", TLcdCoreDataTypes.STRING_TYPE);
    return codec;
  }

  /**
   * Must stay above the type constants that follow. Static fields initialize in textual order, so
   * the getDeclaredType calls below would see a null dataModel if they came before this line.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  // Elements
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType( "GetCapabilitiesType" ); // NOI18N

  // Types
  public static final TLcdDataType requestMethodType = dataModel.getDeclaredType( "RequestMethodType" ); // NOI18N
  /**
   * Each constant is looked up by the exact name given to typeBuilder in createDataModel, so
   * renaming a type there means changing the string here as well.
   */
  public static final TLcdDataType telephoneType = dataModel.getDeclaredType( "TelephoneType" ); // NOI18N
  public static final TLcdDataType onlineResourceType = dataModel.getDeclaredType( "OnlineResourceType" ); // NOI18N
  public static final TLcdDataType basicIdentificationType = dataModel.getDeclaredType( "BasicIdentificationType" ); // NOI18N
  public static final TLcdDataType unNamedDomainType = dataModel.getDeclaredType( "UnNamedDomainType" ); // NOI18N
  /**
   * Java names here drop the leading underscore and add a Type suffix, so "_ExceptionReport"
   * becomes exceptionReportType.
   */
  public static final TLcdDataType exceptionReportType = dataModel.getDeclaredType( "_ExceptionReport" ); // NOI18N
  public static final TLcdDataType contentsBaseType = dataModel.getDeclaredType( "ContentsBaseType" ); // NOI18N
  public static final TLcdDataType serviceProviderType = dataModel.getDeclaredType( "_ServiceProvider" ); // NOI18N
  public static final TLcdDataType abstractReferenceBaseType = dataModel.getDeclaredType( "AbstractReferenceBaseType" ); // NOI18N
  public static final TLcdDataType exceptionType = dataModel.getDeclaredType( "ExceptionType" ); // NOI18N
  public static final TLcdDataType dcpType = dataModel.getDeclaredType( "_DCP" ); // NOI18N
  public static final TLcdDataType referenceType = dataModel.getDeclaredType( "ReferenceType" ); // NOI18N
  /**
   * _AnyValue is declared without properties; it only serves as one of the ValueObjects
   * alternatives of UnNamedDomainType.
   */
  public static final TLcdDataType anyValueType = dataModel.getDeclaredType( "_AnyValue" ); // NOI18N
  public static final TLcdDataType domainType = dataModel.getDeclaredType( "DomainType" ); // NOI18N
  public static final TLcdDataType serviceType = dataModel.getDeclaredType( "ServiceType" ); // NOI18N
  public static final TLcdDataType metadataType = dataModel.getDeclaredType( "MetadataType" ); // NOI18N
  public static final TLcdDataType updateSequenceType = dataModel.getDeclaredType( "UpdateSequenceType" ); // NOI18N
  public static final TLcdDataType boundingBoxType = dataModel.getDeclaredType( "BoundingBoxType" ); // NOI18N
  public static final TLcdDataType operationType = dataModel.getDeclaredType( "_Operation" ); // NOI18N
  public static final TLcdDataType getResourceByIdType = dataModel.getDeclaredType( "GetResourceByIdType" ); // NOI18N
  public static final TLcdDataType valuesReferenceType = dataModel.getDeclaredType( "_ValuesReference" ); // NOI18N
  public static final TLcdDataType serviceReferenceType = dataModel.getDeclaredType( "ServiceReferenceType" ); // NOI18N
  public static final TLcdDataType serviceIdentificationType = dataModel.getDeclaredType( "_ServiceIdentification" ); // NOI18N
  public static final TLcdDataType keywordsType = dataModel.getDeclaredType( "KeywordsType" ); // NOI18N
  public static final TLcdDataType manifestType = dataModel.getDeclaredType( "ManifestType" ); // NOI18N
  public static final TLcdDataType capabilitiesBaseType = dataModel.getDeclaredType( "CapabilitiesBaseType" ); // NOI18N
  public static final TLcdDataType sectionsType = dataModel.getDeclaredType( "SectionsType" ); // NOI18N
  public static final TLcdDataType httpType = dataModel.getDeclaredType( "_HTTP" ); // NOI18N
  public static final TLcdDataType mimeType = dataModel.getDeclaredType( "MimeType" ); // NOI18N
  public static final TLcdDataType allowedValuesType = dataModel.getDeclaredType( "_AllowedValues" ); // NOI18N
  public static final TLcdDataType responsiblePartyType = dataModel.getDeclaredType( "ResponsiblePartyType" ); // NOI18N
  /**
   * The restricted version string of exception reports, declared as a direct subtype of the core
   * string type.
   */
  public static final TLcdDataType exceptionReportVersionType = dataModel.getDeclaredType( "_ExceptionReport__version" ); // NOI18N
  public static final TLcdDataType datasetDescriptionSummaryBaseType = dataModel.getDeclaredType( "DatasetDescriptionSummaryBaseType" ); // NOI18N
  public static final TLcdDataType responsiblePartySubsetType = dataModel.getDeclaredType( "ResponsiblePartySubsetType" ); // NOI18N
  public static final TLcdDataType referenceGroupType = dataModel.getDeclaredType( "ReferenceGroupType" ); // NOI18N
  public static final TLcdDataType rangeType = dataModel.getDeclaredType( "RangeType" ); // NOI18N
  public static final TLcdDataType versionType = dataModel.getDeclaredType( "VersionType" ); // NOI18N
  public static final TLcdDataType acceptVersionsType = dataModel.getDeclaredType( "AcceptVersionsType" ); // NOI18N
  public static final TLcdDataType identificationType = dataModel.getDeclaredType( "IdentificationType" ); // NOI18N
  /**
   * Subtype of BoundingBoxType with no properties of its own, so it has the same crs, dimensions
   * and corners.
   */
  public static final TLcdDataType wgs84BoundingBoxType = dataModel.getDeclaredType( "WGS84BoundingBoxType" ); // NOI18N
  public static final TLcdDataType domainMetadataType = dataModel.getDeclaredType( "DomainMetadataType" ); // NOI18N
  public static final TLcdDataType operationsMetadataType = dataModel.getDeclaredType( "_OperationsMetadata" ); // NOI18N
  public static final TLcdDataType languageStringType = dataModel.getDeclaredType( "LanguageStringType" ); // NOI18N
  public static final TLcdDataType valueType = dataModel.getDeclaredType( "ValueType" ); // NOI18N
  public static final TLcdDataType descriptionType = dataModel.getDeclaredType( "DescriptionType" ); // NOI18N
  /**
   * PositionType2D extends PositionType, and both use PositionValue as their instance class.
   */
  public static final TLcdDataType positionType2D = dataModel.getDeclaredType( "PositionType2D" ); // NOI18N
  public static final TLcdDataType codeType = dataModel.getDeclaredType( "CodeType" ); // NOI18N
  public static final TLcdDataType positionType = dataModel.getDeclaredType( "PositionType" ); // NOI18N
  public static final TLcdDataType addressType = dataModel.getDeclaredType( "AddressType" ); // NOI18N
  public static final TLcdDataType contactType = dataModel.getDeclaredType( "ContactType" ); // NOI18N
  /**
   * _NoValues, like _AnyValue, is declared with no properties and serves as a choice alternative
   * only.
   */
  public static final TLcdDataType noValuesType = dataModel.getDeclaredType( "_NoValues" ); // NOI18N
  public static final TLcdDataType acceptFormatsType = dataModel.getDeclaredType( "AcceptFormatsType" ); // NOI18N

  static {
    // Never true in practice; only references the support class.
    if (System.nanoTime() == Long.MIN_VALUE) {
      OwsModelSupport.ensureLoaded();
    }
  }

}
