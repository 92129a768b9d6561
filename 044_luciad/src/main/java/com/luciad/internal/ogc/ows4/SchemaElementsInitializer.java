/*
 * Builds the schema element descriptors held by SchemaElements and writes them into that class's
 * static fields, one statement per field. Each descriptor pairs an identifier with a type and an
 * optional third element argument. Global elements get newGlobalElementInstance with a single
 * QName. Local ones get newInstance, either with an owning named type plus a child name, or with a
 * null owner plus a path that starts at a global element. Types are OwsAttributeSet constants or
 * built-in XSD types. A statement that passes another element as its third argument has to come
 * after the statement that assigns that element.
 */
package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;

import javax.xml.namespace.QName;

/**
 * The class is package-private and holds no state of its own. It only writes into SchemaElements,
 * and in this code it is reached from that class's static block.
 */
class SchemaElementsInitializer {
  /**
   * The assignments run one after another. If a constructor, or the initialization of OwsQNames or
   * OwsAttributeSet, throws, the later fields stay unset and the initialization of SchemaElements
   * fails with ExceptionInInitializerError. A second call builds new element objects and
   * overwrites every field it touches, so an element obtained earlier is no longer the same object
   * as its field.
   */
  static void initialize() {
    // This uses the global element form: one QName and no owner. Its type constant VALUE_TYPE is
    // shared with valueElement, spacingElement, minimumValueElement and maximumValueElement.
    SchemaElements.defaultValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.DEFAULT_VALUE), OwsAttributeSet.VALUE_TYPE, null);

    // This uses the local element form. The owner is the Keywords named type, and the one-entry
    // path names the Keyword child declared inside it.
    SchemaElements.keywordsTypeKeywordElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.KEYWORDS_TYPE, new QName[]{OwsQNames.KEYWORD}), OwsAttributeSet.LANGUAGE_STRING_TYPE, null);

    SchemaElements.manifestElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.MANIFEST), OwsAttributeSet.MANIFEST_TYPE, null);

    // Plain text content uses the built-in XSD string type taken directly from
    // TLcdXMLBuiltInConstants. telephoneTypeVoiceElement below uses the same owner with the same
    // string type.
    SchemaElements.telephoneTypeFacsimileElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.TELEPHONE_TYPE, new QName[]{OwsQNames.FACSIMILE}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // It has the same QName as the global outputFormatElement assigned further down; only the
    // owner argument keeps the two identifiers apart.
    SchemaElements.acceptFormatsTypeOutputFormatElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ACCEPT_FORMATS_TYPE, new QName[]{OwsQNames.OUTPUT_FORMAT}), OwsAttributeSet.MIME_TYPE, null);

    SchemaElements.capabilitiesBaseTypeLanguagesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CAPABILITIES_BASE_TYPE, new QName[]{OwsQNames.LANGUAGES}), OwsAttributeSet.LANGUAGES_TYPE, null);

    SchemaElements.getCapabilitiesTypeAcceptVersionsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{OwsQNames.ACCEPT_VERSIONS}), OwsAttributeSet.ACCEPT_VERSIONS_TYPE, null);

    // A null owner with a two-name path identifies the Value child through the global
    // AdditionalParameter element. The first step matches the path of
    // additionalParameterAnonymousType in SchemaTypesInitializer. Its content is XSD anyType,
    // whereas the global valueElement uses VALUE_TYPE.
    SchemaElements.additionalParameterValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.ADDITIONAL_PARAMETER, OwsQNames.VALUE}), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    SchemaElements.individualNameElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.INDIVIDUAL_NAME), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.httpElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.HTTP), OwsAttributeSet.HTTP_TYPE, null);

    SchemaElements.getCapabilitiesTypeAcceptFormatsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{OwsQNames.ACCEPT_FORMATS}), OwsAttributeSet.ACCEPT_FORMATS_TYPE, null);

    SchemaElements.serviceReferenceTypeRequestMessageElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.SERVICE_REFERENCE_TYPE, new QName[]{OwsQNames.REQUEST_MESSAGE}), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    SchemaElements.valueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.VALUE), OwsAttributeSet.VALUE_TYPE, null);

    SchemaElements.spacingElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SPACING), OwsAttributeSet.VALUE_TYPE, null);

    SchemaElements.exceptionTypeExceptionTextElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.EXCEPTION_TYPE, new QName[]{OwsQNames.EXCEPTION_TEXT}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // MANIFEST_TYPE is shared by manifestElement, inputDataElement and operationResponseElement,
    // so these three differ only in their QName.
    SchemaElements.inputDataElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.INPUT_DATA), OwsAttributeSet.MANIFEST_TYPE, null);

    SchemaElements.nilValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.NIL_VALUE), OwsAttributeSet.NIL_VALUE_TYPE, null);

    SchemaElements.referenceGroupElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.REFERENCE_GROUP), OwsAttributeSet.REFERENCE_GROUP_TYPE, null);

    SchemaElements.feesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.FEES), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.abstractElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ABSTRACT), OwsAttributeSet.LANGUAGE_STRING_TYPE, null);

    SchemaElements.titleElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.TITLE), OwsAttributeSet.LANGUAGE_STRING_TYPE, null);

    // The path starts at the global ServiceProvider element, whose own descriptor is
    // serviceProviderElement. The ProviderSite and ServiceContact children are built with the same
    // two-name path form.
    SchemaElements.serviceProviderProviderNameElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.SERVICE_PROVIDER, OwsQNames.PROVIDER_NAME}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // This must stay above additionalParameterElement, which receives it as the third argument.
    SchemaElements.abstractMetaDataElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ABSTRACT_META_DATA), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    // This is the first statement with a non-null third argument, and it reads
    // abstractMetaDataElement from the previous statement. If the two statements were swapped, the
    // field would still be unassigned when this line runs and null would be passed.
    SchemaElements.additionalParameterElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ADDITIONAL_PARAMETER), OwsAttributeSet.ADDITIONAL_PARAMETER_TYPE, SchemaElements.abstractMetaDataElement);

    SchemaElements.contactTypeOnlineResourceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{OwsQNames.ONLINE_RESOURCE}), OwsAttributeSet.ONLINE_RESOURCE_TYPE, null);

    SchemaElements.getResourceByIdTypeResourceIdElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_RESOURCE_BY_ID_TYPE, new QName[]{OwsQNames.RESOURCE_ID}), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    SchemaElements.minimumValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.MINIMUM_VALUE), OwsAttributeSet.VALUE_TYPE, null);

    SchemaElements.exceptionReportElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.EXCEPTION_REPORT), OwsAttributeSet.EXCEPTION_REPORT_TYPE, null);

    SchemaElements.contactTypePhoneElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{OwsQNames.PHONE}), OwsAttributeSet.TELEPHONE_TYPE, null);

    SchemaElements.outputFormatElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OUTPUT_FORMAT), OwsAttributeSet.MIME_TYPE, null);

    SchemaElements.addressTypePostalCodeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{OwsQNames.POSTAL_CODE}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.contactTypeContactInstructionsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{OwsQNames.CONTACT_INSTRUCTIONS}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.noValuesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.NO_VALUES), OwsAttributeSet.NO_VALUES_TYPE, null);

    SchemaElements.contactTypeHoursOfServiceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{OwsQNames.HOURS_OF_SERVICE}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.contactTypeAddressElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.CONTACT_TYPE, new QName[]{OwsQNames.ADDRESS}), OwsAttributeSet.ADDRESS_TYPE, null);

    SchemaElements.resourceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.RESOURCE), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    SchemaElements.getResourceByIdElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.GET_RESOURCE_BY_ID), OwsAttributeSet.GET_RESOURCE_BY_ID_TYPE, null);

    SchemaElements.exceptionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.EXCEPTION), OwsAttributeSet.EXCEPTION_TYPE, null);

    SchemaElements.positionNameElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.POSITION_NAME), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.contactInfoElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.CONTACT_INFO), OwsAttributeSet.CONTACT_TYPE, null);

    // It uses the built-in XSD language type rather than string, so its content is typed as a
    // language code.
    SchemaElements.languageElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.LANGUAGE), TLcdXMLBuiltInConstants.XSD.Type.language, null);

    SchemaElements.serviceProviderProviderSiteElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.SERVICE_PROVIDER, OwsQNames.PROVIDER_SITE}), OwsAttributeSet.ONLINE_RESOURCE_TYPE, null);

    // DOMAIN_METADATA_TYPE is shared by uomElement, meaningElement, referenceSystemElement and
    // dataTypeElement.
    SchemaElements.uomElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.UOM), OwsAttributeSet.DOMAIN_METADATA_TYPE, null);

    SchemaElements.referenceTypeFormatElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.REFERENCE_TYPE, new QName[]{OwsQNames.FORMAT}), OwsAttributeSet.MIME_TYPE, null);

    SchemaElements.serviceReferenceTypeRequestMessageReferenceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.SERVICE_REFERENCE_TYPE, new QName[]{OwsQNames.REQUEST_MESSAGE_REFERENCE}), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    SchemaElements.getCapabilitiesTypeAcceptLanguagesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{OwsQNames.ACCEPT_LANGUAGES}), OwsAttributeSet.ACCEPT_LANGUAGES_TYPE, null);

    SchemaElements.valuesReferenceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.VALUES_REFERENCE), OwsAttributeSet.VALUES_REFERENCE_TYPE, null);

    // CODE_TYPE is shared by this element and five others: the ServiceType and AdditionalParameter
    // Name children, the Keywords Type child, and both Identifier descriptors.
    SchemaElements.roleElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ROLE), OwsAttributeSet.CODE_TYPE, null);

    SchemaElements.serviceIdentificationServiceTypeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.SERVICE_IDENTIFICATION, OwsQNames.SERVICE_TYPE}), OwsAttributeSet.CODE_TYPE, null);

    // Constraint is declared under three owners: here through the OperationsMetadata path, under
    // Operation, and under the named RequestMethod type. All three get DOMAIN_TYPE, and each has
    // its own identifier built from a different owner.
    SchemaElements.operationsMetadataConstraintElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.OPERATIONS_METADATA, OwsQNames.CONSTRAINT}), OwsAttributeSet.DOMAIN_TYPE, null);

    SchemaElements.accessConstraintsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ACCESS_CONSTRAINTS), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.serviceProviderElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SERVICE_PROVIDER), OwsAttributeSet.SERVICE_PROVIDER_TYPE, null);

    SchemaElements.maximumValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.MAXIMUM_VALUE), OwsAttributeSet.VALUE_TYPE, null);

    // This must stay above referenceElement, which passes it as the third argument.
    SchemaElements.abstractReferenceBaseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ABSTRACT_REFERENCE_BASE), OwsAttributeSet.ABSTRACT_REFERENCE_BASE_TYPE, null);

    // Paired with the lower corner of the same owner further down; both use POSITION_TYPE_2D,
    // while the general bounding box corners use POSITION_TYPE.
    SchemaElements.wgs84BoundingBoxTypeUpperCornerElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.WGS84_BOUNDING_BOX_TYPE, new QName[]{OwsQNames.UPPER_CORNER}), OwsAttributeSet.POSITION_TYPE_2D, null);

    SchemaElements.meaningElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.MEANING), OwsAttributeSet.DOMAIN_METADATA_TYPE, null);

    // This is the middle link of a chain: it takes abstractReferenceBaseElement and is itself
    // passed to serviceReferenceElement. These three statements must keep their relative order.
    SchemaElements.referenceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.REFERENCE), OwsAttributeSet.REFERENCE_TYPE, SchemaElements.abstractReferenceBaseElement);

    SchemaElements.metadataElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.METADATA), OwsAttributeSet.METADATA_TYPE, null);

    // It passes metadataElement, which is assigned one statement earlier.
    SchemaElements.additionalParametersElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ADDITIONAL_PARAMETERS), OwsAttributeSet.ADDITIONAL_PARAMETERS_TYPE, SchemaElements.metadataElement);

    // This must precede supportedCrsElement, which passes it as the third argument. Both are typed
    // as XSD anyURI.
    SchemaElements.availableCrsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.AVAILABLE_CRS), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    SchemaElements.additionalParameterNameElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.ADDITIONAL_PARAMETER, OwsQNames.NAME}), OwsAttributeSet.CODE_TYPE, null);

    SchemaElements.keywordsTypeTypeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.KEYWORDS_TYPE, new QName[]{OwsQNames.TYPE}), OwsAttributeSet.CODE_TYPE, null);

    SchemaElements.pointOfContactElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.POINT_OF_CONTACT), OwsAttributeSet.RESPONSIBLE_PARTY_TYPE, null);

    SchemaElements.serviceProviderServiceContactElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.SERVICE_PROVIDER, OwsQNames.SERVICE_CONTACT}), OwsAttributeSet.RESPONSIBLE_PARTY_SUBSET_TYPE, null);

    SchemaElements.acceptVersionsTypeVersionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ACCEPT_VERSIONS_TYPE, new QName[]{OwsQNames.VERSION}), OwsAttributeSet.VERSION_TYPE, null);

    SchemaElements.otherSourceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OTHER_SOURCE), OwsAttributeSet.METADATA_TYPE, null);

    SchemaElements.keywordsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.KEYWORDS), OwsAttributeSet.KEYWORDS_TYPE, null);

    SchemaElements.telephoneTypeVoiceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.TELEPHONE_TYPE, new QName[]{OwsQNames.VOICE}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // It reads referenceElement, which was assigned a dozen statements earlier, completing the
    // chain from abstractReferenceBaseElement.
    SchemaElements.serviceReferenceElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SERVICE_REFERENCE), OwsAttributeSet.SERVICE_REFERENCE_TYPE, SchemaElements.referenceElement);

    // Parameter has two descriptors, this one under Operation and
    // operationsMetadataParameterElement under OperationsMetadata, and both use DOMAIN_TYPE.
    SchemaElements.operationParameterElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.OPERATION, OwsQNames.PARAMETER}), OwsAttributeSet.DOMAIN_TYPE, null);

    SchemaElements.datasetDescriptionSummaryElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.DATASET_DESCRIPTION_SUMMARY), OwsAttributeSet.DATASET_DESCRIPTION_SUMMARY_BASE_TYPE, null);

    SchemaElements.referenceSystemElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.REFERENCE_SYSTEM), OwsAttributeSet.DOMAIN_METADATA_TYPE, null);

    SchemaElements.wgs84BoundingBoxTypeLowerCornerElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.WGS84_BOUNDING_BOX_TYPE, new QName[]{OwsQNames.LOWER_CORNER}), OwsAttributeSet.POSITION_TYPE_2D, null);

    SchemaElements.organisationNameElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ORGANISATION_NAME), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.anyValueElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ANY_VALUE), OwsAttributeSet.ANY_VALUE_TYPE, null);

    SchemaElements.addressTypeCityElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{OwsQNames.CITY}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.operationResponseElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OPERATION_RESPONSE), OwsAttributeSet.MANIFEST_TYPE, null);

    SchemaElements.allowedValuesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.ALLOWED_VALUES), OwsAttributeSet.ALLOWED_VALUES_TYPE, null);

    SchemaElements.addressTypeAdministrativeAreaElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{OwsQNames.ADMINISTRATIVE_AREA}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.boundingBoxTypeUpperCornerElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.BOUNDING_BOX_TYPE, new QName[]{OwsQNames.UPPER_CORNER}), OwsAttributeSet.POSITION_TYPE, null);

    SchemaElements.addressTypeDeliveryPointElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{OwsQNames.DELIVERY_POINT}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.serviceIdentificationServiceTypeVersionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.SERVICE_IDENTIFICATION, OwsQNames.SERVICE_TYPE_VERSION}), OwsAttributeSet.VERSION_TYPE, null);

    // The Post and Get children of the global HTTP element are both identified by a two-name path
    // and share REQUEST_METHOD_TYPE. The named RequestMethod type has its own Constraint child
    // further down.
    SchemaElements.httpPostElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.HTTP, OwsQNames.POST}), OwsAttributeSet.REQUEST_METHOD_TYPE, null);

    SchemaElements.boundingBoxElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.BOUNDING_BOX), OwsAttributeSet.BOUNDING_BOX_TYPE, null);

    // It passes boundingBoxElement, which is assigned on the statement just above, so the two must
    // keep this order.
    SchemaElements.wgs84BoundingBoxElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.WGS84_BOUNDING_BOX), OwsAttributeSet.WGS84_BOUNDING_BOX_TYPE, SchemaElements.boundingBoxElement);

    // The global Identifier element is distinct from
    // datasetDescriptionSummaryBaseTypeIdentifierElement below. That one is local to the dataset
    // description summary base type, although both use CODE_TYPE.
    SchemaElements.identifierElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.IDENTIFIER), OwsAttributeSet.CODE_TYPE, null);

    SchemaElements.addressTypeCountryElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{OwsQNames.COUNTRY}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.getCapabilitiesTypeSectionsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{OwsQNames.SECTIONS}), OwsAttributeSet.SECTIONS_TYPE, null);

    SchemaElements.dcpElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.DCP), OwsAttributeSet.DCP_TYPE, null);

    SchemaElements.operationsMetadataElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OPERATIONS_METADATA), OwsAttributeSet.OPERATIONS_METADATA_TYPE, null);

    SchemaElements.serviceIdentificationElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SERVICE_IDENTIFICATION), OwsAttributeSet.SERVICE_IDENTIFICATION_TYPE, null);

    SchemaElements.httpGetElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.HTTP, OwsQNames.GET}), OwsAttributeSet.REQUEST_METHOD_TYPE, null);

    SchemaElements.getCapabilitiesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.GET_CAPABILITIES), OwsAttributeSet.GET_CAPABILITIES_TYPE, null);

    // It reads availableCrsElement, which is assigned well above, so moving either statement
    // across the other would pass null.
    SchemaElements.supportedCrsElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.SUPPORTED_CRS), TLcdXMLBuiltInConstants.XSD.Type.anyURI, SchemaElements.availableCrsElement);

    SchemaElements.boundingBoxTypeLowerCornerElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.BOUNDING_BOX_TYPE, new QName[]{OwsQNames.LOWER_CORNER}), OwsAttributeSet.POSITION_TYPE, null);

    // Along with abstractMetaDataElement, resourceElement, additionalParameterValueElement and the
    // RequestMessage child, this element's content is typed as XSD anyType.
    SchemaElements.extendedCapabilitiesElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.EXTENDED_CAPABILITIES), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);

    SchemaElements.datasetDescriptionSummaryBaseTypeIdentifierElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.DATASET_DESCRIPTION_SUMMARY_BASE_TYPE, new QName[]{OwsQNames.IDENTIFIER}), OwsAttributeSet.CODE_TYPE, null);

    SchemaElements.requestMethodTypeConstraintElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.REQUEST_METHOD_TYPE, new QName[]{OwsQNames.CONSTRAINT}), OwsAttributeSet.DOMAIN_TYPE, null);

    SchemaElements.sectionsTypeSectionElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.SECTIONS_TYPE, new QName[]{OwsQNames.SECTION}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    SchemaElements.serviceIdentificationProfileElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.SERVICE_IDENTIFICATION, OwsQNames.PROFILE}), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);

    SchemaElements.operationConstraintElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.OPERATION, OwsQNames.CONSTRAINT}), OwsAttributeSet.DOMAIN_TYPE, null);

    SchemaElements.operationsMetadataParameterElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{OwsQNames.OPERATIONS_METADATA, OwsQNames.PARAMETER}), OwsAttributeSet.DOMAIN_TYPE, null);

    SchemaElements.dataTypeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.DATA_TYPE), OwsAttributeSet.DOMAIN_METADATA_TYPE, null);

    SchemaElements.operationElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.OPERATION), OwsAttributeSet.OPERATION_TYPE, null);

    SchemaElements.addressTypeElectronicMailAddressElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(OwsQNames.ADDRESS_TYPE, new QName[]{OwsQNames.ELECTRONIC_MAIL_ADDRESS}), TLcdXMLBuiltInConstants.XSD.Type.string, null);

    // This is the last assignment. When it returns, control goes back to the SchemaElements static
    // block and the class initialization completes.
    SchemaElements.rangeElement = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(OwsQNames.RANGE), OwsAttributeSet.RANGE_TYPE, null);
  }
}
