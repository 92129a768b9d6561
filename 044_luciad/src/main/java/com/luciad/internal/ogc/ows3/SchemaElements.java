package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Holds the schema elements of this namespace as static fields. None of them has an initializer.
 * They are all assigned by SchemaElementsInitializer when the static block runs, on first use of
 * this class.
 */
class SchemaElements {

  static {
    // This block runs before the field declarations below. The values it assigns survive only
    // because those declarations have no initializer. Adding "= null" or any other initializer to
    // a field would overwrite what initialize() set, since static initializers run in textual
    // order.
    SchemaElementsInitializer.initialize();
  }
  static SchemaElement getCapabilitiesAcceptVersions;
  static SchemaElement minimumValue;
  static SchemaElement operationResponse;
  static SchemaElement extendedCapabilities;
  static SchemaElement datasetDescriptionIdentifier;
  static SchemaElement resource;
  static SchemaElement operationsMetadataConstraint;
  static SchemaElement getCapabilitiesSections;
  static SchemaElement wgs84BoundingBoxUpperCorner;
  static SchemaElement keywords;
  static SchemaElement dataType;
  static SchemaElement abstractMetaData;
  static SchemaElement serviceReferenceRequestMessage;
  static SchemaElement providerSite;
  static SchemaElement serviceTypeVersion;
  static SchemaElement uom;
  static SchemaElement serviceProvider;
  static SchemaElement valuesReference;
  static SchemaElement acceptFormatsOutputFormat;
  static SchemaElement contactInstructions;
  static SchemaElement address;
  static SchemaElement referenceFormat;
  static SchemaElement country;
  static SchemaElement section;
  static SchemaElement contactInfo;
  static SchemaElement keywordsTypeElement;
  static SchemaElement accessConstraints;
  static SchemaElement language;
  static SchemaElement deliveryPoint;
  static SchemaElement manifest;
  static SchemaElement operationConstraint;
  static SchemaElement httpGet;
  static SchemaElement phone;
  static SchemaElement administrativeArea;
  static SchemaElement positionName;
  static SchemaElement requestMethodConstraint;
  static SchemaElement requestMessageReference;
  static SchemaElement fees;
  static SchemaElement dataset;
  static SchemaElement exceptionReport;
  static SchemaElement otherSource;
  static SchemaElement domainMetadata;
  static SchemaElement boundingBoxLowerCorner;
  static SchemaElement value;
  static SchemaElement spacing;
  static SchemaElement reference;
  static SchemaElement serviceReference;
  static SchemaElement identifier;
  static SchemaElement getResourceById;
  static SchemaElement operationsMetadata;
  static SchemaElement referenceGroup;
  static SchemaElement profile;
  static SchemaElement dcp;
  static SchemaElement outputFormat;
  static SchemaElement wgs84BoundingBoxLowerCorner;
  static SchemaElement organisationName;
  static SchemaElement operation;
  static SchemaElement operationParameter;
  static SchemaElement anyValue;
  static SchemaElement pointOfContact;
  static SchemaElement exceptionText;
  static SchemaElement inputData;
  static SchemaElement noValues;
  static SchemaElement allowedValues;
  static SchemaElement facsimile;
  static SchemaElement exception;
  static SchemaElement onlineResource;
  static SchemaElement serviceIdentification;
  static SchemaElement role;
  static SchemaElement version;
  static SchemaElement defaultValue;
  static SchemaElement acceptFormats;
  static SchemaElement keyword;
  static SchemaElement abstractElement;
  static SchemaElement operationsMetadataParameter;
  static SchemaElement title;
  static SchemaElement http;
  static SchemaElement serviceType;
  static SchemaElement resourceId;
  static SchemaElement boundingBox;
  static SchemaElement individualName;
  static SchemaElement city;
  static SchemaElement getCapabilities;
  static SchemaElement availableCrs;
  static SchemaElement supportedCrs;
  static SchemaElement voice;
  static SchemaElement metadata;
  static SchemaElement boundingBoxUpperCorner;
  static SchemaElement hoursOfService;
  static SchemaElement wgs84BoundingBox;
  static SchemaElement maximumValue;
  static SchemaElement serviceContact;
  static SchemaElement meaning;
  static SchemaElement providerName;
  static SchemaElement postalCode;
  static SchemaElement additionalMetadata;
  static SchemaElement electronicMailAddress;
  static SchemaElement httpPost;
  static SchemaElement range;
}
