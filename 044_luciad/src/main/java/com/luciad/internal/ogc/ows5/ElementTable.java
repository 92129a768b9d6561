package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Holds the schema element declarations. The fields are filled in by {@link ElementTableInitializer}.
 */
class ElementTable {

  /**
   * Every field here is assigned only by ElementTableInitializer.initialize(), run from the static
   * block below, so the first access from any other class runs that block before the read.
   */
  static SchemaElement serviceProviderServiceContact;
  static SchemaElement getCapabilitiesTypeSections;
  static SchemaElement abstractMetaData;
  static SchemaElement additionalParameter;
  static SchemaElement noValues;
  static SchemaElement addressTypeElectronicMailAddress;
  static SchemaElement serviceIdentificationServiceTypeVersion;
  static SchemaElement addressTypeDeliveryPoint;
  static SchemaElement individualName;
  static SchemaElement keywordsTypeKeyword;
  static SchemaElement pointOfContact;
  static SchemaElement exceptionReport;
  static SchemaElement exception;
  static SchemaElement boundingBox;
  static SchemaElement wgs84BoundingBox;
  static SchemaElement defaultValue;
  static SchemaElement operationResponse;
  static SchemaElement valuesReference;
  static SchemaElement additionalParameterName;
  static SchemaElement addressTypePostalCode;
  static SchemaElement otherSource;
  static SchemaElement contactTypeAddress;
  static SchemaElement referenceTypeFormat;
  static SchemaElement anyValue;
  static SchemaElement allowedValues;
  static SchemaElement minimumValue;
  static SchemaElement abstractReferenceBase;
  static SchemaElement http;
  static SchemaElement getCapabilities;
  static SchemaElement contactTypePhone;
  static SchemaElement value;
  static SchemaElement contactTypeOnlineResource;
  /**
   * Called abstractElement because abstract is a reserved word in Java; it holds the global
   * element for OwsQNames.ABSTRACT.
   */
  static SchemaElement abstractElement;
  static SchemaElement reference;
  static SchemaElement serviceReference;
  static SchemaElement accessConstraints;
  static SchemaElement serviceProviderProviderSite;
  static SchemaElement operationsMetadata;
  static SchemaElement sectionsTypeSection;
  static SchemaElement organisationName;
  static SchemaElement spacing;
  static SchemaElement contactTypeContactInstructions;
  static SchemaElement keywords;
  static SchemaElement additionalParameterValue;
  static SchemaElement getCapabilitiesTypeAcceptLanguages;
  static SchemaElement manifest;
  static SchemaElement resource;
  static SchemaElement referenceSystem;
  static SchemaElement contactTypeHoursOfService;
  static SchemaElement serviceIdentificationServiceType;
  static SchemaElement boundingBoxTypeLowerCorner;
  static SchemaElement serviceReferenceTypeRequestMessageReference;
  static SchemaElement keywordsTypeType;
  static SchemaElement serviceIdentification;
  static SchemaElement outputFormat;
  static SchemaElement getResourceByIdTypeResourceId;
  static SchemaElement exceptionTypeExceptionText;
  static SchemaElement availableCrs;
  static SchemaElement referenceGroup;
  static SchemaElement addressTypeCity;
  static SchemaElement serviceProvider;
  static SchemaElement fees;
  static SchemaElement operationConstraint;
  static SchemaElement telephoneTypeFacsimile;
  static SchemaElement operationParameter;
  static SchemaElement supportedCrs;
  static SchemaElement identifier;
  static SchemaElement nilValue;
  static SchemaElement maximumValue;
  static SchemaElement boundingBoxTypeUpperCorner;
  static SchemaElement serviceReferenceTypeRequestMessage;
  static SchemaElement extendedCapabilities;
  static SchemaElement addressTypeCountry;
  static SchemaElement operation;
  static SchemaElement role;
  static SchemaElement acceptVersionsTypeVersion;
  static SchemaElement getResourceById;
  static SchemaElement wgs84BoundingBoxTypeUpperCorner;
  static SchemaElement telephoneTypeVoice;
  static SchemaElement range;
  static SchemaElement serviceIdentificationProfile;
  static SchemaElement dataType;
  static SchemaElement datasetDescriptionSummary;
  static SchemaElement serviceProviderProviderName;
  static SchemaElement uom;
  static SchemaElement wgs84BoundingBoxTypeLowerCorner;
  static SchemaElement capabilitiesBaseTypeLanguages;
  static SchemaElement dcp;
  static SchemaElement operationsMetadataParameter;
  static SchemaElement httpGet;
  static SchemaElement getCapabilitiesTypeAcceptFormats;
  static SchemaElement language;
  static SchemaElement datasetDescriptionSummaryBaseTypeIdentifier;
  static SchemaElement operationsMetadataConstraint;
  static SchemaElement acceptFormatsTypeOutputFormat;
  static SchemaElement metadata;
  static SchemaElement additionalParameters;
  static SchemaElement contactInfo;
  static SchemaElement meaning;
  static SchemaElement inputData;
  static SchemaElement httpPost;
  static SchemaElement requestMethodTypeConstraint;
  static SchemaElement addressTypeAdministrativeArea;
  static SchemaElement title;
  static SchemaElement getCapabilitiesTypeAcceptVersions;

  static {
    // Keep this the only call. The initializer writes this class's fields while the class is still
    // being initialized, which Java allows on the same thread. A second call would replace every
    // field with a new SchemaElement, so instances taken earlier would no longer be the ones
    // stored here.
    ElementTableInitializer.initialize();
  }
}
