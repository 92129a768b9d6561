/*
 * Holds the OWS schema element descriptors as package-private static fields, each of type
 * TLcdXMLSchemaElement, for other classes in this package to read. The fields are filled by
 * SchemaElementsInitializer.initialize(), which the static block below runs the first time this
 * class is initialized. Any reader of a field therefore triggers that initialization first and
 * sees the built element rather than null. Elements that refer to other elements, such as
 * additionalParameterElement pointing at abstractMetaDataElement, rely on the initializer
 * assigning them in dependency order.
 */
package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


class SchemaElements {

  static {
    SchemaElementsInitializer.initialize();
  }

  /**
   * The fields are non-final and package-private, so any class in this package can replace an
   * element after initialization. Code that kept a reference to the earlier object keeps that
   * object.
   */
  static TLcdXMLSchemaElement defaultValueElement;

  static TLcdXMLSchemaElement keywordsTypeKeywordElement;

  static TLcdXMLSchemaElement manifestElement;

  static TLcdXMLSchemaElement telephoneTypeFacsimileElement;

  /**
   * This is not the same descriptor as outputFormatElement. This one is the OutputFormat child
   * declared inside the AcceptFormats type, while outputFormatElement is the global element with
   * that name. The initializer gives both the same MIME type constant.
   */
  static TLcdXMLSchemaElement acceptFormatsTypeOutputFormatElement;

  static TLcdXMLSchemaElement capabilitiesBaseTypeLanguagesElement;

  static TLcdXMLSchemaElement getCapabilitiesTypeAcceptVersionsElement;

  static TLcdXMLSchemaElement additionalParameterValueElement;

  static TLcdXMLSchemaElement individualNameElement;

  static TLcdXMLSchemaElement httpElement;

  static TLcdXMLSchemaElement getCapabilitiesTypeAcceptFormatsElement;

  static TLcdXMLSchemaElement serviceReferenceTypeRequestMessageElement;

  static TLcdXMLSchemaElement valueElement;

  static TLcdXMLSchemaElement spacingElement;

  static TLcdXMLSchemaElement exceptionTypeExceptionTextElement;

  static TLcdXMLSchemaElement inputDataElement;

  static TLcdXMLSchemaElement nilValueElement;

  static TLcdXMLSchemaElement referenceGroupElement;

  static TLcdXMLSchemaElement feesElement;

  static TLcdXMLSchemaElement abstractElement;

  static TLcdXMLSchemaElement titleElement;

  static TLcdXMLSchemaElement serviceProviderProviderNameElement;

  static TLcdXMLSchemaElement abstractMetaDataElement;

  static TLcdXMLSchemaElement additionalParameterElement;

  static TLcdXMLSchemaElement contactTypeOnlineResourceElement;

  static TLcdXMLSchemaElement getResourceByIdTypeResourceIdElement;

  static TLcdXMLSchemaElement minimumValueElement;

  static TLcdXMLSchemaElement exceptionReportElement;

  static TLcdXMLSchemaElement contactTypePhoneElement;

  static TLcdXMLSchemaElement outputFormatElement;

  static TLcdXMLSchemaElement addressTypePostalCodeElement;

  static TLcdXMLSchemaElement contactTypeContactInstructionsElement;

  static TLcdXMLSchemaElement noValuesElement;

  static TLcdXMLSchemaElement contactTypeHoursOfServiceElement;

  static TLcdXMLSchemaElement contactTypeAddressElement;

  static TLcdXMLSchemaElement resourceElement;

  static TLcdXMLSchemaElement getResourceByIdElement;

  static TLcdXMLSchemaElement exceptionElement;

  static TLcdXMLSchemaElement positionNameElement;

  static TLcdXMLSchemaElement contactInfoElement;

  static TLcdXMLSchemaElement languageElement;

  static TLcdXMLSchemaElement serviceProviderProviderSiteElement;

  static TLcdXMLSchemaElement uomElement;

  static TLcdXMLSchemaElement referenceTypeFormatElement;

  static TLcdXMLSchemaElement serviceReferenceTypeRequestMessageReferenceElement;

  static TLcdXMLSchemaElement getCapabilitiesTypeAcceptLanguagesElement;

  static TLcdXMLSchemaElement valuesReferenceElement;

  static TLcdXMLSchemaElement roleElement;

  static TLcdXMLSchemaElement serviceIdentificationServiceTypeElement;

  /**
   * This is one of three Constraint descriptors, along with operationConstraintElement and
   * requestMethodTypeConstraintElement. They differ only in the owner used to build their
   * identifiers, and the initializer gives all three the domain type constant.
   */
  static TLcdXMLSchemaElement operationsMetadataConstraintElement;

  static TLcdXMLSchemaElement accessConstraintsElement;

  static TLcdXMLSchemaElement serviceProviderElement;

  static TLcdXMLSchemaElement maximumValueElement;

  static TLcdXMLSchemaElement abstractReferenceBaseElement;

  /**
   * It shares its QName with boundingBoxTypeUpperCornerElement but belongs to the WGS84 bounding
   * box type. It is given the 2D position type, whereas the other is given the general position
   * type.
   */
  static TLcdXMLSchemaElement wgs84BoundingBoxTypeUpperCornerElement;

  static TLcdXMLSchemaElement meaningElement;

  static TLcdXMLSchemaElement referenceElement;

  static TLcdXMLSchemaElement metadataElement;

  static TLcdXMLSchemaElement additionalParametersElement;

  static TLcdXMLSchemaElement availableCrsElement;

  static TLcdXMLSchemaElement additionalParameterNameElement;

  static TLcdXMLSchemaElement keywordsTypeTypeElement;

  static TLcdXMLSchemaElement pointOfContactElement;

  static TLcdXMLSchemaElement serviceProviderServiceContactElement;

  static TLcdXMLSchemaElement acceptVersionsTypeVersionElement;

  static TLcdXMLSchemaElement otherSourceElement;

  static TLcdXMLSchemaElement keywordsElement;

  static TLcdXMLSchemaElement telephoneTypeVoiceElement;

  static TLcdXMLSchemaElement serviceReferenceElement;

  static TLcdXMLSchemaElement operationParameterElement;

  static TLcdXMLSchemaElement datasetDescriptionSummaryElement;

  static TLcdXMLSchemaElement referenceSystemElement;

  /**
   * The lower-corner pair follows the same split as the upper corners: the WGS84 owner uses the 2D
   * position type and the general bounding box owner uses the general position type.
   */
  static TLcdXMLSchemaElement wgs84BoundingBoxTypeLowerCornerElement;

  static TLcdXMLSchemaElement organisationNameElement;

  static TLcdXMLSchemaElement anyValueElement;

  static TLcdXMLSchemaElement addressTypeCityElement;

  static TLcdXMLSchemaElement operationResponseElement;

  static TLcdXMLSchemaElement allowedValuesElement;

  static TLcdXMLSchemaElement addressTypeAdministrativeAreaElement;

  static TLcdXMLSchemaElement boundingBoxTypeUpperCornerElement;

  static TLcdXMLSchemaElement addressTypeDeliveryPointElement;

  static TLcdXMLSchemaElement serviceIdentificationServiceTypeVersionElement;

  static TLcdXMLSchemaElement httpPostElement;

  static TLcdXMLSchemaElement boundingBoxElement;

  static TLcdXMLSchemaElement wgs84BoundingBoxElement;

  static TLcdXMLSchemaElement identifierElement;

  static TLcdXMLSchemaElement addressTypeCountryElement;

  static TLcdXMLSchemaElement getCapabilitiesTypeSectionsElement;

  static TLcdXMLSchemaElement dcpElement;

  static TLcdXMLSchemaElement operationsMetadataElement;

  static TLcdXMLSchemaElement serviceIdentificationElement;

  static TLcdXMLSchemaElement httpGetElement;

  static TLcdXMLSchemaElement getCapabilitiesElement;

  static TLcdXMLSchemaElement supportedCrsElement;

  static TLcdXMLSchemaElement boundingBoxTypeLowerCornerElement;

  static TLcdXMLSchemaElement extendedCapabilitiesElement;

  static TLcdXMLSchemaElement datasetDescriptionSummaryBaseTypeIdentifierElement;

  static TLcdXMLSchemaElement requestMethodTypeConstraintElement;

  static TLcdXMLSchemaElement sectionsTypeSectionElement;

  static TLcdXMLSchemaElement serviceIdentificationProfileElement;

  static TLcdXMLSchemaElement operationConstraintElement;

  static TLcdXMLSchemaElement operationsMetadataParameterElement;

  static TLcdXMLSchemaElement dataTypeElement;

  static TLcdXMLSchemaElement operationElement;

  static TLcdXMLSchemaElement addressTypeElectronicMailAddressElement;

  static TLcdXMLSchemaElement rangeElement;
}
