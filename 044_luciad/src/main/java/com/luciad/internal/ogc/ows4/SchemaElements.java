package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.SchemaElementDeclaration;

/**
 * Holds one declaration per element this package binds, both global and local.
 * SchemaElementsInitializer fills every field from the static block below, on first use of the
 * class.
 */
class SchemaElements {

  static {
    // This block sits above the field declarations, so it runs first. The fields must stay without
    // initializers. A "= null" on any of them would run after this block and overwrite the value
    // just set.
    SchemaElementsInitializer.initialize();
  }

  /**
   * A field named after an owner and a child, such as keywordsTypeKeywordElement, holds a local
   * declaration. A field named after the element alone holds a global one.
   */
  static SchemaElementDeclaration defaultValueElement;

  static SchemaElementDeclaration keywordsTypeKeywordElement;

  static SchemaElementDeclaration manifestElement;

  static SchemaElementDeclaration telephoneTypeFacsimileElement;

  static SchemaElementDeclaration acceptFormatsTypeOutputFormatElement;

  static SchemaElementDeclaration capabilitiesBaseTypeLanguagesElement;

  static SchemaElementDeclaration getCapabilitiesTypeAcceptVersionsElement;

  static SchemaElementDeclaration additionalParameterValueElement;

  static SchemaElementDeclaration individualNameElement;

  static SchemaElementDeclaration httpElement;

  static SchemaElementDeclaration getCapabilitiesTypeAcceptFormatsElement;

  static SchemaElementDeclaration serviceReferenceTypeRequestMessageElement;

  /**
   * This is the global Value. additionalParameterValueElement is a separate local declaration with
   * the same element name and a different type.
   */
  static SchemaElementDeclaration valueElement;

  static SchemaElementDeclaration spacingElement;

  static SchemaElementDeclaration exceptionTypeExceptionTextElement;

  static SchemaElementDeclaration inputDataElement;

  static SchemaElementDeclaration nilValueElement;

  static SchemaElementDeclaration referenceGroupElement;

  static SchemaElementDeclaration feesElement;

  static SchemaElementDeclaration abstractElement;

  static SchemaElementDeclaration titleElement;

  static SchemaElementDeclaration serviceProviderProviderNameElement;

  static SchemaElementDeclaration abstractMetaDataElement;

  static SchemaElementDeclaration additionalParameterElement;

  static SchemaElementDeclaration contactTypeOnlineResourceElement;

  static SchemaElementDeclaration getResourceByIdTypeResourceIdElement;

  static SchemaElementDeclaration minimumValueElement;

  static SchemaElementDeclaration exceptionReportElement;

  static SchemaElementDeclaration contactTypePhoneElement;

  /**
   * The global OutputFormat. A local OutputFormat inside AcceptFormatsType is kept separately in
   * acceptFormatsTypeOutputFormatElement.
   */
  static SchemaElementDeclaration outputFormatElement;

  static SchemaElementDeclaration addressTypePostalCodeElement;

  static SchemaElementDeclaration contactTypeContactInstructionsElement;

  static SchemaElementDeclaration noValuesElement;

  static SchemaElementDeclaration contactTypeHoursOfServiceElement;

  static SchemaElementDeclaration contactTypeAddressElement;

  static SchemaElementDeclaration resourceElement;

  static SchemaElementDeclaration getResourceByIdElement;

  static SchemaElementDeclaration exceptionElement;

  static SchemaElementDeclaration positionNameElement;

  static SchemaElementDeclaration contactInfoElement;

  static SchemaElementDeclaration languageElement;

  static SchemaElementDeclaration serviceProviderProviderSiteElement;

  static SchemaElementDeclaration uomElement;

  static SchemaElementDeclaration referenceTypeFormatElement;

  static SchemaElementDeclaration serviceReferenceTypeRequestMessageReferenceElement;

  static SchemaElementDeclaration getCapabilitiesTypeAcceptLanguagesElement;

  static SchemaElementDeclaration valuesReferenceElement;

  static SchemaElementDeclaration roleElement;

  static SchemaElementDeclaration serviceIdentificationServiceTypeElement;

  /**
   * Constraint has three separate local declarations: this one, operationConstraintElement and
   * requestMethodTypeConstraintElement. Use the one that matches the parent element.
   */
  static SchemaElementDeclaration operationsMetadataConstraintElement;

  static SchemaElementDeclaration accessConstraintsElement;

  static SchemaElementDeclaration serviceProviderElement;

  static SchemaElementDeclaration maximumValueElement;

  static SchemaElementDeclaration abstractReferenceBaseElement;

  /**
   * Both bounding box types have their own corner declarations. The WGS84 and plain ones are not
   * interchangeable.
   */
  static SchemaElementDeclaration wgs84BoundingBoxTypeUpperCornerElement;

  static SchemaElementDeclaration meaningElement;

  static SchemaElementDeclaration referenceElement;

  static SchemaElementDeclaration metadataElement;

  static SchemaElementDeclaration additionalParametersElement;

  static SchemaElementDeclaration availableCrsElement;

  static SchemaElementDeclaration additionalParameterNameElement;

  static SchemaElementDeclaration keywordsTypeTypeElement;

  static SchemaElementDeclaration pointOfContactElement;

  static SchemaElementDeclaration serviceProviderServiceContactElement;

  static SchemaElementDeclaration acceptVersionsTypeVersionElement;

  static SchemaElementDeclaration otherSourceElement;

  static SchemaElementDeclaration keywordsElement;

  static SchemaElementDeclaration telephoneTypeVoiceElement;

  static SchemaElementDeclaration serviceReferenceElement;

  static SchemaElementDeclaration operationParameterElement;

  static SchemaElementDeclaration datasetDescriptionSummaryElement;

  static SchemaElementDeclaration referenceSystemElement;

  static SchemaElementDeclaration wgs84BoundingBoxTypeLowerCornerElement;

  static SchemaElementDeclaration organisationNameElement;

  static SchemaElementDeclaration anyValueElement;

  static SchemaElementDeclaration addressTypeCityElement;

  static SchemaElementDeclaration operationResponseElement;

  static SchemaElementDeclaration allowedValuesElement;

  static SchemaElementDeclaration addressTypeAdministrativeAreaElement;

  static SchemaElementDeclaration boundingBoxTypeUpperCornerElement;

  static SchemaElementDeclaration addressTypeDeliveryPointElement;

  static SchemaElementDeclaration serviceIdentificationServiceTypeVersionElement;

  static SchemaElementDeclaration httpPostElement;

  static SchemaElementDeclaration boundingBoxElement;

  static SchemaElementDeclaration wgs84BoundingBoxElement;

  /**
   * A local Identifier also exists, in datasetDescriptionSummaryBaseTypeIdentifierElement.
   */
  static SchemaElementDeclaration identifierElement;

  static SchemaElementDeclaration addressTypeCountryElement;

  static SchemaElementDeclaration getCapabilitiesTypeSectionsElement;

  static SchemaElementDeclaration dcpElement;

  static SchemaElementDeclaration operationsMetadataElement;

  static SchemaElementDeclaration serviceIdentificationElement;

  static SchemaElementDeclaration httpGetElement;

  static SchemaElementDeclaration getCapabilitiesElement;

  static SchemaElementDeclaration supportedCrsElement;

  static SchemaElementDeclaration boundingBoxTypeLowerCornerElement;

  static SchemaElementDeclaration extendedCapabilitiesElement;

  static SchemaElementDeclaration datasetDescriptionSummaryBaseTypeIdentifierElement;

  static SchemaElementDeclaration requestMethodTypeConstraintElement;

  static SchemaElementDeclaration sectionsTypeSectionElement;

  static SchemaElementDeclaration serviceIdentificationProfileElement;

  static SchemaElementDeclaration operationConstraintElement;

  static SchemaElementDeclaration operationsMetadataParameterElement;

  static SchemaElementDeclaration dataTypeElement;

  static SchemaElementDeclaration operationElement;

  static SchemaElementDeclaration addressTypeElectronicMailAddressElement;

  static SchemaElementDeclaration rangeElement;
}
