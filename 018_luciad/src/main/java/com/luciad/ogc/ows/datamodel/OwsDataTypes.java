/*
 * Builds the data model for the OWS schema types once, when the class is initialized, and exposes
 * it through getDataModel and through one public constant per declared type. createDataModel
 * registers each type by name on a single TLcdDataModelBuilder, giving it a Java instance class,
 * an optional super type and its properties. Super types and property types are often plain name
 * strings for types declared further down the same method. The constants at the end of the class
 * look those types up in the finished model, so they depend on the dataModel field being assigned
 * first in static initialization order. createAnnotator builds a schema annotator for a given
 * model under the same namespace string the builder uses, with one extra type registration.
 */
package com.luciad.ogc.ows.datamodel;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.core.model.XmlCoreDataTypes;
import com.luciad.format.xml.bind.schema.SchemaDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.mapping.SchemaAnnotator;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.mapping.DataModelSchemaAnnotator;
import com.luciad.internal.format.xml.bind.schema.mapping.SchemaModelAnnotation;
import com.luciad.internal.ogc.ows.request.AcceptFormatsData;
import com.luciad.internal.ogc.ows.request.AcceptVersionsData;
import com.luciad.internal.ogc.ows.request.GetCapabilitiesAcceptLanguagesData;
import com.luciad.internal.ogc.ows.request.GetCapabilitiesData;
import com.luciad.internal.ogc.ows.request.SectionsData;

/**
 * The data model of the OWS schema and the data types declared in it.
 */
public class OwsDataTypes {

  /**
   * Shared model, built when the class is first initialized. Java runs static initializers in
   * textual order, so this field must stay above the type constants at the end of the class. If it
   * moved below them, they would call getDeclaredType on a null model.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Private, so the class is used only through its static members.
   */
  private OwsDataTypes() {
  }

  /**
   * Returns the same model instance on every call; nothing here rebuilds or replaces it.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Declares every OWS type on one builder and returns the finished model. Type names are plain
   * strings, and a super type or property type may name a type whose block comes later:
   * ManifestType at the top extends BasicIdentificationType, which is declared much further down.
   * So the order of the blocks below does not have to follow the dependencies between types, but
   * every name used must be declared in some block here or come from a dependency model.
   */
  private static TLcdDataModel createDataModel() {
    // The same namespace string is passed to the annotator in createAnnotator; keep the two in
    // step.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/ows/super");
    builder.annotate(new SchemaModelAnnotation());
    // Adds the XML core data model as a dependency, so its types can be used by the types built
    // below.
    builder.addDependency(XmlCoreDataTypes.getDataModel());
    // Hands the ows prefix and the location of the OWS schema to the annotation factory applied to
    // this model.
    builder.annotateFromFactory(new OwsAnnotationFactory("ows", "http://schemas.opengis.net/ows/2.0/owsAll.xsd"));
    builder.annotateFromFactory(new DefaultAnnotationFactory());

    {// UpdateSequenceType
      // UpdateSequenceType is a plain string type: its super type is the core string type and its
      // values are Java Strings.
      TLcdDataTypeBuilder updateSequenceTypeBuilder = builder.typeBuilder("UpdateSequenceType").
          superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      // Also creates the data-object type that pairs with this primitive type, inside the same
      // builder. The same call follows the declarations of ServiceType, VersionType, MimeType,
      // PositionType and PositionType2D.
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, updateSequenceTypeBuilder);
    }

    {// ManifestType
      // ManifestType inherits Identifier and Metadata from BasicIdentificationType and, through
      // it, Title, Abstract and Keywords from DescriptionType.
      TLcdDataTypeBuilder manifestTypeBuilder = builder.typeBuilder("ManifestType").superType("BasicIdentificationType")
          .instanceClass(ManifestData.class);
      // A non-nullable list of ReferenceGroupType values.
      manifestTypeBuilder.addProperty("ReferenceGroup", "ReferenceGroupType").collectionType(TLcdDataProperty.CollectionType.LIST)
          .nullable(Boolean.FALSE);
    }

    {// CapabilitiesBaseType
      // No super type is set; instances are CapabilitiesData objects.
      TLcdDataTypeBuilder capabilitiesBaseTypeBuilder = builder.typeBuilder("CapabilitiesBaseType").instanceClass(CapabilitiesData.class);

      capabilitiesBaseTypeBuilder.addProperty("updateSequence", "UpdateSequenceType");
      // version is the only property of CapabilitiesBaseType marked non-nullable; the others carry
      // no nullable setting.
      capabilitiesBaseTypeBuilder.addProperty("version", "VersionType").nullable(Boolean.FALSE);
      // The section properties point to the _ServiceIdentification, _ServiceProvider,
      // _OperationsMetadata and CapabilitiesBaseType_Languages types, each declared in its own
      // block below.
      capabilitiesBaseTypeBuilder.addProperty("ServiceIdentification", "_ServiceIdentification");
      capabilitiesBaseTypeBuilder.addProperty("ServiceProvider", "_ServiceProvider");
      capabilitiesBaseTypeBuilder.addProperty("OperationsMetadata", "_OperationsMetadata");
      capabilitiesBaseTypeBuilder.addProperty("Languages", "CapabilitiesBaseType_Languages");
    }

    {// _Operation
      // One entry of the Operation list in _OperationsMetadata: a required name and a required
      // list of _DCP entries, plus optional Parameter, Constraint and Metadata lists.
      TLcdDataTypeBuilder operationTypeBuilder = builder.typeBuilder("_Operation").instanceClass(OperationData.class);

      operationTypeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(Boolean.FALSE);
      operationTypeBuilder.addProperty("DCP", "_DCP").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
      operationTypeBuilder.addProperty("Parameter", "DomainType").collectionType(TLcdDataProperty.CollectionType.LIST);
      operationTypeBuilder.addProperty("Constraint", "DomainType").collectionType(TLcdDataProperty.CollectionType.LIST);
      operationTypeBuilder.addProperty("Metadata", "MetadataType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// MetadataType
      // MetadataType keeps both the link information and the linked object as untyped OBJECT_TYPE
      // properties.
      TLcdDataTypeBuilder metadataTypeBuilder = builder.typeBuilder("MetadataType").instanceClass(MetadataData.class);

      metadataTypeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
      // Marks linkedObject as not contained, so the metadata object refers to that object rather
      // than holding it as a child.
      metadataTypeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(Boolean.FALSE);
      metadataTypeBuilder.addProperty("about", TLcdCoreDataTypes.STRING_TYPE);
      metadataTypeBuilder.addProperty("AbstractMetaData", TLcdCoreDataTypes.OBJECT_TYPE);
    }

    {// BoundingBoxType
      // Both corners are required PositionType values, while crs and dimensions are optional.
      // WGS84BoundingBoxType reuses this type without adding properties.
      TLcdDataTypeBuilder boundingBoxTypeBuilder = builder.typeBuilder("BoundingBoxType").instanceClass(BoundingBoxData.class);

      boundingBoxTypeBuilder.addProperty("crs", TLcdCoreDataTypes.STRING_TYPE);
      // dimensions uses the core long type rather than a string.
      boundingBoxTypeBuilder.addProperty("dimensions", TLcdCoreDataTypes.LONG_TYPE);
      boundingBoxTypeBuilder.addProperty("LowerCorner", "PositionType").nullable(Boolean.FALSE);
      boundingBoxTypeBuilder.addProperty("UpperCorner", "PositionType").nullable(Boolean.FALSE);
    }

    {// SectionsType
      // A single optional list of strings, held in a SectionsData instance.
      builder.typeBuilder("SectionsType").instanceClass(SectionsData.class).addProperty("Section", TLcdCoreDataTypes.STRING_TYPE)
          .collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// _ExceptionReport@version
      // String type used only for the version property of _ExceptionReport. Its name writes "__"
      // where the block comment has '@'. Unlike the other string-based types, no data-object type
      // is created for it.
      builder.typeBuilder("_ExceptionReport__version").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    }

    {// _ServiceIdentification
      // Extends DescriptionType, so a service identification also carries the Title, Abstract and
      // Keywords lists.
      TLcdDataTypeBuilder serviceIdentificationTypeBuilder =
          builder.typeBuilder("_ServiceIdentification").superType("DescriptionType").instanceClass(ServiceIdentificationData.class);

      serviceIdentificationTypeBuilder.addProperty("ServiceType", "CodeType").nullable(Boolean.FALSE);
      // ServiceType is a required CodeType and ServiceTypeVersion a required list of VersionType
      // values; Profile, Fees and AccessConstraints are optional.
      serviceIdentificationTypeBuilder.addProperty("ServiceTypeVersion", "VersionType").
          collectionType(TLcdDataProperty.CollectionType.LIST).nullable(Boolean.FALSE);
      serviceIdentificationTypeBuilder.addProperty("Profile", SchemaDataTypes.ANY_URI_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      serviceIdentificationTypeBuilder.addProperty("Fees", TLcdCoreDataTypes.STRING_TYPE);
      serviceIdentificationTypeBuilder.addProperty("AccessConstraints", TLcdCoreDataTypes.STRING_TYPE).
          collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// ResponsiblePartyType
      // Full responsible party with Role required. ResponsiblePartySubsetType further down drops
      // OrganisationName and leaves Role optional.
      TLcdDataTypeBuilder responsiblePartyBuilder = builder.typeBuilder("ResponsiblePartyType").instanceClass(ResponsiblePartyData.class);

      responsiblePartyBuilder.addProperty("IndividualName", TLcdCoreDataTypes.STRING_TYPE);
      responsiblePartyBuilder.addProperty("OrganisationName", TLcdCoreDataTypes.STRING_TYPE);
      responsiblePartyBuilder.addProperty("PositionName", TLcdCoreDataTypes.STRING_TYPE);
      responsiblePartyBuilder.addProperty("ContactInfo", "ContactType");
      responsiblePartyBuilder.addProperty("Role", "CodeType").nullable(Boolean.FALSE);
    }

    {// GetResourceByIdType
      // service and version are required; ResourceID is an optional list of anyURI values and
      // OutputFormat a single MimeType.
      TLcdDataTypeBuilder getResourceByIdBuilder = builder.typeBuilder("GetResourceByIdType").instanceClass(GetResourceByIdData.class);

      getResourceByIdBuilder.addProperty("service", "ServiceType").nullable(Boolean.FALSE);
      getResourceByIdBuilder.addProperty("version", "VersionType").nullable(Boolean.FALSE);
      getResourceByIdBuilder.addProperty("ResourceID", SchemaDataTypes.ANY_URI_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      getResourceByIdBuilder.addProperty("OutputFormat", "MimeType");
    }

    {// AdditionalParametersBaseType
      // Adds no properties of its own. It only gives MetadataType's properties a new instance
      // class, and AdditionalParametersType builds on it.
      builder.typeBuilder("AdditionalParametersBaseType").superType("MetadataType").instanceClass(AdditionalParametersBaseData.class);
    }

    {// _ExceptionReport
      // version refers to the dedicated string type declared above rather than to VersionType.
      // Exception is a required list of ExceptionType entries.
      TLcdDataTypeBuilder exceptionReportBuilder = builder.typeBuilder("_ExceptionReport").instanceClass(ExceptionReportData.class);

      exceptionReportBuilder.addProperty("version", "_ExceptionReport__version").nullable(Boolean.FALSE);
      exceptionReportBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);
      exceptionReportBuilder.addProperty("Exception", "ExceptionType").collectionType(TLcdDataProperty.CollectionType.LIST)
          .nullable(Boolean.FALSE);
    }

    {// KeywordsType
      // Keyword is a required list of language-tagged strings; Type is an optional code.
      TLcdDataTypeBuilder keywordsTypeTypeBuilder = builder.typeBuilder("KeywordsType").instanceClass(KeywordsData.class);

      keywordsTypeTypeBuilder.addProperty("Keyword", "LanguageStringType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(
          Boolean.FALSE);
      keywordsTypeTypeBuilder.addProperty("Type", "CodeType");
    }

    {// ValuesReferenceType
      // Like CodeType, extends the data-object form of the core string type, so a value reference
      // holds a string value together with its required reference URI.
      TLcdDataTypeBuilder valuesReferenceTypeBuilder = builder.typeBuilder("_ValuesReference")
          .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE)).instanceClass(ValuesReferenceData.class);

      valuesReferenceTypeBuilder.addProperty("reference", SchemaDataTypes.ANY_URI_TYPE).nullable(Boolean.FALSE);
    }

    {// _AdditionalParameter
      // A name/value pair: Name is a required CodeType and Value a required list of untyped
      // objects.
      TLcdDataTypeBuilder additionalParameterTypeTypeBuilder = builder.typeBuilder("_AdditionalParameter").instanceClass(AdditionalParameterData.class);

      additionalParameterTypeTypeBuilder.addProperty("Name", "CodeType").nullable(Boolean.FALSE);
      additionalParameterTypeTypeBuilder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE).
          collectionType(TLcdDataProperty.CollectionType.LIST).nullable(Boolean.FALSE);
    }

    {// AdditionalParametersType
      // Inherits MetadataType's properties through AdditionalParametersBaseType and adds an
      // optional list of _AdditionalParameter entries.
      builder.typeBuilder("AdditionalParametersType").superType("AdditionalParametersBaseType").instanceClass(AdditionalParametersData.class)
          .addProperty("AdditionalParameter", "_AdditionalParameter").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// ExceptionType
      // exceptionCode is required; locator and the ExceptionText list are optional.
      TLcdDataTypeBuilder exceptionTypeTypeBuilder = builder.typeBuilder("ExceptionType").instanceClass(ExceptionData.class);

      exceptionTypeTypeBuilder.addProperty("exceptionCode", TLcdCoreDataTypes.STRING_TYPE).nullable(Boolean.FALSE);
      exceptionTypeTypeBuilder.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE);
      exceptionTypeTypeBuilder.addProperty("ExceptionText", TLcdCoreDataTypes.STRING_TYPE).
          collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// CapabilitiesBaseType_Languages
      // Required list of language strings, used as the Languages section of CapabilitiesBaseType.
      builder.typeBuilder("CapabilitiesBaseType_Languages").instanceClass(CapabilitiesLanguagesData.class).addProperty("Language",
          TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(Boolean.FALSE);
    }

    {// AnyValue
      // Declares no properties. It is one of the four branches of the ValueObjects choice in
      // UnNamedDomainType, as is _NoValues.
      builder.typeBuilder("_AnyValue").instanceClass(AnyValueData.class);
    }

    {// TelephoneType
      // Voice and Facsimile are both optional lists of strings.
      TLcdDataTypeBuilder telephoneTypeTypeBuilder = builder.typeBuilder("TelephoneType").instanceClass(TelephoneData.class);

      telephoneTypeTypeBuilder.addProperty("Voice", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      telephoneTypeTypeBuilder.addProperty("Facsimile", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// BasicIdentificationType
      // Middle of the identification hierarchy: it extends DescriptionType and is in turn the
      // super type of ManifestType, IdentificationType and ReferenceGroupType.
      TLcdDataTypeBuilder basicIdentificationTypeBuilder = builder.typeBuilder("BasicIdentificationType")
          .superType("DescriptionType").instanceClass(BasicIdentificationData.class);

      basicIdentificationTypeBuilder.addProperty("Identifier", "CodeType");
      basicIdentificationTypeBuilder.addProperty("Metadata", "MetadataType").
          collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// _DCP
      // A DCP holds one optional _HTTP entry, whose Get and Post lists give the request endpoints.
      builder.typeBuilder("_DCP").instanceClass(DcpData.class)
          .addProperty("HTTP", "_HTTP");
    }

    {// ReferenceType
      // Extends AbstractReferenceBaseType and so inherits its type property; ServiceReferenceType
      // builds on it further down.
      TLcdDataTypeBuilder referenceTypeTypeBuilder = builder.typeBuilder("ReferenceType").superType("AbstractReferenceBaseType")
          .instanceClass(ReferenceData.class);

      referenceTypeTypeBuilder.addProperty("Identifier", "CodeType");
      referenceTypeTypeBuilder.addProperty("Abstract", "LanguageStringType").collectionType(TLcdDataProperty.CollectionType.LIST);
      referenceTypeTypeBuilder.addProperty("Format", "MimeType");
      referenceTypeTypeBuilder.addProperty("Metadata", "MetadataType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// OnlineResourceType
      // Same link pair as MetadataType, again with linkedObject not contained. RequestMethodType
      // extends this type.
      TLcdDataTypeBuilder onlineResourceTypeBuilder = builder.typeBuilder("OnlineResourceType").instanceClass(OnlineResourceData.class);

      onlineResourceTypeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
      onlineResourceTypeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(Boolean.FALSE);
    }

    {// ServiceType
      // Plain string type, paired with its data-object type by the next call.
      TLcdDataTypeBuilder serviceTypeTypeBuilder = builder.typeBuilder("ServiceType").superType(TLcdCoreDataTypes.STRING_TYPE)
          .instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, serviceTypeTypeBuilder);
    }

    {// AbstractReferenceBaseType
      // Root of the reference hierarchy, with one optional string property named type.
      // ReferenceGroupType lists values of this type.
      builder.typeBuilder("AbstractReferenceBaseType").instanceClass(AbstractReferenceBaseData.class)
          .addProperty("type", TLcdCoreDataTypes.STRING_TYPE);
    }

    {// ContentsBaseType
      // Both lists are optional: dataset description summaries, and other sources described by
      // MetadataType.
      TLcdDataTypeBuilder contentsBaseTypeBuilder = builder.typeBuilder("ContentsBaseType").instanceClass(ContentsBaseData.class);

      contentsBaseTypeBuilder.addProperty("DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType").
          collectionType(TLcdDataProperty.CollectionType.LIST);
      contentsBaseTypeBuilder.addProperty("OtherSource", "MetadataType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// ContactType
      // Every contact detail is optional. Phone, Address and OnlineResource point to types
      // declared in their own blocks.
      TLcdDataTypeBuilder contactTypeTypeBuilder = builder.typeBuilder("ContactType").instanceClass(ContactData.class);

      contactTypeTypeBuilder.addProperty("Phone", "TelephoneType");
      contactTypeTypeBuilder.addProperty("Address", "AddressType");
      contactTypeTypeBuilder.addProperty("OnlineResource", "OnlineResourceType");
      contactTypeTypeBuilder.addProperty("HoursOfService", TLcdCoreDataTypes.STRING_TYPE);
      contactTypeTypeBuilder.addProperty("ContactInstructions", TLcdCoreDataTypes.STRING_TYPE);
    }

    {// WGS84BoundingBoxType
      // Adds nothing to BoundingBoxType except its own instance class.
      builder.typeBuilder("WGS84BoundingBoxType").superType("BoundingBoxType").instanceClass(WGS84BoundingBoxData.class);
    }

    {// CodeType
      // Extends the data-object form of the core string type, so a code is a string value with an
      // optional codeSpace. NilValueType extends it further with nilReason.
      TLcdDataTypeBuilder codeTypeTypeBuilder = builder.typeBuilder("CodeType")
          .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE)).instanceClass(CodeData.class);

      codeTypeTypeBuilder.addProperty("codeSpace", TLcdCoreDataTypes.STRING_TYPE);
    }// CodeType

    {// UnNamedDomainType
      // Shared base of DomainType, which adds only the required name.
      TLcdDataTypeBuilder unNamedDomainTypeTypeBuilder = builder.typeBuilder("UnNamedDomainType").instanceClass(UnNamedDomainData.class);

      // ValueObjects: a choice of _AllowedValues, _AnyValue, _NoValues or _ValuesReference
      TLinXMLSchemaChoiceAnnotationFactory valueObjectsAnnotations = new TLinXMLSchemaChoiceAnnotationFactory();
      // Each choice pairs an element name with the type builder of its branch, fetched by type
      // name. _AllowedValues, _NoValues and _ValuesReference get their instance classes and
      // properties in their own blocks.
      valueObjectsAnnotations.addChoice("AllowedValues", false, builder.typeBuilder("_AllowedValues"));
      valueObjectsAnnotations.addChoice("AnyValue", false, builder.typeBuilder("_AnyValue"));
      valueObjectsAnnotations.addChoice("NoValues", false, builder.typeBuilder("_NoValues"));
      valueObjectsAnnotations.addChoice("ValuesReference", false, builder.typeBuilder("_ValuesReference"));
      // The property itself is typed only as a data object and is required. The choice annotation
      // attached to it lists which of the four types may fill it.
      unNamedDomainTypeTypeBuilder.addProperty("ValueObjects", TLcdCoreDataTypes.DATA_OBJECT_TYPE).nullable(Boolean.FALSE)
          .annotateFromFactory(valueObjectsAnnotations);

      // DefaultValue is a single ValueType, the same type that _AllowedValues offers as its Value
      // branch.
      unNamedDomainTypeTypeBuilder.addProperty("DefaultValue", "ValueType");
      // The four metadata properties from here on all use DomainMetadataType, a string with an
      // optional reference URI.
      unNamedDomainTypeTypeBuilder.addProperty("Meaning", "DomainMetadataType");
      unNamedDomainTypeTypeBuilder.addProperty("DomainMetaDataType", "DomainMetadataType");
      unNamedDomainTypeTypeBuilder.addProperty("UOM", "DomainMetadataType");
      unNamedDomainTypeTypeBuilder.addProperty("ReferenceSystem", "DomainMetadataType");
      unNamedDomainTypeTypeBuilder.addProperty("Metadata", "MetadataType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// AcceptVersionsType
      // Version is a required list of VersionType values.
      builder.typeBuilder("AcceptVersionsType").instanceClass(AcceptVersionsData.class).addProperty("Version", "VersionType")
          .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(Boolean.FALSE);
    }

    {// DomainMetadataType
      // Same pattern as CodeType: string content with an optional reference URI.
      TLcdDataTypeBuilder domainMetadataTypeTypeBuilder = builder.typeBuilder("DomainMetadataType")
          .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE)).instanceClass(DomainMetadataData.class);

      domainMetadataTypeTypeBuilder.addProperty("reference", SchemaDataTypes.ANY_URI_TYPE);
    }

    {// IdentificationType
      // Adds bounding boxes, output formats and available CRS names to BasicIdentificationType,
      // all as optional lists.
      TLcdDataTypeBuilder identificationType = builder.typeBuilder("IdentificationType").superType("BasicIdentificationType")
          .instanceClass(IdentificationData.class);

      identificationType.addProperty("BoundingBox", "BoundingBoxType").collectionType(TLcdDataProperty.CollectionType.LIST);
      identificationType.addProperty("OutputFormat", "MimeType").collectionType(TLcdDataProperty.CollectionType.LIST);
      identificationType.addProperty("AvailableCRS", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// OperationsMetadataType
      // Operation is a required list of _Operation entries; ExtendedCapabilities is an untyped
      // object.
      TLcdDataTypeBuilder operationsMetadataTypeBuilder = builder.typeBuilder("_OperationsMetadata").instanceClass(OperationsMetadataData.class);

      operationsMetadataTypeBuilder.addProperty("Operation", "_Operation").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(
          Boolean.FALSE);
      operationsMetadataTypeBuilder.addProperty("Parameter", "DomainType").collectionType(TLcdDataProperty.CollectionType.LIST);
      operationsMetadataTypeBuilder.addProperty("Constraint", "DomainType").collectionType(TLcdDataProperty.CollectionType.LIST);
      operationsMetadataTypeBuilder.addProperty("ExtendedCapabilities", TLcdCoreDataTypes.OBJECT_TYPE);
    }

    {// PositionType2D
      // Extends PositionType, and the next call pairs it with a data-object type just like its
      // super type.
      TLcdDataTypeBuilder positionType2DTypeBuilder = builder.typeBuilder("PositionType2D").superType("PositionType")
          .instanceClass(PositionType2DData.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, positionType2DTypeBuilder);
    }

    {// DescriptionType
      // Base of the description hierarchy: optional Title and Abstract lists of language strings,
      // plus a Keywords list.
      TLcdDataTypeBuilder descriptionTypeTypeBuilder = builder.typeBuilder("DescriptionType").instanceClass(DescriptionData.class);

      descriptionTypeTypeBuilder.addProperty("Title", "LanguageStringType").collectionType(TLcdDataProperty.CollectionType.LIST);
      descriptionTypeTypeBuilder.addProperty("Abstract", "LanguageStringType").collectionType(TLcdDataProperty.CollectionType.LIST);
      descriptionTypeTypeBuilder.addProperty("Keywords", "KeywordsType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// DomainType
      // Extends UnNamedDomainType with a required name. This is the element type of the Parameter
      // and Constraint lists in _Operation and _OperationsMetadata, and of the Constraint list in
      // RequestMethodType.
      builder.typeBuilder("DomainType").superType("UnNamedDomainType").instanceClass(DomainData.class)
          .addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(Boolean.FALSE);
    }

    {// LanguageStringType
      // String content plus an optional lang property; used for titles, abstracts and keywords.
      TLcdDataTypeBuilder languageStringTypeTypeBuilder = builder.typeBuilder("LanguageStringType")
          .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE)).instanceClass(LanguageStringData.class);

      languageStringTypeTypeBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);
    }

    {// _ServiceProvider
      // ProviderName and ServiceContact are required. ServiceContact uses
      // ResponsiblePartySubsetType, not ResponsiblePartyType.
      TLcdDataTypeBuilder serviceProviderTypeBuilder = builder.typeBuilder("_ServiceProvider").instanceClass(ServiceProviderData.class);

      serviceProviderTypeBuilder.addProperty("ProviderName", TLcdCoreDataTypes.STRING_TYPE).nullable(Boolean.FALSE);
      serviceProviderTypeBuilder.addProperty("ProviderSite", "OnlineResourceType");
      serviceProviderTypeBuilder.addProperty("ServiceContact", "ResponsiblePartySubsetType").nullable(Boolean.FALSE);
    }

    {// PositionType
      // Unlike the string-based types, PositionType has the core object type as super type and
      // PositionData as instance class. The bounding box corners use this type.
      TLcdDataTypeBuilder positionTypeTypeBuilder = builder.typeBuilder("PositionType").superType(TLcdCoreDataTypes.OBJECT_TYPE)
          .instanceClass(PositionData.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, positionTypeTypeBuilder);
    }

    {// _NoValues
      // Property-less branch of the ValueObjects choice, like _AnyValue.
      builder.typeBuilder("_NoValues").instanceClass(NoValuesData.class);
    }

    {// AcceptFormatsType
      // OutputFormat is an optional list of MimeType strings.
      builder.typeBuilder("AcceptFormatsType").instanceClass(AcceptFormatsData.class).addProperty("OutputFormat", "MimeType").
          collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// GetCapabilitiesType
      // Every request option is optional, and each points to a type declared in its own block.
      TLcdDataTypeBuilder getCapabilitiesTypeBuilder = builder.typeBuilder("GetCapabilitiesType").instanceClass(GetCapabilitiesData.class);

      getCapabilitiesTypeBuilder.addProperty("updateSequence", "UpdateSequenceType");
      getCapabilitiesTypeBuilder.addProperty("AcceptVersions", "AcceptVersionsType");
      getCapabilitiesTypeBuilder.addProperty("Sections", "SectionsType");
      getCapabilitiesTypeBuilder.addProperty("AcceptFormats", "AcceptFormatsType");
      getCapabilitiesTypeBuilder.addProperty("AcceptLanguages", "GetCapabilitiesType_AcceptLanguages");
    }

    {// VersionType
      // Plain string type used by the version properties of CapabilitiesBaseType and
      // GetResourceByIdType, and by the ServiceTypeVersion and Version lists.
      TLcdDataTypeBuilder versionTypeTypeBuilder = builder.typeBuilder("VersionType").superType(TLcdCoreDataTypes.STRING_TYPE)
          .instanceClass(String.class);

      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, versionTypeTypeBuilder);
    }

    {// AddressType
      // DeliveryPoint and ElectronicMailAddress are lists; the other address fields are single
      // optional strings.
      TLcdDataTypeBuilder addressTypeType = builder.typeBuilder("AddressType").instanceClass(AddressData.class);

      addressTypeType.addProperty("DeliveryPoint", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      addressTypeType.addProperty("City", TLcdCoreDataTypes.STRING_TYPE);
      addressTypeType.addProperty("AdministrativeArea", TLcdCoreDataTypes.STRING_TYPE);
      addressTypeType.addProperty("PostalCode", TLcdCoreDataTypes.STRING_TYPE);
      addressTypeType.addProperty("Country", TLcdCoreDataTypes.STRING_TYPE);
      addressTypeType.addProperty("ElectronicMailAddress", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// RequestMethodType
      // A request endpoint: OnlineResourceType's link pair plus an optional Constraint list.
      TLcdDataTypeBuilder requestMethodTypeBuilder = builder.typeBuilder("RequestMethodType").superType("OnlineResourceType").
          instanceClass(RequestMethodData.class);

      requestMethodTypeBuilder.addProperty("Constraint", "DomainType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// NilValueType
      // A code, with its inherited codeSpace, plus an optional nilReason URI.
      TLcdDataTypeBuilder builderNilTypeBuilder = builder.typeBuilder("NilValueType").superType("CodeType")
          .instanceClass(NilValueData.class);

      builderNilTypeBuilder.addProperty("nilReason", SchemaDataTypes.ANY_URI_TYPE);
    }

    {// ServiceReferenceType
      // Extends ReferenceType. Its required RequestMessage property below holds either an object
      // branch or an anyURI branch.
      TLcdDataTypeBuilder serviceReferenceTypeTypeBuilder = builder.typeBuilder("ServiceReferenceType").superType("ReferenceType").
          instanceClass(ServiceReferenceData.class);

      // RequestMessage: a choice of RequestMessage or RequestMessageReference
      TLinXMLSchemaChoiceAnnotationFactory requestMessageAnnotations = new TLinXMLSchemaChoiceAnnotationFactory();
      requestMessageAnnotations.addChoice("RequestMessage", false, TLcdCoreDataTypes.OBJECT_TYPE);
      requestMessageAnnotations.addChoice("RequestMessageReference", false, SchemaDataTypes.ANY_URI_TYPE);
      // Typed as a generic object and required; the attached choice selects between the two
      // branches listed above.
      serviceReferenceTypeTypeBuilder.addProperty("RequestMessage", TLcdCoreDataTypes.OBJECT_TYPE).nullable(Boolean.FALSE)
          .annotateFromFactory(requestMessageAnnotations);

    }

    {// GetCapabilitiesType_AcceptLanguages
      // Same shape as CapabilitiesBaseType_Languages, but with its own instance class on the
      // request side.
      builder.typeBuilder("GetCapabilitiesType_AcceptLanguages").instanceClass(GetCapabilitiesAcceptLanguagesData.class).addProperty("Language",
          TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(Boolean.FALSE);
    }

    {// _AllowedValues

      // Holds the allowed values of a domain as one required list, whose entries come from the
      // Value and Range branches of the choice below.
      TLcdDataTypeBuilder allowedValuesTypeBuilder = builder.typeBuilder("_AllowedValues").instanceClass(AllowedValuesData.class);

      TLinXMLSchemaChoiceAnnotationFactory valuesAnnotations = new TLinXMLSchemaChoiceAnnotationFactory();
      // The second argument is true here, whereas every other choice in this method passes false;
      // this is also the only choice attached to a list property.
      valuesAnnotations.addChoice("Value", true, builder.typeBuilder("ValueType"));
      valuesAnnotations.addChoice("Range", true, builder.typeBuilder("RangeType"));
      allowedValuesTypeBuilder.addProperty("Values", TLcdCoreDataTypes.DATA_OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).
          nullable(Boolean.FALSE).annotateFromFactory(valuesAnnotations);

    }

    {// MimeType
      // Plain string type, used for every OutputFormat property in this model.
      TLcdDataTypeBuilder mimeTypeTypeBuilder = builder.typeBuilder("MimeType").superType(TLcdCoreDataTypes.STRING_TYPE)
          .instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, mimeTypeTypeBuilder);
    }

    {// DatasetDescriptionSummaryBaseType
      // Extends DescriptionType with a required Identifier. The DatasetDescriptionSummary list
      // refers back to this same type, so summaries can nest inside summaries.
      TLcdDataTypeBuilder datasetDescriptionSummaryBaseTypeBuilder = builder.typeBuilder("DatasetDescriptionSummaryBaseType")
          .superType("DescriptionType").instanceClass(DatasetDescriptionSummaryBaseData.class);

      datasetDescriptionSummaryBaseTypeBuilder.addProperty("WGS84BoundingBox", "WGS84BoundingBoxType").collectionType(
          TLcdDataProperty.CollectionType.LIST);
      datasetDescriptionSummaryBaseTypeBuilder.addProperty("Identifier", "CodeType").nullable(Boolean.FALSE);
      datasetDescriptionSummaryBaseTypeBuilder.addProperty("BoundingBox", "BoundingBoxType").collectionType(
          TLcdDataProperty.CollectionType.LIST);
      datasetDescriptionSummaryBaseTypeBuilder.addProperty("Metadata", "MetadataType").collectionType(TLcdDataProperty.CollectionType.LIST);
      datasetDescriptionSummaryBaseTypeBuilder.addProperty("DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType").collectionType(
          TLcdDataProperty.CollectionType.LIST);
    }

    {// _HTTP
      // Get and Post are both optional lists of RequestMethodType endpoints.
      TLcdDataTypeBuilder httpTypeTypeBuilder = builder.typeBuilder("_HTTP").instanceClass(HttpData.class);

      httpTypeTypeBuilder.addProperty("Get", "RequestMethodType").collectionType(TLcdDataProperty.CollectionType.LIST);
      httpTypeTypeBuilder.addProperty("Post", "RequestMethodType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {// ReferenceGroupType
      // Extends BasicIdentificationType with a required list of AbstractReferenceBaseType entries;
      // in this model, that type's subtypes are ReferenceType and ServiceReferenceType.
      builder.typeBuilder("ReferenceGroupType").superType("BasicIdentificationType").instanceClass(ReferenceGroupData.class).
          addProperty("AbstractReferenceBase", "AbstractReferenceBaseType").collectionType(TLcdDataProperty.CollectionType.LIST).
          nullable(Boolean.FALSE);
    }

    {// ResponsiblePartySubsetType
      // Same as ResponsiblePartyType minus OrganisationName, and with Role optional.
      TLcdDataTypeBuilder responsiblePartySubsetTypeBuilder =
          builder.typeBuilder("ResponsiblePartySubsetType").instanceClass(ResponsiblePartySubsetData.class);

      responsiblePartySubsetTypeBuilder.addProperty("IndividualName", TLcdCoreDataTypes.STRING_TYPE);
      responsiblePartySubsetTypeBuilder.addProperty("PositionName", TLcdCoreDataTypes.STRING_TYPE);
      responsiblePartySubsetTypeBuilder.addProperty("ContactInfo", "ContactType");
      responsiblePartySubsetTypeBuilder.addProperty("Role", "CodeType");
    }

    {// RangeType
      // rangeClosure defaults to the literal "closed". MinimumValue, MaximumValue and Spacing are
      // optional ValueType bounds.
      TLcdDataTypeBuilder rangeTypeTypeBuilder = builder.typeBuilder("RangeType").instanceClass(RangeData.class);

      rangeTypeTypeBuilder.addProperty("rangeClosure", TLcdCoreDataTypes.STRING_TYPE).defaultValue(
          Literals.of("closed"));
      rangeTypeTypeBuilder.addProperty("MinimumValue", "ValueType");
      rangeTypeTypeBuilder.addProperty("MaximumValue", "ValueType");
      rangeTypeTypeBuilder.addProperty("Spacing", "ValueType");
    }

    {// ValueType
      // Declared last, but it is referenced by name earlier in the method from UnNamedDomainType,
      // RangeType and the Value branch of _AllowedValues.
      builder.typeBuilder("ValueType").superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE)).instanceClass(ValueData.class);
    }

    // Display names for the types and properties are read from the named resource bundle.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/ogc/ows/model/TLcdOWSDataTypes"));

    // Builds the model from everything registered above; the result is what the dataModel field
    // holds.
    return builder.createDataModel();
  }

  /**
   * Works on the model passed in, not on dataModel, under the same namespace string that
   * createDataModel gives its builder.
   */
  public static SchemaAnnotator createAnnotator(TLcdDataModel aDataModel) {
    DataModelSchemaAnnotator annotator = new DataModelSchemaAnnotator("http://www.opengis.net/ows/super", aDataModel);
    // "__rangeClosure" maps to the core string type, which matches the rangeClosure property.
    annotator.registerType("__rangeClosure", TLcdCoreDataTypes.STRING_TYPE);
    return annotator;
  }

  /**
   * Each constant from here on is read from dataModel by its declared name, once, during class
   * initialization and after dataModel itself has been built. Each name must match the string
   * given to typeBuilder in createDataModel.
   */
  public static final TLcdDataType updateSequenceType = dataModel.getDeclaredType("UpdateSequenceType");
  public static final TLcdDataType manifestType = dataModel.getDeclaredType("ManifestType");
  public static final TLcdDataType capabilitiesBaseType = dataModel.getDeclaredType("CapabilitiesBaseType");
  /**
   * Field names drop the leading underscore of the type name: operationType reads "_Operation",
   * and dcpType, httpType and serviceIdentificationType follow the same rule.
   */
  public static final TLcdDataType operationType = dataModel.getDeclaredType("_Operation");
  public static final TLcdDataType metadataType = dataModel.getDeclaredType("MetadataType");
  public static final TLcdDataType boundingBoxType = dataModel.getDeclaredType("BoundingBoxType");
  public static final TLcdDataType sectionsType = dataModel.getDeclaredType("SectionsType");
  /**
   * The type name uses "__" where the block comment in createDataModel shows '@'.
   */
  public static final TLcdDataType exceptionReportVersionType = dataModel.getDeclaredType("_ExceptionReport__version");
  public static final TLcdDataType serviceIdentificationType = dataModel.getDeclaredType("_ServiceIdentification");
  public static final TLcdDataType responsiblePartyType = dataModel.getDeclaredType("ResponsiblePartyType");
  public static final TLcdDataType getResourceByIdType = dataModel.getDeclaredType("GetResourceByIdType");
  public static final TLcdDataType additionalParametersBaseType = dataModel.getDeclaredType("AdditionalParametersBaseType");
  public static final TLcdDataType exceptionReportType = dataModel.getDeclaredType("_ExceptionReport");
  public static final TLcdDataType keywordsType = dataModel.getDeclaredType("KeywordsType");
  /**
   * The type is named _ValuesReference, even though its block comment in createDataModel says
   * ValuesReferenceType.
   */
  public static final TLcdDataType valuesReferenceType = dataModel.getDeclaredType("_ValuesReference");
  public static final TLcdDataType additionalParameterType = dataModel.getDeclaredType("_AdditionalParameter");
  public static final TLcdDataType additionalParametersType = dataModel.getDeclaredType("AdditionalParametersType");
  public static final TLcdDataType exceptionType = dataModel.getDeclaredType("ExceptionType");
  public static final TLcdDataType capabilitiesLanguagesType = dataModel.getDeclaredType("CapabilitiesBaseType_Languages");
  public static final TLcdDataType anyValueType = dataModel.getDeclaredType("_AnyValue");
  public static final TLcdDataType telephoneType = dataModel.getDeclaredType("TelephoneType");
  public static final TLcdDataType basicIdentificationType = dataModel.getDeclaredType("BasicIdentificationType");
  public static final TLcdDataType dcpType = dataModel.getDeclaredType("_DCP");
  public static final TLcdDataType referenceType = dataModel.getDeclaredType("ReferenceType");
  public static final TLcdDataType onlineResourceType = dataModel.getDeclaredType("OnlineResourceType");
  public static final TLcdDataType serviceType = dataModel.getDeclaredType("ServiceType");
  public static final TLcdDataType abstractReferenceBaseType = dataModel.getDeclaredType("AbstractReferenceBaseType");
  public static final TLcdDataType contentsBaseType = dataModel.getDeclaredType("ContentsBaseType");
  public static final TLcdDataType contactType = dataModel.getDeclaredType("ContactType");
  public static final TLcdDataType wgs84BoundingBoxType = dataModel.getDeclaredType("WGS84BoundingBoxType");
  public static final TLcdDataType codeType = dataModel.getDeclaredType("CodeType");
  public static final TLcdDataType unNamedDomainType = dataModel.getDeclaredType("UnNamedDomainType");
  public static final TLcdDataType acceptVersionsType = dataModel.getDeclaredType("AcceptVersionsType");
  public static final TLcdDataType domainMetadataType = dataModel.getDeclaredType("DomainMetadataType");
  public static final TLcdDataType identificationType = dataModel.getDeclaredType("IdentificationType");
  public static final TLcdDataType operationsMetadataType = dataModel.getDeclaredType("_OperationsMetadata");
  public static final TLcdDataType positionType2DType = dataModel.getDeclaredType("PositionType2D");
  public static final TLcdDataType descriptionType = dataModel.getDeclaredType("DescriptionType");
  public static final TLcdDataType domainType = dataModel.getDeclaredType("DomainType");
  public static final TLcdDataType languageStringType = dataModel.getDeclaredType("LanguageStringType");
  public static final TLcdDataType serviceProviderType = dataModel.getDeclaredType("_ServiceProvider");
  public static final TLcdDataType positionType = dataModel.getDeclaredType("PositionType");
  public static final TLcdDataType noValuesType = dataModel.getDeclaredType("_NoValues");
  public static final TLcdDataType acceptFormatsType = dataModel.getDeclaredType("AcceptFormatsType");
  public static final TLcdDataType getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType versionType = dataModel.getDeclaredType("VersionType");
  public static final TLcdDataType addressType = dataModel.getDeclaredType("AddressType");
  public static final TLcdDataType requestMethodType = dataModel.getDeclaredType("RequestMethodType");
  public static final TLcdDataType nilValueType = dataModel.getDeclaredType("NilValueType");
  public static final TLcdDataType serviceReferenceType = dataModel.getDeclaredType("ServiceReferenceType");
  public static final TLcdDataType getCapabilitiesAcceptLanguagesType = dataModel.getDeclaredType("GetCapabilitiesType_AcceptLanguages");
  public static final TLcdDataType allowedValuesType = dataModel.getDeclaredType("_AllowedValues");
  public static final TLcdDataType mimeType = dataModel.getDeclaredType("MimeType");
  public static final TLcdDataType datasetDescriptionSummaryBaseType = dataModel.getDeclaredType("DatasetDescriptionSummaryBaseType");
  public static final TLcdDataType httpType = dataModel.getDeclaredType("_HTTP");
  public static final TLcdDataType referenceGroupType = dataModel.getDeclaredType("ReferenceGroupType");
  public static final TLcdDataType responsiblePartySubsetType = dataModel.getDeclaredType("ResponsiblePartySubsetType");
  public static final TLcdDataType rangeType = dataModel.getDeclaredType("RangeType");
  /**
   * The order of these constants does not have to follow the order of the blocks in
   * createDataModel; they only have to stay below dataModel.
   */
  public static final TLcdDataType valueType = dataModel.getDeclaredType("ValueType");

}
