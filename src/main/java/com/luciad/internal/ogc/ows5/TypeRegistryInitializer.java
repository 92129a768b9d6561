/*
 * Builds the schema type objects and stores each one in a static field of TypeRegistry, in one
 * straight-line method. Each TLcdXMLSchemaType gets an identifier and a base type. The base is
 * null, an XSD built-in from TLcdXMLBuiltInConstants, or another TypeRegistry field, so a base
 * must be assigned above any type that reads it. The first statement sets TypeRegistry.types to a
 * new empty HashSet before any type is created.
 */
package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;

import java.util.HashSet;

import javax.xml.namespace.QName;

class TypeRegistryInitializer {

  // Types are either named, or anonymous ones identified by their enclosing type, element path and attribute; the second argument is the base type.
  static void initialize() {
    // Each call replaces whatever set was there before with a new empty one.
    TypeRegistry.types = new HashSet<TLcdXMLSchemaType>();

    // Root of the description chain. basicIdentificationType, datasetDescriptionSummaryBaseType
    // and serviceIdentificationType all take it as base, so it must be assigned first.
    TypeRegistry.descriptionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.DESCRIPTION_TYPE), null);

    // Reads descriptionType from the statement above. manifestType, referenceGroupType and
    // identificationType derive from this one, giving chains such as description, then basic
    // identification, then manifest.
    TypeRegistry.basicIdentificationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.BASIC_IDENTIFICATION_TYPE), TypeRegistry.descriptionType);

    TypeRegistry.manifestType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.MANIFEST_TYPE), TypeRegistry.basicIdentificationType);

    TypeRegistry.updateSequenceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.UPDATE_SEQUENCE_TYPE), null);

    // Anonymous type: a null enclosing type, a one-element path and a null attribute identify the
    // type declared inline in the OperationsMetadata element. NoValues, HTTP, AllowedValues,
    // Operation and others below use the same form.
    TypeRegistry.operationsMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.OPERATIONS_METADATA
    }, null), null);

    TypeRegistry.metadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.METADATA_TYPE), null);

    TypeRegistry.keywordsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.KEYWORDS_TYPE), null);

    // Derives from metadataType, two statements up. additionalParametersType later derives from
    // this one, giving metadata, then additional parameters base, then additional parameters.
    TypeRegistry.additionalParametersBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ADDITIONAL_PARAMETERS_BASE_TYPE), TypeRegistry.metadataType);

    TypeRegistry.responsiblePartySubsetType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.RESPONSIBLE_PARTY_SUBSET_TYPE), null);

    TypeRegistry.rangeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.RANGE_TYPE), null);

    TypeRegistry.datasetDescriptionSummaryBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.DATASET_DESCRIPTION_SUMMARY_BASE_TYPE), TypeRegistry.descriptionType);

    TypeRegistry.serviceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.SERVICE_TYPE), null);

    TypeRegistry.noValuesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.NO_VALUES
    }, null), null);

    TypeRegistry.httpType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.HTTP
    }, null), null);

    TypeRegistry.abstractReferenceBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ABSTRACT_REFERENCE_BASE_TYPE), null);

    TypeRegistry.referenceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.REFERENCE_TYPE), TypeRegistry.abstractReferenceBaseType);

    TypeRegistry.allowedValuesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.ALLOWED_VALUES
    }, null), null);

    // Anonymous type of the Languages element local to the capabilities base type. Here the
    // enclosing type is given, whereas the OperationsMetadata form above passes null.
    TypeRegistry.languagesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(OwsQNames.CAPABILITIES_BASE_TYPE, new QName[]{
        OwsQNames.LANGUAGES
    }, null), null);

    TypeRegistry.contactType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CONTACT_TYPE), null);

    TypeRegistry.anyValueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.ANY_VALUE
    }, null), null);

    TypeRegistry.telephoneType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.TELEPHONE_TYPE), null);

    TypeRegistry.contentsBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CONTENTS_BASE_TYPE), null);

    TypeRegistry.responsiblePartyType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.RESPONSIBLE_PARTY_TYPE), null);

    TypeRegistry.sectionsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.SECTIONS_TYPE), null);

    TypeRegistry.getResourceByIdType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.GET_RESOURCE_BY_ID_TYPE), null);

    TypeRegistry.operationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.OPERATION
    }, null), null);

    TypeRegistry.serviceProviderType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.SERVICE_PROVIDER
    }, null), null);

    TypeRegistry.dcpType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.DCP
    }, null), null);

    TypeRegistry.capabilitiesBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CAPABILITIES_BASE_TYPE), null);

    TypeRegistry.acceptVersionsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ACCEPT_VERSIONS_TYPE), null);

    // The first type with a built-in base: the code type extends xsd:string. So do the language
    // string, value, domain metadata and values reference types.
    TypeRegistry.codeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CODE_TYPE), TLcdXMLBuiltInConstants.XSD.Type.string);

    TypeRegistry.boundingBoxType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.BOUNDING_BOX_TYPE), null);

    // Its base is boundingBoxType, set two statements above.
    TypeRegistry.wgs84BoundingBoxType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.WGS84_BOUNDING_BOX_TYPE), TypeRegistry.boundingBoxType);

    TypeRegistry.languageStringType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.LANGUAGE_STRING_TYPE), TLcdXMLBuiltInConstants.XSD.Type.string);

    TypeRegistry.valueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.VALUE_TYPE), TLcdXMLBuiltInConstants.XSD.Type.string);

    TypeRegistry.exceptionReportType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.EXCEPTION_REPORT
    }, null), null);

    TypeRegistry.versionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.VERSION_TYPE), null);

    TypeRegistry.referenceGroupType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.REFERENCE_GROUP_TYPE), TypeRegistry.basicIdentificationType);

    TypeRegistry.acceptLanguagesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{
        OwsQNames.ACCEPT_LANGUAGES
    }, null), null);

    TypeRegistry.identificationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.IDENTIFICATION_TYPE), TypeRegistry.basicIdentificationType);

    // Its base is codeType, not a built-in, so codeType must stay above this statement.
    TypeRegistry.nilValueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.NIL_VALUE_TYPE), TypeRegistry.codeType);

    TypeRegistry.unNamedDomainType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.UN_NAMED_DOMAIN_TYPE), null);

    TypeRegistry.domainMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.DOMAIN_METADATA_TYPE), TLcdXMLBuiltInConstants.XSD.Type.string);

    TypeRegistry.onlineResourceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ONLINE_RESOURCE_TYPE), null);

    // Anonymous type of the ServiceIdentification element, yet with descriptionType as its base.
    TypeRegistry.serviceIdentificationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.SERVICE_IDENTIFICATION
    }, null), TypeRegistry.descriptionType);

    TypeRegistry.getCapabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.GET_CAPABILITIES_TYPE), null);

    TypeRegistry.mimeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.MIME_TYPE), null);

    TypeRegistry.positionType2D = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.POSITION_TYPE_2D), null);

    // A null enclosing type, a null path and the RangeClosure attribute QName identify the type of
    // an attribute rather than of an element.
    TypeRegistry.rangeClosureType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, null, OwsQNames.RANGE_CLOSURE), null);

    // Its base is unNamedDomainType, assigned earlier in the method.
    TypeRegistry.domainType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.DOMAIN_TYPE), TypeRegistry.unNamedDomainType);

    TypeRegistry.additionalParameterType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.ADDITIONAL_PARAMETER
    }, null), null);

    TypeRegistry.additionalParametersType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ADDITIONAL_PARAMETERS_TYPE), TypeRegistry.additionalParametersBaseType);

    // The request method type derives from the online resource type, so onlineResourceType must
    // come first.
    TypeRegistry.requestMethodType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.REQUEST_METHOD_TYPE), TypeRegistry.onlineResourceType);

    TypeRegistry.exceptionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.EXCEPTION_TYPE), null);

    // Uses the same null type and ExceptionReport path as exceptionReportType but adds the version
    // attribute QName. That makes it the attribute's type rather than the element's.
    TypeRegistry.exceptionReportVersionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.EXCEPTION_REPORT
    }, OwsQNames.VERSION_ATTRIBUTE), null);

    TypeRegistry.valuesReferenceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{
        OwsQNames.VALUES_REFERENCE
    }, null), TLcdXMLBuiltInConstants.XSD.Type.string);

    TypeRegistry.positionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.POSITION_TYPE), null);

    TypeRegistry.addressType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ADDRESS_TYPE), null);

    TypeRegistry.acceptFormatsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ACCEPT_FORMATS_TYPE), null);

    // Last link of the chain abstract reference base, then reference, then service reference.
    // referenceType must be assigned before this statement.
    TypeRegistry.serviceReferenceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.SERVICE_REFERENCE_TYPE), TypeRegistry.referenceType);
  }

}
