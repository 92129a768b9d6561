/*
 * Holds the OWS schema element descriptors as static fields, one per element, so other code in
 * this package can refer to each element by field name. The fields are not set where they are
 * declared. A separate initializer class fills them from the static block the first time the class
 * is used. Elements that share a local name, such as the constraint, parameter and corner
 * elements, get separate fields because each is bound to a different parent.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


class SchemaElements {

  static {
    // Runs before the field declarations below take effect. None of those fields has an
    // initializer, so Java keeps the values assigned here. Giving any field an initializer such as
    // = null would overwrite the initializer's value, because static initializers run in textual
    // order.
    SchemaElementsInitializer.initialize();
  }
  /**
   * A local element inside the GetCapabilities type, identified by its parent type and the
   * AcceptVersions name rather than as a global element.
   */
  static TLcdXMLSchemaElement getCapabilitiesAcceptVersions;
  static TLcdXMLSchemaElement minimumValue;
  static TLcdXMLSchemaElement operationResponse;
  static TLcdXMLSchemaElement extendedCapabilities;
  static TLcdXMLSchemaElement datasetDescriptionIdentifier;
  static TLcdXMLSchemaElement resource;
  /**
   * One of three constraint elements. This one is reached through the operationsMetadata element
   * path. operationConstraint hangs under operation and requestMethodConstraint under the
   * request-method type.
   */
  static TLcdXMLSchemaElement operationsMetadataConstraint;
  static TLcdXMLSchemaElement getCapabilitiesSections;
  static TLcdXMLSchemaElement wgs84BoundingBoxUpperCorner;
  static TLcdXMLSchemaElement keywords;
  static TLcdXMLSchemaElement dataType;
  static TLcdXMLSchemaElement abstractMetaData;
  static TLcdXMLSchemaElement serviceReferenceRequestMessage;
  static TLcdXMLSchemaElement providerSite;
  static TLcdXMLSchemaElement serviceTypeVersion;
  static TLcdXMLSchemaElement uom;
  static TLcdXMLSchemaElement serviceProvider;
  static TLcdXMLSchemaElement valuesReference;
  static TLcdXMLSchemaElement acceptFormatsOutputFormat;
  static TLcdXMLSchemaElement contactInstructions;
  static TLcdXMLSchemaElement address;
  static TLcdXMLSchemaElement referenceFormat;
  static TLcdXMLSchemaElement country;
  static TLcdXMLSchemaElement section;
  static TLcdXMLSchemaElement contactInfo;
  static TLcdXMLSchemaElement keywordsTypeElement;
  static TLcdXMLSchemaElement accessConstraints;
  static TLcdXMLSchemaElement language;
  static TLcdXMLSchemaElement deliveryPoint;
  static TLcdXMLSchemaElement manifest;
  static TLcdXMLSchemaElement operationConstraint;
  static TLcdXMLSchemaElement httpGet;
  static TLcdXMLSchemaElement phone;
  static TLcdXMLSchemaElement administrativeArea;
  static TLcdXMLSchemaElement positionName;
  static TLcdXMLSchemaElement requestMethodConstraint;
  static TLcdXMLSchemaElement requestMessageReference;
  static TLcdXMLSchemaElement fees;
  static TLcdXMLSchemaElement dataset;
  static TLcdXMLSchemaElement exceptionReport;
  static TLcdXMLSchemaElement otherSource;
  static TLcdXMLSchemaElement domainMetadata;
  /**
   * Corners of the general and WGS84 bounding boxes are kept apart. These use the general position
   * type, while the wgs84 corner fields use the 2D position type.
   */
  static TLcdXMLSchemaElement boundingBoxLowerCorner;
  static TLcdXMLSchemaElement value;
  static TLcdXMLSchemaElement spacing;
  static TLcdXMLSchemaElement reference;
  /**
   * Linked at construction to the reference element, which is itself linked to otherSource. The
   * initializer must therefore assign them in that order.
   */
  static TLcdXMLSchemaElement serviceReference;
  static TLcdXMLSchemaElement identifier;
  static TLcdXMLSchemaElement getResourceById;
  static TLcdXMLSchemaElement operationsMetadata;
  static TLcdXMLSchemaElement referenceGroup;
  static TLcdXMLSchemaElement profile;
  static TLcdXMLSchemaElement dcp;
  static TLcdXMLSchemaElement outputFormat;
  static TLcdXMLSchemaElement wgs84BoundingBoxLowerCorner;
  static TLcdXMLSchemaElement organisationName;
  static TLcdXMLSchemaElement operation;
  static TLcdXMLSchemaElement operationParameter;
  static TLcdXMLSchemaElement anyValue;
  static TLcdXMLSchemaElement pointOfContact;
  static TLcdXMLSchemaElement exceptionText;
  static TLcdXMLSchemaElement inputData;
  static TLcdXMLSchemaElement noValues;
  static TLcdXMLSchemaElement allowedValues;
  static TLcdXMLSchemaElement facsimile;
  static TLcdXMLSchemaElement exception;
  static TLcdXMLSchemaElement onlineResource;
  static TLcdXMLSchemaElement serviceIdentification;
  static TLcdXMLSchemaElement role;
  static TLcdXMLSchemaElement version;
  static TLcdXMLSchemaElement defaultValue;
  static TLcdXMLSchemaElement acceptFormats;
  static TLcdXMLSchemaElement keyword;
  static TLcdXMLSchemaElement abstractElement;
  static TLcdXMLSchemaElement operationsMetadataParameter;
  static TLcdXMLSchemaElement title;
  static TLcdXMLSchemaElement http;
  static TLcdXMLSchemaElement serviceType;
  static TLcdXMLSchemaElement resourceId;
  static TLcdXMLSchemaElement boundingBox;
  static TLcdXMLSchemaElement individualName;
  static TLcdXMLSchemaElement city;
  static TLcdXMLSchemaElement getCapabilities;
  static TLcdXMLSchemaElement availableCrs;
  static TLcdXMLSchemaElement supportedCrs;
  static TLcdXMLSchemaElement voice;
  static TLcdXMLSchemaElement metadata;
  static TLcdXMLSchemaElement boundingBoxUpperCorner;
  static TLcdXMLSchemaElement hoursOfService;
  static TLcdXMLSchemaElement wgs84BoundingBox;
  static TLcdXMLSchemaElement maximumValue;
  static TLcdXMLSchemaElement serviceContact;
  static TLcdXMLSchemaElement meaning;
  static TLcdXMLSchemaElement providerName;
  static TLcdXMLSchemaElement postalCode;
  static TLcdXMLSchemaElement additionalMetadata;
  static TLcdXMLSchemaElement electronicMailAddress;
  static TLcdXMLSchemaElement httpPost;
  static TLcdXMLSchemaElement range;
}
