/*
 * Holds one binding per OWS element or element path in package-private static fields, for lookup
 * by the rest of the package. The fields have no initializers and start as null. The static block
 * at the end fills every field through OwsBindingFactory.initialize. Reading any field triggers
 * class initialization, so the block has run before the read returns. The fields are not final,
 * and each later call to OwsBindingFactory.initialize replaces every binding with a new instance.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


class OwsElementSource {
  /**
   * The field name follows the element it identifies, except where the binding comments in
   * OwsBindingFactory note otherwise.
   */
  static TLcdXMLSchemaElement ACCESS_CONSTRAINTS_BINDING;

  static TLcdXMLSchemaElement DCP_BINDING;

  static TLcdXMLSchemaElement TELEPHONE_VOICE_BINDING;

  static TLcdXMLSchemaElement ADDRESS_EMAIL_BINDING;

  static TLcdXMLSchemaElement CONTACT_INFO_BINDING;

  static TLcdXMLSchemaElement SERVICE_PARTY_BINDING;

  /**
   * Identifies the Section children of SectionsType, not the Sections element.
   */
  static TLcdXMLSchemaElement SECTIONS_BINDING;

  static TLcdXMLSchemaElement OPERATIONS_METADATA_BINDING;

  static TLcdXMLSchemaElement CONTACT_PHONE_BINDING;

  static TLcdXMLSchemaElement ACCEPT_FORMATS_BINDING;

  static TLcdXMLSchemaElement ADDRESS_AREA_BINDING;

  static TLcdXMLSchemaElement CONTACT_ONLINE_BINDING;

  /**
   * Identifies ServiceTypeVersion under ServiceIdentification. SERVICE_IDENTIFICATION_ROOT_BINDING
   * is the global ServiceIdentification element.
   */
  static TLcdXMLSchemaElement SERVICE_IDENTIFICATION_BINDING;

  static TLcdXMLSchemaElement EXCEPTION_TEXT_BINDING;

  static TLcdXMLSchemaElement METADATA_BINDING;

  static TLcdXMLSchemaElement EXTENDED_CAPABILITIES_BINDING;

  static TLcdXMLSchemaElement EXCEPTION_BINDING;

  static TLcdXMLSchemaElement BOUNDING_BOX_UPPER_BINDING;

  static TLcdXMLSchemaElement GET_CAPABILITIES_BINDING;

  static TLcdXMLSchemaElement BOUNDING_BOX_BINDING;

  /**
   * Built with BOUNDING_BOX_BINDING as its third argument, so it holds whichever instance that
   * field had when it was built.
   */
  static TLcdXMLSchemaElement WGS84_BOUNDING_BOX_BINDING;

  static TLcdXMLSchemaElement GET_CAPABILITIES_FORMATS_BINDING;

  static TLcdXMLSchemaElement GET_CAPABILITIES_SECTIONS_BINDING;

  static TLcdXMLSchemaElement TITLE_BINDING;

  static TLcdXMLSchemaElement REQUEST_METHOD_CONSTRAINT_BINDING;

  static TLcdXMLSchemaElement GET_CAPABILITIES_VERSIONS_BINDING;

  static TLcdXMLSchemaElement LANGUAGE_BINDING;

  static TLcdXMLSchemaElement PROVIDER_SITE_BINDING;

  static TLcdXMLSchemaElement ACCEPT_VERSIONS_VERSION_BINDING;

  static TLcdXMLSchemaElement OPERATIONS_CONSTRAINT_BINDING;

  static TLcdXMLSchemaElement ORGANISATION_NAME_BINDING;

  static TLcdXMLSchemaElement OPERATION_CONSTRAINT_BINDING;

  static TLcdXMLSchemaElement INDIVIDUAL_NAME_BINDING;

  static TLcdXMLSchemaElement KEYWORDS_BINDING;

  static TLcdXMLSchemaElement HTTP_POST_BINDING;

  static TLcdXMLSchemaElement SERVICE_IDENTIFICATION_ROOT_BINDING;

  static TLcdXMLSchemaElement OUTPUT_FORMAT_BINDING;

  static TLcdXMLSchemaElement DOMAIN_VALUE_BINDING;

  static TLcdXMLSchemaElement OPERATIONS_PARAMETER_BINDING;

  static TLcdXMLSchemaElement CONTACT_HOURS_BINDING;

  static TLcdXMLSchemaElement PROVIDER_NAME_BINDING;

  static TLcdXMLSchemaElement OPERATION_PARAMETER_BINDING;

  static TLcdXMLSchemaElement ROLE_BINDING;

  static TLcdXMLSchemaElement SERVICE_PROVIDER_BINDING;

  static TLcdXMLSchemaElement POSITION_NAME_BINDING;

  static TLcdXMLSchemaElement BOUNDING_BOX_LOWER_BINDING;

  static TLcdXMLSchemaElement ADDRESS_CITY_BINDING;

  static TLcdXMLSchemaElement POINT_OF_CONTACT_BINDING;

  static TLcdXMLSchemaElement FACSIMILE_BINDING;

  static TLcdXMLSchemaElement CONTACT_ADDRESS_BINDING;

  static TLcdXMLSchemaElement FEES_BINDING;

  static TLcdXMLSchemaElement ABSTRACT_BINDING;

  static TLcdXMLSchemaElement AVAILABLE_CRS_BINDING;

  static TLcdXMLSchemaElement HTTP_GET_BINDING;

  static TLcdXMLSchemaElement HTTP_BINDING;

  static TLcdXMLSchemaElement ADDRESS_COUNTRY_BINDING;

  static TLcdXMLSchemaElement KEYWORDS_TYPE_BINDING;

  /**
   * Built with AVAILABLE_CRS_BINDING as its third argument, under the same ordering rule as
   * WGS84_BOUNDING_BOX_BINDING.
   */
  static TLcdXMLSchemaElement SUPPORTED_CRS_BINDING;

  static TLcdXMLSchemaElement WGS84_LOWER_BINDING;

  static TLcdXMLSchemaElement KEYWORD_BINDING;

  static TLcdXMLSchemaElement IDENTIFIER_BINDING;

  static TLcdXMLSchemaElement WGS84_UPPER_BINDING;

  static TLcdXMLSchemaElement ABSTRACT_META_DATA_BINDING;

  static TLcdXMLSchemaElement CONTACT_INSTRUCTIONS_BINDING;

  static TLcdXMLSchemaElement ADDRESS_POSTAL_BINDING;

  static TLcdXMLSchemaElement EXCEPTION_REPORT_BINDING;

  static TLcdXMLSchemaElement OPERATION_BINDING;

  static TLcdXMLSchemaElement SERVICE_TYPE_BINDING;

  static TLcdXMLSchemaElement ADDRESS_DELIVERY_BINDING;

  static {
    // The block follows every declaration, and class initialization runs in textual order. A field
    // initializer written after this block would therefore overwrite the value set here.
    OwsBindingFactory.initialize();
  }
}
