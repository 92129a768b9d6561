/*
 * Creates each schema element declaration and stores it in the matching static field of
 * ElementTable, in one straight-line method with no branches or loops. Each statement pairs an
 * identifier with a content type. The identifier is built either by newGlobalElementInstance from
 * one QName, or by newInstance from an enclosing type QName (or null) and a path of QNames. The
 * content type comes from OwsElementConstants or from the XSD built-ins in
 * TLcdXMLBuiltInConstants. The third argument is null unless it names another ElementTable field
 * as substitution group head, so statement order matters: a head must be assigned above any
 * element that reads it.
 */
package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;

import javax.xml.namespace.QName;

/**
 * Builds every TLcdXMLSchemaElement held by ElementTable. It must run only from ElementTable's static
 * block, because each call creates a new instance for every field.
 */
class ElementTableInitializer {

  // Each element gets its name (global, or local to a type or element path), its type and an optional substitution group head.
  static void initialize() {
    // A null enclosing type with a two-name path locates the element by starting at the
    // ServiceProvider element and going to its ServiceContact child. Its type is the responsible
    // party subset type, while pointOfContact further down uses the full responsible party type.
    ElementTable.serviceProviderServiceContact = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.SERVICE_PROVIDER,
        OwsQNames.SERVICE_CONTACT
    }), OwsElementConstants.RESPONSIBLE_PARTY_SUBSET_TYPE, null);

    // A named enclosing type with a one-name path means Sections is declared locally inside the
    // GetCapabilities type. AcceptLanguages, AcceptFormats and AcceptVersions, further down,
    // follow the same pattern, each with its own accept type.
    ElementTable.getCapabilitiesTypeSections = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{
        OwsQNames.SECTIONS
    }), OwsElementConstants.SECTIONS_TYPE, null);

    // Typed anyType with no head of its own. It must stay above the next statement, which passes
    // it as substitution group head.
    ElementTable.abstractMetaData = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ABSTRACT_META_DATA), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    // Reads ElementTable.abstractMetaData, set by the statement above. If this line moved above
    // it, the field would still hold its default null, the same value the other statements pass
    // for no head. additionalParameter would then lose its group with no error.
    ElementTable.additionalParameter = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ADDITIONAL_PARAMETER), OwsElementConstants.ADDITIONAL_PARAMETER_TYPE, ElementTable.abstractMetaData);

    ElementTable.noValues = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.NO_VALUES), OwsElementConstants.NO_VALUES_TYPE, null);

    // The address children all sit locally in the address type and are all plain xsd:string:
    // ElectronicMailAddress here, then DeliveryPoint, PostalCode, City, Country and
    // AdministrativeArea.
    ElementTable.addressTypeElectronicMailAddress = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{
        OwsQNames.ELECTRONIC_MAIL_ADDRESS
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // Path ServiceIdentification then ServiceTypeVersion. It uses the version type, which
    // acceptVersionsTypeVersion also uses.
    ElementTable.serviceIdentificationServiceTypeVersion = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.SERVICE_IDENTIFICATION,
        OwsQNames.SERVICE_TYPE_VERSION
    }), OwsElementConstants.VERSION_TYPE, null);

    ElementTable.addressTypeDeliveryPoint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{
        OwsQNames.DELIVERY_POINT
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.individualName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.INDIVIDUAL_NAME), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // Keyword uses the language string type, the same content type as the global Title and
    // Abstract elements. The Type child of the same keywords type uses the code type.
    ElementTable.keywordsTypeKeyword = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.KEYWORDS_TYPE, new QName[]{
        OwsQNames.KEYWORD
    }), OwsElementConstants.LANGUAGE_STRING_TYPE, null);

    ElementTable.pointOfContact = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.POINT_OF_CONTACT), OwsElementConstants.RESPONSIBLE_PARTY_TYPE, null);

    // ExceptionReport and Exception are separate global elements. ExceptionText is declared
    // further down as local to the exception type.
    ElementTable.exceptionReport = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.EXCEPTION_REPORT), OwsElementConstants.EXCEPTION_REPORT_TYPE, null);

    ElementTable.exception = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.EXCEPTION), OwsElementConstants.EXCEPTION_TYPE, null);

    ElementTable.boundingBox = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.BOUNDING_BOX), OwsElementConstants.BOUNDING_BOX_TYPE, null);

    // Depends on boundingBox, assigned by the statement just above, for its substitution group
    // head.
    ElementTable.wgs84BoundingBox = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.WGS84_BOUNDING_BOX), OwsElementConstants.WGS84_BOUNDING_BOX_TYPE, ElementTable.boundingBox);

    // DefaultValue, MinimumValue, MaximumValue, Spacing and Value all use the value type. Only the
    // QName in each identifier tells them apart.
    ElementTable.defaultValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.DEFAULT_VALUE), OwsElementConstants.VALUE_TYPE, null);

    // OperationResponse uses the manifest type, as the global Manifest element declared later
    // does.
    ElementTable.operationResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OPERATION_RESPONSE), OwsElementConstants.MANIFEST_TYPE, null);

    ElementTable.valuesReference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.VALUES_REFERENCE), OwsElementConstants.VALUES_REFERENCE_TYPE, null);

    // Path AdditionalParameter then Name, with the code type. Its sibling, the Value child further
    // down, takes anyType instead.
    ElementTable.additionalParameterName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.ADDITIONAL_PARAMETER,
        OwsQNames.NAME
    }), OwsElementConstants.CODE_TYPE, null);

    ElementTable.addressTypePostalCode = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{
        OwsQNames.POSTAL_CODE
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // OtherSource uses the metadata type, the same type as the global Metadata element.
    ElementTable.otherSource = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OTHER_SOURCE), OwsElementConstants.METADATA_TYPE, null);

    ElementTable.contactTypeAddress = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{
        OwsQNames.ADDRESS
    }), OwsElementConstants.ADDRESS_TYPE, null);

    // Format, local to the reference type, uses the MIME type. So do the global OutputFormat and
    // the OutputFormat child of the accept formats type.
    ElementTable.referenceTypeFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.REFERENCE_TYPE, new QName[]{
        OwsQNames.FORMAT
    }), OwsElementConstants.MIME_TYPE, null);

    ElementTable.anyValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ANY_VALUE), OwsElementConstants.ANY_VALUE_TYPE, null);

    ElementTable.allowedValues = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ALLOWED_VALUES), OwsElementConstants.ALLOWED_VALUES_TYPE, null);

    ElementTable.minimumValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.MINIMUM_VALUE), OwsElementConstants.VALUE_TYPE, null);

    // Top of a two-level chain of heads: reference names this element, and serviceReference names
    // reference. These three statements must keep this relative order.
    ElementTable.abstractReferenceBase = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ABSTRACT_REFERENCE_BASE), OwsElementConstants.ABSTRACT_REFERENCE_BASE_TYPE, null);

    ElementTable.http = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.HTTP), OwsElementConstants.HTTP_TYPE, null);

    ElementTable.getCapabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.GET_CAPABILITIES), OwsElementConstants.GET_CAPABILITIES_TYPE, null);

    ElementTable.contactTypePhone = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{
        OwsQNames.PHONE
    }), OwsElementConstants.TELEPHONE_TYPE, null);

    ElementTable.value = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.VALUE), OwsElementConstants.VALUE_TYPE, null);

    ElementTable.contactTypeOnlineResource = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{
        OwsQNames.ONLINE_RESOURCE
    }), OwsElementConstants.ONLINE_RESOURCE_TYPE, null);

    // The field abstractElement holds the element whose QName is ABSTRACT. Its type is the
    // language string type.
    ElementTable.abstractElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ABSTRACT), OwsElementConstants.LANGUAGE_STRING_TYPE, null);

    // Its head is abstractReferenceBase, which is already assigned above.
    ElementTable.reference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.REFERENCE), OwsElementConstants.REFERENCE_TYPE, ElementTable.abstractReferenceBase);

    // Its head is reference, set by the previous statement, not abstractReferenceBase directly.
    ElementTable.serviceReference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SERVICE_REFERENCE), OwsElementConstants.SERVICE_REFERENCE_TYPE, ElementTable.reference);

    ElementTable.accessConstraints = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ACCESS_CONSTRAINTS), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // Starts at the same element as serviceProviderServiceContact. ProviderSite uses the online
    // resource type, as the OnlineResource child of the contact type does.
    ElementTable.serviceProviderProviderSite = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.SERVICE_PROVIDER,
        OwsQNames.PROVIDER_SITE
    }), OwsElementConstants.ONLINE_RESOURCE_TYPE, null);

    ElementTable.operationsMetadata = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OPERATIONS_METADATA), OwsElementConstants.OPERATIONS_METADATA_TYPE, null);

    ElementTable.sectionsTypeSection = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.SECTIONS_TYPE, new QName[]{
        OwsQNames.SECTION
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.organisationName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ORGANISATION_NAME), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.spacing = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SPACING), OwsElementConstants.VALUE_TYPE, null);

    ElementTable.contactTypeContactInstructions = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{
        OwsQNames.CONTACT_INSTRUCTIONS
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.keywords = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.KEYWORDS), OwsElementConstants.KEYWORDS_TYPE, null);

    // Shares its local name with the global Value element but is reached through the
    // AdditionalParameter path. It therefore gets its own object and anyType rather than the value
    // type.
    ElementTable.additionalParameterValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.ADDITIONAL_PARAMETER,
        OwsQNames.VALUE
    }), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    ElementTable.getCapabilitiesTypeAcceptLanguages = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{
        OwsQNames.ACCEPT_LANGUAGES
    }), OwsElementConstants.ACCEPT_LANGUAGES_TYPE, null);

    ElementTable.manifest = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.MANIFEST), OwsElementConstants.MANIFEST_TYPE, null);

    ElementTable.resource = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.RESOURCE), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    // ReferenceSystem, DataType, UOM and Meaning all use the domain metadata type.
    ElementTable.referenceSystem = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.REFERENCE_SYSTEM), OwsElementConstants.DOMAIN_METADATA_TYPE, null);

    ElementTable.contactTypeHoursOfService = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{
        OwsQNames.HOURS_OF_SERVICE
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.serviceIdentificationServiceType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.SERVICE_IDENTIFICATION,
        OwsQNames.SERVICE_TYPE
    }), OwsElementConstants.CODE_TYPE, null);

    // Both box types have LowerCorner and UpperCorner children with the same QNames, told apart
    // only by the enclosing type. The plain bounding box corners use the position type, while the
    // WGS84 corners further down use the 2D position type.
    ElementTable.boundingBoxTypeLowerCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.BOUNDING_BOX_TYPE, new QName[]{
        OwsQNames.LOWER_CORNER
    }), OwsElementConstants.POSITION_TYPE, null);

    // RequestMessageReference is anyURI, while its sibling RequestMessage is anyType.
    ElementTable.serviceReferenceTypeRequestMessageReference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.SERVICE_REFERENCE_TYPE, new QName[]{
        OwsQNames.REQUEST_MESSAGE_REFERENCE
    }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    ElementTable.keywordsTypeType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.KEYWORDS_TYPE, new QName[]{
        OwsQNames.TYPE
    }), OwsElementConstants.CODE_TYPE, null);

    ElementTable.serviceIdentification = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SERVICE_IDENTIFICATION), OwsElementConstants.SERVICE_IDENTIFICATION_TYPE, null);

    ElementTable.outputFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OUTPUT_FORMAT), OwsElementConstants.MIME_TYPE, null);

    ElementTable.getResourceByIdTypeResourceId = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_RESOURCE_BY_ID_TYPE, new QName[]{
        OwsQNames.RESOURCE_ID
    }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    ElementTable.exceptionTypeExceptionText = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.EXCEPTION_TYPE, new QName[]{
        OwsQNames.EXCEPTION_TEXT
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // AvailableCRS must stay above SupportedCRS, which names it as head.
    ElementTable.availableCrs = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.AVAILABLE_CRS), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    ElementTable.referenceGroup = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.REFERENCE_GROUP), OwsElementConstants.REFERENCE_GROUP_TYPE, null);

    ElementTable.addressTypeCity = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{
        OwsQNames.CITY
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.serviceProvider = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SERVICE_PROVIDER), OwsElementConstants.SERVICE_PROVIDER_TYPE, null);

    ElementTable.fees = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.FEES), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // Operation then Constraint here, and Operation then Parameter next. OperationsMetadata has
    // the same two children further down, and all four use the domain type.
    ElementTable.operationConstraint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.OPERATION,
        OwsQNames.CONSTRAINT
    }), OwsElementConstants.DOMAIN_TYPE, null);

    ElementTable.telephoneTypeFacsimile = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.TELEPHONE_TYPE, new QName[]{
        OwsQNames.FACSIMILE
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.operationParameter = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.OPERATION,
        OwsQNames.PARAMETER
    }), OwsElementConstants.DOMAIN_TYPE, null);

    // Reads availableCrs, assigned earlier, as its substitution group head.
    ElementTable.supportedCrs = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SUPPORTED_CRS), TLcdXMLBuiltInConstants.XSD.Type.anyURI, ElementTable.availableCrs);

    ElementTable.identifier = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.IDENTIFIER), OwsElementConstants.CODE_TYPE, null);

    ElementTable.nilValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.NIL_VALUE_ATTRIBUTE), OwsElementConstants.NIL_VALUE_TYPE, null);

    ElementTable.maximumValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.MAXIMUM_VALUE), OwsElementConstants.VALUE_TYPE, null);

    ElementTable.boundingBoxTypeUpperCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.BOUNDING_BOX_TYPE, new QName[]{
        OwsQNames.UPPER_CORNER
    }), OwsElementConstants.POSITION_TYPE, null);

    ElementTable.serviceReferenceTypeRequestMessage = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.SERVICE_REFERENCE_TYPE, new QName[]{
        OwsQNames.REQUEST_MESSAGE
    }), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    ElementTable.extendedCapabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.EXTENDED_CAPABILITIES), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    ElementTable.addressTypeCountry = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{
        OwsQNames.COUNTRY
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.operation = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OPERATION), OwsElementConstants.OPERATION_TYPE, null);

    ElementTable.role = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ROLE), OwsElementConstants.CODE_TYPE, null);

    ElementTable.acceptVersionsTypeVersion = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ACCEPT_VERSIONS_TYPE, new QName[]{
        OwsQNames.VERSION
    }), OwsElementConstants.VERSION_TYPE, null);

    ElementTable.getResourceById = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.GET_RESOURCE_BY_ID), OwsElementConstants.GET_RESOURCE_BY_ID_TYPE, null);

    // Uses the 2D position type, unlike the corners of the plain bounding box type.
    ElementTable.wgs84BoundingBoxTypeUpperCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.WGS84_BOUNDING_BOX_TYPE, new QName[]{
        OwsQNames.UPPER_CORNER
    }), OwsElementConstants.POSITION_TYPE_2D, null);

    ElementTable.telephoneTypeVoice = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.TELEPHONE_TYPE, new QName[]{
        OwsQNames.VOICE
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.range = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.RANGE), OwsElementConstants.RANGE_TYPE, null);

    ElementTable.serviceIdentificationProfile = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.SERVICE_IDENTIFICATION,
        OwsQNames.PROFILE
    }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    ElementTable.dataType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.DATA_TYPE), OwsElementConstants.DOMAIN_METADATA_TYPE, null);

    ElementTable.datasetDescriptionSummary = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.DATASET_DESCRIPTION_SUMMARY), OwsElementConstants.DATASET_DESCRIPTION_SUMMARY_BASE_TYPE, null);

    ElementTable.serviceProviderProviderName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.SERVICE_PROVIDER,
        OwsQNames.PROVIDER_NAME
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.uom = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.UOM), OwsElementConstants.DOMAIN_METADATA_TYPE, null);

    ElementTable.wgs84BoundingBoxTypeLowerCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.WGS84_BOUNDING_BOX_TYPE, new QName[]{
        OwsQNames.LOWER_CORNER
    }), OwsElementConstants.POSITION_TYPE_2D, null);

    ElementTable.capabilitiesBaseTypeLanguages = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CAPABILITIES_BASE_TYPE, new QName[]{
        OwsQNames.LANGUAGES
    }), OwsElementConstants.LANGUAGES_TYPE, null);

    ElementTable.dcp = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.DCP), OwsElementConstants.DCP_TYPE, null);

    ElementTable.operationsMetadataParameter = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.OPERATIONS_METADATA,
        OwsQNames.PARAMETER
    }), OwsElementConstants.DOMAIN_TYPE, null);

    // HTTP then Get here, and HTTP then Post further down. Both use the request method type.
    ElementTable.httpGet = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.HTTP,
        OwsQNames.GET
    }), OwsElementConstants.REQUEST_METHOD_TYPE, null);

    ElementTable.getCapabilitiesTypeAcceptFormats = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{
        OwsQNames.ACCEPT_FORMATS
    }), OwsElementConstants.ACCEPT_FORMATS_TYPE, null);

    ElementTable.language = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.LANGUAGE), TLcdXMLBuiltInConstants.XSD.Type.language, null);

    // Identifier local to the dataset description summary base type. It is a separate object from
    // the global identifier field, though both use the code type.
    ElementTable.datasetDescriptionSummaryBaseTypeIdentifier = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.DATASET_DESCRIPTION_SUMMARY_BASE_TYPE, new QName[]{
        OwsQNames.IDENTIFIER
    }), OwsElementConstants.CODE_TYPE, null);

    ElementTable.operationsMetadataConstraint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.OPERATIONS_METADATA,
        OwsQNames.CONSTRAINT
    }), OwsElementConstants.DOMAIN_TYPE, null);

    ElementTable.acceptFormatsTypeOutputFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ACCEPT_FORMATS_TYPE, new QName[]{
        OwsQNames.OUTPUT_FORMAT
    }), OwsElementConstants.MIME_TYPE, null);

    // Must come before additionalParameters, which passes it as head.
    ElementTable.metadata = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.METADATA), OwsElementConstants.METADATA_TYPE, null);

    // Reads ElementTable.metadata from the previous statement.
    ElementTable.additionalParameters = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ADDITIONAL_PARAMETERS), OwsElementConstants.ADDITIONAL_PARAMETERS_TYPE, ElementTable.metadata);

    ElementTable.contactInfo = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.CONTACT_INFO), OwsElementConstants.CONTACT_TYPE, null);

    ElementTable.meaning = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.MEANING), OwsElementConstants.DOMAIN_METADATA_TYPE, null);

    ElementTable.inputData = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.INPUT_DATA), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.httpPost = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{
        OwsQNames.HTTP,
        OwsQNames.POST
    }), OwsElementConstants.REQUEST_METHOD_TYPE, null);

    // The third Constraint element, this one local to the request method type.
    ElementTable.requestMethodTypeConstraint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.REQUEST_METHOD_TYPE, new QName[]{
        OwsQNames.CONSTRAINT
    }), OwsElementConstants.DOMAIN_TYPE, null);

    ElementTable.addressTypeAdministrativeArea = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{
        OwsQNames.ADMINISTRATIVE_AREA
    }), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    ElementTable.title = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.TITLE), OwsElementConstants.LANGUAGE_STRING_TYPE, null);

    // Last assignment. Once the method returns, ElementTable's static block finishes, and class
    // initialization completes with the fields set above.
    ElementTable.getCapabilitiesTypeAcceptVersions = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{
        OwsQNames.ACCEPT_VERSIONS
    }), OwsElementConstants.ACCEPT_VERSIONS_TYPE, null);
  }

}
