/*
 * Creates the OWS Common schema type objects and stores each one, along with a new empty set, in
 * the static fields of OwsSchemaResources. Most types are built with SchemaElementFactory.fromType
 * from a type name. The others are built with fromElements from a one-entry array holding a single
 * element name. Some constructors take an already built type as their second argument, so those
 * assignments must come after the fields they read. The set itself is filled only afterwards, by
 * the OwsSchemaResources static initializer.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.SchemaElementFactory;
import com.luciad.format.xml.bind.schema.StandardElementTypes;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Package-private, so only code in this package can trigger the assignments.
 */
class SchemaInitializer {

  /**
   * Meant to run once, from the OwsSchemaResources static initializer. A second call would replace
   * the set with a new empty one and create new type objects, and nothing here fills that set
   * again.
   */
  static void initialize() {

    // Assigned here rather than at its declaration, so the set exists before OwsSchemaResources
    // starts adding the fields to it.
    OwsSchemaResources.schemaSet = new HashSet<TLcdXMLSchemaType>();

    // Most types pass null as the second constructor argument; the lines that pass another type
    // instead are marked below.
    OwsSchemaResources.versionType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.VERSION_TYPE), null);
    OwsSchemaResources.acceptVersionsType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.ACCEPT_VERSIONS_TYPE), null);
    OwsSchemaResources.boundingBoxType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.BOUNDING_BOX_TYPE), null);
    // Reads boundingBoxType, so this line must stay below the line that assigns it. If it were
    // moved above, null would be passed without any error.
    OwsSchemaResources.wgs84BoundingBoxType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.WGS84_BOUNDING_BOX_TYPE), OwsSchemaResources.boundingBoxType);
    OwsSchemaResources.capabilitiesBaseType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.CAPABILITIES_BASE_TYPE), null);
    OwsSchemaResources.positionType2D = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.POSITION_TYPE_2D), null);
    OwsSchemaResources.updateSequenceType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.UPDATE_SEQUENCE_TYPE), null);
    OwsSchemaResources.responsiblePartySubsetType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.RESPONSIBLE_PARTY_SUBSET_TYPE), null);
    OwsSchemaResources.contactType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.CONTACT_TYPE), null);
    OwsSchemaResources.domainType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.DOMAIN_TYPE), null);
    // Built with fromElements from an array holding only the EXCEPTION_REPORT element name, rather
    // than from a type name.
    OwsSchemaResources.exceptionReport = new TLcdXMLSchemaType(SchemaElementFactory.fromElements(null, new QName[]{OwsNames.EXCEPTION_REPORT}, null), null);
    OwsSchemaResources.serviceType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.SERVICE_TYPE), null);
    OwsSchemaResources.operation = new TLcdXMLSchemaType(SchemaElementFactory.fromElements(null, new QName[]{OwsNames.OPERATION}, null), null);
    OwsSchemaResources.metadataType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.METADATA_TYPE), null);
    OwsSchemaResources.descriptionType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.DESCRIPTION_TYPE), null);
    // Reads descriptionType, which is assigned just above. The same object is also passed when
    // serviceIdentification is built.
    OwsSchemaResources.identificationType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.IDENTIFICATION_TYPE), OwsSchemaResources.descriptionType);
    OwsSchemaResources.onlineResourceType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.ONLINE_RESOURCE_TYPE), null);
    OwsSchemaResources.getCapabilitiesType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.GET_CAPABILITIES_TYPE), null);
    OwsSchemaResources.telephoneType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.TELEPHONE_TYPE), null);
    OwsSchemaResources.http = new TLcdXMLSchemaType(SchemaElementFactory.fromElements(null, new QName[]{OwsNames.HTTP}, null), null);
    OwsSchemaResources.mimeType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.MIME_TYPE), null);
    OwsSchemaResources.sectionsType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.SECTIONS_TYPE), null);
    OwsSchemaResources.serviceProvider = new TLcdXMLSchemaType(SchemaElementFactory.fromElements(null, new QName[]{OwsNames.SERVICE_PROVIDER}, null), null);

    // The second argument comes from StandardElementTypes rather than from this class, so this
    // line has no ordering constraint within the method.
    OwsSchemaResources.codeType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.CODE_TYPE), StandardElementTypes.CODE_BASE);

    OwsSchemaResources.exceptionType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.EXCEPTION_TYPE), null);
    // Also reads descriptionType, so it must follow the assignment of that field.
    OwsSchemaResources.serviceIdentification = new TLcdXMLSchemaType(SchemaElementFactory.fromElements(null, new QName[]{OwsNames.SERVICE_IDENTIFICATION}, null), OwsSchemaResources.descriptionType);
    OwsSchemaResources.positionType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.POSITION_TYPE), null);

    OwsSchemaResources.addressType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.ADDRESS_TYPE), null);
    OwsSchemaResources.dcp = new TLcdXMLSchemaType(SchemaElementFactory.fromElements(null, new QName[]{OwsNames.DCP}, null), null);

    OwsSchemaResources.keywordsType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.KEYWORDS_TYPE), null);
    OwsSchemaResources.responsiblePartyType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.RESPONSIBLE_PARTY_TYPE), null);

    OwsSchemaResources.acceptFormatsType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.ACCEPT_FORMATS_TYPE), null);

    OwsSchemaResources.operationsMetadata = new TLcdXMLSchemaType(SchemaElementFactory.fromElements(null, new QName[]{OwsNames.OPERATIONS_METADATA}, null), null);
    // Reads onlineResourceType, which is assigned much earlier. Keep this line below that
    // assignment if the lines are reordered.
    OwsSchemaResources.requestMethodType = new TLcdXMLSchemaType(SchemaElementFactory.fromType(OwsNames.REQUEST_METHOD_TYPE), OwsSchemaResources.onlineResourceType);

  }
}
