/*
 * Creates every OWS schema element descriptor and stores it in the matching static field of
 * SchemaElements. Each descriptor pairs an identifier with a content type. Its third argument is
 * either null or an element created earlier in the same method. Identifiers take three shapes: a
 * global element by name, a local element by its parent type name plus element name, or a null
 * type with a two-name path starting at a global element. The method runs from the static block of
 * SchemaElements, so it writes into a class that is still initializing.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;

import javax.xml.namespace.QName;

class SchemaElementsInitializer {

  /**
   * Statements run top to bottom. Four elements pass another element as the third argument:
   * reference, serviceReference, supportedCrs and wgs84BoundingBox. Each relies on that element
   * already being assigned; otherwise it would read null.
   */
  static void initialize() {
    // A local element: the identifier names the enclosing GetCapabilities type and the one-step
    // path AcceptVersions, and its content is the accept-versions type.
    SchemaElements.getCapabilitiesAcceptVersions = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.getCapabilitiesType,
                                                        new QName[]{OwsQNames.acceptVersions}),
                                                   OwsAttributes.acceptVersionsType, null);

    // A global element identified by its name alone. minimumValue, maximumValue, value, spacing
    // and defaultValue all share the value type.
    SchemaElements.minimumValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.minimumValue),
                                                   OwsAttributes.valueType, null);
    // operationResponse, manifest and inputData all carry the manifest type, each as its own
    // global element.
    SchemaElements.operationResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.operationResponse),
                                                   OwsAttributes.manifestType, null);
    // Its content type is the XSD anyType built-in, so it is not tied to an OWS type. resource and
    // abstractMetaData are declared the same way.
    SchemaElements.extendedCapabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.extendedCapabilities),
                                                   TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
    // The identifier element of the dataset description summary type is a separate descriptor from
    // the global identifier element created further down, although both use the code type.
    SchemaElements.datasetDescriptionIdentifier = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
        OwsQNames.datasetDescriptionSummaryBaseType,
        new QName[]{OwsQNames.identifier}), OwsAttributes.codeType,
                                                   null);
    SchemaElements.resource = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.resource),
                                                   TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
    // A null type with the path operationsMetadata then constraint places this element under the
    // global operationsMetadata element. operationConstraint uses operation then constraint, and
    // requestMethodConstraint uses the request-method type. The same local name therefore maps to
    // three descriptors, all with domain content.
    SchemaElements.operationsMetadataConstraint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.operationsMetadata, OwsQNames.constraint}),
        OwsAttributes.domainType, null);
    SchemaElements.getCapabilitiesSections = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.getCapabilitiesType,
        new QName[]{OwsQNames.sections}), OwsAttributes.sectionsType, null);
    // The WGS84 box corners use the 2D position type, while the general bounding box corners use
    // the general position type. The same local names get different content depending on the
    // parent type.
    SchemaElements.wgs84BoundingBoxUpperCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.wgs84BoundingBoxType,
        new QName[]{OwsQNames.upperCorner}), OwsAttributes.position2DType, null);
    SchemaElements.keywords = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.keywords),
                                                    OwsAttributes.keywordsType, null);
    // dataType, uom, meaning and domainMetadata are global elements that all carry the
    // domain-metadata type.
    SchemaElements.dataType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.dataType),
                                                    OwsAttributes.domainMetadataType, null);
    SchemaElements.abstractMetaData = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.abstractMetaData),
                                                    TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
    // The request message under the service reference type takes anyType content. Its sibling
    // requestMessageReference takes an anyURI instead.
    SchemaElements.serviceReferenceRequestMessage = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.serviceReferenceType, new QName[]{OwsQNames.requestMessage}),
        TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
    // Reached from the global serviceProvider element. serviceContact and providerName use the
    // same leading element in their paths.
    SchemaElements.providerSite = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.serviceProvider, OwsQNames.providerSite}),
        OwsAttributes.onlineResourceType, null);
    // Path-based under serviceIdentification, like profile and serviceType further down. It shares
    // the version type with the version element of the accept-versions type.
    SchemaElements.serviceTypeVersion = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.serviceIdentification, OwsQNames.serviceTypeVersion}),
        OwsAttributes.versionType, null);
    SchemaElements.uom = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.uom),
                                                    OwsAttributes.domainMetadataType, null);
    SchemaElements.serviceProvider = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.serviceProvider),
                                                    OwsAttributes.serviceProviderType, null);
    SchemaElements.valuesReference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.valuesReference),
                                                    OwsAttributes.valuesReferenceType, null);
    // The output format inside the accept-formats type is distinct from the global outputFormat
    // element created later, though both carry the MIME type.
    SchemaElements.acceptFormatsOutputFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.acceptFormatsType,
                                                         new QName[]{OwsQNames.outputFormat}), OwsAttributes.mimeType,
                                                    null);

    // contactInstructions, hoursOfService, address, phone and onlineResource are local to the
    // contact type. Only the first two are plain strings.
    SchemaElements.contactInstructions = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.contactType,
                                                         new QName[]{OwsQNames.contactInstructions}), TLcdXMLBuiltInConstants.XSD.Type.string,
                                                    null);
    // country, city, deliveryPoint, administrativeArea, postalCode and electronicMailAddress are
    // local string elements of the address type. This address element holds that type under the
    // contact type.
    SchemaElements.address = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.contactType,
                                                         new QName[]{OwsQNames.address}), OwsAttributes.addressType, null);
    SchemaElements.referenceFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.referenceType,
                                                         new QName[]{OwsQNames.format}), OwsAttributes.mimeType, null);
    SchemaElements.country = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.addressType,
                                                         new QName[]{OwsQNames.country}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.section = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.sectionsType,
                                                         new QName[]{OwsQNames.section}), TLcdXMLBuiltInConstants.XSD.Type.string,
                                                    null);
    SchemaElements.contactInfo = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.contactInfo),
                                                    OwsAttributes.contactType, null);
    // The Type child of the keywords type carries the code type, whereas keyword under the same
    // parent carries a language string.
    SchemaElements.keywordsTypeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.keywordsType,
                                                         new QName[]{OwsQNames.typeElement}), OwsAttributes.codeType,
                                                    null);

    SchemaElements.accessConstraints = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.accessConstraints),
                                                    TLcdXMLBuiltInConstants.XSD.Type.string, null);
    // Uses the XSD language built-in rather than a plain string.
    SchemaElements.language = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.language),
                                                    TLcdXMLBuiltInConstants.XSD.Type.language, null);
    SchemaElements.deliveryPoint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.addressType,
                                                         new QName[]{OwsQNames.deliveryPoint}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.manifest = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.manifest),
        OwsAttributes.manifestType, null);
    SchemaElements.operationConstraint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.operation, OwsQNames.constraint}), OwsAttributes.domainType,
        null);
    // Get here and Post near the end share a null type, an http-first path and request-method
    // content. They differ only in the last path name.
    SchemaElements.httpGet = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.http, OwsQNames.get}),
        OwsAttributes.requestMethodType, null);
    SchemaElements.phone = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.contactType,
                                                         new QName[]{OwsQNames.phone}), OwsAttributes.telephoneType, null);
    SchemaElements.administrativeArea = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.addressType,
                                                         new QName[]{OwsQNames.administrativeArea}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.positionName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.positionName),
                                                    TLcdXMLBuiltInConstants.XSD.Type.string, null);
    // The third constraint descriptor, identified by the request-method type rather than by an
    // element path.
    SchemaElements.requestMethodConstraint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.requestMethodType,
                                                         new QName[]{OwsQNames.constraint}), OwsAttributes.domainType,
                                                    null);
    SchemaElements.requestMessageReference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(
        OwsQNames.serviceReferenceType,
        new QName[]{OwsQNames.requestMessageReference}), TLcdXMLBuiltInConstants.XSD.Type.anyURI
            , null);
    SchemaElements.fees = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.fees),
                                                    TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.dataset = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.dataset),
                                                    OwsAttributes.datasetType, null);

    SchemaElements.exceptionReport = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.exceptionReport),
                                                    OwsAttributes.exceptionReportType, null);

    SchemaElements.otherSource = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.otherSource),
                                                    OwsAttributes.otherSourceType, null);

    SchemaElements.domainMetadata = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.domainMetadata),
                                                    OwsAttributes.domainMetadataType, null);

    // Lower corner of the general bounding box type with general position content, unlike the
    // WGS84 corners.
    SchemaElements.boundingBoxLowerCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.boundingBoxType,
                                                         new QName[]{OwsQNames.lowerCorner}), OwsAttributes.positionType,
                                                    null);
    SchemaElements.value = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.value),
                                                    OwsAttributes.valueType, null);
    SchemaElements.spacing = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.spacing),
                                                    OwsAttributes.valueType, null);
    // Passes otherSource, assigned a few statements earlier, as the third argument.
    // serviceReference below then passes this element, forming the chain otherSource, reference,
    // serviceReference. That chain fixes the order of these three statements.
    SchemaElements.reference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.reference),
        OwsAttributes.referenceType, SchemaElements.otherSource);

    SchemaElements.serviceReference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.serviceReference),
        OwsAttributes.serviceReferenceType, SchemaElements.reference);
    SchemaElements.identifier = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.identifier),
        OwsAttributes.codeType, null);
    SchemaElements.getResourceById = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.getResourceById),
                                                    OwsAttributes.getResourceByIdType, null);
    SchemaElements.operationsMetadata = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.operationsMetadata),
                                                    OwsAttributes.operationsMetadataType, null);
    SchemaElements.referenceGroup = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.referenceGroup),
                                                    OwsAttributes.referenceGroupType, null);
    // Profile under serviceIdentification holds an anyURI.
    SchemaElements.profile = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.serviceIdentification, OwsQNames.profile}),
        TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    SchemaElements.dcp = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.dcp),
                                                    OwsAttributes.dcpType, null);

    SchemaElements.outputFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.outputFormat),
                                                    OwsAttributes.mimeType, null);

    SchemaElements.wgs84BoundingBoxLowerCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.wgs84BoundingBoxType,
                                                         new QName[]{OwsQNames.lowerCorner}), OwsAttributes.position2DType,
                                                    null);
    SchemaElements.organisationName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.organisationName),
                                                    TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.operation = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.operation),
                                                    OwsAttributes.operationType, null);
    // The operation parameter and operationsMetadataParameter share the local name parameter and
    // domain content. Their paths start at different global elements.
    SchemaElements.operationParameter = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.operation, OwsQNames.parameter}), OwsAttributes.domainType,
        null);
    SchemaElements.anyValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.anyValue),
                                                    OwsAttributes.anyValueType, null);

    SchemaElements.pointOfContact = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.pointOfContact),
                                                    OwsAttributes.pointOfContactType, null);
    SchemaElements.exceptionText = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.exceptionType,
                                                         new QName[]{OwsQNames.exceptionText}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.inputData = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.inputData),
                                                    OwsAttributes.manifestType, null);
    SchemaElements.noValues = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.noValues),
                                                    OwsAttributes.noValuesType, null);
    SchemaElements.allowedValues = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.allowedValues),
                                                    OwsAttributes.allowedValuesType, null);

    // Facsimile and voice are string elements local to the telephone type. phone holds that
    // telephone type under the contact type.
    SchemaElements.facsimile = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.telephoneType,
                                                         new QName[]{OwsQNames.facsimile}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.exception = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.exception),
                                                    OwsAttributes.exceptionType, null);
    SchemaElements.onlineResource = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.contactType,
                                                         new QName[]{OwsQNames.onlineResource}), OwsAttributes.onlineResourceType,
                                                    null);
    SchemaElements.serviceIdentification = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.serviceIdentification),
                                                    OwsAttributes.serviceIdentificationType, null);
    SchemaElements.role = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.role),
                                                    OwsAttributes.codeType, null);
    // A local element of the accept-versions type with version content.
    SchemaElements.version = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.acceptVersionsType,
                                                         new QName[]{OwsQNames.version}), OwsAttributes.versionType,
                                                    null);
    SchemaElements.defaultValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.defaultValue),
                                                    OwsAttributes.valueType, null);
    // Local to the GetCapabilities type, like getCapabilitiesAcceptVersions and
    // getCapabilitiesSections.
    SchemaElements.acceptFormats = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.getCapabilitiesType,
                                                         new QName[]{OwsQNames.acceptFormats}), OwsAttributes.acceptFormatsType,
                                                    null);

    SchemaElements.keyword = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.keywordsType,
                                                         new QName[]{OwsQNames.keyword}), OwsAttributes.languageStringType,
                                                    null);
    SchemaElements.abstractElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.abstractElement),
                                                    OwsAttributes.languageStringType, null);
    SchemaElements.operationsMetadataParameter = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.operationsMetadata, OwsQNames.parameter}), OwsAttributes.domainType,
        null);
    SchemaElements.title = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.title),
                                                    OwsAttributes.languageStringType, null);

    SchemaElements.http = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.http),
                                                    OwsAttributes.httpType, null);

    // Carries the code type and is reached through the serviceIdentification path.
    SchemaElements.serviceType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.serviceIdentification, OwsQNames.serviceType}),
        OwsAttributes.codeType
        , null);

    // Belongs to the GetResourceById type and holds an anyURI.
    SchemaElements.resourceId = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.getResourceByIdType,
                                                         new QName[]{OwsQNames.resourceId}), TLcdXMLBuiltInConstants.XSD.Type.anyURI,
                                                    null);
    SchemaElements.boundingBox = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.boundingBox),
                                                    OwsAttributes.boundingBoxType, null);
    SchemaElements.individualName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.individualName),
                                                    TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.city = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.addressType,
                                                         new QName[]{OwsQNames.city}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.getCapabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.getCapabilities),
                                                    OwsAttributes.getCapabilitiesType, null);

    SchemaElements.availableCrs = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.availableCrs),
                                                    TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    // Passes availableCrs from the statement just above. Swapping these two statements would pass
    // null.
    SchemaElements.supportedCrs = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.supportedCrs),
                                                    TLcdXMLBuiltInConstants.XSD.Type.anyURI, SchemaElements.availableCrs);
    SchemaElements.voice = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.telephoneType,
                                                         new QName[]{OwsQNames.voice}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.metadata = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.metadata),
                                                    OwsAttributes.metadataType, null);

    SchemaElements.boundingBoxUpperCorner = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.boundingBoxType,
                                                         new QName[]{OwsQNames.upperCorner}), OwsAttributes.positionType,
                                                    null);
    SchemaElements.hoursOfService = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.contactType,
                                                         new QName[]{OwsQNames.hoursOfService}), TLcdXMLBuiltInConstants.XSD.Type.string,
                                                    null);
    // Passes boundingBox, assigned earlier in the method, as its third argument. Its own content
    // is the WGS84 bounding box type.
    SchemaElements.wgs84BoundingBox = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.wgs84BoundingBox),
                                                    OwsAttributes.wgs84BoundingBoxType, SchemaElements.boundingBox);

    SchemaElements.maximumValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.maximumValue),
                                                    OwsAttributes.valueType, null);
    SchemaElements.serviceContact = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.serviceProvider, OwsQNames.serviceContact}),
        OwsAttributes.serviceContactType, null);
    SchemaElements.meaning = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.meaning),
                                                    OwsAttributes.domainMetadataType, null);

    SchemaElements.providerName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.serviceProvider, OwsQNames.providerName}),
        TLcdXMLBuiltInConstants.XSD.Type.string, null);
    SchemaElements.postalCode = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.addressType,
                                                         new QName[]{OwsQNames.postalCode}), TLcdXMLBuiltInConstants.XSD.Type.string,
                                                    null);
    // additionalMetadata and metadata are separate global elements with the same metadata type.
    SchemaElements.additionalMetadata = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.additionalMetadata),
                                                    OwsAttributes.metadataType, null);
    SchemaElements.electronicMailAddress = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.addressType,
                                                         new QName[]{OwsQNames.electronicMailAddress}), TLcdXMLBuiltInConstants.XSD.Type.string,
                                                    null);
    SchemaElements.httpPost = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.http, OwsQNames.post}),
        OwsAttributes.requestMethodType, null);
    // The last assignment. Once this method returns, every field declared in SchemaElements holds
    // a descriptor.
    SchemaElements.range = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.range),
                                                    OwsAttributes.rangeType, null);
  }
}
