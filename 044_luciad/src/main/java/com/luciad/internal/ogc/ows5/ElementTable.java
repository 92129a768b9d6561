/*
 * Keeps one shared TLcdXMLSchemaElement per schema element in package-private static fields, so
 * code elsewhere in the package can reach a declaration through a field instead of looking it up.
 * The fields have no initializers, so each holds null until the static block at the end has run.
 * Java runs that block the first time the class is initialized, and it fills the fields in one
 * pass.
 */
package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Holds the schema element declarations. The fields are filled in by {@link ElementTableInitializer}.
 */
class ElementTable {

  /**
   * Found through a path of element names, ServiceProvider then ServiceContact, rather than
   * through an enclosing named type. serviceProviderProviderSite and serviceProviderProviderName
   * start from the same element.
   */
  static TLcdXMLSchemaElement serviceProviderServiceContact;
  static TLcdXMLSchemaElement getCapabilitiesTypeSections;
  /**
   * Substitution group head for additionalParameter, so it has to be assigned before that element
   * is built.
   */
  static TLcdXMLSchemaElement abstractMetaData;
  static TLcdXMLSchemaElement additionalParameter;
  static TLcdXMLSchemaElement noValues;
  static TLcdXMLSchemaElement addressTypeElectronicMailAddress;
  static TLcdXMLSchemaElement serviceIdentificationServiceTypeVersion;
  static TLcdXMLSchemaElement addressTypeDeliveryPoint;
  static TLcdXMLSchemaElement individualName;
  static TLcdXMLSchemaElement keywordsTypeKeyword;
  static TLcdXMLSchemaElement pointOfContact;
  static TLcdXMLSchemaElement exceptionReport;
  static TLcdXMLSchemaElement exception;
  /**
   * Substitution group head for wgs84BoundingBox.
   */
  static TLcdXMLSchemaElement boundingBox;
  static TLcdXMLSchemaElement wgs84BoundingBox;
  static TLcdXMLSchemaElement defaultValue;
  static TLcdXMLSchemaElement operationResponse;
  static TLcdXMLSchemaElement valuesReference;
  static TLcdXMLSchemaElement additionalParameterName;
  static TLcdXMLSchemaElement addressTypePostalCode;
  static TLcdXMLSchemaElement otherSource;
  static TLcdXMLSchemaElement contactTypeAddress;
  static TLcdXMLSchemaElement referenceTypeFormat;
  static TLcdXMLSchemaElement anyValue;
  static TLcdXMLSchemaElement allowedValues;
  static TLcdXMLSchemaElement minimumValue;
  /**
   * First link in a chain of heads: reference names it as head, and serviceReference in turn names
   * reference.
   */
  static TLcdXMLSchemaElement abstractReferenceBase;
  static TLcdXMLSchemaElement http;
  static TLcdXMLSchemaElement getCapabilities;
  static TLcdXMLSchemaElement contactTypePhone;
  /**
   * Global Value element. The Value child of AdditionalParameter is a separate object in
   * additionalParameterValue.
   */
  static TLcdXMLSchemaElement value;
  static TLcdXMLSchemaElement contactTypeOnlineResource;
  static TLcdXMLSchemaElement abstractElement;
  static TLcdXMLSchemaElement reference;
  static TLcdXMLSchemaElement serviceReference;
  static TLcdXMLSchemaElement accessConstraints;
  static TLcdXMLSchemaElement serviceProviderProviderSite;
  static TLcdXMLSchemaElement operationsMetadata;
  static TLcdXMLSchemaElement sectionsTypeSection;
  static TLcdXMLSchemaElement organisationName;
  static TLcdXMLSchemaElement spacing;
  static TLcdXMLSchemaElement contactTypeContactInstructions;
  static TLcdXMLSchemaElement keywords;
  static TLcdXMLSchemaElement additionalParameterValue;
  static TLcdXMLSchemaElement getCapabilitiesTypeAcceptLanguages;
  static TLcdXMLSchemaElement manifest;
  static TLcdXMLSchemaElement resource;
  static TLcdXMLSchemaElement referenceSystem;
  static TLcdXMLSchemaElement contactTypeHoursOfService;
  static TLcdXMLSchemaElement serviceIdentificationServiceType;
  static TLcdXMLSchemaElement boundingBoxTypeLowerCorner;
  static TLcdXMLSchemaElement serviceReferenceTypeRequestMessageReference;
  static TLcdXMLSchemaElement keywordsTypeType;
  static TLcdXMLSchemaElement serviceIdentification;
  static TLcdXMLSchemaElement outputFormat;
  static TLcdXMLSchemaElement getResourceByIdTypeResourceId;
  static TLcdXMLSchemaElement exceptionTypeExceptionText;
  /**
   * Substitution group head for supportedCrs. Both are typed anyURI.
   */
  static TLcdXMLSchemaElement availableCrs;
  static TLcdXMLSchemaElement referenceGroup;
  static TLcdXMLSchemaElement addressTypeCity;
  static TLcdXMLSchemaElement serviceProvider;
  static TLcdXMLSchemaElement fees;
  static TLcdXMLSchemaElement operationConstraint;
  static TLcdXMLSchemaElement telephoneTypeFacsimile;
  static TLcdXMLSchemaElement operationParameter;
  static TLcdXMLSchemaElement supportedCrs;
  static TLcdXMLSchemaElement identifier;
  static TLcdXMLSchemaElement nilValue;
  static TLcdXMLSchemaElement maximumValue;
  static TLcdXMLSchemaElement boundingBoxTypeUpperCorner;
  static TLcdXMLSchemaElement serviceReferenceTypeRequestMessage;
  static TLcdXMLSchemaElement extendedCapabilities;
  static TLcdXMLSchemaElement addressTypeCountry;
  static TLcdXMLSchemaElement operation;
  static TLcdXMLSchemaElement role;
  static TLcdXMLSchemaElement acceptVersionsTypeVersion;
  static TLcdXMLSchemaElement getResourceById;
  static TLcdXMLSchemaElement wgs84BoundingBoxTypeUpperCorner;
  static TLcdXMLSchemaElement telephoneTypeVoice;
  static TLcdXMLSchemaElement range;
  static TLcdXMLSchemaElement serviceIdentificationProfile;
  static TLcdXMLSchemaElement dataType;
  static TLcdXMLSchemaElement datasetDescriptionSummary;
  static TLcdXMLSchemaElement serviceProviderProviderName;
  static TLcdXMLSchemaElement uom;
  static TLcdXMLSchemaElement wgs84BoundingBoxTypeLowerCorner;
  static TLcdXMLSchemaElement capabilitiesBaseTypeLanguages;
  static TLcdXMLSchemaElement dcp;
  static TLcdXMLSchemaElement operationsMetadataParameter;
  static TLcdXMLSchemaElement httpGet;
  static TLcdXMLSchemaElement getCapabilitiesTypeAcceptFormats;
  static TLcdXMLSchemaElement language;
  static TLcdXMLSchemaElement datasetDescriptionSummaryBaseTypeIdentifier;
  /**
   * One of three Constraint elements that differ only in where they sit: under OperationsMetadata,
   * under Operation, and inside the request method type.
   */
  static TLcdXMLSchemaElement operationsMetadataConstraint;
  static TLcdXMLSchemaElement acceptFormatsTypeOutputFormat;
  /**
   * Substitution group head for additionalParameters, which is assigned right after it.
   */
  static TLcdXMLSchemaElement metadata;
  static TLcdXMLSchemaElement additionalParameters;
  static TLcdXMLSchemaElement contactInfo;
  static TLcdXMLSchemaElement meaning;
  static TLcdXMLSchemaElement inputData;
  static TLcdXMLSchemaElement httpPost;
  static TLcdXMLSchemaElement requestMethodTypeConstraint;
  static TLcdXMLSchemaElement addressTypeAdministrativeArea;
  static TLcdXMLSchemaElement title;
  static TLcdXMLSchemaElement getCapabilitiesTypeAcceptVersions;

  static {
    // Keep this the only call. The initializer writes this class's fields while the class is still
    // being initialized, which Java allows on the same thread. A second call would replace every
    // field with a new TLcdXMLSchemaElement, so instances taken earlier would no longer be the ones
    // stored here.
    ElementTableInitializer.initialize();
  }
}
