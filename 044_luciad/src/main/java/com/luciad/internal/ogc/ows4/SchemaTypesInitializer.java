/*
 * Creates the schema type descriptors held by SchemaTypes, along with the empty set that
 * SchemaTypes then fills. Each type is built from an identifier and a second argument, which is
 * another descriptor from this method, the built-in XSD string type, or null. Named types use
 * newGlobalTypeInstance. Types without a global name use newInstance with an owner type, an
 * element path and an attribute name, any of which may be null. Every descriptor passed as a
 * second argument is assigned earlier in the method, so statement order carries the dependencies.
 */
package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;

import java.util.HashSet;

import javax.xml.namespace.QName;

class SchemaTypesInitializer {
  static void initialize() {
    // This replaces allTypes with a new empty set. The add calls happen afterwards in SchemaTypes,
    // so a repeated call to this method would leave the set empty.
    SchemaTypes.allTypes = new HashSet<TLcdXMLSchemaType>();

    // This is the type without a global name belonging to the AdditionalParameter element: null
    // owner, a one-name path and a null attribute name. additionalParameterValueElement starts its
    // element path with the same name.
    SchemaTypes.additionalParameterAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.ADDITIONAL_PARAMETER}, null), null);

    SchemaTypes.responsiblePartyType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.RESPONSIBLE_PARTY_TYPE), null);

    SchemaTypes.descriptionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.DESCRIPTION_TYPE), null);

    // It takes descriptionType from two statements earlier. datasetDescriptionSummaryBaseType and
    // basicIdentificationType take it too, so moving descriptionType below any of them would pass
    // null.
    SchemaTypes.serviceIdentificationAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.SERVICE_IDENTIFICATION}, null), SchemaTypes.descriptionType);

    SchemaTypes.datasetDescriptionSummaryBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.DATASET_DESCRIPTION_SUMMARY_BASE_TYPE), SchemaTypes.descriptionType);

    SchemaTypes.serviceProviderAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.SERVICE_PROVIDER}, null), null);

    SchemaTypes.responsiblePartySubsetType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.RESPONSIBLE_PARTY_SUBSET_TYPE), null);

    SchemaTypes.rangeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.RANGE_TYPE), null);

    SchemaTypes.sectionsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.SECTIONS_TYPE), null);

    SchemaTypes.abstractReferenceBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ABSTRACT_REFERENCE_BASE_TYPE), null);

    SchemaTypes.referenceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.REFERENCE_TYPE), SchemaTypes.abstractReferenceBaseType);

    // serviceReferenceType, referenceType and abstractReferenceBaseType form a chain of three
    // statements in dependency order. The element descriptors repeat the same chain through
    // serviceReferenceElement, referenceElement and abstractReferenceBaseElement.
    SchemaTypes.serviceReferenceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.SERVICE_REFERENCE_TYPE), SchemaTypes.referenceType);

    SchemaTypes.operationsMetadataAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.OPERATIONS_METADATA}, null), null);

    // Here the owner is a named type rather than null: the type belongs to the AcceptLanguages
    // child of GetCapabilitiesType. getCapabilitiesTypeAcceptLanguagesElement uses the same owner
    // and child.
    SchemaTypes.acceptLanguagesAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(OwsQNames.GET_CAPABILITIES_TYPE, new QName[]{OwsQNames.ACCEPT_LANGUAGES}, null), null);

    SchemaTypes.acceptVersionsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ACCEPT_VERSIONS_TYPE), null);

    // The built-in XSD string type is the second argument here and also for valueType,
    // domainMetadataType, codeType and valuesReferenceAnonymousType.
    SchemaTypes.languageStringType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.LANGUAGE_STRING_TYPE), TLcdXMLBuiltInConstants.XSD.Type.string);

    SchemaTypes.boundingBoxType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.BOUNDING_BOX_TYPE), null);

    SchemaTypes.wgs84BoundingBoxType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.WGS84_BOUNDING_BOX_TYPE), SchemaTypes.boundingBoxType);

    SchemaTypes.basicIdentificationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.BASIC_IDENTIFICATION_TYPE), SchemaTypes.descriptionType);

    // manifestType leads to basicIdentificationType, which leads to descriptionType, a two-step
    // chain. referenceGroupType and identificationType also take basicIdentificationType.
    SchemaTypes.manifestType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.MANIFEST_TYPE), SchemaTypes.basicIdentificationType);

    SchemaTypes.dcpAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.DCP}, null), null);

    // The owner is CapabilitiesBaseType with the Languages child, the same pair used for
    // capabilitiesBaseTypeLanguagesElement.
    SchemaTypes.languagesAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(OwsQNames.CAPABILITIES_BASE_TYPE, new QName[]{OwsQNames.LANGUAGES}, null), null);

    SchemaTypes.mimeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.MIME_TYPE), null);

    SchemaTypes.valueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.VALUE_TYPE), TLcdXMLBuiltInConstants.XSD.Type.string);

    SchemaTypes.domainMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.DOMAIN_METADATA_TYPE), TLcdXMLBuiltInConstants.XSD.Type.string);

    SchemaTypes.referenceGroupType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.REFERENCE_GROUP_TYPE), SchemaTypes.basicIdentificationType);

    SchemaTypes.contentsBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CONTENTS_BASE_TYPE), null);

    // This is the first identifier with an attribute name: the type of the version attribute on
    // the ExceptionReport element. exceptionReportAnonymousType, further down, has the same path
    // with a null attribute name, and only that argument tells the two identifiers apart.
    SchemaTypes.exceptionReportVersionAttributeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.EXCEPTION_REPORT}, OwsQNames.VERSION_ATTRIBUTE), null);

    SchemaTypes.getCapabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.GET_CAPABILITIES_TYPE), null);

    SchemaTypes.httpAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.HTTP}, null), null);

    SchemaTypes.acceptFormatsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ACCEPT_FORMATS_TYPE), null);

    SchemaTypes.unNamedDomainType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.UN_NAMED_DOMAIN_TYPE), null);

    SchemaTypes.domainType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.DOMAIN_TYPE), SchemaTypes.unNamedDomainType);

    SchemaTypes.contactType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CONTACT_TYPE), null);

    SchemaTypes.addressType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ADDRESS_TYPE), null);

    SchemaTypes.exceptionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.EXCEPTION_TYPE), null);

    SchemaTypes.metadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.METADATA_TYPE), null);

    SchemaTypes.additionalParametersBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ADDITIONAL_PARAMETERS_BASE_TYPE), SchemaTypes.metadataType);

    // additionalParametersType leads to additionalParametersBaseType, which leads to metadataType;
    // each is assigned right after the type it takes.
    SchemaTypes.additionalParametersType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ADDITIONAL_PARAMETERS_TYPE), SchemaTypes.additionalParametersBaseType);

    SchemaTypes.allowedValuesAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.ALLOWED_VALUES}, null), null);

    SchemaTypes.codeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CODE_TYPE), TLcdXMLBuiltInConstants.XSD.Type.string);

    SchemaTypes.getResourceByIdType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.GET_RESOURCE_BY_ID_TYPE), null);

    SchemaTypes.versionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.VERSION_TYPE), null);

    // Owner and path are both null and only the attribute name is given, so this identifier names
    // an attribute type without any enclosing element or type.
    SchemaTypes.rangeClosureAttributeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, null, OwsQNames.RANGE_CLOSURE), null);

    SchemaTypes.noValuesAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.NO_VALUES}, null), null);

    SchemaTypes.onlineResourceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.ONLINE_RESOURCE_TYPE), null);

    SchemaTypes.requestMethodType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.REQUEST_METHOD_TYPE), SchemaTypes.onlineResourceType);

    SchemaTypes.operationAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.OPERATION}, null), null);

    SchemaTypes.serviceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.SERVICE_TYPE), null);

    SchemaTypes.updateSequenceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.UPDATE_SEQUENCE_TYPE), null);

    SchemaTypes.positionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.POSITION_TYPE), null);

    SchemaTypes.keywordsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.KEYWORDS_TYPE), null);

    SchemaTypes.positionType2D = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.POSITION_TYPE_2D), null);

    // It takes codeType, assigned thirteen statements earlier, at the first codeType statement
    // above.
    SchemaTypes.codeWithAuthorityType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CODE_WITH_AUTHORITY_TYPE), SchemaTypes.codeType);

    SchemaTypes.capabilitiesBaseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.CAPABILITIES_BASE_TYPE), null);

    SchemaTypes.identificationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.IDENTIFICATION_TYPE), SchemaTypes.basicIdentificationType);

    SchemaTypes.valuesReferenceAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.VALUES_REFERENCE}, null), TLcdXMLBuiltInConstants.XSD.Type.string);

    SchemaTypes.anyValueAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.ANY_VALUE}, null), null);

    SchemaTypes.exceptionReportAnonymousType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{OwsQNames.EXCEPTION_REPORT}, null), null);

    // This is the last assignment. Control then returns to the SchemaTypes static block, which
    // adds the fields to allTypes.
    SchemaTypes.telephoneType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(OwsQNames.TELEPHONE_TYPE), null);
  }
}
