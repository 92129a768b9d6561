/*
 * Defines the OWS 2.0 data model as a single TLcdDataModel and exposes its types as public
 * constants. Loading the class runs createDataModel once, from the initializer of the private
 * static dataModel field. That method declares each type by name through a TLcdDataModelBuilder,
 * with its properties, supertypes, choice annotations and a resource-bundle display name provider.
 * The static block then looks the declared types up again by the same name strings and stores them
 * in public static final fields, so the field initializer has to run before that block.
 * createAdapter is separate: it wraps any supplied model in a schema adapter for the same
 * namespace.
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
import com.luciad.format.xml.bind.schema.SchemaBuiltInTypes;
import com.luciad.format.xml.bind.schema.datamodel.DataObjectTypes;
import com.luciad.format.xml.bind.schema.datamodel.SchemaAdapter;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.datamodel.DataModelSchemaAdapter;
import com.luciad.internal.format.xml.bind.schema.datamodel.SchemaModelAnnotation;

/**
 * Holds only static state, and the private constructor blocks instances. The JVM initializes the
 * class on first use of any static member, so the model is built once per class loader at that
 * moment, not when the class is merely referenced in an import.
 */
public class Ows20DataTypes {
    private Ows20DataTypes() {
    }

    /**
     * Must stay above the static block: Java runs static initializers in textual order, so this
     * field is already assigned when the block calls getDeclaredType on it. If it were moved below
     * the block, every lookup there would read a null field and class initialization would fail
     * with a NullPointerException.
     */
    private static final TLcdDataModel dataModel = createDataModel();

    /**
     * Returns the one model built at class load; each call gets the same instance, and every type
     * constant in this class was obtained from it.
     */
    public static TLcdDataModel getDataModel() {
        return dataModel;
    }

    /**
     * Each constant is assigned exactly once in the static block, as Java requires for a static
     * final field without an initializer. Adding a field therefore also means adding its
     * getDeclaredType call there, or the class will not compile.
     */
    public static final TLcdDataType domainMetadataType;
    public static final TLcdDataType basicIdentificationType;

    public static final TLcdDataType rangeType;
    public static final TLcdDataType getCapabilitiesAcceptLanguagesType;
    public static final TLcdDataType exceptionReportVersionType;
    public static final TLcdDataType datasetDescriptionSummaryBaseType;
    public static final TLcdDataType manifestType;
    public static final TLcdDataType getCapabilitiesType;
    public static final TLcdDataType acceptVersionsType;
    public static final TLcdDataType additionalParameterType;
    public static final TLcdDataType httpType;
    public static final TLcdDataType metadataType;
    public static final TLcdDataType contactType;
    public static final TLcdDataType addressType;
    public static final TLcdDataType nilValueType;
    public static final TLcdDataType telephoneType;
    public static final TLcdDataType getResourceByIdType;
    public static final TLcdDataType positionType2D;
    public static final TLcdDataType acceptFormatsType;
    public static final TLcdDataType contentsBaseType;
    public static final TLcdDataType requestMethodType;
    public static final TLcdDataType referenceType;
    public static final TLcdDataType additionalParametersBaseType;
    public static final TLcdDataType versionType;
    public static final TLcdDataType keywordsType;
    public static final TLcdDataType operationType;
    public static final TLcdDataType updateSequenceType;
    public static final TLcdDataType serviceType;
    public static final TLcdDataType additionalParametersType;
    public static final TLcdDataType languageStringType;
    public static final TLcdDataType capabilitiesBaseLanguagesType;
    public static final TLcdDataType wgs84BoundingBoxType;
    public static final TLcdDataType boundingBoxType;
    public static final TLcdDataType allowedValuesType;
    public static final TLcdDataType valuesReferenceType;
    public static final TLcdDataType mimeType;
    public static final TLcdDataType capabilitiesBaseType;
    public static final TLcdDataType dcpType;
    public static final TLcdDataType exceptionReportType;
    public static final TLcdDataType sectionsType;
    public static final TLcdDataType noValuesType;
    public static final TLcdDataType identificationType;
    public static final TLcdDataType valueType;
    public static final TLcdDataType positionType;
    public static final TLcdDataType serviceProviderType;
    public static final TLcdDataType anyValueType;
    public static final TLcdDataType serviceReferenceType;
    public static final TLcdDataType abstractReferenceBaseType;
    public static final TLcdDataType responsiblePartySubsetType;
    public static final TLcdDataType domainType;
    public static final TLcdDataType responsiblePartyType;
    public static final TLcdDataType onlineResourceType;
    public static final TLcdDataType operationsMetadataType;
    public static final TLcdDataType descriptionType;
    public static final TLcdDataType referenceGroupType;
    public static final TLcdDataType codeType;
    public static final TLcdDataType serviceIdentificationType;
    public static final TLcdDataType exceptionType;
    public static final TLcdDataType unNamedDomainType;

    static {
        // Each lookup string must match exactly the name given to builder.typeBuilder in
        // createDataModel. The field names are derived from those strings but differ from them,
        // and the order of lookups here does not matter.
        domainMetadataType = dataModel.getDeclaredType("DomainMetadataType");
        basicIdentificationType = dataModel.getDeclaredType("BasicIdentificationType");
        referenceGroupType = dataModel.getDeclaredType("ReferenceGroupType");
        // The model name joins the owning element and the inner element with an underscore;
        // CapabilitiesBaseType_Languages below follows the same pattern.
        getCapabilitiesAcceptLanguagesType = dataModel.getDeclaredType("GetCapabilitiesType_AcceptLanguages");
        nilValueType = dataModel.getDeclaredType("NilValueType");
        datasetDescriptionSummaryBaseType = dataModel.getDeclaredType("DatasetDescriptionSummaryBaseType");
        manifestType = dataModel.getDeclaredType("ManifestType");
        getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
        contactType = dataModel.getDeclaredType("ContactType");
        addressType = dataModel.getDeclaredType("AddressType");
        additionalParametersType = dataModel.getDeclaredType("AdditionalParametersType");
        positionType2D = dataModel.getDeclaredType("PositionType2D");
        domainType = dataModel.getDeclaredType("DomainType");
        // The field is httpType but the model name carries a leading underscore, as do the other
        // anonymous element types such as _Operation, _DCP and _AllowedValues.
        httpType = dataModel.getDeclaredType("_HTTP");
        exceptionType = dataModel.getDeclaredType("ExceptionType");
        onlineResourceType = dataModel.getDeclaredType("OnlineResourceType");
        operationsMetadataType = dataModel.getDeclaredType("_OperationsMetadata");
        responsiblePartySubsetType = dataModel.getDeclaredType("ResponsiblePartySubsetType");
        responsiblePartyType = dataModel.getDeclaredType("ResponsiblePartyType");
        acceptVersionsType = dataModel.getDeclaredType("AcceptVersionsType");
        requestMethodType = dataModel.getDeclaredType("RequestMethodType");
        capabilitiesBaseType = dataModel.getDeclaredType("CapabilitiesBaseType");
        additionalParameterType = dataModel.getDeclaredType("_AdditionalParameter");
        updateSequenceType = dataModel.getDeclaredType("UpdateSequenceType");
        serviceProviderType = dataModel.getDeclaredType("_ServiceProvider");
        mimeType = dataModel.getDeclaredType("MimeType");
        metadataType = dataModel.getDeclaredType("MetadataType");
        contentsBaseType = dataModel.getDeclaredType("ContentsBaseType");
        serviceIdentificationType = dataModel.getDeclaredType("_ServiceIdentification");
        boundingBoxType = dataModel.getDeclaredType("BoundingBoxType");
        exceptionReportType = dataModel.getDeclaredType("_ExceptionReport");
        abstractReferenceBaseType = dataModel.getDeclaredType("AbstractReferenceBaseType");
        languageStringType = dataModel.getDeclaredType("LanguageStringType");
        telephoneType = dataModel.getDeclaredType("TelephoneType");
        noValuesType = dataModel.getDeclaredType("_NoValues");
        additionalParametersBaseType = dataModel.getDeclaredType("AdditionalParametersBaseType");
        // The double underscore is part of the model name, matching the typeBuilder call that
        // declares this string type.
        exceptionReportVersionType = dataModel.getDeclaredType("_ExceptionReport__version");
        acceptFormatsType = dataModel.getDeclaredType("AcceptFormatsType");
        capabilitiesBaseLanguagesType = dataModel.getDeclaredType("CapabilitiesBaseType_Languages");
        identificationType = dataModel.getDeclaredType("IdentificationType");
        serviceReferenceType = dataModel.getDeclaredType("ServiceReferenceType");
        getResourceByIdType = dataModel.getDeclaredType("GetResourceByIdType");
        unNamedDomainType = dataModel.getDeclaredType("UnNamedDomainType");
        allowedValuesType = dataModel.getDeclaredType("_AllowedValues");
        serviceType = dataModel.getDeclaredType("ServiceType");
        descriptionType = dataModel.getDeclaredType("DescriptionType");
        wgs84BoundingBoxType = dataModel.getDeclaredType("WGS84BoundingBoxType");
        keywordsType = dataModel.getDeclaredType("KeywordsType");
        positionType = dataModel.getDeclaredType("PositionType");
        anyValueType = dataModel.getDeclaredType("_AnyValue");
        operationType = dataModel.getDeclaredType("_Operation");
        dcpType = dataModel.getDeclaredType("_DCP");
        rangeType = dataModel.getDeclaredType("RangeType");
        versionType = dataModel.getDeclaredType("VersionType");
        valuesReferenceType = dataModel.getDeclaredType("_ValuesReference");
        sectionsType = dataModel.getDeclaredType("SectionsType");
        referenceType = dataModel.getDeclaredType("ReferenceType");
        codeType = dataModel.getDeclaredType("CodeType");
        valueType = dataModel.getDeclaredType("ValueType");
        // Condition practically never holds at runtime
        if (System.nanoTime() == Long.MIN_VALUE) {
            Ows20Support.initialize();
        }
    }

    /**
     * Builds the model in one pass: model-wide annotations and the dependency first, then one
     * block per type, then the display name provider, and only then createDataModel. Types refer
     * to each other by name strings rather than by objects, so a block may use a type whose own
     * block comes later; for example CodeType is used in the first block but declared near the
     * end.
     */
    private static TLcdDataModel createDataModel() {
        // The builder's name is the OWS 2.0 namespace URI, the same string createAdapter passes to
        // its DataModelSchemaAdapter.
        TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/ows/2.0");
        builder.annotate(new SchemaModelAnnotation());
        // Adds the base XML binding model as a dependency of this one, alongside the core and
        // schema built-in types that the properties below use directly.
        builder.addDependency(com.luciad.format.xml.bind.base.model.BaseDataTypes.getDataModel());
        // Passes the "ows20" prefix and the schema location to the namespace annotator, and then
        // the OWS 2.0 annotation factory, before any type is declared.
        builder.annotateFromFactory(new Ows20NamespaceAnnotator("ows20", "http://schemas.opengis.net/ows/2.0/owsAll.xsd"));
        builder.annotateFromFactory(new Ows20AnnotationFactory());

        {
            // _AdditionalParameter has a required Name code and a required list of Value entries
            // typed as plain Object, so any value class can be stored in that list.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_AdditionalParameter").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Name", "CodeType")
                       .nullable(false);
            typeBuilder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
        }

        {
            // Differs from ResponsiblePartySubsetType further down in two ways: it adds
            // OrganisationName, and its Role is required here, while the subset type leaves Role
            // nullable.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ResponsiblePartyType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("IndividualName", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("OrganisationName", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("PositionName", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("ContactInfo", "ContactType");
            typeBuilder.addProperty("Role", "CodeType")
                       .nullable(false);
        }

        {
            // Extends DescriptionType, so it inherits the Title, Abstract and Keywords lists;
            // ServiceType and the ServiceTypeVersion list are required, while Profile URIs, Fees
            // and AccessConstraints are optional.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_ServiceIdentification")
                                                     .superType("DescriptionType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("ServiceType", "CodeType")
                       .nullable(false);
            typeBuilder.addProperty("ServiceTypeVersion", "VersionType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
            typeBuilder.addProperty("Profile", SchemaBuiltInTypes.ANY_URI_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Fees", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("AccessConstraints", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Also extends DescriptionType. The DatasetDescriptionSummary property refers back to
            // this same type, so summaries can nest to any depth; Identifier is the only required
            // property.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("DatasetDescriptionSummaryBaseType")
                                                     .superType("DescriptionType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("WGS84BoundingBox", "WGS84BoundingBoxType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Identifier", "CodeType")
                       .nullable(false);
            typeBuilder.addProperty("BoundingBox", "BoundingBoxType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Metadata", "MetadataType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // ProviderName and ServiceContact are required; the contact uses the subset party
            // type, so its Role may be null.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_ServiceProvider").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("ProviderName", TLcdCoreDataTypes.STRING_TYPE)
                       .nullable(false);
            typeBuilder.addProperty("ProviderSite", "OnlineResourceType");
            typeBuilder.addProperty("ServiceContact", "ResponsiblePartySubsetType")
                       .nullable(false);
        }

        {
            // A restricted string: instances are plain String values rather than data objects.
            // ServiceType, VersionType and UpdateSequenceType below are declared with the same
            // superType, instance class and createDataObjectTypeForPrimitiveType call.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("MimeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
            DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
        }

        {
            // Extends PositionType and keeps the Position instance class, so a PositionType2D
            // value fits any property declared as PositionType, such as the bounding box corners.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("PositionType2D").superType("PositionType").instanceClass(com.luciad.util.position.Position.class);
            DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
        }

        {
            // SectionsType holds one optional list of section names as strings;
            // GetCapabilitiesType refers to it through its Sections property.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("SectionsType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Section", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Extends ReferenceType. Its one property, RequestMessage, is typed Object and carries
            // a choice annotation with two alternatives, an inline RequestMessage object or a
            // RequestMessageReference URI, so either kind of value fills the same required slot.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ServiceReferenceType")
                                                     .superType("ReferenceType")
                                                     .instanceClass(ILcdDataObject.class);
            TLinXMLSchemaChoiceAnnotationFactory factory = new TLinXMLSchemaChoiceAnnotationFactory();
            factory.addChoice("RequestMessage", false, TLcdCoreDataTypes.OBJECT_TYPE);
            factory.addChoice("RequestMessageReference", false, SchemaBuiltInTypes.ANY_URI_TYPE);
            typeBuilder.addProperty("RequestMessage", TLcdCoreDataTypes.OBJECT_TYPE)
                       .nullable(false)
                       .annotateFromFactory(factory);
        }

        {
            // The Operation list is required; Parameter and Constraint reuse DomainType, and
            // ExtendedCapabilities is left as an untyped Object.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_OperationsMetadata").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Operation", "_Operation")
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
            typeBuilder.addProperty("Parameter", "DomainType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Constraint", "DomainType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("ExtendedCapabilities", TLcdCoreDataTypes.OBJECT_TYPE);
        }

        {
            // Declared the same way as CapabilitiesBaseType_Languages further down: a required
            // list of language strings. They remain two separately named types, one used by
            // GetCapabilitiesType and the other by CapabilitiesBaseType.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GetCapabilitiesType_AcceptLanguages")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Language", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
        }

        {
            // The required Version list holds VersionType values, which are plain strings.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("AcceptVersionsType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Version", "VersionType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
        }

        {
            // Adds no properties: it only extends the data-object type for String. CodeType,
            // LanguageStringType, DomainMetadataType and _ValuesReference extend the same base and
            // then add attribute properties, so this is the form with string content and no
            // attributes.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ValueType")
                                                     .superType(DataObjectTypes.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
        }

        {
            // Adds nothing to BoundingBoxType, so it inherits crs, dimensions and the two required
            // corners; it exists as a separately named subtype.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("WGS84BoundingBoxType")
                                                     .superType("BoundingBoxType")
                                                     .instanceClass(ILcdDataObject.class);
        }

        {
            // Requires a list of AbstractReferenceBaseType entries. ReferenceType and
            // ServiceReferenceType both extend that base, so the list can hold either kind.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ReferenceGroupType")
                                                     .superType("BasicIdentificationType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("AbstractReferenceBase", "AbstractReferenceBaseType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
        }

        {
            // _DCP has a single optional HTTP property; _Operation requires a list of these.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_DCP").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("HTTP", "_HTTP");
        }

        {
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("CapabilitiesBaseType_Languages")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Language", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
        }

        {
            // rangeClosure defaults to "closed" when not set. MinimumValue, MaximumValue and
            // Spacing are each optional ValueType values, so the model accepts a range with one
            // bound or none.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("RangeType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("rangeClosure", TLcdCoreDataTypes.STRING_TYPE)
                       .defaultValue("closed");
            typeBuilder.addProperty("MinimumValue", "ValueType");
            typeBuilder.addProperty("MaximumValue", "ValueType");
            typeBuilder.addProperty("Spacing", "ValueType");
        }

        {
            // String content plus an optional lang attribute, for example the text "Roads" with
            // lang "en"; titles, abstracts and keywords are lists of these.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("LanguageStringType")
                                                     .superType(DataObjectTypes.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
            typeBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);
        }

        {
            // String content plus an optional reference URI. UnNamedDomainType reuses it for
            // Meaning, DomainMetaDataType, UOM and ReferenceSystem.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("DomainMetadataType")
                                                     .superType(DataObjectTypes.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
            typeBuilder.addProperty("reference", SchemaBuiltInTypes.ANY_URI_TYPE);
        }

        {
            // Extends BasicIdentificationType with three optional lists: bounding boxes, output
            // formats as MimeType strings, and CRS names as strings.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("IdentificationType")
                                                     .superType("BasicIdentificationType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("BoundingBox", "BoundingBoxType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("OutputFormat", "MimeType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("AvailableCRS", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Both lists are optional, so an empty contents object is valid; summaries use
            // DatasetDescriptionSummaryBaseType and other sources use MetadataType.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ContentsBaseType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("DatasetDescriptionSummary", "DatasetDescriptionSummaryBaseType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("OtherSource", "MetadataType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // A plain string type like MimeType but without the
            // createDataObjectTypeForPrimitiveType call; _ExceptionReport uses it for its required
            // version.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_ExceptionReport__version").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        }
        {
            // All five properties are optional, so a GetCapabilities request with none of them set
            // is still valid for the model.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GetCapabilitiesType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("updateSequence", "UpdateSequenceType");
            typeBuilder.addProperty("AcceptVersions", "AcceptVersionsType");
            typeBuilder.addProperty("Sections", "SectionsType");
            typeBuilder.addProperty("AcceptFormats", "AcceptFormatsType");
            typeBuilder.addProperty("AcceptLanguages", "GetCapabilitiesType_AcceptLanguages");
        }

        {
            // Get and Post are both optional lists of RequestMethodType, so an _HTTP entry may
            // list either, both or neither.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_HTTP").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Get", "RequestMethodType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Post", "RequestMethodType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // The optional OutputFormat list holds MimeType strings, the same type
            // IdentificationType uses.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("AcceptFormatsType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("OutputFormat", "MimeType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Extends UnNamedDomainType and adds only the required name, so an operation parameter
            // or constraint is the unnamed domain content plus that name.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("DomainType")
                                                     .superType("UnNamedDomainType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE)
                       .nullable(false);
        }

        {
            // Extends AbstractReferenceBaseType and so inherits its optional type string; Format
            // is a single MimeType while Abstract and Metadata are lists.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ReferenceType")
                                                     .superType("AbstractReferenceBaseType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Identifier", "CodeType");
            typeBuilder.addProperty("Abstract", "LanguageStringType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Format", "MimeType");
            typeBuilder.addProperty("Metadata", "MetadataType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Every property here is optional; ContactType is shared by both responsible party
            // types through their ContactInfo.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ContactType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Phone", "TelephoneType");
            typeBuilder.addProperty("Address", "AddressType");
            typeBuilder.addProperty("OnlineResource", "OnlineResourceType");
            typeBuilder.addProperty("HoursOfService", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("ContactInstructions", TLcdCoreDataTypes.STRING_TYPE);
        }

        {
            // DeliveryPoint and ElectronicMailAddress are lists, so an address can carry several
            // of each; the remaining properties are single optional strings.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("AddressType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("DeliveryPoint", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("City", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("AdministrativeArea", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("PostalCode", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("Country", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("ElectronicMailAddress", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // exceptionCode is required, locator is optional, and ExceptionText is a list that may
            // be empty.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ExceptionType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("exceptionCode", TLcdCoreDataTypes.STRING_TYPE)
                       .nullable(false);
            typeBuilder.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("ExceptionText", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // The supertype chain is AdditionalParametersType, AdditionalParametersBaseType,
            // MetadataType, so it inherits linkInfo, linkedObject, about and AbstractMetaData and
            // adds the list of _AdditionalParameter entries.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("AdditionalParametersType")
                                                     .superType("AdditionalParametersBaseType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("AdditionalParameter", "_AdditionalParameter")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Declares no properties; _NoValues and _AnyValue are used as alternatives in the
            // UnNamedDomainType value choice, where their presence is what matters.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_NoValues").instanceClass(ILcdDataObject.class);
        }

        {
            // String content plus an optional codeSpace attribute, for example the value "WMS"
            // with no codeSpace; NilValueType builds on it.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("CodeType").superType(DataObjectTypes.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
            typeBuilder.addProperty("codeSpace", TLcdCoreDataTypes.STRING_TYPE);
        }

        {
            // service and version are required; ResourceID is an optional list of URIs and
            // OutputFormat a single optional MimeType.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GetResourceByIdType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("service", "ServiceType")
                       .nullable(false);
            typeBuilder.addProperty("version", "VersionType")
                       .nullable(false);
            typeBuilder.addProperty("ResourceID", SchemaBuiltInTypes.ANY_URI_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("OutputFormat", "MimeType");
        }

        {
            // Declares no properties of its own and inherits everything from MetadataType;
            // AdditionalParametersType extends it.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("AdditionalParametersBaseType")
                                                     .superType("MetadataType")
                                                     .instanceClass(ILcdDataObject.class);
        }

        {
            // The four alternatives are given as type builders fetched by name from the same model
            // builder, not as finished types, so they can refer to types whose own blocks appear
            // elsewhere in this method. The required ValueObjects property is typed as a generic
            // data object so that any of the four can be stored in it.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("UnNamedDomainType")
                                                     .instanceClass(ILcdDataObject.class);
            TLinXMLSchemaChoiceAnnotationFactory factory = new TLinXMLSchemaChoiceAnnotationFactory();
            factory.addChoice("AllowedValues", false, builder.typeBuilder("_AllowedValues"));
            factory.addChoice("AnyValue", false, builder.typeBuilder("_AnyValue"));
            factory.addChoice("NoValues", false, builder.typeBuilder("_NoValues"));
            factory.addChoice("ValuesReference", false, builder.typeBuilder("_ValuesReference"));
            typeBuilder.addProperty("ValueObjects", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                       .nullable(false)
                       .annotateFromFactory(factory);
            typeBuilder.addProperty("DefaultValue", "ValueType");
            typeBuilder.addProperty("Meaning", "DomainMetadataType");
            // The property name spells DomainMetaDataType with a capital D in Data, unlike the
            // type name; code reading this property by name has to use this exact spelling.
            typeBuilder.addProperty("DomainMetaDataType", "DomainMetadataType");
            typeBuilder.addProperty("UOM", "DomainMetadataType");
            typeBuilder.addProperty("ReferenceSystem", "DomainMetadataType");
            typeBuilder.addProperty("Metadata", "MetadataType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Values are Position objects rather than data objects; BoundingBoxType's LowerCorner
            // and UpperCorner use this type.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("PositionType")
                                                     .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                     .instanceClass(com.luciad.util.position.Position.class);
            DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
        }

        {
            // crs and dimensions are optional, with dimensions a long; LowerCorner and UpperCorner
            // are both required Position values.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("BoundingBoxType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("crs", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("dimensions", TLcdCoreDataTypes.LONG_TYPE);
            typeBuilder.addProperty("LowerCorner", "PositionType")
                       .nullable(false);
            typeBuilder.addProperty("UpperCorner", "PositionType")
                       .nullable(false);
        }

        {
            // Values is a required list typed as a generic data object and annotated with two
            // alternatives, Value and Range, so its entries are ValueType and RangeType objects.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_AllowedValues").instanceClass(ILcdDataObject.class);
            TLinXMLSchemaChoiceAnnotationFactory factory = new TLinXMLSchemaChoiceAnnotationFactory();
            factory.addChoice("Value", true, builder.typeBuilder("ValueType"));
            factory.addChoice("Range", true, builder.typeBuilder("RangeType"));
            typeBuilder.addProperty("Values", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false)
                       .annotateFromFactory(factory);
        }

        {
            // Extends OnlineResourceType, so each Get or Post entry keeps linkInfo and
            // linkedObject and adds an optional list of DomainType constraints.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("RequestMethodType")
                                                     .superType("OnlineResourceType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Constraint", "DomainType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // name and the DCP list are required; Parameter, Constraint and Metadata are optional
            // lists.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_Operation").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE)
                       .nullable(false);
            typeBuilder.addProperty("DCP", "_DCP")
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
            typeBuilder.addProperty("Parameter", "DomainType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Constraint", "DomainType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Metadata", "MetadataType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Declared like MimeType; VersionType and UpdateSequenceType below follow the same
            // three steps.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ServiceType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
            DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
        }

        {
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("VersionType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
            DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
        }

        {
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("UpdateSequenceType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
            DataObjectTypes.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
        }

        {
            // linkedObject is marked contained(false), unlike the other properties, so the object
            // it points to is not held as a child of this metadata entry. OnlineResourceType
            // declares the same linkInfo and linkedObject pair.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("MetadataType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
            typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE)
                       .contained(false);
            typeBuilder.addProperty("about", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("AbstractMetaData", TLcdCoreDataTypes.OBJECT_TYPE);
        }

        {
            // Root of the identification chain: _ServiceIdentification,
            // DatasetDescriptionSummaryBaseType and BasicIdentificationType extend it, inheriting
            // these three optional lists.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("DescriptionType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Title", "LanguageStringType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Abstract", "LanguageStringType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Keywords", "KeywordsType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // The Keyword list is required and each entry is a LanguageStringType; Type is an
            // optional code.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("KeywordsType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Keyword", "LanguageStringType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
            typeBuilder.addProperty("Type", "CodeType");
        }

        {
            // Root of the reference types, with only an optional type string; ReferenceType
            // extends it and ReferenceGroupType holds lists of it.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("AbstractReferenceBaseType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("type", TLcdCoreDataTypes.STRING_TYPE);
        }

        {
            // All four properties are optional, including Role, which ResponsiblePartyType
            // requires.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ResponsiblePartySubsetType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("IndividualName", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("PositionName", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("ContactInfo", "ContactType");
            typeBuilder.addProperty("Role", "CodeType");
        }

        {
            // Extends CodeType, so a nil value carries string content, an optional codeSpace and
            // an optional nilReason URI.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("NilValueType")
                                                     .superType("CodeType");
            typeBuilder.addProperty("nilReason", SchemaBuiltInTypes.ANY_URI_TYPE);
        }

        {
            // version is the only required property; the identification, provider, operations
            // metadata and language sections are all optional.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("CapabilitiesBaseType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("updateSequence", "UpdateSequenceType");
            typeBuilder.addProperty("version", "VersionType")
                       .nullable(false);
            typeBuilder.addProperty("ServiceIdentification", "_ServiceIdentification");
            typeBuilder.addProperty("ServiceProvider", "_ServiceProvider");
            typeBuilder.addProperty("OperationsMetadata", "_OperationsMetadata");
            typeBuilder.addProperty("Languages", "CapabilitiesBaseType_Languages");
        }

        {
            // Extends BasicIdentificationType and requires a list of ReferenceGroupType entries,
            // each of which in turn requires its own list of references.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ManifestType")
                                                     .superType("BasicIdentificationType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("ReferenceGroup", "ReferenceGroupType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
        }

        {
            // String content plus a reference URI that is required, unlike the optional reference
            // of DomainMetadataType.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_ValuesReference").superType(DataObjectTypes.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
            typeBuilder.addProperty("reference", SchemaBuiltInTypes.ANY_URI_TYPE)
                       .nullable(false);
        }

        {
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_AnyValue").instanceClass(ILcdDataObject.class);
        }

        {
            // version uses its own string type and is required, as is the Exception list; lang is
            // optional.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_ExceptionReport").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("version", "_ExceptionReport__version")
                       .nullable(false);
            typeBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);
            typeBuilder.addProperty("Exception", "ExceptionType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST)
                       .nullable(false);
        }

        {
            // Same linkInfo and linkedObject pair as MetadataType, with linkedObject again not
            // contained; RequestMethodType extends this type.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("OnlineResourceType").instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
            typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE).contained(false);
        }

        {
            // Extends DescriptionType and adds an optional Identifier and Metadata list;
            // IdentificationType, ReferenceGroupType and ManifestType extend it.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("BasicIdentificationType")
                                                     .superType("DescriptionType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Identifier", "CodeType");
            typeBuilder.addProperty("Metadata", "MetadataType")
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        {
            // Voice and Facsimile are independent optional lists, so a contact can list several
            // numbers of each kind.
            TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("TelephoneType")
                                                     .instanceClass(ILcdDataObject.class);
            typeBuilder.addProperty("Voice", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
            typeBuilder.addProperty("Facsimile", TLcdCoreDataTypes.STRING_TYPE)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);
        }

        // Set after every type block and before createDataModel; the argument is a resource bundle
        // base name from which the display names are looked up.
        builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/ows/model/TLinOWS20DataTypes"));
        // Builds the model from everything registered above; the returned model is the value
        // stored in the static dataModel field.
        return builder.createDataModel();
    }

    /**
     * Builds the adapter for the model passed in, not the static one, so callers can supply a
     * derived model. "__rangeClosure" maps to the core string type.
     */
    public static SchemaAdapter createAdapter(TLcdDataModel dataModel) {
        // Uses the same namespace string as createDataModel.
        DataModelSchemaAdapter adapter = new DataModelSchemaAdapter("http://www.opengis.net/ows/2.0", dataModel);
        // This matches RangeType, whose rangeClosure property is declared with the core string
        // type and defaults to "closed".
        adapter.mapType("__rangeClosure", TLcdCoreDataTypes.STRING_TYPE);
        return adapter;
    }


}
